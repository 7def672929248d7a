/*
 * Each test starts a fresh TestGame, which clears the SDK singletons and runs SDKPlatform.init. It
 * then drives AdManager and checks the codes reported to the game's ad listener, which game.ads
 * keeps as "code:type" strings. Loads and shows go through the main looper, so tests wait with
 * await or awaitAd, which step the looper until an expected entry appears. A shown ad is found as
 * the "Ad" placeholder under the activity's content view or a dialog's decor view. Its position is
 * read from the gravity of that placeholder's parent.
 */
package com.lt.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lt.sdk.base.plugin.ad.AdManager;
import com.lt.sdk.base.plugin.channel.ChannelManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.Collections;

/**
 * The ad jobs as a game runs them: SDKPlatform.init starts the Xiaomi plugin from the config, and
 * every call goes through AdManager.
 */
@RunWith(RobolectricTestRunner.class)
public class AdTest {
    private TestGame game;
    private AdManager ads;

    /**
     * TestGame.start resets every singleton, so the AdManager is fetched only after it; one
     * fetched earlier would be the previous test's instance.
     */
    @Before
    public void setUp() throws Exception {
        game = TestGame.start();
        ads = AdManager.getInstance();
    }

    /**
     * The root that inline ads are added to, and where findAd searches for them.
     */
    private View content() {
        return game.activity.findViewById(android.R.id.content);
    }

    @Test
    public void startHandsBothPluginsOnAndEveryAdLoads() throws Exception {
        // The same init starts the channel plugin, so its support for login is checked alongside
        // the ad loads.
        assertTrue(ChannelManager.getInstance().isSupportMethod("login"));
        // Each ad kind reports 1007 once loaded, and isReady is asked only after all four kinds
        // have done so.
        game.await(() -> game.ads.containsAll(Arrays.asList("1007:Banner", "1007:Inters", "1007:TemplateBanner", "1007:TemplateInters")));
        assertTrue(AdManager.getInstance().isReady(com.lt.sdk.base.model.AdType.Banner, "menu"));
    }

    @Test
    public void beforeAPluginIsSetGettersAreFalseAndShowsReportErrors() throws Exception {
        // Only AdManager is reset, so the new instance has no plugin attached while the rest of
        // the SDK stays initialised.
        TestGame.reset(AdManager.class);
        AdManager none = AdManager.getInstance();
        assertFalse(none.getIntersFlag() || none.getVideoFlag() || none.getNativeBigFlag() || none.getFloatIconFlag());
        // Without a plugin, each show reports an error entry instead of showing: 1002 for the
        // interstitial and 1004 for the video.
        none.showInters();
        none.showVideo();
        assertEquals(Arrays.asList("1002:Inters:error", "1004:Video:error"), game.ads);
    }

    @Test
    public void bannerAtTopIsClickedAndHidden() throws Exception {
        game.awaitAd("1007:Banner");
        // Argument 1 places the banner at the top; the next test uses 0 for the bottom.
        ads.showBanner(1);
        game.awaitAd("1001:Banner");
        TextView ad = TestGame.findAd(content());
        View holder = (View) ad.getParent();
        assertEquals(Gravity.TOP | Gravity.CENTER_HORIZONTAL, ((FrameLayout.LayoutParams) holder.getLayoutParams()).gravity);
        // Clicking the placeholder must report 1003 for the banner.
        ad.performClick();
        assertTrue(game.ads.contains("1003:Banner"));
        ads.hideBanner();
        game.awaitAd("1002:Banner");
        // Hiding keeps the holder in the layout and sets it to GONE rather than removing it.
        assertEquals(View.GONE, holder.getVisibility());
    }

    @Test
    public void bannerAtBottomThenTheTemplateBannerTakesItsTurn() throws Exception {
        game.await(() -> game.ads.containsAll(Arrays.asList("1007:Banner", "1007:TemplateBanner")));
        ads.showBanner(0);
        game.awaitAd("1001:Banner");
        View holder = (View) TestGame.findAd(content()).getParent();
        assertEquals(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, ((FrameLayout.LayoutParams) holder.getLayoutParams()).gravity);
        ads.hideBanner();
        game.awaitAd("1002:Banner");

        // A second show after the hide gives the template banner its turn, drawn in a different
        // container with CENTER|BOTTOM gravity.
        ads.showBanner(0);
        game.awaitAd("1001:TemplateBanner");
        View container = (View) TestGame.findAd(content()).getParent();
        assertEquals(Gravity.CENTER | Gravity.BOTTOM, ((FrameLayout.LayoutParams) container.getLayoutParams()).gravity);
        ads.hideBanner();
        game.awaitAd("1002:TemplateBanner");
        // findAd only matches shown views, so null means no banner is visible.
        assertNull(TestGame.findAd(content()));
    }

    @Test
    public void intersShowsInADialogAndClosingItHidesIt() throws Exception {
        game.awaitAd("1007:Inters");
        assertTrue(ads.getIntersFlag());
        ads.showInters();
        game.awaitAd("1001:Inters");
        // The interstitial is drawn in a dialog, taken as the latest dialog Robolectric saw.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        TestGame.findAd(dialog.getWindow().getDecorView()).performClick();
        dialog.dismiss();
        game.awaitAd("1002:Inters");
        // From the show onward, the list must read exactly show, click, 1010 and close, with no
        // other entry between them.
        assertEquals(Arrays.asList("1001:Inters", "1003:Inters", "1010:Inters", "1002:Inters"),
                game.ads.subList(game.ads.indexOf("1001:Inters"), game.ads.size()));
    }

    @Test
    public void templateIntersHidesItselfAfterTenSecondsAndShowsAgain() throws Exception {
        game.await(() -> game.ads.containsAll(Arrays.asList("1007:Inters", "1007:TemplateInters")));
        // In each round the first show goes to the dialog interstitial and the second to the
        // template, so two rounds check that the template comes back after hiding itself.
        for (int shown = 1; shown <= 2; shown++) {
            ads.showInters();
            game.awaitAd("1001:Inters");
            ShadowDialog.getLatestDialog().dismiss();
            // Copy of the loop counter, because a lambda can only capture an effectively final
            // local.
            int times = shown;
            // The template loaded once before the loop, so round 1 already finds one
            // 1007:TemplateInters; in round 2 a count of 2 proves it reloaded after its hide.
            game.await(() -> Collections.frequency(game.ads, "1002:Inters") == times
                    && Collections.frequency(game.ads, "1007:TemplateInters") == times);
            ads.showInters();
            game.await(() -> Collections.frequency(game.ads, "1001:TemplateInters") == times);
            // The template's container is looked up by the resource name ad_container.
            View container = game.activity.findViewById(game.activity.getResources()
                    .getIdentifier("ad_container", "id", game.activity.getPackageName()));
            assertEquals("show " + shown, container, TestGame.findAd(content()).getParent());
            // After 9.5 s of looper time the template is still up, with one fewer hide than
            // rounds; the next 1 s, 10.5 s in all, passes the ten-second mark and brings the hide.
            game.idle(9500);
            assertEquals(shown - 1, Collections.frequency(game.ads, "1002:TemplateInters"));
            game.idle(1000);
            assertEquals(shown, Collections.frequency(game.ads, "1002:TemplateInters"));
            // The container's parent, not the container itself, is what turns GONE.
            assertEquals(View.GONE, ((View) container.getParent()).getVisibility());
        }
    }

    @Test
    public void videoIsNotOfferedAndReportsAnError() throws Exception {
        // The configured plugin offers no video, so showVideo yields only the error entry.
        assertFalse(ads.getVideoFlag());
        ads.showVideo();
        assertEquals(Collections.singletonList("1004:Video:error"), game.ads);
    }
}
