package com.mirotec.client.framework.im.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.mirotec.client.framework.im.util.EmojiUtils;

import java.util.List;

public class ExpressionAdapter extends ArrayAdapter<Integer> {

    public ExpressionAdapter(Context context, int resource, List<Integer> objects) {
        super(context, resource, objects);
    }

    protected float getTextSizeSp() {
        return 32;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView cell = convertView instanceof TextView ? (TextView) convertView : new TextView(getContext());
        cell.setGravity(Gravity.CENTER);
        cell.setTextSize(TypedValue.COMPLEX_UNIT_SP, getTextSizeSp());
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 64,
                getContext().getResources().getDisplayMetrics());
        cell.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, size));
        cell.setText(EmojiUtils.getEmojiName(getItem(position)));
        return cell;
    }
}
