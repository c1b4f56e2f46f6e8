package com.mirotec.client.ui.home;

import android.os.Bundle;
import android.view.View;

import com.mirotec.client.teacher.R;
import com.mirotec.client.ui.BaseActivity2;

public class MeActivity extends BaseActivity2 {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The action bar is set up before super.onCreate and before the content view is set.
		initActionBar();
		super.onCreate(savedInstanceState);
		initView();
		// The fragment goes into me_container, which exists only after initView has set the
		// layout. commitAllowingStateLoss does not throw if state was already saved.
		getSupportFragmentManager().beginTransaction()
		.replace(R.id.me_container, new MeFragment())
		.commitAllowingStateLoss();
	}

	@Override
	public void initActionBar() {
		super.initActionBar();
		setTitleText(R.string.family_me);
		setLeftContainerVisibility(View.INVISIBLE);
	}

	@Override
	public void initView() {
		super.initView();
		setContentView(R.layout.activity_me);
	}
    
}
