/*
 * Each test starts a fresh TestGame, whose init attaches StubChannel and talks to StubServer. It
 * then calls ChannelManager and reads the results the game received, kept as strings such as
 * "login:70" or "pay:120:{json}". Server replies arrive on background threads, so helpers wait
 * with game.await. Server effects are checked through the stub server's request log and order map,
 * which tests also edit to mark orders paid. By the test names, 70 is a successful login, 80 a
 * failed one, 110 a paid order, and 120 a pay that failed or was not confirmed.
 */
package com.lt.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.lt.sdk.base.control.ctrl.AdSwitchCtrl;
import com.lt.sdk.base.model.PayParams;
import com.lt.sdk.base.model.UserExtraData;
import com.lt.sdk.base.plugin.PluginManager;
import com.lt.sdk.base.plugin.channel.ChannelManager;
import com.lt.sdk.base.plugin.channel.IChannelListener;
import com.lt.sdk.stub.StubChannel;
import com.lt.sdk.stub.StubServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.TimerTask;
import java.util.stream.Collectors;

/**
 * The channel jobs as a game runs them: SDKPlatform.init starts the stand-in channel, every call
 * goes through ChannelManager, and the stand-in SDK server answers.
 */
@RunWith(RobolectricTestRunner.class)
public class ChannelTest {
    private TestGame game;
    private ChannelManager channel;

    @Before
    public void setUp() throws Exception {
        game = TestGame.start();
        channel = ChannelManager.getInstance();
    }

    /**
     * Builds a pay request in which only the product ID varies; the name and the price stay fixed.
     */
    private static PayParams product(String productId) {
        PayParams params = new PayParams();
        params.setProductId(productId);
        params.setProductName("Gems");
        params.setPrice(600);
        return params;
    }

    /**
     * Logs in through the channel and waits for code 70, which the tests treat as a logged-in
     * player.
     */
    private void login() throws InterruptedException {
        channel.login();
        game.awaitResult("login:70");
    }

    /** Pays and returns the game's pay results, in order, once there are as many as expected. */
    private List<String> pay(String productId, int results) throws InterruptedException {
        channel.pay(product(productId));
        // Counts every pay result since the game started, so callers pass a running total: the
        // third pay in a test waits for 3.
        game.await(() -> pays().size() == results);
        return pays();
    }

    private List<String> pays() {
        return game.results.stream().filter(r -> r.startsWith("pay:")).collect(Collectors.toList());
    }

    private static JSONObject payJson(String result) throws Exception {
        // Skips the 8-character prefix, which also fits "pay:120:" because both codes have three
        // digits.
        return new JSONObject(result.substring("pay:110:".length()));
    }

    @Test
    public void loginReportsTheServerUser() throws Exception {
        login();
        // The "sdk-" prefix and the token come from the stub server, so the server's user, not the
        // channel's "player-" ID, reached the game.
        assertTrue(game.user.getUid().startsWith("sdk-"));
        assertFalse(game.user.getToken().isEmpty());
    }

    @Test
    public void aLoginTheServerCannotTakeReports80OrAVisitorLoginWhenAllowed() throws Exception {
        // The config object is live: ServerManager reads serverUrl from it on each call, so this
        // change sends later requests to an unreachable port.
        JSONObject config = PluginManager.getInstance().getConfig();
        config.put("serverUrl", "http://127.0.0.1:1");
        channel.login();
        game.awaitResult("login:80");
        // With visitorLogin set, the failed server login gives way to a login whose uid is the
        // device ID that TestGame fixed as "device-1".
        config.put("visitorLogin", true);
        channel.login();
        game.awaitResult("login:70");
        assertEquals("device-1", game.user.getUid());
    }

    @Test
    public void aPayWithoutLoginLogsInFirstAndReports120AfterThreeUnconfirmedQueries() throws Exception {
        String result = pay("gems-60", 1).get(0);
        // The first result being login:70 shows that the pay logged in before creating its order.
        assertEquals("login:70", game.results.get(0));
        assertTrue(result.startsWith("pay:120:"));
        JSONObject json = payJson(result);
        // The body of this 120 result carries payResult 1, and the order it names exists at the
        // stub server.
        assertEquals(1, json.getInt("payResult"));
        assertEquals("gems-60", json.getString("productId"));
        assertTrue(TestGame.server.orders.containsKey(json.getString("orderId")));
        // Exactly three order queries were made before the pay gave up.
        assertEquals(3, Collections.frequency(TestGame.server.requests, "/pay/queryOrder"));
        // A later login must not pay the order again: 300 ms of real time after it, createOrder is
        // still at one request.
        channel.switchLogin();
        game.await(() -> Collections.frequency(game.results, "login:70") == 2);
        Thread.sleep(300);
        assertEquals(1, Collections.frequency(TestGame.server.requests, "/pay/createOrder"));
    }

    @Test
    public void aPayWhoseChannelLoginFailsReports120AndALaterLoginDoesNotPayIt() throws Exception {
        // Replaces the channel with one whose first login reports an empty result with "cancelled"
        // and whose later logins succeed normally.
        channel.initPlugin(game.activity, new StubChannel() {
            private IChannelListener listener;
            private boolean cancelled;

            @Override
            public void setChannelListener(IChannelListener channelListener) {
                // The listener is kept so that the failing login can report through it.
                super.setChannelListener(listener = channelListener);
            }

            @Override
            public void login() {
                if (cancelled) {
                    super.login();
                } else {
                    cancelled = true;
                    listener.onLoginResult("", "cancelled");
                }
            }
        });
        assertTrue(pay("gems-60", 1).get(0).startsWith("pay:120:"));
        login();
        // Gives any queued pay time to reach the server before checking that no order was created.
        Thread.sleep(300);
        assertFalse(TestGame.server.requests.contains("/pay/createOrder"));
    }

    @Test
    public void anOrderPaidAtTheServerReports110() throws Exception {
        login();
        // Predicts the next order's ID from how many orders the stub server holds, so the test can
        // find it as soon as it is created.
        String orderId = "order-" + (TestGame.server.orders.size() + 1);
        channel.pay(product("gems-60"));
        game.await(() -> TestGame.server.orders.containsKey(orderId));
        // Marking the order paid while the SDK is still querying turns the result into 110, with
        // payResult 0.
        TestGame.server.orders.get(orderId).status = StubServer.PAID;
        game.await(() -> pays().size() == 1);
        assertTrue(pays().get(0).startsWith("pay:110:"));
        assertEquals(0, payJson(pays().get(0)).getInt("payResult"));
    }

    @Test
    public void anEmptyProductIdFailsAtTheServerWithAToast() throws Exception {
        login();
        // An empty product ID gets no order from the server, so the pay fails with a toast and no
        // order query follows.
        assertTrue(pay("", 1).get(0).startsWith("pay:120:"));
        assertEquals("获取订单号失败", ShadowToast.getTextOfLatestToast());
        assertFalse(TestGame.server.requests.contains("/pay/queryOrder"));
    }

    @Test
    public void aPayWithNoChannelPluginReports120() throws Exception {
        // The reset ChannelManager has no plugin, so the pay fails before any request reaches the
        // server.
        TestGame.reset(ChannelManager.class);
        channel = ChannelManager.getInstance();
        assertTrue(pay("gems-60", 1).get(0).startsWith("pay:120:"));
        assertTrue(TestGame.server.requests.isEmpty());
    }

    @Test
    public void withRealNameDisabledAPayWithoutLoginFailsWithoutOpeningTheChannelLogin() throws Exception {
        // With the switches on and real-name disabled, the pay fails without a login: the only
        // result recorded is the pay, and the server sees no request.
        AdSwitchCtrl.getInstance().initCtrl(new JSONObject("{\"status\":true,\"disableRealName\":true}"));
        assertTrue(pay("gems-60", 1).get(0).startsWith("pay:120:"));
        assertEquals(1, game.results.size());
        assertTrue(TestGame.server.requests.isEmpty());
    }

    @Test
    public void incompleteOrdersArePolledReportedOnceWithTheNextPayAndConsumed() throws Exception {
        login();
        // This pay ends with 120, then the server marks its order paid, leaving an order the SDK
        // has not reported.
        String lost = payJson(pay("gems-60", 1).get(0)).getString("orderId");
        TestGame.server.orders.get(lost).status = StubServer.PAID;

        // A new game and SDK model a restart, while the stub server and its orders persist.
        game = TestGame.start();
        channel = ChannelManager.getInstance();
        login();
        UserExtraData data = new UserExtraData();
        // Submitting extra data of type 3 after login schedules the private autoCheckTask, which
        // is read here by reflection.
        data.setDataType(3);
        channel.submitExtraData(data);
        Field field = ChannelManager.class.getDeclaredField("autoCheckTask");
        field.setAccessible(true);
        TimerTask poll = (TimerTask) field.get(channel);
        assertTrue(poll.scheduledExecutionTime() > 0);
        // A second submit while the task exists keeps the same task.
        channel.submitExtraData(data);
        assertSame(poll, field.get(channel));
        // Cancelling stops the timer from running the task on its own, so the test runs it by hand
        // and controls how many polls happen.
        poll.cancel();
        for (int tick = 0; tick < 4; tick++) {
            poll.run();
        }
        // After those runs, a further submit schedules a new task.
        channel.submitExtraData(data);
        TimerTask next = (TimerTask) field.get(channel);
        assertTrue(next != poll && next.scheduledExecutionTime() > 0);
        next.cancel();
        next.run();
        // Waits until four queryLost requests have reached the server.
        game.await(() -> Collections.frequency(TestGame.server.requests, "/pay/queryLost") == 4);

        // The next pay reports twice: its own 120, then 110 for the lost order, carrying that
        // order's ID.
        List<String> results = pay("gems-120", 2);
        assertTrue(results.get(0).startsWith("pay:120:"));
        assertEquals("pay:110:", results.get(1).substring(0, 8));
        assertEquals(lost, payJson(results.get(1)).getString("orderId"));
        // The third pay's result is 120 only, so the lost order was reported just once.
        assertTrue(pay("gems-300", 3).get(2).startsWith("pay:120:"));

        channel.consumeOrder(lost);
        // consumeOrder must mark the order consumed at the server.
        game.await(() -> TestGame.server.orders.get(lost).consumed);
    }

    @Test
    public void exitRunsTheGamesOwnExit() {
        boolean[] exited = {false};
        // The plugin does not support exit, so the game's callback runs, and does so before exit
        // returns; the array lets the lambda set the flag.
        channel.exit(() -> exited[0] = true);
        assertTrue(exited[0]);
    }

    @Test
    public void logoutAndSwitchLoginReachTheGame() throws Exception {
        channel.logout();
        channel.switchLogin();
        game.awaitResult("login:70");
        // StubChannel's switchLogin reports a logout before logging in again, which is why there
        // are two logouts.
        assertEquals(Arrays.asList("logout", "logout", "login:70"), game.results);
    }

    @Test
    public void specialMethodsReachThePlugin() {
        // isSupportMethod answers from the plugin, which supports only login and submitExtraData.
        assertTrue(channel.isSupportMethod("submitExtraData"));
        assertFalse(channel.isSupportMethod("exit"));
        // The call is passed on to the plugin, which the test sees through the plugin's log line
        // under the LTSDK tag.
        channel.invokeSpecialMethod("openForum");
        assertTrue(ShadowLog.getLogsForTag("LTSDK").stream()
                .anyMatch(log -> log.msg.equals("stand-in channel invokeSpecialMethod:openForum")));
    }
}
