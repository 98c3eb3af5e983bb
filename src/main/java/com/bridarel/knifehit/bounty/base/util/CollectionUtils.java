/*
 * Treats a null list the same as an empty one.
 */
package com.bridarel.knifehit.bounty.base.util;

import java.util.List;

public class CollectionUtils {

    public static boolean isListEmpty(List<?> list) {
        return list == null || list.isEmpty();
    }
}
