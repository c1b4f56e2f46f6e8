/*
 * A process-wide logger that sends every message to Android's Log under one fixed tag, at verbose,
 * debug, info, warn or error level. The extra names d, logDebug, log, logEvent and logError only
 * forward to those level methods. getInstance creates the single instance lazily under the class
 * lock, and stackTraceToString turns a throwable's printed trace into a string that can be logged.
 */
package com.mirotec.client.ui.common;

import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;

public class AppLogger {

    private static final String TAG = "Edugate";
    private static AppLogger instance;

    public static synchronized AppLogger getInstance() {
        if (instance == null) {
            instance = new AppLogger();
        }
        return instance;
    }

    public static String stackTraceToString(Throwable t) {
        StringWriter writer = new StringWriter();
        t.printStackTrace(new PrintWriter(writer));
        return writer.toString();
    }

    public void verbose(String msg) {
        // String.valueOf makes a null message log as the text "null", and the other level methods
        // do the same.
        Log.v(TAG, String.valueOf(msg));
    }

    public void debug(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public void d(String msg) {
        debug(msg);
    }

    public void logDebug(String msg) {
        debug(msg);
    }

    public void info(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public void log(String msg) {
        info(msg);
    }

    public void logEvent(String msg) {
        info(msg);
    }

    public void warn(String msg) {
        Log.w(TAG, String.valueOf(msg));
    }

    public void error(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public void logError(String msg) {
        error(msg);
    }
}
