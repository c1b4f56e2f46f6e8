/*
 * Hosts the home screen: a HomeTitleBar, three fragment tabs in content_view and a class button
 * that opens HomeContainerActivity. selectTab swaps the tab fragment and title, and the fragments
 * call back through initTabs, setFunctionButtonListener and setRefreshListener. Unread totals
 * arrive through updateUnreadBadges and are drawn on the messages tab. With no stored access
 * token, ReloadDialog is started over the home screen.
 */
package com.mirotec.client.ui.home;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.mirotec.client.EdugateApplication;
import com.mirotec.client.framework.im.immanager.ConversationWrapper;
import com.mirotec.client.framework.im.immanager.ImMessage;
import com.mirotec.client.teacher.R;
import com.mirotec.client.ui.BaseActivity2;
import com.mirotec.client.ui.HomeTitleBar;
import com.mirotec.client.ui.home.fragment.ApplicationBoxFragment;
import com.mirotec.client.ui.im.MessageListFragment;
import com.mirotec.client.ui.widget.ReloadDialog;

import java.util.List;

/**
 * The home screen: a title bar, the tab frame (content_view) and the bottom tabs for messages,
 * the application box and contacts, beside the one that opens the class home
 * (HomeContainerActivity). Extra default_home_tab picks the first tab shown.
 */
public class EdugateHomeActivity extends FragmentActivity implements View.OnClickListener {

    /**
     * Only refresh is called here, from onResume; reload is never called in this class.
     */
    public interface HomeRefreshListener {
        void refresh();

        void reload();
    }

    /**
     * Tab index follows this order: 0 messages, 1 application box, 2 contacts. The fragments, tab
     * views and default_home_tab extra use the same index.
     */
    private static final int[] TAB_IDS = {R.id.home_tab_message, R.id.home_tab_application, R.id.home_tab_contact};

    private HomeTitleBar titleBar;
    private TextView[] tabs = new TextView[TAB_IDS.length];
    /**
     * Each fragment is created on first selection and reused after, so returning to a tab shows
     * the same instance.
     */
    private Fragment[] fragments = new Fragment[TAB_IDS.length];
    /**
     * -1 means no tab yet, so the first selectTab call always goes through.
     */
    private int currentTab = -1;
    private HomeRefreshListener refreshListener;
    private List<ConversationWrapper> conversations;
    private List<? extends ImMessage> notifications;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edugate_home);
        titleBar = new HomeTitleBar(this);
        titleBar.getLeftButton().setVisibility(View.GONE);
        ((android.view.ViewGroup) findViewById(R.id.home_title_bar)).addView(titleBar);
        for (int i = 0; i < TAB_IDS.length; i++) {
            tabs[i] = (TextView) findViewById(TAB_IDS[i]);
            tabs[i].setOnClickListener(this);
        }
        findViewById(R.id.home_tab_class).setOnClickListener(this);
        // An out-of-range default_home_tab is ignored by selectTab, which leaves content_view
        // empty until a tab is tapped.
        selectTab(getIntent().getIntExtra("default_home_tab", 0));
        if (TextUtils.isEmpty(EdugateApplication.getAccessToken(this))) {
            startActivity(new Intent(this, ReloadDialog.class));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (refreshListener != null) {
            // Only the most recently registered listener is refreshed; with none set nothing
            // happens.
            refreshListener.refresh();
        }
    }

    @Override
    public void onClick(View v) {
        // The class button has no entry in TAB_IDS, so it opens the activity without changing the
        // selected tab.
        if (v.getId() == R.id.home_tab_class) {
            startActivity(new Intent(this, HomeContainerActivity.class));
        }
        for (int i = 0; i < TAB_IDS.length; i++) {
            if (v.getId() == TAB_IDS[i]) {
                selectTab(i);
            }
        }
    }

    private void selectTab(int index) {
        // Tapping the tab already shown does nothing, so its fragment is not replaced.
        if (index < 0 || index >= TAB_IDS.length || index == currentTab) {
            return;
        }
        if (fragments[index] == null) {
            fragments[index] = index == 0 ? new MessageListFragment()
                    : index == 1 ? new ApplicationBoxFragment() : new ContactListFragment();
        }
        // The right button is hidden before the swap, so it shows only if the new fragment calls
        // setFunctionButtonListener while it is being attached.
        titleBar.getRightButton().setVisibility(View.INVISIBLE);
        titleBar.setTitle(tabs[index].getText());
        getSupportFragmentManager().beginTransaction().replace(R.id.content_view, fragments[index]).commit();
        // Runs the replace now rather than later on the main loop, so the new fragment is attached
        // before currentTab and the tab highlights change.
        getSupportFragmentManager().executePendingTransactions();
        currentTab = index;
        for (int i = 0; i < tabs.length; i++) {
            tabs[i].setSelected(i == index);
        }
    }

    public void initTabs(int titleRes1, int titleRes2, BaseActivity2.DialogListener listener, int selected) {
        // The two titles are string resources; the listener and the selected index go to the title
        // bar unchanged.
        titleBar.setTabs(getString(titleRes1), getString(titleRes2), listener, selected);
    }

    public void setFunctionButtonListener(View.OnClickListener listener) {
        TextView button = titleBar.getRightButton();
        button.setText(R.string.home_function);
        button.setVisibility(View.VISIBLE);
        button.setOnClickListener(listener);
    }

    public void setRefreshListener(HomeRefreshListener listener) {
        refreshListener = listener;
    }

    /**
     * The lists are kept by reference, so refreshUnreadCount can recount them later without new
     * arguments.
     */
    public void updateUnreadBadges(List<ConversationWrapper> conversations, List<? extends ImMessage> notifications) {
        this.conversations = conversations;
        this.notifications = notifications;
        refreshUnreadCount();
    }

    /** Shows the unread total of the conversations and notifications on the messages tab. */
    public void refreshUnreadCount() {
        // Either list may be null and then counts as zero. With conversations of 2 and 3 unread
        // and one notification of 1, the tab reads the title followed by " (6)".
        int unread = 0;
        if (conversations != null) {
            for (ConversationWrapper conversation : conversations) {
                unread += conversation.getUnread();
            }
        }
        if (notifications != null) {
            for (ImMessage notification : notifications) {
                unread += notification.getUnread();
            }
        }
        String title = getString(R.string.home_tab_message);
        // With no unread items the plain title is restored, so a badge clears when the counts
        // reach zero.
        tabs[0].setText(unread > 0 ? title + " (" + unread + ")" : title);
    }
}
