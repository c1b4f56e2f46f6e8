package com.mirotec.client.ui.home;

import android.os.Bundle;
import android.view.View;

import com.mirotec.client.teacher.R;
import com.mirotec.client.ui.BaseActivity2;

public class MeActivity extends BaseActivity2 {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The action bar is set up before super.onCreate and before the content view is set.
		initTitleBar();
		super.onCreate(savedInstanceState);
		initViews();
		// The fragment goes into me_container, which exists only after initViews has set the
		// layout. commitAllowingStateLoss does not throw if state was already saved.
		getSupportFragmentManager().beginTransaction()
		.replace(R.id.me_container, new MeFragment())
		.commitAllowingStateLoss();
	}

	@Override
	public void initTitleBar() {
		super.initTitleBar();
		setTitleText(R.string.family_me);
		setLeftButtonVisibility(View.INVISIBLE);
	}

	@Override
	public void initViews() {
		super.initViews();
		setContentView(R.layout.activity_me);
	}
    
}
