/*
 * Public-field holder for two double scales and an int type, with no accessors.
 */
package com.mirotec.client.framework.object;

public class PointSimple {

    public double width_scale;
    public double height_scale;
    public int type;
}
