/*
 * Serves three kinds of rows from one layout: the constructor used decides which list is filled,
 * and getCount, getItem and getView check records first, then threads, then exercises. createRow
 * builds one row shape that holds every possible part, and each bind hides the optional parts and
 * shows only those the current kind needs, so recycled rows carry nothing over. The voice, forward
 * and delete buttons are wired once per row and read the row position from their tags, which each
 * bind resets; the row tap is rewired on every bind. No setter calls notifyDataSetChanged, so the
 * owner must redraw.
 */
package com.mirotec.client.framework.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mirotec.client.framework.object.ExercisesData;
import com.mirotec.client.framework.object.NotifyThreadListData;
import com.mirotec.client.ui.widget.RecordData2;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of one of three lists: exercises, notice threads or notices (RecordData2). A row tap
 * reports onItemClick(position). Notice rows also carry voice, forward and delete buttons, and
 * thread rows a delete button when deletable; those buttons report to the listener with the row
 * position as tag. The first newItemCount rows are marked new.
 */
public class NotifyListAdapter extends BaseAdapter {

	/**
	 * Callbacks for the row and its buttons; the button callbacks receive the button view, whose
	 * tag is the row position as an Integer.
	 */
	public interface NotifyListAdapterListener {
		void onItemClick(int position);

		void onDeleteClick(View v);

		void onPlayVoice(View v);

		void onFw2TreehouseClick(View v);
	}

	private Context context;
	private List<ExercisesData> exercises = null;
	private List<NotifyThreadListData> threads = null;
	/**
	 * Each constructor fills only one of the three lists; the others stay null.
	 */
	private ArrayList<RecordData2> records = null;
	private boolean clickable = true;
	private boolean deletable = false;
	private int newItemCount = 0;
	/**
	 * -1 means no row is playing, since positions start at 0.
	 */
	private int playingPosition = -1;
	private NotifyListAdapterListener listener = null;

	public NotifyListAdapter(Context context, List<ExercisesData> exercises, boolean clickable) {
		this.context = context;
		this.exercises = exercises;
		this.clickable = clickable;
	}

	public NotifyListAdapter(Context context, List<NotifyThreadListData> threads, boolean clickable,
			boolean deletable) {
		this.context = context;
		this.threads = threads;
		this.clickable = clickable;
		this.deletable = deletable;
	}

	public NotifyListAdapter(Context context, ArrayList<RecordData2> records) {
		this.context = context;
		this.records = records;
		// Notice lists always show the delete button.
		this.deletable = true;
	}

	public void setListener(NotifyListAdapterListener listener) {
		this.listener = listener;
	}

	/**
	 * Has no effect on what is shown while threads or records are set, because those lists are
	 * checked first; no redraw follows.
	 */
	public void setExercisesData(List<ExercisesData> exercises) {
		this.exercises = exercises;
	}

	public void setNotifyThreadData(List<NotifyThreadListData> threads) {
		this.threads = threads;
	}

	/**
	 * No redraw here; with a count of 2, rows 0 and 1 get the NEW mark.
	 */
	public void setNewItemCount(int count) {
		newItemCount = count;
	}

	/**
	 * Only stores the position; a notifyDataSetChanged afterwards swaps the play mark for a stop
	 * mark on that row.
	 */
	public void setPlayingPosition(int position) {
		playingPosition = position;
	}

	public int getPlayingPosition() {
		return playingPosition;
	}

	@Override
	public int getCount() {
		// The order records, threads, exercises must match getItem and getView, or counts and rows
		// would come from different lists.
		if (records != null) {
			return records.size();
		}
		if (threads != null) {
			return threads.size();
		}
		return exercises == null ? 0 : exercises.size();
	}

	@Override
	public Object getItem(int position) {
		if (records != null) {
			return records.get(position);
		}
		if (threads != null) {
			return threads.get(position);
		}
		return exercises.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = createRow();
			convertView = holder.row;
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Every optional part is reset first, because a recycled row may come from another
		// position with other buttons showing.
		holder.headView.setVisibility(View.GONE);
		holder.voiceButton.setVisibility(View.GONE);
		holder.forwardButton.setVisibility(View.GONE);
		holder.deleteButton.setVisibility(deletable ? View.VISIBLE : View.GONE);
		// Positions below newItemCount are new regardless of the data; thread and exercise rows
		// also count as new when their is_new flag is 1.
		boolean isNew = position < newItemCount;

		if (records != null) {
			RecordData2 record = records.get(position);
			holder.headView.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(record.getUserHead(), holder.headView);
			holder.titleView.setText(record.getUserName());
			holder.contentView.setText(record.getWords());
			holder.timeView.setText(record.getTime());
			// A voice id of 0 or less leaves the voice button hidden.
			if (record.getVoiceId() > 0) {
				holder.voiceButton.setVisibility(View.VISIBLE);
				// The playing row shows a stop square and other rows a play triangle, each
				// followed by the length, so 12 seconds gives ▶ 12".
				holder.voiceButton.setText(position == playingPosition ? "\u25a0 " + record.getVoiceSecond() + "\""
						: "\u25b6 " + record.getVoiceSecond() + "\"");
			}
			holder.forwardButton.setVisibility(View.VISIBLE);
		} else if (threads != null) {
			NotifyThreadListData thread = threads.get(position);
			ExercisesData data = thread.getExercises();
			// A thread without exercise data gets an empty title and empty text.
			holder.titleView.setText(data != null ? data.getCourse_name() : "");
			holder.contentView.setText(data != null && data.getQuestion() != null ? data.getQuestion().getWords() : "");
			holder.timeView.setText(thread.getTime());
			isNew = isNew || thread.getIs_new() == 1;
		} else {
			ExercisesData data = exercises.get(position);
			holder.titleView.setText(data.getCourse_name());
			holder.contentView.setText(data.getQuestion() != null ? data.getQuestion().getWords() : "");
			holder.timeView.setText(data.getCtime());
			isNew = isNew || data.getIs_new() == 1;
		}
		holder.newView.setVisibility(isNew ? View.VISIBLE : View.GONE);

		// Tags are reset on each bind, because the click listeners from createRow stay on the row
		// while it is reused for other positions.
		holder.voiceButton.setTag(position);
		holder.forwardButton.setTag(position);
		holder.deleteButton.setTag(position);
		// A fresh listener captures this bind's position; when the adapter is not clickable,
		// passing null removes the old one.
		holder.row.setOnClickListener(clickable ? new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onItemClick(position);
				}
			}
		} : null);
		return convertView;
	}

	private ViewHolder createRow() {
		final ViewHolder holder = new ViewHolder();
		int padding = dp(10);
		holder.row = new LinearLayout(context);
		holder.row.setOrientation(LinearLayout.HORIZONTAL);
		holder.row.setPadding(padding, padding, padding, padding);
		holder.row.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		holder.headView = new ImageView(context);
		holder.headView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		holder.row.addView(holder.headView, new LinearLayout.LayoutParams(dp(40), dp(40)));

		LinearLayout texts = new LinearLayout(context);
		texts.setOrientation(LinearLayout.VERTICAL);
		texts.setPadding(padding, 0, padding, 0);
		LinearLayout titleLine = new LinearLayout(context);
		titleLine.setGravity(Gravity.CENTER_VERTICAL);
		holder.titleView = new TextView(context);
		holder.titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		holder.newView = new TextView(context);
		holder.newView.setText(" NEW");
		holder.newView.setTextColor(Color.RED);
		titleLine.addView(holder.titleView);
		titleLine.addView(holder.newView);
		holder.contentView = new TextView(context);
		holder.timeView = new TextView(context);
		holder.timeView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		texts.addView(titleLine);
		texts.addView(holder.contentView);
		texts.addView(holder.timeView);
		holder.row.addView(texts, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));

		holder.voiceButton = createButton("");
		// These listeners read the listener field at click time, so setListener still works after
		// rows have been built.
		holder.voiceButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onPlayVoice(v);
				}
			}
		});
		holder.forwardButton = createButton("\u21aa");
		holder.forwardButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onFw2TreehouseClick(v);
				}
			}
		});
		holder.deleteButton = createButton("\u00d7");
		holder.deleteButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onDeleteClick(v);
				}
			}
		});
		holder.row.addView(holder.voiceButton);
		holder.row.addView(holder.forwardButton);
		holder.row.addView(holder.deleteButton);
		return holder;
	}

	private TextView createButton(String text) {
		TextView button = new TextView(context);
		button.setText(text);
		button.setGravity(Gravity.CENTER);
		button.setMinWidth(dp(36));
		button.setPadding(dp(6), dp(6), dp(6), dp(6));
		return button;
	}

	private int dp(int value) {
		// dp(10) at density 2 is 20 pixels; fractions are dropped.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
				context.getResources().getDisplayMetrics());
	}

	private static class ViewHolder {
		LinearLayout row;
		ImageView headView;
		TextView titleView;
		TextView newView;
		TextView contentView;
		TextView timeView;
		TextView voiceButton;
		TextView forwardButton;
		TextView deleteButton;
	}
}
