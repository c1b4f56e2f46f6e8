/*
 * Opens ImageExpandActivity through UserAccountActvitity.showLargeImage after login, following the
 * started intent into the full-screen viewer. Each test waits until the loading spinner is gone. A
 * real PNG written to the cache must end with a drawable in the image view, and a path with no
 * file must end with a toast.
 */
package com.mirotec.client.tree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.mirotec.client.ServerTestBase;
import com.mirotec.client.teacher.R;
import com.mirotec.client.ui.home.ImageExpandActivity;
import com.mirotec.client.ui.settings.UserAccountActvitity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/** A picture shown full screen, as a screen's showLargeImage opens it. */
@RunWith(RobolectricTestRunner.class)
public class ImageExpandTest extends ServerTestBase {

    private ImageExpandActivity expand(String path) throws Exception {
        loginAsTeacher();
        UserAccountActvitity account = Robolectric.buildActivity(UserAccountActvitity.class,
                new Intent(context, UserAccountActvitity.class)).setup().get();
        // showLargeImage only starts the viewer, so the intent is checked to target
        // ImageExpandActivity before the viewer is built.
        account.showLargeImage(path);
        Intent open = shadowOf(account).getNextStartedActivity();
        assertEquals(ImageExpandActivity.class.getName(), open.getComponent().getClassName());
        return Robolectric.buildActivity(ImageExpandActivity.class, open).setup().get();
    }

    @Test
    public void showsThePictureFullScreen() throws Exception {
        File picture = new File(context.getCacheDir(), "photo.png");
        FileOutputStream out = new FileOutputStream(picture);
        // A 40 by 30 bitmap compressed as PNG gives the viewer a file it can decode.
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        final ImageExpandActivity image = expand(picture.getPath());
        waitFor(() -> image.findViewById(R.id.loading).getVisibility() == View.GONE);
        assertTrue(((ImageView) image.findViewById(R.id.image)).getDrawable() != null);
    }

    @Test
    public void missingPictureEndsTheSpinnerWithAToast() throws Exception {
        // Nothing is written at this path, so loading fails, yet the spinner must still be hidden.
        final ImageExpandActivity image = expand(new File(context.getCacheDir(), "gone.png").getPath());
        waitFor(() -> image.findViewById(R.id.loading).getVisibility() == View.GONE);
        assertEquals("loadcomplete", ShadowToast.getTextOfLatestToast());
    }
}
