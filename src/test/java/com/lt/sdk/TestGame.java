/*
 * start keeps one StubServer on port 18080 for every test and clears its request log. It then
 * nulls the static instance field of each SDK singleton by reflection and builds a new game, so
 * each test gets a newly initialised SDK. The constructor creates an activity and runs
 * SDKPlatform.init with this object as listener. Callbacks append strings to copy-on-write lists,
 * which tests read while server replies arrive on other threads. await advances Robolectric's main
 * looper in steps so that posted work and delayed tasks run, and findAd locates the shown "Ad"
 * placeholder in a view tree.
 */
package com.lt.sdk;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lt.sdk.base.control.ctrl.AdSwitchCtrl;
import com.lt.sdk.base.listener.ISDKListener;
import com.lt.sdk.base.model.AdParams;
import com.lt.sdk.base.model.UserInfo;
import com.lt.sdk.base.plugin.PluginManager;
import com.lt.sdk.base.plugin.ad.AdManager;
import com.lt.sdk.base.plugin.channel.ChannelManager;
import com.lt.sdk.base.pub.SDKAdPlatform;
import com.lt.sdk.base.pub.SDKPlatform;
import com.lt.sdk.base.server.ServerManager;
import com.lt.sdk.stub.StubServer;

import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/**
 * The game's side in tests: an activity that starts the SDK as a game does, the results the SDK
 * reports to it, and the stand-in SDK server on the config's port.
 */
public class TestGame implements ISDKListener {
    /**
     * Static so the server and its order map outlive each game; tests read its requests and change
     * order state through it.
     */
    public static StubServer server;

    public final Activity activity;
    /** "login:70", "logout", "pay:120:{json}" */
    public final List<String> results = new CopyOnWriteArrayList<>();
    /** "1001:Banner": code and AdInstType, or AdType when there is none, ":error" with a message */
    public final List<String> ads = new CopyOnWriteArrayList<>();
    /** "1007:mi-banner-1": code and ad unit id */
    public final List<String> adIds = new CopyOnWriteArrayList<>();
    /**
     * The UserInfo from the latest login result, null until one arrives.
     */
    public UserInfo user;

    public static TestGame start() throws Exception {
        if (server == null) {
            server = new StubServer(18080);
        }
        // Only the request log is cleared, so orders made by earlier tests remain.
        server.requests.clear();
        // Resetting before the constructor makes init build new singletons; AdSwitchCtrl is
        // included so switches set in one test do not carry into the next.
        for (Class<?> type : new Class<?>[]{SDKPlatform.class, SDKAdPlatform.class, PluginManager.class,
                ChannelManager.class, AdManager.class, ServerManager.class, AdSwitchCtrl.class}) {
            reset(type);
        }
        return new TestGame();
    }

    public static void reset(Class<?> type) throws ReflectiveOperationException {
        // The class must declare a static field named instance, or getDeclaredField throws
        // NoSuchFieldException; nulling it makes the next getInstance create a new object.
        java.lang.reflect.Field instance = type.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    private TestGame() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Fixes the device ID to "device-1", the uid a visitor login is expected to report.
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
        // The ad listener is set before init so that reports made during init are not lost.
        SDKAdPlatform.getInstance().setAdListener(this::onAdResult);
        SDKPlatform.getInstance().init(activity, this);
    }

    private void onAdResult(int code, AdParams params) {
        // ":error" is added only for a non-empty message, and the inst type is preferred over the
        // ad type: a failed video show with no inst type reads "1004:Video:error".
        String error = params.getErrorMsg() == null || params.getErrorMsg().isEmpty() ? "" : ":error";
        ads.add(code + ":" + (params.getInstType() != null ? params.getInstType() : params.getType()) + error);
        // An empty unit ID yields "1005:", which AdHandlerTest counts.
        adIds.add(code + ":" + params.getAdId());
    }

    @Override
    public void onLoginResult(int code, UserInfo userInfo) {
        user = userInfo;
        results.add("login:" + code);
    }

    @Override
    public void onLogout() {
        results.add("logout");
    }

    @Override
    public void onPayResult(int code, String msg) {
        results.add("pay:" + code + ":" + msg);
    }

    /** Runs the main looper, 100 ms of its time at a step, until done; background requests go on meanwhile. */
    public void await(BooleanSupplier done) throws InterruptedException {
        // i == 0 forces one step even when done is already true, so pending main-thread work runs;
        // the cap of 3000 steps is 300 s of looper time and at least 15 s of real sleep.
        for (int i = 0; i == 0 || i < 3000 && !done.getAsBoolean(); i++) {
            idle(100);
            Thread.sleep(5);
        }
        // On timeout the message lists the recorded results and ads, to show what did arrive.
        assertTrue("timed out; results " + results + " ads " + ads, done.getAsBoolean());
    }

    public void awaitAd(String event) throws InterruptedException {
        await(() -> ads.contains(event));
    }

    public void awaitResult(String prefix) throws InterruptedException {
        await(() -> results.stream().anyMatch(r -> r.startsWith(prefix)));
    }

    public void idle(long millis) {
        // Moves the paused looper's clock forward and runs the tasks due by then; idle(0) runs
        // only what is already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The shown placeholder with the word "Ad" below root, or null. */
    public static TextView findAd(View root) {
        // isShown is false when the view or any ancestor is not visible, so hidden ads are
        // skipped; the search is depth-first and returns the first match.
        if (root instanceof TextView && "Ad".contentEquals(((TextView) root).getText()) && root.isShown()) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = findAd(((ViewGroup) root).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
