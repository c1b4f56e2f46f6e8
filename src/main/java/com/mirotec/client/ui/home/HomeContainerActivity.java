/*
 * Shows a vertical column of entries, one per screen in TABS, and a tap starts that screen as a
 * separate activity. On every resume, refreshBadges has the data manager fill a TabBadgeState and
 * copies selected parts of it into the static HomeState. onBadgesChanged then redraws each title
 * with or without a bullet. HomeState is shared across the process, so other screens read whatever
 * the latest refresh stored.
 */
package com.mirotec.client.ui.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mirotec.client.EdugateApplication;
import com.mirotec.client.teacher.R;

import java.util.HashMap;
import java.util.Map;

/**
 * The class home: one entry per class screen, each opened as its own activity, with a mark on
 * the entries that have something new. HomeState holds the badge state those screens read; they
 * run without a parent activity, so getParent() gives them null.
 */
public class HomeContainerActivity extends Activity implements View.OnClickListener {

    /**
     * Filled by fillAlertState on each refresh; only messageUnread, classZoneUnread,
     * discoveryVisible and contactFlag are read here.
     */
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

    /**
     * Static and mutable: it lives as long as the process and is overwritten field by field on
     * each refresh, so readers see new values only after this activity has resumed.
     */
    public static BadgeState HomeState = new BadgeState();

    /**
     * TABS and TAB_TITLES are parallel by index. Adding a screen needs an entry in both, and in
     * the marked array of onBadgesChanged, which must have the same length.
     */
    private static final Class<?>[] TABS = {ClassOperationActivity.class, NotificationGroupActivity.class,
            ContactListFragment2.class, TreeHouseActivity.class, MeActivity.class};
    private static final int[] TAB_TITLES = {R.string.home_tab_class, R.string.home_tab_notice,
            R.string.home_tab_contact, R.string.home_tab_tree_house, R.string.family_me};

    private final TabBadgeState tabBadgeState = new TabBadgeState();
    private LinearLayout tabBar;
    private TextView[] tabs = new TextView[TABS.length];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tabBar = new LinearLayout(this);
        tabBar.setOrientation(LinearLayout.VERTICAL);
        for (int i = 0; i < TABS.length; i++) {
            tabs[i] = new TextView(this);
            tabs[i].setText(TAB_TITLES[i]);
            tabs[i].setPadding(0, 24, 0, 24);
            tabs[i].setGravity(android.view.Gravity.CENTER);
            // The tag carries the index into TABS that onClick reads back.
            tabs[i].setTag(i);
            tabs[i].setOnClickListener(this);
            tabBar.addView(tabs[i], new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));
        }
        setContentView(tabBar);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to this screen, so the marks reflect changes made in the screens
        // opened from it.
        refreshBadges();
    }

    @Override
    public void onClick(View v) {
        startActivity(new Intent(this, TABS[(Integer) v.getTag()]));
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
        // The order follows TABS: class, notice, contact, tree house, me; the last entry is never
        // marked. Example: hasDiscovery false with badgeCounts {3: 2} still marks the class entry.
        boolean[] marked = {HomeState.hasDiscovery || !HomeState.badgeCounts.isEmpty(), HomeState.hasNotifications,
                HomeState.hasUnread, HomeState.hasNewPhotos || !HomeState.childrenMap.isEmpty(), false};
        for (int i = 0; i < tabs.length; i++) {
            String title = getString(TAB_TITLES[i]);
            // The title is rebuilt from the resource each time, so the bullet never accumulates.
            tabs[i].setText(marked[i] ? title + " \u2022" : title);
        }
    }

    public void setTabsVisible(int visibility, boolean animate) {
        tabBar.setVisibility(visibility);
    }
}
