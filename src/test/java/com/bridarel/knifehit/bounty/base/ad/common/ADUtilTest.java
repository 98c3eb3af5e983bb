/*
 * Checks ADUtil's show, close and request throttles: each key passes once, is refused within 500
 * ms, and passes again afterwards.
 */
package com.bridarel.knifehit.bounty.base.ad.common;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The ad throttles, each action per entrance once in 500 ms (wall clock). */
public class ADUtilTest {

    @Test
    public void eachActionOncePerEntranceIn500ms() throws Exception {
        assertTrue(ADUtil.isNotFastShowAdDoubleClick("j9_a"));
        // start is read after the first pass, so 500 ms from it is surely 500 ms past that pass.
        long start = System.currentTimeMillis();
        assertFalse(ADUtil.isNotFastShowAdDoubleClick("j9_a"));
        // other entrance, other actions: their own throttles
        assertTrue(ADUtil.isNotFastShowAdDoubleClick("j9_b"));
        assertTrue(ADUtil.isNotFastCloseAdDoubleClick("j9_a"));
        assertTrue(ADUtil.isNotFastRequestAdDoubleClick("j9_a"));
        assertFalse(ADUtil.isNotFastRequestAdDoubleClick("j9_a"));
        // Busy-waits on the wall clock, since the throttle does not follow the looper's clock.
        while (System.currentTimeMillis() - start < 500) {
            Thread.sleep(20);
        }
        assertTrue(ADUtil.isNotFastShowAdDoubleClick("j9_a"));
    }
}
