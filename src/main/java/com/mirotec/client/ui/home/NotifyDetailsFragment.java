/*
 * Shows the details of a notice, a received item or a homework exercise, and for exercises it lets
 * the user attach reply photos and view graded pictures. readIntentData picks a source mode
 * (showNotifyFrom) and a data object from the intent. initData then runs one loader, which copies
 * poster, text, voice, pictures and video into shared member fields. refreshView pushes those
 * fields into the views that initViews found. Network callbacks arrive after
 * RequestSender.register; they refill the fields and redraw, or finish the activity. Voice
 * playback is shared by two RecordViews through isIntroPlaying and isVoicePlaying, and reply
 * photos flow through onActivityResult into selectedPictures and the ImageGridAdapter in matching
 * order.
 */
package com.mirotec.client.ui.home;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mirotec.client.EdugateApplication;
import com.mirotec.client.framework.adapter.ImageGridAdapter;
import com.mirotec.client.framework.im.immanager.ContactRegistry;
import com.mirotec.client.framework.image.BitmapLoader;
import com.mirotec.client.framework.object.AnswerData;
import com.mirotec.client.framework.object.AnswerInfo;
import com.mirotec.client.framework.object.ExercisesData;
import com.mirotec.client.framework.object.ExercisesInfo;
import com.mirotec.client.framework.object.Mark;
import com.mirotec.client.framework.object.MarkData;
import com.mirotec.client.framework.object.MarkPoints;
import com.mirotec.client.framework.object.PictureData;
import com.mirotec.client.framework.object.PointSimple;
import com.mirotec.client.framework.object.SentNoticeInfo;
import com.mirotec.client.framework.object.VideoInfo;
import com.mirotec.client.framework.object.VoiceData;
import com.mirotec.client.framework.object.teacher.PictureInfo;
import com.mirotec.client.framework.object.teacher.PictureSeqsInfo;
import com.mirotec.client.framework.object.teacher.UserInfo;
import com.mirotec.client.framework.object.teacher.VoiceInfo;
import com.mirotec.client.framework.request.RequestSender;
import com.mirotec.client.framework.video.VideoPathLoadTask;
import com.mirotec.client.framework.video.VideoPlayerActivity;
import com.mirotec.client.network.voice.NetworkResponseListener;
import com.mirotec.client.network.voice.VoicePlayer;
import com.mirotec.client.teacher.R;
import com.mirotec.client.ui.BaseFragment;
import com.mirotec.client.ui.common.AppLogger;
import com.mirotec.client.ui.common.DateFormatter;
import com.mirotec.client.ui.common.EdugateUtils;
import com.mirotec.client.ui.common.ScreenUtils;
import com.mirotec.client.ui.homework.HomeworkAddAnalysis;
import com.mirotec.client.ui.object.PictureBrowseItem;
import com.mirotec.client.ui.operation.PictureSelectorActivity;
import com.mirotec.client.ui.operation.PublishMessageActivity;
import com.mirotec.client.ui.widget.CustomDialog;
import com.mirotec.client.ui.widget.ImageLayout;
import com.mirotec.client.ui.widget.NetworkImageView;
import com.mirotec.client.ui.widget.NoScrollGridView;
import com.mirotec.client.ui.widget.RecordData2;
import com.mirotec.client.ui.widget.RecordView;
import com.mirotec.client.ui.widget.TwoColumnPictureGridView;
import com.alibaba.fastjson.JSON;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Serves as the click listener for the video container and continue-play view, and as the response
 * listener handed to RequestSender.register and VoicePlayer, so server and playback callbacks all
 * land on this instance.
 */
public class NotifyDetailsFragment extends BaseFragment implements View.OnClickListener, NetworkResponseListener {
	private static final String TAG = NotifyDetailsFragment.class.getSimpleName();

	/**
	 * readIntentData and initData both run from onCreate and branch on this flag, so it has to be
	 * set before the fragment is created for the exercise path to be taken instead of the notice
	 * path.
	 */
	public void setPractice(boolean isPractice)
	{
		this.isPractice = isPractice;
	}

	// 页面数据
	private int practiceClassId;
	/**
	 * -1 marks no id; readIntentData overwrites it with the "notify_id" extra, whose default is
	 * also -1.
	 */
	private int noticeId = -1;
	/**
	 * Exercise id sent with every exercise request made here: detail reload, reply upload, delete,
	 * and the edit and analysis screens.
	 */
	private int exercisesId = -1;

	/**
	 * Display fields written by whichever loader ran last and read by refreshView; a loader that
	 * skips a field leaves the earlier value in place.
	 */
	private String posterName;
	private String posterPhoto;
	private String timeText;
	private String contentWords;
	private String sendStateText;
	private VoiceInfo voiceInfo;
	/**
	 * Set only when the chosen VoiceInfo has a usable url, or in some loaders a local path;
	 * refreshView calls voiceInfo.getVoice_second only while this is true, so it must not be true
	 * with a null voiceInfo.
	 */
	private boolean hasVoice;
	private boolean hasPictures;
	private boolean hasVideo;
	/**
	 * Video shown in the container; playVideo replaces it with a fresh copy from the data manager
	 * before loading a server video.
	 */
	private VideoInfo videoInfo;
	private String videoCoverUrl;

	// 页面控件
	private NetworkImageView posterIcon;
	private TextView nameView;
	private TextView timeView;
	private TextView postTextView;
	private TextView sendStateView;
	private NetworkImageView videoCoverView;
	private ProgressBar downloadProgress;
	private View videoPlayView;
	// Divider view for video
	private View dividerVideo;
	/**
	 * Play flag kept by setPlayStatus; playVoice toggles on it, so it has to be cleared both by
	 * stopVoice and by the onPlaybackStopped callback or the next tap would only stop.
	 */
	private boolean isVoicePlaying;
	private View videoContainer;
	private RecordView voiceView;
	// 作业家长回复部分
	private boolean hasFamilyData = false;
	// 回复状态
	private int practiceStatus;
	/**
	 * Question pictures, or the parent's answer pictures in the finished branch of
	 * fillExercisesData; the image click listeners index this list by view tag, so it has to match
	 * the views refreshView built from it.
	 */
	private List<PictureInfo> pictureInfos = new ArrayList<PictureInfo>();
	private String sendPracticeTime = "";
	private String answerWords = "";
	/**
	 * Parsed from the detail's mark_detail JSON; when present, the graded branch of refreshView
	 * draws mark overlays and the correct rate from it.
	 */
	private MarkData markData;
	/**
	 * True when opened from the assignment preview; data then comes from the static
	 * EdugateUtils.currentExercise and from local file paths rather than stored ids, and onResume
	 * does not reload from the local store.
	 */
	private boolean fromPreview;
	private int exerciseType = 0;
	/**
	 * Divisor of the correct-rate formula in refreshView; see the worked numbers there.
	 */
	private int enumCount = 0;
	/**
	 * Set when the detail's answer_changed field equals 1.
	 */
	private boolean showAnswerDialog = false;
	private boolean replyClosed = false;
	private String selectDate;
	/**
	 * Compared as a string against the formatted current time in two places; it stays empty when
	 * replies are not closed.
	 */
	private String replyCloseTime = "";
	private String createdTime = "";

	/**
	 * Redraws at once, so views must already exist; refreshView dereferences them whenever any
	 * data source is present.
	 */
	public void setPracticeStatus(int practiceStatus)
	{
		this.practiceStatus = practiceStatus;
		refreshView();
	}

	public int getPracticeStatus()
	{
		return this.practiceStatus;
	}

	/**
	 * Called after a reply upload; statusType is not inspected, the status is set to 10 and the
	 * view redrawn, then a fresh detail is requested whose answer arrives in
	 * onExercisesDetailResponse.
	 */
	@Override
	public void onReplayExercisesResponse(int statusType) {
		dismissProgressDialog();
		practiceStatus = 10;
		refreshView();
		AppLogger.getInstance().info("mhq replayExercisesResponse");
		// Registering first makes the detail response for 1099 reach this fragment.
		RequestSender.register(1099, this);
		RequestSender.getExercisesDetail(context, exercisesId, EdugateApplication.getCurrentChildId());
	}

	/**
	 * Selects which voice and which RecordView the shared player drives: true plays answerInfo's
	 * voice in introVoiceView, false plays voiceInfo in voiceView.
	 */
	protected boolean isIntroPlaying;
	private TextView finishTimeView;
	private TextView sendTimeView;
	private LinearLayout timeLayout;
	private View continuePlayView;
	private View noWifiAlert;
	private LinearLayout pictureLayout1;
	private LinearLayout practiceIntroLayout;
	private TextView practiceTitleView;
	private TextView practiceTitleView2;
	private TextView practiceContentView;
	private RecordView introVoiceView;
	private LinearLayout pictureLayout2;
	private TextView practiceSendTimeView;
	private RelativeLayout allLayout;
	private RelativeLayout finishLayout;
	private NoScrollGridView finishPhotoGrid;
	private TextView finishFeedbackView;
	// 图片上传
	private ImageGridAdapter pictureAdapter;
	/**
	 * Key passed to getPicturesDirFor for captured, compressed and marked images; it is reset in
	 * initData and onResume, so each visit writes into its own folder.
	 */
	private String timeStamp;
	/**
	 * Starting picture index given to the adapter; takePhoto and addPicturesFromPaths read and
	 * advance the adapter's index to name files.
	 */
	private int selectLimit = 0;
	private ArrayList<String> picturePaths;
	/**
	 * Local file paths of the reply photos; removal uses one position for this list and the
	 * adapter, so both must stay in the same order.
	 */
	private ArrayList<String> selectedPictures;
	/**
	 * Position chosen by a long press, -1 when none; removeSelectedPhoto only acts on an in-range
	 * value and resets it.
	 */
	private int selectedPosition = -1;
	/**
	 * Set by takePhoto and read back when the camera returns with request code 1, so no other
	 * capture may start in between.
	 */
	private String capturePath;
	private Uri captureUri;
	// 数据部分
	private TwoColumnPictureGridView pictureGridView;
	/**
	 * Notice pictures for the two-column grid; a loader assigns it only when it found at least one
	 * picture, otherwise it stays null and the grid is hidden.
	 */
	private List<PictureInfo> pictureList;
	private SentNoticeInfo sentNoticeInfo;
	private RecordData2 receiveNoticeInfo;
	private ExercisesInfo exercisesInfo;
	private AnswerInfo answerInfo;
	private List<PictureInfo> answerPictureInfos = new ArrayList<PictureInfo>();
	// 播放相关成员变量
	private boolean videoLoading = false;

	private VoicePlayer voicePlayer;

	// Divider view for voice
	private View dividerVoice;
	// Divider view for header content
	private View dividerHeader;

	/**
	 * Maps action ids to menu labels, filled by initSendTypeLabels.
	 */
	private Map<Integer, String> actionLabels = new HashMap<Integer, String>();

	/**
	 * Each array lists action ids in menu row order; getMenuActionIds picks one and
	 * onActionSelected maps the chosen row back by index, so row 1 of exerciseActions is id 7.
	 */
	private int[] allActions = { 0, 1, 2, 3, 4, 5 };
	private int[] noticeActions = { 0, 5 };
	private int[] receiveActions = { 5 };
	private int[] forwardActions = { 6, 5 };
	private int[] exerciseActions = { 0, 7, 5 };
	/**
	 * Source mode from the "show_notify_from" extra; values 0, 1, 2, 3, 5 and 10 choose the
	 * loader, the menu and the send path.
	 */
	private int showNotifyFrom;
	private boolean isForward = false;
	private boolean isPractice = false;

	/**
	 * In refreshView this picks the reply and result layouts over the question layout; in
	 * fillExercisesData it picks parsing of the parent's answer over the question.
	 */
	private boolean isPracticeFinished = false;

	/**
	 * Reads the host activity's intent, loads data into fields and builds action labels; views do
	 * not exist yet, so drawing waits for onResume.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getActivity() != null) {
			readIntentData(getActivity().getIntent());
		} else {
			AppLogger.getInstance().error(TAG + " onCreate not attach for one activity, error activity null");
		}
		initData();
		initSendTypeLabels();

		EdugateUtils.isWifiConnected(context);
	}

	/**
	 * A null intent only logs, leaving ids at -1 and every data object null, so refreshView later
	 * draws nothing.
	 */
	@Override
	public void readIntentData(Intent intent) {
		super.readIntentData(intent);
		if (intent == null) {
			AppLogger.getInstance().warn(TAG + " getDataFromIntent with null intent");
		}
		else
		{
			// get ids and from
			practiceClassId = intent.getIntExtra("practice_class_id", -1);
			noticeId = intent.getIntExtra("notify_id", -1);
			exercisesId = intent.getIntExtra("exercises_id", -1);
			showNotifyFrom = intent.getIntExtra("show_notify_from", 0);
			fromPreview = intent.getBooleanExtra("goToPreview", false); // 布置作业,从预览页面部分数据.
			selectDate = intent.getStringExtra("practice_select_date");
			// A missing or empty date falls back to today formatted with the year-month-day
			// resource.
			if(selectDate == null || selectDate.isEmpty()){
				selectDate = DateFormatter.format(getActivity(),new Date((System.currentTimeMillis())),R.string.common_date_format_year_month_day);
			}

			// Mode 1 takes a received item; modes 0, 2, 3 and 5 take the preview exercise when
			// isPractice is set, otherwise a sent notice; mode 10 looks the exercise up in the
			// local store by school id and exercise id.
			switch (showNotifyFrom) {
				case 1:
					receiveNoticeInfo = intent.getParcelableExtra("notify_item_info");
					break;
				case 0:
				case 2:
				case 3:
				case 5:
					if (isPractice) {
						if (fromPreview) {
							// 布置作业 获取老师输入的所有内容.
							exercisesInfo = EdugateUtils.currentExercise;
							EdugateUtils.currentExercise = null;
						}
					} else {
						// In these modes the extra has to be present, since isForward is called on
						// it directly.
						sentNoticeInfo = intent.getParcelableExtra("notify_item_info");
						if (sentNoticeInfo.isForward()) {
							isForward = true;
						}
					}
					break;
				case 10:
					exercisesInfo = getDataManager().getSentExercise(EdugateApplication.getSchoolId(), exercisesId);
					break;
				default:
					break;
			}

			AppLogger.getInstance().info(TAG + " getDataFromIntent target id = " + noticeId + " from = " + showNotifyFrom);

			// output sent notice info
			AppLogger.getInstance().info(TAG + " getDataFromIntent sentNoticeInfo = " + sentNoticeInfo);

			// output receive notice info
			AppLogger.getInstance().info(TAG + " getDataFromIntent receNoticeInfo = " + receiveNoticeInfo);

			AppLogger.getInstance().info(TAG + " getDataFromIntent exercisesInfo = " + exercisesInfo);
		}
	}

	/*
	 * 加载作业详情
	 */
	@Override
	public void onExercisesDetailResponse(int statusType,ExercisesData data) {
		// Ignored when detached, because filling and drawing use the activity's resources; only
		// status 0 with non-null data updates the screen, any other status leaves it unchanged.
		if (getActivity() == null) {
			AppLogger.getInstance().info(TAG + " getSentExercisesDetailResponse not attached to Activity ");
			return;
		} else {
			if (statusType == 0) {
				AppLogger.getInstance().info(TAG + " getSentExercisesDetailResponse RESPONSE_NO_ERROR");
				if (data != null) {
					// onActivityResult sets reloadAnswer so the onResume reload keeps the answer
					// returned by the analysis editor; once the fresh detail arrives the flag is
					// cleared so later reloads take the answer from exercisesInfo again.
					reloadAnswer = false;
					fillExercisesData(data);

					refreshView();
				}
			}
		}
	}

	/**
	 * Creates the picture lists before super.initData, then runs one loader per mode: 2, 3 and 5
	 * load the exercise or the sent notice depending on isPractice, 1 the received item, 0 the
	 * notice, and 10 the exercise with the current user as poster.
	 */
	@Override
	public void initData() {
		// New folder key for this visit; see timeStamp.
		timeStamp = "" + System.currentTimeMillis();
		if (picturePaths == null) {
			picturePaths = new ArrayList<String>();
		}

		if (selectedPictures == null) {
			selectedPictures = new ArrayList<String>();
		}

		super.initData();

		switch (showNotifyFrom) {
			case 2:
			case 3:
			case 5:
				if (isPractice) {
					userInfo = EdugateApplication.getCurrentUser(getActivity());
					loadExercisesData();
				}
				else {
					loadSentData();
				}
				break;
			case 1:
				loadDraftData();
				break;
			case 0:
				loadNoticeData();
				break;
			case 10:
				userInfo = EdugateApplication.getCurrentUser(getActivity());
				loadExercisesData();
				break;
			default:
				break;
		}
	}

	@SuppressLint("ResourceAsColor")
	private void loadNoticeData() {
		if (sentNoticeInfo != null) {
			int senderId = sentNoticeInfo.getUserId();
			boolean isTeacher = ContactRegistry.containsTeacher(senderId);
			if (senderId != ContactRegistry.getCurrentUserId()) {
				posterPhoto = ContactRegistry.getLogo(senderId, isTeacher);
				posterName = ContactRegistry.getDisplayName(senderId, isTeacher);
			} else {
				posterPhoto = ContactRegistry.getCurrentUserPhoto();
				posterName = ContactRegistry.getCurrentUserName();
			}

			// Sent notices show their original time, unsent ones their formatted scheduled time;
			// refreshView also colors the time of unsent notices.
			if (sentNoticeInfo.isSent()) {
				timeText = sentNoticeInfo.getOriginalTime();
			} else {
				timeText = EdugateUtils.formatTimestamp(sentNoticeInfo.getScheduledTime());
			}

			contentWords = sentNoticeInfo.getWords();
			sendStateText = getSendStateText(sentNoticeInfo.getSendState());
			voiceInfo = sentNoticeInfo.getVoice();
			// Falls back to the stored voice when the notice carries only a positive voice id.
			if (voiceInfo == null && sentNoticeInfo.getVoiceId() > 0) {
				voiceInfo = getDataManager().getVoice(sentNoticeInfo.getVoiceId());
			}

			if (voiceInfo != null && !TextUtils.isEmpty(voiceInfo.getVoice_url())) {
				hasVoice = true;
			} else {
				hasVoice = false;
			}
			String pictureIds = sentNoticeInfo.getPictureIds();
			List<PictureInfo> pictureInfoList = sentNoticeInfo.getPictureList();
			Log.w(TAG, "pictureIds = " + pictureIds);
			Log.w(TAG, "pictureInfoList = " + pictureInfoList);
			// 图片列表为空时按id从数据库读取
			if ((pictureInfoList == null || pictureInfoList.isEmpty()) && pictureIds != null && !pictureIds.isEmpty()) {
				String[] split = pictureIds.split(",");
				if (pictureInfoList == null) {
					pictureInfoList = new ArrayList<PictureInfo>();
				}
				for (String id : split) {
					PictureInfo pictureInfo = getDataManager().getPicture(Integer.valueOf(id));
					Log.w(TAG, "id = " + id);
					if (pictureInfo != null) {
						pictureInfoList.add(pictureInfo);
					}
				}
			}
			// Only a non-empty result replaces pictureList, so an empty notice keeps any earlier
			// list.
			if (pictureInfoList != null && !pictureInfoList.isEmpty()) {
				pictureList = pictureInfoList;
			}
			// Cleared first so a notice without a video does not keep an older one; with a
			// positive id the stored video's cover url is read directly.
			videoInfo = null;
			if (sentNoticeInfo.getVideoId() > 0) {
				hasVideo = true;
				videoInfo = getDataManager().getVideo(sentNoticeInfo.getVideoId());
				videoCoverUrl = videoInfo.getVideoCoverUrl();
			}
		}
	}

	/**
	 * Poster source for exercises, set in initData for exercise modes; fillExercisesData reads its
	 * name and photo without a null check.
	 */
	private UserInfo userInfo;
	/**
	 * While true, loadExercisesData keeps the current answerInfo instead of taking it from
	 * exercisesInfo.
	 */
	private boolean reloadAnswer = false;
	/**
	 * Needs both exercisesInfo and userInfo, otherwise nothing changes. initData runs it, and so
	 * does onResume for non-preview exercises, so each run rebuilds the picture and answer lists
	 * from scratch.
	 */
	private void loadExercisesData() {
		if (exercisesInfo != null && userInfo != null) {
			posterName = userInfo.getUserName();
			posterPhoto = userInfo.getUserPhoto();
			// Header text is the course name followed by the homework suffix string.
			timeText = exercisesInfo.getCourseName()
					+ getString(R.string.homework_practice);
			AppLogger.getInstance().info(
					"initDataForExercisesInfo mTime=" + timeText + " cousername="
							+ exercisesInfo.getCourseName());

			createdTime = exercisesInfo.getCtime();
			// A replyClose of 1 closes replies; only then is the close time kept for the deadline
			// checks.
			replyClosed = (exercisesInfo.getReplyClose()==1 );
			if(replyClosed)
				replyCloseTime = exercisesInfo.getReplyCloseTime();
			else
				replyCloseTime = "";
			contentWords = exercisesInfo.getWords();
			voiceInfo = exercisesInfo.getVoice();

			// In preview a local recording path counts first; a url counts only when there is no
			// path, and then the exercise's voice id is copied onto the voice.
			if(fromPreview)
			{
				if(voiceInfo != null && !TextUtils.isEmpty(voiceInfo.getVoice_path()))
				{
					hasVoice = true;
				}
				else
				{
					hasVoice = false;
				}

				if(!hasVoice)
				{
					if(voiceInfo != null && !TextUtils.isEmpty(voiceInfo.getVoice_url())) {
						hasVoice = true;
						voiceInfo.setVoice_id(exercisesInfo.getVoiceId());
					}
					else
						hasVoice = false;
				}
			}
			else
			{
				if (voiceInfo != null && !TextUtils.isEmpty(voiceInfo.getVoice_url())) {
					hasVoice = true;
					voiceInfo.setVoice_id(exercisesInfo.getVoiceId());
				} else {
					hasVoice = false;
				}
			}

			// Emptied first so repeated loads do not append duplicates.
			if (pictureInfos != null)
			{
				pictureInfos.clear();
			}

			// Preview pictures are the stored ones named by id, followed by the teacher's local
			// files turned into file URIs, in that order.
			if(fromPreview) {
				String pictureIds = exercisesInfo.getPictureIds();
				if(!TextUtils.isEmpty(pictureIds))
				{
					String[] split = pictureIds.split(",");

					for (String id : split) {
						Log.w(TAG, "pictureId = " + id);
						PictureInfo pictureInfo = getDataManager().getPicture(Integer.valueOf(id));
						if(pictureInfo != null)
							pictureInfos.add(pictureInfo);

					}
				}

				String path = exercisesInfo.getPicturePath();
				if(path != null) {
					String[] split = path.split(",");
					for (String p : split) {
						PictureInfo tempInfo = new PictureInfo();
						tempInfo.setPicture_big_url(EdugateUtils.toFileUri(p));
						pictureInfos.add(tempInfo);
					}
				}
			}
			else {
				// Outside preview the exercise's own list is used, or a new empty list when it has
				// none.
				pictureInfos = exercisesInfo.getPictureInfo() != null ? exercisesInfo.getPictureInfo() : new ArrayList<PictureInfo>();
			}
			Log.w(TAG,TAG + " mPictureInfos = "+pictureInfos);


			// 添加答案信息
			if( !reloadAnswer)
				answerInfo = exercisesInfo.getAnswerInfo();

			if(answerPictureInfos != null) answerPictureInfos.clear();

			// Add for answer
			if(answerInfo != null) {

				// Preview answers carry local paths that are shown as file URIs; saved answers
				// carry ids resolved through the local store, skipping ids that have no stored
				// picture.
				if(fromPreview) {
					String picPaths = answerInfo.getAnswerPicPaths();
					Log.w(TAG, TAG+ " 0 answer picPaths = "+picPaths);
					if(picPaths != null && !picPaths.isEmpty()) {
						String[] split = picPaths.split(",");
						for (String p : split) {
							PictureInfo tempInfo2 = new PictureInfo();
							tempInfo2.setPicture_big_url(EdugateUtils.toFileUri(p));
							answerPictureInfos.add(tempInfo2);
						}
					}

					Log.w(TAG,TAG+ " 1 answer mPictureInfos = "+answerPictureInfos +" size = "+ ((answerPictureInfos!=null)? answerPictureInfos.size():0));
				}
				else {
					String answerPicIds = answerInfo.getAnswerPicIds();
					if(answerPicIds != null ) {
						String[] split = answerPicIds.split(",");
						for (String id : split) {
							PictureInfo pictureInfo = getDataManager().getPicture(Integer.valueOf(id));
							if (pictureInfo != null) {
								answerPictureInfos.add(pictureInfo);
							}
						}
					}
					Log.w(TAG,TAG+ " 2 answer mPictureInfos = "+answerPictureInfos +" size = "+ ((answerPictureInfos!=null)? answerPictureInfos.size():0));
				}
			}
			Log.w(TAG,TAG+ " 3 answer mPictureInfos = "+answerPictureInfos +" size = "+ ((answerPictureInfos!=null)? answerPictureInfos.size():0));
		}
	}

	/**
	 * Copies the server detail into fields. hasFamilyData is set so refreshView draws even when
	 * exercisesInfo is null, and userInfo must be set because the poster comes from it.
	 */
	private void fillExercisesData(ExercisesData pData) {
		if (pData != null) {

			// Parsed only when the JSON is non-empty, so an empty mark_detail keeps the previous
			// markData.
			if(pData.getMark_detail() != null && ! pData.getMark_detail().isEmpty())
				markData = JSON.parseObject(pData.getMark_detail(), MarkData.class);
			enumCount = pData.getEnums();
			practiceStatus = pData.getStatus();
			showAnswerDialog = (pData.getAnswer_changed() == 1);

			AppLogger.getInstance().info(
					TAG + " getDataFromIntent ExercisesData mMarkData = " + markData + " mPracticeStatus=" + practiceStatus +" mShowAnswerDialog="+showAnswerDialog);

			sendPracticeTime = pData.getS_answer_time();
			AppLogger.getInstance().info(TAG + " getDataFromIntent ExercisesData mSendPracticeTime = " + sendPracticeTime);

			hasFamilyData = true;
			exerciseType = pData.getEtype();
			posterName = userInfo.getUserName();
			posterPhoto = userInfo.getUserPhoto();
			// When detached getString cannot be used, so a fixed suffix is appended instead.
			timeText = pData.getCourse_name() +((getActivity()!=null)?getString(R.string.homework_practice):"作业");

			createdTime = pData.getCtime();
			replyClosed = (pData.getReply_close()==1);
			if(replyClosed)
				replyCloseTime = pData.getReply_close_ctime();
			else
				replyCloseTime = "";

			// 已完成和待批改时的详情处理
			if (isPracticeFinished) {
				String s_answer = pData.getS_answer();
				if (s_answer != null && !s_answer.isEmpty()) {
					AnswerData answerData = JSON.parseObject(s_answer, AnswerData.class);
					if (answerData != null) {
						answerWords = answerData.getWords();

						pictureInfos.clear();
						List<PictureData> pics = answerData.getPics();
						if (pics != null && !pics.isEmpty()) {
							for (PictureData p : pics) {
								PictureInfo info = new PictureInfo();
								info.setPicture_big_url(p.getBig());
								info.setPicture_height(p.getHeight());
								info.setPicture_id(p.getId());
								info.setPicture_middle_url(p.getMiddle());
								info.setPicture_small_url(p.getSmall());
								info.setPicture_submit_time(p.getTime());
								info.setPicture_width(p.getWidth());
								pictureInfos.add(info);
							}
						}
					}
				}
			}
			else {
				// Question words and pictures replace the current ones; when the question has no
				// voice, voiceInfo and hasVoice keep their earlier values.
				if (pData.getQuestion() != null) {
					contentWords = pData.getQuestion().getWords();
					VoiceData voice = pData.getQuestion().getVoice();
					if (voice != null) {
						voiceInfo = new VoiceInfo();
						voiceInfo.setVoice_id(voice.getId());
						voiceInfo.setVoice_url(voice.getUrl());
						voiceInfo.setVoice_second(voice.getSecond());
						// voiceInfo was just created here, so only the url decides hasVoice.
						if (voiceInfo != null && !TextUtils.isEmpty(voiceInfo.getVoice_url())) {
							hasVoice = true;
						} else {
							hasVoice = false;
						}
					}
					pictureInfos.clear();
					List<PictureData> pics = pData.getQuestion().getPics();
					if (pics != null && !pics.isEmpty()) {
						for (PictureData p : pics) {
							PictureInfo info = new PictureInfo();
							info.setPicture_big_url(p.getBig());
							info.setPicture_height(p.getHeight());
							info.setPicture_id(p.getId());
							info.setPicture_middle_url(p.getMiddle());
							info.setPicture_small_url(p.getSmall());
							info.setPicture_submit_time(p.getTime());
							info.setPicture_width(p.getWidth());
							pictureInfos.add(info);
						}
					}
				}

				// The answer's voice and pictures go into answerInfo and answerPictureInfos, which
				// refreshView shows under the answer title.
				AnswerData answerData = pData.getAnswer();
				if (answerData != null) {

					answerInfo = new AnswerInfo();
					answerInfo.setAnswerWords(answerData.getWords());
					VoiceData voice = answerData.getVoice();
					if(voice != null) {
						VoiceInfo voiceInfo = new VoiceInfo();
						voiceInfo.setVoice_id(voice.getId());
						voiceInfo.setVoice_url(voice.getUrl());
						voiceInfo.setVoice_second(voice.getSecond());
						answerInfo.setAnswerVoice(voiceInfo);
					}

					answerPictureInfos.clear();
					List<PictureData> pics = answerData.getPics();
					String picIds = "";
					if(pics != null && !pics.isEmpty())
					{
						for(PictureData p:pics)
						{
							PictureInfo info = new PictureInfo();
							info.setPicture_big_url(p.getBig());
							info.setPicture_height(p.getHeight());
							info.setPicture_id(p.getId());
							info.setPicture_middle_url(p.getMiddle());
							info.setPicture_small_url(p.getSmall());
							info.setPicture_submit_time(p.getTime());
							info.setPicture_width(p.getWidth());
							answerPictureInfos.add(info);
							// Builds a comma list of picture ids, so pictures with ids 3 and 8
							// give "3,8".
							picIds = picIds.isEmpty()? ""+p.getId() :  picIds+","+ p.getId();
						}

					}
					// Stays unset when the answer has no pictures, leaving the new AnswerInfo
					// without ids.
					if(!TextUtils.isEmpty(picIds))
						answerInfo.setAnswerPicIds(picIds);
				}
			}
			Log.w(TAG,TAG+" mPictureInfos = "+pictureInfos);
			Log.w(TAG,TAG+" answer mPictureInfos = "+answerPictureInfos);
		}
	}

	/**
	 * Fills display fields from the received item for mode 1; a VoiceInfo is always built from its
	 * fields, so only the url decides hasVoice.
	 */
	private void loadDraftData() {
		if (receiveNoticeInfo != null) {
			posterName = receiveNoticeInfo.getUserName();
			posterPhoto = receiveNoticeInfo.getUserHead();
			timeText = receiveNoticeInfo.getTime();
			contentWords = receiveNoticeInfo.getWords();
			voiceInfo = new VoiceInfo();
			voiceInfo.setVoice_id(receiveNoticeInfo.getVoiceId());
			voiceInfo.setVoice_second(receiveNoticeInfo.getVoiceSecond());
			voiceInfo.setVoice_url(receiveNoticeInfo.getVoiceUrl());
			if (voiceInfo != null && !TextUtils.isEmpty(voiceInfo.getVoice_url())) {
				hasVoice = true;
			} else {
				hasVoice = false;
			}
			List<PictureInfo> pictureInfoList = receiveNoticeInfo.getPictures();
			Log.w(TAG, "pictureInfoList = " + pictureInfoList);
			if (pictureInfoList != null && !pictureInfoList.isEmpty()) {
				pictureList = pictureInfoList;
			}
			videoInfo = null;
			// A positive video id loads the stored video and reads its cover url directly.
			if (receiveNoticeInfo.getVideoId() > 0) {
				hasVideo = true;
				videoInfo = getDataManager().getVideo(receiveNoticeInfo.getVideoId());
				videoCoverUrl = videoInfo.getVideoCoverUrl();
			}
		}
	}

	/**
	 * Fills display fields from a sent notice for modes 2, 3 and 5 when not an exercise; local
	 * voice paths and local pictures count, so unsent drafts display too.
	 */
	private void loadSentData() {
		if (sentNoticeInfo != null) {
			boolean isTeacher;
			int teacherId = sentNoticeInfo.getUserId();
			isTeacher = ContactRegistry.containsTeacher(teacherId);
			if (sentNoticeInfo.getUserId() != ContactRegistry.getCurrentUserId()) {
				posterPhoto = ContactRegistry.getLogo(teacherId, isTeacher);
				posterName = ContactRegistry.getDisplayName(teacherId, isTeacher);
			} else {
				posterPhoto = ContactRegistry.getCurrentUserPhoto();
				posterName = ContactRegistry.getCurrentUserName();
			}
			timeText = sentNoticeInfo.getCreatedTime();
			contentWords = sentNoticeInfo.getWords();
			sendStateText = getSendStateText(sentNoticeInfo.getSendState());
			voiceInfo = sentNoticeInfo.getVoice();
			if (voiceInfo == null && sentNoticeInfo.getVoiceId() > 0) {
				voiceInfo = getDataManager().getVoice(sentNoticeInfo.getVoiceId());
			}

			// A local recording path is preferred over a url for hasVoice; playVoice makes the
			// same choice when playing.
			if (voiceInfo != null && !TextUtils.isEmpty(voiceInfo.getVoice_path())) {
				hasVoice = true;
				Log.w(TAG, "voicePath = " + voiceInfo.getVoice_path());
			} else if (voiceInfo != null && !TextUtils.isEmpty(voiceInfo.getVoice_url())) {
				hasVoice = true;
				Log.w(TAG, "voicePath = " + voiceInfo.getVoice_url());
			} else {
				hasVoice = false;
			}

			List<PictureInfo> pictureInfoList = null;
			String picturePath = sentNoticeInfo.getPicturePath();
			Log.w(TAG, "picturePath = " + picturePath);
			if (!TextUtils.isEmpty(picturePath)) {
				String[] split = picturePath.split(",");
				if (pictureInfoList == null) {
					pictureInfoList = new ArrayList<PictureInfo>();
				}
				for (String path : split) {
					Log.w(TAG, "path = " + path);
					String fileUri = "file://" + path;
					PictureInfo pictureInfo = new PictureInfo();
					pictureInfo.setPicture_small_url(fileUri);
					pictureInfo.setPicture_middle_url(fileUri);
					pictureInfo.setPicture_big_url(fileUri);
					pictureInfoList.add(pictureInfo);
				}
			}
			String pictureIds = sentNoticeInfo.getPictureIds();
			if (!TextUtils.isEmpty(pictureIds)) {
				String[] split = pictureIds.split(",");
				if (pictureInfoList == null) {
					pictureInfoList = new ArrayList<PictureInfo>();
				}
				for (String id : split) {
					Log.w(TAG, "pictureId = " + id);
					PictureInfo pictureInfo = getDataManager().getPicture(Integer.valueOf(id));
					if (pictureInfo != null) {
						pictureInfoList.add(pictureInfo);
					}
				}
			}
			if (pictureInfoList != null && !pictureInfoList.isEmpty()) {
				pictureList = pictureInfoList;
			}

			// add video data
			videoInfo = sentNoticeInfo.getVideo();
			if (videoInfo == null && sentNoticeInfo.getVideoId() > 0) {
				videoInfo = getDataManager().getVideo(sentNoticeInfo.getVideoId());
			}
			if (videoInfo != null) {
				hasVideo = true;
				if (!TextUtils.isEmpty(videoInfo.getVideoCoverPath())) {
					videoCoverUrl = EdugateUtils.toFileUri(videoInfo.getVideoCoverPath());
				} else if (!TextUtils.isEmpty(videoInfo.getVideoCoverUrl())) {
					videoCoverUrl = videoInfo.getVideoCoverUrl();
				}
			}
		}
	}

	// action labels
	private void initSendTypeLabels() {
		actionLabels.put(0, getResources().getString(R.string.forward));
		actionLabels.put(1, getResources().getString(R.string.send_now));
		actionLabels.put(2, getResources().getString(R.string.undo));
		actionLabels.put(3, getResources().getString(R.string.edit));
		actionLabels.put(4, getResources().getString(R.string.share));
		actionLabels.put(5, getResources().getString(R.string.delete));
		actionLabels.put(0, getResources().getString(R.string.forward));
		actionLabels.put(6, getResources().getString(R.string.fwd_to_tree_house));
		actionLabels.put(7, "编辑作业解析");
	}

	/**
	 * The inflated root is cached across view recreation; when it is still attached, the old
	 * parent's children are removed so it can be returned and attached again.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_notify_details, container, false);
			initViews();
		} else {
			ViewGroup parent = (ViewGroup) rootView.getParent();
			if (parent != null) {
				parent.removeAllViewsInLayout();
			}
		}
		return rootView;
	}

	/**
	 * Finds every view refreshView uses and installs the listeners of the two voice views, which
	 * share one player through isIntroPlaying.
	 */
	@Override
	public void initViews() {
		super.initViews();
		if (rootView == null) {
			AppLogger.getInstance().error(TAG + " initView with null mView");
			return;
		}

		dividerHeader = rootView.findViewById(R.id.divider_header);
		// content
		posterIcon = (NetworkImageView) rootView.findViewById(R.id.poster_icon);
		nameView = (TextView) rootView.findViewById(R.id.name);
		timeView = (TextView) rootView.findViewById(R.id.time);
		postTextView = (TextView) rootView.findViewById(R.id.post_text);
		pictureGridView = (TwoColumnPictureGridView) rootView.findViewById(R.id.picture_view);
		dividerVoice = rootView.findViewById(R.id.divider_voice);
		sendStateView = (TextView) rootView.findViewById(R.id.send_state);
		videoCoverView = (NetworkImageView) rootView.findViewById(R.id.video_cover);
		videoContainer = rootView.findViewById(R.id.video_container);
		dividerVideo = rootView.findViewById(R.id.divider_video);
		voiceView = (RecordView) rootView.findViewById(R.id.voice_view);
		// A playing answer voice is stopped first, then isIntroPlaying is cleared so playVoice and
		// setPlayStatus act on voiceView; if this voice is already playing, playVoice stops it, so
		// a second tap turns it off.
		voiceView.setRecordViewListener(new RecordView.PlayListener() {

			@Override
			public void onPlayVoice(View v) {
				if (isIntroPlaying) {
					if (isVoicePlaying()) {
						stopVoice();
					}
				}
				isIntroPlaying = false;
				playVoice();
			}

		});
		downloadProgress = (ProgressBar) rootView.findViewById(R.id.download_progress);
		videoPlayView = rootView.findViewById(R.id.video_play);
		noWifiAlert = rootView.findViewById(R.id.no_wifi_alert);
		continuePlayView = rootView.findViewById(R.id.continue_play);

		// 提交和回复时间
		timeLayout = (LinearLayout) rootView.findViewById(R.id.time_layout);
		sendTimeView = (TextView) rootView.findViewById(R.id.send_time);
		finishTimeView = (TextView) rootView.findViewById(R.id.finish_time);
		practiceIntroLayout = (LinearLayout) rootView.findViewById(R.id.pratice_intorduce);
		practiceTitleView = (TextView) rootView.findViewById(R.id.pratice_title);
		practiceContentView = (TextView) rootView.findViewById(R.id.pratice_content);
		pictureLayout1 = (LinearLayout) rootView.findViewById(R.id.picture_layout_1);
		practiceTitleView2 = (TextView) rootView.findViewById(R.id.pratice_title_2);
		introVoiceView = (RecordView) rootView.findViewById(R.id.voice_for_introduce);
		// Mirror of the main voice listener: a playing main voice is stopped, then isIntroPlaying
		// is set so the answer voice plays in introVoiceView.
		introVoiceView.setRecordViewListener(new RecordView.PlayListener() {
			@Override
			public void onPlayVoice(View v) {
				if (!isIntroPlaying) {
					if (isVoicePlaying()) {
						stopVoice();
					}
				}
				isIntroPlaying = true;
				playVoice();
			}
		});
		pictureLayout2 = (LinearLayout) rootView.findViewById(R.id.picture_layout_2);
		practiceSendTimeView = (TextView) rootView.findViewById(R.id.pratice_send_time);
		allLayout = (RelativeLayout) rootView.findViewById(R.id.all_layout);

		// footer , 完成界面
		finishLayout = (RelativeLayout) rootView.findViewById(R.id.layout_for_finish);
		finishPhotoGrid = (NoScrollGridView) rootView.findViewById(R.id.finish_photo);
		finishFeedbackView = (TextView) rootView.findViewById(R.id.finish_feedback);
	}

	/**
	 * Each resume starts a new picture folder key and, for saved exercises, reloads the exercise
	 * from the local store so edits made elsewhere show before redrawing.
	 */
	@Override
	public void onResume() {
		super.onResume();
		timeStamp = "" + System.currentTimeMillis();
		if(isPractice && !fromPreview) {

			exercisesInfo = getDataManager().getSentExercise(EdugateApplication.getSchoolId(), exercisesId);
			loadExercisesData();
		}

		refreshView();
	}

	@SuppressLint("ResourceAsColor")
	private void refreshView() {
		AppLogger.getInstance().info("mhq onResumeView= mExercisesInfo="+exercisesInfo+" mHasDataForFamily="+hasFamilyData+" mPracticeStatus="+practiceStatus+" mIsPratice="+isPractice+" mIsPraticeFinish="+isPracticeFinished+" mFromePreview="+fromPreview);
		if (sentNoticeInfo != null || receiveNoticeInfo != null || exercisesInfo != null || hasFamilyData) {
			// The send state is shown only for mode 0; exercises hide it again just below.
			if (showNotifyFrom == 0) {
				sendStateView.setVisibility(View.VISIBLE);
				sendStateView.setText(sendStateText);
			} else {
				sendStateView.setVisibility(View.GONE);
			}

			if (isPractice) {
				sendStateView.setVisibility(View.GONE);
				//作业是否完成吧
				if(isPracticeFinished) {
					AppLogger.getInstance().info("mhq onResumeView mIsPraticeFinish");
					// Statuses 7 and 4 show the reply editor with its photo grid; other statuses
					// show results with the feedback time.
					if(practiceStatus == 7 || practiceStatus == 4)
					{
						allLayout.setVisibility(View.GONE);
						finishLayout.setVisibility(View.VISIBLE);
						// 显示发表的图片
						if (pictureAdapter == null) {
							pictureAdapter = new ImageGridAdapter(getActivity(), menuClickListener, 2);

							pictureAdapter.setEditable(true);
							pictureAdapter.setPictureIndex(selectLimit);
							if (picturePaths != null) {
								pictureAdapter.setPictures(picturePaths);
							}
							finishPhotoGrid.setAdapter(pictureAdapter);
							finishPhotoGrid.setOnItemClickListener(itemClickListener);
							// Only entries with a picture path can be removed; the position is
							// remembered in selectedPosition for removeSelectedPhoto.
							finishPhotoGrid.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener(){
								@Override
								public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
									String path = pictureAdapter.getPicturePath(position);
									if (path != null && !path.isEmpty()) {
										selectedPosition = position;
										showRemovePhotoDialog(position);
									}
									return true;
								}
							});
						} else {
							pictureAdapter.notifyDataSetChanged();
						}
						// Reattached on each redraw. Submitting is blocked when replies are closed
						// and the formatted current time sorts after replyCloseTime, when the
						// status is already 10, or when no photo is selected.
						finishFeedbackView.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// The string comparison is lexicographic, so both strings need the
								// same fixed-width field order for it to follow time.
								if ( replyClosed && DateFormatter.format(getActivity(), new Date(System.currentTimeMillis()), R.string.current_date_format).compareTo(replyCloseTime)>0) {
									CustomDialog dialog = new CustomDialog(getActivity(), 9);
									dialog.setTitle("提交作业: ");
									dialog.setContentText("超过截止时间，您不能向老师回复作业。");
									dialog.showAt(getActivity());
									return;
								}
								if (practiceStatus != 10) {
									if (selectedPictures != null && selectedPictures.isEmpty()) {
										// provide a toast for picture feedback
										showToast(R.string.pls_add_pic);
									} else {
										// The reminder preference defaults to true, which shows a
										// confirmation dialog; when it is off the upload starts at
										// once.
										boolean replyRemind = EdugateUtils.getBooleanPref(getActivity(),
												"homework_settings", "homework_settings_reply_remind", true);
										if (replyRemind) {
											final CustomDialog dialog = new CustomDialog(getActivity(), 11);
											dialog.setTitleResId(R.string.confirm_reply_homework);
											dialog.setContentResId(R.string.cannot_modify_after_reply);
											dialog.setLeftButtonResId(R.string.reply);
											dialog.setRightButtonResId(R.string.cancel);
											dialog.setOnButtonClickListener(new CustomDialog.ButtonClickListener() {
												@Override
												public void onMiddleClick() {
												}

												@Override
												public void onRightClick() {
												}

												@Override
												public void onLeftClick() {
													if (pictureAdapter != null) {
														// Adapter URIs leave the memory cache before the
														// upload starts; the response comes back through
														// onReplayExercisesResponse.
														EdugateUtils.removeFromMemoryCache(pictureAdapter.getPictureUris());
													}
													RequestSender.register(1107, NotifyDetailsFragment.this);
													RequestSender.publishFeedback(context, exercisesId, EdugateApplication.getCurrentChildId(),
															selectedPictures);
													showProgressDialog(getString(R.string.homework_practice_sending), false);
												}
											});
											CheckBox checkBox = dialog.getCheckBox();
											checkBox.setVisibility(View.VISIBLE);
											checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

												@Override
												public void onCheckedChanged(CompoundButton buttonView,
														boolean isChecked) {
													// A checked box stores false, so the confirmation is
													// not shown again.
													EdugateUtils.putBooleanPref(getActivity(),"homework_settings","homework_settings_reply_remind",!isChecked);
												}
											});
											dialog.showAt(getActivity());
										} else {
											if (pictureAdapter != null) {
												EdugateUtils.removeFromMemoryCache(pictureAdapter.getPictureUris());
											}
											RequestSender.register(1107, NotifyDetailsFragment.this);
											RequestSender.publishFeedback(context, exercisesId, EdugateApplication.getCurrentChildId(), selectedPictures);
											showProgressDialog(getString(R.string.homework_practice_sending), false);
										}
									}
								}
							}
						});
					}
					else {
						// Status 10 shows the submission without marks: the rate is "--", the
						// comment label replaces contentWords, and one image per picture is drawn
						// from pictureInfos.
						if(practiceStatus == 10) {
							allLayout.setVisibility(View.VISIBLE);
							finishLayout.setVisibility(View.GONE);
							AppLogger.getInstance().info("mhq onResumeView mIsPraticeFinish="+isPracticeFinished+" mPracticeStatus=WAIT_MARK");
							timeView.setText(getString(R.string.homework_correct_rate)+": --");

							contentWords = getString(R.string.homework_comment)+": ";

							final int picturePadding = getResources().getDimensionPixelSize(R.dimen.picture_padding);
							pictureLayout1.removeAllViews();

							if (pictureInfos != null && pictureInfos.size() > 0) {

								int pictureCount = 0;
								for (final PictureInfo pictureInfo : pictureInfos) {
									final NetworkImageView networkImageView = new NetworkImageView(getActivity());
									networkImageView.setImagePath(pictureInfo.getPicture_big_url());
									networkImageView.setAdjustViewBounds(true);
									networkImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
									networkImageView.setPadding(picturePadding, picturePadding, picturePadding,
											picturePadding);
									// The tag is the index into pictureInfos that
									// practiceImageClickListener opens the browser at.
									networkImageView.setTag(pictureCount);
									networkImageView.setOnClickListener(practiceImageClickListener);
									LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
											LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
									pictureLayout1.addView(networkImageView, params);
									pictureCount++;
								}
								pictureLayout1.setVisibility(View.VISIBLE);
							}
							else {
								pictureLayout1.setVisibility(View.GONE);
							}


						}	else if (practiceStatus == 1) {
							//已批改
							timeView.setText(getString(R.string.homework_correct_rate)+": --");
							// A fixed padding of 50 pixels is used when detached, because the
							// dimension resource needs the activity.
							final int picturePadding =(getActivity()!=null)?getResources().getDimensionPixelSize(R.dimen.picture_padding):50;
							pictureLayout1.removeAllViews();


							if(markData != null)
							{
								contentWords = getString(R.string.homework_comment)+": " +markData.getComment();
								int yesCount = 0, halfCount = 0;
								int pictureCount = 0;
								List<MarkPoints> marks = markData.getMarks();
								if (marks != null && marks.size() > 0) {
									// The static cache is emptied before the marked images are
									// rebuilt, so capture file numbers start again at 0.
									markImageCache.clear();

									for (final MarkPoints markPoints : marks) {
										final ImageLayout imageLayout = new ImageLayout(getActivity());
										imageLayout.setImageMarkBgEnabled(false);
										imageLayout.setEnableTouch(false);
										// A mark entry without a big picture gets no layout and
										// does not advance pictureCount, so tags stay consecutive
										// among the drawn images.
										if(markPoints.getPicture() != null && markPoints.getPicture().getBig() != null) {
											imageLayout.setImageBackageground(markPoints
													.getPicture().getBig());
											final String urlPath = markPoints.getPicture().getBig();
											imageLayout.setPadding(picturePadding, picturePadding,
													picturePadding, picturePadding);
											FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
													ViewGroup.LayoutParams.MATCH_PARENT,
													ViewGroup.LayoutParams.WRAP_CONTENT);
											pictureLayout1.addView(imageLayout, params);
											List<Mark> mark = markPoints.getMarks();
											if (mark != null) {
												ArrayList<PointSimple> markList = new ArrayList<PointSimple>();
												for (Mark m : mark) {
													PointSimple markPoint = new PointSimple();
													markPoint.width_scale = m.getX();
													markPoint.height_scale = m.getY();
													markPoint.type = m.getMarkType();
													// Type 2 adds to halfCount and type 3 to yesCount;
													// other types count toward neither.
													if (markPoint.type == 2) {
														halfCount++;
													} else if (markPoint.type == 3) {
														yesCount++;
													}
													markList.add(markPoint);
												}
												imageLayout.setMarkStatue(1);
												imageLayout.setPoints(markList);
												imageLayout.drawMarks();
											}
											imageLayout.setTag(pictureCount);
											imageLayout.setOnClickListener(markImageClickListener);
											// 延迟截取批改后的图片并缓存到本地文件
											imageLayout.postDelayed(
													new Runnable() {
														@Override
														public void run() {
															new Thread() {
																@Override
																public void run() {
																	super.run();
																	synchronized (markImageCache) {
																		// Each big url is captured once; a repeat post for
																		// the same url returns.
																		if (markImageCache.containsKey(urlPath)) {
																			AppLogger.getInstance()
																					.error(
																							"create markLayout return urlPath="
																									+ urlPath);

																			return;
																		}
																		Bitmap bitmap = captureViewBitmap(imageLayout);
																		int repeat = 0;
																		// Up to three retries 100 ms apart, so four attempts
																		// in all before giving up.
																		while (bitmap == null && repeat < 3) {
																			SystemClock.sleep(100);
																			bitmap = captureViewBitmap(imageLayout);
																			repeat++;
																		}
																		if (bitmap == null) {
																			AppLogger.getInstance()
																					.error("create markLayout view bitmap error urlPath="
																							+ urlPath);
																			return;
																		}
																		// The file name uses the current cache size, so the
																		// first saved image is marked_0 and the next
																		// marked_1.
																		String targetPath = EdugateUtils
																				.getPicturesDirFor(timeStamp)
																				+ "/marked_"
																				+ markImageCache.size();
																		AppLogger.getInstance().error(
																				"create markLayout urlPath=" + urlPath
																						+ " targetPath=" + targetPath);
																		saveBitmap(targetPath, bitmap);
																		if (!bitmap.isRecycled()) {
																			bitmap.recycle();
																		}
																		// Maps the original url to the saved file URI;
																		// markImageClickListener ignores taps until this map
																		// has an entry for each picture.
																		markImageCache
																				.put(urlPath,
																						EdugateUtils
																								.toFileUri(targetPath));
																	}
																}
															}.start();
														}
													}, 100);
											pictureCount++;
										}
									}
									pictureLayout1.setVisibility(View.VISIBLE);
								}
								// For enumCount 10, yesCount 3 and halfCount 2 the score is (3 +
								// 1) / 10 = 0.4, so the rate is ceil(60.0) = 60. With enumCount 0
								// the division gives NaN or negative infinity, whose int cast is 0
								// or the smallest int, and the clamp then shows 0.
								int rate = (int)Math.ceil(((1 - ((yesCount + 0.5 * halfCount) / enumCount)) * 100.0));
								if (rate < 0) rate = 0;
								timeView.setText(getString(R.string.homework_correct_rate)+": "+rate+"%");
							}
							else {
								pictureLayout1.setVisibility(View.GONE);
							}
						}
						// Shown for every status other than 7 and 4, together with a title button
						// for viewing the exercise.
						practiceSendTimeView.setVisibility(View.VISIBLE);
						practiceSendTimeView.setText(getString(R.string.homework_feedback_time)+": " + sendPracticeTime);
						setTitleButton(1,getString(R.string.view_exercises));
					}
				}
				else {
					//提交前 拿正常数据

					timeView.setText(timeText);

					// Before a reply the header shows the creation time and the reply close time.
					timeLayout.setVisibility(View.VISIBLE);
					sendTimeView.setText(createdTime);
					finishTimeView.setText(replyCloseTime);
					final int picturePadding = (getActivity()!=null)?getResources().getDimensionPixelSize(R.dimen.picture_padding):50;
					pictureLayout1.removeAllViews();
					if(pictureInfos != null &&  pictureInfos.size() >0) {
						int pictureCount = 0;
						for (final PictureInfo pictureInfo : pictureInfos) {
							if(pictureInfo != null) {
								final NetworkImageView networkImageView = new NetworkImageView(getActivity());
								networkImageView.setImagePath(pictureInfo.getPicture_big_url());
								networkImageView.setAdjustViewBounds(true);
								networkImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
								networkImageView.setPadding(picturePadding, picturePadding, picturePadding,
										picturePadding);
								networkImageView.setTag(pictureCount);
								networkImageView.setOnClickListener(practiceImageClickListener);
								LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
										LinearLayout.LayoutParams.MATCH_PARENT,
										LinearLayout.LayoutParams.WRAP_CONTENT);
								pictureLayout1.addView(networkImageView, params);
								pictureCount++;
							}
						}
						pictureLayout1.setVisibility(View.VISIBLE);
					}
					else {
						pictureLayout1.setVisibility(View.GONE);
					}


					if(practiceStatus == 10) {
						//已回复
					}
					else if(practiceStatus == 1) {
						//已批改
					}

					if (replyClosed && DateFormatter.format(getActivity(), new Date(System.currentTimeMillis()), R.string.current_date_format).compareTo(replyCloseTime)>0) {
					}

					// The answer section shows words, voice and pictures; isShowTitle records
					// whether any part is present and decides whether the answer block is visible.
					if(answerInfo != null){
						boolean isShowTitle = false;
						if( answerInfo.getAnswerWords() != null && !answerInfo.getAnswerWords().isEmpty())
						{
							isShowTitle = true;
							practiceTitleView2.setVisibility(View.VISIBLE);
							practiceTitleView2.setText(answerInfo.getAnswerWords());
						}
						else {
							practiceTitleView2.setVisibility(View.GONE);
							practiceTitleView2.setText(answerInfo.getAnswerWords());
						}
						AppLogger.getInstance().info("NotifyDetailsFragment 3 isShowTitle=" + isShowTitle);

						if( answerInfo.getAnswerVoice() == null)
						{
							introVoiceView.setVisibility(View.GONE);
						}
						else {
							isShowTitle = true;
							introVoiceView.setVisibility(View.VISIBLE);
							// The answer voice's length in seconds is the label of introVoiceView.
							introVoiceView.setTime("" + answerInfo.getAnswerVoice().getVoice_second());
						}
						AppLogger.getInstance().info("NotifyDetailsFragment 2 isShowTitle=" + isShowTitle);
						// 显示发表的图片
						pictureLayout2.removeAllViews();
						boolean isAtivityAnswer = false;
						if(answerPictureInfos != null &&  answerPictureInfos.size() >0) {
							int pictureCount = 0;
							for (final PictureInfo pictureInfo : answerPictureInfos) {
								final NetworkImageView networkImageView = new NetworkImageView(getActivity());
								networkImageView.setImagePath(pictureInfo.getPicture_big_url());
								networkImageView.setAdjustViewBounds(true);
								networkImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
								networkImageView.setPadding(picturePadding, picturePadding, picturePadding,
										picturePadding);
								networkImageView.setTag(pictureCount);
								networkImageView.setOnClickListener(answerImageClickListener);
								LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
										LinearLayout.LayoutParams.MATCH_PARENT,
										LinearLayout.LayoutParams.WRAP_CONTENT);
								pictureLayout2.addView(networkImageView, params);
								pictureCount++;
							}
							pictureLayout2.setVisibility(View.VISIBLE);
							isAtivityAnswer = true;
							isShowTitle = true;
						}
						else {
							pictureLayout2.setVisibility(View.GONE);
						}

						AppLogger.getInstance().info("NotifyDetailsFragment 1 isShowTitle=" + isShowTitle);
						// Outside preview, answer picture paths are appended after the id-based
						// images; http urls are kept and other paths become file URIs, and their
						// tags start again at 0.
						if(!fromPreview) {
							if ((answerInfo.getAnswerPicPaths() != null && !answerInfo.getAnswerPicPaths().isEmpty())) {

								String[] pictures = answerInfo.getAnswerPicPaths().split(",");
								int pictureCount = 0;
								isShowTitle = true;
								for (final String picturePath : pictures) {
									final NetworkImageView networkImageView = new NetworkImageView(getActivity());

									if (EdugateUtils.isHttpUrl(picturePath))
										networkImageView.setImagePath(picturePath);
									else {
										networkImageView.setImagePath(EdugateUtils.toFileUri(picturePath));
									}

									networkImageView.setAdjustViewBounds(true);
									networkImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
									networkImageView.setPadding(picturePadding, picturePadding, picturePadding,
											picturePadding);
									networkImageView.setTag(pictureCount);
									networkImageView.setOnClickListener(answerImageClickListener);
									LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
											LinearLayout.LayoutParams.MATCH_PARENT,
											LinearLayout.LayoutParams.WRAP_CONTENT);
									pictureLayout2.addView(networkImageView, params);

									pictureCount++;
								}
								pictureLayout2.setVisibility(View.VISIBLE);
							}
							else if(! isAtivityAnswer){
								pictureLayout2.setVisibility(View.GONE);
							}
						}
						else if(! isAtivityAnswer){
							pictureLayout2.setVisibility(View.GONE);
						}
						AppLogger.getInstance().info("NotifyDetailsFragment isShowTitle=" + isShowTitle);
						// Both branches set the same title text; only the visibility of the answer
						// block differs.
						if (isShowTitle) {
							practiceTitleView.setText(getString(R.string.homework_answer) + ": ");
							practiceContentView.setVisibility(View.GONE);
							practiceIntroLayout.setVisibility(View.VISIBLE);
							dividerHeader.setVisibility(View.GONE);
						} else {
							practiceTitleView.setText(getString(R.string.homework_answer) + ": ");
							practiceContentView.setVisibility(View.GONE);
							practiceIntroLayout.setVisibility(View.GONE);
							dividerHeader.setVisibility(View.GONE);
						}
					}
				}
			}
			else if(showNotifyFrom == 3) {
				timeView.setText("");
			}else {
				timeView.setText(timeText);
				// Unsent notices get their scheduled time in the primary color.
				if ((sentNoticeInfo != null && !sentNoticeInfo.isSent())) {
					timeView.setTextColor(getResources().getColor(R.color.app_primary_color));
				}
			}

			posterIcon.setImagePath(posterPhoto);
			nameView.setText(posterName);

			postTextView.setText(contentWords);

			// set for voice time
			if (!hasVoice) {
				dividerHeader.setVisibility(View.INVISIBLE);
				dividerVoice.setVisibility(View.GONE);
				voiceView.setVisibility(View.GONE);
			} else {
				dividerHeader.setVisibility(View.VISIBLE);
				voiceView.setVisibility(View.VISIBLE);
				dividerVoice.setVisibility(View.VISIBLE);
				voiceView.setTime("" + voiceInfo.getVoice_second());
			}

			if (isPractice) {
			}

			if (hasVideo) {
				ViewGroup.LayoutParams params = videoCoverView.getLayoutParams();
				// Height is three quarters of the screen width with integer division first, so a
				// 1080-pixel width gives 1080 / 4 * 3 = 810.
				params.height = (ScreenUtils.getScreenWidth(getActivity())) / 4 * 3;
				videoCoverView.setLayoutParams(params);
				videoContainer.setVisibility(View.VISIBLE);
				videoContainer.setOnClickListener(this);
				continuePlayView.setOnClickListener(this);
				videoCoverView.setImagePath(videoCoverUrl);
			} else {
				videoContainer.setVisibility(View.GONE);
			}

				dividerVideo.setVisibility(View.GONE);

				if (pictureList != null && !pictureList.isEmpty()) {
					hasPictures = true;
					pictureGridView.setVisibility(View.VISIBLE);
					pictureGridView.setPictureList(pictureList);
				} else {
					pictureGridView.setVisibility(View.GONE);
					hasPictures = false;
				}


				// add for general
				if (!hasVoice && !hasVideo && !hasPictures) {
					dividerHeader.setVisibility(View.VISIBLE);
					if(practiceIntroLayout !=null && practiceIntroLayout.getVisibility() == View.VISIBLE)
						dividerHeader.setVisibility(View.GONE);
				}

				// Exercises never show the notice video or picture grid, whatever the flags above
				// set.
				if(isPractice)
				{
						videoContainer.setVisibility(View.GONE);
						pictureGridView.setVisibility(View.GONE);
				}

		}
	}

	/**
	 * Writes JPEG at quality 100; an IOException is only printed, so the caller cannot tell the
	 * write failed.
	 */
	public void saveBitmap(String path, Bitmap bitmap) {
		File imageFile = new File(path);
		try {
			BufferedOutputStream fos = new BufferedOutputStream(new FileOutputStream(imageFile));
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
			fos.flush();
			fos.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}


	/**
	 * Tries the drawing cache first and, when it is null and the view has a size, draws into a new
	 * bitmap. A copy is returned and the source recycled, so the caller owns the only live bitmap;
	 * the result is null when neither path yields one.
	 */
	private Bitmap captureViewBitmap(View view) {
		view.setDrawingCacheEnabled(true);
		view.buildDrawingCache(true);
		Bitmap bitmap = view.getDrawingCache(true);
		if (bitmap == null && view.getWidth() > 0 && view.getHeight() > 0) {
			bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bitmap);
			view.draw(canvas);
		}
		AppLogger.getInstance().error("saveViewBitmap bitmap=" + bitmap + " view=" + view);
		Bitmap duplicateBitmap = duplicateBitmap(bitmap);
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
		}
		view.setDrawingCacheEnabled(false);
		return duplicateBitmap;
	}

	/**
	 * Draws the source into a new ARGB_8888 bitmap of the same size; a null source gives null.
	 */
	public static Bitmap duplicateBitmap(Bitmap bmpSrc) {
		if (null == bmpSrc) {
			return null;
		}
		int bmpWidth = bmpSrc.getWidth();
		int bmpHeight = bmpSrc.getHeight();
		Bitmap bmpDest = Bitmap.createBitmap(bmpWidth, bmpHeight, Bitmap.Config.ARGB_8888);
		if (null != bmpDest) {
			Canvas canvas = new Canvas(bmpDest);
			final Rect rect = new Rect(0, 0, bmpWidth, bmpHeight);
			canvas.drawBitmap(bmpSrc, rect, rect, null);
		}
		AppLogger.getInstance().error("duplicateBitmap bmpDest=" + bmpDest);
		return bmpDest;
	}

	/**
	 * Row 1 removes the photo; removal reads selectedPosition, which the long-press handler sets
	 * before calling this, and does not use the position parameter.
	 */
	private void showRemovePhotoDialog(int position) {
		String[] resource = getResources().getStringArray(R.array.remove_share_picture_prompt);

		ArrayList<String> list = new ArrayList<String>();
		for(String string:resource) {
			list.add(string);
		}

		CustomDialog dialog = new CustomDialog(getActivity(), 0);
		dialog.setItems(list);
		dialog.setItemClickListener(new CustomDialog.ItemClickListener() {
			@Override
			public void onItemSelected(int position) {
				switch (position) {
					case 1:
						removeSelectedPhoto();
						break;
					default:
						break;
				}
			}
		});

		dialog.showAt(getActivity());
	}

	/**
	 * Opens the browser at the tapped adapter position over selectedPictures, so adapter order
	 * must match that list; http paths are kept, local ones become file URIs, and downloading is
	 * off.
	 */
	AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener(){
		@Override
		public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

			// 查看图片
            final Intent intent = new Intent(getActivity(), PictureBrowseActivity.class);
            intent.putExtra("picture_default_pos", position);
            intent.putExtra("picture_can_edit", 1);
            intent.putExtra("picture_view_mode", 101);
            ArrayList<PictureBrowseItem> picturePaths = new ArrayList<PictureBrowseItem>();
            for (String path : selectedPictures) {
            	PictureBrowseItem pictureBrowseItem = new PictureBrowseItem();
        		if (EdugateUtils.isHttpUrl(path)) {
    				pictureBrowseItem.setPicturePath(path);
    			} else {
    				pictureBrowseItem.setPicturePath(EdugateUtils.toFileUri(path));
    			}
				pictureBrowseItem.setCanDownload(0);
				picturePaths.add(pictureBrowseItem);

            }
            intent.putParcelableArrayListExtra("picture_browse_list", picturePaths);
            startActivity(intent);
		}
	};

	/**
	 * The add button offers camera (row 0) or gallery (row 1); the delete button's tag is the
	 * position removed from the adapter and, when in range, from selectedPictures.
	 */
	View.OnClickListener menuClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int id = v.getId();
			switch (id) {
				case R.id.share_add_image:
					ArrayList<String> list = new ArrayList<String>();
					list.add("拍照");
					list.add("从手机相册选择");

					CustomDialog dialog = new CustomDialog(getActivity(), 8);
					dialog.setItems(list);
					dialog.setItemClickListener(new CustomDialog.ItemClickListener() {
						@Override
						public void onItemSelected(int position) {
							switch (position) {
								case 0:
									takePhoto();
									break;
								case 1:
									pickPhotoFromGallery();
									break;
								default:
									break;
							}
						}
					});
					dialog.showAt(getActivity());
					break;
				case R.id.share_photo_take_picture:
					takePhoto();
					break;
				case R.id.share_photo_galary:
					pickPhotoFromGallery();
					break;
				case R.id.delete_btn:
					int position = (Integer) v.getTag();
					pictureAdapter.removePicture(position);
					if (position < selectedPictures.size()) {
						selectedPictures.remove(position);
					}
					break;
				default:
					break;
			}
		}
	};


	/**
	 * Reserves the adapter's next index so each capture gets its own file, e.g. index 2 writes
	 * picture_2 and moves the index to 3; the camera writes to captureUri and returns with request
	 * code 1.
	 */
	private void takePhoto() {
		// 拍照
		int photoIndex = pictureAdapter.getPictureIndex();
		pictureAdapter.setPictureIndex(photoIndex + 1);
		File file = new File(EdugateUtils.getPicturesDirFor(timeStamp) + "/picture_" + photoIndex);
		capturePath = file.getAbsolutePath();
		captureUri = Uri.fromFile(file);
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, captureUri);
		startActivityForResult(intent, 1);
	}

	/**
	 * Passes the current selection and its size so the picker can count against the limit; the
	 * result returns with request code 2.
	 */
	private void pickPhotoFromGallery() {
		Intent intent = new Intent(getActivity(), PictureSelectorActivity.class);
		intent.putStringArrayListExtra("picture_alread_select_list", selectedPictures);
		intent.putExtra("select_size", (selectedPictures != null) ? selectedPictures.size()
				: 0);
		intent.putExtra("from_type", 1);
		// 添加类型。
		intent.putExtra("select_type", 0);
		startActivityForResult(intent, 2);
	}

	/**
	 * Reads the EXIF rotation of the capture, rotates the decoded image and overwrites the same
	 * file. A failed decode is retried once; running out of memory or a decode failure returns
	 * false, and both bitmaps are recycled in every case.
	 */
	private boolean rotateCapturedPhoto() {
		int rotation = EdugateUtils.getExifRotation(capturePath);
		Matrix matrix = new Matrix();
		matrix.postRotate(rotation);
		Bitmap originalBitmap = BitmapLoader.decodeBitmap(getActivity(), capturePath);
		if (originalBitmap == null) {
			originalBitmap = BitmapLoader.decodeBitmap(getActivity(),capturePath);
		}

		if (originalBitmap != null) {
			Bitmap bitmap = null;
			try {
				bitmap = Bitmap.createBitmap(originalBitmap, 0, 0, originalBitmap.getWidth(),
						originalBitmap.getHeight(), matrix, true);
				writeBitmapToFile(bitmap, capturePath);
			} catch (OutOfMemoryError e) {
				e.printStackTrace();
				return false;
			} finally {
				if (bitmap != null) {
					bitmap.recycle();
				}
				if (originalBitmap != null) {
					originalBitmap.recycle();
				}
			}
			return true;
		} else {
			return false;
		}
	}

	/**
	 * The adapter gets the file URI and the selection the plain path, appended together so
	 * positions match.
	 */
	private void addCapturedPhoto() {
		pictureAdapter.addPicture(captureUri.toString());
		selectedPictures.add(capturePath);
	}

	/**
	 * A batch is accepted only when the total stays at 9 or less: 6 selected plus 3 new is taken,
	 * 6 plus 4 is dropped whole. Each existing, not yet selected file gets its own folder index on
	 * the calling thread and is rewritten on a worker thread.
	 */
	private void addPicturesFromPaths(ArrayList<String> paths) {
		if (paths == null || paths.isEmpty()) {
			return;
		}

		if (selectedPictures == null || (selectedPictures.size() < 9 && selectedPictures.size()
				+ paths.size() <= 9)) {
			for (final String path : paths) {
				if (path == null) {
					continue;
				}

				File file = new File(path);
				if (file != null && file.exists() && !selectedPictures.contains(path)) {
					// On success the target path joins the selection together with its adapter
					// entry, posted to the UI thread, so both keep one order.
					final int photoIndex = pictureAdapter.getPictureIndex();
					pictureAdapter.setPictureIndex(photoIndex + 1);
					final String targetPath = EdugateUtils.getPicturesDirFor(timeStamp) + "/picture_"
							+ photoIndex;
					new Thread(new Runnable() {
						@Override
						public void run() {
							int result = compressPicture(path, targetPath);
							if (result == 0) {
								if (finishPhotoGrid != null) {
									finishPhotoGrid.post(new Runnable() {
										@Override
										public void run() {
											File target = new File(targetPath);
											selectedPictures.add(targetPath);
											pictureAdapter.addPicture(Uri.fromFile(target).toString());
										}
									});
								}
							}
						}
					}).start();
				}
			}

			// Runs right away; the compressed entries appear later through the posted runnables.
			pictureAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Synchronized, so worker threads decode one at a time. Returns 0 after rotating by the EXIF
	 * angle and writing JPEG to the target, and -1 when decoding fails twice or rotation throws;
	 * the original is recycled only when rotation produced a new bitmap.
	 */
	public synchronized int compressPicture(String path, String target) {
		Bitmap originalBitmap = BitmapLoader.decodeBitmap(getActivity(), path);

		if (originalBitmap == null) {
			originalBitmap = BitmapLoader.decodeBitmap(getActivity(), path);
		}

		if (originalBitmap != null) {
			Matrix matrix = new Matrix();
			int rotation = EdugateUtils.getExifRotation(path);
			matrix.postRotate(rotation);
			AppLogger.getInstance().warn(originalBitmap.toString());
			Bitmap bitmap = null;
			try {
				bitmap = Bitmap.createBitmap(originalBitmap, 0, 0, originalBitmap.getWidth(),
						originalBitmap.getHeight(), matrix, true);
			} catch (OutOfMemoryError e) {
				return -1;
			}catch(NullPointerException e){
				AppLogger.getInstance().warn("Create fatal");
				e.printStackTrace();
				return -1;
			}

			if (bitmap == null) {
				bitmap = originalBitmap;
			}

			if (originalBitmap != bitmap) {
				originalBitmap.recycle();
			}
			writeBitmapToFile(bitmap, target);
		} else {
			return -1;
		}
		return 0;
	}

	/**
	 * Creates the file and writes JPEG at quality 100; IO errors are only printed.
	 */
	private void writeBitmapToFile(Bitmap bitmap, String path) {
		File file = new File(path);
		try {
			file.createNewFile();
			FileOutputStream fos = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
			fos.flush();
			fos.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Deletes the photo file, drops the adapter's image from the cache, then removes the same
	 * position from the selection and the adapter so both lists stay aligned.
	 */
	private void removeSelectedPhoto() {
		if (selectedPosition >= 0 && selectedPosition < selectedPictures.size()) {
			String path = selectedPictures.get(selectedPosition);
			File file = new File(path);
			if (file.exists()) {
				file.delete();
			}
			String picturePath = pictureAdapter.getPicturePath(selectedPosition);
			EdugateUtils.removeImageCache(picturePath);
			selectedPictures.remove(selectedPosition);
			pictureAdapter.removePicture(selectedPosition);
			selectedPosition = -1;
		}


	}



	/**
	 * Mode 1 uses receiveActions, 0 noticeActions and 10 exerciseActions; every other mode falls
	 * back to receiveActions.
	 */
	private int[] getMenuActionIds() {
		int[] actionIds;
		switch (showNotifyFrom) {
			case 1:
				actionIds = receiveActions;
				break;
			case 0:
				actionIds = noticeActions;
				break;
			case 10:
				actionIds = exerciseActions;
				break;
			default:
				actionIds = receiveActions;
				break;
		}
		return actionIds;
	}

	/**
	 * Modes 2, 3 and 5 send right away, as an exercise when opened from the preview and as a
	 * notice otherwise; modes 10, 1 and 0 open the action menu.
	 */
	public void onMenuAction() {
		switch (showNotifyFrom) {
			case 2:
			case 3:
			case 5: {
				if(fromPreview)
					sendPractice();
				else
					sendNotice();
				break;
			}case 10:
			case 1:
			case 0:


				showActionMenu();
				break;
			default:
				break;
		}
	}

	/**
	 * Stops any voice first, then lists the labels in the order of the mode's action array.
	 */
	private void showActionMenu()
	{

		stopVoice();
		// get current actions
		int[] actionIds = getMenuActionIds();
		ArrayList<String> list = new ArrayList<String>();
		for (int actionId : actionIds) {
			list.add(actionLabels.get(actionId));
		}

		CustomDialog dialog = new CustomDialog(getActivity(), 7);
		dialog.setItems(list);
		dialog.setItemClickListener(new CustomDialog.ItemClickListener() {
			@Override
			public void onItemSelected(int position) {
				onActionSelected(position);
			}
		});
		dialog.showAt(getActivity());

	}

	/**
	 * The row position indexes the same array used to build the menu. Id 0 opens the editor, 5
	 * asks to delete, 4 shows a share dialog, 7 opens the analysis editor with request code 3, and
	 * 6 asks about forwarding.
	 */
	private void onActionSelected(int position) {
		int[] actionIds = getMenuActionIds();
		int menuActionId = actionIds[position];
		switch (menuActionId) {
			case 0:
				editNotice();
				break;
			case 5:
				showDeleteDialog();
				break;
			case 4:
				CustomDialog shareDialog = new CustomDialog(
						getActivity(), 4);
				shareDialog.showAt(getActivity());
				break;
			case 7:
				Intent intent = new Intent(getActivity(), HomeworkAddAnalysis.class);
				intent.putExtra("have_analysis", answerInfo);
				intent.putExtra("practice_id", exercisesInfo!=null?exercisesInfo.getExercisesId():-1);
				startActivityForResult(intent, 3);
				break;
			case 6:
				showForwardTreeHouseDialog();
				break;
			default:
				break;
		}
	}

	/**
	 * The title names an exercise or a notification by isPractice; row 0 deletes and row 1 does
	 * nothing.
	 */
	private void showDeleteDialog() {
		String title = getResources().getString(isPractice?R.string.delete_exercises:R.string.delete_notification);
		String[] resource = getResources().getStringArray(R.array.delete_cancel_dialog);
		ArrayList<String> list = new ArrayList<String>();
		for(String string:resource) {
			list.add(string);
		}

		CustomDialog dialog = new CustomDialog(getActivity(), 0);
		dialog.setTitle(title);
		dialog.setItems(list);
		dialog.setItemClickListener(new CustomDialog.ItemClickListener() {
			@Override
			public void onItemSelected(int position) {
				switch (position) {
					case 0:
						deleteItem();
						break;
					case 1:
						break;
					default:
						break;
				}
			}
		});
		dialog.showAt(getActivity());
	}

	/**
	 * Playback stops when the page scrolls out of view.
	 */
	public void onPageVisibilityChanged(boolean isVisibleToUser) {
		if (!isVisibleToUser) {
			// stop voice player
			stopVoice();
		}
	}

	/**
	 * videoLoading blocks repeat loads while a path is being fetched; continue_play forces
	 * playback past the no-Wi-Fi alert.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.video_container:
				if (!videoLoading) {
					playVideo(false);
				}
				break;
			case R.id.continue_play:
				if (!videoLoading) {
					playVideo(true);
				}
				break;
			case R.id.voice_container:
				playVoice();
				break;
			default:
				break;
		}
	}

	/**
	 * A video with id 0 or less plays its local path directly. Otherwise the stored copy is
	 * reloaded; without Wi-Fi, not forced and with no local path only the alert is shown. In the
	 * other cases the path is loaded in the background and the player starts in the callback.
	 */
	private void playVideo(boolean forcePlay) {
		if (videoInfo.getVideoId() <= 0) {
			// video info not from server, just play directly
			startVideoPlayer(videoInfo.getVideoPath(), false);
		} else {
			videoPlayView.setVisibility(View.GONE);
			videoInfo = getDataManager().getVideo(videoInfo.getVideoId());
			boolean wifiNetwork = false;
			if (!forcePlay && !EdugateUtils.isWifiConnected(getActivity()) && TextUtils.isEmpty(videoInfo.getVideoPath())) {
				wifiNetwork = true;
				noWifiAlert.setVisibility(View.VISIBLE);
			}
			if (!wifiNetwork) {
				showProgressDialog();
				videoLoading = true;
				downloadProgress.setVisibility(View.VISIBLE);
				noWifiAlert.setVisibility(View.GONE);
				new VideoPathLoadTask(getActivity(), new VideoPathLoadTask.OnVideoPathListener() {

					@Override
					public void onVideoPathReady(String path) {
						videoPlayView.setVisibility(View.VISIBLE);
						downloadProgress.setVisibility(View.GONE);
						startVideoPlayer(path, true);
						dismissProgressDialog();
						videoLoading = false;
					}
				}).execute(videoInfo);
			}
		}
	}

	/**
	 * Does nothing for an empty path or once the fragment is detached.
	 */
	private void startVideoPlayer(String path, boolean showDownload) {
		if (!TextUtils.isEmpty(path) && getActivity() != null) {
			Intent intent = new Intent(getActivity(), VideoPlayerActivity.class);
			intent.putExtra("video_path", path);
			intent.putExtra("video_show_download", showDownload);
			getActivity().startActivity(intent);
		}
	}

	/**
	 * Toggles: a playing voice is stopped; otherwise the play status is set first and the voice
	 * chosen by isIntroPlaying is played, a local path taking priority over the url.
	 */
	public void playVoice() {
		if (isVoicePlaying()) {
			stopVoice();
		} else {
			setPlayStatus(true);
			VoiceInfo voiceInfoForPlay = null;
			if(isIntroPlaying)
			{
				voiceInfoForPlay = answerInfo.getAnswerVoice();
			}
			else
			{
				voiceInfoForPlay = voiceInfo;
			}
			if (voiceInfoForPlay != null) {
				voicePlayer = VoicePlayer.getInstance(getActivity(), this,0,voiceInfoForPlay.getVoice_second());
				voicePlayer.prepare(getActivity(), this, 0, voiceInfoForPlay.getVoice_second());
				String voiceUrl = voiceInfoForPlay.getVoice_url();
				String voicePath = voiceInfoForPlay.getVoice_path();
				Log.w(TAG, "voiceUrl = " + voiceUrl);
				Log.w(TAG, "voiceTime = " + voiceInfoForPlay.getVoice_second());
				if (!TextUtils.isEmpty(voicePath)) {
					File voiceFile = new File(voicePath);
					voicePlayer.playFile(voiceFile);
				} else if (voiceUrl != null && !voiceUrl.isEmpty()) {
					voicePlayer.playUrl(voiceUrl);
				}
			}
		}
	}

	/**
	 * Playback stops whenever the fragment pauses.
	 */
	@Override
	public void onPause() {
		super.onPause();
		stopVoice();
	}

	/**
	 * Acts only while the flag is set, so repeated calls are harmless no-ops.
	 */
	public void stopVoice() {
		if (isVoicePlaying()) {
			setPlayStatus(false);
			if (voicePlayer != null) {
				voicePlayer.stop();
			}
		}
	}

	@Override
	public void onPlaybackStart() {
		Log.w(TAG, "downloadFinish");
	}

	/**
	 * Updates the view chosen by isIntroPlaying, so the listeners set that flag before calling
	 * playVoice.
	 */
	public void setPlayStatus(boolean isPlaying) {
		isVoicePlaying = isPlaying;
		if(isIntroPlaying) {
			introVoiceView.setPlayStatus(isPlaying);
		}
		else {
			voiceView.setPlayStatus(isPlaying);
		}

	}

	public boolean isVoicePlaying() {
		return isVoicePlaying;
	}

	/**
	 * Exercises are deleted under 1104 with a progress dialog; notices under 1092 in mode 0 and
	 * received items under 1009 in mode 1, without one, and other modes send nothing.
	 */
	private void deleteItem() {
		if(isPractice)
		{
			RequestSender.register(1104, this);
			RequestSender.deleteExercises(context, exercisesId, EdugateApplication
					.getCurrentChildId());

			showProgressDialog();
		}
		else {
			if (showNotifyFrom == 0) {
				// delete notice or exercises item
				RequestSender.register(1092, this);
				RequestSender.deleteNotice(context, sentNoticeInfo.getNoticeId());

			} else if (showNotifyFrom == 1) {
				RequestSender.register(1009, this);
				RequestSender.deleteReceivedNotice(context, receiveNoticeInfo.getNotifyId());
			}
		}
	}

	/**
	 * Playback end clears the flag and the play icon of the active view.
	 */
	@Override
	public void onPlaybackStopped() {
		Log.w(TAG, "onCompletion()");
		setPlayStatus(false);
	}

	/**
	 * States 0 and 1 map to success, 3 to unsent and 4 to failure; anything else gives an empty
	 * string. Needs an attached activity.
	 */
	private String getSendStateText(int sendState) {
		String text = "";
		switch (sendState) {
			case 4:
				text = getActivity().getResources().getString(R.string.send_fail);
				break;
			case 3:
				text = getActivity().getResources().getString(R.string.content_unsend);
				break;
			case 0:
				text = getActivity().getResources().getString(R.string.send_successful);
				break;
			case 1:
				text = getActivity().getResources().getString(R.string.send_successful);
				break;
			default:
				break;
		}
		return text;
	}

	/**
	 * Statuses 1008 and -1 show a failure toast; status 0 returns RESULT_OK with
	 * "notify_send_in_preview" and closes the screen.
	 */
	@Override
	public void onSendNoticeResponse(int statusType) {
		Log.w(TAG, "sendNoticeResponse statusType = " + statusType);
		switch (statusType) {
			case 1008:
			case -1:
				showToast(R.string.notice_send_failed);
				dismissProgressDialog();
				break;
			case 0:
				dismissProgressDialog();
				Intent intentr = new Intent();
				intentr.putExtra("notify_send_in_preview", true);
				getActivity().setResult(Activity.RESULT_OK,
						intentr);
				getActivity().finish();
				break;
			default:
				break;
		}
	}

	/**
	 * Every status closes the screen with RESULT_OK and "notify_send_in_preview"; all except 0
	 * also show a failure toast.
	 */
	@Override
	public void onPublishExercisesResponse(int statusType) {
		super.onPublishExercisesResponse(statusType);
		AppLogger.getInstance().info(TAG + " publishExercisesResponse statusType = " + statusType);
		dismissProgressDialog();
		switch (statusType) {
			case 1008:
			case -1:
				showToast(R.string.exercises_send_failed);
				Intent intent = new Intent();
				intent.putExtra("notify_send_in_preview", true);
				getActivity().setResult(Activity.RESULT_OK, intent);
				getActivity().finish();
				break;

			case 0:

				intent = new Intent();
				intent.putExtra("notify_send_in_preview", true);
				getActivity().setResult(Activity.RESULT_OK, intent);
				getActivity().finish();

				break;
			default:
				showToast(R.string.exercises_send_failed);
				intent = new Intent();
				intent.putExtra("notify_send_in_preview", true);
				getActivity().setResult(Activity.RESULT_OK, intent);
				getActivity().finish();
				break;
		}
	}

	/**
	 * Mode 3 passes true to sendNotice, modes 2 and 5 pass false; the progress dialog opens in
	 * every mode.
	 */
	private void sendNotice() {
		RequestSender.register(1060, this);
		switch (showNotifyFrom) {
			case 2:
			case 5:
				RequestSender.sendNotice(context, sentNoticeInfo, false);
				break;
			case 3:
				RequestSender.sendNotice(context, sentNoticeInfo, true);
				break;
			default:
				break;
		}
		showProgressDialog(getResources().getString(R.string.sending), false);
	}

	//发送作业
	private void sendPractice() {
		RequestSender.register(1101, this);
		switch (showNotifyFrom) {
			case 3:
				RequestSender.publishExercises(context, exercisesInfo, true);
				showProgressDialog(getResources().getString(R.string.sending), false);
				break;
			default:
				break;
		}
	}

	/**
	 * Status 0 closes the screen; 1008 and -1 show a toast and stay.
	 */
	@Override
	public void onDeleteExercisesResponse(int statusType) {
		AppLogger.getInstance().debug("deleteSentExercisesResponse " + statusType);
		dismissProgressDialog();
		switch (statusType) {
			case 1008:
			case -1:
				showToast(R.string.delete_failed);
				break;

			case 0:
				getActivity().finish();
				break;
			default:
				break;
		}
	}

	/**
	 * Exercises open the editor in mode 12 with the exercise id; notices open it in mode 4 with
	 * the notice itself.
	 */
	private void editNotice() {
		Intent intent = new Intent(getActivity(), PublishMessageActivity.class);
		if(isPractice)
		{
			intent.putExtra("exercises_id", exercisesId);
			intent.putExtra("show_notify_from", 12);
			intent.putExtra("notify_pratice", true);
		}
		else {
			intent.putExtra("notify_id", sentNoticeInfo.getNoticeId());
			intent.putExtra("notify_item_info", sentNoticeInfo);
			intent.putExtra("show_notify_from", 4);
		}
		getActivity().startActivity(intent);
	}

	/**
	 * Status 0 closes the screen without setting a result, unlike onNoticeDeleteResponse below.
	 */
	@Override
	public void onDeleteNoticeResponse(int statusType) {
		super.onDeleteNoticeResponse(statusType);
		AppLogger.getInstance().debug("deleteSendNoticeResponse " + statusType);
		dismissProgressDialog();
		switch (statusType) {
			case 1008:
			case -1:
				showToast(R.string.notice_delete_failed);
				break;

			case 0:
				getActivity().finish();
				break;
			default:
				break;
		}
	}

	/**
	 * Status 0 returns RESULT_OK with "noti_deleted" before closing so the caller can drop the
	 * item.
	 */
	@Override
	public void onNoticeDeleteResponse(int statusType) {
		super.onNoticeDeleteResponse(statusType);
		AppLogger.getInstance().debug("noticeDeleteNotice " + statusType);
		dismissProgressDialog();
		switch (statusType) {
			case 1008:
			case -1:
				showToast(R.string.notice_delete_failed);
				break;

			case 0:
				Intent intent = new Intent();
				intent.putExtra("noti_deleted", true);
				getActivity().setResult(Activity.RESULT_OK, intent);
				getActivity().finish();
				break;
			default:
				break;
		}
	}

	/**
	 * Row 1 confirms the forward; other rows do nothing.
	 */
	private void showForwardTreeHouseDialog() {
		String title = getResources().getString(R.string.forward_to_tree_house_prompt);
		String[] resource = getResources().getStringArray(R.array.forward_to_tree_house);
		ArrayList<String> list = new ArrayList<String>();
		for(String string:resource) {
			list.add(string);
		}

		CustomDialog dialog = new CustomDialog(getActivity(), 0);
		dialog.setTitle(title);
		dialog.setItems(list);
		dialog.setItemClickListener(new CustomDialog.ItemClickListener() {
			@Override
			public void onItemSelected(int position) {
				switch (position) {
					case 1:
						forwardToTreeHouse();
						break;
					default:
						break;
				}
			}
		});
		dialog.showAt(getActivity());
	}

	private void forwardToTreeHouse() {
	}

	/**
	 * Cancelled results are ignored. Code 2 adds gallery picks, 1 rotates then adds the capture,
	 * 264 publishes a reply, and 3 keeps the returned analysis and reloads the detail with
	 * reloadAnswer set.
	 */
	@Override
	public void onActivityResult(int requestCode, final int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		if (resultCode != Activity.RESULT_CANCELED) {
			switch (requestCode) {

				case 2:
					if (resultCode != Activity.RESULT_CANCELED) {
						addPicturesFromPaths(intent.getStringArrayListExtra("picture_list"));
					}
					break;
				case 1:
					if (resultCode != Activity.RESULT_CANCELED) {
						if (rotateCapturedPhoto()) {
							addCapturedPhoto();
						} else {
							showToast( "照片出错");
						}
					}
					break;
				case 264:
					onPublishResult(intent, resultCode);
					break;

				case 3:
				{
					reloadAnswer = true;
					answerInfo = intent.getParcelableExtra("have_analysis");
					RequestSender.register(1099, this);
					RequestSender.getExercisesDetail(context, exercisesId, EdugateApplication.getCurrentChildId());
					break;
				}
				default:
					break;
			}
		}
	}

	/**
	 * Each picture path becomes a send item. An existing file is sent as a file; otherwise it is
	 * matched against the network pictures' small urls and sent with no file under the name
	 * "id;path", so id 42 and path p give "42;p". Paths matching neither are dropped.
	 */
	private void onPublishResult(Intent intent, int resultCode) {
		if (resultCode == Activity.RESULT_OK) {
			String sendTitle = intent.getStringExtra("publish_text");
			ArrayList<String> picturePaths = intent
					.getStringArrayListExtra("picture_send_list");
			List<PictureInfo> networkPictures = intent
					.getParcelableArrayListExtra("picture_info_list");
			String position = intent.getStringExtra("publish_position");
			double longitude = intent.getDoubleExtra("publish_longitude", 0);
			double latitude = intent.getDoubleExtra("publish_latitude", 0);

			ArrayList<PictureSeqsInfo> sendPictures = new ArrayList<PictureSeqsInfo>();
			for (String path : picturePaths) {
				PictureSeqsInfo pictureSeqsInfo = new PictureSeqsInfo();
				File pictureFile = new File(path);
				if (pictureFile.exists()) {
					pictureSeqsInfo.setPictureName(pictureFile.getName());
					pictureSeqsInfo.setPicture(pictureFile);
					sendPictures.add(pictureSeqsInfo);
					continue;
				} else {
					if (networkPictures != null && !networkPictures.isEmpty()) {
						for (PictureInfo info : networkPictures) {
							if (info.getPicture_small_url().equals(path)) {
								pictureSeqsInfo.setPicture(null);
								Log.w(TAG, "picInfo.getPicture_id() = " + info.getPicture_id());
								pictureSeqsInfo.setPictureName(info.getPicture_id() + ";" + path);
								sendPictures.add(pictureSeqsInfo);
								break;
							}
						}
					}
				}
			}
			int child_id = intent.getIntExtra("child_id", 0);
			RequestSender.register(1031, this);
			RequestSender.publishReply(context, child_id, sendTitle, null, 0, -1, sendPictures, position, longitude, latitude, 1);
		}
	}

	/**
	 * Static, so it is shared by every instance; it maps an original big url to the file URI of
	 * its captured marked image and is cleared whenever the graded view is rebuilt.
	 */
	private static Map<String, String> markImageCache = new HashMap<String, String>();

	/**
	 * Taps are ignored until every picture has a captured image; the browser then shows the marked
	 * images in pictureInfos order, skipping pictures without an entry, and starts at the tapped
	 * tag.
	 */
	View.OnClickListener markImageClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int index = (Integer) v.getTag();
			ArrayList<PictureBrowseItem> picturePathsForBrowse = new ArrayList<PictureBrowseItem>();
			if (markImageCache.size() < pictureInfos.size()) {
				AppLogger.getInstance().info(
						TAG + " mMarkDetailImageListener = " + markImageCache.size() + " "
								+ pictureInfos.size());
				return;
			}
			for (PictureInfo pictureInfo : pictureInfos) {
				PictureBrowseItem pictureBrowseItem = new PictureBrowseItem();
				if (markImageCache.containsKey(pictureInfo.getPicture_big_url())) {
					pictureBrowseItem.setPicturePath(markImageCache.get(pictureInfo.getPicture_big_url()));
					pictureBrowseItem.setTime(pictureInfo.getPicture_submit_time());
					pictureBrowseItem.setCanDownload(0);
					picturePathsForBrowse.add(pictureBrowseItem);
				}
			}
			openPictureBrowser(picturePathsForBrowse, index, true);
		}
	};

	/**
	 * Opens the browser over pictureInfos with downloading on, starting at the tapped image's tag.
	 */
	View.OnClickListener practiceImageClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			int index = (Integer) v.getTag();
			ArrayList<PictureBrowseItem> picturePathsForBrowse = new ArrayList<PictureBrowseItem>();
			for (PictureInfo pictureInfo : pictureInfos) {
				PictureBrowseItem pictureBrowseItem = new PictureBrowseItem();
				pictureBrowseItem.setPicturePath(pictureInfo.getPicture_big_url());
				pictureBrowseItem.setTime(pictureInfo.getPicture_submit_time());
				pictureBrowseItem.setCanDownload(1);
				picturePathsForBrowse.add(pictureBrowseItem);
			}
			openPictureBrowser(picturePathsForBrowse, index, true);
		}

	};

	/**
	 * Same as the practice listener but over answerPictureInfos.
	 */
	View.OnClickListener answerImageClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			int index = (Integer) v.getTag();
			ArrayList<PictureBrowseItem> picturePathsForBrowse = new ArrayList<PictureBrowseItem>();
			for (PictureInfo pictureInfo : answerPictureInfos) {
				PictureBrowseItem pictureBrowseItem = new PictureBrowseItem();
				pictureBrowseItem.setPicturePath(pictureInfo.getPicture_big_url());
				pictureBrowseItem.setTime(pictureInfo.getPicture_submit_time());
				pictureBrowseItem.setCanDownload(1);
				picturePathsForBrowse.add(pictureBrowseItem);
			}
			openPictureBrowser(picturePathsForBrowse, index, true);
		}

	};

	/**
	 * Only a true canDownload adds the "picture_can_edit" extra; the view mode is always 101.
	 */
	private void openPictureBrowser(ArrayList<PictureBrowseItem> picturePaths, int index, boolean canDownload) {
		Intent intent = new Intent(getActivity(), PictureBrowseActivity.class);
		intent.putExtra("picture_default_pos", index);
		if (canDownload) {
			intent.putExtra("picture_can_edit", 1);
		}
		intent.putExtra("picture_view_mode", 101);
		intent.putParcelableArrayListExtra("picture_browse_list", picturePaths);
		startActivity(intent);
	}


}
