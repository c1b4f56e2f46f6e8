/*
 * Drives a teacher's home screen for one school: a header with the teacher's name and a class or
 * school logo, a grid of one class's students or a list of all the teacher's classes, and a
 * slide-down bar for sending messages, photos and growth-book shares in batches. loadData picks
 * the school and class from the data manager's class map. initViews builds the widgets, and
 * refreshHeader and showStudents fill them. Views are built only when a school id other than -1
 * was found. viewMode and selectionMode together decide how taps, the select-all button and
 * collectRecipients behave. Sub-screens are opened for a result, and onActivityResult routes each
 * request code to a handler that turns the returned extras into a RequestSender call registered
 * under a callback id.
 */
package com.mirotec.client.ui.home;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.ContentObserver;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.mirotec.client.EdugateApplication;
import com.mirotec.client.framework.adapter.ClassListAdapter2;
import com.mirotec.client.framework.adapter.StudentAdapter;
import com.mirotec.client.framework.request.RequestSender;
import com.mirotec.client.framework.object.teacher.ClassInfo;
import com.mirotec.client.framework.object.teacher.PictureSeqsInfo;
import com.mirotec.client.framework.object.teacher.SchoolInfo;
import com.mirotec.client.framework.object.teacher.StudentInfo;
import com.mirotec.client.framework.object.teacher.UserInfo;
import com.mirotec.client.teacher.R;
import com.mirotec.client.ui.BaseActivity;
import com.mirotec.client.ui.common.EdugateUtils;
import com.mirotec.client.ui.operation.SendMessageActivity;
import com.mirotec.client.ui.operation.ShareGrowBookActivity;
import com.mirotec.client.ui.operation.SharePhotosActivity;
import com.mirotec.client.ui.widget.BottomDialog;
import com.mirotec.client.ui.widget.CenterDialog;
import com.mirotec.client.ui.widget.SlideDownViewGroup;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class ClassOperationActivity extends BaseActivity implements View.OnClickListener {

    /**
     * 启动页面
     */
    private HomeContainerActivity homeContainer = null;

    /**
     * Grid控件
     */
    private GridView studentGrid = null;

    /**
     * 记录当前的班级索引
     */
    private int classIndex = 0;

    /**
     * 当前学校Id
     */
    private int schoolId;

    /**
     * 当前班级列表
     */
    private ArrayList<ClassInfo> classes;

    /**
     * 用户信息
     */
    private UserInfo userInfo;

    /**
     * 学校信息
     */
    private SchoolInfo schoolInfo;

    /**
     * 当前班级班级id
     */
    private int classId;

    /**
     * 是否有可用的学校班级数据
     */
    private boolean hasClasses = true;

    /**
     * 班级列表管理
     */
    private HashMap<Integer, ArrayList<ClassInfo>> _mapClassesBySchool = new HashMap<Integer, ArrayList<ClassInfo>>();

    /**
     * 以班级ID为key的学生列表
     */
    private HashMap<Integer, ArrayList<StudentInfo>> studentsByClass = new HashMap<Integer, ArrayList<StudentInfo>>();

    /**
     * 学生列表适配器
     */
    private StudentAdapter studentAdapter = null;

    /**
     * 班级列表适配器
     */
    private ClassListAdapter2 classAdapter = null;

    /**
     * 班级的ListView
     */
    private ListView classListView = null;

    /**
     * WindowManager 用于显示为用户导航
     */
    private WindowManager windowManager = null;

    /**
     * 导航参数
     */
    private WindowManager.LayoutParams helpLayoutParams = null;

    /**
     * 用户导航的View
     */
    private View helpView = null;

    /**
     * 头像图片的显示参数
     */
    private DisplayImageOptions imageOptions;

    /**
     * 视图模式： MODE_CLASS 单个班级的学生， MODE_ALLCLASS 所有班级
     */
    public int viewMode = MODE_CLASS;

    /**
     * 主页教师的Logo
     */
    private ImageView teacherPhoto = null;

    /**
     * 切换班级的按钮
     */
    private Button switchClassButton = null;

    /**
     * 教师的姓名
     */
    private TextView teacherNameView = null;

    /**
     * 班级的名称
     */
    private TextView classNameView = null;

    /**
     * 班级的类型
     */
    private TextView classTypeView = null;

    /**
     * 展开控件
     */
    private SlideDownViewGroup headerContainer = null;

    /**
     * 选中个数的View
     */
    private TextView selectedCountView = null;

    /**
     * 全选
     */
    private Button selectAllButton = null;

    /**
     * 取消按钮
     */
    private ImageButton cancelButton = null;

    /**
     * 取消按钮包裹Layout
     */
    private LinearLayout cancelContainer = null;

    /**
     * 发短信容器
     */
    private LinearLayout messageContainer = null;

    /**
     * 发照片容器
     */
    private LinearLayout photoContainer = null;

    /**
     * 成长册容器
     */
    private LinearLayout growBookContainer = null;

    /**
     * 成长册按钮
     */
    private LinearLayout growBookButton = null;

    /**
     * 是否处于批量选择模式
     */
    private boolean selectionMode = false;

    /**
     * 选择的学生的位置
     */
    private int selectedStudentPos = -1;

    /**
     * Watches the class content URI only between onResume and onPause. Null means nothing is
     * registered, and registerClassObserver relies on that to avoid registering a second observer.
     */
    private ContentObserver classObserver = null;

    /**
     * Static, so any code can ask the next onResume of this screen to rebuild classes and students
     * from the data manager. onResume clears it before rebuilding, so each request causes one
     * rebuild.
     */
    public static boolean needsReload = false;

    /**
     * 列表点击事件
     */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        // One listener serves both the student grid and the class list. viewMode tells which one
        // the position indexes: students of the current class in MODE_CLASS, entries of classes in
        // MODE_ALLCLASS.
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // In selection mode a tap toggles the row. The check mark is flipped directly on the
            // row view as well as in the adapter, so the change shows without rebinding, and the
            // count label is rewritten from the adapter's total.
            if (selectionMode) {
                if (viewMode == MODE_CLASS) {
                    View checkView = view.findViewById(R.id.student_check_view);
                    if (checkView.isShown()) {
                        checkView.setVisibility(View.INVISIBLE);
                    } else {
                        checkView.setVisibility(View.VISIBLE);
                    }

                    studentAdapter.toggleSelection(position);
                    selectedCountView.setText(String.valueOf(studentAdapter.getSelectedCount()) + "人");
                } else {
                    CheckBox checkBox = (CheckBox) view.findViewById(R.id.class_list_check_box);
                    checkBox.setChecked(!checkBox.isChecked());

                    classAdapter.toggleSelection(position);
                    selectedCountView.setText(String.valueOf(classAdapter.getSelectedCount()) + "个班");
                }
            } else {
                // Outside selection mode, a tap on the class list opens that class's students. The
                // position equals the index in classes because showClassList builds the names in
                // list order.
                if (viewMode == MODE_ALLCLASS) {
                    selectedCountView.setText("0人");
                    viewMode = MODE_CLASS;

                    selectClass(position);
                } else {
                    // The tapped position is remembered so that collectRecipients and
                    // openFindContact address only this student once the dialog returns through
                    // REQU_STUDENT_OPER. handleDetailResult sets it back to -1 afterwards.
                    selectedStudentPos = position;

                    String avatarUri = studentsByClass.get(classId).get(selectedStudentPos).getStudentLogo();
                    String studentName = studentsByClass.get(classId).get(selectedStudentPos).getStudentName();
                    Intent itn = new Intent();
                    // The dialog gets the current class's kindergarten flag along with the
                    // student's avatar and name.
                    itn.putExtra("is_kindergarden", classes.get(classIndex).getIsKinderGarten());
                    CenterDialog.show(ClassOperationActivity.this, itn, REQU_STUDENT_OPER, R.layout.dialog_student_operation, avatarUri,
                            studentName);
                }
            }
        }
    };

    /**
     * Request codes and view modes share the values 100 and 101. viewMode is only compared with
     * the MODE_ constants and requestCode only with the REQU_ ones, so they do not clash. Request
     * code 1 belongs to the class-picker BottomDialog opened in onClick.
     */
    private static final int REQU_BY_TEACHER = 100;
    private static final int REQU_BY_CLASS = 101;
    private static final int MODE_ALLCLASS = 101;
    private static final int MODE_CLASS = 100;
    private static final int REQU_PHOTO = 102;
    private static final int REQU_CLASS_PHOTO = 103;
    private static final int REQU_SHARE_BOOK = 104;
    private static final int REQU_STUDENT_OPER = 105;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        initTitleBar();

        super.onCreate(savedInstanceState);

        // 第1步，加载数据
        loadData();

        // When loadData found no school (-1), no widgets exist. Later lifecycle code therefore
        // needs its guards: refreshHeader checks teacherNameView, and reloadClassData checks
        // hasClasses.
        if (hasClasses) {
            // 第2步，初始化视图
            initViews();

            // 第3步，根据数据刷新视图
            refreshHeader();
            showStudents(classId);
            // Needs userInfo from loadData, because the shown-once flag is stored per user id.
            showHelpOverlay();

            EdugateUtils.handleVersionUpgrade(this);
        }
    }

    private void initTopbar() {

        int currentSchoolId = EdugateApplication.getSchoolId();
        int classId = EdugateApplication.getClassId();

        // The left badge shows when badgeCounts holds any school other than the current one. For
        // example, with current school 5, {5} hides it, while {5, 7} and {7} show it.
        if (!HomeContainerActivity.HomeState.badgeCounts.isEmpty() && !(HomeContainerActivity.HomeState.badgeCounts.size() == 1 && HomeContainerActivity.HomeState.badgeCounts.containsKey(currentSchoolId))) {
            setLeftBadgeVisibility(View.VISIBLE);
        } else {
            setLeftBadgeVisibility(View.INVISIBLE);
        }

        // The right badge simply mirrors the shared HomeState.hasDiscovery flag.
        if (HomeContainerActivity.HomeState.hasDiscovery) {
            setRightBadgeVisibility(View.VISIBLE);
        } else {
            setRightBadgeVisibility(View.INVISIBLE);
        }

    }

    @Override
    protected void onResume() {

        // Registered on every resume and removed in onPause, so class changes reach this screen
        // only while it is in the foreground.
        registerClassObserver();

        if (needsReload) {
            needsReload = false;
            // reloadClasses ends in selectClass, which uses widgets from initViews. clearSelection
            // then leaves any batch selection that was open before the rebuild.
            reloadClasses();
            clearSelection();
        }

        // The user is read again so that a changed name shows in the header.
        userInfo = EdugateApplication.getCurrentUser(this);
        refreshHeader();
        // Runs even without needsReload, so class additions, removals or reorders made elsewhere
        // are picked up on return.
        reloadClassData();

        // 更新topbar
        initTopbar();

        // Page visits are debounced and may be muted once; see reportPageVisit.
        reportPageVisit(classId);

        super.onResume();
    }

    @Override
    protected void onPause() {
        // Pairs with registerClassObserver in onResume.
        unregisterClassObserver();
        super.onPause();
    }

    private void reloadClasses() {

        if (_mapClassesBySchool != null) {
            _mapClassesBySchool.clear();
        }

        // Uses the school id saved application-wide, which loadData stored when it chose a school.
        schoolId = EdugateApplication.getSchoolId();

        getDataManager().loadClassMap(_mapClassesBySchool);
        classes = _mapClassesBySchool.get(schoolId);
        schoolInfo = getDataManager().getSchoolInfo(schoolId);
        this.reportClassEvents();

        if (studentsByClass != null) {
            // The student cache is emptied, so each class's list is fetched again when that class
            // is next shown.
            studentsByClass.clear();
        }

        // Setting -1 forces switchClass to act even when the head-teacher class has the same index
        // as before, so students are reloaded into the emptied cache.
        classIndex = -1;
        selectClass(findChargerClassIndex());

    }

    @Override
    public void initTitleBar() {
        setTitleBarMode(2);
    }

    /**
     * 加载数据。
     */
    @Override
    public void loadData() {
        // 缓冲图片的属性
        imageOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.headbg).showImageForEmptyUri(R.drawable.headbg)
                .showImageOnFail(R.drawable.headbg).cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).displayer(new RoundedBitmapDisplayer(500)).build();

        // 获取启动页面
        if (homeContainer == null) {
            // getParent is null when this activity is not embedded in another one. onBackPressed
            // then falls back to the default handling.
            homeContainer = (HomeContainerActivity) getParent();
        }

        userInfo = EdugateApplication.getCurrentUser(this);
        EdugateApplication.setVerify(userInfo.getVerify());

        // The loader fills the map and returns a school id. That id is used when no school id is
        // saved yet (0) or the saved school has no classes in the map; otherwise the saved id
        // wins. -1 means the teacher is in no class, so views are never built, and it is not saved.
        schoolId = getDataManager().loadClassMap(_mapClassesBySchool);
        if (EdugateApplication.getSchoolId() == 0 || _mapClassesBySchool.get(EdugateApplication.getSchoolId()) == null) {
            if (schoolId != -1) {
                EdugateApplication.saveSchoolId(ClassOperationActivity.this, schoolId);
            }
        } else {
            schoolId = EdugateApplication.getSchoolId();
        }

        schoolInfo = getDataManager().getSchoolInfo(schoolId);

        if (schoolId == -1) {
            // 没有加入到班级
            hasClasses = false;

        } else {
            classes = _mapClassesBySchool.get(schoolId);
            this.reportClassEvents();
            // The head-teacher class is the first one shown. Only its students are loaded here;
            // other classes are fetched on first switch in switchClass.
            classIndex = findChargerClassIndex();
            classId = classes.get(classIndex).getClassId();
            // Stores the current class application-wide, as switchClass does on each change.
            EdugateApplication.setClassId(classId);

            studentsByClass.put(classId, getDataManager().getStudentsByClass(classId, null));
        }

    }

    /**
     * 初始化视图
     */
    @Override
    public void initViews() {
        setContentView(R.layout.activity_classs_operation);

        headerContainer = (SlideDownViewGroup) findViewById(R.id.class_operation_students);
        headerContainer.setHeaderType(1001);
        headerContainer.setHeader(R.layout.batch_operation_layout);
        // Opening the bar is how selection mode starts. Leaving it is done by the cancel buttons,
        // switch_class and clearSelection, which close the bar and reset the flag themselves.
        headerContainer.setSlideListener(new SlideDownViewGroup.SlideListener() {
            @Override
            public void onSlideClosed() {

            }

            @Override
            public void onSlideOpened() {
                selectionMode = true;

                if (viewMode == MODE_CLASS) {
                    studentAdapter.setCheckable(selectionMode);
                    // A fresh student batch starts from zero each time the bar opens. The class
                    // adapter is only made checkable and keeps its previous marks.
                    studentAdapter.clearSelection();
                } else {
                    classAdapter.setCheckable(selectionMode);
                }
            }

            @Override
            public void onSlideChanged(int percent) {

            }
        }, 0);

        cancelContainer = (LinearLayout) findViewById(R.id.cancel_container);
        cancelButton = (ImageButton) findViewById(R.id.cancel);
        selectedCountView = (TextView) findViewById(R.id.total_student);
        selectAllButton = (Button) findViewById(R.id.select_all_student);

        messageContainer = (LinearLayout) findViewById(R.id.message_container);
        photoContainer = (LinearLayout) findViewById(R.id.photo_container);
        growBookContainer = (LinearLayout) findViewById(R.id.book_grown_up_container);
        growBookButton = (LinearLayout) findViewById(R.id.book_grown_up);

        cancelContainer.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        selectAllButton.setOnClickListener(this);

        messageContainer.setOnClickListener(this);
        photoContainer.setOnClickListener(this);
        growBookContainer.setOnClickListener(this);

        // The growth-book action shows only for classes whose kindergarten flag is not 0.
        if (classes.get(classIndex).getIsKinderGarten() == 0) {
            growBookButton.setVisibility(View.GONE);
        } else {
            growBookButton.setVisibility(View.VISIBLE);
        }

        studentGrid = (GridView) findViewById(R.id.class_operation_students_list);
        studentAdapter = new StudentAdapter(this);

        // Shared with classListView below; onItemClick uses viewMode to tell the two apart.
        studentGrid.setOnItemClickListener(itemClickListener);

        teacherPhoto = (ImageView) findViewById(R.id.class_operation_teacher_photo);
        switchClassButton = (Button) findViewById(R.id.switch_class);
        teacherNameView = (TextView) findViewById(R.id.teacher_name);
        classNameView = (TextView) findViewById(R.id.class_name);
        classTypeView = (TextView) findViewById(R.id.class_type);
        switchClassButton.setOnClickListener(this);
        // With a single class there is nothing to switch to. updateClassControls re-checks this
        // after a reload.
        if (classes.size() == 1) {
            switchClassButton.setVisibility(View.GONE);
        }

        classListView = (ListView) findViewById(R.id.class_operation_class_list);
        classAdapter = new ClassListAdapter2(this);
        classListView.setDivider(null);
        classListView.setOnItemClickListener(itemClickListener);
        classListView.setDividerHeight(getResources().getDimensionPixelSize(R.dimen.setting_divder_height));

    }

    /**
     * Sends one class-use report per class of the current school, each under callback id 1029. The
     * school id is read from EdugateApplication rather than from the schoolId field.
     */
    private void reportClassEvents() {

        if (classes != null) {
            for (ClassInfo classReport : classes) {
                RequestSender.register(1029, this);

                RequestSender.reportClassUse(context, EdugateApplication.getSchoolId(), classReport.getClassId());
            }
        }
    }

    /**
     * True for 2 seconds after the last reportPageVisit call; resetClickGuard clears it.
     */
    private boolean clickGuard = false;

    private Runnable resetClickGuard = new Runnable() {

        @Override
        public void run() {
            clickGuard = false;
        }
    };

    /**
     * False after a canceled sub-screen result; the next report that would be sent is skipped and
     * the flag turns true again.
     */
    private boolean shouldLogView = true;

    /**
     * Reports at most once per burst of calls: each call restarts a 2-second window, and only a
     * call made outside the window reports. Example: a call at 0 s reports, a call at 1.5 s does
     * not and moves the reset to 3.5 s, a call at 3 s does not, and a call at 4 s reports. Nothing
     * is reported in selection mode or without classes.
     */
    private void reportPageVisit(int classId) {
        if (!selectionMode && (classes != null && !classes.isEmpty())) {
            boolean shouldReport = false;
            if (!clickGuard) {
                shouldReport = true;
            }

            // 连续判定
            if (!clickGuard) {
                clickGuard = true;
                teacherNameView.postDelayed(resetClickGuard, 2000);
            } else {
                clickGuard = true;
                // The pending reset is removed before reposting, so the window is measured from
                // the latest call rather than the first.
                teacherNameView.removeCallbacks(resetClickGuard);
                teacherNameView.postDelayed(resetClickGuard, 2000);
            }

            if (shouldReport) {
                if (!this.shouldLogView) {
                    this.shouldLogView = true;
                } else {
                    RequestSender.register(1029, this);
                    // The report uses the class at classIndex, not the classId argument.
                    RequestSender.reportClassUse(context, EdugateApplication.getSchoolId(), classes.get(classIndex).getClassId());
                }
            }
        }
    }

    @Override
    public void onServiceCallback(int callbackID) {
        // Callback 0 refetches the current class's students and redraws the grid. Cached lists of
        // other classes are left as they are.
        if (callbackID == 0) {
            if (classes == null || classes.isEmpty()) {
                return;
            }
            int classId = classes.get(classIndex).getClassId();
            studentsByClass.remove(classId);
            studentsByClass.put(classId, getDataManager().getStudentsByClass(classId, null));
            showStudents(classId);
        }

        super.onServiceCallback(callbackID);
    }

    /**
     * 切换班级
     *
     * @param classIndex
     */
    private void switchClass(int classIndex) {

        // Does nothing when the index is unchanged, so callers that must reload set classIndex to
        // -1 first.
        if (this.classIndex != classIndex) {
            this.classIndex = classIndex;
            this.classId = classes.get(this.classIndex).getClassId();
            EdugateApplication.setClassId(this.classId);

            // A cached list is reused; otherwise it is fetched once and cached under the class id.
            if (studentsByClass.containsKey(this.classId)) {
                showStudents(this.classId);
            } else {
                studentsByClass.put(this.classId, getDataManager().getStudentsByClass(this.classId, null));
                showStudents(this.classId);
            }
        }
    }

    /**
     * 刷新Header
     */
    private void refreshHeader() {
        // teacherNameView is null until initViews has run, which makes this method a no-op before
        // then or when there are no classes.
        if (teacherNameView != null) {
            teacherNameView.setText(userInfo.getUserName());

            // The combined label is used only when there is more than one class; otherwise the
            // current class's name and type show.
            if (viewMode == MODE_ALLCLASS && classes.size() > 1) {
                classNameView.setText("我所有的班");
                classTypeView.setText("多科");
            } else {
                if (classes.size() > 0) {
                    classNameView.setText(classes.get(classIndex).getClassName());
                    classTypeView.setText(classes.get(classIndex).getClassType());
                }
            }
            String url = null;
            if (viewMode == MODE_ALLCLASS) {
                // In all-classes mode the photo slot shows the school logo instead of the class
                // logo.
                url = schoolInfo.getSchoolLogo();
                ImageLoader.getInstance().displayImage(url, teacherPhoto, imageOptions, null);
            } else {
                if (classes == null || classes.isEmpty()) {
                    // An empty URI makes the loader show the headbg placeholder set through
                    // showImageForEmptyUri.
                    ImageLoader.getInstance().displayImage("", teacherPhoto, imageOptions, null);
                } else {
                    url = classes.get(classIndex).getClassLogo();
                    ImageLoader.getInstance().displayImage(url, teacherPhoto, imageOptions, null);
                }
            }
        }
    }

    /**
     * 显示学生列表
     *
     * @param classId
     */
    private void showStudents(int classId) {
        // The adapter is set on the grid again after its list changes, so the grid rebinds from
        // scratch.
        studentAdapter.setStudents(studentsByClass.get(classId));
        studentGrid.setAdapter(studentAdapter);
    }

    /**
     * 获取班主任所在班级的索引，没有则返回0
     *
     * @return
     */
    private int findChargerClassIndex() {
        int index = 0;
        String chargerType = getResources().getString(R.string.class_charger);
        for (ClassInfo classInfo : classes) {
            // The first class whose type equals the class_charger string wins. Classes with a null
            // type are skipped.
            if (classInfo.getClassType() != null && classInfo.getClassType().equals(chargerType)) {
                return index;
            }
            index++;
        }

        return 0;
    }

    /**
     * 选中班级并显示其学生
     *
     * @param position
     */

    private void selectClass(int position) {

        headerContainer.setContentView(1);

        classListView.setVisibility(View.GONE);
        studentGrid.setVisibility(View.VISIBLE);
        viewMode = MODE_CLASS;

        // switchClass must run before refreshHeader, because the header reads classIndex and
        // classes.
        switchClass(position);
        refreshHeader();

        if (classes.get(classIndex).getIsKinderGarten() == 0) {
            growBookButton.setVisibility(View.GONE);
        } else {
            growBookButton.setVisibility(View.VISIBLE);
        }

        // The count label resets because a newly shown class starts with no marks.
        selectedCountView.setText("0人");
    }

    /**
     * 显示班级列表
     */
    private void showClassList() {
        // Names follow the order of classes, so a list position indexes classes directly in
        // onItemClick and collectRecipients.
        ArrayList<String> classNames = new ArrayList<String>();
        for (ClassInfo classReport : classes) {
            classNames.add(classReport.getClassName());
        }

        studentGrid.setVisibility(View.GONE);
        classListView.setVisibility(View.VISIBLE);
        selectedCountView.setText("0个班");

        classNameView.setText("我的所有班");
        classTypeView.setText("多科");

        classAdapter.setClassNames(classNames);
        classListView.setAdapter(classAdapter);
        viewMode = MODE_ALLCLASS;

        headerContainer.setContentView(2);
        // No growth-book action in all-classes mode; updateClassControls applies the same rule.
        growBookButton.setVisibility(View.GONE);
    }

    /**
     * 填充Intent
     *
     * @param data 传过来的需要填充的数据。
     * @return true 当前没有选中人， false 选中的人不为0个。
     */
    private boolean collectRecipients(Intent data) {
        // Fills the intent with the recipients and returns true only when there are none. In
        // MODE_CLASS, class_id is added even on that empty return.
        ArrayList<Integer> selectedStudents = new ArrayList<Integer>();
        ArrayList<Integer> selectedClass = new ArrayList<Integer>();

        if (viewMode == MODE_CLASS) {
            data.putExtra("class_id", classId);

            // A student chosen through the tap dialog takes precedence over any batch marks.
            if (selectedStudentPos != -1) {
                selectedStudents.add(studentsByClass.get(classId).get(selectedStudentPos).getStudentId());
            } else {
                if (studentAdapter.getSelectedCount() == 0) {
                    return true;
                } else {
                    ArrayList<StudentInfo> students = studentsByClass.get(classId);
                    // Adapter positions are mapped to student ids. For example, positions 0 and 2
                    // of [A, B, C] give A's and C's ids, and receiver_sum becomes "2人".
                    for (Integer position : studentAdapter.getSelectedPositions()) {
                        selectedStudents.add(students.get(position).getStudentId());
                    }
                }
            }

            data.putIntegerArrayListExtra("student_id_list", selectedStudents);
            data.putExtra("receiver_sum", selectedStudents.size() + "人");

        } else {
            if (classAdapter.getSelectedCount() == 0) {
                return true;
            } else {
                for (Integer position : classAdapter.getSelectedPositions()) {
                    // Positions map to classes because the list was built from classes in order.
                    // Three marked classes give receiver_sum "3个班".
                    selectedClass.add(classes.get(position).getClassId());
                }

                data.putIntegerArrayListExtra("class_ids", selectedClass);
                data.putExtra("receiver_sum", selectedClass.size() + "个班");
            }
        }

        // Selection is cleared only after a non-empty collection, so an empty attempt leaves the
        // bar open for the teacher to pick.
        clearSelection();
        return false;
    }

    /**
     * Jump to message page.
     */
    private void openMessage() {
        // Opens the message editor for the collected recipients, or shows a toast when none are
        // chosen.
        Intent itn = new Intent(this, SendMessageActivity.class);
        boolean isflag = collectRecipients(itn);
        if (isflag) {
            if (viewMode == MODE_CLASS) {
                showToast(R.string.no_select_student);
            } else {
                showToast(R.string.no_select_class);
            }
        } else {
            // 选中了某个学生
            int resuCode = (viewMode == MODE_CLASS) ? REQU_BY_TEACHER : REQU_BY_CLASS;
            itn.putExtra("message_type", 1000);
            // The request code tells onActivityResult whether the returned extras hold student ids
            // or class ids.
            startActivityForResult(itn, resuCode);
        }
    }

    private void handleClassMessageResult(Intent intent, int resultCode) {
        // The extras come back from SendMessageActivity. A canceled result sends nothing.
        if (resultCode != RESULT_CANCELED) {
            int schoolId = EdugateApplication.getSchoolId();

            String messageContent = intent.getStringExtra("content");
            ArrayList<Integer> classIds = intent.getIntegerArrayListExtra("class_ids");

            String voicePath = intent.getStringExtra("voice");
            int duration = intent.getIntExtra("voice_time", 0);

            File voiceFile = null;
            // The voice clip is optional; without a path, voiceFile stays null.
            if (voicePath != null) {
                voiceFile = new File(voicePath);
            }

            // The callback id is registered before the send, under 1012 for class messages.
            RequestSender.register(1012, this);
            RequestSender.sendClassMessage(context, schoolId, classIds, messageContent, voiceFile, duration);

        }
    }

    private void handleStudentMessageResult(Intent intent, int resultCode) {
        if (resultCode != RESULT_CANCELED) {
            int schoolId = EdugateApplication.getSchoolId();
            int classId = intent.getIntExtra("class_id", 0);

            String messageContent = intent.getStringExtra("content");
            ArrayList<Integer> studentIds = intent.getIntegerArrayListExtra("student_id_list");

            String voicePath = intent.getStringExtra("voice");
            int duration = intent.getIntExtra("voice_time", 0);

            File voiceFile = null;
            if (voicePath != null) {
                voiceFile = new File(voicePath);
            }

            // Student messages register callback id 1011 before sending.
            RequestSender.register(1011, this);
            RequestSender.sendStudentMessage(context, schoolId, classId, studentIds, messageContent, voiceFile, duration);

        }
    }

    /**
     * 跳入发照片界面
     */
    private void openSharePhotos() {
        Intent itn = new Intent(this, SharePhotosActivity.class);
        boolean isflag = collectRecipients(itn);
        // from_type is added after collectRecipients, so it is set whether or not recipients were
        // found.
        itn.putExtra("from_type", 0);
        if (isflag) {

            if (viewMode == MODE_CLASS) {
                showToast(R.string.no_select_student);
            } else {
                showToast(R.string.no_select_class);
            }

        } else {
            // 将一些参数传递到界面中，以便处理。
            int requCode = (viewMode == MODE_CLASS) ? REQU_PHOTO : REQU_CLASS_PHOTO;
            // REQU_PHOTO returns student ids and REQU_CLASS_PHOTO returns class ids, each to its
            // own handler.
            startActivityForResult(itn, requCode);
        }

    }

    private void handleStudentPhotoResult(Intent intent, int resultCode) {
        if (resultCode != RESULT_CANCELED) {
            int schoolId = EdugateApplication.getSchoolId();
            int classId = intent.getIntExtra("class_id", 0);

            String photoDesc = intent.getStringExtra("content");

            ArrayList<Integer> studentIds = intent.getIntegerArrayListExtra("student_id_list");
            // The album-sync choice is sent as 1 or 0.
            boolean isSyncAlbum = intent.getBooleanExtra("sync_album", false);

            ArrayList<String> pathList = intent.getStringArrayListExtra("picture_list");
            ArrayList<PictureSeqsInfo> photoList = new ArrayList<PictureSeqsInfo>();
            // Each returned path becomes a PictureSeqsInfo that carries the file and its bare file
            // name.
            for (String path : pathList) {
                PictureSeqsInfo pictureSeq = new PictureSeqsInfo();
                File img = new File(path);
                pictureSeq.setPictureName(img.getName());
                pictureSeq.setPicture(img);

                photoList.add(pictureSeq);
            }

            // Student photos register callback id 1013.
            RequestSender.register(1013, this);
            RequestSender.sendStudentPhotos(context, schoolId, classId, studentIds, photoDesc, isSyncAlbum ? 1
                    : 0, photoList);
        }
    }

    private void handleClassPhotoResult(Intent intent, int resultCode) {
        if (resultCode != RESULT_CANCELED) {
            int schoolId = EdugateApplication.getSchoolId();
            int classId = intent.getIntExtra("class_id", 0);

            String photoDesc = intent.getStringExtra("content");
            // The list stored under class_ids is passed as the target classes of the upload.
            ArrayList<Integer> schoolIds = intent.getIntegerArrayListExtra("class_ids");
            boolean isSyncAlbum = intent.getBooleanExtra("sync_album", false);

            ArrayList<String> pathList = intent.getStringArrayListExtra("picture_list");
            ArrayList<PictureSeqsInfo> photoList = new ArrayList<PictureSeqsInfo>();
            for (String path : pathList) {
                PictureSeqsInfo pictureSeq = new PictureSeqsInfo();
                File img = new File(path);
                pictureSeq.setPictureName(img.getName());
                pictureSeq.setPicture(img);

                photoList.add(pictureSeq);
            }

            // Class photos register callback id 1014.
            RequestSender.register(1014, this);
            RequestSender.sendClassPhotos(context, schoolId, schoolIds, photoDesc, isSyncAlbum ? 1
                    : 0, photoList);
        }
    }

    /**
     * 跳入分享成长册界面
     */
    private void openShareGrowBook() {
        Intent itn = new Intent(this, ShareGrowBookActivity.class);
        // The share screen is started without a request code, so this screen sends nothing itself
        // when it closes.
        boolean isflag = collectRecipients(itn);
        if (isflag) {
            if (viewMode == MODE_CLASS) {
                showToast(R.string.no_select_student);
            } else {
                showToast(R.string.no_select_class);
            }
        } else {
            // 将一些参数传递到界面中，以便处理。
            startActivity(itn);
        }

    }

    @Deprecated
    private void handleDeprecatedResult(Intent intent, int resultCode) {
        if (resultCode != RESULT_CANCELED) {

        } else if (resultCode == RESULT_OK) {
            int schoolId = EdugateApplication.getSchoolId();
            int classId = intent.getIntExtra("class_id", 0);
            ArrayList<Integer> studentIds = new ArrayList<Integer>();

            RequestSender.register(1015, this);
        }
    }

    /**
     * 查看联系方式
     */
    private void openFindContact() {
        Intent itn = new Intent(this, FindContactActivity.class);
        // Reads selectedStudentPos, so this is valid only inside handleDetailResult, before the
        // position is reset.
        int studentId = studentsByClass.get(classId).get(selectedStudentPos).getStudentId();
        String studentName = studentsByClass.get(classId).get(selectedStudentPos).getStudentName();
        itn.putExtra("student_id", studentId);
        itn.putExtra("student_name", studentName);
        startActivity(itn);
    }


    /**
     * Does nothing outside selection mode. Otherwise it closes the bar and empties the active
     * adapter's marks.
     */
    private void clearSelection() {
        if (selectionMode) {
            headerContainer.close();

            selectionMode = false;

            if (viewMode == MODE_CLASS) {
                studentAdapter.clearSelection();
                studentAdapter.setCheckable(selectionMode);
                selectedCountView.setText("0人");
            } else {
                classAdapter.setCheckable(selectionMode);
                classAdapter.clearSelection();
                selectedCountView.setText("0个班");
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.switch_class:
                ArrayList<String> names = new ArrayList<String>();

                // Leaves selection mode before the picker opens, so marks on the old view cannot
                // carry over to the chosen one.
                headerContainer.close();

                selectionMode = false;

                if (viewMode == MODE_CLASS) {
                    studentAdapter.clearSelection();
                    studentAdapter.setCheckable(selectionMode);
                    selectedCountView.setText(String.valueOf(studentAdapter.getSelectedCount()) + "人");
                } else {
                    classAdapter.setCheckable(selectionMode);
                    classAdapter.clearSelection();
                    selectedCountView.setText(String.valueOf(classAdapter.getSelectedCount()) + "个班");
                }

                if (classes.size() > 0) {
                    // Entry 0 is the all-classes choice, and class i sits at entry i + 1.
                    names.add("我所有的班");
                }

                for (ClassInfo classReport : classes) {
                    names.add(classReport.getClassName());
                }

                // Highlights the current class. For example, classIndex 2 highlights entry 3.
                int currentChlice = classIndex + 1;
                BottomDialog.show(this, 1, names, currentChlice);
                break;

            case R.id.select_all_student:
                if (viewMode == MODE_CLASS) {
                    // Acts as a toggle: when every row is marked it clears all of them, otherwise
                    // it marks all.
                    if (studentAdapter.getCount() == studentAdapter.getSelectedCount()) {
                        studentAdapter.clearSelection();
                        studentAdapter.notifyDataSetChanged();
                        selectedCountView.setText("0人");
                    } else {
                        studentAdapter.selectAll();
                        selectedCountView.setText(String.valueOf(studentAdapter.getSelectedCount()) + "人");
                    }
                } else {
                    if (classAdapter.getCount() == classAdapter.getSelectedCount()) {
                        classAdapter.clearSelection();
                        classAdapter.notifyDataSetChanged();
                        selectedCountView.setText(String.valueOf("0个班"));
                    } else {
                        classAdapter.selectAll();
                        selectedCountView.setText(String.valueOf(classAdapter.getCount()) + "个班");
                    }
                }
                break;

            case R.id.message_container:
                openMessage();
                break;

            case R.id.photo_container:
                openSharePhotos();
                break;

            case R.id.book_grown_up_container:
                openShareGrowBook();
                break;

            case R.id.cancel_container:
            case R.id.cancel:
                // Both the cancel icon and its wrapper leave selection mode the same way.
                headerContainer.close();

                selectionMode = false;

                if (viewMode == MODE_CLASS) {
                    studentAdapter.clearSelection();
                    studentAdapter.setCheckable(selectionMode);
                    selectedCountView.setText(String.valueOf(studentAdapter.getSelectedCount()) + "人");
                } else {
                    classAdapter.setCheckable(selectionMode);
                    classAdapter.clearSelection();
                    selectedCountView.setText(String.valueOf(classAdapter.getSelectedCount()) + "个班");
                }

                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A canceled result mutes the next page report. Android delivers this result before
        // onResume, which calls reportPageVisit.
        if (resultCode == RESULT_CANCELED) {
            this.shouldLogView = false;
        }

        switch (requestCode) {
            // 切换班级对话框的返回
            case 1:
                if (resultCode == RESULT_OK) {
                    // value -1 means no choice, 0 means all classes, and k means class k - 1. For
                    // example, value 1 selects classes.get(0).
                    int value = data.getIntExtra("value", -1);
                    if (value == -1) {
                        break;
                    } else if (value == 0) {
                        showClassList();
                    } else {
                        int currentChlice = value - 1;
                        selectClass(currentChlice);
                    }
                }
                break;

            case REQU_BY_TEACHER:
                handleStudentMessageResult(data, resultCode);
                break;

            case REQU_BY_CLASS:
                handleClassMessageResult(data, resultCode);
                break;

            case REQU_PHOTO:
                handleStudentPhotoResult(data, resultCode);
                break;

            case REQU_CLASS_PHOTO:
                handleClassPhotoResult(data, resultCode);
                break;

            case REQU_SHARE_BOOK:
                handleDeprecatedResult(data, resultCode);
                break;

            case REQU_STUDENT_OPER:
                handleDetailResult(data, resultCode);
                break;
        }

    }

    /**
     * Runs the action picked in the student dialog for the tapped student: 100 photos, 101 growth
     * book, 102 contacts.
     */
    private void handleDetailResult(Intent data, int resultCode) {
        if (resultCode == RESULT_CANCELED) {
            selectedStudentPos = -1;
            return;
        } else {
            int nValue = data.getIntExtra("value", -1);
            switch (nValue) {
                case 100: // 发照片
                    this.openSharePhotos();
                    break;

                case 101: // 分享成长册
                    this.openShareGrowBook();
                    break;
                case 102: // 查找联系方式
                    this.openFindContact();
                break;
            }

            // Reset after the action, so later batch actions use the grid marks instead of this
            // student.
            selectedStudentPos = -1;
        }
    }

    private void showHelpOverlay() {
        SharedPreferences sharedPref = getSharedPreferences("edugate", Context.MODE_PRIVATE);
        // The guide is shown once per user id, under key "class_operation_" plus that id in the
        // "edugate" preferences.
        boolean isShown = sharedPref.getBoolean("class_operation_" + this.userInfo.getUserId(), false);

        if (!isShown) {
            if (windowManager == null) {
                windowManager = getWindowManager();
            }

            if (helpView == null) {
                helpView = LayoutInflater.from(this).inflate(R.layout.activity_classs_operation_help, null);
                helpView.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        hideHelpOverlay();
                        return true;
                    }
                });
            }

            if (helpLayoutParams == null) {
                helpLayoutParams = new WindowManager.LayoutParams();
                helpLayoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
                helpLayoutParams.format = PixelFormat.TRANSPARENT;

                helpLayoutParams.width = WindowManager.LayoutParams.FILL_PARENT;
                helpLayoutParams.height = WindowManager.LayoutParams.FILL_PARENT;
            }

            // The guide is added as a full-screen transparent application window over the
            // activity, and any touch on it hides it.
            windowManager.addView(helpView, helpLayoutParams);

            SharedPreferences.Editor editor = sharedPref.edit();
            // The flag is written as soon as the guide is added, so it never appears again even if
            // the screen closes before it is dismissed.
            editor.putBoolean("class_operation_" + userInfo.getUserId(), true);
            editor.commit();
        }
    }

    private void hideHelpOverlay() {
        if (helpView != null) {
            try {
                // WindowManager throws IllegalArgumentException when the view is not attached, for
                // example on a second touch after removal.
                windowManager.removeView(helpView);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Re-reads the classes and re-finds the index of the current classId, since its position may
     * change. If that id is no longer listed, the head-teacher class is selected. If the school has
     * no classes in the reloaded map, the previous list is kept.
     */
    private void reloadClassData() {
        if (hasClasses) {
            _mapClassesBySchool.clear();
            getDataManager().loadClassMap(_mapClassesBySchool);
            // Reads the list of the school kept in schoolId. An empty or missing list leaves the
            // current classes in place.
            ArrayList<ClassInfo> reloaded = _mapClassesBySchool.get(schoolId);
            if (reloaded == null || reloaded.isEmpty()) {
                return;
            }
            classes = reloaded;

            //根据对比classId找到classIndex
            int index = 0;
            if (classes != null) {
                for (ClassInfo classInfo : classes) {
                    if (classInfo.getClassId() == classId) {
                        this.classIndex = index;
                        break;
                    }
                    index++;
                }
                // The index reaches the list size only when the loop found no match for classId.
                if (index == classes.size()) {
                    clearSelection();
                    // -1 makes selectClass reload students even if the head-teacher class sits at
                    // the old index.
                    this.classIndex = -1;
                    selectClass(findChargerClassIndex());
                }
            }

            updateClassControls();
        }
    }

    private void updateClassControls() {
        // The kindergarten rule is applied first, then overridden below for all-classes mode. That
        // order keeps the action hidden in that mode.
        if (classes.get(classIndex).getIsKinderGarten() == 0) {
            growBookButton.setVisibility(View.GONE);
        } else {
            growBookButton.setVisibility(View.VISIBLE);
        }

        if (classes.size() == 1) {
            switchClassButton.setVisibility(View.GONE);
        } else {
            switchClassButton.setVisibility(View.VISIBLE);
        }

        if (viewMode == MODE_ALLCLASS) {
            growBookButton.setVisibility(View.GONE);
        }
    }

    private void registerClassObserver() {
        if (classObserver == null) {
            // new Handler() binds to the looper of the thread that calls onResume. onChange
            // therefore runs there and may touch views.
            classObserver = new ContentObserver(new Handler()) {

                @Override
                public void onChange(boolean selfChange, Uri uri) {
                    reloadClassData();
                }

            };

            // With notifyForDescendants false, only changes reported for this exact URI trigger a
            // reload.
            getContentResolver().registerContentObserver(Uri.parse("content://edugate.teacher/class"), false, classObserver);
        }
    }

    private void unregisterClassObserver() {
        if (classObserver != null) {
            getContentResolver().unregisterContentObserver(classObserver);
            classObserver = null;
        }
    }

    @Override
    public void onBackPressed() {
        // When embedded in the home container, back presses go to it rather than closing this
        // activity alone.
        if (homeContainer != null) {
            homeContainer.onBackPressed();
        } else {
            super.onBackPressed();
        }
    }

}
