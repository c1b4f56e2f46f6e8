// Stands in for the android-ffmpeg-java wrapper's ShellUtils: the callback of a running ffmpeg process.
package com.vendor.org.ffmpeg.android;

public class ShellUtils {

    public interface ShellCallback {
        void shellOut(String line);

        void processComplete(int exitValue);
    }
}
