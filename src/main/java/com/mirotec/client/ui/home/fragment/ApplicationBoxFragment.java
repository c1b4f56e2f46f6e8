/*
 * Shows the teacher's application box tab: a head image carousel plus a grid of app entries, both
 * built from rows read from the local database for the current teacher id. Rows with an app id
 * above zero become grid items and the rest go to the carousel; a network list request refreshes
 * the database, and a successful response rebuilds both lists and adapters. Grid alert flags are
 * recomputed from cached notification alert data on resume, reload and home refresh. Clicks either
 * start a screen directly, or open a contacts picker whose request code tells onActivityResult
 * which class screen to open next.
 */
package com.mirotec.client.ui.home.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.mirotec.client.EdugateApplication;
import com.mirotec.client.framework.adapter.ApplicationBoxAdapter;
import com.mirotec.client.framework.adapter.HeadImageLoopViewAdapter;
import com.mirotec.client.framework.request.RequestSender;
import com.mirotec.client.framework.object.ApplicationBoxInfo;
import com.mirotec.client.framework.object.Badge;
import com.mirotec.client.framework.object.teacher.ClassInfo;
import com.mirotec.client.teacher.R;
import com.mirotec.client.ui.BaseFragment;
import com.mirotec.client.ui.account.AccountActivity;
import com.mirotec.client.ui.attendance.AttendacnceTeacher;
import com.mirotec.client.ui.attendance.AttendanceListActivity;
import com.mirotec.client.ui.attendance.MyAttendacnceTeacher;
import com.mirotec.client.ui.common.AppLogger;
import com.mirotec.client.ui.common.EdugateUtils;
import com.mirotec.client.ui.common.LoadingDialog;
import com.mirotec.client.ui.evaluation.ui.EvaluationActivity;
import com.mirotec.client.ui.handbook.HandbookTeacher;
import com.mirotec.client.ui.home.ChatZoneActivity;
import com.mirotec.client.ui.home.ContactsActivity;
import com.mirotec.client.ui.home.EdugateHomeActivity;
import com.mirotec.client.ui.home.GrowHandBookActivity;
import com.mirotec.client.ui.home.HubActivity;
import com.mirotec.client.ui.home.HubGalleryActivity;
import com.mirotec.client.ui.home.NotifyActivity;
import com.mirotec.client.ui.homework.HomeworkAndNotifyActivity;
import com.mirotec.client.ui.homework.HomeworkListTeacher;
import com.mirotec.client.ui.object.ApplicationBoxGridViewItem;
import com.mirotec.client.ui.object.NotificationAlertData;
import com.mirotec.client.ui.widget.NoScrollGridView;
import com.vendor.jude.rollviewpager.RollPagerView;
import com.vendor.jude.rollviewpager.hintview.ColorPointHintView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Listens for loading dialog dismissal, grid item clicks and refresh calls from the home activity;
 * it is bound to the home activity only between onResume and onPause.
 */
public class ApplicationBoxFragment extends BaseFragment implements
		DialogInterface.OnDismissListener, AdapterView.OnItemClickListener, EdugateHomeActivity.HomeRefreshListener {

	/**
	 * Replaced on every loadDataFromDB call; the 281 result case also reads from it by index.
	 */
	private List<ApplicationBoxInfo> mApplicationBoxInfoList = null;

	private RollPagerView mHeadImageLoopView = null;
	private HeadImageLoopViewAdapter mHeadImageLoopViewAdapter = null;
	/**
	 * Carousel entries (app id zero or below); cleared and refilled in place, never reassigned.
	 */
	private List<ApplicationBoxGridViewItem> mHeadImageLoopViewItemList = new ArrayList<>();

	private NoScrollGridView mApplicationBoxGridView = null;
	private ApplicationBoxAdapter mApplicationBoxGridViewAdapter = null;
	/**
	 * Grid entries (app id above zero); click positions index straight into this list.
	 */
	private List<ApplicationBoxGridViewItem> mApplicationBoxGridViewItemList = new ArrayList<>();
	
	// class
	private LoadingDialog mLoadingDialog = null;
	/**
	 * Gates nextClassInfoRequest; cleared on pause, dialog dismissal, reload, or when the class
	 * chain ends.
	 */
	private boolean isClassInfoLoading = false;
	/**
	 * Refilled by hasClasses and startClassLookup; the lookup chain removes entries from its
	 * front, so a later hasClasses call reloads it before sizes are read.
	 */
	private ArrayList<ClassInfo> mUserClassInfoList = null;
	// index of the app that waits for a class selection
	private int mReqIndex = -1;
	
	/**
	 * Posted after each successful class info response so the chain moves on to the next class;
	 * onDismiss removes it when the user cancels.
	 */
	private Runnable mRenderClassInfoRunnable = new Runnable() {

		@Override
		public void run() {
			nextClassInfoRequest();
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initData();
		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inflated view is kept across view recreation; when it is reused, its old parent's
		// children are removed first so it can be attached again.
		if(rootView == null){
			rootView = inflater.inflate(R.layout.fragment_application_box, container, false);
			initViews();
		}else{
			ViewGroup parent = (ViewGroup) rootView.getParent();
			if(parent != null)
				parent.removeAllViewsInLayout();
			AppLogger.getInstance().info("ApplicationBoxFragment onCreateView mView!=null");
		}
		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Bound before reload so that refresh calls from the home activity reach this fragment
		// only while it is resumed.
		bindHomeActivity();
		if(needsReload()){
			reload();
		}
		// Alerts are recomputed on each resume, and a list request is sent unless one is still
		// pending.
		refreshApplicationBoxGridViewAdapter("onResume");
		requestApplicationBoxList();
		AppLogger.getInstance().info("ApplicationBoxFragment onResume loadDataFromNetwork");
	}

	@Override
	public void onPause() {
		super.onPause();
		unbindHomeActivity();
		// R.string.data_loading can cancel, stop all request class
		isClassInfoLoading = false;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		if(mLoadingDialog != null){
			// Drops a pending next step so a response that arrives after cancelling cannot
			// continue the chain.
			mLoadingDialog.removeCallbacks(mRenderClassInfoRunnable);
		}
		// R.string.data_loading can cancel, stop all request class
		isClassInfoLoading = false;
	}

	@Override
	public void initData() {
		// read from DB
		loadDataFromDB("initData");
		// No views exist yet at this point, so only the item lists are filled; initViews attaches
		// them to adapters later.
		loadAdapterFromData("initData");
	}

	@Override
	public void initViews() {
		if (rootView == null || getActivity() == null) {
			AppLogger.getInstance().error("ApplicationBoxFragment initView mView="+rootView+" getActivity()="+getActivity());
			return;
		}
		mHeadImageLoopView = (RollPagerView) rootView.findViewById(R.id.appbox_roll_paperview);
		// The carousel page dots use white for the current page and grey for the others.
		mHeadImageLoopView.setHintView(new ColorPointHintView(getActivity(), Color.WHITE,  0xff999999));
		refreshHeadImageLoopViewAdapter("initView");
		
		mApplicationBoxGridView = (NoScrollGridView) rootView.findViewById(R.id.appbox_noscroll_gridview);
		mApplicationBoxGridView.setOnItemClickListener(this);
		refreshApplicationBoxGridViewAdapter("initView");
		
		// Requests here only when the database held no rows; onResume requests again anyway.
		if(mApplicationBoxInfoList == null || mApplicationBoxInfoList.isEmpty()){
			requestApplicationBoxList();
		}
	}

	private void loadDataFromDB(String reason) {
		mApplicationBoxInfoList = getDataManager().getApplicationBoxes(EdugateApplication.getTeacherId());
		AppLogger.getInstance().verbose(
				"ApplicationBoxFragment loadDataFromDB mApplicationBoxInfoList="
						+ mApplicationBoxInfoList + " size="
						+ mApplicationBoxInfoList.size() + " reason=" + reason);
	}

	private void loadAdapterFromData(String reason) {
		// On null or empty data both item lists keep their previous contents, so what is on screen
		// stays as it was.
		if(mApplicationBoxInfoList == null || mApplicationBoxInfoList.isEmpty()) {
			AppLogger.getInstance().info("ApplicationBoxFragment loadAdapterFromData mApplicationBoxInfoList is null, reason=" + reason);
			return;
		}
		// Both lists are cleared before refilling so repeated reloads do not duplicate entries.
		mApplicationBoxGridViewItemList.clear();
		mHeadImageLoopViewItemList.clear();
		for (ApplicationBoxInfo info : mApplicationBoxInfoList) {
			ApplicationBoxGridViewItem item = new ApplicationBoxGridViewItem();
			int appId = info.getAppId();
			item.setId(appId);
			item.setName(info.getAppName());
			item.setIcon(info.getAppIcon());
			item.setUri(info.getAppUrl());
			item.setAlert(false);
			// For example, app id 5 goes to the grid, while app id 0 or -3 goes to the carousel.
			if (appId > 0) {
				mApplicationBoxGridViewItemList.add(item);
			} else {
				mHeadImageLoopViewItemList.add(item);
			}
		}
		
		AppLogger.getInstance().info(
				"ApplicationBoxFragment loadAdapterFromData mApplicationBoxGridViewItemList="
						+ mApplicationBoxGridViewItemList + ", reason="
						+ reason);

		AppLogger.getInstance().info(
				"ApplicationBoxFragment loadAdapterFromData mHeadImageLoopViewItemList="
						+ mHeadImageLoopViewItemList + ", reason=" + reason);
	}

	private boolean mIsRequesting = false;
	private void requestApplicationBoxList(){
		// The flag stays true until onApplicationBoxListResponse runs, so calls made in between
		// send nothing.
		if(!mIsRequesting){
			mIsRequesting = true;
			// Registers this fragment for reply type 1057 before sending, so that the response
			// reaches onApplicationBoxListResponse.
			RequestSender.register(1057, this);
			RequestSender.requestApplicationBoxList(context, EdugateApplication.getTeacherId());
		}
	}

	@Override
	public void onApplicationBoxListResponse(int status) {
		mIsRequesting = false;
		AppLogger.getInstance().debug(
				"ApplicationBoxFragment getApplicationBoxListResponse statusType="
						+ status);

		// Only status 0 reloads; it follows the same order as reload: database, then the split
		// into lists, then both adapters. Any other status keeps the current display.
		if (status == 0) {
			loadDataFromDB("network");
			loadAdapterFromData("network");
			refreshHeadImageLoopViewAdapter("network");
			refreshApplicationBoxGridViewAdapter("network");
		}
	}

	/**
	 * Creates the adapter on the first call once the carousel view exists; later calls hand the
	 * list to the existing adapter.
	 */
	private synchronized void refreshHeadImageLoopViewAdapter(String reason) {
		if (mHeadImageLoopViewItemList == null) {
			AppLogger.getInstance().error("ApplicationBoxFragment refreshHeadImageLoopViewAdapter mHeadImageLoopViewItemList==null, reason="+ reason);
			return;
		}
		if (mHeadImageLoopViewAdapter == null) {
			if (mHeadImageLoopView == null) {
				AppLogger.getInstance().error("ApplicationBoxFragment refreshHeadImageLoopViewAdapter mHeadImageLoopView==null, reason="+ reason);
				return;
			}
			mHeadImageLoopViewAdapter = new HeadImageLoopViewAdapter(getActivity(), mHeadImageLoopView, mHeadImageLoopViewItemList);
			mHeadImageLoopView.setAdapter(mHeadImageLoopViewAdapter);
		}else{
			mHeadImageLoopViewAdapter.setItems(mHeadImageLoopViewItemList);
		}
	}

	private synchronized void refreshApplicationBoxGridViewAdapter(String reason) {
		if (mApplicationBoxGridViewItemList == null) {
			AppLogger.getInstance().error("ApplicationBoxFragment refreshApplicationBoxGridViewAdapter mApplicationBoxGridViewItemList==null");
			return;
		}
		// refresh alert
		NotificationAlertData notificationAlertData = getDataManager().getNotificationAlert();
		// Fetched lazily on the first item, so an empty grid list skips the class id lookup.
		Set<Integer> classIds = null;
		for(ApplicationBoxGridViewItem item : mApplicationBoxGridViewItemList){
			if(classIds == null){
				// get cached class ids
				classIds = getDataManager().getClassIds(EdugateApplication.getSchoolId());
			}
			// Reset first so that each flag reflects only the current alert data.
			item.setAlert(false);
			if (item.getId() == 13) {
				// For id 13 the class zone badges are checked first; the class feed counts are
				// consulted only when the badges do not cover the class ids.
				if(EdugateUtils.containsAllKeys(notificationAlertData.getClassZoneArray(), classIds)){
					item.setAlert(true);
				}else if(EdugateUtils.allKeysPositive(notificationAlertData.getClassZoneFeedArray(), classIds)){
					item.setAlert(true);
				}
			}else if(item.getId() == 21){
				// attendance shows no alert
			}else if (item.getId() == 3) {
				if(EdugateUtils.containsAllKeys(notificationAlertData.getHomeBookArray(), classIds)){
					item.setAlert(true);
				}
			}else if(item.getId() == 20){
				// 作业点评
				Set<Integer> userIds = new HashSet<>();
				userIds.add(EdugateApplication.getTeacherId());
				if(EdugateUtils.containsAllKeys(notificationAlertData.getExercisesArray(), userIds)){
					item.setAlert(true);
				}
			}
		}

		// Without a grid view there is nothing to attach to, but the alert flags above are already
		// updated on the items.
		if (mApplicationBoxGridViewAdapter == null) {
			if (mApplicationBoxGridView == null) {
				AppLogger.getInstance().error("ApplicationBoxFragment refreshAppBoxGridViewAdapter mApplicationBoxGridView==null reason="+ reason);
				return;
			}
			mApplicationBoxGridViewAdapter = new ApplicationBoxAdapter(getActivity(), mApplicationBoxGridView,
					mApplicationBoxGridViewItemList);
			mApplicationBoxGridView
					.setAdapter(mApplicationBoxGridViewAdapter);
		}else{
			mApplicationBoxGridViewAdapter.setItems(mApplicationBoxGridViewItemList);
		}
	}

	private void bindHomeActivity() {
		// The cast throws when the host is not the home activity; the exception is caught, so the
		// fragment still works without refresh calls.
		try {
			EdugateHomeActivity activity = (EdugateHomeActivity) getActivity();
			if (activity != null) {
				activity.setRefreshListener(this);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void unbindHomeActivity() {
		try {
			EdugateHomeActivity activity = (EdugateHomeActivity) getActivity();
			if (activity != null) {
				// The cast gives the null argument the listener type, so the listener-typed setter
				// is the one called.
				activity.setRefreshListener((EdugateHomeActivity.HomeRefreshListener) null);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void refresh() {
		refreshApplicationBoxGridViewAdapter("refreshAlert");
	}

	@Override
	public void reload() {
		super.reload();
		// Stops any class lookup chain before the lists are rebuilt.
		isClassInfoLoading = false;
		loadDataFromDB("reload");
		loadAdapterFromData("reload");
		refreshHeadImageLoopViewAdapter("reload");
		refreshApplicationBoxGridViewAdapter("reload");
		if(mApplicationBoxInfoList == null || mApplicationBoxInfoList.isEmpty()){
			requestApplicationBoxList();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent();
		ApplicationBoxGridViewItem item = mApplicationBoxGridViewItemList.get(position);
		if(item == null){
			return;
		}
		// Ids 13, 14, 15 and 16 open the contacts picker with request codes 277, 280, 276 and 288;
		// the picked class is handled in onActivityResult.
		switch(item.getId()){
		case 5:
			startClassLookup();
			break;
		case 11:
			intent.setClass(getActivity(), NotifyActivity.class);
			startActivity(intent);
			break;
		case 12:
			intent.setClass(getActivity(), ChatZoneActivity.class);
			startActivity(intent);
			break;
		case 13:
			openAlertContacts(277);
			break;
		case 14:
			openAlertContacts(280);
			break;
		case 15:
			openAlertContacts(276);
			break;
		case 16:
			openAlertContacts(288);
			break;
		case 20:
			// 作业点评 ---- 点评列表
			intent.setClass(getActivity(), HomeworkListTeacher.class);
			startActivity(intent);
			break;
		case 21:
			// Two or more classes open the attendance list; exactly one opens the teacher
			// attendance screen directly.
			if (hasClasses()) {
				if (mUserClassInfoList.size() > 1) {
					intent.putExtra("from_name", "学生考勤");
					intent.setClass(getActivity(), AttendanceListActivity.class);
				} else {
					intent.setClass(getActivity(), AttendacnceTeacher.class);
				}
				startActivity(intent);
			} else {
				showToast(R.string.no_class);
			}
			break;
		case 22:
			intent.setClass(getActivity(), AccountActivity.class);
			startActivity(intent);
			break;
		case 23:
			intent.setClass(getActivity(), MyAttendacnceTeacher.class);
			startActivity(intent);
			break;
		default:
			// Any other id opens a web page, but only when its URI is an http URL; other URIs do
			// nothing.
			if(EdugateUtils.isHttpUrl(item.getUri())){
				EdugateUtils.openWebPage(getActivity(), item.getName(), item.getUri());
			}
			break;
		}
	}
    
	/**
	 * Builds the picker intent and, for codes 277, 278 and 280, collects the ids that have pending
	 * alerts; codes 276 and 288 send no ids. For 277, a class present in both the badge and feed
	 * arrays is added twice.
	 */
	private void openAlertContacts(int requestCode) {
		Intent i = new Intent(getActivity(), ContactsActivity.class);
		i.putExtra("action_type", 32);
		i.putExtra("contacts_type", 1);
		NotificationAlertData data = getDataManager().getNotificationAlert();
		if(data != null){
			ArrayList<Integer> alertIds = new ArrayList<Integer>();
			if(requestCode == 277){
				// 1.班级空间
				SparseArray<Badge> classZoneArray = data.getClassZoneArray();
				if(classZoneArray != null && classZoneArray.size() != 0){
					for(int index = 0; index < classZoneArray.size(); index++){
						alertIds.add(classZoneArray.keyAt(index));
					}
				}
				SparseIntArray classFeedZoneArray = data.getClassZoneFeedArray();
				if(classFeedZoneArray != null && classFeedZoneArray.size() != 0){
					for(int index = 0; index < classFeedZoneArray.size(); index++){
						alertIds.add(classFeedZoneArray.keyAt(index));
					}
				}
			} else if (requestCode == 278) {
				// 2.请假提醒
				SparseIntArray leaveArray = data.getLeaveArray();
				if(leaveArray != null && leaveArray.size() != 0){
					for(int index = 0; index < leaveArray.size(); index++){
						int classId = leaveArray.keyAt(index);
						// Only classes with a positive leave count are added; for example, counts
						// {7: 2, 9: 0} give [7].
						if(leaveArray.get(classId) > 0){
							alertIds.add(classId);
						}
					}
				}
			} else if (requestCode == 280) {
				// 3.作业点评
				SparseArray<SparseIntArray> practiceArray = data.getPracticeArray();
				if(practiceArray != null && practiceArray.size() > 0){
					// The practice map is keyed by teacher id, and the keys of the inner map
					// become the alert ids.
					SparseIntArray categoryArr = practiceArray.get(EdugateApplication.getTeacherId());
					if(categoryArr != null){
						for(int index = 0; index < categoryArr.size(); index++){
							alertIds.add(categoryArr.keyAt(index));
						}
					}
				}
			}
			// The extra is left out when nothing was collected, so the picker then receives no
			// alert_ids.
			if(!alertIds.isEmpty()){
				i.putIntegerArrayListExtra("alert_ids", alertIds);
			}
		}
		// The picker starts even when no alert data is cached.
		startActivityForResult(i, requestCode);
	}

	private void loadClassList(){
		mUserClassInfoList = getDataManager().getClassesBySchool(EdugateApplication.getSchoolId(), false);
	}

	/**
	 * Reloads the class list on every call, overwriting whatever the lookup chain left behind.
	 */
	private boolean hasClasses() {
		loadClassList();
		return mUserClassInfoList != null && !mUserClassInfoList.isEmpty();
	}

	private void startClassLookup() {
		if(mLoadingDialog == null){
			mLoadingDialog = new LoadingDialog();
		}
		isClassInfoLoading = true;
		mUserClassInfoList = getDataManager().getClassesBySchool(EdugateApplication.getSchoolId(), false);
		// This fragment is the dismiss listener, so cancelling the dialog ends the chain through
		// onDismiss.
		showProgressDialog(getActivity().getString(R.string.data_loading), this);
		nextClassInfoRequest();
	}

	/**
	 * Takes classes from the front of the list, skipping those whose kindergarten flag is not -1,
	 * and requests info for the first one flagged -1. For example, flags [1, -1, -1] give a
	 * request for the second class, then the third, and then the handbook screen opens once the
	 * list is empty. If the last class taken is not flagged -1, the handbook screen opens without
	 * a request.
	 */
	private void nextClassInfoRequest() {
		if(!isClassInfoLoading){
			return;
		}
		// request class info
		if (mUserClassInfoList == null || mUserClassInfoList.isEmpty()) {
			isClassInfoLoading = false;
			dismissProgressDialog();
			Intent intent = new Intent();
			intent.setClass(getActivity(), HandbookTeacher.class);
			startActivity(intent);
			return;
		}

		int classId = mUserClassInfoList.get(0).getClassId();
		int isKindergarten = mUserClassInfoList.get(0).getIsKinderGarten();
		mUserClassInfoList.remove(0);
		
		while (isKindergarten != -1 && !mUserClassInfoList.isEmpty()) {
			classId = mUserClassInfoList.get(0).getClassId();
			isKindergarten = mUserClassInfoList.get(0).getIsKinderGarten();
			mUserClassInfoList.remove(0);
		}
		
		if (isKindergarten != -1) {
			isClassInfoLoading = false;
			dismissProgressDialog();
			Intent intent = new Intent();
			intent.setClass(getActivity(), HandbookTeacher.class);
			startActivity(intent);
			return;
		}

		// Reply type 1029 routes the answer to onClassInfoResponse.
		RequestSender.register(1029, this);
		RequestSender.requestClassInfo(context, EdugateApplication.getTeacherId(), classId);
	}

	@Override
	public void onClassInfoResponse(int statusType) {
		super.onClassInfoResponse(statusType);
		AppLogger.getInstance().debug("ApplicationBoxFragment getClassInfo statusType=" + statusType);

		// Only success moves the chain on; the next request is deferred through the dialog's post
		// instead of being called from inside this callback.
		if (statusType == 0 && mLoadingDialog != null) {
		    mLoadingDialog.post(mRenderClassInfoRunnable);
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Check which request we're responding to
		super.onActivityResult(requestCode, resultCode, data);
	    // Each picker case acts only on RESULT_OK with a class_id other than -1.
	    switch (requestCode) {
		case 275:
			if (resultCode == Activity.RESULT_OK) {
				int classId = data.getIntExtra("class_id", -1);
				if (classId != -1) {
					openGrowHandBook(classId);
				}
			}
			break;
		case 276:
			if (resultCode == Activity.RESULT_OK) {
				int classId = data.getIntExtra("class_id", -1);
				if (classId != -1) {
					openHubGallery(classId);
				}
			}
			break;
		case 277:
			if (resultCode == Activity.RESULT_OK) {
				int classId = data.getIntExtra("class_id", -1);
				boolean hasNewItems = data.getBooleanExtra("new_items",
						false);
				if (classId != -1) {
					openHub(classId, hasNewItems);
				}
			}
			break;
		case 278:
			if (resultCode == Activity.RESULT_OK) {
				int classId = data.getIntExtra("class_id", -1);
				if (classId != -1) {
					Intent intent = new Intent();
					intent.putExtra("class_id", classId);
					intent.putExtra("from_name", "学生考勤");
					intent.setClass(getActivity(), AttendanceListActivity.class);
					startActivity(intent);
				}
			}
			break;
		case 280:
			if (resultCode == Activity.RESULT_OK) {
				final int classId = data.getIntExtra("class_id", -1);
				if (classId != -1) {
					Intent intent = new Intent(getActivity(), HomeworkAndNotifyActivity.class);
					intent.putExtra("class_id", classId);
					intent.putExtra("from_name", getString(R.string.activity_homeworkteacher_title));
					startActivity(intent);
				}
			}
			break;
		case 281:
			if (resultCode == Activity.RESULT_OK) {
				final int classId = data.getIntExtra("class_id", -1);
				if (classId != -1 && mReqIndex != -1) {
					// The index is reset before use, so a second result is ignored; the class id
					// is appended to the stored app URL, so a URL ending in "id=" with class 42
					// ends in "id=42".
					final ApplicationBoxInfo appInfo = mApplicationBoxInfoList.get(mReqIndex);
					mReqIndex = -1;
					EdugateUtils.openWebPage(getActivity(), 
							appInfo.getAppName(), appInfo.getAppUrl() + classId);
				}
			}
			break;
		case 288:
			if (resultCode == Activity.RESULT_OK) {
			int classId = data.getIntExtra("class_id", -1);
			if (classId != -1) {
				Intent intent = new Intent();
				intent.putExtra("class_id", classId);
				intent.setClass(getActivity(), EvaluationActivity.class);
				startActivity(intent);
			}
		}
        break;
		// Returning from the gallery or hub screen reopens the matching picker, whatever the
		// result code, but only when the school has more than one class.
		case 4372:
			if(hasClasses() && mUserClassInfoList.size() > 1){
				openAlertContacts(276);
			}
			break;
		case 4374:
			if(hasClasses() && mUserClassInfoList.size() > 1){
				openAlertContacts(277);
			}
			break;
		default:
			break;
	    }
	}

	/**
	 * Opens the grow handbook screen for the picked class; no result is expected.
	 */
	private void openGrowHandBook(int classId) {
		Intent intent = new Intent();
		intent.setClass(getActivity(), GrowHandBookActivity.class);
		intent.putExtra("class_id", classId);
		startActivity(intent);
	}

	private void openHub(int classId, boolean hasNewItems) {
		Intent intent = new Intent();
		intent.setClass(getActivity(), HubActivity.class);
		intent.putExtra("user_hub_type", 0);
		intent.putExtra("class_id", classId);
		intent.putExtra("new_items", hasNewItems);
		// Started with 4374 so that leaving the hub can reopen the class zone picker.
		startActivityForResult(intent, 4374);
	}

	private void openHubGallery(int classId) {
		Intent intent = new Intent(getActivity(), HubGalleryActivity.class);
		intent.putExtra("target_id", classId);
		intent.putExtra("album_type", 2);
		// Started with 4372 so that leaving the gallery can reopen the gallery picker.
		startActivityForResult(intent,
				4372);
	}

}
