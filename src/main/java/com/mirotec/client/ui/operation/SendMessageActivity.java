/*
 * Composes a text, voice or article message and either returns it to the calling screen through
 * the result Intent or, after a receiver-picking step, sends it itself through RequestSender.
 * Intent extras set viewType, messageType and fromType first. setupLayout then builds the views
 * for that page, and applyMessageType shows the input for the current messageType. Voice input is
 * a small state machine in recordState driven by toggleVoiceControl: messageHandler posts code 100
 * every 100 ms to refresh the timer and volume icon, and code 101 every second to blink the timer
 * near the limit. Each take is a temporary AMR file under an edugateT folder, deleted when it is
 * too short, deleted by the user, cancelled or replaced by a text send.
 */
package com.mirotec.client.ui.operation;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mirotec.client.EdugateApplication;
import com.mirotec.client.framework.adapter.ReceiverListAdapter;
import com.mirotec.client.framework.object.GradeData;
import com.mirotec.client.framework.object.NotifyRange;
import com.mirotec.client.framework.request.RequestSender;
import com.mirotec.client.teacher.R;
import com.mirotec.client.ui.BaseActivity;
import com.mirotec.client.ui.common.LoadingDialog;
import com.mirotec.client.ui.widget.ButtonDialog;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * Also listens for recorder info, playback completion, clicks and receiver-group clicks, and each
 * listener routes back into the shared recording and layout state.
 */
public class SendMessageActivity extends BaseActivity implements
		MediaPlayer.OnCompletionListener, MediaRecorder.OnInfoListener,
		View.OnClickListener, ExpandableListView.OnGroupClickListener {
	private EditText messageText = null;
	private ImageButton typeSwitch = null;
	private Button actionButton = null;

	private ImageButton voiceControl = null;

	private TextView voiceTimeView = null;

	private RelativeLayout voiceLayout = null;
	private Button articleAction = null;

	private EditText voiceDescription = null;
	private LinearLayout voiceDescriptionContainer = null;

	private ImageButton voiceDelete = null;
	private ImageView voiceIcon = null;
	private ExpandableListView receiverList = null;
	private Button fillFormButton = null;

	private ReceiverListAdapter receiverAdapter = null;
	/**
	 * Snapshot of the adapter's selection, taken when the fill-form button is pressed and read
	 * again by both send methods to build the receiver list.
	 */
	private ReceiverListAdapter.ReceiverSelection selectedReceivers;
	/**
	 * True once the receiver-picking page was shown; it makes sending go through RequestSender
	 * instead of setResult.
	 */
	private boolean selectingReceiver = false;

	// 100:选择接收人 101:发送消息 102:黑板
	private int viewType = 101;
	// 1000:文字 1001:语音 1002:文章 1003:选择接收人
	private int messageType = 1000;
	/**
	 * Wall-clock millisecond at which recording or playback started; each timer tick measures
	 * elapsedSeconds from it.
	 */
	private long recordStartTime = 0;
	/**
	 * Whole seconds from integer division, e.g. 1950 ms gives 1, which stopRecording then rejects
	 * as too short.
	 */
	private long elapsedSeconds = 0;
	private String durationText = "";
	/**
	 * Length of the kept recording in seconds, copied from elapsedSeconds when a take of at least
	 * 2 seconds stops; it is sent as voice_time.
	 */
	private int voiceSeconds = 0;
	/**
	 * Blink phase of the timer text: true while it is drawn red.
	 */
	private boolean meterShowOn = false;
	/**
	 * Set once the 110-second mark starts the blink loop, so later ticks do not start a second
	 * loop.
	 */
	private boolean up60Second = false;
	/**
	 * Set by a first back press during recording and cleared again after 2 seconds.
	 */
	private boolean quitOneMoreWill = false;

	// 0:未录音 1:录音中 3:可试听 4:试听中
	private int recordState = 0;
	/**
	 * True only while a recording of at least 2 seconds is kept in voiceFile.
	 */
	private boolean hasRecord = false;
	private File voiceFile;
	private File voiceDir;
	private String receiverSum = "";

	private MediaRecorder recorder = null;
	private MediaPlayer player = null;

	/**
	 * Index 0 and 1 pick the type-switch icon; initData replaces both with blackboard notice icons
	 * when viewType is 102.
	 */
	private int[] iconIds = {
			com.mirotec.client.teacher.R.drawable.wzyy,
			com.mirotec.client.teacher.R.drawable.yyz };
	/**
	 * 100 hides the voice description and article button, while 101 hides the type switch and send
	 * button.
	 */
	private int fromType = 100;
	/**
	 * Toggled only on the blackboard page, where it picks the type-switch icon and is returned as
	 * send_notice 1 or 0.
	 */
	private boolean sendNotice = false;

	private int allTeachers;
	private ArrayList<GradeData> grades;

	/**
	 * The message field is limited to 500 characters, or 70 on the blackboard page; the
	 * description field allows 200.
	 */
	private TextWatcher messageTextLimitWatcher = new MessageTextLimitWatcher(
			500, "\u60a8\u8f93\u5165\u5185\u5bb9\u592a\u591a");
	private TextWatcher schoolTextLimitWatcher = new MessageTextLimitWatcher(
			70, "\u60a8\u8f93\u5165\u5185\u5bb9\u592a\u591a");

	private TextWatcher descriptionTextLimitWatcher = new DescriptionLimitWatcher(
			200, "\u60a8\u8f93\u5165\u7684\u5185\u5bb9\u592a\u591a");
	private InputMethodManager inputMethodManager = null;

	/**
	 * Dispatches the two timer codes; returning true marks each message as handled.
	 */
	private final Handler.Callback handlerCallback = new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case 100:
				updateRecordTimer();
				break;
			case 101:
				blinkRecordTimer();
				break;
			default:
				break;
			}
			return true;
		}
	};
	/**
	 * Built with handlerCallback and used as the Handler for both timer codes; onDestroy sets it
	 * to null, so later ticks check it first.
	 */
	private LoadingDialog messageHandler = new LoadingDialog(handlerCallback);

	/**
	 * The storage folder is created last, after the layout, and only one level deep by mkdir;
	 * startRecording writes its files there.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Extras are read before initTitleBar because the title depends on viewType, messageType and
		// receiverSum.
		handleIntent(this.getIntent());
		initTitleBar();
		super.onCreate(savedInstanceState);
		initData();
		setupLayout(viewType);
		applyMessageType(messageType);
		// 在存储根目录下新建edugateT文件夹
		File sdRoot = Environment.getExternalStorageDirectory();
		voiceDir = new File(sdRoot.toString() + "/edugateT");
		if (!voiceDir.exists()) {
			voiceDir.mkdir();
		}
	}

	/**
	 * Missing extras fall back to text (1000), the send page (101) and fromType 100; receiverSum
	 * becomes empty so no subtitle is set.
	 */
	@Override
	public void handleIntent(Intent intent) {
		messageType = intent.getIntExtra("message_type", 1000);
		if (intent.hasExtra("receiver_sum"))
			receiverSum = intent.getStringExtra("receiver_sum");
		else
			receiverSum = "";
		viewType = intent.getIntExtra("view_type", 101);

		fromType = intent.getIntExtra("from_type", 100);
	}

	/**
	 * Later calls override earlier ones, so a voice or article title wins over the blackboard
	 * title, e.g. viewType 102 with messageType 1002 shows the article title.
	 */
	@Override
	public void initTitleBar() {
		setRightButtonVisibility(View.GONE);
		if (viewType != 102) {
			setTitleText(R.string.send_message);
		} else {
			setTitleText(R.string.classzone_blackboard);
		}
		if (messageType == 1002) {
			setTitleText(R.string.classzone_send_article);
		} else if (messageType == 1001) {
			setTitleText(R.string.classzone_send_voice);
		}

		if (!receiverSum.isEmpty())
			setTitleSubText(receiverSum);
	}

	/**
	 * Runs before setupLayout so the blackboard icons are already in iconIds when the type switch
	 * first gets its image.
	 */
	@Override
	public void initData() {
		if (viewType == 102) {
			iconIds[0] = com.mirotec.client.teacher.R.drawable.black_board_no_notice;
			iconIds[1] = com.mirotec.client.teacher.R.drawable.black_board_yes_notice;
		}

		inputMethodManager = (InputMethodManager) this
				.getSystemService(Context.INPUT_METHOD_SERVICE);
	}

	/**
	 * Both branches call setContentView, so calling this again with 101 from the fill-form click
	 * replaces the receiver page and rebinds every view field.
	 */
	private void setupLayout(int value) {
		switch (value) {
		case 100:
			setContentView(R.layout.activity_send_message_select_receiver);
			// Forcing messageType to 1003 makes the following applyMessageType call request the
			// receiver range instead of showing an input.
			selectingReceiver = true;
			messageType = 1003;
			receiverList = (ExpandableListView) findViewById(R.id.send_message_receiver_list);
			fillFormButton = (Button) findViewById(R.id.send_message_fill_form);
			receiverList.setGroupIndicator(null);
			receiverList.setDividerHeight(getResources().getDimensionPixelSize(
					R.dimen.setting_divder_height));
			fillFormButton.setOnClickListener(this);
			// Stays disabled until onNotifyRangeResult has filled the list, so getSelection is not
			// read before the adapter exists.
			fillFormButton.setEnabled(false);
			break;
		default:
			setContentView(R.layout.activity_send_message);
			messageText = (EditText) findViewById(R.id.send_message_text);
			typeSwitch = (ImageButton) findViewById(R.id.send_message_type);
			actionButton = (Button) findViewById(R.id.send_message_action);
			voiceControl = (ImageButton) findViewById(R.id.send_message_voice_control);
			voiceTimeView = (TextView) findViewById(R.id.send_message_voice_time);
			voiceLayout = (RelativeLayout) findViewById(R.id.send_message_voice);
			articleAction = (Button) findViewById(R.id.send_article_action);

			voiceDescription = (EditText) findViewById(R.id.send_message_voice_description);
			voiceDescriptionContainer = (LinearLayout) findViewById(R.id.send_message_voice_description_container);
			voiceDelete = (ImageButton) findViewById(R.id.send_message_voice_delete);
			voiceIcon = (ImageView) findViewById(R.id.send_message_voice_icon);

			voiceDescription.addTextChangedListener(descriptionTextLimitWatcher);
			// Only one limit watcher is attached to the message field, chosen by page.
			if (viewType != 102) {
				messageText.addTextChangedListener(messageTextLimitWatcher);
			} else {
				messageText.addTextChangedListener(schoolTextLimitWatcher);
			}

			if (fromType == 100) {

				voiceDescriptionContainer.setVisibility(View.GONE);
				articleAction.setVisibility(View.GONE);
			} else if (fromType == 101) {
				typeSwitch.setVisibility(View.GONE);
				actionButton.setVisibility(View.GONE);

			}
			voiceDelete.setOnClickListener(this);
			typeSwitch.setOnClickListener(this);
			actionButton.setOnClickListener(this);
			voiceControl.setOnClickListener(this);
			articleAction.setOnClickListener(this);
			// value is the viewType here; on the blackboard the switch shows a plain notice icon
			// instead of a button background.
			if (value == 102) {
				typeSwitch.setBackgroundDrawable(null);
				typeSwitch.setImageResource(iconIds[0]);
			}
		}
	}

	/**
	 * 配置不同的发送类型页面
	 */
	private void applyMessageType(int value) {
		// Only the visibility and labels of the current page change here; case 1003 instead
		// registers for the notify-range result and requests it for the current teacher, which
		// arrives in onNotifyRangeResult.
		switch (value) {
		case 1000:
			messageText.setVisibility(View.VISIBLE);
			voiceLayout.setVisibility(View.GONE);
			// Outside the blackboard sendNotice stays false, so this is icon 0 there.
			typeSwitch
					.setImageResource(iconIds[sendNotice ? 1 : 0]);
			actionButton.setText(R.string.text_done_send);
			break;
		case 1001:

			if (inputMethodManager != null) {
				inputMethodManager.hideSoftInputFromWindow(
						messageText.getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
			}
			messageText.setVisibility(View.GONE);
			voiceLayout.setVisibility(View.VISIBLE);
			typeSwitch.setImageResource(iconIds[1]);

			// Resets the display only when nothing is recorded; a kept recording keeps its time
			// and preview button when switching back to voice.
			if (recordState == 0) {
				voiceTimeView.setText("00:00");
				voiceControl
						.setImageResource(com.mirotec.client.teacher.R.drawable.button_start_record);
				voiceIcon
						.setImageResource(com.mirotec.client.teacher.R.drawable.microphone_img_no);
			}

			actionButton.setText(R.string.voice_done_send);
			if (hasRecord) {
				voiceDelete.setVisibility(View.VISIBLE);
			} else {
				voiceDelete.setVisibility(View.GONE);
			}
			break;
		case 1002:
			messageText.setVisibility(View.VISIBLE);
			voiceLayout.setVisibility(View.GONE);
			typeSwitch.setVisibility(View.GONE);
			actionButton.setVisibility(View.GONE);
			articleAction.setText(R.string.blackboard_done_send);
			break;
		case 1003:
			RequestSender.register(1027, this);
			RequestSender.requestNotifyRange(context, EdugateApplication.getTeacherId());
			break;
		default:
			break;
		}
	}

	/**
	 * The send, article and type buttons all lead here with the current messageType; 1003 and
	 * other values do nothing.
	 */
	private void sendByType(int value) {
		switch (value) {
		case 1000:
			sendTextMessage();
			break;
		case 1001:

			sendVoiceMessage();
			break;
		case 1002:
			sendArticle();
			break;
		default:
			break;
		}
	}

	/**
	 * 班级发送文本消息 或者教室发送文本消息
	 */
	private void sendTextMessage() {
		// Empty text is allowed only on the blackboard page. The calling Intent is reused as the
		// result, with voice set to null to mark a text message.
		String message = messageText.getText().toString();
		if (!message.isEmpty() || viewType == 102) {

			Intent result = getIntent();
			result.putExtra("content", message);
			result.putExtra("voice", (String) null);
			result.putExtra("voice_time", voiceSeconds);

			if (viewType == 102) {
				result.putExtra("send_notice", sendNotice ? 1 : 0);
			}
			// 删除录制文件
			discardRecording();
			if (!selectingReceiver) {
				setResult(RESULT_OK, result);
				finish();
			} else {
				int id = EdugateApplication.getTeacherId();
				// suid is 1 when the first group is checked in the adapter selection, 0 otherwise.
				int suid = 0;
				if (selectedReceivers.groupChecked[0]) {
					suid = 1;
				}
				ArrayList<Integer> groups = new ArrayList<Integer>();
				// selectedGrades holds positions into grades, which are mapped to grade ids, e.g.
				// positions 0 and 2 give the ids of the first and third GradeData.
				for (final int i : selectedReceivers.selectedGrades) {
					groups.add(grades.get(i).getId());
				}
				// The screen finishes right after the request is handed over; it does not wait for
				// the 1028 result.
				RequestSender.register(1028, this);
				RequestSender.sendMessage(context, id, suid, groups, message,
						null, 0);
				finish();
			}
		} else {
			// 提示不能发送空内容
			showToast(R.string.message_empty);
		}
	}

	/**
	 * 发送语音
	 */
	private void sendVoiceMessage() {
		// The description is read only when fromType is 101, since the field is hidden otherwise;
		// null is sent as content in that case.
		String description = null;
		if (fromType == 101) {
			description = voiceDescription.getText().toString();
		}
		// Both checks are needed: voiceFile is set as soon as recording starts, but hasRecord is
		// true only after a kept stop.
		if (voiceFile == null || !hasRecord) {
			showToast(R.string.message_empty);
		} else {
			// Unlike sendTextMessage the file is left in place here, since its path is what is
			// passed on.
			String filePath = voiceFile.getAbsolutePath();
			Intent result = getIntent();
			result.putExtra("content", description);
			result.putExtra("voice", filePath);
			result.putExtra("voice_time", voiceSeconds);
			if (!selectingReceiver) {
				setResult(RESULT_OK, result);
				finish();
			} else {
				int id = EdugateApplication.getTeacherId();
				int suid = 0;
				if (selectedReceivers.groupChecked[0]) {
					suid = 1;
				}
				ArrayList<Integer> groups = new ArrayList<Integer>();
				File file = new File(filePath);
				for (final int i : selectedReceivers.selectedGrades) {
					groups.add(grades.get(i).getId());
				}
				RequestSender.register(1028, this);
				RequestSender.sendMessage(context, id, suid, groups, description,
						file, voiceSeconds);
				finish();
			}
		}
	}

	/**
	 * Articles go back to the caller only, with content as the single added extra; empty text is
	 * refused.
	 */
	private void sendArticle() {
		String message = messageText.getText().toString();
		if (!message.isEmpty()) {
			Intent result = getIntent();
			result.putExtra("content", message);
			setResult(RESULT_OK, result);
			finish();
		} else {
			// 提示不能发送空内容
			showToast(R.string.message_empty);
		}
	}

	/**
	 * Disables the type switch and send button while recording, so voice mode cannot be left and
	 * nothing can be sent mid-take. Each take gets a new file whose name starts with the current
	 * millisecond time.
	 */
	private void startRecording() {
		// 开始录音
		recordState = 1;
		voiceControl
				.setImageResource(com.mirotec.client.teacher.R.drawable.button_stop_record);
		typeSwitch.setEnabled(false);
		actionButton.setEnabled(false);
		actionButton.setTextColor(Color.GRAY);
		String timeStamp = String.valueOf(Calendar.getInstance()
				.getTimeInMillis());

		try {
			voiceFile = File.createTempFile(timeStamp, ".amr", voiceDir);
			recorder = new MediaRecorder();
			recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
			recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			recorder.setOutputFile(voiceFile.getAbsolutePath());
			recorder.prepare();
			recorder.setOnInfoListener(this);
			// Taken just before start so the first tick, 100 ms later, measures from the real
			// start.
			recordStartTime = new Date().getTime();
			recorder.start();
		} catch (IOException e) {
			e.printStackTrace();
			if (recorder != null) {
				recorder.release();
				recorder = null;
			}
			if (voiceFile != null && voiceFile.exists()) {
				voiceFile.delete();
			}
			voiceFile = null;
			recordState = 0;
			voiceControl
					.setImageResource(com.mirotec.client.teacher.R.drawable.button_start_record);
			typeSwitch.setEnabled(true);
			actionButton.setEnabled(true);
			actionButton.setTextColor(Color.WHITE);
			return;
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
		// The timer starts even if recorder setup threw a NullPointerException.
		Message timeMsg = Message.obtain();
		timeMsg.what = 100;
		messageHandler.sendMessageDelayed(timeMsg, 100L);
	}

	/**
	 * Called with the timer messages already removed by toggleVoiceControl. A take with
	 * elapsedSeconds 1 returns to state 0, while a take of 2 seconds or more moves to state 3 and
	 * sets hasRecord.
	 */
	private void stopRecording() {

		// Clearing both flags lets the next recording start its own blink at 110 seconds.
		up60Second = false;
		meterShowOn = false;
		voiceTimeView.setTextColor(0xFF666666);
		typeSwitch.setEnabled(true);
		actionButton.setEnabled(true);
		actionButton.setTextColor(Color.WHITE);
		voiceIcon
				.setImageResource(com.mirotec.client.teacher.R.drawable.microphone_img_no);
		recordState = 3;
		voiceControl
				.setImageResource(com.mirotec.client.teacher.R.drawable.button_start_preview);
		recorder.stop();
		recorder.release();
		recorder = null;
		// 录制时间过短时删除文件
		if (elapsedSeconds < 2) {
			showToast(R.string.record_time_invalid);
			if (voiceFile.exists()) {
				voiceFile.delete();
			}
			voiceFile = null;
			recordState = 0;
			voiceControl
					.setImageResource(com.mirotec.client.teacher.R.drawable.button_start_record);
		} else {
			hasRecord = true;
			voiceSeconds = (int) elapsedSeconds;
		}

	}

	/**
	 * Reuses the recording timer loop, counting elapsedSeconds from 0 again; recorder is null now,
	 * so updateVolumeIcon leaves the icon alone. The player is created once and reset after each
	 * stop, so setDataSource can be called again.
	 */
	private void startPlayback() {
		elapsedSeconds = 0;
		recordState = 4;
		voiceControl
				.setImageResource(com.mirotec.client.teacher.R.drawable.button_stop_preview);
		if (player == null)
			player = new MediaPlayer();
		try {
			player.setDataSource(voiceFile.getAbsolutePath());
			player.setOnCompletionListener(this);
			player.prepare();
			player.start();
			recordStartTime = new Date().getTime();
		} catch (IOException e) {
			e.printStackTrace();
		}

		Message timeMsg = Message.obtain();
		timeMsg.what = 100;
		messageHandler.sendMessageDelayed(timeMsg, 100L);
	}

	/**
	 * After stopping, the label shows the full clip length instead of the partial play time, e.g.
	 * getDuration 75300 ms gives 75 seconds and "01:15".
	 */
	private void stopPlayback() {
		recordState = 3;
		voiceControl
				.setImageResource(com.mirotec.client.teacher.R.drawable.button_start_preview);
		if (player != null) {
			player.stop();
			elapsedSeconds = player.getDuration() / 1000;
			durationText = String.format("%02d:%02d", elapsedSeconds / 60 % 60,
					elapsedSeconds % 60);
			voiceTimeView.setText(durationText);
			player.reset();
		}
	}

	/**
	 * The answer comes back through onActivityResult with request code 100.
	 */
	private void confirmDeleteVoice() {
		String prompt = getResources().getString(
				R.string.message_delete_voice_prompt);
		String[] buttonNames = getResources().getStringArray(
				R.array.message_delete_voice_dialog);
		ArrayList<String> list = new ArrayList<String>();
		for (final String name : buttonNames) {
			list.add(name);
		}
		ButtonDialog.show(this, 100, prompt, list);
	}

	/**
	 * Only result 1 deletes. A running preview is stopped first through toggleVoiceControl, then
	 * applyMessageType(1001) redraws the empty record state with the delete button hidden.
	 */
	private void onDeleteVoiceResult(int value) {
		if (value == 1) {
			if (recordState == 4) {
				toggleVoiceControl();
			}
			if (hasRecord) {
				hasRecord = false;
				elapsedSeconds = 0;
				recordState = 0;
				if (voiceFile != null) {
					voiceFile.delete();
				}
				voiceFile = null;
				applyMessageType(1001);
			}
		}
	}

	/**
	 * Only request 100, the delete dialog, is handled; its result code goes to
	 * onDeleteVoiceResult.
	 */
	@Override
	protected void onActivityResult(final int requestId, final int result,
			Intent data) {
		switch (requestId) {
		case 100:
			onDeleteVoiceResult(result);
			break;
		default:
			break;
		}

	}

	/**
	 * Runs every 100 ms from code 100. At 110 seconds the blink loop starts once. Past 119 seconds
	 * with no kept recording, it stops through toggleVoiceControl and does not reschedule;
	 * otherwise it shows mm:ss, e.g. 119 gives "01:59".
	 */
	private void updateRecordTimer() {
		elapsedSeconds = (new Date().getTime() - recordStartTime) / 1000;
		if (elapsedSeconds >= 110 && !up60Second) {
			up60Second = true;
			blinkRecordTimer();
		}

		// During preview hasRecord is true, so this branch never ends playback.
		if (elapsedSeconds > 119 && !hasRecord) {
			up60Second = false;
			meterShowOn = false;
			voiceTimeView.setTextColor(0xFF666666);
			toggleVoiceControl();
			showToast(R.string.record_overtime);
			return;
		} else {
			durationText = String.format("%02d:%02d", elapsedSeconds / 60 % 60,
					elapsedSeconds % 60);
			voiceTimeView.setText(durationText);
			Message timeMsg = Message.obtain();
			timeMsg.what = 100;
			if (messageHandler != null)
				messageHandler.sendMessageDelayed(timeMsg, 100L);
			// 同时更新分贝显示
			updateVolumeIcon();
		}

	}

	/**
	 * Each run swaps red and grey and reschedules itself a second later; past 119 seconds it
	 * resets to grey and stops.
	 */
	private void blinkRecordTimer() {
		if (meterShowOn) {
			voiceTimeView.setTextColor(0xFF666666);
		} else {
			voiceTimeView.setTextColor(Color.RED);
		}
		if (elapsedSeconds > 119) {
			voiceTimeView.setTextColor(0xFF666666);
			return;
		} else {
			meterShowOn = !meterShowOn;
			Message msg = Message.obtain();
			msg.what = 101;
			if (messageHandler != null)
				messageHandler.sendMessageDelayed(msg, 1000L);
		}
	}

	/**
	 * Maps the peak amplitude since the last call to one of 13 icons: level is amplitude / 600,
	 * turned into 20·log10(level) and halved. Amplitude 6000 gives level 10, 20 dB and grade 10;
	 * levels of 1 or less give grade 0, and anything above 12 is clamped to 12.
	 */
	private void updateVolumeIcon() {
		if (recorder != null) {
			int level = recorder.getMaxAmplitude() / 600;
			double instantDb = 0;
			if (level > 1) {
				instantDb = 20.0 * Math.log10((double) level);
			} else {
				instantDb = 0.0;
			}

			int gradeNumber = (int) instantDb / 2;
			if (gradeNumber > 12)
				gradeNumber = 12;
			switch (gradeNumber) {
			case 0:
				voiceIcon
						.setImageResource(com.mirotec.client.teacher.R.drawable.icon_vol_0);
				break;
			case 1:
				voiceIcon
						.setImageResource(com.mirotec.client.teacher.R.drawable.icon_vol_1);
				break;
			case 2:
				voiceIcon
						.setImageResource(com.mirotec.client.teacher.R.drawable.icon_vol_2);
				break;
			case 3:
				voiceIcon
						.setImageResource(com.mirotec.client.teacher.R.drawable.icon_vol_3);
				break;
			case 4:
				voiceIcon
						.setImageResource(com.mirotec.client.teacher.R.drawable.icon_vol_4);
				break;
			case 5:
				voiceIcon
						.setImageResource(com.mirotec.client.teacher.R.drawable.icon_vol_5);
				break;
			case 6:
				voiceIcon
						.setImageResource(com.mirotec.client.teacher.R.drawable.icon_vol_6);
				break;
			case 7:
				voiceIcon
						.setImageResource(com.mirotec.client.teacher.R.drawable.icon_vol_7);
				break;
			case 8:
				voiceIcon
						.setImageResource(com.mirotec.client.teacher.R.drawable.icon_vol_8);
				break;
			case 9:
				voiceIcon
						.setImageResource(com.mirotec.client.teacher.R.drawable.icon_vol_9);
				break;
			case 10:
				voiceIcon
						.setImageResource(com.mirotec.client.teacher.R.drawable.icon_vol_10);
				break;
			case 11:
				voiceIcon
						.setImageResource(com.mirotec.client.teacher.R.drawable.icon_vol_11);
				break;
			case 12:
				voiceIcon
						.setImageResource(com.mirotec.client.teacher.R.drawable.icon_vol_12);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * States move 0 record, 1 stop, 3 preview, 4 stop, back to 3; state 3 goes back to 0 only
	 * through the delete dialog. Pending timer messages are removed before each stop so no late
	 * tick changes the label afterwards.
	 */
	private void toggleVoiceControl() {
		switch (recordState) {
		case 0:
			startRecording();
			break;
		case 1:
			messageHandler.removeMessages(100);
			messageHandler.removeMessages(101);
			stopRecording();
			break;
		case 4:
			messageHandler.removeMessages(100);
			stopPlayback();
			break;
		case 3:
			startPlayback();
			break;
		default:
			break;
		}
		if (hasRecord)
			voiceDelete.setVisibility(View.VISIBLE);
		else
			voiceDelete.setVisibility(View.GONE);
	}

	@Override
	public void onResult(int w) {
		super.onResult(w);
	}

	/**
	 * The type switch flips text and voice on normal pages; on the blackboard it stays on text and
	 * only flips sendNotice, which changes the icon.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case com.mirotec.client.teacher.R.id.send_message_voice_delete:
			confirmDeleteVoice();
			break;
		case com.mirotec.client.teacher.R.id.send_message_voice_control:
			toggleVoiceControl();
			break;
		case com.mirotec.client.teacher.R.id.send_message_type:
			if (viewType != 102) {
				if (messageType == 1000) {
					messageType = 1001;
				} else {
					messageType = 1000;
				}
			} else {
				messageType = 1000;
				sendNotice = sendNotice ? false : true;
			}
			applyMessageType(messageType);
			break;
		case com.mirotec.client.teacher.R.id.send_message_action:
			sendByType(messageType);
			break;
		case com.mirotec.client.teacher.R.id.send_article_action:
			sendByType(messageType);
			break;
		case com.mirotec.client.teacher.R.id.send_message_fill_form:
			// Requires the first group or at least one grade. The same activity then rebuilds
			// itself as the send page while selectingReceiver stays true.
			selectedReceivers = receiverAdapter.getSelection();
			if (!selectedReceivers.groupChecked[0]
					&& selectedReceivers.selectedGrades.isEmpty()) {
				showToast(R.string.no_receiver_selected);
			} else {
				messageType = 1000;
				setupLayout(101);
				applyMessageType(messageType);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onInfo(MediaRecorder mr, int what, int extra) {
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		if (messageHandler != null) {
			messageHandler.removeMessages(100);
		}
		stopPlayback();
	}

	/**
	 * Only a result with type 0 and data fills the list, and a null grade list becomes empty.
	 * Every group is expanded and the fill-form button enabled once the list exists.
	 */
	@Override
	public void onNotifyRangeResult(int type, NotifyRange data) {
		super.onNotifyRangeResult(type, data);
		if (type == 0 && data != null) {
			allTeachers = data.getAll_teachers();
			grades = (ArrayList<GradeData>) data.getGrades();
			if (grades == null)
				grades = new ArrayList<GradeData>();
			receiverAdapter = new ReceiverListAdapter(this, allTeachers,
					grades);
			receiverList.setAdapter(receiverAdapter);
			receiverList.setOnGroupClickListener(this);
			int count = receiverList.getCount();
			for (int i = 0; i < count; i++) {
				receiverList.expandGroup(i);
			}
			fillFormButton.setEnabled(true);
		}
	}

	/**
	 * Only group 0 is toggled in the adapter; returning false leaves expand and collapse to the
	 * list's default handling.
	 */
	@Override
	public boolean onGroupClick(ExpandableListView parent, View v,
			int groupPosition, long id) {
		if (groupPosition == 0) {
			receiverAdapter.toggleGroup(groupPosition);
		}
		return false;
	}

	/**
	 * A first back press while recording only warns and opens a 2-second window. A second press
	 * inside it, or any press when not recording, discards the recording and returns
	 * RESULT_CANCELED.
	 */
	@Override
	public void onBackPressed() {
		if (!quitOneMoreWill && recordState == 1) {
			showToast(R.string.is_recording_one_more_back_will_quit);
			quitOneMoreWill = true;
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					quitOneMoreWill = false;
				}
			}, 2000);
		} else {
			discardRecording();
			setResult(RESULT_CANCELED);
			super.onBackPressed();
		}
	}

	/**
	 * Stops a running recorder and deletes the file; shared by the text send and the back press.
	 */
	private void discardRecording() {
		if (recorder != null) {
			recorder.stop();
			recorder.release();
			recorder = null;
		}

		if (voiceFile != null && voiceFile.exists()) {
			voiceFile.delete();
		}
	}

	/**
	 * Removes pending ticks and nulls messageHandler so callbacks that check it do nothing
	 * afterwards, then releases recorder and player.
	 */
	@Override
	protected void onDestroy() {
		if (messageHandler != null) {
			messageHandler.removeMessages(100);
			messageHandler = null;
		}
		if (recorder != null) {
			recorder.release();
			recorder = null;
		}
		if (player != null) {
			player.release();
			player = null;
		}
		super.onDestroy();
	}

	/**
	 * beforeTextChanged keeps the last text within maxLength, and onTextChanged puts it back when
	 * an edit goes over, e.g. pasting 10 characters into 498 of 500 restores the 498. The setText
	 * call re-enters the watcher, but the restored text is within the limit so nothing repeats.
	 */
	class MessageTextLimitWatcher implements TextWatcher {
		private String previousText;
		private int maxLength;
		private String tooLongMessage;

		public MessageTextLimitWatcher(int l, String m) {
			maxLength = l;
			tooLongMessage = m;
		}

		@Override
		public synchronized void afterTextChanged(Editable s) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			if (s != null && s.toString().length() <= maxLength)
				previousText = s.toString();
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			String instant = s.toString();
			if (instant.length() > maxLength) {
				if (previousText != null && previousText.length() <= maxLength) {
					messageText.setText(previousText);
				} else {
					// Reached when no saved text fits, so the field is cleared.
					messageText.setText("");
				}
				Toast.makeText(SendMessageActivity.this, tooLongMessage,
						Toast.LENGTH_SHORT).show();
				// Moves the cursor to the end of the restored text.
				messageText.setSelection(messageText.getText().length());
			}
		}

	}

	/**
	 * Same cap as MessageTextLimitWatcher, but it writes back to the voice description field, with
	 * 200 characters here.
	 */
	class DescriptionLimitWatcher implements TextWatcher {
		private String previousText;
		private int maxLength;
		private String tooLongMessage;

		public DescriptionLimitWatcher(int l, String m) {
			maxLength = l;
			tooLongMessage = m;
		}

		@Override
		public synchronized void afterTextChanged(Editable s) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			if (s != null && s.toString().length() <= maxLength)
				previousText = s.toString();
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			String instant = s.toString();
			if (instant.length() > maxLength) {
				if (previousText != null && previousText.length() <= maxLength) {
					voiceDescription.setText(previousText);
				} else {
					voiceDescription.setText("");
				}
				Toast.makeText(SendMessageActivity.this, tooLongMessage,
						Toast.LENGTH_SHORT).show();
				voiceDescription
						.setSelection(voiceDescription.getText().length());
			}
		}

	}
}
