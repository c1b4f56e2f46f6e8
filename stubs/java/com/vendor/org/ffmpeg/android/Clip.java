// Stands in for the android-ffmpeg-java wrapper's Clip: the description of one input or output media file.
package com.vendor.org.ffmpeg.android;

public class Clip {
    public String path;
    public double duration;
    public int videoBitrate;
    public int width;
    public int height;
    public String audioCodec;
    public String videoCodec;
}
