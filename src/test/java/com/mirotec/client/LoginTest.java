/*
 * Drives the login screen as a user reaches it on start and checks what a login leaves in the
 * session. Each test opens the home screen with no token, takes the login it starts, types an
 * account and password and clicks the login button, then waits on the main looper for the reply
 * from the server replacement. Success is judged by the stored user id and token, refusal by the
 * dialog staying open. The last test logs in first and then sends a request with a token the
 * server refuses, to see the session cleared and the login opened again.
 */
package com.mirotec.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.mirotec.client.framework.request.RequestSender;
import com.mirotec.client.teacher.R;
import com.mirotec.client.ui.home.EdugateHomeActivity;
import com.mirotec.client.ui.widget.ReloadDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class LoginTest extends ServerTestBase {

    private ActivityController<ReloadDialog> login;

    /**
     * The returned dialog's controller is kept in the field so that a test can later take it
     * through pause, stop and destroy.
     */
    private ReloadDialog openLoginFromStart() {
        Activity home = Robolectric.buildActivity(EdugateHomeActivity.class).setup().get();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertNotNull("no token: the start opens the login", next);
        assertEquals(ReloadDialog.class.getName(), next.getComponent().getClassName());
        login = Robolectric.buildActivity(ReloadDialog.class, next).setup();
        return login.get();
    }

    private void typeAndLogin(ReloadDialog dialog, String account, String password) {
        ((EditText) dialog.findViewById(R.id.reload_account)).setText(account);
        ((EditText) dialog.findViewById(R.id.reload_password)).setText(password);
        dialog.findViewById(R.id.reload_login).performClick();
    }

    @Test
    public void loginAcceptedStoresUserAndToken() throws Exception {
        final ReloadDialog dialog = openLoginFromStart();
        typeAndLogin(dialog, ACCOUNT, PASSWORD);
        waitFor(() -> dialog.isFinishing());

        assertEquals(TEACHER_ID, EdugateApplication.getUserId(context));
        String token = EdugateApplication.getAccessToken(context);
        assertTrue(server.data().toString(), token != null && !token.isEmpty());
    }

    @Test
    public void loginRefusedKeepsDialogOpenWithoutToken() throws Exception {
        final ReloadDialog dialog = openLoginFromStart();
        typeAndLogin(dialog, ACCOUNT, "wrong");
        // After a refused login the button being enabled again is the sign that the reply has been
        // handled.
        waitFor(() -> dialog.findViewById(R.id.reload_login).isEnabled());

        assertFalse(dialog.isFinishing());
        // A refused login leaves no positive user id; 0 or a negative value both pass.
        assertTrue(EdugateApplication.getUserId(context) <= 0);
    }

    @Test
    public void expiredTokenIsClearedAndLoginOpens() throws Exception {
        final ReloadDialog dialog = openLoginFromStart();
        typeAndLogin(dialog, ACCOUNT, PASSWORD);
        waitFor(() -> dialog.isFinishing());
        login.pause().stop().destroy();

        // The stored token is replaced by one the server replacement refuses, so the next request
        // comes back as an expired session.
        EdugateApplication.setVerify("expired");
        RequestSender.checkUpgrade(1);
        // The login is started from the application context rather than an activity, so the
        // application's shadow is polled, with peek leaving the intent in place for the next line.
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);

        Intent reload = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ReloadDialog.class.getName(), reload.getComponent().getClassName());
        // The reopened login carries the command extra 9004; 0 is the default when the extra is
        // missing.
        assertEquals(9004, reload.getIntExtra("command", 0));
        String token = EdugateApplication.getAccessToken(context);
        assertTrue(token == null || token.isEmpty());
    }
}
