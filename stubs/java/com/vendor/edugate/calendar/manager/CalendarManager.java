// Stands in for the collapse-calendar library's CalendarManager: keeps the selected day and the visible week or month.
package com.vendor.edugate.calendar.manager;

import org.joda.time.DateTimeConstants;
import org.joda.time.LocalDate;

import java.util.ArrayList;
import java.util.List;

public class CalendarManager {

    public enum DisplayMode {
        WEEK, MONTH
    }

    public static class Unit {
        private final LocalDate fromDay;
        private final LocalDate toDay;

        Unit(LocalDate fromDay, LocalDate toDay) {
            this.fromDay = fromDay;
            this.toDay = toDay;
        }

        public LocalDate getFromDay() {
            return fromDay;
        }

        public LocalDate getToDay() {
            return toDay;
        }
    }

    private final LocalDate minDate;
    private final LocalDate maxDate;
    private LocalDate selectedDay;
    private LocalDate anchor;
    private DisplayMode mode;

    public CalendarManager(LocalDate selected, DisplayMode mode, LocalDate minDate, LocalDate maxDate) {
        this.selectedDay = selected;
        this.anchor = selected;
        this.mode = mode;
        this.minDate = minDate;
        this.maxDate = maxDate;
    }

    public Unit getUnit() {
        if (mode == DisplayMode.WEEK) {
            LocalDate monday = anchor.withDayOfWeek(DateTimeConstants.MONDAY);
            return new Unit(monday, monday.plusDays(6));
        }
        LocalDate first = anchor.withDayOfMonth(1);
        return new Unit(first, first.dayOfMonth().withMaximumValue());
    }

    public void toggleMode() {
        mode = mode == DisplayMode.WEEK ? DisplayMode.MONTH : DisplayMode.WEEK;
        anchor = selectedDay;
    }

    public LocalDate getSelectedDay() {
        return selectedDay;
    }

    public boolean selectDay(LocalDate day) {
        if (day.isBefore(minDate) || day.isAfter(maxDate)) {
            return false;
        }
        selectedDay = day;
        return true;
    }

    public boolean hasNext() {
        return getUnit().getToDay().isBefore(maxDate);
    }

    public boolean hasPrev() {
        return getUnit().getFromDay().isAfter(minDate);
    }

    public boolean next() {
        if (!hasNext()) {
            return false;
        }
        anchor = mode == DisplayMode.WEEK ? anchor.plusWeeks(1) : anchor.plusMonths(1);
        return true;
    }

    public boolean prev() {
        if (!hasPrev()) {
            return false;
        }
        anchor = mode == DisplayMode.WEEK ? anchor.minusWeeks(1) : anchor.minusMonths(1);
        return true;
    }

    public boolean isInRange(LocalDate day) {
        return !day.isBefore(minDate) && !day.isAfter(maxDate);
    }

    /** The weeks (Monday to Sunday) that cover the visible unit. */
    public List<List<LocalDate>> getWeeks() {
        Unit unit = getUnit();
        List<List<LocalDate>> weeks = new ArrayList<List<LocalDate>>();
        LocalDate day = unit.getFromDay().withDayOfWeek(DateTimeConstants.MONDAY);
        while (!day.isAfter(unit.getToDay())) {
            List<LocalDate> week = new ArrayList<LocalDate>();
            for (int i = 0; i < 7; i++) {
                week.add(day);
                day = day.plusDays(1);
            }
            weeks.add(week);
        }
        return weeks;
    }
}
