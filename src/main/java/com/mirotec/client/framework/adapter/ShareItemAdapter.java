/*
 * Lists share targets, each row showing an icon resource and a name from a ShareItem. getView
 * inflates a row or reuses one passed back by the list. A ViewHolder caches the two child views,
 * and bindHolder fills them for the current position on every call.
 */
package com.mirotec.client.framework.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirotec.client.teacher.R;
import com.mirotec.client.ui.object.ShareItem;

import java.util.ArrayList;

public class ShareItemAdapter extends BaseContextAdapter {

	/**
	 * May be null. getCount then reports zero rows, so getView and getShareItem are not reached.
	 */
	private ArrayList<ShareItem> shareItems = null;
	
	public ShareItemAdapter(Context app,
			ArrayList<ShareItem> shareItems) {
		super(app);
		this.shareItems = shareItems;
	}

	private class ViewHolder {
    	private ImageView iconView;
    	private TextView nameView;
    }
	
	@Override
	public Object getItem(int position) {
		return getShareItem(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.share_item, parent,
                    false);
            viewHolder = new ViewHolder();
            // The child views are looked up only once, when the row is inflated; reused rows take
            // them from the tag.
            initHolderViews(convertView, viewHolder);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Binding runs for new and reused rows alike, so a recycled row never keeps the previous
        // item's icon or name.
        bindHolder(viewHolder, position);
		
		return convertView;
	}
	
	private void initHolderViews(View convertView, ViewHolder viewHolder) {
		viewHolder.iconView = (ImageView) convertView.findViewById(R.id.icon);
		viewHolder.nameView = (TextView) convertView.findViewById(R.id.name);
	}
	
	 private void bindHolder(ViewHolder viewHolder, int position) {
	    	ShareItem item = getShareItem(position);
	    	viewHolder.iconView.setImageResource(item.getIcon());
	    	viewHolder.nameView.setText(item.getName());
	    }

	@Override
	public int getCount() {
		return shareItems == null ? 0 : shareItems.size();
	}

	public ShareItem getShareItem(int postion) {
		return shareItems.get(postion);
	}
	
	/**
	 * The list is replaced by reference and the view is told to redraw.
	 */
	public void setShareItems(ArrayList<ShareItem> shareItems) {
		this.shareItems = shareItems;
		notifyDataSetChanged();
	}

}
