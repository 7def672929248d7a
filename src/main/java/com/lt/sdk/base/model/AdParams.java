/*
 * What an ad result tells the game: which ad, which unit id and scene, and how it went. The setters
 * return this object so that handlers can chain them.
 */
package com.lt.sdk.base.model;

/**
 * A field that was never set keeps its default: null objects, false flags and a load time of 0.
 */
public class AdParams {
    private AdType type;
    private AdInstType instType;
    private String adId;
    private String sceneId;
    private boolean ready;
    private long adLoadTime;
    private boolean reward;
    private String errorMsg;
    private boolean videoAsInters;

    /**
     * Every setter returns this object, so a result can be built in one chain, as in new
     * AdParams().setType(AdType.Video).setErrorMsg(...). Setting a field again replaces its
     * earlier value.
     */
    public AdParams setType(AdType type) {
        this.type = type;
        return this;
    }

    public AdParams setInstType(AdInstType instType) {
        this.instType = instType;
        return this;
    }

    public AdParams setAdId(String adId) {
        this.adId = adId;
        return this;
    }

    public AdParams setSceneId(String sceneId) {
        this.sceneId = sceneId;
        return this;
    }

    public AdParams setReady(boolean ready) {
        this.ready = ready;
        return this;
    }

    public AdParams setAdLoadTime(long adLoadTime) {
        this.adLoadTime = adLoadTime;
        return this;
    }

    public AdParams setReward(boolean reward) {
        this.reward = reward;
        return this;
    }

    public AdParams setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
        return this;
    }

    public AdParams setVideoAsInters(boolean videoAsInters) {
        this.videoAsInters = videoAsInters;
        return this;
    }

    public AdType getType() {
        return type;
    }

    /**
     * Null unless a handler set it. ExampleGame's listener relies on that to print the type
     * instead.
     */
    public AdInstType getInstType() {
        return instType;
    }

    public String getAdId() {
        return adId;
    }

    public String getSceneId() {
        return sceneId;
    }

    public boolean isReady() {
        return ready;
    }

    public long getAdLoadTime() {
        return adLoadTime;
    }

    public boolean isReward() {
        return reward;
    }

    /**
     * Null unless set; SDKAdPlatform then logs it as "null".
     */
    public String getErrorMsg() {
        return errorMsg;
    }

    public boolean isVideoAsInters() {
        return videoAsInters;
    }
}
