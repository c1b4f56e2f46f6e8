/*
 * Maps ApplicationBoxInfo objects to rows behind the uri that the constructor takes from
 * DateFormatter.getUri(1000), and deletes those rows, through the inherited BaseTable bulkInsert
 * and delete calls. Every column name is looked up through DateFormatter.getColumn with the same
 * key 1000, so the row builder and the delete-by-id filter name columns the same way.
 */
package com.mirotec.client.database.dao;

import android.content.ContentValues;
import android.content.Context;

import com.mirotec.client.framework.object.ApplicationBoxInfo;
import com.mirotec.client.ui.common.AppLogger;
import com.mirotec.client.ui.common.DateFormatter;

import java.util.List;

public class ApplicationBoxDao extends BaseTable {

    public ApplicationBoxDao(Context context) {
        super(context);
        // uri is an inherited field; insertAll and deleteWhere both check it for null and return
        // false before calling into BaseTable.
        uri = DateFormatter.getUri(1000);
    }

    /**
     * Builds one row of five columns; insertAll calls it for each element, so every list entry
     * maps the same way.
     */
    private ContentValues buildValues(ApplicationBoxInfo info) {
        ContentValues values = new ContentValues();
        values.put(DateFormatter.getColumn(1000, "schoolId_childId"), info.getSchoolIdOrChildId());
        values.put(DateFormatter.getColumn(1000, "app_id"), info.getAppId());
        values.put(DateFormatter.getColumn(1000, "app_name"), info.getAppName());
        values.put(DateFormatter.getColumn(1000, "app_icon"), info.getAppIcon());
        values.put(DateFormatter.getColumn(1000, "app_url"), info.getAppUrl());
        return values;
    }

    public boolean insertAll(List<ApplicationBoxInfo> infoList) {
        boolean result = false;
        // A null or empty list, or a missing uri, is logged and reported as false without touching
        // storage.
        if (infoList == null || infoList.isEmpty() || uri == null) {
            AppLogger.getInstance().d("ApplicationBoxDB bulkInsert null point exception, uri=" + uri + " infoList=" + infoList);
            return result;
        }
        ContentValues[] contentValuesArray = new ContentValues[infoList.size()];
        for (int i = 0; i < infoList.size(); i++) {
            contentValuesArray[i] = buildValues(infoList.get(i));
        }
        result = super.bulkInsert(uri, contentValuesArray);
        return result;
    }

    public boolean deleteWhere(String where) {
        boolean result;
        if (uri == null) {
            AppLogger.getInstance().d("ApplicationBoxDB delete null point exception, uri=" + uri);
            return false;
        }
        result = super.delete(uri, where);
        return result;
    }

    public boolean deleteBySchoolIdOrChildId(int schoolId) {
        // The id is appended unquoted, so for schoolId 5 the filter is the column name from
        // getColumn followed by =5.
        return deleteWhere(DateFormatter.getColumn(1000, "schoolId_childId") + "=" + schoolId);
    }
}
