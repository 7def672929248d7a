/*
 * Shows a Xiaomi template ad as an interstitial inside an overlay that is inflated once in doInit,
 * added over the whole activity and kept hidden. doLoad points the SDK at the overlay's
 * ad_container view and keeps the first loaded template ad. doShow renders it and, once the SDK
 * reports it shown, makes the overlay visible and schedules an automatic hide. nowAdNotBeHide, the
 * handler and the runnable work together so that timer hides only an ad that is still meant to be
 * up.
 */
package com.lt.sdk.ad.mi.ad;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.lt.sdk.ad.mi.XiaomiAdHandle;
import com.lt.sdk.base.common.log.Log;
import com.lt.sdk.base.pub.SDKPlatform;
import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.template.MMAdTemplate;
import com.xiaomi.ad.mediation.template.MMTemplateAd;

import java.util.List;

public class TemplateInters extends XiaomiAdHandle{

    private MMAdTemplate mAdTemplate;
    private ViewGroup container;
    private FrameLayout.LayoutParams layoutParams;
    private Activity activity;
    private int orientation;
    private MMTemplateAd templateAd;
    /**
     * Inflated from the xiaomi_template_inters layout resource. It stays attached for the
     * handler's lifetime; this code sets it GONE in doInit and doHide and VISIBLE on show.
     */
    private View nativeTemplateIntersView;
    /**
     * True while a shown ad may still be auto-hidden. Every failure path and doHide clear it, so a
     * pending runnable that fires later does nothing.
     */
    private boolean nowAdNotBeHide = true;
    private Handler delayHideHandler = null;
    private final Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // Runs after a successful show and hides only if nothing has cleared the flag in the
            // meantime.
            if (nowAdNotBeHide){
                hide();
            }
        }
    };

    @Override
    protected void doInit() {
        super.doInit();
        activity = SDKPlatform.getInstance().getMainActivity();
        orientation = activity.getResources().getConfiguration().orientation;
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        LayoutInflater inflater = LayoutInflater.from(activity);
        // The layout and the ad_container id are looked up by name with getIdentifier, so both
        // must exist under those names in the host app's resources.
        nativeTemplateIntersView = inflater.inflate(activity.getResources().getIdentifier("xiaomi_template_inters",
                "layout", activity.getPackageName()), null);
        container = nativeTemplateIntersView.findViewById(activity.getResources().getIdentifier("ad_container",
                "id", activity.getPackageName()));
        activity.addContentView(nativeTemplateIntersView, params);
        nativeTemplateIntersView.setVisibility(View.GONE);
        // Created in doInit with no looper argument, so the handler posts to the looper of the
        // thread that runs init.
        delayHideHandler = new Handler();
    }

    @Override
    protected void doLoad(String pIdStr) {
        super.doLoad(pIdStr);
        MMAdConfig adConfig = new MMAdConfig();
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            adConfig.imageWidth = 1080;
            adConfig.imageHeight = 1920;
        } else {
            adConfig.imageWidth = 1920;
            adConfig.imageHeight = 1080;
        }

        // Every load reuses the single container found in doInit.
        adConfig.setTemplateContainer(container);

        mAdTemplate = new MMAdTemplate(activity, pIdStr);
        mAdTemplate.onCreate();
        mAdTemplate.load(adConfig, new MMAdTemplate.TemplateAdListener() {
            @Override
            public void onTemplateAdLoaded(List<MMTemplateAd> list) {
                if(list != null && list.size() > 0){
                    templateAd = list.get(0);
                    onLoad(true, null);
                }else{
                    onLoad(false, "list == null or list.size() == 0");
                }
            }

            @Override
            public void onTemplateAdLoadError(MMAdError mmAdError) {
                onLoad(false, mmAdError.toString());
            }
        });
    }

    @Override
    protected void doShow() {
        super.doShow();
        // container is set only in doInit. This guard mostly catches a show with no loaded ad, or
        // one after doHide has destroyed the ad.
        if(templateAd == null || container == null){
            onShow(false, "templateAd is null or container is null");
            nowAdNotBeHide = false;
            return;
        }
        templateAd.showAd(new MMTemplateAd.TemplateAdInteractionListener() {
            @Override
            public void onAdLoaded() {

            }

            @Override
            public void onAdRenderFailed() {
                nowAdNotBeHide = false;
                onShow(false, "onAdRenderFailed");
            }

            @Override
            public void onError(MMAdError mmAdError) {
                nowAdNotBeHide = false;
                onShow(false, mmAdError.toString());
            }

            @Override
            public void onAdShow() {
                SDKPlatform.getInstance().runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        // 展示广告
                        if (container != null && nativeTemplateIntersView != null) {
                            nativeTemplateIntersView.setVisibility(View.VISIBLE);
                            container.setVisibility(View.VISIBLE);
                            onShow(true, null);
                            nowAdNotBeHide = true;
                            // Clears any earlier timer first, so at most one automatic hide is
                            // pending.
                            delayHideHandler.removeCallbacks(runnable);
                            delayHideHandler.postDelayed(runnable, 10000); // 延迟 10s 隐藏广告
                        } else {
                            onShow(false, null);
                            nowAdNotBeHide = false;
                        }
                    }
                });

            }

            @Override
            public void onAdClicked() {
                onClick();
            }

            @Override
            public void onAdDismissed() {
                onClose();
                hide();
            }
        });
    }

    @Override
    protected void doHide() {
        super.doHide();
        // Views are cleared and the container set GONE only when it has children; onAdShow makes
        // it visible again.
        if (container.getChildCount() > 0) {
            container.removeAllViews();
            container.setVisibility(View.GONE);
        }
        nativeTemplateIntersView.setVisibility(View.GONE);
        // The ad is destroyed and dropped on hide, so a new doLoad is required before the next
        // successful show.
        if (templateAd != null) {
            templateAd.destroy();
            templateAd = null;
        }
        nowAdNotBeHide = false;
        Log.e("onHide");
        onHide();
    }
}
