/*
 * Backs a grid of picture thumbnails that draws from either a PictureInfo list or a PictureData
 * list. The showPictureData flag picks the list, and getCount, getItem and getView all consult it.
 * Whether the small or middle image URL is used is decided once in the constructor from the
 * settings and the network type. Each image view carries its position as a tag and gets the click
 * listener when its cell is inflated, so the listener can tell which picture was tapped.
 */
package com.mirotec.client.framework.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mirotec.client.framework.object.PictureData;
import com.mirotec.client.framework.object.teacher.PictureInfo;
import com.mirotec.client.teacher.R;
import com.mirotec.client.ui.BaseActivity;
import com.mirotec.client.ui.common.EdugateUtils;
import com.mirotec.client.ui.widget.NetworkImageView;
import com.mirotec.client.ui.widget.RecordData2;

import java.util.List;

public class PictureGridAdapter3 extends BaseContextAdapter
{
    private List<PictureInfo> pictures = null;
    /**
     * While false, every lookup uses pictures; pictureDataList is read only when this is true.
     */
    private boolean showPictureData = false;
    private List<PictureData> pictureDataList = null;
    private RecordData2 listener = null;
    private BaseActivity activity = null;
    private boolean isSaveData = false;

    private View.OnClickListener itemClickListener = null;
    
    /**
     * Does not notify observers; the caller must call notifyDataSetChanged for the grid to redraw.
     */
    public void setPictures(List<PictureInfo> pictures)
    {
        this.pictures = pictures;
    }

    public void setRecordData(RecordData2 recordData)
    {
        this.listener = recordData;
    }

    /**
     * The context must be a BaseActivity, or the cast throws ClassCastException.
     */
    public PictureGridAdapter3(Activity context)
    {
        super(context);
        this.activity = (BaseActivity) context;
        // True only when the save-data setting equals 1 and getNetworkType returns 1; it is not
        // re-evaluated later, so later setting or network changes have no effect on this adapter.
        isSaveData = this.activity.getDataManager().getSettings().getIsSaveData() == 1 && EdugateUtils.getNetworkType(this.activity)==1;
    }

    @Override
    public int getCount()
    {
        if(showPictureData)
        {
            return pictureDataList != null ? pictureDataList.size() : 0;
        }
        else
        {
            return pictures != null ? pictures.size() : 0;
        }
    }

    @Override
    public Object getItem(int position)
    {
        // Unlike getCount, this has no null guard and throws when the selected list is null.
        return showPictureData ? pictureDataList.get(position) : pictures.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent)
    {
        ViewHolder viewHolder = null;
        if (view == null)
        {
            view = inflater.inflate(R.layout.two_column_grid_item, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.image = (NetworkImageView) view.findViewById(R.id.grid_image);
            viewHolder.unsentText = (TextView) view.findViewById(R.id.classzone_unsend_text);
            // The listener is attached only at inflation, so setOnItemClickListener must be called
            // before the grid creates its cells.
            viewHolder.image.setOnClickListener(itemClickListener);
            view.setTag(viewHolder);
        }
        else
        {
            viewHolder = (ViewHolder) view.getTag();
        }
        // Set on every bind so a recycled cell reports its current position to the click listener.
        viewHolder.image.setTag(position);
        if (showPictureData)
        {
            PictureData item = (PictureData) getItem(position);
            if(isSaveData)
            {
                viewHolder.image.setImagePath(item.getSmall());
            }
            else
            {
                viewHolder.image.setImagePath(item.getMiddle());                
            }
            // An id of -1 shows the unsent label; any other id removes it with GONE.
            if (item.getId() == -1)
            {
                viewHolder.unsentText.setVisibility(View.VISIBLE);
            }
            else
            {
                viewHolder.unsentText.setVisibility(View.GONE);
            }
        }
        else
        {
            PictureInfo item = (PictureInfo) getItem(position);
            if(isSaveData)
            {
                viewHolder.image.setImagePath(item.getPicture_small_url());
            }
            else
            {
                viewHolder.image.setImagePath(item.getPicture_middle_url());
            }
            if (item.getPicture_id() == -1)
            {
                viewHolder.unsentText.setVisibility(View.VISIBLE);
            }
            else
            {
                viewHolder.unsentText.setVisibility(View.GONE);
            }
        }

        return view;
    }

    private class ViewHolder
    {
        public NetworkImageView image;
        private TextView unsentText;
    }

    public void setOnItemClickListener(View.OnClickListener onClickListener)
    {
        itemClickListener = onClickListener;
    }
}
