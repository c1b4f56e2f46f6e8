/*
 * Stores contact entries in the contact table of the edugate.teacher provider. insertAll copies
 * each ContactInfo field into the matching column and writes the whole list with a single
 * bulkInsert, returning BaseTable's boolean.
 */
package com.mirotec.client.database.dao.family;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;

import com.mirotec.client.database.dao.BaseTable;
import com.mirotec.client.framework.object.family.ContactInfo;

import java.util.List;

public class ContactDao extends BaseTable {

    public ContactDao(Context context) {
        super(context);
    }

    public boolean insertAll(List<ContactInfo> list) {

        // One slot per contact. An empty list yields an empty array that is still passed on.
        ContentValues[] values = new ContentValues[list.size()];

        for (int i = 0; i < list.size(); ++i) {
            ContactInfo data = list.get(i);
            ContentValues value = new ContentValues();
            value.put("contact_id", data.getContact_id());
            value.put("contact_user_id", data.getContact_user_id());
            value.put("contact_class_id", data.getContact_class_id());
            value.put("contact_name", data.getContact_name());
            value.put("contact_mobile", data.getContact_mobile());
            value.put("contact_type", data.getContact_type());
            value.put("contact_logo", data.getContact_logo());
            value.put("contact_school_id", data.getContact_school_id());
            // actived is the only key here without the contact_ prefix; it must match the
            // provider's column name exactly.
            value.put("actived", data.getActived());
            values[i] = value;
        }

        Uri uri = Uri.parse("content://edugate.teacher/contact");
        // One bulkInsert for every row, rather than one insert per contact.
        return super.bulkInsert(uri, values);
    }
}
