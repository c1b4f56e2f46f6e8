package com.mirotec.client.framework.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirotec.client.ui.object.PictureSelectorItem;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * A strip of local pictures and videos (type 2). A tap on a cell reports the item click
 * listener; the check mark in its corner reports the check click listener with the position as
 * tag.
 */
public class PictureSelectAdapter extends RecyclerView.Adapter<PictureSelectAdapter.CellHolder> {

	public interface ItemClickListener {
		void onItemClick(View view, int position);
	}

	private Context context;
	private ArrayList<PictureSelectorItem> items;
	private int rows;
	private View.OnClickListener checkClickListener = null;
	private ItemClickListener itemClickListener = null;

	public PictureSelectAdapter(Context context, ArrayList<PictureSelectorItem> items, int rows) {
		this.context = context;
		this.items = items;
		this.rows = rows;
	}

	public void setOnCheckClickListener(View.OnClickListener listener) {
		checkClickListener = listener;
	}

	public void setItemClickListener(ItemClickListener listener) {
		itemClickListener = listener;
	}

	public void setItems(ArrayList<PictureSelectorItem> items) {
		this.items = items;
	}

	@Override
	public int getItemCount() {
		return items == null ? 0 : items.size();
	}

	@Override
	public CellHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		int size = dp(96) / rows;
		FrameLayout cell = new FrameLayout(context);
		RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(size, size);
		params.setMargins(dp(2), dp(2), dp(2), dp(2));
		cell.setLayoutParams(params);
		CellHolder holder = new CellHolder(cell);
		holder.imageView = new ImageView(context);
		holder.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		cell.addView(holder.imageView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		holder.videoMark = new TextView(context);
		holder.videoMark.setText("\u25b6");
		holder.videoMark.setTextColor(Color.WHITE);
		holder.videoMark.setGravity(Gravity.CENTER);
		cell.addView(holder.videoMark, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		holder.checkView = new TextView(context);
		holder.checkView.setGravity(Gravity.CENTER);
		holder.checkView.setTextColor(Color.WHITE);
		cell.addView(holder.checkView, new FrameLayout.LayoutParams(dp(24), dp(24), Gravity.TOP | Gravity.RIGHT));
		return holder;
	}

	@Override
	public void onBindViewHolder(final CellHolder holder, int position) {
		PictureSelectorItem item = items.get(position);
		ImageLoader.getInstance().displayImage("file://" + item.getPath(), holder.imageView);
		holder.videoMark.setVisibility(item.getType() == 2 ? View.VISIBLE : View.GONE);
		holder.checkView.setText(item.isCheck() ? "\u2713" : "");
		holder.checkView.setBackgroundColor(item.isCheck() ? Color.rgb(0x4c, 0xaf, 0x50) : Color.argb(120, 0, 0, 0));
		holder.checkView.setTag(position);
		holder.checkView.setOnClickListener(checkClickListener);
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (itemClickListener != null) {
					itemClickListener.onItemClick(v, holder.getAdapterPosition());
				}
			}
		});
	}

	private int dp(int value) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
				context.getResources().getDisplayMetrics());
	}

	static class CellHolder extends RecyclerView.ViewHolder {
		ImageView imageView;
		TextView videoMark;
		TextView checkView;

		CellHolder(View itemView) {
			super(itemView);
		}
	}
}
