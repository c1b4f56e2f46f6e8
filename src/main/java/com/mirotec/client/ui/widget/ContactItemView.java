/*
 * Builds one row of a contact list from an inflated layout: a category header, a photo, a name
 * with a coloured suffix, and a right-hand indicator area whose contents depend on an integer
 * indicator type. setIndicatorType resets the row's child views to a baseline and then configures
 * them for the chosen type. setCheckMode, setHomeworkState, setExpanded and setNameExtra read the
 * stored type, so the type must be set before them. Flags such as current class, indicator text,
 * porting check, read state and reply permission are read inside those calls, so their setters
 * must run first. Clicks on the check views are passed to the supplied check listener, and then
 * the row flips its own check state.
 */
package com.mirotec.client.ui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mirotec.client.teacher.R;

@SuppressLint("NewApi")
public class ContactItemView extends LinearLayout implements
		View.OnClickListener {
	/**
	 * Selects the row layout and is read by setNameExtra, setHomeworkState, setCheckMode and
	 * setExpanded. The starting value 8 matches no case in setIndicatorType, and nothing is
	 * configured until that method is called.
	 */
	private int indicatorType = 8;

	private TextView categoryView = null;

	private FrameLayout photoContainer = null;

	private NetworkImageView photoView = null;

	private TextView nameExtra = null;

	private TextView nameExtraWithBg = null;

	private TextView indicatorView = null;

	private TextView activeView = null;

	private TextView rightText = null;

	private TextView readStateText = null;
	
	private ImageView leftCheckView = null;

	private ImageView rightCheckView = null;

	private View alertView = null;
	
	private View alertViewLeft = null;

	private RotateImageView rightGroupIndicator = null;
		
	private RotateImageView leftGroupIndicator = null;
	
	private ImageView startChat = null;

	private ImageView makeCall = null;
	
	private ImageView readStateCallIcon = null;
	
	private View unreadCall = null;

	/**
	 * Invoked from onClick before the row redraws its check, so the listener runs while the view
	 * still shows the previous state.
	 */
	private OnClickListener checkListener = null;

	private OnClickListener callbackListener = null;

	private OnClickListener secondaryListener = null;

	/**
	 * Check state as last set through setCheckMode. It changes only for types 2, 20, 32, 34 and
	 * 53, the types setCheckMode handles.
	 */
	private boolean checked = false;
	
	/**
	 * Selects a third, partial check image for types 34 and 53. It is shown only while checked is
	 * false, and setCheckMode(true) clears it for types 2, 34 and 53.
	 */
	private boolean portingChecked = false;

	/**
	 * Read only by type 18 in setIndicatorType, so setIsCurrentClass must be called before that.
	 */
	private boolean currentClass = false;

	/**
	 * Copied into the indicator by types 20, 24 and 34 during setIndicatorType, so later changes
	 * appear only after setIndicatorType runs again.
	 */
	private CharSequence indicatorText = null;
	
	private LinearLayout viewContainer = null;
	
	/**
	 * Read by type 50 in setIndicatorType and by the default branch of setHomeworkState.
	 */
	private boolean readed;
	
	/**
	 * Read only by state 4 of setHomeworkState.
	 */
	private boolean enableReply;
	
	public ContactItemView(Context context) {
		super(context);

		initViews(context, null);
	}

	/**
	 * Every constructor inflates the layout, so the view fields are set whichever one is used.
	 */
	public ContactItemView(Context context, AttributeSet attrs) {
		super(context, attrs);

		initViews(context, attrs);
	}

	public ContactItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		initViews(context, attrs);
	}
	
	public ContactItemView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);

		initViews(context, attrs);
	}

	/**
	 * Inflates the row layout into this vertical LinearLayout and caches each child. The casts
	 * assume each id holds the named view class, and a mismatch throws ClassCastException here.
	 */
	private void initViews(Context context, AttributeSet attrs) {
		this.setOrientation(VERTICAL);
		getResources();

		inflate(context, R.layout.contact_item_view, this);

		categoryView = (TextView) findViewById(R.id.category);
		viewContainer = (LinearLayout) findViewById(R.id.view_container);
		leftGroupIndicator = (RotateImageView)findViewById(R.id.left_group_indicator);
		leftCheckView = (ImageView) findViewById(R.id.left_check_view);
		photoContainer = (FrameLayout) findViewById(R.id.photo_container);
		photoView = (NetworkImageView) findViewById(R.id.photo_view);
		photoView.setCornerType(0);
		activeView = (TextView) findViewById(R.id.active_view);
		nameExtra = (TextView) findViewById(R.id.name_extra);
		nameExtraWithBg = (TextView) findViewById(R.id.name_extra_with_bg);
		alertView = findViewById(R.id.alert_view);
		alertViewLeft = (View)findViewById(R.id.alert_view_left);
		indicatorView = (TextView) findViewById(R.id.indicator_view);
		rightCheckView = (ImageView) findViewById(R.id.right_check_view);
		rightGroupIndicator = (RotateImageView)findViewById(R.id.right_group_indicator);
		startChat = (ImageView) findViewById(R.id.start_chat);
		makeCall = (ImageView) findViewById(R.id.make_call);
		unreadCall = findViewById(R.id.unread_call);
		rightText = (TextView) findViewById(R.id.right_text);
		readStateText = (TextView)findViewById(R.id.read_state_text);
		readStateCallIcon = (ImageView)findViewById(R.id.read_state_call_icon);
	}

	/**
	 * Also makes the header visible, so setCategoryVisible(false) is needed to hide it again.
	 */
	public void setCategory(String category) {
		if (categoryView != null) {
			categoryView.setText(category);
			categoryView.setVisibility(View.VISIBLE);
		}

	}

	public void setCategoryVisible(boolean visible) {
		if (categoryView != null) {
			categoryView.setVisibility(visible ? View.VISIBLE : View.GONE);
		}
	}

	/**
	 * Passes the path straight to the photo view, which loads the image itself.
	 */
	public void setContactPhoto(String photoUrl) {
		if (photoView != null) {
			photoView.setImagePath(photoUrl);
		}
	}

	/**
	 * Does nothing if the name view is missing, and a null name is treated as empty. A null or
	 * empty extra shows the plain name. Otherwise a space and the extra are appended and coloured:
	 * the primary colour for type 48, the family-class colour for all other types.
	 */
	public void setNameExtra(String name, String extra) {
		if (nameExtra != null) {
			final boolean hasExtra = (extra != null && !extra.isEmpty());
			if (name == null) {
				name = "";
			}
			
			if (hasExtra && indicatorType == 40) {
			}
			nameExtraWithBg.setVisibility(View.GONE);
			
			int extraColor = (indicatorType == 48) ? 
								R.color.app_primary_color : R.color.contact_family_class_item_text_color;
			if (hasExtra) {
				String extra2 = " " + extra;
				SpannableString ss1 = new SpannableString(name + extra2);
				ForegroundColorSpan fcs = new ForegroundColorSpan(
						getResources().getColor(extraColor));
				// Example: name "Ann" and extra "5A" give "Ann 5A", and the span runs from 3 to 6,
				// so the leading space is coloured as well.
				int startPos = name.length();
				ss1.setSpan(fcs, startPos, extra2.length() + name.length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				nameExtra.setText(ss1);
			} else {
				nameExtra.setText(name);
			}
		}
	}

	public void setIndicatorText(CharSequence text) {
		indicatorText = text;
	}

	/**
	 * Acts only after setIndicatorType(52). States 10 and 1 show a right-hand label plus a
	 * chevron, states 4 and 7 show the read or unread block, and any other state shows or hides
	 * that block from readed.
	 */
	public void setHomeworkState(int state) {
		if (indicatorType != 52) {
			return;
		}
		Resources res = getResources();
		int typeSize = res.getDimensionPixelSize(R.dimen.contact_item_indicator_height);
		switch (state) {
		case 10:
			rightText.setText(R.string.wait_mark);
			rightText.setTextColor(res
					.getColor(R.color.wait_mark_color));
			rightText.setVisibility(View.VISIBLE);
			LayoutParams lp = (LayoutParams) indicatorView
					.getLayoutParams();
			// Uses the same zero margin and square chevron as type 4 of setIndicatorType.
			lp.rightMargin = 0;
			Drawable dClass = res
					.getDrawable(R.drawable.icon_chevron_right_big_green);
			dClass.setBounds(0, 0, typeSize, typeSize);
			indicatorView.setCompoundDrawables(null, null,
					dClass, null);
			break;
		case 1:
			rightText.setText(R.string.already_marked);
			rightText.setTextColor(res
					.getColor(R.color.app_primary_color));
			rightText.setVisibility(View.VISIBLE);
			LayoutParams lp2 = (LayoutParams) indicatorView
					.getLayoutParams();
			lp2.rightMargin = 0;
			Drawable dClass2 = res
					.getDrawable(R.drawable.icon_chevron_right_big_green);
			dClass2.setBounds(0, 0, typeSize, typeSize);
			indicatorView.setCompoundDrawables(null, null,
					dClass2, null);
			break;
		case 4:
			unreadCall.setVisibility(View.VISIBLE);
			readStateText.setText(R.string.readed);
			readStateText.setTextColor(res.getColor(R.color.text_gray));
			// Without reply permission the block stays visible, but its click listener is removed
			// and the call icon is made INVISIBLE, which keeps its layout space.
			if (!enableReply) {
				unreadCall.setOnClickListener(null);
				readStateCallIcon.setVisibility(View.INVISIBLE);
			} else {
				readStateCallIcon.setVisibility(View.VISIBLE);
			}
			break;
		case 7:
			unreadCall.setVisibility(View.VISIBLE);
			readStateText.setText(R.string.unread);
			readStateText.setTextColor(res.getColor(R.color.text_color_black1));
			readStateCallIcon.setVisibility(View.VISIBLE);
			break;
		default:
			// Setting readed after this call has no effect until the method runs again.
			if(readed) {
				unreadCall.setVisibility(View.GONE);
			} else {
				unreadCall.setVisibility(View.VISIBLE);
			}
			break;
		}
	}


	/**
	 * Stores the type even when indicatorView is missing, but configures views only when it is
	 * present.
	 */
	public void setIndicatorType(final int type) {
		indicatorType = type;
		if (indicatorView != null) {
			// Sets the baseline shared by every type: optional widgets hidden, indicator and photo
			// shown, indicator text and drawables cleared. Container padding and background,
			// nameExtra padding and layout margins are not reset here, so a reused row keeps what
			// an earlier type set.
			alertView.setVisibility(View.GONE);
			alertViewLeft.setVisibility(View.GONE);
			leftCheckView.setVisibility(View.GONE);
			rightCheckView.setVisibility(View.GONE);
			indicatorView.setVisibility(View.VISIBLE);
			photoContainer.setVisibility(View.VISIBLE);
			indicatorView.setBackgroundDrawable(null);
			indicatorView.setCompoundDrawables(null, null, null, null);
			indicatorView.setText("");
			indicatorView.setTextColor(0xffffffff);
			leftGroupIndicator.setVisibility(View.GONE);
			rightGroupIndicator.setVisibility(View.GONE);
			unreadCall.setVisibility(View.GONE);
			startChat.setVisibility(View.GONE);
			makeCall.setVisibility(View.GONE);
			rightText.setVisibility(View.GONE);
			Resources res = getResources();
			int typeSize = res
					.getDimensionPixelSize(R.dimen.contact_item_indicator_height);
			// The default width limit is three times the extra-width dimension, and type 48
			// narrows it to one.
			nameExtra.setMaxWidth(res.getDimensionPixelSize(R.dimen.contact_item_name_extra_width) * 3);
			switch (indicatorType) {
			case 1: {
				LayoutParams lp = (LayoutParams) indicatorView
						.getLayoutParams();
				lp.rightMargin = 20;
			}
				return;
			case 2: {
				Drawable dCheck = res
						.getDrawable(R.drawable.checkbox_icon_uncheck);
				dCheck.setBounds(0, 0, typeSize, typeSize);
				indicatorView.setCompoundDrawables(null, null, dCheck, null);
				// Clicks on the indicator reach onClick, which forwards them to checkListener and
				// then redraws the checkbox through setCheckMode.
				indicatorView.setOnClickListener(this);
			}
				return;
			case 4: {
				LayoutParams lp = (LayoutParams) indicatorView
						.getLayoutParams();
				lp.rightMargin = 0;
				Drawable dClass = res
						.getDrawable(R.drawable.icon_chevron_right_big_green);
				dClass.setBounds(0, 0, typeSize, typeSize);
				indicatorView.setCompoundDrawables(null, null, dClass, null);
			}
				return;
			case 16: {
				LayoutParams lp = (LayoutParams) indicatorView
						.getLayoutParams();
				lp.rightMargin = 20;
			}
				return;
			case 18: {
				// With the flag set, the indicator shows a coloured text label instead of the
				// chevron.
				if (currentClass) {
					LayoutParams lp = (LayoutParams) indicatorView
							.getLayoutParams();
					lp.rightMargin = 5;
					indicatorView.setText(R.string.current_classs);
					indicatorView.setTextColor(res
							.getColor(R.color.app_primary_color));
				} else {
					LayoutParams lp = (LayoutParams) indicatorView
							.getLayoutParams();
					lp.rightMargin = 0;
					Drawable dClass = res
							.getDrawable(R.drawable.icon_chevron_right_big_green);
					dClass.setBounds(0, 0, typeSize, typeSize);
					indicatorView.setCompoundDrawables(null, null, dClass, null);
				}
			}
				return;
			case 20: {
				// Hides the photo and shows grey indicator text with a chevron plus a left
				// checkbox. setCheckMode(false) then draws that checkbox unchecked.
				nameExtra.setPadding(10, 0, 0, 0);
				photoContainer.setVisibility(View.GONE);
				LayoutParams lp = (LayoutParams) indicatorView
						.getLayoutParams();
				lp.rightMargin = 0;
				Drawable dClass = res
						.getDrawable(R.drawable.icon_chevron_right_big_green);
				dClass.setBounds(0, 0, typeSize, typeSize);
				indicatorView.setTextColor(0xFF9A9A9A);
				indicatorView
						.setCompoundDrawables(null, null, dClass, null);
				indicatorView.setText(indicatorText);
				leftCheckView.setVisibility(View.VISIBLE);
				leftCheckView.setOnClickListener(this);
				setCheckMode(false);
			}
				return;
			case 24: {
				indicatorView.setTextColor(res
						.getColor(R.color.contact_family_class_item_class_name_text_color));
				indicatorView.setText(indicatorText);
				LayoutParams lp3 = (LayoutParams)indicatorView.getLayoutParams();
				lp3.rightMargin = 0;
				indicatorView.setPadding(0, 0, 0, 0);
				rightGroupIndicator.setVisibility(View.VISIBLE);
				rightGroupIndicator.setImageResource(R.drawable.icon_chevron_right_big_green);
			}
				return;
			case 32: {
				// Hides the indicator entirely, so only the left checkbox gives check feedback.
				viewContainer.setPadding(0, 0, 0, 0);
				indicatorView.setVisibility(View.GONE);
				LayoutParams lp = (LayoutParams) leftCheckView.getLayoutParams();
				lp.rightMargin = 0;
				leftCheckView.setVisibility(View.VISIBLE);
				leftCheckView.setOnClickListener(this);
				setCheckMode(false);
			}
				return;
			case 34: {
				viewContainer.setPadding(0, 0, 0, 0);
				// Makes a header row: setExpanded rotates the left arrow. setCheckMode(false)
				// picks the right check's image, partial or unchecked, from portingChecked, so
				// setPortingCheck must precede this call.
				viewContainer.setBackgroundColor(0x80EBEBEB);
				leftGroupIndicator.setVisibility(View.VISIBLE);
				leftGroupIndicator.setImageResource(R.drawable.icon_jinru2);
				LayoutParams lp4 = (LayoutParams)indicatorView.getLayoutParams();
				lp4.rightMargin = 0;
				indicatorView.setTextColor(0xFF9A9A9A);
				indicatorView.setText(indicatorText);
				LayoutParams llp5 = (LayoutParams)rightCheckView.getLayoutParams();
				llp5.rightMargin = 0;
				rightCheckView.setVisibility(View.VISIBLE);
				rightCheckView.setOnClickListener(this);
				
				setCheckMode(false);
			}
				return;
			case 38:
				// setActive(false) called afterwards replaces this icon with icon_liaotian2.
				viewContainer.setBackgroundColor(0x80EBEBEB);
				startChat.setImageResource(R.drawable.icon_qunliao2);
				startChat.setVisibility(View.VISIBLE);
				break;
			case 40: {
				startChat.setImageResource(R.drawable.icon_liaotian1);
				startChat.setVisibility(View.VISIBLE);
				makeCall.setImageResource(R.drawable.icon_dianhua1);
				LayoutParams clp = (LayoutParams) makeCall.getLayoutParams();
				clp.rightMargin = res.getDimensionPixelSize(R.dimen.contact_view_call_btn_right_margin);
				makeCall.setVisibility(View.VISIBLE);
			}
				break;
			case 48:
				// Returns without hiding the indicator, which stays visible but empty after the
				// reset.
				nameExtra.setMaxWidth(res.getDimensionPixelSize(R.dimen.contact_item_name_extra_width));
				startChat.setImageResource(R.drawable.icon_liaotian1);
				startChat.setVisibility(View.VISIBLE);
				makeCall.setImageResource(R.drawable.icon_dianhua1);
				makeCall.setVisibility(View.VISIBLE);
				return;
			case 50:
				// Uses the readed flag as it stands now, so setReadedState must come first.
				if(readed) {
					unreadCall.setVisibility(View.GONE);
				} else {
					unreadCall.setVisibility(View.VISIBLE);
				}
				break;
			case 52: {
				// Readies the row for setHomeworkState, which acts only for this type.
				viewContainer.setPadding(0, 0,
						res.getDimensionPixelSize(R.dimen.contact_item_padding_left), 0);
				LayoutParams llp = (LayoutParams) photoContainer.getLayoutParams();
				llp.leftMargin = res.getDimensionPixelSize(R.dimen.honework_class_item_indicator_width);
			}
				return;
			case 53: {
				// Gives the same right-check behaviour as type 34, but without the header arrow or
				// indicator text.
				LayoutParams nlp = (LayoutParams) photoContainer.getLayoutParams();
				nlp.leftMargin = res.getDimensionPixelSize(R.dimen.contact_item_indicator_container_padding);
				LayoutParams lp2 = (LayoutParams) rightCheckView
						.getLayoutParams();
				lp2.rightMargin = 0;
				rightCheckView.setVisibility(View.VISIBLE);

				rightCheckView.setOnClickListener(this);
				
				setCheckMode(false);
			}
				return;
			default:
				break;
			}
			// types that do not return above hide the indicator
			indicatorView.setVisibility(View.GONE);
		}
	}

	/**
	 * Acts only for the types that register a check view. Types 2, 34 and 53 use the indicator or
	 * the right check, types 20 and 32 use the left check, and other types leave checked
	 * unchanged.
	 */
	public void setCheckMode(boolean check) {
		if (indicatorType == 2 || indicatorType == 34
			|| indicatorType == 53) {
			if (indicatorView != null) {
				checked = check;
				if (check) {
					portingChecked = false;
				}
				// Type 2 draws the box as a compound drawable on the indicator. Types 34 and 53
				// have three states on the right check: checked, partial when portingChecked is
				// set, and unchecked.
				if (indicatorType != 34 && indicatorType != 53) {
					Resources res = getResources();
					int typeSize = res
							.getDimensionPixelSize(R.dimen.contact_item_indicator_height);
					Drawable dCheck = null;
					if (check) {
						dCheck = getResources().getDrawable(
								R.drawable.checkbox_icon_check);
					} else {
						dCheck = getResources().getDrawable(
								R.drawable.checkbox_icon_uncheck);
					}
					dCheck.setBounds(0, 0, typeSize, typeSize);
					indicatorView.setCompoundDrawables(null, null,
							dCheck, null);
				} else {
					if(check) {
						rightCheckView.setImageResource(R.drawable.checkbox_icon_check);
					} else if (portingChecked) {
						rightCheckView.setImageResource(R.drawable.icon_xuan3);
					} else {
						rightCheckView.setImageResource(R.drawable.checkbox_icon_uncheck);
					}
				}
			}
		} else if (indicatorType == 20
				|| indicatorType == 32) {
			if (leftCheckView != null) {
				checked = check;
				if (check) {
					leftCheckView
							.setImageResource(R.drawable.checkbox_icon_check);
				} else {
					leftCheckView
							.setImageResource(R.drawable.checkbox_icon_uncheck);
				}
			}
		}
	}

	public void setCheckListener(View.OnClickListener checkListener) {
		this.checkListener = checkListener;
	}

	public void setChatIconTag(ContactTag tag) {
		startChat.setTag(tag);
	}
	
	public void setCallIconTag(ContactTag tag) {
		makeCall.setTag(tag);
	}

	public void setChatIconListener(OnClickListener listener) {
		startChat.setOnClickListener(listener);
	}

	public void setCallIconListener(View.OnClickListener listener) {
		makeCall.setOnClickListener(listener);
	}
	
	public void setUnreadCallIconListener(View.OnClickListener listener) {
		unreadCall.setOnClickListener(listener);
	}
	
	public void setUnreadCallIconIconTag(ContactTag tag) {
		unreadCall.setTag(tag);
	}

	/**
	 * Puts the same tag on all three check views, so a listener gets the contact from whichever
	 * view was clicked.
	 */
	public void setCheckTag(ContactTag tag) {
		if (indicatorView != null) {
			indicatorView.setTag(tag);
		}
		if (leftCheckView != null) {
			leftCheckView.setTag(tag);
		}
		if (rightCheckView != null) {
			rightCheckView.setTag(tag);
		}
	}

	/**
	 * The active badge is hidden for active contacts and shown otherwise. An inactive contact also
	 * gets icon_liaotian2, which nothing here restores, so call this after setIndicatorType.
	 */
	public void setActive(boolean active) {
		if (activeView != null) {
			activeView.setVisibility(active ? View.INVISIBLE : View.VISIBLE);
		}
		if (!active) {
			startChat.setImageResource(R.drawable.icon_liaotian2);
		} 
	}
	
	public void setIsCurrentClass(boolean currentClass) {
		this.currentClass = currentClass;
	}

	public void setAlert(boolean alert) {
		if (alertView != null) {
			alertView.setVisibility(alert ? View.VISIBLE : View.GONE);
		}
	}
	
	public void setAlertLeft(boolean alert) {
		if (alertViewLeft != null) {
			alertViewLeft.setVisibility(alert ? VISIBLE : GONE);
		}
	}

	/**
	 * Type 24 rotates the right arrow and falls through to rotate the left one too, type 34
	 * rotates only the left, and other types ignore the call. Expanded means 270 and collapsed
	 * means 0.
	 */
	public void setExpanded(boolean expanded) {
		switch(indicatorType) {
		case 24:
			rightGroupIndicator.rotateTo(expanded ? 270 : 0, true);
			// falls through
		case 34:
			leftGroupIndicator.rotateTo(expanded ? 270 : 0, true);
			break;
		}
	}
	
	/**
	 * Does not redraw by itself; the image changes at the next setCheckMode call for types 34 or
	 * 53.
	 */
	public void setPortingCheck(boolean checked) {
		portingChecked = checked;
	}
	
	/**
	 * Without a check listener, clicks neither notify anyone nor toggle the row.
	 */
	@Override
	public void onClick(View v) {
		if ((v == indicatorView || v == leftCheckView || v == rightCheckView)
				&& checkListener != null) {
			checkListener.onClick(v);
			setCheckMode(!checked);
		}
	}
	/**
	 * Read by type 50 of setIndicatorType and by the default branch of setHomeworkState.
	 */
	public void setReadedState(boolean readed) {
		this.readed = readed;
	}
	
	
	
	/**
	 * Read only by state 4 of setHomeworkState, so it must be set before that call.
	 */
	public void setEnableReply(boolean reply) {
		this.enableReply = reply;
	}
}
