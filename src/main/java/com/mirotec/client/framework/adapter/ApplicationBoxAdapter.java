/*
 * Feeds a grid of application tiles, each showing an icon, a name and an alert marker taken from
 * ApplicationBoxGridViewItem. getView inflates a tile only when no recycled view is offered. For a
 * new tile, bindViews sizes the icon and container from the grid's current column width and keeps
 * the found views in a ViewHolder stored as the view's tag. Every call then refreshes the content
 * through bindData. The column width comes from getColumnWidth, which falls back to reflection and
 * then to zero, so a tile's size is fixed when it is first inflated.
 */
package com.mirotec.client.framework.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mirotec.client.teacher.R;
import com.mirotec.client.ui.object.ApplicationBoxGridViewItem;
import com.mirotec.client.ui.common.AppLogger;
import com.mirotec.client.ui.widget.NetworkImageView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class ApplicationBoxAdapter extends BaseContextAdapter
{
    /**
     * Replaced wholesale by the constructor and setItems; getCount and getItemAt read it without a
     * null check, so it must always hold a list.
     */
    private List<ApplicationBoxGridViewItem> items = new ArrayList<ApplicationBoxGridViewItem>();
    private final GridView gridView;

    /**
     * gridView may be null, in which case tiles are sized as if the column width were zero.
     */
    public ApplicationBoxAdapter(Context context, GridView gridView, List<ApplicationBoxGridViewItem> items)
    {
        super(context);
        this.gridView = gridView;
        this.items = items;
    }

    /**
     * Swaps in the new list and notifies observers so the grid rebuilds its visible tiles.
     */
    public void setItems(List<ApplicationBoxGridViewItem> items)
    {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount()
    {
        return items.size();
    }

    @Override
    public Object getItem(int position)
    {
        return getItemAt(position);
    }

    /**
     * Throws for a position outside the list; the grid asks only for positions below getCount.
     */
    public ApplicationBoxGridViewItem getItemAt(int position)
    {
        return items.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ViewHolder holder = null;

        // Sizing happens only here, for freshly inflated views; a recycled view keeps the size it
        // got when it was created.
        if (convertView == null)
        {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.grid_view_item, parent, false);
            bindViews(convertView, holder);
            convertView.setTag(holder);
        }
        else
        {
            holder = (ViewHolder) convertView.getTag();
        }

        bindData(holder, position);

        return convertView;
    }

    private void bindViews(View view, ViewHolder holder)
    {
        holder.container = (RelativeLayout) view.findViewById(R.id.app_container);
        holder.icon = (NetworkImageView) view.findViewById(R.id.app_icon);
        holder.nameText = (TextView) view.findViewById(R.id.app_name);
        holder.alertText = (TextView) view.findViewById(R.id.app_alert);

        // The icon is a square of 45% of the column width; for a 200-pixel column that is 90 by
        // 90.
        ViewGroup.LayoutParams params = holder.icon.getLayoutParams();
        params.width = (int) (getColumnWidth() * 0.45);
        params.height = params.width;
        holder.icon.setLayoutParams(params);

        int textHeight = (int) holder.nameText.getTextSize();
        int padding = context.getResources().getDimensionPixelSize(R.dimen.application_box_padding);

        // Height needed to stack the name text under the icon plus padding, e.g. text size 30,
        // icon 90 and padding 20 give 140.
        int maxHeight = textHeight + params.height + padding;

        AppLogger.getInstance().log("Application height = " + maxHeight);
        AppLogger.getInstance().log("Application params.height = " + params.height);
        AppLogger.getInstance().log("Application textParams.height = " + holder.nameText.getTextSize());
        AppLogger.getInstance().log(
                "Application application_box_padding = "
                        + context.getResources().getDimensionPixelSize(R.dimen.application_box_padding));

        // The container takes 90% of the column width and is at least square: with a 200-pixel
        // column the width is 180, and since 180 exceeds 140 the height is also 180.
        ViewGroup.LayoutParams containerParams = holder.container.getLayoutParams();
        containerParams.width = (int) (getColumnWidth() * 0.9);
        containerParams.height = containerParams.width > maxHeight ? containerParams.width : maxHeight;
        AppLogger.getInstance().log("Application containerParams.width = " + containerParams.width);
        holder.container.setLayoutParams(containerParams);
    }

    private int getColumnWidth()
    {
        int columnWidth;
        if (gridView == null)
        {
            columnWidth = 0;
        }
        else
        {
            try
            {
                columnWidth = gridView.getColumnWidth();
            }
            catch (NoSuchMethodError e)
            {
                // Where getColumnWidth() is missing, read the field by reflection
                try
                {
                    // Any failure here (field not found, access refused, wrong type) lands in the
                    // catch below.
                    Field field = GridView.class.getDeclaredField("mColumnWidth");
                    field.setAccessible(true);
                    Integer value = (Integer) field.get(gridView);
                    // Restores the field's accessibility flag once the value has been copied out.
                    field.setAccessible(false);
                    columnWidth = value;
                }
                catch (Exception e1)
                {
                    e1.printStackTrace();
                    // A zero width makes the icon zero-sized and the container zero wide, with its
                    // height reduced to text size plus padding.
                    columnWidth = 0;
                }
            }
        }

        return columnWidth;
    }

    private void bindData(ViewHolder holder, int position)
    {
        holder.icon.setImagePath(getItemAt(position).getIcon());
        holder.nameText.setText(getItemAt(position).getName());
        // INVISIBLE rather than GONE keeps the alert's space, so tiles with and without alerts lay
        // out the same.
        holder.alertText.setVisibility(getItemAt(position).isAlert() ? View.VISIBLE : View.INVISIBLE);
    }

    private class ViewHolder
    {
        public RelativeLayout container;
        public NetworkImageView icon;
        public TextView nameText;
        public TextView alertText;
    }
}
