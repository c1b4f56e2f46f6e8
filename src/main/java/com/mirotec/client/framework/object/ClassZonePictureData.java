/*
 * Holds a showTime string, a subYear string, a showYear flag and a list of PictureThumbnail items,
 * all read and written through plain accessors with no checks.
 */
package com.mirotec.client.framework.object;

import com.mirotec.client.ui.widget.PictureThumbnail;
import java.util.ArrayList;

public class ClassZonePictureData {

    private String showTime;
    private String subYear;
    /**
     * Defaults to false until setShowYear is called, and nothing here ties it to the value of
     * subYear.
     */
    private boolean showYear;
    private ArrayList<PictureThumbnail> galleryListItem;

    public String getShowTime() {
        return showTime;
    }

    public void setShowTime(String showTime) {
        this.showTime = showTime;
    }

    public String getSubYear() {
        return subYear;
    }

    public void setSubYear(String subYear) {
        this.subYear = subYear;
    }

    public boolean isShowYear() {
        return showYear;
    }

    public void setShowYear(boolean showYear) {
        this.showYear = showYear;
    }

    public ArrayList<PictureThumbnail> getGalleryListItem() {
        return galleryListItem;
    }

    /**
     * Stores the caller's list itself, not a copy, so later edits to that list show through
     * getGalleryListItem.
     */
    public void setGalleryListItem(ArrayList<PictureThumbnail> galleryListItem) {
        this.galleryListItem = galleryListItem;
    }
}
