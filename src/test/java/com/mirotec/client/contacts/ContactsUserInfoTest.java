/*
 * Checks UserInfoActivity for a teacher and for a parent. The name appears as soon as setup
 * returns, while class, school and child lists fill in later from a server reply. The message,
 * call and photo buttons start chat, dial and full-size image screens. Each test runs
 * startAppWithContacts first, so the colleague and parent records already exist locally.
 */
package com.mirotec.client.contacts;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.mirotec.client.teacher.R;
import com.mirotec.client.ui.home.ImageExpandActivity;
import com.mirotec.client.ui.im.ChatActivity;
import com.mirotec.client.ui.im.UserInfoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ContactsUserInfoTest extends ContactsTestBase {

    /**
     * User_ID and is_teacher together choose which profile is shown and which lists it loads.
     */
    private UserInfoActivity open(int userId, boolean teacher) {
        Intent intent = new Intent(context, UserInfoActivity.class);
        intent.putExtra("User_ID", userId);
        intent.putExtra("is_teacher", teacher);
        return Robolectric.buildActivity(UserInfoActivity.class, intent).setup().get();
    }

    @Test
    public void teacherProfileIsFilledFromTheServerReply() throws Exception {
        startAppWithContacts();
        final UserInfoActivity profile = open(1002, true);
        // The name is already set when setup returns. The class list and school name appear only
        // after the reply, so the test polls until the adapter exists and has two rows.
        assertEquals("Zhang Min", ((TextView) profile.findViewById(R.id.user_name)).getText().toString());

        final ListView classes = (ListView) profile.findViewById(R.id.class_list);
        waitFor(() -> classes.getAdapter() != null && classes.getAdapter().getCount() == 2);
        assertEquals("Riverside Primary School", ((TextView) profile.findViewById(R.id.school_name)).getText().toString());
    }

    @Test
    public void parentProfileListsTheChildren() throws Exception {
        startAppWithContacts();
        final UserInfoActivity profile = open(503, false);
        assertEquals("Qian Hong", ((TextView) profile.findViewById(R.id.user_name)).getText().toString());

        final ListView children = (ListView) profile.findViewById(R.id.child_info_list);
        waitFor(() -> children.getAdapter() != null && children.getAdapter().getCount() == 1);
    }

    @Test
    public void messageCallAndPhotoButtons() throws Exception {
        startAppWithContacts();
        android.content.ContentValues photo = new android.content.ContentValues();
        photo.put("colleague_logo", "http://photos.example/zhang.jpg");
        // Sets the colleague's photo URL through the content provider. ContactRegistry.reload then
        // makes the profile, built afterwards, read the updated row.
        context.getContentResolver().update(android.net.Uri.parse("content://edugate.teacher/colleague"), photo,
                "colleague_id=?", new String[]{"1002"});
        com.mirotec.client.framework.im.immanager.ContactRegistry.reload(context);
        UserInfoActivity profile = open(1002, true);

        profile.findViewById(R.id.send_msg).performClick();
        Intent chat = shadowOf(profile).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(1002, chat.getIntExtra("User_ID", 0));

        profile.findViewById(R.id.make_call).performClick();
        assertEquals("tel:13800000002", shadowOf(profile).getNextStartedActivity().getDataString());

        // Tapping the header opens ImageExpandActivity with the stored photo URL as the URI extra.
        profile.findViewById(R.id.user_header).performClick();
        Intent large = shadowOf(profile).getNextStartedActivity();
        assertEquals(ImageExpandActivity.class.getName(), large.getComponent().getClassName());
        assertEquals("http://photos.example/zhang.jpg", large.getStringExtra("URI"));
    }
}
