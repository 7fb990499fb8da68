/*
 * Sends the string form of any object, null included, to the info log while enabled.
 */
package com.bellatia.libjee.util;

import android.util.Log;

public class DebugLog {

    private static boolean enabled = true;

    public static void log(String tag, Object obj) {
        if(enabled) {
            Log.i(tag, "" + obj);
        }
    }

}
