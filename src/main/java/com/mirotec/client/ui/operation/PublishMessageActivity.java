/*
 * Builds and sends either a teacher notice or, when the practice flag is set, a homework exercise,
 * from text, one recorded voice clip, pictures and (notices only) one compressed video.
 * handleIntent reads the mode and source type, initData scans device media into per-folder lists,
 * initViews wires every control, and onResume fills the form from a loaded source item once the
 * picture grid adapter exists. Attachments arrive from in-page recording, the inline media strip,
 * other activities through onActivityResult, and background compression threads that post back to
 * the UI thread. Sending, previewing and the back-press draft prompt each run collectFormData,
 * then validateForm, then buildNoticeInfo or buildExercisesInfo; server replies arrive through
 * onSendNoticeResponse and onPublishExercisesResponse.
 */
package com.mirotec.client.ui.operation;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.format.Formatter;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mirotec.client.EdugateApplication;
import com.mirotec.client.database.dao.UnsendExerciseDao;
import com.mirotec.client.database.dao.UnsentNoticeDao;
import com.mirotec.client.framework.adapter.ImageGridAdapter;
import com.mirotec.client.framework.adapter.PictureSelectAdapter;
import com.mirotec.client.framework.im.chat.ChatLauncher;
import com.mirotec.client.framework.im.util.VoiceRecorder;
import com.mirotec.client.framework.im.immanager.ContactRegistry;
import com.mirotec.client.framework.request.RequestSender;
import com.mirotec.client.framework.image.BitmapLoader;
import com.mirotec.client.framework.object.AnswerInfo;
import com.mirotec.client.framework.object.ExercisesInfo;
import com.mirotec.client.framework.object.ReceiverTagData;
import com.mirotec.client.framework.object.SentNoticeInfo;
import com.mirotec.client.framework.object.VideoInfo;
import com.mirotec.client.framework.object.teacher.ClassInfo;
import com.mirotec.client.framework.object.teacher.PictureInfo;
import com.mirotec.client.framework.object.teacher.PictureSeqsInfo;
import com.mirotec.client.framework.object.teacher.StudentInfo;
import com.mirotec.client.framework.object.teacher.VoiceInfo;
import com.mirotec.client.framework.video.CompressListener;
import com.mirotec.client.framework.video.VideoHelper;
import com.mirotec.client.framework.video.VideoPathLoadTask;
import com.mirotec.client.framework.video.VideoPlayerActivity;
import com.mirotec.client.network.voice.NetworkResponseListener;
import com.mirotec.client.network.voice.VoicePlayer;
import com.mirotec.client.teacher.R;
import com.mirotec.client.ui.BaseActivity;
import com.mirotec.client.ui.common.AppLogger;
import com.mirotec.client.ui.common.EdugateUtils;
import com.mirotec.client.ui.common.TextLimitWatcher;
import com.mirotec.client.ui.home.ContactsActivity;
import com.mirotec.client.ui.home.NotificationReceiverSelectActivity;
import com.mirotec.client.ui.home.NotifyDeatilsActivity;
import com.mirotec.client.ui.home.PictureBrowseActivity;
import com.mirotec.client.ui.homework.HomeworkAddAnalysis;
import com.mirotec.client.ui.homework.HomeworkProjectNameSelect;
import com.mirotec.client.ui.homework.PreferenceSettingActivity;
import com.mirotec.client.ui.object.Classes;
import com.mirotec.client.ui.object.Groups;
import com.mirotec.client.ui.object.PictureBrowseItem;
import com.mirotec.client.ui.object.PictureSelectorItem;
import com.mirotec.client.ui.widget.CustomDialog;
import com.mirotec.client.ui.widget.DateTimePickerDialog;
import com.mirotec.client.ui.widget.NetworkImageView;
import com.mirotec.client.ui.widget.NoScrollGridView;
import com.mirotec.client.ui.widget.RecordView;
import com.alibaba.fastjson.JSON;
import com.vendor.me.gujun.android.taggroup.TagGroup;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 发布通告
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class PublishMessageActivity extends BaseActivity implements NetworkResponseListener {

    /**
     * Request codes passed to startActivityForResult; onActivityResult switches on them, so each
     * value must stay distinct from the others.
     */
    private static final int REQUEST_CODE_TAKE_PICTURE_NORMAL = 4096;
    private static final int REQUEST_CODE_SELECT_PICTURES_NEW = 8192;
    private static final int REQUEST_CODE_SELECT_RECEIVE = 12288;
    private static final int REQUEST_CODE_PREUVIEW_SHOULD_FINISH = 16384;
    private static final int REQUEST_CODE_TAKE_VIDEO = 20480;
    private static final int REQUEST_CODE_ANALYSIS = 24576;
    private static final int REQUEST_CODE_SELECT_COURSE = 28672;
    private static final int REQUEST_CODE_SELECT_CLASSES = 32768;
    private static final int REQUEST_CODE_PRACTICE_SETTINGS = 36864;

    /**
     * Length caps for the text box: the 150 cap is swapped in while the notice SMS checkbox is
     * ticked, the 500 cap otherwise; exercise mode keeps the 500 watcher installed by initViews.
     */
    private static final int WORD_COUNT_LENTH_150 = 150;
    private static final int WORD_COUNT_LENTH_500 = 500;

    /**
     * Read from the "notify_pratice" extra; it picks exercise versus notice behaviour in the
     * title, the visible rows, the media scan (videos are skipped), validation, building and draft
     * storage.
     */
    private boolean mIsPracticeMode = false;
    /**
     * Read from "show_notify_from", -1 when absent. Types 0, 2 and 4 load a SentNoticeInfo and 11
     * and 12 load an ExercisesInfo; 2 and 11 get the replace-draft prompt on back, 12 leaves
     * without a prompt, and a sent type-2 notice has its draft row deleted.
     */
    private int mNoticeSourceType;
    /**
     * Id from the "exercises_id" extra; used to look up the exercise for types 11 and 12 and as
     * the row deleteDraft removes in exercise mode.
     */
    private int mExercisesSourceId = -1;
    private int mSchoolId = 0;

    private String mCourseName = "";
    /**
     * Answer analysis returned by HomeworkAddAnalysis, or taken from a loaded exercise; set back
     * to null when the loaded analysis has no words, voice or pictures.
     */
    private AnswerInfo mAnswerInfo = null;
    /**
     * Exercise SMS option; starts from the homework_settings preference (default true) and is
     * replaced by the practice settings screen. It is separate from the notice SMS checkbox.
     */
    private boolean mInsteadSendSMS = true;
    /**
     * When true, replies to the exercise close at mFeedbackTime; buildExercisesInfo supplies a
     * default close time if none was chosen.
     */
    private boolean mStopFeedback = false;
    private String mFeedbackTime = "";
    /**
     * Reply-enabled flag; buildExercisesInfo turns it into etype 1, and 0 when false.
     */
    private boolean mFeedback = false;
    /**
     * Question count per exercise; the minus and plus buttons keep it within 1 to 99, and a typed
     * 0 or non-number is reset to 1.
     */
    private Integer mAnswerNum = 5;

    /**
     * Source item loaded by handleIntent. mNeedFillData is set when one was found and cleared by
     * the matching fill method, so onResume copies it into the form only once.
     */
    private SentNoticeInfo mNoticeInfo = null;
    private boolean mNeedFillData = false;
    private ExercisesInfo mExercisesInfo = null;

    /**
     * Notice receivers as parsed from the selection screen's JSON; collectFormData serialises them
     * back into mClassIdsJson and mGroupIdsJson, and tag clicks edit them in place.
     */
    private List<Classes> mClasses = new ArrayList<>();
    private List<Groups> mGroups = new ArrayList<>();

    /**
     * Rebuilt from scratch by refreshReceiverTags; its size is the count shown beside the receiver
     * label and part of the unsaved-changes test.
     */
    private List<TagGroup.TagItem> mTagList = new ArrayList<>();
    /**
     * Student and teacher ids behind the current notice tags, refilled by refreshReceiverTags and
     * handed back to the receiver screen as the preselection.
     */
    private ArrayList<Integer> mStudents = new ArrayList<>();
    private ArrayList<Integer> mIndgest = new ArrayList<>();
    /**
     * Class ids chosen for an exercise; joinIds turns them into the comma list stored in
     * mClassIdsJson.
     */
    private ArrayList<Integer> mPracticeClass = new ArrayList<>();

    /**
     * Snapshots taken by collectFormData; validation, building and the unsaved-changes test read
     * these instead of the views.
     */
    private String mPublishWords = null;
    private File mVoiceFile = null;
    private ArrayList<PictureSeqsInfo> mPictures = null;
    /**
     * Set once in initData from the current time; names the per-draft folder that camera shots and
     * compressed pictures are written into.
     */
    private String mDraftTimestamp = null;

    /**
     * In notice mode a JSON array of Classes objects; in exercise mode a plain comma list of class
     * ids such as "3,7"; null when nothing is chosen.
     */
    private String mClassIdsJson;
    private String mGroupIdsJson;

    private TextView mAddresseeLabel;
    private TextView mAddresseeCount;
    private TagGroup mAddresseeList;
    private RelativeLayout mAddresseeAdd;

    private LinearLayout mProjectNameLayout;
    private TextView mProjectName;
    private TextView mProjectNameHint;
    private View mProjectNameLayoutDivider;

    private LinearLayout mInsteadSendMessageLayout;
    private LinearLayout mInsteadSendMessageLayoutClick;
    private CheckBox mInsteadSendMessage;
    private View mInsteadSendMessageDivider;

    /**
     * Snapshot of the notice SMS checkbox taken by collectFormData.
     */
    private boolean mSendSms = false;

    private LinearLayout mTimerSendLayout;
    private LinearLayout mTimerSendLayoutClick;
    private CheckBox mTimerSend;
    private TextView mTimerSendTime;
    private View mTimerSendLayoutDivider;
    /**
     * Scheduled-send text copied by collectFormData, or null when the timer box is not ticked;
     * buildNoticeInfo turns it into a timestamp.
     */
    private String mTimerSendTimeText = null;

    private LinearLayout mPracticeFeedbackLayout;
    private ImageView mPracticeFeedbackExplain;
    private CheckBox mPracticeFeedback;
    private View mPracticeFeedbackLayoutDivider;

    private LinearLayout mPracticeCountLayout;
    private ImageView mPracticeCountExplain;
    private ImageView mPracticeCountMinus;
    private EditText mPracticeCount;
    private ImageView mPracticeCountPlus;
    private View mPracticeCountLayoutDivider;

    private EditText mPublishText;
    private TextView mPublishTextCount;
    private TextView mPublishTextCountMax;

    private LinearLayout mPracticeSettingLayout;
    private ImageView mPracticeSettingFeedback;
    private ImageView mPracticeSettingMessage;
    private View mPracticeSettingLayoutDivider;

    private LinearLayout mPracticeAnalysisLayout;
    private TextView mPracticeAnalysisAdd;
    private View mPracticeAnalysisLayoutDivider;

    /**
     * Both watchers point at the same text box and counters; the SMS checkbox listener removes one
     * and adds the other so that only one is attached at a time.
     */
    private TextLimitWatcher mLimit150Watcher = null;
    private TextLimitWatcher mLimit500Watcher = null;

    private LinearLayout mPublishAudioLayout;
    private RecordView mPublishAudio;
    private ImageView mAudioCancle;
    private View mPublishAudioLayoutDivider;

    private LinearLayout mPublishImageLayout;
    private NoScrollGridView mPublishImage;
    private ImageGridAdapter mImageAdapter;
    private View mPublishImageLayoutDivider;

    private LinearLayout mPublishVideoLayout;
    private NetworkImageView mPublishVideo;
    private ImageView mVideoCancle;
    /**
     * Local paths or http URLs of attached pictures, kept in the same order as the grid adapter's
     * entries, because the delete handler removes the same position from both.
     */
    private ArrayList<String> mPictureSendList = null;
    /**
     * Folder paths found by the media scan, with ",all" inserted first; mFolderPictures maps each
     * of those names to its items.
     */
    private ArrayList<String> mImageNames = null;
    private HashMap<String, ArrayList<PictureSelectorItem>> mFolderPictures = null;

    /**
     * Handed to the grid adapter only when that adapter is first created in onResume.
     */
    private ArrayList<String> mPicturesShowList = null;
    /**
     * Maps a server picture's small URL to its picture id, so building can send ids instead of
     * URLs for pictures that already exist on the server.
     */
    private Map<String, Integer> mPictureIdsMap = new HashMap<>();
    /**
     * Destination of the pending camera shot, set by takePhoto and read back when
     * REQUEST_CODE_TAKE_PICTURE_NORMAL returns.
     */
    private Uri mImageCaptureUri = null;
    private String mImageFile = null;

    private ImageView mAddAudioButton;
    private ImageView mAddImageButton;
    private ImageView mAddVideoButton;
    private TextView mPublishMessageButton;

    private RelativeLayout mAddAudioLayout;
    private TextView mAddAudioTime;
    private RelativeLayout mAddAudioTouch;
    private ImageView mAddAudioRecord;

    private LinearLayout mAddImageLayout;
    private RecyclerView mAddImage;
    private PictureSelectAdapter mPictureSelectAdapter;
    private TextView mAddImageGallery;
    private TextView mAddImageConfirm;

    /**
     * Number of pictures already attached when the media strip was opened; added to the ticked
     * count when checking the limit of mMaxPictures.
     */
    private int mAleadyPicCount = 0;
    /**
     * Paths ticked in the media strip; created or cleared each time the strip is opened and
     * cleared after confirming.
     */
    private ArrayList<String> mPicSelectList = null;
    /**
     * Items of the selected folder shown in the media strip; initData selects index 0, the
     * combined ",all" list.
     */
    private ArrayList<PictureSelectorItem> mPictures1 = null;

    /**
     * True while a video is ticked in the strip or attached to the form; it blocks ticking
     * pictures and a second video.
     */
    private boolean mSelectVideo = false;
    private String mSelectVideoPath = null;

    /**
     * Picture limit used by the strip's tick handler; the camera paths and addPicturesAsync
     * compare against the literal 9.
     */
    private int mMaxPictures = 9;

    /**
     * Video fields: duration in seconds and cover image from the compressor, the compressed output
     * file, and the raw camera recording that is deleted once compression succeeds.
     */
    private int mVideoTime = 0;
    private String mVideoPath = null;
    private String mRecordPath = null;
    private String mVideoCoverImageFile = null;
    /**
     * Receives compression results from compressVideo's worker thread on the UI thread: what 1
     * carries the duration in arg1 and the cover path in obj, what 2 reports failure.
     */
    private Handler videoHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            switch (message.what) {
                case 1:
                    // Only the raw camera recording is removed here; a video picked from the
                    // gallery is never stored in mRecordPath, so its source file stays.
                    deleteLocalFile(mRecordPath);
                    mVideoTime = message.arg1;
                    mVideoCoverImageFile = (String) message.obj;
                    Log.d("STMC", "mVideoCoverPath:" + mVideoCoverImageFile + " mVideoTime:" + mVideoTime);
                    dismissProgressDialog();
                    // The compressed video is not shown yet; the size dialog lets the user keep or
                    // drop it.
                    showVideoSizeDialog();
                    break;
                case 2:
                    // On failure the half-written output at mVideoPath is deleted and the video
                    // state cleared, so nothing refers to it afterwards.
                    mSelectVideo = false;
                    deleteLocalFile(mVideoPath);
                    mVideoPath = null;
                    dismissProgressDialog();
                    Toast.makeText(getApplicationContext(), R.string.compress_failed, Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Server-side video of a loaded notice; when set, buildNoticeInfo sends its id and mVideoPath
     * stays null.
     */
    private VideoInfo mVideoInfo = null;

    private boolean mAudioPlaying = false;
    /**
     * Armed when recording starts so the warning vibration at 50 seconds fires once per recording.
     */
    private boolean mWaitingAudioRecord = false;
    /**
     * Length of the current recording in whole seconds, as returned by
     * VoiceRecorder.stopRecording.
     */
    private int mVoiceTime = 0;

    private VoiceRecorder mRecorder = null;
    /**
     * Given to VoiceRecorder in initData. Each MSG_RECORD_TIMER message updates the time label and
     * posts the next one, so the chain continues only while the recorder reports state 706 and the
     * screen is in the idle record state.
     */
    private final Handler recordTimerHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_RECORD_TIMER:
                    Message imageMsg = Message.obtain();
                    imageMsg.what = MSG_RECORD_TIMER;
                    if (mRecorder != null && mRecorder.state == 706
                            && mRecordState == IDLE_RECORD_STATE) {
                        // Elapsed seconds drive three bands: below 50 a plain m:ss clock, 50 to 58
                        // a warning countdown, and 59 or more an automatic stop.
                        int elapsed = mRecorder.getElapsedSeconds();
                        // Minutes and seconds from the elapsed total, e.g. 65 seconds gives 65 /
                        // 60 = 1 and 65 % 60 = 5, shown as "1:05".
                        String time = String.format("%d:%02d", elapsed / 60 % 60, elapsed % 60);
                        // At 59 seconds recording stops and the panel closes exactly as on finger
                        // release; the break skips the re-post below, so the timer chain ends.
                        if (elapsed >= 59) {
                            showToast(R.string.record_overtime);
                            // Without microphone permission nothing was recorded, so the time is
                            // forced to 0 rather than calling stopRecording.
                            if (mRecorderGetPremission)
                                mVoiceTime = mRecorder.stopRecording();
                            else
                                mVoiceTime = 0;
                            mPublishAudio.setTime(mVoiceTime + "");
                            mAddAudioButton.setImageResource(R.drawable.publish_add_audio_button);
                            mAddAudioLayout.setVisibility(View.GONE);
                            mAddAudioTime.setText(String.format("%d:%02d", 0, 59));
                            mRecordState = IDLE_RECORD_STATE;
                            mPublishMessageButton.setVisibility(View.VISIBLE);
                            setRightButtonEnabled(true);
                            setRightButtonText(R.string.message_preview);
                            mPublishAudioLayout.setVisibility(View.VISIBLE);
                            mPublishAudioLayoutDivider.setVisibility(View.VISIBLE);
                            break;
                        } else if (elapsed >= 50) {
                            if (mWaitingAudioRecord) {
                                mWaitingAudioRecord = false;
                                vibrate3(800);
                            }
                            time = "剩余" + (59 - elapsed) + "秒";
                            mAddAudioTime.setText(time);
                            mAddAudioTime.setTextColor(getResources().getColor(
                                    R.color.send_recorder_voice_warn_color));
                        } else {
                            mAddAudioTime.setText(time);
                            mAddAudioTime.setTextColor(getResources().getColor(
                                    R.color.send_recorder_voice_time_color));
                        }
                        // Re-posts the tick after 250 ms, so the label refreshes four times per
                        // second while the conditions above hold.
                        recordTimerHandler.sendMessageDelayed(imageMsg, 250l);
                    }
                    break;
                default:
                    break;
            }
        }

    };

    /**
     * Dim-screen wake lock held from finger-down until release, cancel or a failed start, so the
     * screen stays on while recording.
     */
    private PowerManager.WakeLock mRecordWakeLock = null;
    private MediaPlayer mAudioPlayer = null;
    private VoiceInfo mVoiceInfo = null;
    private VoicePlayer mVoicePlayer = null;

    private static final int MSG_RECORD_TIMER = 704;
    private int IDLE_RECORD_STATE = 1;
    private int mRecordState = IDLE_RECORD_STATE;
    /**
     * Result of startRecording; it decides between stopRecording or cancelRecording, which act on
     * a real recording, and releaseRecorder when permission was refused.
     */
    private boolean mRecorderGetPremission = false;

    /**
     * handleIntent runs first because initTitleBar, initData and initViews all read
     * mIsPracticeMode; copying a source item into the form waits for onResume, when the views and
     * grid adapter exist.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handleIntent(getIntent());
        initTitleBar();
        initData();
        initViews();
    }

    /**
     * The attached-picture grid adapter is created on the first resume, after initViews; the fill
     * methods add pictures to it, so it must exist before initForwardData runs.
     */
    @Override
    protected void onResume() {
        super.onResume();

        if (mImageAdapter == null) {
            mImageAdapter = new ImageGridAdapter(this, deleteClickListener, 1);
            mImageAdapter.setEditable(true);
            // The picture index is the counter behind the file names picture_0, picture_1 and so
            // on in the draft folder; takePhoto and addPicturesAsync each advance it.
            mImageAdapter.setPictureIndex(0);
            if (mPicturesShowList != null)
                mImageAdapter.setPictures(mPicturesShowList);
            mPublishImage.setAdapter(mImageAdapter);
            mPublishImage.setOnItemClickListener(pictureItemClickListener);
        } else {
            mImageAdapter.notifyDataSetChanged();
        }

        // Runs only while mNeedFillData is set; every fill method clears it, so later resumes do
        // not reload the source item over user edits.
        if (mNeedFillData) {
            initForwardData();
        }

        refreshPictureGrid();

        // The course label is refreshed on each resume because the course screen result updates
        // mCourseName just before the activity resumes.
        if (mIsPracticeMode) {
            mProjectName.setText("科目: " + mCourseName);
            if (mCourseName.isEmpty()) {
                mProjectNameHint.setVisibility(View.VISIBLE);
            } else {
                mProjectNameHint.setVisibility(View.GONE);
            }
            // Shows the analysis marker once an analysis exists; it is hidden only by the analysis
            // screen's result.
            if (mAnswerInfo != null) {
                mPracticeAnalysisAdd.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Creates the media-strip adapter and its tick handler on first use and afterwards only swaps
     * in mPictures1 and redraws; the tick handler calls back here to redraw.
     */
    private void refreshPictureGrid() {
        if (mPictureSelectAdapter == null) {
            mPictureSelectAdapter = new PictureSelectAdapter(this, mPictures1, 1);
            mAddImage.setAdapter(mPictureSelectAdapter);
            mPictureSelectAdapter.setOnCheckClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The adapter stores the item position in each tick view's tag.
                    int pos = (Integer) v.getTag();
                    String path = mPictures1.get(pos).getPath();
                    // Type 2 items are videos (set by getLocalPictures). Rules: a video cannot
                    // join ticked pictures, tapping the ticked video unticks it, a new video needs
                    // 10 seconds or less, and a second video is refused.
                    if (mPictures1.get(pos).getType() == 2) {
                        if (mPicSelectList != null && !mPicSelectList.isEmpty()) {
                            showToast("不能同时选择视频和图片");
                            return;
                        } else {
                            if (mSelectVideo && path.equals(mSelectVideoPath)) {
                                mSelectVideo = false;
                                mSelectVideoPath = null;
                                mPictures1.get(pos).setCheck(false);
                                mAddImageConfirm.setText("确定");
                                refreshPictureGrid();
                                return;
                            } else if (!mSelectVideo && mSelectVideoPath == null) {
                                // Durations are whole seconds, so a 10-second clip passes and an
                                // 11-second clip is refused.
                                if (mPictures1.get(pos).getDuration() > 10) {
                                    showToast(R.string.video_too_long);
                                    mSelectVideo = false;
                                    return;
                                }
                                mSelectVideo = true;
                                mSelectVideoPath = path;
                                mPictures1.get(pos).setCheck(true);
                                mAddImageConfirm.setText("确定(1)");
                                refreshPictureGrid();
                                return;
                            } else if (mSelectVideo && !path.equals(mSelectVideoPath)) {
                                showToast("最多选择一段视频");
                                return;
                            }
                        }
                    }
                    // Picture toggling; mPicSelectList exists here because the strip is opened
                    // through the add-image button, which creates or clears it.
                    if (mPicSelectList.contains(path)) {
                        mPicSelectList.remove(path);
                        mPictures1.get(pos).setCheck(false);
                    } else {
                        if (mSelectVideo && mSelectVideoPath != null) {
                            showToast("不能同时选择视频和图片");
                            return;
                        } else if (mPicSelectList.size() + mAleadyPicCount >= mMaxPictures) {
                            showToast(getString(R.string.max_number_select, "" + mMaxPictures));
                            return;
                        } else {
                            mPicSelectList.add(path);
                            mPictures1.get(pos).setCheck(true);
                        }
                    }
                    // The confirm label shows the ticked count, or no count at zero.
                    mAddImageConfirm.setText("确定" + (mPicSelectList.size() == 0 ? "" : "(" + mPicSelectList.size() + ")"));
                    refreshPictureGrid();
                }
            });
            mPictureSelectAdapter.setItemClickListener(pictureSelectListener);
        } else {
            mPictureSelectAdapter.setItems(mPictures1);
            mPictureSelectAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Reads mode, source type and exercise id, loads the source item, and loads the
     * homework_settings defaults; a null intent is only logged, leaving notice mode with source
     * type -1.
     */
    @Override
    public void handleIntent(Intent intent) {
        super.handleIntent(intent);

        if (intent == null) {
            AppLogger.getInstance().error("PublishMessageActivity getDataFromIntent intent==null");
        } else {
            mIsPracticeMode = intent.getBooleanExtra("notify_pratice", false);
            mNoticeSourceType = intent.getIntExtra("show_notify_from", -1);
            mExercisesSourceId = intent.getIntExtra("exercises_id", -1);
            // Types 0, 2 and 4 carry the notice in the intent, while 11 and 12 look the exercise
            // up through the data manager; any other type loads nothing.
            switch (mNoticeSourceType) {
                case 0:
                case 2:
                case 4:
                    mNoticeInfo = (SentNoticeInfo) intent.getParcelableExtra("notify_item_info");
                    break;
                case 11:
                    mExercisesInfo = getDataManager().getUnsentExercise(mExercisesSourceId);
                    break;
                case 12:
                    mExercisesInfo = getDataManager().getSentExercise(EdugateApplication.getSchoolId(), mExercisesSourceId);
                    break;
                default:
                    break;
            }
            // Filling is scheduled only when a source item was actually obtained; a null lookup
            // result leaves the form empty.
            if (mNoticeSourceType != -1
                    && (mNoticeInfo != null || mExercisesInfo != null)) {
                mNeedFillData = true;
            }

            // Stored homework defaults: reply enabled, question count (stored as text, default
            // "5"), reply closing and SMS, each replaced later if an exercise is loaded.
            mFeedback = EdugateUtils.getBooleanPref(this, "homework_settings", "homework_settings_feedback", false);
            mAnswerNum = Integer.valueOf(EdugateUtils.getStringPref(this, "homework_settings",
                    "homework_settings_count", "5"));
            mStopFeedback = EdugateUtils.getBooleanPref(this, "homework_settings",
                    "homework_settings_stop_time", false);
            mInsteadSendSMS = EdugateUtils.getBooleanPref(this, "homework_settings",
                    "homework_settings_instead_send_message", true);
        }
    }

    /**
     * The title bar's right button opens the preview; the media panels disable and blank it while
     * they are open.
     */
    @Override
    public void initTitleBar() {
        setLeftButtonVisibility(View.GONE);

        if (mIsPracticeMode)
            setTitleText(R.string.homework_send);
        else
            setTitleText(R.string.notify_send);

        setRightButtonText(R.string.message_preview);
        setRightButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                previewNotice();
            }
        });
    }

    /**
     * Course name comes from the same preference the course screen result is read from; the draft
     * timestamp fixes the picture folder for this screen's lifetime.
     */
    @Override
    public void initData() {
        mCourseName = EdugateUtils.getStringPref(this, "project_name","project_name_secelt", "");
        mDraftTimestamp = "" + System.currentTimeMillis();

        if (mPicturesShowList == null)
            mPicturesShowList = new ArrayList<>();
        if (mPictureSendList == null)
            mPictureSendList = new ArrayList<>();

        // The recorder gets the timer handler so it can drive the recording time label.
        mRecorder = new VoiceRecorder(recordTimerHandler);
        mRecordWakeLock = ((PowerManager) getSystemService(Context.POWER_SERVICE))
                .newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "publish audio");

        // getLocalPictures can finish the activity and return early with an empty folder list,
        // which is why the list is checked before selecting folder 0, the combined ",all" list.
        getLocalPictures();
        if (!mImageNames.isEmpty())
            selectFolder(0);
    }

    /**
     * Scans MediaStore images, and in notice mode mp4 videos, newest first; each existing file
     * becomes a PictureSelectorItem grouped under its parent directory and added to a combined
     * list sorted by modification time.
     */
    private void getLocalPictures() {
        if (mImageNames == null) {
            mImageNames = new ArrayList<String>();
        } else {
            mImageNames.clear();
        }
        if (mFolderPictures == null) {
            mFolderPictures = new HashMap<String, ArrayList<PictureSelectorItem>>();
        } else {
            mFolderPictures.clear();
        }

        String name;
        ArrayList<PictureSelectorItem> photoInfos;
        ArrayList<PictureSelectorItem> allPictures = new ArrayList<PictureSelectorItem>();

        Cursor imageCursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null,
                null, null, MediaStore.Images.Media.DATE_MODIFIED + " DESC");

        if (imageCursor != null) {
            while (imageCursor.moveToNext()) {
                String path = imageCursor.getString(imageCursor
                        .getColumnIndex(MediaStore.Images.Media.DATA));
                // Rows without a data path, or whose file no longer exists, are skipped so the
                // strip never shows broken entries.
                if (path != null) {
                    File file = new File(path);
                    if (!file.exists()) {
                        continue;
                    }
                    // Folder key is the parent directory, e.g. "/sdcard/DCIM/Camera/a.jpg" gives
                    // "/sdcard/DCIM/Camera".
                    name = path.substring(0, path.lastIndexOf(File.separator));
                    if (!mImageNames.contains(name)) {
                        mImageNames.add(name);
                    }
                    if (!mFolderPictures.containsKey(name)) {
                        photoInfos = new ArrayList<PictureSelectorItem>();
                        mFolderPictures.put(name, photoInfos);
                    } else {
                        photoInfos = mFolderPictures.get(name);
                    }
                    PictureSelectorItem photoInfo = new PictureSelectorItem();
                    photoInfo.setPath(path);
                    photoInfo.setUri(EdugateUtils.toFileUri(path));
                    photoInfo.setCheck(false);
                    photoInfo.setType(1);
                    photoInfo.setModifydata(imageCursor.getLong(imageCursor.getColumnIndex(MediaStore.Images.Media.DATE_MODIFIED)));
                    photoInfos.add(photoInfo);
                    allPictures.add(photoInfo);
                }
            }
            imageCursor.close();
        }
        Cursor videoCursor = null;
        // Exercise mode leaves videoCursor null, so exercises cannot pick a video from the strip.
        if (!mIsPracticeMode) {
            videoCursor = getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null,
                    null, null, MediaStore.Video.Media.DATE_MODIFIED + " DESC");

            if (videoCursor != null) {
                while (videoCursor.moveToNext()) {
                    String path = videoCursor.getString(videoCursor
                            .getColumnIndex(MediaStore.Video.Media.DATA));
                    if (path != null) {
                        String mimeType = videoCursor.getString(videoCursor.getColumnIndex(MediaStore.Video.Media.MIME_TYPE));
                        // Only rows whose MIME type is exactly video/mp4 are offered.
                        if (mimeType == null || !mimeType.equals("video/mp4")) {
                            continue;
                        }
                        File file = new File(path);
                        if (!file.exists()) {
                            continue;
                        }
                        name = path.substring(0, path.lastIndexOf(File.separator));
                        if (!mImageNames.contains(name)) {
                            mImageNames.add(name);
                        }
                        if (!mFolderPictures.containsKey(name)) {
                            photoInfos = new ArrayList<PictureSelectorItem>();
                            mFolderPictures.put(name, photoInfos);
                        } else {
                            photoInfos = mFolderPictures.get(name);
                        }
                        PictureSelectorItem photoInfo = new PictureSelectorItem();
                        photoInfo.setPath(path);
                        photoInfo.setUri(Uri.fromFile(file).toString());
                        photoInfo.setCheck(false);
                        photoInfo.setType(2);
                        photoInfo.setModifydata(videoCursor.getLong(videoCursor.getColumnIndex(MediaStore.Video.Media.DATE_MODIFIED)));
                        // DURATION is in milliseconds and integer division truncates, e.g. 10999
                        // ms becomes 10 seconds and still passes the 10-second check.
                        photoInfo.setDuration(videoCursor.getLong(videoCursor.getColumnIndex(MediaStore.Video.Media.DURATION)) / 1000);
                        photoInfos.add(photoInfo);
                        allPictures.add(photoInfo);
                    }
                }
                videoCursor.close();
            }
        }
        // The activity finishes only when both queries gave null cursors; in exercise mode the
        // video cursor is never queried, so a null image cursor alone is enough.
        if (imageCursor == null && videoCursor == null) {
            AppLogger.getInstance().warn("PublishMessageActivity getLocalPictures imageCursor == null && videoCursor == null");
            this.finish();
            return;
        }
        // Images and videos were each sorted by their query, but the combined list mixes the two,
        // so it is re-sorted newest first.
        Collections.sort(allPictures, new ModifiedTimeComparator());
        // The combined list goes first under ",all", so selectFolder(0) shows every scanned item.
        mImageNames.add(0, ",all");
        mFolderPictures.put(",all", allPictures);
    }

    /**
     * Points the strip at one folder's items; index 0 is the combined list.
     */
    private void selectFolder(int index) {
        String name = mImageNames.get(index);
        mPictures1 = mFolderPictures.get(name);
    }

    /**
     * Binds every view and listener; the exercise branch shows course, reply, count, settings and
     * analysis rows, while the notice branch wires the SMS and timer toggles and pre-fills the
     * sender line.
     */
    @Override
    public void initViews() {
        setContentView(R.layout.activity_publish_message);

        mProjectNameLayout = (LinearLayout) findViewById(R.id.practice_project_name_layout);
        mProjectName = (TextView) findViewById(R.id.practice_project_name);
        mProjectNameHint = (TextView) findViewById(R.id.practice_project_name_hint);
        mProjectNameLayoutDivider = findViewById(R.id.practice_project_name_layout_divider);

        mAddresseeLabel = (TextView) findViewById(R.id.addressee_name);
        mAddresseeCount = (TextView) findViewById(R.id.addressee_count);
        mAddresseeList = (TagGroup) findViewById(R.id.addressee_list);
        // Tapping a receiver tag removes that receiver (see tagClickListener).
        mAddresseeList.setOnTagClickListener(tagClickListener);
        mAddresseeAdd = (RelativeLayout) findViewById(R.id.addressee_add);
        mAddresseeAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openReceiverSelect();
            }
        });

        mInsteadSendMessageLayout = (LinearLayout) findViewById(R.id.instead_send_message_layout);
        mInsteadSendMessageLayoutClick = (LinearLayout) findViewById(R.id.instead_send_message_layout_click);
        mInsteadSendMessage = (CheckBox) findViewById(R.id.instead_send_message_checkbox);
        mInsteadSendMessageDivider = findViewById(R.id.instead_send_message_layout_divider);

        mTimerSendLayout = (LinearLayout) findViewById(R.id.timer_send_layout);
        mTimerSendLayoutClick = (LinearLayout) findViewById(R.id.timer_send_layout_click);
        mTimerSend = (CheckBox) findViewById(R.id.timer_send_checkbox);
        mTimerSendTime = (TextView) findViewById(R.id.timer_send_time);
        mTimerSendLayoutDivider = findViewById(R.id.timer_send_layout_divider);

        mPracticeFeedbackLayout = (LinearLayout) findViewById(R.id.practice_feedback_layout);
        mPracticeFeedbackExplain = (ImageView) findViewById(R.id.practice_feedback_explain);
        mPracticeFeedback = (CheckBox) findViewById(R.id.practice_feedback_checkbox);
        mPracticeFeedbackLayoutDivider = findViewById(R.id.practice_feedback_divider);

        mPracticeCountLayout = (LinearLayout) findViewById(R.id.practice_count_layout);
        mPracticeCountExplain = (ImageView) findViewById(R.id.practice_count_explain);
        mPracticeCountMinus = (ImageView) findViewById(R.id.practice_count_minus);
        mPracticeCount = (EditText) findViewById(R.id.practice_count);
        mPracticeCountPlus = (ImageView) findViewById(R.id.practice_count_plus);
        mPracticeCountLayoutDivider = findViewById(R.id.practice_count_layout_divider);

        mPublishText = (EditText) findViewById(R.id.publish_text);
        mPublishTextCount = (TextView)findViewById(R.id.publish_text_count);
        mPublishTextCount.setText("0");
        mPublishTextCountMax = (TextView)findViewById(R.id.publish_text_count_max);
        mPublishTextCountMax.setText("/" + WORD_COUNT_LENTH_500);
        // Two watchers share the same counters; only the 500 one is attached here, and the SMS
        // checkbox listener swaps it for the 150 one.
        mLimit150Watcher = new TextLimitWatcher(this, mPublishText, WORD_COUNT_LENTH_150,
                getString(R.string.send_recorder_voice_edit_limit), mPublishTextCount, mPublishTextCountMax);
        mLimit500Watcher = new TextLimitWatcher(this, mPublishText, WORD_COUNT_LENTH_500,
                getString(R.string.send_recorder_voice_edit_limit), mPublishTextCount, mPublishTextCountMax);
        mPublishText.addTextChangedListener(mLimit500Watcher);

        mPracticeSettingLayout = (LinearLayout) findViewById(R.id.practice_setting_layout);
        mPracticeSettingFeedback = (ImageView) findViewById(R.id.practice_setting_feedback);
        mPracticeSettingMessage = (ImageView) findViewById(R.id.practice_setting_message);
        mPracticeSettingLayoutDivider = findViewById(R.id.practice_setting_layout_divider);

        mPracticeAnalysisLayout = (LinearLayout) findViewById(R.id.practice_analysis_layout);
        mPracticeAnalysisAdd = (TextView) findViewById(R.id.practice_analysis_add);
        mPracticeAnalysisLayoutDivider = findViewById(R.id.practice_analysis_layout_divider);

        mPublishAudioLayout = (LinearLayout) findViewById(R.id.publish_audio_layout);
        mPublishAudio = (RecordView) findViewById(R.id.publish_audio);
        // The play button toggles playback, and the view's play status is the state
        // stopPlayingIfNeeded later checks.
        mPublishAudio.setRecordViewListener(new RecordView.PlayListener() {
            @Override
            public void onPlayVoice(View view) {
                if (mPublishAudio.getPlayStatus()) {
                    mPublishAudio.setPlayStatus(false);
                    stopVoice();
                } else {
                    mPublishAudio.setPlayStatus(true);
                    playVoice();
                }
            }
        });
        // The delete button comes from RecordView and asks for confirmation through a
        // CustomDialog.
        mAudioCancle = mPublishAudio.getDelBt();
        mAudioCancle.setVisibility(View.VISIBLE);
        mAudioCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String[] array = getResources().getStringArray(R.array.delete_cancel_dialog);
                ArrayList<String> list = new ArrayList<>();
                for (String item : array) {
                    list.add(item);
                }
                CustomDialog dialog = new CustomDialog(PublishMessageActivity.this, 0);
                dialog.setTitle("确定要删除语音吗？");
                dialog.setItems(list);
                dialog.setItemClickListener(new CustomDialog.ItemClickListener() {
                    @Override
                    public void onItemSelected(int position) {
                        // Position 0 is the first entry of the delete_cancel_dialog array; it
                        // stops playback, clears the view, drops any server voice and deletes the
                        // local recording, then hides the audio row.
                        if (position == 0) {
                            stopPlayingIfNeeded();
                            if (mPublishAudio != null)
                                mPublishAudio.clearRecord();
                            mVoiceInfo = null;
                            if (mRecorder != null)
                                mRecorder.deleteRecording();
                            mPublishAudioLayout.setVisibility(View.GONE);
                            mPublishAudioLayoutDivider.setVisibility(View.GONE);
                        }
                    }
                });
                dialog.showAt(PublishMessageActivity.this);
            }
        });
        mPublishAudioLayoutDivider = findViewById(R.id.publish_audio_layout_divider);

        mPublishImageLayout = (LinearLayout) findViewById(R.id.publish_image_layout);
        mPublishImage = (NoScrollGridView) findViewById(R.id.publish_image);
        mPublishImageLayoutDivider = findViewById(R.id.publish_image_layout_divider);

        mPublishVideoLayout = (LinearLayout) findViewById(R.id.publish_video_layout);
        mPublishVideo = (NetworkImageView) findViewById(R.id.publish_video);
        // A local compressed video plays directly from mVideoPath; a server video (mVideoPath
        // null) first resolves its path through VideoPathLoadTask, and the player is then offered
        // a download option.
        mPublishVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mVideoPath != null) {
                    openVideoPlayer(mVideoPath, false);
                } else {
                    showProgressDialog();
                    new VideoPathLoadTask(PublishMessageActivity.this, new VideoPathLoadTask.OnVideoPathListener() {
                        @Override
                        public void onVideoPathReady(String path) {
                            dismissProgressDialog();
                            openVideoPlayer(path, true);
                        }
                    }).execute(mVideoInfo);
                }
            }
        });
        mVideoCancle = (ImageView) findViewById(R.id.publish_video_delete);
        // Removing the video clears the flags and paths, so sending and the unsaved-changes test
        // see no video.
        mVideoCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPublishVideoLayout.setVisibility(View.GONE);
                mSelectVideo = false;
                mVideoPath = null;
                mVideoInfo = null;
            }
        });

        // Only one recording is allowed: with the audio row visible the button only warns.
        // Otherwise it toggles the record panel, closing the picture strip first.
        mAddAudioButton = (ImageView) findViewById(R.id.add_audio);
        mAddAudioButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mPublishAudioLayout.getVisibility() == View.VISIBLE) {
                    showToast("录音已经存在，当前仅支持一条录音，请删除后，重新添加");
                } else {
                    if (mAddAudioLayout.getVisibility() == View.VISIBLE) {
                        mAddAudioButton.setImageResource(R.drawable.publish_add_audio_button);
                        mAddAudioLayout.setVisibility(View.GONE);

                        mPublishMessageButton.setVisibility(View.VISIBLE);
                        setRightButtonEnabled(true);
                        setRightButtonText(R.string.message_preview);
                    } else {
                        if (mAddImageLayout.getVisibility() == View.VISIBLE) {
                            mAddImageButton.setImageResource(R.drawable.publish_add_image_button);
                            mAddImageLayout.setVisibility(View.GONE);
                        }
                        if (mAddAudioLayout != null) {
                            mAddAudioButton.setImageResource(R.drawable.publish_add_audio_button_select);
                            mAddAudioLayout.setVisibility(View.VISIBLE);
                            mAddAudioTime.setText("按住说话");
                            mAddAudioTime.setTextColor(getResources().getColor(R.color.send_recorder_voice_time_color));
                            mAddAudioRecord.setBackgroundResource(R.drawable.media_icon_record);
                            mRecordState = IDLE_RECORD_STATE;
                        }

                        // While the record panel is open, the send and preview buttons are hidden
                        // and disabled, so a recording in progress cannot be sent; closing the
                        // panel or finishing a recording restores them.
                        mPublishMessageButton.setVisibility(View.GONE);
                        setRightButtonEnabled(false);
                        setRightButtonText("");
                    }
                }
            }
        });

        // Opens or closes the media strip. Opening stops playback, closes the record panel,
        // records how many pictures are attached, unticks every item and empties the tick list.
        mAddImageButton = (ImageView) findViewById(R.id.add_image);
        mAddImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mAddImageLayout.getVisibility() != View.VISIBLE) {
                    stopPlayingIfNeeded();
                    if (mAddAudioLayout.getVisibility() == View.VISIBLE) {
                        mAddAudioButton.setImageResource(R.drawable.publish_add_audio_button);
                        mAddAudioLayout.setVisibility(View.GONE);
                    }

                    mPublishMessageButton.setVisibility(View.GONE);
                    setRightButtonEnabled(false);
                    setRightButtonText("");

                    mAddImageButton.setImageResource(R.drawable.publish_add_image_button_select);
                    mAddImageLayout.setVisibility(View.VISIBLE);
                    if (mPictureSendList != null)
                        mAleadyPicCount = mPictureSendList.size();
                    else
                        mAleadyPicCount = 0;
                    // Ticks left from an earlier visit are cleared so the strip starts unselected
                    // each time it opens.
                    for (PictureSelectorItem pictureSelectorItem : mPictures1) {
                        pictureSelectorItem.setCheck(false);
                    }
                    refreshPictureGrid();
                    mAddImageConfirm.setText("确定");
                    if (mPicSelectList == null) {
                        mPicSelectList = new ArrayList<>();
                    } else {
                        mPicSelectList.clear();
                    }
                } else {
                    mPublishMessageButton.setVisibility(View.VISIBLE);
                    setRightButtonEnabled(true);
                    setRightButtonText(R.string.message_preview);
                    mAddImageButton.setImageResource(R.drawable.publish_add_image_button);
                    mAddImageLayout.setVisibility(View.GONE);
                }
            }
        });

        // Camera button: closes both panels, then in exercise mode takes a photo directly, and in
        // notice mode offers photo or video. Both refuse a photo once 9 pictures are attached and
        // refuse a second video.
        mAddVideoButton = (ImageView) findViewById(R.id.add_video);
        mAddVideoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mAddAudioButton.setImageResource(R.drawable.publish_add_audio_button);
                mAddAudioLayout.setVisibility(View.GONE);
                mAddImageButton.setImageResource(R.drawable.publish_add_image_button);
                mAddImageLayout.setVisibility(View.GONE);
                mAddVideoButton.setImageResource(R.drawable.publish_add_photo_button_select);
                if (mIsPracticeMode) {
                    if (mPictureSendList.size() >= 9) {
                        showToast("最多选择9张照片");
                        return;
                    }
                    takePhoto();
                    mAddVideoButton.setImageResource(R.drawable.publish_add_photo_button);
                    mPublishMessageButton.setVisibility(View.VISIBLE);
                    setRightButtonEnabled(true);
                    setRightButtonText(R.string.message_preview);
                } else {
                    ArrayList<String> list = new ArrayList<>();
                    list.add("拍照");
                    list.add("录像");
                    CustomDialog dialog = new CustomDialog(PublishMessageActivity.this, 7);
                    dialog.setItems(list);
                    dialog.setItemClickListener(new CustomDialog.ItemClickListener() {
                        @Override
                        public void onItemSelected(int position) {
                            switch (position) {
                                case 0:
                                    if (mPictureSendList.size() >= 9) {
                                        showToast("最多选择9张照片");
                                        return;
                                    }
                                    takePhoto();
                                    mAddVideoButton.setImageResource(R.drawable.publish_add_photo_button);
                                    mPublishMessageButton.setVisibility(View.VISIBLE);
                                    setRightButtonEnabled(true);
                                    setRightButtonText(R.string.message_preview);
                                    break;
                                case 1:
                                    if (mSelectVideo) {
                                        showToast("最多添加一段视频");
                                        return;
                                    }
                                    recordVideo();
                                    mAddVideoButton.setImageResource(R.drawable.publish_add_photo_button);
                                    mPublishMessageButton.setVisibility(View.VISIBLE);
                                    setRightButtonEnabled(true);
                                    setRightButtonText(R.string.message_preview);
                                    break;
                                default:
                                    break;
                            }
                        }
                    });

                    // Dismissing the choice dialog, picked or not, restores the camera icon and
                    // re-enables sending and preview.
                    dialog.setOnDismissListener(new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            mAddVideoButton.setImageResource(R.drawable.publish_add_photo_button);
                            mPublishMessageButton.setVisibility(View.VISIBLE);
                            setRightButtonEnabled(true);
                            setRightButtonText(R.string.message_preview);
                        }
                    });
                    dialog.showAt(PublishMessageActivity.this);
                }
            }
        });

        mPublishMessageButton = (TextView) findViewById(R.id.publish_message_button);
        // Send: snapshot the form, then continue only when validateForm returns false (its pass
        // value). The activity registers for the exercise (1101) or notice (1060) reply before the
        // request goes out.
        mPublishMessageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppLogger.getInstance().info("PublishMessageActivity mPublishMessageButton onClick");
                collectFormData();
                if (!validateForm()) {
                    if (mIsPracticeMode) {
                        ExercisesInfo exercisesInfo = buildExercisesInfo();
                        // Editing an unsent exercise (type 11) or notice draft (type 2) sends with
                        // the broadcast flag false; every other source sends with it true.
                        boolean needBroadcast = mNoticeSourceType != 11;
                        RequestSender.register(1101, PublishMessageActivity.this);
                        RequestSender.publishExercises(context, exercisesInfo, needBroadcast);
                    } else {
                        SentNoticeInfo noticeInfo = buildNoticeInfo();
                        RequestSender.register(1060, PublishMessageActivity.this);
                        boolean needBroadcast = mNoticeSourceType != 2;
                        RequestSender.sendNotice(context, noticeInfo, needBroadcast);
                    }
                    // The non-cancellable progress dialog is closed by the response callbacks.
                    showProgressDialog("正在发送", false);
                }
            }
        });

        mAddAudioLayout = (RelativeLayout) findViewById(R.id.add_audio_layout);
        mAddAudioTime = (TextView) findViewById(R.id.add_audio_time);
        mAddAudioTouch = (RelativeLayout) findViewById(R.id.add_audio_layout_touch);
        // Press-and-hold recording: finger-down starts, finger-up stops and keeps the clip if it
        // is longer than 2 seconds, cancel discards it.
        mAddAudioTouch.setOnTouchListener(new View.OnTouchListener() {
            // Keeps up and cancel events flowing to this listener after a press even if the record
            // state check would otherwise reject them.
            boolean touching = false;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                AppLogger.getInstance().warn("onTouch event=" + event + " mTouch=" + touching);
                if (mRecordState == IDLE_RECORD_STATE || touching) {
                    switch (event.getAction()) {
                        // Returning true on finger-down is what makes the view receive the
                        // matching up event.
                        case MotionEvent.ACTION_DOWN:
                            touching = true;
                            mRecordState = IDLE_RECORD_STATE;
                            try {
                                mRecordWakeLock.acquire();
                                mRecorderGetPremission = mRecorder.startRecording(getApplicationContext());
                                AppLogger.getInstance().debug(
                                        "PublishMessageActivity onTouch mRecorderGetPremission="
                                                + mRecorderGetPremission);
                                if (mRecorderGetPremission) {
                                    mAddAudioTime.setText("0:00");
                                    mAddAudioTime.setTextColor(getResources().getColor(
                                            R.color.send_recorder_voice_time_color));
                                }
                                mVoiceTime = 0;
                                mWaitingAudioRecord = true;
                                return true;
                            } catch (Exception e) {
                                e.printStackTrace();
                                // A failed start releases the wake lock and the recorder, and
                                // returning false drops the rest of the gesture.
                                if (mRecordWakeLock.isHeld())
                                    mRecordWakeLock.release();
                                if (mRecorderGetPremission) {
                                    mRecorder.cancelRecording();
                                } else {
                                    mRecorder.releaseRecorder();
                                }
                                mWaitingAudioRecord = false;
                                return false;
                            }
                        // On release the wake lock is dropped and the recorder stopped (or
                        // released when permission was refused); any MediaPlayer playback is
                        // stopped as well.
                        case MotionEvent.ACTION_UP:
                            touching = false;
                            if (mRecordState == IDLE_RECORD_STATE) {
                                if (mRecordWakeLock.isHeld())
                                    mRecordWakeLock.release();
                                if (mRecorder.isRecording()) {
                                    if (mRecorderGetPremission) {
                                        mVoiceTime = mRecorder.stopRecording();
                                    } else {
                                        mRecorder.releaseRecorder();
                                    }
                                    mPublishAudio.setTime(mVoiceTime + "");
                                }
                                if (mAudioPlayer != null && mAudioPlaying) {
                                    mAudioPlaying = false;
                                    mAudioPlayer.stop();
                                    mAudioPlayer.reset();
                                }
                                // Clips of 2 seconds or less are discarded and the panel stays
                                // open for another try, e.g. 2 seconds is dropped and 3 seconds is
                                // kept; the warning toast shows only when recording actually had
                                // permission.
                                if (mVoiceTime <= 2) {
                                    if (mRecorderGetPremission) {
                                        mRecorder.cancelRecording();
                                    } else {
                                        mRecorder.releaseRecorder();
                                    }
                                    mVoiceTime = 0;
                                    mAddAudioTime.setText("按住说话");
                                    mAddAudioTime.setTextColor(getResources().getColor(R.color.send_recorder_voice_time_color));
                                    if (mRecorderGetPremission)
                                        showToast("录制时间不能低于2秒，请重新录制");
                                    return true;
                                }
                                // A kept clip closes the panel, shows the audio row and re-enables
                                // sending and preview.
                                mRecordState = IDLE_RECORD_STATE;
                                mAddAudioButton.setImageResource(R.drawable.publish_add_audio_button);
                                mAddAudioLayout.setVisibility(View.GONE);
                                mPublishAudioLayout.setVisibility(View.VISIBLE);
                                mPublishAudioLayoutDivider.setVisibility(View.VISIBLE);
                                mPublishMessageButton.setVisibility(View.VISIBLE);
                                setRightButtonEnabled(true);
                                setRightButtonText(R.string.message_preview);
                                return true;
                            }
                            break;
                        // Move events are consumed so the hold gesture is not taken by a parent
                        // view.
                        case MotionEvent.ACTION_MOVE:
                            return true;
                        // Cancel cleans up only when recording really started; it also clears the
                        // permission flag.
                        case MotionEvent.ACTION_CANCEL:
                            if (mRecorderGetPremission) {
                                if (mRecordWakeLock.isHeld())
                                    mRecordWakeLock.release();
                                mRecorder.cancelRecording();
                                mVoiceTime = 0;
                                mAddAudioTime.setText("按住说话");
                                mAddAudioTime.setTextColor(getResources().getColor(R.color.send_recorder_voice_time_color));
                                mRecorderGetPremission = false;
                            }
                            break;
                        default:
                            break;
                    }
                }
                return false;
            }
        });
        mAddAudioRecord = (ImageView) findViewById(R.id.add_audio_record);

        mAddImageLayout = (LinearLayout) findViewById(R.id.add_image_layout);
        mAddImage = (RecyclerView) findViewById(R.id.add_image_select);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mAddImage.setLayoutManager(linearLayoutManager);

        // The gallery link swaps the inline strip for the full picture selector, whose result
        // arrives as REQUEST_CODE_SELECT_PICTURES_NEW.
        mAddImageGallery = (TextView) findViewById(R.id.add_image_goto_gallery);
        mAddImageGallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mAddImageLayout.getVisibility() == View.VISIBLE) {
                    openPictureSelector();
                    mAddImageButton.setImageResource(R.drawable.publish_add_image_button);
                    mAddImageLayout.setVisibility(View.GONE);

                    mPublishMessageButton.setVisibility(View.VISIBLE);
                    setRightButtonEnabled(true);
                    setRightButtonText(R.string.message_preview);
                }
            }
        });
        mAddImageConfirm = (TextView) findViewById(R.id.add_image_confirm);
        // Confirm attaches the ticked pictures and, if a video was ticked, starts compressing it.
        mAddImageConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mAddImageLayout.getVisibility() == View.VISIBLE) {
                    mAddImageButton.setImageResource(R.drawable.publish_add_image_button);
                    mAddImageLayout.setVisibility(View.GONE);
                    addPicturesAsync(mPicSelectList);
                    // Clearing right after the call is fine: addPicturesAsync walks the list
                    // before returning, and each worker thread keeps its own copy of its path.
                    mPicSelectList.clear();

                    mPublishMessageButton.setVisibility(View.VISIBLE);
                    setRightButtonEnabled(true);
                    setRightButtonText(R.string.message_preview);
                    // The ticked path is cleared once compression starts; mSelectVideo stays true
                    // until compression fails, the size dialog is cancelled or the video is
                    // deleted.
                    if (mSelectVideoPath != null) {
                        compressVideo(mSelectVideoPath);
                        mSelectVideoPath = null;
                    }
                }
            }
        });

        if (mIsPracticeMode) {
            mProjectNameLayout.setVisibility(View.VISIBLE);
            mProjectNameLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(PublishMessageActivity.this, HomeworkProjectNameSelect.class);
                    startActivityForResult(intent, REQUEST_CODE_SELECT_COURSE);
                }
            });
            mProjectNameLayoutDivider.setVisibility(View.VISIBLE);

            // Exercise receivers are classes, so the label and count read in classes rather than
            // people.
            mAddresseeLabel.setText("接收班级: ");
            mAddresseeCount.setText("(0个班)");

            mInsteadSendMessageLayout.setVisibility(View.GONE);
            mInsteadSendMessageDivider.setVisibility(View.GONE);

            mTimerSendLayout.setVisibility(View.GONE);
            mTimerSendLayoutDivider.setVisibility(View.GONE);

            mPracticeFeedbackLayout.setVisibility(View.VISIBLE);
            mPracticeFeedbackExplain.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CustomDialog dialog = new CustomDialog(PublishMessageActivity.this, 9);
                    dialog.setTitle("开启作业回复: ");
                    dialog.setContentText("开启作业回复后，家长可以通过APP向您回复作业。");
                    dialog.showAt(PublishMessageActivity.this);
                }
            });
            mPracticeFeedback.setChecked(mFeedback);
            // Turning replies off also turns off reply closing and forgets the close time.
            mPracticeFeedback.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    if (!b) {
                        mStopFeedback = false;
                        mFeedbackTime = null;
                        mPracticeSettingFeedback.setVisibility(View.GONE);
                    }
                }
            });
            mPracticeFeedbackLayoutDivider.setVisibility(View.VISIBLE);

            mPracticeCountLayout.setVisibility(View.VISIBLE);
            mPracticeCountExplain.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CustomDialog dialog = new CustomDialog(PublishMessageActivity.this, 9);
                    dialog.setTitle("题目数量: " + "每份作业的题目数量");
                    dialog.setContentText("对于开启回复的作业，是方便您在批阅后，可以得到学生作业的正确率。");
                    dialog.showAt(PublishMessageActivity.this);
                }
            });
            // Minus stops at 1, e.g. 2 becomes 1 but 1 stays 1; plus below stops at 99.
            mPracticeCountMinus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int num = Integer.valueOf(mPracticeCount.getText().toString());
                    if (num >= 2) {
                        num -= 1;
                        mPracticeCount.setText("" + num);
                    }
                }
            });
            mPracticeCount.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    // Zero, empty or non-numeric text is replaced by "1"; clearing the field gives
                    // "" and a NumberFormatException, which resets it. The reset re-enters this
                    // watcher with "1", which passes.
                    try {
                        if (editable != null) {
                            int count = Integer.valueOf(editable.toString());
                            if (count == 0) {
                                mPracticeCount.setText("1");
                                mPracticeCount.setSelection(mPracticeCount.length());
                            }
                        }
                    } catch (NumberFormatException e) {
                        mPracticeCount.setText("1");
                        mPracticeCount.setSelection(mPracticeCount.length());
                    }
                }
            });
            // Tapping the count selects its whole text for quick replacement; dispatchTouchEvent
            // clears that selection when the user touches elsewhere.
            mPracticeCount.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mPracticeCount.setSelection(0, mPracticeCount.getText().length());
                    mPracticeCount.setCursorVisible(true);
                }
            });
            // The stored default count is shown; a loaded exercise overwrites it later in
            // onResume.
            mPracticeCount.setText(mAnswerNum + "");
            mPracticeCountPlus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int num = Integer.valueOf(mPracticeCount.getText().toString());
                    if (num <= 98) {
                        num += 1;
                        mPracticeCount.setText("" + num);
                    }
                }
            });
            mPracticeCountLayoutDivider.setVisibility(View.VISIBLE);

            mPublishText.setHint("输入你要布置的作业内容:");

            mPracticeSettingLayout.setVisibility(View.VISIBLE);
            // Opens the practice settings screen with the current reply, SMS and close-time state;
            // its answer comes back as REQUEST_CODE_PRACTICE_SETTINGS.
            mPracticeSettingLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(PublishMessageActivity.this, PreferenceSettingActivity.class);
                    intent.putExtra("from_type", "PublishMessage");
                    intent.putExtra("exercises_can_reply", mPracticeFeedback == null ? false : mPracticeFeedback.isChecked());
                    intent.putExtra("exercises_can_instead_sms", mInsteadSendSMS);
                    intent.putExtra("exercises_feedback_stop", mStopFeedback);
                    intent.putExtra("show_notify_from", mNoticeSourceType);
                    if (!TextUtils.isEmpty(mFeedbackTime)) {
                        intent.putExtra("exercises_feedback_stop_time", mFeedbackTime);
                    }
                    startActivityForResult(intent, REQUEST_CODE_PRACTICE_SETTINGS);
                }
            });

            // Small markers show which of reply closing and SMS are currently on.
            if (mStopFeedback) {
                mPracticeSettingFeedback.setVisibility(View.VISIBLE);
            } else {
                mPracticeSettingFeedback.setVisibility(View.GONE);
            }
            if (mInsteadSendSMS) {
                mPracticeSettingMessage.setVisibility(View.VISIBLE);
            } else {
                mPracticeSettingMessage.setVisibility(View.GONE);
            }
            mPracticeSettingLayoutDivider.setVisibility(View.VISIBLE);

            mPracticeAnalysisLayout.setVisibility(View.VISIBLE);
            // The analysis screen gets any existing analysis and returns the edited one as
            // REQUEST_CODE_ANALYSIS.
            mPracticeAnalysisLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(PublishMessageActivity.this, HomeworkAddAnalysis.class);
                    intent.putExtra("have_analysis", mAnswerInfo);
                    startActivityForResult(intent, REQUEST_CODE_ANALYSIS);
                }
            });
            mPracticeAnalysisLayoutDivider.setVisibility(View.VISIBLE);
        } else {
            mAddresseeCount.setText("(0人)");

            // Tapping anywhere on the SMS row toggles its checkbox, which fires the checkbox
            // listener below.
            mInsteadSendMessageLayoutClick.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mInsteadSendMessage != null)
                        mInsteadSendMessage.setChecked(!mInsteadSendMessage.isChecked());
                }
            });

            mTimerSendLayoutClick.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mTimerSend != null)
                        mTimerSend.setChecked(!mTimerSend.isChecked());
                }
            });

            // Ticking the timer fills in the time 24 hours from now and makes the time label open
            // a date-time picker; unticking clears the text and the picker link.
            mTimerSend.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    if (b) {
                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        Calendar calendar = Calendar.getInstance();
                        calendar.add(Calendar.DAY_OF_MONTH, 1);
                        String timeString = simpleDateFormat.format(calendar.getTime());
                        mTimerSendTime.setText(timeString);
                        mTimerSendTime.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                DateTimePickerDialog timePickerDialog = new DateTimePickerDialog(
                                        PublishMessageActivity.this);
                                timePickerDialog
                                        .setDateTimeCallback(new DateTimePickerDialog.DateTimeCallback() {
                                            @Override
                                            public void onDateTimeSet(int Year,
                                                          int Month, int Day, int WeekOfDay,
                                                          int HourOfDay, int Minute) {

                                                // The picked values are zero-padded into the same
                                                // yyyy-MM-dd HH:mm:ss shape, with seconds fixed at
                                                // 00, e.g. hour 9 and minute 5 give "09:05:00".
                                                String time = Year
                                                        + "-" + String.format("%02d", Month)
                                                        + "-" + String.format("%02d", Day)
                                                        + " " + String.format("%02d", HourOfDay)
                                                        + ":" + String.format("%02d", Minute)
                                                        + ":00";
                                                mTimerSendTime.setText(time);
                                            }
                                        });
                                timePickerDialog.show(PublishMessageActivity.this);
                            }
                        });
                    } else {
                        mTimerSendTime.setText("");
                        mTimerSendTime.setOnClickListener(null);
                    }
                }
            });

            // Notice text starts with the current user's name, the teacher label and a fixed
            // suffix, and the cursor is placed after it.
            String userName = EdugateApplication.getCurrentUser(this).getUserName() +
                                getString(R.string.conact_type_teacher) + "发来通知: ";
            mPublishText.setText(userName);
            if (mPublishText.getText() != null)
                mPublishText.setSelection(mPublishText.getText().length());
            // SMS on: the text is cut to its first 150 characters (e.g. 200 become 150) and the
            // 150 watcher replaces the 500 one. SMS off reverses this with 500. The counter colour
            // marks empty versus non-empty text.
            mInsteadSendMessage.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    if (mPublishText.getText().length() == 0) {//文字长度如果0的时候显示原来的样
                        mPublishTextCount.setTextColor(getResources().getColor(R.color.handbook_teacher_edit_hint_color));
                    } else {//文字长度不为0的时候显示选中颜色
                        mPublishTextCount.setTextColor(getResources().getColor(R.color.app_primary_color));
                    }
                    String publishText = mPublishText.getText().toString();
                    if (b) {
                        if (publishText.length() > WORD_COUNT_LENTH_150) {
                            mPublishText.setText(publishText.substring(0, WORD_COUNT_LENTH_150));
                        }
                        mPublishTextCount.setText(mPublishText.getText().length() + "");
                        mPublishTextCountMax.setText("/" + WORD_COUNT_LENTH_150);
                        mPublishText.removeTextChangedListener(mLimit500Watcher);
                        mPublishText.addTextChangedListener(mLimit150Watcher);
                    } else {
                        if (publishText.length() > WORD_COUNT_LENTH_500) {
                            mPublishText.setText(publishText.substring(0, WORD_COUNT_LENTH_500));
                        }
                        mPublishTextCount.setText(mPublishText.getText().length() + "");
                        mPublishTextCountMax.setText("/" + WORD_COUNT_LENTH_500);
                        mPublishText.removeTextChangedListener(mLimit150Watcher);
                        mPublishText.addTextChangedListener(mLimit500Watcher);
                    }
                }
            });
            // Ticking SMS here fires the listener above when the state changes, so notices start
            // with the 150 limit attached and the sender line counted.
            mInsteadSendMessage.setChecked(true);
        }

        // The timer row is hidden in both modes once setup is done, although its listeners remain
        // wired.
        mTimerSendLayout.setVisibility(View.GONE);
        mTimerSendLayoutDivider.setVisibility(View.GONE);
    }

    /**
     * Drops the count field's selection and hides its cursor.
     */
    private void clearCursorSelection() {
        if (mPracticeCount != null) {
            mPracticeCount.setSelection(0, 0);
            mPracticeCount.setCursorVisible(false);
        }
    }

    /**
     * Any touch outside the count field clears its selection; the event is still passed on
     * normally.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (mPracticeCount != null && !isTouchInView(ev.getX(), ev.getY(), mPracticeCount)) {
            Log.d("STMC", "dispatchTouchEvent hideCursor");
            clearCursorSelection();
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * A hidden view never matches; bounds are inclusive on all four edges and use the view's getX
     * and getY with the event's getX and getY.
     */
    public boolean isTouchInView(float touchX, float touchY, View view) {
        if (view.getVisibility() == View.VISIBLE) {
            if ((touchX >= view.getX() && touchX <= (view.getX() + view.getWidth()))
                    && touchY >= view.getY() && touchY <= (view.getY() + view.getHeight())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Exercise mode opens the class picker with the current class ids; notice mode opens the
     * receiver picker, pre-selecting students and teachers only when those lists are non-empty.
     */
    private void openReceiverSelect() {
        if (mIsPracticeMode) {
            Intent intent = new Intent();
            intent.setClass(this, ContactsActivity.class);
            intent.putExtra("contacts_type", 1);
            intent.putExtra("charge_class", false);
            intent.putExtra("action_type", 128);
            intent.putExtra("who_called", 1);
            intent.putExtra("kindergarten_class", false);
            intent.putExtra("classes_ids", mPracticeClass);
            startActivityForResult(intent, REQUEST_CODE_SELECT_CLASSES);
        } else {
            Intent intent = new Intent(this, NotificationReceiverSelectActivity.class);
            intent.putExtra("select_mode", true);
            if (mStudents.size() > 0) {
                intent.putIntegerArrayListExtra("default_select_students", mStudents);
            }
            if (mIndgest.size() > 0) {
                intent.putIntegerArrayListExtra("default_select_teachers", mIndgest);
            }
            startActivityForResult(intent, REQUEST_CODE_SELECT_RECEIVE);
        }
    }

    /**
     * Stops any playback first, then plays a loaded voice through VoicePlayer (local path before
     * URL) or the local recording through MediaPlayer; returns false when there is nothing to
     * play.
     */
    private boolean playVoice() {
        stopVoice();
        boolean result = true;
        if (mVoiceInfo != null) {
            // stopVoice nulls the player, so a fresh VoicePlayer is obtained after each stop;
            // prepare is called on every play.
            if (mVoicePlayer == null)
                mVoicePlayer = VoicePlayer.getInstance(this, this, 0L, mVoiceInfo.getVoice_second());
            mVoicePlayer.prepare(this, this, 0L, mVoiceInfo.getVoice_second());
            String mVoiceUrl = mVoiceInfo.getVoice_url();
            String voicePath = mVoiceInfo.getVoice_path();
            if (!TextUtils.isEmpty(voicePath)) {
                mVoicePlayer.playFile(new File(voicePath));
            } else if (mVoiceUrl != null && !mVoiceUrl.isEmpty()) {
                mVoicePlayer.playUrl(mVoiceUrl);
            }
            mAudioPlaying = true;
        } else if (mRecorder != null && mRecorder.getFilePath() != null && !mRecorder.getFilePath().isEmpty()) {
            // The MediaPlayer completion listener resets the play icon when the recording ends on
            // its own.
            if (mAudioPlayer == null) {
                mAudioPlayer = new MediaPlayer();
                mAudioPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mediaPlayer) {
                        mAudioPlaying = false;
                        if (mPublishAudio != null) {
                            mPublishAudio.setPlayStatus(false);
                        }
                    }
                });
            }
            // Exceptions from setDataSource, prepare or start are caught and printed.
            try {
                mAudioPlayer.setDataSource(mRecorder.getFilePath());
                mAudioPlayer.prepare();
                mAudioPlayer.start();
            } catch (IllegalArgumentException | SecurityException | IllegalStateException | IOException e) {
                e.printStackTrace();
            }
            mAudioPlaying = true;
        } else
            result = false;
        return result;
    }

    /**
     * Stops whichever player playVoice would have used, picked by the same mVoiceInfo test, and
     * nulls it so the next play starts from a fresh player.
     */
    private void stopVoice() {
        mAudioPlaying = false;
        if (mVoiceInfo != null) {
            if (mVoicePlayer != null) {
                mVoicePlayer.stop();
                mVoicePlayer = null;
            }
        } else {
            if (mAudioPlayer != null) {
                mAudioPlayer.stop();
                mAudioPlayer.reset();
                mAudioPlayer = null;
            }
        }
    }

    /**
     * Keyed off the RecordView's play status, so it does nothing when the view shows no playback.
     */
    private void stopPlayingIfNeeded() {
        if (mPublishAudio.getPlayStatus()) {
            mPublishAudio.setPlayStatus(false);
            stopVoice();
        }
    }

    @Override
    public void onPlaybackStart() {}

    /**
     * VoicePlayer's stop callback resets the flag and the play icon.
     */
    @Override
    public void onPlaybackStopped() {
        mAudioPlaying = false;
        if (mPublishAudio != null) {
            mPublishAudio.setPlayStatus(false);
        }
    }

    /**
     * Called from onResume while mNeedFillData is set, after the grid adapter exists.
     */
    private void initForwardData() {
        // Only types 2, 4, 11 and 12 have a fill method. Type 0 loads mNoticeInfo in
        // handleIntent but nothing is copied into the form here.
        switch (mNoticeSourceType) {
            case 2:
                initNoticeData();
                break;
            case 4:
                initNoticeForwardData();
                break;
            case 11:
                initExercisesData();
                break;
            case 12:
                initExercisesForwardData();
                break;
            default:
                break;
        }
    }

    /**
     * Fills the form from an existing notice: SMS, text, voice, local and server pictures,
     * receivers, schedule and video. A local voice file goes to the recorder so playback and
     * sending use it; otherwise a server voice id is looked up.
     */
    private void initNoticeData() {
        mNeedFillData = false;

        // The SMS box is set before the text, so the matching length watcher is already attached
        // when the text goes in.
        mInsteadSendMessage.setChecked(mNoticeInfo.isSendSms());
        mPublishText.setText(mNoticeInfo.getWords());

        boolean showAudio = false;
        if (mNoticeInfo.getVoice() != null) {
            String mVoicePath = mNoticeInfo.getVoice().getVoice_path();
            if (!TextUtils.isEmpty(mVoicePath)) {
                mRecorder.setFilePath(mVoicePath);
                mVoiceTime = mNoticeInfo.getVoice().getVoice_second();
                mPublishAudio.setTime(mVoiceTime + "");
            }
            showAudio = true;
        } else if (mNoticeInfo.getVoiceId() > 0) {
            mVoiceInfo = getDataManager().getVoice(mNoticeInfo.getVoiceId());
            if (mVoiceInfo != null && !TextUtils.isEmpty(mVoiceInfo.getVoice_url())) {
                mVoiceTime = mVoiceInfo.getVoice_second();
                mPublishAudio.setTime(mVoiceTime + "");
                showAudio = true;
            }
        }
        if (showAudio) {
            mPublishAudioLayout.setVisibility(View.VISIBLE);
            mPublishAudioLayoutDivider.setVisibility(View.VISIBLE);
        }

        // Local picture paths are comma-separated; the adapter gets a file URI while the send list
        // keeps the plain path, at the same position.
        String mSD_picturePaths = mNoticeInfo.getPicturePath();
        if (!TextUtils.isEmpty(mSD_picturePaths)) {
            String[] pics = mSD_picturePaths.split(",");
            for (String pic : pics) {
                mPictureSendList.add(pic);
                mImageAdapter.addPicture(EdugateUtils.toFileUri(pic));
            }
        }

        // Server pictures are stored as comma-separated ids; ids without a local record are
        // skipped.
        String mSRV_picturePaths = mNoticeInfo.getPictureIds();
        Log.w("PublishMessageActivity", "pictureIds = " + mSRV_picturePaths);
        if (!TextUtils.isEmpty(mSRV_picturePaths)) {
            String[] pics = mSRV_picturePaths.split(",");
            for (String pic : pics) {
                PictureInfo picInfo = getDataManager().getPicture(Integer.valueOf(pic));
                Log.w("PublishMessageActivity", "id = " + pic);
                if (picInfo != null) {
                    // The URL to id mapping lets buildNoticeInfo send the id back instead of the
                    // URL.
                    mPictureIdsMap.put(picInfo.getPicture_small_url(), Integer.valueOf(pic));
                    mPictureSendList.add(picInfo.getPicture_small_url());
                    mImageAdapter.addPicture(picInfo.getPicture_small_url());
                }
            }
        }

        if (mImageAdapter.getCount() > 0) {
            mImageAdapter.notifyDataSetChanged();
            if (mPublishImageLayout.getVisibility() != View.VISIBLE) {
                mPublishImageLayout.setVisibility(View.VISIBLE);
                mPublishImageLayoutDivider.setVisibility(View.VISIBLE);
            }
        }

        // Receivers are restored from the notice's JSON and redrawn as tags.
        mClassIdsJson = mNoticeInfo.getClasses();
        mGroupIdsJson = mNoticeInfo.getGroups();
        if (!TextUtils.isEmpty(mClassIdsJson))
            mClasses = JSON.parseArray(mClassIdsJson, Classes.class);
        if (!TextUtils.isEmpty(mGroupIdsJson))
            mGroups = JSON.parseArray(mGroupIdsJson, Groups.class);
        refreshReceiverTags();

        // A non-zero scheduled time ticks the timer, which first writes a default time; the stored
        // time then replaces it.
        if (mNoticeInfo.getScheduledTime() != 0) {
            mTimerSend.setChecked(true);
            String dateString = EdugateUtils.formatTimestamp(mNoticeInfo.getScheduledTime());
            mTimerSendTime.setText(dateString);
        }

        // A local video restores path, cover and duration; a server video restores only its cover
        // URL, leaving mVideoPath null so a click loads the path through VideoPathLoadTask.
        VideoInfo videoInfo = mNoticeInfo.getVideo();
        if (videoInfo != null) {
            mVideoPath = videoInfo.getVideoPath();
            mVideoCoverImageFile = videoInfo.getVideoCoverPath();
            mVideoTime = videoInfo.getVideoSecond();
            showVideoPreview();
        } else if (mNoticeInfo.getVideoId() > 0) {
            mVideoInfo = getDataManager().getVideo(mNoticeInfo.getVideoId());
            mVideoCoverImageFile = mVideoInfo.getVideoCoverUrl();
            showVideoPreview();
        }
    }

    /**
     * Fills from a notice being forwarded: only server media is copied (voice, picture ids, video
     * id), and receivers are not, so they must be chosen again.
     */
    private void initNoticeForwardData() {
        mNeedFillData = false;

        mInsteadSendMessage.setChecked(mNoticeInfo.isSendSms());
        mPublishText.setText(mNoticeInfo.getWords());

        // The notice's voice object is used as is, else the voice id is looked up; it is shown
        // only if it has a URL.
        mVoiceInfo = mNoticeInfo.getVoice();
        if (mVoiceInfo == null && mNoticeInfo.getVoiceId() > 0) {
            mVoiceInfo = getDataManager().getVoice(mNoticeInfo.getVoiceId());
        }
        if (mVoiceInfo != null && !TextUtils.isEmpty(mVoiceInfo.getVoice_url())) {
            mVoiceTime = mVoiceInfo.getVoice_second();
            mPublishAudio.setTime(mVoiceTime + "");
            Log.w("PublishMessageActivity", "initDataForForward mVoiceTime = " + mVoiceTime);
            mPublishAudioLayout.setVisibility(View.VISIBLE);
            mPublishAudioLayoutDivider.setVisibility(View.VISIBLE);
        }

        String mSRV_picturePaths = mNoticeInfo.getPictureIds();
        Log.w("PublishMessageActivity", "pictureIds = " + mSRV_picturePaths);
        if (mSRV_picturePaths != null && !mSRV_picturePaths.isEmpty()) {
            String[] pics = mSRV_picturePaths.split(",");
            for (String pic : pics) {
                PictureInfo picInfo = getDataManager().getPicture(Integer.valueOf(pic));
                Log.w("PublishMessageActivity", "id = " + pic);
                if (picInfo != null) {
                    mPictureIdsMap.put(picInfo.getPicture_small_url(), Integer.valueOf(pic));
                    mPictureSendList.add(picInfo.getPicture_small_url());
                    mImageAdapter.addPicture(picInfo.getPicture_small_url());
                }
            }
            mImageAdapter.notifyDataSetChanged();
            if (mPublishImageLayout.getVisibility() != View.VISIBLE) {
                mPublishImageLayout.setVisibility(View.VISIBLE);
                mPublishImageLayoutDivider.setVisibility(View.VISIBLE);
            }
        }

        // Cleared first so a video from an earlier state cannot leak into the forward.
        mVideoInfo = null;
        if (mNoticeInfo.getVideoId() > 0) {
            mVideoInfo = getDataManager().getVideo(mNoticeInfo.getVideoId());
            mVideoCoverImageFile = mVideoInfo.getVideoCoverUrl();
            showVideoPreview();
        }

        if (mNoticeInfo.getScheduledTime() != 0) {
            mTimerSend.setChecked(true);
            String dateString = EdugateUtils.formatTimestamp(mNoticeInfo.getScheduledTime());
            mTimerSendTime.setText(dateString);
        }
    }

    /**
     * Fills from a stored exercise; one that already has a server exercise id is locked through
     * disableEditing. The stored settings overwrite the preference defaults loaded in
     * handleIntent.
     */
    private void initExercisesData() {
        if (mExercisesInfo.getExercisesId() > 0) {
            disableEditing();
        }

        mNeedFillData = false;

        mPublishText.setText(mExercisesInfo.getWords());
        // Stored codes map back to flags: etype 1 means replies on, sms 1 means SMS on, replyClose
        // 1 means replies close at the stored time.
        mFeedback = (mExercisesInfo.getEtype() == 1);
        mPracticeFeedback.setChecked(mFeedback);
        mAnswerNum = mExercisesInfo.getEnums();
        mPracticeCount.setText(mAnswerNum + "");
        mCourseName = mExercisesInfo.getCourseName();
        mInsteadSendSMS = (mExercisesInfo.getSms() == 1);
        if (mInsteadSendSMS) {
            mPracticeSettingMessage.setVisibility(View.VISIBLE);
        } else {
            mPracticeSettingMessage.setVisibility(View.GONE);
        }
        mStopFeedback = (mExercisesInfo.getReplyClose() == 1);
        if (mStopFeedback) {
            mFeedbackTime = mExercisesInfo.getReplyCloseTime();
        }
        if (mStopFeedback) {
            mPracticeSettingFeedback.setVisibility(View.VISIBLE);
        } else {
            mPracticeSettingFeedback.setVisibility(View.GONE);
        }

        boolean showAudio = false;
        // A local voice file is preferred; otherwise a server voice id is looked up and shown only
        // if it has a URL.
        if (mExercisesInfo.getVoice() != null) {
            String mVoicePath = mExercisesInfo.getVoice().getVoice_path();
            if (!TextUtils.isEmpty(mVoicePath)) {
                mRecorder.setFilePath(mVoicePath);
                mVoiceTime = mExercisesInfo.getVoice().getVoice_second();
                mPublishAudio.setTime(mVoiceTime + "");
                showAudio = true;
            }
        } else if (mExercisesInfo.getVoiceId() > 0) {
            mVoiceInfo = getDataManager().getVoice(mExercisesInfo.getVoiceId());
            if (mVoiceInfo != null && !TextUtils.isEmpty(mVoiceInfo.getVoice_url())) {
                mVoiceTime = mVoiceInfo.getVoice_second();
                mPublishAudio.setTime(mVoiceTime + "");
                showAudio = true;
            }
        }
        if (showAudio) {
            mPublishAudioLayout.setVisibility(View.VISIBLE);
            mPublishAudioLayoutDivider.setVisibility(View.VISIBLE);
        }

        String mSD_picturePaths = mExercisesInfo.getPicturePath();
        if (!TextUtils.isEmpty(mSD_picturePaths)) {
            String[] pics = mSD_picturePaths.split(",");
            for (String pic : pics) {
                mPictureSendList.add(pic);
                mImageAdapter.addPicture(EdugateUtils.toFileUri(pic));
            }
        }

        String mSRV_picturePaths = mExercisesInfo.getPictureIds();
        Log.w("PublishMessageActivity", "pictureIds = " + mSRV_picturePaths);
        if (!TextUtils.isEmpty(mSRV_picturePaths)) {
            String[] pics = mSRV_picturePaths.split(",");
            for (String pic : pics) {
                PictureInfo picInfo = getDataManager().getPicture(Integer.valueOf(pic));
                Log.w("PublishMessageActivity", "id = " + pic);
                if (picInfo != null) {
                    mPictureIdsMap.put(picInfo.getPicture_small_url(), Integer.valueOf(pic));
                    mPictureSendList.add(picInfo.getPicture_small_url());
                    mImageAdapter.addPicture(picInfo.getPicture_small_url());
                }
            }
        }

        if (mImageAdapter.getCount() > 0) {
            mImageAdapter.notifyDataSetChanged();
            if (mPublishImageLayout.getVisibility() != View.VISIBLE) {
                mPublishImageLayout.setVisibility(View.VISIBLE);
                mPublishImageLayoutDivider.setVisibility(View.VISIBLE);
            }
        }

        // An analysis counts as absent when its words are empty, its voice is missing or has an id
        // of 0 or less, and neither picture ids nor picture paths are set; e.g. one with only
        // words is kept.
        mAnswerInfo = mExercisesInfo.getAnswerInfo();
        if (mAnswerInfo != null && TextUtils.isEmpty(mAnswerInfo.getAnswerWords())
                && (mAnswerInfo.getAnswerVoice() == null || mAnswerInfo.getAnswerVoice().getVoice_id() <= 0)
                && (mAnswerInfo.getAnswerPicIds() == null || TextUtils.isEmpty(mAnswerInfo.getAnswerPicIds()))
                && (mAnswerInfo.getAnswerPicPaths() == null || TextUtils.isEmpty(mAnswerInfo.getAnswerPicPaths()))) {
            Log.w("PublishMessageActivity", "draft mAnswerInfo == null");
            mAnswerInfo = null;
        }
        // Exercise class ids are stored as a comma list, e.g. "3,7" becomes [3, 7], and then
        // redrawn as class tags.
        mClassIdsJson = mExercisesInfo.getClassIds();
        mPracticeClass = parseIntList(mClassIdsJson);
        refreshReceiverTags();
    }

    /**
     * Fills from a sent exercise being forwarded: editing is locked, settings and server media are
     * copied, and class choices are not, so mPracticeClass stays empty until classes are picked.
     */
    private void initExercisesForwardData() {
        disableEditing();

        mNeedFillData = false;

        mPublishText.setText(mExercisesInfo.getWords());

        mFeedback = (mExercisesInfo.getEtype() == 1);
        mPracticeFeedback.setChecked(mFeedback);

        mAnswerNum = mExercisesInfo.getEnums();
        mPracticeCount.setText(mAnswerNum + "");
        mCourseName = mExercisesInfo.getCourseName();
        mInsteadSendSMS = (mExercisesInfo.getSms() == 1);
        if (mInsteadSendSMS) {
            mPracticeSettingMessage.setVisibility(View.VISIBLE);
        } else {
            mPracticeSettingMessage.setVisibility(View.GONE);
        }
        mStopFeedback = (mExercisesInfo.getReplyClose() == 1);
        if (mStopFeedback) {
            mFeedbackTime = mExercisesInfo.getReplyCloseTime();
        }
        if (mStopFeedback) {
            mPracticeSettingFeedback.setVisibility(View.VISIBLE);
        } else {
            mPracticeSettingFeedback.setVisibility(View.GONE);
        }

        // Same voice rule as the notice forward: the object first, else the id, shown only when a
        // URL exists.
        mVoiceInfo = mExercisesInfo.getVoice();
        if (mVoiceInfo == null && mExercisesInfo.getVoiceId() > 0) {
            mVoiceInfo = getDataManager().getVoice(mExercisesInfo.getVoiceId());
        }
        if (mVoiceInfo != null && !TextUtils.isEmpty(mVoiceInfo.getVoice_url())) {
            mVoiceTime = mVoiceInfo.getVoice_second();
            mPublishAudio.setTime(mVoiceTime + "");
            Log.w("PublishMessageActivity", "initDataForExercisesForward mVoiceTime = " + mVoiceTime);
            mPublishAudioLayout.setVisibility(View.VISIBLE);
            mPublishAudioLayoutDivider.setVisibility(View.VISIBLE);
        }

        String mSRV_picturePaths = mExercisesInfo.getPictureIds();
        Log.w("PublishMessageActivity", "pictureIds = " + mSRV_picturePaths);
        if (mSRV_picturePaths != null && !mSRV_picturePaths.isEmpty()) {
            String[] pics = mSRV_picturePaths.split(",");
            for (String pic : pics) {
                PictureInfo picInfo = getDataManager().getPicture(Integer.valueOf(pic));
                Log.w("PublishMessageActivity", "id = " + pic);
                if (picInfo != null) {
                    mPictureIdsMap.put(picInfo.getPicture_small_url(), Integer.valueOf(pic));
                    mPictureSendList.add(picInfo.getPicture_small_url());
                    mImageAdapter.addPicture(picInfo.getPicture_small_url());
                }
            }
            mImageAdapter.notifyDataSetChanged();
            if (mPublishImageLayout.getVisibility() != View.VISIBLE) {
                mPublishImageLayout.setVisibility(View.VISIBLE);
                mPublishImageLayoutDivider.setVisibility(View.VISIBLE);
            }
        }

        mAnswerInfo = mExercisesInfo.getAnswerInfo();
        if (mAnswerInfo != null && TextUtils.isEmpty(mAnswerInfo.getAnswerWords())
                && (mAnswerInfo.getAnswerVoice() == null || mAnswerInfo.getAnswerVoice().getVoice_id() <= 0)
                && (mAnswerInfo.getAnswerPicIds() == null || TextUtils.isEmpty(mAnswerInfo.getAnswerPicIds()))
                && (mAnswerInfo.getAnswerPicPaths() == null || TextUtils.isEmpty(mAnswerInfo.getAnswerPicPaths()))) {
            Log.w("PublishMessageActivity", "forward mAnswerInfo == null");
            mAnswerInfo = null;
        }
        // Redraws the tags; with no classes copied the list is empty.
        refreshReceiverTags();
    }

    /**
     * Locks text, voice deletion, picture deletion, all add buttons, the count controls and course
     * selection; receivers, reply and settings rows stay usable.
     */
    private void disableEditing() {
        mPublishText.setEnabled(false);
        mAudioCancle.setVisibility(View.GONE);
        mImageAdapter.setEditable(false);
        mAddAudioButton.setEnabled(false);
        mAddImageButton.setEnabled(false);
        mAddVideoButton.setEnabled(false);
        mPracticeCount.setEnabled(false);
        mPracticeCountPlus.setEnabled(false);
        mPracticeCountMinus.setEnabled(false);
        mProjectNameLayout.setEnabled(false);
    }

    /**
     * Empty paths are ignored, so nothing opens if VideoPathLoadTask yields no path.
     */
    private void openVideoPlayer(String path, boolean showDownload) {
        if (!TextUtils.isEmpty(path)) {
            Intent intent = new Intent(this, VideoPlayerActivity.class);
            intent.putExtra("video_path", path);
            intent.putExtra("video_show_download", showDownload);
            startActivity(intent);
        }
    }

    /**
     * Media strip item tap: a picture opens the browser over all pictures of the folder, a video
     * opens the player, and each is refused while the other kind is selected.
     */
    private void onPictureItemClick(AdapterView<?> parent, View view, int position, long id) {
        int type = mPictures1.get(position).getType();
        if (type == 1) {
            if (mSelectVideo && mSelectVideoPath != null) {
                showToast("不能同时选择视频和图片");
            } else {
                Intent intent = new Intent(this, PictureBrowseActivity.class);
                // The browse list holds pictures only, so videos at or before the position are
                // subtracted, e.g. items [video, picture, picture] and position 2 give 2 - 1 = 1.
                int index = 0;
                for (int i = 0; i <= position; i++) {
                    if (mPictures1.get(i).getType() == 2) {
                        index++;
                    }
                }
                intent.putExtra("picture_default_pos", position - index);
                intent.putExtra("picture_can_edit", 1);
                intent.putExtra("select_size", mPictureSendList == null ? 0 : mPictureSendList.size());
                intent.putExtra("picture_view_mode", 101);
                ArrayList<PictureBrowseItem> list = new ArrayList<PictureBrowseItem>();
                for (PictureSelectorItem item : mPictures1) {
                    if (item.getType() == 1) {
                        String mPath = item.getPath();
                        PictureBrowseItem mItem = new PictureBrowseItem();
                        if (EdugateUtils.isHttpUrl(mPath)) {
                            mItem.setPicturePath(mPath);
                        } else {
                            mItem.setPicturePath(EdugateUtils.toFileUri(mPath));
                        }
                        mItem.setCanDownload(0);
                        list.add(mItem);
                    }
                }
                // The browser gets the current ticks and returns its picks through the same
                // request code as the full selector.
                intent.putParcelableArrayListExtra("picture_browse_list", list);
                intent.putStringArrayListExtra("picture_select_list", mPicSelectList);
                intent.putExtra("picture_browse_mode", 1);
                startActivityForResult(intent, REQUEST_CODE_SELECT_PICTURES_NEW);
            }
        } else if (type == 2) {
            if (mPicSelectList != null && !mPicSelectList.isEmpty()) {
                showToast("不能同时选择视频和图片");
            } else {
                String path = mPictures1.get(position).getPath();
                openVideoPlayer(path, false);
            }
        }
    }

    /**
     * The full selector gets the attached and ticked pictures and their count; the video extra is
     * non-null only when a video is already chosen, and exercise mode adds select_type 0.
     */
    private void openPictureSelector() {
        Intent intent = new Intent(this, PictureSelectorActivity.class);
        intent.putStringArrayListExtra("picture_alread_select_list", mPictureSendList);
        intent.putStringArrayListExtra("picture_select_list", mPicSelectList);
        intent.putExtra("select_size", mPictureSendList == null ? 0 : mPictureSendList.size());
        intent.putExtra("video_path", mSelectVideo ? "has video" : null);
        intent.putExtra("from_type", 1);
        if (mIsPracticeMode)
            intent.putExtra("select_type", 0);
        startActivityForResult(intent, REQUEST_CODE_SELECT_PICTURES_NEW);
    }

    /**
     * Grid buttons: the gallery tile opens the full selector; the delete button removes the tapped
     * position from the adapter and from the send list, and unticks the matching strip item.
     */
    View.OnClickListener deleteClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.share_photo_galary:
                    openPictureSelector();
                    break;
                case R.id.delete_btn:
                    int position = (Integer)v.getTag();
                    mImageAdapter.removePicture(position);
                    // The position is checked against the send list before removing, so a position
                    // past its end leaves the list unchanged.
                    if (position < mPictureSendList.size()) {
                        String path = mPictureSendList.get(position);
                        for (PictureSelectorItem item : mPictures1) {
                            if (path != null && path.equals(item.getPath())) {
                                item.setCheck(false);
                                refreshPictureGrid();
                                break;
                            }
                        }
                        mPictureSendList.remove(position);
                    }
                    // The picture section is hidden once nothing is attached.
                    if (mPictureSendList.isEmpty() &&
                            mPublishImageLayout.getVisibility() == View.VISIBLE) {
                        mPublishImageLayout.setVisibility(View.GONE);
                        mPublishImageLayoutDivider.setVisibility(View.GONE);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Tapping an attached picture opens a browse-only view of the send list at that position; no
     * result is requested.
     */
    AdapterView.OnItemClickListener pictureItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Intent intent = new Intent(PublishMessageActivity.this, PictureBrowseActivity.class);
            intent.putExtra("picture_default_pos", position);
            intent.putExtra("picture_can_edit", 1);
            intent.putExtra("picture_view_mode", 101);
            ArrayList<PictureBrowseItem> list = new ArrayList<PictureBrowseItem>();
            for (String pictureSendPath : mPictureSendList) {
                PictureBrowseItem mItem = new PictureBrowseItem();
                if (EdugateUtils.isHttpUrl(pictureSendPath)) {
                    mItem.setPicturePath(pictureSendPath);
                } else {
                    mItem.setPicturePath(EdugateUtils.toFileUri(pictureSendPath));
                }
                mItem.setCanDownload(0);
                list.add(mItem);
            }
            intent.putParcelableArrayListExtra("picture_browse_list", list);
            startActivity(intent);
        }
    };

    /**
     * Adapts the strip adapter's callback to onPictureItemClick; the position doubles as the id.
     */
    PictureSelectAdapter.ItemClickListener pictureSelectListener = new PictureSelectAdapter.ItemClickListener() {
        @Override
        public void onItemClick(View view, int position) {
            onPictureItemClick(null, view, position, position);
        }
    };

    /**
     * The shot goes to picture_N in the draft folder, N being the grid adapter's counter, advanced
     * before the camera starts so the next shot gets a new name, e.g. the first shot is picture_0.
     */
    private void takePhoto() {
        int mImageId = mImageAdapter.getPictureIndex();
        mImageAdapter.setPictureIndex(mImageId + 1);
        File imageFile = new File(EdugateUtils.getPicturesDirFor(mDraftTimestamp) +
                "/picture_" + mImageId);
        mImageFile = imageFile.getAbsolutePath();
        mImageCaptureUri = Uri.fromFile(imageFile);

        // EXTRA_OUTPUT makes the camera write to the chosen file; onActivityResult then fixes
        // orientation in place and attaches it.
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageCaptureUri);

        startActivityForResult(intent, REQUEST_CODE_TAKE_PICTURE_NORMAL);
    }

    /**
     * The raw recording gets a timestamped mp4 name in the video cache directory; it is compressed
     * when REQUEST_CODE_TAKE_VIDEO returns and deleted after compression succeeds.
     */
    private void recordVideo() {
        mRecordPath = EdugateUtils.getVideoCacheDir() + "/" +
                System.currentTimeMillis() + ".mp4";
        VideoHelper.recordVideo(this, REQUEST_CODE_TAKE_VIDEO, mRecordPath, 8);
    }

    /**
     * Rewrites the camera file upright by rotating it by its EXIF angle; decoding is tried twice,
     * and false means decoding failed or memory ran out. Both bitmaps are recycled in finally.
     */
    private boolean fixPictureOrientation() {
        boolean result = true;
        Bitmap mNewBitmap = null;

        Matrix matrix = new Matrix();
        matrix.postRotate(EdugateUtils.getExifRotation(mImageFile));

        Bitmap mBitmap = BitmapLoader.decodeBitmap(this, mImageFile);
        if (mBitmap == null) {
            mBitmap = BitmapLoader.decodeBitmap(this, mImageFile);
        }
        if (mBitmap == null) {
            return false;
        }
        try {
            mNewBitmap = Bitmap.createBitmap(mBitmap, 0, 0, mBitmap.getWidth(),
                    mBitmap.getHeight(), matrix, true);
            saveBitmapToFile(mNewBitmap, mImageFile);
        } catch (OutOfMemoryError e) {
            result = false;
            e.printStackTrace();
        } finally {
            if (mBitmap != null) {
                mBitmap.recycle();
            }
            if (mNewBitmap != null) {
                mNewBitmap.recycle();
            }
        }
        return result;
    }

    /**
     * Writes the bitmap as JPEG at quality 100, replacing the file; an IOException is printed and
     * swallowed, and the method returns nothing.
     */
    private void saveBitmapToFile(Bitmap bm, String path) {
        File outFile = new File(path);
        try {
            outFile.createNewFile();
            FileOutputStream os = new FileOutputStream(outFile);
            bm.compress(Bitmap.CompressFormat.JPEG, 100, os);
            os.flush();
            os.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Snapshots the form into fields for validation, building and change detection: text, the
     * recording file, existing local pictures, school id and the mode-specific receivers and
     * options.
     */
    private void collectFormData() {
        mPublishWords = mPublishText != null ? mPublishText.getText().toString() : "";

        // The voice file is set whenever the recorder holds a path, including a path restored from
        // a draft.
        mVoiceFile = null;
        if (mRecorder != null && mRecorder.getFilePath() != null && !mRecorder.getFilePath().isEmpty()) {
            mVoiceFile = new File(mRecorder.getFilePath());
        }

        mPictures = null;
        if (mPictureSendList != null && mPictureSendList.size() > 0) {
            mPictures = new ArrayList<>();
            for (String pic : mPictureSendList) {
                PictureSeqsInfo picInfo = new PictureSeqsInfo();
                File picFile = new File(pic);
                Log.w("PublishMessageActivity", "path = " + pic);
                // URLs and missing files fail the exists test and are skipped, so mPictures can
                // end up an empty but non-null list when every entry is a server URL.
                if (!picFile.exists()) {
                    continue;
                }
                picInfo.setPictureName(picFile.getName());
                picInfo.setPicture(picFile);
                Log.w("PublishMessageActivity", "file = " + picFile);
                mPictures.add(picInfo);
            }
        }

        mSchoolId = EdugateApplication.getSchoolId();

        // Exercise receivers become a comma list, null when empty; the count is parsed from the
        // field, which its watcher keeps numeric.
        if (mIsPracticeMode) {
            if (mPracticeClass == null || mPracticeClass.size() == 0)
                mClassIdsJson = null;
            else
                mClassIdsJson = joinIds(mPracticeClass);
            mFeedback = mPracticeFeedback.isChecked();
            mAnswerNum = Integer.valueOf(mPracticeCount.getText().toString());
        } else {
            // Notice receivers become JSON, each null when its list is empty, and the schedule
            // text is taken only while the timer is ticked.
            mSendSms = mInsteadSendMessage.isChecked();

            if (mTimerSend.isChecked()) {
                mTimerSendTimeText = mTimerSendTime.getText().toString();
            } else {
                mTimerSendTimeText = null;
            }

            if (mClasses.size() == 0)
                mClassIdsJson = null;
            else
                mClassIdsJson = JSON.toJSONString(mClasses);

            if (mGroups.size() == 0)
                mGroupIdsJson = null;
            else
                mGroupIdsJson = JSON.toJSONString(mGroups);
        }
    }

    /**
     * Returns true when a check fails, after its toast, and false when the form can go; callers
     * continue on !validateForm(). Exercises need classes, a course, some content and a future
     * close time; notices need receivers and text.
     */
    private boolean validateForm() {
        boolean result = true;
        if (mIsPracticeMode) {
            if (mClassIdsJson == null || mClassIdsJson.isEmpty()) {
                showToast(R.string.pls_select_class);
            } else if (TextUtils.isEmpty(mCourseName)) {
                showToast(R.string.pls_select_course);
            } else if (TextUtils.isEmpty(mPublishWords) && (mVoiceFile == null && mVoiceInfo == null) && mPictureSendList.isEmpty()) {
                showToast(R.string.word_voice_pic);
            } else if (mStopFeedback && !TextUtils.isEmpty(mFeedbackTime)) {
                //判断截止时间设定是否有误
                Calendar currentTime = Calendar.getInstance();
                // The close time must be later than now; a time equal to or before the current
                // time is rejected.
                Calendar feedbackTime = Calendar.getInstance();
                feedbackTime.setTime(ChatLauncher.parseDate(mFeedbackTime));
                if (!currentTime.before(feedbackTime)) {
                    showToast(R.string.practice_stop_time_error);
                } else {
                    result = false;
                }
            } else {
                result = false;
            }
        } else {
            // Either classes or groups is enough. The sender line pre-filled in initViews already
            // satisfies the text check unless the user clears it.
            if ((mClassIdsJson == null || mClassIdsJson.isEmpty())
                    && (mGroupIdsJson == null || mGroupIdsJson.isEmpty())) {
                showToast(R.string.receiver_must_have);
            } else if (TextUtils.isEmpty(mPublishWords)) {
                showToast(R.string.word_must_have);
            } else {
                result = false;
            }
        }
        return result;
    }

    /**
     * Builds the notice for sending, preview or draft; it reuses the notice id for types 2 and 4
     * and marks forward for type 4 or whenever a server voice, server pictures or server video is
     * reused.
     */
    private SentNoticeInfo buildNoticeInfo() {
        SentNoticeInfo noticeInfo = new SentNoticeInfo();
        if (mNoticeSourceType == 2) {
            noticeInfo.setNoticeId(mNoticeInfo.getNoticeId());
        } else if (mNoticeSourceType == 4) {
            noticeInfo.setNoticeId(mNoticeInfo.getNoticeId());
            noticeInfo.setForward(true);
        }
        noticeInfo.setUserId(EdugateApplication.getUserId(this));
        noticeInfo.setClasses(mClassIdsJson);
        noticeInfo.setGroups(mGroupIdsJson);
        noticeInfo.setSchoolId(mSchoolId);
        noticeInfo.setWords(mPublishWords);
        noticeInfo.setSendSms(mSendSms);
        // A server voice is sent by id; otherwise a local recording is sent as a path with its
        // length.
        if (mVoiceInfo != null) {
            noticeInfo.setVoiceId(mVoiceInfo.getVoice_id());
            noticeInfo.setForward(true);
        } else if (mVoiceFile != null) {
            VoiceInfo voice = new VoiceInfo();
            voice.setVoice_path(mVoiceFile.getAbsolutePath());
            voice.setVoice_second(mVoiceTime);
            noticeInfo.setVoice(voice);
        }
        // Splits attachments: URLs become ids via mPictureIdsMap, local paths stay paths, e.g.
        // ["/a.jpg", URL with id 15, "/b.jpg"] gives ids "15" and paths "/a.jpg,/b.jpg".
        String SD_Path = "";
        String SRV_PATH = "";
        for (String path : mPictureSendList) {
            if (EdugateUtils.isHttpUrl(path)) {
                // Only the fill methods add URLs to the send list, and each also puts that URL
                // into mPictureIdsMap.
                int id = mPictureIdsMap.get(path);
                if (SRV_PATH.isEmpty()) {
                    SRV_PATH = "" + id;
                } else {
                    SRV_PATH = SRV_PATH + "," + id;
                }
            } else {
                if (SD_Path.isEmpty()) {
                    SD_Path = path;
                } else {
                    SD_Path = SD_Path + "," + path;
                }
            }
        }
        if (!TextUtils.isEmpty(SRV_PATH)) {
            noticeInfo.setForward(true);
            noticeInfo.setPictureIds(SRV_PATH);
        }
        noticeInfo.setPicturePath(SD_Path);
        noticeInfo.setCreatedTime(EdugateUtils.getCurrentDateTime());
        //0 即时发送 其他 定时发送
        if (mTimerSendTimeText != null) {
            // The schedule text is converted to a timestamp; when the conversion yields nothing,
            // the scheduled time is left unset.
            String scheduledTime = EdugateUtils.parseTimestamp(mTimerSendTimeText);
            if (scheduledTime != null && !scheduledTime.isEmpty()) {
                noticeInfo.setScheduledTime(Integer.valueOf(scheduledTime));
            }
        } else {
            noticeInfo.setScheduledTime(0L);
        }
        // A server video is sent by id with the forward flag; otherwise a compressed local video
        // is sent with its cover and duration.
        if (mVideoInfo != null) {
            noticeInfo.setVideoId(mVideoInfo.getVideoId());
            noticeInfo.setForward(true);
        } else if (!TextUtils.isEmpty(mVideoPath)) {
            VideoInfo info = new VideoInfo();
            info.setVideoPath(mVideoPath);
            info.setVideoCoverPath(mVideoCoverImageFile);
            info.setVideoSecond(mVideoTime);
            noticeInfo.setVideo(info);
        }
        return noticeInfo;
    }

    /**
     * Builds the exercise for sending, preview, drafts and change checks; type 11 keeps its local
     * id and server id when present, and type 12 keeps the server id, both marked forward.
     */
    private ExercisesInfo buildExercisesInfo() {
        ExercisesInfo info = new ExercisesInfo();
        if (mNoticeSourceType == 11) {
            info.setId(mExercisesInfo.getId());
            if (mExercisesInfo.getExercisesId() > 0) {
                info.setExercisesId(mExercisesInfo.getExercisesId());
                info.setForward(true);
            }
        } else if (mNoticeSourceType == 12) {
            info.setExercisesId(mExercisesInfo.getExercisesId());
            info.setForward(true);
        }
        // Flags become the 0/1 codes that initExercisesData reads back.
        info.setSms(mInsteadSendSMS ? 1 : 0);
        info.setClassIds(mClassIdsJson);
        info.setEnums(mAnswerNum);
        info.setEtype(mFeedback ? 1 : 0);
        info.setCourseName(mCourseName);

        info.setReplyClose(mStopFeedback ? 1 : 0);
        // With reply closing on and no time chosen, the default is 10:00:00 tomorrow, e.g.
        // 15:42:30 today becomes the next day at 10:00:00; it is stored back so later calls reuse
        // it.
        if (mStopFeedback) {
            if (TextUtils.isEmpty(mFeedbackTime)) {
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Calendar calendar = Calendar.getInstance();
                calendar.add(Calendar.DAY_OF_MONTH, 1);
                calendar.set(Calendar.HOUR_OF_DAY, 10);
                calendar.clear(Calendar.MINUTE);
                calendar.clear(Calendar.SECOND);
                mFeedbackTime = simpleDateFormat.format(calendar.getTime());
            }
            info.setReplyCloseTime(mFeedbackTime);
        }

        if (mAnswerInfo != null) {
            info.setAnswerInfo(mAnswerInfo);
        }

        info.setUserId(EdugateApplication.getUserId(this));
        info.setSchoolId(mSchoolId);
        // Empty text is replaced by a fixed title string, so an exercise always carries words.
        if (TextUtils.isEmpty(mPublishWords)) {
            info.setWords(getResources().getString(R.string.activity_homeworkteacher_title));
        } else {
            info.setWords(mPublishWords);
        }

        // A server voice is sent as id and object; a local recording only if it lasted more than 0
        // seconds.
        if (mVoiceInfo != null) {
            info.setVoiceId(mVoiceInfo.getVoice_id());
            info.setVoice(mVoiceInfo);
        } else if (mVoiceFile != null && mVoiceTime > 0) {
            VoiceInfo voice = new VoiceInfo();
            voice.setVoice_path(mVoiceFile.getAbsolutePath());
            voice.setVoice_second(mVoiceTime);
            info.setVoice(voice);
        }
        String SD_Path = "";
        String SRV_PATH = "";
        // Server ids are joined with a comma after each one, e.g. ids 4 and 9 give "4,9,", while
        // local paths are comma-separated with none at the end.
        for (String path : mPictureSendList) {
            if (EdugateUtils.isHttpUrl(path)) {
                int id = mPictureIdsMap.get(path);
                SRV_PATH = SRV_PATH + id + ",";
            } else {
                if (SD_Path.isEmpty()) {
                    SD_Path = path;
                } else {
                    SD_Path = SD_Path + "," + path;
                }
            }
        }
        if (!TextUtils.isEmpty(SRV_PATH))
            info.setPictureIds(SRV_PATH);
        if (!TextUtils.isEmpty(SD_Path))
            info.setPicturePath(SD_Path);
        info.setCreateTime(EdugateUtils.getCurrentDateTime());
        return info;
    }

    /**
     * Runs the same snapshot and checks as sending, then opens the detail screen with a built
     * notice; exercise mode also passes the built exercise through EdugateUtils.currentExercise.
     */
    private void previewNotice() {
        collectFormData();
        if (!validateForm()) {
            SentNoticeInfo noticeInfo = buildNoticeInfo();
            Intent intent = new Intent(this, NotifyDeatilsActivity.class);
            intent.putExtra("notify_item_info", noticeInfo);
            // A type-2 notice opens the preview with source 5, any other with source 3.
            if (mNoticeSourceType == 2)
                intent.putExtra("show_notify_from", 5);
            else
                intent.putExtra("show_notify_from", 3);
            if (mIsPracticeMode) {
                //练习模式，通过全局变量传递数据
                EdugateUtils.currentExercise = buildExercisesInfo();
                intent.putExtra("notify_pratice", true);
                intent.putExtra("goToPreview", true);
            }
            // If the preview reports that it sent the item, onActivityResult closes this editor.
            startActivityForResult(intent, REQUEST_CODE_PREUVIEW_SHOULD_FINISH);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        if (!hasFocus && !mRecorderGetPremission && mRecorder != null && mRecorder.isRecording()) {

        }
    }

    /**
     * Vibrates for the given number of milliseconds; used once at the 50-second recording warning.
     */
    private void vibrate3(long time) {
        Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(time);
    }

    /**
     * Stops playback, then sent-exercise forwards (type 12) leave directly; other sources prompt
     * only when hasUnsavedChanges is true, with replace-draft for types 2 and 11 and save-draft
     * otherwise.
     */
    @Override
    public void onBackPressed() {
        stopPlayingIfNeeded();

        if (mNoticeSourceType == 12) {
            super.onBackPressed();
        } else {
            if (hasUnsavedChanges()) {
                if (mNoticeSourceType == 2 || mNoticeSourceType == 11) {
                    showReplaceDraftDialog();
                } else {
                    showSaveDraftDialog();
                }
            } else {
                super.onBackPressed();
            }
        }
    }

    /**
     * Something counts as entered if there is a recording, text, a non-null picture snapshot, a
     * receiver tag or a video. Types 2, 11 and 12 also need a difference from the stored item;
     * other sources prompt on content alone.
     */
    private boolean hasUnsavedChanges() {
        boolean unsaved = false;
        collectFormData();
        // In notice mode the pre-filled sender line keeps mPublishWords non-empty unless the user
        // clears it.
        boolean unsend = (mVoiceFile != null || !TextUtils.isEmpty(mPublishWords) ||
                mPictures != null || mTagList.size() > 0 || mVideoPath != null);
        if (mNoticeSourceType == 2) {
            unsaved = unsend && isNoticeChanged();
        } else if (mNoticeSourceType == 11 || mNoticeSourceType == 12) {
            ExercisesInfo exercisesInfo = buildExercisesInfo();
            unsaved = unsend && !exercisesInfo.contentEquals(mExercisesInfo);
        } else {
            unsaved = unsend;
        }
        Log.d("STMC", "needSaveToDraft:" + unsaved);
        return unsaved;
    }

    /**
     * Returns true at the first difference found, in order: classes, groups, text, SMS, local
     * voice, server voice, local video, server video, then pictures; false only when every
     * compared field matches.
     */
    private boolean isNoticeChanged() {
        boolean changed = true;
        // Empty and null stored receivers both count as none, so they match a null snapshot.
        if (TextUtils.isEmpty(mNoticeInfo.getClasses())) {
            if (!TextUtils.isEmpty(mClassIdsJson)) {
                Log.d("STMC", "mClasses changed 1");
                return changed;
            }
        } else if (!mNoticeInfo.getClasses().equals(mClassIdsJson)) {
            Log.d("STMC", "mClasses changed 2");
            return changed;
        }

        if (TextUtils.isEmpty(mNoticeInfo.getGroups())) {
            if (!TextUtils.isEmpty(mGroupIdsJson)) {
                Log.d("STMC", "mGroups changed 1");
                return changed;
            }
        } else {
            if (!mNoticeInfo.getGroups().equals(mGroupIdsJson)) {
                Log.d("STMC", "mGroups changed 2");
                return changed;
            }
        }

        // A text or SMS difference skips the rest and returns true.
        if (!mNoticeInfo.getWords().equals(mPublishWords)) {
            Log.d("STMC", "mWords changed");
        } else if (!mNoticeInfo.isSendSms() == mSendSms) {
            Log.d("STMC", "mSendSms changed");
        } else {
            if (mNoticeInfo.getVoice() != null) {
                if (mVoiceFile == null
                        || !mNoticeInfo.getVoice().getVoice_path().equals(mVoiceFile.getAbsolutePath())) {
                    Log.d("STMC", "mVoice changed");
                    return changed;
                }
            } else if (mVoiceFile != null) {
                Log.d("STMC", "mVoice changed");
                return changed;
            }

            // A server voice that was deleted (mVoiceInfo now null) counts as a change.
            if (mNoticeInfo.getVoiceId() > 0 && mVoiceInfo == null) {
                Log.d("STMC", "mVoiceInfo changed");
            } else {
                VideoInfo videoInfo = mNoticeInfo.getVideo();
                if (videoInfo != null) {
                    if (!videoInfo.getVideoPath().equals(mVideoPath)) {
                        Log.d("STMC", "video changed");
                        return changed;
                    }
                } else if (mVideoPath != null) {
                    Log.d("STMC", "video changed");
                    return changed;
                }

                // Pictures: attaching some to a notice that had none is a change, and so is
                // removing all from one that had some; otherwise local paths must match in count
                // and membership and server ids in count.
                if (mNoticeInfo.getVideoId() > 0 && mVideoInfo == null) {
                    Log.d("STMC", "mVideoInfo changed");
                } else if ((mPictureSendList != null && mPictureSendList.size() != 0)
                        || (TextUtils.isEmpty(mNoticeInfo.getPicturePath())
                        && TextUtils.isEmpty(mNoticeInfo.getPictureIds()))) {
                    if (mPictureSendList != null && mPictureSendList.size() > 0
                            && TextUtils.isEmpty(mNoticeInfo.getPicturePath())
                            && TextUtils.isEmpty(mNoticeInfo.getPictureIds())) {
                        Log.d("STMC", "mPicturesSendList changed 2");
                    } else {
                        // Order is ignored, e.g. stored "/a.jpg,/b.jpg" and current ["/b.jpg",
                        // "/a.jpg"] still match.
                        if (mNoticeInfo.getPicturePath() != null) {
                            String SD_PATH = mNoticeInfo.getPicturePath();
                            if (!TextUtils.isEmpty(SD_PATH)) {
                                String[] imgs = SD_PATH.split(",");
                                if (mPictureSendList.size() != imgs.length) {
                                    Log.d("STMC", "mPicturesSendList changed 3");
                                    return changed;
                                }
                                for (String img : imgs) {
                                    if (!mPictureSendList.contains(img)) {
                                        Log.d("STMC", "mPicturesSendList changed 4");
                                        return changed;
                                    }
                                }
                            }
                        }
                        String SRV_PATH = mNoticeInfo.getPictureIds();
                        if (!TextUtils.isEmpty(SRV_PATH)) {
                            String[] ids = SRV_PATH.split(",");
                            if (mPictureSendList.size() != ids.length) {
                                Log.d("STMC", "mPicturesSendList changed 5");
                                return changed;
                            }
                        }
                        // Reached only when every compared field matched.
                        changed = false;
                    }
                } else {
                    Log.d("STMC", "mPicturesSendList changed 1");
                }
            }
        }

        return changed;
    }

    /**
     * Replace deletes the stored draft and then saves the edited version, so the new row takes its
     * place rather than sitting beside it; the middle button drops the edits and cancel keeps
     * editing.
     */
    private void showReplaceDraftDialog() {
        final CustomDialog dialog = new CustomDialog(this, 1);
        dialog.setContentText(getString(R.string.replace_notificaton_draft));
        dialog.setLeftButtonResId(R.string.replace);
        dialog.setMiddleButtonResId(R.string.drop_change);
        dialog.setRightButtonResId(R.string.button_cancel);
        dialog.setOnButtonClickListener(new CustomDialog.ButtonClickListener() {
            @Override
            public void onLeftClick() {
                deleteDraft();
                saveDraft();
                finish();
            }

            @Override
            public void onMiddleClick() {
                finish();
            }

            @Override
            public void onRightClick() {
            }
        });
        dialog.showAt(this);
    }

    /**
     * Save stores a new draft and closes; the middle button closes without saving; cancel keeps
     * editing.
     */
    private void showSaveDraftDialog() {
        final CustomDialog dialog = new CustomDialog(this, 1);
        dialog.setContentText(getString(R.string.save_notificaton_draft));
        dialog.setLeftButtonResId(R.string.save);
        dialog.setMiddleButtonResId(R.string.not_save);
        dialog.setRightButtonResId(R.string.button_cancel);
        dialog.setOnButtonClickListener(new CustomDialog.ButtonClickListener() {
            @Override
            public void onLeftClick() {
                saveDraft();
                finish();
            }

            @Override
            public void onMiddleClick() {
                finish();
            }

            @Override
            public void onRightClick() {
            }
        });
        dialog.showAt(this);
    }

    /**
     * Exercise drafts go to UnsendExerciseDao; notice drafts go to UnsentNoticeDao followed by a
     * refresh-draft broadcast.
     */
    private void saveDraft() {
        if (mIsPracticeMode) {
            UnsendExerciseDao dao = new UnsendExerciseDao(this);
            dao.insertExercise(buildExercisesInfo());
        } else {
            UnsentNoticeDao dao = new UnsentNoticeDao(this);
            dao.insertNotice(buildNoticeInfo());

            Intent intent = new Intent("com.edugate.client.action.noti.refresh.draft");
            sendBroadcast(intent);
        }
    }

    /**
     * Removes the source draft row: the exercise id from the intent, or the loaded notice's id.
     */
    private void deleteDraft() {
        if (mIsPracticeMode) {
            UnsendExerciseDao dao = new UnsendExerciseDao(this);
            dao.deleteById(mExercisesSourceId);
        } else {
            UnsentNoticeDao dao = new UnsentNoticeDao(this);
            dao.deleteById(mNoticeInfo.getNoticeId());
        }
    }

    /**
     * Codes 1008 and -1 show a failure toast and close; 0 closes and, for a type-2 notice, deletes
     * its draft; any other code only dismisses the progress dialog and leaves the screen open.
     */
    @Override
    public void onSendNoticeResponse(int status) {
        AppLogger.getInstance().info("PublishMessageActivity sendNoticeResponse statusType = " + status);
        dismissProgressDialog();
        switch (status) {
            case 1008:
            case -1:
                showToast(R.string.notice_send_failed);
                finish();
                break;
            case 0:
                if (mNoticeSourceType == 2) {
                    deleteDraft();
                }
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Same code handling as notices after the base class has seen the status; a successful
     * exercise send deletes no draft here.
     */
    @Override
    public void onPublishExercisesResponse(int status) {
        super.onPublishExercisesResponse(status);
        AppLogger.getInstance().info("PublishMessageActivity publishExercisesResponse statusType = " + status);
        dismissProgressDialog();
        switch (status) {
            case 1008:
            case -1:
                showToast("发送失败，已经存入草稿");
                finish();
                break;
            case 0:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Cancelled results are ignored, so a cancelled camera shot leaves the form unchanged.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_CANCELED)
            return;

        switch (requestCode) {
            case REQUEST_CODE_SELECT_PICTURES_NEW:
                // The picture selector or browser returns pictures, a video or both; pictures go
                // through addPicturesAsync and a video is compressed.
                ArrayList<String> result = data.getStringArrayListExtra("picture_list");
                addPicturesAsync(result);

                String videoPath = data.getStringExtra("video_path");
                if (videoPath != null) {
                    compressVideo(videoPath);
                }

                mAddImageLayout.setVisibility(View.GONE);
                mAddImageButton.setImageResource(R.drawable.publish_add_image_button);
                mPublishMessageButton.setVisibility(View.VISIBLE);
                setRightButtonEnabled(true);
                setRightButtonText(R.string.message_preview);
                break;

            case REQUEST_CODE_TAKE_PICTURE_NORMAL:
                // The camera wrote to mImageFile; it is rotated upright before being attached, and
                // a failed rewrite shows a toast and attaches nothing.
                boolean fixed = fixPictureOrientation();
                if (fixed) {
                    addCapturedPhoto();
                } else {
                    showToast("照片出错");
                }

                if (mPublishImageLayout.getVisibility() != View.VISIBLE) {
                    mPublishImageLayout.setVisibility(View.VISIBLE);
                    mPublishImageLayoutDivider.setVisibility(View.VISIBLE);
                }
                mAddImageButton.setImageResource(R.drawable.publish_add_image_button);
                mAddImageLayout.setVisibility(View.GONE);

                mPublishMessageButton.setVisibility(View.VISIBLE);
                setRightButtonEnabled(true);
                setRightButtonText(R.string.message_preview);
                break;

            case REQUEST_CODE_TAKE_VIDEO:
                // Compresses the raw recording; the handler deletes the raw file once compression
                // succeeds.
                compressVideo(mRecordPath);
                break;

            case REQUEST_CODE_SELECT_RECEIVE:
                // Receiver JSON is parsed only when non-empty, then the tags and counts are
                // redrawn.
                mClassIdsJson = data.getStringExtra("classes");
                if (!TextUtils.isEmpty(mClassIdsJson))
                    mClasses = JSON.parseArray(mClassIdsJson, Classes.class);
                mGroupIdsJson = data.getStringExtra("groups");
                if (!TextUtils.isEmpty(mGroupIdsJson))
                    mGroups = JSON.parseArray(mGroupIdsJson, Groups.class);
                refreshReceiverTags();
                break;
            case REQUEST_CODE_PREUVIEW_SHOULD_FINISH:
                // The preview screen reports whether it sent the item; if so this editor closes,
                // deleting a type-2 notice draft first.
                if (data.getBooleanExtra("notify_send_in_preview", false)) {
                    if (!mIsPracticeMode && mNoticeSourceType == 2) {
                        deleteDraft();
                    }
                    finish();
                }
                break;
            case REQUEST_CODE_ANALYSIS:
                // A null analysis hides the marker, so the analysis screen can remove it.
                mAnswerInfo = (AnswerInfo) data.getParcelableExtra("have_analysis");
                if (mAnswerInfo != null)
                    mPracticeAnalysisAdd.setVisibility(View.VISIBLE);
                else
                    mPracticeAnalysisAdd.setVisibility(View.GONE);
                break;
            case REQUEST_CODE_SELECT_COURSE:
                // The course is read back from the preference, and onResume redraws its label.
                mCourseName = EdugateUtils.getStringPref(this, "project_name","project_name_secelt", "");
                break;
            case REQUEST_CODE_SELECT_CLASSES:
                mPracticeClass = data.getIntegerArrayListExtra("classes_ids");
                if (mPracticeClass == null || mPracticeClass.size() == 0)
                    mClassIdsJson = null;
                else
                    mClassIdsJson = joinIds(mPracticeClass);
                Log.d("STMC", "REQUEST_CODE_SELECT_CLASSES mClasses:" + mClassIdsJson);
                refreshReceiverTags();
                break;
            case REQUEST_CODE_PRACTICE_SETTINGS:
                // The settings screen returns the SMS flag and a close time; a non-empty time
                // turns reply closing on, an empty one turns it off.
                mInsteadSendSMS = data.getBooleanExtra("message_type", false);
                mFeedbackTime = data.getStringExtra("target_type");
                if (mFeedbackTime != null && !mFeedbackTime.isEmpty()) {
                    mPracticeSettingFeedback.setVisibility(View.VISIBLE);
                    mStopFeedback = true;
                } else {
                    mPracticeSettingFeedback.setVisibility(View.GONE);
                    mStopFeedback = false;
                }
                if (mInsteadSendSMS) {
                    mPracticeSettingMessage.setVisibility(View.VISIBLE);
                } else {
                    mPracticeSettingMessage.setVisibility(View.GONE);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Rebuilds every tag from the three receiver sources: students of notice classes, teachers of
     * notice groups, and exercise classes. Each tag carries its id, owning class or group, and
     * kind 0, 1 or 2 for tagClickListener.
     */
    private void refreshReceiverTags() {
        mTagList.clear();
        mStudents.clear();
        mIndgest.clear();
        if (mClasses != null && mClasses.size() > 0) {
            for (Classes classes : mClasses) {
                List<Integer> list = classes.getStudents();
                if (list != null) {
                    for (Integer student : list) {
                        // Students without a local record get no tag and are left out of
                        // mStudents.
                        StudentInfo info = getDataManager().getStudent(student);
                        if (info != null) {
                            ReceiverTagData data = new ReceiverTagData(student, classes.getClassid(), 0);
                            TagGroup.TagItem item = new TagGroup.TagItem(info.getStudentName(), data);
                            mTagList.add(item);
                            mStudents.add(student);
                        }
                    }
                }
            }
        }
        if (mGroups != null && mGroups.size() > 0) {
            for (Groups groups : mGroups) {
                List<Integer> list = groups.getTeachers();
                if (list != null) {
                    for (Integer teacher : list) {
                        ReceiverTagData data = new ReceiverTagData(teacher, groups.getId(), 1);
                        // Teacher tags are named through ContactRegistry.
                        TagGroup.TagItem item = new TagGroup.TagItem(ContactRegistry.getName(teacher, true), data);
                        mTagList.add(item);
                        mIndgest.add(teacher);
                    }
                }
            }
        }
        if (mPracticeClass != null && mPracticeClass.size() > 0) {
            for (Integer clazz : mPracticeClass) {
                ClassInfo info = getDataManager().getClassInfo(clazz);
                ReceiverTagData data = new ReceiverTagData(clazz, clazz, 2);
                TagGroup.TagItem item = new TagGroup.TagItem(info.getClassName(), data);
                mTagList.add(item);
            }
        }
        if (mAddresseeList != null)
            mAddresseeList.setTags(mTagList);
        // The count is the number of tags, shown in classes for exercises and people for notices.
        if (mAddresseeCount != null) {
            if (mIsPracticeMode) {
                mAddresseeCount.setText("(" + mTagList.size() + "个班)");
            } else {
                mAddresseeCount.setText("(" + mTagList.size() + "人)");
            }
        }
    }

    /**
     * Removes the tapped receiver: kind 2 drops a class id, kind 0 drops a student from its class
     * and kind 1 a teacher from its group, dropping an emptied class or group and re-serialising.
     */
    TagGroup.OnTagClickListener tagClickListener = new TagGroup.OnTagClickListener() {
        @Override
        public void onTagClick(TagGroup.TagItem tag) {
            ReceiverTagData data = (ReceiverTagData) tag.getData();
            int classId;
            if (data.getType() == 2) {
                classId = data.getGroupId();
                mPracticeClass.remove(Integer.valueOf(classId));
                if (mPracticeClass.size() == 0)
                    mClassIdsJson = null;
                else
                    mClassIdsJson = joinIds(mPracticeClass);
                Log.d("STMC", "mClasses:" + mClassIdsJson);
                refreshReceiverTags();
            } else if (data.getType() == 0) {
                classId = data.getGroupId();
                // Each branch returns right after editing mClasses or mGroups, because continuing
                // the for-each over a list just changed would throw
                // ConcurrentModificationException.
                for (Classes classes : mClasses) {
                    if (classes.getClassid() == classId) {
                        List<Integer> list = classes.getStudents();
                        list.remove(Integer.valueOf(data.getId()));
                        if (list.size() == 0) {
                            mClasses.remove(classes);
                        }
                        if (mClasses.size() == 0)
                            mClassIdsJson = null;
                        else
                            mClassIdsJson = JSON.toJSONString(mClasses);
                        Log.d("STMC", "mClasses:" + mClassIdsJson);
                        refreshReceiverTags();
                        return;
                    }
                }
            } else {
                int groupId = data.getGroupId();
                for (Groups groups : mGroups) {
                    if (groups.getId() == groupId) {
                        List<Integer> list = groups.getTeachers();
                        list.remove(Integer.valueOf(data.getId()));
                        if (list.size() == 0) {
                            mGroups.remove(groups);
                        }
                        if (mGroups.size() == 0)
                            mGroupIdsJson = null;
                        else
                            mGroupIdsJson = JSON.toJSONString(mGroups);
                        Log.d("STMC", "mGroups:" + mGroupIdsJson);
                        refreshReceiverTags();
                        return;
                    }
                }
            }
        }
    };

    /**
     * The adapter gets the file URI and the send list the plain path, both appended, so positions
     * stay paired.
     */
    private void addCapturedPhoto() {
        mImageAdapter.addPicture(mImageCaptureUri.toString());
        mPictureSendList.add(mImageFile);
    }

    /**
     * Adds the batch only if all of it fits, e.g. 6 attached + 3 new = 9 is accepted while 6 + 4
     * is ignored as a whole; a null send list skips the size test.
     */
    private void addPicturesAsync(ArrayList<String> paths) {
        if (paths != null && !paths.isEmpty()) {
            if (mPictureSendList == null || mPictureSendList.size() < 9
                    && mPictureSendList.size() + paths.size() <= 9) {
                for (String path : paths) {
                    // Skipped: null paths, the attached video's path, missing files and paths
                    // already attached.
                    if (path != null && (!mSelectVideo || !path.equals(mVideoPath))) {
                        File file = new File(path);
                        if (file == null || !file.exists()) {
                            continue;
                        }
                        if (mPictureSendList.contains(path)) {
                            continue;
                        }
                        // The destination name comes from the adapter's picture index, the same
                        // counter that takePhoto uses for camera files in the same draft folder,
                        // and the index moves on for the next picture.
                        final String mLocalPath = EdugateUtils.getPicturesDirFor(mDraftTimestamp) +
                                "/picture_" + mImageAdapter.getPictureIndex();
                        mImageAdapter.setPictureIndex(mImageAdapter.getPictureIndex() + 1);
                        final String path_ = path;
                        // Each accepted picture is decoded, rotated and written on its own worker
                        // thread.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                // A failed compression (-1) adds nothing, so that picture silently
                                // drops out.
                                if (compressPicture(path_, mLocalPath) == 0) {
                                    if (mPublishImage != null) {
                                        // The adapter and the send list are only changed from the
                                        // grid's UI thread, together, so both keep the same order.
                                        // This worker thread only compresses the file and posts
                                        // the result back.
                                        mPublishImage.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                File file = new File(mLocalPath);
                                                Uri mLocalUri = Uri.fromFile(file);
                                                mPictureSendList.add(mLocalPath);
                                                mImageAdapter.addPicture(mLocalUri.toString());
                                            }
                                        });
                                    }
                                }
                            }
                        }).start();
                        // The destination path is added to the send list only once its file has
                        // been written, in the same step that adds it to the grid.
                    }
                }
                // The section is shown at once; compressed pictures appear as their posts arrive.
                mImageAdapter.notifyDataSetChanged();
                if (mPublishImageLayout.getVisibility() != View.VISIBLE) {
                    mPublishImageLayout.setVisibility(View.VISIBLE);
                    mPublishImageLayoutDivider.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Synchronized on the activity, so the worker threads decode and rotate one picture at a time.
     * Returns 0 after writing destPath, -1 when decoding fails twice or rotation throws.
     */
    public synchronized int compressPicture(String srcPath, String destPath) {
        Bitmap bitmap = BitmapLoader.decodeBitmap(this, srcPath);
        if (bitmap == null) {
            bitmap = BitmapLoader.decodeBitmap(this, srcPath);
        }
        if (bitmap == null) {
            return -1;
        }
        // The EXIF angle is applied so the saved copy displays upright.
        Matrix matrix = new Matrix();
        matrix.postRotate(EdugateUtils.getExifRotation(srcPath));
        AppLogger.getInstance().error(bitmap.toString());
        Bitmap resB;
        try {
            resB = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                    bitmap.getHeight(), matrix, true);
        } catch (OutOfMemoryError e) {
            return -1;
        } catch (NullPointerException e) {
            AppLogger.getInstance().error("Create fatal");
            e.printStackTrace();
            return -1;
        }
        // When no rotated bitmap comes back, the original is saved instead.
        if (resB == null) {
            resB = bitmap;
        }
        // The source bitmap is recycled only when a separate rotated copy exists.
        if (bitmap != resB) {
            bitmap.recycle();
        }
        saveBitmapToFile(resB, destPath);
        return 0;
    }

    /**
     * Shows a blocking progress dialog, assigns a new timestamped mp4 output path and compresses
     * on a background thread; both callbacks go through videoHandler, so UI work happens on the UI
     * thread.
     */
    private void compressVideo(final String path) {
        AppLogger.getInstance().info("PublishMessageActivity handleCompressVideo path=" + path);
        showProgressDialog(getString(R.string.compressing), false);
        // The output path is fixed before the thread starts, so the size dialog and the failure
        // cleanup both work on this same file.
        this.mVideoPath = EdugateUtils.getVideoDir() + "/"
                + System.currentTimeMillis() + ".mp4";
        AppLogger.getInstance().info(
                "PublishMessageActivity handleCompressVideo path=" + path
                        + " mVideoPath=" + mVideoPath);
        new Thread() {
            @Override
            public void run() {
                VideoHelper.compressVideo(PublishMessageActivity.this, path, mVideoPath, new CompressListener() {
                    @Override
                    public void onCompressed(String videoImagePath, int duration) {
                        Message msg = videoHandler.obtainMessage(1);
                        msg.obj = videoImagePath;
                        msg.arg1 = duration;
                        videoHandler.sendMessage(msg);
                    }

                    @Override
                    public void onError(int code) {
                        videoHandler.sendEmptyMessage(2);
                    }
                });
            }

        }.start();
    }

    /**
     * Deletes a file only when the path is non-empty and the file exists.
     */
    private void deleteLocalFile(String path) {
        if (!TextUtils.isEmpty(path)) {
            File file = new File(path);
            if (file.exists()) {
                file.delete();
            }
        }
    }

    /**
     * Shows the compressed file's size, formatted by Formatter; cancel clears the video fields, OK
     * shows the preview.
     */
    private void showVideoSizeDialog() {
        File file = new File(mVideoPath);
        long size = file.length();
        String formatSize = Formatter.formatFileSize(this, size);
        final CustomDialog dialog = new CustomDialog(this, 1);
        dialog.setContentText(getString(R.string.video_size_alert, formatSize));
        dialog.setLeftButtonResId(R.string.button_cancel);
        dialog.setRightButtonResId(R.string.ok);
        dialog.setOnButtonClickListener(new CustomDialog.ButtonClickListener() {
            @Override
            public void onLeftClick() {
                mSelectVideo = false;
                mVideoPath = null;
                mVideoCoverImageFile = null;
                mVideoTime = 0;
            }

            @Override
            public void onMiddleClick() {
            }

            @Override
            public void onRightClick() {
                showVideoPreview();
            }
        });
        dialog.showAt(this);
    }

    /**
     * Marks a video as attached and shows its cover, using an http cover as is and turning a local
     * path into a file URI.
     */
    private void showVideoPreview() {
        mSelectVideo = true;
        mPublishVideoLayout.setVisibility(View.VISIBLE);
        if (EdugateUtils.isHttpUrl(mVideoCoverImageFile)) {
            mPublishVideo.setImagePath(mVideoCoverImageFile);
        } else {
            mPublishVideo.setImagePath(EdugateUtils.toFileUri(mVideoCoverImageFile));
        }
    }

    /**
     * Orders strip items newest first by modification time, e.g. times 100 and 200 put 200 first;
     * equal times compare as 0.
     */
    class ModifiedTimeComparator implements Comparator {
        @Override
        public int compare(Object o1, Object o2) {
            PictureSelectorItem p1 = (PictureSelectorItem) o1;
            PictureSelectorItem p2 = (PictureSelectorItem) o2;
            int result = compareByModifiedTime(p1, p2);
            return result;
        }

        public int compareByModifiedTime(PictureSelectorItem p1, PictureSelectorItem p2) {
            int result = 0;
            if (p2.getModifydata() > p1.getModifydata())
                result = 1;
            else if (p2.getModifydata() < p1.getModifydata())
                result = -1;
            else if (p2.getModifydata() == p1.getModifydata())
                result = 0;
            return result;
        }
    }

    /**
     * Leaving the screen stops any voice playback.
     */
    @Override
    protected void onPause() {
        super.onPause();
        stopPlayingIfNeeded();
    }

    /**
     * Turns a comma list into integers, e.g. "3,7" gives [3, 7]; an empty or null text gives an
     * empty list.
     */
    private ArrayList<Integer> parseIntList(String classes) {
        ArrayList<Integer> result = new ArrayList<>();
        if (!TextUtils.isEmpty(classes)) {
            String[] clazzs = classes.split(",");
            for (String clazz : clazzs) {
                result.add(Integer.valueOf(clazz));
            }
        }
        return result;
    }

    /**
     * Joins ids with commas, e.g. [3, 7] gives "3,7"; an empty list gives null, which the receiver
     * checks treat as no selection.
     */
    private String joinIds(ArrayList<Integer> list) {
        String result = null;
        for (Integer id : list) {
            if (result == null) {
                result = "" + id;
            } else {
                result = result + "," + id;
            }
        }
        return result;
    }
}
