/*
 * Adds setters on top of BaseActivity that change the window's touch-outside and soft-keyboard
 * behaviour, the extra view's visibility and the title bar's tab pair. Each setter applies its
 * change at once to the live window or bar.
 */
package com.mirotec.client.ui;

import android.view.WindowManager;

/**
 * Like BaseActivity, for screens that host support fragments; its title bar can show two tabs.
 */
public class BaseActivity2 extends BaseActivity {

    /**
     * Stores the value in the inherited extraVisibility field, then calls refreshTitle so the
     * stored value is applied now.
     */
    public void setupExtraView(int visibility) {
        extraVisibility = visibility;
        refreshTitle();
    }

    public void setDialogStyle(boolean dialogStyle) {
        setFinishOnTouchOutside(dialogStyle);
    }

    /**
     * Each call replaces the whole soft-input mode, so it also clears any keyboard state set by
     * setViewOption, and setViewOption likewise clears this one.
     */
    public void setActivityOption(boolean adjustResize) {
        getWindow().setSoftInputMode(adjustResize ? WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                : WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    }

    public void setViewOption(boolean showKeyboard) {
        getWindow().setSoftInputMode(showKeyboard ? WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE
                : WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }

    /** These screens show no upgrade answer: the listener's default, which does nothing. */
    @Override
    public void onRequestResult(int code) {
    }

    public interface DialogListener {
        void onTabSelected(int index);
    }

    public void setTabs(int leftTextRes, int rightTextRes, DialogListener listener, int selectedIndex) {
        // While the inherited titleBar is null the call is dropped, not remembered for later.
        if (titleBar != null) {
            titleBar.setTabs(getString(leftTextRes), getString(rightTextRes), listener, selectedIndex);
        }
    }
}
