/*
 * Shows the page given by the "web_site" extra under the "title" extra, with a share button when
 * the "right_menu" extra is true. Both the title-bar back button and the hardware back key call
 * handleBack, along with a flag that says whether the page is a fixed home page. Every finish
 * reports RESULT_OK to the caller.
 */
package com.mirotec.client.ui.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.mirotec.client.teacher.R;
import com.mirotec.client.ui.BaseActivity3;
import com.mirotec.client.ui.widget.CustomDialog;

public class WebBrowerActivity extends BaseActivity3 {

	/**
	 * Both fields hold an empty string when the extra is absent, because of getIntentString.
	 */
	private String title = "";
	private String webSite = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The intent is read first because initTitleBar uses the title and initViews loads
		// webSite.
		handleIntent(getIntent());
		initTitleBar();
		initData();
		initViews();
	}

	@Override
	public void handleIntent(Intent intent) {
		super.handleIntent(intent);
		title = getIntentString("title");
		webSite = getIntentString("web_site");
	}

	@Override
	public void initTitleBar() {
		// The "right_menu" extra picks the action bar style here and adds the share button in
		// initViews; both checks read the same extra and default to false.
		if (getIntent() != null && getIntent().getBooleanExtra("right_menu", false) == true) {
			setTitleBarMode(16);
		} else {
			setTitleBarMode(4);
		}
		
		setTitleText(title);
	}

	@Override
	public void initData() {
	}

	@Override
	public void initViews() {
		loadUrl(webSite);
		setLeftButtonClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// True only when the URL has at least 50 characters and its first 50 equal a fixed
				// home-page address, so a longer URL with extra text still matches. The length
				// check keeps substring from throwing on shorter strings.
				Boolean isHomePage = webSite != null && webSite.length() >= 50 &&
						webSite.substring(0, 50).equals("http://course-video-app.example/app/ios/index.html");
				handleBack(isHomePage);
			}
		});
		
		if (getIntent() != null && getIntent().getBooleanExtra("right_menu", false) == true) {
			setRightButtonImage(R.drawable.details_share);
			setRightButtonListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The share dialog uses the webSite field from the intent.
					CustomDialog dialog = new CustomDialog(WebBrowerActivity.this, 4);
					dialog.setShareUri(webSite);
					dialog.setShareTitle("分享");
					dialog.showAt(WebBrowerActivity.this);
				}
			});
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		boolean ret = false;

		// The back key is always consumed here; every other key goes to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Boolean isHomePage = webSite != null && webSite.length() >= 50 &&
					webSite.substring(0, 50).equals("http://course-video-app.example/app/ios/index.html");
			handleBack(isHomePage);
			ret = true;
		} else {
			ret = super.onKeyDown(keyCode, event);
		}

		return ret;
	}

	private String getIntentString(String key) {
		// The hasExtra check makes a missing key return "" instead of null.
		return getIntent().hasExtra(key) ? getIntent().getStringExtra(key) : "";
	}
	
	@Override
	public void finish() {
		// Every exit, including back navigation, returns RESULT_OK.
		setResult(RESULT_OK);
		super.finish();
	}
}
