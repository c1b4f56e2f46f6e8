/*
 * Shows one of two lists, chosen by whether the launching intent's from_name equals the homework
 * title string: exercises for one calendar day under a collapsible week calendar, or notification
 * threads from one sender (fromId, fromType). Requests go out through RequestSender after
 * registering this activity under a numeric code. The matching response callbacks replace or merge
 * exercisesList or notifyThreadList and push the result into the single NotifyListAdapter. The
 * flags isLoading, isDeleting, isClearing and isNetworkFetched hold back repeat requests until the
 * matching reply clears them. onCreate must read the intent before building the title bar, loading
 * data and inflating views. Voice playback for notify rows and reply publishing from a returned
 * result are handled here too.
 */
package com.mirotec.client.ui.homework;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.mirotec.client.EdugateApplication;
import com.mirotec.client.framework.adapter.NotifyListAdapter;
import com.mirotec.client.framework.request.RequestSender;
import com.mirotec.client.framework.im.chat.ChatLauncher;
import com.mirotec.client.framework.im.immanager.ContactRegistry;
import com.mirotec.client.framework.im.immanager.ImMessage;
import com.mirotec.client.framework.object.ExercisesData;
import com.mirotec.client.framework.object.NotifyThreadData;
import com.mirotec.client.framework.object.NotifyThreadListData;
import com.mirotec.client.framework.object.response.family.ExercisesListResponseData;
import com.mirotec.client.framework.object.response.family.MonthUnreadResponseData;
import com.mirotec.client.framework.object.teacher.NotifyInfo;
import com.mirotec.client.framework.object.teacher.PictureInfo;
import com.mirotec.client.framework.object.teacher.PictureSeqsInfo;
import com.mirotec.client.framework.object.teacher.VoiceInfo;
import com.mirotec.client.network.voice.NetworkResponseListener;
import com.mirotec.client.network.voice.VoicePlayer;
import com.mirotec.client.teacher.R;
import com.mirotec.client.ui.BaseActivity;
import com.mirotec.client.ui.attendance.CalendarFormatter;
import com.mirotec.client.ui.attendance.CalendarGridAdapter;
import com.mirotec.client.ui.attendance.CalendarGridView;
import com.mirotec.client.ui.common.AppLogger;
import com.mirotec.client.ui.common.DateFormatter;
import com.mirotec.client.ui.common.EdugateUtils;
import com.mirotec.client.ui.home.NotifyDeatilsActivity;
import com.mirotec.client.ui.widget.CustomDialog;
import com.mirotec.client.ui.widget.RecordData2;
import com.vendor.edugate.calendar.CollapseCalendarView;
import com.vendor.edugate.calendar.manager.CalendarManager;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.joda.time.LocalDate;

/**
 * Touch events from the calendar grids go to the gesture detector, row actions arrive through the
 * adapter listener, voice playback reports through the network response listener, and list pulls
 * come through the pull-to-refresh listener.
 */
public class HomeworkAndNotifyActivity extends BaseActivity implements View.OnTouchListener,
		NotifyListAdapter.NotifyListAdapterListener, NetworkResponseListener,
		PullToRefreshBase.OnRefreshListener2<ListView>
{
	private static final String TAG = HomeworkAndNotifyActivity.class.getSimpleName();
	
	/**
	 * Flipper holding three grids that createGridViews builds for the week or month before, at and
	 * after currentCalendar.
	 */
	private ViewFlipper viewFlipper;
	private GridView prevGridView;
	private CalendarGridAdapter prevGridAdapter;
	private GridView currentGridView;
	private CalendarGridAdapter currentGridAdapter;
	private GridView nextGridView;
	private CalendarGridAdapter nextGridAdapter;
	
	private NotifyListAdapter listAdapter;
	
	/**
	 * Sender id and type sent to fetchNotifyThreads and clearNotices; both are -1 when the intent
	 * lacks them.
	 */
	private int fromId;
	private int fromType;
	private boolean fromNotification = false;
	/**
	 * Passed through to every getNotifyList call; -1 when the intent has no target_id.
	 */
	private int targetId = -1;
	/**
	 * Starts as the intent's new_items value. loadNotifyPage overwrites it with the count of newer
	 * items just prepended, and it is handed to the adapter.
	 */
	private int newItemCount = 0;
	/**
	 * Last direction asked of requestNotifyList, read later by onNoticeCompleteResponse to pick
	 * the page to load.
	 */
	private boolean loadFromStart = true;
	/**
	 * True from the moment a thread request is sent until finishRefresh runs, so overlapping
	 * refreshes send at most one request.
	 */
	private boolean isLoading = false;
	/**
	 * Null until the first non-empty thread reply. After that it is merged by thread id rather
	 * than replaced.
	 */
	private List<NotifyThreadListData> notifyThreadList = null;
	
	private String fromName = null;
	/**
	 * Mode switch: true for the exercise and calendar view, false for notification threads.
	 */
	private boolean isFromAppBox = false;
	private int classId = -1;
	/**
	 * True while a day fetch started by loadExercisesByDate is awaiting its reply;
	 * onExercisesListResponse clears it.
	 */
	private boolean isNetworkFetched = false;
	private List<ExercisesData> exercisesList = null;
	/**
	 * Row index of the last row clicked, deleted or forwarded. Dialog callbacks and
	 * onActivityResult read it after the triggering call has returned.
	 */
	private int markPosition = 0;

	private boolean isDeleting = false;
	private boolean isClearing = false;
	private ImageView emptyIcon = null;
	private TextView emptyText = null;
	
	/**
	 * FIFO of thread ids to delete. The head is the one currently in flight, and
	 * onDeleteNoticeResponse pops it and starts the next.
	 */
	private ArrayList<Integer> deletingIds = new ArrayList<Integer>();
	
	private int initialWindowSize = 2;
	private int unusedCounterC = 0;
	private int unusedCounterD = 0;
	
	/**
	 * Anchor date for the three grids and the month title.
	 */
	private Calendar currentCalendar = Calendar.getInstance();

    private Calendar unusedCalendarF = Calendar.getInstance();
	private Calendar unusedCalendarG = Calendar.getInstance();

	private ImageButton prevButton = null;
	private TextView monthTitle = null;
	private ImageButton nextButton = null;
	
	private GestureDetector gestureDetector = null;
	
	/**
	 * Day whose exercises are shown. loadData sets it to now and onDateSelected changes it.
	 */
	private Date selectedDate = null;
	
	/**
	 * Rebuilds all three grids once a flip animation finishes, so the neighbours are recomputed
	 * around the new current date.
	 */
	Animation.AnimationListener animationEndListener = new Animation.AnimationListener() {	
		@Override
		public void onAnimationStart(Animation animation) {
		}
		@Override
		public void onAnimationRepeat(Animation animation) {
		}
		@Override
		public void onAnimationEnd(Animation animation) {
			createGridViews();
		}
	};
	
	private PullToRefreshListView pullRefreshList = null;
	private ListView refreshableListView = null;
	
	/**
	 * True makes the grids step by 7 days, false by one month.
	 */
	private boolean isWeekMode = true;
	private VoicePlayer voicePlayer = null;
	
	/**
	 * notifyInfos and voiceInfos are parallel: the voice at index i belongs to the notify at index
	 * i, and both are grown at the same end together. notifyItems holds the rows built from them.
	 */
	private ArrayList<NotifyInfo> notifyInfos = null;
	private ArrayList<VoiceInfo> voiceInfos = new ArrayList<VoiceInfo>();
	private ArrayList<RecordData2> notifyItems = new ArrayList<RecordData2>();
	
	/**
	 * The calendar's current unit supplies the from/to days for every fetchExercisesRange call.
	 */
	private CalendarManager calendarManager = null;
	private CollapseCalendarView collapseCalendarView = null;
	
	private ArrayList<ImMessage> imMessages = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// Runs before super.onCreate so that a missing access token restarts the whole app from
		// its launch intent.
		relaunchIfProcessDead();
		
        handleNotificationExtra();
		
		super.onCreate(savedInstanceState);
		
		// handleIntent must precede initTitleBar and initViews: the title uses fromName, and the
		// layout choice uses isFromAppBox.
		handleIntent(this.getIntent());
		
		initTitleBar();
		// In notification mode this sends the first thread request. Its reply reaches
		// onNoticeExerciseResponse, which reuses whatever adapter exists at that time.
		loadData();

		initViews();
	}
	
	/**
	 * The API level annotation covers FLAG_ACTIVITY_CLEAR_TASK, which exists from API 11. The
	 * SDK_INT check below guards it at run time.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void relaunchIfProcessDead()
    {
        String sessionId = EdugateApplication.getAccessToken(this);
        if (sessionId == null || sessionId.isEmpty())
        { // EdugateApplication get killed. Restart entire app
            Intent intent = getApplicationContext().getPackageManager().
                getLaunchIntentForPackage(getApplicationContext().getPackageName());
            if (Build.VERSION.SDK_INT >= 11)
            {
                // Clears the existing task so the relaunched app does not sit on top of stale
                // activities.
                int iFlag = Intent.FLAG_ACTIVITY_CLEAR_TASK;
                intent.addFlags(iFlag);
            }
            // Session state is cleared before the restart so the new launch starts without it.
            EdugateApplication.clearSession();
            startActivity(intent);
            finish();
        }
    }
	
	private void handleNotificationExtra()
    {
        // A missing msg_id gives -1. The id also serves as a preference key in its string form,
        // for example 42 removes the key "42".
        fromNotification = getIntent().getBooleanExtra("from_notification", false);
        
        if (fromNotification)
        {
            int msgId = getIntent().getIntExtra("msg_id", -1);
            EdugateUtils.cancelNotification(this, msgId);
            EdugateUtils.removeEdugatePref(this, msgId + "");
        }
    }
	
	@Override
	public void handleIntent(Intent intent)
	{
		targetId = intent.getIntExtra("target_id", -1);
		
		fromId = intent.getIntExtra("from_id", -1);
		fromType = intent.getIntExtra("from_type", -1);
		newItemCount = intent.getIntExtra("new_items", 0);
		fromName = intent.getStringExtra("from_name");
		// Exercise mode holds only when the name exactly equals the homework title resource. A
		// null name means notification mode.
		isFromAppBox = fromName != null ? fromName.equals(getString(R.string.activity_homeworkteacher_title)) : false;
		classId = intent.getIntExtra("class_id", -1);
	}

	@Override
	public void initTitleBar()
	{
		this.setLeftButtonVisibility(View.GONE);
		
		this.setTitleText(fromName);
		
		this.setRightButtonText(R.string.clear_all);
		this.setRightButtonListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The clear-all button reuses the delete path with clearAll set, so the position
				// argument 0 is not used as a row.
				deleteWithConfirm(0, true);
			}
		});
	}
	
	/**
	 * The position is stored in markPosition because the dialog callback runs later and reads it
	 * from there. Only exercise mode asks for confirmation; notification mode acts at once. The
	 * title is only shown by that dialog.
	 */
	private void deleteWithConfirm(int position,final boolean clearAll) {
        this.markPosition = position;
        String title = isFromAppBox ? getResources().getString(R.string.delete_exercises) : getResources().getString(R.string.delete_notification_prompt);
       if(clearAll){
    	   title =  getResources().getString(R.string.clear_all_notification);
       }
		String[] values = this.getResources().getStringArray(R.array.delete_cancel_dialog);
        ArrayList<String> items = new ArrayList<String>();
        for (String item : values) {
            items.add(item);
        }
        if(isFromAppBox)
        {
        	CustomDialog dialog = new CustomDialog(this, 0);
	        dialog.setTitle(title);
	        dialog.setItems(items);
	        dialog.setItemClickListener(new CustomDialog.ItemClickListener() {
	            @Override
	            public void onItemSelected(int position) {
	                // Entry 0 of the delete/cancel array confirms. Any other entry closes the
	                // dialog without acting.
	                switch (position) {
	                case 0:
	                	if(clearAll){
	                		clearAll();
	                	}else{
	                        deleteExerciseAt(markPosition);    
	                	}
	                    break;
	
	                default:
	                    break;
	                }
	            }
	        });
	        dialog.showAt(this);
        }else
        {
        	if(clearAll){
        		clearAll();
        	}else{
                deleteExerciseAt(markPosition);    
        	}
        }
    }
	
	private void deleteExerciseAt(int position) {
        // Ignored while an earlier delete is awaiting its reply, and for negative positions.
        if (isDeleting || position < 0)
        {
            return;
        }

        if(isFromAppBox)
        {
        	// Out-of-range positions are skipped silently in exercise mode.
        	if(exercisesList != null && position < exercisesList.size())
        	{
        		deleteById(exercisesList.get(position).getEid());
        	}
        }
        else
        {
	        if(position < notifyThreadList.size())
	        {
	        	// The id is queued before the request so onDeleteNoticeResponse can find the row
	        	// by id, even if the list has shifted meanwhile.
	        	deletingIds.add(notifyThreadList.get(position).getId());
	        	deleteById(notifyThreadList.get(position).getId());
	        }
        }
    }
	
	private void deleteById(int Id)
	{
		// Cleared by onDeleteExercisesResponse or onDeleteNoticeResponse. Until then
		// deleteExerciseAt refuses further deletes.
		isDeleting = true;
		  if (isFromAppBox)
	        {
	            RequestSender.register(1104, this);
	            RequestSender.deleteExercises(context, Id, EdugateApplication.getSchoolId());
	        }
	        else
	        {
	            RequestSender.register(1092, this);
	            RequestSender.deleteNotice(context, Id);
	        }
	      showProgressDialog();
	}
	
	@Override
    public void onDeleteExercisesResponse(int response)
    {
        super.onDeleteExercisesResponse(response);
        AppLogger.getInstance().debug(TAG + " deleteSentExercisesResponse " + response);

        isDeleting = false;
        dismissProgressDialog();

        // 1008 and -1 both go down the failure path. Any other nonzero code only clears the flag
        // and the dialog.
        if (response == 1008 || response == -1)
        {
            if (isFromAppBox)
            {
                showToast(R.string.execise_delete_failed);
            }
            else
            {
                showToast(R.string.notice_delete_failed);
            }
        }
        else if (response == 0)
        {
            if (isFromAppBox)
            {
            	// The day is reloaded first and the dialog shown after it. The reply to the day
            	// fetch in onExercisesListResponse dismisses the dialog.
            	loadExercisesByDate(selectedDate);
            	showProgressDialog("加载数据...",false);
            }
            else
            {
                // Refetches the threads. The false flag is stored and later used by
                // onNoticeCompleteResponse.
                requestNotifyList(false);
            }
        }
    }
	
	private void clearAll(){
		// A second clear is ignored until the reply to the first clears isClearing.
		if(isClearing){
			return;
		}
		isClearing = true;
		showProgressDialog();
		if(isFromAppBox){
			
			// Exercise mode empties the visible list at once, then fetches the selected day again
			// under code 1110.
			if (null != exercisesList)
	        {
				exercisesList.clear();
				listAdapter.setExercisesData(exercisesList);
				listAdapter.notifyDataSetChanged();
	        }
			RequestSender.register(1110, this);
	        RequestSender.fetchExercises(context,EdugateApplication.getSchoolId(),classId, DateFormatter.format(this, selectedDate , R.string.common_date_format_year_month_day));
		}else{
			RequestSender.register(1008, this);
			RequestSender.clearNotices(context, EdugateApplication.getSchoolId(), fromId, fromType);
		}
	}
	
	@Override
	public void onClearResponse(int response){
		AppLogger.getInstance().debug(TAG + " clearExercisesResponse " + response);

        isClearing = false;
        dismissProgressDialog();

        // Same failure codes as the delete path: 1008 or -1 shows a toast, and the list is left
        // alone.
        if (response == 1008 || response == -1)
        {
            if (isFromAppBox)
            {
                showToast("清空作业失败");
            }
            else
            {
                showToast("清空通知失败");
            }
        }
		else if(response == 0){
			if (isFromAppBox)
            {
				// Refreshes the unread marks for the calendar's visible unit. Both days are
				// formatted with the pattern yyyy-MM-dd.
				RequestSender.register(1111, this);
		        String from = calendarManager.getUnit().getFromDay().toString("yyyy-MM-dd");
		        String to = calendarManager.getUnit().getToDay().toString("yyyy-MM-dd");
		        RequestSender.fetchExercisesRange(context, EdugateApplication.getSchoolId(),classId, from,to);
				loadExercisesByDate(selectedDate);
				showProgressDialog("加载数据...",false);
            }else{
    			 if (null != notifyThreadList)
                 {
    				 notifyThreadList.clear();
    				 listAdapter.setNotifyThreadData(notifyThreadList);
    				 listAdapter.notifyDataSetChanged();
                 }
    			 // In notification mode a successful clear empties the list and then closes the
    			 // screen.
    			 finish();
            }
			listAdapter.notifyDataSetChanged();
		}
	}
	
	@Override
	public void onNoticeDeleteResponse(int response)
	{
		AppLogger.getInstance().debug("noticeDeleteThread " + response);
		
		dismissProgressDialog();
		// On success both modes empty their list and close the activity. On 1008 or -1 they only
		// show a toast.
		if (1008 == response || -1 == response)
		{
			if (this.isFromAppBox)
			{
				showToast("清空作业失败");
			}
			else
			{
				showToast("清空通知失败");
			}
		}
		else if (0 == response)
		{
			if (isFromAppBox)
			{
				if(null != exercisesList)
				{
					exercisesList.clear();
					listAdapter.setExercisesData(exercisesList);
					listAdapter.notifyDataSetChanged();
				}
			}
			else
			{
				if (null != notifyThreadList)
				{
					notifyThreadList.clear();
					listAdapter.setNotifyThreadData(notifyThreadList);
					listAdapter.notifyDataSetChanged();
				}
			}
			listAdapter.notifyDataSetChanged();
			finish();
		}
	}
	
	@Override
	public void loadData()
	{
		// Get default select date
        Date date = new Date(System.currentTimeMillis());
        // Exercise mode loads nothing here; its first load happens in onResume through
        // loadExercisesByDate(selectedDate).
        selectedDate = date;
        
        // notification.
		if (!isFromAppBox)
        {
        	// Emptied before the request so the merge in onNoticeExerciseResponse starts from
        	// nothing. On the first create the list is still null.
        	if(notifyThreadList != null)
        	{
        		notifyThreadList.clear();
        	}
        	requestNotifyList(true);
        }
	}
	
	@Override
	public void onExercisesListResponse(int response, ExercisesListResponseData data)
	{
		AppLogger.getInstance().info(TAG + " getSentExercisesListResponse = " + data);
        
		dismissProgressDialog();
        
        // Cleared whatever the response code is, so the next loadExercisesByDate may fetch again.
        isNetworkFetched = false;
        
        if (pullRefreshList != null)
        {
            pullRefreshList.onRefreshComplete();
        }
		
		if (0 == response)
        {
			if(isFromAppBox)
			{
				// After a successful day fetch, the unread range for the calendar's current unit
				// is requested too.
				RequestSender.register(1111, this);
				String date = calendarManager.getUnit().getFromDay().toString("yyyy-MM-dd");
				String to = calendarManager.getUnit().getToDay().toString("yyyy-MM-dd");
				RequestSender.fetchExercisesRange(context,EdugateApplication.getSchoolId(),classId,date, to);
			}
			AppLogger.getInstance().info(TAG + " getSentExercisesListResponse RESPONSE_NO_ERROR");
			if(null != data)
			{
				// The reply replaces the exercise list wholesale, unlike the thread list, which is
				// merged.
				exercisesList = data.getItems();
					if(listAdapter == null)
					{
						listAdapter = new NotifyListAdapter(this, exercisesList, true);
						listAdapter.setListener(this);
					}else
					{
						listAdapter.setExercisesData(exercisesList);
						listAdapter.notifyDataSetChanged();
					}
			}
        }
		if(isFromAppBox)
		{
			dismissProgressDialog();
		}
	}
	
	private void requestNotifyList(boolean loadFromStart)
	{
		// The flag is stored even if a request is already in flight, so the most recent caller
		// decides the page that onNoticeCompleteResponse loads.
		this.loadFromStart = loadFromStart;
		if (!isLoading)
		{
			isLoading = true;
		    RequestSender.register(1109, this);
		    RequestSender.fetchNotifyThreads(context, EdugateApplication.getSchoolId(), fromId, fromType);
		}
	}
	
	@Override
	public void onNoticeExerciseResponse(int response, NotifyThreadData objectData)
	{
		super.onNoticeExerciseResponse(response, objectData);
		
		AppLogger.getInstance().info(TAG + " noticeExerciseResponse");
		
		// Failed or empty replies leave the list untouched, but finishRefresh still runs below.
		if (0 == response && objectData != null
				&& objectData.getList() != null && !objectData.getList().isEmpty())
		{
			if(notifyThreadList == null)
			{
				notifyThreadList = new ArrayList<NotifyThreadListData>();
			}
			
			// Merge by id: known threads keep their place and take only the new exercise status,
			// and unknown ids are appended. Example: the list holds ids 5 and 7, and a reply of 7
			// with a changed status plus 9 yields 5, 7, 9 with 7 updated.
			for(NotifyThreadListData item : objectData.getList())
			{
				boolean isDuplicated = false;
				for(NotifyThreadListData old : notifyThreadList)
				{
					if(item.getId() == old.getId())
					{
						// Just update status
						if(item.getExercises().getStatus() != old.getExercises().getStatus())
						{
							old.getExercises().setStatus(item.getExercises().getStatus());
						}
						isDuplicated = true;
						break;
					}
				}
				
				if(!isDuplicated)
				{
					notifyThreadList.add(item);
				}
			}
			
			if(notifyThreadList != null)
			{
				AppLogger.getInstance().info(TAG + " noticeExerciseResponse mNotifyDataList=" +  notifyThreadList.size());
			}
			
			if(listAdapter == null)
			{
				listAdapter = new NotifyListAdapter(this, notifyThreadList, true, true);
				listAdapter.setListener(this);
			}else
			{
				listAdapter.setNotifyThreadData(notifyThreadList);
				listAdapter.notifyDataSetChanged();
			}
			
		}
		finishRefresh();
	}
	
	private void finishRefresh()
	{
		// Lets the next requestNotifyList send again and stops the pull indicator.
		isLoading = false;
		if (pullRefreshList != null)
        {
            pullRefreshList.onRefreshComplete();
        }
	}
	
	@Override
	public void initViews()
	{
		// Exercise mode inflates the calendar layout and sets up the calendar before the list. The
		// adapter is given the current list, which may still be null; later replies replace its
		// data.
		if (isFromAppBox) 
		{
			setContentView(R.layout.activity_notification_details_and_homework);
			initCalendar();
			listAdapter = new NotifyListAdapter(this, exercisesList, true);
		}
		else
		{
			setContentView(R.layout.activity_notification_details);
			 listAdapter = new NotifyListAdapter(this, notifyThreadList, true, true);
		}
		
		pullRefreshList = (PullToRefreshListView) findViewById(R.id.details_refresh_view);
        // The empty view shows whenever the adapter has no rows.
        pullRefreshList.setEmptyView(findViewById(android.R.id.empty));
        pullRefreshList.setOnRefreshListener(this);
        
        emptyIcon = (ImageView)findViewById(R.id.empty_icon);
        // Both modes share this empty icon. Only exercise mode replaces the text.
        emptyIcon.setImageResource(R.drawable.icon_zwzylx);
        emptyText = (TextView)findViewById(R.id.empty_text);
        if(isFromAppBox){
        	emptyText.setText("暂时没有作业练习");
        }
		
		listAdapter.setListener(this);
		refreshableListView = pullRefreshList.getRefreshableView();
		
		refreshableListView.setDividerHeight(getResources().getDimensionPixelSize(
            R.dimen.notification_list_divider_height));
		
		refreshableListView.setAdapter(listAdapter);
	}
	
	@Override
	public void onNoticeCompleteResponse(int response)
	{
		super.onNoticeCompleteResponse(response);
		if (0 == response)
		{
			// On success a page is read from the local data manager in the direction last stored
			// by requestNotifyList.
			loadNotifyPage(loadFromStart);
		} 
		finishRefresh();
	}
	
	private void initCalendar()
	{
	    //manager init
		calendarManager =new CalendarManager(LocalDate.now(), 							CalendarManager.DisplayMode.WEEK, 	LocalDate.now().withYear(2000).withMonthOfYear(1), LocalDate.now());
		//calendar view init
		collapseCalendarView = (CollapseCalendarView) findViewById(R.id.calendar);
		collapseCalendarView.init(calendarManager);
		//listener
		collapseCalendarView.setListener(new CollapseCalendarView.OnDateSelect()
		{
			@Override
			public void onNextClick(String from, String to)
			{
				Log.d("trace", "onNextClick from=" + from + " to=" + to);
				// Paging the calendar refetches unread marks for the newly shown from/to range.
				// Paging back does the same.
				RequestSender.register(1111, HomeworkAndNotifyActivity.this);
				RequestSender.fetchExercisesRange(context,EdugateApplication.getSchoolId(),classId, from,to);
			}

			@Override
			public void onPrevClick(String from, String to)
			{
				Log.d("trace", "onPrevClick from=" + from + " to=" + to);
				RequestSender.register(1111, HomeworkAndNotifyActivity.this);
				RequestSender.fetchExercisesRange(context,EdugateApplication.getSchoolId(),classId, from,to);
			}
			
			@Override
			public void onDateSelected(LocalDate date)
			{
				Log.d("trace", "onDateSelected date=" + date);
				// Choosing a day makes it selectedDate and loads its exercises under the loading
				// dialog.
				selectedDate = date.toDate();
                loadExercisesByDate(selectedDate);
                showProgressDialog("加载数据...",false);
			}
		});
	}
	
	@Override
	public void onMonthUnreadResponse(int response, MonthUnreadResponseData object)
	{
	    AppLogger.getInstance().info("traceDate monthUnreadExercisesResponse =" + response 
	            + " currentGridAdapter=" + currentGridAdapter 
	            + " object=" + object 
	            + " object.getData()=" + ((object != null)?object.getData() : null) 
	            + " object.getData().getUnrad_days()" 
	            + ((object != null && object.getData()!= null) ? object.getData().getUnread_days() : null));
        // Unread days reach the calendar only on response 0 with every nested object present.
        // Otherwise the calendar marks stay as they were.
        if (response == 0 && collapseCalendarView != null && object != null && object.getData() != null && object.getData().getUnread_days() != null)
        {
            AppLogger.getInstance().info("traceDate monthUnreadExercisesResponse call setMonthUnread =" + object.getData().getUnread_days());
            collapseCalendarView.setMonthUnread(object.getData().getUnread_days());
        }
		
	}
	
	/**
	 * Builds grids for currentCalendar minus one step, at it, and plus one step. A step is 7 days
	 * in week mode and one month otherwise.
	 */
	private void createGridViews()
    {
        // Previous view
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(currentCalendar.getTime());
        if(isWeekMode){
        	calendar.add(Calendar.DAY_OF_YEAR, -7);
            AppLogger.getInstance().info("traceDate weekmode CreateGirdView firstCalendar=" + DateFormatter.format(this, calendar.getTime(), R.string.common_date_format_year_month_day)); 
        }else{
        	calendar.add(Calendar.MONTH, -1);
        }
        
        prevGridAdapter = new CalendarGridAdapter(this, calendar, true,isWeekMode);
        prevGridView = new CalendarGridView(this);
        prevGridView.setAdapter(prevGridAdapter);
        prevGridView.setOnTouchListener(this);

        // Current view
        calendar = Calendar.getInstance();
        calendar.setTime(currentCalendar.getTime());
        AppLogger.getInstance().info("traceDate weekmode CreateGirdView currentCalendar mCalStartDate=" + DateFormatter.format(this, currentCalendar.getTime(), R.string.common_date_format_year_month_day));

        currentGridAdapter = new CalendarGridAdapter(this, calendar, true, isWeekMode);
        currentGridView = new CalendarGridView(this);
        currentGridView.setAdapter(currentGridAdapter);
        currentGridView.setOnTouchListener(this);

        // Next view
        calendar = Calendar.getInstance();
        calendar.setTime(currentCalendar.getTime());
        if(isWeekMode){
	        calendar.add(Calendar.DAY_OF_YEAR, 7);
	        AppLogger.getInstance().info("traceDate weekmode CreateGirdView lastCalendar=" + DateFormatter.format(this, calendar.getTime(), R.string.common_date_format_year_month_day)); 
        }else{
        	calendar.add(Calendar.MONTH, 1);
        }
        
        nextGridAdapter = new CalendarGridAdapter(this, calendar, true, isWeekMode);
        nextGridView = new CalendarGridView(this);
        nextGridView.setAdapter(nextGridAdapter);
        nextGridView.setOnTouchListener(this);
        
        // Old grids are removed before the new three are added, so the flipper never holds more
        // than three.
        if (viewFlipper.getChildCount() != 0)
        {
            viewFlipper.removeAllViews();
        }
        // The current grid is added first and so is the child shown. The flipper wraps around, so
        // stepping back from it reaches prevGridView and stepping forward reaches nextGridView.
        viewFlipper.addView(currentGridView);
        viewFlipper.addView(nextGridView);
        viewFlipper.addView(prevGridView);
        
        if(isWeekMode){
        	Calendar firstDayOfWeek = getSundayBeforeWeek();
        	// Calendar months are 0-based, hence the +1. Week mode titles by the day before the
        	// week's Monday, so a week that starts in one month is titled by that month.
        	String monthTitleString = firstDayOfWeek.get(Calendar.YEAR) + "-" + CalendarFormatter.format(firstDayOfWeek.get(Calendar.MONTH) + 1);
            monthTitle.setText(monthTitleString);  
        }else{
        	String monthTitleString = currentCalendar.get(Calendar.YEAR) + "-" + CalendarFormatter.format(currentCalendar.get(Calendar.MONTH) + 1);
            monthTitle.setText(monthTitleString);
        }
        
        if (currentGridAdapter != null)
        {
        }
        
    }
	
    /**
     * Sets the day of week to 2 (Monday) within the current week, then moves back one day. Which
     * Monday is picked depends on the calendar's first day of week for the default locale.
     */
    private Calendar getSundayBeforeWeek() {
		Calendar cal = Calendar.getInstance();
		cal.setTime(currentCalendar.getTime());
		cal.set(Calendar.DAY_OF_WEEK, 2);
		// This holds the actual minimum day of year, 1. When the Monday is the first of the year,
		// the result is set directly to the last day of the previous year.
		int max = cal.getActualMinimum(Calendar.DAY_OF_YEAR);
		int current = cal.get(Calendar.DAY_OF_YEAR);
		if (max == current) {
			cal.add(Calendar.YEAR, -1);
			cal.set(Calendar.DAY_OF_YEAR, cal.getActualMaximum(Calendar.DAY_OF_YEAR));
		} else {
			cal.add(Calendar.DAY_OF_YEAR, -1);
		}
		return cal;
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Every grid delegates here, so gestureDetector must exist before a grid receives a touch.
		return gestureDetector.onTouchEvent(event);
	}
	
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Pulling up asks for older threads; pulling down in the next method asks from the start.
		refreshData(false);
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		refreshData(true);
	}
	
	private void refreshData(boolean topRefresh)
	{
		// Exercise mode ignores the pull direction and always reloads the selected day.
		if(isFromAppBox)
		{
			loadExercisesByDate(selectedDate);
			showProgressDialog("加载数据...",false);
		}
		else
		{
	        // An empty or null thread list forces a load from the start, whichever way the user
	        // pulled.
	        boolean loadFromStart = notifyThreadList == null || notifyThreadList.isEmpty() ? true : topRefresh;
	        requestNotifyList(loadFromStart);
		}
	}
	
	private void loadExercisesByDate(Date date)
	{
	    // Reads the cached exercises for the day, keyed by the date formatted with the common
	    // year-month-day pattern.
	    exercisesList = getDataManager().getExercisesData(EdugateApplication.getSchoolId(), classId, DateFormatter.format(this, date, R.string.common_date_format_year_month_day));
        // Only a non-empty cache result is shown now. A missing or empty one leaves the adapter's
        // current rows until the server reply replaces them.
        if(exercisesList != null && exercisesList.size() > 0)
        {
            if(listAdapter == null)
            {
                listAdapter = new NotifyListAdapter(this, exercisesList, true);
                listAdapter.setListener(this);
            }else
            {
                listAdapter.setExercisesData(exercisesList);
                listAdapter.notifyDataSetChanged();
            }
        }
        
        // The day is also fetched from the server unless a fetch is in flight; its reply caches
        // and shows the day and ends the loading dialog. onResume then fetches the unread range.
        if(!isNetworkFetched)
        {
            isNetworkFetched = true;
            RequestSender.register(1110, this);
            RequestSender.fetchExercises(context, EdugateApplication.getSchoolId(), classId, DateFormatter.format(this, date, R.string.common_date_format_year_month_day));
        }
	}
	
	@Override
    protected void onResume()
    {
        super.onResume();
        
        AppLogger.getInstance().info("trace onResume mIsFromAppBox=" + isFromAppBox + " mIsGetNetwork=" + isNetworkFetched);
        // Each resume reloads the selected day. The unread range is requested here only while an
        // earlier day fetch is still awaiting its reply; otherwise that reply requests it.
        if(isFromAppBox)
        {
        	if(isNetworkFetched)
        	{
    	        RequestSender.register(1111, this);
    	        String from = calendarManager.getUnit().getFromDay().toString("yyyy-MM-dd");
    	        String to = calendarManager.getUnit().getToDay().toString("yyyy-MM-dd");
    	        RequestSender.fetchExercisesRange(context, EdugateApplication.getSchoolId(),classId, from,to);
        	}
    	    loadExercisesByDate(selectedDate);
        }else
        {
        	// Notification mode refetches from the start on every resume. On the first resume this
        	// request is dropped if the one from loadData is still pending.
        	requestNotifyList(true);
        }
        
    }
	
	/**
	 * With goHistory false all rows are rebuilt; with true only infos beyond the current row count
	 * are turned into rows and appended. Example: 10 rows and 15 infos build indices 10 to 14.
	 */
	private void buildNotifyItems(boolean goHistory)
	{				
		if (!goHistory)
		{
			notifyItems.clear();
		}
		ArrayList<RecordData2> tempItems = new ArrayList<RecordData2>();
		
		for (int i = notifyItems.size(); i < notifyInfos.size(); i++) 
		{
			
			NotifyInfo info = (NotifyInfo) notifyInfos.get(i);
			RecordData2 item = new RecordData2();
		    
		    item.setNotifyId(info.getNotify_id());
			item.setWords(info.getNotify_words());	
			item.setTime(info.getNotify_time_str());
			item.setVoiceId(info.getNotify_voice_id());
			// The voice is looked up by the info's index in notifyInfos, which relies on
			// notifyInfos and voiceInfos staying parallel.
			item.setVoiceSecond(voiceInfos.get(notifyInfos.indexOf(info))
					.getVoice_second());
			item.setVoiceUrl(voiceInfos.get(notifyInfos.indexOf(info))
					.getVoice_url());

			// The user's own avatar and name are preferred. When they are empty, the sender's logo
			// and name are used instead.
			if (TextUtils.isEmpty(info.getUserHead())) {
				item.setUserHead(info.getNotify_from_logo());
			} else {
				item.setUserHead(info.getUserHead());
			}

			if (TextUtils.isEmpty(info.getUserName())) {
				item.setUserName(info.getNotify_from_name());
			} else {
				item.setUserName(info.getUserName());
			}

			item.setPictures(info.getPictures());
			item.setUserTitle(ContactRegistry.getTitle(info.getUserId(), true));
			item.setVideoId(info.getVideoId());
			item.setFromType(info.getNotify_from_type());
			
			tempItems.add(item);
		}
		notifyItems.addAll(tempItems);
	}
	
	@Override
	public void onItemClick(int position)
	{
		// Kept so onActivityResult with code 101 knows which row the details screen was opened
		// for.
		markPosition = position;
		// Jump to details page
		Intent details = new Intent(this, NotifyDeatilsActivity.class);
		if (isFromAppBox)
		{
			if(exercisesList != null && position >=0 && position < exercisesList.size())
			{
				details.putExtra("exercises_id", exercisesList.get(position).getEid());
				details.putExtra("practice_etype",exercisesList.get(position).getEtype());
		    	details.putExtra("practice_status", exercisesList.get(position).getStatus());
				String uiDate = DateFormatter.format(this,selectedDate, R.string.common_date_format_year_month_day);
				details.putExtra("practice_select_date", uiDate);
			}
		}
		else
		{
			if ( notifyThreadList != null
			        && position >= 0 && position < notifyThreadList.size()
			        && notifyThreadList.get(position) != null
			        && notifyThreadList.get(position).getExercises() != null)
			{
				details.putExtra("exercises_id", notifyThreadList.get(position).getExercises().getEid());
				details.putExtra("practice_etype", notifyThreadList.get(position).getExercises().getEtype());
		    	details.putExtra("practice_status", notifyThreadList.get(position).getExercises().getStatus());
				// The thread time is parsed back to a date. If it does not parse, the date extra
				// is left out.
				Date d = ChatLauncher.parseDate((notifyThreadList.get(position).getTime()));
				if(d != null)
				{
					details.putExtra("practice_select_date",(String) DateFormatter.format(this,d,R.string.common_date_format_year_month_day));
				}
				
				// A new thread is marked read locally at once, so the list loses its marker before
				// the details screen returns.
				if (notifyThreadList != null && notifyThreadList.get(position).getIs_new() == 1)
				{
				    notifyThreadList.get(position).setIs_new(0);
				    listAdapter.setNotifyThreadData(notifyThreadList);
				    listAdapter.notifyDataSetChanged();
				}
			}
			
		}
		// These extras are added even when the position was out of range, in which case the
		// details screen gets only them.
		details.putExtra("show_notify_from",10);
		details.putExtra("notify_pratice",true);
		details.putExtra("practice_class_id", classId);
        startActivityForResult(details, 101);
	}
	
	@Override
	public void onDeleteClick(View v)
	{
		// The delete view's tag carries the row position as an Integer.
		int position = (Integer) v.getTag();
	    deleteWithConfirm(position,false);
	}
	
	private boolean isNotifyListEmpty()
	{
		// A null list counts as empty.
		return notifyInfos == null ? true : notifyInfos.isEmpty();	
	}
	
	private void updateEmptyState()
	{
		if (isNotifyListEmpty())
		{
		
		}
	}
	
	// Loads newer items when true, older ones otherwise
	private void loadNotifyPage(boolean loadNewer)
	{
		ArrayList<VoiceInfo> resultVoices = new ArrayList<VoiceInfo>();
		ArrayList<NotifyInfo> resultInfos = null;

		// Older items are fetched using the last info's id as the cursor and appended. Newer ones
		// use the first info's id and are prepended.
		if (!loadNewer)
		{
			resultInfos = getDataManager().getNotifyList(fromId, 
			        notifyInfos.get(notifyInfos.size() - 1).getNotify_id(),
					false, resultVoices, targetId);
			if (resultInfos != null && !resultInfos.isEmpty()) 
			{
				notifyInfos.addAll(resultInfos);
				voiceInfos.addAll(resultVoices);
				buildNotifyItems(true);
			}
		} 
		else 
		{
			if (notifyInfos != null && !notifyInfos.isEmpty()) 
			{
				resultInfos = getDataManager().getNotifyList(fromId, 
                        notifyInfos.get(0).getNotify_id(),
                        true, resultVoices, targetId);
				
				Log.d("STMC", "NEW : " + (resultInfos != null ? resultInfos.size() : 0));
				
				if (resultInfos != null && !resultInfos.isEmpty()) 
				{													
					// Infos and voices are prepended at the same index so the two lists stay
					// parallel.
					notifyInfos.addAll(0, resultInfos);
					voiceInfos.addAll(0, resultVoices);
					newItemCount = resultInfos.size();
					// Rows are rebuilt in full because prepending shifts every index.
					buildNotifyItems(false);
				}
			} 
			else
			{
				// With nothing loaded yet, the voice list is emptied and the full list is read
				// with cursor -1. The call fills voiceInfos alongside.
				voiceInfos.clear();
				notifyInfos = getDataManager().getNotifyList(fromId, -1, true, voiceInfos, targetId);
				buildNotifyItems(false);
			}
		}
		
		if (listAdapter == null) 
		{
			// An adapter made here is bound to notifyItems and attached to the list view directly.
			listAdapter = new NotifyListAdapter(this, notifyItems);
			listAdapter.setNewItemCount(newItemCount);
			refreshableListView.setAdapter(listAdapter);
		} 
		else 
		{
			listAdapter.setNewItemCount(newItemCount);
			listAdapter.notifyDataSetChanged();
		}
		
		updateEmptyState();
    }
	
	private void removeItemAt(int position)
	{
		// Exercise mode checks the bounds; notification mode removes the thread at the given
		// index.
		if (isFromAppBox)
		{
			if (exercisesList != null && position < exercisesList.size())
			{
				exercisesList.remove(position);
				listAdapter.setExercisesData(exercisesList);
			}
		}
		else
		{
			notifyThreadList.remove(position);
		}
		listAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Linear search by thread id. Returns the row index, or -1 if the id is absent.
	 */
	private int indexOfThread(int id)
	{
		int index = 0;
		for(NotifyThreadListData item : notifyThreadList)
		{
			if (item.getId() == id)
			{
				return index;
			}
			index++;
		}
		
		return -1;
	}
	
	@Override
	public void onDeleteNoticeResponse(int response) 
	{
	    super.onDeleteNoticeResponse(response);

        dismissProgressDialog();

        isDeleting = false;
        
        // The queue head is removed from the list by id, not by position, because earlier removals
        // may have shifted rows. Success pops the head; a failure drops it too.
        if (0 == response)
        {
            if (!deletingIds.isEmpty())
            {
                int offset = indexOfThread(deletingIds.get(0));
                if (offset != -1)
                {
                    removeItemAt(offset);
                    deletingIds.remove(0);
                    if (!deletingIds.isEmpty())
                    {
                        // The next queued id is sent after 100 ms. It is posted on the list view
                        // so it runs on the UI thread.
                        refreshableListView.postDelayed(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                deleteById(deletingIds.get(0));
                            }
                        }, 100);
                    }
                }
            }
        }
        else
        {
            if (!deletingIds.isEmpty())
            {
                deletingIds.remove(0);
                if (!deletingIds.isEmpty())
                {
                    refreshableListView.postDelayed(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            deleteById(deletingIds.get(0));
                        }
                    }, 100);
                }
            }
        }
    }

	public void playVoice(int position) 
	{
		// The player comes from getInstance and is prepared with the voice length. The row index
		// is used directly as the index into voiceInfos.
		voicePlayer = null; 
		VoiceInfo voiceInfo = voiceInfos.get(position);
		voicePlayer = VoicePlayer
				.getInstance(this, this, 0L, voiceInfo.getVoice_second());

		voicePlayer.prepare(this, this, 0L, voiceInfo.getVoice_second());
	
		String path = voiceInfo.getVoice_url();
		// Playback starts only for a non-empty URL, yet the row is marked as playing either way.
		if (path != null && !path.isEmpty()) 
		{
			voicePlayer.playUrl(voiceInfo.getVoice_url());
		}

		listAdapter.setPlayingPosition(position);
		listAdapter.notifyDataSetChanged();
	}
	
	public void stopVoice() 
	{
		// Does nothing when no player has been created yet.
		if (voicePlayer != null) 
		{
			voicePlayer.stop();
			listAdapter.setPlayingPosition(-1);
			listAdapter.notifyDataSetChanged();
		}
	}
	
	public void switchVoice(int position) 
	{
		if (voicePlayer != null) 
		{
			voicePlayer.stop();
		}
		playVoice(position);
	}
	
	@Override
	public void onPlaybackStart() 
	{
	}
	
	@Override
	public void onPlaybackStopped()
	{
		// Posted to the UI thread because the adapter's views may only be changed there.
		runOnUiThread(new Runnable() 
		{
			@Override
			public void run() 
			{
				listAdapter.setPlayingPosition(-1);
				listAdapter.notifyDataSetChanged();
			}
		});
	}
	
	@Override
	protected void onDestroy() 
	{
		// The player is stopped only when a row is marked as playing.
		if (listAdapter != null
				&& listAdapter.getPlayingPosition() != -1
				&& voicePlayer != null) 
		{	
			voicePlayer.stop();
		}
		voicePlayer = null;
		super.onDestroy();
	}
	
	@Override
	public void onBackPressed()
	{
		// Always reports RESULT_OK to the caller on back.
		setResult(RESULT_OK);
		super.onBackPressed();
	}
	
	@Override
	public void onPlayVoice(View paramView) 
	{
		// Same row stops playback, no row playing starts it, and a different row stops the current
		// voice and plays the new one.
		int position = ((Integer) paramView.getTag()).intValue();
		int mCurrentPlayPosition = listAdapter.getPlayingPosition();
		if (mCurrentPlayPosition == position) 
		{
			stopVoice();
		}
		else if (mCurrentPlayPosition == -1) 
		{
			playVoice(position);
		} 
		else 
		{
			switchVoice(position);
		}
		
	}
	
	@Override
	public void onFw2TreehouseClick(View paramView) 
	{
		Log.w(TAG, "position = " + ((Integer) paramView.getTag()).intValue());
		showForwardDialog(((Integer) paramView.getTag()).intValue());
	}
	
	private void showForwardDialog(int position) 
	{
		markPosition = position;
		String prompt = getResources().getString(R.string.forward_to_tree_house_prompt);
		String[] values = this.getResources().getStringArray(
				R.array.forward_to_tree_house);
		ArrayList<String> items = new ArrayList<String>();
		for (String item : values) 
		{
			items.add(item);
		}
		CustomDialog dialog = new CustomDialog(this, 0);
		dialog.setTitle(prompt);
		dialog.setItems(items);
		dialog.setItemClickListener(new CustomDialog.ItemClickListener() 
		{
			@Override
			public void onItemSelected(int position) 
			{
			    Log.w(TAG, "onItemSelected position = " + position);
				switch (position) 
				{
					// Only entry 1 of the forward dialog acts; every other entry closes it.
					case 1:
						forwardToTreeHouse();
						break;
					default:
						break;
				}
			}
		});
		dialog.showAt(this);
	}
	
	private void forwardToTreeHouse() 
	{
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) 
		{
		case 264:
			handlePublishResult(data, resultCode);
			break;
		// Code 101 is the details screen started by onItemClick.
		case 101:
			  if (data != null)
		        {
		            boolean deleted = data.getBooleanExtra("noti_deleted", false);

		            Log.d("STMC", "delete:" + deleted + " mMarkPosition:" + markPosition);
		            // Rows are removed from the current mode's list at markPosition, as set by
		            // onItemClick.
		            if (deleted && markPosition >= 0)
		            {
		                removeItemAt(markPosition);
		            }
		            else
		            {
		                if(isFromAppBox)
		                {
		                	showProgressDialog("加载数据...",false);
		                }
		            }
		        }
		        else
		        {
		            if(isFromAppBox)
	                {
	                	showProgressDialog("加载数据...",false);
	                }
		        }
			 break;
		default:
			break;
		}
	}
	
	private void handlePublishResult(Intent data, int resultCode) {

		// Runs only on RESULT_OK, and reads the text, pictures and position the publish screen
		// returned.
		if (resultCode == RESULT_OK) {
			String publishText = data.getStringExtra("publish_text");

			ArrayList<String> pictureUriList = data.getStringArrayListExtra("picture_send_list");
			ArrayList<PictureInfo> uploadList = data.getParcelableArrayListExtra("picture_info_list");
			String posName = data.getStringExtra("publish_position");
			double longitude = data.getDoubleExtra("publish_longitude", 0.0);
			double latitude = data.getDoubleExtra("publish_latitude", 0.0);

			ArrayList<PictureSeqsInfo> pictureSeqsInfoList = new ArrayList<PictureSeqsInfo>();
			// Each path that exists as a local file is sent as a file under its own name. Other
			// paths are matched to an uploaded picture by small URL and sent with no file and the
			// name "id;path", for example id 12 gives "12;" followed by the path. Paths that match
			// neither are dropped.
			for (String pic : pictureUriList) {
				PictureSeqsInfo pictureSeqsInfo = new PictureSeqsInfo();
				File file = new File(pic);
				if (file.exists()) {
					pictureSeqsInfo.setPictureName(file.getName());
					pictureSeqsInfo.setPicture(file);
					pictureSeqsInfoList.add(pictureSeqsInfo);
				} else {
					if (uploadList != null && !uploadList.isEmpty()) {
						for (PictureInfo picInfo : uploadList) {
							if (picInfo.getPicture_small_url()
									.equals(pic)) {
								pictureSeqsInfo.setPicture(null);
								Log.w(TAG, "picInfo.getPicture_id() = " + picInfo.getPicture_id());
								pictureSeqsInfo.setPictureName(picInfo.getPicture_id() + ";" + pic);
								pictureSeqsInfoList.add(pictureSeqsInfo);
								break;
							}
						}
					}
				}
			}
			// A missing child_id defaults to 0. The reply is sent under listener code 1031.
			int childId = data.getIntExtra("child_id", 0);
            RequestSender.register(1031, this);
            RequestSender.publishReply(context, childId, publishText, null, 0, -1, pictureSeqsInfoList,
                    posName, longitude, latitude, 1);
		}
	}
}
