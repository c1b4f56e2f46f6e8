/*
 * Collects unread-badge counts for several features. Most are SparseIntArray maps created up front
 * and returned by reference, so callers fill them in place. practiceArray nests one SparseIntArray
 * per outer key, and the two Badge maps can be replaced whole through their setters. Three boolean
 * flags record further alerts.
 */
package com.mirotec.client.ui.object;

import android.util.SparseArray;
import android.util.SparseIntArray;

import com.mirotec.client.framework.object.Badge;

public class NotificationAlertData {

    /**
     * Created eagerly and with no setter, so this getter never returns null and callers write
     * counts straight into the returned map.
     */
    private SparseIntArray schoolNoticeArray = new SparseIntArray();
    private SparseIntArray classZoneFeedArray = new SparseIntArray();
    private SparseIntArray leaveArray = new SparseIntArray();
    private SparseIntArray exercisesArray = new SparseIntArray();
    private SparseIntArray homeBookArray = new SparseIntArray();
    /**
     * A two-level map from an outer key to an inner SparseIntArray. No inner maps are created
     * here, so a caller must put one before counting under a new outer key.
     */
    private SparseArray<SparseIntArray> practiceArray = new SparseArray<SparseIntArray>();
    private SparseArray<Badge> classZoneArray = new SparseArray<Badge>();
    private SparseArray<Badge> treeHouseArray = new SparseArray<Badge>();
    private boolean hasFound;
    private boolean hasNewClassFeed;
    private boolean hasNewFaq;

    public SparseIntArray getSchoolNoticeArray() {
        return schoolNoticeArray;
    }

    public SparseIntArray getClassZoneFeedArray() {
        return classZoneFeedArray;
    }

    public SparseIntArray getLeaveArray() {
        return leaveArray;
    }

    public SparseIntArray getExercisesArray() {
        return exercisesArray;
    }

    public SparseIntArray getHomeBookArray() {
        return homeBookArray;
    }

    public SparseArray<SparseIntArray> getPracticeArray() {
        return practiceArray;
    }

    public SparseArray<Badge> getClassZoneArray() {
        return classZoneArray;
    }

    /**
     * Replaces the map instance, so references taken earlier from getClassZoneArray no longer see
     * later updates.
     */
    public void setClassZoneArray(SparseArray<Badge> classZoneArray) {
        this.classZoneArray = classZoneArray;
    }

    public void setTreeHouseArray(SparseArray<Badge> treeHouseArray) {
        this.treeHouseArray = treeHouseArray;
    }

    public void setHasFound(boolean hasFound) {
        this.hasFound = hasFound;
    }

    public void setHasNewClassFeed(boolean hasNewClassFeed) {
        this.hasNewClassFeed = hasNewClassFeed;
    }

    public void setHasNewFaq(boolean hasNewFaq) {
        this.hasNewFaq = hasNewFaq;
    }
}
