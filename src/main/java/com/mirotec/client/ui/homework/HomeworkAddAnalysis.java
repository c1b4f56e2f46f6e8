/*
 * Lets the user compose a homework analysis with up to 500 characters of text, at most one voice
 * recording and at most nine pictures, then either sends it for a practice or hands it back to the
 * calling screen. onCreate reads the intent, loads the device's media into per-folder picture
 * lists and wires the bottom bar, and the first onResume fills the form from an existing
 * AnswerInfo. picturePaths and the thumbnails in imageAdapter are kept in the same order; an entry
 * is either a local file path or the http URL of a picture already on the server, and pictureIdMap
 * maps each such URL to its id. On submit, collectInputs snapshots the form, fillAnswerInfo writes
 * that snapshot into answerInfo, and the result goes to RequestSender or straight back through
 * setResult. On back, the same snapshot is compared with the starting state to decide whether to
 * ask before leaving.
 */
package com.mirotec.client.ui.homework;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mirotec.client.framework.adapter.ImageGridAdapter;
import com.mirotec.client.framework.adapter.PictureSelectAdapter;
import com.mirotec.client.framework.image.BitmapLoader;
import com.mirotec.client.framework.im.util.VoiceRecorder;
import com.mirotec.client.framework.object.AnswerInfo;
import com.mirotec.client.framework.object.SentNoticeInfo;
import com.mirotec.client.framework.object.teacher.PictureInfo;
import com.mirotec.client.framework.object.teacher.PictureSeqsInfo;
import com.mirotec.client.framework.object.teacher.VoiceInfo;
import com.mirotec.client.framework.request.RequestSender;
import com.mirotec.client.framework.video.VideoHelper;
import com.mirotec.client.framework.video.VideoPlayerActivity;
import com.mirotec.client.network.voice.NetworkResponseListener;
import com.mirotec.client.network.voice.VoicePlayer;
import com.mirotec.client.teacher.R;
import com.mirotec.client.ui.BaseActivity;
import com.mirotec.client.ui.common.AppLogger;
import com.mirotec.client.ui.common.EdugateUtils;
import com.mirotec.client.ui.common.TextLimitWatcher;
import com.mirotec.client.ui.home.PictureBrowseActivity;
import com.mirotec.client.ui.object.PictureBrowseItem;
import com.mirotec.client.ui.object.PictureSelectorItem;
import com.mirotec.client.ui.operation.PictureSelectorActivity;
import com.mirotec.client.ui.widget.CustomDialog;
import com.mirotec.client.ui.widget.NoScrollGridView;
import com.mirotec.client.ui.widget.RecordView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

/**
 * Overrides onPlaybackStart and onPlaybackStopped so the voice view's play state is reset when a
 * server voice stops playing.
 */
public class HomeworkAddAnalysis extends BaseActivity implements NetworkResponseListener{
	/**
	 * True only when the caller passed an existing AnswerInfo; needSaveToDraft then treats an
	 * emptied form as a change worth confirming.
	 */
	private boolean hasAnalysis = false;	// 判断是否有解析
	/**
	 * Stays -1 when the intent has no practice id; the title button then returns the analysis to
	 * the caller instead of sending it.
	 */
	private int practiceId;	// 作业id
	// 计算有无修改用的成员变量
	private String answerWords = null;
	/**
	 * These fields, with answerWords above, are rebuilt by collectInputs on every submit and every
	 * back press, so they only reflect the form at the last such call.
	 */
	private File voiceFile = null;
	private ArrayList<PictureSeqsInfo> pictureSeqs = null;
	private boolean sendSms = false;
	/**
	 * While true, loadLocalMedia skips the video query, so the selector only offers pictures, and
	 * the camera button takes a photo straight away instead of offering a photo/video menu.
	 */
	private boolean pictureOnly = true;
	/**
	 * Defaults to -1; the values 0, 2 and 4 make handleIntent read sentNoticeInfo, and 2 makes
	 * needSaveToDraft compare the form with it.
	 */
	private int notifyFrom;
	private SentNoticeInfo sentNoticeInfo = null;

	/**
	 * The analysis that is edited in place: fillAnswerInfo overwrites its fields, and it is what
	 * the activity returns or sends.
	 */
	private AnswerInfo answerInfo = null;
	private TextLimitWatcher textWatcher = null;
	/**
	 * Millisecond timestamp set in initData; it names the directory into which captured and
	 * compressed pictures of this session are written.
	 */
	private String tempKey = null;
	/**
	 * Ordered list of attached pictures, index-aligned with the thumbnails in imageAdapter; delete
	 * and browse rely on that alignment.
	 */
	private ArrayList<String> picturePaths = null;
	private ArrayList<String> folderNames = null;
	/**
	 * Maps each parent directory to its media items; loadLocalMedia also stores the merged,
	 * date-sorted list under the synthetic key ",all".
	 */
	private HashMap<String, ArrayList<PictureSelectorItem>> folderPictures = null;
	private ArrayList<String> selectedPaths = null;
	/**
	 * Filled only by fillExistingAnswer; fillAnswerInfo uses it to turn URL entries of
	 * picturePaths back into picture ids.
	 */
	private Map<String, Integer> pictureIdMap = new HashMap<String, Integer>();
	private Uri captureUri = null;
	private String capturePath = null;
	private final static int SELECT_IMAGE_REQUEST_CODE = 8192;
	private final static int MESSAGE_PREVIEW_REQUEST_CODE = 16384;
	private final static int TAKE_PHOTO_REQUEST_CODE = 4096;
	/**
	 * Caps the selector: ticked pictures plus alreadySelectedCount must stay below this before
	 * another tick is accepted.
	 */
	private int maxPictureCount = 9;
	/**
	 * hasVideo and videoPath together track the single video ticked in the selector; a video and
	 * pictures can never be ticked at the same time.
	 */
	private boolean hasVideo = false;
	private String videoPath = null;
	private String videoFilePath = null;
	/**
	 * Number of pictures already attached when the selector was opened, so new ticks and existing
	 * pictures share the nine-picture limit.
	 */
	private int alreadySelectedCount = 0;
	/**
	 * Paths ticked in the horizontal selector; created or cleared each time the add-image button
	 * opens it, and cleared again after confirm.
	 */
	private ArrayList<String> selectedPictures = null;
	/**
	 * The item list of the chosen folder, shared with folderPictures, so setting check flags here
	 * also changes the stored lists.
	 */
	private ArrayList<PictureSelectorItem> allItems = null;
	/**
	 * mediaPlayer plays a fresh local recording, while voicePlayer below plays a voice loaded from
	 * the server through voiceInfo.
	 */
	private MediaPlayer mediaPlayer = null;
	private boolean isPlayingVoice = false;
	private VoiceInfo voiceInfo = null;
	private VoicePlayer voicePlayer = null;
	/**
	 * Set on each press to record, so the countdown in the handler vibrates at most once per
	 * recording.
	 */
	private boolean vibrateOnWarn = false;
	private static final int MESSAGE_RECORDER = 0X2C0;	// 704
	/**
	 * Length of the current recording in seconds; fillAnswerInfo only attaches a voice when this
	 * is above 0.
	 */
	private int voiceSecond = 0;
	private VoiceRecorder recorder = null;
	
	/**
	 * Recording timer: the handler is given to the VoiceRecorder in initData, and each
	 * MESSAGE_RECORDER reposts itself every 250 ms while recorder.state is 706, so the label
	 * updates about four times a second.
	 */
	private final Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MESSAGE_RECORDER:
				// A fresh Message is obtained because the one being handled is recycled by the
				// Looper after dispatch and cannot be sent again.
				Message message = Message.obtain();
				message.what = MESSAGE_RECORDER;
				if(recorder != null && recorder.state == 706 &&
						recordState == RECORDE_IDLE){
					int seconds = recorder.getElapsedSeconds();
					// Minutes and two-digit seconds, for example 7 seconds gives "0:07"; recording
					// stops at 59 seconds, so the minutes part stays 0.
					String time = String.format("%d:%02d", (seconds / 60) % 60, seconds % 60);
					// At 59 seconds recording stops on its own; no message is reposted in this
					// branch, so the timer loop ends here.
					if(seconds >= 59){
						showToast(R.string.record_overtime);
						// Without permission the recorder never started, so there is nothing to
						// stop and the length is taken as 0.
						if(recorderPermission){
							voiceSecond = recorder.stopRecording();
						}else{
							voiceSecond = 0;
						}
						
						recordView.setTime(voiceSecond  + "");
						addAudioButton.setImageResource(R.drawable.publish_add_audio_button);
						audioRecordLayout.setVisibility(View.GONE);
						audioTimeText.setText(String.format("%d:%02d",0,59));

						recordState = RECORDE_IDLE;
						setRightButtonEnabled(true);
						setRightButtonText("完成");
						audioLayout.setVisibility(View.VISIBLE);
						audioDivider.setVisibility(View.VISIBLE);
					}else{
						// In the last ten seconds the label switches to a countdown in the warning
						// colour, for example 53 seconds shows 59 - 53 = 6 seconds left.
						if(seconds >= 50){
						    if (vibrateOnWarn)
						    {
						        vibrateOnWarn = false;
						        vibrate2(800);
						    }

							String warnText = "剩余" + (59 - seconds) + "秒";
							audioTimeText.setText(warnText);
							audioTimeText.setTextColor(getResources().getColor(R.color.send_recorder_voice_warn_color));
						}else{
							audioTimeText.setText(time);
							audioTimeText.setTextColor(getResources().getColor(R.color.send_recorder_voice_time_color));
						}

						// Reposting keeps the loop alive; it ends once the state check above fails
						// or the 59-second branch is taken.
						handler.sendMessageDelayed(message, 250);
					}
				}
				break;
			
			default:
				break;
			}
		}
	};
		
	/**
	 * Screen-dim wake lock acquired on finger-down in the record panel and released on finger-up,
	 * cancel or a failed start.
	 */
	private PowerManager.WakeLock wakeLock = null;
	
	private static final int RECORDE_IDLE = 1;
	private int recordState = RECORDE_IDLE;
	/**
	 * Result of recorder.startRecording; decides whether a finished gesture calls stopRecording or
	 * cancelRecording, or only releases the recorder.
	 */
	private boolean recorderPermission = false;

	// 视图相关
	private TextView analysisHint = null;
	private LinearLayout addresseeLayout = null;
	private View addresseeDivider = null;
	private LinearLayout insteadSendLayout = null;
	private View insteadSendDivider = null;
	private LinearLayout timerSendLayout = null;
	private View timerSendDivider = null;
	private EditText contentEdit = null;
	private TextView countText = null;
	private TextView maxCountText = null;
	private LinearLayout audioLayout = null;
	private RecordView recordView = null;
	private ImageView deleteAudioButton = null;
	private View audioDivider = null;
	private LinearLayout imageLayout = null;
	private NoScrollGridView imageGrid = null;
	private View imageDivider = null;
	private ImageGridAdapter imageAdapter = null;
	/**
	 * Given to ImageGridAdapter; handles the gallery tile and each thumbnail's delete button,
	 * whose tag holds the thumbnail index.
	 */
	View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.share_photo_galary:
				openGallery();
				break;
			case R.id.delete_btn:
				int idx = (Integer) v.getTag();
				// The thumbnail is removed from the adapter first and the path at the same index
				// from picturePaths after, keeping both lists aligned; the bounds check skips the
				// list when the index lies beyond it.
				imageAdapter.removePicture(idx);
				if (idx < picturePaths.size()) {
					String path = picturePaths.get(idx);
					// Unticks the first selector item with the same path, so a deleted picture can
					// be picked again.
					for (PictureSelectorItem item : allItems) {
						if (path != null && path.equals(item.getPath())) {
							item.setCheck(false);
							setupImageSelector();
							break;
						}
					}
					picturePaths.remove(idx);
				}
				// Hides the picture section and its divider once the last picture is gone.
				if (picturePaths.isEmpty() && imageLayout.getVisibility() == View.VISIBLE) {
					imageLayout.setVisibility(View.GONE);
					imageDivider.setVisibility(View.GONE);
				}
				break;
			default:
				break;
			}

		}
	};
	/**
	 * Tapping a thumbnail opens the browser over all attached pictures at the tapped position;
	 * server URLs are passed unchanged and local paths as file URIs.
	 */
	AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			Intent intent = new Intent(HomeworkAddAnalysis.this, PictureBrowseActivity.class);
			intent.putExtra("picture_default_pos", position);
			intent.putExtra("picture_can_edit", 1);
			intent.putExtra("picture_view_mode", 101);
			ArrayList<PictureBrowseItem> list = new ArrayList<PictureBrowseItem>();
			for (String path : picturePaths) {
				PictureBrowseItem item = new PictureBrowseItem();
				if (EdugateUtils.isHttpUrl(path)) {
					item.setPicturePath(path);
				} else {
					item.setPicturePath(EdugateUtils.toFileUri(path));
				}
				item.setCanDownload(0);
				list.add(item);
			}
			intent.putParcelableArrayListExtra("picture_browse_list", list);
			startActivity(intent);
		}
	};
	// 底部添加相关
	private View audioDivider2 = null;
	private ImageView addAudioButton = null;
	private ImageView addImageButton = null;
	private ImageView addVideoButton = null;
	private TextView publishButton = null;
	private RelativeLayout audioRecordLayout = null;	// 录音
	private TextView audioTimeText = null;
	private RelativeLayout audioTouchLayout = null;
	private ImageView audioRecordIcon = null;
	private LinearLayout imageSelectLayout = null;	// 选择图片
	private RecyclerView imageSelectList = null;
	private PictureSelectAdapter selectAdapter = null;
	/**
	 * A tap on a selector item itself, not its check box, opens a preview of that item.
	 */
	PictureSelectAdapter.ItemClickListener selectListener = new PictureSelectAdapter.ItemClickListener() {
		@Override
		public void onItemClick(View view, int position) {
			openPreview(null, view, position, position);
		}
	};
	private TextView galleryText = null;
	private TextView confirmText = null;
	
	/**
	 * Makes fillExistingAnswer run only on the first onResume, so coming back from the camera or
	 * gallery does not add the existing analysis a second time.
	 */
	private boolean firstLoad = true;
	
	/**
	 * handleIntent runs first so answerInfo, practiceId and notifyFrom are set; initData then
	 * builds allItems, the recorder and the wake lock that the listeners set up in initViews use.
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
	 * The grid adapter is built here rather than in initViews, after imageGrid exists; later
	 * resumes only refresh it. fillExistingAnswer must come after because it adds thumbnails to
	 * this adapter.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// 填充数据
		if (imageAdapter == null) {
			imageAdapter = new ImageGridAdapter(this, clickListener, 1);
			imageAdapter.setEditable(true);
			imageAdapter.setPictureIndex(0);
			if (selectedPaths != null) {
				imageAdapter.setPictures(selectedPaths);
			}
			imageGrid.setAdapter(imageAdapter);
			imageGrid.setOnItemClickListener(itemClickListener);
		} else {
			imageAdapter.notifyDataSetChanged();
		}
		fillExistingAnswer();
		setupImageSelector();
	}
	
	/**
	 * Builds the selector adapter on the first call; later calls push allItems again and refresh,
	 * which is how every tick change becomes visible.
	 */
	private void setupImageSelector() {
		if (selectAdapter == null) {
    		selectAdapter = new PictureSelectAdapter(HomeworkAddAnalysis.this, allItems, 1);
    		imageSelectList.setAdapter(selectAdapter);
    		// 添加事件监听
    		selectAdapter.setOnCheckClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The check view's tag holds the item position within allItems.
					int position = (Integer) v.getTag();
					String path = allItems.get(position).getPath();
					// 判断是视频还是图片
					// 视频时
					if (allItems.get(position).getType() == 2) {
						// 判断是否已经有图片了
						if (selectedPictures != null && !selectedPictures.isEmpty()) {
							showToast("不能同时选择视频和图片");
							return;
						}
						// 判断是否是取消视频的选择
						if (hasVideo && path.equals(videoPath)) {
							hasVideo = false;
							videoPath = null;
							allItems.get(position).setCheck(false);
							confirmText.setText("确定");
							setupImageSelector();
							return;
						}
						// 判断是否已经有视频了
						if (hasVideo == false && videoPath == null) {
							// 判断视频长度是否超过最大时长
							if (allItems.get(position).getDuration() <= 10) {
								hasVideo = true;
								videoPath = path;
								allItems.get(position).setCheck(true);
								confirmText.setText("确定(" + 1 + ")");
								setupImageSelector();
								return;
							} else {
								showToast(R.string.video_too_long);
								hasVideo = false;
								return;
							}
						} else if (hasVideo == true && !path.equals(videoPath)) {
							showToast("最多选择一段视频");
							return;
						}
					}
					// Picture items toggle; selectedPictures exists here because the selector only
					// becomes visible through the add-image button, which creates it.
					if (selectedPictures.contains(path)) {
						selectedPictures.remove(path);
						allItems.get(position).setCheck(false);
					} else {
						if (hasVideo && videoPath != null) {
							showToast("不能同时选择视频和图片");
							return;
						} else {
							// For example, with 7 pictures attached and 2 ticked, 2 + 7 = 9 is not
							// below 9, so the third tick is refused.
							if (selectedPictures.size()+alreadySelectedCount < maxPictureCount) {
								selectedPictures.add(path);
								allItems.get(position).setCheck(true);
							} else {
								showToast(getString(R.string.max_number_select, "" + maxPictureCount));
								return;
							}
						}
					}
					// Shows the tick count on the confirm label, for example "(3)" after three
					// ticks, and no count at zero.
					confirmText.setText("确定" + (selectedPictures.size() == 0 ? "" : "(" + selectedPictures.size() + ")"));
					setupImageSelector();
				}
			});
    		selectAdapter.setItemClickListener(selectListener);
		} else {
			selectAdapter.setItems(allItems);
			selectAdapter.notifyDataSetChanged();
			
		}
	}
	
	/**
	 * Reads the extras; a null intent is only logged and leaves every field at its default.
	 */
	@Override
	public void handleIntent(Intent intent) {
		super.handleIntent(intent);
		if(intent == null) {
			AppLogger.getInstance().warn("HomeworkAddAnalysis getDataFromIntent intent==null");
		}else {
			answerInfo = intent.getParcelableExtra("have_analysis");
			practiceId = intent.getIntExtra("practice_id", -1);
			// hasAnalysis records whether an existing analysis arrived before answerInfo is later
			// replaced or filled.
			hasAnalysis = answerInfo != null ? true : false;
			notifyFrom = intent.getIntExtra("show_notify_from", -1);
			// Only these values load sentNoticeInfo; for every other value it stays null.
			switch (notifyFrom) {
			case 0:
			case 2:
			case 4:
			{
				sentNoticeInfo = intent.getParcelableExtra("notify_item_info");
			}
				break;
			}

		}
	}

	/**
	 * Title button "完成" submits: it snapshots the form, writes it into answerInfo, then sends it
	 * or returns it.
	 */
	@Override
	public void initTitleBar() {
		setTitle("添加作业解析");
		setRightButtonText("完成");
		setRightButtonListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				collectInputs();
				// With no text, voice file or pictures, a RESULT_OK carrying a null analysis is
				// set up front; fillAnswerInfo then creates a fresh AnswerInfo because answerInfo
				// was just nulled.
				if (TextUtils.isEmpty(answerWords) && voiceFile == null && pictureSeqs == null) {
					Intent intent = new Intent();
					answerInfo = null;
					intent.putExtra("have_analysis", answerInfo);
					HomeworkAddAnalysis.this.setResult(RESULT_OK, intent);
				}
				fillAnswerInfo();
				// With a practice id, the activity registers with RequestSender under 1102, sends
				// answerInfo and shows a progress dialog, staying open until onAnswerResponse;
				// without one it sets the result and finishes at once.
				if(practiceId!=-1){
					RequestSender.register(1102, HomeworkAddAnalysis.this);
					RequestSender.sendAnswer(context, practiceId, answerInfo);
					HomeworkAddAnalysis.this.showProgressDialog("正在发送", false);
				}else{
					if (TextUtils.isEmpty(answerWords) && voiceFile == null && pictureSeqs == null) {
						Intent intent = new Intent();
						answerInfo = null;
						intent.putExtra("have_analysis", answerInfo);
						HomeworkAddAnalysis.this.setResult(RESULT_OK, intent);
					} else {
						Intent intent = new Intent();
						intent.putExtra("have_analysis", answerInfo);
						HomeworkAddAnalysis.this.setResult(RESULT_OK, intent);
					}
					finish();
				}
			}
		});
	}
	
	/**
	 * Status 0 returns answerInfo with RESULT_OK; 1008 or -1 returns RESULT_CANCELED; any other
	 * status only dismisses the dialog and leaves the form open.
	 */
	@Override
	public void onAnswerResponse(int status) {
		super.onAnswerResponse(status);
		AppLogger.getInstance().info("HomeworkAddAnalysis sendExercisesAnswerResponse statusType = " + status);
		dismissProgressDialog();
		if (status == 1008 || status == -1) {
			this.setResult(RESULT_CANCELED);
			finish();
		} else if (status == 0) {
			Intent intent = new Intent();
			intent.putExtra("have_analysis", answerInfo);
			setResult(RESULT_OK, intent);
			finish();
		}
	}
	/**
	 * Prepares the lists, the timer-driven recorder and the wake lock, then loads device media and
	 * selects folder 0, which is the merged ",all" list.
	 */
	@Override
	public void initData() {
		tempKey = System.currentTimeMillis() + "";
		if (selectedPaths == null) {
			selectedPaths = new ArrayList<String>();
		}
		if (picturePaths == null) {
			picturePaths = new ArrayList<String>();
		}
		// The recorder gets this activity's handler, which runs the recording timer.
		recorder = new VoiceRecorder(handler);
		PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
		wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "publish audio");
		
		loadLocalMedia();
		// folderNames stays empty only when both media queries returned null; loadLocalMedia then
		// finishes the activity and allItems is never set.
		if (!folderNames.isEmpty())
			selectFolder(0);
		
	}

	/**
	 * Queries MediaStore images, newest first, and, unless pictureOnly, mp4 videos; skips rows
	 * without a path or whose file is gone, and groups items by parent directory. For example,
	 * a/b/c.jpg is filed under a/b.
	 */
	private void loadLocalMedia() {
		Cursor imageCursor = null;
		Cursor videoCursor = null;
		if (folderNames == null) {
			folderNames = new ArrayList<String>();
		} else {
			folderNames.clear();
		}
		
		if (folderPictures == null) {
			folderPictures = new HashMap<String, ArrayList<PictureSelectorItem>>();
		} else {
			folderPictures.clear();
		}
		
		ArrayList<PictureSelectorItem> totalPictures = new ArrayList<PictureSelectorItem>();
		// 图片
		imageCursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null, MediaStore.Images.Media.DATE_MODIFIED + " DESC");
		if (imageCursor != null) {
			while (imageCursor.moveToNext()) {
				String path = imageCursor.getString(imageCursor.getColumnIndex(MediaStore.Images.Media.DATA));
				// 判断文件存不存在
				if (path != null && (new File(path).exists())) {
					// The folder key is everything before the last separator of the path.
					String folderPath = path.substring(0, path.lastIndexOf(File.separator));
					// 判断文件夹列表里面有没有
					if (!folderNames.contains(folderPath)) {
						folderNames.add(folderPath);
					}
					// 判断图片在文件夹的列表里面有没有
					ArrayList<PictureSelectorItem> pictures = null;
					if (!folderPictures.containsKey(folderPath)) {
						pictures = new ArrayList<PictureSelectorItem>();
						folderPictures.put(folderPath, pictures);
					} else {
						pictures = folderPictures.get(folderPath);
					}
					// 添加到图片列表里面
					PictureSelectorItem item = new PictureSelectorItem();
					item.setPath(path);
					item.setUri(EdugateUtils.toFileUri(path));
					item.setCheck(false);
					item.setType(1);
					item.setModifydata(imageCursor.getLong(imageCursor.getColumnIndex(MediaStore.Images.Media.DATE_MODIFIED)));
					pictures.add(item);
					totalPictures.add(item);
				}
			}
			imageCursor.close();
		}
		// videos
		
    	if (!pictureOnly) {
    		// Videos use the same grouping, but only rows whose MIME type is exactly video/mp4 are
    		// kept.
    		videoCursor = getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, null, null, MediaStore.Video.Media.DATE_MODIFIED + " DESC");

    		if (videoCursor != null) {
    			while (videoCursor.moveToNext()) {
    				String path = videoCursor.getString(videoCursor.getColumnIndex(MediaStore.Video.Media.DATA));
    				if (path == null) {
    					continue;
    				}
    				// 判断是不是mp4格式
    				String type = videoCursor.getString(videoCursor.getColumnIndex(MediaStore.Video.Media.MIME_TYPE));
    				if (type == null || (!type.equals("video/mp4"))) {
    					continue;
    				}
    				// 判断文件存不存在
    				File file = new File(path);
    				if (!file.exists()) {
    					continue;
    				}
    				// 按照文件夹进行保存
    				String folderPath = path.substring(0, path.lastIndexOf(File.separator));
    				if (!folderNames.contains(folderPath)) {
    					folderNames.add(folderPath);
    				}
    				ArrayList<PictureSelectorItem> pictures = null;
    				if (!folderPictures.containsKey(folderPath)) {
    					pictures = new ArrayList<PictureSelectorItem>();
    					folderPictures.put(folderPath, pictures);
    				} else {
    					pictures = folderPictures.get(folderPath);
    				}
    				// 保存图片信息
    				PictureSelectorItem item = new PictureSelectorItem();
    				item.setPath(path);
    				item.setUri(Uri.fromFile(file).toString());
    				item.setCheck(false);
    				item.setType(2);
    				item.setModifydata(videoCursor.getLong(videoCursor.getColumnIndex(MediaStore.Video.Media.DATE_MODIFIED)));
    				// MediaStore reports duration in milliseconds; dividing by 1000 stores whole
    				// seconds, which the 10-second check in the selector compares against.
    				item.setDuration(videoCursor.getLong(videoCursor.getColumnIndex(MediaStore.Video.Media.DURATION))/1000);
    				pictures.add(item);
    				totalPictures.add(item);
    			}
    			videoCursor.close();
    		}
    	}
    	
		// The activity finishes only when neither cursor was obtained.
		if (imageCursor == null && videoCursor == null) {
			AppLogger.getInstance().error("HomeworkAddAnalysis getLocalPictures imageCursor == null && videoCursor == null");
			finish();
		} else {
			// 将所有照片排序
			Collections.sort(totalPictures, new ModifyDateComparator());
			// 将所有图片添加到全部图片里面
			folderNames.add(0, "," + "all");
			folderPictures.put("," + "all", totalPictures);
		}
	}
	
	/**
	 * Points allItems at the stored list itself, not a copy, so check flags set later persist in
	 * folderPictures.
	 */
	private void selectFolder(int index) {
		String folderName = folderNames.get(index);
		allItems = folderPictures.get(folderName);
	}


	/**
	 * Reuses the general publish layout, hiding its addressee, proxy-send and timed-send rows and
	 * showing the analysis hint.
	 */
	@Override
	public void initViews() {
		setContentView(R.layout.activity_publish_message);
		
		analysisHint = (TextView) findViewById(R.id.analysis_hint);
		analysisHint.setVisibility(View.VISIBLE);
		addresseeLayout = (LinearLayout) findViewById(R.id.addressee_layout);
		addresseeLayout.setVisibility(View.GONE);
		addresseeDivider = findViewById(R.id.addressee_layout_divider);
		addresseeDivider.setVisibility(View.GONE);
		insteadSendLayout = (LinearLayout) findViewById(R.id.instead_send_message_layout);
		insteadSendLayout.setVisibility(View.GONE);
		insteadSendDivider = findViewById(R.id.instead_send_message_layout_divider);
		insteadSendDivider.setVisibility(View.GONE);
		timerSendLayout = (LinearLayout) findViewById(R.id.timer_send_layout);
		timerSendLayout.setVisibility(View.GONE);
		timerSendDivider = findViewById(R.id.timer_send_layout_divider);
		timerSendDivider.setVisibility(View.GONE);

		contentEdit = (EditText) findViewById(R.id.publish_text);
		contentEdit.setHint("请输入解析内容:");
		countText = (TextView) findViewById(R.id.publish_text_count);
		countText.setText("0");
		maxCountText = (TextView) findViewById(R.id.publish_text_count_max);
		maxCountText.setText("/500");
		// 最多输入500个字
		textWatcher = new TextLimitWatcher(this, contentEdit, 500, getString(R.string.send_recorder_voice_edit_limit), countText, maxCountText);
		contentEdit.addTextChangedListener(textWatcher);
		
		audioLayout = (LinearLayout) findViewById(R.id.publish_audio_layout);
		recordView = (RecordView) findViewById(R.id.publish_audio);
		// The play button toggles: the view's own play status decides whether to stop or start
		// playback.
		recordView.setRecordViewListener(new RecordView.PlayListener() {
			@Override
			public void onPlayVoice(View v){
				if (recordView.getPlayStatus()) {
					recordView.setPlayStatus(false);
					stopVoice();
				} else {
					recordView.setPlayStatus(true);
					playVoice();
				}
			}
		});
		deleteAudioButton = recordView.getDelBt();
		deleteAudioButton.setVisibility(View.VISIBLE);
		// Confirming item 0 stops playback, clears the view, drops voiceInfo, deletes the
		// recording file and hides the voice section.
		deleteAudioButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String[] menus = getResources().getStringArray(R.array.delete_cancel_dialog);
				ArrayList<String> list = new ArrayList<String>();
				for (String menu : menus) {
					list.add(menu);
				}
				CustomDialog dialog = new CustomDialog(HomeworkAddAnalysis.this, 0);
				dialog.setTitle("确定要删除语音吗？");
				dialog.setItems(list);
				dialog.setItemClickListener(new CustomDialog.ItemClickListener() {
					@Override
					public void onItemSelected(int which) {
						if (which == 0) {
							stopPlayIfPlaying();
							if (recordView != null) {
								recordView.clearRecord();
							}

							voiceInfo = null;
							if (recorder != null) {
								recorder.deleteRecording();
							}
							audioLayout.setVisibility(View.GONE);
							audioDivider.setVisibility(View.GONE);
						}
					}
				});
				dialog.showAt(HomeworkAddAnalysis.this);
			}
		});
		audioDivider = findViewById(R.id.publish_audio_layout_divider);

		imageLayout = (LinearLayout)findViewById(R.id.publish_image_layout);
		imageGrid = (NoScrollGridView)findViewById(R.id.publish_image);
		imageDivider = findViewById(R.id.publish_image_layout_divider);

		addAudioButton = (ImageView) findViewById(R.id.add_audio);
		// Only one recording is allowed; otherwise the button toggles the record panel and closes
		// the picture panel. While the panel is open the title button is disabled and blank, so
		// the form can't be submitted mid-recording.
		addAudioButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(audioLayout.getVisibility()==View.VISIBLE){
					showToast("录音已经存在，当前仅支持一条录音，请删除后，重新添加");
				}else{
					if(audioRecordLayout.getVisibility()==View.VISIBLE){
					addAudioButton.setImageResource(R.drawable.publish_add_audio_button);
					audioRecordLayout.setVisibility(View.GONE);
					setRightButtonEnabled(true);
					setRightButtonText("完成");
					}else{
						if (imageSelectLayout.getVisibility() == View.VISIBLE) {
							addImageButton.setImageResource(R.drawable.publish_add_image_button);
							imageSelectLayout.setVisibility(View.GONE);
						}
						
						if(audioRecordLayout!=null){
							addAudioButton.setImageResource(R.drawable.publish_add_audio_button_select);
							audioRecordLayout.setVisibility(View.VISIBLE);
							audioTimeText.setText("按住说话");
							audioTimeText.setTextColor(getResources().getColor(R.color.send_recorder_voice_time_color));
							audioRecordIcon.setBackgroundResource(R.drawable.media_icon_record);
							recordState = RECORDE_IDLE;
						}
						
						
						publishButton.setVisibility(View.GONE);

						setRightButtonEnabled(false);
						setRightButtonText("");
					}
				}
			}
		});
		addImageButton = (ImageView) findViewById(R.id.add_image);
		// Toggles the picture selector. Opening it stops playback, records how many pictures are
		// attached, unticks every item and resets selectedPictures.
		addImageButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(imageSelectLayout.getVisibility() == View.VISIBLE){
					// 点击完成，打开显示其他按钮
					setRightButtonEnabled(true);
					setRightButtonText("完成");
					addImageButton.setImageResource(R.drawable.publish_add_image_button);
					imageSelectLayout.setVisibility(View.GONE);
				}else{
					stopPlayIfPlaying();
					// 关闭其他按钮
					if (audioRecordLayout.getVisibility() == View.VISIBLE) {
						addAudioButton.setImageResource(R.drawable.publish_add_audio_button);
						audioRecordLayout.setVisibility(View.GONE);
					}
					
					
					publishButton.setVisibility(View.GONE);

					setRightButtonEnabled(false);
					setRightButtonText("");
					
					addImageButton.setImageResource(R.drawable.publish_add_image_button_select);
					imageSelectLayout.setVisibility(View.VISIBLE);
					
					alreadySelectedCount = 0;
					if (picturePaths != null) {
						alreadySelectedCount = picturePaths.size();
					}
					for (PictureSelectorItem item : allItems) {
						item.setCheck(false);
					}
					setupImageSelector();
					confirmText.setText("确定");
					if (selectedPictures == null) {
						selectedPictures = new ArrayList<String>();
					}else {
						selectedPictures.clear();
					}
				}
			}
		});
		addVideoButton = (ImageView) findViewById(R.id.add_video);
		// Camera button; while pictureOnly is set it takes a photo directly unless nine pictures
		// are already attached, otherwise it offers a photo/video menu.
		addVideoButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				addAudioButton.setImageResource(R.drawable.publish_add_audio_button);
				audioRecordLayout.setVisibility(View.GONE);
				addImageButton.setImageResource(R.drawable.publish_add_image_button);
				imageSelectLayout.setVisibility(View.GONE);
				addVideoButton.setImageResource(R.drawable.publish_add_photo_button_select);
				
				if (pictureOnly) {
					if (picturePaths.size() >= 9) {
						showToast("最多选择9张照片");
					} else {
						takePhoto();
						addVideoButton.setImageResource(R.drawable.publish_add_photo_button);
						setRightButtonEnabled(true);
						setRightButtonText("完成");
					}
				} else {
					ArrayList<String> list = new ArrayList<String>();
					list.add("拍照");
					list.add("录像");
					CustomDialog menuDialog = new CustomDialog(HomeworkAddAnalysis.this, 7);
					menuDialog.setItems(list);
					menuDialog.setItemClickListener(new CustomDialog.ItemClickListener() {
						@Override
						public void onItemSelected(int which) {
							switch (which) {
							case 0:
								if (picturePaths.size() >= 9) {
									showToast("最多选择9张照片");
								} else {
									takePhoto();
									addVideoButton.setImageResource(R.drawable.publish_add_photo_button);
									setRightButtonEnabled(true);
									setRightButtonText("完成");
								}
								break;
							case 1:
								if (hasVideo) {
									showToast("最多添加一段视频");
								} else {
									recordVideo();
									addVideoButton.setImageResource(R.drawable.publish_add_photo_button);
									setRightButtonEnabled(true);
									setRightButtonText("完成");
								}
								break;
							}
							
						}
					});
					// Closing the menu in any way restores the camera icon and re-enables the
					// title button.
					menuDialog.setOnDismissListener(new PopupWindow.OnDismissListener() {
						@Override
						public void onDismiss() {
							addVideoButton.setImageResource(R.drawable.publish_add_photo_button);
							setRightButtonEnabled(true);
							setRightButtonText("完成");
						}
					});
					menuDialog.showAt(HomeworkAddAnalysis.this);
				}
			}
		});
		publishButton = (TextView) findViewById(R.id.publish_message_button);
		publishButton.setVisibility(View.GONE);

		audioRecordLayout = (RelativeLayout) findViewById(R.id.add_audio_layout);
		audioTimeText = (TextView) findViewById(R.id.add_audio_time);
		audioTouchLayout = (RelativeLayout) findViewById(R.id.add_audio_layout_touch);
		// Press-and-hold recording: down starts the recorder, up stops it and keeps the clip only
		// if it is longer than 2 seconds, and cancel discards it.
		audioTouchLayout.setOnTouchListener(new View.OnTouchListener() {
			// Once a press has started, later events of the same gesture are handled even if the
			// state check would otherwise skip them.
			boolean touching = false;
			@Override
			public boolean onTouch(View v,MotionEvent event){
				boolean ret = true;
				AppLogger.getInstance().error("onTouch event=" + event + " mTouch=" + touching);
				if(recordState == RECORDE_IDLE || touching){
					switch(event.getAction()){
					case MotionEvent.ACTION_DOWN:
						touching = true;
						recordState = RECORDE_IDLE;
						try {
							// If starting fails, the wake lock and recorder are released and false
							// is returned, so the view gets no further events of this gesture.
							wakeLock.acquire();
							recorderPermission = recorder.startRecording(getApplicationContext());	
							AppLogger.getInstance().debug("HomeworkAddAnalysis onTouch mRecorderGetPremission=" + recorderPermission);
							if(recorderPermission){
								audioTimeText.setText("0:00");
								audioTimeText.setTextColor(getResources().getColor(R.color.send_recorder_voice_time_color));
							}
							voiceSecond = 0;
							vibrateOnWarn = true;
							// Returning true on down is required to receive the move and up events
							// of this gesture.
							return ret;
						} catch (Exception e) {
							e.printStackTrace();
							if (wakeLock.isHeld())
								wakeLock.release();
							if(recorderPermission){
								recorder.cancelRecording();
							}else{
								recorder.releaseRecorder();
							}
							vibrateOnWarn = false;
							return false;
						}   
					case MotionEvent.ACTION_UP:
						touching = false;
						if(recordState == RECORDE_IDLE){
							if (wakeLock.isHeld())
								wakeLock.release();
							if (recorder.isRecording()){
								if(recorderPermission){
									voiceSecond = recorder.stopRecording();
								}else{
									recorder.releaseRecorder();
								}
								recordView.setTime(voiceSecond  + "");
							} 
							// Stops any local playback still running before the new clip is
							// judged.
							if (mediaPlayer != null && isPlayingVoice) {
								isPlayingVoice = false;
								mediaPlayer.stop();
								mediaPlayer.reset();
							}
							// Clips of 2 seconds or less are thrown away, for example a 2-second
							// hold is discarded and a 3-second hold is kept; without permission
							// the length stays 0 and no toast is shown.
							if (voiceSecond <= 2) {
								if(recorderPermission){
									recorder.cancelRecording();
								}else{
									recorder.releaseRecorder();
								}
								voiceSecond = 0;
								audioTimeText.setText("按住说话");
								audioTimeText.setTextColor(getResources().getColor(R.color.send_recorder_voice_time_color));
								if(recorderPermission){
									showToast("录制时间不能低于2秒，请重新录制");
								}
								return ret;
							}
							// A kept clip closes the record panel and shows the voice section with
							// its length.
							recordState = RECORDE_IDLE;
							
							addAudioButton.setImageResource(R.drawable.publish_add_audio_button);
							audioRecordLayout.setVisibility(View.GONE);
							audioLayout.setVisibility(View.VISIBLE);
							audioDivider.setVisibility(View.VISIBLE);
							setRightButtonEnabled(true);
							setRightButtonText("完成");
							return ret;
						}
						break;
					case MotionEvent.ACTION_MOVE:
						return ret;
					case MotionEvent.ACTION_CANCEL:
						if(recorderPermission){
							if (wakeLock.isHeld())
								wakeLock.release();
							recorder.stopRecording();
							voiceSecond = 0;
							audioTimeText.setText("按住说话");
							audioTimeText.setTextColor(getResources().getColor(R.color.send_recorder_voice_time_color));
							recorderPermission = false;
						}
						break;
					}
				}
				// Events that reach here are not consumed.
				return false;
				}
		});
		audioRecordIcon = (ImageView) findViewById(R.id.add_audio_record);
		imageSelectLayout = (LinearLayout) findViewById(R.id.add_image_layout);
		imageSelectList = (RecyclerView) findViewById(R.id.add_image_select);
		LinearLayoutManager layoutManager = new LinearLayoutManager(this);
		layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
		imageSelectList.setLayoutManager(layoutManager);
		
		galleryText = (TextView) findViewById(R.id.add_image_goto_gallery);
		// Opens the full gallery picker from the selector and closes the selector panel.
		galleryText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (imageSelectLayout.getVisibility() == View.VISIBLE) {
					openGallery();
					addImageButton.setImageResource(R.drawable.publish_add_image_button);
					imageSelectLayout.setVisibility(View.GONE);

					setRightButtonEnabled(true);
					setRightButtonText("完成");
				}
			}
		});
		confirmText = (TextView) findViewById(R.id.add_image_confirm);
		// Confirm passes the ticked paths to addPictures, which copies what it needs, then clears
		// the ticks for the next opening.
		confirmText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (imageSelectLayout.getVisibility() == View.VISIBLE) {
					addImageButton.setImageResource(R.drawable.publish_add_image_button);
					imageSelectLayout.setVisibility(View.GONE);
					
					addPictures(selectedPictures);
					selectedPictures.clear();

					setRightButtonEnabled(true);
					setRightButtonText("完成");
				}
			}
		});
	}

	
	/**
	 * Stops any current playback first. A server voice (voiceInfo) is played through VoicePlayer,
	 * preferring its local path over its URL; otherwise the recorder's file is played through
	 * MediaPlayer. Returns false only when there is neither.
	 */
	private boolean playVoice() {
		stopVoice();
		if (voiceInfo != null) {
			if(voicePlayer == null){
				voicePlayer = VoicePlayer.getInstance(this, this, 0, voiceInfo.getVoice_second());
			}
			// prepare runs on every play, not only when the player was just created.
			voicePlayer.prepare(this, this, 0, voiceInfo.getVoice_second());
			String url = voiceInfo.getVoice_url();
			String path = voiceInfo.getVoice_path();
	
			if (!TextUtils.isEmpty(path)) {
				File file = new File(path);
				voicePlayer.playFile(file);
			} else if (url != null && !url.isEmpty()) {
				voicePlayer.playUrl(url);
			}
			isPlayingVoice = true;

			return true;
		}

		if (recorder == null || recorder.getFilePath() == null || recorder.getFilePath().isEmpty()) {
			return false;
		}
		if (mediaPlayer == null) {
			mediaPlayer = new MediaPlayer();
			// When local playback ends, the flag and the view's play status are reset.
			mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mediaPlayer) {
					isPlayingVoice = false;
					if (recordView != null) {
						recordView.setPlayStatus(false);
					}
				}
			});
		}
		try {
			// Playback errors are only printed; the play state is still set to playing afterwards.
			mediaPlayer.setDataSource(recorder.getFilePath());
			mediaPlayer.prepare();
			mediaPlayer.start();
		} catch (IllegalArgumentException | SecurityException | IllegalStateException | IOException e) {
			e.printStackTrace();
		}
		isPlayingVoice = true;

		return true;
	}

	/**
	 * Chooses which player to stop by whether voiceInfo is set, and drops the reference so the
	 * next play creates a fresh player.
	 */
	private void stopVoice() {
		isPlayingVoice = false;
		
		if (voiceInfo != null) {
			if(voicePlayer != null){
				voicePlayer.release();
				voicePlayer = null;
			}
		}else{
			if (mediaPlayer != null) {
				mediaPlayer.stop();
				mediaPlayer.reset();
				mediaPlayer = null;
			}
		}
	}

	/**
	 * Uses the view's play status as the sign that something is playing.
	 */
	private void stopPlayIfPlaying() {
		if (recordView.getPlayStatus()) {
			recordView.setPlayStatus(false);
			stopVoice();
		}
	}

	@Override
	public void onPlaybackStart()
	{
	}

	@Override
	public void onPlaybackStopped()
	{
	    isPlayingVoice = false;
	    if (recordView != null) recordView.setPlayStatus(false);
	}

	/**
	 * Runs once per activity. Fills the text, then the voice: a local path is handed to the
	 * recorder so collectInputs picks it up, or a positive voice id is looked up through
	 * getDataManager and shown only if it has a URL.
	 */
	private void fillExistingAnswer() {
		if (firstLoad) {
			firstLoad = false;
		} else {
			return;
		}

		if (answerInfo == null) {
			return;
		}
		
		boolean hasVoice = true;

		contentEdit.setText(answerInfo.getAnswerWords());
		
		if(answerInfo!=null && answerInfo.getAnswerVoice()!=null){
    		String path = answerInfo.getAnswerVoice().getVoice_path();
    		if ( !TextUtils.isEmpty(path)) {
    			recorder.setFilePath(path);
    			voiceSecond = answerInfo.getAnswerVoice().getVoice_second();
    			recordView.setTime(voiceSecond +"");
    		} else if(answerInfo.getAnswerVoice()!=null && answerInfo.getAnswerVoice().getVoice_id()>0){
    		    voiceInfo  = getDataManager().getVoice(answerInfo.getAnswerVoice().getVoice_id());
    		    if( voiceInfo!=null && !TextUtils.isEmpty(voiceInfo.getVoice_url())){
    		        voiceSecond = voiceInfo.getVoice_second();
    		        recordView.setTime(voiceSecond + "");
    		    }else{
    		    	hasVoice = false;
    		    }
    		}else{
    			hasVoice = false;
    		}
		}else{
			hasVoice = false;
		}
		AppLogger.getInstance().warn("HomeworkAddAnalysis hasVoice" + hasVoice + " mVoiceTime=" + voiceSecond);
		if (hasVoice) {
			audioLayout.setVisibility(View.VISIBLE);
			audioDivider.setVisibility(View.VISIBLE);
		}
		
		// The local variable shadows the field, so the field is reached through this.
		String picturePaths = answerInfo.getAnswerPicPaths();
		if (!TextUtils.isEmpty(picturePaths)) {
			String[] paths = picturePaths.split(",");
			for (String path : paths) {
				this.picturePaths.add(path);
				imageAdapter.addPicture(EdugateUtils.toFileUri(path));
			}
			// Moves the next file number past the thumbnails already shown, so newly captured or
			// compressed files get later answer_picture_ numbers.
			imageAdapter.setPictureIndex(imageAdapter.getCount());
		}
		
		String pictureIds = answerInfo.getAnswerPicIds();
		Log.w("HomeworkAddAnalysis", "pictureIds = " + pictureIds);
		// Each server picture id is looked up; ids with no stored picture are skipped, and the
		// rest add their small-image URL to both lists and to pictureIdMap.
		if (!TextUtils.isEmpty(pictureIds)) {
			String[] ids = pictureIds.split(",");
			for (String id : ids) {
				PictureInfo pictureInfo = getDataManager().getPicture(Integer.valueOf(id));
				Log.w("HomeworkAddAnalysis", "id = " + id);
				if (pictureInfo == null){ continue;  }
				pictureIdMap.put(pictureInfo.getPicture_small_url(), Integer.valueOf(id));
				this.picturePaths.add(pictureInfo.getPicture_small_url());
				imageAdapter.addPicture(pictureInfo.getPicture_small_url());
			}
			
		}
		// Shows the picture section only when at least one thumbnail was added.
		if (imageAdapter.getCount() > 0) {
			imageAdapter.notifyDataSetChanged();
			if (this.imageLayout.getVisibility() != View.VISIBLE) {
				this.imageLayout.setVisibility(View.VISIBLE);
				this.imageDivider.setVisibility(View.VISIBLE);
			}
		}
	}
	/**
	 * Starts the video player only for a non-empty path; show is passed through as the
	 * download-button flag.
	 */
	private void playVideo(String path, boolean show) {
		if (!TextUtils.isEmpty(path)) {
			Intent intent = new Intent(HomeworkAddAnalysis.this, VideoPlayerActivity.class);
			intent.putExtra("video_path", path);
			intent.putExtra("video_show_download", show);
			startActivity(intent);
		}
	}
	/**
	 * Picture items open the browser over pictures only, so the start position must skip videos.
	 * For example, with item types [1, 2, 1, 1] and position 3, one video precedes it, giving 3 -
	 * 1 = 2, the third picture. Video items are played, unless pictures are ticked.
	 */
	private void openPreview(AdapterView<?> parent, View view, int position, long id) {
		int type = allItems.get(position).getType();
		if (type == 1) {
			if (hasVideo && videoPath != null) {
				showToast("不能同时选择视频和图片");
				return;
			} else {
				Intent intent = new Intent(HomeworkAddAnalysis.this, PictureBrowseActivity.class);
				// 计算具体选择的图片是第几张
				int index = 0;
				// 根据类型获取到选择可选择类别的位置。
				for (int i = 0; i <= position; i++) {
					index = allItems.get(i).getType() == 2 ?
								index + 1 : index;
				}
				intent.putExtra("picture_default_pos", position - index);
				intent.putExtra("picture_can_edit", 1);
				intent.putExtra("select_size", picturePaths == null ? 0 : picturePaths.size());
				intent.putExtra("picture_view_mode", 101);
				
				ArrayList<PictureBrowseItem> list = new ArrayList<PictureBrowseItem>();
				for (PictureSelectorItem item : allItems) {
					if (item.getType() != 1) continue;
					String path = item.getPath();
					PictureBrowseItem browseItem = new PictureBrowseItem();
					if (EdugateUtils.isHttpUrl(path)) {
						browseItem.setPicturePath(path);
					} else {
						browseItem.setPicturePath(EdugateUtils.toFileUri(path));
					}
					browseItem.setCanDownload(0);
					list.add(browseItem);
				}
				intent.putParcelableArrayListExtra("picture_browse_list", list);
				// The ticked list is passed so the browser can show and change ticks; its result
				// comes back under SELECT_IMAGE_REQUEST_CODE.
				intent.putStringArrayListExtra("picture_select_list", selectedPictures);
				intent.putExtra("picture_browse_mode", 1);
				startActivityForResult(intent, SELECT_IMAGE_REQUEST_CODE);
			}
		} else if (type == 2) {
			if (selectedPictures == null || selectedPictures.isEmpty()) {
				playVideo(allItems.get(position).getPath(), false);
			} else {
				showToast("不能同时选择视频和图片");
			}
		}
	}
	private void openGallery() {
		Intent intent = new Intent(HomeworkAddAnalysis.this, PictureSelectorActivity.class);
		intent.putStringArrayListExtra("picture_alread_select_list", picturePaths);
		intent.putStringArrayListExtra("picture_select_list", selectedPictures);
		intent.putExtra("select_size", picturePaths == null ? 0 : picturePaths.size());
		// The gallery gets the string "has video" or null as its video marker, not a path.
		intent.putExtra("video_path", hasVideo ? "has video" : null);
		intent.putExtra("from_type", 1);
		intent.putExtra("select_type", 0);
		startActivityForResult(intent, SELECT_IMAGE_REQUEST_CODE);
	}
	/**
	 * Reserves the next file number, then asks the camera to write the full image into
	 * answer_picture_N in the session directory. For example, index 3 writes answer_picture_3 and
	 * moves the index to 4.
	 */
	private void takePhoto() {
    	int nextIndex = imageAdapter.getPictureIndex();
    	imageAdapter.setPictureIndex(nextIndex + 1);
    	File f = new File(EdugateUtils.getPicturesDirFor(tempKey) + "/answer_picture_" + nextIndex);
    	capturePath = f.getAbsolutePath();
    	captureUri = Uri.fromFile(f);
    	Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
    	intent.putExtra(MediaStore.EXTRA_OUTPUT, captureUri);
    	startActivityForResult(intent, TAKE_PHOTO_REQUEST_CODE);
    }
	private void recordVideo() {
		videoFilePath = EdugateUtils.getVideoCacheDir() + "/" + System.currentTimeMillis() + ".mp4";
		// The video is recorded to a timestamp-named mp4 in the video cache directory; 20480 and 8
		// are passed to VideoHelper unchanged.
		VideoHelper.recordVideo(this, 20480, videoFilePath, 8);
	}
	
	/**
	 * Rewrites the captured file in place, rotated by its EXIF angle, and frees both bitmaps
	 * afterwards. Decoding is tried twice; false is returned if both attempts fail or rotation
	 * runs out of memory.
	 */
	private boolean fixCapturedPhoto() {
        Matrix matrix = new Matrix();
        matrix.postRotate(EdugateUtils.getExifRotation(capturePath));

        Bitmap srcBitmap = BitmapLoader.decodeBitmap(this, capturePath);
        if (srcBitmap == null) {
            srcBitmap = BitmapLoader.decodeBitmap(this, capturePath);
        }
        if (srcBitmap != null) {
            boolean result = false;
            Bitmap dstBitmap = null;
            try {
                dstBitmap = Bitmap.createBitmap(srcBitmap, 0, 0, srcBitmap.getWidth(), srcBitmap.getHeight(), matrix, true);
                saveBitmap(dstBitmap, capturePath);
                result = true;
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
                result = false;
            } finally {
            	if (srcBitmap != null) {
            		srcBitmap.recycle();
            	}
            	if (dstBitmap != null) {
            		dstBitmap.recycle();
            	}
            }
            return result;
        }
        return false;
	}
	/**
	 * Writes the bitmap as JPEG at quality 100, replacing any existing file; IO errors are only
	 * printed, so callers still treat the save as done.
	 */
	private void saveBitmap(Bitmap bitmap, String path){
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
	// 提交的时候收集数据的信息
	private void collectInputs() {
		answerWords = contentEdit != null ? contentEdit.getText().toString() : "";

		voiceFile = null;
		if (recorder != null && recorder.getFilePath() != null && !recorder.getFilePath().isEmpty()) {
			voiceFile = new File(recorder.getFilePath());
		}

		pictureSeqs = null;
		if (picturePaths != null && picturePaths.size() > 0) {
			pictureSeqs = new ArrayList<PictureSeqsInfo>();
			for (String path : picturePaths) {
				PictureSeqsInfo seqs = new PictureSeqsInfo();
				File file = new File(path);

				Log.w("HomeworkAddAnalysis", "path = " + path);

				if (file.exists()) {
					seqs.setPictureName(file.getName());
					seqs.setPicture(file);
					Log.w("HomeworkAddAnalysis", "file = " + file);
					pictureSeqs.add(seqs);
				}
			}
		}
	}

	/**
	 * The voice is taken from a new local file if its length is above 0, else from the server
	 * voiceInfo under the same condition, else removed. Local paths and server ids are joined with
	 * commas; an empty result is stored as null.
	 */
	private void fillAnswerInfo() {
		if(answerInfo == null){
			answerInfo = new AnswerInfo();
		}
		answerInfo.setAnswerWords(answerWords);
		if(voiceFile != null && voiceSecond > 0){
			VoiceInfo myVoice = new VoiceInfo();
			myVoice.setVoice_path(voiceFile.getAbsolutePath());
			myVoice.setVoice_second(voiceSecond);
			answerInfo.setAnswerVoice(myVoice);
		}else if(voiceInfo != null && voiceSecond > 0){
			answerInfo.setAnswerVoice(voiceInfo);
		}else{
			answerInfo.setAnswerVoice(null);
		}
		String paths = "";
		String ids = "";
		for (String path : picturePaths) {
			if (EdugateUtils.isHttpUrl(path)) {
				// Every URL entry was added by fillExistingAnswer together with its pictureIdMap
				// key, so the unboxing finds a value. For example, a local path p and a URL mapped
				// to 42 give paths "p" and ids "42".
				int id = pictureIdMap.get(path);
				ids = ids.isEmpty() ? id +"" : ids + "," + id;
			} else {
				paths = paths.isEmpty() ? path : paths + "," + path;
			}
		}
		if (!TextUtils.isEmpty(ids)) {
			answerInfo.setAnswerPicIds(ids);
		}else{
			answerInfo.setAnswerPicIds(null);
		}
		if (!TextUtils.isEmpty(paths)) {
			answerInfo.setAnswerPicPaths(paths);
		} else {
			answerInfo.setAnswerPicPaths(null);
		}
	}
	/**
	 * Vibrates once for the given milliseconds; used for the 800 ms warning near the recording
	 * limit.
	 */
	private void vibrate2(long milliseconds) {
        Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(milliseconds);
    }
	/**
	 * Stops playback, then asks before leaving when needSaveToDraft reports pending content; "放弃"
	 * finishes without setting a result and "取消" keeps the form open.
	 */
	@Override
	public void onBackPressed() {
		stopPlayIfPlaying();
		if(needSaveToDraft()){
			CustomDialog alertDialog = new CustomDialog(this, 1);
			alertDialog.setContentText("是否放弃修改作业解析");
			alertDialog.setLeftButtonText("放弃");
			alertDialog.setRightButtonText("取消");
			alertDialog.setOnButtonClickListener(new CustomDialog.ButtonClickListener() {
				@Override
				public void onRightClick(){
				}
				
				@Override
				public void onMiddleClick(){
				}
				
				@Override
				public void onLeftClick() {
					HomeworkAddAnalysis.this.finish();
				}
			});
			alertDialog.showAt(this);
		}else{
			super.onBackPressed();
		}
	}
	/**
	 * Content means a voice file, text or pictures. For notifyFrom 2 it only counts when it
	 * differs from sentNoticeInfo; otherwise any content counts.
	 */
	private boolean needSaveToDraft(){
		boolean needSaveToDraft = false;

		collectInputs();

		boolean hasContent = false;
		if(voiceFile != null || !TextUtils.isEmpty(answerWords) || pictureSeqs != null){
			hasContent = true;
		}

		switch(notifyFrom){
		case 2:
		{
			if(hasContent){
				if(hasDraftChanged()){
					needSaveToDraft = true;
				}
			}
		}
			break;
		default:
		{
			if(hasContent){
				needSaveToDraft = true;
			}
		}
			break;
		}

		// Emptying a form that started with an analysis also asks before leaving, for example when
		// the user deletes the text and every picture of an existing analysis.
		if(hasAnalysis && voiceFile == null  && TextUtils.isEmpty(answerWords) && (pictureSeqs == null || pictureSeqs.isEmpty())){
			needSaveToDraft = true;
		}

		Log.d("STMC", "needSaveToDraft:" + needSaveToDraft);
		return needSaveToDraft;
	}
	/**
	 * Checks text, SMS flag, voice path, voice id and whether pictures are present, in that order;
	 * the first difference returns true. Only when every check matches are the picture lists
	 * compared, and false is returned.
	 */
	private boolean hasDraftChanged(){
		boolean draftChanged = true;

		// sentNoticeInfo is read in handleIntent for notifyFrom 0, 2 and 4, and this method is
		// reached only for 2.
		if(!sentNoticeInfo.getWords().equals(answerWords)){
			Log.d("STMC", "mWords changed");
		}else if(!sentNoticeInfo.isSendSms() == sendSms){
			Log.d("STMC", "mSendSms changed");
		}else if(sentNoticeInfo.getVoice() != null && (voiceFile == null || !sentNoticeInfo.getVoice().getVoice_path().equals(voiceFile.getAbsolutePath()))){
			Log.d("STMC", "mVoice changed");
		}else if(sentNoticeInfo.getVoice() == null && voiceFile != null){
			Log.d("STMC", "mVoice changed");
		}else if(sentNoticeInfo.getVoiceId()>0 && voiceInfo==null){
		    Log.d("STMC", "mVoiceInfo changed");    
		}else if((picturePaths == null || picturePaths.size()==0) && ((!TextUtils.isEmpty(sentNoticeInfo.getPicturePath()) || !TextUtils.isEmpty(sentNoticeInfo.getPictureIds())))){
			Log.d("STMC", "mPicturesSendList changed 1");
		}else if((picturePaths!=null && picturePaths.size() > 0) && (TextUtils.isEmpty(sentNoticeInfo.getPicturePath()) && TextUtils.isEmpty(sentNoticeInfo.getPictureIds()))){
			Log.d("STMC", "mPicturesSendList changed 2");
		}else{
			// Local paths are compared by count and membership, not order; for example, stored a,b
			// against the current b,a counts as unchanged.
			if(sentNoticeInfo.getPicturePath() != null){
				String picturePaths = sentNoticeInfo.getPicturePath();
				if(!TextUtils.isEmpty(picturePaths)){
					String[] paths = picturePaths.split(",");
					if(HomeworkAddAnalysis.this.picturePaths.size() != paths.length){
						Log.d("STMC", "mPicturesSendList changed 3");
						return draftChanged;
					}
					for(String path : paths){
						if(! HomeworkAddAnalysis.this.picturePaths.contains(path)){
							Log.d("STMC", "mPicturesSendList changed 4");
							return draftChanged;
						}
					}
				}
			}
			// Server ids are compared only by count, against the whole picturePaths list.
			String pictureIds = sentNoticeInfo.getPictureIds();
			if(!TextUtils.isEmpty(pictureIds)){
				String[] ids = pictureIds.split(",");
				if(HomeworkAddAnalysis.this.picturePaths.size() != ids.length){
					Log.d("STMC", "mPicturesSendList changed 5");
					return draftChanged;
				}
			}
			draftChanged = false;
		}
		return draftChanged;
	}
	/**
	 * Cancelled results are ignored. A photo is rotated and added, with the picture section shown
	 * even if that fails; a selection result is handed to addPictures; a preview flagged as sent
	 * finishes the activity.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent resultIntent) {
		if (resultCode == RESULT_CANCELED) return ;
		switch (requestCode) {
		case TAKE_PHOTO_REQUEST_CODE:
			if (fixCapturedPhoto()) {
				addCapturedPhoto();
			} else {
				showToast("照片出错");
			}
			if (this.imageLayout.getVisibility() != View.VISIBLE) {
				this.imageLayout.setVisibility(View.VISIBLE);
				this.imageDivider.setVisibility(View.VISIBLE);
			}
			
			addImageButton.setImageResource(R.drawable.publish_add_image_button);
			imageSelectLayout.setVisibility(View.GONE);

			setRightButtonEnabled(true);
			setRightButtonText("完成");
			break;
		case SELECT_IMAGE_REQUEST_CODE:
			// The selection result carries the chosen paths under "picture_list"; addPictures
			// handles a null or empty list.
			ArrayList<String> list = resultIntent.getStringArrayListExtra("picture_list");
			addPictures(list);
			imageSelectLayout.setVisibility(View.GONE);
			addImageButton.setImageResource(R.drawable.publish_add_image_button);
			
			setRightButtonEnabled(true);
			setRightButtonText("完成");
			break;
		case MESSAGE_PREVIEW_REQUEST_CODE:
			if (resultIntent.getBooleanExtra("notify_send_in_preview", false)) {
				finish();
			}
			break;
		default:
			break;
		}
	}
	/**
	 * Adds the captured file to both lists in the same order: the file URI to the adapter and the
	 * path to picturePaths.
	 */
	private void addCapturedPhoto() {
		imageAdapter.addPicture(captureUri.toString());
		
		picturePaths.add(capturePath);
	}

	/**
	 * Rejects the whole batch when nine pictures are attached or the batch would pass nine; for
	 * example, 6 attached plus 4 chosen gives 10, so none are added. Null, missing and
	 * already-attached paths are skipped one by one.
	 */
	private void addPictures(ArrayList<String> list) {
		if(list == null || list.isEmpty() || (picturePaths != null && picturePaths.size() >= 9)){
			return;
		}
		if (picturePaths != null && picturePaths.size() + list.size() > 9) {
			return;
		}
		for(final String path : list){
			if(path == null){
				continue;
			}
			File file = new File(path);
			if(file == null || !file.exists()){
				continue;
			}
			if (picturePaths.contains(path)) {
				continue;
			}
			// Each picture is compressed into a new file on its own thread. The destination path
			// is put into picturePaths together with its thumbnail, on the UI thread, once the file
			// is written, so both lists keep one order.
			int nextIndex = imageAdapter.getPictureIndex();
			imageAdapter.setPictureIndex(nextIndex + 1);
			final String destPath = EdugateUtils.getPicturesDirFor(tempKey) + "/answer_picture_" + nextIndex;
			new Thread(new Runnable() {
				@Override
				public void run() {
					// Only pictures compressed successfully are added; a failed one is dropped
					// without a message.
					if(compressPicture(path, destPath) == 0){
						if(imageGrid != null){
							imageGrid.post(new Runnable(){
								@Override
								public void run(){
									File file = new File(destPath);
									picturePaths.add(destPath);
									imageAdapter.addPicture(Uri.fromFile(file).toString());
								}
							});
						}
					}
				}
			}).start();
		}
		// Refresh and visibility happen right away, before the threads finish; each thumbnail
		// appears later, when its posted runnable runs.
		imageAdapter.notifyDataSetChanged();
		if (this.imageLayout.getVisibility() != View.VISIBLE) {
			this.imageLayout.setVisibility(View.VISIBLE);
			this.imageDivider.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Synchronized, so threads started by addPictures decode one picture at a time. Decodes the
	 * source (retrying once), rotates it by EXIF, frees the source when a new bitmap was made, and
	 * re-encodes the result at destPath. Returns 0 on success and -1 when decoding fails or
	 * rotation throws.
	 */
	public synchronized int compressPicture(String path, String destPath){
		final int ERROR = -1;
		final int SUCCESS = 0;
		int ret = ERROR;

		Bitmap srcBitmap = BitmapLoader.decodeBitmap(this, path);
		if (srcBitmap == null) {
			srcBitmap = BitmapLoader.decodeBitmap(this, path);
		}
		if(srcBitmap == null){
			return ret;
		}
		Matrix matrix = new Matrix();
        matrix.postRotate(EdugateUtils.getExifRotation(path));
		AppLogger.getInstance().warn(srcBitmap.toString());
		Bitmap dstBitmap = srcBitmap;
		// 因为可能成null
		try {
			dstBitmap = Bitmap.createBitmap(srcBitmap, 0, 0, srcBitmap.getWidth(), srcBitmap.getHeight(), matrix, true);
		} catch (OutOfMemoryError e) {
			return ret;
		}catch (NullPointerException e) {
			AppLogger.getInstance().warn("Create fatal");
			e.printStackTrace();
			return ERROR;
		}
		// Falls back to the unrotated bitmap if no new one is produced.
		if(dstBitmap == null){
			dstBitmap = srcBitmap;
		}
		if(srcBitmap != dstBitmap){
			srcBitmap.recycle();
		}
		saveBitmap(dstBitmap, destPath);
		ret = SUCCESS;

		return ret;
	}
	/**
	 * Orders items by modification date, newest first, by subtracting the first item's value from
	 * the second's.
	 */
	class ModifyDateComparator implements Comparator{
	    public int compare(Object arg0, Object arg1) {
	        PictureSelectorItem item0 = (PictureSelectorItem) arg0;
	        PictureSelectorItem item1 = (PictureSelectorItem) arg1;
	        return compareModifyDate(item0, item1);
	    }
	    public int compareModifyDate(PictureSelectorItem i0, PictureSelectorItem i1){
	        return (int)(i1.getModifydata()-i0.getModifydata());
	    }
	}
	/**
	 * Stops voice playback whenever the activity loses the foreground.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		stopPlayIfPlaying();
	}
	
}
