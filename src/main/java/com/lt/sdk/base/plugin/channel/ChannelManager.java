/*
 * Sits between the game-facing SDK platform and one channel plugin: it forwards login, pay, exit
 * and extra-data calls to the plugin, and gets the plugin's results back through a single listener
 * it installs at init. A channel login result is exchanged with the SDK server for a token, and
 * the login flags it sets decide whether a later pay must log in again first. A pay creates a
 * server order, hands it to the plugin, and the plugin's result is confirmed by polling the server
 * up to three times before it is reported. A timer, started by extra data of type 3, asks the
 * server for incomplete orders each minute; those are cached and reported along with the next pay
 * result. All this state lives in one shared instance.
 */
package com.lt.sdk.base.plugin.channel;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.lt.sdk.base.api.IApiListener;
import com.lt.sdk.base.api.impl.OrderApi;
import com.lt.sdk.base.api.impl.UserApi;
import com.lt.sdk.base.common.log.Log;
import com.lt.sdk.base.common.utils.GUtils;
import com.lt.sdk.base.common.utils.SDKTools;
import com.lt.sdk.base.control.AdControl;
import com.lt.sdk.base.listener.ICreateOrderCallback;
import com.lt.sdk.base.listener.IExitListener;
import com.lt.sdk.base.listener.IReLoginCallback;
import com.lt.sdk.base.model.PayParams;
import com.lt.sdk.base.model.UserExtraData;
import com.lt.sdk.base.model.UserInfo;
import com.lt.sdk.base.plugin.PluginManager;
import com.lt.sdk.base.pub.SDKPlatform;
import com.lt.sdk.base.server.ServerManager;
import com.lt.sdk.base.verify.UOrder;
import com.lt.sdk.base.verify.UToken;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 渠道管理类
 */
public class ChannelManager {

    /**
     * getInstance creates this lazily with no locking.
     */
    private static ChannelManager instance;
    /**
     * channel plugin
     */
    private IChannel channelPlugin;
    /**
     * channel listener,回调给sdk
     */
    private IChannelListener channelListener;
    /**
     * channel login result
     */
    private String channelLoginResult;
    /**
     * re-login callback
     */
    private IReLoginCallback reLoginCallback;
    private int pIndex = 0;
    /**
     * Shared by startAutoTask and autoCheckTask; the task cancels it and sets it to null after its
     * last run, and startAutoTask makes a new one only when this field is null.
     */
    private volatile Timer timer;
    /**
     * 渠道登陆服务器状态
     */
    private boolean channelLoginSuccess = false;
    /**
     * Set only by handleServerLoginResult; doPay reads it to decide whether to re-login before
     * creating an order.
     */
    private boolean serverLoginSuccess = false;
    /**
     * Set true whenever a login falls back to PluginManager visitor login.
     */
    private boolean visitorLoginSuccess = false;
    /**
     * for create order
     */
    private boolean afterLoginPay = false;

    /**
     * query order
     */
    private int queryOrderTimes = 0;
    /**
     * With 3, queryOrderPayState runs at most three times for one pay result, each after a
     * two-second wait, before a failure is reported.
     */
    private final int queryOrderMaxTimes = 3;

    /**
     * progress dialog tip
     */
    private ProgressDialog processTip;
    /**
     * Guards showTips and hideTips so repeated status queries show the dialog once and hide it
     * once.
     */
    private boolean isShowTip = false;

    /**
     * check order
     */
    private int reqNotCompleteOrderTimes = 0;
    /**
     * autoCheckTask runs reqNotCompleteOrders on its first three ticks and cancels the timer on
     * the fourth.
     */
    private final int reqNotCompleteOrderMaxTimes = 3;

    /**
     * pay result temp list
     */
    private List<JSONObject> payResults = new ArrayList<>();
    /**
     * Order IDs already reported through onPayResult, so a cached incomplete order is not reported
     * twice.
     */
    private List<String> hasCallOrder = new ArrayList<>();
    /**
     * Order IDs the server confirmed as consumed; handleNotCompleteOrders consumes any of these
     * again when the server still lists them.
     */
    private List<String> completeOrders = new ArrayList<>();
    /**
     * timer task of the latest poll; startAutoTask makes a new one for each poll
     */
    private TimerTask autoCheckTask;

    /**
     * Returns the shared instance, creating it on the first call.
     */
    public static ChannelManager getInstance() {
        if (instance == null) {
            instance = new ChannelManager();
        }
        return instance;
    }

    public ChannelManager() {
        // The listener must exist before initPlugin hands it to the plugin.
        initListener();
    }

    /**
     * init channel listener
     *
     */
    private void initListener() {
        // Single entry point for plugin callbacks; each one is routed back into this manager's
        // login and pay handling.
        channelListener = new IChannelListener() {
            @Override
            public void onLoginResult(String result, String msg) {
                Log.e("onLoginResult, result:" + result + ";msg:" + msg);
                // Kept so reLogin can resend it to the server later without asking the channel to
                // log in again.
                channelLoginResult = result;
                handleChannelLoginResult();
            }

            @Override
            public void onExitResult(boolean result) {

            }

            @Override
            public void onLogout() {
                Log.d("onLogout");
                SDKPlatform.getInstance().onLogout();
            }

            @Override
            public void onPayResult(PayParams order, String msg) {
                Log.e("onPayResult order:" + order.toString() + ";msg:" + msg);
                handlePayResult(order);
            }
        };
    }

    /**
     * init plugin
     *
     * @param plugin
     */
    public void initPlugin(Activity activity,IChannel plugin) {
        // Errors from the plugin's setup are logged and not rethrown, so channelPlugin stays set
        // even when its init threw.
        try {
            channelPlugin = plugin;
            channelPlugin.setChannelListener(channelListener);
            channelPlugin.init(activity);
        }catch (Exception e){
            e.printStackTrace();
            Log.d("channel plugin init error:"+e.getMessage());
        }
    }

    /**
     * 是否支持某个方法
     *
     * @param methodName
     */
    public boolean isSupportMethod(String methodName) {
        if (channelPlugin == null) {
            Log.e("channel plugin is null");
            return false;
        }
        return channelPlugin.isSupportMethod(methodName);
    }

    /**
     * 支付
     *
     * @param order
     */
    public void pay(final PayParams order) {
        // Without a plugin, the failure goes through the listener, the same path a plugin's own
        // pay result takes.
        if (channelPlugin == null) {
            if (channelListener != null) {
                channelListener.onPayResult(order, "pay plugin is null");
            }
            return;
        }

        doPay(order);
    }

    /**
     * 创建订单并支付
     *
     * @param params
     */
    private void doPay(final PayParams params) {
        // Orders need the server token, so a user without a server login is logged in again first,
        // and the whole pay is retried on success.
        if (!serverLoginSuccess) {//没有登陆，先登录再支付
            Log.e("user not login, pay after login...");
            afterLoginPay = true;
            reLogin(new IReLoginCallback() {
                @Override
                public void onSuccess() {
                    doPay(params);
                }

                @Override
                public void onFail() {
                    channelListener.onPayResult(params, "server login fail");
                }
            });
            return;
        }

        Log.d("pay params:" + params.toString());
        // createOrderTask fills in order ID, extension and product ID from the server before the
        // plugin receives the params.
        createOrderTask(params, new ICreateOrderCallback() {
            @Override
            public void onSuccess(PayParams payParams) {
                Log.d("create order success, try channel pay");
                channelPlugin.pay(payParams);
            }

            @Override
            public void onFail(String msg) {
                channelListener.onPayResult(params, "create order fail");
            }
        });
    }

    /**
     * 登陆接口
     */
    public void login() {
        if (channelPlugin == null) {
            if (channelListener != null) {
                channelListener.onLoginResult("", "no plugin");
            }
            return;
        }
        // A plugin that does not report support for login gets an empty result, which
        // handleChannelLoginResult treats as a failed channel login.
        if (!channelPlugin.isSupportMethod("login")) {
            channelListener.onLoginResult("", "channel plugin not support login");
            return;
        }
        // The channel login runs on the main thread; its result comes back through
        // channelListener.onLoginResult.
        SDKPlatform.getInstance().runOnMainThread(() -> channelPlugin.login());
    }

    /**
     * 重新登录
     */
    private void reLogin(IReLoginCallback reLoginCallback) {
        // Two cases: with no channel login yet, the channel login runs and its result later
        // reaches the server login; with a channel login but no server login, the stored result is
        // resent. When both are done, the callback is not called here.
        if (!channelLoginSuccess) {//渠道sdk是否已登录
            // With this switch on, the re-login fails at once instead of opening the channel
            // login.
            if (AdControl.getInstance().isDisableRealNameSwitch()) {
                Log.e("please not open disable real name switch, if open, you can not login");
                reLoginCallback.onFail();
                return;
            }
            // Stored so handleServerLoginResult can finish the pending action once the server
            // answers.
            this.reLoginCallback = reLoginCallback;
            //渠道尚未登录，先登录渠道sdk
            SDKPlatform.getInstance().runOnMainThread(() -> channelPlugin.login());
        } else if (!serverLoginSuccess) {//渠道已登录，sdk服务器没有登陆，调用渠道总server验证
            this.reLoginCallback = reLoginCallback;
            startServerLoginTask(channelLoginResult);
        }
    }

    /**
     * sdk exit,call sdk custom exit when channel not support
     */
    public void exit(IExitListener listener) {
        if (channelPlugin == null) {
            Log.d("channel plugin is null, custom exit");
            listener.onGameExit();
            return;
        }

        if (!channelPlugin.isSupportMethod("exit")) {
            Log.d("channel not support exit, custom exit");
            listener.onGameExit();
            return;
        }

        // The plugin owns the exit flow here; this method does not call listener on this path.
        channelPlugin.exit();
    }

    /**
     * 调用渠道sdk的特殊方法
     *
     * @param method
     */
    public void invokeSpecialMethod(String method) {
        channelPlugin.invokeSpecialMethod(method);
    }

    /**
     * 登出，结果由渠道的onLogout回调
     */
    public void logout() {
        if (channelPlugin != null) {
            channelPlugin.logout();
        }
    }

    /**
     * 切换账号
     */
    public void switchLogin() {
        if (channelPlugin != null) {
            channelPlugin.switchLogin();
        }
    }

    /**
     * some channel need do submit extra data
     *
     * @param data
     */
    public void submitExtraData(UserExtraData data) {
        if (channelPlugin == null) {
            return;
        }
        // Data type 3 starts incomplete-order polling, even for channels that do not support
        // submitExtraData.
        if (data != null && data.getDataType() == 3) {//开始轮询
            startAutoTask();
        }
        if (!channelPlugin.isSupportMethod("submitExtraData")) {
            Log.d("channel not support submitExtraData");
            return;
        }
        channelPlugin.submitExtraData(data);
    }



    /**
     * 处理渠道支付结果
     *
     * @param order
     */
    private void handlePayResult(PayParams order) {
        // An order without an ID never got a server order, so it is reported as failed without
        // querying.
        if (order == null || TextUtils.isEmpty(order.getOrderID())) {
            onPayResult(order, false);
            return;
        }
        // Resets the retry count so each pay result gets its own three queries.
        queryOrderTimes = 0;
        queryOrderPayState(order);
    }


    /**
     * 调用总server 登陆
     *
     * @param result
     */
    private void startServerLoginTask(final String result) {
        Log.d("begin to login to light sdk");
        String deviceID = GUtils.getDeviceID(SDKPlatform.getInstance().getMainActivity().getApplicationContext());
        UserApi.login(result, deviceID, ServerManager.getInstance().getSDKVersionCode(), new IApiListener<UToken>() {
            @Override
            public void onSuccess(UToken data) {
                Log.d("user light sdk login success, data:" + data.toString());
                // Both outcomes go to the main thread; a failure becomes an empty UToken so one
                // handler covers both paths.
                SDKPlatform.getInstance().runOnMainThread(() -> handleServerLoginResult(data));
            }

            @Override
            public void onFailed(int code, String msg) {
                Log.e("user light sdk login failed, code:" + code + ";msg:" + msg);
                SDKPlatform.getInstance().runOnMainThread(() -> handleServerLoginResult(new UToken()));
            }
        });
    }

    /**
     * 处理渠道登陆结果
     */
    private void handleChannelLoginResult() {
        // An empty result means the channel login failed: a pending re-login is failed first, then
        // visitor login if PluginManager supports it, else code 80 with no user.
        if (TextUtils.isEmpty(channelLoginResult)) {
            if (reLoginCallback != null) {
                reLoginCallback.onFail();
                reLoginCallback = null;
            }
            if (PluginManager.getInstance().isSupportVisitorLogin()) {
                visitorLoginSuccess = true;
                PluginManager.getInstance().visitorLogin();
            } else {
                SDKPlatform.getInstance().onLoginResult(80, null);
            }
            return;
        }
        // Marked before the server call, so if the server login fails, reLogin takes its second
        // branch and resends this same result.
        channelLoginSuccess = true;
        startServerLoginTask(channelLoginResult);
    }

    /**
     * 登陆总server 返回结果
     *
     * @param uToken
     */
    private void handleServerLoginResult(UToken uToken) {
        // A null token or one whose isSuc is false counts as failure; a pending re-login is failed
        // first, then visitor login or code 80 follows.
        if(uToken==null||!uToken.isSuc()){
            serverLoginSuccess = false;
            if (reLoginCallback != null) {//调用服务器登陆失败
                reLoginCallback.onFail();
                reLoginCallback = null;
            }
            if (PluginManager.getInstance().isSupportVisitorLogin()) {
                PluginManager.getInstance().visitorLogin();
                visitorLoginSuccess = true;
            }else {
                SDKPlatform.getInstance().onLoginResult(80, null);
            }
            return;
        }
        serverLoginSuccess = true;
        // Stored so createOrderTask and reqNotCompleteOrders can read the user ID later.
        ServerManager.getInstance().setUToken(uToken);

        UserInfo userInfo = new UserInfo();
        userInfo.setUid(uToken.getSdkUserID());
        userInfo.setToken(uToken.getToken());
        //custom login success
        if (reLoginCallback != null) {
            // The re-login callback runs before the platform gets code 70, so a pending pay starts
            // its order before the game hears of the login.
            reLoginCallback.onSuccess();
            // Called once: a later login must not run the same pending pay again.
            reLoginCallback = null;
        }
        SDKPlatform.getInstance().onLoginResult(70, userInfo);
    }

    /**
     * create order
     */
    private void createOrderTask(final PayParams data, final ICreateOrderCallback createOrderCallback) {
        // Without a token the pay fails through the listener and createOrderCallback is never
        // called.
        UToken uToken = ServerManager.getInstance().getUToken();
        if (uToken == null) {
            Log.e("utoken is null. create order failed.");
            if (channelListener != null) {
                channelListener.onPayResult(data, "utoken is null");
            }
            return;
        }
        // The progress dialog is shown on the UI thread while the request runs; both outcomes hide
        // it before handling the result.
        SDKPlatform.getInstance().getMainActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                processTip = SDKTools.showProgressTip(SDKPlatform.getInstance().getMainActivity(), "正在创建订单，请稍后...");
            }
        });
        String deviceID = GUtils.getDeviceID(SDKPlatform.getInstance().getMainActivity().getApplicationContext());
        OrderApi.createOrder(data, uToken.getUserID(),deviceID, new IApiListener<UOrder>() {
            @Override
            public void onSuccess(final UOrder orderResult) {
                Log.d("create order success, orderResult:" + orderResult.toString());
                SDKPlatform.getInstance().getMainActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        SDKTools.hideProgressTip(processTip);
                    }
                });
                handleCreateOrderResult(orderResult, data, createOrderCallback);
            }

            @Override
            public void onFailed(int code, String msg) {
                Log.e("create order failed, code:" + code + ";msg:" + msg);
                SDKPlatform.getInstance().getMainActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        SDKTools.hideProgressTip(processTip);
                    }
                });
                // A failed request is passed on as a null order, so handleCreateOrderResult shows
                // one toast and calls onFail.
                handleCreateOrderResult(null, data, createOrderCallback);
            }
        });
    }

    /**
     * handle create order result
     *
     * @param orderResult
     * @param data
     * @param createOrderCallback
     */
    private void handleCreateOrderResult(UOrder orderResult, PayParams data, ICreateOrderCallback createOrderCallback) {
        // Exceptions from the toast or from the callback are printed and not rethrown.
        try {
            if (orderResult == null) {
                Log.e("get order from u8server failed.");
                Toast.makeText(SDKPlatform.getInstance().getMainActivity().getApplicationContext(), "获取订单号失败", Toast.LENGTH_SHORT).show();
                createOrderCallback.onFail("get order from u8server failed");
            } else {
                Log.d("get order from u8server success. orderID:" + orderResult.getOrder() + ";extension:" + orderResult.getExtension() + ";productId:" + orderResult.getProductID());
                // Server values overwrite the caller's PayParams in place, and that same object is
                // what the plugin gets.
                data.setOrderID(orderResult.getOrder());
                data.setExtension(orderResult.getExtension());
                data.setProductId(orderResult.getProductID());
                createOrderCallback.onSuccess(data);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 查询订单状态
     * @param order
     */
    private void queryOrderPayState(final PayParams order) {
        // Called again on every retry, but isShowTip keeps it to one dialog per pay result.
        showTips("正在验证支付，请稍后...");
        // Each query waits 2000 ms; a failed request is treated as status 0, so it is retried like
        // an unpaid order.
        new Handler(Looper.getMainLooper()).postDelayed(() -> OrderApi.queryOrder(order.getOrderID(), new IApiListener<Integer>() {
            @Override
            public void onSuccess(Integer data) {
                handleFinalPayResult(order, data);
            }

            @Override
            public void onFailed(int code, String msg) {
                handleFinalPayResult(order, 0);
            }
        }), 2000L);
    }

    /**
     * 终端服务器返回支付结果
     *
     * @param order
     * @param data
     */
    final void handleFinalPayResult(final PayParams order, int data) {
        // Only status 3 counts as paid. Example: statuses 0, 0, 0 raise the count to 1, 2, 3; the
        // third reaches the max of 3, so failure is reported after three queries, about six
        // seconds in all.
        if (data != 3) {//订单尚未支付成功，重新查询
            queryOrderTimes = queryOrderTimes + 1;
            if (queryOrderTimes < queryOrderMaxTimes) {
                queryOrderPayState(order);
                return;
            }
            hideTips();
            onPayResult(order, false);
        } else {
            hideTips();
            onPayResult(order, true);
        }
    }

    /**
     * 进行补单轮询任务，1分钟执行一次，总共3次。
     */
    public void startAutoTask() {
        // A poll that is still running is left as it is.
        if (timer != null) {
            return;
        }
        timer = new Timer();
        reqNotCompleteOrderTimes = 0;
        autoCheckTask = new TimerTask() {
            @Override
            public void run() {
                // Counts ticks: with a max of 3, ticks at one, two and three minutes query the
                // server, and the tick at four minutes cancels the timer.
                reqNotCompleteOrderTimes++;
                if (reqNotCompleteOrderTimes > reqNotCompleteOrderMaxTimes) {
                    if (timer != null) {
                        timer.cancel();
                        timer = null;
                    }
                    return;
                }
                reqNotCompleteOrders();
            }
        };
        // First run one minute after this call, then every minute; autoCheckTask stops the timer
        // after three runs.
        timer.schedule(autoCheckTask, 1000 * 60L, 1000 * 60L);
    }

    /**
     * 主动请求订单状态
     */
    private void reqNotCompleteOrders() {
        // A tick before the server login only logs, but it still counts toward the limit of three.
        if (ServerManager.getInstance().getUToken() == null) {
            Log.e("uToken is null, not server login");
            return;
        }
        String userID = ServerManager.getInstance().getUToken().getUserID() + "";
        Log.d("check user not complete orders, userID:" + userID);

        OrderApi.queryOrderLost(userID, new IApiListener<JSONArray>() {
            @Override
            public void onSuccess(JSONArray data) {
                // The result is handled on the main thread, where the pay flow also touches
                // payResults.
                SDKPlatform.getInstance().runOnMainThread(() -> {
                    Log.i("user fail orders data:" + data);
                    handleNotCompleteOrders(data);
                });
            }

            @Override
            public void onFailed(int code, String msg) {
                SDKPlatform.getInstance().runOnMainThread(() -> Log.e("check user fail orders fail, code:" + code + ";msg:" + msg));
            }
        });
    }


    /**
     * 处理补单
     *
     * @param data
     */
    private void handleNotCompleteOrders(JSONArray data) {
        // Null or empty data leaves the cache and consumed orders as they are.
        if (data == null || data.length() <= 0 || pIndex >= data.length()) {
            Log.d("handle not complete orders, data is null or data is empty or order has handle");

            return;
        }
        //已消耗成功的订单再次消耗，其余订单缓存，等待回调
        for (int i = 0; i < data.length(); i++) {
            JSONObject jsonObject = data.optJSONObject(i);
            String orderId = jsonObject.optString("orderId");
            if (completeOrders.contains(orderId)) {
                consumeOrder(orderId);
            } else {
                payResults.add(jsonObject);
            }
        }

    }

    /**
     * 回调支付结果
     *
     * @param order
     * @param isSuccess
     */
    private void onPayResult(PayParams order, boolean isSuccess) {
        // Builds the game-facing JSON: payResult is 0 on success and 1 on failure, with the
        // order's product and order IDs.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("payResult", isSuccess ? 0 : 1);
            jsonObject.put("productId", order.getProductId());
            jsonObject.put("orderId", order.getOrderID());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Platform code 110 on success, 120 on failure.
        int code = isSuccess ? 110 : 120;
        SDKPlatform.getInstance().onPayResult(code, jsonObject.toString());

        // Recorded before the cache is flushed, so a cached incomplete order with this same ID is
        // not reported again.
        hasCallOrder.add(order.getOrderID());
        //把缓存的数据回调给pay
        for (int i = 0; i < payResults.size(); i++) {
            JSONObject cachedResult = payResults.get(i);
            if (!hasCallOrder.contains(cachedResult.optString("orderId"))) {
                // Cached incomplete orders are always reported with 110, the success code,
                // whatever the current order's outcome.
                SDKPlatform.getInstance().onPayResult(110, cachedResult.toString());
                hasCallOrder.add(cachedResult.optString("orderId"));
            }
        }
        // The cache is emptied after each report; entries skipped as already reported are dropped
        // too.
        payResults.clear();
    }

    /**
     * 消耗订单
     *
     * @param orderId
     */
    public void consumeOrder(final String orderId) {
        Log.d("consumeOrder, orderId:" + orderId);
        // On success the ID is recorded once, so later polls consume it again while the server
        // still lists it; failures are only logged.
        OrderApi.consumeOrder(orderId, new IApiListener<Integer>() {
            @Override
            public void onSuccess(Integer data) {
                Log.d("consumeOrder, data:" + data);
                if (!completeOrders.contains(orderId)) {
                    completeOrders.add(orderId);
                }
            }

            @Override
            public void onFailed(int code, String msg) {
                Log.d("consumeOrder fail, code:" + code + ", msg:" + msg);
            }
        });
    }

    private void showTips(String tip) {
        if (isShowTip) {
            return;
        }
        isShowTip = true;
        // Creates the dialog on the calling thread, whereas hideTips posts its hide to the main
        // thread.
        processTip = SDKTools.showProgressTip(SDKPlatform.getInstance().getMainActivity(), tip);
    }

    private void hideTips() {
        if (!isShowTip) {
            return;
        }
        isShowTip = false;
        SDKPlatform.getInstance().runOnMainThread(() -> SDKTools.hideProgressTip(processTip));
    }
}
