/*
 * The Xiaomi ad plugin. init creates one handler for each AdInstType that has unit ids under
 * "xiaomi" in the config and ticks all of them every second on the main looper, so they load by
 * themselves. Calls for an AdType go to its handlers in turn: a show takes the next ready one after
 * the handler shown last, or the next one, which then shows once it has loaded. There is no video,
 * native-big or float-icon handler.
 */
package com.lt.sdk.ad.mi;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.lt.sdk.ad.mi.ad.BannerAd;
import com.lt.sdk.ad.mi.ad.IntersAd;
import com.lt.sdk.ad.mi.ad.TemplateBannerAd;
import com.lt.sdk.ad.mi.ad.TemplateInters;
import com.lt.sdk.base.common.log.Log;
import com.lt.sdk.base.model.AdInstType;
import com.lt.sdk.base.model.AdParams;
import com.lt.sdk.base.model.AdType;
import com.lt.sdk.base.plugin.PluginManager;
import com.lt.sdk.base.plugin.ad.AdHandler;
import com.lt.sdk.base.plugin.ad.IAd;
import com.lt.sdk.base.pub.SDKAdPlatform;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class XiaomiAdPlugin implements IAd, AdHandler.AdHandlerListener {
    private static final long TICK_INTERVAL = 1000;

    private final List<AdHandler> handlers = new ArrayList<>();
    private int lastShown = -1;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Runnable tickTask = new Runnable() {
        @Override
        public void run() {
            for (AdHandler handler : handlers) {
                handler.tick();
            }
            mainHandler.postDelayed(this, TICK_INTERVAL);
        }
    };

    @Override
    public void init(Activity activity) {
        JSONObject ids = PluginManager.getInstance().getConfig().optJSONObject("xiaomi");
        for (AdInstType instType : AdInstType.values()) {
            JSONArray list = ids == null ? null : ids.optJSONArray(instType.name());
            if (list == null || list.length() == 0) {
                continue;
            }
            String[] idList = new String[list.length()];
            for (int i = 0; i < idList.length; i++) {
                idList[i] = list.optString(i);
            }
            AdHandler handler = createHandler(instType);
            handler.setListener(this);
            handler.init(instType == AdInstType.Banner || instType == AdInstType.TemplateBanner
                    ? AdType.Banner : AdType.Inters, instType, idList);
            handlers.add(handler);
        }
        mainHandler.post(tickTask);
    }

    private AdHandler createHandler(AdInstType instType) {
        switch (instType) {
            case Banner:
                return new BannerAd();
            case Inters:
                return new IntersAd();
            case TemplateBanner:
                return new TemplateBannerAd();
            default:
                return new TemplateInters();
        }
    }

    /**
     * The next ready handler of the type after the one shown last, else the next one of the type.
     */
    private AdHandler pick(AdType adType) {
        AdHandler next = null;
        for (int i = 1; i <= handlers.size(); i++) {
            AdHandler handler = handlers.get((lastShown + i) % handlers.size());
            if (handler.type != adType) {
                continue;
            }
            if (handler.isReady()) {
                return handler;
            }
            if (next == null) {
                next = handler;
            }
        }
        return next;
    }

    @Override
    public boolean isReady(AdType adType, String sceneId) {
        for (AdHandler handler : handlers) {
            if (handler.type == adType && handler.isReady()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void show(AdType adType, String sceneId) {
        AdHandler handler = pick(adType);
        if (handler == null) {
            if (adType == AdType.Video) {
                showVideo();
            }
            return;
        }
        lastShown = handlers.indexOf(handler);
        handler.sceneId = sceneId;
        handler.show();
    }

    @Override
    public void hide(AdType adType) {
        for (AdHandler handler : handlers) {
            if (handler.type == adType) {
                handler.hide();
            }
        }
    }

    /**
     * @param pos 1 shows the banner at the top, any other value at the bottom
     */
    @Override
    public void showBanner(int pos) {
        for (AdHandler handler : handlers) {
            handler.bannerShowPos = pos;
        }
        show(AdType.Banner, "");
    }

    @Override
    public void hideBanner() {
        hide(AdType.Banner);
    }

    @Override
    public boolean getIntersFlag() {
        return isReady(AdType.Inters, "");
    }

    @Override
    public void showInters() {
        show(AdType.Inters, "");
    }

    @Override
    public boolean getVideoFlag() {
        return false;
    }

    @Override
    public void showVideo() {
        SDKAdPlatform.getInstance().onResult(1004, new AdParams().setType(AdType.Video)
                .setErrorMsg("xiaomi plugin has no video ad"));
    }

    @Override
    public boolean getNativeBigFlag() {
        return false;
    }

    @Override
    public void showNativeBig() {
    }

    @Override
    public void hideNativeBig() {
    }

    @Override
    public boolean getFloatIconFlag() {
        return false;
    }

    @Override
    public void showFloatIcon(double ratioX, double ratioY) {
    }

    @Override
    public void hideFloatIcon() {
    }

    @Override
    public boolean show(AdHandler self) {
        return true;
    }

    @Override
    public void hide(AdHandler self) {
    }

    @Override
    public void onShow(AdHandler self, boolean suc) {
        Log.d("xiaomi " + self.instType + " shown:" + suc);
    }

    @Override
    public void onHide(AdHandler self) {
        Log.d("xiaomi " + self.instType + " hidden");
    }
}
