/*
 * Runs the editor activity alone with a request like those the account and application pages send,
 * types text and taps the action bar's right button. A valid value ends the screen with RESULT_OK
 * and returns the row index with the new value; a refused one shows a toast and leaves the screen
 * open. The type extra chooses the checks, as the tests show for types 4, 5, 1 and 8.
 */
package com.mirotec.client.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.text.InputType;
import android.widget.EditText;

import com.mirotec.client.teacher.R;
import com.mirotec.client.ui.settings.UserInfoEditActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UserInfoEditTest {

    /** The intent the account and registration screens build for one row. */
    private static UserInfoEditActivity open(int type, String value, int length) {
        // Index 3 and the title are fixed, and only the type, starting value and length vary
        // between tests.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserInfoEditActivity.class);
        intent.putExtra("user_info_index", 3);
        intent.putExtra("user_info_title", "E-mail");
        intent.putExtra("user_info_type", type);
        intent.putExtra("user_info_default_value", value);
        intent.putExtra("user_info_length", length);
        return Robolectric.buildActivity(UserInfoEditActivity.class, intent).setup().get();
    }

    private static void save(UserInfoEditActivity editor, String text) {
        ((EditText) editor.findViewById(R.id.user_info_edit_text)).setText(text);
        editor.findViewById(R.id.action_bar_button_right_container).performClick();
    }

    @Test
    public void savedValueReturnsWithTheRowIndex() {
        UserInfoEditActivity editor = open(4, "li.wei@riverside.school", -1);
        assertEquals("li.wei@riverside.school",
                ((EditText) editor.findViewById(R.id.user_info_edit_text)).getText().toString());
        save(editor, "li.na@riverside.school");
        assertTrue(editor.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        Intent result = shadowOf(editor).getResultIntent();
        // The index sent in the request, 3, comes back unchanged, so the caller knows which row to
        // update.
        assertEquals(3, result.getIntExtra("user_info_index", -1));
        assertEquals("li.na@riverside.school", result.getStringExtra("user_info_default_value"));
    }

    @Test
    public void badFormatsAndEmptyTextAreRefused() {
        UserInfoEditActivity mail = open(4, "", -1);
        save(mail, "li.na");
        assertEquals("The format is not valid", ShadowToast.getTextOfLatestToast());
        assertFalse(mail.isFinishing());
        // Type 5 with length 11 switches the field to number input and refuses a five-digit value.
        UserInfoEditActivity phone = open(5, "", 11);
        assertEquals(InputType.TYPE_CLASS_NUMBER,
                ((EditText) phone.findViewById(R.id.user_info_edit_text)).getInputType());
        save(phone, "12345");
        assertEquals("The format is not valid", ShadowToast.getTextOfLatestToast());
        // Type 1 refuses empty text with its own message instead of the format one.
        UserInfoEditActivity name = open(1, "", 8);
        save(name, "");
        assertEquals("The content is empty", ShadowToast.getTextOfLatestToast());
        assertFalse(name.isFinishing());
    }

    @Test
    public void emptyIdentityMeansNotRegisteredBefore() {
        // For type 8 an empty value is not refused; it is saved and returned as this text.
        UserInfoEditActivity identity = open(8, "", -1);
        save(identity, "");
        assertEquals("Not registered before", shadowOf(identity).getResultIntent().getStringExtra("user_info_default_value"));
    }
}
