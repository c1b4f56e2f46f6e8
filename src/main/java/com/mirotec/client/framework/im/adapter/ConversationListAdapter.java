package com.mirotec.client.framework.im.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.format.DateFormat;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mirotec.client.database.im.Conversations;
import com.mirotec.client.framework.im.chat.ChatLauncher;
import com.mirotec.client.framework.im.immanager.ContactRegistry;
import com.mirotec.client.framework.im.immanager.ConversationWrapper;
import com.mirotec.client.framework.im.immanager.ImConnectionManager;
import com.mirotec.client.framework.im.immanager.ImMessage;
import com.mirotec.client.framework.object.teacher.NotificationInfo;
import com.mirotec.client.ui.widget.BounceCircle;
import com.mirotec.client.ui.widget.NotificationMenuItem;

import java.util.ArrayList;

/**
 * Rows of the message list: conversations (type 1) and notification groups (type 2). Each row's
 * front view (its last child, which SwipeListView slides) covers its two actions (mute / delete,
 * or sound / clear); an unread badge can be dragged off through the BounceCircle.
 */
public class ConversationListAdapter extends BaseAdapter {

    public interface OnItemActionListener {
        void onToggleMute(ConversationWrapper item);

        void removeConversation(ConversationWrapper item);

        void onToggleSound(NotificationMenuItem item);

        void onClearNotifications(NotificationMenuItem item);

        void onCloseItem(int position);
    }

    private final Context context;
    private final ArrayList<ImMessage> items;
    private final AdapterView.OnItemLongClickListener longClickListener;
    private final BounceCircle circle;
    private OnItemActionListener actionListener;

    public ConversationListAdapter(Context context, ArrayList<ImMessage> items,
            AdapterView.OnItemLongClickListener longClickListener, BounceCircle circle) {
        this.context = context;
        this.items = items;
        this.longClickListener = longClickListener;
        this.circle = circle;
        ImConnectionManager.init();
    }

    public void setActionListener(OnItemActionListener actionListener) {
        this.actionListener = actionListener;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public ImMessage getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                context.getResources().getDisplayMetrics());
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (parent instanceof AdapterView && ((AdapterView<?>) parent).getOnItemLongClickListener() == null) {
            ((AdapterView<?>) parent).setOnItemLongClickListener(longClickListener);
        }
        final ImMessage item = getItem(position);

        FrameLayout row = new FrameLayout(context);
        LinearLayout back = new LinearLayout(context);
        back.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        row.addView(back, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        LinearLayout front = new LinearLayout(context);
        front.setOrientation(LinearLayout.HORIZONTAL);
        front.setGravity(Gravity.CENTER_VERTICAL);
        front.setPadding(dp(12), dp(10), dp(12), dp(10));
        front.setBackgroundColor(Color.WHITE);
        row.addView(front);

        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(context);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        title.setTextColor(Color.BLACK);
        TextView summary = new TextView(context);
        summary.setSingleLine(true);
        summary.setTextColor(Color.GRAY);
        texts.addView(title);
        texts.addView(summary);
        front.addView(texts, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));

        LinearLayout side = new LinearLayout(context);
        side.setOrientation(LinearLayout.VERTICAL);
        side.setGravity(Gravity.RIGHT);
        TextView time = new TextView(context);
        time.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        time.setTextColor(Color.GRAY);
        if (item.getLastUpdateTime() > 0) {
            time.setText(DateFormat.format("MM-dd kk:mm", item.getLastUpdateTime()));
        }
        TextView unread = new TextView(context);
        unread.setTextColor(Color.WHITE);
        unread.setBackgroundColor(Color.RED);
        unread.setPadding(dp(5), 0, dp(5), 0);
        if (item.getUnread() > 0) {
            unread.setText(item.getUnread() > 99 ? "99+" : String.valueOf(item.getUnread()));
            if (circle != null) {
                circle.watch(unread, position);
            }
        } else {
            unread.setVisibility(View.GONE);
        }
        side.addView(time);
        side.addView(unread);
        front.addView(side);

        TextView firstAction = action();
        TextView secondAction = action();
        back.addView(firstAction);
        back.addView(secondAction);

        if (item.getType() == 1) {
            final ConversationWrapper conversation = (ConversationWrapper) item;
            Conversations data = conversation.getConversation();
            if (conversation.isGroup()) {
                title.setText(ContactRegistry.getContactName(data.getOpposite_id(), data.getConversation_type()));
            } else {
                title.setText(ContactRegistry.getDisplayName(data.getOpposite_id(), data.getConversation_type() == 21));
            }
            summary.setText(ChatLauncher.getMessageSummary(conversation.getLastMessage(), context));
            boolean muted = ContactRegistry.isContactMuted(data.getOpposite_id(), data.getConversation_type(), context);
            firstAction.setText(muted ? "Unmute" : "Mute");
            secondAction.setText("Delete");
            firstAction.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (actionListener != null) {
                        actionListener.onToggleMute(conversation);
                        actionListener.onCloseItem(position);
                    }
                }
            });
            secondAction.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (actionListener != null) {
                        actionListener.onCloseItem(position);
                        actionListener.removeConversation(conversation);
                    }
                }
            });
        } else {
            final NotificationMenuItem notification = (NotificationMenuItem) item;
            if (item instanceof NotificationInfo) {
                title.setText(((NotificationInfo) item).getNotification_name());
                summary.setText(((NotificationInfo) item).getNotification_label());
            }
            firstAction.setText("open".equals(item.getNotification_sound()) ? "Mute" : "Unmute");
            secondAction.setText("Delete");
            firstAction.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (actionListener != null) {
                        actionListener.onToggleSound(notification);
                        actionListener.onCloseItem(position);
                    }
                }
            });
            secondAction.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (actionListener != null) {
                        actionListener.onClearNotifications(notification);
                        actionListener.onCloseItem(position);
                    }
                }
            });
        }
        return row;
    }

    private TextView action() {
        TextView view = new TextView(context);
        view.setPadding(dp(8), dp(6), dp(8), dp(6));
        view.setTextColor(0xFF3A8EE6);
        return view;
    }
}
