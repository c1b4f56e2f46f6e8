/*
 * Checks the account page, whose rows open an editor, a date picker, a choice screen or the
 * password screen, and whose picture control starts a capture and crop flow. Each test logs in,
 * builds the page, triggers a row or control and answers the started intent, then checks the row
 * text and the server's teacher record. The photo test writes JPEG files at the URIs the page
 * hands out, so the capture and crop steps each find a file when their result arrives.
 */
package com.mirotec.client.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.mirotec.client.EdugateApplication;
import com.mirotec.client.teacher.R;
import com.mirotec.client.ui.settings.CustomerServiceActivity;
import com.mirotec.client.ui.settings.PasswordChangedActivity;
import com.mirotec.client.ui.settings.UserAccountActvitity;
import com.mirotec.client.ui.settings.UserInfoEditActivity;
import com.mirotec.client.ui.widget.ButtonDialog;
import com.mirotec.client.ui.widget.InfoItemView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class UserAccountTest extends SettingsTestBase {

    /** The "me" page's account entry. */
    private UserAccountActvitity open() {
        return Robolectric.buildActivity(UserAccountActvitity.class,
                new Intent(context, UserAccountActvitity.class)).setup().get();
    }

    /** The row of the given position: rows and dividers alternate in the container. */
    private static InfoItemView row(Activity account, int position) {
        // For example, position 3, the e-mail row, is child 6.
        return (InfoItemView) ((LinearLayout) account.findViewById(R.id.user_info_container)).getChildAt(position * 2);
    }

    @Test
    public void showsTheAccountRows() throws Exception {
        loginAsTeacher();
        UserAccountActvitity account = open();
        assertEquals("Name", row(account, 0).getInfoTitle());
        assertEquals("Li Wei", row(account, 0).getValue());
        assertEquals("Ms Li", row(account, 1).getValue());
        assertEquals("1986-04-12", row(account, 2).getValue());
        assertEquals("li.wei@riverside.school", row(account, 3).getValue());
        assertEquals("13800000001", row(account, 4).getValue());
        // The password row shows asterisks, not the password.
        assertEquals("********", row(account, 5).getValue());
    }

    @Test
    public void editedNameGoesThroughTheEditorToTheServerAndShows() throws Exception {
        loginAsTeacher();
        final UserAccountActvitity account = open();
        row(account, 0).performClick();
        Intent edit = shadowOf(account).getNextStartedActivity();
        assertEquals(UserInfoEditActivity.class.getName(), edit.getComponent().getClassName());
        // The editor request carries the row's current value and a length of 8 for the name.
        assertEquals("Li Wei", edit.getStringExtra("user_info_default_value"));
        assertEquals(8, edit.getIntExtra("user_info_length", 0));

        // Here the real editor runs on the request and its own result intent is delivered back, so
        // the row index travels exactly as the editor returns it.
        UserInfoEditActivity editor = Robolectric.buildActivity(UserInfoEditActivity.class, edit).setup().get();
        ((EditText) editor.findViewById(R.id.user_info_edit_text)).setText("Li Na");
        editor.findViewById(R.id.action_bar_button_right_container).performClick();
        assertTrue(editor.isFinishing());
        shadowOf(account).receiveResult(edit, Activity.RESULT_OK, shadowOf(editor).getResultIntent());
        // The row changes only after the server call, hence the wait; the nickname on the server
        // must stay as it was.
        waitFor(() -> "Li Na".equals(row(account, 0).getValue()));
        assertEquals("Li Na", server.teacher(TEACHER_ID).getString("userName"));
        assertEquals("Ms Li", server.teacher(TEACHER_ID).getString("userNick"));
        assertEquals("Li Na", row(open(), 0).getValue());
    }

    @Test
    public void pickedBirthdayIsSaved() throws Exception {
        loginAsTeacher();
        final UserAccountActvitity account = open();
        row(account, 2).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Month 0 is January, so the row reads 1985-01-07 at once, while the server copy is waited
        // for.
        picker.updateDate(1985, 0, 7);
        picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("1985-01-07", row(account, 2).getValue());
        waitFor(() -> "1985-01-07".equals(server.teacher(TEACHER_ID).getString("userBirthday")));
    }

    @Test
    public void mobileGoesToCustomerServiceAndPasswordToItsScreen() throws Exception {
        loginAsTeacher();
        UserAccountActvitity account = open();
        row(account, 4).performClick();
        Intent choice = shadowOf(account).getNextStartedActivity();
        assertEquals(ButtonDialog.class.getName(), choice.getComponent().getClassName());
        // Here the choice screen answers RESULT_CANCELED, whose value is 0, and it still leads to
        // customer service.
        shadowOf(account).receiveResult(choice, Activity.RESULT_CANCELED, null);
        Intent service = shadowOf(account).getNextStartedActivity();
        assertEquals(CustomerServiceActivity.class.getName(), service.getComponent().getClassName());
        assertEquals(0, service.getIntExtra("report_type", -1));

        // Row 5 opens the password screen directly, with no choice step.
        row(account, 5).performClick();
        assertEquals(PasswordChangedActivity.class.getName(),
                shadowOf(account).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void photoFromTheCameraIsCroppedAndUploaded() throws Exception {
        loginAsTeacher();
        final UserAccountActvitity account = open();
        account.findViewById(R.id.user_picture_edit).performClick();
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView items = (ListView) menu.getContentView().findViewById(R.id.dialog_custom_list);
        // Item 0 of the popup list starts the camera capture.
        items.performItemClick(null, 0, 0);

        Intent camera = shadowOf(account).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The capture intent names its output file in EXTRA_OUTPUT, and a file is written there
        // before success is reported.
        writePicture((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        shadowOf(account).receiveResult(camera, Activity.RESULT_OK, null);

        Intent crop = shadowOf(account).getNextStartedActivity();
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // The crop step has its own output URI, written the same way.
        writePicture((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        shadowOf(account).receiveResult(crop, Activity.RESULT_OK, null);
        // The upload is done once the stored user has a photo; the server's copy must point under
        // its /files/ path.
        waitFor(() -> !EdugateApplication.getCurrentUser(context).getUserPhoto().isEmpty());
        assertTrue(server.teacher(TEACHER_ID).getString("userPhoto").startsWith(server.baseUrl() + "/files/"));

        // Tapping the picture passes the uploaded URL on in the URI extra.
        account.findViewById(R.id.user_picture).performClick();
        assertEquals(server.teacher(TEACHER_ID).getString("userPhoto"),
                shadowOf(account).getNextStartedActivity().getStringExtra("URI"));
    }

    /**
     * Creates missing parent directories, then writes an 8 by 8 bitmap as JPEG at quality 90.
     */
    private static void writePicture(Uri uri) throws Exception {
        File file = new File(uri.getPath());
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
    }
}
