/*
 * Exposes edugate.db as a content provider: the first path segment names the table or view, and an
 * optional second segment picks one row by rowid. Every operation opens the helper's database,
 * turns the uri into a quoted table name plus a where clause and arguments, and runs one
 * SQLiteDatabase call. Writes that change rows notify observers through notifyWrite, which uses
 * OBSERVED_VIEWS so that screens watching a view hear about writes to the tables under it.
 */
package com.mirotec.client.database;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Serves content://edugate.teacher/&lt;name&gt; from the table or view of the same name, and
 * content://edugate.teacher/&lt;table&gt;/&lt;rowid&gt; from one row of a table. Selections and sort
 * orders are used as given. A write notifies the table's own uri and the view uris that screens
 * observe for it.
 */
public class EdugateProvider extends ContentProvider {

    public static final String AUTHORITY = "edugate.teacher";

    /**
     * Maps a written table to the extra uris to notify. A table that is not listed notifies only
     * its own uri.
     */
    private static final Map<String, String[]> OBSERVED_VIEWS = new HashMap<String, String[]>();

    static {
        OBSERVED_VIEWS.put("status", new String[]{"class_view", "student_view", "parent_view"});
        OBSERVED_VIEWS.put("user", new String[]{"class", "class_view", "student_view", "parent_view",
                "notification"});
        OBSERVED_VIEWS.put("school", new String[]{"class", "class_view"});
        OBSERVED_VIEWS.put("class", new String[]{"class_view"});
        OBSERVED_VIEWS.put("student", new String[]{"student_view"});
        OBSERVED_VIEWS.put("parent", new String[]{"parent_view"});
        OBSERVED_VIEWS.put("class_student", new String[]{"student_view", "parent_view"});
        OBSERVED_VIEWS.put("student_parent", new String[]{"parent_view"});
    }

    private EdugateDatabaseHelper helper;

    @Override
    public boolean onCreate() {
        helper = new EdugateDatabaseHelper(getContext());
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder) {
        // Opened writable even for reads. SQLiteOpenHelper caches the open database, so repeated
        // calls reuse one connection.
        SQLiteDatabase db = helper.getWritableDatabase();
        // Returns null instead of querying unless sqlite_master has exactly one entry with that
        // name. An unknown path thus yields a null cursor, which LocalDataStore and DBHelper check
        // for.
        if (!DatabaseUtils.stringForQuery(db, "SELECT count(*) FROM sqlite_master WHERE name=?",
                new String[]{tableOf(uri)}).equals("1")) {
            return null;
        }
        Cursor cursor = db.query(quoted(tableOf(uri)), projection, whereOf(uri, selection),
                argsOf(uri, selectionArgs), null, null, sortOrder);
        // Registers the exact request uri, so the notifyChange calls in notifyWrite can reach this
        // cursor.
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        SQLiteDatabase db = helper.getWritableDatabase();
        String table = tableOf(uri);
        // insert returns -1 when the row is rejected; nothing is notified then and the caller gets
        // null.
        long rowId = db.insert(quoted(table), null, values);
        if (rowId == -1) {
            return null;
        }
        notifyWrite(table);
        return ContentUris.withAppendedId(tableUri(table), rowId);
    }

    @Override
    public int bulkInsert(Uri uri, ContentValues[] values) {
        SQLiteDatabase db = helper.getWritableDatabase();
        String table = tableOf(uri);
        int count = 0;
        // All rows go in one transaction. A row that fails returns -1 and is skipped while the
        // others are kept. Observers then hear one change after the commit.
        db.beginTransaction();
        try {
            for (ContentValues value : values) {
                if (db.insert(quoted(table), null, value) != -1) {
                    count++;
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        if (count > 0) {
            notifyWrite(table);
        }
        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        SQLiteDatabase db = helper.getWritableDatabase();
        String table = tableOf(uri);
        int count = db.delete(quoted(table), whereOf(uri, selection), argsOf(uri, selectionArgs));
        if (count > 0) {
            notifyWrite(table);
        }
        return count;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        SQLiteDatabase db = helper.getWritableDatabase();
        String table = tableOf(uri);
        int count = db.update(quoted(table), values, whereOf(uri, selection), argsOf(uri, selectionArgs));
        if (count > 0) {
            notifyWrite(table);
        }
        return count;
    }

    /**
     * First path segment; a uri without one throws IndexOutOfBoundsException.
     */
    private static String tableOf(Uri uri) {
        return uri.getPathSegments().get(0);
    }

    /** Quoted, so that a numeric path names a table too. */
    private static String quoted(String table) {
        return "\"" + table + "\"";
    }

    private static boolean isItem(Uri uri) {
        // Segments after the second are ignored.
        return uri.getPathSegments().size() > 1;
    }

    /**
     * Example: .../user/7 with selection verify=? becomes (verify=?) AND rowid=? with args [token,
     * 7]. The brackets keep an OR in the caller's selection from escaping the row limit.
     */
    private static String whereOf(Uri uri, String selection) {
        if (!isItem(uri)) {
            return selection;
        }
        if (selection == null || selection.length() == 0) {
            return "rowid=?";
        }
        return "(" + selection + ") AND rowid=?";
    }

    private static String[] argsOf(Uri uri, String[] selectionArgs) {
        if (!isItem(uri)) {
            return selectionArgs;
        }
        List<String> segments = uri.getPathSegments();
        String id = segments.get(1);
        // The row id is always the last argument, matching the placeholder that whereOf appends
        // last.
        if (selectionArgs == null) {
            return new String[]{id};
        }
        String[] args = new String[selectionArgs.length + 1];
        System.arraycopy(selectionArgs, 0, args, 0, selectionArgs.length);
        args[selectionArgs.length] = id;
        return args;
    }

    private static Uri tableUri(String table) {
        return Uri.parse("content://" + AUTHORITY + "/" + table);
    }

    private void notifyWrite(String table) {
        // Notifies the table uri first, then each mapped uri. For example, a write to user also
        // notifies class, class_view, student_view, parent_view and notification.
        getContext().getContentResolver().notifyChange(tableUri(table), null);
        String[] views = OBSERVED_VIEWS.get(table);
        if (views != null) {
            for (String view : views) {
                getContext().getContentResolver().notifyChange(tableUri(view), null);
            }
        }
    }
}
