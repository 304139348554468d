/*
 * Robolectric tests for the core helpers. One test feeds accelerometer readings through a shadow
 * SensorManager to SensorHelper. Another checks the page numbers PagingHelper returns for each
 * ViewRefreshState. The rest check the static parsers and validators in DateHelper and TextHelper.
 * Each test builds its own inputs and shares no state with the others.
 */
package com.cylanex.sdk.core.util;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.Sensor;
import android.hardware.SensorManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSensor;

@RunWith(RobolectricTestRunner.class)
public class CoreUtilTest {

    @Test
    public void onlyAShakeCallsTheSensorListener() {
        android.app.Activity activity = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        SensorManager manager = activity.getSystemService(SensorManager.class);
        Sensor sensor = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(manager).addSensor(sensor);
        // The counter is a one-element array because the lambda can only capture effectively final
        // locals, yet it still has to count calls.
        int[] shakes = {0};
        new SensorHelper(activity).setOnSensorEventListener(() -> shakes[0]++);
        // The two readings differ only in x, 1 and then 30, with y and z held at 9; exactly one
        // listener call is expected, from the reading with x at 30.
        for (float x : new float[]{1, 30}) {
            shadowOf(manager).sendSensorEventToListeners(org.robolectric.shadows.SensorEventBuilder.newBuilder(sensor, new float[]{x, 9, 9}).build());
        }
        assertEquals(1, shakes[0]);
    }

    @Test
    public void pageFollowsTheRefreshState() {
        PagingHelper paging = PagingHelper.create();
        // LoadMore moves to page 2, while Append and Refresh both bring the page back to 1, and a
        // LoadMore right after Append gives 2 again.
        assertEquals(1, paging.getCurrentPage(ViewRefreshState.Default));
        assertEquals(2, paging.getCurrentPage(ViewRefreshState.LoadMore));
        assertEquals(1, paging.getCurrentPage(ViewRefreshState.Append));
        assertEquals(2, paging.getCurrentPage(ViewRefreshState.LoadMore));
        assertEquals(1, paging.getCurrentPage(ViewRefreshState.Refresh));
    }

    @Test
    public void timestampsAreSecondsUpToTenDigitsElseMillis() {
        // Ten digits are read as seconds and multiplied by 1000, thirteen digits are kept as
        // milliseconds, and text that is not all digits gives null.
        assertEquals(1700000000000L, DateHelper.findDateByTimestamp("1700000000").getTime());
        assertEquals(1700000000123L, DateHelper.findDateByTimestamp("1700000000123").getTime());
        assertNull(DateHelper.findDateByTimestamp("2024-01-01"));
    }

    @Test
    public void idCardNeedsItsFormatAndCheckDigit() {
        // Under the usual 18-character ID rules the first number's weighted digit sum is 167, and
        // 167 mod 11 is 2, which maps to check character X. The second number keeps those digits
        // but ends in 3. The third has month 13, which is impossible, although its own check
        // character, from remainder 0, is a correct 1.
        assertTrue(TextHelper.isIdCard("11010519491231002X"));
        assertFalse(TextHelper.isIdCard("110105194912310023"));
        assertFalse(TextHelper.isIdCard("110105194913310021"));
    }

    @Test
    public void passwordAndNameRules() {
        // Six characters pass, while five characters and twenty-one characters are both refused.
        assertTrue(TextHelper.verifyPassword("abc123"));
        assertFalse(TextHelper.verifyPassword("abc12"));
        assertFalse(TextHelper.verifyPassword("abcdefghij0123456789x"));
        assertTrue(TextHelper.isChinese("张三"));
        assertFalse(TextHelper.isChinese("张三a"));
    }
}
