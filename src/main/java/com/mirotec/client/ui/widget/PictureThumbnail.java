/*
 * Pairs a picture URL with a position in two public, unchecked fields.
 */
package com.mirotec.client.ui.widget;

public class PictureThumbnail {
    public int position;
    public String url;
}
