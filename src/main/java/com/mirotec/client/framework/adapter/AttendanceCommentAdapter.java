/*
 * Lists attendance records as rows of time and comment text, inflating a row only when no recycled
 * view is offered and keeping its two TextViews in a ViewHolder stored as the view's tag.
 */
package com.mirotec.client.framework.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mirotec.client.framework.object.response.AttendanceRecode;
import com.mirotec.client.teacher.R;

import java.util.List;

public class AttendanceCommentAdapter extends BaseContextAdapter
{

    public AttendanceCommentAdapter(Context c, List<AttendanceRecode> records)
    {
        super(c);
        this.records = records;
    }

    /**
     * Held as given; getCount and getItem use it without a null check, so the constructor needs a
     * non-null list.
     */
    private List<AttendanceRecode> records;

    @Override
    public int getCount()
    {
        return records.size();
    }

    @Override
    public Object getItem(int position)
    {
        return records.get(position);
    }

    class ViewHolder
    {
        public TextView timeText = null;
        public TextView commentText = null;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup)
    {
        AttendanceRecode record = (AttendanceRecode) getItem(position);
        ViewHolder viewHolder = null;
        if (view == null)
        {
            viewHolder = new ViewHolder();
            view = inflater.inflate(R.layout.attendance_comment_layout, viewGroup, false);
            viewHolder.timeText = (TextView) view.findViewById(R.id.time);
            viewHolder.commentText = (TextView) view.findViewById(R.id.comment);
            view.setTag(viewHolder);
        }
        else
        {
            viewHolder = (ViewHolder) view.getTag();
        }

        // Both texts are set on every call, so a recycled row never shows the previous record's
        // values.
        viewHolder.timeText.setText(record.getCtime());
        viewHolder.commentText.setText(record.getRecode());

        return view;
    }

}
