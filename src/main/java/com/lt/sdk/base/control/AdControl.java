/*
 * Keeps the ad counters and times that the ad handlers record, and answers the real-name switch
 * from AdSwitchCtrl.
 */
package com.lt.sdk.base.control;

import com.lt.sdk.base.control.ctrl.AdSwitchCtrl;

/**
 * A lazy singleton with no locking; the first getInstance should come from one thread only.
 */
public class AdControl {
    private static AdControl instance;

    /**
     * Each time is whatever value the caller passes, and stays 0 until it is set.
     */
    private long bannerLastHideTime = 0;
    private long intersLastHideTime = 0;
    /**
     * The counters only go up; nothing in this class resets them.
     */
    private int intersShowTimes = 0;
    private int bannerCloseTimes = 0;

    public static AdControl getInstance() {
        if (instance == null) {
            instance = new AdControl();
        }
        return instance;
    }

    /**
     * Asks AdSwitchCtrl on every call and caches nothing.
     */
    public boolean isDisableRealNameSwitch() {
        return AdSwitchCtrl.getInstance().isDisableRealNameSwitch();
    }

    public void setBannerLastHideTime(long time) {
        bannerLastHideTime = time;
    }

    public void setIntersLastHideTime(long time) {
        intersLastHideTime = time;
    }

    public void intersShowTimesIncrement() {
        intersShowTimes++;
    }

    public void bannerCloseTimesIncrement() {
        bannerCloseTimes++;
    }
}
