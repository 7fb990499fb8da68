/*
 * Keeps a status code starting at -1 and a message as static, class-wide state.
 */
package com.bellatia.libjee.util;

public class StateHolder {
    private static int status = -1;
    private static String message = null;

    public static void reset() {
    }
}
