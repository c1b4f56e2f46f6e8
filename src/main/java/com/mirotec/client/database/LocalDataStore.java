/*
 * Builds the grow tree tag list from the local provider. One pass over the subtag rows, sorted by
 * tag and id, groups the sub-tags under their tag. A second query per tag then reads that tag's
 * name from the tag table. Both go through the resolver inherited from EdugateDataReader.
 */
package com.mirotec.client.database;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.mirotec.client.framework.object.family.SubTagInfo;
import com.mirotec.client.framework.object.family.TagInfo;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * EdugateDataReader plus the grow tree tags stored in the subtag and tag tables.
 */
public class LocalDataStore extends EdugateDataReader {

    public LocalDataStore(Context context) {
        super(context);
    }

    /**
     * Returns one tag per tag_id of the subtag table, in tag_id order and named from the tag
     * table, and fills subTags with each tag's sub-tags keyed by that id. The tree, child and channel ids select nothing here:
     * every stored tag applies to every entry.
     */
    public ArrayList<TagInfo> getTags(int treeId, int childId, int channelId,
                                      HashMap<Integer, ArrayList<SubTagInfo>> subTags) {
        ArrayList<TagInfo> tags = new ArrayList<TagInfo>();
        Uri uri = Uri.parse("content://edugate.teacher/subtag");
        // Sorting by tag_id keeps each tag's rows together and yields tags in ascending id.
        // Example: rows (tag 3, id 1), (3, 2), (5, 4) give tags [3, 5] and subTags {3: [1, 2], 5:
        // [4]}.
        Cursor cursor = resolver.query(uri, null, null, null, "tag_id ASC, id ASC");
        // Null when the provider finds no subtag table; the result is then an empty list.
        if (cursor != null) {
            while (cursor.moveToNext()) {
                int tagId = cursor.getInt(cursor.getColumnIndex("tag_id"));
                // The map also records which tags have been seen. A tag id already present, even
                // one put there by the caller, gets no new TagInfo and its sub-tags are appended
                // to the existing list, so callers pass an empty map.
                ArrayList<SubTagInfo> list = subTags.get(tagId);
                if (list == null) {
                    TagInfo tag = new TagInfo();
                    tag.setId(tagId);
                    tags.add(tag);
                    list = new ArrayList<SubTagInfo>();
                    subTags.put(tagId, list);
                }
                SubTagInfo subTag = new SubTagInfo();
                subTag.setId(cursor.getInt(cursor.getColumnIndex("id")));
                subTag.setTag_id(tagId);
                subTag.setName(cursor.getString(cursor.getColumnIndex("name")));
                subTag.setNeed_picture(cursor.getInt(cursor.getColumnIndex("need_picture")));
                subTag.setNeed_voice(cursor.getInt(cursor.getColumnIndex("need_voice")));
                subTag.setNeed_words(cursor.getInt(cursor.getColumnIndex("need_words")));
                list.add(subTag);
            }
            cursor.close();
        }
        for (TagInfo tag : tags) {
            // One query per tag. A tag with no row in the tag table keeps no name.
            Cursor names = resolver.query(Uri.parse("content://edugate.teacher/tag"), null, "id=?",
                    new String[]{String.valueOf(tag.getId())}, null);
            if (names != null) {
                if (names.moveToFirst()) {
                    tag.setName(names.getString(names.getColumnIndex("name")));
                }
                names.close();
            }
        }
        return tags;
    }
}
