/*
 * Stores the device token in the device content URI and reads it back. insertDevice writes one row
 * keyed by the DeviceInfo id. getDeviceToken reads the row whose id is 0 through the inherited
 * resolver, so it finds the token only when the token was inserted with device id 0. The query and
 * delete overrides pass straight through to BaseTable.
 */
package com.mirotec.client.database.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.mirotec.client.framework.object.teacher.DeviceInfo;

public class DeviceTable extends BaseTable{

    public DeviceTable(Context context) {
        super(context);
    }

    /**
     * 插入设备数据
     */
    public boolean insertDevice(DeviceInfo deviceInfo) {
        ContentValues content = new ContentValues();
        content.put("id", deviceInfo.getDeviceId());
        content.put("device_token", deviceInfo.getDevice_token());
        return super.insert(Uri.parse("content://edugate.teacher/device"), content);
    }

    @Override
    public Cursor query(Uri uri, String selection) {
        return super.query(uri, selection);
    }

    @Override
    public boolean delete(Uri uri, String selection) {
        return super.delete(uri, selection);
    }

    /**
     * Returns null when the cursor is null or empty. Otherwise it reads device_token from the
     * first matching row only, because the break stops the loop after one row. The finally block
     * closes the cursor on every path, even when getColumnIndex or getString throws.
     */
    public String getDeviceToken() {
        String token = null;
        Uri uri = Uri.parse("content://edugate.teacher/device");
        String selection = "id=" + 0;
        Cursor cursor = resolver.query(uri, null, selection, null, null);
        try {
            if (cursor != null && cursor.getCount() != 0) {
                while (cursor.moveToNext()) {
                    token = cursor.getString(cursor.getColumnIndex("device_token"));
                    break;
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return token;
    }

}
