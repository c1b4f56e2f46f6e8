/*
 * Shows the teacher's notification list by placing a NotifyListFragment in the activity's
 * container.
 */
package com.mirotec.client.ui.home;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.mirotec.client.teacher.R;
import com.mirotec.client.ui.BaseActivity2;

/**
 * 教师通知列表
 */

public class NotifyActivity extends BaseActivity2 {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        showListFragment(false);
    }

    @Override
    public void initViews() {
        super.initViews();
        setContentView(R.layout.activity_notify);
    }

    /**
     * Each call makes a new fragment that replaces whatever is in the container; onCreate passes
     * false, so back leaves the activity instead of popping the fragment.
     */
    private void showListFragment(boolean addToStack) {
        NotifyListFragment fragment = new NotifyListFragment();

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.notify_container, fragment);
        if (addToStack) {
            transaction.addToBackStack(null);
        }
        transaction.commitAllowingStateLoss();
    }

}
