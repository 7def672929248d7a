/*
 * Drives one ad slot through load, show and hide, rotating through a list of ad unit ids and
 * reporting every event to SDKAdPlatform with a numeric result code. Subclasses do the platform
 * work in doLoad/doShow/doHide/doTick and report back through onLoad, onShow, onHide, onClick,
 * onClose and onReward. Showing is gated by the AdHandlerListener. A periodic tick posts a reload
 * to the main thread whenever the slot is unloaded, throttled by doLoadIntervalTime and stopped
 * after repeated failures. init must run before load or tick, since both read idList.
 */
package com.lt.sdk.base.plugin.ad;

import com.lt.sdk.base.common.log.Log;
import com.lt.sdk.base.control.AdControl;
import com.lt.sdk.base.model.AdInstType;
import com.lt.sdk.base.model.AdLoadState;
import com.lt.sdk.base.model.AdParams;
import com.lt.sdk.base.model.AdType;
import com.lt.sdk.base.plugin.umg.UmegManager;
import com.lt.sdk.base.pub.SDKAdPlatform;
import com.lt.sdk.base.pub.SDKPlatform;

public class AdHandler {
    /**
     * The show callback returns whether the handler may go on showing; returning false leaves
     * every flag unchanged.
     */
    public interface AdHandlerListener{
        boolean show(AdHandler self);
        void hide(AdHandler self);
        void onShow(AdHandler self, boolean suc);
        void onHide(AdHandler self);
    }

    public AdType type;
    public AdInstType instType;
    /**
     * isShow is set once a show request is accepted and cleared only in onHide, not in hide.
     */
    public boolean isShow = false;
    /**
     * ready2show marks a show requested before the ad loaded; a successful onLoad then calls
     * doShow.
     */
    public boolean ready2show = false;

    protected AdHandlerListener listener;
    protected String[] idList;
    /**
     * idIndex points at the next id to load and wraps to 0 when it reaches idList.length.
     */
    protected int idIndex;
    /**
     * sucShow stays true from a successful onShow until onHide, so repeated onShow callbacks are
     * ignored.
     */
    protected boolean sucShow = false;
    /**
     * loadFailTimes counts consecutive load failures; tick stops reloading once it reaches twice
     * the number of ids.
     */
    protected int loadFailTimes = 0;

    private long lastShowTime = 0;
    private long lastHideTime = 0;

    /**
     * recordShowTime adds up display time across shows. When it passes recordShowTimeSpace, onHide
     * forces a reload. With the default of 0, any nonzero display time does so.
     */
    private long recordShowTime = 0;
    protected long recordShowTimeSpace = 0;

    /**
     * Minimum gap in milliseconds between two ticks that do work, here 3000.
     */
    protected int doLoadIntervalTime = 3 * 1000;
    protected long lastDoLoadTime = 0;

    private long loadStartTime = 0;
    private long loadEndTime = 0;

    public int bannerShowPos = 0;
    public double floatIconRationX = 0;
    public double floatIconRationY = 0;

    public String sceneId = "";
    public boolean isVideoAsInters = false;

    protected AdLoadState loadState = AdLoadState.UNLOAD;

    /**
     * One AdParams object is reused for every report, so each genAdParams call overwrites what an
     * earlier report carried.
     */
    protected AdParams adParams = new AdParams();

    public AdHandler(){
    }

    public void init(AdType _type, AdInstType _instType, String[] _idList){
        type = _type;
        instType = _instType;
        idList = _idList;

        doInit();
    }

    public void setListener(AdHandlerListener _listener){
        listener = _listener;
    }

    protected void logD(String msg){
        Log.d("[" + instType + "] " + msg);
    }

    /**
     * Resets the per-event fields on the shared adParams. adId is not touched, so it keeps the id
     * of the last load.
     */
    protected AdParams genAdParams(){
        adParams.setType(this.type)
                .setInstType(this.instType)
                .setSceneId(this.sceneId)
                .setReady(false)
                .setAdLoadTime(0)
                .setReward(false)
                .setErrorMsg("")
                .setVideoAsInters(false);

        return adParams;
    }

    /**
     * Runs only from UNLOAD, so repeated calls during LOADING or LOADED are ignored. With two ids,
     * successive loads use id 0, id 1, then id 0 again.
     */
    public void load(){
        if (loadState != AdLoadState.UNLOAD) return;

        loadState = AdLoadState.LOADING;

        if (idIndex >= idList.length){
            idIndex = 0;
        }

        logD("load:" + idIndex + " : " + idList[idIndex]);

        adParams.setAdId(idList[idIndex]);

        loadStartTime = System.currentTimeMillis();

        doLoad(idList[idIndex]);

        idIndex += 1;
    }

    public void show(){
        // A show that is already active or pending is not repeated. Resetting loadFailTimes here
        // lets tick resume retrying after it had stopped.
        if (isShow || ready2show) {
            loadFailTimes = 0;
            return;
        }

        boolean ret = listener.show(this);
        if (!ret) return;

        isShow = true;

        // The ad is already on screen, so only isShow needed setting.
        if (sucShow) return;

        logD("show: " + loadState);

        // Not loaded yet: the show is deferred until onLoad succeeds.
        if (loadState != AdLoadState.LOADED) {
            ready2show = true;
            loadFailTimes = 0;
            return;
        }

        this.doShow();
    }

    /**
     * Uses the same wrap-around rule as load but changes neither loadState nor adParams.
     */
    protected String getNextAdId(){
        if (idIndex >= idList.length){
            idIndex = 0;
        }

        logD("getNextAdId: " + idIndex + ":" + idList[idIndex]);
        return idList[idIndex++];
    }

    public boolean isReady(){
        // Polling readiness also clears the failure count, which re-enables automatic reloads in
        // tick.
        loadFailTimes = 0;
        return loadState == AdLoadState.LOADED;
    }

    public void hide(){
        // The hide time is recorded at once, but isShow stays true until the subclass reports
        // onHide.
        if (!isShow) return;

        lastHideTime = System.currentTimeMillis();

        if (this.type == AdType.Banner){
            AdControl.getInstance().setBannerLastHideTime(lastHideTime);
        }

        SDKPlatform.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                doHide();
            }
        });
    }

    public void tick(){
        long now = System.currentTimeMillis();
        // lastDoLoadTime starts at 0, so the first tick always passes this throttle.
        if (now - lastDoLoadTime < doLoadIntervalTime) return;

        lastDoLoadTime = System.currentTimeMillis();

        if (loadState != AdLoadState.UNLOAD) {
            doTick();
            return;
        }

        // For example, with 3 ids, 6 consecutive failures stop automatic loading until show,
        // isReady or a successful load resets the count.
        if (loadFailTimes >= this.idList.length * 2){
            doTick();
            return;
        }

        // load checks loadState again when it runs, so a duplicate post does nothing.
        SDKPlatform.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                load();
            }
        });
    }

    protected void doInit() {}

    protected void doLoad(String adId){}

    protected void doShow(){}

    protected void doHide(){}

    protected void doTick(){}

    /**
     * On success the slot becomes LOADED and a pending show is displayed. On failure it returns to
     * UNLOAD so the next tick retries with the following id.
     */
    protected void onLoad(boolean suc, String msg){
        logD("onLoad:" + suc + ":" + (msg != null ? msg : ""));
        if (suc){
            loadState = AdLoadState.LOADED;
            loadFailTimes = 0;

            if (ready2show){
                doShow();
            }
        } else {
            loadState = AdLoadState.UNLOAD;
            loadFailTimes += 1;
        }

        loadEndTime = System.currentTimeMillis();

        // Load time is end minus start in milliseconds, measured from the latest load call.
        genAdParams().setAdLoadTime(loadEndTime - loadStartTime)
                .setErrorMsg(msg);

        SDKAdPlatform.getInstance().onResult(suc ? 1007 : 1005, adParams);
    }

    protected void onShow(boolean suc, String msg){
        // The show was withdrawn before the platform answered, so the ad is hidden instead. hide()
        // would return at once, as onHide has already cleared isShow.
        if (!isShow){
            SDKPlatform.getInstance().runOnMainThread(this::doHide);
            return;
        }

        if (sucShow) return;

        logD("onShow: " + suc + " : " + (msg != null ? msg : ""));

        sucShow = suc;

        if (suc){
            lastShowTime = System.currentTimeMillis();

            if (this.type == AdType.Inters){
                AdControl.getInstance().intersShowTimesIncrement();
            }
        } else {
            // After a failed show the slot is reset and, if still marked as showing, hidden and
            // reloaded on the main thread.
            loadState = AdLoadState.UNLOAD;

            SDKPlatform.getInstance().runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    if (isShow) {
                        hide();
                        load();
                    }
                }
            });
        }

        listener.onShow(this, suc);

        UmegManager.getInstance().report(this.type.getAdType(), "las");

        genAdParams().setErrorMsg(msg);

        SDKAdPlatform.getInstance().onResult(suc ? 1001 : 1009, adParams);
    }

    protected void onHide(){
        if (!isShow) return;

        sucShow = false;

        logD("onHide");
        // Display time is added only after a successful show and while no load is in progress. For
        // example, with recordShowTimeSpace 30000, two 10 s shows total 20000 and keep the ad
        // LOADED, while a third pushes it to 30000+ and forces UNLOAD.
        if (loadState != AdLoadState.LOADING && lastShowTime > 0){
            recordShowTime += Math.abs(System.currentTimeMillis() - lastShowTime);
            if (recordShowTime > recordShowTimeSpace){
                recordShowTime = 0;
                loadState = AdLoadState.UNLOAD;
            }

            lastShowTime = 0;
        }

        ready2show = false;
        isShow = false;

        listener.onHide(this);

        UmegManager.getInstance().report(this.type.getAdType(), "ldd");

        genAdParams().setVideoAsInters(isVideoAsInters);

        SDKAdPlatform.getInstance().onResult(1002, adParams);

        // Cleared only after the hide report, so that report still carries the flag.
        isVideoAsInters = false;
    }

    protected void onClick(){
        UmegManager.getInstance().report(this.type.getAdType(), "lac");

        SDKAdPlatform.getInstance().onResult(1003, genAdParams());
    }

    protected void onClose(){
        logD("onClose");
        // Only Banner and Inters update AdControl counters; other types just report.
        switch (type){
            case Banner:
                AdControl.getInstance().bannerCloseTimesIncrement();
                break;

            case Inters:
                AdControl.getInstance().setIntersLastHideTime(System.currentTimeMillis());
                break;
            default:
                break;
        }

        SDKAdPlatform.getInstance().onResult(1010, genAdParams());
    }

    protected void onReward(boolean isReward){
        // No reward is reported while a video is standing in for an interstitial.
        if (isVideoAsInters) return;

        genAdParams().setReward(isReward);

        SDKAdPlatform.getInstance().onResult(1004, adParams);
    }
}
