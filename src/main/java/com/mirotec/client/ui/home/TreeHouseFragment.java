/*
 * Shows one child's timeline of entries as a scrolling list and keeps it in step with the local
 * store and the server. It combines stored or downloaded trees with drafts not yet sent. loadItems
 * builds a row list in a fixed layout: a header row at index 0, the unsent drafts at positions 1
 * to unreadTrees.size(), then the server trees in growTrees order. voiceInfos is filled in step
 * with that layout so a row position also picks that row's voice. Pull gestures and
 * content-observer changes start server requests, and their callbacks merge results and rebuild
 * the rows. Dialogs and composer screens return through onActivityResult, where each request code
 * goes to its own handler.
 */
package com.mirotec.client.ui.home;

import android.app.Activity;
import android.content.Intent;
import android.database.ContentObserver;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.mirotec.client.EdugateApplication;
import com.mirotec.client.database.LocalDataStore;
import com.mirotec.client.framework.adapter.TreeHouseListAdapter;
import com.mirotec.client.framework.request.RequestSender;
import com.mirotec.client.framework.object.PictureData;
import com.mirotec.client.framework.object.TreeData;
import com.mirotec.client.framework.object.TreeListData;
import com.mirotec.client.framework.object.TreeSubmiterData;
import com.mirotec.client.framework.object.VoiceData;
import com.mirotec.client.framework.object.family.ChildInfo;
import com.mirotec.client.framework.object.family.GrowTreeInfo;
import com.mirotec.client.framework.object.family.SubTagInfo;
import com.mirotec.client.framework.object.family.TagInfo;
import com.mirotec.client.framework.object.family.UnreadGrowTreeInfo;
import com.mirotec.client.framework.object.teacher.PictureInfo;
import com.mirotec.client.framework.object.teacher.PictureSeqsInfo;
import com.mirotec.client.framework.object.teacher.UserInfo;
import com.mirotec.client.framework.object.teacher.VoiceInfo;
import com.mirotec.client.network.voice.NetworkResponseListener;
import com.mirotec.client.network.voice.VoicePlayer;
import com.mirotec.client.teacher.R;
import com.mirotec.client.ui.BaseFragment;
import com.mirotec.client.ui.operation.SendMessageActivity;
import com.mirotec.client.ui.operation.SharePhotosActivity;
import com.mirotec.client.ui.widget.AddNewContentDialog;
import com.mirotec.client.ui.widget.BottomDialog;
import com.mirotec.client.ui.widget.ButtonDialog;
import com.mirotec.client.ui.widget.PictureDetail;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;

/**
 * Acts as the list's touch and scroll listener, as the receiver of network callbacks, and as the
 * row-action target passed to TreeHouseListAdapter.
 */
public class TreeHouseFragment extends BaseFragment implements View.OnClickListener,AbsListView.OnScrollListener,NetworkResponseListener,
        TreeHouseListAdapter.RowActions {
	
	private UserInfo user = null;
	private int childId = 0;
	/**
	 * Child ids from the data manager. When no child has been chosen elsewhere in the app, the
	 * first id becomes the current child.
	 */
	private ArrayList<Integer> childIds = new ArrayList<Integer>();
	/**
	 * Children keyed by id. initData, reloadChildIds and the data manager's getChildIds share this
	 * map, and the header lookups read from it.
	 */
	private HashMap<Integer,ChildInfo> childMap = new HashMap<Integer,ChildInfo>();
	/**
	 * Pictures downloaded for each server tree, keyed by tree id. loadItems reads this map for
	 * trees whose image id is "is_add".
	 */
	private HashMap<Integer,ArrayList<PictureData>> picturesMap = new HashMap<Integer,ArrayList<PictureData>>();
	private DisplayImageOptions imageOptions;
	private ArrayList<UnreadGrowTreeInfo> unreadTrees;
	private ArrayList<GrowTreeInfo> growTrees;
	/**
	 * Rows handed to the adapter: the header row, then unsent drafts, then server trees. The
	 * adapter keeps this same list instance.
	 */
	private ArrayList<PictureDetail> items = new ArrayList<PictureDetail>();
	private boolean hasChildren = true;
	/**
	 * False when the local store held no trees for the child. onCreate and reload then ask the
	 * server for the newest page.
	 */
	private boolean hasData = true;
	private String dateFormatPattern = "";
	private SimpleDateFormat submitTimeFormat = null;
	private SimpleDateFormat unreadTimeFormat = null;
	/**
	 * Queue of tree ids waiting for a delete request. Only the head is in flight, and
	 * onDeleteFinished pops it and sends the next.
	 */
	private ArrayList<Integer> pendingCommentIds = new ArrayList<Integer>();
	/**
	 * True while a delete request is in flight. New delete confirmations are then only queued.
	 */
	private boolean commentRequesting = false;
	/**
	 * Row position of the last dialog opened. The dialog result handlers convert it back to a
	 * draft or tree index.
	 */
	private int selectedPosition = 0;
	
	private ArrayList<String> tagNames = null;
	/**
	 * Sub-tag names keyed by the tag's position in tagNames, not by tag id, so the picker's two
	 * selection indexes can address them directly.
	 */
	private HashMap<Integer,ArrayList<String>> subTagNames = new HashMap<Integer,ArrayList<String>>();
	private ArrayList<TagInfo> tagInfos = null;
	private HashMap<Integer,ArrayList<SubTagInfo>> subTagInfos = new HashMap<Integer,ArrayList<SubTagInfo>>();
	
	private LinearLayout galleryContainer = null;
	private ImageButton galleryLogo = null;
	private ImageView addButton = null;
	private ListView listView = null;
	private TreeHouseListAdapter adapter = null;
	private TextView emptyView = null;
	private TextView descriptionView = null;
	/**
	 * Gesture result from the touch listener: 0 means no action, 1 means pulled down at the top, 2
	 * means pushed up at the bottom.
	 */
	private int scrollState = 0;
	/**
	 * One past the last visible row, set in onScroll. It equals the row count when the last row is
	 * on screen.
	 */
	private int lastVisibleIndex = 0;
	/**
	 * Set by requestTrees and cleared in onTreeListLoaded. While it is set, the touch listener
	 * ignores gestures, so one drag cannot send repeated requests.
	 */
	private boolean loading = false;
	private float touchStartY = 0;
	private TextView childNameView = null;
	private ImageView userPhoto = null;
	private View progressView = null;
	private AnimationDrawable loadingAnimation = null;
	private VoicePlayer voicePlayer = null;
	/**
	 * Voice data for each row of items, at the same positions, so playVoice can look up a voice by
	 * row position.
	 */
	private ArrayList<VoiceInfo> voiceInfos = new ArrayList<VoiceInfo>();
	private ContentObserver observer = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();
        if (!hasData) {
            requestTrees(true);
        }
    }

    @Override
    public void initData() {
        super.initData();
        // Builds a display pattern with a localized unit string after each field: year, month,
        // day, 1-24 hour, minute. unreadTimeFormat parses draft times with this pattern.
        dateFormatPattern = "yyyy" + getResources().getString(R.string.date_year)
            + "MM" + getResources().getString(R.string.date_month)
            + "dd" + getResources().getString(R.string.date_day)
            + "kk" + getResources().getString(R.string.date_hour)
            + "mm" + getResources().getString(R.string.date_minute);
        // Child avatars get a placeholder while loading and when the URL is empty or fails. They
        // are cached in memory and on disk, and drawn with rounded corners.
        imageOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.headbg)
                .showImageForEmptyUri(R.drawable.headbg)
                .showImageOnFail(R.drawable.headbg).cacheInMemory(true)
                .cacheOnDisk(true).considerExifParams(true)
                .displayer(new RoundedBitmapDisplayer(200)).build();
        refreshState();
        // Server submit times come as "yyyy-MM-dd kk:mm:ss". kk counts hours from 1 to 24.
        submitTimeFormat = new SimpleDateFormat("yyyy-MM-dd kk:mm:ss",Locale.CHINA);
        unreadTimeFormat = new SimpleDateFormat(dateFormatPattern,Locale.CHINA);
        user = EdugateApplication.getCurrentUser(getActivity());
        if (user != null) {
            // childMap is passed to getChildIds together with the id list it returns. With no
            // user, every list stays empty and hasChildren stays true.
            childIds = getDataManager().getChildIds(childMap);
            if (childMap != null && !childMap.isEmpty()){
                if (!childIds.isEmpty()) childId = childIds.get(0);					
                // A child chosen elsewhere in the app wins while it is still loaded. Otherwise the
                // first child becomes the current child and is saved for other screens.
                if (EdugateApplication.getCurrentChildId() != 0
                        && childMap.containsKey(EdugateApplication.getCurrentChildId())) {
                    childId = EdugateApplication.getCurrentChildId();
                }else{
                    EdugateApplication.setCurrentChildId(getActivity(), childId);
                    for(int i = 0; i < childIds.size(); i++){
                        if(childId == childIds.get(i)){
                            if (i+1 == childIds.size()) {
                                childIds.get(0);
                            }else{
                                childIds.get(i+1);
                            }
                        }
                    }
                }
                // The draft list is read before the tree list because loadItems inserts drafts
                // into the rows it builds from growTrees.
                unreadTrees = getDataManager().getUnsentGrowTrees(childId, null);
                growTrees = getDataManager().getGrowTrees(childId, voiceInfos);
                if (growTrees == null || growTrees.isEmpty()) {
                        hasData = false;
                }
                // Does a full rebuild. The adapter is not created yet, so the rows are only
                // waiting for initViews.
                loadItems(false);
            }else{
                hasChildren = false;
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Keeps one inflated view for the fragment's life, so widgets and the adapter carry over
        // when the view is recreated.
        if(rootView == null) { 
            rootView = inflater.inflate(R.layout.activity_tree_house, container, false);
            initViews();
        }else {  
            // A view can have only one parent, so the previous container is cleared before the
            // view is returned again.
            ViewGroup parent = (ViewGroup)rootView.getParent();
            if(parent != null){
                parent.removeAllViewsInLayout();
            }
        }
        return rootView;
    }

    @Override
    public void initViews(){
        super.initViews();
        emptyView = (TextView)rootView.findViewById(R.id.tree_house_empty);
        descriptionView = (TextView)rootView.findViewById(R.id.tree_house_child_description);
        childNameView = (TextView)rootView.findViewById(R.id.tree_house_child_name);
        userPhoto = (ImageView)rootView.findViewById(R.id.tree_house_user_photo);
        // initData must run first: hasChildren, childMap and childId come from it, and
        // childMap.get(childId) must exist when hasChildren is true.
        if (hasChildren) {
            ImageLoader.getInstance().displayImage(childMap.get(childId).getChild_logo(), userPhoto, 
                    imageOptions, null);
            childNameView.setText(childMap.get(childId).getChild_name());
        }else{
            ImageLoader.getInstance().displayImage("", userPhoto, imageOptions, null);
        }
        listView = (ListView)rootView.findViewById(R.id.tree_house_list);
        galleryContainer = (LinearLayout)rootView.findViewById(R.id.tree_house_galary_container);
        galleryLogo = (ImageButton)rootView.findViewById(R.id.tree_house_galary_logo);
        // With no children, the gallery, the add button and the list gestures get no listeners, so
        // nothing can open a screen that needs a child id.
        if (hasChildren) {
            galleryLogo.setOnClickListener(this);
            galleryContainer.setOnClickListener(this);
        }
        addButton = (ImageView) rootView.findViewById(R.id.activity_growtree_imageview_addgrowtree_id);
        if(hasChildren){
            addButton.setOnClickListener(this);
        }
        progressView = rootView.findViewById(R.id.progress_view);
        loadingAnimation = (AnimationDrawable) ((ImageView) rootView.findViewById(R.id.loadingImageView))
                .getBackground();
        // A size of 1 means only the header row exists, so the empty-state text is shown.
        if (adapter == null){
            adapter = new TreeHouseListAdapter(getActivity(), items, this);
            listView.setAdapter(adapter);
            if(items.size() == 1){
                emptyView.setVisibility(View.VISIBLE);
            }else{
                emptyView.setVisibility(View.GONE);
            }
        }
        if(!hasChildren){
            emptyView.setVisibility(View.VISIBLE);
            descriptionView.setVisibility(View.GONE);
        }
        if(hasChildren){
            listView.setOnScrollListener(this);
            listView.setOnTouchListener(touchListener);
        }

    }
    @Override
    public void onResume() {
        super.onResume();
        reloadChildIds();
        refreshChildInfo();
        refreshState();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        // Registers the content observer at most once, because registerObserver checks for an
        // existing observer.
        registerObserver();
    }
    @Override
    public void onPause() {
        super.onPause();
        if (adapter != null) {
            if (adapter.getSelectedPosition() != -1) {
                if (voicePlayer != null) {
                    voicePlayer.stop();
                }
            }
            adapter.setSelectedPosition(-1);
        }
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        voicePlayer = null;
        unregisterObserver();
    }

    @Override
    public void reload() {
        super.reload();
        if (growTrees != null) {
            growTrees.clear();
        }
        if (items != null) {
            items.clear();
        }
        // voiceInfos is cleared because getGrowTrees fills it again next to the tree list, and
        // loadItems reads it by position.
        if (voiceInfos != null) {
            voiceInfos.clear();
        }
        if (unreadTrees != null) {
            unreadTrees.clear();
        }
        childId = EdugateApplication.getCurrentChildId();
        unreadTrees = getDataManager().getUnsentGrowTrees(childId, null);
        growTrees = getDataManager().getGrowTrees(childId, voiceInfos);
        hasData = !(growTrees == null || growTrees.isEmpty());
        loadItems(false);
        // The adapter must exist here. reload relies on initViews having already run.
        adapter.notifyDataSetChanged();
        if(!hasData) {
            requestTrees(true);
        }

    }

    /**
     * Replaces childIds with a fresh list from the data manager, which also receives childMap. It
     * does nothing while there is no data manager.
     */
    private void reloadChildIds() {
        if (getDataManager() != null) {
            childIds = null;
            childIds = getDataManager().getChildIds(childMap);
        }
    }

    /**
     * Silently does nothing before the views exist or when childId is not in childMap.
     */
    private void refreshChildInfo() {
        if (userPhoto != null && childNameView != null) {
            ChildInfo child = childMap.get(childId);
            if (child == null) {
                return;
            }
            if (imageOptions != null) {
                ImageLoader.getInstance().displayImage(child.getChild_logo(), userPhoto, 
                    imageOptions, null);
            }
            childNameView.setText(child.getChild_name());
        }
    }

    /**
     * Turns growTrees and unreadTrees into rows. With upDown false, the rows are rebuilt from
     * scratch. With upDown true, the callers have first removed the draft rows, leaving the header
     * and the trees already shown. Only trees past those are appended, and the drafts are then put
     * back after the header.
     */
    private void loadItems(boolean upDown) {
        if (growTrees != null) {
            int i = 0;
            int k = 0;
            // When appending, voiceInfos still starts with the header's entry, so tree j's voice
            // is at j+1. On a full rebuild there is no header entry yet, so the offset is 0.
            if(upDown) k = 1;
            if(!upDown) items.clear();
            if(upDown) {
                // Example: 1 header row and 4 shown trees give size 5, so i is 4 and the loop
                // starts at growTrees.get(4), the first tree not yet shown.
                i = items.size() - 1;
            }else{
                i = 0;
            }
            for (int j = i; j < growTrees.size(); j++) {
                GrowTreeInfo growTreeInfo = growTrees.get(j);
                PictureDetail item = new PictureDetail();
                ArrayList<PictureInfo> images = new ArrayList<PictureInfo>();
                String idString = growTreeInfo.getGrowtree_image_id();
                // A null or empty image id leaves the picture list empty.
                if (idString != null && !idString.isEmpty()) {
                    // "is_add" marks trees built by addTrees, whose pictures are in picturesMap.
                    // Any other value is a comma-separated list of stored picture ids, each looked
                    // up in the local store.
                    if(!idString.equals("is_add")){
                        String[] ids = idString.split(",");
                        PictureInfo info = null;
                        for (String idStr : ids) {
                            // Each piece must be a decimal integer. For example, "12,15" makes two
                            // getPicture calls in that order.
                            int id = Integer.valueOf(idStr);
                            info = getDataManager().getPicture(id);
                            images.add(info);
                        }
                    }else{
                        ArrayList<PictureData> list = picturesMap.get(growTreeInfo.getGrowtree_id());
                        if(list != null){
                            for(PictureData pictureData : list){
                                if(pictureData != null){
                                    PictureInfo pictureInfo = new PictureInfo();
                                    pictureInfo.setPicture_id(pictureData.getId());
                                    pictureInfo.setPicture_small_url(pictureData.getSmall());
                                    pictureInfo.setPicture_middle_url(pictureData.getMiddle());
                                    pictureInfo.setPicture_big_url(pictureData.getBig());
                                    pictureInfo.setPicture_submit_time(pictureData.getTime());
                                    pictureInfo.setPicture_width(pictureData.getWidth());
                                    pictureInfo.setPicture_height(pictureData.getHeight());
                                    images.add(pictureInfo);
                                }
                            }
                        }
                    }
                }
                try {
                    // If parsing fails, the stack trace is printed and the row keeps no day or
                    // month. Calendar.MONTH counts from 0, so March (2) becomes "3".
                    Date date = submitTimeFormat.parse(growTreeInfo.getGrowtree_submiter_time());
                    Calendar c = Calendar.getInstance();
                    c.setTime(date);
                    item.setDay(""+c.get(Calendar.DAY_OF_MONTH));
                    item.setMonth(""+(c.get(Calendar.MONTH)+1));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                item.setSubmitterLogo(growTreeInfo.getGrowtree_submiter_logo());
                // Entries by the signed-in user get the localized "my own" label, and other
                // entries show the submitter's relation. user must not be null at this point.
                if (growTreeInfo.getGrowtree_submiter_id() == user.getUserId()) {
                    item.setSubmitterName(getString(R.string.my_own));
                }else{
                    item.setSubmitterName(growTreeInfo.getGrowtree_submiter_relation());
                }
                item.setContent(growTreeInfo.getGrowtree_comment());
                item.setPictures(images);
                item.setTime(growTreeInfo.getGrowtree_time_ago());
                item.setMarkType(growTreeInfo.getGrowtree_mark());
                item.setCanEdit(growTreeInfo.getGrowtree_can_edit());
                if (growTreeInfo.getGrowtree_can_edit() == 1) {
                    item.setEditable(true);
                }else{
                    item.setEditable(false);
                }
                
                // Assumes voiceInfos has an entry at j+k for every tree, which getGrowTrees or
                // addTrees supplies next to growTrees.
                item.setVoiceId(voiceInfos.get(j+k).getVoice_id());
                item.setVoiceSecond(voiceInfos.get(j+k).getVoice_second());
                items.add(item);
            }
            int ii = 0;
            if(upDown) ii = 1;
            // Starts inserting drafts at 1 when appending, right after the header row that is
            // already in place. On a full rebuild it starts at 0, before the header exists.
            for (UnreadGrowTreeInfo unreadGrowTreeInfo : unreadTrees) {
                PictureDetail item = new PictureDetail();
                ArrayList<PictureInfo> list = new ArrayList<PictureInfo>();
                String paths = unreadGrowTreeInfo.getPicture_path();
                String[] imagpaths = paths.split(",");
                for (String string : imagpaths) {
                    PictureInfo pictureInfo = new PictureInfo();
                    if(!string.contains("http://") && !string.contains("https://")){
                        File imageFile = new File(string);
                        if (imageFile != null && imageFile.exists()) {
                            Uri uri = Uri.fromFile(imageFile);
                            string = uri.toString();
                        }else{
                            continue;
                        }
                    }
                    // Picture id -1 marks a picture with no server record.
                    pictureInfo.setPicture_id(-1);
                    pictureInfo.setPicture_small_url(string);
                    pictureInfo.setPicture_middle_url(string);
                    pictureInfo.setPicture_big_url(string);
                    list.add(pictureInfo);
                }
                item.setSubmitterLogo(unreadGrowTreeInfo.getUser_logo());
                item.setSubmitterName(getString(R.string.my_own));
                // A draft without text shows a localized placeholder instead of empty content.
                if (unreadGrowTreeInfo.getWords() != null && !unreadGrowTreeInfo.getWords().isEmpty()) {
                    item.setContent(unreadGrowTreeInfo.getWords());
                }else{
                    item.setContent(getString(R.string.treehouse_picture_words_null));
                }
                item.setPictures(list);
                item.setTime(getString(R.string.content_unsend));
                item.setMarkType("");
                item.setCanEdit(1);
                item.setEditable(true);
                item.setVoiceId(0);
                item.setVoiceSecond(0);
                try {
                    // Draft times use the localized pattern built in initData, not the server's
                    // submit-time pattern.
                    Date date = unreadTimeFormat.parse(unreadGrowTreeInfo.getTime());
                    Calendar c = Calendar.getInstance();
                    c.setTime(date);
                    item.setDay(""+c.get(Calendar.DAY_OF_MONTH));
                    item.setMonth(""+(c.get(Calendar.MONTH)+1));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                // Unsent rows go before the server trees: at index 0 on a full rebuild (the first
                // entry is then put before them), or right after the first entry when appending.
                // Each gets an empty VoiceInfo so voiceInfos keeps the same indexes as items.
                items.add(ii, item);
                voiceInfos.add(ii, new VoiceInfo());
                ii++;
            }
            // The header row (item type 1) is added only on a full rebuild. When appending, it is
            // already at index 0.
            if (!upDown) {
                PictureDetail leadingRow = new PictureDetail();
                leadingRow.setItemType(1);
                items.add(0, leadingRow);
            }
            // On a full rebuild, voiceInfos has no header entry yet, so one empty entry is added
            // at index 0 to line it up with the header row.
            if(items.size() != voiceInfos.size()){
                voiceInfos.add(0, new VoiceInfo());
            }
            if (emptyView != null) {
                // A size of 1 means only the header row is left.
                if(items.size() == 1){
                    emptyView.setVisibility(View.VISIBLE);
                }else{
                    emptyView.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Turns a server page into GrowTreeInfo and VoiceInfo records and appends both to the end of
     * the existing lists. A null or empty page changes nothing.
     */
    private void addTrees(TreeListData data){
        if (data != null && !data.getList().isEmpty()) {
            // Sorts by descending id, so ids 3, 7, 5 become 7, 5, 3 before they are appended.
            Collections.sort(data.getList(), new Comparator<TreeData>() {
                public int compare(TreeData one, TreeData other) {
                    int result = one.getId() - other.getId();
                    if (result < 0) {
                        return 1;
                    }else if (result > 0) {
                        return -1;
                    }
                    return 0;
                }
            });
            for (TreeData treeData : data.getList()) {
                GrowTreeInfo growTreeInfo = new GrowTreeInfo();
                VoiceData voiceData = treeData.getVoice();
                VoiceInfo voiceInfo = new VoiceInfo();
                TreeSubmiterData userData = treeData.getUser();
                growTreeInfo.setGrowtree_id(treeData.getId());
                growTreeInfo.setGrowtree_child_id(treeData.getChild_id());
                growTreeInfo.setGrowtree_submiter_id(userData.getId());
                growTreeInfo.setGrowtree_submiter_logo(userData.getHead());
                growTreeInfo.setGrowtree_submiter_relation(userData.getRelation());
                growTreeInfo.setGrowtree_time_ago(treeData.getTime_str());
                growTreeInfo.setGrowtree_submiter_time(treeData.getTime());
                growTreeInfo.setGrowtree_mark(treeData.getTag());
                growTreeInfo.setGrowtree_comment(treeData.getWords());
                // "is_add" tells loadItems to take this tree's pictures from picturesMap instead
                // of looking up picture ids.
                growTreeInfo.setGrowtree_image_id("is_add");
                growTreeInfo.setGrowtree_can_edit(treeData.getCan_edit());
                // A tree without voice still gets a VoiceInfo, with id 0, zero seconds and empty
                // strings, so voiceInfos gains exactly one entry per tree.
                if (voiceData != null) {
                    growTreeInfo.setGrowtree_voice_id(voiceData.getId());
                    voiceInfo.setVoice_id(voiceData.getId());
                    voiceInfo.setVoice_second(voiceData.getSecond());
                    voiceInfo.setVoice_url(voiceData.getUrl());
                    voiceInfo.setVoice_time(voiceData.getTime());
                }else{
                    growTreeInfo.setGrowtree_voice_id(0);
                    voiceInfo.setVoice_id(0);
                    voiceInfo.setVoice_second(0);
                    voiceInfo.setVoice_url("");
                    voiceInfo.setVoice_time("");
                }
                voiceInfos.add(voiceInfo);
                picturesMap.put(treeData.getId(), (ArrayList<PictureData>)treeData.getPictures());
                growTrees.add(growTreeInfo);
            }
        }
    }

    /**
     * upDown true asks for the newest trees. upDown false asks for trees older than the last one
     * held, using that tree's id as the cursor.
     */
    private void requestTrees(boolean upDown) {
        // Blocks further gestures until onTreeListLoaded clears the flag.
        loading = true;
        int growTreeId = -1;
        String updown = "new";
        // With no trees held there is no cursor, so both directions fall back to "new" with id -1.
        if (growTrees != null && !growTrees.isEmpty()) {
            if (upDown) {
                updown = "new";
            }else{
                updown = "old";
                growTreeId = growTrees.get(growTrees.size()-1).getGrowtree_id();
            }
        }
        RequestSender.register(1030, this);
        // Asks for at most 20 trees per request. The reply arrives through onTreeListLoaded.
        RequestSender.loadGrowTreeList(context, childId,updown, growTreeId, 20, null);
    }

    /**
     * childMap.get(childId) must not be null here. The listener is only set when children exist.
     */
    private void openGallery() {
        Intent intent = new Intent(getActivity(), HubGalleryActivity.class);
        intent.putExtra("child_id", childId);
        intent.putExtra("album_count", childMap.get(childId).getChild_tree_album_count());
        startActivity(intent);
    }
    
    /**
     * Remembers the row so handleDeleteResult can tell whether it is a draft or a server tree. The
     * result comes back with request code 107.
     */
    public void showDeleteDiaryDialog(int position){
        selectedPosition = position;
        String title = getResources().getString(R.string.delete_diary_prompt);
        String[] array = getResources().getStringArray(R.array.delete_diary_dialog);
        ArrayList<String> textList = new ArrayList<String>();
        for(String string : array){
            textList.add(string);
        }
        ButtonDialog.show(getActivity(), this, 107, title, textList);
    }
    /**
     * Acts only when resultCode is 1. Server trees are deleted through a queued request and
     * removed from the rows when it succeeds. Drafts are removed from the rows at once, and the
     * server is told to delete the draft.
     */
    private void handleDeleteResult(Intent data,int resultCode) {
        if(resultCode == 1){
            // Example: with 2 drafts, row 4 becomes 4 - 2 = 2, and growTrees.get(1) is the tree
            // shown there. selectedPosition itself is overwritten here.
            if (selectedPosition > unreadTrees.size()) {
                selectedPosition = selectedPosition - unreadTrees.size();
                GrowTreeInfo info = growTrees.get(selectedPosition-1);
                int treeid = info.getGrowtree_id();
                // A tree already waiting for deletion is not queued twice.
                if(pendingCommentIds.contains(treeid)){
                    return;
                }
                pendingCommentIds.add(treeid);
                // While a delete is in flight, the id only waits in the queue. onDeleteFinished
                // sends it after the current reply.
                if (commentRequesting) {
                    return;
                }
                requestGrowTree(info);
            }else{
                // Draft row p maps to unreadTrees index p - 1, because the header row comes first.
                // The row and its voice entry are removed together to keep them lined up.
                items.remove(selectedPosition);
                voiceInfos.remove(selectedPosition);
                UnreadGrowTreeInfo info = unreadTrees.get(selectedPosition-1);
                int unreadid = info.getId();
                unreadTrees.remove(selectedPosition-1);
                RequestSender.register(1047,this);
                RequestSender.deleteUnsendTree(unreadid);
            }
            adapter.notifyDataSetChanged();
            if(emptyView != null){
                if(items.size() == 1){
                    emptyView.setVisibility(View.VISIBLE);
                }else{
                    emptyView.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Marks a delete as in flight before sending it. onDeleteFinished clears the flag.
     */
    private void requestGrowTree(GrowTreeInfo info) {
        commentRequesting = true;
        int treeChildId = info.getGrowtree_child_id();
        int treeId = info.getGrowtree_id();
        RequestSender.register(1032, this);
        RequestSender.deleteGrowTree(context, treeChildId, treeId);
    }

    /**
     * Index in growTrees of the tree with this id, or -1 when it is no longer held.
     */
    private int indexOfGrowTree(int id) {
        int count = 0;
        for (GrowTreeInfo tree : growTrees) {
            if (tree.getGrowtree_id() == id) {
                return count;
            }
            count++;
        }
        return -1;
    }

    /**
     * Same search as indexOfGrowTree, but it returns the record, or null when it is not found.
     */
    private GrowTreeInfo findGrowTree(int id) {
        GrowTreeInfo returnValue = null;
        Iterator<GrowTreeInfo> iterator = growTrees.iterator();
        while (iterator.hasNext()) {
            GrowTreeInfo growTreeInfo = iterator.next();
            if (growTreeInfo.getGrowtree_id() == id) {
                returnValue = growTreeInfo;
                break;
            }
        }
        return returnValue;
    }

    /**
     * Turns a growTrees index into a row index by skipping the header row and the drafts. Example:
     * index 1 with 2 drafts is row 1 + 1 + 2 = 4.
     */
    private void removeGrowTree(int position) {
        growTrees.remove(position);
        int i = position + 1;
        if (unreadTrees != null) {
            i += unreadTrees.size();
        }
        items.remove(i);
        voiceInfos.remove(i);
        if(emptyView != null){
            if(items.size() == 1){
                emptyView.setVisibility(View.VISIBLE);
            }else{
                emptyView.setVisibility(View.GONE);
            }
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onDeleteFinished(int result) {
        super.onDeleteFinished(result);
        commentRequesting = false;
        if (pendingCommentIds.isEmpty()) {
            return;
        }
        // The tree may have been removed by a reload meanwhile, so index -1 is skipped.
        if (result == 0) {
            int index = indexOfGrowTree(pendingCommentIds.get(0));
            pendingCommentIds.remove(0);
            if (index != -1) {
                removeGrowTree(index);
                if(emptyView != null){
                    if(items.size() == 1){
                        emptyView.setVisibility(View.VISIBLE);
                    }else{
                        emptyView.setVisibility(View.GONE);
                    }
                }
            }
        }else{
            pendingCommentIds.remove(0);
        }
        if (pendingCommentIds.isEmpty()) {
            return;
        }
        // Walks the queue in order and sends only the first tree still held. Ids in front of it
        // that are no longer held are collected and removed after the walk, because the list
        // cannot be changed during iteration.
        ArrayList<Integer> removeIds = new ArrayList<Integer>();
        for (Iterator<Integer> iterator = pendingCommentIds.iterator(); iterator
                .hasNext();) {
            final int treeId = iterator.next();
            final GrowTreeInfo treeInfo = findGrowTree(treeId);
            if (treeInfo != null) {
                // The next request is sent 200 ms later, on the main thread, through the view's
                // message queue.
                emptyView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        requestGrowTree(treeInfo);
                    }
                }, 200);
                break;
            } else {
                removeIds.add(treeId);
            }
        }
        for (Iterator<Integer> iterator = removeIds.iterator(); iterator.hasNext();) {
            int id = iterator.next();
            pendingCommentIds.remove(Integer.valueOf(id));
        }
    }

    /**
     * Loads the tags and sub-tags for this tree from the local store, then shows a two-level
     * picker. Its result comes back with request code 105.
     */
    public void showTagPicker(int treeId,int cId,int channelId,int position){
        selectedPosition = position;
        subTagInfos.clear();
        tagInfos = ((LocalDataStore) getDataManager()).getTags(treeId, cId, channelId, subTagInfos);
        if (tagNames == null) {
            tagNames = new ArrayList<String>();
        }
        tagNames.clear();
        subTagNames.clear();
        int i = 0;
        // Sub-tag lists are read by tag id but stored by tag position. Every tag must have an
        // entry in subTagInfos.
        for (TagInfo tag : tagInfos) {
            int id = tag.getId();
            tagNames.add(tag.getName());
            ArrayList<SubTagInfo> subInfos = subTagInfos.get(id);
            ArrayList<String> names = new ArrayList<String>();
            for (SubTagInfo subTagInfo : subInfos) {
                names.add(subTagInfo.getName());
            }
            subTagNames.put(i, names);
            i++;
        }
        // Both picker columns start at the first entry.
        BottomDialog.show(getActivity(), this, 105, tagNames, 0, subTagNames, 0);
    }

    /**
     * Stores the row and asks for confirmation. The answer comes back with request code 106.
     */
    public void showDeleteMarkDialog(int position){
        selectedPosition = position;
        String title = getResources().getString(R.string.delete_mark_prompt);
        String[] array = getResources().getStringArray(R.array.delete_mark_dialog);
        ArrayList<String> textList = new ArrayList<String>();
        for(String string : array){
            textList.add(string);
        }
        ButtonDialog.show(getActivity(), this, 106, title, textList);
    }
    private void handleDeleteMarkResult(Intent data, int resultCode) {
        // Unsent rows (positions 1..unreadTrees.size()) have no server record to mark.
        if (resultCode == 1 && selectedPosition > unreadTrees.size()) {
            RequestSender.register(1036, this);
            // Example: row 5 with 2 drafts is growTrees index 5 - 1 - 2 = 2. The mark is cleared
            // in the rows at once, without waiting for the server reply.
            RequestSender.deleteGrowTreeTag(context, EdugateApplication.getCurrentChildId(), growTrees.get(selectedPosition - 1 - unreadTrees.size()).getGrowtree_id());
            items.get(selectedPosition).setMarkType(null);
            adapter.notifyDataSetChanged();
        }
    }
    /**
     * Ignores cancelled results and draft rows. The chosen sub-tag is sent to the server and shown
     * on the row at once.
     */
    private void handleTagResult(Intent data,int resultCode){
        if(resultCode == Activity.RESULT_OK && selectedPosition > unreadTrees.size()){
            // "value" is the tag's position and "value_second" is the sub-tag's position in the
            // lists built by showTagPicker.
            int tagPosition = data.getIntExtra("value", 0);
            int subTagPosition = data.getIntExtra("value_second", 0);
            // The sub-tag record is found by the tag's id, and its name by the tag's position.
            // Both lookups refer to the same sub-tag because showTagPicker built them in the same
            // order.
            SubTagInfo subTagInfo = (SubTagInfo) subTagInfos.get(tagInfos.get(tagPosition).getId()).get(subTagPosition);
            int subTagId = subTagInfo.getId();
            String subTagName = (String) subTagNames.get(tagPosition).get(subTagPosition);
            int treeId = growTrees.get(selectedPosition - 1 - unreadTrees.size()).getGrowtree_id();
            RequestSender.register(1035, this);
            RequestSender.updateGrowTreeTag(context, EdugateApplication.getCurrentChildId(), treeId, subTagId, subTagName);
            items.get(selectedPosition).setMarkType(subTagName);
            adapter.notifyDataSetChanged();
        }
    }

    private void putChildId(Intent intent) {
        intent.putExtra("child_id", childId);
    }

    /**
     * Opens the text composer. Its result comes back with request code 101 and is published by
     * handleSendTextResult.
     */
    private void openSendTextMessage() {
        Intent intent = new Intent(getActivity(), SendMessageActivity.class);
        putChildId(intent);
        intent.putExtra("view_type", 101);
        intent.putExtra("message_type", 1002);
        intent.putExtra("from_type", 101);
        startActivityForResult(intent, 101);
    }

    /**
     * Publishes the returned text for the current child with no voice and no photos. The reply
     * comes back through the network listener.
     */
    private void handleSendTextResult(Intent data, int resultCode) {
        if (resultCode == Activity.RESULT_OK) {
            data.getIntExtra("child_id", 0);
            RequestSender.register(1031, this);
            RequestSender.publishReply(context, childId, data.getStringExtra("content"), null, 0, 0, null, "", 0, 0, 0);
        }
    }

    /**
     * Opens the photo sharer with the child's album count. Its result comes back with request code
     * 102.
     */
    private void openSharePhotos() {
        Intent intent = new Intent(getActivity(), SharePhotosActivity.class);
        putChildId(intent);
        intent.putExtra("album_count", childMap.get(childId).getChild_tree_album_count());
        intent.putExtra("from_type", 2);
        startActivityForResult(intent, 102);
    }
    /**
     * Builds the photo list for publishing. A path whose file exists is uploaded as a file.
     * Otherwise only a name is sent: the path joined by ";" to the entry at the same index in the
     * second list.
     */
    private void handleSharePhotosResult(Intent data,int resultCode) {
        if (resultCode == Activity.RESULT_OK) {
            data.getIntExtra("child_id", 0);
            data.getStringExtra("content");
            ArrayList<String> pathList = data.getStringArrayListExtra("picture_list");
            ArrayList<String> pictureList = data.getStringArrayListExtra("path_list");
            int imageCount = 0;
            ArrayList<PictureSeqsInfo> photos = new ArrayList<PictureSeqsInfo>();
            // The second list must have at least as many entries as the first when some files are
            // missing, because it is read by the same index.
            for (String pathString : pathList) {
                PictureSeqsInfo photo = new PictureSeqsInfo();
                File imageFile = new File(pathString);
                if (imageFile.exists()) {
                    photo.setPictureName(imageFile.getName());
                    photo.setPicture(imageFile);
                }else{
                    String pictureString = pathString + ";" + pictureList.get(imageCount);
                    photo.setPictureName(pictureString);
                    photo.setPicture(null);
                }
                photos.add(photo);
                imageCount++;
            }
            RequestSender.register(1031, this);
            // The "sync_album" flag is sent as 1 or 0.
            RequestSender.publishReply(context, childId, data.getStringExtra("content"), null, 0, 0, photos, "", 0, 0,
                    data.getBooleanExtra("sync_album", false) ? 1 : 0);
        }
    }

    /**
     * Same composer as text, but with a different message type. Its result comes back with request
     * code 103.
     */
    private void openSendVoice() {
        Intent intent = new Intent(getActivity(), SendMessageActivity.class);
        putChildId(intent);
        intent.putExtra("view_type", 101);
        intent.putExtra("message_type", 1001);
        intent.putExtra("from_type", 101);
        startActivityForResult(intent, 103);
    }
    /**
     * Publishes the text together with the recorded voice file and its duration. A missing "voice"
     * extra sends no file.
     */
    private void handleSendVoiceResult(Intent data,int resultCode) {
        if(resultCode == Activity.RESULT_OK){
            data.getIntExtra("child_id", 0);
            String voice = data.getStringExtra("voice");
            RequestSender.register(1031, this);
            RequestSender.publishReply(context, childId, data.getStringExtra("content"),
                    voice == null ? null : new File(voice), data.getIntExtra("voice_time", 0), 0, null, "", 0, 0, 0);
        }
    }

    @Override
    public void onRefresh(int direction){
        super.onRefresh(direction);
        if(direction == 0){
            requestTrees(true);
        }
        if(unreadTrees != null){
            int size = unreadTrees.size();
            // Removing index 1 once per draft strips exactly the draft rows, because they sit
            // right after the header.
            for(int i = 0; i < size; i++){
                if(items.isEmpty()){
                    break;
                }
                items.remove(1);
                voiceInfos.remove(1);
            }
            unreadTrees.clear();
            unreadTrees = getDataManager().getUnsentGrowTrees(childId, null);
            // Appends no trees that are already shown. In effect it only puts the fresh drafts
            // back after the header.
            loadItems(true);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onTreeListLoaded(int direction, TreeListData data) {
        super.onTreeListLoaded(direction, data);
        if (direction == 0) {
            // With no server data, the list is rebuilt in full from the local store, for both
            // drafts and trees.
            if (data == null) {
                if(unreadTrees != null){
                    unreadTrees.clear();
                    unreadTrees = getDataManager().getUnsentGrowTrees(childId, null);
                }
                if(growTrees != null){
                    growTrees.clear();
                }
                voiceInfos.clear();
                growTrees = getDataManager().getGrowTrees(childId, voiceInfos);
                if(growTrees != null){
                    loadItems(false);
                    if (adapter == null){
                        adapter = new TreeHouseListAdapter(getActivity(), items, this);
                        listView.setAdapter(adapter);
                    }else{
                        adapter.setItems(items);
                        adapter.notifyDataSetChanged();
                    }
                }
                if (loadingAnimation != null) {
                    loadingAnimation.stop();
                }
                progressView.setVisibility(View.GONE);
            }else{
                // New trees go to the end of growTrees. The drafts are removed from the rows so
                // loadItems can append the new trees and put the drafts back after the header.
                addTrees(data);
                int size = unreadTrees.size();
                for(int i = 0; i < size; i++){
                    if(items.isEmpty()){
                        break;
                    }
                    items.remove(1);
                    voiceInfos.remove(1);
                }
                loadItems(true);
                if(adapter == null){
                    adapter = new TreeHouseListAdapter(getActivity(), items, this);
                    listView.setAdapter(adapter);
                }else{
                    adapter.notifyDataSetChanged();
                }
            }
        }
        // Runs after both branches, so the spinner hides and loading clears whatever the reply
        // was.
        loadingAnimation.stop();
        progressView.setVisibility(View.GONE);
        scrollState = 0;
        loading = false;
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode,
            Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.w("TreeHouse", "onActivityResult");
        switch (requestCode) {
            case 101:
                handleSendTextResult(data, resultCode);
                break;
            case 102:
                handleSharePhotosResult(data, resultCode);
                break;
            case 103:
                handleSendVoiceResult(data, resultCode);
                break;
            case 105:
                handleTagResult(data, resultCode);
                break;
            case 106:
                handleDeleteMarkResult(data, resultCode);
                break;
            case 107:
                handleDeleteResult(data, resultCode);
                break;
            default:
                break;
        }
        
        // Request code 104 is the add-content chooser. The add button, hidden when the chooser
        // opened, is shown again, and results 1, 2 and 3 open the text, photo and voice composers.
        if(requestCode == 104){
            addButton.setVisibility(View.VISIBLE);
            switch (resultCode) {
                case 1:
                    openSendTextMessage();
                    break;
                case 2:
                    openSharePhotos();
                    break;
                case 3:
                    openSendVoice();
                    break;
                default:
                    break;
            }
        }
    }
    @Override
    public void onPlaybackStart() {}
    @Override
    public void onPlaybackStopped() {
        adapter.setSelectedPosition(-1);
        adapter.notifyDataSetChanged();
    }
    /**
     * The row position is used directly as an index into voiceInfos, which only works because
     * loadItems keeps both lists lined up.
     */
    public void playVoice(int position) {
        voicePlayer = null;
        VoiceInfo info = voiceInfos.get(position);
        // Gets a player and prepares it with the voice length, then streams the voice URL. The
        // adapter is redrawn so the row can show that it is playing.
        voicePlayer = VoicePlayer.getInstance(getActivity(), this, 0L, info.getVoice_second());
        voicePlayer.prepare(getActivity(), this, 0L, info.getVoice_second());
        voicePlayer.playUrl(info.getVoice_url());
        adapter.notifyDataSetChanged();
    }

    public void stopVoice() {
        if (voicePlayer != null) {
            voicePlayer.stop();
            adapter.setSelectedPosition(-1);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Stops any current playback before starting another row, so two voices never play over each
     * other.
     */
    public void switchVoice(int position) {
        if (voicePlayer != null) {
            voicePlayer.stop();
        }
        playVoice(position);
    }
    
    /**
     * Uses one observer for two store URIs. Its Handler is created on the thread that calls this
     * method, onResume's thread, so onChange runs there.
     */
    private void registerObserver(){
        if (observer == null) {
            observer = new ContentObserver(new Handler()) {
                @Override
                public void onChange(boolean selfChange, Uri uri) {
                    // A change to child data refreshes the header. A change to the draft table
                    // asks the server for the newest trees, and that reply then rebuilds the draft
                    // rows.
                    if (uri.toString().contains("content://edugate.teacher/child")) {
                        reloadChildIds();
                        refreshChildInfo();
                    } else if (uri.toString().contains("content://edugate.teacher/unsend_tree")) {
                        requestTrees(true);
                    }
                }
            };
            // Descendant URIs are not observed, because the second argument is false.
            getActivity().getContentResolver().registerContentObserver(
                    Uri.parse("content://edugate.teacher/child"), false, observer);
            getActivity().getContentResolver().registerContentObserver(
                    Uri.parse("content://edugate.teacher/unsend_tree"), false, observer);
        }
    }
    /**
     * Clears the reference so a later registerObserver call can register again.
     */
    private void unregisterObserver(){
        if(observer != null){
            getActivity().getContentResolver().unregisterContentObserver(observer);
            observer = null;            
        }
    }
    /******************************************************************************************
     * 																						  *
     * 																						  *
     * 								    LISTENERS											  *
     * 																						  *
     * 																						  *
     ******************************************************************************************/
    private View.OnTouchListener touchListener = new View.OnTouchListener() {
        
        // Detects pull gestures from the vertical distance since the finger went down, with 80 px
        // as the threshold. Pulling down at the top refreshes, and pushing up at the bottom loads
        // older trees. While loading is set, every gesture is ignored.
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if(!loading){
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Each touch starts a new gesture, so the start point is stored and the
                        // earlier result is cleared.
                        touchStartY = event.getRawY();
                        scrollState = 0;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // Example: starting at y 300 and moving to y 390 gives 90, which is past
                        // the 80 px threshold, so it counts as a pull down.
                        int detaY = (int) (event.getRawY() - touchStartY);
                        // A pull down counts only when the list is at its very top: it holds just
                        // the header row, or the first row is shown with its top not scrolled off.
                        if(detaY >= 80){
                            if (listView.getCount() == 1) {
                                scrollState = 1;
                            }else{
                                if(listView.getFirstVisiblePosition() == 0 
                                        && listView.getChildAt(0) != null && listView.getChildAt(0).getTop() >= 0){
                                    scrollState = 1;
                                }
                            }
                        }else if (detaY <= -80) {
                            // With only the header row there is nothing older to load, so a push
                            // up leaves the state as it is.
                            if (listView.getCount() == 1) {
                                
                            }else{
                                // A push up counts only when the last row is visible.
                                if(listView.getLastVisiblePosition() == listView.getCount()-1){
                                    scrollState = 2;
                                }else{
                                    scrollState = 0;
                                }
                            }
                        }
                        // Each MOVE event past the threshold would trigger again, but requestTrees
                        // sets loading, so the next events are ignored.
                        if (scrollState == 1) {
                            requestTrees(true);
                            try {
                                progressView.setVisibility(View.VISIBLE);
                                loadingAnimation.start();                                
                            } catch (IllegalStateException e) {
                                e.printStackTrace();
                            }
                        }else if(scrollState == 2){
                            // Older trees are requested only when onScroll has confirmed the last
                            // row is on screen.
                            if(lastVisibleIndex == listView.getCount()){
                                requestTrees(false);
                            }
                        }
                        break;
                    default:
                        break;
                }
            }
            // Returns false so the list still handles the touch and scrolls normally.
            return false;
        }
    };
    @Override
    public void onClick(View v) {
        switch(v.getId()){
        case R.id.tree_house_galary_container:
        case R.id.tree_house_galary_logo:
            openGallery();
            break;
        case R.id.activity_growtree_imageview_addgrowtree_id:
            // The add button stays hidden while the chooser is open and reappears in
            // onActivityResult with request code 104.
            addButton.setVisibility(View.INVISIBLE);
            AddNewContentDialog.show(getActivity(), this, 104);
            break;
        default:
            break;
    }
    }
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        
    }
    
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
            int visibleItemCount, int totalItemCount) {
        // Example: first visible row 5 with 4 rows on screen gives 9. With 9 rows in total, the
        // touch listener treats the end as reached.
        lastVisibleIndex = firstVisibleItem + visibleItemCount;
    }

    
}
