/*
 * Gives the tests a server replacement on this machine and the app settings that point at it.
 * Before each test the server starts, the request sender's server address and the im host and port
 * are written into shared preferences, and the session is cleared so every test begins logged out.
 * After each test the HTTP clients still holding requests are cancelled and emptied before the
 * server stops. post() lets a test act as a second user by posting form fields straight to the
 * server, loginAsTeacher() performs the real login through the screens, and waitFor() drives the
 * main looper while replies arrive on other threads.
 */
package com.mirotec.client;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.mirotec.client.teacher.R;
import com.mirotec.client.ui.home.EdugateHomeActivity;
import com.mirotec.client.ui.widget.ReloadDialog;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.AsyncHttpClient;
import com.mirotec.client.framework.request.RequestSender;
import com.mirotec.client.ui.evaluation.EvaluationRequest;
import com.mirotec.server.SchoolServer;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.concurrent.Callable;

/** Runs the server replacement on this machine and points the app's settings at it. */
public abstract class ServerTestBase {

    /**
     * The account and password the server replacement accepts; TEACHER_ID is the user id the tests
     * expect the app to store after logging in with them.
     */
    protected static final String ACCOUNT = "teacher01";
    protected static final String PASSWORD = "lesson-plan-7";
    protected static final int TEACHER_ID = 1001;

    protected SchoolServer server;
    protected Context context;

    @Before
    public void startServer() throws Exception {
        // A new server is started for every test, so its base URL and im port are read back from
        // it rather than fixed.
        server = SchoolServer.start();
        context = RuntimeEnvironment.getApplication();
        context.getSharedPreferences(RequestSender.PREFS_NAME, Context.MODE_PRIVATE).edit()
                .putString(RequestSender.KEY_SERVER_URL, server.baseUrl()).commit();
        context.getSharedPreferences("edugate", Context.MODE_PRIVATE).edit()
                .putString("im_host", server.imHost()).putInt("im_port", server.imPort()).commit();
        // Cleared after the preferences are written, so any token or user left by an earlier test
        // does not reach this test's first screen.
        EdugateApplication.clearSession();
    }

    /** Posts one command to the server replacement as another user's app does (form fields, the token in "verify"). */
    public static JSONObject post(String baseUrl, int command, String verify, String... fields) throws Exception {
        // The platform, version and token fields always come first; the token is URL-encoded, so
        // an empty string is sent as an empty value.
        StringBuilder body = new StringBuilder("platform=2&version=1&verify=" + URLEncoder.encode(verify, "UTF-8"));
        // Fields are read as name and value pairs: post(url, 5, "t", "a", "b c") sends
        // "platform=2&version=1&verify=t&a=b+c" to url/5. Names are not encoded, and an odd number
        // of fields throws when the last value is read.
        for (int i = 0; i < fields.length; i += 2) {
            body.append('&').append(fields[i]).append('=').append(URLEncoder.encode(fields[i + 1], "UTF-8"));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(baseUrl + "/" + command).openConnection();
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.toString().getBytes("UTF-8"));
        }
        ByteArrayOutputStream reply = new ByteArrayOutputStream();
        try (InputStream in = connection.getInputStream()) {
            byte[] buffer = new byte[4096];
            // read returns -1 at the end of the stream, so the loop stops there; the whole reply
            // is collected before it is parsed as JSON.
            for (int n; (n = in.read(buffer)) > 0; ) {
                reply.write(buffer, 0, n);
            }
        }
        return JSON.parseObject(reply.toString("UTF-8"));
    }

    /**
     * Stops the server and, as the end of the app's process would, drops the requests still under
     * way, so that their late failures don't reach the next test's screens.
     */
    @After
    public void stopServer() throws Exception {
        dropRequestsUnderWay();
        server.stop();
    }

    /**
     * Each sender keeps its client in a static field named httpClient, read by reflection; all its
     * requests are cancelled and the field is set to null, so the next test starts with no client
     * from this one.
     */
    private static void dropRequestsUnderWay() throws Exception {
        for (Class<?> sender : new Class<?>[]{RequestSender.class, EvaluationRequest.class}) {
            Field field = sender.getDeclaredField("httpClient");
            field.setAccessible(true);
            AsyncHttpClient client = (AsyncHttpClient) field.get(null);
            // A sender that has sent nothing in this test can still hold null, which is skipped.
            if (client != null) {
                client.cancelAllRequests(true);
                field.set(null, null);
            }
        }
    }

    /**
     * Logs the teacher in as a user does at the start: the home screen opens the login, the
     * account and password are typed and sent to the server replacement.
     */
    protected void loginAsTeacher() throws Exception {
        ActivityController<EdugateHomeActivity> start = Robolectric.buildActivity(EdugateHomeActivity.class).setup();
        Activity home = start.get();
        Intent next = shadowOf(home).getNextStartedActivity();
        // The home screen's first requests went out without a token. On a device their refusal
        // comes back long before the user has typed; here it is dropped, so that it can't arrive
        // after the login and clear the new token.
        dropRequestsUnderWay();
        ActivityController<ReloadDialog> login = Robolectric.buildActivity(ReloadDialog.class, next).setup();
        final ReloadDialog dialog = login.get();
        ((EditText) dialog.findViewById(R.id.reload_account)).setText(ACCOUNT);
        ((EditText) dialog.findViewById(R.id.reload_password)).setText(PASSWORD);
        dialog.findViewById(R.id.reload_login).performClick();
        waitFor(() -> dialog.isFinishing());
        login.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
        // getNextStartedActivity removes each intent as it returns it, so this loop empties the
        // queue and leaves none for the test to take as its own screen.
        while (shadowOf(home).getNextStartedActivity() != null) {
            // the screens the start opened (the login) are behind the user now
        }
        // The test opens the screens it is about; this first home screen is done with.
        start.pause().stop().destroy();
    }

    /** Runs the main looper until the condition holds (replies arrive from other threads). */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        // Ten seconds in all: each round idles the looper for 20 ms and then sleeps 20 ms, so at
        // most about 250 checks are made before the test fails.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            // The main looper's clock moves on as the real time passes, as on a device.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.call()) {
                return;
            }
            // The sleep lets the network threads post their replies before the looper is idled
            // again.
            Thread.sleep(20);
        }
        throw new AssertionError("timed out waiting");
    }
}
