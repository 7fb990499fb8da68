package app.backup;

import com.bellatia.calc.model.SdkInitializer;

/**
 * The log calls of the app under the names its callers use; SdkInitializer keeps the log file.
 * Most calls pass the message first and the tag second.
 */
public final class Logger {

    public static void debug(String message, String tag) {
        SdkInitializer.logInfo(tag, message);
    }

    public static void d(String message, String tag) {
        debug(message, tag);
    }

    public static void info(String message, String tag) {
        debug(message, tag);
    }

    public static void error(String message, String tag) {
        debug(message, tag);
    }

    public static void e(String message, String tag) {
        debug(message, tag);
    }

    public static void log(String message, String tag) {
        debug(message, tag);
    }

    public static void logWithTag(String message, String tag) {
        debug(message, tag);
    }

    public static void writeLine(String message, String tag) {
        debug(message, tag);
    }

    public static void log(String text) {
        SdkInitializer.writeLog(text);
    }

    public static void writeRaw(String text) {
        SdkInitializer.writeLog(text);
    }

    public static String getLogFilePath() {
        return SdkInitializer.getLogFilePath();
    }
}
