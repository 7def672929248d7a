/*
 * Stand-in for the Xiaomi mediation ad SDK: a loaded template ad, shown as a placeholder in the
 * request's template container.
 */
package com.xiaomi.ad.mediation.template;

import android.view.View;
import android.view.ViewGroup;

import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.StandInAd;

/**
 * showAd reports only onAdShow and clicks, so onAdLoaded, onAdRenderFailed, onError and
 * onAdDismissed never fire, unlike the SDK.
 */
public class MMTemplateAd {
    public interface TemplateAdInteractionListener {
        void onAdLoaded();

        void onAdRenderFailed();

        void onError(MMAdError error);

        void onAdShow();

        void onAdClicked();

        void onAdDismissed();
    }

    private final ViewGroup container;
    private View view;

    MMTemplateAd(MMAdConfig config) {
        this.container = config.getContainer();
    }

    public void showAd(TemplateAdInteractionListener listener) {
        view = StandInAd.view(container.getContext(), StandInAd.TEMPLATE_COLOR, listener::onAdClicked);
        container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        listener.onAdShow();
    }

    public void destroy() {
        if (view != null && view.getParent() == container) {
            container.removeView(view);
        }
        view = null;
    }
}
