/*
 * Reuses HomeworkListTeacher's list building and tap handling, but reads favourites only and
 * removes the add button.
 */
package com.mirotec.client.ui.homework;

import android.os.Bundle;

import com.mirotec.client.teacher.R;

/**
 * The homework library: the homework marked as favourite, listed and opened like
 * HomeworkListTeacher.
 */
public class HomeworkTeacherLibrary extends HomeworkListTeacher {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// super.onCreate has already set the list's title and add button; these calls replace them
		// afterwards.
		setTitleText(R.string.activity_homeworkteacher_title_right);
		setRightButtonText((String) null);
		setRightButtonListener(null);
	}

	@Override
	boolean isFavouriteList() {
		return true;
	}
}
