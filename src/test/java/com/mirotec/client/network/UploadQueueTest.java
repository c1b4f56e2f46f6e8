/*
 * Drives the client's offline upload queue end to end against the test server. Each test logs in
 * as the teacher and writes rows straight into the unsent-post or unshared-picture tables. It then
 * triggers sending in one of two ways: by starting the service from the intent the application
 * already issued, or by a connected Wi-Fi broadcast. The main looper is then advanced so scheduled
 * work runs. The test waits until the queue table is empty or the row has settled, and then checks
 * what the server recorded.
 */
package com.mirotec.client.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;

import com.alibaba.fastjson.JSONObject;
import com.mirotec.client.EdugateApplication;
import com.mirotec.client.ServerTestBase;
import com.mirotec.client.database.dao.UnsendClasszoneDao;
import com.mirotec.client.database.dao.UnsharedPictureDao;
import com.mirotec.client.framework.object.teacher.UnsendClasszoneInfo;
import com.mirotec.client.framework.object.teacher.UnsharedPictureInfo;
import com.mirotec.client.ui.common.EdugateUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

/**
 * The upload queue as the app runs it: the application registers NetworkChangeReceiver and starts
 * CommunicationService, whose start broadcasts the unsent action; queued rows of the current
 * user go to the server replacement one at a time.
 */
@RunWith(RobolectricTestRunner.class)
public class UploadQueueTest extends ServerTestBase {

    /**
     * Builds one unsent class-zone post with no picture, stamped with the teacher's id and the
     * current access token. The token is read at queue time, so loginAsTeacher must already have
     * run.
     */
    private void queuePost(int classId, String words) {
        UnsendClasszoneInfo post = new UnsendClasszoneInfo();
        post.setUser_id(TEACHER_ID);
        post.setSchool_id(1);
        post.setClass_id(classId);
        post.setWords(words);
        post.setPicture_name("");
        post.setPicture_path("");
        // The first test checks this fixed time string verbatim on the server, so the two must
        // match.
        post.setTime("2024-05-06 08:30:00");
        post.setPosition("");
        post.setLongitude("");
        post.setLatitude("");
        post.setVerify(EdugateApplication.getAccessToken(context));
        new UnsendClasszoneDao(context).insertClasszone(post);
    }

    /** Queues one picture share to the given classes ("201;202"), as the share screen leaves it. */
    private void queueClassShare(String classIds, String pictureName, String picturePath, String words) {
        UnsharedPictureInfo share = new UnsharedPictureInfo();
        share.setUser_id(TEACHER_ID);
        share.setSchool_id(1);
        // Class ids go in as one delimited string; the class-share test checks that the server
        // receives them as the integer list 201, 202.
        share.setClass_id(classIds);
        share.setStudent_id("");
        share.setPicture_count(1);
        // Both share tests create a file under this name in the picture directory before queuing.
        share.setPicture_name(pictureName);
        share.setPicture_path(picturePath);
        share.setSend_to(1);
        share.setTime("2024-05-06 09:00:00");
        share.setWords(words);
        share.setVerify(EdugateApplication.getAccessToken(context));
        new UnsharedPictureDao(context).insertPicture(share);
    }

    /**
     * Takes the start request the application itself made instead of building a fresh intent, so
     * the test fails here if the app stops starting the service. Reading it consumes it, so call
     * this once per test. Creating the service and then delivering one start command (flags 0,
     * start id 1) runs its start path with that same intent.
     */
    private void startServiceAsTheAppDoes() {
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(CommunicationService.class.getName(), started.getComponent().getClassName());
        Robolectric.buildService(CommunicationService.class, started).create().startCommand(0, 1);
    }

    /**
     * Advances the paused main looper's clock by two seconds, which runs everything posted to it
     * with a delay up to that. Work queued by one round needs a further call to run.
     */
    private static void runScheduledUploads() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    @Test
    public void serviceStartSendsQueuedPostAndDeletesIt() throws Exception {
        loginAsTeacher();
        queuePost(201, "Sports day photos follow");

        startServiceAsTheAppDoes();
        runScheduledUploads();
        // An emptied queue reads back as null here, not as an empty list, so the wait is on null.
        waitFor(() -> new UnsendClasszoneDao(context).queryByUser() == null);

        // Exactly one post shows the row went out once. Its class id, words and queued time reach
        // the server unchanged.
        List<JSONObject> posts = server.classZonePosts();
        assertEquals(1, posts.size());
        assertEquals(201, posts.get(0).getIntValue("class_id"));
        assertEquals("Sports day photos follow", posts.get(0).getString("words"));
        assertEquals("2024-05-06 08:30:00", posts.get(0).getString("time"));
    }

    @Test
    public void refusedPostStaysQueuedAndIsNoLongerSending() throws Exception {
        loginAsTeacher();
        // Class 999 makes the server refuse the post, so the upload fails.
        queuePost(999, "Not my class");

        startServiceAsTheAppDoes();
        runScheduledUploads();
        // The wait ends only when the row is still there with its sending flag back at 0 and the
        // server has recorded nothing. The failed upload therefore released the row, neither
        // deleting it nor leaving it marked as sending.
        waitFor(() -> {
            List<UnsendClasszoneInfo> rows = new UnsendClasszoneDao(context).queryByUser();
            return rows != null && rows.get(0).getSending() == 0 && server.classZonePosts().isEmpty();
        });
        // Still exactly one row: the failure neither removed nor duplicated it.
        assertEquals(1, new UnsendClasszoneDao(context).queryByUser().size());
    }

    @Test
    public void wifiConnectingSendsQueuedPost() throws Exception {
        loginAsTeacher();
        queuePost(202, "Sent once on wifi");

        // The service is never started in this test, so the send must come from the network
        // receiver the application registered. The connected Wi-Fi state is set both as the active
        // network and in the broadcast's extra, so the receiver sees Wi-Fi whichever one it reads.
        NetworkInfo wifiInfo = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(wifiInfo);
        Intent wifi = new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        wifi.putExtra(WifiManager.EXTRA_NETWORK_INFO, wifiInfo);
        context.sendBroadcast(wifi);
        runScheduledUploads();
        waitFor(() -> new UnsendClasszoneDao(context).queryByUser() == null);

        assertEquals("Sent once on wifi", server.classZonePosts().get(0).getString("words"));
    }

    @Test
    public void unsharedPictureIsSharedToClassesAfterThePosts() throws Exception {
        loginAsTeacher();
        queuePost(201, "First the post");
        // The share's picture must exist under its picture name in the picture directory; four
        // bytes of content are enough.
        File taken = new File(EdugateUtils.getPictureDir(), "picture_12");
        FileOutputStream out = new FileOutputStream(taken);
        out.write(new byte[]{1, 2, 3, 4});
        out.close();
        queueClassShare("201;202", "picture_12", taken.getAbsolutePath(), "Class photo");

        startServiceAsTheAppDoes();
        runScheduledUploads();
        waitFor(() -> new UnsendClasszoneDao(context).queryByUser() == null);
        // After the first round the post is gone but no share message has reached the server, so
        // shares wait until the queued posts have been sent.
        assertTrue(server.messages().isEmpty());
        // A second round of scheduled work is what sends the share.
        runScheduledUploads();
        waitFor(() -> new UnsharedPictureDao(context).queryByUser() == null);

        JSONObject sent = server.messages().get(0);
        assertEquals("class_photos", sent.getString("kind"));
        assertEquals("Class photo", sent.getString("words"));
        // The semicolon-joined ids arrive as an integer list, 201 then 202, with the kind and
        // words carried over.
        assertEquals(Arrays.asList(201, 202), sent.getJSONArray("class_ids").toJavaList(Integer.class));
        assertEquals(1, sent.getJSONArray("pictures").size());
    }

    @Test
    public void galleryPhotoWhosePathHasNoUnderscoreIsSharedToClasses() throws Exception {
        loginAsTeacher();
        FileOutputStream out = new FileOutputStream(new File(EdugateUtils.getPictureDir(), "picture_13"));
        out.write(new byte[]{5, 6, 7, 8});
        out.close();
        // The path given points at a file the test never writes; only picture_13 exists, in the
        // picture directory. The one picture the server receives must therefore be read from there
        // and not from the path.
        queueClassShare("201", "picture_13", "/sdcard/DCIM/photo.jpg", "Trip photo");

        startServiceAsTheAppDoes();
        runScheduledUploads();
        waitFor(() -> new UnsharedPictureDao(context).queryByUser() == null);

        JSONObject sent = server.messages().get(0);
        assertEquals("Trip photo", sent.getString("words"));
        assertEquals(Arrays.asList(201), sent.getJSONArray("class_ids").toJavaList(Integer.class));
        assertEquals(1, sent.getJSONArray("pictures").size());
    }
}
