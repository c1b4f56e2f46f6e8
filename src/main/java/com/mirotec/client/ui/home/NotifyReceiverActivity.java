/*
 * Hosts a ReceiverTypeFragment in the left container under two header tabs, family and colleague.
 * A tab press is passed as type 1 (family) or 2 (colleague) to the listener given through
 * setTypeListener, and is dropped when none is set. updateTabState lets callers choose which tabs
 * show and which one is highlighted; back returns RESULT_CANCELED with the launching intent.
 */
package com.mirotec.client.ui.home;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.mirotec.client.teacher.R;
import com.mirotec.client.ui.BaseActivity2;

public class NotifyReceiverActivity extends BaseActivity2 implements View.OnClickListener {
    private static final String TAG = NotifyReceiverActivity.class.getSimpleName();

    private View leftContainer = null;
    private View rightContainer = null;
    private TextView familyText = null;
    private TextView colleagueText = null;

    private ReceiverTypeListener typeListener = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();
        initViews();
        showReceiverFragment(false);
    }

    @Override
    public void initData() {
        super.initData();
    }

    @Override
    public void initViews() {
        super.initViews();
        setContentView(R.layout.activity_notify_receiver);
        leftContainer = findViewById(R.id.notify_receiver_fragment_left);
        rightContainer = findViewById(R.id.notify_receiver_fragment_right);

        // Must come after setContentView, because bindTabs looks up the tab views in this layout.
        bindTabs();
    }

    private void bindTabs() {
        familyText = (TextView) findViewById(R.id.conversation_family);
        colleagueText = (TextView) findViewById(R.id.conversation_colleague);

        familyText.setText(R.string.notify_send_to_family);
        colleagueText.setText(R.string.notify_send_to_colleague);

        familyText.setOnClickListener(this);
        colleagueText.setOnClickListener(this);

        // Starts with family selected and both tabs enabled.
        updateTabState(1, true, true);
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    /**
     * Builds a new fragment on each call; onCreate passes false, so nothing is added to the back
     * stack.
     */
    private void showReceiverFragment(boolean addToStack) {
        ReceiverTypeFragment fragment = new ReceiverTypeFragment();

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.notify_receiver_fragment_left, fragment);

        if (addToStack) {
            transaction.addToBackStack(null);
        }
        transaction.commitAllowingStateLoss();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.conversation_family:
                notifyTypeSelected(1);
                break;
            case R.id.conversation_colleague:
                notifyTypeSelected(2);
                break;
            default:
                break;
        }
    }

    private void notifyTypeSelected(int type) {
        if (typeListener != null) {
            typeListener.onTypeSelected(type);
        }
    }

    public void setTypeListener(ReceiverTypeListener listener) {
        this.typeListener = listener;
    }

    /**
     * With both tabs enabled, selectedType 2 highlights colleague and 1 highlights family; other
     * values keep the current backgrounds. With one tab enabled the other is hidden and the shown
     * one gets a single-tab background; with neither enabled nothing changes.
     */
    public void updateTabState(int selectedType, boolean enableFamily, boolean enableColleague) {
        Log.w(TAG, "enableFamily = " + enableFamily);
        Log.w(TAG, "enableColleague = " + enableColleague);

        if (enableFamily && enableColleague) {
            colleagueText.setVisibility(View.VISIBLE);
            familyText.setVisibility(View.VISIBLE);
            if (selectedType == 2) {
                colleagueText.setBackgroundResource(R.drawable.shape_widget_background_contact_colleague_pre);
                familyText.setBackgroundResource(R.drawable.shape_widget_background_contact_family);
            } else if (selectedType == 1) {
                colleagueText.setBackgroundResource(R.drawable.shape_widget_background_contact_colleague);
                familyText.setBackgroundResource(R.drawable.shape_widget_background_contact_family_pre);
            }
        } else if (enableFamily && !enableColleague) {
            familyText.setVisibility(View.VISIBLE);
            colleagueText.setVisibility(View.GONE);
            familyText.setBackgroundResource(R.drawable.shape_widget_background_contact_only_colleague_pre);
        } else if (!enableFamily && enableColleague) {
            colleagueText.setVisibility(View.VISIBLE);
            familyText.setVisibility(View.GONE);
            colleagueText.setBackgroundResource(R.drawable.shape_widget_background_contact_only_colleague_pre);
        }

    }

    @Override
    public void onBackPressed() {
        // Sends the launching intent back as result data with RESULT_CANCELED, then finishes
        // without calling super.
        setResult(RESULT_CANCELED, getIntent());
        this.finish();
    }

    /**
     * Receives 1 for the family tab and 2 for the colleague tab.
     */
    public interface ReceiverTypeListener {
        public void onTypeSelected(int type);
    }

}
