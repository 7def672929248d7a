/*
 * Lazily created singleton that forwards every ad call to one IAd plugin. Each call first checks
 * that a plugin has been set: getters then return false and show/hide calls return quietly.
 * Interstitial and video show requests instead emit a failure result through SDKAdPlatform, so
 * callers always receive a callback. initPlugin must run before any ad call takes effect.
 */
package com.lt.sdk.base.plugin.ad;

import android.app.Activity;

import com.lt.sdk.base.common.log.Log;
import com.lt.sdk.base.model.AdParams;
import com.lt.sdk.base.model.AdType;
import com.lt.sdk.base.pub.SDKAdPlatform;

public class AdManager {
    private static AdManager instance;

    private IAd adPlugin;

    /**
     * Created on the first call; the check-then-create is not synchronized.
     */
    public static AdManager getInstance(){
        if(instance == null){
            instance = new AdManager();
        }
        return instance;
    }

    // ================================================================================
    public void initPlugin(Activity ctx, IAd plugin) {
        // The plugin is stored before its init runs, so isInitSuccess reports true even when init
        // throws.
        try{
            adPlugin = plugin;
            adPlugin.init(ctx);
        }catch (Exception e){
            e.printStackTrace();
            Log.d("ad init plugin error:" + e.getMessage());
        }
    }

    public boolean isInitSuccess(){
        // Means only that a plugin has been set, not that its own setup finished.
        return adPlugin != null;
    }

    public boolean isReady(AdType adType, String sceneId) {
        if (!isInitSuccess()){
            return false;
        }
        return adPlugin.isReady(adType, sceneId);
    }

    public void show(AdType adType, String sceneId) {
        if (!isInitSuccess()){
            // Interstitial and video callers wait for a result, so a failure code with an error
            // message is sent; other types get no callback.
            if (adType == AdType.Inters){
                SDKAdPlatform.getInstance().onResult(1002, new AdParams().setType(AdType.Inters).setErrorMsg("广告组件未初始化完成"));
            } else if (adType == AdType.Video){
                SDKAdPlatform.getInstance().onResult(1004, new AdParams().setType(AdType.Video).setErrorMsg("广告组件未初始化完成"));
            }

            return;
        }

        // The scene id is passed through unchanged for the plugin to resolve.
        adPlugin.show(adType, sceneId);
    }

    public void hide(AdType adType){
        if (!isInitSuccess()){
            return;
        }

        adPlugin.hide(adType);
    }

    // ================================================================================
    public void showBanner(int pos) {
        if (!isInitSuccess()){
            return;
        }

        adPlugin.showBanner(pos);
    }

    public void hideBanner() {
        if (!isInitSuccess()){
            return;
        }

        adPlugin.hideBanner();
    }

    // ================================================================================
    public boolean getIntersFlag(){
        if (!isInitSuccess()){
            return false;
        }

        return adPlugin.getIntersFlag();
    }

    public void showInters(){
        if (!isInitSuccess()){
            // Same failure report as show(AdType.Inters, …) when no plugin is set.
            SDKAdPlatform.getInstance().onResult(1002, new AdParams().setType(AdType.Inters).setErrorMsg("广告组件未初始化完成"));
            return;
        }

        adPlugin.showInters();
    }

    // ================================================================================
    public boolean getVideoFlag(){
        if (!isInitSuccess()){
            return false;
        }

        return adPlugin.getVideoFlag();
    }

    public void showVideo(){
        if (!isInitSuccess()){
            // Same failure report as show(AdType.Video, …) when no plugin is set.
            SDKAdPlatform.getInstance().onResult(1004, new AdParams().setType(AdType.Video).setErrorMsg("广告组件未初始化完成"));
            return;
        }

        adPlugin.showVideo();
    }

    // ================================================================================
    public boolean getNativeBigFlag() {
        if (!isInitSuccess()){
            return false;
        }

        return adPlugin.getNativeBigFlag();
    }

    public void showNativeBig(){
        if (!isInitSuccess()){
            return;
        }

        adPlugin.showNativeBig();
    }

    public void hideNativeBig(){
        if (!isInitSuccess()){
            return;
        }

        adPlugin.hideNativeBig();
    }

    // ================================================================================
    public boolean getFloatIconFlag() {
        if (!isInitSuccess()){
            return false;
        }

        return adPlugin.getFloatIconFlag();
    }

    /**
     * The ratios are forwarded unchanged; AdHandler keeps them as floatIconRationX/Y.
     */
    public void showFloatIcon(double ratioX, double ratioY){
        if (!isInitSuccess()){
            return;
        }

        adPlugin.showFloatIcon(ratioX, ratioY);
    }

    public void hideFloatIcon(){
        if (!isInitSuccess()){
            return;
        }

        adPlugin.hideFloatIcon();
    }

    // ================================================================================
    // special method
    // ================================================================================
    public boolean isSupportMethod(String methodName){
        return false;
    }

    public void invokeSpecialMethod(String methodName){
    }
}
