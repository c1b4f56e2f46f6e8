/*
 * Lazily created singleton that hands receiver registration to LocalBroadcastManager for the given
 * context, so receivers get only broadcasts sent inside this app. It keeps no state of its own,
 * and unregistering goes through the same LocalBroadcastManager.
 */
package com.mirotec.client.ui.evaluation.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

/**
 * In-app broadcasts between the evaluation screens.
 */
public class BroadcastManager {

	private static BroadcastManager instance = null;

	public static synchronized BroadcastManager getInstance() {
		if (instance == null) {
			instance = new BroadcastManager();
		}
		return instance;
	}

	public void registerReceiver(Context context, BroadcastReceiver receiver, IntentFilter filter) {
		LocalBroadcastManager.getInstance(context).registerReceiver(receiver, filter);
	}

	public void unregisterReceiver(Context context, BroadcastReceiver receiver) {
		LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);
	}
}
