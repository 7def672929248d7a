package com.lt.sdk.base.listener;

import com.lt.sdk.base.model.PayParams;

/**
 * Result of creating a server order for a pay.
 */
public interface ICreateOrderCallback {
    void onSuccess(PayParams payParams);

    void onFail(String msg);
}
