package com.bellatia.calc.log;

import app.backup.Logger;

/** Log calls that pass the tag first; they go to the app log (app.backup.Logger). */
public final class AppLogger {

    public static void info(String tag, String message) {
        Logger.debug(message, tag);
    }

    public static void log(String tag, String message) {
        Logger.debug(message, tag);
    }

    public static void debug(String tag, String message) {
        Logger.debug(message, tag);
    }

    public static void error(String tag, String message) {
        Logger.debug(message, tag);
    }
}
