/*
 * Shows ContactListFragment under the new-chat title in a frame created in code.
 */
package com.mirotec.client.ui.home;

import android.os.Bundle;
import android.widget.FrameLayout;

import com.mirotec.client.teacher.R;
import com.mirotec.client.ui.BaseActivity2;

/**
 * The chat zone: hosts ContactListFragment (chat groups and colleagues to chat with).
 */
public class ChatZoneActivity extends BaseActivity2 {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleText(R.string.contacts_new_chat);
		FrameLayout container = new FrameLayout(this);
		// The frame needs the content_view id because the fragment transaction targets it by id.
		container.setId(R.id.content_view);
		setContentView(container);
		// After recreation the fragment manager restores the fragment itself; adding another here
		// would stack a second copy.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.replace(R.id.content_view, new ContactListFragment())
					.commitAllowingStateLoss();
		}
	}
}
