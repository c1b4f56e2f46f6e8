/*
 * Lays out a horizontal row with 12dp padding: the title looked up from the info type, the value
 * filling the remaining width and aligned to the end, and a relation button. The button stays
 * hidden until setRelationStatus shows it as "+" for status 2 or "-" for status 3. setInfoValue
 * keeps the value both in a field for getValue and in the text view. Editable rows pass each tap,
 * with the row itself, to the value-changed listener. The relation button calls the relation
 * listener according to the status at tap time, and hands over this row when removing it.
 */
package com.mirotec.client.ui.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mirotec.client.teacher.R;

/**
 * One row of a personal-information form: the title of its type, its value, and for relation rows
 * a button that adds (status 2) or removes (status 3) a relation row.
 */
public class InfoItemView extends LinearLayout {

    public interface RelationActionListener {
        void addRelationView();

        void removeRelationView(View target);
    }

    private final int infoType;
    private final TextView titleView;
    private final TextView valueView;
    private final TextView relationButton;
    private String value;
    private int relationStatus;
    private View.OnClickListener valueChangedListener;
    private RelationActionListener relationActionListener;

    public InfoItemView(Context context, int infoType) {
        super(context);
        this.infoType = infoType;
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);
        titleView = new TextView(context);
        titleView.setText(getInfoTitle());
        addView(titleView);
        valueView = new TextView(context);
        valueView.setGravity(Gravity.END);
        // A width of 0 with weight 1 gives the value all the space the title and button leave
        // over, which pushes the button to the row's end.
        addView(valueView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        relationButton = new TextView(context);
        relationButton.setPadding(padding, 0, 0, 0);
        relationButton.setVisibility(GONE);
        relationButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (relationActionListener == null) {
                    return;
                }
                if (relationStatus == 2) {
                    relationActionListener.addRelationView();
                } else if (relationStatus == 3) {
                    relationActionListener.removeRelationView(InfoItemView.this);
                }
            }
        });
        addView(relationButton);
    }

    public int getInfoType() {
        return infoType;
    }

    public String getInfoTitle() {
        String[] titles = getResources().getStringArray(R.array.info_item_titles);
        // infoType counts from 1: type 3 reads titles[2], while 0 or any value past the array's
        // length gives an empty title instead of an out-of-range index.
        return infoType >= 1 && infoType <= titles.length ? titles[infoType - 1] : "";
    }

    public String getValue() {
        return value;
    }

    public void setInfoValue(String value) {
        this.value = value;
        valueView.setText(value);
    }

    public void setIsEditable(boolean editable) {
        // The listener is read at tap time, so it may be set before or after this call. A
        // non-editable row drops its click listener and stops being clickable.
        setClickable(editable);
        setOnClickListener(editable ? new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (valueChangedListener != null) {
                    valueChangedListener.onClick(InfoItemView.this);
                }
            }
        } : null);
    }

    public void setValueChangedListener(View.OnClickListener listener) {
        this.valueChangedListener = listener;
    }

    public void setRelationActionListener(RelationActionListener listener) {
        this.relationActionListener = listener;
    }

    public void setRelationStatus(int status) {
        this.relationStatus = status;
        relationButton.setVisibility(status == 2 || status == 3 ? VISIBLE : GONE);
        relationButton.setText(status == 2 ? "+" : "-");
    }
}
