/*
 * Stores class records in the class table of the edugate.teacher provider. insertAll copies each
 * ClassInfo into one row, stamps every row with the application's current user id, and writes them
 * all in one bulkInsert.
 */
package com.mirotec.client.database.dao.family;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;

import com.mirotec.client.EdugateApplication;
import com.mirotec.client.database.dao.BaseTable;
import com.mirotec.client.framework.object.family.ClassInfo;

import java.util.List;

public class ClassDao extends BaseTable {

    public ClassDao(Context context) {
        super(context);
    }

    public boolean insertAll(List<ClassInfo> list) {

        // Sized to the list, so an empty list sends an empty array to bulkInsert.
        ContentValues[] values = new ContentValues[list.size()];

        for (int i = 0; i < list.size(); ++i) {
            ClassInfo data = list.get(i);
            ContentValues value = new ContentValues();
            value.put("class_id", data.getClass_id());
            value.put("class_school_id", data.getClass_school_id());
            // class_user_id comes from EdugateApplication.getUserId for this context, not from
            // ClassInfo. Rows are therefore tagged with the user the application reports at insert
            // time.
            value.put("class_user_id", EdugateApplication.getUserId(context));
            value.put("class_type", data.getClass_type());
            value.put("class_name", data.getClass_name());
            value.put("class_black_board", data.getClass_black_board());
            value.put("class_logo", data.getClass_logo());
            value.put("class_album_num", data.getClass_album_num());
            values[i] = value;
        }

        Uri uri = Uri.parse("content://edugate.teacher/class");
        // All rows go in one bulkInsert, and its boolean is returned as is.
        return super.bulkInsert(uri, values);
    }
}
