/*
 * Lazily created process-wide singleton holding the application context. The synchronized getter
 * makes concurrent first calls share one instance. Storing getApplicationContext rather than the
 * caller keeps the calling activity from being held.
 */
package com.mirotec.client.ui.evaluation.store;

import android.content.Context;

/**
 * The evaluation screens' shared store, bound to the application context.
 */
public class EvaluationStore {

	private static EvaluationStore instance = null;

	private final Context context;

	private EvaluationStore(Context context) {
		this.context = context;
	}

	public static synchronized EvaluationStore getInstance(Context context) {
		if (instance == null) {
			instance = new EvaluationStore(context.getApplicationContext());
		}
		return instance;
	}
}
