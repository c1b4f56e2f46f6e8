/*
 * Shows one child's growth-tree timeline as a single list that merges entries cached on the
 * device, unsent local drafts and pages fetched from the server. Three lists are kept in step:
 * `items` holds the adapter rows, `voiceInfos` holds one voice record per row, and `growTrees`
 * holds the server entries. Rows go in this order: a leading header row, then the unsent rows,
 * then the server entries. Pull gestures and content-observer changes call `loadGrowTrees`, whose
 * response arrives in `onTreeListLoaded` and is appended through `addServerTrees` and
 * `buildItems(true)`. New entries, tags and deletes go through dialogs and child activities whose
 * results come back to `onActivityResult` by request code; server deletes are queued and sent one
 * at a time.
 */
package com.mirotec.client.ui.home;

import android.content.Intent;
import android.database.ContentObserver;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.mirotec.client.EdugateApplication;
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
import com.mirotec.client.ui.BaseActivity;
import com.mirotec.client.ui.common.EdugateUtils;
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
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

/**
 * 家庭树屋列表界面
 */
public class TreeHouseActivity extends BaseActivity implements
		View.OnClickListener, AbsListView.OnScrollListener, NetworkResponseListener,
		TreeHouseListAdapter.RowActions {
	/**
	 * Built once in initData and reused for every child photo; refreshChildInfo skips the photo
	 * while these options are still null.
	 */
	private DisplayImageOptions displayOptions;
	/**
	 * Shared by all instances; onResume reads and clears it, and when it is set the list is first
	 * rebuilt from the cache.
	 */
	public static boolean needRefresh = false;
	/**
	 * Unsent entries of the current child; their count is the offset between a list position and a
	 * growTrees index (position = index + 1 + unreadTrees.size()).
	 */
	private ArrayList<UnreadGrowTreeInfo> unreadTrees;

	private AnimationDrawable loadingAnimation;
	
	/**
	 * Server entries in display order, first from the cache and then with fetched pages appended;
	 * loadGrowTrees takes the last entry's id as the paging cursor.
	 */
	private ArrayList<GrowTreeInfo> growTrees;
	
	/**
	 * Taken from getParent() in initData; when null, back presses are handled by this activity
	 * itself.
	 */
	private HomeContainerActivity homeContainer = null;
	private UserInfo userInfo = null;

	private int childId = 0;
	/**
	 * Filled together with childMap by getChildIds, which returns the ids and fills the map passed
	 * in.
	 */
	private ArrayList<Integer> childIds = new ArrayList<Integer>();
	private HashMap<Integer, ChildInfo> childMap = new HashMap<Integer, ChildInfo>();
	/**
	 * Pictures of server-fetched trees keyed by tree id; buildItems reads them for rows whose
	 * image id is "is_add".
	 */
	private HashMap<Integer, ArrayList<PictureData>> growTreePictures = new HashMap<Integer, ArrayList<PictureData>>();
	/**
	 * Adapter rows; after buildItems(false), position 0 is the header row (item type 1), so a size
	 * of 1 means the list has no entries.
	 */
	private ArrayList<PictureDetail> items = new ArrayList<PictureDetail>();
	/**
	 * When false, initViews attaches no click, scroll or touch listeners, so neither the gallery,
	 * the add button nor pull loading reacts.
	 */
	private boolean hasChild = true;
	/**
	 * When false after the cache is read, onCreate and reloadData fetch the newest page from the
	 * server.
	 */
	private boolean hasGrowTrees = true;
	private String dateFormatPattern = "";
	private SimpleDateFormat serverTimeFormat = null;
	/**
	 * Parses the times of unsent entries, which must be stored in the same localized pattern built
	 * in initData.
	 */
	private SimpleDateFormat unsendTimeFormat = null;
	// 待删除的成长树条目
	private ArrayList<Integer> pendingGrowTreeIds = new ArrayList<Integer>();
	/**
	 * True while a delete request is in flight; handleDeleteResult then only queues the id, and
	 * onDeleteFinished clears the flag and sends the next one.
	 */
	private boolean requesting = false;
	/**
	 * Adapter position of the row the last dialog was opened for; the dialog's result handler
	 * reads it once the result comes back.
	 */
	private int currentPosition = 0;
	private ArrayList<String> tagNames = null;
	/**
	 * Keyed by tag index (0..n-1), whereas subTags is keyed by tag id; handleTagResult uses both
	 * keys for the same choice.
	 */
	private HashMap<Integer, ArrayList<String>> subTagNames = new HashMap<Integer, ArrayList<String>>();
	private ArrayList<TagInfo> tags = null;
	private HashMap<Integer, ArrayList<SubTagInfo>> subTags = new HashMap<Integer, ArrayList<SubTagInfo>>();
	private LinearLayout galleryContainer = null;
	private ImageButton galleryLogo = null;
	private ImageView addButton = null;
	private ListView listView = null;
	private TreeHouseListAdapter adapter = null;
	private TextView emptyView = null;
	private TextView childDescription = null;

	// 0: 空闲, 1: 下拉刷新, 2: 上拉加载更多
	private int pullState = 0;
	/**
	 * Equals listView.getCount() only while the last row is on screen, which gates the load of
	 * older entries.
	 */
	private int lastVisibleIndex = 0;
	/**
	 * Set by loadGrowTrees and cleared in onTreeListLoaded; while set, the touch listener ignores
	 * every event, so one gesture sends one request.
	 */
	private boolean loading = false;
	/**
	 * Raw screen Y of the last ACTION_DOWN, so the pull distance is measured independently of list
	 * scrolling.
	 */
	private float touchStartY = 0;

	private TextView childName = null;
	private ImageView childPhoto = null;
	
	private View progressView = null;
	
	private VoicePlayer voicePlayer  = null;
	/**
	 * Parallel to items: voiceInfos.get(position) is the voice of the row at that adapter
	 * position, with empty records for the header and unsent rows.
	 */
	private ArrayList<VoiceInfo> voiceInfos = new ArrayList<VoiceInfo>();
	@Override
	public void onCreate(Bundle savedInstanceState) {
		initTitleBar();
		super.onCreate(savedInstanceState);
		// initData must run before initViews, which reads hasChild, childMap and childId and wraps
		// the items list it filled in the adapter.
		initData();
		if(!hasGrowTrees)
			loadGrowTrees(true);
		initViews();
        EdugateUtils.handleVersionUpgrade(this);
	}

	@Override
	protected void onResume() {
		// Both branches refresh the child ids and photo; a pending needRefresh only adds the full
		// rebuild from the cache in front of them.
		if (needRefresh) {
			needRefresh = false;
			reloadData();
			refreshChildIds();
			refreshChildInfo();
		} else {
			// 避免重复加载刷新
			refreshChildIds();
			refreshChildInfo();
		}
		if (homeContainer != null)
			homeContainer.refreshBadges();
		updateButtonVisibility();
		refreshTitle();
		if (adapter != null)
			adapter.notifyDataSetChanged();
		// Registers only while no observer exists, so repeated resumes never register twice; it
		// stays registered across pauses until onDestroy.
		registerObserver();
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		// Playback is stopped only when a row is selected, and the selection is always cleared so
		// that no row shows as playing on return.
		if(adapter !=null){
			if(adapter.getSelectedPosition() != -1){
				if(voicePlayer != null){
					voicePlayer.stop();
				}
			}
			adapter.setSelectedPosition(-1);
		}
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		voicePlayer = null;
		unregisterObserver();
		super.onDestroy();
	}

	/**
	 * Rereads the current child id from EdugateApplication, which may have changed, then reloads
	 * the unsent and cached entries; getGrowTrees also refills voiceInfos.
	 */
	private void reloadData() {
		if (growTrees != null) {
			growTrees.clear();
		}
		if (items != null) {
			items.clear();
		}
		if(voiceInfos != null){
			voiceInfos.clear();
		}
		if (unreadTrees != null) {
			unreadTrees.clear();
		}
		childId = EdugateApplication.getCurrentChildId();
		unreadTrees = getDataManager().getUnsentGrowTrees(childId, null);
		growTrees = getDataManager().getGrowTrees(childId, voiceInfos);
		hasGrowTrees = growTrees != null && !growTrees.isEmpty();
		// The rows are rebuilt from the cache first. When nothing is cached for this child, the
		// newest entries are then fetched from the server.
		buildItems(false);
		// Needs the adapter from initViews, so this is reached only from onResume after onCreate.
		adapter.notifyDataSetChanged();
		if(!hasGrowTrees){
			loadGrowTrees(true);
		}
			
	}

	/**
	 * The left badge is hidden when there are no children or when the only key in childrenMap
	 * equals the teacher's own id; the right badge follows hasNewPhotos.
	 */
	private void updateButtonVisibility() {
		int parentID = EdugateApplication.getTeacherId();
		int presentChildID = EdugateApplication.getCurrentChildId();
		if (HomeContainerActivity.HomeState.childrenMap.isEmpty()
				|| (HomeContainerActivity.HomeState.childrenMap.size() == 1
						&& HomeContainerActivity.HomeState.childrenMap.containsKey(parentID))) {
			// 如果没有孩子，或当前有唯一孩子，并且是自己的，隐藏按钮
			setLeftBadgeVisibility(View.INVISIBLE);
		} else {
			setLeftBadgeVisibility(View.VISIBLE);
		}
		if (HomeContainerActivity.HomeState.hasNewPhotos) {
			// 家圈有新图片
			setRightBadgeVisibility(View.VISIBLE);
		} else {
			setRightBadgeVisibility(View.INVISIBLE);
		}
	}
	
	@Override
	public void initTitleBar() {
		setTitleBarMode(2);
	}

	@Override
	public void initData() {
		// Uses localized year, month, day, hour and minute suffixes after the numeric fields; "kk"
		// is the hour of day in the range 1 to 24.
		dateFormatPattern = "yyyy"
				+ getResources().getString(R.string.date_year) + "MM"
				+ getResources().getString(R.string.date_month) + "dd"
				+ getResources().getString(R.string.date_day) + "kk"
				+ getResources().getString(R.string.date_hour) + "mm"
				+ getResources().getString(R.string.date_minute);
		
		// A loading, empty or failed image shows the headbg drawable; loaded images are cached in
		// memory and on disk and drawn with a corner radius of 200.
		displayOptions = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.headbg)
		.showImageForEmptyUri(R.drawable.headbg)
		.showImageOnFail(R.drawable.headbg)
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.considerExifParams(true)
		.displayer(new RoundedBitmapDisplayer(200))
		.build();
		refreshTitle();
		if (homeContainer == null)
			homeContainer = (HomeContainerActivity) getParent();
		// Server submit times parse as "yyyy-MM-dd kk:mm:ss"; with "kk", midnight is written as
		// hour 24.
		serverTimeFormat = new SimpleDateFormat("yyyy-MM-dd kk:mm:ss",
				Locale.CHINA);
		unsendTimeFormat = new SimpleDateFormat(dateFormatPattern,
				Locale.CHINA);
		userInfo = EdugateApplication.getCurrentUser(this);
		if (userInfo != null) {
			// Only reached with a current user; with no children, hasChild turns false and no rows
			// are built.
			childIds = getDataManager().getChildIds(childMap);
			if (childMap == null || childMap.isEmpty()) {
				hasChild = false;
			} else {
				// Uses the first child by default, but an existing current child in
				// EdugateApplication wins while it is still loaded. Otherwise the default is stored
				// as current.
				if (!childIds.isEmpty())
					childId = childIds.get(0);
				if (EdugateApplication.getCurrentChildId() != 0
						&& childMap.containsKey(EdugateApplication.getCurrentChildId())) {
					childId = EdugateApplication.getCurrentChildId();
				} else {
					EdugateApplication.setCurrentChildId(this, childId);
					for (int i = 0; i < childIds.size(); i++) {
						if (childId == childIds.get(i)) {
							int nextChildId;
							if ((i + 1) == childIds.size()) {
								nextChildId = childIds.get(0);
							} else {
								nextChildId = childIds.get(i + 1);
							}
						}
					}

				}
				// Rows are built here for the child chosen above, before initViews creates the
				// adapter that wraps items.
				unreadTrees = getDataManager().getUnsentGrowTrees(childId, null);
				growTrees = getDataManager().getGrowTrees(childId, voiceInfos);
				if (growTrees == null || growTrees.isEmpty())
					hasGrowTrees = false;
				buildItems(false);
			}
		}
	}

	@Override
	public void initViews() {
		setContentView(R.layout.activity_tree_house);
		emptyView = (TextView) findViewById(R.id.tree_house_empty);
		
		childDescription = (TextView) findViewById(R.id.tree_house_child_description);
		childName = (TextView) findViewById(R.id.tree_house_child_name);
		childPhoto = (ImageView) findViewById(R.id.tree_house_user_photo);
		if(hasChild)
			ImageLoader.getInstance().displayImage(childMap.get(childId).getChild_logo(), childPhoto, displayOptions, null);
		else
			ImageLoader.getInstance().displayImage("", childPhoto, displayOptions, null);
		if (hasChild) {
			childName.setText(childMap.get(childId).getChild_name());
		}
		listView = (ListView) findViewById(R.id.tree_house_list);
		galleryContainer = (LinearLayout) findViewById(R.id.tree_house_galary_container);
		galleryLogo = (ImageButton) findViewById(R.id.tree_house_galary_logo);
		// 有孩子时才响应树屋相册按钮
		if (hasChild) {
			galleryLogo.setOnClickListener(this);
			galleryContainer.setOnClickListener(this);
		}
		addButton = (ImageView) findViewById(R.id.activity_growtree_imageview_addgrowtree_id);
		if (hasChild) {
			addButton.setOnClickListener(this);
		}
        
        progressView = findViewById(R.id.progress_view);
        ImageView loadingImageView = (ImageView) findViewById(R.id.loadingImageView);
        // The cast requires the loading image's background to be an AnimationDrawable.
        loadingAnimation = (AnimationDrawable)loadingImageView.getBackground();
		// Created once; a single row in items is only the header, so the empty view is shown.
		if (adapter == null) {
			adapter = new TreeHouseListAdapter(this, items, null);
			listView.setAdapter(adapter);
			if (items.size() == 1) {
				emptyView.setVisibility(View.VISIBLE);
			} else {
				emptyView.setVisibility(View.GONE);
			}
		}
		// Without a child, the empty view is shown and the touch and scroll listeners are never
		// attached, so pull loading never starts.
		if(!hasChild){
			emptyView.setVisibility(View.VISIBLE);
			childDescription.setVisibility(View.GONE);
		}
		if (hasChild) {
			listView.setOnScrollListener(this);
			listView.setOnTouchListener(touchListener);
		}
	}

	private void refreshChildIds() {
		if (getDataManager() != null) {
			childIds = null;
			childIds = getDataManager().getChildIds(childMap);
		}
	}

	private void refreshChildInfo() {
		// Skipped until initViews has created the views and while childMap holds no entry for
		// childId.
		if (childPhoto != null && childName != null && childMap.get(childId) != null) {
			if (displayOptions != null) {
				ImageLoader.getInstance().displayImage(childMap.get(childId).getChild_logo(), childPhoto, displayOptions, null);
			}
			childName.setText(childMap.get(childId).getChild_name());
		}
	}

	/**
	 * Detects pull gestures without consuming them (it returns false), so the ListView still
	 * scrolls. Example: down at Y 500 and a move to 590 gives a delta of 90 ≥ 80, which means a
	 * refresh if the list is at its top; a move to 400 gives -100, which means loading more if the
	 * last row is visible.
	 */
	private View.OnTouchListener touchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View view, MotionEvent event) {
			if (!loading) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					touchStartY = event.getRawY();
					pullState = 0;
					break;
				case MotionEvent.ACTION_MOVE:
					int deltaY = (int) (event.getRawY() - touchStartY);
					// 滚动距离大于某个值之后才显示刷新或者更多控件
					if (deltaY >= 80) {
						// A count of 1 means only the header exists and the list cannot scroll, so
						// any downward pull refreshes.
						if (listView.getCount() == 1) {
							pullState = 1;
						} else if (listView.getFirstVisiblePosition() == 0) {
							// At position 0, the first child's top must not be above the list
							// edge, so a list still scrolled partway does not refresh.
							if (listView.getChildAt(0) != null
									&& (listView.getChildAt(0).getTop() >= 0)) {
								pullState = 1;
							}
						}
					} else if (deltaY <= -80) {
						// An upward pull with only the header row never loads more, because there
						// is no cursor to page from.
						if (listView.getCount() != 1) {
							if (listView.getLastVisiblePosition() == listView
									.getCount() - 1) {
								pullState = 2;
							} else {
								pullState = 0;
							}
						}
					}
					// loadGrowTrees sets loading synchronously, so later ACTION_MOVE events of the
					// same gesture are ignored until the response arrives.
					if (pullState == 1) {
						loadGrowTrees(true);
						try {
							progressView.setVisibility(View.VISIBLE);
					        loadingAnimation.start();
						} catch (IllegalStateException e) {
							e.printStackTrace();
						}
					} else if (pullState == 2
							&& lastVisibleIndex == listView.getCount()) {
						loadGrowTrees(false);
					}
					break;
				default:
					break;
				}
			}
			return false;
		}
	};

	/**
	 * With append false, it rebuilds everything: server rows from growTrees index 0, then unsent
	 * rows at the top, then the header at 0. With append true, the caller must first remove the
	 * unsent rows so that items holds the header and the shown server rows; the loop then starts
	 * at items.size()-1. Example: header plus 20 trees gives a size of 21, and with growTrees at
	 * 40, i runs from 20 to 39.
	 */
	private void buildItems(boolean append) {
		if (growTrees == null)
			return;
		int timeOffset = 0;
		if (append) {
			// In append mode voiceInfos still has the header entry at 0, so tree i's voice sits at
			// i+1; in rebuild mode the header entry is only added at the end.
			timeOffset = 1;
		}
		if(!append){
			items.clear();
		}
		for (int i = append ? (items.size()-1) : 0; i < growTrees.size(); i++) {
			GrowTreeInfo info = growTrees.get(i);
			PictureDetail item = new PictureDetail();
			ArrayList<PictureInfo> pictureInfos = new ArrayList<PictureInfo>();
			String imageIds = info.getGrowtree_image_id();
			// "is_add" marks a tree fetched by addServerTrees, whose pictures live in
			// growTreePictures; otherwise the value is comma-separated local picture ids, such as
			// "12,15" for pictures 12 and 15. A non-numeric id throws NumberFormatException.
			if (imageIds != null && !imageIds.isEmpty()) {
				if (!imageIds.equals("is_add")) {
					String[] ids = imageIds.split(",");
					for (String imageId : ids) {
						pictureInfos.add(getDataManager().getPicture(
								Integer.valueOf(imageId).intValue()));
					}
				} else {
					ArrayList<PictureData> pictures = growTreePictures.get(info.getGrowtree_id());
					if (pictures != null) {
						for (PictureData data : pictures) {
							if (data != null) {
								PictureInfo pictureInfo = new PictureInfo();
								pictureInfo.setPicture_id(data.getId());
								pictureInfo.setPicture_small_url(data.getSmall());
								pictureInfo.setPicture_middle_url(data
										.getMiddle());
								pictureInfo.setPicture_big_url(data.getBig());
								pictureInfo.setPicture_submit_time(data
										.getTime());
								pictureInfo.setPicture_width(data.getWidth());
								pictureInfo.setPicture_height(data.getHeight());
								pictureInfos.add(pictureInfo);
							}
						}
					}
				}
			}
			try {
				// On a parse failure the day and month stay unset; Calendar.MONTH is zero-based,
				// hence the +1.
				Date date = serverTimeFormat.parse(info
						.getGrowtree_submiter_time());
				Calendar calendar = Calendar.getInstance();
				calendar.setTime(date);
				item.setDay("" + calendar.get(Calendar.DAY_OF_MONTH));
				item.setMonth("" + (calendar.get(Calendar.MONTH) + 1));
			} catch (ParseException e) {
				e.printStackTrace();
			}
			item.setSubmitterLogo(info.getGrowtree_submiter_logo());
			// Dereferences userInfo; your own entries show the "my own" label, and others show the
			// submitter's relation.
			if (info.getGrowtree_submiter_id() == userInfo.getUserId()) {
				item.setSubmitterName(getString(R.string.my_own));
			} else {
				item.setSubmitterName(info.getGrowtree_submiter_relation());
			}
			item.setContent(info.getGrowtree_comment());
			item.setPictures(pictureInfos);
			item.setTime(info.getGrowtree_time_ago());
			item.setMarkType(info.getGrowtree_mark());
			item.setCanEdit(info.getGrowtree_can_edit());
			item.setEditable(info.getGrowtree_can_edit() == 1);
			item.setVoiceId(voiceInfos.get(i + timeOffset).getVoice_id());
			item.setVoiceSecond(voiceInfos.get(i + timeOffset).getVoice_second());
			items.add(item);
		}
		// Unsent rows go just after the leading row when appending, and at the top otherwise, with
		// the leading row then put before them. Each one gets an empty VoiceInfo at the same index
		// to keep both lists aligned.
		int insertIndex = (append ? 1 : 0);
		for (UnreadGrowTreeInfo info : unreadTrees) {
			PictureDetail item = new PictureDetail();
			ArrayList<PictureInfo> pictureInfos = new ArrayList<PictureInfo>();
			// Paths without an http or https scheme are converted to file URIs when the file
			// exists and skipped otherwise; picture id -1 marks a picture with no server record.
			String[] picturePaths = info.getPicture_path().split(",");
			for (String path : picturePaths) {
				PictureInfo pictureInfo = new PictureInfo();
				if (!path.contains("http://") && !path.contains("https://")) {
					File file = new File(path);
					if (file != null && file.exists()) {
						path = Uri.fromFile(file).toString();
					} else {
						continue;
					}
				}
				pictureInfo.setPicture_id(-1);
				pictureInfo.setPicture_small_url(path);
				pictureInfo.setPicture_middle_url(path);
				pictureInfo.setPicture_big_url(path);
				pictureInfos.add(pictureInfo);
			}
			item.setSubmitterLogo(info.getUser_logo());
			item.setSubmitterName(getString(R.string.my_own));
			// Empty or missing words are replaced by a placeholder string, so an unsent row never
			// shows blank text.
			if (info.getWords() == null || info.getWords().isEmpty()) {
				item.setContent(getString(R.string.treehouse_picture_words_null));
			} else {
				item.setContent(info.getWords());
			}
			item.setPictures(pictureInfos);
			item.setTime(getString(R.string.content_unsend));
			item.setMarkType("");
			item.setCanEdit(1);
			item.setEditable(true);
			item.setVoiceId(0);
			item.setVoiceSecond(0);
			try {
				Date date = unsendTimeFormat.parse(info.getTime());
				Calendar calendar = Calendar.getInstance();
				calendar.setTime(date);
				item.setDay("" + calendar.get(Calendar.DAY_OF_MONTH));
				item.setMonth("" + (calendar.get(Calendar.MONTH) + 1));
			} catch (ParseException e) {
				e.printStackTrace();
			}
			// Inserting into both lists at the same index keeps each unsent row's empty voice
			// record aligned with its row.
			items.add(insertIndex, item);
			voiceInfos.add(insertIndex, new VoiceInfo());
			insertIndex++;
		}
		// The header is added only when rebuilding; in append mode it stayed at position 0.
		if (!append) {
			PictureDetail leadingRow = new PictureDetail();
			leadingRow.setItemType(1);
			items.add(0, leadingRow);
		}
		// After a rebuild, voiceInfos is one shorter than items because it has no header entry;
		// this adds it, and in append mode the sizes already match.
		if(items.size() != voiceInfos.size()){
			voiceInfos.add(0, new VoiceInfo());
		}
		// Null when called from initData before initViews has found the view.
		if (emptyView != null) {
			if (items.size() == 1) {
				emptyView.setVisibility(View.VISIBLE);
			} else {
				emptyView.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Sorts the fetched page by descending id, for example 5, 9, 7 into 9, 7, 5, sorting the
	 * received list in place. It then appends one GrowTreeInfo to growTrees and one VoiceInfo to
	 * voiceInfos per tree, in the same order, so that buildItems(true) can pair them.
	 */
	private void addServerTrees(TreeListData treeList) {
		if (treeList == null || treeList.getList().isEmpty()) {
			return;
		}
		Collections.sort(treeList.getList(), new Comparator() {
			@Override
			public int compare(Object lhs, Object rhs) {
				TreeData leftTree = (TreeData) lhs;
				TreeData rigtTree = (TreeData) rhs;
				return compareTreeData(leftTree, rigtTree);
			}
			
			public int compareTreeData(TreeData leftTree, TreeData rightData) {
				// A smaller left id returns 1 and puts the left entry later, so larger ids come
				// first.
				int compare = leftTree.getId() - rightData.getId();
				if (compare < 0) {
					return 1;
				} else if (compare > 0) {
					return -1;
				} else {
					return 0;
				}
			}
		});
		for (TreeData tree : treeList.getList()) {
			GrowTreeInfo info = new GrowTreeInfo();
			VoiceData voiceData = tree.getVoice();
			VoiceInfo voiceInfo = new VoiceInfo();
			TreeSubmiterData userData = tree.getUser();
			info.setGrowtree_id(tree.getId());
			info.setGrowtree_child_id(tree.getChild_id());
			info.setGrowtree_submiter_id(userData.getId());
			info.setGrowtree_submiter_logo(userData.getHead());
			info.setGrowtree_submiter_relation(userData.getRelation());
			info.setGrowtree_time_ago(tree.getTime_str());
			info.setGrowtree_submiter_time(tree.getTime());
			info.setGrowtree_mark(tree.getTag());
			info.setGrowtree_comment(tree.getWords());
			// Makes buildItems take this tree's pictures from growTreePictures instead of looking
			// up local picture ids.
			info.setGrowtree_image_id("is_add");
			info.setGrowtree_can_edit(tree.getCan_edit());
			if(voiceData != null){
				info.setGrowtree_voice_id(voiceData.getId());
				voiceInfo.setVoice_id(voiceData.getId());
				voiceInfo.setVoice_second(voiceData.getSecond());
				voiceInfo.setVoice_url(voiceData.getUrl());
				voiceInfo.setVoice_time(voiceData.getTime());
			}else{
				info.setGrowtree_voice_id(0);
				voiceInfo.setVoice_id(0);
				voiceInfo.setVoice_second(0);
				voiceInfo.setVoice_url("");
				voiceInfo.setVoice_time("");
			}
			voiceInfos.add(voiceInfo);
			// The cast requires the returned picture list to be an ArrayList.
			growTreePictures.put(tree.getId(),
					(ArrayList<PictureData>) tree.getPictures());
			growTrees.add(info);
		}
	}

	/**
	 * A front load asks for the newest page ("new", cursor -1); a back load asks for the 20
	 * entries older than the last loaded id. Example: the last entry has id 312 and isFront is
	 * false, which sends "old" with 312. With no entries, both kinds send "new".
	 */
	private void loadGrowTrees(boolean isFront) {
		loading = true;
		int lastId = -1;
		String lastType = "new";
		if (growTrees == null || growTrees.isEmpty()) {
			lastType = "new";
			lastId = -1;
		} else {
			lastType = isFront ? "new" : "old";
			lastId = isFront ? -1
					: growTrees.get(growTrees.size() - 1).getGrowtree_id();
		}
		// The listener is registered for request code 1030 before the request is sent.
		RequestSender.register(1030, this);
		RequestSender.loadGrowTreeList(context, childId, lastType, lastId, 20, null);
	}

	/**
	 * Called only from listeners attached when hasChild is true; it reads childMap for the current
	 * child.
	 */
	private void openGallery() {
		Intent intent = new Intent(this, HubGalleryActivity.class);
		intent.putExtra("child_id", childId);
		intent.putExtra("album_count", childMap.get(childId)
				.getChild_tree_album_count());
		startActivity(intent);
	}

	/**
	 * Linear search returning the growTrees index, or -1 when the id is no longer present.
	 */
	private int indexOfGrowTree(int growTreeId) {
		int index = 0;
		for (GrowTreeInfo tree : growTrees) {
			if (tree.getGrowtree_id() == growTreeId)
				return index;
			index++;
		}
		return -1;
	}

	private GrowTreeInfo findGrowTree(int growTreeId) {
		for (GrowTreeInfo tree : growTrees) {
			if (tree.getGrowtree_id() == growTreeId)
				return tree;
		}
		return null;
	}

	/**
	 * Maps a growTrees index to its row: skip the header and the unsent rows. Example: with 2
	 * unsent rows, index 3 is at position 6 in both items and voiceInfos.
	 */
	private void removeGrowTreeAt(int index) {
		growTrees.remove(index);
		int positionOffset = (unreadTrees == null ? 0 : unreadTrees.size());
		items.remove(index + 1 + positionOffset);
		voiceInfos.remove(index + 1 + positionOffset);
		if (emptyView != null) {
			if (items.size() == 1) {
				emptyView.setVisibility(View.VISIBLE);
			} else {
				emptyView.setVisibility(View.GONE);
			}
		}
		adapter.notifyDataSetChanged();
	}

	/**
	 * The head of pendingGrowTreeIds is the id just sent; it is dropped whether or not the delete
	 * succeeded, and on success its row is removed. The next id still present in growTrees is then
	 * sent after 200 ms.
	 */
	@Override
	public void onDeleteFinished(final int statusCode) {
		super.onDeleteFinished(statusCode);
		requesting = false;
		if (!pendingGrowTreeIds.isEmpty()) {
			if (statusCode == 0) {
				int index = indexOfGrowTree(pendingGrowTreeIds.get(0));
				pendingGrowTreeIds.remove(0);
				if (index != -1) {
					removeGrowTreeAt(index);
					if (emptyView != null) {
						if (items.size() == 1) {
							emptyView.setVisibility(View.VISIBLE);
						} else {
							emptyView.setVisibility(View.GONE);
						}
					}
				}
			} else {
				pendingGrowTreeIds.remove(0);
			}
			if (!pendingGrowTreeIds.isEmpty()) {
				// Ids no longer in growTrees are collected here and removed after the loop,
				// because removing inside the for-each would throw
				// ConcurrentModificationException.
				ArrayList<Integer> invalidIds = new ArrayList<Integer>();
				for (int growTreeId : pendingGrowTreeIds) {
					final GrowTreeInfo tree = findGrowTree(growTreeId);
					if (tree != null) {
						emptyView.postDelayed(new Runnable() {
							@Override
							public void run() {
								requestComments(tree);
							}
						}, 200);
						// Only one delete is scheduled per call; each request's finish triggers
						// the next one.
						break;
					} else {
						invalidIds.add(growTreeId);
					}
				}
				for (int invalidId : invalidIds) {
					// Integer.valueOf selects remove(Object), so the id is removed by value and
					// not by index.
					pendingGrowTreeIds.remove(Integer.valueOf(invalidId));
				}
			}
		}
	}
	
	private void putChildId(Intent intent){
		intent.putExtra("child_id", childId);
	}

	/**
	 * The result returns with request code 101 to handleSendTextResult.
	 */
	private void openSendTextMessage() {
		Intent intent = new Intent(this, SendMessageActivity.class);
		putChildId(intent);
		intent.putExtra("view_type", 101);
		intent.putExtra("message_type", 1002);
		intent.putExtra("from_type", 101);
		startActivityForResult(intent, 101);
	}

	/**
	 * The childId read from the result is shadowed by the field; the request uses this.childId.
	 */
	private void handleSendTextResult(Intent data, int resultCode) {
		if (resultCode == RESULT_OK) {
			int childId = data.getIntExtra("child_id", 0);
			String content = data.getStringExtra("content");
			RequestSender.register(1031, this);
			RequestSender.publishReply(context, this.childId, content, null, 0, 0, null, "", 0, 0, 0);
		}
	}

	private void openSharePhotos() {
		Intent intent = new Intent(this, SharePhotosActivity.class);
		putChildId(intent);
		intent.putExtra("album_count", childMap.get(childId)
				.getChild_tree_album_count());
		intent.putExtra("from_type", 2);
		startActivityForResult(intent, 102);
	}

	/**
	 * Pictures that exist as files are sent as files; otherwise the name is the picture string,
	 * ";" and the entry at the same index in path_list, so path_list must be at least as long as
	 * picture_list. The sync_album flag is sent as 1 or 0.
	 */
	private void handlePhotosResult(Intent data, int resultCode) {
		if (resultCode == RESULT_OK) {
			int childId = data.getIntExtra("child_id", 0);
			String content = data.getStringExtra("content");
			ArrayList<String> pictures = data
					.getStringArrayListExtra("picture_list");
			ArrayList<String> originPaths = data
					.getStringArrayListExtra("path_list");
			ArrayList<PictureSeqsInfo> seqsInfos = new ArrayList<PictureSeqsInfo>();
			int i = 0;
			for (String picture : pictures) {
				PictureSeqsInfo pictureSeqsInfo = new PictureSeqsInfo();
				File file = new File(picture);
				if (file.exists()) {
					pictureSeqsInfo.setPictureName(file.getName());
					pictureSeqsInfo.setPicture(file);
				} else {
					pictureSeqsInfo.setPictureName(picture + ";"
							+ originPaths.get(i));
					pictureSeqsInfo.setPicture(null);
				}
				seqsInfos.add(pictureSeqsInfo);
				i++;
			}
			RequestSender.register(1031, this);
			RequestSender.publishReply(context, this.childId, content, null, 0, 0, seqsInfos, "", 0, 0,
					data.getBooleanExtra("sync_album", false) ? 1 : 0);
		}
	}

	private void openSendVoiceMessage() {
		Intent intent = new Intent(this, SendMessageActivity.class);
		putChildId(intent);
		intent.putExtra("view_type", 101);
		intent.putExtra("message_type", 1001);
		intent.putExtra("from_type", 101);
		startActivityForResult(intent, 103);
	}

	private void handleVoiceResult(Intent data, int resultCode) {
		if (resultCode == RESULT_OK) {
			int childId = data.getIntExtra("child_id", 0);
			String content = data.getStringExtra("content");
			String voicePath = data.getStringExtra("voice");
			int voiceTime = data.getIntExtra("voice_time", 0);
			// A missing voice path sends a null file.
			File voiceFile = null;
			if (voicePath != null) {
				voiceFile = new File(voicePath);
			}
			RequestSender.register(1031, this);
			RequestSender.publishReply(context, this.childId, content, voiceFile, voiceTime, 0, null, "", 0, 0, 0);
		}
	}

	private void handleMarkResult(Intent data, int resultCode) {
		// Unsent rows (positions 1..unreadTrees.size()) have no server record to mark.
		if (resultCode == 1 && currentPosition > unreadTrees.size()) {
			String tag = null;
			RequestSender.register(1036, this);
			RequestSender.deleteGrowTreeTag(context, EdugateApplication.getCurrentChildId(),
					growTrees.get(currentPosition - 1 - unreadTrees.size()).getGrowtree_id());
			items.get(currentPosition).setMarkType(tag);
			adapter.notifyDataSetChanged();
		}
	}

	private void handleTagResult(Intent data, int resultCode) {
		if (resultCode == RESULT_OK && currentPosition > unreadTrees.size()) {
			// value is the tag index and value_second the sub-tag index; the tag id comes from
			// subTags through the tag's id, and the label comes from subTagNames through the
			// index.
			int parentPosition = data.getIntExtra("value", 0);
			int childPosition = data.getIntExtra("value_second", 0);
			int tagId = subTags.get(tags.get(parentPosition).getId()).get(
					childPosition).getId();
			String content = subTagNames.get(parentPosition)
					.get(childPosition);
			// The selected tree id is taken from currentPosition minus the leading and unsent rows.
			int growtreeId = growTrees.get(currentPosition - 1 - unreadTrees.size()).getGrowtree_id();
			RequestSender.register(1035, this);
			RequestSender.updateGrowTreeTag(context, EdugateApplication.getCurrentChildId(), growtreeId, tagId, content);
			items.get(currentPosition).setMarkType(content);
			adapter.notifyDataSetChanged();
		}
	}

	private void handleDeleteResult(Intent data, int resultCode) {
		if (resultCode == 1) {
			// Server rows are queued so that duplicate ids are ignored; while a delete is in
			// flight, the queued id is sent later by onDeleteFinished.
			if (currentPosition > unreadTrees.size()) {
				// 待发送列表需要放置在已发布列表前面
				currentPosition = currentPosition - unreadTrees.size();
				GrowTreeInfo info = growTrees.get(currentPosition - 1);
				int growTreeId = info.getGrowtree_id();
				if (pendingGrowTreeIds.contains(growTreeId)) {
					return;
				} else {
					pendingGrowTreeIds.add(growTreeId);
				}
				if (requesting)
					return;
				requestComments(info);
			} else {
				// 删除列表中的条目
				items.remove(currentPosition);
				voiceInfos.remove(currentPosition);
				// The unsent row at position p is unreadTrees entry p-1, because of the header
				// row.
				int unreadTreeId = unreadTrees.get(currentPosition - 1).getId();
				unreadTrees.remove(currentPosition - 1);
				// 删除数据库中的记录
				RequestSender.register(1047, this);
				RequestSender.deleteUnsendTree(unreadTreeId);
			}
			adapter.notifyDataSetChanged();
			if (emptyView != null) {
				if (items.size() == 1) {
					emptyView.setVisibility(View.VISIBLE);
				} else {
					emptyView.setVisibility(View.GONE);
				}
			}
		}
	}

	/**
	 * Sends the delete under the tree's own child id with request code 1032; requesting stays true
	 * until onDeleteFinished clears it.
	 */
	private void requestComments(GrowTreeInfo info) {
		requesting = true;
		int childId = info.getGrowtree_child_id();
		int growTreeId = info.getGrowtree_id();
		RequestSender.register(1032, this);
		RequestSender.deleteGrowTree(context, childId, growTreeId);
	}

	/**
	 * Saves the position for handleDeleteResult, which gets the dialog's choice with request code
	 * 107.
	 */
	public void showDeleteDiaryDialog(int position) {
		currentPosition = position;
		ButtonDialog.show(this, 107, getString(R.string.delete_diary_prompt),
				new ArrayList<String>(Arrays.asList(getResources().getStringArray(R.array.delete_diary_dialog))));
	}

	public void showTagPicker(int treeId, int cId, int channelId, int position) {
		currentPosition = position;
		subTags.clear();
		// getTags fills subTags keyed by tag id; names are then listed by tag index for the
		// two-level picker, whose result arrives with request code 105.
		tags = getDataManager().getTags(treeId, cId, channelId, subTags);
		tagNames = new ArrayList<String>();
		subTagNames.clear();
		for (int i = 0; i < tags.size(); i++) {
			tagNames.add(tags.get(i).getName());
			ArrayList<String> names = new ArrayList<String>();
			for (SubTagInfo subTag : subTags.get(tags.get(i).getId())) {
				names.add(subTag.getName());
			}
			subTagNames.put(i, names);
		}
		BottomDialog.show(this, 105, tagNames, 0, subTagNames, 0);
	}

	/**
	 * Saves the position for handleMarkResult, which gets the choice with request code 106.
	 */
	public void showDeleteMarkDialog(int position) {
		currentPosition = position;
		ButtonDialog.show(this, 106, getString(R.string.delete_mark_prompt),
				new ArrayList<String>(Arrays.asList(getResources().getStringArray(R.array.delete_mark_dialog))));
	}

	public void playVoice(int position) {
		// The position is an adapter position, so it indexes voiceInfos directly;
		// notifyDataSetChanged redraws the rows so the selection is shown.
		VoiceInfo info = voiceInfos.get(position);
		voicePlayer = VoicePlayer.getInstance(this, this, 0L, info.getVoice_second());
		voicePlayer.prepare(this, this, 0L, info.getVoice_second());
		voicePlayer.playUrl(info.getVoice_url());
		adapter.notifyDataSetChanged();
	}

	/**
	 * The selection is cleared only when a player exists.
	 */
	public void stopVoice() {
		if (voicePlayer != null) {
			voicePlayer.stop();
			adapter.setSelectedPosition(-1);
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Stops any current playback before starting the voice at the new position.
	 */
	public void switchVoice(int position) {
		if (voicePlayer != null) {
			voicePlayer.stop();
		}
		playVoice(position);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 101:
			handleSendTextResult(data, resultCode);
			break;
		case 102:
			handlePhotosResult(data, resultCode);
			break;
		case 103:
			handleVoiceResult(data, resultCode);
			break;
		case 106:
			handleMarkResult(data, resultCode);
			break;
		case 105:
			handleTagResult(data, resultCode);
			break;
		case 107:
			handleDeleteResult(data, resultCode);
			break;
		}
		// Request 104 is the add-content dialog: the add button hidden in onClick is shown again
		// for any result, and results 1 to 3 open the text, photo or voice editor.
		if (requestCode == 104) {
			addButton.setVisibility(View.VISIBLE);
			switch (resultCode) {
			case 1:// 文字
				openSendTextMessage();
				break;
			case 2:// 图片
				openSharePhotos();
				break;
			case 3:// 语音
				openSendVoiceMessage();
				break;
			default:
				break;
			}
		}
	}
	
	/**
	 * On success the newest page is requested. Independently, the unsent rows at positions 1..n
	 * are removed and reread; items.size()-1 then equals the number of shown server rows, so
	 * buildItems(true) adds no server rows and only reinserts the unsent ones after the header.
	 */
	@Override
	public void onRefresh(int statusCode) {
		super.onRefresh(statusCode);
		if (statusCode == 0) {
			loadGrowTrees(true);
		}

		if (unreadTrees != null) {
			int unreadSize = unreadTrees.size();
			for (int i = 0; i < unreadSize; i++) {
				if (!items.isEmpty()) {
					items.remove(1);
					voiceInfos.remove(1);
				} else {
					break;
				}
			}
			unreadTrees.clear();
			unreadTrees = getDataManager().getUnsentGrowTrees(childId, null);
			buildItems(true);
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onTreeListLoaded(int statusCode, TreeListData treeData) {
		super.onTreeListLoaded(statusCode, treeData);
		// On a failure the lists are left as they are; only the spinner, pullState and loading are
		// reset below.
		if (statusCode == 0) {
			// A successful response without data rebuilds the whole list from the cache, including
			// the unsent rows and voiceInfos.
			if (treeData == null) {
				if (unreadTrees != null) {
					unreadTrees.clear();
					unreadTrees = getDataManager().getUnsentGrowTrees(childId, null);
				}
				if (growTrees != null) {
					growTrees.clear();
				}
				voiceInfos.clear();
				growTrees = getDataManager().getGrowTrees(childId,voiceInfos);
				if (growTrees != null) {
					buildItems(false);
					if (adapter == null) {
						adapter = new TreeHouseListAdapter(this, items,
								null);
						listView.setAdapter(adapter);
					} else {
						adapter.setItems(items);
						adapter.notifyDataSetChanged();
					}
				}
				if (loadingAnimation != null){
					loadingAnimation.stop();
				}
				progressView.setVisibility(View.GONE);
			} else {
				addServerTrees(treeData);
				// The unsent rows are removed first so that buildItems(true) starts right after
				// the shown server rows, then reinserts them after the header.
				int unreadSize = unreadTrees.size();
				for (int i = 0; i < unreadSize; i++) {
					if (!items.isEmpty()) {
						items.remove(1);
						voiceInfos.remove(1);
					} else {
						break;
					}
				}
				buildItems(true);
				if (adapter == null) {
					adapter = new TreeHouseListAdapter(this, items,
							null);
					listView.setAdapter(adapter);
				} else {
					adapter.notifyDataSetChanged();
				}
			}
		}
		// Runs for every outcome, so a failed request still ends the loading state and allows the
		// next pull.
		loadingAnimation.stop();
		progressView.setVisibility(View.GONE);
		pullState = 0;
		loading = false;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Example: first row 15 with 6 rows visible gives 21, which equals a count of 21 only when
		// the last row is on screen.
		lastVisibleIndex = firstVisibleItem + visibleItemCount;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_growtree_imageview_addgrowtree_id:
			// The button is hidden while the dialog is open and shown again in onActivityResult
			// for request 104.
			addButton.setVisibility(View.INVISIBLE);
			AddNewContentDialog.show(this, 104);
			break;
		case R.id.tree_house_galary_container:
		case R.id.tree_house_galary_logo:
			openGallery();
			break;
		default:
			break;
		}

	}

	@Override
	public void onPlaybackStart() {
		
	}

	@Override
	public void onPlaybackStopped() {
		// Clears the playing row when playback ends on its own.
		adapter.setSelectedPosition(-1);
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onBackPressed() {
		// When hosted in the home container, the container handles the back press.
		if (homeContainer != null)
			homeContainer.onBackPressed();
		else
			super.onBackPressed();
	}
	
	private ContentObserver dataObserver = null;

	/**
	 * A change under the child URI updates the badges and the child's name and photo; a change
	 * under the unsent-tree URI requests the newest page. The Handler is created on the thread
	 * that calls onResume, so onChange runs there.
	 */
	private void registerObserver() {
		if (dataObserver == null) {
			dataObserver = new ContentObserver(new Handler()) {
				@Override
				public void onChange(boolean selfChange, Uri uri) {
					String uriString = uri.toString();
					if (uriString.contains("content://edugate.teacher/child")) {
						// 更新提示红点显示
						if (homeContainer != null)
							homeContainer.onBadgesChanged();
						refreshChildIds();
						refreshChildInfo();
					} else if (uriString
							.contains("content://edugate.teacher/unsend_tree")) {
						loadGrowTrees(true);
					}
				}
			};
			// notifyForDescendants is false, so only changes reported for these exact URIs arrive.
			getContentResolver().registerContentObserver(
					Uri.parse("content://edugate.teacher/child"), false,
					dataObserver);
			getContentResolver().registerContentObserver(
					Uri.parse("content://edugate.teacher/unsend_tree"), false,
					dataObserver);
		}
	}

	/**
	 * Removes the observer from both URIs at once and resets it so registerObserver can register a
	 * new one.
	 */
	private void unregisterObserver() {
		if (dataObserver != null) {
			getContentResolver().unregisterContentObserver(dataObserver);
			dataObserver = null;
		}
	}
}
