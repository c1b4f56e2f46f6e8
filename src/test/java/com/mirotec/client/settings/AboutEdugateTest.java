/*
 * Checks the about screen after a teacher login: the shown version and website text, the upgrade
 * check's toast with the server running and stopped, and the browser intent the website link
 * starts. The upgrade check answers asynchronously, so both upgrade tests poll until a toast
 * appears before reading its text.
 */
package com.mirotec.client.settings;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.mirotec.client.teacher.R;
import com.mirotec.client.ui.settings.AboutEdugateActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AboutEdugateTest extends SettingsTestBase {

    private AboutEdugateActivity open() throws Exception {
        loginAsTeacher();
        return Robolectric.buildActivity(AboutEdugateActivity.class,
                new Intent(context, AboutEdugateActivity.class)).setup().get();
    }

    @Test
    public void showsTheVersionWithoutItsBuildNumberAndTheWebsite() throws Exception {
        AboutEdugateActivity about = open();
        // The screen shows the version as "Version 1.0", with no build number appended.
        assertEquals("Version 1.0", ((TextView) about.findViewById(R.id.app_version)).getText().toString());
        assertEquals("SCHOOL-PORTAL.EXAMPLE", ((TextView) about.findViewById(R.id.about_edugate_website)).getText().toString());
    }

    @Test
    public void upgradeCheckShowsTheServersAnswer() throws Exception {
        AboutEdugateActivity about = open();
        about.findViewById(R.id.about_edugate_check_for_upgrade).performClick();
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("A new version is available", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void upgradeCheckWithoutTheServerSaysItFailed() throws Exception {
        AboutEdugateActivity about = open();
        // Stopping the server first makes the upgrade request fail, and the screen must answer
        // that with the failure toast.
        server.stop();
        about.findViewById(R.id.about_edugate_check_for_upgrade).performClick();
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("The upgrade check failed", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void websiteOpensInTheBrowser() throws Exception {
        AboutEdugateActivity about = open();
        about.findViewById(R.id.about_edugate_website).performClick();
        Intent browser = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://www.SCHOOL-PORTAL.EXAMPLE", browser.getData().toString());
    }
}
