/*
 * Pads numbers below 10 with a leading zero; other numbers are returned unchanged.
 */
package com.mirotec.client.ui.attendance;

/**
 * Two-digit text for month and day numbers in calendar titles: 3 gives "03", 11 gives "11".
 */
public class CalendarFormatter {

	public static String format(int value) {
		return value < 10 ? "0" + value : String.valueOf(value);
	}
}
