/*
 * Maintains growth record entries in the growtree table of the edugate.teacher provider.
 * insertGrowTree writes one entry per call with a plain insert. Deletes and updates go either
 * through a raw where clause from the caller or through a clause built from a child id and tree
 * id. Each method re-parses the same URI and returns the boolean from BaseTable.
 */
package com.mirotec.client.database.dao.family;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;

import com.mirotec.client.database.dao.BaseTable;
import com.mirotec.client.framework.object.family.GrowTreeInfo;

public class GrowTreeDao extends BaseTable {

    public GrowTreeDao(Context context) {
        super(context);
    }

    /**
     * Builds a single row from every GrowTreeInfo field, including position, longitude and
     * latitude. The row is written with one BaseTable.insert, not a bulk call.
     */
    public boolean insertGrowTree(GrowTreeInfo growTreeInfo) {
        ContentValues value = new ContentValues();
        value.put("growtree_can_edit", growTreeInfo.getGrowtree_can_edit());
        value.put("growtree_child_id", growTreeInfo.getGrowtree_child_id());
        value.put("growtree_comment", growTreeInfo.getGrowtree_comment());
        value.put("growtree_id", growTreeInfo.getGrowtree_id());
        value.put("growtree_image_id", growTreeInfo.getGrowtree_image_id());
        value.put("growtree_mark", growTreeInfo.getGrowtree_mark());
        value.put("growtree_submiter_id", growTreeInfo.getGrowtree_submiter_id());
        value.put("growtree_submiter_logo", growTreeInfo.getGrowtree_submiter_logo());
        value.put("growtree_submiter_relation", growTreeInfo.getGrowtree_submiter_relation());
        value.put("growtree_submiter_time", growTreeInfo.getGrowtree_submiter_time());
        value.put("growtree_time_ago", growTreeInfo.getGrowtree_time_ago());
        value.put("growtree_submiter_name", growTreeInfo.getGrowtree_submiter_name());
        value.put("growtree_voice_id", growTreeInfo.getGrowtree_voice_id());
        // position, longitude and latitude have no growtree_ prefix; these keys must match the
        // table's column names as written.
        value.put("position", growTreeInfo.getPosition());
        value.put("longitude", growTreeInfo.getLongitude());
        value.put("latitude", growTreeInfo.getLatitude());

        Uri uri = Uri.parse("content://edugate.teacher/growtree");
        return super.insert(uri, value);
    }

    /**
     * The where text goes to BaseTable.delete unchanged, so the caller controls which rows are
     * removed.
     */
    public boolean deleteGrowTrees(String where) {
        Uri uri = Uri.parse("content://edugate.teacher/growtree");
        return super.delete(uri, where);
    }

    /**
     * Narrows the delete to one entry of one child, e.g. growtree_child_id=4 and growtree_id=20.
     */
    public boolean deleteByChildAndTree(int childId, int treeId) {
        Uri uri = Uri.parse("content://edugate.teacher/growtree");
        String where = "growtree_child_id=" + childId +
                " and growtree_id=" + treeId;

        return super.delete(uri, where);
    }

    /**
     * Applies the caller's values to the rows picked by the caller's where text.
     */
    public boolean updateGrowTrees(ContentValues value, String where) {
        Uri uri = Uri.parse("content://edugate.teacher/growtree");
        return super.update(uri, value, where);
    }
}
