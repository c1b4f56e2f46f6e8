/*
 * Wraps every screen's content in a vertical LinearLayout whose first child is a HomeTitleBar,
 * rebuilt on each setContentView. Title state lives in plain fields. Each setter stores its value
 * and calls refreshTitle, and applyTitleBar copies all the fields onto the bar in one pass,
 * returning early while no bar exists, so the order of setter calls does not matter. The progress
 * dialog and LocalDataStore are created on first use and then reused, and onDestroy dismisses the
 * dialog.
 */
package com.mirotec.client.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mirotec.client.database.LocalDataStore;
import com.mirotec.client.network.voice.NetworkResponseListener;
import com.mirotec.client.teacher.R;
import com.mirotec.client.ui.home.ImageExpandActivity;

/**
 * Base of the app's screens: a title bar above the content (its setters may run before
 * onCreate; they apply once the content is set), toasts and a progress dialog, the data reader,
 * the init hooks the screens call themselves, and the request replies (NetworkResponseListener).
 * Title bar mode 2 is the home container's bar: no back button, badges beside the side buttons.
 * A FragmentActivity, so that BaseActivity2 (support fragments) and BaseActivity3 (a web page)
 * build on it.
 */
public class BaseActivity extends FragmentActivity implements NetworkResponseListener {

    /**
     * Always the activity itself, for code that needs a Context field.
     */
    protected Context context = this;

    /**
     * Null until setContentView runs; each later setContentView replaces it with a new bar.
     */
    HomeTitleBar titleBar;
    private int titleBarMode;
    private int barVisibility = View.VISIBLE;
    /** BaseActivity2's extra view: while it is GONE, mode 2 shows no badges. */
    int extraVisibility = View.VISIBLE;
    private CharSequence titleText;
    private int titleRes;
    private CharSequence subTitleText;
    private CharSequence rightText;
    private int rightTextRes;
    private int rightImageRes;
    private boolean rightEnabled = true;
    private View.OnClickListener rightListener;
    /**
     * -1 means automatic: the button is VISIBLE when it has text, an image or a listener, and
     * INVISIBLE otherwise.
     */
    private int rightVisibility = -1;
    private int leftVisibility = View.VISIBLE;
    private int leftBadgeVisibility = View.INVISIBLE;
    private int rightBadgeVisibility = View.INVISIBLE;
    private ProgressDialog progressDialog;
    private LocalDataStore dataManager;
    private boolean inBackground;

    @Override
    public void setContentView(int layoutResID) {
        // Inflating with a null parent drops the layout root's own layout_ attributes;
        // setContentView(View) then gives the view MATCH_PARENT width and weight 1.
        setContentView(LayoutInflater.from(this).inflate(layoutResID, null));
    }

    @Override
    public void setContentView(View view) {
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        titleBar = new HomeTitleBar(this);
        titleBar.getLeftButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The left button always goes through onBackPressed, so a screen that overrides
                // onBackPressed also changes what this button does.
                onBackPressed();
            }
        });
        root.addView(titleBar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        // Height 0 with weight 1 gives the content all the space below the bar.
        root.addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        super.setContentView(root);
        // Applies any title settings made before the bar existed.
        applyTitleBar();
    }

    public void refreshTitle() {
        applyTitleBar();
    }

    private void applyTitleBar() {
        if (titleBar == null) {
            return;
        }
        titleBar.setVisibility(barVisibility);
        // A nonzero resource id wins over text. For example, setTitleText(id) followed by
        // setTitleText("A") shows "A", because the String setter resets titleRes to 0.
        titleBar.setTitle(titleRes != 0 ? getString(titleRes) : titleText);
        titleBar.setSubTitle(subTitleText);
        titleBar.getLeftButton().setVisibility(titleBarMode == 2 ? View.GONE : leftVisibility);
        // Badges appear only in mode 2 with the extra view not GONE. In mode 2 with
        // extraVisibility GONE, both badges are GONE whatever their own settings.
        titleBar.setBadgeVisibility(titleBarMode == 2 && extraVisibility != View.GONE ? leftBadgeVisibility : View.GONE,
                titleBarMode == 2 && extraVisibility != View.GONE ? rightBadgeVisibility : View.GONE);
        TextView right = titleBar.getRightButton();
        right.setText(rightTextRes != 0 ? getString(rightTextRes) : rightText);
        // Puts the image to the left of the text; a resId of 0 removes it.
        right.setCompoundDrawablesWithIntrinsicBounds(rightImageRes, 0, 0, 0);
        right.setEnabled(rightEnabled);
        // Set on every pass, so a null listener removes any earlier one.
        right.setOnClickListener(rightListener);
        if (rightVisibility != -1) {
            right.setVisibility(rightVisibility);
        } else {
            // For example, with only a listener set and no text or image, the button is still
            // VISIBLE.
            right.setVisibility(rightText != null || rightTextRes != 0 || rightImageRes != 0
                    || rightListener != null ? View.VISIBLE : View.INVISIBLE);
        }
    }

    public View getHeaderView() {
        return titleBar;
    }

    public void setTitleBarMode(int mode) {
        titleBarMode = mode;
        refreshTitle();
    }

    public void setBarVisibility(int visibility) {
        barVisibility = visibility;
        refreshTitle();
    }

    public void initBase(boolean showTitleBar) {
        // With false the bar is GONE, so it takes no space and the content fills the screen.
        setBarVisibility(showTitleBar ? View.VISIBLE : View.GONE);
    }

    public void setTitleText(int resId) {
        titleRes = resId;
        refreshTitle();
    }

    public void setTitleText(String text) {
        titleRes = 0;
        titleText = text;
        refreshTitle();
    }

    public void setTitleSubText(String text) {
        subTitleText = text;
        refreshTitle();
    }

    public void setLeftButtonVisibility(int visibility) {
        leftVisibility = visibility;
        refreshTitle();
    }

    public void setLeftBadgeVisibility(int visibility) {
        leftBadgeVisibility = visibility;
        refreshTitle();
    }

    public void setRightBadgeVisibility(int visibility) {
        rightBadgeVisibility = visibility;
        refreshTitle();
    }

    public void setRightButtonVisibility(int visibility) {
        rightVisibility = visibility;
        refreshTitle();
    }

    public void setRightButtonText(int resId) {
        rightTextRes = resId;
        refreshTitle();
    }

    public void setRightButtonText(String text) {
        rightTextRes = 0;
        rightText = text;
        refreshTitle();
    }

    public void setRightButtonImage(int resId) {
        rightImageRes = resId;
        refreshTitle();
    }

    public void setRightButtonEnabled(boolean enabled) {
        rightEnabled = enabled;
        refreshTitle();
    }

    public void setRightButtonListener(View.OnClickListener listener) {
        rightListener = listener;
        refreshTitle();
    }

    public void showToast(int resId) {
        Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
    }

    public void showToast(String text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }

    public void showProgressDialog() {
        showProgressDialog(null, true);
    }

    public void showProgressDialog(String message) {
        showProgressDialog(message, true);
    }

    public void showProgressDialog(String message, boolean cancelable) {
        // One dialog per activity; message and cancelable are reapplied on every call.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
        }
        progressDialog.setMessage(message);
        progressDialog.setCancelable(cancelable);
        progressDialog.show();
    }

    public void dismissProgressDialog() {
        // Does nothing if the dialog was never created or is not showing.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /** The upgrade check's answer (1041): 0 up to date, 1 a newer version, else a failure. */
    @Override
    public void onRequestResult(int code) {
        showToast(code == 0 ? R.string.upgrade_latest : code == 1 ? R.string.upgrade_available
                : R.string.upgrade_check_failed);
    }

    public void showLargeImage(String path) {
        // A null or empty path opens nothing.
        if (path == null || path.length() == 0) {
            return;
        }
        Intent intent = new Intent(this, ImageExpandActivity.class);
        intent.putExtra("URI", path.contains("://") ? path : "file://" + path);
        startActivity(intent);
    }

    public void setInBackground(boolean inBackground) {
        this.inBackground = inBackground;
    }

    public LocalDataStore getDataManager() {
        if (dataManager == null) {
            // Uses the application context, so the store does not hold on to this activity; it is
            // created once per activity on first use.
            dataManager = new LocalDataStore(getApplicationContext());
        }
        return dataManager;
    }

    public void initTitleBar() {
    }

    public void handleIntent(Intent intent) {
    }

    public void handleBundle(Bundle data) {
    }

    public void initData() {
    }

    public void loadData() {
    }

    public void initViews() {
    }

    public void restoreSubjects() {
    }

    @Override
    protected void onDestroy() {
        // Dismissed before super.onDestroy so the dialog is not left attached to a window that is
        // being torn down.
        dismissProgressDialog();
        super.onDestroy();
    }
}
