package com.dorrivik.base_libs.utils;

import android.text.TextUtils;

/**
 * Small string checks.
 */
public class ConstantsUtils {

    /** True for null or "". */
    public static boolean isEmpty(String str) {
        return TextUtils.isEmpty(str);
    }
}
