/*
 * Shows a Xiaomi template banner in a FrameLayout that is created for each load and added to the
 * activity only after the SDK reports the ad shown. doInit fixes the layout params from the
 * orientation at init time. doLoad builds the container and hands it to the SDK, and doShow
 * renders the first loaded ad. doHide removes the container and nulls it, so another doLoad is
 * needed before a show puts anything on screen.
 */
package com.lt.sdk.ad.mi.ad;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.lt.sdk.ad.mi.XiaomiAdHandle;
import com.lt.sdk.base.pub.SDKPlatform;
import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.template.MMAdTemplate;
import com.xiaomi.ad.mediation.template.MMTemplateAd;

import java.util.List;

public class TemplateBannerAd extends XiaomiAdHandle{
    private MMAdTemplate mAdTemplate;
    private FrameLayout container;
    /**
     * Built once in doInit and reused for every attach, always anchored at bottom centre.
     */
    private FrameLayout.LayoutParams layoutParams;
    private Activity activity;
    private int orientation;
    private MMTemplateAd templateAd;
    @Override
    protected void doInit() {
        super.doInit();
        activity = SDKPlatform.getInstance().getMainActivity();
        orientation = activity.getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            layoutParams =
                    new FrameLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        } else {
            // Landscape width is 320 dp through dp2px: density 3 gives 320 * 3 + 0.5 = 960.5,
            // which is cast to 960 px.
            layoutParams = new FrameLayout.LayoutParams(dp2px(activity, 320), ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        layoutParams.gravity = Gravity.CENTER | Gravity.BOTTOM;
    }

    @Override
    protected void doLoad(String pIdStr) {
        super.doLoad(pIdStr);
        // Detaches a container left on screen by a previous show before replacing it, so old
        // banners do not stack in the content view.
        if(container != null && container.getParent() != null){
            ((ViewGroup)container.getParent()).removeView(container);
            container = null;
        }
        container = new FrameLayout(activity);
        MMAdConfig adConfig = new MMAdConfig();
        // Image size follows the orientation captured in doInit: 1080 by 1920 in portrait, 1920 by
        // 1080 otherwise.
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            adConfig.imageHeight = 1920;
            adConfig.imageWidth = 1080;
        } else {
            adConfig.imageHeight = 1080;
            adConfig.imageWidth = 1920;
        }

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
        if(templateAd == null){
            onShow(false, "templateAd is null");
            return;
        }
        templateAd.showAd(new MMTemplateAd.TemplateAdInteractionListener() {
            @Override
            public void onAdLoaded() {

            }

            @Override
            public void onAdRenderFailed() {
                onShow(false, "onAdRenderFailed");
            }

            @Override
            public void onError(MMAdError mmAdError) {
                onShow(false, mmAdError.toString());
            }

            @Override
            public void onAdShow() {
                // The attach is posted through runOnMainThread and skipped if a hide has already
                // nulled the container. onShow(true) is reported without waiting for the posted
                // attach to run.
                SDKPlatform.getInstance().runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        if(container != null){
                            activity.addContentView(container, layoutParams);
                        }
                    }
                });
		        onShow(true, null);
            }

            @Override
            public void onAdClicked() {
                onClick();
            }

            @Override
            public void onAdDismissed() {
                hide();
            }
        });
    }

    @Override
    protected void doHide() {
        super.doHide();
        // Removal is posted to the main thread, while onHide is reported immediately after
        // posting.
        SDKPlatform.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if(container != null && container.getParent() != null){
                    ((ViewGroup)container.getParent()).removeView(container);
                    container = null;
                }
            }
        });

        onHide();
    }

    public int dp2px(Context context, float dpValue) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to nearest: 10 dp at density 2.75 gives 27.5 + 0.5
        // = 28.0, so 28 px rather than a truncated 27.
        return (int) (dpValue * density + 0.5f);
    }
}
