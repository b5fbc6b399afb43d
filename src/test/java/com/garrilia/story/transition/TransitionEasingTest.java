/*
 * Checks every TransitionEasing value. easeValue must return the start value at time 0 and the end
 * value at the full duration. Curves whose names end in InOut must give 0.5 halfway, and the cubic
 * in and out curves must lie below and above the straight line at 0.25.
 */
package com.garrilia.story.transition;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TransitionEasingTest {

    @Test
    public void everyEasingRunsFromItsStartToItsEndAndInOutCurvesPassTheMiddleHalfway() {
        for (TransitionEasing easing : TransitionEasing.values()) {
            // With start 0.2, end 1.0 and duration 500, time 0 must give 0.2 and time 500 must
            // give 1.0, each within 0.001.
            assertEquals(easing.name(), 0.2f, easing.easeValue(0.2f, 1.0f, 0f, 500f), 1e-3f);
            assertEquals(easing.name(), 1.0f, easing.easeValue(0.2f, 1.0f, 500f, 500f), 1e-3f);
            if (easing.name().endsWith("InOut")) {
                assertEquals(easing.name(), 0.5f, easing.interpolate(0.5f), 1e-3f);
            }
        }
        // At 0.25, CubicIn must stay under the line (a cubic would give 0.25³ ≈ 0.016), and
        // CubicOut must rise above it.
        assertTrue(TransitionEasing.CubicIn.interpolate(0.25f) < 0.25f);
        assertTrue(TransitionEasing.CubicOut.interpolate(0.25f) > 0.25f);
    }
}
