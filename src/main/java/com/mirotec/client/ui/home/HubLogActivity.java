/*
 * Shows a paged list of log entries for one target, which is a class zone when target_type is 0
 * and a grow tree otherwise, and lets the user open the full record behind an entry. Requests go
 * out through RequestSender, and responses come back through callbacks on this activity:
 * onHubLogLoaded for list pages, onClassZoneResult or onTreeResult for a record, and onConfirmBack
 * for the clear request. Each list page is stored twice and in the same order: as raw items in
 * items and as display rows in hubLogDataList. The pageId cursor decides whether a page replaces
 * the list or is appended to it. Pressing back sends a clear request and only leaves once
 * onConfirmBack arrives.
 */
package com.mirotec.client.ui.home;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.mirotec.client.EdugateApplication;
import com.mirotec.client.framework.adapter.HubLogAdapter;
import com.mirotec.client.framework.request.RequestSender;
import com.mirotec.client.framework.object.CommentContentData;
import com.mirotec.client.framework.object.CommentData;
import com.mirotec.client.framework.object.CommentInfo;
import com.mirotec.client.framework.object.CommentUserData;
import com.mirotec.client.framework.object.FavoriteData;
import com.mirotec.client.framework.object.FavoriteInfo;
import com.mirotec.client.framework.object.HubLogItemsData;
import com.mirotec.client.framework.object.HubLogMoreData;
import com.mirotec.client.framework.object.PictureData;
import com.mirotec.client.framework.object.SpaceItem;
import com.mirotec.client.framework.object.SpaceUserInfo;
import com.mirotec.client.framework.object.TreeData;
import com.mirotec.client.framework.object.TreeSubmiterData;
import com.mirotec.client.framework.object.VoiceData;
import com.mirotec.client.framework.object.family.GrowTreeInfo;
import com.mirotec.client.framework.object.response.HubLogListResponseData;
import com.mirotec.client.framework.object.teacher.ClassZoneInfo;
import com.mirotec.client.framework.object.teacher.PictureInfo;
import com.mirotec.client.framework.object.teacher.VoiceInfo;
import com.mirotec.client.teacher.R;
import com.mirotec.client.ui.BaseActivity;
import com.mirotec.client.ui.object.HubLogItemData;
import com.mirotec.client.ui.widget.ClassZoneDetailData;
import com.mirotec.client.ui.widget.PictureDetail;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class HubLogActivity extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {

	private static final String TAG = HubLogActivity.class.getSimpleName();

	private PullToRefreshListView refreshView = null;
	private ListView listView = null;
	/**
	 * Display rows built from items, one per item. Stays null until the first non-empty page
	 * arrives. The first refreshAdapter call hands it to the adapter even while it is null.
	 */
	private List<HubLogItemData> hubLogDataList = null;
	private HubLogAdapter adapter = null;

	/**
	 * Read from the "target_id" extra, or -1 if the extra is missing. It is sent with every
	 * request, and the class zone detail also uses it as the class id.
	 */
	private int targetId = -1;
	private int targetType = 0; // 0 - class zone, otherwise grow tree
	/**
	 * Paging cursor taken from the last non-empty page's more id; -1 means start from the first
	 * page. A response that arrives while it is above 0 is appended, and loadHubLog treats any
	 * value of 0 or below as a restart.
	 */
	private int pageId = -1;
	/**
	 * Set to more.getHas() != 0 on each non-empty page.
	 */
	private boolean hasMore = false;

	/**
	 * Raw items of every page shown, in the order of the rows. onItemClick indexes into this list.
	 */
	private List<HubLogItemsData> items = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Intent extras are read before the views are built, so targetId and targetType are
		// already set when onResume triggers the first load.
		super.onCreate(savedInstanceState);
		handleIntent(getIntent());
		initData();
		initViews();
	}

	@Override
	public void handleIntent(Intent intent) {
		super.handleIntent(intent);
		// A missing extra leaves targetType at 0, which takes the class zone path in
		// openFeedDetail.
		targetId = intent.getIntExtra("target_id", -1);
		targetType = intent.getIntExtra("target_type", 0);
	}

	@Override
	public void initData() {
		super.initData();
	}

	@Override
	public void initViews() {
		super.initViews();
		// The layout must be set before the findViewById call below, or that lookup finds no view.
		setContentView(R.layout.activity_hub_log);

		refreshView = (PullToRefreshListView) findViewById(R.id.hub_log_refresh_view);
		// Item clicks and dividers go on the inner ListView, while the refresh listener is set on
		// the pull-to-refresh wrapper.
		listView = refreshView.getRefreshableView();
		listView.setOnItemClickListener(this);
		listView.setDivider(getResources().getDrawable(
				R.drawable.list_divider_drawable));
		listView.setDividerHeight(getResources().getDimensionPixelSize(
				R.dimen.list_divider_height));
		refreshView.setOnRefreshListener(this);
	}

	@Override
	public void handleBundle(Bundle data) {
		super.handleBundle(data);
	}

	/**
	 * Runs on every onResume. The right button's clicks reach onClick, which empties the list.
	 */
	private void setupTitleBar() {
		setLeftButtonVisibility(View.GONE);
		setTitleText(R.string.hub_log);
		setRightButtonText(R.string.clear_hub_log);
		setRightButtonListener(this);
	}

	/**
	 * The adapter is created on the first call only. On that call the list also enters the
	 * refreshing state and the first page is requested, since onCreate sends no request (the
	 * refreshing state alone only shows the indicator).
	 */
	private void refreshAdapter() {
		// Example: on the first onResume the adapter is null, so it is created with a null list
		// and page one is requested. When onHubLogLoaded later calls this method again, the else
		// branch swaps in the filled list.
		if (null == adapter) {
			adapter = new HubLogAdapter(this, hubLogDataList);
			listView.setAdapter(adapter);
			refreshView.setRefreshing(true);
			loadHubLog(true);
		} else {
			adapter.setData(hubLogDataList);
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		setupTitleBar();
		// Only the first resume starts a load here; later resumes just rebind the current rows.
		refreshAdapter();
	}

	@Override
	public void onClick(View v) {
		// Only the local lists are emptied here; the server-side clear is sent from onBackPressed.
		// Both lists are cleared together so that row positions still match items in onItemClick.
		switch (v.getId()) {
		case R.id.action_bar_button_right_container:
			if (null != hubLogDataList) {
				hubLogDataList.clear();
			}
			if(null != items) {
				items.clear();
			}

			refreshAdapter();
			break;
		}
	}

	private void requestHubLog(boolean clearOld) {
		// Resetting to -1 asks for the first page. Otherwise the current cursor is sent and the
		// next page comes back.
		if (clearOld) {
			pageId = -1;
		}
		RequestSender.register(1065, this);
		RequestSender.getHubLog(context, targetId,
				targetType, pageId);
	}

	@Override
	public void onHubLogLoaded(int status, HubLogListResponseData data) {
		Log.w(TAG, "statusType = " + status);

		if (status == 0 && null != data) {
			applyHubLogData(data, pageId > 0);
			refreshAdapter();
		}

		finishRefresh();
	}

	/**
	 * Adds one row per raw item, in the same order, so items and hubLogDataList keep equal length.
	 * onItemClick depends on this.
	 */
	private void applyHubLogData(HubLogListResponseData data, boolean append) {
		HubLogMoreData more = data.getMore();
		List<HubLogItemsData> pageItems = data.getItems();

		// An empty or null page returns here, leaving the shown list, pageId and hasMore
		// unchanged.
		if (null == pageItems || pageItems.isEmpty()) {
			return;
		}

		if (null == hubLogDataList) {
			hubLogDataList = new ArrayList<HubLogItemData>();
		}
		if (null == items) {
			items = new ArrayList<HubLogItemsData>();
		}

		if (!append) {
			// A non-append page replaces both lists together, keeping them aligned.
			hubLogDataList.clear();
			items.clear();
		}
		items.addAll(pageItems);

		// The cursor only advances on a non-empty page, so an empty reply leaves the next pull-up
		// asking for the same page.
		pageId = more.getId();
		hasMore = (more.getHas() != 0);

		// Each item must have a non-null user and feed, because both are dereferenced while
		// building its row.
		for (HubLogItemsData logItem : pageItems) {
			HubLogItemData itemData = new HubLogItemData();
			
			itemData.setHead(logItem.getUser().getHead());
			itemData.setName(logItem.getUser().getLabel());
			itemData.setContent(logItem.getComment_content());
			itemData.setTime(logItem.getCtime());
			itemData.setType(logItem.getFeed().getContent_type());
			
			hubLogDataList.add(itemData);
		}

		Log.w(TAG, "mHubLogDataList size = " + hubLogDataList.size());
	}

	private void loadHubLog(boolean clearOld) {
		// A pageId of 0 or below forces clearOld, so a pull-up before any page has loaded still
		// restarts from -1. Example: pageId 0 with clearOld false becomes a first-page request.
		requestHubLog(pageId <= 0 ? true : clearOld);
	}

	private void finishRefresh() {
		// Guards against a callback that arrives before initViews has set refreshView.
		if (null != refreshView)
			refreshView.onRefreshComplete();
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Pull-down restarts from page one. The rows are replaced when the response arrives.
		loadHubLog(true);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Pull-up continues from pageId, and onHubLogLoaded appends the result.
		loadHubLog(false);
	}

	@Override
	public void onBackPressed() {
		// Back does not leave right away. It sends the clear request and shows a progress dialog,
		// and the activity only goes back when onConfirmBack is called.
		requestClearHubLog();
	}

	private void requestClearHubLog() {
		RequestSender.register(1066, this);
		RequestSender.clearHubLog(context, targetId, targetType);

		showProgressDialog("");
	}

	@Override
	public void onConfirmBack(int requestCode) {
		// requestCode is not checked. The dialog is dismissed and the default back behaviour then
		// finishes the activity.
		dismissProgressDialog();
		super.onBackPressed();
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view,
			int position, long rawId) {
		// items is null until the first non-empty page, and that null case is ignored here.
		if(null != items) {
			// position 0 is the pull-to-refresh header
			openFeedDetail(items.get(position - 1).getFeed().getId());
		}
	}

	private void openFeedDetail(int feed_id) {
		// targetType picks the detail endpoint. The progress dialog shown here is dismissed in
		// onClassZoneResult or onTreeResult, whatever the status.
		showProgressDialog("");
		if(targetType == 0) {
			RequestSender.register(1068, this);
			RequestSender.getHubClassZoneDetail(context, targetId, feed_id);
		}
		else {
			RequestSender.register(1069, this);
			RequestSender.getHubTreeDetail(context, targetId, feed_id);
		}
	}

	@Override
	public void onClassZoneResult(int status_type, List<SpaceItem> classZoneinfoList) {
		// Only status 0 opens the detail; the dialog is closed in every case.
		if(status_type == 0) {
			openClassZoneDetail(classZoneinfoList);
		}
		
		dismissProgressDialog();
	}
	
	@Override
	public void onTreeResult(int status_type, List<TreeData> treelist) {
		// Same as onClassZoneResult, but for grow tree records.
		if(status_type == 0) {
			openTreeDetail(treelist);
		}
		
		dismissProgressDialog();
	}
	
	/**
	 * Only the first record is used. It is copied into ClassZoneInfo and VoiceInfo, then into a
	 * ClassZoneDetailData. That object goes out as the "record_data" extra, with the voice URL
	 * sent as its own "voice_url" extra.
	 */
	public void openClassZoneDetail(List<SpaceItem> response_classzonelist) {
		if(response_classzonelist == null || response_classzonelist== null || response_classzonelist.isEmpty()) {
			return;
		}
		
		SpaceItem classzone = response_classzonelist.get(0);
		ClassZoneInfo classZoneInfo = new ClassZoneInfo();
		VoiceInfo voiceInfo = new VoiceInfo();
		// The record must have a user, since its head, id, sex and nick are read without a check.
		SpaceUserInfo classZoneSubmiter = classzone.getUser();
		VoiceData classZoneVoice = classzone.getVoice();
		classZoneInfo.setClassZoneId(classzone.getId());
		classZoneInfo.setClassZoneClassId(targetId);
		classZoneInfo.setClassZoneLogo(classZoneSubmiter.getHead());
		classZoneInfo.setClassZoneSubmiterId(classZoneSubmiter.getId());
		classZoneInfo.setClassZoneSubmiterSex(classZoneSubmiter.getSex());
		classZoneInfo.setClassZoneSubmiterNick(classZoneSubmiter.getNick());
		classZoneInfo.setClassZoneContent(classzone.getWords());
		classZoneInfo.setClassZoneTime(classzone.getTime());
		classZoneInfo.setClasszone_time_str(classzone.getTime_str());
		// A fixed non-empty marker is set here, so the picture loop below runs whenever the
		// picture list itself is non-null.
		classZoneInfo.setClassZoneImage("is_add");
		classZoneInfo.setCan_edit(classzone.getCan_edit());
		classZoneInfo.setPosition(classzone.getPosition());
		classZoneInfo.setLongitude(classzone.getLongitude());
		classZoneInfo.setLatitude(classzone.getLatitude());
		// Without a voice, the id and seconds are 0 and the URL and time are empty strings.
		if (classZoneVoice != null) {
			classZoneInfo.setClasszone_void_id(classZoneVoice.getId());
			voiceInfo.setVoice_id(classZoneVoice.getId());
			voiceInfo.setVoice_second(classZoneVoice.getSecond());
			voiceInfo.setVoice_url(classZoneVoice.getUrl());
			voiceInfo.setVoice_time(classZoneVoice.getTime());
		} 
		else {
			classZoneInfo.setClasszone_void_id(0);
			voiceInfo.setVoice_id(0);
			voiceInfo.setVoice_second(0);
			voiceInfo.setVoice_url("");
			voiceInfo.setVoice_time("");
		}
		List<PictureData> response_picture_list = classzone.getPictures();
		List<FavoriteData> response_fav_list = classzone.getFavor_list();
		List<CommentData> response_comment_list = classzone.getComment_list();
		// Null or empty favorite and comment lists are never set on classZoneInfo, so detailData
		// gets whatever its getters return in that case.
		if(response_fav_list == null || response_fav_list.isEmpty()){

		}
		else{
			List<FavoriteInfo> favInfoList = new ArrayList<FavoriteInfo>();
			for(FavoriteData responseFavItem:response_fav_list){
				FavoriteInfo fav = new FavoriteInfo();
				fav.setUid(responseFavItem.getId());
				fav.setHead(responseFavItem.getHead());
				favInfoList.add(fav);
			}
			classZoneInfo.setFavInfoList(favInfoList);
		}
		if(response_comment_list == null || response_comment_list.isEmpty()){

		}
		else{
			List<CommentInfo> commentInfoList = new ArrayList<CommentInfo>();
			// Each comment must have a non-null comment part and user part.
			for(CommentData responseCommentItem:response_comment_list){
				CommentInfo comment = new CommentInfo();
				CommentContentData commentContent = responseCommentItem.getComment();
				CommentUserData commentUserData = responseCommentItem.getUser();
				comment.setComment_id(commentContent.getId());
				comment.setContent(commentContent.getContent());
				comment.setTo_user(commentContent.getTo_user());
				comment.setCtime(commentContent.getCtime());
				comment.setUid(commentUserData.getId());
				comment.setName(commentUserData.getName());
				comment.setHead(commentUserData.getHead());
				commentInfoList.add(comment);
			}
			classZoneInfo.setCommentInfoList(commentInfoList);
		}
		
		ClassZoneDetailData detailData = new ClassZoneDetailData();
		detailData.setRecordId(classZoneInfo.getClassZoneId());
		detailData.setFavoriteList(classZoneInfo.getFavInfoList());
		detailData.setCommentList(classZoneInfo.getCommentInfoList());
		
		ArrayList<PictureInfo> classZoneDetailPictures = new ArrayList<PictureInfo>();
		String classZoneImage = classZoneInfo.getClassZoneImage();
		if (classZoneImage != null && !classZoneImage.isEmpty()
				&& response_picture_list != null) {
			for (PictureData responsePictureItem : response_picture_list) {
				if (responsePictureItem != null) {
					PictureInfo picture = new PictureInfo();
					picture.setPicture_id(responsePictureItem.getId());
					picture.setPicture_small_url(responsePictureItem.getSmall());
					picture.setPicture_middle_url(responsePictureItem
							.getMiddle());
					picture.setPicture_big_url(responsePictureItem.getBig());
					picture.setPicture_submit_time(responsePictureItem
							.getTime());
					picture.setPicture_width(responsePictureItem.getWidth());
					picture.setPicture_height(responsePictureItem.getHeight());
					classZoneDetailPictures.add(picture);
				}

			}
		}
		// If the current user is the submitter, the my_own string is shown instead of the nick.
		if(classZoneInfo.getClassZoneSubmiterId() == EdugateApplication.getUserId(this)) {
			detailData.setSubmitterName(getString(R.string.my_own));
		}
		else {
			detailData.setSubmitterName(classZoneInfo.getClassZoneSubmiterNick());			
		}
		detailData.setSubmitterLogo(classZoneInfo.getClassZoneLogo());
		detailData.setContent(classZoneInfo.getClassZoneContent());
		detailData.setPictures(classZoneDetailPictures);
		detailData.setTime(classZoneInfo.getClasszone_time_str());
		detailData.setCanEdit(classZoneInfo.getCan_edit());
		detailData.setVoiceId(voiceInfo.getVoice_id());
		detailData.setVoiceSecond(voiceInfo.getVoice_second());
		detailData.setType(1);
		detailData.setClassId(targetId);
		String classzonePosition = classZoneInfo.getPosition();
		// Coordinates are parsed only when a position is present, and they must then be numeric
		// text, because Double.parseDouble throws NumberFormatException otherwise.
		if(classzonePosition != null && !classzonePosition.isEmpty()){
			detailData.setPosition(classZoneInfo.getPosition());
			detailData.setLatitude(Double.parseDouble(classZoneInfo.getLatitude()));
			detailData.setLongitude(Double.parseDouble(classZoneInfo.getLongitude()));
		}
		Intent intent = new Intent(this, HubClassZoneDetailsActivity.class);
		intent.putExtra("voice_url", voiceInfo.getVoice_url());
		intent.putExtra("record_data", detailData);
		startActivity(intent);
	}
	
	/**
	 * Follows the same steps as openClassZoneDetail, but builds a PictureDetail for
	 * HubTreeHouseDetailsActivity. It shows the submitter's relation instead of a nick, and also
	 * fills the day, month, mark and editable flag.
	 */
	public void openTreeDetail(List<TreeData> response_treelist) {
		if(response_treelist == null || response_treelist== null || response_treelist.isEmpty()) {
			return;
		}

		TreeData treeData = response_treelist.get(0);
		GrowTreeInfo growTreeInfo = new GrowTreeInfo();
		VoiceInfo voiceInfo = new VoiceInfo();
		// get data
		VoiceData treeVoice = treeData.getVoice();
		TreeSubmiterData treeSubmiter = treeData.getUser();
		growTreeInfo.setGrowtree_id(treeData.getId());
		growTreeInfo.setGrowtree_child_id(treeData.getChild_id());
		growTreeInfo.setGrowtree_submiter_id(treeSubmiter.getId());
		growTreeInfo.setGrowtree_submiter_logo(treeSubmiter.getHead());
		growTreeInfo.setGrowtree_submiter_relation(treeSubmiter.getRelation());
		growTreeInfo.setGrowtree_time_ago(treeData.getTime_str());
		growTreeInfo.setGrowtree_submiter_time(treeData.getTime());
		growTreeInfo.setGrowtree_mark(treeData.getTag());
		growTreeInfo.setGrowtree_comment(treeData.getWords());
		// This is the same fixed marker as for class zones, so pictures are copied whenever the
		// list is non-null.
		growTreeInfo.setGrowtree_image_id("is_add");
		growTreeInfo.setGrowtree_can_edit(treeData.getCan_edit());
		growTreeInfo.setPosition(treeData.getPosition());
		growTreeInfo.setLongitude(treeData.getLongitude());
		growTreeInfo.setLatitude(treeData.getLatitude());
		if (treeVoice != null) {
			growTreeInfo.setGrowtree_voice_id(treeVoice.getId());
			voiceInfo.setVoice_id(treeVoice.getId());
			voiceInfo.setVoice_second(treeVoice.getSecond());
			voiceInfo.setVoice_url(treeVoice.getUrl());
			voiceInfo.setVoice_time(treeVoice.getTime());
		} else {
			growTreeInfo.setGrowtree_voice_id(0);
			voiceInfo.setVoice_id(0);
			voiceInfo.setVoice_second(0);
			voiceInfo.setVoice_url("");
			voiceInfo.setVoice_time("");
		}
		List<PictureData> response_picture_list = treeData.getPictures();
		List<FavoriteData> response_fav_list = treeData.getFavor_list();
		List<CommentData> response_comment_list = treeData.getComment_list();
		if(response_fav_list == null || response_fav_list.isEmpty()){
			
		}
		else{
			List<FavoriteInfo> favInfoList = new ArrayList<FavoriteInfo>();
			for(FavoriteData responseFavItem:response_fav_list){
				FavoriteInfo fav = new FavoriteInfo();
				fav.setUid(responseFavItem.getId());
				fav.setHead(responseFavItem.getHead());
				favInfoList.add(fav);
			}
			growTreeInfo.setFavInfoList(favInfoList);
		}
		if(response_comment_list == null || response_comment_list.isEmpty()){

		}
		else{
			List<CommentInfo> commentInfoList = new ArrayList<CommentInfo>();
			for(CommentData responseCommentItem:response_comment_list){
				CommentInfo comment = new CommentInfo();
				CommentContentData commentContent = responseCommentItem.getComment();
				CommentUserData commentUserData = responseCommentItem.getUser();
				comment.setComment_id(commentContent.getId());
				comment.setContent(commentContent.getContent());
				comment.setTo_user(commentContent.getTo_user());
				comment.setCtime(commentContent.getCtime());
				comment.setUid(commentUserData.getId());
				comment.setName(commentUserData.getName());
				comment.setHead(commentUserData.getHead());
				commentInfoList.add(comment);
			}
			growTreeInfo.setCommentInfoList(commentInfoList);
		}
		PictureDetail growTreeInfoDetailData = new PictureDetail();
		growTreeInfoDetailData.setRecordId(growTreeInfo.getGrowtree_id());
		growTreeInfoDetailData.setFavoriteList(growTreeInfo.getFavInfoList());
		growTreeInfoDetailData.setCommentList(growTreeInfo.getCommentInfoList());
		ArrayList<PictureInfo> treehousedetailpictures = new ArrayList<PictureInfo>();

		String growtreeImage = growTreeInfo.getGrowtree_image_id();
		if (growtreeImage != null && !growtreeImage.isEmpty()
				&& response_picture_list != null) {
			for (PictureData responsePictureItem : response_picture_list) {
				if (responsePictureItem != null) {
					PictureInfo picture = new PictureInfo();
					picture.setPicture_id(responsePictureItem.getId());
					picture.setPicture_small_url(responsePictureItem.getSmall());
					picture.setPicture_middle_url(responsePictureItem
							.getMiddle());
					picture.setPicture_big_url(responsePictureItem.getBig());
					picture.setPicture_submit_time(responsePictureItem
							.getTime());
					picture.setPicture_width(responsePictureItem.getWidth());
					picture.setPicture_height(responsePictureItem.getHeight());
					treehousedetailpictures.add(picture);
				}

			}
		}

		// kk is the 1 to 24 hour field. Calendar.MONTH is zero-based, hence the + 1: a parsed time
		// with month index 2 and day 7 gives month "3" and day "7".
		SimpleDateFormat dFormat = new SimpleDateFormat("yyyy-MM-dd kk:mm:ss",
				Locale.CHINA);
		try {
			Date date = dFormat.parse(growTreeInfo.getGrowtree_submiter_time());
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(date);
			growTreeInfoDetailData.setDay("" + calendar.get(Calendar.DAY_OF_MONTH));
			growTreeInfoDetailData.setMonth(""
					+ (1 + calendar.get(Calendar.MONTH)));
		} catch (ParseException e) {
			// If the time cannot be parsed, the day and month are left unset, and the detail still
			// opens.
			e.printStackTrace();
		}
		
		growTreeInfoDetailData.setSubmitterLogo(growTreeInfo.getGrowtree_submiter_logo());
		if(growTreeInfo.getGrowtree_submiter_id() == EdugateApplication.getUserId(this)) {
			growTreeInfoDetailData.setSubmitterName(getString(R.string.my_own));
		}
		else {
			growTreeInfoDetailData.setSubmitterName(growTreeInfo.getGrowtree_submiter_relation()); 
		}
		growTreeInfoDetailData.setContent(growTreeInfo.getGrowtree_comment());
		growTreeInfoDetailData.setPictures(treehousedetailpictures);
		growTreeInfoDetailData.setTime(growTreeInfo.getGrowtree_time_ago());
		growTreeInfoDetailData.setMarkType(growTreeInfo.getGrowtree_mark());
		growTreeInfoDetailData.setCanEdit(growTreeInfo.getGrowtree_can_edit());
		// Editable is true only when can_edit equals 1. The raw value is also passed on through
		// setCanEdit.
		growTreeInfoDetailData.setEditable(growTreeInfo.getGrowtree_can_edit()==1);
		growTreeInfoDetailData.setVoiceId(voiceInfo.getVoice_id());
		growTreeInfoDetailData.setVoiceSecond(voiceInfo.getVoice_second());
		String growtreePosition = growTreeInfo.getPosition();
		if(growtreePosition != null && !growtreePosition.isEmpty()){
			growTreeInfoDetailData.setPosition(growTreeInfo.getPosition());
			growTreeInfoDetailData.setLatitude(Double.parseDouble(growTreeInfo.getLatitude()));
			growTreeInfoDetailData.setLongitude(Double.parseDouble(growTreeInfo.getLongitude()));
		}
		Intent intent = new Intent(this, HubTreeHouseDetailsActivity.class);
		intent.putExtra("voice_url", voiceInfo.getVoice_url());
		intent.putExtra("record_data", growTreeInfoDetailData);
		startActivity(intent);
	}
	
}
