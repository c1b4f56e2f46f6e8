/*
 * Collects a new parent member's details on a form of editable items, links the member to children
 * through relation items, and submits everything with an optional photo. Items are added to a
 * LinearLayout, and each item's tag equals its index in infoItemViews. A shared click listener
 * dispatches by item type to the editor activity, the date picker or the relation wheel, and each
 * result is written back to both the item and parentData or relations. The six fixed items come
 * first, so a relation item's index in relations is its tag minus six. Adding or removing relation
 * rows keeps the item list, the divider list, the tags and relations aligned. The photo comes from
 * the camera or the gallery, goes through a crop step and is then displayed; submission validates
 * the form, turns relation names into option indices and sends the request.
 */
package com.mirotec.client.ui.settings;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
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

import com.mirotec.client.framework.object.family.ChildInfo;
import com.mirotec.client.framework.object.family.ParentInfo;
import com.mirotec.client.framework.object.family.RelationInfo;
import com.mirotec.client.framework.request.RequestSender;
import com.mirotec.client.teacher.R;
import com.mirotec.client.ui.BaseActivity;
import com.mirotec.client.ui.common.EdugateUtils;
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

public class ApplyMemberActvitity extends BaseActivity implements DatePickerDialog.OnDateSetListener,
View.OnClickListener, InfoItemView.RelationActionListener {
	/**
	 * Adds a sex value to the inherited parent fields; it is sent to RequestSender as a separate
	 * argument on submission.
	 */
	private class ParentFormData extends ParentInfo {
		private String sex;
		
		public String getSex() {
			return sex;
		}
		
		public void setSex(String sex) {
			this.sex = sex;
		}
	}
	
	private final static String logTag = ApplyMemberActvitity.class.getSimpleName();
	
	/** 信息条目类型：姓名、性别、生日、邮箱、电话、身份 */
	private final static int[] infoTypes = {
		1,
		2,
		3,
		4,
		5,
		8
	};
	
	private ParentFormData parentData = null;
	
	/** 保存自定义组件容器 */
	private ArrayList<InfoItemView> infoItemViews = null;
	/**
	 * Holds the divider added after each item, in the same order as infoItemViews, so index i in
	 * both lists belongs to the same row. viewTagCounter, below, is the next free index and tag.
	 */
	private ArrayList<View> dividerViews = null;
	/** 记录视图(关联)的位置Tag */
	private int viewTagCounter = 0;
	
	/** 控件 */
	private TextView statusView = null;
	private NetworkImageView pictureView = null;
	private TextView pictureEditView = null;
	private LinearLayout infoContainer = null;
	private Button submitButton;
	
	private ArrayList<ChildInfo> childInfos = null;
	private ArrayList<String> childNames = null;
	/**
	 * Maps every child index to the same relation option list instance; it is built once in
	 * showRelationPicker.
	 */
	private HashMap<Integer, ArrayList<String>> relationOptions = null;
	/** 创建关联视图时保存位置Tag */
	private int editingIndex = -1;
	/**
	 * The entry at index k belongs to the relation item at infoItemViews index k + 6. Its relation
	 * field holds the option text until submitApplication replaces it with the option's index.
	 */
	private ArrayList<RelationInfo> relations = null;
	
	private View.OnClickListener valueChangedListener = null;
	private DatePickerDialog datePickerDialog = null;
	private SimpleDateFormat dateFormat = null;
	private Calendar calendar = null;
	
	/**
	 * pictureUri is the image source handed to cropping; picturePath is a generated file under
	 * external storage, and the crop result is loaded from it.
	 */
	private Uri pictureUri = null;
	private String picturePath = null;
	
	/**
	 * 重载Activity的生命周期方法
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.initTitleBar();
		this.initData();
		this.initViews();
	}
	
	@Override
	public void initTitleBar() {
		super.initTitleBar();
		this.setTitleBarMode(4);
		this.setTitleText(R.string.add_member);
	}
	
	@Override
	public void initData() {
		super.initData();
		this.parentData = new ParentFormData();
	}
	
	@Override
	public void initViews() {
		super.initViews();
		this.setContentView(R.layout.activity_apply_member);
		
		this.pictureView = (NetworkImageView)this.findViewById(R.id.user_picture);
		this.pictureEditView = (TextView)this.findViewById(R.id.user_picture_edit);
		this.infoContainer = (LinearLayout)this.findViewById(R.id.user_info_container);
		this.submitButton = (Button)this.findViewById(R.id.customer_service_action);
		this.pictureEditView.setOnClickListener(this);
		this.submitButton.setOnClickListener(this);
		
		this.buildInfoItems();
	}
	
	/**
	 * 根据{@code infoTypes}创建对应的信息条目并添加到布局中，最后添加一个关联条目
	 */
	private void buildInfoItems() {
		// After this runs, tags 0 to 5 belong to the six fixed items in infoTypes order, and tag 6
		// belongs to the first relation item.
		if (null != this.infoContainer) {
			// 创建各类信息条目
			if (null == this.infoItemViews) {
				this.infoItemViews = new ArrayList<>();
				this.dividerViews = new ArrayList<>();
			}
			String value;
			for (int type : ApplyMemberActvitity.infoTypes) {
				value = this.getParentValue(type);
				this.infoContainer.addView(this.createInfoItem(type, value));
				this.infoContainer.addView(this.createDivider());
			}
			
			// 创建关联条目
			int type = 7;
			value = this.getParentValue(type);
			this.infoContainer.addView(this.createInfoItem(type, value));
			this.infoContainer.addView(this.createDivider());
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	/**
	 * 根据type从{@code parentData}获取值
	 * 
	 * @param type 需要获取值的类型
	 * @return 指定type对应的值
	 */
	private String getParentValue(int type) {
		// Type 8 always shows a fixed "not applied" text rather than stored data, and type 7 falls
		// to default, so a new relation item starts with a null value.
		String value = null;
		if (null != this.parentData) {
			switch (type) {
				case 3:
					value = this.parentData.getParent_birthday();
					break;
				case 4:
					value = this.parentData.getParent_email();
					break;
				case 8:
					value = this.getString(R.string.not_apply_before);
					break;
				case 1:
					value = this.parentData.getParent_name();
					break;
				case 5:
					value = this.parentData.getParent_telephone();
					break;
				case 2:
					value = this.parentData.getSex();
					break;
				default:
					break;
			}
		}
		return value;
	}
	
	/**
	 * 将值保存到parentData中
	 * 
	 * @param type
	 *            被改变值信息类型
	 * @param value
	 *            新值
	 */
	private void setParentValue(int type, Object value) {
		if (null != this.parentData) {
			switch (type) {
				case 3:
					this.parentData.setParent_birthday((String)value);
					break;
				case 4:
					this.parentData.setParent_email((String)value);
					break;
				case 8:
					// A non-numeric identity such as "abc" stores -1. submitApplication sends the
					// id only when it is above zero, so -1 goes out as an empty string.
					String identity = (String)value;
					try {
						this.parentData.setParent_id(Integer.valueOf(identity));
					} catch (NumberFormatException e) {
						this.parentData.setParent_id(-1);
						e.printStackTrace();
					}
					break;
				case 1:
					this.parentData.setParent_name((String)value);
					break;
				case 5:
					this.parentData.setParent_telephone((String)value);
					break;
				case 2:
					this.parentData.setSex((String)value);
					break;
				default:
					break;
			}
		}
	}
	
	
	/**
	 * 返回信息类型允许输入的最大长度，-1表示不限制
	 */
	private int getInputLength(int type) {
		// The result is passed to the editor as user_info_length: names and sex are capped at 8
		// characters, telephone at 11.
		int length = -1;
		switch (type) {
			case 1:
				length = 8;
				break;
			case 2:
				length = 8;
				break;
			case 5:
				length = 11;
				break;
			default:
				break;
		}
		return length;
	}
	
	/**
	 * 根据给定的类型和值，创建自定义视图，并记录到列表中
	 * 
	 * @param type
	 *            信息条目类型
	 * @param value
	 *            信息条目值
	 * @return 自定义信息条目视图
	 */
	private InfoItemView createInfoItem(int type, String value) {
		InfoItemView infoItem = new InfoItemView(this, type);
		infoItem.setInfoValue(value);
		infoItem.setIsEditable(true); // 标记为可编辑
		infoItem.setValueChangedListener(this.getValueChangedListener());
		
		// 若是关联条目，添加增减关联视图的监听器
		if (type == 7) {
			infoItem.setRelationActionListener(this);
		}
		
		// The tag is the item's index in infoItemViews as long as viewTagCounter tracks the list
		// size. Listeners read it back to find the item, and refreshRelationStatus renumbers tags
		// after a removal.
		infoItem.setTag(this.viewTagCounter);
		this.viewTagCounter++;
		this.infoItemViews.add(infoItem);
		
		return infoItem;
	}
	
	/**
	 * 创建条目的分割线
	 * 
	 * @return 分割线View
	 */
	private View createDivider() {
		View dividerView = new View(this);
		dividerView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				2));
		dividerView.setBackgroundColor(this.getResources().getColor(R.color.window_background_color));
		
		this.dividerViews.add(dividerView);
		
		return dividerView;
	}
	
	/**
	 * 返回创建的OnClickListener，处理信息条目的点击事件
	 * 
	 * @return 需要注册的的OnClickListener
	 */
	private View.OnClickListener getValueChangedListener() {
		if (null == this.valueChangedListener) {
			// Created once and shared by every item. The clicked view's tag is used as the index
			// into infoItemViews, and the item's type then selects the editor activity, the date
			// picker or the relation wheel.
			this.valueChangedListener = new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					int position = (Integer)view.getTag();
					InfoItemView infoItem = ApplyMemberActvitity.this.infoItemViews.get(position);
					int type = infoItem.getInfoType();
					switch (type) {
						case 8:
						case 5:
						case 1:
						case 2:
						case 4:
						case 6:
							ApplyMemberActvitity.this.openInfoEditor(view, infoItem);
							break;
						case 3:
							ApplyMemberActvitity.this.showDatePicker(view, infoItem);
							break;
						case 7:
							ApplyMemberActvitity.this.showRelationPicker(view, infoItem);
							break;
						default:
							break;
					}
				}
			};
		}
		
		return this.valueChangedListener;
	}
	
	/**
	 * 打开信息编辑页面
	 * 
	 * @param view
	 *            被点击的View，通过这个View的Tag标记获取它在信息布局中的定位
	 * @param infoItem
	 *            {@code view}的父组件
	 */
	private void openInfoEditor(View view, InfoItemView infoItem) {
		int position = (Integer)view.getTag();
		Intent intent = new Intent(this, UserInfoEditActivity.class);
		intent.putExtra("user_info_index", position);
		
		int type = infoItem.getInfoType();
		intent.putExtra("user_info_title", infoItem.getInfoTitle());
		intent.putExtra("user_info_type", type);
		
		// For types 6 and 8 the editor opens empty instead of pre-filled. For type 8 the current
		// value is only the fixed placeholder text.
		String defaultValue = infoItem.getValue();
		switch (type) {
			case 6:
				defaultValue = "";
				break;
			case 8:
				defaultValue = "";
				break;
			default:
				break;
		}
		intent.putExtra("user_info_default_value", defaultValue);
		intent.putExtra("user_info_length", this
				.getInputLength(type));
		
		// The editor's result returns through onActivityResult under request code 100 and reaches
		// onUserInfoResult, which reads the same index and value extras.
		this.startActivityForResult(intent, 100);
	}
	
	/**
	 * 显示日期选择框
	 * 
	 * @param view
	 *            触发事件的控件，用于获取位置Tag标记
	 * @param infoItem
	 *            {@code view}的父组件，用于获取原本的值
	 */
	private void showDatePicker(View view, InfoItemView infoItem) {
		if (null == this.dateFormat) {
			this.initDatePicker();
		}
		if (null != this.datePickerDialog) {
			// The picker carries the item's tag so onDateSet can find the item to update; a single
			// dialog instance is reused for every date item.
			this.datePickerDialog.getDatePicker().setTag(view.getTag());
			
			String dateValue = infoItem.getValue();
			if ((null != dateValue) && !dateValue.isEmpty()) {
				try {
					// The stored value uses the yyyy-MM-dd pattern. If parsing fails, the dialog
					// keeps whatever date it showed last.
					Date date = this.dateFormat.parse(dateValue);
					this.calendar.setTime(date);
					
					this.datePickerDialog.updateDate(this.calendar.get(Calendar.YEAR),
							this.calendar.get(Calendar.MONTH), this.calendar.get(Calendar.DATE));
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}
			this.datePickerDialog.show();
			// getButton is queried only after show(), once the dialog's buttons exist; a null
			// result is tolerated.
			Button button = this.datePickerDialog.getButton(DialogInterface.BUTTON_POSITIVE);
			if (null != button) {
				button.setText(R.string.save);
			}
		}
	}
	
	/**
	 * 初始化日期选择
	 */
	private void initDatePicker() {
		this.dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
		this.calendar = Calendar.getInstance();
		
		Date date = null;
		try {
			// The default lenient parsing rolls month 00 back to December 1899 and day 00 back one
			// more day, so the initial date is 30 November 1899.
			date = this.dateFormat.parse("1900-00-00");
			this.calendar.setTime(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		
		// If parsing failed, no dialog is created; dateFormat is already set, so showDatePicker
		// will not retry and then does nothing.
		if (null != date) {
			this.datePickerDialog = new DatePickerDialog(this, R.style.DatePickerDialogStyle,
					this, this.calendar.get(Calendar.YEAR), this.calendar.get(Calendar.MONTH),
					this.calendar.get(Calendar.DATE));
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				this.datePickerDialog.getDatePicker().setCalendarViewShown(false);
			}
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				this.datePickerDialog.getDatePicker().setMaxDate(new Date().getTime());
			}
		}
	}
	
	/**
	 * 显示关联关系选择框
	 * 
	 * @param view
	 *            触发事件的控件，用于获取位置Tag标记
	 * @param infoItem
	 *            {@code view}的父组件
	 */
	private void showRelationPicker(View view, InfoItemView infoItem) {
		// Remembers which relation item opened the wheel; addRelation uses it after the wheel is
		// confirmed.
		this.editingIndex = (Integer)view.getTag();
		
		// 获取子女列表
		if (null == this.childInfos) {
			this.childInfos = this.getDataManager().getAllChildren();
		}
		
		// 获取子女名字列表
		if (null == this.childNames) {
			this.childNames = new ArrayList<String>();
			for (ChildInfo child : this.childInfos) {
				this.childNames.add(child.getChild_name());
			}
		}
		
		// The children, their names and the option map are built once and cached. Each child index
		// points to the same list, so the second wheel shows the same options whichever child is
		// selected.
		if (null == this.relationOptions) {
			this.relationOptions = new HashMap<Integer, ArrayList<String>>();
			String[] relations = this.getResources().getStringArray(R.array.family_relation_dialog);
			ArrayList<String> relationOption = new ArrayList<String>();
			for (String relation : relations) {
				relationOption.add(relation);
			}
			// 每个子女使用同一组关系选项
			for (int i = 0; i < this.childNames.size(); i++) {
				this.relationOptions.put(i, relationOption);
			}
		}
		
		// 显示选择框
		CustomDialog dialog = new CustomDialog(this, 2);
		dialog.setFirstWheelIndex(0);
		dialog.setFirstWheelItems(this.childNames);
		dialog.setSecondWheelIndex(0);
		dialog.setSecondWheelMap(this.relationOptions);
		dialog.setWheelListener(new CustomDialog.WheelConfirmListener() {
			
			@Override
			public void onWheelConfirm(int firstIndex, int secondIndex) {
				ApplyMemberActvitity.this.addRelation(firstIndex, secondIndex);
			}
		});
		dialog.showAt(this);
	}
	
	/**
	 * 添加所选子女的关联关系，已存在时给出提示
	 * 
	 * @param childIndex
	 *            子女在列表中的位置
	 * @param relationIndex
	 *            关系在选项中的位置
	 */
	private void addRelation(int childIndex, int relationIndex) {
		if (null == this.relations) {
			this.relations = new ArrayList<RelationInfo>();
		}
		int childId = this.childInfos.get(childIndex).getChild_id();
		String relationName = this.getRelationName(relationIndex);
		// A pair with the same child id and relation name already in the list only shows a toast
		// and leaves everything unchanged.
		if (this.hasRelation(childId, relationName)) {
			this.showToast(R.string.relation_exist);
		} else {
			RelationInfo relation = new RelationInfo();
			relation.setChild_id(childId);
			relation.setRelation(relationName);
			// Example: editing tag 7 gives position 1. If relations holds two entries, entry 1 is
			// replaced; if it holds one, the new relation is appended.
			int relationPosition = this.editingIndex - ApplyMemberActvitity.infoTypes.length;
			if (relationPosition < this.relations.size()) {
				this.relations.set(relationPosition, relation);
			} else {
				this.relations.add(relation);
			}
			
			// The item shows the child's name directly followed by the relation name. parentData
			// is not touched; relations live only in the relations list.
			this.infoItemViews.get(this.editingIndex).setInfoValue(
					this.getChildName(childIndex) + relationName);
			this.refreshRelationStatus(false);
		}
	}
	
	/**
	 * 更新关联视图的状态
	 * 
	 * @param needSetTag
	 *            是否重设关联视图的Tag
	 */
	private void refreshRelationStatus(boolean needSetTag) {
		int typeCount = ApplyMemberActvitity.infoTypes.length;
		int childCount = this.childInfos.size();
		int relationCount = this.relations.size();
		// viewCount is the number of relation items, since every item after the six fixed ones is
		// a relation item.
		int viewCount = this.infoItemViews.size() - ApplyMemberActvitity.infoTypes.length;
		
		Log.w(ApplyMemberActvitity.logTag, "childCount count = " + childCount);
		Log.w(ApplyMemberActvitity.logTag, "relation count = " + relationCount);
		Log.w(ApplyMemberActvitity.logTag, "viewCount count = " + viewCount);
		
		// After a removal, later items have shifted down one index. Their tags are rewritten from
		// 6 upward so that tag again equals index.
		if (needSetTag) {
			for (int i = typeCount; i < this.infoItemViews.size(); i++) {
				InfoItemView infoItem = this.infoItemViews.get(i);
				Log.w(ApplyMemberActvitity.logTag, "new tag = " + i);
				infoItem.setTag(i);
			}
		}
		
		// Example with 3 children, 2 relations and 2 relation views: the item at index 6 gets
		// status 3 and the last one, at index 7, gets status 2. If relations outnumber children,
		// no status changes.
		if (relationCount < childCount) {
			if (viewCount == relationCount) {
				int i = typeCount;
				for (i = typeCount; i < (typeCount + relationCount - 1); i++) {
					this.infoItemViews.get(i).setRelationStatus(3);
				}
				if (i < this.infoItemViews.size()) {
					this.infoItemViews.get(i).setRelationStatus(2);
				}
			} else {
				for (int i = typeCount; (i < (typeCount + relationCount))
						&& (i < this.infoItemViews.size()); i++) {
					this.infoItemViews.get(i).setRelationStatus(3);
				}
			}
		} else if (relationCount == childCount) {
			for (int i = typeCount; (i < (typeCount + relationCount))
					&& (i < this.infoItemViews.size()); i++) {
				this.infoItemViews.get(i).setRelationStatus(3);
			}
		}
	}
	
	private boolean hasRelation(int childId, String relationName) {
		boolean hasRelation = false;
		// Linear scan; only an entry matching both the child id and the relation name counts.
		for (RelationInfo relation : this.relations) {
			if ((relation.getChild_id() == childId)
					&& relation.getRelation().equals(relationName)) {
				hasRelation = true;
				break;
			}
		}
		return hasRelation;
	}
	
	private String getChildName(int index) {
		String childName = "";
		if (null != this.childInfos) {
			childName = this.childInfos.get(index).getChild_name();
		}
		return childName;
	}
	
	private String getRelationName(int index) {
		String relation = "";
		if (null != this.relationOptions) {
			// Always reads the list under key 0, which is valid because every child shares one
			// option list.
			relation = this.relationOptions.get(0).get(index);
		}
		return relation;
	}
	
	/**
	 * 重载的onActivityResult事件处理函数
	 * 
	 * @param requestCode
	 *            请求码，用于标示请求的内容
	 * @param resultCode
	 *            结果代码
	 * @param data
	 *            以Extra的形式传递相关信息的Intent
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 根据不同的请求内容进行不同的处理
		if (requestCode == 100) {
			// 如果是修改信息而返回的
			if (resultCode == RESULT_OK) {
				this.onUserInfoResult(data);
			}
		} else if (requestCode == 279) {
			// The camera has already written to picturePath, so the file is sent straight to
			// cropping.
			if (resultCode == RESULT_OK) {
				this.returnPictureResult();
			}
		} else if (requestCode == 258) {
			// The crop result is read from picturePath, which takePhoto or onPhotoPicked set
			// before cropping started.
			if (resultCode == RESULT_OK) {
				this.pictureUri = Uri.fromFile(new File(this.picturePath));
				this.pictureView.setImagePath(this.pictureUri.toString());
			}
		} else if (requestCode == 259) {
			// A gallery image is first given a new target path and then sent to cropping as well.
			if (resultCode == RESULT_OK) {
				this.onPhotoPicked(data);
			}
		}
	}
	
	/**
	 * 获取修改后的用户信息
	 * 
	 * @param data
	 *            封装相关信息的Intent
	 */
	private void onUserInfoResult(Intent data) {
		int position = data.getIntExtra("user_info_index", -1);
		String value = data.getStringExtra("user_info_default_value");
		
		// A missing index or an empty value is ignored, so clearing a field in the editor leaves
		// the old value on the form and in parentData.
		if (position != -1 && (null != value) && !value.isEmpty()) {
			InfoItemView infoItem = this.infoItemViews.get(position);
			infoItem.setInfoValue(value);
			this.setParentValue(infoItem.getInfoType(), value); // 将修改的值存入parentData中
		}
	}
	
	/**
	 * 重写的onDateSet回调函数，设置新修改的日期到信息条目中
	 * 
	 * @param datePicker
	 *            触发本事件的日期选择框
	 * @param year
	 *            年
	 * @param monthOfYear
	 *            月
	 * @param dayOfMonth
	 *            日
	 */
	@Override
	public void onDateSet(DatePicker datePicker, int year, int monthOfYear, int dayOfMonth) {
		// The tag set in showDatePicker identifies the item.
		int position = (Integer)datePicker.getTag();
		InfoItemView infoItem = this.infoItemViews.get(position);
		infoItem.setInfoValue(this.formatDate(year, monthOfYear, dayOfMonth));
		this.setParentValue(infoItem.getInfoType(), this.formatDate(year, monthOfYear, dayOfMonth));
	}
	
	/**
	 * 将分散的日期信息组合成日期字符型
	 * 
	 * @param year
	 *            年
	 * @param monthOfYear
	 *            月
	 * @param dayOfMonth
	 *            日
	 * @return 标准日期格式的字符串，yyyy-MM-dd
	 */
	private String formatDate(int year, int monthOfYear, int dayOfMonth) {
		// monthOfYear is zero-based, so (2010, 0, 5) becomes "2010-01-05"; month and day below 10
		// get a leading zero.
		return year
				+ "-"
				+ ((monthOfYear + 1) >= 10 ? String.valueOf((monthOfYear + 1)) : "0"
						+ (monthOfYear + 1))
				+ "-"
				+ ((dayOfMonth >= 10) ? String.valueOf(dayOfMonth) : "0"
						+ (dayOfMonth));
	}
	
	@Override
	public void addRelationView() {
		// The new item takes the next tag, which equals its index at the end of the list, so no
		// renumbering is needed here.
		this.infoContainer.addView(this.createInfoItem(7,
				this.getParentValue(7)));
		this.infoContainer.addView(this.createDivider());
		this.refreshRelationStatus(false);
	}
	
	@Override
	public void removeRelationView(View target) {
		int position = (Integer)target.getTag();
		this.removeRelationAt(position);
	}
	
	/**
	 * 移除指定位置的关联视图及其关联数据
	 * 
	 * @param position
	 *            关联视图在条目列表中的位置
	 */
	private void removeRelationAt(int position) {
		// Item and divider are removed at the same index because both lists are kept parallel; the
		// counter drops so the next item's tag stays equal to its index.
		this.infoContainer.removeView(this.infoItemViews.remove(position));
		this.infoContainer.removeView(this.dividerViews.remove(position));
		this.viewTagCounter--;
		
		// Example: removing the item tagged 7 removes relations entry 1, and the item formerly at
		// index 8 is renumbered to 7 below.
		int relationPosition = position - ApplyMemberActvitity.infoTypes.length;
		this.relations.remove(relationPosition);
		this.refreshRelationStatus(true);
	}
	
	/**
	 * 重载的单击回调函数,点击事件处理
	 * @param view 触发事件的View
	 */
	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.user_picture_edit) {
			this.showPhotoDialog();
		} else if (view.getId() == R.id.customer_service_action) {
			this.submitApplication();
		}
	}
	
	private void submitApplication() {
		// The photo is optional; without a picture path the request is sent with a null file.
		File file = null;
		if (null != this.picturePath) {
			file = new File(this.picturePath);
		}
		if (this.validateInput()) {
			int parentId = this.parentData.getParent_id();
			String parentIdStr = parentId > 0 ? ("" + parentId) : "";
			// This rewrites relations in place, so from here on their relation fields hold index
			// strings rather than option text.
			this.convertRelationsToIndex();
			
			// Registration under 1038 comes before the send, and the progress dialog is closed
			// later in onDialogClosed.
			RequestSender.register(1038, this);
			RequestSender.applyParentRegister(this.context, file,
					this.parentData.getParent_name(), this.parentData.getSex(),
					this.parentData.getParent_birthday(), this.parentData.getParent_email(),
					this.parentData.getParent_telephone(), parentIdStr, this.relations);
			
			this.showProgressDialog("正在申请，请稍后...");
		}
	}
	
	private void convertRelationsToIndex() {
		String[] relations = this.getResources().getStringArray(R.array.family_relation_dialog);
		String relationName;
		// Example: a relation equal to the third array entry becomes "2". A name not found in the
		// array is left unchanged.
		for (RelationInfo relation : this.relations) {
			relationName = relation.getRelation();
			int i = 0;
			for (String value : relations) {
				if (value.equals(relationName)) {
					relation.setRelation(i + "");
					break;
				}
				i++;
			}
		}
	}
	
	@Override
	public void onDialogClosed(int returnMode) {
		// Only return mode 0 closes the activity; the progress dialog is dismissed in every case.
		if (returnMode == 0) {
			this.finish();
		}
		this.dismissProgressDialog();
	}
	
	private boolean validateInput() {
		boolean isValidated = false;
		
		if (null != this.parentData) {
			// Checks run in order telephone, name, relations, and only the first failure shows a
			// toast. Birthday, email and sex are not checked, and a null parentData also fails.
			if (null == this.parentData.getParent_telephone() 
					|| !EdugateUtils.isValidPhone(this.parentData.getParent_telephone())) {
				this.showToast(R.string.wrong_phone_style);
			} else if ((null == this.parentData.getParent_name())
					|| this.parentData.getParent_name().isEmpty()) {
				this.showToast(R.string.name_can_not_been_null);
			} else if ((null == this.relations) || this.relations.isEmpty()) {
				this.showToast(R.string.relatioin_is_empty);
			} else {
				isValidated = true;
			}
		}
		
		return isValidated;
	}
	
	/**
	 * 显示编辑头像的对话框，在点击头像编辑按钮时调用
	 */
	private void showPhotoDialog() {
		String title = this.getResources().getString(R.string.edit_photo_dialog_warning);
		
		String[] photoDialog = this.getResources().getStringArray(R.array.edit_photo_dialog);
		ArrayList<String> items = new ArrayList<String>();
		for (String str : photoDialog) {
			items.add(str);
		}
		
		CustomDialog dialog = new CustomDialog(this, 0);
		dialog.setTitle(title);
		dialog.setItems(items);
		dialog.setItemClickListener(new CustomDialog.ItemClickListener() {
			
			@Override
			public void onItemSelected(int position) {
				// Position 0 opens the camera and position 1 the gallery; any other position does
				// nothing.
				switch (position) {
					case 0:
						ApplyMemberActvitity.this.takePhoto();
						break;
					case 1:
						ApplyMemberActvitity.this.pickPhoto();
						break;
					default:
						break;
				}
			}
		});
		dialog.showAt(this);
	}
	
	private void takePhoto() {
		// The file name is the current time in milliseconds, under the edugateT folder of external
		// storage. The camera is told to write the photo to that file.
		String filePath = String.valueOf(Calendar.getInstance().getTimeInMillis());
		this.picturePath = Environment.getExternalStorageDirectory().toString() + File.separator
				+ "edugateT" + File.separator + filePath + ".jpg";
		
		this.pictureUri = Uri.fromFile(new File(this.picturePath));
		
		Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
		intent.putExtra(MediaStore.EXTRA_OUTPUT, this.pictureUri);
		this.startActivityForResult(intent, 279);
	}
	
	private void pickPhoto() {
		// The picked image's content URI comes back in onActivityResult under request code 259.
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("image/*");
		this.startActivityForResult(intent, 259);
	}
	
	private void onPhotoPicked(Intent data) {
		String filePath = String.valueOf(Calendar.getInstance().getTimeInMillis());
		this.picturePath = Environment.getExternalStorageDirectory().toString() + File.separator
				+ "edugateT" + File.separator + filePath + ".jpg";
		
		// The gallery URI becomes the crop source, while the new picturePath is where the cropped
		// result is later read from.
		this.pictureUri = data.getData();
		this.returnPictureResult();
	}
	
	private void returnPictureResult() {
		Intent intent = new Intent();
		// Both the source URI and the target path go to the crop helper under request code 258,
		// whose success branch displays the file at picturePath.
		intent.putExtra("picture_uri", this.pictureUri.toString());
		intent.putExtra("picture_path", this.picturePath);
		EdugateUtils.startImageCrop(this, intent, 258);
	}
}
