/*
 * Holds one shared set of on/off switches, for real-name checks and for each ad format, filled
 * from a JSON config and read back through getters. The "status" key is read first as the master
 * switch, and every other key is applied only when "status" is true. Each key changes its switch
 * only when it is present, so missing keys keep their earlier value, which is false on a fresh
 * instance. The getters report defaults until initCtrl has run with an open config.
 */
package com.lt.sdk.base.control.ctrl;

import org.json.JSONObject;

public class AdSwitchCtrl {
    /**
     * Created on the first getInstance call and shared by every later caller.
     */
    private static AdSwitchCtrl instance;

    /**
     * Gates the rest of initCtrl; no getter reads it here.
     */
    private boolean isOpen = false;//总开关
    private boolean disableRealNameSwitch = false;//关闭实名认证 true 打开
    private boolean skipRealNameSwitch = false;//游戏中跳过实名认证 true 打开
    private boolean rebootSkipLoginSwitch = false;//跳过实名补充认证 true 打开

    private boolean bannerSwitch = false;//banner广告开关  true 打开
    private boolean intersSwitch = false;//插屏广告开关  true 打开
    private boolean splashSwitch = false;//开屏广告开关  true 打开
    private boolean videoSwitch = false;//视频广告开关  true 打开
    private boolean intersVideoSwitch = false;//插屏视频广告开关  true 打开

    private boolean nativeBannerSwitch = false;//原生banner广告开关 true 打开
    private boolean templateBannerSwitch = false;//模板banner广告开关 true 打开
    private boolean nativeIntersSwitch = false;//原生插屏广告开关 true 打开
    private boolean templateIntersSwitch = false;//模板插屏广告开关 true 打开
    private boolean nativeBigSwitch = false;//原生大图广告开关 true 打开
    private boolean floatIconSwitch = false;//悬浮icon开关  true 打开
    private boolean nativeTransparentSwitch = false;//透明原生开关  true 打开
    private boolean nativeSplashSwitch = false;//原生开屏开关  true 打开

    private boolean customizeSwitch1 = false;//客制化开关

    public static AdSwitchCtrl getInstance() {
        if (instance == null) {
            instance = new AdSwitchCtrl();
        }
        return instance;
    }

    /**
     * jsonObject must be non-null, since has() is called on it directly; org.json optBoolean turns
     * a non-boolean value into false, while a "true" or "false" string is accepted.
     */
    public void initCtrl(JSONObject jsonObject) {
        if (jsonObject.has("status")) {
            isOpen = jsonObject.optBoolean("status");
        }
        // With {"status":false,"banner":true} this returns before banner is read, so bannerSwitch
        // keeps its earlier value; a closed config also never resets switches set by an earlier
        // open call.
        if (!isOpen) {
            return;
        }

        if (jsonObject.has("disableRealName")) {
            disableRealNameSwitch = jsonObject.optBoolean("disableRealName");
        }
        if (jsonObject.has("skipRealName")) {
            skipRealNameSwitch = jsonObject.optBoolean("skipRealName");
        }
        if (jsonObject.has("rebootSkipLogin")) {
            rebootSkipLoginSwitch = jsonObject.optBoolean("rebootSkipLogin");
        }

        if (jsonObject.has("banner")) {
            bannerSwitch = jsonObject.optBoolean("banner");
        }
        // The JSON keys do not match the field names here: "screen" sets intersSwitch and
        // "videoScreen" sets intersVideoSwitch.
        if (jsonObject.has("screen")) {
            intersSwitch = jsonObject.optBoolean("screen");
        }
        if (jsonObject.has("splash")) {
            splashSwitch = jsonObject.optBoolean("splash");
        }
        if (jsonObject.has("video")) {
            videoSwitch = jsonObject.optBoolean("video");
        }
        if (jsonObject.has("videoScreen")) {
            intersVideoSwitch = jsonObject.optBoolean("videoScreen");
        }

        if (jsonObject.has("nativeBanner")) {
            nativeBannerSwitch = jsonObject.optBoolean("nativeBanner");
        }
        if (jsonObject.has("templateBanner")) {
            templateBannerSwitch = jsonObject.optBoolean("templateBanner");
        }
        // "nativeScreen" and "templateScreen" feed the inters switches, and "nativeBigImg" feeds
        // nativeBigSwitch.
        if (jsonObject.has("nativeScreen")) {
            nativeIntersSwitch = jsonObject.optBoolean("nativeScreen");
        }
        if (jsonObject.has("templateScreen")) {
            templateIntersSwitch = jsonObject.optBoolean("templateScreen");
        }
        if (jsonObject.has("nativeBigImg")) {
            nativeBigSwitch = jsonObject.optBoolean("nativeBigImg");
        }
        if (jsonObject.has("floatIcon")) {
            floatIconSwitch = jsonObject.optBoolean("floatIcon");
        }
        if (jsonObject.has("nativeTransparent")) {
            nativeTransparentSwitch = jsonObject.optBoolean("nativeTransparent");
        }
        if (jsonObject.has("nativeSplash")) {
            nativeSplashSwitch = jsonObject.optBoolean("nativeSplash");
        }

        if (jsonObject.has("customize1")) {
            customizeSwitch1 = jsonObject.optBoolean("customize1");
        }

    }

    /**
     * The getters do not check isOpen themselves; they rely on initCtrl never setting a switch
     * while the master switch is false.
     */
    public boolean isDisableRealNameSwitch() {
        return disableRealNameSwitch;
    }

    public boolean isSkipRealNameSwitch() {
        return skipRealNameSwitch;
    }

    public boolean isRebootSkipLoginSwitch() {
        return rebootSkipLoginSwitch;
    }

    public boolean isBannerSwitch() {
        return bannerSwitch;
    }

    public boolean isIntersSwitch() {
        return intersSwitch;
    }

    public boolean isSplashSwitch() {
        return splashSwitch;
    }

    public boolean isVideoSwitch() {
        return videoSwitch;
    }

    public boolean isIntersVideoSwitch() {
        return intersVideoSwitch;
    }

    public boolean isNativeBannerSwitch() {
        return nativeBannerSwitch;
    }

    public boolean isTemplateBannerSwitch() {
        return templateBannerSwitch;
    }

    public boolean isNativeIntersSwitch() {
        return nativeIntersSwitch;
    }

    public boolean isTemplateIntersSwitch() {
        return templateIntersSwitch;
    }

    public boolean isNativeBigSwitch() {
        return nativeBigSwitch;
    }

    public boolean isFloatIconSwitch() {
        return floatIconSwitch;
    }

    public boolean isNativeTransparentSwitch() {
        return nativeTransparentSwitch;
    }

    public boolean isNativeSplashSwitch() {
        return nativeSplashSwitch;
    }

    public boolean isCustomizeSwitch1() {
        return customizeSwitch1;
    }
}
