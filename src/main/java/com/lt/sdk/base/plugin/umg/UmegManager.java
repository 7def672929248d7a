/*
 * Ad event reports; no analytics SDK is part of this project, so each event goes to the log.
 */
package com.lt.sdk.base.plugin.umg;

import com.lt.sdk.base.common.log.Log;

public class UmegManager {
    private static UmegManager instance;

    public static UmegManager getInstance() {
        if (instance == null) {
            instance = new UmegManager();
        }
        return instance;
    }

    public void report(String adType, String event) {
        Log.d("report adType:" + adType + ";event:" + event);
    }
}
