/*
 * Static helpers that format a date with a pattern read from a string resource in the default
 * locale, and build provider URIs and column names for numbered tables.
 */
package com.mirotec.client.ui.common;

import android.content.Context;
import android.net.Uri;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateFormatter {

    private static final String AUTHORITY_URI = "content://edugate.teacher/";

    /**
     * A new SimpleDateFormat is built on each call, so calls from different threads share no
     * formatter.
     */
    public static String format(Context context, Date date, int patternRes) {
        return new SimpleDateFormat(context.getString(patternRes), Locale.getDefault()).format(date);
    }

    /** The provider path of a table or view is its numeric code; the code-to-name naming is left to the provider. */
    public static Uri getUri(int code) {
        return Uri.parse(AUTHORITY_URI + code);
    }

    public static String getColumn(int tableCode, String name) {
        return name;
    }
}
