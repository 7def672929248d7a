/*
 * The SDK server's order requests.
 */
package com.lt.sdk.base.api.impl;

import com.lt.sdk.base.api.IApiListener;
import com.lt.sdk.base.model.PayParams;
import com.lt.sdk.base.verify.UOrder;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Each method posts to one path and casts "data". A reply of the wrong shape makes the parser
 * throw, so the listener gets -1.
 */
public class OrderApi {

    /**
     * userID and price are sent as decimal strings, for example 600 becomes "600". If orderID,
     * extension or productID is missing from the reply, getString throws and the order fails with
     * -1.
     */
    public static void createOrder(PayParams params, int userID, String deviceID, IApiListener<UOrder> listener) {
        ApiRequest.post("pay/createOrder", data -> {
            JSONObject order = (JSONObject) data;
            return new UOrder(order.getString("orderID"), order.getString("extension"), order.getString("productID"));
        }, listener, "userID", String.valueOf(userID), "productId", params.getProductId(),
                "productName", params.getProductName(), "price", String.valueOf(params.getPrice()), "deviceID", deviceID);
    }

    /**
     * Answers the order's status; 3 means paid.
     */
    public static void queryOrder(String orderID, IApiListener<Integer> listener) {
        // "data" must be a JSON number; a string such as "3" fails the cast.
        ApiRequest.post("pay/queryOrder", data -> ((Number) data).intValue(), listener, "orderID", orderID);
    }

    /**
     * Answers the user's paid orders that are not consumed yet.
     */
    public static void queryOrderLost(String userID, IApiListener<JSONArray> listener) {
        ApiRequest.post("pay/queryLost", data -> (JSONArray) data, listener, "userID", userID);
    }

    /**
     * Like queryOrder, the answer is "data" read as an integer.
     */
    public static void consumeOrder(String orderID, IApiListener<Integer> listener) {
        ApiRequest.post("pay/consume", data -> ((Number) data).intValue(), listener, "orderID", orderID);
    }
}
