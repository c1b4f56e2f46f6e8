/*
 * Runs one chat conversation screen: it shows its messages in a pull-to-refresh list and sends
 * text, voice, image, video, emoticon and gift messages. ImCallback instances are registered in
 * onResume and removed in onPause. They turn IM events into what codes on MessageHandler, which
 * updates the list, send states, recall results and the recording timer on the main thread. Each
 * send path builds a Messages object with MessageFactory, adds it to the ConversationWrapper,
 * reloads the MessageAdapter, then calls ImConnectionManager to deliver it. Input state (keyboard
 * or voice mode, emoticon, more and gift panels, chat disabled) is kept in view visibility and a
 * few flags that many methods read and reset.
 */
package com.mirotec.client.ui.im;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.format.Formatter;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnKeyListener;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mirotec.client.EdugateApplication;
import com.mirotec.client.database.dao.VideoTable;
import com.mirotec.client.database.im.DBHelper;
import com.mirotec.client.database.im.Messages;
import com.mirotec.client.framework.im.adapter.ExpressionAdapter;
import com.mirotec.client.framework.im.adapter.ExpressionPagerAdapter;
import com.mirotec.client.framework.im.adapter.MessageAdapter;
import com.mirotec.client.framework.im.adapter.StickerAdapter;
import com.mirotec.client.framework.im.chat.ChatLauncher;
import com.mirotec.client.framework.im.util.EmojiUtils;
import com.mirotec.client.framework.im.util.ImageMessageUtils;
import com.mirotec.client.framework.im.util.MessageViewHolder;
import com.mirotec.client.network.voice.VoicePlayer;
import com.mirotec.client.framework.im.util.VoiceRecorder;
import com.mirotec.client.framework.im.data.AtData;
import com.mirotec.client.framework.im.immanager.ConversationManager;
import com.mirotec.client.framework.im.immanager.ContactRegistry;
import com.mirotec.client.framework.im.immanager.ConversationWrapper;
import com.mirotec.client.framework.im.immanager.Gift;
import com.mirotec.client.framework.im.immanager.GiftManager;
import com.mirotec.client.framework.im.immanager.ImCallback;
import com.mirotec.client.framework.im.immanager.ImConnectionManager;
import com.mirotec.client.framework.im.immanager.MessageFactory;
import com.mirotec.client.framework.object.VideoInfo;
import com.mirotec.client.framework.video.CompressListener;
import com.mirotec.client.framework.video.RecordVideoActivity;
import com.mirotec.client.framework.video.VideoHelper;
import com.mirotec.client.teacher.R;
import com.mirotec.client.ui.BaseActivity;
import com.mirotec.client.ui.common.AppLogger;
import com.mirotec.client.ui.common.EdugateUtils;
import com.mirotec.client.ui.home.ContactsActivity;
import com.mirotec.client.ui.home.EdugateHomeActivity;
import com.mirotec.client.ui.operation.PictureSelectorActivity;
import com.mirotec.client.ui.widget.CustomDialog;
import com.mirotec.client.ui.widget.GiftItemView;
import com.mirotec.client.ui.widget.NetworkImageView;
import com.mirotec.client.ui.widget.PasteEditText;
import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Sparse-array lint is suppressed because the class keys several HashMaps by Integer (gift views,
 * at-mentioned users).
 */
@SuppressLint("UseSparseArrays")
public class ChatActivity extends BaseActivity implements OnClickListener {

	/**
	 * Badge near the bottom right that counts messages that arrived while the user was scrolled
	 * away from the end of the list.
	 */
	public TextView rightBottomPromptText;
	public long lastTimestamp = 0;
	public String title;
	/**
	 * Raised by MessageHandler code 701 when a new message arrives off screen, and reset to 0 by
	 * the list's scroll listener once the last unread rows become visible.
	 */
	public int unreadCount = 0;

	/**
	 * Holds the activity through a WeakReference, so pending messages in the queue do not keep a
	 * finished activity in memory; every case first checks that the activity still exists.
	 */
	private static class MessageHandler extends Handler {
		
		private final WeakReference<ChatActivity> activityRef;
		
		public MessageHandler(ChatActivity act) {
			this.activityRef = new WeakReference<ChatActivity>(act);
		}
		
		public void handleMessage(android.os.Message msg) {
			final ChatActivity actiivity = this.activityRef.get();
			if(actiivity != null){
				switch (msg.what) {
				case 701: // new message in this conversation
					// The last visible row is read before notifyDataSetChanged, so the check below
					// compares where the user was against the new item count.
					final int lastVisible = actiivity.listView.getRefreshableView().getLastVisiblePosition();
					actiivity.messageAdapter.notifyDataSetChanged();
					actiivity.listView.getRefreshableView().post(new Runnable() {
						
						@Override
						public void run() {
							// With 50 items after the new message, a last visible position of 48
							// or 49 scrolls to row 49; a position of 47 or less leaves the view
							// where it is and bumps the unread badge instead.
							if (lastVisible >= actiivity.messageAdapter.getCount() - 2) {
								actiivity.listView.getRefreshableView().setSelection(actiivity.messageAdapter.getCount() - 1);
							} else {
								actiivity.unreadCount++;
								actiivity.updateUnreadBadge(actiivity.unreadCount);

							}
						}
					});
					
					break;
				case 702: // send result or upload progress of a message
					// obj carries the database id of the message, which is the key into the
					// adapter's map of live row holders.
					long messageId = (Long) msg.obj;
					MessageViewHolder holder = (MessageViewHolder) actiivity.messageAdapter.getViewHolderMap().get(messageId);
					// arg1 of -1 marks a progress update sent by callback 22, with the percentage
					// in arg2; any other arg1 is a final send result. A null holder means the row
					// is not on screen, so there is nothing to update.
					if (holder == null || msg.arg1 == -1) {
						if (holder != null && msg.arg2 != -1) {
							int progress = msg.arg2;
							if (holder.progressBar != null && progress > 0) {
								// Progress is capped at 100 and only moves forward, so an update
								// that arrives late cannot move the bar back.
								if (progress >= 100) {
									progress = 100;
								}
								if (progress > holder.progressBar.getProgress() && holder.progressBar.getVisibility() == View.VISIBLE) {
									holder.progressBar.setProgress(progress);
								}
							}
						}
					} else {
						// arg1 of 1 is success and hides both the spinner and the failed marker;
						// any other value leaves the failed marker showing.
						if (msg.arg1 == 1) {
							if (holder.sendingView != null) {
								holder.sendingView.setVisibility(View.GONE);
							}
							if (holder.failedView != null) {
								holder.failedView.setVisibility(View.GONE);
							}
						} else {
							if (holder.sendingView != null) {
								holder.sendingView.setVisibility(View.GONE);
							}
							if (holder.failedView != null) {
								holder.failedView.setVisibility(View.VISIBLE);
							}
						}
						// A final result always ends the upload progress, so a visible bar is
						// hidden in both outcomes.
						if (holder.progressBar != null) {
							if (holder.progressBar.getVisibility() == View.VISIBLE) {
								holder.progressBar.setVisibility(View.GONE);
							}
						}
					}
					break;
				case 703: // recall result
					// obj is the Boolean that callback 3 passes as args[1].
					boolean result = (Boolean) msg.obj;
					if (result) {
						Toast.makeText(actiivity.getApplicationContext(), R.string.recall_success, Toast.LENGTH_SHORT).show();
						actiivity.messageAdapter.notifyDataSetChanged();
						
					} else {
						// A failed recall opens a single-button dialog. All three button callbacks
						// dismiss it, so whichever button the dialog shows closes it.
						final CustomDialog dialog = new CustomDialog(actiivity, 1);
						dialog.setContentText("发送时间超过30秒的消息不能被撤销");
						dialog.showSingleButton("确定");
						dialog.setOnButtonClickListener(new CustomDialog.ButtonClickListener() {

							@Override
							public void onLeftClick() {
								dialog.dismiss();
							}

							@Override
							public void onMiddleClick() {
								dialog.dismiss();
							}

							@Override
							public void onRightClick() {
								dialog.dismiss();
							}
						});
						dialog.showAt(actiivity);
					}
					break;
				case 707: // hide the recording view
					actiivity.talkView.setVisibility(View.INVISIBLE);
					break;
				case 708: // send selected pictures
					// obj is the path list returned by the picture selector in onActivityResult
					// request 5; paths whose files no longer exist are skipped.
					for (String path : (ArrayList<String>) msg.obj) {
						if (new File(path).exists()) {
							actiivity.sendImage(path);
						}
					}
					break;
				case 704: // recording timer tick
					// A fresh Message is obtained for the next tick because the one being handled
					// cannot be sent again.
					android.os.Message msg1 = android.os.Message.obtain();
					msg1.what = 704;
					int seconds = actiivity.voiceRecorder.getElapsedSeconds();
					// keep polling only while the recorder is in state 706
					if (actiivity.voiceRecorder == null
							|| actiivity.voiceRecorder.state != 706) {
						return;
					}
					// The volume icon is not refreshed while the finger is slid up to cancel, so
					// the cancel icon set in ACTION_MOVE stays on screen.
					if (!actiivity.voiceCancelled) {
						actiivity.voiceRecorder.updateVolumeIcon(actiivity.micImage); // 更新音量图标
					}

					// At 119 seconds the recording is stopped and sent automatically. From 110
					// seconds a countdown of 119 minus elapsed is shown, for example 7 at 112
					// seconds. Every other tick just reschedules the poll.
					if (seconds >= 119) {
						int duration = actiivity.voiceRecorder
								.stopRecording();
						Toast.makeText(actiivity, R.string.record_overtime,
								Toast.LENGTH_SHORT).show();
						actiivity.sendVoice(actiivity.voiceRecorder.getFilePath(),
								actiivity.voiceRecorder.getFileName(), Integer.toString(duration),
								false);
						// Code 707 hides the recording overlay 100 ms later.
						actiivity.handler.sendEmptyMessageDelayed(707, 100);
					} else if (seconds >= 110) {
						
						actiivity.recordingHintText.setText(actiivity.getResources()
								.getString(R.string.record_time_warn,
										(119 - seconds)));
						actiivity.handler.sendMessageDelayed(msg1,
								VoiceRecorder.POLL_INTERVAL_MS);

					} else {
						actiivity.handler.sendMessageDelayed(msg1,
								VoiceRecorder.POLL_INTERVAL_MS);
					}

					break;
				case 709: // new message in another conversation
					// Code 709 comes from callback 1 when the new message belongs to a different
					// conversation; obj is that Messages row.
					actiivity.showTopPrompt((Messages) msg.obj);
					break;

				default:
					break;
				}
			}
			
		}
	}

	/**
	 * Sets the badge text (any count above 99 shows as "99+") and slides the badge in or out; a
	 * click on the badge jumps the list to its end.
	 */
	public void updateUnreadBadge(int count) {
		// Slides in from 2.5 times the badge's own height below its resting place; slideOutToTop
		// runs the same path in reverse.
		Animation slideInFromTop = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 2.5f,
                Animation.RELATIVE_TO_SELF, 0f);
        slideInFromTop.setDuration(600);
        slideInFromTop.setInterpolator(decelerateInterpolator);

        Animation slideOutToTop = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 2.5f);
        slideOutToTop.setDuration(600);
        slideOutToTop.setInterpolator(accelerateInterpolator);
		if (count <= 99) {
			rightBottomPromptText.setText(count + "");
		} else {
			rightBottomPromptText.setText("99+");
		}

		if (count > 0) {
			if (rightBottomPromptText.getVisibility() != View.VISIBLE) {
				rightBottomPromptText.setAnimation(slideInFromTop);
				rightBottomPromptText.setVisibility(View.VISIBLE);
			}
			rightBottomPromptText.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					listView.getRefreshableView().setSelection(listView.getRefreshableView().getCount());
				}
			});
		} else {
			// A count of 0 or less hides the badge with the slide-out animation, whatever its
			// current visibility.
			rightBottomPromptText.setAnimation(slideOutToTop);
			rightBottomPromptText.setVisibility(View.GONE);
		}

	}

	/**
	 * Shows a banner for a message from another conversation. Any pending hide is cancelled first,
	 * so the banner stays up for 2 seconds after the latest message.
	 */
	private void showTopPrompt(final Messages message) {
		handler.removeCallbacks(hidePromptRunnable);
		String summary = ChatLauncher.getMessageSummary(message, this);
		ConversationWrapper target = ConversationManager.getInstance(this).getConversationById(message.getConversation_ID());
		int schoolId = EdugateApplication.getSchoolId();
		// Chat type 2 uses the group school check; every other chat type checks the contact's
		// school. A mismatch logs the summary and shows no banner.
		if (target.getChatType() != 2) {
			if (!ContactRegistry.checkContactSchoolId(target.getOppositeId(), schoolId)) {
				AppLogger.getInstance().warn("checkContactSchoolId : " + summary);
				return;
			}
		} else if (!ContactRegistry.isSameSchool(target.getOppositeId(), schoolId,
				target.getConversation().getConversation_type())) {
			AppLogger.getInstance().warn("checkGroupSchoolId : " + summary);
			return;
		}
		CharSequence senderName;
		// The sender label is chosen from the message's chat type; for one-to-one chats,
		// conversation type 21 is looked up as a teacher.
		if (message.getChat_type() == 2) {
			senderName = ContactRegistry.getContactName(target.getOppositeId(), target.getConversation().getConversation_type());
		} else {
			boolean isTeacher = target.getConversation().getConversation_type() == 21;
			senderName = ContactRegistry.getDisplayName(target.getOppositeId(), isTeacher);
		}
		topPromptText.setText(senderName + ":" + summary);
		if (topPromptText.getVisibility() != View.VISIBLE) {
			Animation animation = new AlphaAnimation(0.1f, 1.0f);
			animation.setDuration(250);
			topPromptText.setAnimation(animation);
			topPromptText.setVisibility(View.VISIBLE);
		}
		// On click, the conversation is looked up again by id and opened through ChatLauncher.
		topPromptText.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				ConversationWrapper clicked = ConversationManager.getInstance(ChatActivity.this)
						.getConversationById(message.getConversation_ID());
				ChatLauncher.launch(ChatActivity.this, clicked);
			}
		});
		// hidePromptRunnable fades the banner out after 2000 ms unless another message resets the
		// timer.
		handler.postDelayed(hidePromptRunnable, 2000);
	}

	/**
	 * Id of the gift currently selected in the gift panel, or -1 for none; setMorePanelVisible
	 * resets it.
	 */
	private int selectedGiftId = -1;
	/**
	 * Gift views keyed by gift id. The map is rebuilt by showGiftPanel and read by selectGift and
	 * refreshGiftAvailability.
	 */
	private HashMap<Integer, GiftItemView> giftViews = new HashMap<Integer, GiftItemView>();
	/**
	 * Opposite party id from the "User_ID" extra; it is put on every outgoing message and used for
	 * calls and the info screen.
	 */
	private int targetUserId;
	/**
	 * From the "TYPE" extra (default 1). Value 2 enables the group-only listener, the at-mention
	 * filter and the group layout.
	 */
	private int chatType;
	/**
	 * Created in initMessageList and held only while the press-to-speak button is down; onPause
	 * releases it if it is still held.
	 */
	private PowerManager.WakeLock wakeLock;
	private LinearLayout faceContainer;
	private LinearLayout buttonContainer;
	private View keyboardModeButton;
	private ViewPager facePager;
	private View voiceModeButton;
	private InputMethodManager inputMethodManager;
	private Button moreButton;
	private TextView pressSpeakText;
	private PullToRefreshListView listView;
	private View moreLayout;
	private PasteEditText inputEditText;
	private View sendButton;
	private MessageAdapter messageAdapter;
	private File cameraFile;
	private VoiceRecorder voiceRecorder;
	private ImageView micImage;
	private TextView recordingHintText;
	private TextView topPromptText, rightTopPromptText;
	private View talkView, giftView, pressToSpeakView, rightTopPromptView;;
	private ImageView emoticonsNormal, emoticonsChecked, rightImage, muteIcon, earIcon;
	private TextView titleText;
	private ImageButton defaultImageButton, dynamicImageButton;
	private ViewPager dynamicPager;
	private TextView coinText;
	/**
	 * True when the screen was opened on a given message (FOCUSED_MSG_ID). Leaving the screen, or
	 * clicking the input, then loads the latest messages again.
	 */
	private boolean isFocusMode = false;
	private long focusedMessageId = -1;
	/**
	 * One-shot scroll target from loadMessagesAround; it is reset to -1 after the first
	 * positioning.
	 */
	private int scrollPosition = -1;
	/**
	 * Mirrors whether disableInput is in effect, so enableInput only runs when something is
	 * actually disabled.
	 */
	private boolean isChatDisabled = false;
	
	private RelativeLayout inputBar;
	private View chatTool, giftTool;
	
	/**
	 * User id to the display name inserted into the text. sendText turns the names still present
	 * in the text into AtData and then clears the map.
	 */
	private HashMap<Integer, String> atUsers = new HashMap<Integer, String>();
	private NetworkImageView atUserHeader;
	
	private DecelerateInterpolator decelerateInterpolator = new DecelerateInterpolator();
	private AccelerateInterpolator accelerateInterpolator = new AccelerateInterpolator();

	// 视频参数
	private String mVideoPath = null;
	/**
	 * The three video fields hold the result of a compression between compressVideo and the user's
	 * answer in showVideoSizeAlert.
	 */
	private String mVideoCoverPath = null;
	private int mVideoTime = 0;
	private ConversationWrapper conversation;
	private long conversationId;

	/**
	 * isLoading stops two LoadMoreTask loads from overlapping. hasMore becomes false in onCreate
	 * when all messages fit in one page.
	 */
	private boolean isLoading = false;
	private boolean hasMore = true;
	/**
	 * Set while the finger is slid above the record button; MessageHandler then skips volume icon
	 * updates.
	 */
	private boolean voiceCancelled = false;
	private int childId;
	/**
	 * Fades the top banner out; it is posted and removed by showTopPrompt.
	 */
	private Runnable hidePromptRunnable = new Runnable() {

		@Override
		public void run() {
			Animation animation = new AlphaAnimation(1.0f, 0.1f);
		    animation.setDuration(250);
		    topPromptText.setAnimation(animation);
			topPromptText.setVisibility(View.GONE);
		}
	};
	/**
	 * Created on the main thread, so every event forwarded to it is handled there; VoiceRecorder
	 * gets it as well, presumably for the 704 timer ticks.
	 */
	private final Handler handler=new MessageHandler(ChatActivity.this);
	
	/**
	 * Removes the callbacks registered in registerListeners by their event ids. Event 19 is
	 * removed only for group chats, matching where it was added.
	 */
	private void unregisterListeners() {
		ImConnectionManager.unregister(0);
		ImConnectionManager.unregister(1);
		ImConnectionManager.unregister(2);
		ImConnectionManager.unregister(3);
		ImConnectionManager.unregister(16);
		ImConnectionManager.unregister(17);
		ImConnectionManager.unregister(18);
		ImConnectionManager.unregister(22);
		if (chatType == 2) {
			ImConnectionManager.unregister(19);
		}

	}

	/**
	 * The new message count is read before markAsRead, so the hint reflects the unread count from
	 * entry. The hint is shown 100 ms later, once the list has been laid out.
	 */
	private void startNewMessageHint() {
		final int newCount = conversation.getConversation().getNew_message_count();
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				showNewMessageHint(newCount);
			}
		}, 100);
		conversation.markAsRead(this);
	}

	/**
	 * Shows a top-right hint when more messages are unread than fit on screen. A click jumps
	 * either to the first message that mentions the user or to the first unread message.
	 */
	private void showNewMessageHint(final int newCount) {
		 Animation slideInFromRight = new TranslateAnimation(
			        Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f,
			        Animation.RELATIVE_TO_SELF, 0.0f,
			        Animation.RELATIVE_TO_SELF, 0.0f);
		    slideInFromRight.setDuration(800);
		    slideInFromRight.setInterpolator(decelerateInterpolator);
			final Animation slideOutToRight = new TranslateAnimation(
			        Animation.RELATIVE_TO_SELF, 0.0f,
			        Animation.RELATIVE_TO_SELF, 1.0f,
			        Animation.RELATIVE_TO_SELF, 0.0f,
			        Animation.RELATIVE_TO_SELF, 0.0f);
		    slideOutToRight.setDuration(800);
		    slideOutToRight.setInterpolator(accelerateInterpolator);

		// This is the visible row span, not a position: with rows 10 to 18 visible it is 8, so 12
		// unread messages (8 < 12) show the hint.
		int lastVisiblePosition = listView.getRefreshableView().getLastVisiblePosition() - listView.getRefreshableView().getFirstVisiblePosition();
		int last = listView.getRefreshableView().getCount() - 1;

		if (newCount > 1 && lastVisiblePosition < newCount) {
			int position = -1;
			if (conversation.isGroup()) {
				// For group chats, findMentionIndex looks for a message among the new ones that
				// mentions this user; -1 means none, and the generic count text is used instead.
				position = conversation.findMentionIndex(ChatActivity.this, newCount);
			}
			if (position != -1) {
				int userId = conversation.getMessage(position).getFrom_contact_id();
				String logo = ContactRegistry.getLogo(userId,
						ContactRegistry.containsTeacher(userId));
				atUserHeader.setImagePath(logo);
				atUserHeader.setVisibility(View.VISIBLE);
				rightTopPromptText.setText("@了我");
				// The mention index is shifted by one before it is used as the list selection.
				position++;
			} else {
				rightTopPromptText.setText(getResources().getString(R.string.more_new_message, newCount));
				// With 41 rows and 12 new messages, the click target is row 41 - 12 - 1 = 28.
				position = listView.getRefreshableView().getCount() - newCount - 1;
			}
			rightTopPromptView.setAnimation(slideInFromRight);
			rightTopPromptView.setVisibility(View.VISIBLE);
			final int curPosition = position;
			rightTopPromptView.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					listView.getRefreshableView().setSelection(curPosition);
					rightTopPromptView.setAnimation(slideOutToRight);
					rightTopPromptView.setVisibility(View.GONE);
				}
			});
						
		}
	}

	/**
	 * Registers the per-conversation IM callbacks. Each forwards its work to handler, as a what
	 * code or a posted Runnable, so views are touched only on the main thread.
	 */
	private void registerListeners() {
		ImConnectionManager.register(new ImCallback(1, conversationId) {
			@Override
			public void onEvent(Object... args) {
				// args[1] is the conversation id of the incoming message. Other conversations only
				// get a banner through code 709, carrying the Messages in args[0].
				if ((Long) args[1] == conversationId) {
					handler.sendEmptyMessage(701);
				} else {
					android.os.Message message = new android.os.Message();
					message.what = 709;
					message.obj = args[0];
					handler.sendMessage(message);
				}
			}
		});
		
		ImConnectionManager.register(new ImCallback(0, conversationId) {
			@Override
			public void onEvent(Object... args) {
				handler.sendEmptyMessage(701);
			}
		});

		// Send result: args[0] is the message id and the optional args[1] the status, with 1
		// (success) as the default. arg2 of -1 tells the handler there is no progress value.
		ImConnectionManager.register(new ImCallback(2, conversationId) {

			@Override
			public void onEvent(Object... args) {
				android.os.Message message = new android.os.Message();
				message.what = 702;
				message.obj = args[0];
				if (args.length > 1) {
					message.arg1 = (Integer) args[1];
				} else {
					message.arg1 = 1;
				}
				message.arg2 = -1;
				handler.sendMessage(message);
			}

		});


		// A recall event with a result flag in args[1] goes to code 703; without one, the list is
		// simply refreshed.
		ImConnectionManager.register(new ImCallback(3, conversationId) {
			@Override
			public void onEvent(Object... args) {
				if (args.length > 1) {
					android.os.Message message = new android.os.Message();
					message.what = 703;
					message.obj = args[1];
					handler.sendMessage(message);
				} else {
					handler.sendEmptyMessage(701);
				}
			}
		});
		
		// 获取账户余额
		ImConnectionManager.register(new ImCallback(16, conversationId) {
			@Override
			public void onEvent(Object... values) {
				// The new coin balance is stored in GiftManager first, then the label and gift
				// availability are refreshed on the main thread.
				final int coins = (Integer) values[0];
				AppLogger.getInstance().debug("UPDATE_COIN Coin : " + coins);
				GiftManager.updateCoins(coins);
				handler.post(new Runnable() {
					
					@Override
					public void run() {
						showCoinBalance(coins);
						refreshGiftAvailability(coins);
					}
				});

			}
		});
		
		ImConnectionManager.register(new ImCallback(18, conversationId) {
			@Override
			public void onEvent(Object... args) {
				// A received gift is marked read and saved to the database before the list
				// reloads, so the reloaded rows show the read state.
				long giftMessageId = (Long) args[0];
				Messages giftMessage = DBHelper.getInstance().getMessagesDao().load(giftMessageId);
				String giftName = GiftManager.buildSummary(giftMessage);
				giftMessage.setReaded(true);
				DBHelper.getInstance().getMessagesDao().update(giftMessage);
				AppLogger.getInstance().debug(giftName + " 领取成功");
				
				handler.post(new Runnable() {
					
					@Override
					public void run() {
						messageAdapter.reload();
						listView.getRefreshableView().setSelection(messageAdapter.getCount() - 1);
					}
				});
			}
		});
		
		ImConnectionManager.register(new ImCallback(17, conversationId) {
			@Override
			public void onEvent(Object... args) {
				long noticeId = (Long) args[0];
				Messages noticeMessage = DBHelper.getInstance().getMessagesDao().load(noticeId);
				// The notice's ext_info holds the gift message id as text; an empty value loads id
				// 0.
				long giftMessageId = !TextUtils.isEmpty(noticeMessage.getExt_info()) ? Long.valueOf(noticeMessage.getExt_info()) : 0;
				Messages giftMessage = DBHelper.getInstance().getMessagesDao().load(giftMessageId);
				String giftName = GiftManager.buildSummary(giftMessage);
				markMessageRead(giftMessage);
				AppLogger.getInstance().debug(giftName + " 领取通知发送成功");
			}
		});
		
		// Upload progress: arg1 of -1 routes the message to the progress branch of code 702, and
		// arg2 carries args[1].
		ImConnectionManager.register(new ImCallback(22, conversationId) {
			@Override
			public void onEvent(Object... args) {
				long messageId = (Long) args[0];
				int chatType = (Integer) args[1];
				android.os.Message message = new android.os.Message();
				message.what = 702;
				message.obj = args[0];
				message.arg1 = -1;
				if (args.length > 1) {
					message.arg2 = (Integer) args[1];
				}
				handler.sendMessage(message);
			}
		});

		// Group chat status: args[0] true disables input. The flag is stored with setPinned, which
		// onResume and saveDraft also read.
		if (chatType == 2) {
			ImConnectionManager.register(new ImCallback(19, conversationId) {

				@Override
				public void onEvent(final Object... args) {
					final boolean disable = (Boolean) args[0];
					AppLogger.getInstance().debug("GET_GROUP_CHAT_STATUS disable : " + disable);
					handler.post(new Runnable() {
						
						@Override
						public void run() {
							conversation.setPinned(disable);
							if (disable) {
								disableInput();
							} else if (isChatDisabled) {
								enableInput();
							}
						}
					});
				}
			});
		}
	}

	/**
	 * Switches to keyboard mode first, so the press-to-speak button is hidden. It then detaches
	 * the text watcher and click listeners and disables the voice, more and emoticon buttons,
	 * leaving only a centered hint.
	 */
	@SuppressLint("ResourceAsColor")
	private void disableInput() {
		isChatDisabled = true;
		setModeKeyboard(keyboardModeButton);
		inputEditText.removeTextChangedListener(textWatcher);
		inputEditText.setGravity(Gravity.CENTER);
		inputEditText.setHint(R.string.class_chat_disabled);
		inputEditText.setHintTextColor(getResources().getColor(R.color.app_primary_color));
		inputEditText.setEnabled(false);
		inputEditText.setOnClickListener(null);
		inputEditText.setOnFocusChangeListener(null);
		
		voiceModeButton.setClickable(false);
		voiceModeButton.setEnabled(false);
		voiceModeButton.setOnClickListener(null);
		moreButton.setClickable(false);
		moreButton.setEnabled(false);
		moreButton.setOnClickListener(null);
		emoticonsNormal.setClickable(false);
		emoticonsNormal.setEnabled(false);
		emoticonsNormal.setOnClickListener(null);
	}
	
	/**
	 * Undoes disableInput. setupInputListeners re-adds the text watcher and listeners, and it also
	 * creates a new VoiceRecorder.
	 */
	private void enableInput() {
		isChatDisabled = false;
		inputEditText.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		inputEditText.setHint("");
		inputEditText.setEnabled(true);
		
		voiceModeButton.setClickable(true);
		voiceModeButton.setEnabled(true);
		voiceModeButton.setOnClickListener(this);
		moreButton.setClickable(true);
		moreButton.setEnabled(true);
		moreButton.setOnClickListener(this);
		emoticonsNormal.setClickable(true);
		emoticonsNormal.setEnabled(true);
		emoticonsNormal.setOnClickListener(this);
		
		setupInputListeners();
		inputEditText.requestFocus();
	}
	
	/**
	 * init view's data
	 * 
	 * @param savedInstanceState
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chat);
		this.getHeaderView().setVisibility(View.GONE);

		// Order matters here. Views must exist before the face panel and listeners bind to them.
		// readIntentExtras must run before setupInputListeners, whose recorder directory uses
		// conversationId. initMessageList loads the conversation that refreshTitle reads.
		initViews();
		initFacePanel();
		readIntentExtras();
		setupInputListeners();
		initMessageList();
		refreshTitle();
		bindClickListeners();

		// When every message fits in the first page, pull-to-load is turned off and LoadMoreTask
		// will not query again.
		if (conversation.getAllMessageCount() <= ConversationWrapper.pageSize) {
			hasMore = false;
			listView.setMode(Mode.DISABLED);
		}

		ImConnectionManager.init();
	}

	private void readIntentExtras() {
		// Missing extras fall back to chat type 1, ids of 0 and no focused message (-1).
		chatType = getIntent().getIntExtra("TYPE", 1);
		targetUserId = getIntent().getIntExtra("User_ID", 0);
		title = getIntent().getStringExtra("NAME");
		conversationId = getIntent().getLongExtra("CONVERSATION_ID", 0);
		childId = getIntent().getIntExtra("child_id", 0);
		focusedMessageId = getIntent().getLongExtra("FOCUSED_MSG_ID", -1);
		if (focusedMessageId != -1) {
			isFocusMode = true;
		}
	}

	@Override
	public void refreshTitle() {
		titleText.setText(title);
		earIcon = (ImageView)findViewById(R.id.img_ear);
		muteIcon = (ImageView)findViewById(R.id.img_mute);
		if (!ChatLauncher.isEarMode(this)) {
			setEarIconVisible(false);
		} else {
			setEarIconVisible(true);
		}
		if (ContactRegistry.isContactMuted(conversation.getConversation().getOpposite_id(), conversation.getConversation().getConversation_type(), this)) {
			muteIcon.setVisibility(View.VISIBLE);
		} else {
			muteIcon.setVisibility(View.GONE);
		}
	}

	public void setEarIconVisible(boolean visible) {
		if (visible) {
			earIcon.setVisibility(View.VISIBLE);
		} else {
			earIcon.setVisibility(View.GONE);
		}
		
	}

	/**
	 * set header and footer view's click event
	 */
	protected void bindClickListeners() {
		emoticonsNormal.setOnClickListener(this);
		emoticonsChecked.setOnClickListener(this);
		this.findViewById(R.id.view_camera).setOnClickListener(this);
		this.findViewById(R.id.view_photo).setOnClickListener(this);
		this.findViewById(R.id.view_gift).setOnClickListener(this);
		this.findViewById(R.id.view_video).setOnClickListener(this);
		this.findViewById(R.id.view_call).setOnClickListener(this);
		findViewById(R.id.img_back).setOnClickListener(this);
		moreButton.setOnClickListener(this);
		rightImage.setOnClickListener(this);
		voiceModeButton.setOnClickListener(this);
	}
	
	

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		buttonContainer.setVisibility(View.GONE);
		listView.getRefreshableView().post(new Runnable() {
			@Override
			public void run() {
				listView.getRefreshableView().setSelection(messageAdapter.getCount() - 1);
			}
		});

		if (resultCode == RESULT_OK) {
			if (requestCode == 2) {
				// The captured photo is sent only if the file set as EXTRA_OUTPUT in openCamera
				// exists.
				if (cameraFile != null && cameraFile.exists())
					sendImage(cameraFile.getAbsolutePath());
			} else if (requestCode == 3) {
				if (data != null) {
					Uri selectedImage = data.getData();
					if (selectedImage != null) {
						// A gallery pick goes through SelectImageActivity, whose result comes back
						// as request 5.
						Intent intent = new Intent(ChatActivity.this,
								SelectImageActivity.class);
						intent.putExtra("picture_take_uri",
								getPathFromUri(selectedImage));
						startActivityForResult(intent, 5);
					}
				}
			} else if (requestCode == 5) {
				Log.e("lee", "REQUEST_CODE_LOCAL_CONFIRM");
				if (data.getStringArrayListExtra("picture_list") != null 
						&& !data.getStringArrayListExtra("picture_list").isEmpty()) {
					android.os.Message msg = new android.os.Message();
					msg.what = 708;
					msg.obj = data.getStringArrayListExtra("picture_list");
					handler.sendMessage(msg);
				} 
				// A request 5 result can carry picture paths, a video path, or both; a video is
				// compressed before it is sent.
				String videoPath = data.getStringExtra("video_path");
				if (videoPath != null) {
					compressVideo(videoPath);
				}
				
			} else if (requestCode == 6) {
				// A group_at_id of 0 means no contact was chosen. The name is inserted without '@'
				// because the typed '@' that opened the picker is already in the text.
				int userId = data.getIntExtra("group_at_id", 0);
				Log.d("STMC", "USERID:" + userId);
				if (userId!= 0) {
					insertAtUser(userId, false);
				}
			} else if (requestCode == 7) {
				// The recorder returns the local video row id (-1 when missing) and the cover
				// path.
				onVideoRecorded(data.getIntExtra("video_locale_id", -1), data.getStringExtra("video_cover_path"));
			}
		}
	}

	/**
	 * Deletes the file at the path if the path is non-empty and the file exists.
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
	 * Asks whether to send the compressed video and shows its file size. Cancel clears the pending
	 * video fields but leaves the file; confirm stores and sends it.
	 */
	private void showVideoSizeAlert() {
		String videoSize = Formatter.formatFileSize(this, new File(mVideoPath).length());
		CustomDialog alert = new CustomDialog(this, 1);
		alert.setContentText(getString(R.string.video_size_alert, videoSize));
		alert.setLeftButtonResId(R.string.button_cancel);
		alert.setRightButtonResId(R.string.ok);
		alert.setOnButtonClickListener(new CustomDialog.ButtonClickListener() {
			
			@Override
			public void onLeftClick() {
				mVideoPath = null;
				mVideoCoverPath = null;
				mVideoTime = 0;
			}
			
			@Override
			public void onRightClick() {
				saveVideoMessage();
			}
			
			@Override
			public void onMiddleClick() {
				
			}
		});
		alert.showAt(this);
	}

	/**
	 * Inserts the pending video into VideoTable. The new row id, taken from the returned Uri with
	 * ContentUris.parseId, becomes the message's ext_info.
	 */
	private void saveVideoMessage() {
		VideoTable video = new VideoTable(this);
		VideoInfo info = new VideoInfo();
		info.setVideoCoverPath(mVideoCoverPath);
		info.setVideoPath(mVideoPath);
		info.setVideoSecond(mVideoTime);
		info.setVideoId(-1);
		Uri result = video.insertVideo(info);
		onVideoRecorded((int) ContentUris.parseId(result), mVideoCoverPath);
	}

	/**
	 * Compresses on a background thread into a new file under the conversation's video directory.
	 * The outcome is reported to videoHandler, which dismisses the progress dialog on the main
	 * thread.
	 */
	private void compressVideo(final String srcPath) {
		AppLogger.getInstance().info(" handleCompressVideo path=" + srcPath);
		showProgressDialog(getString(R.string.compressing), false);

		mVideoPath = EdugateUtils.getImVideoDir((int) conversationId)
				+ "/" + System.currentTimeMillis() + ".mp4";
		AppLogger.getInstance().info(" handleCompressVideo path=" + srcPath
				+ " mVideoPath=" + mVideoPath);

		new Thread() {
			@Override
			public void run() {
				VideoHelper.compressVideo(ChatActivity.this, srcPath, mVideoPath,
						new CompressListener() {

							@Override
							public void onCompressed(String videoCoverPath,
									int videoSecond) {
								android.os.Message msg = videoHandler
										.obtainMessage(1);
								msg.obj = videoCoverPath;
								msg.arg1 = videoSecond;
								videoHandler.sendMessage(msg);
							}

							@Override
							public void onError(int failReason) {
								videoHandler.sendEmptyMessage(2);
							}
						});
			}
		}.start();
	}
	
	/**
	 * what 1 is success, with seconds in arg1 and the cover path in obj, and leads to the size
	 * prompt; what 2 is failure, which deletes the partial output and shows a toast.
	 */
	private Handler videoHandler = new Handler() {

		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				mVideoTime = msg.arg1;
				mVideoCoverPath = (String) msg.obj;
				Log.d("STMC", "mVideoCoverPath:" + mVideoCoverPath + " mVideoTime:" + mVideoTime);
				dismissProgressDialog();
				showVideoSizeAlert();
				break;
			case 2:
				deleteLocalFile(mVideoPath);
				dismissProgressDialog();
				Toast.makeText(getApplicationContext(),
						R.string.compress_failed, Toast.LENGTH_SHORT).show();

				break;

			default:
				break;
			}
		}
	};
	
	/**
	 * Every button except send hides the keyboard first. isBack tells whether it may have been
	 * open, so the emoticon and more panels open 100 ms later instead of at once.
	 */
	public void onClick(View v) {
		int id = v.getId();
		boolean isBack;
		if (id != R.id.btn_send) {
			isBack = hideKeyboard();
		} else {
			isBack = false;
		}
		switch (id) {
		case R.id.btn_set_mode_voice:
			setModeVoice(v);
			break;
		case R.id.iv_emoticons_normal: // 点击显示表情框
			Log.d("STMC", "keyboardShowing:" + isBack);
			if (isBack) {
				videoHandler.postDelayed(new Runnable() {

					@Override
					public void run() {
						showEmoticonPanel();
					}
				}, 100);
			} else {
				showEmoticonPanel();
			}
			break;
		case R.id.iv_emoticons_checked:
			emoticonsNormal.setVisibility(View.VISIBLE);
			emoticonsChecked.setVisibility(View.INVISIBLE);
			buttonContainer.setVisibility(View.VISIBLE);
			chatTool.setVisibility(View.VISIBLE);
			giftTool.setVisibility(View.GONE);
			faceContainer.setVisibility(View.GONE);
			setMorePanelVisible(false);
			break;
		case R.id.btn_more:
			if (moreLayout.getVisibility() != View.VISIBLE) {
				if (isBack) {
					videoHandler.postDelayed(new Runnable() {
						
						@Override
						public void run() {
							showMorePanel();
						}
					}, 100);
				} else {
					showMorePanel();
				}
			} else {
				if (faceContainer.getVisibility() == View.VISIBLE) {
					faceContainer.setVisibility(View.GONE);
					buttonContainer.setVisibility(View.VISIBLE);
					chatTool.setVisibility(View.VISIBLE);
					giftTool.setVisibility(View.GONE);
					emoticonsNormal.setVisibility(View.VISIBLE);
					emoticonsChecked.setVisibility(View.INVISIBLE);
				} else {
					setMorePanelVisible(false);
				}
				
			}
			break;
		case R.id.btn_send:
			// With the more panel open and a gift selected, the send button sends the gift instead
			// of the typed text.
			if (moreLayout.getVisibility() == View.VISIBLE && selectedGiftId != -1) {
				Gift selectedGift = (Gift) GiftManager.getGiftMap().get(selectedGiftId);
				sendGift(selectedGift);
			} else {
				String s = inputEditText.getText().toString();
				sendText(s);
			}
			break;
		case R.id.view_gift:
			chatTool.setVisibility(View.GONE);
			showGiftPanel();
			giftTool.setVisibility(View.VISIBLE);
			break;
		case R.id.view_photo:
			openPictureSelector();
			setMorePanelVisible(false);
			break;
		case R.id.view_camera:
			openCamera();
			setMorePanelVisible(false);
			break;
		case R.id.view_video:
			setMorePanelVisible(false);
			openVideoRecorder();
			break;
		case R.id.view_call:
			callContact();
			break;
		// Same exit path as onBackPressed: focus mode reloads the latest messages, otherwise the
		// draft is saved and the home screen opened on its chat tab.
		case R.id.img_back:
			if (isFocusMode) {
				conversation.loadLatestMessages();
				ChatLauncher.leaveChat(this);
			} else {
				saveDraft();
				Intent intent = new Intent();
				intent.putExtra("default_home_tab", 0);
				intent.putExtra("default_action_bar_tab", 1);
				intent.setClass(ChatActivity.this, EdugateHomeActivity.class);
				startActivity(intent);
				ChatLauncher.leaveChat(this);
			}
			break;
		case R.id.img_right:
			Intent intent = new Intent(this, ChatInfoActivity.class);
			intent.putExtra("target_id", targetUserId);
			intent.putExtra("contacts_type", 4);
			// Conversation types 23 and 24 are passed to the info screen as group_type 1 and 2;
			// other types send no group_type.
			if (conversation.getConversation().getConversation_type() == 23) {
				intent.putExtra("group_type", 1);
			} else if (conversation.getConversation().getConversation_type() == 24) {
				intent.putExtra("group_type", 2);
			}
			intent.putExtra("CONVERSATION_ID", conversationId);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
			break;
		default:
			break;
		}
	}


	/**
	 * Opens the more panel with the chat tools and hides the emoticon grid and gift tools.
	 */
	private void showMorePanel() {
		setMorePanelVisible(true);
		buttonContainer.setVisibility(View.VISIBLE);
		chatTool.setVisibility(View.VISIBLE);
		giftTool.setVisibility(View.GONE);
		faceContainer.setVisibility(View.GONE);
	}

	/**
	 * The emoticon grid shares the bottom area with the more panel, so the panel is made visible
	 * while the button container is hidden and the face container shown.
	 */
	private void showEmoticonPanel() {
		setMorePanelVisible(true);
		emoticonsNormal.setVisibility(View.INVISIBLE);
		emoticonsChecked.setVisibility(View.VISIBLE);
		buttonContainer.setVisibility(View.GONE);
		faceContainer.setVisibility(View.VISIBLE);
	}

	/**
	 * Rebuilds the gift row from GiftManager's list. Gifts priced above the current balance are
	 * shown disabled and get no click listener; each view is recorded in giftViews.
	 */
	private void showGiftPanel() {
		LinearLayout giftPanel = (LinearLayout) findViewById(R.id.gift_bottons);
		giftPanel.removeAllViews();
		final int userCoins = GiftManager.getCoins();
		showCoinBalance(userCoins);
		giftViews.clear();
		
		for (final Gift gift : GiftManager.getGiftList()) {
			GiftItemView giftView = new GiftItemView(this);
			giftView.setData(gift);
			if (userCoins >= gift.getPrice()) {
				
				giftView.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						selectGift(gift);
					}
				});
			} else {
				giftView.setGiftEnabled(false);
			}
			giftViews.put(gift.getId(), giftView);
			
			
			giftPanel.addView(giftView);
		}
	}
	
	/**
	 * Toggles selection: picking gift 3 while gift 5 is selected deselects 5 and selects 3, and
	 * picking 3 again clears it to -1. The send button replaces the more button only while a gift
	 * is selected.
	 */
	private void selectGift(Gift gift) {
		
		if (selectedGiftId != -1) {
			giftViews.get(selectedGiftId).setSelected(false);
		}
		if (selectedGiftId != gift.getId()) {
			selectedGiftId = gift.getId();
			giftViews.get(selectedGiftId).setSelected(true);
		} else {
			selectedGiftId = -1;
		}
		
		if (selectedGiftId == -1) {
			moreButton.setVisibility(View.VISIBLE);
			sendButton.setVisibility(View.GONE);
		} else {
			moreButton.setVisibility(View.GONE);
			sendButton.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Re-checks each shown gift against a new balance, enabling affordable ones with a select
	 * listener and disabling the rest.
	 */
	private void refreshGiftAvailability(int coins) {
		for (int giftId : giftViews.keySet()) {
			if (GiftManager.getGiftCost(giftId) <= coins) {
				giftViews.get(giftId).setGiftEnabled(true);
				final Gift gift = (Gift) GiftManager.getGiftMap().get(giftId);
				
				giftViews.get(giftId).setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						selectGift(gift);
					}
				});
			} else {
				giftViews.get(giftId).setGiftEnabled(false);
				giftViews.get(giftId).setOnClickListener(null);
			}
		}
	}
	
	private void showCoinBalance(int coins) {
		coinText.setText(getString(R.string.gift_yue, coins));
	}

	/**
	 * 照相获取图片
	 */
	public void openCamera() {
		cameraFile = new File(EdugateUtils.getImPicturesDir((int) conversationId), "IM" + System.currentTimeMillis() + ".jpg");
		startActivityForResult(
				new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(
						MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile)),
				2);
	}

	/**
	 * open picture selector.
	 * 
	 */
	public void openPictureSelector() {
		Intent intent = new Intent(this, PictureSelectorActivity.class);
		intent.putExtra("from_type", 1);
		intent.putExtra("select_type", 2);
		
		startActivityForResult(intent, 5);
	}

	private void callContact() {
		EdugateUtils.callPhone(ChatActivity.this,
				ContactRegistry.getPhone(targetUserId, (conversation.getConversation().getConversation_type() == 21)));
	}

	public void openVideoRecorder() {
		Intent intent = new Intent(this, RecordVideoActivity.class);
		intent.putExtra("CONVERSATION_ID", conversationId);
		startActivityForResult(intent, 7);
	}

	private void onVideoRecorded(int id, String videoCoverPath) {
		sendVideoMessage(id, videoCoverPath);
	}

	private void sendText(String s) {
		if (s.length() > 0) {
			Messages msg = MessageFactory.create(1);
			msg.setChat_type(chatType);
			msg.setContent(s);
			msg.setConversation_ID(conversationId);
			msg.setOpposite_id(targetUserId);
			if (atUsers.size() > 0) {
				List<AtData> ats = new ArrayList<AtData>();
				for (int atUserId : atUsers.keySet()) {
					if (s.contains("@" + atUsers.get(atUserId))) {
						// The mention records "t" when the user is in the teacher registry and "p"
						// otherwise.
						String userType = (ContactRegistry.containsTeacher(atUserId) ? "t" : "p");
						AtData data = new AtData(userType, atUserId);
						ats.add(data);
					}
				}
				msg.setExt_info(JSON.toJSONString(ats));
				atUsers.clear();
			}
			// The message is added to the conversation before the adapter reloads, so the new row
			// is shown before sendMessage starts delivery.
			conversation.addMessage(msg);
			messageAdapter.reload();
			ImConnectionManager.sendMessage(msg, conversation.getConversation());
			inputEditText.setText("");
			listView.getRefreshableView().setSelection(messageAdapter.getCount() - 1);
			setResult(RESULT_OK);
		}
	}

	/**
	 * Sends a recorded voice file if it still exists. The duration string goes into ext_info, and
	 * failures during sending are logged instead of thrown.
	 */
	private void sendVoice(String filePath, String fileName, String length,
			boolean isResend) {
		if (!(new File(filePath).exists())) {
			return;
		}
		try {

			
			Messages msg = MessageFactory.create(2);
			msg.setChat_type(chatType);

			msg.setContent(filePath);
			msg.setConversation_ID(conversationId);
			msg.setExt_info(length);
			msg.setOpposite_id(targetUserId);

			conversation.addMessage(msg);
			messageAdapter.reload();
			ImConnectionManager.sendMessage(msg, conversation.getConversation());
			listView.getRefreshableView().setSelection(messageAdapter.getCount() - 1);

			setResult(RESULT_OK);
		} catch (Exception e) {
			AppLogger.getInstance().error("发送语音错误" + e.getLocalizedMessage());
		}
	}

	/**
	 * The content is a copy of the picture made in the conversation's picture directory, and
	 * ext_info keeps the source path. The scroll waits 500 ms so the new row is laid out first.
	 */
	private void sendImage(String filePath) {
		
		Messages msg = MessageFactory.create(3);
		msg.setChat_type(chatType);
		msg.setContent(ImageMessageUtils.copyToImDir(filePath,
				ImageMessageUtils.getThumbnailName(filePath),
				EdugateUtils.getImPicturesDir((int) conversationId)));
		msg.setExt_info(filePath);
		msg.setOpposite_id(targetUserId);
		msg.setConversation_ID(conversationId);

		conversation.addMessage(msg);
		messageAdapter.reload();
		ImConnectionManager.sendMessage(msg, conversation.getConversation());
		listView.getRefreshableView().postDelayed(new Runnable() {

			@Override
			public void run() {
				listView.getRefreshableView().setSelection(messageAdapter.getCount() - 1);
			}
		}, 500);
	}

	/**
	 * The content is the cover image path and ext_info the local video row id from VideoTable.
	 */
	private void sendVideoMessage(int videoId, String videoCoverPath) {
		Messages msg = MessageFactory.create(7);
		msg.setChat_type(chatType);
		msg.setExt_info("" + videoId);
		msg.setContent(videoCoverPath);
		msg.setOpposite_id(targetUserId);
		msg.setConversation_ID(conversationId);

		conversation.addMessage(msg);
		messageAdapter.reload();
		ImConnectionManager.sendMessage(msg, conversation.getConversation());
		listView.getRefreshableView().postDelayed(new Runnable() {

			@Override
			public void run() {
				listView.getRefreshableView().setSelection(messageAdapter.getCount() - 1);
			}
		}, 500);
	}

	/**
	 * Emoticon messages store the emoji name for the clicked id as their content.
	 */
	protected void sendEmoticon(int id) {
		
		Messages msg = MessageFactory.create(4);
		msg.setChat_type(chatType);
		msg.setOpposite_id(targetUserId);
		msg.setContent(EmojiUtils.getEmojiName(id).toString());
		msg.setConversation_ID(conversationId);

		conversation.addMessage(msg);
		messageAdapter.reload();
		ImConnectionManager.sendMessage(msg, conversation.getConversation());
		listView.getRefreshableView().setSelection(messageAdapter.getCount() - 1);
		setResult(RESULT_OK);
	}
	
	/**
	 * The opening selectGift call clears the current selection (the gift is already selected),
	 * which restores the more button. The content is the conversation title and ext_info the gift
	 * id.
	 */
	protected void sendGift(Gift gift) {
		Log.e("IM", "sendGift");
		selectGift(gift);
		Messages msg = MessageFactory.create(5);
		msg.setChat_type(chatType);
		msg.setOpposite_id(targetUserId);
		msg.setContent(title);
		msg.setExt_info(gift.getId() + "");
		msg.setConversation_ID(conversationId);
		conversation.addMessage(msg);
		messageAdapter.reload();
		ImConnectionManager.sendMessage(msg, conversation.getConversation());
		listView.getRefreshableView().setSelection(messageAdapter.getCount() - 1);
		setResult(RESULT_OK);
	}
	
	/**
	 * Replies to a received gift with a notice whose ext_info is the gift message id. It goes out
	 * through sendNotice and the list is not reloaded.
	 */
	public void sendReplyMessage(Messages giftMessage) {
		Messages replyMessage = MessageFactory.create(6);
		
		replyMessage.setChat_type(chatType);
		replyMessage.setOpposite_id(targetUserId);
		replyMessage.setContent(GiftManager.buildSummary(giftMessage));
		replyMessage.setConversation_ID(conversationId);
		replyMessage.setExt_info(giftMessage.getId() + "");
		conversation.addMessage(replyMessage);
		ImConnectionManager.sendNotice(replyMessage, conversation.getConversation());
		setResult(RESULT_OK);
	}
	
	/**
	 * Sends a read receipt for the gift message and marks the activity result OK.
	 */
	public void markMessageRead(Messages giftMessage) {
		ImConnectionManager.sendReadReceipt(giftMessage);
		setResult(RESULT_OK);
	}

	/**
	 * Resolves a picked image to a file path through the "_data" column. When the resolver returns
	 * no cursor, the Uri path is used as a file. A missing path shows a centered toast and returns
	 * null.
	 */
	private String getPathFromUri(Uri uri) {
		String path = null;
		Cursor cursor = getContentResolver().query(uri, null, null, null, null);
		String toastStr = getResources().getString(R.string.cant_find_pictures);
		if (cursor != null) {
			cursor.moveToFirst();
			path = cursor.getString(cursor.getColumnIndex("_data"));
			cursor.close();
			if (path == null || path.equals("null")) {
				Toast toast = Toast.makeText(this, toastStr, Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				return null;
			}
		} else {
			File file = new File(uri.getPath());
			if (!file.exists()) {
				Toast toast = Toast.makeText(this, toastStr, Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				return null;
			}
			path = file.getAbsolutePath();
		}
		return path;
	}

	/**
	 * 重发
	 * 
	 * @param message
	 */
	public void retryMessage(Messages message) {
		message.setStatus(2);
		message.setDate(new Date());
		DBHelper.getInstance().updateMsg(message);
		messageAdapter.reload();
		ImConnectionManager.sendMessage(message, conversation.getConversation());

		MessageViewHolder holder = (MessageViewHolder) messageAdapter.getViewHolderMap().get(
				message.getId());
		if (holder != null) {
			holder.sendingView.setVisibility(View.VISIBLE);
			holder.failedView.setVisibility(View.GONE);
		}
	}

	@Override
	public void initViews() {
		talkView = findViewById(R.id.view_talk);
		titleText = (TextView) findViewById(R.id.txt_title);
		rightImage = (ImageView) findViewById(R.id.img_right);
		micImage = (ImageView) findViewById(R.id.mic_image);
		recordingHintText = (TextView) findViewById(R.id.recording_hint);
		listView = (PullToRefreshListView) findViewById(R.id.list);
		listView.getLoadingLayoutProxy().setPullLabel(getResources().getString(R.string.load_more));
		listView.getLoadingLayoutProxy().setRefreshingLabel(getResources().getString(R.string.loading));
		listView.getLoadingLayoutProxy().setReleaseLabel(getResources().getString(R.string.release_load));
		inputEditText = (PasteEditText) findViewById(R.id.et_sendmessage);
		// 语音输入模式
		keyboardModeButton = findViewById(R.id.btn_set_mode_keyboard);
		inputBar = (RelativeLayout) findViewById(R.id.edittext_layout);
		voiceModeButton = findViewById(R.id.btn_set_mode_voice);
		sendButton = findViewById(R.id.btn_send);
		pressToSpeakView = findViewById(R.id.btn_press_to_speak);
		pressSpeakText = (TextView) findViewById(R.id.btn_press_speak);
		buttonContainer = (LinearLayout) findViewById(R.id.ll_btn_container);
		chatTool = findViewById(R.id.chat_tool);
		
		initGiftPanel();
		
		moreButton = (Button) findViewById(R.id.btn_more);
		moreLayout = findViewById(R.id.more);
		
		giftView = findViewById(R.id.view_gift);
		coinText = (TextView) findViewById(R.id.user_coin);
		topPromptText = (TextView) findViewById(R.id.top_prompt_view);
		rightTopPromptView = (View) findViewById(R.id.right_top_prompt_view);
		rightTopPromptText = (TextView) findViewById(R.id.right_top_prompt_text);
		atUserHeader = (NetworkImageView) findViewById(R.id.at_user_header);
		
		rightBottomPromptText = (TextView) findViewById(R.id.right_bottom_prompt_view);
	}

	/**
	 * Requests the gift catalogue when GiftManager has none loaded yet.
	 */
	private void initGiftPanel() {
		if (GiftManager.getGiftList().size() == 0) {
			ImConnectionManager.loadGifts();
		}
		giftTool = findViewById(R.id.gift_tool);
	}

	/**
	 * Binds the input box's focus, click, filter and key listeners and the press-to-speak touch
	 * listener. It also creates the VoiceRecorder, so every call replaces the recorder.
	 */
	private void setupInputListeners() {
		inputBar.setBackgroundResource(R.drawable.input_bar_bg_normal);
		inputEditText.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					inputBar.setBackgroundResource(R.drawable.input_bar_bg_active);
				} else {
					inputBar.setBackgroundResource(R.drawable.input_bar_bg_normal);
				}
			}
		});
		inputEditText.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				inputBar.setBackgroundResource(R.drawable.input_bar_bg_active);
				setMorePanelVisible(false);
				emoticonsNormal.setVisibility(View.VISIBLE);
				emoticonsChecked.setVisibility(View.INVISIBLE);
				faceContainer.setVisibility(View.GONE);
				buttonContainer.setVisibility(View.GONE);
				if (isFocusMode) {
					conversation.loadLatestMessages();
					messageAdapter.notifyDataSetChanged();
				}
				// Clicking the input returns the list to always-scroll, after hideKeyboard set it
				// to disabled.
				listView.getRefreshableView().setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
				listView.getRefreshableView().setSelection(messageAdapter.getCount() - 1);
			}
		});
		// Toggles between the more and send buttons as text appears; disableInput removes this
		// watcher.
		inputEditText.addTextChangedListener(textWatcher);
		InputFilter[] filters = { new AtMentionFilter() }; 
		inputEditText.setFilters(filters); 
		inputEditText.setOnKeyListener(new OnKeyListener() {
			
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_DEL) {
				}
				return false;
			}
		});
		inputBar.requestFocus();
		voiceRecorder = new VoiceRecorder(handler, EdugateUtils.getImAudioDir((int) conversationId));
		pressToSpeakView.setOnTouchListener(new VoiceTouchListener());
	}
	
	/**
	 * In group chats, typing a single half-width or full-width '@' opens the contact picker. The
	 * source is returned unchanged, so the character is still inserted.
	 */
	private class AtMentionFilter implements InputFilter
	{
		@Override
		public CharSequence filter(CharSequence source, int start, int end,
				Spanned dest, int dstart, int dend) {
			String sourceStr = source.toString();
			if (chatType == 2 && (sourceStr.equalsIgnoreCase("@") || sourceStr.equalsIgnoreCase("＠"))) {
				openAtContacts();
			}
			return source;
		}

	}

	/**
	 * Splits the emoji list into grid pages of 8 in 4 columns: 20 emoji give pages starting at 0,
	 * 8 and 16, the last holding 4. The dot indicator handles only three pages.
	 */
	private void initFacePanel() {
		facePager = (ViewPager) findViewById(R.id.vPager);
		dynamicPager = (ViewPager) findViewById(R.id.vPager_dynamic);
		faceContainer = (LinearLayout) findViewById(R.id.ll_face_container);
		emoticonsNormal = (ImageView) findViewById(R.id.iv_emoticons_normal);
		emoticonsChecked = (ImageView) findViewById(R.id.iv_emoticons_checked);
		defaultImageButton = (ImageButton) findViewById(R.id.defautImg);
		dynamicImageButton = (ImageButton) findViewById(R.id.dynamicImg);
		
		emoticonsNormal.setVisibility(View.VISIBLE);
		emoticonsChecked.setVisibility(View.INVISIBLE);

		List<View> gridList = new ArrayList<View>();
		int columnCount = 4;
		int pageSize = 8;
		boolean isExpression = true;
		for (int emojiCode = 0; emojiCode < EmojiUtils.emojiList.size(); emojiCode += pageSize) {
			gridList.add(createFacePage(emojiCode, pageSize,
					EmojiUtils.emojiList, columnCount, isExpression));
		}
		dynamicPager.setAdapter(new ExpressionPagerAdapter(gridList));
		final View page0 = findViewById(R.id.page_0);
		final View page1 = findViewById(R.id.page_1);
		final View page2 = findViewById(R.id.page_2);
		dynamicPager.setOnPageChangeListener(new OnPageChangeListener() {
			@Override
			public void onPageSelected(int arg0) {
				boolean isPage0 = (arg0 == 0);
				boolean isPage1 = (arg0 == 1);
				boolean isPage2 = (arg0 == 2);

				if (isPage0) {
					page0.setBackgroundResource(R.drawable.point_dark_grey);
				} else {
					page0.setBackgroundResource(R.drawable.point_light_grey);
				}
				if (isPage1) {
					page1.setBackgroundResource(R.drawable.point_dark_grey);
				} else {
					page1.setBackgroundResource(R.drawable.point_light_grey);
				}
				if (isPage2) {
					page2.setBackgroundResource(R.drawable.point_dark_grey);
				} else {
					page2.setBackgroundResource(R.drawable.point_light_grey);
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
		
		defaultImageButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				facePager.setVisibility(View.VISIBLE);
				dynamicPager.setVisibility(View.GONE);
			}
		});
		
		dynamicImageButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				facePager.setVisibility(View.GONE);
				dynamicPager.setVisibility(View.VISIBLE);
			}
		});
	}

	/**
	 * Builds one grid page from items k up to k + j of the collection, with m columns. The end
	 * index is clamped to the list size, for example k 16, j 8 and size 20 give 16 to 20.
	 */
	private View createFacePage(int k, int j, Collection<Integer> collection,
			int m, boolean isExpression) {
		View rowLayout = View.inflate(this,
				R.layout.expression_gridview, null);
		GridView gridView = (GridView) rowLayout.findViewById(R.id.gridview);
		gridView.setNumColumns(m);
		List<Integer> list = new ArrayList<Integer>(collection);

		int R;
		if (k + j > list.size()) {
			R = list.size();
		} else {
			R = k + j;
		}
		List<Integer> subList = new ArrayList<Integer>();
		subList.addAll(list.subList(k, R));
		// Expression pages send an emoticon message on click. The other adapter appends the emoji
		// to the input only while the keyboard-mode button is hidden, which is text mode.
		if (isExpression) {
			final ExpressionAdapter expressionAdapter = new ExpressionAdapter(
					ChatActivity.this, 1, subList);
			gridView.setAdapter(expressionAdapter);
			gridView.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					int s = (Integer) expressionAdapter.getItem(position);
					sendEmoticon(s);
				}
			});
		} else {
			final StickerAdapter stickerAdapter = new StickerAdapter(
					ChatActivity.this, 1, subList);
			gridView.setAdapter(stickerAdapter);
			gridView.setOnItemClickListener(new OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {

					int s = (Integer) stickerAdapter.getItem(position);
					if (keyboardModeButton.getVisibility() != View.VISIBLE) {
						inputEditText.append(EmojiUtils.toSpannable(ChatActivity.this, EmojiUtils.getEmojiName(s)));
					}
				}
			});
		}
		return rowLayout;
	}

	/**
	 * Looks up the conversation and restores the draft. A focused message loads the messages
	 * around it and allows pulling in both directions; the adapter is then attached and the first
	 * scroll posted until after layout.
	 */
	private void initMessageList() {
		inputMethodManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		// A dim wake lock keeps the screen on while the record button is held.
		wakeLock = ((PowerManager) getSystemService(Context.POWER_SERVICE)).newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "demo");
		final ConversationManager manager = ConversationManager.getInstance(getApplicationContext());
		conversation = manager.getConversationById(conversationId);

		if (focusedMessageId > 0) {
			scrollPosition = conversation.loadMessagesAround(focusedMessageId);
			listView.setMode(Mode.BOTH);
		} 

		String draft;

		draft = conversation.getConversation().getDraft();

		if (draft != null && draft.length() > 0) {
			inputEditText.setText(EmojiUtils.toSpannable(this, draft));
		}

		// One-to-one chats show the call button. Group chats swap in the group info icon and hide
		// the gift entry, keeping its space.
		if (chatType == 1) {
			rightImage.setVisibility(View.VISIBLE);
			
			findViewById(R.id.view_call).setVisibility(View.VISIBLE);
		} else {
			rightImage.setVisibility(View.VISIBLE);
			rightImage.setImageResource(R.drawable.icon_group_chat_info);
			giftView.setVisibility(View.INVISIBLE);
		}

		messageAdapter = new MessageAdapter(this, conversation, listView);

		listView.setAdapter(messageAdapter);
		final int count = messageAdapter.getCount();
		if (count > 0) {
			listView.getRefreshableView().post(new Runnable() {

				@Override
				public void run() {
					if (scrollPosition != -1) {
						listView.getRefreshableView().setSelection(scrollPosition);
						scrollPosition = -1;
					} else {
						listView.getRefreshableView().setSelection(count - 1);
					}
				}
			});
		}

		// Pulling down loads older messages and pulling up loads newer ones, which is only
		// possible in focus mode with Mode.BOTH.
		listView.setOnRefreshListener(new OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				new LoadMoreTask(true).execute();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				new LoadMoreTask(false).execute();
			}
		});

		// Touching the list closes the keyboard and panels. It returns false, so the list still
		// scrolls.
		listView.getRefreshableView().setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				hideKeyboard();
				setMorePanelVisible(false);
				emoticonsNormal.setVisibility(View.VISIBLE);
				emoticonsChecked.setVisibility(View.INVISIBLE);
				faceContainer.setVisibility(View.GONE);
				buttonContainer.setVisibility(View.GONE);
				return false;
			}
		});

		listView.getRefreshableView().setOnScrollListener(new OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				int count = listView.getRefreshableView().getCount();
				// Once the last visible row reaches the first unread row (count minus
				// unreadCount), the badge is cleared.
				if (listView.getRefreshableView().getLastVisiblePosition() >= count - unreadCount) {
					unreadCount = 0;
					updateUnreadBadge(unreadCount);
				}
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		setInBackground(false);
		messageAdapter.reload();
		registerListeners();
		startNewMessageHint();
		refreshTitle();
		
		if (conversation.isGroup()) {
			if (conversation.isPinned()) {
				disableInput();
			} else if (isChatDisabled){
				enableInput();
			}
			ImConnectionManager.syncConversation(conversation);
		}
	}

	private TextWatcher textWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			if (!TextUtils.isEmpty(s)) {
				moreButton.setVisibility(View.GONE);
				sendButton.setVisibility(View.VISIBLE);
			} else {
				moreButton.setVisibility(View.VISIBLE);
				sendButton.setVisibility(View.GONE);
			}
		}

		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		public void afterTextChanged(Editable s) {
		}
	};

	/**
	 * Stops everything tied to the foreground: listeners, the wake lock, voice playback and any
	 * recording in progress. Errors while cancelling are ignored.
	 */
	protected void onPause() {
		super.onPause();
		unregisterListeners();
		if (wakeLock.isHeld()) {
			wakeLock.release();
		}
		if (VoicePlayer.isPlaying && VoicePlayer.currentPlayer != null) {
			VoicePlayer.currentPlayer.stop();
		}
		try {
			if (voiceRecorder.isRecording()) {
				voiceRecorder.cancelRecording();
				talkView.setVisibility(View.INVISIBLE);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * 切换到语音输入模式
	 * 
	 * @param view
	 */
	public void setModeVoice(View view) {
		hideKeyboard();
		inputBar.setVisibility(View.GONE);
		setMorePanelVisible(false);
		view.setVisibility(View.GONE);
		keyboardModeButton.setVisibility(View.VISIBLE);
		sendButton.setVisibility(View.GONE);
		moreButton.setVisibility(View.VISIBLE);
		pressToSpeakView.setVisibility(View.VISIBLE);
		emoticonsNormal.setVisibility(View.VISIBLE);
		emoticonsChecked.setVisibility(View.INVISIBLE);
		buttonContainer.setVisibility(View.VISIBLE);
		chatTool.setVisibility(View.VISIBLE);
		giftTool.setVisibility(View.GONE);
		faceContainer.setVisibility(View.GONE);
	}

	/**
	 * 切换到键盘输入模式
	 * 
	 * @param view
	 */
	public void setModeKeyboard(View view) {
		inputBar.setVisibility(View.VISIBLE);
		setMorePanelVisible(false);
		view.setVisibility(View.GONE);
		voiceModeButton.setVisibility(View.VISIBLE);
		inputEditText.requestFocus();
		pressToSpeakView.setVisibility(View.GONE);
		if (TextUtils.isEmpty(inputEditText.getText())) {
			moreButton.setVisibility(View.VISIBLE);
			sendButton.setVisibility(View.GONE);
		} else {
			moreButton.setVisibility(View.GONE);
			sendButton.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * Drives press-to-speak. Down starts recording, up sends it, or cancels when the finger is
	 * above the button. Moving updates the cancel hint, and any other action cancels the
	 * recording.
	 */
	class VoiceTouchListener implements OnTouchListener {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			boolean backResult = true;
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				try {
					v.setPressed(true);
					wakeLock.acquire();
					if (VoicePlayer.isPlaying) {
						VoicePlayer.currentPlayer.stop();
					}
					talkView.setVisibility(View.VISIBLE);
					recordingHintText.setText(getString(R.string.move_up_to_cancel));
					recordingHintText.setBackgroundColor(Color.TRANSPARENT);
					// If starting fails, the wake lock, recorder and overlay are rolled back and
					// false is returned, so no later events of the gesture arrive.
					voiceRecorder.startRecording(getApplicationContext());
					pressSpeakText.setText(getString(R.string.button_stoptalk));
				} catch (Exception e) {
					e.printStackTrace();
					v.setPressed(false);
					if (wakeLock.isHeld())
						wakeLock.release();
					if (voiceRecorder != null) {
						voiceRecorder.cancelRecording();
					}
					talkView.setVisibility(View.INVISIBLE);
					Toast.makeText(ChatActivity.this, R.string.recoding_fail,
							Toast.LENGTH_SHORT).show();
					return false;
				}
				break;
			case MotionEvent.ACTION_UP:
				
				v.setPressed(false);
				pressSpeakText.setText(getString(R.string.button_pushtotalk));
				voiceCancelled = false;
				if (wakeLock.isHeld())
					wakeLock.release();
				if (voiceRecorder.isRecording()) {
					// A negative y means the finger was lifted above the button's top edge, which
					// cancels the recording instead of sending it.
					if (event.getY() < 0) {
						voiceRecorder.cancelRecording();
						talkView.setVisibility(View.INVISIBLE);
					} else {
						String cancel = getResources()
								.getString(
										R.string.Recording_without_permission);
						String tooShort = getResources().getString(
								R.string.The_recording_time_is_too_short);
						String seedFail = getResources().getString(
								R.string.send_failure_please);
						try {
							int length = voiceRecorder.stopRecording();
							// A length of 0 or less counts as too short: the warning stays on
							// screen and code 707 hides the overlay 777 ms later.
							if (length > 0) {
								sendVoice(voiceRecorder.getFilePath(),
										voiceRecorder.getFileName(),
										Integer.toString(length), false);
								talkView.setVisibility(View.INVISIBLE);
							} else {
								micImage.setImageResource(R.drawable.th);
								pressSpeakText.setText(tooShort);
								Toast.makeText(getApplicationContext(),
										tooShort, Toast.LENGTH_SHORT).show();
								handler.sendEmptyMessageDelayed(707, 777);
								break;
							}
						} catch (Exception e) {
							AppLogger.getInstance().error("发送录音失败" + e.getLocalizedMessage());
							Toast.makeText(ChatActivity.this, seedFail,
									Toast.LENGTH_SHORT).show();
							talkView.setVisibility(View.INVISIBLE);
						}
					}

				}
				break;
			case MotionEvent.ACTION_MOVE: {
				if (voiceRecorder.isRecording()) {
					if (event.getY() < 0) {
						// From 110 seconds on, the handler's countdown text is left in place
						// instead of being replaced by the cancel hint.
						if (voiceRecorder.getElapsedSeconds() < 110) {
							recordingHintText
									.setText(getString(R.string.release_to_cancel));
							micImage.setImageResource(R.drawable.cx);
							voiceCancelled = true;
						}
						recordingHintText
								.setBackgroundResource(R.drawable.recording_text_hint_bg);
						pressSpeakText
								.setText(getString(R.string.release_to_cancel));
					} else {
						if (voiceRecorder.getElapsedSeconds() < 110) {
							recordingHintText
									.setText(getString(R.string.move_up_to_cancel));
						}
						voiceCancelled = false;
						recordingHintText
								.setBackgroundColor(Color.TRANSPARENT);
						pressSpeakText
								.setText(getString(R.string.button_stoptalk));
					}
				} else {
					v.setPressed(false);
					pressSpeakText.setText(getString(R.string.button_pushtotalk));
					talkView.setVisibility(View.INVISIBLE);
					if (wakeLock.isHeld())
						wakeLock.release();
				}
			}
				break;

			default:
				talkView.setVisibility(View.INVISIBLE);
				if (voiceRecorder != null) {
					voiceRecorder.cancelRecording();
				}
				return false;
			}
			return backResult;
		}
	}

	/**
	 * 清空聊天记录
	 * 
	 * @param view
	 */
	public void emptyHistory(View view) {
		String st3 = getResources().getString(
				R.string.Whether_to_empty_all_chats);
		startActivityForResult(
				new Intent(this, AlertDialog.class).putExtra("titleIsCancel",
						true).putExtra("msg", st3).putExtra("cancel", true),
				1);
	}

	/**
	 * 点击界面[edittext]区域的click事件
	 * 
	 * @param view
	 */
	public void editClick(View view) {
		listView.getRefreshableView().setSelection(messageAdapter.getCount() - 1);
		if (moreLayout.getVisibility() == View.VISIBLE) {
			setMorePanelVisible(false);
			emoticonsNormal.setVisibility(View.VISIBLE);
			emoticonsChecked.setVisibility(View.INVISIBLE);
		}

	}
	
	/**
	 * Hides the soft keyboard unless the window's soft input state is already hidden.
	 * 
	 * @return true if the soft input state was not hidden
	 */
	private boolean hideKeyboard() {
		boolean result=false;
		if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
			if (getCurrentFocus() != null){
			    inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}
			// Auto-scrolling to new items is disabled until the input is clicked again.
			listView.getRefreshableView().setTranscriptMode(ListView.TRANSCRIPT_MODE_DISABLED);
			result = true;
		}
		return result;
	}
	
	/**
	 * The trimmed input is saved as the conversation draft unless the chat is disabled (pinned).
	 */
	private void saveDraft() {
		if (!conversation.isPinned()) {
			String draft = inputEditText.getText().toString().trim();
			conversation.getConversation().setDraft(draft);
			AppLogger.getInstance().debug("draft is " + draft);
			DBHelper.getInstance().updateConversation(conversation.getConversation());
		}
	}

	/**
	 * The first back press closes an open more panel; otherwise the screen is left the same way as
	 * the back button in onClick.
	 */
	public void onBackPressed() {
		if (moreLayout.getVisibility() == View.VISIBLE) {
			setMorePanelVisible(false);
			emoticonsNormal.setVisibility(View.VISIBLE);
			emoticonsChecked.setVisibility(View.INVISIBLE);
		} else {
			if (isFocusMode) {
				conversation.loadLatestMessages();
				ChatLauncher.leaveChat(this);
			} else {
				saveDraft();
				Intent intent = new Intent();
				intent.putExtra("default_home_tab", 0);
				intent.putExtra("default_action_bar_tab", 1);
				intent.setClass(ChatActivity.this, EdugateHomeActivity.class);
				startActivity(intent);
				ChatLauncher.leaveChat(this);
			}
		}
	}
	
	/**
	 * Shows or hides the more panel and always clears the gift selection. The more button comes
	 * back only when the input is empty.
	 */
	private void setMorePanelVisible(boolean visible) {
		if (visible) {
			moreLayout.setVisibility(View.VISIBLE);
			listView.getRefreshableView().postDelayed(new Runnable() {
				@Override
				public void run() {
					listView.getRefreshableView().setSelection(messageAdapter.getCount() - 1);
				}
			}, 100);
		} else {
			moreLayout.setVisibility(View.GONE);
		}
		selectedGiftId = -1;
		if (TextUtils.isEmpty(inputEditText.getText())) {
			moreButton.setVisibility(View.VISIBLE);
			sendButton.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		finish();
		startActivity(intent);
	}
	
	/**
	 * Inserts the contact name at the cursor, with '@' when asked. The first name recorded for a
	 * user id is kept for mention matching in sendText.
	 */
	public void insertAtUser(int userId, boolean hasAt) {
		String contactName = ContactRegistry.getDisplayName(userId,
				ContactRegistry.containsTeacher(userId));
		if (hasAt) {
			insertText("@" + contactName);
		} else {
			insertText(contactName);
		}
		if (!atUsers.containsKey(userId)) {
			atUsers.put(userId, contactName);
		}
	}
	
	/**
	 * Reuses this activity's own intent with the target class changed, so its extras go to the
	 * contact picker; the result comes back as request 6.
	 */
	private void openAtContacts() {
		Intent intent = getIntent();
		intent.setClassName(getPackageName(), ContactsActivity.class.getName());
		intent.putExtra("target_id", targetUserId);
		intent.putExtra("contacts_type", 4);
		if (conversation.getConversation().getConversation_type() == 23) {
			intent.putExtra("group_type", 1);
			intent.putExtra("show_parent_directly", true);
		} else if (conversation.getConversation().getConversation_type() == 24) {
			intent.putExtra("group_type", 2);
		}
		
		intent.putExtra("action_type", 96);
		startActivityForResult(intent, 6);
	}
	
	/**
	 * Inserts at the cursor with a trailing space, so the name ends before any text that follows.
	 */
	private void insertText(String message) {
		int start = inputEditText.getSelectionStart();
		Editable sb = inputEditText.getText();
		sb.insert(start, message + " ");
	}
	
	/**
	 * doInBackground returns 0 at once. The conversation is read in onPostExecute on the main
	 * thread, so the adapter sees the new messages right away.
	 */
	private class LoadMoreTask extends AsyncTask<Void, Integer, Integer> {
		boolean loadOlder = true;
		
		@Override
		protected Integer doInBackground(Void... params) {
			return this.loadInBackground(params);
		}
		
		@Override
		protected void onPostExecute(Integer result) {
			this.onLoadFinished(result);

		}
		
		public LoadMoreTask(boolean loadOlder) {
			this.loadOlder = loadOlder;
		}

		protected Integer loadInBackground(Void... params) {
			int newMsgCount = 0;
			return newMsgCount;
		}

		protected void onLoadFinished(Integer result) {
			int newMsgCount = 0;
			
			// Nothing is loaded while a load is already running or when hasMore is false; the pull
			// indicator is still completed. A thrown error ends the load early.
			if (!isLoading && hasMore) {
				isLoading = true;
				try {
					newMsgCount = conversation.loadMessages(loadOlder);
				} catch (Exception e) {
					isLoading = false;
					listView.onRefreshComplete();
					return;
				}
			}
			listView.onRefreshComplete();
			
			if (newMsgCount != 0) {
				messageAdapter.notifyDataSetChanged();
				if (loadOlder) {
					final int size = newMsgCount;
					listView.getRefreshableView().post(new Runnable() {
						
						@Override
						public void run() {
							// After older messages load, row size + 1 is placed at the top (with
							// 20 loaded, row 21), keeping the previous top message in view.
							listView.getRefreshableView().setSelectionFromTop(size + 1, 0);
						}
					});
				}
			}
			isLoading = false;
		}
	}

}
