/*
 * Binds PictureDetail records as rows with text, submitter, time, a picture grid, a mark link, a
 * date header and an optional voice clip. getView builds each row through a ViewHolder. Each
 * clickable part gets an ItemClickListener that remembers the row's position and forwards the tap
 * to RowActions. The shared selectedPosition records which row's clip is playing: clicks update
 * it, and it decides whether a row shows the stop or play icon when next bound. setItems and
 * setSelectedPosition change state without notifying observers.
 */
package com.mirotec.client.framework.adapter;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mirotec.client.framework.object.teacher.PictureInfo;
import com.mirotec.client.teacher.R;
import com.mirotec.client.ui.widget.NoScrollGridView;
import com.mirotec.client.ui.widget.PictureDetail;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows for tree house records. Items with type 1 show only the blackboard view; all others show
 * content, mark, date, delete and voice controls. Clicks go to the fragment, or to the activity
 * when no fragment is given; that one handles the RowActions.
 */
public class TreeHouseListAdapter extends BaseAdapter
{
    /**
     * Each callback receives the row position captured at bind time, except stopVoice, which acts
     * on whatever is playing.
     */
    public interface RowActions
    {
        void showDeleteDiaryDialog(int position);

        void showTagPicker(int treeId, int cId, int channelId, int position);

        void showDeleteMarkDialog(int position);

        void playVoice(int position);

        void stopVoice();

        void switchVoice(int position);
    }

    /**
     * May be null, in which case getCount reports zero rows.
     */
    private ArrayList<PictureDetail> items;
    private Activity activity;
    /**
     * Optional; when null, taps are routed to the activity instead.
     */
    private Fragment fragment;
    LayoutInflater inflater = null;
    private DisplayImageOptions displayOptions;
    /**
     * Position of the row whose voice clip is playing, or -1 when none is.
     */
    private int selectedPosition = -1;

    /**
     * Overwritten on each full-row bind with a fresh PictureGridAdapter2, so it refers only to the
     * most recently bound row's grid.
     */
    private PictureGridAdapter2 pictureAdapter;

    @Override
    public Object getItem(int i)
    {
        return getAdapterItem(i);
    }

    public TreeHouseListAdapter(final Activity activity, ArrayList<PictureDetail> items, final Fragment fragment)
    {
        this.activity = activity;
        this.items = items;
        this.inflater = LayoutInflater.from(this.activity);
        this.fragment = fragment;
        // Round-cornered image options that show the headbg drawable while loading, for empty URIs
        // and on failure, with memory and disk caching.
        displayOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.headbg)
                .showImageForEmptyUri(R.drawable.headbg).showImageOnFail(R.drawable.headbg)
                .imageScaleType(ImageScaleType.EXACTLY).cacheInMemory(true).cacheOnDisk(true)
                .considerExifParams(true).displayer(new RoundedBitmapDisplayer(200)).build();
    }

    @Override
    public int getCount()
    {
        return items == null ? 0 : items.size();
    }
    
    /**
     * Returns null for a missing or empty list; a non-empty list still throws for an out-of-range
     * position.
     */
    public PictureDetail getAdapterItem(int position)
    {
        return items == null || items.size() == 0 ? null : items.get(position);
    }
    
    /**
     * Positions below 1 or past the end yield an empty string instead of throwing, which lets
     * getView look one row back without bounds checks.
     */
    private String getMonthAt(int position)
    {
        return position < 1 || position >= getCount() ? "" : items.get(position).getMonth();
    }
    
    /**
     * Same guard as getMonthAt but with a lower bound of 0.
     */
    private String getDayAt(int position)
    {
        return position < 0 || position >= getCount() ? "" : items.get(position).getDay();
    }

    @Override
    public long getItemId(int i)
    {
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup)
    {
        ViewHolder viewHolder = null;
        if (view == null)
        {
            // Every child view is looked up once per inflated row and kept in the tag; recycled
            // rows reuse the holder.
            view = inflater.inflate(R.layout.tree_house_list_item, viewGroup, false);
            viewHolder = new ViewHolder();
            viewHolder.containerLayout = (LinearLayout) view.findViewById(R.id.tree_house_list_item_container);
            viewHolder.contentText = (TextView) view.findViewById(R.id.tree_house_list_item_content_text);
            viewHolder.dateText = (TextView) view.findViewById(R.id.tree_house_list_item_date);
            viewHolder.monthText = (TextView) view.findViewById(R.id.tree_house_list_item_month);
            viewHolder.submitTimeText = (TextView) view.findViewById(R.id.tree_house_list_item_submit_time);
            viewHolder.submitterNameText = (TextView) view.findViewById(R.id.tree_house_list_item_submiter_name);
            viewHolder.deleteIcon = (ImageView) view.findViewById(R.id.tree_house_list_item_delete_record);
            viewHolder.addMarkText = (TextView) view.findViewById(R.id.tree_house_list_item_add_mark);
            viewHolder.addMarkTypeText = (TextView) view.findViewById(R.id.tree_house_list_item_add_mark_type);
            viewHolder.imageList = (NoScrollGridView) view.findViewById(R.id.tree_house_list_item_image_list);
            viewHolder.markIcon = (ImageView) view.findViewById(R.id.tree_house_list_item_mark_icon);
            viewHolder.voiceContainer = (LinearLayout) view.findViewById(R.id.treehouse_list_voice_container);
            viewHolder.recordTimeText = (TextView) view.findViewById(R.id.treehouse_record_time);
            viewHolder.recordPlayIcon = (ImageView) view.findViewById(R.id.treehouse_record_play);
            viewHolder.blackboardView = view.findViewById(R.id.tree_house_blackboard_view);
            viewHolder.childNameText = (TextView) view.findViewById(R.id.tree_house_child_name);
            viewHolder.userPhoto = (ImageView) view.findViewById(R.id.tree_house_user_photo);
            viewHolder.galleryContainer = (LinearLayout) view.findViewById(R.id.tree_house_galary_container);
            viewHolder.galleryLogo = (ImageButton) view.findViewById(R.id.tree_house_galary_logo);
            view.setTag(viewHolder);
        }
        else
        {
            viewHolder = (ViewHolder) view.getTag();
        }

        PictureDetail item = getAdapterItem(i);
        // Type 1 rows get no content binding at all, so the hidden content views keep whatever a
        // recycled row held.
        if(item.getItemType() == 1)
        {
            viewHolder.containerLayout.setVisibility(View.GONE);
            viewHolder.blackboardView.setVisibility(View.VISIBLE);
        }
        else
        {
            viewHolder.containerLayout.setVisibility(View.VISIBLE);
            viewHolder.blackboardView.setVisibility(View.GONE);
            // Each full-row bind builds a new picture grid adapter, which is given this row's
            // pictures and the item itself further down.
            pictureAdapter = new PictureGridAdapter2(activity, fragment);

            viewHolder.contentText.setText(item.getContent());
            viewHolder.submitterNameText.setText(item.getSubmitterName());
            viewHolder.submitTimeText.setText(item.getTime());

            // A null or empty mark type hides the mark icon and, for editable items, offers an
            // underlined add-mark link; a set mark type is shown underlined with the icon.
            if (item.getMarkType() == null || item.getMarkType().isEmpty())
            {
                viewHolder.markIcon.setVisibility(View.INVISIBLE);
                
                if(item.isEditable())
                {
                    viewHolder.addMarkTypeText.setVisibility(TextView.VISIBLE);
                    viewHolder.addMarkTypeText.setText(Html.fromHtml("<u>"
                            + activity.getResources().getString(R.string.add_grow_mark) + "</u>"));
                }
                else
                {
                    viewHolder.addMarkTypeText.setVisibility(View.INVISIBLE);
                }
            }
            else
            {
                viewHolder.addMarkTypeText.setVisibility(TextView.VISIBLE);
                viewHolder.addMarkTypeText.setText(Html.fromHtml("<u>" + item.getMarkType() + "</u>"));
                viewHolder.markIcon.setVisibility(View.VISIBLE);
            }
    
            // Only editable items react to taps on the mark text; the listener is cleared
            // otherwise so a recycled row cannot keep a handler bound for an editable item.
            if (item.isEditable())
            {
                viewHolder.addMarkTypeText.setOnClickListener(new ItemClickListener(i));
            }
            else
            {
                viewHolder.addMarkTypeText.setOnClickListener(null);
            }
    
            viewHolder.imageList.setAdapter(pictureAdapter);
            List<PictureInfo> list = item.getPictures();
            pictureAdapter.setPictures(list);
            pictureAdapter.setDetailInfo(item);
    
            // Leave the date empty when it matches the previous item's date
            if (item.getMonth() != null && item.getDay() != null && getDayAt(i - 1) != null
                    && (getMonthAt(i - 1).equals(item.getMonth()) && getDayAt(i - 1).equals(item.getDay())))
            {
                // At row 0 both helpers return empty strings, so the date is blanked only if the
                // item's own month and day are empty.
                viewHolder.dateText.setText("");
                viewHolder.monthText.setText("");
            }
            else
            {
                // The day and month are set separately; a null part is shown empty, and the month
                // gets the date_month string appended.
                if (item.getDay() != null)
                {
                    viewHolder.dateText.setText(item.getDay());
                }
                else
                {
                    viewHolder.dateText.setText("");
                }
    
                if (item.getMonth() != null)
                {
                    viewHolder.monthText.setText(item.getMonth()
                            + activity.getResources().getString(R.string.date_month));
                }
                else
                {
                    viewHolder.monthText.setText("");
                }
            }
    
            // Delete is shown with a handler only for editable items; other rows hide it with
            // INVISIBLE so the layout keeps its space.
            if (item.isEditable())
            {
                viewHolder.deleteIcon.setVisibility(View.VISIBLE);
                viewHolder.deleteIcon.setOnClickListener(new ItemClickListener(i));
            }
            else
            {
                viewHolder.deleteIcon.setVisibility(View.INVISIBLE);
            }
            
            // A voice id of 0 means no clip, and the whole voice area is removed with GONE.
            if(item.getVoiceId() != 0)
            {
                viewHolder.voiceContainer.setVisibility(View.VISIBLE);
                // Shows the clip length followed by an apostrophe, e.g. 12 seconds gives 12'.
                viewHolder.recordTimeText.setText(item.getVoiceSecond() + "\'");
                // The row matching selectedPosition shows the stop icon; this changes only when
                // the row is bound again, because a click updates selectedPosition without
                // redrawing.
                if(i == selectedPosition)
                {
                    viewHolder.recordPlayIcon.setImageResource(R.drawable.stop_btn);
                }
                else
                {
                    viewHolder.recordPlayIcon.setImageResource(R.drawable.play_btn);
                }
                viewHolder.recordPlayIcon.setOnClickListener(new ItemClickListener(i));
            }
            else
            {
                viewHolder.voiceContainer.setVisibility(View.GONE);
            }
        }

        return view;
    }

    /**
     * Does not notify observers; the caller must call notifyDataSetChanged.
     */
    public void setItems(ArrayList<PictureDetail> items)
    {
        this.items = items;
    }

    /**
     * One instance per clickable view per bind, capturing that row's position; onClick picks the
     * action from the tapped view's id.
     */
    private class ItemClickListener implements View.OnClickListener
    {
        private int position;

        public ItemClickListener(int position)
        {
            this.position = position;
        }

        @Override
        public void onClick(View view)
        {
            // Whichever of fragment or activity is used must implement RowActions, or this cast
            // throws ClassCastException on the first tap.
            RowActions fragment = (RowActions) (TreeHouseListAdapter.this.fragment != null
                    ? TreeHouseListAdapter.this.fragment : activity);
            switch (view.getId())
            {
            case R.id.tree_house_list_item_delete_record:
                fragment.showDeleteDiaryDialog(position);
                break;
            case R.id.tree_house_list_item_add_mark_type:
                if (getAdapterItem(position).getMarkType() == null || getAdapterItem(position).getMarkType().isEmpty())
                {
                    // Passes 1 or 0 for whether the item has at least one picture, non-empty
                    // content and a voice clip, in that order, then the position; null content
                    // counts as text because only an exact empty string counts as none.
                    boolean containPic = getAdapterItem(position).getPictures() == null
                            || getAdapterItem(position).getPictures().size() < 1 ? false : true;
                    boolean containText = "".equals(getAdapterItem(position).getContent()) ? false : true;
                    boolean containVoic = getAdapterItem(position).getVoiceId() == 0 ? false : true;
                    fragment.showTagPicker(containPic ? 1 : 0, containText ? 1 : 0, containVoic ? 1 : 0, position);
                }
                else
                {
                    fragment.showDeleteMarkDialog(position);
                }
                break;
            case R.id.treehouse_record_play:
                // Toggles playback: with nothing playing the tapped row starts; tapping the
                // playing row stops it and resets to -1; tapping another row switches to it. E.g.
                // with 2 selected, tapping row 5 sets selectedPosition to 5 and calls
                // switchVoice(5).
                if(selectedPosition == -1){
                    selectedPosition = position;
                    fragment.playVoice(position);
                }
                else if(selectedPosition == position)
                {
                    selectedPosition = -1;
                    fragment.stopVoice();
                }
                else
                {
                    selectedPosition = position;
                    fragment.switchVoice(position);
                }
                break;
            default:
                break;
            }
        }
    }

    /**
     * Static, so it holds no reference to the adapter; stored as each row's tag.
     */
    static class ViewHolder
    {
        public LinearLayout containerLayout;
        public TextView contentText;
        public TextView dateText;
        public TextView monthText;
        public TextView submitTimeText;
        public TextView submitterNameText;
        public ImageView deleteIcon;
        public TextView addMarkText;
        public TextView addMarkTypeText;
        public NoScrollGridView imageList;
        public ImageView markIcon;
        public LinearLayout voiceContainer;
        public TextView recordTimeText;
        public ImageView recordPlayIcon;
        public View blackboardView;
        public LinearLayout galleryContainer;
        public TextView childNameText;
        public ImageView userPhoto;
        public ImageButton galleryLogo;
    }

    /**
     * Lets the host set the playing row or clear it with -1; rows pick up the change the next time
     * they are bound.
     */
    public void setSelectedPosition(int selectedPosition)
    {
        this.selectedPosition = selectedPosition;
    }

    public int getSelectedPosition()
    {
        return selectedPosition;
    }
}
