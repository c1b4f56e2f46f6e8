/*
 * Checks that screens holding a web view load the expected server address. Each test finds the
 * WebView by walking the activity's view tree and reads the last loaded URL from Robolectric's
 * shadow. One case follows EdugateUtils.openWebPage from a bare host activity into the browser
 * screen it starts, then closes that screen with the back key. The other builds the discovery
 * screen after login with a stored school id.
 */
package com.mirotec.client.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.mirotec.client.EdugateApplication;
import com.mirotec.client.ui.common.EdugateUtils;
import com.mirotec.client.ui.home.InterestActivity;
import com.mirotec.client.ui.home.WebBrowerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WebPageTest extends SettingsTestBase {

    /**
     * Starts the search at the window's decor view, so the WebView is found wherever the layout
     * nests it.
     */
    private static WebView webView(Activity activity) {
        return find((ViewGroup) activity.getWindow().getDecorView());
    }

    /**
     * Depth-first search in child order that returns the first WebView found, either as a direct
     * child or inside a nested group, and returns null when the tree holds none.
     */
    private static WebView find(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof WebView) {
                return (WebView) child;
            }
            if (child instanceof ViewGroup && find((ViewGroup) child) != null) {
                return find((ViewGroup) child);
            }
        }
        return null;
    }

    @Test
    public void webPageOpensTheAddressItWasGivenAndBackCloses() throws Exception {
        // A plain activity is enough as host, because only the intent it is asked to start is
        // inspected.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        EdugateUtils.openWebPage(host, "Homework", server.baseUrl() + "/pages/homework");
        Intent intent = shadowOf(host).getNextStartedActivity();
        // The started intent is replayed into a real WebBrowerActivity so that the page screen
        // reads its own extras.
        WebBrowerActivity page = Robolectric.buildActivity(WebBrowerActivity.class, intent).setup().get();
        assertEquals(server.baseUrl() + "/pages/homework", shadowOf(webView(page)).getLastLoadedUrl());
        page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // A single back key press is expected to finish the page screen.
        assertTrue(page.isFinishing());
    }

    @Test
    public void discoveryOpensTheUsersFindPageForTheSchool() throws Exception {
        loginAsTeacher();
        // The saved id 1 must appear as school_id in the query, so it is stored before the screen
        // is built.
        EdugateApplication.saveSchoolId(context, 1);
        InterestActivity interest = Robolectric.buildActivity(InterestActivity.class).setup().get();
        assertEquals(server.baseUrl() + "/pages/find?school_id=1", shadowOf(webView(interest)).getLastLoadedUrl());
    }
}
