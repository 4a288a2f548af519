package com.fenvebex.mau.util;

import java.util.List;

/**
 * Helpers for lists.
 */
public class ListUtil {

    private ListUtil() {
    }

    /**
     * @return true when the list is null or empty.
     */
    public static boolean isEmpty(List<?> list) {
        return list == null || list.isEmpty();
    }
}
