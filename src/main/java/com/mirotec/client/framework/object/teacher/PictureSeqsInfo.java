/*
 * Pairs a picture name with a java.io.File. The two are set independently, and nothing here checks
 * that the name matches the file or that the file exists.
 */
package com.mirotec.client.framework.object.teacher;

import java.io.File;

public class PictureSeqsInfo {

    private String pictureName;
    private File picture;

    public String getPictureName() {
        return pictureName;
    }

    public void setPictureName(String pictureName) {
        this.pictureName = pictureName;
    }

    public File getPicture() {
        return picture;
    }

    public void setPicture(File picture) {
        this.picture = picture;
    }
}
