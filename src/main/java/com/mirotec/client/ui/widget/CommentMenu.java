/*
 * Builds a popup bar over a comment view with copy and reply entries, plus delete when setStyle
 * was given position 48. Each tap closes the popup and then hands the anchor comment view to the
 * listener. The listener hears onShow after the popup opens and onHide on every dismissal, whether
 * from an entry or a tap outside. setStyle and setMenuListener must be called before show, because
 * show reads both.
 */
package com.mirotec.client.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mirotec.client.teacher.R;

/**
 * The menu over a comment: copy and reply, plus delete for one's own comment (position 48). Each
 * entry passes the comment view to the listener.
 */
public class CommentMenu {

    public interface CommentMenuListener {
        void onMoreClick(View v);

        void onShow();

        void onReply(View v);

        void onHide();

        void onCopy(View v);

        void onDelete(View v);

        void onMainAreaClick(View v);
    }

    /**
     * The position value that adds the delete entry.
     */
    private static final int POSITION_OWN = 48;

    private final Context context;
    /**
     * Read by show to decide on the delete entry. It is set only through setStyle.
     */
    private int position;
    private CommentMenuListener listener;

    public CommentMenu(Context context) {
        this.context = context;
    }

    public void setStyle(int type, int position) {
        this.position = position;
    }

    public void setMenuListener(CommentMenuListener listener) {
        this.listener = listener;
    }

    public void show(final View anchor) {
        LinearLayout bar = new LinearLayout(context);
        bar.setBackgroundColor(Color.DKGRAY);
        // The focusable popup takes the touches. Together with outside-touchable and a background
        // drawable, a tap outside it dismisses it.
        final PopupWindow window = new PopupWindow(bar, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setOutsideTouchable(true);
        addEntry(bar, window, android.R.string.copy, new Runnable() {
            @Override
            public void run() {
                // Reached only through addEntry, which skips the action when no listener is set.
                listener.onCopy(anchor);
            }
        });
        addEntry(bar, window, R.string.reply_comment, new Runnable() {
            @Override
            public void run() {
                listener.onReply(anchor);
            }
        });
        if (position == POSITION_OWN) {
            addEntry(bar, window, R.string.comment_menu_delete, new Runnable() {
                @Override
                public void run() {
                    listener.onDelete(anchor);
                }
            });
        }
        window.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (listener != null) {
                    listener.onHide();
                }
            }
        });
        // showAsDropDown places the popup below the anchor, and the offset of minus two anchor
        // heights lifts it. For a 40px anchor, the popup's top lands 40px above the anchor's top.
        window.showAsDropDown(anchor, 0, -anchor.getHeight() * 2, Gravity.CENTER_HORIZONTAL);
        // onShow comes after the popup is on screen. Its pair, onHide, comes from the dismiss
        // listener.
        if (listener != null) {
            listener.onShow();
        }
    }

    private void addEntry(LinearLayout bar, final PopupWindow window, int textRes, final Runnable action) {
        TextView entry = new TextView(context);
        entry.setText(textRes);
        entry.setTextColor(Color.WHITE);
        // 10dp converted to pixels for each entry's padding. At density 3 it is 30px.
        int padding = (int) (10 * context.getResources().getDisplayMetrics().density);
        entry.setPadding(padding, padding, padding, padding);
        entry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup closes before the action runs, so the menu is already gone when the
                // listener acts on the comment.
                window.dismiss();
                if (listener != null) {
                    action.run();
                }
            }
        });
        bar.addView(entry);
    }
}
