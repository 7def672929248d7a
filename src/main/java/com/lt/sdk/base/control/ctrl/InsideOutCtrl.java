/*
 * Keeps one shared set of promotion display settings read from JSON, using the same pattern:
 * "status" gates the rest, and each setting changes only when its key is present.
 */
package com.lt.sdk.base.control.ctrl;

import org.json.JSONObject;

/**
 * 内外推广类
 */
public class InsideOutCtrl {
    /**
     * Stays null until an open config supplies "popupType".
     */
    private String showType;//展示方式
    private int beginQuantity = 0;//开始局数
    private int intervalSeconds = 0;//时间间隔（秒）
    private int intervalQuantity = 0;//间隔局数
    private boolean isOpen = false;

    private static InsideOutCtrl instance;

    public static InsideOutCtrl getInstance() {
        if (instance == null) {
            instance = new InsideOutCtrl();
        }
        return instance;
    }

    public void initCtrl(JSONObject jsonObject) {
        if (jsonObject.has("status")) {
            isOpen = jsonObject.optBoolean("status");
        }
        if (!isOpen) return;

        if (jsonObject.has("popupType")) {
            showType = jsonObject.optString("popupType");
        }
        if (jsonObject.has("beginQuantity")) {
            // org.json optInt gives 0 when the value is not numeric.
            beginQuantity = jsonObject.optInt("beginQuantity");
        }
        if (jsonObject.has("intervalSeconds")) {
            intervalSeconds = jsonObject.optInt("intervalSeconds");
        }
        if (jsonObject.has("intervalQuantity")) {
            intervalQuantity = jsonObject.optInt("intervalQuantity");
        }
    }

    /**
     * Callers can check this before relying on the other settings, which keep their defaults while
     * it is false.
     */
    public boolean isOpen() {
        return isOpen;
    }

    public String getShowType() {
        return showType;
    }

    public int getBeginQuantity() {
        return beginQuantity;
    }

    public int getIntervalSeconds() {
        return intervalSeconds;
    }

    public int getIntervalQuantity() {
        return intervalQuantity;
    }
}
