/*
 * Builds a column of four text rows in code: the user's name, refreshed on each resume, and three
 * rows that each start a settings activity. onClick tells the rows apart by comparing the clicked
 * view with the stored fields, so those fields must be set in onCreateView before any click.
 */
package com.mirotec.client.ui.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mirotec.client.EdugateApplication;
import com.mirotec.client.framework.object.teacher.UserInfo;
import com.mirotec.client.teacher.R;
import com.mirotec.client.ui.BaseFragment;
import com.mirotec.client.ui.settings.AboutEdugateActivity;
import com.mirotec.client.ui.settings.PersonalAccoutActivity;
import com.mirotec.client.ui.settings.UserAccountActvitity;

/**
 * The "me" page: the user's name and the entries to the personal profile, the account and the
 * about screen.
 */
public class MeFragment extends BaseFragment implements View.OnClickListener {

	private TextView nameView;
	private TextView profileView;
	private TextView accountView;
	private TextView aboutView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		LinearLayout root = new LinearLayout(getActivity());
		root.setOrientation(LinearLayout.VERTICAL);
		// The name row starts empty and has no click listener; onResume fills it in.
		nameView = addRow(root, "");
		profileView = addRow(root, getString(R.string.setting_system_sub_personal_account));
		accountView = addRow(root, getString(R.string.edugate_account));
		aboutView = addRow(root, getString(R.string.about_edugate));
		profileView.setOnClickListener(this);
		accountView.setOnClickListener(this);
		aboutView.setOnClickListener(this);
		return root;
	}

	private TextView addRow(LinearLayout root, String text) {
		TextView row = new TextView(getActivity());
		row.setPadding(32, 32, 32, 32);
		row.setText(text);
		root.addView(row);
		return row;
	}

	@Override
	public void onResume() {
		super.onResume();
		UserInfo userInfo = EdugateApplication.getCurrentUser(getActivity());
		// Read again on every resume, so a name changed in the profile screen shows on return;
		// with no current user the row is blank.
		nameView.setText(userInfo == null ? "" : userInfo.getUserName());
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		if (v == profileView) {
			intent.setClass(getActivity(), PersonalAccoutActivity.class);
			// The profile screen is started with view_type 0.
			intent.putExtra("view_type", 0);
		} else if (v == accountView) {
			intent.setClass(getActivity(), UserAccountActvitity.class);
		} else {
			intent.setClass(getActivity(), AboutEdugateActivity.class);
		}
		startActivity(intent);
	}
}
