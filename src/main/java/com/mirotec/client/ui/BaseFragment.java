/*
 * Holds helpers that the app's fragments share. onAttach keeps the host context, and onCreate
 * snapshots the current school and child ids, which needsReload later compares with the app's live
 * values. refreshState, reload and finishAssociationSync all retake that snapshot. One
 * ProgressDialog is created lazily, reused by every show call and dismissed in onDestroy.
 * Title-bar calls reach the host only through getTitleHost, so they do nothing when the host is
 * not a BaseActivity2 or titleBarEnabled is false. initData, initViews and readIntentData are
 * empty hooks.
 */
package com.mirotec.client.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Toast;

import com.mirotec.client.EdugateApplication;
import com.mirotec.client.database.LocalDataStore;
import com.mirotec.client.network.voice.NetworkResponseListener;

/**
 * Base of the app's fragments: the host context (set on attach), toasts and a progress dialog,
 * the data reader, the init hooks the fragments call themselves, the request replies
 * (NetworkResponseListener), and the host's title bar when the host is a BaseActivity2. A
 * fragment needs a reload once the current school or child differs from the one its data was
 * loaded for.
 */
public class BaseFragment extends Fragment implements NetworkResponseListener {

    protected Context context;

    protected View rootView;

    private ProgressDialog progressDialog;
    private LocalDataStore dataManager;
    private boolean titleBarEnabled = true;
    private int loadedSchoolId;
    private int loadedChildId;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        refreshState();
    }

    public void showToast(int resId) {
        Toast.makeText(getActivity(), resId, Toast.LENGTH_SHORT).show();
    }

    public void showToast(String text) {
        Toast.makeText(getActivity(), text, Toast.LENGTH_SHORT).show();
    }

    public void showProgressDialog() {
        showProgressDialog(null, true);
    }

    /**
     * The same dialog is reused, so the dismiss listener is cleared on every show; otherwise a
     * listener from an earlier call would fire on the next dismiss.
     */
    public void showProgressDialog(String message, boolean cancelable) {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(getActivity());
        }
        progressDialog.setMessage(message);
        progressDialog.setCancelable(cancelable);
        progressDialog.setOnDismissListener(null);
        progressDialog.show();
    }

    /**
     * The listener is set after show, replacing the null that the two-argument overload has just
     * set.
     */
    public void showProgressDialog(String message, DialogInterface.OnDismissListener listener) {
        showProgressDialog(message, true);
        progressDialog.setOnDismissListener(listener);
    }

    public void dismissProgressDialog() {
        // Does nothing when no dialog was ever created or it is already hidden, so repeated calls
        // are harmless.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Built on first use from the host's application context, so the fragment must be attached
     * when this first runs; later calls return the same instance.
     */
    public LocalDataStore getDataManager() {
        if (dataManager == null) {
            dataManager = new LocalDataStore(getActivity().getApplicationContext());
        }
        return dataManager;
    }

    public void setTitleBarEnabled(boolean enabled) {
        titleBarEnabled = enabled;
    }

    private BaseActivity2 getTitleHost() {
        if (titleBarEnabled && getActivity() instanceof BaseActivity2) {
            return (BaseActivity2) getActivity();
        }
        return null;
    }

    public void setTitleText(int resId) {
        BaseActivity2 host = getTitleHost();
        if (host != null) {
            host.setTitleText(resId);
        }
    }

    public void setRightButtonVisibility(int visibility) {
        BaseActivity2 host = getTitleHost();
        if (host != null) {
            host.setRightButtonVisibility(visibility);
        }
    }

    public void setRightButtonText(int resId) {
        BaseActivity2 host = getTitleHost();
        if (host != null) {
            // Showing the button here means callers need no separate setRightButtonVisibility
            // call.
            host.setRightButtonText(resId);
            host.setRightButtonVisibility(View.VISIBLE);
        }
    }

    public void setRightButtonListener(View.OnClickListener listener) {
        BaseActivity2 host = getTitleHost();
        if (host != null) {
            host.setRightButtonListener(listener);
        }
    }

    /**
     * Sets the text of the host bar's left (0) or right (1) button.
     */
    public void setTitleButton(int which, String text) {
        BaseActivity2 host = getTitleHost();
        if (host == null) {
            return;
        }
        // Any value other than 1 means the left button. That button is reached by casting the
        // host's header view to HomeTitleBar, so a non-null header view must be one.
        if (which == 1) {
            host.setRightButtonText(text);
        } else if (host.getHeaderView() != null) {
            ((HomeTitleBar) host.getHeaderView()).getLeftButton().setText(text);
        }
    }

    public void refreshState() {
        loadedSchoolId = EdugateApplication.getSchoolId();
        loadedChildId = EdugateApplication.getCurrentChildId();
    }

    /**
     * True when either id changed since the last snapshot. For example, data loaded for school 3,
     * child 7 gives true after a switch to child 8, until refreshState runs again.
     */
    public boolean needsReload() {
        return loadedSchoolId != EdugateApplication.getSchoolId()
                || loadedChildId != EdugateApplication.getCurrentChildId();
    }

    public void finishAssociationSync() {
        refreshState();
    }

    public void initData() {
    }

    public void initViews() {
    }

    public void readIntentData(Intent intent) {
    }

    public void reload() {
        refreshState();
    }

    @Override
    public void onDestroy() {
        dismissProgressDialog();
        super.onDestroy();
    }
}
