/*
 * Appends text lines to log.txt in the app's external files directory. The path is resolved from
 * PApplication's context and cached. writeLog opens the file in append mode for each call and does
 * nothing when no path is available. logInfo adds a timestamp, an "[i]" marker and the tag, and is
 * skipped when Application.devLogging is false. logAppStart writes one device, locale and version
 * line between blank lines.
 */
package com.bellatia.calc.model;

import android.content.Context;
import android.os.Build;

import com.bellatia.calc.utils.Application;
import com.bellatia.libjee.utils.BDSystem;
import com.bellatia.libjee.utils.DateTime;
import com.bellatia.libjee.utils.PApplication;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

public class SdkInitializer {

    /**
     * Cached after the first success. While the context or the directory is unavailable it stays
     * null and is tried again on each call.
     */
    private static String logFilePath;

    public static String getLogFilePath() {
        if (logFilePath == null) {
            Context context = PApplication.getContext();
            if (context == null) {
                return null;
            }

            File file = null;
            try {
                // getExternalFilesDir can return null when storage is unavailable. That null turns
                // off logging for the call.
                file = context.getExternalFilesDir(null);
            } catch (Exception ignore) {
            }
            if (file == null) {
                return null;
            }
            logFilePath = file.getAbsolutePath() + "/log.txt";
        }
        return logFilePath;
    }

    public static void logAppStart(Context context) {
        // The newline characters plus the newLine in writeLog separate each start entry from
        // earlier output with blank lines.
        writeLog("\n\n");
        String log = "[Application started] " + Build.MODEL + ", " + Build.VERSION.RELEASE + ", "
                + BDSystem.getLocaleName() + ", " + BDSystem.getVersionString(context);
        logInfo(context.getPackageName(), log);
        writeLog("\n");
    }

    public static void writeLog(String log) {
        String logFilePath = getLogFilePath();
        if (logFilePath == null) {
            return;
        }
        File file = new File(logFilePath);
        BufferedWriter bw = null;
        try {
            // Append mode keeps earlier content. Opening and closing the file for each line leaves
            // nothing buffered between calls, and IOExceptions are printed, not thrown.
            bw = new BufferedWriter(new FileWriter(file, true));
            bw.append(log);
            bw.newLine();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (bw != null) {
                try {
                    bw.close();
                } catch (IOException e) {
                }
            }
        }
    }

    public static void logException(String tag, Exception e) {
        // Gathers the exception text, its stack frames and its direct cause's frames into one
        // string. Causes deeper than one level are not walked.
        StringBuilder ex = new StringBuilder();
        ex.append(e.toString()).append("\n");
        for (StackTraceElement s : e.getStackTrace()) {
            ex.append(s).append("\n");
        }
        Throwable cause = e.getCause();
        if (cause != null) {
            ex.append("Caused by: ");
            ex.append(cause);
            for (StackTraceElement s : cause.getStackTrace()) {
                ex.append(s).append("\n");
            }
        }
        String log = ex.toString();
    }

    public static void logInfo(String tag, Object message) {
        // devLogging is a Boolean, so null counts as enabled and only an explicit false stops
        // logging.
        if (Application.devLogging != null && !Application.devLogging) {
            return;
        }

        DateTime dateTime = new DateTime();
        // Each line reads "[yyyy-MM-dd HH:mm:ss][i][tag]" followed by the message's string form.
        writeLog("[" + dateTime.format("yyyy-MM-dd HH:mm:ss") + "]"
                + "[i]"
                + "[" + tag + "]"
                + message);
    }
}
