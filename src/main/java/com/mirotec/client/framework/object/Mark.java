/*
 * Holds one point as double x and y with an int markType. No bounds, units or allowed markType
 * values are applied, and MarkPoints keeps lists of these.
 */
package com.mirotec.client.framework.object;

public class Mark {

    private double x;
    private double y;
    private int markType;

    public double getX() {
        return x;
    }

    public void setX(double x) {
        this.x = x;
    }

    public double getY() {
        return y;
    }

    public void setY(double y) {
        this.y = y;
    }

    public int getMarkType() {
        return markType;
    }

    public void setMarkType(int markType) {
        this.markType = markType;
    }
}
