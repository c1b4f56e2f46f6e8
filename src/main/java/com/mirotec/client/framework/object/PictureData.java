/*
 * Holds one picture record: an id, three String variants named small, middle and big, integer
 * width and height, and a time string, all with direct accessors.
 */
package com.mirotec.client.framework.object;

public class PictureData {

    private int id;
    private String small;
    private String middle;
    private String big;
    /**
     * width and height are plain ints with no link enforced to the three strings. Both default to
     * 0 when never set, so any ratio taken from them needs a zero check.
     */
    private int width;
    private int height;
    private String time;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getSmall() {
        return small;
    }

    public void setSmall(String small) {
        this.small = small;
    }

    public String getMiddle() {
        return middle;
    }

    public void setMiddle(String middle) {
        this.middle = middle;
    }

    public String getBig() {
        return big;
    }

    public void setBig(String big) {
        this.big = big;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
