/*
 * Describes one media item for a picker: a file path, a uri, an int type, a checked flag, and a
 * modification time and duration held as longs. It is a plain bean with no logic.
 */
package com.mirotec.client.ui.object;

public class PictureSelectorItem {

    private String path;
    private String uri;
    private int type;
    /**
     * Selection state is held on the item itself and is false until set.
     */
    private boolean check;
    private long modifydata;
    private long duration;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }

    public long getModifydata() {
        return modifydata;
    }

    public void setModifydata(long modifydata) {
        this.modifydata = modifydata;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }
}
