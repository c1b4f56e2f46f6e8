/*
 * Rebuilds its child views from a picture list on each call: each even index starts a new
 * horizontal row, and every cell has width 0 and weight 1, so two cells share a row equally. An
 * odd count gets a blank filler of the same weight, so the last picture stays half width instead
 * of stretching. SquareImageCell makes each cell's height equal its width.
 */
package com.mirotec.client.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.mirotec.client.framework.object.teacher.PictureInfo;

import java.util.List;

/** Pictures laid out two to a row, each cell square and half the width. */
public class TwoColumnPictureGridView extends LinearLayout {

    public TwoColumnPictureGridView(Context context) {
        this(context, null);
    }

    public TwoColumnPictureGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setPictureList(List<PictureInfo> pictures) {
        // Old rows are dropped first, so calling this again replaces the grid rather than adding
        // to it.
        removeAllViews();
        LinearLayout row = null;
        for (int i = 0; i < pictures.size(); i++) {
            if (i % 2 == 0) {
                row = new LinearLayout(getContext());
                addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            }
            SquareImageCell cell = new SquareImageCell(getContext());
            cell.setScaleType(ImageView.ScaleType.CENTER_CROP);
            cell.setPadding(4, 4, 4, 4);
            cell.setImagePath(pictures.get(i).getPicture_middle_url());
            row.addView(cell, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        // E.g. three pictures give row one [0, 1] and row two [2, filler]; an empty list adds no
        // rows, so row is never used while null.
        if (pictures.size() % 2 == 1) {
            row.addView(new android.view.View(getContext()), new LayoutParams(0, 1, 1));
        }
    }

    private static class SquareImageCell extends NetworkImageView {
        SquareImageCell(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // Measures with the width spec on both axes, so the cell comes out square at whatever
            // width the row weight gives it.
            super.onMeasure(widthMeasureSpec, widthMeasureSpec);
        }
    }
}
