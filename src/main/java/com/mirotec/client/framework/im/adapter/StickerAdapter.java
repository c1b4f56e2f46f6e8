/*
 * Reuses ExpressionAdapter unchanged except that its text size hook returns 24 sp.
 */
package com.mirotec.client.framework.im.adapter;

import android.content.Context;

import java.util.List;

public class StickerAdapter extends ExpressionAdapter {

    public StickerAdapter(Context context, int resource, List<Integer> objects) {
        super(context, resource, objects);
    }

    @Override
    protected float getTextSizeSp() {
        return 24;
    }
}
