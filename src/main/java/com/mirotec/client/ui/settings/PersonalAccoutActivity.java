/*
 * Shows and edits one account screen in one of three modes chosen by the launching intent: the
 * signed-in user's own profile, a form that adds a family member linked to children, or a child's
 * archive that can be swiped between children. Startup reads the intent, sets the title, runs base
 * setup, loads data and binds views, in that order, and each step branches on viewType. A new
 * avatar goes through a chooser dialog, then the camera or gallery, then a crop screen, with each
 * step returning through onActivityResult keyed by request code. Relation rows for a new member
 * are kept in step across itemViews, relations and the container's child views. Saving checks the
 * fields and hands them to RequestSender, whose success callbacks close the screen.
 */
package com.mirotec.client.ui.settings;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mirotec.client.EdugateApplication;
import com.mirotec.client.framework.object.family.ChildInfo;
import com.mirotec.client.framework.object.family.ParentInfo;
import com.mirotec.client.framework.object.family.RelationInfo;
import com.mirotec.client.framework.object.teacher.UserInfo;
import com.mirotec.client.framework.request.RequestSender;
import com.mirotec.client.teacher.R;
import com.mirotec.client.ui.BaseActivity;
import com.mirotec.client.ui.common.EdugateUtils;
import com.mirotec.client.ui.home.PictureBrowseActivity;
import com.mirotec.client.ui.widget.BottomDialog;
import com.mirotec.client.ui.widget.ButtonDialog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

/**
 * 个人账号管理
 */
public class PersonalAccoutActivity extends BaseActivity implements DatePickerDialog.OnDateSetListener, View.OnClickListener, View.OnTouchListener {

    /**
     * The signed-in user from the application; supplies every profile field in mode 0, the photo
     * for preview, and the stored password for the change screen.
     */
    private UserInfo userInfo;
    /**
     * Rounded avatar display with the headbg placeholder while loading, for an empty uri and on
     * failure, cached in memory and on disk.
     */
    private DisplayImageOptions imageOptions;
    /**
     * Read from the "view_type" extra, defaulting to 0; picks the layout, the title, the visible
     * fields and the save action.
     */
    private int viewType = 0;   // 0:查看个人 1：添加成员  2：查看宝贝
    /**
     * Child requested by the "display_child_id" extra; -1 means none was requested, so the
     * application's current child is shown.
     */
    private int displayChildId = -1;


    private LinearLayout photoContainer = null; // 头像
    private ImageView avatarView = null;
    private Button editImageButton = null;
    private EditText nameEdit = null;
    private TextView genderFieldView = null;
    private TextView genderView = null;
    private View divider = null;
    private LinearLayout familyContainer = null;
    /**
     * Relation type sent with an add-member request. It stays 2 while no relation is chosen or
     * while every chosen relation is the "other" name; otherwise the first qualifying pick sets it
     * from the parity of the relation index, 0 for even and 1 for odd.
     */
    private int relationMode = 2;
    /**
     * Set from the profile or child on load and from the gender picker; this value, not the label
     * text, is sent on save.
     */
    private int gender = 0;     // 0：男  1：女  2：保密
    /**
     * File uri of the camera target or the crop output; rebuilt from imagePath whenever the path
     * changes.
     */
    private Uri imageUri = null;
    /**
     * Local image path from the camera, gallery copy or crop; save and preview use it only when a
     * file actually exists at that path.
     */
    private String imagePath = "";
    private TextView birthdayView = null;
    private TextView birthdayFieldView = null;
    /**
     * Built anew on each showBirthdayPicker call so the dialog opens on the current birthday.
     */
    private DatePickerDialog datePickerDialog = null;
    /**
     * Birthday text in yyyy-MM-dd form, taken from the profile, the child or the date picker; it
     * seeds the picker's starting date.
     */
    private String birthday = "";
    private SimpleDateFormat dateFormat = null;
    /**
     * Created on first use by showBirthdayPicker and reused to split the parsed date into year,
     * month and day.
     */
    private Calendar calendar = null;
    private RelativeLayout emailContainer = null;
    private EditText emailEdit = null;
    private EditText phoneEdit = null;
    private TextView phoneTextView = null;
    private TextView idView = null;
    private RelativeLayout passwordContainer = null;
    private TextView passwordView = null;
    private RelativeLayout relationContainer = null; // 关系
    private TextView relationView = null;
    private ImageButton addItemButton = null;
    /**
     * Watchers are kept in fields so onDestroy can detach them from their edit texts.
     */
    private LengthLimitWatcher nameWatcher;
    private LengthLimitWatcher phoneWatcher;
    /**
     * One RelationInfo per filled relation row, at the same index as its holder in itemViews; only
     * an empty last row has no entry. Created only in modes 1 and 2.
     */
    private ArrayList<RelationInfo> relations = null;
    /**
     * When false, the action button of a row whose relation was just picked is hidden.
     */
    private boolean relationEditable = true;
    /**
     * Row whose relation dialog is open; onRelationPicked writes to this row and resets it to -1
     * afterwards.
     */
    private int selectedRelationIndex = -1;
    /**
     * Child names in childIds order, rebuilt each time the relation dialog opens; the dialog's
     * first-column result indexes into it.
     */
    private ArrayList<String> childNameList = null;
    /**
     * Maps each child's position to the same list of relation names; onRelationPicked reads entry
     * 0 since every entry holds that list.
     */
    private HashMap<Integer, ArrayList<String>> relationOptions = new HashMap<>();
    private RelativeLayout uidContainer = null;
    private Button saveButton = null;

    private ChildInfo currentChild;
    private HashMap<Integer, ParentInfo> parentMap = null;
    /**
     * Filled by getDataManager().getChildIds and keyed by child id; looked up by currentChild
     * selection and the relation dialog.
     */
    private HashMap<Integer, ChildInfo> childMap = new HashMap<Integer, ChildInfo>();
    /**
     * Child ids in display order; drives swipe order, the relation dialog columns and how many
     * relation rows may exist.
     */
    private ArrayList<Integer> childIds;
    /**
     * One holder per relation row in on-screen order; a row's index here is the position its click
     * listeners report.
     */
    private ArrayList<AccountItemViewHolder> itemViews = new ArrayList<>();


    // 数据校验
    private EditText nicknameEdit = null;
    private EditText heightEdit = null;
    private EditText weightEdit = null;
    private LengthLimitWatcher nicknameWatcher;
	private LengthLimitWatcher heightWatcher;
	private LengthLimitWatcher weightWatcher;

    // 切换孩子
    private TextView switchPromptView = null;
    private LinearLayout leftSwitchView = null;
    private LinearLayout rightSwitchView = null;
    private ViewGroup.MarginLayoutParams leftLayoutParams = null;
    private ViewGroup.MarginLayoutParams rightLayoutParams = null;
    /**
     * Hidden margin of the side switch views, equal to the negative width of the left view;
     * measured on the first horizontal swipe.
     */
    private int sideOffset = 0;
    /**
     * Swipe state of the current touch: 4 direction not yet decided, 5 ignore the rest of the
     * gesture, 6 a rightward move below the drag threshold, 7 a leftward one, 0 dragging the left
     * view in, 1 dragging the right view in.
     */
    private int swipeState = 4;
    /**
     * Raw screen coordinates of the last ACTION_DOWN; swipe deltas are measured from them.
     */
    private float touchDownY = 0;
    private float touchDownX = 0;

    @Override
    protected void onCreate(Bundle params) {
        // handleIntent must run before initTitleBar, because the title is chosen from viewType.
        handleIntent(getIntent());
        initTitleBar();
        // initData must come before initViews because initChildView reads childIds and
        // currentChild, which only initData fills.
        super.onCreate(params);
        initData();
        initViews();
    }

    @Override
    public void handleIntent(Intent params) {
        this.viewType = params.getIntExtra("view_type", 0);     // 0:查看个人 1：添加成员  2：查看宝贝
        // Stays -1 when the extra is absent.
        this.displayChildId = params.getIntExtra("display_child_id", -1);
    }

    @Override
    public void initTitleBar() {
        setTitleBarMode(4);
        // A viewType outside 0 to 2 leaves the title unset.
        switch (viewType) {
            case 0: // 编辑个人
                setTitleText(R.string.setting_system_sub_personal_account);
                break;
            case 1: // 添加成员
                setTitleText(R.string.add_member);
                break;
            case 2: // 查看宝贝
                setTitleText(R.string.setting_system_sub_child_archive);
                break;
        }
    }

    @Override
    public void initData() {
        this.userInfo = EdugateApplication.getCurrentUser(this);
        this.imageOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.headbg)
                .showImageForEmptyUri(R.drawable.headbg)
                .showImageOnFail(R.drawable.headbg)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .displayer(new RoundedBitmapDisplayer(200))
                .build();
        // Fixed yyyy-MM-dd pattern used only to parse birthday strings for the picker.
        this.dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        // Only modes 1 and 2 load children, so in mode 0 childIds, currentChild and relations
        // remain null.
        if (viewType == 2 || viewType == 1) {  // 查看宝贝 || 添加家庭成员
            this.childIds = getDataManager().getChildIds(childMap);
			/* select the correct child */
			/* 选定展示的家庭成员 */
            if (displayChildId != -1) {
                // An id not found in childMap falls back to the application's current child; if
                // that id is missing too, currentChild ends up null.
                this.currentChild = childMap.get(displayChildId);
                if (currentChild == null) {
                    currentChild = childMap.get(EdugateApplication.getCurrentChildId());
                }
            } else {
                this.currentChild = childMap.get(EdugateApplication.getCurrentChildId());
            }
            this.relations = new ArrayList<>();
        }
    }

    @Override
    public void initViews() {
        // The child archive has its own layout; every other viewType uses the personal layout
        // below.
        if (viewType == 2) {    // 查看宝贝
            initChildView();
        } else {
            setContentView(R.layout.activity_personal_account);
            this.familyContainer = (LinearLayout) findViewById(R.id.personal_account_parent);
            this.idView = (TextView) findViewById(R.id.user_account_id);
            this.photoContainer = (LinearLayout) findViewById(R.id.personal_photo_container);
            this.avatarView = (ImageView) findViewById(R.id.personal_account_image);
            this.editImageButton = (Button) findViewById(R.id.personal_account_edit_image);
            this.nameEdit = (EditText) findViewById(R.id.personal_account_name);
            this.genderFieldView = (TextView) findViewById(R.id.personal_account_gender_field);
            this.genderView = (TextView) findViewById(R.id.personal_account_gender);
            this.divider = findViewById(R.id.divider_2);
            this.birthdayView = (TextView) findViewById(R.id.personal_account_birthday);
            this.birthdayFieldView = (TextView) findViewById(R.id.personal_account_birthday_field);
            this.emailContainer = (RelativeLayout) findViewById(R.id.personal_account_email_container);
            this.emailEdit = (EditText) findViewById(R.id.personal_account_email);
            this.phoneEdit = (EditText) findViewById(R.id.personal_account_phone);
            this.phoneTextView = (TextView) findViewById(R.id.personal_account_phone_text);
            this.passwordContainer = (RelativeLayout) findViewById(R.id.personal_account_password_container);
            this.passwordView = (TextView) findViewById(R.id.personal_account_password);
            this.relationContainer = (RelativeLayout) findViewById(R.id.personal_account_relation_container);
            this.relationView = (TextView) findViewById(R.id.personal_account_relation);
            this.addItemButton = (ImageButton) findViewById(R.id.personal_account_item_add);
            this.uidContainer = (RelativeLayout) findViewById(R.id.personal_account_uid_container);
            // The uid row is hidden in both personal modes.
            this.uidContainer.setVisibility(View.GONE);
            this.saveButton = (Button) findViewById(R.id.personal_account_save_modification);

            this.editImageButton.setOnClickListener(this);
            this.birthdayView.setOnClickListener(this);
            this.saveButton.setOnClickListener(this);
            this.genderView.setOnClickListener(this);
            this.avatarView.setOnClickListener(this);
            if (viewType == 0) {    // 查看个人信息
                this.idView.setText(getString(R.string.user_edugate_id, this.userInfo.getUserId()));
                this.relationContainer.setVisibility(View.GONE);
                // The image loader shows headbg for an empty or failing photo uri, so no null
                // check is made here.
                ImageLoader.getInstance().displayImage(this.userInfo.getUserPhoto(), this.avatarView, this.imageOptions, null);
                this.nameEdit.setText(this.userInfo.getUserName());
                this.gender = this.userInfo.getUserSex();
                // Sex codes 0, 1 and 2 map to man, woman and secret; any other code leaves the
                // label as laid out.
                if (this.gender == 1) {
                    this.genderView.setText(R.string.gender_woman);
                } else if (this.gender == 0) {
                    this.genderView.setText(R.string.gender_man);
                } else if (this.gender == 2) {
                    this.genderView.setText(R.string.gender_secret);
                }
                this.birthdayView.setVisibility(View.VISIBLE); // 查看自己时显示修改生日按钮
                this.birthdayFieldView.setVisibility(View.VISIBLE);
                this.birthdayView.setText(this.userInfo.getUserBirthday());
                this.emailEdit.setText(this.userInfo.getUserMail());
                // The password is never shown, only a fixed mask; tapping it opens the password
                // change screen.
                this.passwordView.setText("********");
                this.passwordView.setOnClickListener(this);
                // The phone number is read-only text in this mode; tapping it opens the rebind
                // dialog instead of editing in place.
                this.phoneTextView.setText(this.userInfo.getUserMobile());
                this.phoneEdit.setVisibility(View.GONE);
                this.phoneTextView.setOnClickListener(this);
                // Names are limited to 8 characters by the watcher, which rolls back longer input
                // and shows the message.
                this.nameWatcher = new LengthLimitWatcher(this.nameEdit, 8, "用户姓名过长");
                this.nameEdit.addTextChangedListener(this.nameWatcher);

                // Seeds the picker so it opens on the saved birthday.
                this.birthday = this.userInfo.getUserBirthday();
            } else if (viewType == 1) { // 添加成员
                // Adding a member only needs a name, a phone and relations, so photo, gender,
                // email, birthday, id and password rows are hidden.
                this.genderFieldView.setVisibility(View.GONE);
                this.genderView.setVisibility(View.GONE);
                this.divider.setVisibility(View.GONE);
                this.emailContainer.setVisibility(View.GONE);
                this.birthdayView.setVisibility(View.GONE);
                this.photoContainer.setVisibility(View.GONE);
                this.idView.setVisibility(View.GONE);
                this.relationView.setOnClickListener(this);
                this.addItemButton.setOnClickListener(this);
                // INVISIBLE rather than GONE keeps the row's layout space while the button is
                // unused.
                this.addItemButton.setVisibility(View.INVISIBLE);
                this.passwordContainer.setVisibility(View.GONE);
                this.saveButton.setText(R.string.request_add_family_member);

                this.gender = this.userInfo.getUserSex();
                this.genderView.setText((this.gender == 1) ? R.string.gender_woman : R.string.gender_woman);

                // Starts the form empty so no field of the signed-in user carries over into the
                // new member.
                this.nameEdit.setText(null);
                this.birthdayView.setText(null);
                this.emailEdit.setText(null);
                this.phoneEdit.setText(null);
                this.passwordView.setText(null);
                this.relationView.setText(null);
                this.phoneEdit.setVisibility(View.VISIBLE);
                this.phoneTextView.setVisibility(View.GONE);
                this.birthdayFieldView.setVisibility(View.GONE);

                this.nameWatcher = new LengthLimitWatcher(this.nameEdit, 8, "用户姓名过长");
                // Phone input is capped at 11 characters.
                this.phoneWatcher = new LengthLimitWatcher(this.phoneEdit, 11, "用户号码过长");
                this.nameEdit.addTextChangedListener(this.nameWatcher);
                this.phoneEdit.addTextChangedListener(this.phoneWatcher);

                this.birthday = "1970-01-01";
                // Inserts the first empty relation row just before the container's last child,
                // keeping rows above whatever sits at the end; for a container with 5 children the
                // row goes to index 4.
                addRelationItem(0, getResources().getString(R.string.family_relation), "", this.familyContainer.getChildCount() - 1, true);
            }
        }
    }

    /**
     * Binds the child archive layout, attaches length limits to the text fields and fills them
     * from currentChild when at least one child exists.
     */
    private void initChildView() {
        setContentView(R.layout.activity_children_account);

        this.familyContainer = (LinearLayout) findViewById(R.id.children_account_parent);
        this.avatarView = (ImageView) findViewById(R.id.children_account_image);
        this.idView = (TextView) findViewById(R.id.children_account_id);
        this.editImageButton = (Button) findViewById(R.id.children_account_edit_image);
        this.nameEdit = (EditText) findViewById(R.id.children_account_name);
        this.genderView = (TextView) findViewById(R.id.children_account_gender);
        this.birthdayView = (TextView) findViewById(R.id.children_account_birthday);
        this.nicknameEdit = (EditText) findViewById(R.id.children_account_nickname);
        this.heightEdit = (EditText) findViewById(R.id.children_account_height);
        this.weightEdit = (EditText) findViewById(R.id.children_account_weight);
        // Nickname is capped at 8 characters, height and weight at 3, so "175" is accepted and a
        // fourth digit is rolled back.
        this.nicknameWatcher = new LengthLimitWatcher(this.nicknameEdit, 8, "您输入的昵称过长");
		this.heightWatcher = new LengthLimitWatcher(this.heightEdit, 3, "您输入身高过大");
		this.weightWatcher = new LengthLimitWatcher(this.weightEdit, 3, "您输入体重过大");
        this.nicknameEdit.addTextChangedListener(this.nicknameWatcher);
		this.heightEdit.addTextChangedListener(this.heightWatcher);
		this.weightEdit.addTextChangedListener(this.weightWatcher);
        this.avatarView.setOnClickListener(this);
        this.switchPromptView = (TextView) findViewById(R.id.children_account_switch_prompt);
        this.leftSwitchView = (LinearLayout) findViewById(R.id.switch_left_view);
        this.rightSwitchView = (LinearLayout) findViewById(R.id.switch_right_view);
        this.saveButton = (Button) findViewById(R.id.children_account_save_modification);
        this.nameWatcher = new LengthLimitWatcher(this.nameEdit, 8, "用户姓名过长");
        this.nameEdit.addTextChangedListener(this.nameWatcher);

        // Only with at least one child are image, birthday, gender and save wired up; with none
        // the fields are cleared and nothing can be edited or saved.
        if (childIds.size() >= 1) {
            this.editImageButton.setOnClickListener(this);
            this.birthdayView.setOnClickListener(this);
            this.saveButton.setOnClickListener(this);
            this.genderView.setOnClickListener(this);
            // Swiping between children is enabled only with two or more; with exactly one the
            // prompt is hidden and both side views are shown.
            if (childIds.size() > 1) {
                this.familyContainer.setOnTouchListener(this);
            } else {
                this.switchPromptView.setVisibility(View.GONE);
                this.leftSwitchView.setVisibility(View.VISIBLE);
                this.rightSwitchView.setVisibility(View.VISIBLE);
            }
            this.idView.setText(getString(R.string.user_edugate_id, this.currentChild.getChild_id()));
            fillChildInfo();
        } else {
            this.idView.setText(null);
            this.nameEdit.setText(null);
            this.genderView.setText(null);
            this.birthdayView.setText(null);
            this.nicknameEdit.setText(null);
            this.heightEdit.setText(null);
            this.weightEdit.setText(null);
            this.nameEdit.setText(null);
        }
    }

    /**
     * Inflates an account_item row and records its holder in itemViews. Type 0, a field and text
     * pair, is the only case handled; it is inserted at index in familyContainer with the edit box
     * hidden.
     */
    private void addRelationItem(int type, String field, String value, int index, boolean canEdit) {
        View view = LayoutInflater.from(this).inflate(R.layout.account_item, this.familyContainer, false);
        AccountItemViewHolder holder = new AccountItemViewHolder();
        holder.type = type;
        holder.fieldView = (TextView) view.findViewById(R.id.account_item_field);
        holder.editView = (EditText) view.findViewById(R.id.account_item_edit);
        holder.textView = (TextView) view.findViewById(R.id.account_item_text);
        holder.actionButton = (ImageButton) view.findViewById(R.id.account_item_add);
        switch (type) {
            case 0: // 键值对
                this.familyContainer.addView(view, index);
                holder.editView.setVisibility(View.GONE);
                holder.actionButton.setVisibility(View.INVISIBLE);
                holder.textView.setVisibility(View.VISIBLE);
                holder.fieldView.setText(field);
                holder.textView.setText(value);
                // The close button appears only on an editable row that is not the first row or
                // already has a value; the first empty row keeps its button invisible.
                if ((this.itemViews.size() >= 1 || !value.isEmpty()) && canEdit) {
                    holder.actionButton.setVisibility(View.VISIBLE);
                    holder.actionButton.setImageResource(R.drawable.close_btn_fami);
                }
                // The listener captures the current list size, which is the index this holder
                // takes when added just below.
                holder.actionButton.setOnClickListener(new AccountItemClickListener(this.itemViews.size()));
                holder.textView.setOnClickListener(new AccountItemClickListener(this.itemViews.size()));
                break;
        }
        this.itemViews.add(holder);
    }

    // 按当前位置重新绑定每一行的点击监听
    private void refreshItemListeners(int isPlus, int to) {
        for (int index = 0; index < this.itemViews.size(); index++) {
            this.itemViews.get(index).actionButton.setOnClickListener(new AccountItemClickListener(index));
            this.itemViews.get(index).textView.setOnClickListener(new AccountItemClickListener(index));
        }
    }

    private void selectChild(int childId) {
        // An id missing from childMap sets currentChild to null.
        this.currentChild = childMap.get(childId);
    }

    /**
     * Copies currentChild into every archive field and resets birthday so the picker opens on this
     * child's date.
     */
    private void fillChildInfo() {
        ImageLoader.getInstance().displayImage(this.currentChild.getChild_logo(), this.avatarView, this.imageOptions, null);
        // Names longer than 8 characters are cut to 8 so the length watcher does not reject the
        // text; a 10-character name shows its first 8.
        if (this.currentChild.getChild_name().length() > 8) {
            this.nameEdit.setText(this.currentChild.getChild_name().substring(0, 8));
        } else {
            this.nameEdit.setText(this.currentChild.getChild_name());
        }
        this.gender = this.currentChild.getChild_sex();
        // Codes outside 0 to 2 leave the gender label unchanged.
        if (this.gender == 1) {
            this.genderView.setText(R.string.gender_woman);
        } else if (this.gender == 0) {
            this.genderView.setText(R.string.gender_man);
        } else if (this.gender == 2) {
            this.genderView.setText(R.string.gender_secret);
        }
        this.birthdayView.setText(this.currentChild.getChild_birthday());
        this.nicknameEdit.setText(this.currentChild.getChild_nick());
        this.heightEdit.setText(this.currentChild.getChild_height());
        this.weightEdit.setText(this.currentChild.getChild_weight());

        this.birthday = this.currentChild.getChild_birthday();
        this.idView.setText(getString(R.string.user_edugate_id, this.currentChild.getChild_id()));
    }

    /**
     * Any image type may be picked; the result comes back as request 103 to onPickResult.
     */
    private void pickFromGallery() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        startActivityForResult(intent, 103);
    }

    /**
     * Names the capture file after the current time in milliseconds under edugateT on external
     * storage. The path is kept in imagePath because the camera writes to EXTRA_OUTPUT and returns
     * no path; the result comes back as request 102.
     */
    private void takePhoto() {
        String filename = String.valueOf(Calendar.getInstance().getTimeInMillis());
        File file = new File(Environment.getExternalStorageDirectory().toString() + "/edugateT/" + filename + ".jpg");
        this.imagePath = Environment.getExternalStorageDirectory().toString() + "/edugateT/" + filename + ".jpg";
        this.imageUri = Uri.fromFile(file);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, this.imageUri);
        startActivityForResult(intent, 102);//采用ForResult打开
    }

    /**
     * On success the captured file is sent to the crop screen as a file uri, with the same path as
     * the crop target; the crop result returns as request 105.
     */
    private void onCaptureResult(Intent data, int resultCode) {
        if (resultCode == Activity.RESULT_OK) {
            this.imageUri = Uri.fromFile(new File(this.imagePath));
            Intent intent = new Intent(this, PhotoCropActivity.class);
            intent.putExtra("image_path", this.imageUri.toString());
            intent.putExtra("crop_path", this.imagePath);
            startActivityForResult(intent, 105);
        }
    }

    /**
     * Chooses a new time-stamped target path for the crop. When EdugateUtils cannot resolve a file
     * path for the picked uri, the image is decoded through the ContentResolver and saved as JPEG
     * at imagePath so the crop screen receives a file uri; otherwise the picked uri string is
     * passed on.
     */
    private void onPickResult(Intent data, int resultCode) {
        if (resultCode == Activity.RESULT_OK) {
            this.imageUri = data.getData();
            this.imagePath = Environment.getExternalStorageDirectory().toString() + "/edugateT/" + String.valueOf(Calendar.getInstance().getTimeInMillis() + ".jpg");
            String imageUriPath = this.imageUri.toString();
            if (EdugateUtils.getPathFromUri(this, this.imageUri) == null) {
                imageUriPath = EdugateUtils.getPathFromUri(this, this.imageUri);
                if (imageUriPath == null) {
                    ContentResolver resolver = getContentResolver();
                    try {
                        Uri uri = (data.getData());
                        Bitmap bitmap = BitmapFactory.decodeStream(resolver.openInputStream(uri));
                        saveBitmap(bitmap, this.imagePath);
                        File file = new File(this.imagePath);
                        imageUriPath = Uri.fromFile(file).toString();
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                }
            }
            Intent intent = new Intent(this, PhotoCropActivity.class);
            intent.putExtra("image_path", imageUriPath);
            intent.putExtra("crop_path", this.imagePath);
            startActivityForResult(intent, 105);
        }
    }

    /**
     * The crop screen returns the path of the cropped file, which becomes imagePath and is shown
     * at once; it is uploaded only when the user saves.
     */
    private void onCropResult(Intent data, int resultCode) {
        if (resultCode == Activity.RESULT_OK) {
            this.imagePath = data.getStringExtra("crop_path");
            this.imageUri = Uri.fromFile(new File(this.imagePath));
            ImageLoader.getInstance().displayImage(this.imageUri.toString(), this.avatarView, this.imageOptions, null);
        }
    }

    /**
     * Opens a date picker on the current birthday, or on 1990-01-01 when the birthday is null,
     * empty or contains the all-zero date. A value that fails to parse is cleared and the method
     * calls itself once, which then uses the default.
     */
    private void showBirthdayPicker() {
        String date = "1990-01-01";
        if (this.birthday != null && !this.birthday.isEmpty() && !this.birthday.contains("0000-00-00")) {
            date = this.birthday;
        }
        try {
            Date dateValue = this.dateFormat.parse(date);
            if (this.calendar == null) {
                this.calendar = Calendar.getInstance();
            }
            this.calendar.setTime(dateValue);
            this.datePickerDialog = null;
            if (this.datePickerDialog == null) {
                // Calendar months are 0-based, which is what DatePickerDialog expects, so no
                // adjustment is made here.
                this.datePickerDialog = new DatePickerDialog(this, R.style.AppTheme_ProgressDialog, this, this.calendar.get(Calendar.YEAR), this.calendar.get(Calendar.MONTH), this.calendar.get(Calendar.DAY_OF_MONTH));
                if (Build.VERSION.SDK_INT >= 11) {
                    // The calendar view is hidden and the latest selectable date is now, on API 11
                    // and above.
                    this.datePickerDialog.getDatePicker().setCalendarViewShown(false);
                }
                if (Build.VERSION.SDK_INT >= 11) {
                    this.datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
                }
            }
        } catch (ParseException e) {
            e.printStackTrace();
            this.birthday = "";
            showBirthdayPicker();
            return;
        }
        this.datePickerDialog.show();
    }

    /**
     * Shows the photo options as request 100; onActivityResult reads the result code as the chosen
     * option, 0 for camera and 1 for gallery.
     */
    private void showPhotoDialog() {
        String warning = getResources().getString(R.string.edit_photo_dialog_warning);
        String[] options = getResources().getStringArray(R.array.edit_photo_dialog);
        ArrayList<String> values = new ArrayList<>();
        for (String value: options) {
            values.add(value);
        }
        ButtonDialog.show(this, 100, warning, values);
    }

    /**
     * Shows the phone options as request 101; result code 0 opens customer service with report
     * type 0.
     */
    private void showPhoneDialog() {
        String warning = getResources().getString(R.string.edit_phone_dialog_warning);
        String[] options = getResources().getStringArray(R.array.edit_phone_dialog);
        ArrayList<String> values = new ArrayList<>();
        for (String value: options) {
            values.add(value);
        }
        ButtonDialog.show(this, 101, warning, values);
    }

    /**
     * Preselects the option whose text equals the current gender label, falling back to the first;
     * the choice returns as request 104.
     */
    private void showGenderDialog() {
        String[] options = getResources().getStringArray(R.array.edit_gender);
        ArrayList<String> values = new ArrayList<>();
        int index = 0;
        int defaultValue = 0;
        for (String value: options) {
            values.add(value);
            if (value.equals(this.genderView.getText().toString())) {
                defaultValue = index;
            }
            index++;
        }
        BottomDialog.show(this, 104, values, defaultValue);
    }

    // 将关系名称换成其在列表中的序号
    private void syncRelationValues() {
        String[] relationNames = getResources().getStringArray(R.array.family_relation_dialog);
        for (RelationInfo relation : this.relations) {
            String modRelation = relation.getRelation();
            int count = 0;
            for (String relationName : relationNames) {
                if (relationName.equals(modRelation)) {
                    relation.setRelation("" + count);
                    break;
                }
                count++;
            }
        }
    }

    /**
     * Builds a two-column picker, child names first and the same relation list for every child,
     * both preselecting position 0; the result returns as request 106.
     */
    private void showRelationDialog(int index) {
        this.selectedRelationIndex = index;
        String[] options = getResources().getStringArray(R.array.family_relation_dialog);
        ArrayList<String> values = new ArrayList<>();
        int temp = 0;
        for (String value: options) {
            values.add(value);
            if (value.equals(this.genderView.getText().toString())) {
            }
            temp++;
        }
        if (this.childNameList == null) {
            this.childNameList = new ArrayList<>();
        }
        this.childNameList.clear();
        this.relationOptions.clear();
        for (Integer childId : childIds) {
            ChildInfo child = childMap.get(childId);
            this.childNameList.add(child.getChild_name());
            this.relationOptions.put(childIds.indexOf(childId), values);
        }
        BottomDialog.show(this, 106, this.childNameList, 0, this.relationOptions, 0);
    }

    // 选择照料对象并且选择与之关系
    private void onRelationPicked(Intent data, int resultCode) {
        if (resultCode == Activity.RESULT_OK) {
            int childIndex = data.getIntExtra("value", 0);
            int typeIndex = data.getIntExtra("value_second", 0);

            int count = 0;
            for (RelationInfo relation : this.relations) {
                // The row being edited is skipped so re-picking the same child for it is allowed.
                if (this.childIds.get(childIndex).equals(relation.getChild_id()) && this.selectedRelationIndex != count) {
                    showToast(R.string.relation_exist);
                    return;
                }
                count++;
            }
            String name = this.childNameList.get(childIndex);
            String relation = this.relationOptions.get(0).get(typeIndex);
            AccountItemViewHolder vh = this.itemViews.get(this.selectedRelationIndex);
            vh.textView.setText(name + getResources().getString(R.string.de) + relation);

            vh.actionButton.setVisibility(View.VISIBLE);
            // The row above becomes removable once this row is filled.
            if (this.selectedRelationIndex > 0) {
                this.itemViews.get(this.selectedRelationIndex - 1).actionButton.setImageResource(R.drawable.close_btn_fami);
            }

            // An index equal to relations.size() means the last, still empty row, so a new entry
            // is appended.
            if (this.selectedRelationIndex < this.relations.size()) {
                this.relations.get(this.selectedRelationIndex).setChild_id(this.childIds.get(childIndex));
                this.relations.get(this.selectedRelationIndex).setRelation(relation);
            } else {
                RelationInfo newItem = new RelationInfo();
                newItem.setChild_id(this.childIds.get(childIndex));
                newItem.setRelation(relation);
                this.relations.add(newItem);
            }

            // Only the first pick while the mode is 2 sets it, and index 6 leaves it unchanged;
            // for example typeIndex 3 gives mode 1.
            if (this.relationMode == 2 && typeIndex != 6) {
                if (typeIndex % 2 == 0) {
                    this.relationMode = 0;
                } else {
                    this.relationMode = 1;
                }
            }
            int relationType = 0;
            // Counts leading "other" relations; if the count reaches the size, every relation is
            // "other" and the mode returns to 2, as with two "other" picks.
            for (RelationInfo relationInfo : this.relations) {
                if (!relationInfo.getRelation().equals(getString(R.string.family_relation_other))) {
                    break;
                }
                relationType++;
            }
            if (relationType == this.relations.size()) {
                this.relationMode = 2;
            }

            // A filled last row offers to add another row.
            if (this.selectedRelationIndex == this.itemViews.size() - 1) {
                this.itemViews.get(this.selectedRelationIndex).actionButton.setImageResource(R.drawable.add_btn_fami);
            }

            // When there are as many rows as children no more rows can be added, so the last row
            // shows close.
            if (this.itemViews.size() == this.childIds.size()) {
                this.itemViews.get(this.itemViews.size() - 1).actionButton.setImageResource(R.drawable.close_btn_fami);
            }

            // With a single child the only row has nothing to add or remove.
            if (this.childIds.size() == 1) {
                this.itemViews.get(this.selectedRelationIndex).actionButton.setVisibility(View.INVISIBLE);
            }

            if (selectedRelationIndex == 0 && relations.size() == 1) {
                this.itemViews.get(this.selectedRelationIndex).actionButton.setVisibility(View.VISIBLE);
            }

            if (!this.relationEditable) {
                this.itemViews.get(this.selectedRelationIndex).actionButton.setVisibility(View.INVISIBLE);
            }

            this.selectedRelationIndex = -1;
        }
    }

    /**
     * The clicked row switches from add to close and a new empty, editable row is inserted before
     * the container's last child.
     */
    private void addRelationRow(int index) {
        if (this.itemViews.size() > 0) {
            this.itemViews.get(index).actionButton.setImageResource(R.drawable.close_btn_fami);
        }
        addRelationItem(0, getResources().getString(R.string.family_relation), "", this.familyContainer.getChildCount() - 1, true);
    }

    /**
     * Removes a relation row and its RelationInfo, then fixes the icons and listeners of the rows
     * left. Removing the only row clears it in place instead, resetting relations and relationMode
     * to 2.
     */
    private void removeRelationRow(int index) {
        if (index == this.itemViews.size() - 1) {
            if (index == 0) {
                this.relations.clear();
                this.relationMode = 2;
                this.itemViews.get(0).actionButton.setVisibility(View.GONE);
                this.itemViews.get(0).textView.setText(null);
                return;
            } else {
                // The new last row takes over the add icon.
                this.itemViews.get(index - 1).actionButton.setImageResource(R.drawable.add_btn_fami);
            }
        }
        // Rows sit directly before the container's last child, so row i is at childCount - 1 -
        // rows + i; with 6 children and 3 rows, removing row 1 removes child 3.
        this.familyContainer.removeViewAt(this.familyContainer.getChildCount() - 1 - this.itemViews.size() + index);
        this.itemViews.remove(index);
        if (this.itemViews.size() == 1 && this.childIds.size() == 1) {
            this.itemViews.get(0).actionButton.setVisibility(View.INVISIBLE);
        }
        refreshItemListeners(0, this.itemViews.size());
        // relations is shorter than itemViews only when the last row is still empty, so removing
        // that row has no entry to drop.
        if (index < this.relations.size()) {
            this.relations.remove(index);
        }
        if (this.relations.size() == 0) {
            this.itemViews.get(0).actionButton.setVisibility(View.INVISIBLE);
        }

        // With every row filled and children left to link, the last row offers add.
        if (this.relations.size() == this.itemViews.size() && this.relations.size() < this.childIds.size()) {
            this.itemViews.get(this.itemViews.size() - 1).actionButton.setImageResource(R.drawable.add_btn_fami);
        }
        // Removing a relation may leave only "other" relations, in which case the mode returns to
        // 2.
        if (this.relationMode != 2) {
            int relationType = 0;
            for (RelationInfo relationInfo : this.relations) {
                if (!relationInfo.getRelation().equals(getString(R.string.family_relation_other))) {
                    break;
                }
                relationType++;
            }
            if (relationType == this.relations.size()) {
                this.relationMode = 2;
            }
        }
    }

    private void openCustomerService(int type) {
        Intent intent = new Intent(this, CustomerServiceActivity.class);
        intent.putExtra("report_type", type);
        startActivity(intent);
    }

    /**
     * Hands the stored password to the password change screen in the "password" extra.
     */
    private void openPasswordChange() {
        Intent intent = new Intent(this, PasswordChangedActivity.class);
        intent.putExtra("password", this.userInfo.getUserPassword());
        startActivity(intent);
    }

    /**
     * Mode 0 requires a name and accepts an empty email or a valid one, keeping the current
     * nickname. Mode 1 checks the phone before the name, converts relation names to indexes and
     * closes the screen right after sending. Mode 2 requires a name and sends every archive field.
     * In modes 0 and 2 the local image is attached only if its file exists; the activity registers
     * for the response code before each request.
     */
    private void onSaveClick() {
        /* 查看个人 */
        if (viewType == 0) {
            String name = this.nameEdit.getText().toString();
            int sex = this.gender;
            String birthday = this.birthdayView.getText().toString();
            String email = this.emailEdit.getText().toString();

            if (name == null || name.isEmpty()) {
                showToast(R.string.name_can_not_been_null);
                return;
            } else if ((!email.isEmpty() && !EdugateUtils.isValidEmail(email))) {
                showToast(R.string.wrong_email);
                return;
            }

            File image = null;
            if (this.imagePath != null) {
                image = new File(this.imagePath);
                if (!image.exists()) {
                    image = null;
                }
            }
            RequestSender.register(1023, this);
            RequestSender.updateUserInfo(context, image, name, sex, this.userInfo.getUserNick(), birthday, email, null);
        } else if (viewType == 1) { // 添加成员
            FormData requestForm = new FormData();
            requestForm.name = this.nameEdit.getText().toString();
            requestForm.relationType = this.relationMode;
            requestForm.phone = this.phoneEdit.getText().toString();
            if (requestForm.phone == null || !EdugateUtils.isValidPhone(requestForm.phone)) {
                showToast(R.string.wrong_phone_style);
                return;
            } else if (requestForm.name == null || requestForm.name.isEmpty()) {
                showToast(R.string.name_can_not_been_null);
                return;
            }

            if (validateForm(requestForm)) {
                syncRelationValues();
                RequestSender.register(1038, this);
                RequestSender.addFamilyMember(context,  null, requestForm.name, requestForm.relationType, null, null, requestForm.phone, null, this.relations);
                onBackPressed();
            }
        } else if (viewType == 2) {
            if (this.nameEdit.getText() == null || this.nameEdit.getText().toString().isEmpty()) {
                showToast(R.string.name_can_not_been_null);
				return;
            }

			File image = null;
			if (this.imagePath != null) {
				image = new File(this.imagePath);
				if (!image.exists()) {
					image = null;
				}
			}
            RequestSender.register(1043, this);
			RequestSender.updateChildInfo(context, this.currentChild.getChild_id(), image, this.nameEdit.getText().toString(), this.gender, this.birthdayView.getText().toString(), this.nicknameEdit.getText().toString(), this.heightEdit.getText().toString(), this.weightEdit.getText().toString());
        }
    }

    /**
     * Only response code 0 shows the success message and finishes with RESULT_OK; any other code
     * leaves the screen open.
     */
    @Override
    public void onModifySucceeded(int responseCode) {
        if (responseCode == 0) {
            Toast.makeText(this, getResources().getString(R.string.modify_successful), Toast.LENGTH_LONG).show();
            setResult(Activity.RESULT_OK);
            this.finish();
        }
    }

    // 数据校验
    private boolean validateForm(FormData data) {
        if (viewType == 0) {  // 查看个人

        } else if (viewType == 1) {
            if (data.name.isEmpty()) {
                showToast(R.string.name_is_empty);
                return false;
            } else if (this.relations.isEmpty()) {
                showToast(R.string.relatioin_is_empty);
                return false;
            }
        } else if (viewType == 2) {

        }
        return true;
    }

    /**
     * Fields of an add-member request gathered by onSaveClick.
     */
    private class FormData {
        public int relationType;
        public String name;
        public String phone;
    }

    // 性别点击picker
    private void onGenderPicked(Intent data, int resultCode) {
        // A result code of 0, Activity.RESULT_CANCELED, is ignored, so the gender stays as it was.
        if (resultCode != 0) {
            int genTpye = data.getIntExtra("value",0);
            // Picker positions match the stored sex codes: 0 man, 1 woman, 2 secret; other values
            // change nothing.
            switch(genTpye){
                case 0:
                    this.gender = 0;
                    this.genderView.setText(R.string.gender_man);
                    break;
                case 1:
                    this.gender = 1;
                    this.genderView.setText(R.string.gender_woman);
                    break;
                case 2:
                    this.gender = 2;
                    this.genderView.setText(R.string.gender_secret);
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Ids from both layouts are handled here, since the same listener serves the personal and
        // the child screens.
        switch (v.getId()) {
            case R.id.personal_account_edit_image:      // 编辑图片
                showPhotoDialog();
                break;
            case R.id.personal_account_image:           // 查看图片
            case R.id.children_account_image:
                showPicturePreview();
                break;
            case R.id.personal_account_birthday:        // 修改生日
            case R.id.children_account_birthday:
                showBirthdayPicker();
                break;
            case R.id.personal_account_save_modification:   // 保存修改
            case R.id.children_account_save_modification:
                onSaveClick();
                break;
            case R.id.children_account_edit_image:      // 编辑图片
                showPhotoDialog();
                break;
            case R.id.children_account_gender:          // 查看性别
                showGenderDialog();
                break;
            case R.id.personal_account_gender:          // 查看性别
                showGenderDialog();
                break;
            case R.id.personal_account_phone_text:      // 编辑手机（重新绑定）
                showPhoneDialog();
                break;
            case R.id.personal_account_password:
                openPasswordChange();
                break;
        }
    }

    /**
     * Previews a local image from imagePath if its file exists, else the saved photo of the child
     * or user.
     */
    private void showPicturePreview() {
        String image = (viewType == 2) ? this.currentChild.getChild_logo() : this.userInfo.getUserPhoto();
        if (this.imagePath != null) {
            File file = new File(this.imagePath);
            if (file.exists()) {
                image = Uri.fromFile(file).toString();
            }
        }
        ArrayList<String> images = new ArrayList<>();
        images.add(image);
        Intent intent = new Intent(this, PictureBrowseActivity.class);
        intent.putStringArrayListExtra("picture_uri_list", images);
        intent.putIntegerArrayListExtra("picture_id_list", new ArrayList<Integer>());
        intent.putExtra("picture_view_mode", 102);
        startActivity(intent);
    }

    /**
     * DatePicker months are 0-based, so one is added, and month and day are zero-padded: year
     * 2010, month 2, day 5 gives "2010-03-05".
     */
    @Override
    public void onDateSet(DatePicker datePicker, int year, int month, int day) {
        this.birthday = year + "-" + ((month + 1 >= 10) ? String.valueOf(month + 1) : "0" + (month + 1)) + "-" + ((day >= 10) ? String.valueOf(day) : "0" + day);
        this.birthdayView.setText(this.birthday);
    }

    /**
     * Routes each result by request code. For 100 and 101 the result code carries the chosen
     * button index rather than an OK or cancel status.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 100:   // 修改头像：选择相册/拍照
                if (resultCode == 0) {  // 拍照
                    takePhoto();
                } else if (resultCode == 1) { // 相册
                    pickFromGallery();
                }
                break;
            case 101:   // 修改手机：重新绑定
                if (resultCode == 0) {
                    openCustomerService(0);
                }
                break;
            case 102:   // 打开相机
                onCaptureResult(data, resultCode);
                break;
            case 103:   // 打开相册
                onPickResult(data, resultCode);
                break;
            case 104:   // 选择性别
                onGenderPicked(data, resultCode);
                break;
			case 105:   // 裁剪后
				onCropResult(data, resultCode);
				break;
            case 106:
                onRelationPicked(data, resultCode);
                break;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration config) {
        super.onConfigurationChanged(config);
    }

    /**
     * Moves through childIds with wrap-around. toLeft steps forward: with ids 7, 9, 12 and 12
     * shown, index 3 wraps to 0 and 7 is shown. The other direction steps back, wrapping from the
     * first to the last.
     */
    private void switchChild(boolean toLeft) {
        int index = 0;
        if (toLeft) {
            index = this.childIds.indexOf(this.currentChild.getChild_id()) + 1;
            if (index >= this.childIds.size()) {
                index = 0;
            }
        } else {
            index = this.childIds.indexOf(this.currentChild.getChild_id()) - 1;
            if (index < 0) {
                index = this.childIds.size() - 1;
            }
        }
        selectChild(this.childIds.get(index));
        fillChildInfo();
    }

    /**
     * Handles horizontal swipes on the child archive. Down records the start point and resets the
     * state to 4, move passes the deltas to handleSwipe, and up switches child if a side view was
     * fully revealed, then hides both views again at sideOffset. With fewer than two children the
     * touch is not consumed.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (this.childIds.isEmpty() || this.childIds.size() == 1) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchDownX = event.getRawX();
                touchDownY = event.getRawY();
                this.swipeState = 4;

                break;
            case MotionEvent.ACTION_MOVE:
                float currentX = event.getRawX();
                float currentY = event.getRawY();
                int deltaX = (int) (currentX - touchDownX);
                int deltaY = (int) (currentY - touchDownY);

                if (handleSwipe(deltaX, deltaY)) {
                    return false;
                }
                break;
            case MotionEvent.ACTION_UP:
                if (this.leftLayoutParams != null) {
                    // A fully revealed left view, margin 0, switches to the previous child; a
                    // fully revealed right view switches to the next.
                    if (this.leftLayoutParams.leftMargin == 0) {
                        switchChild(false);
                    }
                    this.leftLayoutParams.leftMargin = this.sideOffset;
                    this.leftSwitchView.setLayoutParams(leftLayoutParams);
                }

                if (this.rightLayoutParams != null) {
                    if (this.rightLayoutParams.rightMargin == 0) {
                        switchChild(true);
                    }
                    this.rightLayoutParams.rightMargin = this.sideOffset;
                    this.rightSwitchView.setLayoutParams(rightLayoutParams);
                }

                break;
            default:
                break;
        }
        // Consuming the event keeps later moves and the up of the same gesture coming to this
        // listener.
        return true;
    }

    @Override
    public void onSubmitSucceeded(int responseCode) {
        // Same result as onModifySucceeded: only code 0 reports success and closes the screen with
        // RESULT_OK.
        if (responseCode == 0) {
            Toast.makeText(this, getResources().getString(R.string.modify_successful), Toast.LENGTH_LONG).show();
            setResult(Activity.RESULT_OK);
            finish();
        }
    }

    // 实现滑动效果
    private boolean handleSwipe(int deltaX, int deltaY) {
        if (this.swipeState == 5) { // 本次触摸不再处理滑动
            return false;
        } else if (this.swipeState == 4) {  // 判断滑动方向
            // Moves under 5 pixels sideways are too small to judge and leave the state at 4.
            if (deltaX < 5 && deltaX > -5) {
                return false;
            }
            // A gesture that starts with 40 or more pixels of vertical movement is treated as a
            // scroll, and state 5 ignores it until the next down.
            if (deltaY < 40 && deltaY > -40) {
                // Layout params and the hidden offset are captured once, on the first horizontal
                // swipe, once the views have been measured.
                if (this.leftLayoutParams == null) {
                    this.leftLayoutParams = (ViewGroup.MarginLayoutParams)this.leftSwitchView.getLayoutParams();
                    this.rightLayoutParams = (ViewGroup.MarginLayoutParams)this.rightSwitchView.getLayoutParams();
                    this.sideOffset = -this.leftSwitchView.getWidth();
                }
                if (deltaX >= 0) {
                    this.swipeState = 6;
                }
                if (deltaX < 0) {
                    this.swipeState = 7;
                }
            } else {
                this.swipeState = 5;
                return false;
            }
        }
        if (this.swipeState == 4) {
            this.swipeState = 5;
            return false;
        } else if (this.swipeState == 6) {
            if (deltaX < 60 && deltaX > -60) {
                if (deltaY > 10 || deltaY < -10) {
                    this.swipeState = 5;
                    return false;
                }
            } else {
                this.swipeState = 0;
            }
        } else if (this.swipeState == 7) {
            if (deltaX < 60 && deltaX > -60) {
                if (deltaY > 10 || deltaY < -10) {
                    this.swipeState = 5;
                    return false;
                }
            } else {
                this.swipeState = 1;
            }
        }

        // The left view slides in by half the distance, clamped between hidden and fully shown.
        // With a 200-pixel view, offset -200 and deltaX 150, the margin is 75 - 200 = -125; with
        // deltaX 400 it clamps to 0, fully shown.
        if (this.swipeState == 0) {
            this.leftLayoutParams.leftMargin = (deltaX / 2) + this.sideOffset;
            if (this.leftLayoutParams.leftMargin >= 0) {
                this.leftLayoutParams.leftMargin = 0;
            } else if (this.leftLayoutParams.leftMargin <= this.sideOffset) {
                this.leftLayoutParams.leftMargin = this.sideOffset;
            }
            this.leftSwitchView.setLayoutParams(leftLayoutParams);
        } else if (this.swipeState == 1) {
            // The mirror case for the right view: deltaX is negative, so -(deltaX / 2) adds to the
            // margin; deltaX -300 gives 150 - 200 = -50.
            this.rightLayoutParams.rightMargin = -(deltaX / 2) + this.sideOffset;
            if (this.rightLayoutParams.rightMargin >= 0) {
                this.rightLayoutParams.rightMargin = 0;
            } else if (this.rightLayoutParams.rightMargin <= this.sideOffset) {
                this.rightLayoutParams.rightMargin = this.sideOffset;
            }
            this.rightSwitchView.setLayoutParams(rightLayoutParams);
        }
        return false;
    }

    /**
     * Fields that were never bound in the current mode are still null, so each removal is guarded;
     * for example the nickname, height and weight fields are null in modes 0 and 1.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (this.nicknameEdit != null) {
            this.nicknameEdit.removeTextChangedListener(this.nicknameWatcher);
        }

        if (this.heightEdit != null) {
            this.heightEdit.removeTextChangedListener(this.heightWatcher);
        }

        if (this.weightEdit != null) {
            this.weightEdit.removeTextChangedListener(this.weightWatcher);
        }

        if (this.nameEdit != null) {
            this.nameEdit.removeTextChangedListener(this.nameWatcher);
        }

        if (this.phoneEdit != null) {
            this.phoneEdit.removeTextChangedListener(this.phoneWatcher);
        }
    }

    // save bitmap to sdcard
    private void saveBitmap(Bitmap bitmap, String path) {
        File file = new File(path);
        try {
            file.createNewFile();
            FileOutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Views of one relation row; for type 0 the edit box is hidden and textView shows the value.
     */
    private class AccountItemViewHolder {
        public int type;
        public TextView fieldView;
        public EditText editView;
        public TextView textView;
        public ImageButton actionButton;
    }

    /**
     * Click handler that reports a row by its position at the time of binding;
     * refreshItemListeners rebinds after removals.
     */
    private class AccountItemClickListener implements View.OnClickListener {
        private final int position;

        public AccountItemClickListener(int pos) {
            this.position = pos;
        }

        @Override
        public void onClick(View v) {
            // The action button adds a row only on the last row, when every row is filled, and
            // when that row is not the one for the final child. With 3 children and 2 filled rows,
            // clicking row 1 gives 1, 2 and 1, so a row is added; any other case removes the row.
            if (this.position == itemViews.size() - 1 && relations.size() == itemViews.size() && position != childIds.size() - 1) {
                // 如果是添加模式（全对应）
                switch (v.getId()) {
                    case R.id.account_item_text:
                        showRelationDialog(this.position);
                        break;
                    case R.id.account_item_add:
                        addRelationRow(this.position);
                        break;
                }
            } else {
                switch (v.getId()) {
                    case R.id.account_item_text:
                        showRelationDialog(this.position);
                        break;
                    case R.id.account_item_add:
                        removeRelationRow(this.position);
                        break;
                }
            }
        }
    }

    /**
     * Caps an edit text at maxLength characters. beforeTextChanged remembers the last text within
     * the limit; on overflow onTextChanged restores that text, or clears the field if none was
     * recorded, shows the message and puts the cursor at the end. With a limit of 8, typing a
     * ninth character restores the previous eight.
     */
    class LengthLimitWatcher implements TextWatcher {

        private int maxLength = 0;
        private EditText editText;
        private String tooLongMessage;
        private String lastText;

        public LengthLimitWatcher(EditText editText, int maxLength, String message) {
            this.maxLength = maxLength;
            this.tooLongMessage = message;
            this.editText = editText;
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (s.toString().length() > maxLength) {
                if (this.lastText != null && this.lastText.length() <= maxLength) {
                    // The restored text is within the limit, so the change that setText triggers
                    // passes through without overflow.
                    this.editText.setText(this.lastText);
                } else {
                    this.editText.setText("");
                }
                Toast.makeText(PersonalAccoutActivity.this, this.tooLongMessage, Toast.LENGTH_SHORT).show();
                this.editText.setSelection(this.editText.getText().length());
            }
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // Only text within the limit is recorded, so a restore never brings back overlong
            // text.
            if (s != null && s.toString().length() <= maxLength) {
                this.lastText = s.toString();
            }
        }

        public synchronized void afterTextChanged(Editable s) {

        }
    }

}
