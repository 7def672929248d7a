/*
 * Stand-in for the Xiaomi mediation ad SDK: a loaded interstitial, shown as a full-screen dialog
 * holding a placeholder; closing the dialog closes the ad.
 */
package com.xiaomi.ad.mediation.fullscreeninterstitial;

import android.app.Activity;
import android.app.Dialog;

import com.xiaomi.ad.mediation.StandInAd;

/**
 * A plain full-screen Dialog stands in for the ad, so onAdVideoComplete, onAdVideoSkipped and
 * onAdRenderFail are never called, unlike the SDK's video interstitials.
 */
public class MMFullScreenInterstitialAd {
    public interface FullScreenInterstitialAdInteractionListener {
        void onAdShown(MMFullScreenInterstitialAd ad);

        void onAdClicked(MMFullScreenInterstitialAd ad);

        void onAdVideoComplete(MMFullScreenInterstitialAd ad);

        void onAdClosed(MMFullScreenInterstitialAd ad);

        void onAdVideoSkipped(MMFullScreenInterstitialAd ad);

        void onAdRenderFail(MMFullScreenInterstitialAd ad, int code, String msg);
    }

    private FullScreenInterstitialAdInteractionListener listener;
    private Dialog dialog;

    MMFullScreenInterstitialAd() {
    }

    public void setInteractionListener(FullScreenInterstitialAdInteractionListener listener) {
        this.listener = listener;
    }

    public void showAd(Activity activity) {
        dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.setContentView(StandInAd.view(activity, StandInAd.INTERS_COLOR, () -> {
            if (listener != null) {
                listener.onAdClicked(this);
            }
        }));
        dialog.setOnDismissListener(d -> {
            if (listener != null) {
                listener.onAdClosed(this);
            }
        });
        dialog.show();
        if (listener != null) {
            listener.onAdShown(this);
        }
    }

    public void onDestroy() {
        listener = null;
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
