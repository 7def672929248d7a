/*
 * Shared single flag read from a JSON "status" key; it stays false until that key is seen, and a
 * later config without the key keeps the previous value.
 */
package com.lt.sdk.base.control.ctrl;

import org.json.JSONObject;

public class VirtualCtrl {
    private static VirtualCtrl instance;
    private boolean isOpen = false;//总开关

    public static VirtualCtrl getInstance() {
        if (instance == null) {
            instance = new VirtualCtrl();
        }
        return instance;
    }

    public void initCtrl(JSONObject jsonObject) {
        if (jsonObject.has("status")) {
            isOpen = jsonObject.optBoolean("status");
        }
    }


    public boolean isOpen(){
        return isOpen;
    }
}
