/*
 * Contract an ad plugin fulfils for AdManager: a generic show, hide and isReady keyed by AdType
 * and scene, plus dedicated calls per format.
 */
package com.lt.sdk.base.plugin.ad;

import com.lt.sdk.base.model.AdType;
import com.lt.sdk.base.plugin.IPlugin;

public interface IAd extends IPlugin {
    /**
     * Plugin type key under which this plugin kind is identified.
     */
    String TYPE = "ad";

    boolean isReady(AdType adType, String sceneId);
    void show(final AdType adType, final String sceneId);
    void hide(final AdType adType);

    void showBanner(int pos);
    void hideBanner();

    boolean getIntersFlag();
    void showInters();

    boolean getVideoFlag();
    void showVideo();

    boolean getNativeBigFlag();
    void showNativeBig();
    void hideNativeBig();

    boolean getFloatIconFlag();
    void showFloatIcon(double ratioX, double ratioY);
    void hideFloatIcon();
}
