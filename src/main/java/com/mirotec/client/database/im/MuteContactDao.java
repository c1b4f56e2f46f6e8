/*
 * Stores and looks up mute entries in one SQLite table. insert writes the three values and copies
 * the generated key back onto the object. delete removes an entry by that key, and find returns
 * the first entry that matches all three values.
 */
package com.mirotec.client.database.im;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * Reads and writes rows of the mute_contact table of the IM database.
 */
public class MuteContactDao {

    static final String TABLE = "mute_contact";

    private final SQLiteDatabase db;

    MuteContactDao(SQLiteDatabase db) {
        this.db = db;
    }

    static void createTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE mute_contact(_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "contact_id INTEGER," + "user_id INTEGER," + "type INTEGER);");
    }

    public long insert(MuteContact contact) {
        ContentValues values = new ContentValues();
        values.put("contact_id", contact.getContactId());
        values.put("user_id", contact.getUserId());
        values.put("type", contact.getType());
        long id = db.insert(TABLE, null, values);
        contact.setId(id);
        return id;
    }

    public void delete(MuteContact contact) {
        // Relies on the id set by insert or find; other rows with the same values are left in
        // place.
        db.delete(TABLE, "_id=?", new String[]{String.valueOf(contact.getId())});
    }

    MuteContact find(int contactId, int type, int userId) {
        // Ordering by _id and limiting to one row means that duplicate entries yield the oldest
        // one.
        Cursor cursor = db.query(TABLE, null, "contact_id=? AND type=? AND user_id=?",
                new String[]{String.valueOf(contactId), String.valueOf(type), String.valueOf(userId)},
                null, null, "_id ASC", "1");
        try {
            // moveToFirst is false for an empty result, giving null; finally still closes the
            // cursor.
            if (!cursor.moveToFirst()) {
                return null;
            }
            return new MuteContact(cursor.getLong(cursor.getColumnIndex("_id")),
                    cursor.getInt(cursor.getColumnIndex("contact_id")),
                    cursor.getInt(cursor.getColumnIndex("user_id")),
                    cursor.getInt(cursor.getColumnIndex("type")));
        } finally {
            cursor.close();
        }
    }
}
