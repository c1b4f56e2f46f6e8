package com.mirotec.client.ui.home;

import android.app.ActivityGroup;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mirotec.client.EdugateApplication;
import com.mirotec.client.teacher.R;

import java.util.HashMap;
import java.util.Map;

/**
 * The container of the class screens: each tab is an activity run inside this group, which
 * reaches it through getParent(). HomeState holds the badge state those screens read.
 */
@SuppressWarnings("deprecation")
public class HomeContainerActivity extends ActivityGroup implements View.OnClickListener {

    public static class TabBadgeState {
        public boolean contactFlag;
        public int schoolCount;
        public boolean discoveryVisible;
        public int contactCount;
        public int unreadTotal;
        public Map<Integer, Integer> messageUnread = new HashMap<Integer, Integer>();
        public Map<Integer, Integer> classZoneUnread = new HashMap<Integer, Integer>();
    }

    public static class BadgeState {
        public Map<Integer, Integer> childrenMap = new HashMap<Integer, Integer>();
        public boolean hasNewPhotos;
        public Map<Integer, Integer> badges = new HashMap<Integer, Integer>();
        public boolean hasNotifications;
        public Map<Integer, Integer> badgeCounts = new HashMap<Integer, Integer>();
        public boolean hasDiscovery;
        public Map<Integer, Integer> unreadMap = new HashMap<Integer, Integer>();
        public boolean hasUnread;
    }

    public static BadgeState HomeState = new BadgeState();

    private static final Class<?>[] TABS = {ClassOperationActivity.class, NotificationGroupActivity.class,
            ContactListFragment2.class, TreeHouseActivity.class};
    private static final int[] TAB_TITLES = {R.string.home_tab_class, R.string.home_tab_notice,
            R.string.home_tab_contact, R.string.home_tab_tree_house};

    private final TabBadgeState tabBadgeState = new TabBadgeState();
    private FrameLayout content;
    private LinearLayout tabBar;
    private TextView[] tabs = new TextView[TABS.length];
    private int currentTab = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        content = new FrameLayout(this);
        root.addView(content, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        tabBar = new LinearLayout(this);
        for (int i = 0; i < TABS.length; i++) {
            tabs[i] = new TextView(this);
            tabs[i].setText(TAB_TITLES[i]);
            tabs[i].setPadding(0, 24, 0, 24);
            tabs[i].setGravity(android.view.Gravity.CENTER);
            tabs[i].setTag(i);
            tabs[i].setOnClickListener(this);
            tabBar.addView(tabs[i], new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        }
        root.addView(tabBar);
        setContentView(root);
        refreshBadges();
        selectTab(getIntent().getIntExtra("default_home_tab", 0));
    }

    @Override
    public void onClick(View v) {
        selectTab((Integer) v.getTag());
    }

    private void selectTab(int index) {
        if (index == currentTab || index < 0 || index >= TABS.length) {
            return;
        }
        Intent intent = new Intent(this, TABS[index]).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        Window window = getLocalActivityManager().startActivity(TABS[index].getName(), intent);
        content.removeAllViews();
        content.addView(window.getDecorView());
        currentTab = index;
        for (int i = 0; i < tabs.length; i++) {
            tabs[i].setSelected(i == index);
        }
    }

    /** Reads the alert rows again and shows the result on the tabs. */
    public void refreshBadges() {
        EdugateApplication.getDataManager(this).fillAlertState(tabBadgeState);
        HomeState.badges = tabBadgeState.messageUnread;
        HomeState.badgeCounts = tabBadgeState.messageUnread;
        HomeState.unreadMap = tabBadgeState.messageUnread;
        HomeState.hasNotifications = !tabBadgeState.classZoneUnread.isEmpty();
        HomeState.hasDiscovery = tabBadgeState.discoveryVisible;
        HomeState.hasUnread = tabBadgeState.contactFlag;
        onBadgesChanged();
    }

    /** Marks each tab whose screen has something new. */
    public void onBadgesChanged() {
        boolean[] marked = {HomeState.hasDiscovery || !HomeState.badgeCounts.isEmpty(), HomeState.hasNotifications,
                HomeState.hasUnread, HomeState.hasNewPhotos || !HomeState.childrenMap.isEmpty()};
        for (int i = 0; i < tabs.length; i++) {
            String title = getString(TAB_TITLES[i]);
            tabs[i].setText(marked[i] ? title + " \u2022" : title);
        }
    }

    public void setTabsVisible(int visibility, boolean animate) {
        tabBar.setVisibility(visibility);
    }
}
