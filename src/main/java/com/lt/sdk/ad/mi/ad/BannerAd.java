/*
 * Wraps the Xiaomi mediation banner as an XiaomiAdHandle. doLoad attaches a fresh LinearLayout
 * holder to the activity's content FrameLayout, passes it to the SDK as the banner container and
 * keeps the first loaded MMBannerAd. doShow makes the holder visible, pins it to the top or bottom
 * edge and renders that ad into it. doHide only sets the holder GONE and leaves it attached, so
 * doLoad must run before doShow.
 */
package com.lt.sdk.ad.mi.ad;

import android.app.Activity;
import android.content.res.Configuration;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.lt.sdk.ad.mi.XiaomiAdHandle;
import com.lt.sdk.base.common.log.Log;
import com.lt.sdk.base.pub.SDKPlatform;
import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.bannermimo.MMAdBanner;
import com.xiaomi.ad.mediation.bannermimo.MMBannerAd;

import java.util.List;

public class BannerAd extends XiaomiAdHandle{

    private MMAdBanner bannerAd;
    private MMBannerAd bannerAdObj;
    /**
     * Holder view added to android.R.id.content; null until getBannerContainer creates it and
     * again after removeBannerContainer.
     */
    private LinearLayout layout;

    @Override
    protected void doInit() {
        super.doInit();
        recordShowTimeSpace = 1000;
    }

    /**
     * Returns the cached holder or builds and attaches a new one, so callers share one on-screen
     * view until it is removed.
     */
    private LinearLayout getBannerContainer(){
        if(layout != null){
            return layout;
        }
        recordShowTimeSpace = 1000;
        Activity context = SDKPlatform.getInstance().getMainActivity();
        FrameLayout contentView = context.getWindow().getDecorView().findViewById(android.R.id.content);
        layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.FILL_HORIZONTAL);
        LinearLayout.LayoutParams params;
        // In landscape the holder takes two thirds of the screen width, dividing first: 1920 px
        // gives 1920/3 = 640, times 2 = 1280 px. Portrait fills the width.
        if(context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
            params = new LinearLayout.LayoutParams(context.getResources().getDisplayMetrics().widthPixels/3 * 2,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }else{
            params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // The content FrameLayout converts these LinearLayout params to its own
        // FrameLayout.LayoutParams, which lets doShow cast them and set gravity.
        contentView.addView(layout, params);
        layout.requestLayout();
        return layout;
    }

    private void removeBannerContainer(){
        if(layout == null){
            return;
        }
        ViewGroup parent = (ViewGroup) layout.getParent();
        parent.removeView(layout);
        layout = null;
    }

    @Override
    protected void doLoad(String pIdStr) {
        super.doLoad(pIdStr);
        // Drops any previous holder so every load gets a new, empty container at the default
        // position.
        removeBannerContainer();
        Activity context = SDKPlatform.getInstance().getMainActivity();
        MMAdConfig adConfig = new MMAdConfig();
        adConfig.supportDeeplink = true;
        adConfig.imageWidth = 640;
        adConfig.imageHeight = 320;
        adConfig.viewWidth = 600;
        adConfig.viewHeight = 90;
        adConfig.setBannerContainer(getBannerContainer());
        adConfig.setBannerActivity(context);
        bannerAd = new MMAdBanner(context, pIdStr);
        bannerAd.onCreate();
        bannerAd.load(adConfig, new MMAdBanner.BannerAdListener() {
            @Override
            public void onBannerAdLoaded(List<MMBannerAd> ads) {
                // A null or empty list counts as a load failure; otherwise only the first ad is
                // kept.
                if(ads == null || ads.size() == 0){
                    onLoad(false, "ad list is null or ad list size is 0");
                }else{
                    bannerAdObj = ads.get(0);
                    onLoad(true, null);
                }
            }

            @Override
            public void onBannerAdLoadError(MMAdError mmAdError) {
                Log.e("onBannerAdLoadError mmAdError:" + mmAdError.toString());
                onLoad(false, mmAdError.toString());
            }
        });
    }

    @Override
    protected void doShow() {
        super.doShow();
        if(bannerAdObj == null){
            onShow(false, "bannerAdObj is null.");
            return;
        }
        // Success is reported as soon as a loaded ad object exists, before the SDK renders. A
        // later render failure only hides the holder.
        onShow(true, null);
        layout.setVisibility(View.VISIBLE);
        // bannerShowPos 1 puts the holder at top centre; any other value puts it at bottom centre.
        if(bannerShowPos == 1){
            ((FrameLayout.LayoutParams) layout.getLayoutParams()).gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        }else{
            ((FrameLayout.LayoutParams) layout.getLayoutParams()).gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        }
        // Empties the holder before each show so views from an earlier show are not kept beside
        // the new one.
        getBannerContainer().removeAllViews();
        bannerAdObj.show(new MMBannerAd.AdBannerActionListener() {
            @Override
            public void onAdShow() {
            }

            @Override
            public void onAdClicked() {
                onClick();
            }

            @Override
            public void onAdDismissed() {
                Log.d("BannerAd onAdDismissed");
                onClose();
                hide();
            }

            @Override
            public void onAdRenderFail(int code, String msg) {
                Log.d("BannerAd onAdRenderFail. code:" + code + " msg:" + msg);
                hide();
            }
        });
    }

    @Override
    protected void doHide() {
        super.doHide();
        // layout is null before the first load, so this guard lets hide run without a prior load.
        if(layout != null){
            layout.setVisibility(View.GONE);
        }
        onHide();
    }

}
