/*
 * Stores picture metadata in the pictures content URI. Each PictureInfo becomes one row with its
 * id, big, middle and small URLs, width, height and submit time, and all rows are sent in one
 * bulkInsert. Only insertion is offered here.
 */
package com.mirotec.client.database.dao;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;

import com.mirotec.client.framework.object.teacher.PictureInfo;

import java.util.List;

/**
 * 图片数据库表操作类.
 */

public class PictureTable extends BaseTable {

    public PictureTable(Context context) {
        super(context);
    }

    /**
     * Row i comes from list element i. An empty list passes a zero-length array, and a null list
     * throws at size() before any row is built.
     */
    public boolean insertPictures(List<PictureInfo> pictureInfoList) {
        ContentValues[] contents = new ContentValues[pictureInfoList.size()];
        for (int i = 0; i < pictureInfoList.size(); ++i) {
            ContentValues content = new ContentValues();
            PictureInfo pictureInfo = pictureInfoList.get(i);
            content.put("picture_big_url", pictureInfo.getPicture_big_url());
            content.put("picture_height", pictureInfo.getPicture_height());
            content.put("picture_id", pictureInfo.getPicture_id());
            content.put("picture_middle_url", pictureInfo.getPicture_middle_url());
            content.put("picture_small_url", pictureInfo.getPicture_small_url());
            content.put("picture_submit_time", pictureInfo.getPicture_submit_time());
            content.put("picture_width", pictureInfo.getPicture_width());
            contents[i] = content;
        }
        return super.bulkInsert(Uri.parse("content://edugate.teacher/pictures"), contents);
    }

}
