/*
 * Shows the signed-in user's profile as a column of editable rows and sends each change back
 * through RequestSender.updateUserInfo. Each row is built from INFO_TYPES, and its view tag equals
 * its index in infoItems; click handlers, the date picker and edit results use that tag to find
 * the row. A tap on a row opens a text editor, a date picker, a phone dialog, a password screen or
 * a child-relation picker, depending on the row's type. Activity results come back by request code
 * to onActivityResult. The displayed values are reloaded from the current user when
 * onStatusChanged reports status 0.
 */
package com.mirotec.client.ui.settings;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mirotec.client.EdugateApplication;
import com.mirotec.client.framework.object.family.ChildInfo;
import com.mirotec.client.framework.object.family.ParentInfo;
import com.mirotec.client.framework.object.family.RelationInfo;
import com.mirotec.client.framework.object.teacher.UserInfo;
import com.mirotec.client.framework.request.RequestSender;
import com.mirotec.client.teacher.R;
import com.mirotec.client.ui.BaseActivity;
import com.mirotec.client.ui.common.EdugateUtils;
import com.mirotec.client.ui.widget.ButtonDialog;
import com.mirotec.client.ui.widget.CustomDialog;
import com.mirotec.client.ui.widget.InfoItemView;
import com.mirotec.client.ui.widget.NetworkImageView;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

/**
 * This activity displays the detailed information 
 * of the current account,and provides methods to change them.
 */
public class UserAccountActvitity extends BaseActivity 
	implements  DatePickerDialog.OnDateSetListener, View.OnClickListener{

	private static final String LOG_TAG = UserAccountActvitity.class.getSimpleName();

	/**
	 * Constant values of the user information types.
	 */
	private static final int[] INFO_TYPES = {
		1,
		2,
		3,
		4,
		5,
		6
	};

	/**
	 * Current object of the user information.
	 */
	private UserInfo userInfo = null;

	/**
	 * List of item views.
	 */
	private ArrayList<InfoItemView> infoItems = null;

	/**
	 * Tag counter for the list of item views.
	 */
	private int itemTagCounter = 0;

	/**
	 * TextView of the user account.
	 */
	private TextView userIdView = null;

	/**
	 * ImageView of the user portrait.
	 */
	private NetworkImageView userPictureView = null;

	/**
	 * Label beside the portrait; tapping it opens the take-or-pick photo dialog rather than the
	 * large image view.
	 */
	private TextView userPictureEditView = null;

	private LinearLayout infoContainer = null;

	/**
	 * Child list fetched lazily from the data manager the first time a relation row is tapped;
	 * list index is the first wheel index.
	 */
	private HashMap<Integer, ChildInfo> childInfos = null;

	/**
	 * Child names in the same order as children, used as the first wheel of the relation dialog.
	 */
	private ArrayList<Integer> childIds = null;

	/**
	 * Maps every child index to one shared list of relation labels, so the relation chosen on the
	 * second wheel is read from key 0.
	 */
	private HashMap<Integer, ParentInfo> parentInfos = null;

	/**
	 * At most one relation per child: bindRelation replaces an existing entry with the same child
	 * id instead of adding a second one.
	 */
	private ArrayList<RelationInfo> relationInfos = null;

	/**
	 * Listeners.
	 */
	private View.OnClickListener itemClickListener = null;
	/**
	 * Row index of the relation row last tapped; bindRelation writes the chosen text into that
	 * row.
	 */
	private DatePickerDialog datePickerDialog = null;

	/**
	 * Date picking related fields.
	 */
	private SimpleDateFormat dateFormat = null;
	/**
	 * Created once in initDatePicker; a null dateFormat is the signal that the picker has not been
	 * built yet.
	 */
	private Calendar calendar = null;

	/**
	 * Uri and path of the picked picture.
	 */
	private Uri pictureUri = null;
	/**
	 * Camera output or crop target under the external "edugateT" folder; the file at this path is
	 * uploaded when request 258 returns.
	 */
	private String picturePath = null;

	private ArrayList<ChildInfo> children = null;

	private ArrayList<String> childNames = null;

	private HashMap<Integer, ArrayList<String>> relationNames = null;

	private int selectedChildIndex = -1;

	/**
	 * loadData runs before initViews because initViews reads userInfo to fill the account id,
	 * portrait and row values.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		initTitleBar();
		loadData();
		initViews();
	}

	@Override
	public void initTitleBar() {
		super.initTitleBar();
		
		setTitleBarMode(4);
		setTitleText(R.string.setting_system_sub_personal_account);
	}

	@Override
	public void loadData() {
		super.loadData();

		userInfo = EdugateApplication.getCurrentUser(this);
		initExtras();
	}

	/**
	 * Left empty; the activity reads no intent extras.
	 */
	private void initExtras() {

	}

	@Override
	public void initViews() {
		super.initViews();

		setContentView(R.layout.activity_user_account);

		userIdView = (TextView) findViewById(R.id.user_id);

		userPictureView = (NetworkImageView)findViewById(R.id.user_picture);

		userPictureEditView = (TextView)findViewById(R.id.user_picture_edit);

		infoContainer = (LinearLayout) findViewById(R.id.user_info_container);

		userPictureView.setOnClickListener(this);
		userPictureEditView.setOnClickListener(this);

		userIdView.setText(getString(R.string.edugate_account) + userInfo.getUserId());
		userPictureView.setImagePath(userInfo.getUserPhoto());

		addInfoRows();

		initAdditional();
	}

	/**
	 * Add info item rows.
	 */
	private void addInfoRows() {
		// Only the fixed profile rows are built here, one InfoItemView plus a 2-pixel divider per
		// entry of INFO_TYPES, in array order.
		if (infoContainer != null) {
			if (infoItems == null) {
				infoItems = new ArrayList<InfoItemView>();
			} 			
			InfoItemView infoItem = null;
			View divider = null;
			for (int type : INFO_TYPES) {
				infoItem = createInfoItem(type, getInfoValue(type));
				infoContainer.addView(infoItem);
				divider = createDivider();
				infoContainer.addView(divider);
			}
		} 
	}
	
	/**
	 * Rewrites every existing row from the reloaded userInfo with the same type-to-field mapping
	 * as getInfoValue, instead of rebuilding the views.
	 */
	private void refreshInfoValues() {
		if (userInfo != null && infoItems != null) {
			String name = null;
			String nick = null;
			String birthday = null;
			String email = null;
			String phone = null;

			for (InfoItemView view : infoItems) {

				switch (view.getInfoType()) {
				case 1:
					name = userInfo.getUserName();					
					view.setInfoValue(name);
					break;
				case 2:
					nick = userInfo.getUserNick();
					if (nick == null || nick.isEmpty()) {
						nick = getString(R.string.person_info_nickname_default);
					}					
					view.setInfoValue(nick);
					break;
				case 3:
					birthday = userInfo.getUserBirthday();
					view.setInfoValue(birthday);
					break;
				case 4:
					email = userInfo.getUserMail();
					view.setInfoValue(email);
					break;
				case 5:
					phone = userInfo.getUserMobile();
					view.setInfoValue(phone);
					break;
				case 6:
					view.setInfoValue(getString(R.string.default_password));
					break;
				default:
					break;
				}
			}
		}
	}

	private void initAdditional() {
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Returns the value of a certain field by a specific {@code infoType}.
	 * @param infoType Type of user related field.
	 * @return Field value.
	 */
	private String getInfoValue(int infoType) {

		// Type 1 is the name, 2 the nickname (falling back to a default label when empty), 3 the
		// birthday, 4 the email, 5 the mobile number and 6 a fixed password placeholder; an
		// unknown type or a null userInfo gives null.
		String value = null;

		if (userInfo != null) {

			switch (infoType) {

			case 1:
				value = userInfo.getUserName();
				break;
			case 2:
				value = userInfo.getUserNick();
				if (value == null || value.isEmpty()) {
					value = getString(R.string.person_info_nickname_default);
				}
				break;
			case 3:
				value = userInfo.getUserBirthday();
				break;
			case 4:
				value = userInfo.getUserMail();
				break;
			case 5:
				value = userInfo.getUserMobile();
				break;
			case 6:
				value = getString(R.string.default_password);
				break;
			default:
				break;
			}			
		}

		return value;
	}

	/**
	 * To confine the number of characters input for the specific {@code fieldType}.
	 * @param fieldType Type of user related field.
	 * @return The maximum number of characters allowed.
	 */
	private int getInfoMaxLength(int fieldType) {

		// Types 1 and 2 keep 8, type 5 gets 11 and every other type gets -1, which
		// UserInfoEditActivity reads as "no length limit" and so adds no length watcher.
		int length = 8;

		switch (fieldType) {
		case 1:
		case 2:			
			break;
		case 5:
			length = 11;
			break;
		default:
			length = -1;
			break;
		}

		return length;
	}

	/**
	 * The tag is taken from itemTagCounter and the view is appended to infoItems in the same step,
	 * so for the first row the tag is 0 and it sits at infoItems index 0; later lookups by tag
	 * depend on this staying in step.
	 */
	private InfoItemView createInfoItem(int infoType, String infoValue) {

		InfoItemView infoItem = new InfoItemView(this, infoType);
		infoItem.setInfoValue(infoValue);
		infoItem.setIsEditable(true);
		infoItem.setValueChangedListener(getItemClickListener());
		infoItem.setTag(itemTagCounter);
		itemTagCounter++;

		infoItems.add(infoItem);

		return infoItem;
	}

	/**
	 * Thin full-width strip in the window background colour placed after each row.
	 */
	private View createDivider() {

		View dividerView = new View(this);

		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 2);
		dividerView.setLayoutParams(lp);
		dividerView.setBackgroundColor(getResources().getColor(R.color.window_background_color));

		return dividerView;
	}

	/**
	 * Returns the onClick listener for the user info item. 
	 * @return On click event listener.
	 */
	private View.OnClickListener getItemClickListener() {

		// One listener instance is created lazily and shared by all rows; it maps the tapped row's
		// tag back to its InfoItemView and dispatches on the row's info type.
		if (itemClickListener == null) {

			itemClickListener = new View.OnClickListener() {

				@Override
				public void onClick(View view) {

					int tag = (Integer) view.getTag();
					InfoItemView infoItem = infoItems.get(tag);
					int infoType = infoItem.getInfoType();

					switch (infoType) {

					case 1:
					case 2:
					case 4:
						openInfoEditor(view, infoItem);
						break;
					case 3:
						showDatePicker(view, infoItem);
						break;
					case 5:
						showPhoneDialog();
						break;
					case 6:
						openPasswordChange();
						break;
					case 7:
						showRelationDialog(view, infoItem);
						break;
					default:
						break;
					}
				}
			};
		}

		return itemClickListener;
	}

	/**
	 * Lazily caches the children, their names and the relation labels, then shows a two-wheel
	 * dialog: children first, relations second, both starting at index 0.
	 */
	private void showRelationDialog(View view, InfoItemView infoItem) {

		selectedChildIndex = (Integer) view.getTag();

		if (children == null)
			children = getDataManager().getAllChildren();
		if (childNames == null) {
			childNames = new ArrayList<String>();
			for (ChildInfo child : children) {
				childNames.add(child.getChild_name());
			}
		}
		if (relationNames == null) {
			relationNames = new HashMap<Integer, ArrayList<String>>();

			String[] relationArray = getResources().getStringArray(R.array.family_relation_dialog);

			// The relation label set depends on the user's sex value: 0 and 1 each select a
			// specific array, any other value keeps the generic one.
			if (userInfo.getUserSex() == 0) {
				relationArray = getResources().getStringArray(R.array.family_relation_dialog_male);
			} else if (userInfo.getUserSex() == 1) {
				relationArray = getResources().getStringArray(R.array.family_relation_dialog_female);
			}

			ArrayList<String> list = new ArrayList<String>();
			for (String relation : relationArray)
				list.add(relation);
			for (int j = 0; j < childNames.size(); j++) {
				relationNames.put(j, list);
			}
		}

		CustomDialog dialog = new CustomDialog(this, 2);
		dialog.setFirstWheelIndex(0);
		dialog.setFirstWheelItems(childNames);
		dialog.setSecondWheelIndex(0);
		dialog.setSecondWheelMap(relationNames);
		dialog.setWheelListener(new CustomDialog.WheelConfirmListener() {

			@Override
			public void onWheelConfirm(int firstIndex, int secondIndex) {

				bindRelation(firstIndex, secondIndex);
			}
		});
		dialog.showAt(this);
	}

	/**
	 * A pair of the same child id and relation text is rejected with a toast; otherwise the new
	 * RelationInfo replaces the child's earlier entry or is appended, and the tapped row shows the
	 * child name, the "of" string and the relation.
	 */
	private void bindRelation(int childIndex, int relationIndex) {

		if (relationInfos == null)
			relationInfos = new ArrayList<RelationInfo>();

		int childId = children.get(childIndex).getChild_id();
		String relation = getRelationName(relationIndex);

		if (hasRelation(childId, relation)) {
			showToast(R.string.relation_exist);
		} else {

			RelationInfo relationInfo = new RelationInfo();
			relationInfo.setChild_id(childId);
			relationInfo.setRelation(relation);

			boolean hasDefined = false;
			int count = relationInfos.size();
			RelationInfo info;
			for (int i = 0; i < count; i++) {
				info = relationInfos.get(i);
				if (info.getChild_id() == childId) {
					hasDefined = true;
					relationInfos.set(i, relationInfo);
					break;
				}
			}	
			if (!hasDefined) {
				relationInfos.add(relationInfo);
			}

			InfoItemView infoItem = infoItems.get(selectedChildIndex);
			String of = getString(R.string.of);
			infoItem.setInfoValue(getChildName(childIndex) + of + relation);

			refreshRelationStatus(false);

		}


	}
	
	/**
	 * Rows after the first INFO_TYPES.length entries of infoItems are relation rows. With keepTag
	 * their tags are renumbered to their list index so tag lookups stay correct.
	 */
	private void refreshRelationStatus(boolean keepTag) {
		int start = INFO_TYPES.length;
		int numOfChild = children.size();
		int numOfRelation = relationInfos.size();
		int numOfInfoItem = infoItems.size() - INFO_TYPES.length;

		Log.w(LOG_TAG, "childCount count = " + numOfChild);
		Log.w(LOG_TAG, "relation count = " + numOfRelation);
		Log.w(LOG_TAG, "viewCount count = " + numOfInfoItem);

		InfoItemView infoItem;
		
		if (keepTag) {
			for (int i = start; i < infoItems.size(); i++) {
				infoItem = infoItems.get(i);
				Log.w(LOG_TAG, "new tag = " + i);
				infoItem.setTag(i);
			}
		} 

			// With fewer relations than children and as many relation rows as relations, the first
			// numOfRelation-1 rows get status 3 and the last gets status 2; with 3 children and 2
			// rows, rows start and start+1 get 3 and 2.
			if (numOfRelation < numOfChild) {
				if (numOfInfoItem == numOfRelation) {

					int i;
					for (i = start; i < start + numOfRelation - 1; i++) {
						infoItem = infoItems.get(i);
						infoItem.setRelationStatus(3);
					}
					infoItem = infoItems.get(i);
					infoItem.setRelationStatus(2);

				} else {

					for (int i = start; i < start + numOfRelation; i++) {
						infoItem = infoItems.get(i);
						infoItem.setRelationStatus(3);
					}
				}

			} else if (numOfRelation == numOfChild) {

				for (int i = start; i < start + numOfRelation; i++) {
					infoItem = infoItems.get(i);
					infoItem.setRelationStatus(3);
				}
			}

		// Sends the profile with no field replaced, since type 7 matches no case in
		// submitUserInfo.
		submitUserInfo(7, null);

	}

	/**
	 * Linear scan over relationInfos matching both the child id and the exact relation text.
	 */
	private boolean hasRelation(int childId, String relation) {

		for (RelationInfo relationInfo : relationInfos) {
			if (relationInfo.getChild_id() == childId && relationInfo.getRelation().equals(relation))
				return true;
		}

		return false;
	}

	private String getChildName(int index) {

		return children == null ? "" : children.get(index).getChild_name();
	}

	/**
	 * Reads key 0 because every key of relationNames holds the same list.
	 */
	private String getRelationName(int index) {

		return relationNames == null ?  "" : relationNames.get(0).get(index);
	}

	/**
	 * Passes the row index, title, type, current value (empty for type 6) and length limit;
	 * UserInfoEditActivity returns this same intent, so applyEditResult reads back the index it
	 * sent here.
	 */
	private void openInfoEditor(View view, InfoItemView infoItem) {

		// To bind the row index to the result, so we can recognize where
		// the result should wire to.
		int index = (Integer) view.getTag();

		Intent intent = new Intent(UserAccountActvitity.this, 
				UserInfoEditActivity.class);
		intent.putExtra("user_info_index", index);

		int infoType = infoItem.getInfoType();

		intent.putExtra("user_info_title", infoItem.getInfoTitle());
		intent.putExtra("user_info_type", infoType);
		intent.putExtra("user_info_default_value", 
				(infoType == 6 ? "" : infoItem.getValue()));
		intent.putExtra("user_info_length", 
				getInfoMaxLength(infoType));
		startActivityForResult(intent, 272);
	}
	
	/**
	 * Shows the phone warning dialog with request code 101; a RESULT_CANCELED with that code opens
	 * customer service in onActivityResult.
	 */
	private void showPhoneDialog() {
		String title = getString(R.string.edit_phone_dialog_warning);
		String[] photeActions = getResources().getStringArray(R.array.edit_phone_dialog);
		ArrayList<String> list = new ArrayList<String>();
		for (String action : photeActions)
			list.add(action);
		
		ButtonDialog.show(this, 101,
				title, list);
	}

	/**
	 * Hands the stored password to PasswordChangedActivity; no result is awaited.
	 */
	private void openPasswordChange() {
		Intent intent = new Intent(this, PasswordChangedActivity.class);
		intent.putExtra("password", userInfo.getUserPassword());
		startActivity(intent);
	}

	/**
	 * Copies the row's tag onto the DatePicker so onDateSet can find the row. A row value in
	 * yyyy-MM-dd presets the picker; a value that fails to parse leaves the picker on its previous
	 * date.
	 */
	private void showDatePicker(View view, InfoItemView infoItem) {

		if (dateFormat == null)
			initDatePicker();

		if (datePickerDialog != null) {
			datePickerDialog.getDatePicker().setTag(view.getTag());

			String dateString = infoItem.getValue();
			if (dateString != null && !dateString.isEmpty()) {

				try {
					Date date = dateFormat.parse(dateString);
					calendar.setTime(date);
					datePickerDialog.updateDate(calendar.get(Calendar.YEAR),
							calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}

			datePickerDialog.show();
			// The positive button is looked up only after show(), because an AlertDialog creates
			// its buttons when it is first shown.
			Button positiveButton = datePickerDialog.getButton(DatePickerDialog.BUTTON_POSITIVE);
			if (positiveButton != null) {
				positiveButton.setText(R.string.save);
			}
		}

	}

	/**
	 * Builds the format, calendar and dialog once. The dialog is only created if the fixed start
	 * string parses, so a parse failure leaves datePickerDialog null and showDatePicker then does
	 * nothing.
	 */
	private void initDatePicker() {

		dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
		calendar = Calendar.getInstance();

		Date date = null;
		try {
			date = dateFormat.parse("1900-00-00");
			calendar.setTime(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		if (date != null) {

			datePickerDialog = new DatePickerDialog(this, R.style.DatePickerDialogStyle, 
					this, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), 
					calendar.get(Calendar.DAY_OF_MONTH));			
			// On API 11 and above the calendar view is hidden and dates after the current moment
			// cannot be chosen.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				datePickerDialog.getDatePicker().setCalendarViewShown(false);
			}
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
				datePickerDialog.getDatePicker().setMaxDate(new Date().
						getTime());	
			}			
		}	
	}
	
	/**
	 * Request 272 returns from the field editor, 279 from the camera, 259 from the gallery and 258
	 * from cropping; only RESULT_OK is acted on. For 101 the cancel result is the one that is
	 * handled.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		
		if (requestCode == 272) {

			if (resultCode == RESULT_OK) {

				applyEditResult(data);
			}
		} else if (requestCode == 279) {
            if (resultCode == RESULT_OK) {
                cropPicture();
            }
        } else if (requestCode == 258) {
            if (resultCode == RESULT_OK) {
            	// After cropping, the file at picturePath is uploaded as the new portrait through
            	// type 17.
            	pictureUri = Uri.fromFile(new File(picturePath));
            	submitUserInfo(17, picturePath);
            }
        } else if (requestCode == 259) {
            if (resultCode == RESULT_OK) {
                onPhotoPicked(data);
            }
        } else if (requestCode == 101) {
        	if (resultCode == RESULT_CANCELED) {
        		openCustomerService(0);
			} 
        }
	}
	
	/**
	 * The argument is sent as the report type extra, not used as a request code.
	 */
	private void openCustomerService(int requestCode) {
		Intent intent = new Intent(this, CustomerServiceActivity.class);
		intent.putExtra("report_type", requestCode);
		startActivity(intent);
	}

	/**
	 * Results without an index or with an empty value are dropped. The row is not updated here; it
	 * changes only when the later status 0 triggers refreshInfoValues.
	 */
	private void applyEditResult(Intent data) {

		int index = data.getIntExtra(
				"user_info_index", -1);
		String resultValue = data.getStringExtra(
				"user_info_default_value");

		if (index != -1 && resultValue != null && !resultValue.isEmpty()) {

			int type = infoItems.get(index).getInfoType();
			submitUserInfo(type, resultValue);
		}
	}

	/**
	 * Starts from the user's current name, nickname, sex, birthday and mail and replaces only the
	 * one field selected by type; types 5, 6 and 7 replace nothing, and 17 supplies a photo path
	 * instead of a text field.
	 */
	private void submitUserInfo(int type, Object data) {

		String name = userInfo.getUserName();
		String nickname = userInfo.getUserNick();
		int gender = userInfo.getUserSex();
		String birthday = userInfo.getUserBirthday();
		String mail = userInfo.getUserMail();
		
		String path = null;

		switch (type) {
		case 1:
			name = (String)data;
			break;
		case 2:
			nickname = (String)data;
			break;
		case 3:
			birthday = (String)data;
			break;
		case 4:
			mail = (String)data;
			break;
		case 5:
			break;
		case 6:
			break;
		case 17:
			path = (String)data;	
			break;
		default:
			break;
		}
		
		File photo = path == null ? null 
				: new File(path);
		
		// Registration for request 1023 comes before the request is sent so that the activity
		// receives its status callback.
		RequestSender.register(1023, this);
		RequestSender.updateUserInfo(context, photo, name, gender, 
				 nickname, birthday, mail, null);
	}

	/**
	 * On status 0 the user is reloaded, all rows are refreshed, and the portrait's old cached
	 * image is dropped before its path is set again, so a new photo at the same URL is fetched.
	 */
	@Override
	public void onStatusChanged(int statusType) {
		super.onStatusChanged(statusType);
		
		Log.w(LOG_TAG, "statusType = " + statusType);
		if (statusType == 0) {
			userInfo = EdugateApplication.getCurrentUser(this);
			refreshInfoValues();
			
			if (userInfo != null) {
				// Remove the original cache
				EdugateUtils.removeImageCache(userInfo.getUserPhoto());
				
				userPictureView.setImagePath(userInfo.getUserPhoto());
			}
		}
	}

	@Override
	public void onDateSet(DatePicker view, int year, int monthOfYear,
			int dayOfMonth) {
		// Find right InfoItemView by the tag and respond to the picked date.
		int tag = (Integer)view.getTag();
		InfoItemView item = infoItems.get(tag);
		item.setInfoValue(formatDate(year, monthOfYear, dayOfMonth));		
	}

	/**
	 * The month from the picker starts at 0, so 1 is added and both parts are zero-padded:
	 * monthOfYear 2 becomes "03" and dayOfMonth 5 becomes "05". The formatted date is also
	 * submitted as the birthday before it is returned.
	 */
	private String formatDate(int year, int monthOfYear, int dayOfMonth) {

		String dateString = year + "-" 
				+ (monthOfYear + 1 >= 10 ? String.valueOf(monthOfYear + 1) : 
					("0" + (monthOfYear + 1))) + "-"
				+ (dayOfMonth >= 10 ? String.valueOf(dayOfMonth) : ("0" + dayOfMonth));

		submitUserInfo(3, dateString);

		return dateString;
	}
	/**
	 * The portrait opens the full-size image; the edit label opens the photo source dialog.
	 */
	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.user_picture:
			String url = userInfo.getUserPhoto();
			showLargeImage(url);
			break;
		case R.id.user_picture_edit:
			showPhotoDialog();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Item 0 takes a new photo with the camera and item 1 picks one from the gallery; any other
	 * index is ignored.
	 */
	private void showPhotoDialog() {
		String title = getResources().getString(R.string.edit_photo_dialog_warning);
		String[] photeActions = getResources().getStringArray(R.array.edit_photo_dialog);
		ArrayList<String> list = new ArrayList<String>();
		for (String action : photeActions)
			list.add(action);
		
		CustomDialog dialog = new CustomDialog(this, 0);
		dialog.setTitle(title);
		dialog.setItems(list);
		dialog.setItemClickListener(new CustomDialog.ItemClickListener() {
			
			@Override
			public void onItemSelected(int itemIndex) {
				switch (itemIndex) {
				case 0:
					takePhoto();
					break;
				case 1:
					pickPhoto();
					break;

				default:
					break;
				}
			}
		});
		dialog.showAt(this);
	}
	
	/**
	 * The file name is the current time in milliseconds. Passing pictureUri as EXTRA_OUTPUT makes
	 * the camera write to picturePath, which cropPicture then uses after request 279.
	 */
	private void takePhoto() {

		String secondsString = String.valueOf(Calendar.getInstance().getTimeInMillis());
		picturePath = Environment.getExternalStorageDirectory().toString()
				+ File.separator + "edugateT"
				+ File.separator + secondsString + ".jpg";
		pictureUri = Uri.fromFile(new File(picturePath));
		
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, pictureUri);
		startActivityForResult(intent,
				279);
	}
	
	/**
	 * Any image type may be chosen; the result arrives with request 259.
	 */
	private void pickPhoto() {

		Intent albumIntent = new Intent(
				Intent.ACTION_GET_CONTENT);
		albumIntent.setType("image/*");
		startActivityForResult(albumIntent,
				259);
	}
	
	/**
	 * The picked image's content URI becomes the crop source, and a fresh time-stamped path under
	 * the same folder becomes the target.
	 */
	private void onPhotoPicked(Intent data) {

		String secondsString = String.valueOf(Calendar.getInstance().getTimeInMillis());
		picturePath = Environment.getExternalStorageDirectory().toString()
				+ File.separator + "edugateT"
				+ File.separator + secondsString + ".jpg";
		pictureUri = data.getData();		
		cropPicture();
	}

	/**
	 * Nothing is started unless both a source URI and a non-empty path exist; the crop result
	 * comes back as request 258.
	 */
	private void cropPicture() {

		if (pictureUri != null && picturePath != null 
				&& !picturePath.isEmpty()) {
			Intent data = new Intent();
			data.putExtra("picture_uri", pictureUri.toString());
			data.putExtra("picture_path", picturePath);

			EdugateUtils.startImageCrop(this, data, 258);
		}
	}
	
}
