/*
 * Runs the app's launcher activity through Robolectric with the server replacement that
 * ServerTestBase starts, then logs in through the login screen and records what the home screen
 * shows. The launcher comes from the package manager's launch intent, not from a fixed class, so
 * the test follows whatever activity the manifest names. The order matters: the home screen starts
 * the login first, the login must finish before the home screen is paused and resumed, and the
 * main looper is drained before show() reads the views. show() prints every visible non-empty text
 * in the window and draws the decor view into target/screen.png.
 */
package com.mirotec.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.mirotec.client.teacher.R;
import com.mirotec.client.ui.home.EdugateHomeActivity;
import com.mirotec.client.ui.widget.ReloadDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app as Android does: the launcher activity named by the manifest, with the server
 * replacement on this machine. The start opens the login; after it, prints the texts on the home
 * screen and writes target/screen.png. The README's start command runs this test alone.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest extends ServerTestBase {

    @Test
    public void launcherShowsHomeScreen() throws Exception {
        // Resolves the same intent a device launcher would send; it is null when the manifest
        // declares no launcher activity, which the next assertion reports.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertNotNull(launch);
        Class<? extends Activity> launcher =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() carries the activity through create, start, resume and its first layout, so the
        // home screen's start-up code, including starting the login, has run before the checks.
        ActivityController<? extends Activity> home = Robolectric.buildActivity(launcher, launch).setup();
        Activity activity = home.get();
        assertEquals(EdugateHomeActivity.class, activity.getClass());
        assertNotNull(activity.findViewById(R.id.content_view));

        // With no session stored, the home screen has queued the login screen; its intent is taken
        // here and run as a separate activity.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ReloadDialog.class.getName(), next.getComponent().getClassName());
        ActivityController<ReloadDialog> login = Robolectric.buildActivity(ReloadDialog.class, next).setup();
        final ReloadDialog dialog = login.get();
        ((EditText) dialog.findViewById(R.id.reload_account)).setText(ACCOUNT);
        ((EditText) dialog.findViewById(R.id.reload_password)).setText(PASSWORD);
        dialog.findViewById(R.id.reload_login).performClick();
        // The reply arrives on a network thread, so the main looper is driven until the login
        // screen closes itself after a successful login.
        waitFor(() -> dialog.isFinishing());
        login.pause().stop().destroy();

        // The home screen goes through pause and resume, as it does on a device when the login on
        // top of it closes; the idle then runs whatever that queued.
        home.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        show(activity);
    }

    static void show(Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView();
        StringBuilder texts = new StringBuilder();
        collectTexts(root, texts);
        System.out.println("Screen " + activity.getClass().getSimpleName() + ":" + texts);
        // Before any layout the decor view is 0 by 0 and the bitmap could not be created, so 480
        // by 800 is used instead.
        int width = root.getWidth() > 0 ? root.getWidth() : 480;
        int height = root.getHeight() > 0 ? root.getHeight() : 800;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, so the target directory must exist there
        // or the stream fails to open.
        File file = new File("target/screen.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + file.getAbsolutePath());
    }

    private static void collectTexts(View view, StringBuilder texts) {
        // Returning here also skips the whole subtree, so texts inside a hidden or gone container
        // are never printed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            // Each text goes on its own line indented by two spaces, in depth-first order of the
            // view tree.
            texts.append("\n  ").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), texts);
            }
        }
    }
}
