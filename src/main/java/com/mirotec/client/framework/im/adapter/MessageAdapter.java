package com.mirotec.client.framework.im.adapter;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.mirotec.client.database.im.DBHelper;
import com.mirotec.client.database.im.Messages;
import com.mirotec.client.framework.im.chat.ChatLauncher;
import com.mirotec.client.framework.im.immanager.ContactRegistry;
import com.mirotec.client.framework.im.immanager.ConversationWrapper;
import com.mirotec.client.framework.im.immanager.GiftManager;
import com.mirotec.client.framework.im.immanager.ImConnectionManager;
import com.mirotec.client.framework.im.util.EmojiUtils;
import com.mirotec.client.framework.im.util.MessageViewHolder;
import com.mirotec.client.network.voice.VoicePlayer;
import com.mirotec.client.ui.im.ChatActivity;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Rows of one conversation, built in code: sender name (groups), the content by message type,
 * and for sent messages the sending, failed and upload progress markers that ChatActivity updates
 * through getViewHolderMap.
 */
public class MessageAdapter extends BaseAdapter {

    private final ChatActivity activity;
    private final ConversationWrapper conversation;
    private final Map<Long, MessageViewHolder> viewHolderMap = new HashMap<Long, MessageViewHolder>();

    public MessageAdapter(ChatActivity activity, ConversationWrapper conversation, PullToRefreshListView listView) {
        this.activity = activity;
        this.conversation = conversation;
    }

    public Map<Long, MessageViewHolder> getViewHolderMap() {
        return viewHolderMap;
    }

    public void reload() {
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return conversation.getMessageCount();
    }

    @Override
    public Messages getItem(int position) {
        return conversation.getMessage(position);
    }

    @Override
    public long getItemId(int position) {
        Long id = getItem(position).getId();
        return id != null ? id : position;
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                activity.getResources().getDisplayMetrics());
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final Messages message = getItem(position);
        boolean outgoing = message.getDirect() == 1;

        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(dp(10), dp(6), dp(10), dp(6));

        TextView time = new TextView(activity);
        time.setGravity(Gravity.CENTER_HORIZONTAL);
        time.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        time.setTextColor(Color.GRAY);
        if (message.getDate() != null) {
            time.setText(DateFormat.format("yyyy-MM-dd kk:mm", message.getDate()));
        }
        root.addView(time);

        if (message.getMessage_type() == 6) {
            TextView notice = new TextView(activity);
            notice.setGravity(Gravity.CENTER_HORIZONTAL);
            notice.setTextColor(Color.GRAY);
            notice.setText(message.getContent());
            root.addView(notice);
            return root;
        }

        if (!outgoing && conversation.isGroup()) {
            TextView sender = new TextView(activity);
            sender.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            int from = message.getFrom_contact_id();
            sender.setText(ContactRegistry.getDisplayName(from, ContactRegistry.containsTeacher(from)));
            root.addView(sender);
        }

        LinearLayout row = new LinearLayout(activity);
        row.setOrientation(LinearLayout.HORIZONTAL);
        row.setGravity((outgoing ? Gravity.RIGHT : Gravity.LEFT) | Gravity.CENTER_VERTICAL);
        root.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        View content = createContent(message, outgoing);
        content.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                confirmDelete(message);
                return true;
            }
        });

        if (outgoing) {
            MessageViewHolder holder = new MessageViewHolder();
            ProgressBar sending = new ProgressBar(activity);
            holder.sendingView = sending;
            sending.setVisibility(message.getStatus() == ImConnectionManager.STATUS_SENDING ? View.VISIBLE : View.GONE);
            row.addView(sending, new LinearLayout.LayoutParams(dp(20), dp(20)));

            TextView failed = new TextView(activity);
            failed.setText("!");
            failed.setTextColor(Color.RED);
            failed.setPadding(dp(6), 0, dp(6), 0);
            failed.setVisibility(message.getStatus() == ImConnectionManager.STATUS_FAILED ? View.VISIBLE : View.GONE);
            failed.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.retryMessage(message);
                }
            });
            holder.failedView = failed;
            row.addView(failed);

            int type = message.getMessage_type();
            if (type == 2 || type == 3 || type == 7) {
                ProgressBar progress = new ProgressBar(activity, null, android.R.attr.progressBarStyleHorizontal);
                progress.setMax(100);
                progress.setVisibility(message.getStatus() == ImConnectionManager.STATUS_SENDING ? View.VISIBLE : View.GONE);
                holder.progressBar = progress;
                row.addView(progress, new LinearLayout.LayoutParams(dp(40), ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            row.addView(content);
            if (message.getId() != null) {
                viewHolderMap.put(message.getId(), holder);
            }
        } else {
            row.addView(content);
        }
        return root;
    }

    private View createContent(final Messages message, boolean outgoing) {
        switch (message.getMessage_type()) {
        case 2: {
            TextView voice = bubble(outgoing);
            String seconds = message.getExt_info() == null ? "" : message.getExt_info() + "\"";
            voice.setText((!outgoing && !message.getReaded() ? "● " : "") + "▶ " + seconds);
            voice.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (VoicePlayer.isPlaying && VoicePlayer.currentPlayer != null) {
                        VoicePlayer.currentPlayer.stop();
                    }
                    VoicePlayer.getInstance(activity, null, 0L, 0).playFile(new File(message.getContent()));
                    if (message.getDirect() == 0 && !message.getReaded()) {
                        message.setReaded(true);
                        DBHelper.getInstance().updateMsg(message);
                        notifyDataSetChanged();
                    }
                }
            });
            return voice;
        }
        case 3:
        case 7: {
            ImageView image = new ImageView(activity);
            image.setAdjustViewBounds(true);
            image.setMaxWidth(dp(160));
            image.setMaxHeight(dp(160));
            Bitmap bitmap = decode(message.getContent(), dp(160));
            if (bitmap != null) {
                image.setImageBitmap(bitmap);
            } else {
                image.setImageResource(android.R.drawable.ic_menu_gallery);
            }
            return image;
        }
        case 4: {
            TextView emoji = new TextView(activity);
            emoji.setTextSize(TypedValue.COMPLEX_UNIT_SP, 40);
            emoji.setText(message.getContent());
            return emoji;
        }
        case 5: {
            LinearLayout gift = new LinearLayout(activity);
            gift.setOrientation(LinearLayout.VERTICAL);
            TextView name = bubble(outgoing);
            name.setText(GiftManager.buildSummary(message));
            gift.addView(name);
            if (!outgoing && !message.getReaded()) {
                Button accept = new Button(activity);
                accept.setText("领取");
                accept.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        v.setEnabled(false);
                        activity.sendReplyMessage(message);
                    }
                });
                gift.addView(accept);
            } else if (message.getReaded()) {
                TextView state = new TextView(activity);
                state.setTextColor(Color.GRAY);
                state.setText("已领取");
                gift.addView(state);
            }
            return gift;
        }
        default: {
            TextView text = bubble(outgoing);
            text.setText(EmojiUtils.toSpannable(activity, message.getContent()));
            return text;
        }
        }
    }

    private TextView bubble(boolean outgoing) {
        TextView text = new TextView(activity);
        text.setPadding(dp(10), dp(8), dp(10), dp(8));
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        text.setTextColor(Color.BLACK);
        text.setBackgroundColor(outgoing ? 0xFFB2E281 : 0xFFFFFFFF);
        text.setMaxWidth(dp(240));
        return text;
    }

    private Bitmap decode(String path, int size) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        int sample = 1;
        while (bounds.outWidth / (sample * 2) >= size && bounds.outHeight / (sample * 2) >= size) {
            sample *= 2;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }

    private void confirmDelete(final Messages message) {
        new AlertDialog.Builder(activity)
                .setMessage(ChatLauncher.getMessageSummary(message, activity))
                .setPositiveButton("删除", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        viewHolderMap.remove(message.getId());
                        conversation.deleteMessage(message, conversation);
                        notifyDataSetChanged();
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }
}
