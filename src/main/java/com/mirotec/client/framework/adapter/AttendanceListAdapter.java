/*
 * Shows one row per child for a month's attendance, with photo, name, and attendance and absence
 * counts, read from the nested items of an AttendanceMonthListResponseData. getCount and getItem
 * walk from the data to its data to its items, and treat any null link as an empty list. This lets
 * the adapter be built before data arrives and filled later through setData, which tells the list
 * to redraw. Rows alternate background colour by index and reuse views through a ViewHolder tag.
 */
package com.mirotec.client.framework.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mirotec.client.framework.object.response.AttendanceMonthData;
import com.mirotec.client.framework.object.response.AttendanceMonthListResponseData;
import com.mirotec.client.teacher.R;
import com.mirotec.client.ui.widget.NetworkImageView;

public class AttendanceListAdapter extends BaseContextAdapter
{

    public AttendanceListAdapter(Context context,AttendanceMonthListResponseData data)
    {
        super(context);
        this.data=data;
    }
    
    public void setData(AttendanceMonthListResponseData data)
    {
        this.data=data;
        notifyDataSetChanged();
    }

    private AttendanceMonthListResponseData data=null;

    @Override
    public int getCount()
    {
        return data == null || data.getData() == null || data.getData().getItems() == null ? 0 : data.getData().getItems()
                .size();
    }

    @Override
    public Object getItem(int index)
    {
        // Returns null when any link in the chain is missing; a present list still throws for an
        // out-of-range index.
        return data == null || data.getData() == null || data.getData().getItems() == null ? null : data.getData().getItems()
                .get(index);
    }

    @Override
    public long getItemId(int index)
    {
        return index;
    }

    @Override
    public View getView(int index, View view, ViewGroup parent)
    {
        ViewHolder viewHolder=null;
        if (view == null)
        {
            viewHolder = new ViewHolder();
            view =inflater.inflate(R.layout.listview_item_attendacnce_choose, parent, false);
            
            viewHolder.container=(LinearLayout)view.findViewById(R.id.layout_container);
            viewHolder.icon = (NetworkImageView) view.findViewById(R.id.icon);
            viewHolder.nameText = (TextView) view.findViewById(R.id.name);
            viewHolder.attendanceText = (TextView) view.findViewById(R.id.attendance);
            viewHolder.absentText = (TextView) view.findViewById(R.id.absent);
            view.setTag(viewHolder);
        }
        else
        {
            viewHolder = (ViewHolder) view.getTag();

        }
        
        // The background is reset on every bind because a recycled row may come from the other
        // parity: even rows get the first colour, odd rows the second.
        if(index%2==0)
        {
            viewHolder.container.setBackgroundColor(0xFFFFFFFF);
        }
        else
        {
            viewHolder.container.setBackgroundColor(0xFFEBEBEB);

        }
        
        AttendanceMonthData attendanceMonthData=(AttendanceMonthData)getItem(index);
        // When the item is null the row keeps whatever text and image it showed before; for a
        // present item getChild_info() must be non-null.
        if(attendanceMonthData!=null)
        {
            viewHolder.nameText.setText(attendanceMonthData.getChild_info().getName());
            viewHolder.icon.setImagePath(attendanceMonthData.getChild_info().getHead());
            // Prefixing an empty string turns the count into text; passing the bare int to setText
            // would be taken as a string resource id.
            viewHolder.attendanceText.setText(""+attendanceMonthData.getAttendance());
            viewHolder.absentText.setText(""+attendanceMonthData.getAbsence());
        }
        return view;
    }

    private static class ViewHolder
    {
        private LinearLayout container=null;
        
        private NetworkImageView icon;

        private TextView nameText = null;

        private TextView attendanceText = null;
        
        private TextView absentText = null;
    }
}
