/*
 * An example game, with Robolectric as its Android host. Its activity starts the SDK as a game
 * does and prints every result; the run plays the ad and account jobs one after another. It needs
 * the stand-in SDK server on the config's port: the README's start command starts both.
 */
package com.lt.sdk.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.lt.sdk.base.listener.ISDKListener;
import com.lt.sdk.base.model.AdType;
import com.lt.sdk.base.model.PayParams;
import com.lt.sdk.base.model.UserExtraData;
import com.lt.sdk.base.model.UserInfo;
import com.lt.sdk.base.plugin.ad.AdManager;
import com.lt.sdk.base.plugin.channel.ChannelManager;
import com.lt.sdk.base.pub.SDKAdPlatform;
import com.lt.sdk.base.pub.SDKPlatform;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;

/**
 * Robolectric runs the one test method, play, against its own main looper, and that looper does
 * not advance by itself. So every wait in the run goes through play(seconds), which idles the
 * looper in 100 ms steps.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleGame {
    /**
     * Counts every login, logout and pay result the activity receives. It is static so the test
     * method, which holds no activity, can compare it before and after a wait in awaitResults.
     */
    private static final AtomicInteger accountResults = new AtomicInteger();

    /**
     * The game's activity is its own ISDKListener, so the SDK's account and pay results come back
     * to the three methods below.
     */
    public static class GameActivity extends Activity implements ISDKListener {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Content is set before the SDK starts, which is the order SDKPlatform.init asks for.
            setContentView(new FrameLayout(this));
            // The ad listener is set before init because SDKAdPlatform drops any result that
            // arrives while no listener is set. For a video result only the type is set, so
            // instType is null and "Video" is printed.
            SDKAdPlatform.getInstance().setAdListener((code, params) -> System.out.println("  ad result " + code + " "
                    + (params.getInstType() != null ? params.getInstType() : params.getType())
                    + (params.getErrorMsg() == null ? "" : " " + params.getErrorMsg())));
            // The activity is passed twice: once as the SDK's main activity and once as its result
            // listener.
            SDKPlatform.getInstance().init(this, this);
        }

        @Override
        public void onLoginResult(int code, UserInfo userInfo) {
            System.out.println("  login result " + code + (userInfo == null ? "" : " uid " + userInfo.getUid()));
            // Each result, whatever its code, adds one toward the target that awaitResults waits
            // for.
            accountResults.incrementAndGet();
        }

        @Override
        public void onLogout() {
            System.out.println("  logged out");
            accountResults.incrementAndGet();
        }

        @Override
        public void onPayResult(int code, String msg) {
            System.out.println("  pay result " + code + " " + msg);
            accountResults.incrementAndGet();
        }
    }

    /** Lets the game run for that many seconds of its main looper's time. */
    private static void play(double seconds) throws InterruptedException {
        // The loop runs seconds × 10 steps of 100 ms of looper time. For example, play(2) makes 20
        // steps, and play(0.1) makes one step because 0 < 1.0. The real 10 ms sleep gives threads
        // outside the looper, such as the ones ApiRequest starts, time to post their replies.
        for (int i = 0; i < seconds * 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
    }

    /** Lets the game run until it has had that many more account results. */
    private static void awaitResults(int more) throws InterruptedException {
        // The target is relative to the count now, so results that arrived earlier do not count
        // toward it.
        int total = accountResults.get() + more;
        // After 3000 rounds of play(0.1), which is 300 s of looper time, the wait gives up and the
        // run goes on without failing.
        for (int i = 0; i < 3000 && accountResults.get() < total; i++) {
            play(0.1);
        }
    }

    private static void step(String what) {
        System.out.println(what);
    }

    @Test
    public void play() throws Exception {
        step("start: SDKPlatform.init loads the ads");
        // setup() runs onCreate, which starts the SDK. play(2) then lets the plugin's one-second
        // tick start the ad loads.
        Robolectric.buildActivity(GameActivity.class).setup();
        play(2);
        AdManager ads = AdManager.getInstance();
        step("banner at the top");
        // 1 means the top; any other value means the bottom.
        ads.showBanner(1);
        play(1);
        step("interstitial, tapped and closed by the player");
        ads.showInters();
        play(1);
        // The latest dialog is the interstitial just shown. Clicking the first child of its
        // content view acts as the player's tap, and dismiss closes it.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0).performClick();
        dialog.dismiss();
        play(1);
        step("hide the banner");
        ads.hideBanner();
        play(1);
        step("banner at the bottom: the template banner's turn");
        // The plugin's pick searches from the handler after the one shown last, so this banner
        // show goes to the next banner handler in order.
        ads.showBanner(0);
        play(1);
        ads.hideBanner();
        play(1);
        step("interstitial: the template interstitial's turn, hidden by itself after 10 s");
        ads.showInters();
        // Eleven seconds covers the interstitial's 10 s self-hide.
        play(11);
        step("video, which the Xiaomi plugin has none of");
        // The plugin answers at once with result 1004 and an error message, so no wait follows.
        ads.showVideo();

        ChannelManager channel = ChannelManager.getInstance();
        step("login");
        channel.login();
        // The login result needs a server round trip, so the run waits for it.
        awaitResults(1);
        step("pay 6.00 for 60 gems (the stand-in server leaves every order unpaid)");
        PayParams gems = new PayParams();
        gems.setProductId("gems-60");
        gems.setProductName("60 gems");
        // The price is in fen: 600 is 6.00.
        gems.setPrice(600);
        channel.pay(gems);
        awaitResults(1);
        step("consume order " + gems.getOrderID());
        channel.consumeOrder(gems.getOrderID());
        play(1);
        step("special methods: login " + channel.isSupportMethod("login") + ", exit " + channel.isSupportMethod("exit"));
        channel.invokeSpecialMethod("openForum");
        step("logout, then switch login");
        // The run waits for three more account results from logout and switchLogin together.
        channel.logout();
        channel.switchLogin();
        awaitResults(3);
        step("exit");
        channel.exit(() -> System.out.println("  game's own exit"));
        step("role data of type 3; the incomplete-order poll runs a minute later");
        UserExtraData role = new UserExtraData();
        role.setDataType(3);
        channel.submitExtraData(role);
        step("role data of type 3 again, as on a second entry; the running poll is left as it is");
        channel.submitExtraData(role);
        // Each round is 1 s of looper time plus about 1 s of real time: 0.1 s inside play and 0.9
        // s here. Sixty-two rounds therefore pass the one-minute delay on both clocks.
        for (int i = 0; i < 62; i++) {
            play(1);
            Thread.sleep(900);
        }
        // ShadowLog keeps the android.util.Log records, and the SDK's Log writes all of its
        // messages under the tag "LTSDK".
        step("  poll: " + ShadowLog.getLogsForTag("LTSDK").stream().filter(log -> log.msg.startsWith("user fail orders"))
                .map(log -> log.msg).collect(Collectors.joining("; ")));
        step("pay again: any paid order the poll found is reported with it");
        channel.pay(gems);
        awaitResults(1);
    }
}
