/*
 * Lets the base class handle the intent first, then sets hubInfo to the record carried in the
 * record_data extra.
 */
package com.mirotec.client.ui.home;

import android.content.Intent;

import com.mirotec.client.ui.widget.ClassZoneDetailData;

/**
 * Class-zone detail screen. It reads its record from the record_data extra.
 */
public class HubClassZoneDetailsActivity extends
		HubDetailsActivity<ClassZoneDetailData> {

	@Override
	public void handleIntent(Intent intent) {
		super.handleIntent(intent);

		hubInfo = (ClassZoneDetailData) intent.getParcelableExtra("record_data");
	}
}
