/*
 * Holds one process-wide answering session that the question screens share through getInstance.
 * Its state lasts until the process ends or a caller changes it.
 */
package com.mirotec.client.ui.evaluation;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The answering session shared by the question screens: the mode ("answerSheet" while answering,
 * anything else for review), one answer entry per question ({"answer": [answer fields...]}) and
 * the index of the question on screen.
 */
public class AnswerManager {

	private static AnswerManager instance = null;

	private String mode = "";

	/**
	 * getAnswerList returns this list itself rather than a copy, so callers add, clear and edit
	 * entries in place. The list is never replaced.
	 */
	private List<Map<String, Object>> answerList = new ArrayList<Map<String, Object>>();

	/**
	 * Starts at 0, and setCurrentIndex does not check the value against the size of answerList.
	 */
	private int currentIndex = 0;

	public static synchronized AnswerManager getInstance() {
		if (instance == null) {
			instance = new AnswerManager();
		}
		return instance;
	}

	public String getMode() {
		return mode;
	}

	public void setMode(String mode) {
		this.mode = mode;
	}

	public List<Map<String, Object>> getAnswerList() {
		return answerList;
	}

	public int getCurrentIndex() {
		return currentIndex;
	}

	public void setCurrentIndex(int currentIndex) {
		this.currentIndex = currentIndex;
	}
}
