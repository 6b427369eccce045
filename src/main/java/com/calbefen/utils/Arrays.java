/*
 * Linear lookup behind the plugins' isSupportMethod; elements must be non-null, and a null value
 * matches none of them.
 */
package com.calbefen.utils;

public class Arrays {

    /** 数组中是否有与value相等的元素 */
    public static boolean contain(String[] array, String value) {
        for (String item : array) {
            if (item.equals(value))
                return true;
        }
        return false;
    }
}
