/*
 * Shows an about screen with the installed app's version, a tappable underlined site name and a
 * button that starts an upgrade check. initViews attaches both views to this activity's onClick,
 * which routes by view id to checkForUpgrade or openWebsite.
 */
package com.mirotec.client.ui.settings;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.mirotec.client.EdugateApplication;
import com.mirotec.client.framework.request.RequestSender;
import com.mirotec.client.teacher.R;
import com.mirotec.client.ui.BaseActivity;

public class AboutEdugateActivity extends BaseActivity implements View.OnClickListener {
	private Button checkUpgradeButton = null;
	private TextView websiteView = null;
	private TextView versionView = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		this.initTitleBar();
		
		super.onCreate(savedInstanceState);
		
		this.initViews();
	}
	
	@Override
	public void initTitleBar() {
		this.setTitleBarMode(4);
		
		this.setTitleText(R.string.about_edugate);
	}
	
	@Override
	public void initViews() {
		this.setContentView(R.layout.activity_about_edugate);
		
		this.checkUpgradeButton = (Button)this.findViewById(R.id.about_edugate_check_for_upgrade);
		this.checkUpgradeButton.setOnClickListener(this);
		
		this.websiteView = (TextView)this.findViewById(R.id.about_edugate_website);
		this.websiteView.setText(Html.fromHtml("<u>SCHOOL-PORTAL.EXAMPLE</u>"));
		this.websiteView.setOnClickListener(this);
		
		this.versionView = (TextView)this.findViewById(R.id.app_version);
		String versionName = "";
		try {
			versionName = this.getPackageManager().
					getPackageInfo(this.getPackageName(), 0).versionName;
			
			// Keeps only the part of versionName before its last opening parenthesis, so
			// "2.1.0(45)" becomes "2.1.0"; a null version name becomes an empty string.
			versionName = (null == versionName) ? "" : versionName.substring(0,
					versionName.lastIndexOf("("));
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		this.versionView.setText(this.getString(R.string.edugate_version, versionName));
	}
	
	private void checkForUpgrade() {
		// The activity is registered under 1041 before the check is sent. The outcome arrives
		// through onRequestResult, which here only defers to the base class.
		RequestSender.register(1041, this);
		
		RequestSender.checkUpgrade(EdugateApplication.getVersionCode(this));
	}

	@Override
	public void onRequestResult(int resultCode) {
		super.onRequestResult(resultCode);
	}
	
	private void openWebsite() {
		final String WEBSITE_ADDRESS = "http://www.";
		
		// The address is the fixed prefix followed by the view's visible text; toString() on the
		// displayed Spanned text drops the underline markup.
		Uri uri = Uri.parse(WEBSITE_ADDRESS + this.websiteView.getText().toString());
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(uri);
		this.startActivity(intent);
	}
	
	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.about_edugate_check_for_upgrade) {
			this.checkForUpgrade();
		} else if (view.getId() == R.id.about_edugate_website) {
			this.openWebsite();
		}
	}
}
