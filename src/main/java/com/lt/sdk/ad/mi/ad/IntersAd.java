/*
 * Loads and shows a Xiaomi full-screen interstitial on the main activity. doInit captures the
 * activity and its orientation once. doLoad requests an ad shaped for that orientation and keeps
 * it in interAdObj. doShow sets an interaction listener before calling showAd, so shown, click and
 * close events flow back to the base handler.
 */
package com.lt.sdk.ad.mi.ad;

import android.app.Activity;
import android.content.res.Configuration;

import com.lt.sdk.ad.mi.XiaomiAdHandle;
import com.lt.sdk.base.pub.SDKPlatform;
import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.fullscreeninterstitial.MMAdFullScreenInterstitial;
import com.xiaomi.ad.mediation.fullscreeninterstitial.MMFullScreenInterstitialAd;

public class IntersAd extends XiaomiAdHandle{

    private MMAdFullScreenInterstitial intersAd;
    private Activity activity;
    /**
     * Read once in doInit, so a rotation after init does not change the orientation requested by
     * later loads.
     */
    private int orientation;
    private MMFullScreenInterstitialAd interAdObj;
    @Override
    protected void doInit() {
        super.doInit();
        recordShowTimeSpace = 500;
        activity = SDKPlatform.getInstance().getMainActivity();
        orientation = activity.getResources().getConfiguration().orientation;
    }

    @Override
    protected void doLoad(String pIdStr) {
        super.doLoad(pIdStr);
        MMAdConfig adConfig = new MMAdConfig();
        adConfig.supportDeeplink = true;
        adConfig.imageWidth = 1080;
        adConfig.imageHeight = 1920;
        // Portrait requests the vertical interstitial layout; landscape and any other orientation
        // value request the horizontal one.
        if(orientation == Configuration.ORIENTATION_PORTRAIT){
            adConfig.interstitialOrientation = MMAdConfig.Orientation.ORIENTATION_VERTICAL;
        }else{
            adConfig.interstitialOrientation = MMAdConfig.Orientation.ORIENTATION_HORIZONTAL;
        }
        adConfig.viewWidth = 1080;
        adConfig.viewHeight = 1920;
        adConfig.setInsertActivity(activity);
        intersAd = new MMAdFullScreenInterstitial(activity, pIdStr);
        intersAd.onCreate();
        intersAd.load(adConfig, new MMAdFullScreenInterstitial.FullScreenInterstitialAdListener() {
            @Override
            public void onFullScreenInterstitialAdLoaded(MMFullScreenInterstitialAd mmFullScreenInterstitialAd) {
                // A null ad from the loaded callback counts as a load failure, so interAdObj only
                // ever receives a non-null ad.
                if(mmFullScreenInterstitialAd != null){
                    interAdObj = mmFullScreenInterstitialAd;
                    onLoad(true, null);
                }else{
                    onLoad(false, "mmFullScreenInterstitialAd is null.");
                }
            }

            @Override
            public void onFullScreenInterstitialAdLoadError(MMAdError mmAdError) {
                onLoad(false, mmAdError.toString());
            }
        });
    }

    @Override
    protected void doShow() {
        super.doShow();
        if(interAdObj == null){
            onShow(false, "interAdObj is null.");
            return;
        }
        // The listener is set before showAd so that the onAdShown callback, not the showAd call
        // itself, reports success.
        interAdObj.setInteractionListener(new MMFullScreenInterstitialAd.FullScreenInterstitialAdInteractionListener() {
            @Override
            public void onAdShown(MMFullScreenInterstitialAd mmFullScreenInterstitialAd) {
                onShow(true, null);
            }

            @Override
            public void onAdClicked(MMFullScreenInterstitialAd mmFullScreenInterstitialAd) {
                onClick();
            }

            @Override
            public void onAdVideoComplete(MMFullScreenInterstitialAd mmFullScreenInterstitialAd) {

            }

            @Override
            public void onAdClosed(MMFullScreenInterstitialAd mmFullScreenInterstitialAd) {
                // On close the ad is reported closed and its SDK resources are released with
                // onDestroy. The handler is then hidden through the inherited hide().
                onClose();
                interAdObj.onDestroy();
                hide();
            }

            @Override
            public void onAdVideoSkipped(MMFullScreenInterstitialAd mmFullScreenInterstitialAd) {

            }

            @Override
            public void onAdRenderFail(MMFullScreenInterstitialAd mmFullScreenInterstitialAd, int code, String msg) {
                // A render failure reports the show as failed and releases the ad. No close or
                // hide is reported in this case.
                onShow(false, "code:" + code + ";msg:" + msg);
                interAdObj.onDestroy();
            }
        });
        interAdObj.showAd(activity);
    }

    @Override
    protected void doHide() {
        // This class owns no view, so hiding only forwards to the base class and reports onHide.
        super.doHide();
        onHide();
    }
}
