/*
 * Ties one PictureData to a list of Mark points. The list reference is stored as given, so edits
 * made by the caller show through getMarks.
 */
package com.mirotec.client.framework.object;

import java.util.List;

public class MarkPoints {

    private PictureData picture;
    private List<Mark> marks;

    public PictureData getPicture() {
        return picture;
    }

    public void setPicture(PictureData picture) {
        this.picture = picture;
    }

    public List<Mark> getMarks() {
        return marks;
    }

    public void setMarks(List<Mark> marks) {
        this.marks = marks;
    }
}
