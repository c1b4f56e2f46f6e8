/*
 * Simulates the same account signing in on another device and checks that the app logs itself out.
 * A second login with the same credentials replaces the session on the server. The next request,
 * checkUpgrade, is expected to start ReloadDialog with command 9009 and clear the stored token.
 */
package com.mirotec.client.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.mirotec.client.EdugateApplication;
import com.mirotec.client.ServerTestBase;
import com.mirotec.client.framework.request.RequestSender;
import com.mirotec.client.ui.widget.ReloadDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ForcedLogoutTest extends ServerTestBase {

    @Test
    public void loginElsewhereForcesLogout() throws Exception {
        loginAsTeacher();
        final String token = EdugateApplication.getAccessToken(context);
        // One-element arrays let the listener and the waitFor lambdas write results, because
        // captured locals must be effectively final.
        final boolean[] elsewhere = new boolean[1];
        RequestSender.login(ACCOUNT, PASSWORD, new RequestSender.LoginListener() {
            public void onLoginResult(int code, JSONObject reply) {
                elsewhere[0] = code == 0;
            }
        });
        waitFor(() -> elsewhere[0]);

        RequestSender.checkUpgrade(1);
        final Intent[] reload = new Intent[1];
        // Drains the started activities and keeps only one with a non-zero command, skipping any
        // others started along the way.
        waitFor(() -> {
            Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (started != null && started.getIntExtra("command", 0) != 0) {
                reload[0] = started;
            }
            return reload[0] != null;
        });

        assertEquals(ReloadDialog.class.getName(), reload[0].getComponent().getClassName());
        assertEquals(9009, reload[0].getIntExtra("command", 0));
        String stored = EdugateApplication.getAccessToken(context);
        assertTrue(stored == null || stored.isEmpty());
        // On the server, the old token no longer maps to a user, and exactly one logged-in session
        // remains.
        waitFor(() -> server.data().userForToken(token) == 0 && server.data().loggedInUsers() == 1);
    }
}
