/*
 * Builds a vertical list of plain text rows, one per addComment call. Callers call addCommentTag
 * just before addComment: the tag waits in pendingTag, is set as the new row's view tag and is
 * then cleared, so a row added without a fresh addCommentTag carries null. Clicks and long clicks
 * on any row go, with the row itself, to the one DetailsListener, which can read the tag back from
 * the view. clearComments drops all rows and any tag still pending.
 */
package com.mirotec.client.ui.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/** The comments under a record: one row per comment, tagged with the CommentTag added just before it. */
public class CommentView extends LinearLayout {

    public static class CommentTag {
        public String name;
        public int commentId;
        public int uid;
    }

    public interface DetailsListener {
        void onDetailsCommentItemClick(View view);

        void onDetailsCommentItemLongClick(View view);
    }

    private DetailsListener detailsListener;
    private CommentTag pendingTag;

    public CommentView(Context context) {
        this(context, null);
    }

    public CommentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void clearComments() {
        removeAllViews();
        pendingTag = null;
    }

    public void setDetailsListener(DetailsListener listener) {
        this.detailsListener = listener;
    }

    /** Sets the tag that the next added comment row carries. */
    public void addCommentTag(int type, int commentId, int uid, String name) {
        pendingTag = new CommentTag();
        pendingTag.commentId = commentId;
        pendingTag.uid = uid;
        pendingTag.name = name;
    }

    public void addComment(String name, String toUser, String content, String head, String ctime, boolean notLast) {
        TextView row = new TextView(getContext());
        // The text is the name, then " @toUser" when toUser is non-empty, then ": " and the
        // content; a null name or content becomes empty. Example: "Ann", "Bo", "hi" gives "Ann
        // @Bo: hi", and with toUser null it gives "Ann: hi".
        StringBuilder text = new StringBuilder(name == null ? "" : name);
        if (!TextUtils.isEmpty(toUser)) {
            text.append(" @").append(toUser);
        }
        text.append(": ").append(content == null ? "" : content);
        row.setText(text);
        int padding = (int) (6 * getResources().getDisplayMetrics().density);
        // Every side gets 6dp of padding, except that the last row (notLast false) gets double
        // bottom padding, 12dp.
        row.setPadding(padding, padding, padding, notLast ? padding : padding * 2);
        row.setTag(pendingTag);
        pendingTag = null;
        row.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (detailsListener != null) {
                    detailsListener.onDetailsCommentItemClick(v);
                }
            }
        });
        row.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (detailsListener != null) {
                    detailsListener.onDetailsCommentItemLongClick(v);
                }
                // Returning true consumes the long press, so the row's click listener does not
                // also fire when the finger lifts.
                return true;
            }
        });
        addView(row);
    }
}
