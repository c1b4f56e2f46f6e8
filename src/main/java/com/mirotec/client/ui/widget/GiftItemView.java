/*
 * Lays out a gift as a vertical, centered column: a 48dp square network image, then the name and
 * price text, inside 6dp padding. setData fills the three views from a Gift. setGiftEnabled turns
 * input on or off and fades the whole item to 40% opacity when off. Selecting the item paints it
 * light gray, and deselecting clears the background.
 */
package com.mirotec.client.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mirotec.client.framework.im.immanager.Gift;

/** One gift of the chat gift panel: its icon, name and price; dimmed when it cannot be afforded. */
public class GiftItemView extends LinearLayout {

    private final NetworkImageView iconView;
    private final TextView nameView;
    private final TextView priceView;

    public GiftItemView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        int padding = (int) (6 * getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);
        iconView = new NetworkImageView(context);
        int size = (int) (48 * getResources().getDisplayMetrics().density);
        addView(iconView, new LayoutParams(size, size));
        nameView = new TextView(context);
        addView(nameView);
        priceView = new TextView(context);
        addView(priceView);
    }

    public void setData(Gift gift) {
        iconView.setImagePath(gift.getIcon());
        nameView.setText(gift.getName());
        // String.valueOf turns the price into plain text, so a numeric price is never taken as a
        // string resource id by setText.
        priceView.setText(String.valueOf(gift.getPrice()));
    }

    public void setGiftEnabled(boolean enabled) {
        setEnabled(enabled);
        setAlpha(enabled ? 1f : 0.4f);
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        setBackgroundColor(selected ? Color.LTGRAY : Color.TRANSPARENT);
    }
}
