/*
 * Exercises the three modes of the profile activity that the view_type extra selects: the
 * logged-in teacher's own profile (0), a form for adding a family member (1) and a child's archive
 * (2). Tests fill fields, tap save and check both the toast and the server's stored records, then
 * reopen a fresh activity to see saved values come back. Pickers and screens the page opens are
 * answered by catching the started intent and delivering a result. The password test ends by
 * logging in through the reload screen with the old and the new password.
 */
package com.mirotec.client.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.mirotec.client.database.dao.family.ChildDao;
import com.mirotec.client.framework.object.family.ChildInfo;
import com.mirotec.client.teacher.R;
import com.mirotec.client.ui.HomeTitleBar;
import com.mirotec.client.ui.settings.CustomerServiceActivity;
import com.mirotec.client.ui.settings.PasswordChangedActivity;
import com.mirotec.client.ui.settings.PersonalAccoutActivity;
import com.mirotec.client.ui.settings.PhotoCropActivity;
import com.mirotec.client.ui.widget.BottomDialog;
import com.mirotec.client.ui.widget.ButtonDialog;
import com.mirotec.client.ui.widget.ReloadDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class PersonalAccountTest extends SettingsTestBase {

    /** The intent the "me" page builds for the profile entry, with the given mode. */
    private PersonalAccoutActivity open(int viewType) {
        Intent intent = new Intent(context, PersonalAccoutActivity.class);
        intent.putExtra("view_type", viewType);
        // Only mode 2 carries a child id, and the archive opens on that child, the first stored
        // one.
        if (viewType == 2) {
            intent.putExtra("display_child_id", FIRST_CHILD);
        }
        return Robolectric.buildActivity(PersonalAccoutActivity.class, intent).setup().get();
    }

    /**
     * Works for the EditText fields too, since they are TextViews.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void ownProfileShowsTheStoredUserWithTheSecretGender() throws Exception {
        loginAsTeacher();
        PersonalAccoutActivity profile = open(0);
        assertEquals("ID: 1001", text(profile, R.id.user_account_id));
        assertEquals("Li Wei", text(profile, R.id.personal_account_name));
        // The stored gender is shown as Secret; the gender picker later opens with choice 2 for
        // this same value.
        assertEquals("Secret", text(profile, R.id.personal_account_gender));
        assertEquals("1986-04-12", text(profile, R.id.personal_account_birthday));
        assertEquals("li.wei@riverside.school", text(profile, R.id.personal_account_email));
        assertEquals("13800000001", text(profile, R.id.personal_account_phone_text));
    }

    @Test
    public void savedProfileReachesTheServerAndShowsAfterReopening() throws Exception {
        loginAsTeacher();
        final PersonalAccoutActivity profile = open(0);
        ((EditText) profile.findViewById(R.id.personal_account_name)).setText("Li Na");
        ((EditText) profile.findViewById(R.id.personal_account_email)).setText("li.na@riverside.school");
        // Save finishes the page only after the edit is accepted, and then both the server record
        // and a newly opened page must show the new values.
        profile.findViewById(R.id.personal_account_save_modification).performClick();
        waitFor(() -> profile.isFinishing());
        assertEquals("Saved", ShadowToast.getTextOfLatestToast());
        JSONObject teacher = server.teacher(TEACHER_ID);
        assertEquals("Li Na", teacher.getString("userName"));
        assertEquals("li.na@riverside.school", teacher.getString("userMail"));
        assertEquals("Li Na", text(open(0), R.id.personal_account_name));
    }

    @Test
    public void saveRefusesAnEmptyNameOrABadEmail() throws Exception {
        loginAsTeacher();
        PersonalAccoutActivity profile = open(0);
        ((EditText) profile.findViewById(R.id.personal_account_name)).setText("");
        // Each check stops the save on its own: the empty name is caught first, and then, with a
        // name back in place, the malformed e-mail.
        profile.findViewById(R.id.personal_account_save_modification).performClick();
        assertEquals("The name cannot be empty", ShadowToast.getTextOfLatestToast());
        ((EditText) profile.findViewById(R.id.personal_account_name)).setText("Li Na");
        ((EditText) profile.findViewById(R.id.personal_account_email)).setText("not-an-address");
        profile.findViewById(R.id.personal_account_save_modification).performClick();
        assertEquals("The e-mail address is not valid", ShadowToast.getTextOfLatestToast());
        assertFalse(profile.isFinishing());
        // The server still holds the original name, so neither refused save sent anything.
        assertEquals("Li Wei", server.teacher(TEACHER_ID).getString("userName"));
    }

    @Test
    public void newAvatarComesFromTheCameraThroughTheCropScreen() throws Exception {
        loginAsTeacher();
        PersonalAccoutActivity profile = open(0);
        profile.findViewById(R.id.personal_account_edit_image).performClick();
        Intent choice = shadowOf(profile).getNextStartedActivity();
        assertEquals(ButtonDialog.class.getName(), choice.getComponent().getClassName());
        // The choice screen's answer goes back as result code 0 with no data, and that alone makes
        // the page start the camera capture.
        shadowOf(profile).receiveResult(choice, 0, null);
        Intent camera = shadowOf(profile).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        shadowOf(profile).receiveResult(camera, Activity.RESULT_OK, null);
        Intent crop = shadowOf(profile).getNextStartedActivity();
        assertEquals(PhotoCropActivity.class.getName(), crop.getComponent().getClassName());
        String cropPath = crop.getStringExtra("crop_path");
        assertEquals("file://" + cropPath, crop.getStringExtra("image_path"));
    }

    @Test
    public void birthdayAndGenderPickersSetTheFields() throws Exception {
        loginAsTeacher();
        PersonalAccoutActivity profile = open(0);
        profile.findViewById(R.id.personal_account_birthday).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from zero, so month 4 is May and the field must read 1987-05-09.
        picker.updateDate(1987, 4, 9);
        picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the work posted by the dialog button before the field is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("1987-05-09", text(profile, R.id.personal_account_birthday));

        profile.findViewById(R.id.personal_account_gender).performClick();
        Intent genders = shadowOf(profile).getNextStartedActivity();
        assertEquals(BottomDialog.class.getName(), genders.getComponent().getClassName());
        // The gender picker opens on the current choice, 2, and answering 1 in the value extra
        // makes the field read Female.
        assertEquals(2, genders.getIntExtra("selected", -1));
        shadowOf(profile).receiveResult(genders, Activity.RESULT_OK, new Intent().putExtra("value", 1));
        assertEquals("Female", text(profile, R.id.personal_account_gender));
    }

    @Test
    public void mobileGoesToCustomerServiceAndPasswordToItsScreen() throws Exception {
        loginAsTeacher();
        PersonalAccoutActivity profile = open(0);
        profile.findViewById(R.id.personal_account_phone_text).performClick();
        Intent choice = shadowOf(profile).getNextStartedActivity();
        assertEquals(ButtonDialog.class.getName(), choice.getComponent().getClassName());
        // Result code 0 from the choice screen on the phone row leads to customer service with
        // report type 0.
        shadowOf(profile).receiveResult(choice, 0, null);
        Intent service = shadowOf(profile).getNextStartedActivity();
        assertEquals(CustomerServiceActivity.class.getName(), service.getComponent().getClassName());
        assertEquals(0, service.getIntExtra("report_type", -1));

        profile.findViewById(R.id.personal_account_password).performClick();
        Intent password = shadowOf(profile).getNextStartedActivity();
        assertEquals(PasswordChangedActivity.class.getName(), password.getComponent().getClassName());
    }

    /** Fills the password form (the current one as given, the new one and its repetition) and taps save. */
    private static void savePassword(PasswordChangedActivity change, String current, String password, String again) {
        ((EditText) change.findViewById(R.id.password_current)).setText(current);
        ((EditText) change.findViewById(R.id.password_new)).setText(password);
        ((EditText) change.findViewById(R.id.password_confirm)).setText(again);
        ((HomeTitleBar) change.getHeaderView()).getRightButton().performClick();
    }

    /** The login the app opens when its token is refused, with the account and the given password. */
    private ReloadDialog loginWith(String password) {
        // Each call builds a new login screen, so one password can be tried after another and each
        // screen checked on its own.
        Intent intent = new Intent(context, ReloadDialog.class).putExtra("command", 9004);
        ReloadDialog login = Robolectric.buildActivity(ReloadDialog.class, intent).setup().get();
        ((EditText) login.findViewById(R.id.reload_account)).setText(ACCOUNT);
        ((EditText) login.findViewById(R.id.reload_password)).setText(password);
        // The click only starts the login; callers wait for the failure toast or for the screen to
        // finish.
        login.findViewById(R.id.reload_login).performClick();
        return login;
    }

    @Test
    public void changedPasswordLogsInAndAWrongCurrentOneIsRefused() throws Exception {
        loginAsTeacher();
        PersonalAccoutActivity profile = open(0);
        profile.findViewById(R.id.personal_account_password).performClick();
        Intent intent = shadowOf(profile).getNextStartedActivity();
        final PasswordChangedActivity change = Robolectric.buildActivity(PasswordChangedActivity.class, intent).setup().get();
        // The password screen opens with the current password already filled in.
        assertEquals(PASSWORD, ((EditText) change.findViewById(R.id.password_current)).getText().toString());

        // A mismatched repeat is refused at once, without a server round trip, so its toast is
        // checked with no wait.
        savePassword(change, PASSWORD, "river-walk-9", "river-walk-8");
        assertEquals("The new passwords do not match", ShadowToast.getTextOfLatestToast());
        // A wrong current password is refused only when the server answers, so the test waits for
        // that toast and then checks that the stored password is unchanged.
        savePassword(change, "lesson-plan-6", "river-walk-9", "river-walk-9");
        waitFor(() -> "The current password is wrong".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(change.isFinishing());
        assertEquals(PASSWORD, server.teacher(TEACHER_ID).getString("password"));

        // With the right current password and matching new ones the screen finishes; after that
        // the old password must fail to log in and the new one must succeed.
        savePassword(change, PASSWORD, "river-walk-9", "river-walk-9");
        waitFor(() -> change.isFinishing());
        final ReloadDialog oldLogin = loginWith(PASSWORD);
        waitFor(() -> "Login failed. Check the account and password.".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(oldLogin.isFinishing());
        final ReloadDialog newLogin = loginWith("river-walk-9");
        waitFor(() -> newLogin.isFinishing());
    }

    @Test
    public void addedFamilyMemberIsRegisteredWithItsRelation() throws Exception {
        loginAsTeacher();
        storeChildren(context);
        final PersonalAccoutActivity form = open(1);
        ((EditText) form.findViewById(R.id.personal_account_phone)).setText("13900000999");
        ((EditText) form.findViewById(R.id.personal_account_name)).setText("Wang Mei");
        // Phone and name alone are not enough: saving without a child and relation is refused.
        form.findViewById(R.id.personal_account_save_modification).performClick();
        assertEquals("Choose at least one child and relation", ShadowToast.getTextOfLatestToast());

        LinearLayout rows = (LinearLayout) form.findViewById(R.id.personal_account_parent);
        // The relation row is the container's second-to-last child, and its text view opens the
        // picker.
        rows.getChildAt(rows.getChildCount() - 2).findViewById(R.id.account_item_text).performClick();
        Intent picker = shadowOf(form).getNextStartedActivity();
        assertEquals(BottomDialog.class.getName(), picker.getComponent().getClassName());
        // The picker answers with two indexes: value picks the child (0, the first one) and
        // value_second the relation (1, shown as Mother and stored as type 1).
        shadowOf(form).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putExtra("value", 0).putExtra("value_second", 1));
        assertEquals("Wang Xiaoming's Mother", ((TextView) rows.getChildAt(rows.getChildCount() - 2)
                .findViewById(R.id.account_item_text)).getText().toString());
        form.findViewById(R.id.personal_account_save_modification).performClick();
        // Saving finishes the form at once, before the registration shows up on the server, so the
        // test waits until the new parent is listed.
        assertTrue(form.isFinishing());
        waitFor(() -> newParent() != null);
        JSONObject parent = newParent();
        assertEquals(FIRST_CHILD, parent.getIntValue("parentStudentId"));
        assertEquals("1", parent.getString("parentType"));
        assertEquals("13900000999", parent.getString("parentTelephone"));
    }

    /** Taps the relation row, picks the only child with the given relation in the picker it opens. */
    private static void pickRelation(PersonalAccoutActivity form, LinearLayout rows, int relation) {
        rows.getChildAt(rows.getChildCount() - 2).findViewById(R.id.account_item_text).performClick();
        Intent picker = shadowOf(form).getNextStartedActivity();
        // The result always names child 0, and the started intent is not checked here.
        shadowOf(form).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putExtra("value", 0).putExtra("value_second", relation));
    }

    @Test
    public void relationPickedAfterRemovingTheOnlyRowSetsTheParentsSex() throws Exception {
        loginAsTeacher();
        // Stores a single child without the base class's helper, so only its id and name are set.
        ChildInfo only = new ChildInfo();
        only.setChild_id(FIRST_CHILD);
        only.setChild_name("Wang Xiaoming");
        new ChildDao(context).insertAll(Collections.singletonList(only));
        final PersonalAccoutActivity form = open(1);
        ((EditText) form.findViewById(R.id.personal_account_phone)).setText("13900000999");
        ((EditText) form.findViewById(R.id.personal_account_name)).setText("Wang Mei");
        LinearLayout rows = (LinearLayout) form.findViewById(R.id.personal_account_parent);
        pickRelation(form, rows, 0);
        // Between the two picks the add control on the picked row is tapped; the second pick again
        // goes to whatever row is then second-to-last and must show Mother.
        rows.getChildAt(rows.getChildCount() - 2).findViewById(R.id.account_item_add).performClick();
        pickRelation(form, rows, 1);
        assertEquals("Wang Xiaoming's Mother", ((TextView) rows.getChildAt(rows.getChildCount() - 2)
                .findViewById(R.id.account_item_text)).getText().toString());
        form.findViewById(R.id.personal_account_save_modification).performClick();
        waitFor(() -> newParent() != null);
        // Both the type and the sex follow the later pick: Mother gives 1 for each.
        assertEquals("1", newParent().getString("parentType"));
        assertEquals("1", newParent().getString("parentSex"));
    }

    /**
     * Returns the first stored parent whose name matches, or null while none is listed, which the
     * waits use as their condition.
     */
    private JSONObject newParent() {
        for (JSONObject parent : server.data().parents()) {
            if ("Wang Mei".equals(parent.getString("parentName"))) {
                return parent;
            }
        }
        return null;
    }

    @Test
    public void childArchiveSwipesToTheNextChild() throws Exception {
        loginAsTeacher();
        storeChildren(context);
        PersonalAccoutActivity archive = open(2);
        assertEquals("Wang Xia", text(archive, R.id.children_account_name));
        assertEquals("Male", text(archive, R.id.children_account_gender));
        View page = archive.findViewById(R.id.children_account_parent);
        long now = SystemClock.uptimeMillis();
        // One leftward drag of 300 pixels, from x 400 to 100, sent as a short move and then a long
        // one with equal timestamps; it moves the archive to the second stored child, id 302.
        page.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 400, 300, 0));
        page.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 390, 300, 0));
        page.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 100, 300, 0));
        page.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 100, 300, 0));
        assertEquals("Liu Fang", text(archive, R.id.children_account_name));
        assertEquals("ID: 302", text(archive, R.id.children_account_id));
    }

    @Test
    public void savedChildArchiveReachesTheServerAndShowsAfterReopening() throws Exception {
        loginAsTeacher();
        storeChildren(context);
        final PersonalAccoutActivity archive = open(2);
        ((EditText) archive.findViewById(R.id.children_account_nickname)).setText("Mingming");
        ((EditText) archive.findViewById(R.id.children_account_height)).setText("121");
        ((EditText) archive.findViewById(R.id.children_account_weight)).setText("24");
        // Nickname, height and weight start blank for stored children; saving sends them to the
        // server's student record, and a new archive page for the same child reads them back.
        archive.findViewById(R.id.children_account_save_modification).performClick();
        waitFor(() -> archive.isFinishing());
        JSONObject student = server.data().student(FIRST_CHILD);
        assertEquals("Mingming", student.getString("nickname"));
        assertEquals("121", student.getString("height"));
        PersonalAccoutActivity reopened = open(2);
        assertEquals("Mingming", text(reopened, R.id.children_account_nickname));
        assertEquals("24", text(reopened, R.id.children_account_weight));
    }
}
