package com.bellatia.calc.util;

import app.backup.Logger;

/** Tag-first log calls of the older billing screens, written through the app's Logger. */
public final class AppLog {
    public static void debug(String tag, String message) {
        Logger.debug(message, tag);
    }

    public static void error(String tag, String message) {
        Logger.error(message, tag);
    }
}
