/*
 * Drives the member application form the way a user would and checks what reaches the server. Each
 * text row is edited by catching the editor intent the row starts and feeding a result back, and
 * the relation row is set through the wheel popup it opens. Submitting either raises a validation
 * toast or finishes the form once the registration is stored. Tests that pick a relation store the
 * base class's children first, because the expected row text names the first child.
 */
package com.mirotec.client.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.alibaba.fastjson.JSONObject;
import com.mirotec.client.teacher.R;
import com.mirotec.client.ui.settings.ApplyMemberActvitity;
import com.mirotec.client.ui.settings.UserInfoEditActivity;
import com.mirotec.client.ui.widget.InfoItemView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ApplyMemberTest extends SettingsTestBase {

    /**
     * Rows and divider views alternate in the container, so the row at position n is child 2n;
     * position 6, the relation row, is child 12.
     */
    private static InfoItemView row(Activity form, int position) {
        return (InfoItemView) ((LinearLayout) form.findViewById(R.id.user_info_container)).getChildAt(position * 2);
    }

    /** Opens the editor for the row as the form does and hands its result back. */
    private static void edit(ApplyMemberActvitity form, int position, String value) {
        row(form, position).performClick();
        Intent edit = shadowOf(form).getNextStartedActivity();
        assertEquals(UserInfoEditActivity.class.getName(), edit.getComponent().getClassName());
        // Copying the request keeps every extra the form sent, such as the row index, and replaces
        // only the value, so the form reads the result as if the editor had returned it.
        Intent result = new Intent(edit).putExtra("user_info_default_value", value);
        shadowOf(form).receiveResult(edit, Activity.RESULT_OK, result);
    }

    @Test
    public void submittedFormRegistersTheParentWithTheEnteredSex() throws Exception {
        loginAsTeacher();
        storeChildren(context);
        final ApplyMemberActvitity form = Robolectric.buildActivity(ApplyMemberActvitity.class,
                new Intent(context, ApplyMemberActvitity.class)).setup().get();
        // Row 5 already shows this text before anything is edited.
        assertEquals("Not registered before", row(form, 5).getValue());
        edit(form, 0, "Wang Mei");
        edit(form, 1, "1");
        edit(form, 4, "13900000777");
        assertEquals("Wang Mei", row(form, 0).getValue());
        // Submitting with a name, sex and phone but no relation is refused with a toast, and the
        // form stays open.
        form.findViewById(R.id.customer_service_action).performClick();
        assertEquals("Choose at least one child and relation", ShadowToast.getTextOfLatestToast());

        // Confirming the wheels without moving them takes their first entries, which the row shows
        // as the first child's name joined directly to the first relation.
        row(form, 6).performClick();
        PopupWindow wheels = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        wheels.getContentView().findViewById(R.id.wheel_dialog_confirm).performClick();
        assertEquals("Wang XiaomingFather", row(form, 6).getValue());

        form.findViewById(R.id.customer_service_action).performClick();
        // The form finishes only after a successful submit, so the server's parents are read only
        // once that has happened.
        waitFor(() -> form.isFinishing());
        JSONObject parent = null;
        for (JSONObject candidate : server.data().parents()) {
            if ("Wang Mei".equals(candidate.getString("parentName"))) {
                parent = candidate;
            }
        }
        // The sex comes from row 1, the child id from the wheel's first child, and the first
        // relation is stored as type 0.
        assertEquals("1", parent.getString("parentSex"));
        assertEquals("13900000777", parent.getString("parentTelephone"));
        assertEquals(FIRST_CHILD, parent.getIntValue("parentStudentId"));
        assertEquals("0", parent.getString("parentType"));
    }

    /** Taps the relation row, drags the relation wheel up by {@code items} entries and confirms. */
    private static void pickRelation(ApplyMemberActvitity form, int items) {
        row(form, 6).performClick();
        View wheels = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        View relation = wheels.findViewById(R.id.wheel_second);
        // All three events share one down time; items = 1 drags the touch from y 300 up to 255,
        // while items = 0 is a tap that leaves the wheel on its first entry.
        long t = SystemClock.uptimeMillis();
        relation.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 300, 0));
        relation.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 50, 300 - items * 45, 0));
        relation.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 50, 300 - items * 45, 0));
        wheels.findViewById(R.id.wheel_dialog_confirm).performClick();
    }

    @Test
    public void repickedRelationReplacesTheFirstOneInTheApplication() throws Exception {
        loginAsTeacher();
        storeChildren(context);
        final ApplyMemberActvitity form = Robolectric.buildActivity(ApplyMemberActvitity.class,
                new Intent(context, ApplyMemberActvitity.class)).setup().get();
        edit(form, 0, "Wang Mei");
        edit(form, 4, "13900000777");
        pickRelation(form, 0);
        assertEquals("Wang XiaomingFather", row(form, 6).getValue());
        // The second pick, one entry further down, must replace the first one rather than add a
        // second relation.
        pickRelation(form, 1);
        assertEquals("Wang XiaomingMother", row(form, 6).getValue());

        form.findViewById(R.id.customer_service_action).performClick();
        waitFor(() -> form.isFinishing());
        List<JSONObject> registered = new ArrayList<JSONObject>();
        for (JSONObject candidate : server.data().parents()) {
            if ("Wang Mei".equals(candidate.getString("parentName"))) {
                registered.add(candidate);
            }
        }
        // Exactly one parent with this name was stored, and it carries type 1 from the second
        // pick.
        assertEquals(1, registered.size());
        assertEquals(FIRST_CHILD, registered.get(0).getIntValue("parentStudentId"));
        assertEquals("1", registered.get(0).getString("parentType"));
    }

    @Test
    public void formChecksThePhoneFirst() throws Exception {
        loginAsTeacher();
        // No children are stored and no phone is entered, so the phone toast shows that the phone
        // is checked before the child and relation.
        ApplyMemberActvitity form = Robolectric.buildActivity(ApplyMemberActvitity.class,
                new Intent(context, ApplyMemberActvitity.class)).setup().get();
        edit(form, 0, "Wang Mei");
        form.findViewById(R.id.customer_service_action).performClick();
        assertEquals("The phone number is not valid", ShadowToast.getTextOfLatestToast());
        assertTrue(!form.isFinishing());
    }
}
