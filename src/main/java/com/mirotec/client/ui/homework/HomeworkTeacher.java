/*
 * Lets a teacher compose a homework from up to 500 characters of text plus either camera pictures
 * or one recorded voice, and tag it with a subject from a list the user can edit. The subject list
 * is saved to SharedPreferences in onPause. A "homework_details" extra pre-fills the screen from
 * an existing homework, and later changes to pictures, voice, text or subject drop that edit
 * state. The title-bar right button opens a contacts picker. Its result builds a
 * HomeworkSubmitRequest for RequestSender, and onSendResult clears the draft on success. The field
 * mode records which attachment layout is visible, and switchMode keeps the two in step.
 */
package com.mirotec.client.ui.homework;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.Matrix;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.net.Uri;
import android.os.Build.VERSION;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewStub;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mirotec.client.EdugateApplication;
import com.mirotec.client.framework.adapter.GridPagerAdapter;
import com.mirotec.client.framework.adapter.PictureGridAdapter;
import com.mirotec.client.framework.image.BitmapLoader;
import com.mirotec.client.framework.object.PictureData;
import com.mirotec.client.framework.object.PracticeGetListDataItem;
import com.mirotec.client.framework.object.teacher.PictureSeqsInfo;
import com.mirotec.client.framework.request.RequestSender;
import com.mirotec.client.network.voice.NetworkResponseListener;
import com.mirotec.client.network.voice.VoicePlayer;
import com.mirotec.client.network.request.HomeworkSubmitRequest;
import com.mirotec.client.teacher.R;
import com.mirotec.client.ui.BaseActivity;
import com.mirotec.client.ui.common.AppLogger;
import com.mirotec.client.ui.common.EdugateUtils;
import com.mirotec.client.ui.common.TextLimitWatcher;
import com.mirotec.client.ui.home.ContactsActivity;
import com.mirotec.client.ui.operation.PublishContentActivity;
import com.mirotec.client.ui.widget.CommentEditText;
import com.mirotec.client.ui.widget.CustomDialog;
import com.mirotec.client.ui.widget.CustomDialog.ButtonClickListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements NetworkResponseListener so RequestSender can report the submit outcome through
 * onSendResult; the playback callbacks are left empty.
 */
public class HomeworkTeacher extends BaseActivity implements NetworkResponseListener {

	/**
	 * Read by the send check, which needs text only in normal mode, and passed to
	 * HomeworkSubmitRequest as the homework kind.
	 */
	private int mode = MODE_NORMAL;
	// which attachment area is shown: plain text, pictures or voice
	private static final int MODE_NORMAL = 0;
	private static final int MODE_CAMERA = 1;
	private static final int MODE_AUDIO = 2;
	/**
	 * Request code for the contacts picker; the camera and the voice recorder use the literal
	 * codes 4096 and 8192 in onActivityResult.
	 */
	private static final int REQUEST_CODE_CONTACT = 2;

	private SharedPreferences preferences = null;
	private InputMethodManager inputMethodManager = null;
	/**
	 * Set by a long press on the subject grid, which makes every subject item checkable; cleared
	 * by back or when the last real subject is deleted.
	 */
	private boolean subjectEditMode = false;
	/**
	 * Counts global layout passes after showSubjectEdit, so the subject input bar survives the
	 * relayouts caused by the keyboard opening.
	 */
	private int layoutRefreshCount = 0;
	/**
	 * Set by the exit dialog's left button just before onBackPressed runs again, so that second
	 * call can finish the activity.
	 */
	private boolean exitConfirmed = false;

	private PracticeGetListDataItem homework = null;
	/**
	 * True while the screen still holds an existing homework unchanged. Adding or deleting a
	 * picture, deleting its voice, or changing text or subject clears it, and the submit then
	 * sends 0 instead of the homework id.
	 */
	private boolean editingHomework = false;

	private String photoDirName = null;
	/**
	 * Incremented in openCamera when each capture starts and used as the file-name suffix.
	 * Decremented on picture delete; reaching zero there returns the screen to normal mode.
	 */
	private int photoCount = 0;
	private Uri photoUri = null;
	private String photoPath = null;
	/**
	 * picturePaths and pictureUris are parallel: the same index is the same picture. For an
	 * existing homework, both hold the server's small-image url.
	 */
	private List<String> picturePaths = new ArrayList<String>();
	private List<String> pictureUris = new ArrayList<String>();
	private boolean pictureLongPressMode = false;

	private File voiceFile = null;
	private String voiceUrl = null;
	/**
	 * Local cache path of an existing homework's voice, written by a background thread in
	 * bindHomework; downloadFile leaves the url here when the download fails.
	 */
	private String voicePath = "";
	private int voiceSeconds = 0;
	private boolean playing = false;
	private MediaPlayer mediaPlayer = null;
	public VoicePlayer voicePlayer = null;
	/**
	 * True only when preferences held no subject list and no homework supplied a course; initViews
	 * then leaves the add-subject button shown instead of the grid.
	 */
	private Boolean noSubjects = false;
	/**
	 * Saved in onPause as one comma-joined string, "+" included, and split again in
	 * restoreSubjects.
	 */
	private List<String> subjects = new ArrayList<String>();
	/**
	 * Null means no subject is chosen, and the right button then refuses to continue.
	 */
	private String currentSubject = null;
	private boolean subjectInputPending = false;

	private FrameLayout container = null;
	private TextView libraryButton = null;
	private EditText contentEdit = null;

	private LinearLayout normalModeLayout = null;
	private ImageButton addImageButton = null;
	private ImageButton addAudioButton = null;

	private LinearLayout cameraModeLayout = null;
	private ViewPager cameraPager = null;
	private PictureGridAdapter pictureAdapter = null;
	private View page0Indicator = null;
	private View page1Indicator = null;
	private View page2Indicator = null;

	private LinearLayout audioModeLayout = null;
	private ImageView audioImage = null;
	private TextView audioTimeText = null;
	private ImageButton audioPlayButton = null;
	private ImageButton audioDeleteButton = null;

	private LinearLayout subjectInitLayout = null;
	private ImageButton addSubjectInitButton = null;

	private LinearLayout subjectButtonsLayout = null;
	private ViewPager subjectPager = null;
	private GridPagerAdapter subjectAdapter = null;

	private View subjectEditView = null;
	private CommentEditText commentEdit = null;
	private TextView sendButton = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Order matters: handleIntent must set homework before restoreSubjects merges its course,
		// and initViews needs that subject state to decide which subject layout to show.
		super.onCreate(savedInstanceState);
		handleIntent(getIntent());
		initTitleBar();
		restoreSubjects();
		initViews();
		initBase(true);
	}

	@Override
	public void handleIntent(Intent intent) {
		// A non-null homework extra switches the screen to editing; without one, the field keeps
		// its earlier value.
		if (intent != null) {
			homework = (PracticeGetListDataItem) intent.getParcelableExtra("homework_details");
			if (homework != null) {
				editingHomework = true;
			}
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// Runs when an intent reaches the activity while it is already open. The new homework is
		// bound into the existing views, and its course is merged into the subjects as in
		// restoreSubjects.
		super.onNewIntent(intent);
		setIntent(intent);
		handleIntent(getIntent());
		bindHomework();
		if (homework != null) {
			// Remove "+", append the course if new, then re-append "+", so the add tile stays
			// last.
			if (subjects.contains("+")) {
				subjects.remove("+");
			}
			if (!subjects.contains(homework.getCourse_name())) {
				subjects.add(homework.getCourse_name());
			}
			currentSubject = homework.getCourse_name();
			subjects.add("+");
			// If the grid was empty, switch from the add-subject button to the grid now that a
			// subject exists.
			if (noSubjects) {
				noSubjects = false;
				if (subjectInitLayout.getVisibility() == View.VISIBLE) {
					subjectInitLayout.setVisibility(View.GONE);
					subjectButtonsLayout.setVisibility(View.VISIBLE);
				}
			}
			subjectAdapter.setViewData(subjects, currentSubject);
			// Setting the adapter again makes the pager rebuild its pages from the new data.
			subjectPager.setAdapter(subjectAdapter);
		}
	}

	@Override
	public void initTitleBar() {
		setTitleBarMode(8);
		setTitleText(R.string.activity_homeworkteacher_title);
		setRightButtonText(R.string.activity_homeworkteacher_title_right);
	}

	@Override
	public void restoreSubjects() {
		// Also sets up inputMethodManager and preferences, which the layout listener,
		// showSubjectEdit and onPause depend on.
		inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		preferences = getSharedPreferences("homework_teacher_subjects", MODE_PRIVATE);
		String subjectNames = preferences.getString("subjects", null);
		if (subjectNames != null && !subjectNames.isEmpty()) {
			noSubjects = false;
			subjects.clear();
			// For example, a stored "Math,Art,+" with an empty current_subject gives [Math, Art,
			// +] and current subject Math.
			for (String subject : subjectNames.split(",")) {
				subjects.add(subject);
			}
			currentSubject = preferences.getString("current_subject", "");
			if (currentSubject.isEmpty()) {
				currentSubject = subjects.get(0);
			}
		} else {
			noSubjects = true;
		}
		// For example, a homework with course Music turns [Math, Art, +] into [Math, Art, Music,
		// +] and makes Music current.
		if (homework != null) {
			noSubjects = false;
			// "+" is the trailing "add subject" entry and always stays last
			if (subjects.contains("+")) {
				subjects.remove("+");
			}
			if (!subjects.contains(homework.getCourse_name())) {
				subjects.add(homework.getCourse_name());
			}
			currentSubject = homework.getCourse_name();
			subjects.add("+");
		}
	}

	@Override
	public void initViews() {
		setContentView(R.layout.activity_homework_teacher);
		// Sending starts by picking recipients: the contacts picker's result, under
		// REQUEST_CODE_CONTACT, builds and sends the request in onActivityResult. In picture or
		// voice mode, empty text is allowed.
		setRightButtonListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (currentSubject == null) {
					showToast(R.string.no_choose_subject);
				} else {
					String contents = contentEdit.getText().toString();
					if (mode == MODE_NORMAL && contents.isEmpty()) {
						showToast(R.string.no_content_to_send);
					} else {
						Intent intent = new Intent();
						intent.setClass(HomeworkTeacher.this, ContactsActivity.class);
						intent.putExtra("contacts_type", 1);
						intent.putExtra("charge_class", false);
						intent.putExtra("action_type", 64);
						intent.putExtra("who_called", 1);
						intent.putExtra("kindergarten_class", false);
						startActivityForResult(intent, REQUEST_CODE_CONTACT);
					}
				}
			}
		});
		container = (FrameLayout) findViewById(R.id.container);
		// Hides the subject input bar after layout changes. While subjectInputPending is set, only
		// a layout pass where commentEdit is not active for the keyboard hides it. Otherwise, any
		// pass while the bar is visible hides it.
		container.getViewTreeObserver().addOnGlobalLayoutListener(new OnGlobalLayoutListener() {

			@Override
			public void onGlobalLayout() {
				Log.w("HomeworkTeacher", "onGlobalLayout ++ VERSION.SDK_INT=" + VERSION.SDK_INT);
				if (!inputMethodManager.isActive(commentEdit) && subjectEditView.getVisibility() == View.VISIBLE) {
					subjectEditView.setVisibility(View.GONE);
					Log.w("HomeworkTeacher", "onGlobalLayout mSubjectViewStub.setVisibility(View.GONE);");
				}
				// skip the layout passes caused by opening the soft keyboard for the subject input
				if (subjectInputPending) {
					layoutRefreshCount++;
					// The pending window ends after two layout passes on API levels above 16 and
					// after three on older ones, and then the counter resets.
					if (VERSION.SDK_INT > 16) {
						if (layoutRefreshCount == 2) {
							subjectInputPending = false;
							layoutRefreshCount = 0;
						}
					} else {
						if (layoutRefreshCount == 3) {
							subjectInputPending = false;
							layoutRefreshCount = 0;
						}
					}
				} else if (inputMethodManager.isActive(commentEdit) && subjectEditView.getVisibility() == View.VISIBLE) {
					subjectEditView.setVisibility(View.GONE);
					Log.w("HomeworkTeacher", "onGlobalLayout mSubjectViewStub.setVisibility(View.GONE); 2");
				}
				Log.w("HomeworkTeacher", "onGlobalLayout -- mLayoutRefreshCount=" + layoutRefreshCount);
			}
		});
		libraryButton = (TextView) findViewById(R.id.homework_teacher_library_button);
		libraryButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(HomeworkTeacher.this, HomeworkTeacherLibrary.class);
				startActivity(intent);
			}
		});
		contentEdit = (EditText) findViewById(R.id.homework_teacher_edit);
		// Caps the homework text at 500 characters; TextLimitWatcher is given the message to show.
		contentEdit.addTextChangedListener(new TextLimitWatcher(this, contentEdit, 500,
				getString(R.string.send_recorder_voice_edit_limit)));
		normalModeLayout = (LinearLayout) findViewById(R.id.normal_mode);
		addImageButton = (ImageButton) findViewById(R.id.homework_teacher_add_image);
		addImageButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Taking a new picture ends editing, so the submit no longer refers to the
				// existing homework.
				openCamera();
				if (editingHomework) {
					editingHomework = false;
				}
			}
		});
		addAudioButton = (ImageButton) findViewById(R.id.homework_teacher_add_audio);
		addAudioButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opens the voice recorder; onActivityResult reads its file path and duration
				// under request code 8192.
				Intent intent = new Intent(HomeworkTeacher.this, PublishContentActivity.class);
				intent.putExtra("content_type", 3);
				intent.putExtra("from_type", 6);
				startActivityForResult(intent, 8192);
			}
		});
		cameraModeLayout = (LinearLayout) findViewById(R.id.camera_mode);
		cameraPager = (ViewPager) findViewById(R.id.camera_viewpaper);
		// Both scrolling and selection update the dots; during a scroll, the position is the page
		// at the left edge.
		cameraPager.setOnPageChangeListener(new OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int state) {
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				updatePageIndicators(position);
			}

			@Override
			public void onPageSelected(int position) {
				updatePageIndicators(position);
			}

		});
		pictureAdapter = new PictureGridAdapter(this);
		// The grid's primary click is its add-picture tile, which behaves like addImageButton.
		pictureAdapter.setPrimaryClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				openCamera();
				if (editingHomework) {
					editingHomework = false;
				}
			}
		});
		// Deletes one picture. The view's tag holds its path or url, and the same index is removed
		// from both lists to keep them parallel. Server urls are not local files, so only taken
		// photos are deleted from disk.
		pictureAdapter.setSecondaryClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				String imagePath = (String) v.getTag();
				File imageFile = new File(imagePath);
				if (imageFile.exists()) {
					imageFile.delete();
				}
				if (editingHomework) {
					editingHomework = false;
				}
				int which = picturePaths.indexOf(imagePath);
				pictureUris.remove(which);
				picturePaths.remove(which);
				pictureAdapter.setViewData(pictureUris, picturePaths);
				// Setting the adapter rebuilds the pages, so the checkable state has to be applied
				// again afterwards.
				cameraPager.setAdapter(pictureAdapter);
				pictureAdapter.setAllCheckable(pictureLongPressMode);
				photoCount--;
				if (photoCount == 0 && mode != MODE_NORMAL) {
					switchMode(MODE_NORMAL);
				}
			}
		});
		// The first long press turns on checkable mode for every picture; later long presses only
		// consume the event.
		pictureAdapter.setLongClickListener(new OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				if (!pictureLongPressMode) {
					pictureLongPressMode = true;
					pictureAdapter.setAllCheckable(pictureLongPressMode);
				}
				return true;
			}
		});
		page0Indicator = findViewById(R.id.page_0);
		page1Indicator = findViewById(R.id.page_1);
		page2Indicator = findViewById(R.id.page_2);
		audioModeLayout = (LinearLayout) findViewById(R.id.audio_mode);
		audioImage = (ImageView) findViewById(R.id.audio_image);
		audioTimeText = (TextView) findViewById(R.id.audio_text_times);
		audioPlayButton = (ImageButton) findViewById(R.id.homework_teacher_audio_play);
		// Toggles playback. The icon and button background switch between play and stop before
		// playback starts.
		audioPlayButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// a freshly recorded voice plays locally, the voice of an existing homework from its url
				if (!editingHomework && voiceUrl == null) {
					if (playing && mediaPlayer != null) {
						playing = false;
						mediaPlayer.stop();
						mediaPlayer.reset();
						audioPlayButton.setBackgroundResource(R.drawable.homework_audio_play);
						audioImage.setImageResource(R.drawable.homework_audio_icon2);
					} else {
						playing = true;
						audioPlayButton.setBackgroundResource(R.drawable.homework_audio_stop);
						audioImage.setImageResource(R.anim.voice_play_animation_for_homework);
						// The MediaPlayer is created once. After stop and reset, or reset on
						// completion, it is back in the idle state, so setDataSource can be called
						// again on the next press.
						if (mediaPlayer == null) {
							mediaPlayer = new MediaPlayer();
							mediaPlayer.setOnCompletionListener(new OnCompletionListener() {

								@Override
								public void onCompletion(MediaPlayer mp) {
									playing = false;
									mp.reset();
									audioPlayButton.setBackgroundResource(R.drawable.homework_audio_play);
									audioImage.setImageResource(R.drawable.homework_audio_icon2);
								}
							});
						}
						try {
							mediaPlayer.setDataSource(voiceFile.getAbsolutePath());
							mediaPlayer.prepare();
							mediaPlayer.start();
						} catch (IllegalArgumentException e) {
							e.printStackTrace();
						} catch (SecurityException e) {
							e.printStackTrace();
						} catch (IllegalStateException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				} else {
					if (playing && voicePlayer != null) {
						playing = false;
						voicePlayer.stop();
						audioPlayButton.setBackgroundResource(R.drawable.homework_audio_play);
						audioImage.setImageResource(R.drawable.homework_audio_icon2);
					} else {
						playing = true;
						audioPlayButton.setBackgroundResource(R.drawable.homework_audio_stop);
						audioImage.setImageResource(R.anim.voice_play_animation_for_homework);
						if (voicePlayer == null) {
							// The VoicePlayer is obtained once, then prepared again with this
							// activity and the duration before each playUrl.
							voicePlayer = VoicePlayer.getInstance(HomeworkTeacher.this, HomeworkTeacher.this, 0L, voiceSeconds);
						}
						voicePlayer.prepare(HomeworkTeacher.this, HomeworkTeacher.this, 0L, voiceSeconds);
						voicePlayer.playUrl(voiceUrl);
					}
				}
			}
		});
		audioDeleteButton = (ImageButton) findViewById(R.id.homework_teacher_audio_delete);
		// Removes the voice attachment. A local recording is deleted from disk. For an existing
		// homework, the url and cached path are cleared and editing ends. Both cases return to
		// normal mode.
		audioDeleteButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!editingHomework && voiceUrl == null) {
					if (playing && mediaPlayer != null) {
						mediaPlayer.stop();
						mediaPlayer.reset();
					}
					playing = false;
					if (voiceFile != null && voiceFile.exists()) {
						voiceFile.delete();
					}
					if (mode != MODE_NORMAL) {
						switchMode(MODE_NORMAL);
					}
				} else {
					if (playing && voicePlayer != null) {
						playing = false;
						voicePlayer.stop();
					}
					voiceUrl = null;
					voicePath = "";
					editingHomework = false;
					if (mode != MODE_NORMAL) {
						switchMode(MODE_NORMAL);
					}
				}
			}
		});
		subjectInitLayout = (LinearLayout) findViewById(R.id.subject_init);
		addSubjectInitButton = (ImageButton) findViewById(R.id.homework_subject_add_init);
		addSubjectInitButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showSubjectEdit();
			}
		});
		subjectButtonsLayout = (LinearLayout) findViewById(R.id.subject_buttons);
		subjectPager = (ViewPager) findViewById(R.id.subject_viewpaper);
		subjectAdapter = new GridPagerAdapter(this);
		// In the subject grid, the primary click is the "+" tile, the tertiary click picks a
		// subject by its shown text, and the secondary click deletes the subject named in the
		// view's tag.
		subjectAdapter.setPrimaryClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showSubjectEdit();
			}
		});
		subjectAdapter.setTertiaryClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				currentSubject = ((TextView) v).getText().toString();
				subjectAdapter.setViewData(subjects, currentSubject);
			}
		});
		subjectAdapter.setSecondaryClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// If the deleted subject was current and at least two entries remain, the first
				// becomes current. For example, deleting Math from [Math, Art, +] leaves [Art, +]
				// with Art current; otherwise the current subject is unchanged.
				String subjectName = (String) v.getTag();
				subjects.remove(subjectName);
				if (subjectName.equals(currentSubject)) {
					if (subjects.size() >= 2) {
						currentSubject = subjects.get(0);
					}
				}
				subjectAdapter.setViewData(subjects, currentSubject);
				subjectPager.setAdapter(subjectAdapter);
				subjectAdapter.setAllCheckable(subjectEditMode);
				// only the "+" entry is left: back to the empty state
				if (subjects.size() == 1 && subjects.get(0).equals("+")) {
					subjectEditMode = false;
					currentSubject = null;
					subjectAdapter.setAllCheckable(subjectEditMode);
					subjects.clear();
					if (subjectButtonsLayout.getVisibility() == View.VISIBLE) {
						subjectButtonsLayout.setVisibility(View.GONE);
						subjectInitLayout.setVisibility(View.VISIBLE);
					}
				}
			}
		});
		subjectAdapter.setLongClickListener(new OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				if (!subjectEditMode) {
					subjectEditMode = true;
					subjectAdapter.setAllCheckable(subjectEditMode);
				}
				return true;
			}
		});
		// A ViewStub can be inflated only once, and the inflated bar is kept and later shown or
		// hidden by visibility.
		subjectEditView = ((ViewStub) findViewById(R.id.subject_edit_stub)).inflate();
		commentEdit = (CommentEditText) subjectEditView.findViewById(R.id.hub_comment_edit);
		sendButton = (TextView) subjectEditView.findViewById(R.id.hub_comment_send);
		sendButton.setText(R.string.button_add);
		sendButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				addSubject();
			}
		});
		subjectEditView.setVisibility(View.GONE);
		// With saved or homework subjects, show the grid in place of the add-subject button and
		// load it.
		if (!noSubjects) {
			if (subjectInitLayout.getVisibility() == View.VISIBLE) {
				subjectInitLayout.setVisibility(View.GONE);
				subjectButtonsLayout.setVisibility(View.VISIBLE);
			}
			subjectAdapter.setViewData(subjects, currentSubject);
			subjectPager.setAdapter(subjectAdapter);
		}
		// Runs last because binding a homework fills the views found above.
		bindHomework();
	}

	/**
	 * Fills the screen from the homework. Type 1 loads server pictures, type 2 loads a voice, and
	 * any other type sets only the text.
	 */
	private void bindHomework() {
		if (homework != null) {
			contentEdit.setText(homework.getWords());
			switch (homework.getPtype()) {
			case 1:
				List<PictureData> pictures = homework.getJson_str().getPics();
				for (PictureData picture : pictures) {
					photoCount++;
					pictureUris.add(picture.getSmall());
					picturePaths.add(picture.getSmall());
				}
				pictureAdapter.setViewData(pictureUris, picturePaths);
				cameraPager.setAdapter(pictureAdapter);
				// Opens the page that holds the end of the list, computed as size / 3; for
				// example, 4 pictures give page 1.
				cameraPager.setCurrentItem(pictureUris.size() / 3);
				if (mode != MODE_CAMERA) {
					switchMode(MODE_CAMERA);
				}
				break;
			case 2:
				voiceUrl = homework.getJson_str().getVoice().getUrl();
				// The download runs off the main thread. Until it finishes, voicePath keeps its
				// previous value, initially "".
				new Thread() {
					@Override
					public void run() {
						voicePath = HomeworkTeacher.downloadToCache(voiceUrl, HomeworkTeacher.this);
					}
				}.start();
				// The duration arrives as a string; Integer.parseInt throws NumberFormatException
				// if it is not a whole number. For example, 15 is shown as 15".
				voiceSeconds = Integer.parseInt(homework.getJson_str().getVoice().getSecond());
				audioTimeText.setText(String.format("%d\"", voiceSeconds));
				if (mode != MODE_AUDIO) {
					switchMode(MODE_AUDIO);
				}
				break;
			}
		}
	}

	/**
	 * Each capture gets a new directory named from the current time and a file named picture_ with
	 * the current count. EXTRA_OUTPUT makes the camera app write the full image to that uri.
	 */
	private void openCamera() {
		photoDirName = System.currentTimeMillis() + "";
		File photoFile = new File(EdugateUtils.getPicturesDirFor(photoDirName) + "/picture_" + photoCount);
		photoCount++;
		photoUri = Uri.fromFile(photoFile);
		photoPath = photoFile.getAbsolutePath();
		Intent intent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
		startActivityForResult(intent, 4096);
	}

	/**
	 * Rewrites the captured photo in place, rotated by the angle that EdugateUtils.getExifRotation
	 * reads for it. A null decode is tried once more. Both bitmaps are recycled in finally, and
	 * running out of memory returns false.
	 */
	private boolean savePhotoWithRotation() {
		Matrix matrix = new Matrix();
		matrix.postRotate(EdugateUtils.getExifRotation(photoPath));
		Bitmap bitmap = BitmapLoader.decodeBitmap(this, photoPath);
		if (bitmap == null) {
			bitmap = BitmapLoader.decodeBitmap(this, photoPath);
		}
		if (bitmap != null) {
			Bitmap result = null;
			try {
				result = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
				saveBitmap(result, photoPath);
			} catch (OutOfMemoryError e) {
				e.printStackTrace();
				return false;
			} finally {
				if (bitmap != null) {
					bitmap.recycle();
				}
				if (result != null) {
					result.recycle();
				}
			}
			// saveBitmap reports IO errors only as a stack trace, so true means the rotated bitmap
			// was built rather than that it was written.
			return true;
		}
		return false;
	}

	private void saveBitmap(Bitmap bitmap, String filePath) {
		File f = new File(filePath);
		try {
			f.createNewFile();
			FileOutputStream fOut = new FileOutputStream(f);
			// JPEG at quality 100 replaces the original file's contents.
			bitmap.compress(CompressFormat.JPEG, 100, fOut);
			fOut.flush();
			fOut.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Only three dots exist. The current page gets x_2 and the others x_1; for example, cur 1
	 * marks only the middle dot, and pages beyond 2 mark none.
	 */
	private void updatePageIndicators(int cur) {
		boolean p0 = cur == 0;
		if (p0) {
			page0Indicator.setBackgroundResource(R.drawable.x_2);
		} else {
			page0Indicator.setBackgroundResource(R.drawable.x_1);
		}
		boolean p1 = cur == 1;
		if (p1) {
			page1Indicator.setBackgroundResource(R.drawable.x_2);
		} else {
			page1Indicator.setBackgroundResource(R.drawable.x_1);
		}
		boolean p2 = cur == 2;
		if (p2) {
			page2Indicator.setBackgroundResource(R.drawable.x_2);
		} else {
			page2Indicator.setBackgroundResource(R.drawable.x_1);
		}
	}

	private void showSubjectEdit() {
		// Set before the bar is shown, so the layout passes from the keyboard opening do not hide
		// it at once.
		subjectInputPending = true;
		commentEdit.setText("");
		commentEdit.requestFocus();
		EdugateUtils.toggleSoftInput(inputMethodManager, commentEdit, true);
		subjectEditView.setVisibility(View.VISIBLE);
	}

	/**
	 * Rejects an empty name, a duplicate and the literal "+". A new subject is inserted before "+"
	 * and becomes current.
	 */
	private void addSubject() {
		String subjectName = commentEdit.getText() == null ? null : commentEdit.getText().toString();
		if (subjectName == null || subjectName.length() == 0) {
			showToast(R.string.null_subject_name);
		} else if (!subjects.contains(subjectName) && !"+".equals(subjectName)) {
			if (subjects.contains("+")) {
				subjects.remove("+");
			}
			subjects.add(subjectName);
			subjects.add("+");
			currentSubject = subjectName;
			if (subjectInitLayout.getVisibility() == View.VISIBLE) {
				subjectInitLayout.setVisibility(View.GONE);
				subjectButtonsLayout.setVisibility(View.VISIBLE);
			}
			subjectAdapter.setViewData(subjects, currentSubject);
			subjectPager.setAdapter(subjectAdapter);
			subjectAdapter.setAllCheckable(subjectEditMode);
			// eight subjects per page
			int pageNo = (subjects.size() - 1) / 8;
			subjectPager.setCurrentItem(pageNo);
			EdugateUtils.toggleSoftInput(inputMethodManager, commentEdit, false);
			subjectEditView.setVisibility(View.GONE);
		} else {
			showToast(R.string.double_subject_name);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Joins subjects with commas, "+" included; for example, [Math, Art, +] is stored as
		// "Math,Art,+". The current subject is saved with it and may be null.
		Editor editor = preferences.edit();
		StringBuilder subjectNames = new StringBuilder();
		for (int i = 0; i < subjects.size(); i++) {
			if (i != subjects.size() - 1) {
				subjectNames.append(subjects.get(i) + ",");
			} else {
				subjectNames.append(subjects.get(i));
			}
		}
		editor.putString("subjects", subjectNames.toString());
		editor.putString("current_subject", currentSubject);
		editor.commit();
	}

	@Override
	public void onBackPressed() {
		// Back first leaves the long-press modes, both together if both are on. With empty text it
		// exits. Otherwise it asks for confirmation; pictures or voice alone do not trigger the
		// dialog.
		if (pictureLongPressMode && subjectEditMode) {
			subjectEditMode = false;
			subjectAdapter.setAllCheckable(subjectEditMode);
			pictureLongPressMode = false;
			pictureAdapter.setAllCheckable(pictureLongPressMode);
		} else if (subjectEditMode) {
			subjectEditMode = false;
			subjectAdapter.setAllCheckable(subjectEditMode);
		} else if (pictureLongPressMode) {
			pictureLongPressMode = false;
			pictureAdapter.setAllCheckable(pictureLongPressMode);
		} else if (contentEdit.getText().toString() != null && contentEdit.getText().toString().isEmpty()) {
			super.onBackPressed();
		} else {
			// The first press only shows the dialog. Its OK button sets exitConfirmed and calls
			// onBackPressed again, which reaches this branch and exits after resetting the flag.
			if (!exitConfirmed && (contentEdit.getText().toString() != null && !contentEdit.getText().toString().isEmpty())) {
				CustomDialog dialog = new CustomDialog(this, 1);
				dialog.setTitle(getString(R.string.exit_group));
				dialog.setContentText(getString(R.string.have_no_send_message));
				dialog.setLeftButtonResId(R.string.ok);
				dialog.setRightButtonResId(R.string.button_cancel);
				dialog.setOnButtonClickListener(new ButtonClickListener() {

					@Override
					public void onLeftClick() {
						exitConfirmed = true;
						onBackPressed();
					}

					@Override
					public void onMiddleClick() {
					}

					@Override
					public void onRightClick() {
						exitConfirmed = false;
					}
				});
				dialog.showAt(this);
			}
			if (exitConfirmed) {
				exitConfirmed = false;
				super.onBackPressed();
			}
		}
	}

	/**
	 * Shows exactly one of the three layouts; any other value changes only the field.
	 */
	private void switchMode(int mode) {
		this.mode = mode;
		switch (mode) {
		case MODE_NORMAL:
			normalModeLayout.setVisibility(View.VISIBLE);
			cameraModeLayout.setVisibility(View.GONE);
			audioModeLayout.setVisibility(View.GONE);
			break;
		case MODE_CAMERA:
			normalModeLayout.setVisibility(View.GONE);
			cameraModeLayout.setVisibility(View.VISIBLE);
			audioModeLayout.setVisibility(View.GONE);
			break;
		case MODE_AUDIO:
			normalModeLayout.setVisibility(View.GONE);
			cameraModeLayout.setVisibility(View.GONE);
			audioModeLayout.setVisibility(View.VISIBLE);
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled results from the picker, the camera or the recorder change nothing.
		if (resultCode != RESULT_CANCELED) {
			switch (requestCode) {
			case REQUEST_CODE_CONTACT:
				// Local photos are attached as files. A path that is not a file but matches a
				// homework picture's small url is sent with a null file and the name "id;url". A
				// path matching neither is left out.
				ArrayList<PictureSeqsInfo> picInfoList = new ArrayList<PictureSeqsInfo>();
				for (String picPath : picturePaths) {
					PictureSeqsInfo picInfo = new PictureSeqsInfo();
        	 			File picFile = new File(picPath);
        	 			if (picFile.exists()) {
        	 				picInfo.setPictureName(picFile.getName());
        	 				picInfo.setPicture(picFile);
        					picInfoList.add(picInfo);
        	 			} else {
        	 				// pictures already on the server are sent as "id;url"
        	 				if (homework != null && homework.getJson_str() != null && !homework.getJson_str().getPics().isEmpty()) {
        	 					for (PictureData pic : homework.getJson_str().getPics()) {
        	 						if (pic.getSmall().equals(picPath)) {
        	 							picInfo.setPicture(null);
        	 							picInfo.setPictureName(pic.getId() + ";" + picPath);
        	 							picInfoList.add(picInfo);
        	 							break;
        	 						}
        	 					}
        	 				}
        	 			}
         			  	}
				// Editing survives only if both the text and the subject still match the homework;
				// currentSubject is non-null because the right button checked it.
				if (editingHomework && (!contentEdit.getText().toString().equals(homework.getWords()) || !currentSubject.equals(homework.getCourse_name()))) {
					editingHomework = false;
				}
				// Without a local recording, the voice file falls back to the cached download
				// path, which is "" when nothing was downloaded. Otherwise, an existing homework's
				// voice keeps the request in edit mode.
				if (voiceFile == null && (voicePath != null || "".equals(voicePath))) {
					voiceFile = new File(voicePath);
				} else if (voiceUrl != null && homework != null) {
					editingHomework = true;
				}
				showProgressDialog(getString(R.string.now_sending));
				// When editing, the cached voice and the homework id are sent; otherwise the local
				// recording and id 0. The chosen classes come from the picker's "classes" extra.
				HomeworkSubmitRequest request = new HomeworkSubmitRequest(context, mode,
						EdugateApplication.getTeacherId(), contentEdit.getText()
								.toString(), voiceSeconds,
						editingHomework ? new File(voicePath) : voiceFile, picInfoList, currentSubject,
						data.getStringExtra("classes"), editingHomework ? homework.getId() : 0);
				// Registers this activity for responses of type 1072 before sending, so
				// onSendResult receives the outcome.
				RequestSender.register(1072, this);
				RequestSender.send(request);
				break;
			case 4096:
				// The photo is added only if its rotated copy was saved, and the screen switches
				// to picture mode either way. photoCount was already raised in openCamera.
				if (savePhotoWithRotation()) {
					pictureUris.add(photoUri.toString());
					picturePaths.add(photoPath);
					pictureAdapter.setViewData(pictureUris, picturePaths);
					cameraPager.setAdapter(pictureAdapter);
					cameraPager.setCurrentItem(pictureUris.size() / 3);
				} else {
					showToast("照片出错");
				}
				if (mode != MODE_CAMERA) {
					switchMode(MODE_CAMERA);
				}
				break;
			case 8192:
				// The recorder returns the file path in "publish_voice" and the length in seconds;
				// a missing path keeps the previous voiceFile.
				String voice = data.getStringExtra("publish_voice");
				if (voice != null) {
					voiceFile = new File(voice);
				}
				voiceSeconds = data.getIntExtra("publish_voice_time", 0);
				audioTimeText.setText(String.format("%d\"", voiceSeconds));
				if (mode != MODE_AUDIO) {
					switchMode(MODE_AUDIO);
				}
				break;
			}
		}
	}

	@Override
	public void onSendResult(int resultCode) {
		dismissProgressDialog();
		// 0 means success, and the draft is cleared: text, mode, voice and taken photos. Server
		// picture urls are not files, so nothing is deleted for them. The subject list is kept,
		// and on failure the draft stays.
		if (resultCode == 0) {
			showToast(R.string.send_successful);
			voiceUrl = null;
			homework = null;
			photoUri = null;
			photoPath = null;
			contentEdit.setText("");
			if (mode != MODE_NORMAL) {
				switchMode(MODE_NORMAL);
			}
			if (voiceFile != null && voiceFile.exists()) {
				voiceFile.delete();
				voiceFile = null;
			}
			voiceSeconds = 0;
			photoCount = 0;
			if (picturePaths != null && !picturePaths.isEmpty()) {
				for (String path : picturePaths) {
					File file = new File(path);
					if (file.exists()) {
						file.delete();
					}
				}
				pictureUris.clear();
				picturePaths.clear();
			}
		}
	}

	@Override
	public void onPlaybackStart() {
	}

	@Override
	public void onPlaybackStopped() {
	}

	public static String downloadToCache(String url, Context context) {
		// Saves into the audio directory under a name made unique by the current time; the context
		// parameter is not read.
		return downloadFile(url, new File(EdugateUtils.getAudioDir(), "HomeworkTeacher" + System.currentTimeMillis()));
	}

	/** Returns the local path, or the given url when nothing could be downloaded. */
	public static String downloadFile(String url, File file) {
		FileOutputStream fos = null;
		// Copies the stream in 1 KB chunks. Any IOException, including a failed connection, is
		// logged and the url itself is returned instead of a path.
		try {
			InputStream is = openUrlStream(url);
			if (is != null) {
				file.createNewFile();
				fos = new FileOutputStream(file);
				byte[] buffer = new byte[1024];
				int len;
				while ((len = is.read(buffer)) != -1) {
					fos.write(buffer, 0, len);
				}
				fos.flush();
				fos.close();
				return file.getPath();
			}
		} catch (IOException e) {
			AppLogger.getInstance().debug("Download skip:" + e.getLocalizedMessage());
		}
		return url;
	}

	public static InputStream openUrlStream(String url) throws IOException {
		// Plain GET with 10-second connect and read timeouts. getInputStream throws an IOException
		// for HTTP error statuses, which downloadFile catches.
		URL u = new URL(url);
		HttpURLConnection conn = (HttpURLConnection) u.openConnection();
		conn.setDoInput(true);
		conn.setRequestMethod("GET");
		conn.setConnectTimeout(10000);
		conn.setReadTimeout(10000);
		conn.connect();
		return conn.getInputStream();
	}
}
