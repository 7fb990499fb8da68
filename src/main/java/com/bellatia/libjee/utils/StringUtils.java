package com.bellatia.libjee.utils;

/** The three text helpers the watch's currency picker uses. */
public class StringUtils {
    public static boolean isBlank(String s) {
        return s == null || s.trim().length() == 0;
    }

    /** The first len characters (all of s when shorter). */
    public static String left(String s, int len) {
        return s == null ? null : s.substring(0, Math.min(len, s.length()));
    }

    /** From start to the end; a negative start counts from the end. */
    public static String substring(String s, int start) {
        if (s == null) {
            return null;
        }
        if (start < 0) {
            start = Math.max(0, s.length() + start);
        }
        return start > s.length() ? "" : s.substring(start);
    }
}
