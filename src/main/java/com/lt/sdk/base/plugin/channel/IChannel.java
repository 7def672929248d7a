/*
 * Contract that a channel plugin implements so ChannelManager can drive it: the manager installs a
 * listener, asks isSupportMethod by name before optional calls such as login, exit and
 * submitExtraData, then calls login, pay, exit, extra data or a special method, and results come
 * back through the listener.
 */
package com.lt.sdk.base.plugin.channel;

import com.lt.sdk.base.model.PayParams;
import com.lt.sdk.base.model.UserExtraData;
import com.lt.sdk.base.plugin.IPlugin;

/**
 * sdk渠道接口,接入渠道需要实现此接口
 */
public interface IChannel extends IPlugin{

    /**
     * Plugin type string shared by all implementations of this interface.
     */
    String TYPE = "channel";

    /**
     * set channel listener
     *
     * @param channelListener
     */
    void setChannelListener(IChannelListener channelListener);

    /**
     * 是否包含某个方法
     *
     * @param method 方法名
     */
    boolean isSupportMethod(String method);

    /**
     * login
     */
    void login();

    /**
     * 登出
     */
    void logout();

    /**
     * 切换账号
     */
    void switchLogin();

    /**
     * pay
     *
     * @param payParams
     */
    void pay(PayParams payParams);

    /**
     * 退出
     */
    void exit();

    /**
     * 调用渠道特殊方法
     *
     * @param method 方法名
     */
    void invokeSpecialMethod(String method);

    /**
     * 提交角色数据
     *
     * @param data
     */
    void submitExtraData(UserExtraData data);

    /**
     * 渠道自定义登录参数上报
     * @param param
     */
    void loginCustom(String param);

    /**
     * 查询防沉迷信息
     */
    void queryAntiAddiction();

    /**
     * 提交实名注册信息
     */
    void realNameRegister();

    /**
     * 游戏中点击游戏礼包码按钮
     */
    void postGiftCode(String params);

}
