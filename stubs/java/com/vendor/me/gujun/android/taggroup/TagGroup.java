// Stands in for me.gujun.android.taggroup.TagGroup: a wrapping row of tags, here carrying TagItems with attached data.
package com.vendor.me.gujun.android.taggroup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

/** Lays its tags out left to right, starting a new line when a tag does not fit; a tapped tag is reported. */
public class TagGroup extends ViewGroup {

    public static class TagItem {
        private final String text;
        private final Object data;

        public TagItem(String text, Object data) {
            this.text = text;
            this.data = data;
        }

        public String getText() {
            return text;
        }

        public Object getData() {
            return data;
        }
    }

    /**
     * The library's listener is handed the tapped tag's text as a String. This stub's listener
     * gets the whole TagItem, data included.
     */
    public interface OnTagClickListener {
        void onTagClick(TagItem tag);
    }

    private final int spacing;
    private OnTagClickListener onTagClickListener;

    public TagGroup(Context context) {
        this(context, null);
    }

    public TagGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Only the spacing is set here, fixed at 6dp, and attrs go no further than the superclass.
        // The XML attributes that the library TagGroup reads for its colours and spacing therefore
        // have no effect, and the green text and border set in setTags are fixed too.
        spacing = (int) (6 * getResources().getDisplayMetrics().density);
    }

    public void setOnTagClickListener(OnTagClickListener listener) {
        this.onTagClickListener = listener;
    }

    public void setTags(List<TagItem> tags) {
        removeAllViews();
        for (final TagItem tag : tags) {
            TextView view = new TextView(getContext());
            view.setText(tag.getText());
            view.setTextColor(Color.rgb(0x4c, 0xaf, 0x50));
            GradientDrawable border = new GradientDrawable();
            border.setCornerRadius(spacing * 2);
            border.setStroke(2, Color.rgb(0x4c, 0xaf, 0x50));
            view.setBackgroundDrawable(border);
            view.setPadding(spacing * 2, spacing, spacing * 2, spacing);
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onTagClickListener != null) {
                        onTagClickListener.onTagClick(tag);
                    }
                }
            });
            addView(view);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int x = 0;
        int y = 0;
        int lineHeight = 0;
        int widest = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.measure(MeasureSpec.makeMeasureSpec(maxWidth, MeasureSpec.AT_MOST),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            if (x > 0 && x + child.getMeasuredWidth() > maxWidth) {
                x = 0;
                y += lineHeight + spacing;
                lineHeight = 0;
            }
            x += child.getMeasuredWidth() + spacing;
            widest = Math.max(widest, x - spacing);
            lineHeight = Math.max(lineHeight, child.getMeasuredHeight());
        }
        int width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY ? MeasureSpec.getSize(widthMeasureSpec)
                : widest + getPaddingLeft() + getPaddingRight();
        setMeasuredDimension(width, resolveSize(y + lineHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int maxWidth = r - l - getPaddingLeft() - getPaddingRight();
        int x = 0;
        int y = 0;
        int lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (x > 0 && x + child.getMeasuredWidth() > maxWidth) {
                x = 0;
                y += lineHeight + spacing;
                lineHeight = 0;
            }
            child.layout(getPaddingLeft() + x, getPaddingTop() + y, getPaddingLeft() + x + child.getMeasuredWidth(),
                    getPaddingTop() + y + child.getMeasuredHeight());
            x += child.getMeasuredWidth() + spacing;
            lineHeight = Math.max(lineHeight, child.getMeasuredHeight());
        }
    }
}
