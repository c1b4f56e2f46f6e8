/*
 * Lays out a tab bar above a frame holding the content view with a dimmed popup layer on top of
 * it. setDropDownMenu needs tab and popup lists of equal length, since tab i and popup i are
 * paired by index. openTab shows one popup and tints its tab, and currentTab records which one is
 * open, -1 when closed. Every closing path goes through closeMenu, which resets the tint and
 * notifies the callback.
 */
package com.mirotec.client.ui.evaluation.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * A row of filter tabs over a content view. Tapping a tab opens its popup view over the content;
 * tapping it again, tapping the dimmed area, or closeMenu() closes it and tells the callback.
 */
public class DropDownMenu extends LinearLayout {

    public interface MenuCallback {
        void onMenuClosed();
    }

    private final LinearLayout tabBar;
    private final FrameLayout container;
    private final FrameLayout popupContainer;
    private MenuCallback menuCallback;
    /**
     * -1 means no popup is open; isShowing and setTabText both depend on it.
     */
    private int currentTab = -1;

    public DropDownMenu(Context context) {
        this(context, null);
    }

    public DropDownMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        tabBar = new LinearLayout(context);
        addView(tabBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        container = new FrameLayout(context);
        addView(container, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        popupContainer = new FrameLayout(context);
        // Semi-transparent black behind the popup; popups take only their own height, so taps on
        // the dimmed area below them reach this layer and close the menu.
        popupContainer.setBackgroundColor(0x88000000);
        popupContainer.setVisibility(GONE);
        popupContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                closeMenu();
            }
        });
    }

    public void setMenuCallback(MenuCallback callback) {
        this.menuCallback = callback;
    }

    public void setDropDownMenu(List<String> tabs, List<View> popupViews, View contentView) {
        // Clearing all three lets the menu be rebuilt; the popup layer is added again at the end
        // so it stays above the new content view.
        tabBar.removeAllViews();
        container.removeAllViews();
        popupContainer.removeAllViews();
        // 12 dp in pixels, truncated rather than rounded.
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < tabs.size(); i++) {
            // Copied to a final local so each listener keeps its own tab index.
            final int index = i;
            TextView tab = new TextView(getContext());
            tab.setText(tabs.get(i));
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(0, padding, 0, padding);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the open tab closes it; tapping another tab switches popups without
                    // calling the callback.
                    if (currentTab == index) {
                        closeMenu();
                    } else {
                        openTab(index);
                    }
                }
            });
            tabBar.addView(tab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            View popup = popupViews.get(i);
            popup.setVisibility(GONE);
            popupContainer.addView(popup, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT));
        }
        container.addView(contentView);
        // Added after the content view so it draws over it.
        container.addView(popupContainer, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
    }

    private void openTab(int index) {
        // Walks popups and tabs together by index, relying on one tab per popup.
        for (int i = 0; i < popupContainer.getChildCount(); i++) {
            popupContainer.getChildAt(i).setVisibility(i == index ? VISIBLE : GONE);
            ((TextView) tabBar.getChildAt(i)).setTextColor(i == index ? Color.rgb(0x4c, 0xaf, 0x50) : Color.DKGRAY);
        }
        popupContainer.setVisibility(VISIBLE);
        currentTab = index;
    }

    /** Sets the text of the open tab. */
    public void setTabText(String text) {
        // Does nothing while the menu is closed.
        if (currentTab >= 0) {
            ((TextView) tabBar.getChildAt(currentTab)).setText(text);
        }
    }

    public boolean isShowing() {
        return currentTab >= 0;
    }

    public void closeMenu() {
        // Returning early keeps the callback from firing when nothing was open.
        if (currentTab < 0) {
            return;
        }
        ((TextView) tabBar.getChildAt(currentTab)).setTextColor(Color.DKGRAY);
        popupContainer.setVisibility(GONE);
        // Reset before the callback, so isShowing already reports false inside it.
        currentTab = -1;
        if (menuCallback != null) {
            menuCallback.onMenuClosed();
        }
    }
}
