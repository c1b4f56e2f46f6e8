/*
 * Base activity for the evaluation screens. It wraps every content view in a vertical layout with
 * a title bar on top, offers a reusable progress dialog and a short toast, and can be registered
 * as an EvaluationCallback. Both setContentView overloads end in the View version, so subclasses
 * get the title bar whichever one they call.
 */
package com.mirotec.client.ui.evaluation;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.support.v4.app.FragmentActivity;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Base of the evaluation activities: the content sits below a title bar showing the activity's
 * title; receives EvaluationRequest replies.
 */
public class BaseActivity extends FragmentActivity implements EvaluationCallback {

	private TextView titleLayout;

	private ProgressDialog loadingDialog;

	@Override
	public void setContentView(int layoutResID) {
		// Inflating with a null parent drops the layout root's own layout params. The LinearLayout
		// params set in the View overload take their place.
		setContentView(LayoutInflater.from(this).inflate(layoutResID, null));
	}

	@Override
	public void setContentView(View view) {
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		titleLayout = new TextView(this);
		// getTitle is read only when the content is set, so call setTitle before setContentView or
		// change the text through getTitleLayout.
		titleLayout.setText(getTitle());
		titleLayout.setGravity(Gravity.CENTER);
		titleLayout.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		titleLayout.setTextColor(Color.WHITE);
		titleLayout.setBackgroundColor(Color.rgb(0x4c, 0xaf, 0x50));
		// 48dp converted to pixels, for example 96 px at density 2.0.
		int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48,
				getResources().getDisplayMetrics());
		root.addView(titleLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
		// A height of 0 with weight 1 lets the content fill all the space below the bar.
		root.addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
		super.setContentView(root);
	}

	public View getTitleLayout() {
		return titleLayout;
	}

	public void initViews() {
	}

	public void showLoading(String message) {
		// One dialog is created lazily and then reused, so later calls only change its message;
		// the user can cancel it.
		if (loadingDialog == null) {
			loadingDialog = new ProgressDialog(this);
			loadingDialog.setCancelable(true);
		}
		loadingDialog.setMessage(message);
		loadingDialog.show();
	}

	public void dismissLoading() {
		if (loadingDialog != null) {
			loadingDialog.dismiss();
		}
	}

	public void showToast(String text) {
		Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
	}
}
