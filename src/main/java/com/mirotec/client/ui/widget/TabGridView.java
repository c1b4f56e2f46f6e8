/*
 * Shows contact entries in a grid backed by one TabGridAdapter that the view creates and owns.
 * Every change to the items or to the checkbox mode calls notifyDataSetChanged so the grid
 * redraws.
 */
package com.mirotec.client.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.mirotec.client.framework.adapter.TabGridAdapter;

import java.util.List;

/** The member grid of an expanded contact group. */
public class TabGridView extends NoScrollGridView {

    private final TabGridAdapter adapter;

    public TabGridView(Context context) {
        this(context, null);
    }

    public TabGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        adapter = new TabGridAdapter(context);
        setAdapter(adapter);
    }

    public void setItems(List<ContactEntry> items) {
        adapter.setTabItems(items);
        adapter.notifyDataSetChanged();
    }

    public void setSelectMode(boolean selectMode) {
        adapter.setCheckVisible(selectMode);
        adapter.notifyDataSetChanged();
    }
}
