/*
 * Caches discovery entries per school in the discovery content URI. insertDiscoveries turns each
 * DiscoveryInfo into one row holding school, type, name, icon, url and section, and sends all rows
 * in one bulkInsert. deleteDiscoveriesBySchool removes every row of one school, so clearing a
 * school and then inserting replaces its entries.
 */
package com.mirotec.client.database.dao;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;

import com.mirotec.client.framework.object.DiscoveryInfo;

import java.util.List;

/**
 * 发现数据库表操作类.
 */

public class DiscoveryTable extends BaseTable {

    public DiscoveryTable(Context context) {
        super(context);
    }

    /**
     * Row i is built from list element i. An empty list still calls bulkInsert, with a zero-length
     * array.
     */
    public boolean insertDiscoveries(List<DiscoveryInfo> discoveries) {
        ContentValues[] contents = new ContentValues[discoveries.size()];
        for (int i = 0; i < discoveries.size(); ++i) {
            ContentValues content = new ContentValues();
            DiscoveryInfo mDiscovery = discoveries.get(i);
            content.put("school_id", mDiscovery.getSchoolId());
            content.put("type", mDiscovery.getType());
            content.put("name", mDiscovery.getName());
            content.put("icon", mDiscovery.getIcon());

            content.put("url", mDiscovery.getUrl());
            content.put("section", mDiscovery.getSection());
            contents[i] = content;
        }
        return super.bulkInsert(Uri.parse("content://edugate.teacher/discovery"), contents);
    }

    public boolean deleteDiscoveriesBySchool(int schoolId) {
        // Example: school 3 gives "school_id=3".
        String selection = "school_id=" + schoolId;
        return super.delete(Uri.parse("content://edugate.teacher/discovery"), selection);
    }
}
