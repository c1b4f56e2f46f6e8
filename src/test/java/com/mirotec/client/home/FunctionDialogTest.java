/*
 * Checks the overlay that the home's right action-bar button opens. openDialog sets up the shadow
 * location manager before login and before the home is built, so the dialog sees either a network
 * fix or no enabled provider at all. Tests then read the date and the weather area, and follow
 * shortcut clicks through the intents the home starts. The class runs under Robolectric's native
 * graphics mode, so bitmap work in the dialog runs on real pixel data.
 */
package com.mirotec.client.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirotec.client.ServerTestBase;
import com.mirotec.client.teacher.R;
import com.mirotec.client.ui.attendance.AttendacnceTeacher;
import com.mirotec.client.ui.home.ChatZoneActivity;
import com.mirotec.client.ui.home.ContactsActivity;
import com.mirotec.client.ui.home.EdugateHomeActivity;
import com.mirotec.client.ui.operation.PublishMessageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;
import java.util.TimeZone;

/** The home screen's function button: the overlay with date, weather and shortcuts. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FunctionDialogTest extends ServerTestBase {

    /**
     * Set by openDialog. Shortcut clicks are checked through the screens this activity records as
     * started.
     */
    private EdugateHomeActivity home;

    private Dialog openDialog(boolean located) throws Exception {
        LocationManager locations = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // GPS is always disabled, so the network provider is the only possible source and located
        // alone decides whether any provider is on.
        shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, located);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        // Only when located is true is a last known fix stored, at latitude 31.2 and longitude
        // 121.5.
        if (located) {
            Location here = new Location(LocationManager.NETWORK_PROVIDER);
            here.setLatitude(31.2);
            here.setLongitude(121.5);
            shadowOf(locations).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, here);
        }
        // Location state is set first, so it is in place before the home and its dialog exist.
        loginAsTeacher();
        home = Robolectric.buildActivity(EdugateHomeActivity.class).setup().get();
        home.findViewById(R.id.action_bar_button_right_container).performClick();
        // Takes the most recently shown dialog; the assertion fails the test at once if the click
        // opened nothing.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void showsBlurredScreenDateAndWeatherOfLocation() throws Exception {
        final Dialog dialog = openDialog(true);

        ImageView background = (ImageView) dialog.findViewById(R.id.background);
        // The background must hold an actual bitmap.
        assertNotNull(((BitmapDrawable) background.getDrawable()).getBitmap());
        // The expected date is taken in GMT+8. The day is a plain number, and Calendar.MONTH is
        // zero-based, so month index 2 gives "3/" followed by the year.
        Calendar today = Calendar.getInstance(TimeZone.getTimeZone("GMT+8:00"));
        assertEquals(String.valueOf(today.get(Calendar.DAY_OF_MONTH)), text(dialog, R.id.txt_day));
        assertEquals((today.get(Calendar.MONTH) + 1) + "/" + today.get(Calendar.YEAR), text(dialog, R.id.txt_month));

        // The weather fills in later, so the test waits for the weather view to become visible
        // before reading the city and weather.
        waitFor(() -> dialog.findViewById(R.id.weather_view).getVisibility() == View.VISIBLE);
        // The city text keeps a trailing colon and space. The weather text is a description, a
        // space, then the temperature with a degree sign and C.
        assertEquals("Riverside: ", text(dialog, R.id.txt_city));
        assertEquals("Cloudy 18\u00B0C", text(dialog, R.id.txt_weather));
    }

    @Test
    public void withoutLocationNoWeatherIsShown() throws Exception {
        Dialog dialog = openDialog(false);
        // With no provider enabled, the weather view is GONE, not merely invisible.
        assertEquals(View.GONE, dialog.findViewById(R.id.weather_view).getVisibility());
    }

    @Test
    public void shortcutsOpenChatZoneAndNoticeAndDismiss() throws Exception {
        Dialog dialog = openDialog(false);
        // The message shortcut both dismisses the dialog and starts the chat zone.
        dialog.findViewById(R.id.btn_msg).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(ChatZoneActivity.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        // Reopens the overlay with the same button; the click then goes through the dialog
        // reference kept from the first opening, and the notice screen must get content_type 3.
        home.findViewById(R.id.action_bar_button_right_container).performClick();
        dialog.findViewById(R.id.btn_notification).performClick();
        Intent notice = shadowOf(home).getNextStartedActivity();
        assertEquals(PublishMessageActivity.class.getName(), notice.getComponent().getClassName());
        assertEquals(3, notice.getIntExtra("content_type", 0));
    }

    @Test
    public void attendanceAsksForClassThenOpensItsAttendance() throws Exception {
        Dialog dialog = openDialog(false);
        dialog.findViewById(R.id.btn_attendance).performClick();

        // The attendance shortcut starts the class picker for a result, with action_type 32 and
        // contacts_type 1.
        ShadowActivity.IntentForResult picker = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(ContactsActivity.class.getName(), picker.intent.getComponent().getClassName());
        assertEquals(32, picker.intent.getIntExtra("action_type", 0));
        assertEquals(1, picker.intent.getIntExtra("contacts_type", 0));
        // Feeding class 201 back makes the home start the teacher attendance screen for that
        // class.
        shadowOf(home).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().putExtra("class_id", 201));

        Intent attendance = shadowOf(home).getNextStartedActivity();
        assertEquals(AttendacnceTeacher.class.getName(), attendance.getComponent().getClassName());
        assertEquals(201, attendance.getIntExtra("class_id", 0));
    }
}
