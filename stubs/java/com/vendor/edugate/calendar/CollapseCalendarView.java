// Stands in for the collapse-calendar library's CollapseCalendarView: a week/month calendar built from TextViews.
package com.vendor.edugate.calendar;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vendor.edugate.calendar.manager.CalendarManager;

import org.joda.time.LocalDate;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class CollapseCalendarView extends LinearLayout {

    public interface OnDateSelect {
        void onNextClick(String from, String to);

        void onPrevClick(String from, String to);

        void onDateSelected(LocalDate date);
    }

    private CalendarManager manager;
    private OnDateSelect listener;
    private final Set<String> unreadDays = new HashSet<String>();
    private final TextView titleView;
    private final TextView prevView;
    private final TextView nextView;
    private final LinearLayout weeksLayout;

    public CollapseCalendarView(Context context) {
        this(context, null);
    }

    public CollapseCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LinearLayout header = new LinearLayout(context);
        prevView = headerText("<");
        titleView = headerText("");
        nextView = headerText(">");
        header.addView(prevView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        header.addView(titleView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 3));
        header.addView(nextView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(header);
        LinearLayout weekDays = new LinearLayout(context);
        String[] names = {"一", "二", "三", "四", "五", "六", "日"};
        for (String name : names) {
            weekDays.addView(headerText(name), new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        addView(weekDays);
        weeksLayout = new LinearLayout(context);
        weeksLayout.setOrientation(VERTICAL);
        addView(weeksLayout);
        prevView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (manager.prev()) {
                    populate();
                    if (listener != null) {
                        listener.onPrevClick(from(), to());
                    }
                }
            }
        });
        nextView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (manager.next()) {
                    populate();
                    if (listener != null) {
                        listener.onNextClick(from(), to());
                    }
                }
            }
        });
        titleView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switches mode at once on a title tap and rebuilds every cell with no animation,
                // unlike the library's view, which animates the collapse or expansion.
                manager.toggleMode();
                populate();
            }
        });
    }

    private TextView headerText(String text) {
        TextView view = new TextView(getContext());
        view.setText(text);
        view.setGravity(Gravity.CENTER);
        view.setPadding(0, 12, 0, 12);
        return view;
    }

    public void init(CalendarManager manager) {
        this.manager = manager;
        populate();
    }

    public void setListener(OnDateSelect listener) {
        this.listener = listener;
    }

    /** Marks the given days ("yyyy-MM-dd") as having unread items. */
    public void setMonthUnread(List<String> days) {
        unreadDays.clear();
        unreadDays.addAll(days);
        populate();
    }

    private String from() {
        return manager.getUnit().getFromDay().toString("yyyy-MM-dd");
    }

    private String to() {
        return manager.getUnit().getToDay().toString("yyyy-MM-dd");
    }

    private void populate() {
        if (manager == null) {
            return;
        }
        CalendarManager.Unit unit = manager.getUnit();
        titleView.setText(unit.getFromDay().toString("yyyy-MM"));
        weeksLayout.removeAllViews();
        LocalDate selected = manager.getSelectedDay();
        for (List<LocalDate> week : manager.getWeeks()) {
            LinearLayout row = new LinearLayout(getContext());
            for (final LocalDate day : week) {
                TextView cell = headerText(String.valueOf(day.getDayOfMonth()));
                boolean inUnit = !day.isBefore(unit.getFromDay()) && !day.isAfter(unit.getToDay());
                boolean enabled = inUnit && manager.isInRange(day);
                if (unreadDays.contains(day.toString("yyyy-MM-dd"))) {
                    cell.setText(day.getDayOfMonth() + "•");
                }
                if (day.equals(selected)) {
                    cell.setBackgroundColor(Color.rgb(0x4c, 0xaf, 0x50));
                    cell.setTextColor(Color.WHITE);
                } else if (!enabled) {
                    cell.setTextColor(Color.LTGRAY);
                }
                cell.setEnabled(enabled);
                cell.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (manager.selectDay(day)) {
                            populate();
                            if (listener != null) {
                                listener.onDateSelected(day);
                            }
                        }
                    }
                });
                row.addView(cell, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            }
            weeksLayout.addView(row);
        }
    }
}
