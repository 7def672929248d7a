/*
 * Plain JUnit without Robolectric: each test feeds JSON to a control singleton's initCtrl and
 * reads its getters. The singletons are not reset, so values set earlier in the process can
 * remain. The last two tests sample WeightRandom's pick over a list of weights.
 */
package com.lt.sdk.base.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.lt.sdk.base.control.ctrl.AdSwitchCtrl;
import com.lt.sdk.base.control.ctrl.InsideOutCtrl;
import com.lt.sdk.base.control.ctrl.VirtualCtrl;
import com.lt.sdk.base.control.weight.WeightRandom;

import org.json.JSONObject;
import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;

/**
 * The control settings as a game feeds them their JSON, and the weighted pick.
 */
public class ControlTest {

    @Test
    public void adSwitchesFollowTheMasterSwitchAndTheirOwnKeys() throws Exception {
        AdSwitchCtrl ctrl = AdSwitchCtrl.getInstance();
        // With status false, keys such as banner and disableRealName are not applied.
        ctrl.initCtrl(new JSONObject("{\"status\":false,\"banner\":true,\"disableRealName\":true}"));
        assertFalse(ctrl.isBannerSwitch() || ctrl.isDisableRealNameSwitch());
        // screen maps to the interstitial switch, videoScreen to the video interstitial and
        // nativeBigImg to the native big switch; templateScreen given as the string "true" still
        // counts, while video given as the number 1 does not.
        ctrl.initCtrl(new JSONObject("{\"status\":true,\"banner\":true,\"screen\":true,\"videoScreen\":true,"
                + "\"nativeBigImg\":true,\"templateScreen\":\"true\",\"video\":1}"));
        assertTrue(ctrl.isBannerSwitch() && ctrl.isIntersSwitch() && ctrl.isIntersVideoSwitch()
                && ctrl.isNativeBigSwitch() && ctrl.isTemplateIntersSwitch());
        assertFalse(ctrl.isVideoSwitch() || ctrl.isNativeIntersSwitch());
        // A closed status leaves earlier values in place, so banner stays true.
        ctrl.initCtrl(new JSONObject("{\"status\":false,\"banner\":false}"));
        assertTrue(ctrl.isBannerSwitch());
    }

    @Test
    public void insideOutSettingsApplyOnlyWhenOpen() throws Exception {
        InsideOutCtrl ctrl = InsideOutCtrl.getInstance();
        // Without status the control is closed and popupType is not applied, so the show type
        // stays null.
        ctrl.initCtrl(new JSONObject("{\"popupType\":\"dialog\"}"));
        assertFalse(ctrl.isOpen());
        assertNull(ctrl.getShowType());
        // intervalSeconds "soon" is not a number and reads as 0.
        ctrl.initCtrl(new JSONObject("{\"status\":true,\"popupType\":\"dialog\",\"beginQuantity\":3,"
                + "\"intervalSeconds\":\"soon\",\"intervalQuantity\":2}"));
        assertEquals("dialog", ctrl.getShowType());
        assertEquals(3, ctrl.getBeginQuantity());
        assertEquals(0, ctrl.getIntervalSeconds());
        assertEquals(2, ctrl.getIntervalQuantity());
    }

    @Test
    public void virtualSwitchKeepsItsValueWithoutTheKey() throws Exception {
        VirtualCtrl ctrl = VirtualCtrl.getInstance();
        // Only keys that are present change the switch, so the empty object leaves it open.
        ctrl.initCtrl(new JSONObject("{\"status\":true}"));
        ctrl.initCtrl(new JSONObject("{}"));
        assertTrue(ctrl.isOpen());
    }

    @Test
    public void weightedPickFollowsTheWeights() {
        WeightRandom random = new WeightRandom();
        int[] picks = new int[3];
        for (int i = 0; i < 3000; i++) {
            // With weights 1, 0 and 2, index 1 must never be picked, and index 2 should come up
            // about twice as often as index 0.
            picks[random.getIntersTypeByWeight(Arrays.asList(1, 0, 2))]++;
        }
        assertEquals(0, picks[1]);
        // The check requires more than 1.5 times rather than exactly twice, leaving room for
        // random spread over 3000 draws.
        assertTrue(picks[2] > picks[0] * 3 / 2);
    }

    @Test(expected = IllegalArgumentException.class)
    public void weightedPickOfZeroTotalThrows() {
        // A total weight of zero leaves nothing to pick, and the call throws.
        new WeightRandom().getIntersTypeByWeight(Collections.singletonList(0));
    }
}
