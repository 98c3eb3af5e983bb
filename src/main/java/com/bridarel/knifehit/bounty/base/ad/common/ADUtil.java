/*
 * Throttles repeated ad actions per entrance. Show, close and request get separate key prefixes,
 * so each action is limited on its own to once per 500 ms.
 */
package com.bridarel.knifehit.bounty.base.ad.common;

import java.util.HashMap;

/**
 * 每个广告入口的防重复：500ms 内同一动作只算一次
 */
public class ADUtil {

    private static final long MIN_INTERVAL = 500;

    private static final HashMap<String, Long> sLastTimes = new HashMap<>();

    public static boolean isNotFastShowAdDoubleClick(String entrance) {
        return isNotFast("show_" + entrance);
    }

    public static boolean isNotFastCloseAdDoubleClick(String entrance) {
        return isNotFast("close_" + entrance);
    }

    public static boolean isNotFastRequestAdDoubleClick(String entrance) {
        return isNotFast("request_" + entrance);
    }

    private static synchronized boolean isNotFast(String key) {
        long time = System.currentTimeMillis();
        Long last = sLastTimes.get(key);
        // A rejected call does not refresh the stored time. With a show at 1000 ms, a second at
        // 1300 ms fails and a third at 1550 ms passes. A negative gap, from a clock moved back,
        // counts as allowed.
        if (last != null && 0 <= time - last && time - last < MIN_INTERVAL) {
            return false;
        }
        sLastTimes.put(key, time);
        return true;
    }
}
