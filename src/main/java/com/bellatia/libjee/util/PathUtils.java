/*
 * String helpers for slash-separated paths: parentPath cuts at the last slash, joinPath avoids
 * doubling or dropping the slash at the join, and the other methods clamp out-of-range counts
 * instead of throwing.
 */
package com.bellatia.libjee.util;

public class PathUtils {

    /**
     * A parent exists only when the last slash is at index 2 or later: "/a/b" gives "/a", while
     * "/a" or "a/b" give null.
     */
    public static String parentPath(String path) {

        String result = null;

        if (path != null) {
            int lastSlash = path.lastIndexOf('/');
            if (lastSlash >= 2) {
                result = substringBefore(path, lastSlash);
            }
        }

        return result;
    }

    public static String substringBefore(String s, int last) {

        if (last < 0) {
            return "";
        }

        if (last < s.length()) {
            return s.substring(0, last);
        }

        return s;
    }

    /**
     * If either part is null, path1 comes back unchanged; an empty path2 still adds a slash, so
     * "dir" and "" give "dir/".
     */
    public static String joinPath(String path1, String path2) {
        String result = path1;

        if (path1 != null && path2 != null) {
            if (path1.endsWith("/")) {
                if (path2.startsWith("/")) {
                    result = path1 + substringFrom(path2, 1);
                } else {
                    result = path1 + path2;
                }
            } else {
                if (path2.startsWith("/")) {
                    result = path1 + path2;
                } else {
                    result = path1 + "/" + path2;
                }
            }
        }

        return result;
    }

    public static String substringFrom(String s, int from) {
        if (from >= 0 && from < s.length()) {
            return s.substring(from);
        }
        return "";
    }

    public static String lastChars(String s, int count) {
        if (count < 0) {
            return "";
        }

        if (count < s.length()) {
            return s.substring(s.length() - count, s.length());
        }

        return s;
    }

    /**
     * Only ASCII letters count, and an empty string throws at charAt(0).
     */
    public static boolean startsWithLetter(String s) {
        char c = s.charAt(0);
        return c >= 'a' && c <= 'z' || c >= 'A' && c <= 'Z';
    }

}
