/*
 * Declares what a host needs from a list-style adapter: the row count, row and drop-down views,
 * selecting a position, and registering data-change observers.
 */
package com.mirotec.client.framework.adapter;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

public interface DataAdapter {

    public int getCount();

    public View getView(int position, View convertView, ViewGroup parent);

    public View getDropDownView(View convertView, ViewGroup parent);

    public void setSelection(int position);

    public void registerDataSetObserver(DataSetObserver observer);

    public void unregisterDataSetObserver(DataSetObserver observer);

}
