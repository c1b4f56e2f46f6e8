/*
 * Builds its rows one by one into a vertical dark gray list that serves as the popup's content.
 * Each addItem call appends a white text row with the item's icon on the left and remembers the
 * row's index. Tapping a row closes the popup first and then reports the item and that index to
 * the listener current at tap time.
 */
package com.mirotec.client.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

/** A drop-down list of PopupMenuItems; choosing one reports it with its position and closes the menu. */
public class PopupMenu extends PopupWindow {

    public interface PopupMenuListener {
        void onItemSelected(PopupMenuItem item, int position);
    }

    private final Context context;
    private final LinearLayout list;
    private PopupMenuListener listener;

    public PopupMenu(Context context, int width, int height) {
        // The final true makes the popup focusable, so it takes key events such as Back while it
        // is open.
        super(new LinearLayout(context), width, height, true);
        this.context = context;
        list = (LinearLayout) getContentView();
        list.setOrientation(LinearLayout.VERTICAL);
        list.setBackgroundColor(Color.DKGRAY);
        // A non-null background together with outside touchability lets a touch outside the list
        // dismiss the popup.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOutsideTouchable(true);
    }

    public void setMenuListener(PopupMenuListener listener) {
        this.listener = listener;
    }

    public void addItem(final PopupMenuItem item) {
        // The position is the number of rows already present, so the first item added is 0 and the
        // third is 2. It is fixed when the item is added.
        final int position = list.getChildCount();
        TextView row = new TextView(context);
        row.setText(item.getTitle());
        row.setTextColor(Color.WHITE);
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.setCompoundDrawablesWithIntrinsicBounds(item.getIconRes(), 0, 0, 0);
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        row.setPadding(padding, padding, padding * 2, padding);
        row.setCompoundDrawablePadding(padding);
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) {
                    listener.onItemSelected(item, position);
                }
            }
        });
        list.addView(row);
    }
}
