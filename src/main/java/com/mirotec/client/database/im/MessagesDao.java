/*
 * Maps Messages objects to rows of one SQLite table and back. Writes go through toValues, which
 * turns every field except the id into a column value. Reads go through query, which walks a raw
 * cursor and builds one Messages per row with fromCursor. The caller supplies the database handle,
 * and it is never opened or closed here, so it must stay open for the life of the DAO.
 */
package com.mirotec.client.database.im;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Reads and writes rows of the messages table of the IM database.
 */
public class MessagesDao {

    static final String TABLE = "messages";

    private final SQLiteDatabase db;

    MessagesDao(SQLiteDatabase db) {
        this.db = db;
    }

    /**
     * Static and given the handle as an argument, so it can run when the schema is first built,
     * before any DAO exists; the column names here must match toValues and fromCursor.
     */
    static void createTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE messages(_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "remote_id INTEGER," + "conversation_id INTEGER NOT NULL," + "chat_type INTEGER,"
                + "message_type INTEGER," + "direct INTEGER," + "status INTEGER," + "readed INTEGER,"
                + "content TEXT," + "ext_info TEXT," + "date INTEGER," + "from_contact_id INTEGER,"
                + "opposite_id INTEGER);");
    }

    /**
     * Returns the message with this id, or null when there is none.
     */
    public Messages load(long id) {
        // The id is bound as a parameter; since _id is the primary key, at most one row matches.
        List<Messages> list = query("SELECT * FROM messages WHERE _id=?", new String[]{String.valueOf(id)});
        return list.isEmpty() ? null : list.get(0);
    }

    public void update(Messages message) {
        // Overwrites every column from the object, matched by its id; toValues never includes _id,
        // so the key itself is never changed.
        db.update(TABLE, toValues(message), "_id=?", new String[]{String.valueOf(message.getId())});
    }

    long insert(Messages message) {
        // SQLiteDatabase.insert returns -1 when the row cannot be written, and that value is
        // stored on the message like any other id.
        long id = db.insert(TABLE, null, toValues(message));
        message.setId(id);
        return id;
    }

    void delete(Long id) {
        db.delete(TABLE, "_id=?", new String[]{String.valueOf(id)});
    }

    List<Messages> query(String sql, String[] args) {
        List<Messages> list = new ArrayList<Messages>();
        Cursor cursor = db.rawQuery(sql, args);
        // The cursor is closed in finally, so a failure inside fromCursor does not leave it open.
        try {
            while (cursor.moveToNext()) {
                list.add(fromCursor(cursor));
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    private static ContentValues toValues(Messages message) {
        ContentValues values = new ContentValues();
        values.put("remote_id", message.getRemote_id());
        values.put("conversation_id", message.getConversation_ID());
        values.put("chat_type", message.getChat_type());
        values.put("message_type", message.getMessage_type());
        values.put("direct", message.getDirect());
        values.put("status", message.getStatus());
        // Booleans become 1 or 0, matching the == 1 test in fromCursor.
        values.put("readed", message.getReaded() ? 1 : 0);
        values.put("content", message.getContent());
        values.put("ext_info", message.getExt_info());
        // Example: a date of 1500 ms is stored as 1500; null stays NULL.
        values.put("date", message.getDate() == null ? null : message.getDate().getTime());
        values.put("from_contact_id", message.getFrom_contact_id());
        values.put("opposite_id", message.getOpposite_id());
        return values;
    }

    private static Messages fromCursor(Cursor cursor) {
        Messages message = new Messages();
        message.setId(cursor.getLong(cursor.getColumnIndex("_id")));
        int remote = cursor.getColumnIndex("remote_id");
        // Only remote_id and date check isNull, because only those fields can hold null in
        // Messages.
        message.setRemote_id(cursor.isNull(remote) ? null : cursor.getLong(remote));
        message.setConversation_ID(cursor.getLong(cursor.getColumnIndex("conversation_id")));
        message.setChat_type(cursor.getInt(cursor.getColumnIndex("chat_type")));
        message.setMessage_type(cursor.getInt(cursor.getColumnIndex("message_type")));
        message.setDirect(cursor.getInt(cursor.getColumnIndex("direct")));
        message.setStatus(cursor.getInt(cursor.getColumnIndex("status")));
        message.setReaded(cursor.getInt(cursor.getColumnIndex("readed")) == 1);
        message.setContent(cursor.getString(cursor.getColumnIndex("content")));
        message.setExt_info(cursor.getString(cursor.getColumnIndex("ext_info")));
        int date = cursor.getColumnIndex("date");
        message.setDate(cursor.isNull(date) ? null : new Date(cursor.getLong(date)));
        message.setFrom_contact_id(cursor.getInt(cursor.getColumnIndex("from_contact_id")));
        message.setOpposite_id(cursor.getInt(cursor.getColumnIndex("opposite_id")));
        return message;
    }
}
