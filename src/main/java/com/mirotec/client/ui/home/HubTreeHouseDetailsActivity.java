/*
 * Shows a grow tree record from the PictureDetail in the "record_data" extra, and on back returns
 * the current hubInfo under that key with RESULT_OK.
 */
package com.mirotec.client.ui.home;

import android.content.Intent;

import com.mirotec.client.ui.widget.PictureDetail;

public class HubTreeHouseDetailsActivity extends
		HubDetailsActivity<PictureDetail> {

	@Override
	public void handleIntent(Intent intent) {
		super.handleIntent(intent);

		hubInfo = (PictureDetail) intent.getParcelableExtra("record_data");
	}

	@Override
	public void onBackPressed() {
		Intent data = getIntent();
		data.putExtra("record_data", hubInfo);
		setResult(RESULT_OK, data);
		super.onBackPressed();
	}
	
}
