/*
 * Builds handlers directly with a XiaomiAdPlugin as listener, so their reports reach the ad
 * listener that TestGame records. Each tick clears lastDoLoadTime so the load interval counts as
 * passed, then runs the main looper so that posted callbacks land. Load failures are counted as
 * "1005:" entries in adIds, which come from the empty unit IDs these tests use.
 */
package com.lt.sdk.base.plugin.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import com.lt.sdk.TestGame;
import com.lt.sdk.ad.mi.XiaomiAdPlugin;
import com.lt.sdk.ad.mi.ad.BannerAd;
import com.lt.sdk.ad.mi.ad.TemplateInters;
import com.lt.sdk.base.model.AdInstType;
import com.lt.sdk.base.model.AdType;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;

/**
 * AdHandler's load and show rules, on a Xiaomi banner handler with unit ids of the test's own.
 */
@RunWith(RobolectricTestRunner.class)
public class AdHandlerTest {
    private TestGame game;

    @Before
    public void setUp() throws Exception {
        game = TestGame.start();
    }

    private AdHandler banner(String... ids) {
        AdHandler handler = new BannerAd();
        handler.setListener(new XiaomiAdPlugin());
        handler.init(AdType.Banner, AdInstType.Banner, ids);
        return handler;
    }

    /** A tick once the load interval has passed. */
    private void tick(AdHandler handler) {
        // lastDoLoadTime is package-visible, which is why this test sits in the handler's package.
        handler.lastDoLoadTime = 0;
        handler.tick();
        game.idle(0);
    }

    private int failures() {
        // Counts only failures of empty unit IDs, since adIds records the unit ID after the code.
        return Collections.frequency(game.adIds, "1005:");
    }

    @Test
    public void anEmptyUnitIdFailsAndTheNextIdIsTriedOnALaterTick() {
        AdHandler handler = banner("", "unit-2");
        // The empty first ID fails with code 1005 and an error message.
        tick(handler);
        assertTrue(game.ads.contains("1005:Banner:error"));
        assertEquals(1, failures());
        // The next tick moves on to unit-2, which loads and makes the handler ready.
        tick(handler);
        assertTrue(game.adIds.contains("1007:unit-2"));
        assertTrue(handler.isReady());
    }

    @Test
    public void loadingStopsAfterTwiceTheIdsInFailuresUntilIsReadyOrShow() {
        AdHandler handler = banner("");
        tick(handler);
        // Three ticks give only two failures: with one ID, loading stops after two failures, twice
        // the ID count.
        tick(handler);
        tick(handler);
        assertEquals(2, failures());
        // isReady re-enables loading: the next three ticks add two more failures, and show then
        // allows one more.
        assertFalse(handler.isReady());
        tick(handler);
        tick(handler);
        tick(handler);
        assertEquals(4, failures());
        handler.show();
        tick(handler);
        assertEquals(5, failures());
    }

    @Test
    public void aShowBeforeLoadIsShownOnceLoaded() {
        AdHandler handler = banner("unit-3");
        // Nothing is reported for the unit until it loads; the tick then loads it and shows the
        // pending request.
        handler.show();
        assertTrue(game.adIds.stream().noneMatch(e -> e.endsWith(":unit-3")));
        tick(handler);
        assertTrue(game.adIds.containsAll(Arrays.asList("1007:unit-3", "1001:unit-3")));
    }

    @Test
    public void aShowWithdrawnBeforeThePlatformAnswersIsHiddenWhenTheAnswerComes() {
        AdHandler handler = new TemplateInters();
        handler.setListener(new XiaomiAdPlugin());
        handler.init(AdType.Inters, AdInstType.TemplateInters, new String[]{"unit-4"});
        ViewGroup content = game.activity.findViewById(android.R.id.content);
        // The overlay is taken as the content view's last child before the handler shows anything.
        View overlay = content.getChildAt(content.getChildCount() - 1);
        // show, load and hide all run before the looper does, so the hide comes before the
        // platform's answer.
        handler.show();
        handler.load();
        handler.hide();
        // Running the posted work delivers the answer, which must report 1002 and leave the
        // overlay GONE.
        game.idle(0);
        assertTrue(game.adIds.contains("1002:unit-4"));
        assertEquals(View.GONE, overlay.getVisibility());
    }
}
