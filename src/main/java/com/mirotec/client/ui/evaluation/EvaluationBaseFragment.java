/*
 * Base fragment for the evaluation screens; it can be registered as an EvaluationCallback and
 * shows short toasts. The toast is skipped while the fragment is detached, because getActivity
 * then returns null.
 */
package com.mirotec.client.ui.evaluation;

import android.support.v4.app.Fragment;
import android.widget.Toast;

/**
 * Base of the evaluation fragments; receives EvaluationRequest replies.
 */
public class EvaluationBaseFragment extends Fragment implements EvaluationCallback {

	public void showToast(String text) {
		if (getActivity() != null) {
			Toast.makeText(getActivity(), text, Toast.LENGTH_SHORT).show();
		}
	}
}
