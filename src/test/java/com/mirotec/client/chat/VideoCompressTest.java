/*
 * Checks that compressing a tall 720x1280 clip passes a portrait size to ffmpeg. A shell script
 * named ffmpeg is placed in the app data folder, and the source's frame size and 6000 ms duration
 * are registered with the shadow metadata retriever. The listener stores its outcome for the
 * assertions that follow the call directly.
 */
package com.mirotec.client.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

import com.mirotec.client.framework.video.CompressListener;
import com.mirotec.client.framework.video.VideoHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class VideoCompressTest {

    /** Re-encoding keeps the clip's orientation: the short side becomes 320 px. */
    @Test
    public void portraitClipIsEncodedPortrait() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File dataDir = new File(context.getApplicationInfo().dataDir);
        dataDir.mkdirs();
        File args = new File(dataDir, "ffmpeg-args.txt");
        // The ffmpeg binary the wrapper runs from the data folder: records its arguments, writes the output.
        File ffmpeg = new File(dataDir, "ffmpeg");
        // The script writes all its arguments to ffmpeg-args.txt, loops so that last ends up
        // holding the final argument, and copies the file named by the third argument to that
        // path, which makes dest exist afterwards.
        Files.write(ffmpeg.toPath(), ("#!/bin/sh\necho \"$@\" > " + args.getAbsolutePath()
                + "\nfor last; do true; done\ncp \"$3\" \"$last\"\n").getBytes("UTF-8"));
        ffmpeg.setExecutable(true);

        File source = new File(context.getCacheDir(), "portrait.mp4");
        // Only the path matters for the shadow lookups below; the content is 2 MiB of zero bytes.
        Files.write(source.toPath(), new byte[2 * 1024 * 1024]);
        DataSource ds = DataSource.toDataSource(source.getAbsolutePath());
        ShadowMediaMetadataRetriever.addFrame(ds, 100, Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888));
        ShadowMediaMetadataRetriever.addMetadata(ds, MediaMetadataRetriever.METADATA_KEY_DURATION, "6000");
        File dest = new File(context.getCacheDir(), "out.mp4");

        // -1 means no callback ran. An error code c is stored as -100 - c (code 2 gives -102), so
        // an error can never look like a duration.
        final int[] seconds = {-1};
        VideoHelper.compressVideo(context, source.getAbsolutePath(), dest.getAbsolutePath(), new CompressListener() {
            @Override
            public void onCompressed(String thumbName, int duration) {
                seconds[0] = duration;
            }

            @Override
            public void onError(int code) {
                seconds[0] = -100 - code;
            }
        });

        // 6000 ms is reported as 6 seconds. The short side, 720, is scaled to 320, so the long
        // side is 1280 × 320 / 720 ≈ 568.9, which is expected as 568.
        assertEquals(6, seconds[0]);
        String used = new String(Files.readAllBytes(args.toPath()), "UTF-8");
        assertTrue(used, used.contains("-s 320x568"));
        assertTrue(dest.exists());
    }
}
