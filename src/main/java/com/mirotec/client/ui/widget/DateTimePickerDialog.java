/*
 * Builds the pickers once, in the constructor: a date picker with its calendar view hidden above a
 * 24-hour time picker. Every show call reuses that same layout, so the last picked values remain
 * when the dialog opens again. show wraps the layout in a fresh AlertDialog, where Cancel just
 * closes it and OK reads both pickers and passes the result to the callback current at that
 * moment, or does nothing when none is set.
 */
package com.mirotec.client.ui.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TimePicker;

import java.util.Calendar;

/** Picks a date and a time in one dialog; the month passed to the callback runs from 1 to 12. */
public class DateTimePickerDialog {

    public interface DateTimeCallback {
        void onDateTimeSet(int year, int month, int day, int weekDay, int hour, int minute);
    }

    private final DatePicker datePicker;
    private final TimePicker timePicker;
    private final LinearLayout content;
    private DateTimeCallback callback;

    public DateTimePickerDialog(Activity activity) {
        content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        datePicker = new DatePicker(activity);
        datePicker.setCalendarViewShown(false);
        timePicker = new TimePicker(activity);
        timePicker.setIs24HourView(true);
        content.addView(datePicker);
        content.addView(timePicker);
    }

    public void setDateTimeCallback(DateTimeCallback callback) {
        this.callback = callback;
    }

    public void show(Activity activity) {
        // A view can have only one parent, so the layout is taken out of the previous dialog
        // before it is added to a new one; otherwise adding it would throw.
        if (content.getParent() instanceof ViewGroup) {
            ((ViewGroup) content.getParent()).removeView(content);
        }
        new AlertDialog.Builder(activity)
                .setView(content)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (callback == null) {
                            return;
                        }
                        Calendar calendar = Calendar.getInstance();
                        // The Calendar serves only to find the weekday, 1 for Sunday to 7 for
                        // Saturday. DatePicker months start at 0 like Calendar's, so the month
                        // goes in unchanged here and is raised by one only for the callback: a
                        // date in March is set as 2 and reported as 3.
                        calendar.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
                        callback.onDateTimeSet(datePicker.getYear(), datePicker.getMonth() + 1,
                                datePicker.getDayOfMonth(), calendar.get(Calendar.DAY_OF_WEEK),
                                timePicker.getCurrentHour(), timePicker.getCurrentMinute());
                    }
                })
                .show();
    }
}
