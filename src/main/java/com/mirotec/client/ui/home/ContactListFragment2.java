/*
 * Activity that shows a teacher's contacts in one list with four modes: the school's classes, the
 * students of a class, the parents of a student, and colleagues. onCreate runs loadData before
 * initViews, because initViews reads the chosen mode and item lists. Row clicks drill down from
 * class to student to parent, or dial a phone number. switchMode rebuilds the list for the target
 * mode from per-id caches, sets currentItems, and updates the header buttons, title, side bar and
 * empty view before handing the data to the adapter. onBackPressed walks back up the same path.
 * The SectionIndexer methods work on currentItems' sort letters and feed both the side bar and the
 * pinned catalog header. A ContentObserver registered in onResume reloads data, or defers the
 * reload to the next resume while paused.
 */
package com.mirotec.client.ui.home;

import android.content.Intent;
import android.database.ContentObserver;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.mirotec.client.EdugateApplication;
import com.mirotec.client.framework.adapter.ContactMemberAdapter;
import com.mirotec.client.framework.object.teacher.ClassInfo;
import com.mirotec.client.framework.object.teacher.ColleagueInfo;
import com.mirotec.client.framework.object.teacher.ParentInfo;
import com.mirotec.client.framework.object.teacher.StudentInfo;
import com.mirotec.client.framework.util.DataHelper;
import com.mirotec.client.framework.util.PinyinHelper;
import com.mirotec.client.teacher.R;
import com.mirotec.client.ui.BaseActivity2;
import com.mirotec.client.ui.widget.ContactItem2;
import com.mirotec.client.ui.widget.SideBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * 通讯录主页面
 */
public class ContactListFragment2 extends BaseActivity2 implements View.OnClickListener, SectionIndexer {

    // 父Activity，HomeContainerActivity
    private HomeContainerActivity homeActivity = null;

    // Activity生命周期变量
    private boolean paused = false;
    /**
     * Set by the observer when data changes while paused, and consumed by the next onResume.
     */
    private boolean pendingRefresh = false;

    // 班级列表Item集合
    private List<ContactItem2> classItems;
    // 教职工列表Item集合
    private List<ContactItem2> colleagueItems;

    // 学生列表Item集合
    private List<ContactItem2> studentItems;
    // 家长列表Item集合
    private List<ContactItem2> parentItems;

    /**
     * Caches keyed by id, cleared in reloadData. parentsByClass is keyed by student id, as
     * loadParents shows.
     */
    private HashMap<Integer, ArrayList<StudentInfo>> studentsByClass = new HashMap<Integer, ArrayList<StudentInfo>>();
    private HashMap<Integer, ArrayList<ParentInfo>> parentsByClass = new HashMap<Integer, ArrayList<ParentInfo>>();

    /**
     * classPosition and studentPosition are row indexes used for the title; the two ids select
     * which cached lists switchMode rebuilds.
     */
    private int classPosition = 0;
    private int selectedClassId = 0;
    private int studentPosition = 0;
    private int selectedStudentId = 0;

    /**
     * Cached at load time.
     */
    private int userId = 0;

    /**
     * Null whenever no observer is registered; registerObserver and unregisterObserver both key
     * off this.
     */
    private ContentObserver dataObserver = null;

    // 包含所有教职工的集合，通过用户ID取到
    private ArrayList<ColleagueInfo> colleagueInfos;
    private ArrayList<ClassInfo> classInfos;

    private TextView emptyView = null;

    //------------- 教职工的家长按钮
    private RelativeLayout headerLayout = null;
    private Button parentButton = null;
    private Button colleagueButton = null;

    // ------------------------------------------------> 模式切换常量 ||
    private int listMode = ListMode.CLASS_MODE;
    /**
     * Mode the parent button returns to; it becomes STUDENT_MODE only when the teacher has exactly
     * one class, and otherwise stays CLASS_MODE.
     */
    private int previousMode = ListMode.CLASS_MODE;// 点击家长按钮时切换回的显示模式
    private static class ListMode{
        public final static int CLASS_MODE = 100;
        public final static int STUDENT_MODE = 101;
        public final static int COLLEAGUE_MODE = 102;
        public final static int PARENT_MODE = 103;
    }// ------------------------------------------------> 模式切换常量 ||

    private ListView listView = null;
    private SideBar sideBar = null;
    private TextView dialogView = null;
    private ContactMemberAdapter adapter = null;
    private LinearLayout titleLayout = null;
    private TextView catalogView = null;
    /**
     * Starts at -1 so the first scroll callback always sets the catalog text.
     */
    private int lastFirstVisible = -1;

    // 当前显示的Item集合：班级、学生、教职工或家长
    private List<ContactItem2> currentItems;

    private PinyinHelper pinyinHelper;
    private DataHelper dataHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        initTitleBar();// 设置标题
        super.onCreate(savedInstanceState);
        // 加载数据
        loadData();
        // 初始化视图
        initViews();
    }

    // 创建标题栏
    @Override
    public void initTitleBar() {
        // 设置标题栏
        setTitleBarMode(2);
    }

    @Override
    public void loadData() {
        // getParent is null when this activity is not embedded in a parent; homeActivity then
        // stays null, and later calls check for that.
        if (homeActivity == null) {
            homeActivity = (HomeContainerActivity)getParent();
        }
        pinyinHelper = PinyinHelper.getInstance();
        dataHelper = new DataHelper();

        // 获取用户的唯一标识
        userId = EdugateApplication.getTeacherId();

        // 加载当前教师下所有的班级
        classInfos = getDataManager().getClassesBySchool(EdugateApplication.getSchoolId());
        // 加载当前教师所在学校的所有教职工
        colleagueInfos = getDataManager().getColleagues(EdugateApplication.getSchoolId());
        // 加载教职工集合，保存为Item集合，待直接显示
        colleagueItems = buildColleagueItems();

        // Mode follows the class count: no classes gives the colleague list, more than one gives
        // the class list, and exactly one opens that class's students directly.
        if (classInfos == null || classInfos.isEmpty()) {
            // 如果不在任何班级，则显示教职工集合
            listMode = ListMode.COLLEAGUE_MODE;
        } else {
            // classItems is built only when classes exist and stays null otherwise.
            classItems = buildClassItems();
            if (classInfos.size() > 1) {
                // 如果教师有多个班级，则显示班级选择界面
                listMode = ListMode.CLASS_MODE;
            } else if (classInfos.size() == 1) {
                // 如果教师只有一个班级，则显示班级内部学生界面
                listMode = ListMode.STUDENT_MODE;
                previousMode = ListMode.STUDENT_MODE;
                selectedClassId = classInfos.get(0).getClassId();// 取唯一的班级ID
                // 在本地加载对应班级下的所有学生信息
                loadStudents(selectedClassId);
                // buildStudentItems reads studentsByClass, so loadStudents has to run first for
                // the same class id.
                studentItems = buildStudentItems(classInfos.get(0).getClassId());
            }
        }
    }

    // 初始化视图界面，header、列表和catalog
    @Override
    public void initViews() {
        setContentView(R.layout.activity_contact);
        emptyView = (TextView)findViewById(R.id.contact_empty_view);
        headerLayout = (RelativeLayout)findViewById(R.id.contact_header);

        //-------------------------------------------------------> 教职工家长按钮 || start
        parentButton = (Button)findViewById(R.id.contact_parent);
        colleagueButton = (Button)findViewById(R.id.contact_colleague);
        parentButton.setOnClickListener(this);
        colleagueButton.setOnClickListener(this);
        //-------------------------------------------------------> 教职工家长按钮 || end

        //----------------
        titleLayout = (LinearLayout)findViewById(R.id.title_layout);
        catalogView = (TextView)findViewById(R.id.title_layout_catalog);


        // 字母索引栏
        sideBar = (SideBar)findViewById(R.id.side_bar);
        dialogView = (TextView)findViewById(R.id.dialog);
        // The side bar shows the letter being touched in dialogView.
        sideBar.setTextView(dialogView);
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                // The touched letter's char code is used as the section; the list jumps to the
                // first item with that sort letter, or stays put when the lookup returns -1.
                int position = adapter.getPositionForSection(s.charAt(0));
                if (position != -1) {
                    listView.setSelection(position);
                }
            }
        });

        listView = (ListView)findViewById(R.id.contact_list);
        listView.setOnItemClickListener(itemClickListener);

        // Picks the starting list from listMode. With colleagues only, an empty list hides the
        // side bar and header and shows the empty view; otherwise the parent button is hidden and
        // the colleague button is highlighted.
        if (listMode == ListMode.CLASS_MODE) {
            currentItems = classItems;
        } else if (listMode == ListMode.STUDENT_MODE) {
            currentItems = studentItems;
        } else if (listMode == ListMode.COLLEAGUE_MODE) {
            currentItems = colleagueItems;
            // 如果列表中数据为空，则直接隐藏视图
            if (currentItems.isEmpty()) {
                sideBar.setVisibility(View.GONE);// 隐藏SideBar
                // 隐藏教职工和家长按钮
                headerLayout.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);// 设置默认视图
            } else {
                parentButton.setVisibility(View.GONE);
                colleagueButton.setBackgroundResource(R.drawable.shape_widget_background_bottom_right_corner);
                colleagueButton.setTextColor(Color.WHITE);
            }
        }

        // Item集合的适配器
        adapter = new ContactMemberAdapter(this, currentItems, listMode);
        listView.setAdapter(adapter);

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView arg0, int arg1) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int arg2,
                    int arg3) {
                // Pinned catalog header: section is the first visible row's sort-letter code, and
                // nextSecPosition is the first index of the next row's section, equal to
                // firstVisibleItem + 1 only when that row starts a new section.
                if (!adapter.isEmpty()) {
                    int section = getSectionForPosition(firstVisibleItem);
                    int nextSecPosition = getPositionForSection(getSectionForPosition(firstVisibleItem + 1));
                    // When the first visible row changes, the header is reset to top margin 0 and
                    // shows the first item of its section, or that item's group label in parent
                    // mode.
                    if (firstVisibleItem != lastFirstVisible) {
                        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams)titleLayout
                                .getLayoutParams();
                        params.topMargin = 0;
                        titleLayout.setLayoutParams(params);// 设置titlelayout的布局属性定位
                        catalogView.setText(currentItems.get(getPositionForSection(section)).getSortLetter());// 得到当前组名

                        // 家长列表时显示分组标签
                        switch (listMode) {
                            case ListMode.PARENT_MODE:
                                catalogView.setText(currentItems.get(getPositionForSection(section))
                                        .getGroupLabel());
                                break;
                        }
                    }
                    // When the next row starts a new section, the header slides up as the top row
                    // scrolls away; e.g. titleHeight 40 and child bottom 25 give topMargin -15,
                    // and once bottom is at least 40 the margin goes back to 0.
                    if (nextSecPosition == firstVisibleItem + 1) {
                        View childView = view.getChildAt(0);
                        if (childView != null) {
                            int titleHeight = titleLayout.getHeight();
                            int bottom = childView.getBottom();
                            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams)titleLayout.getLayoutParams();
                            if (bottom < titleHeight) {
                                float pushedDistance = bottom - titleHeight;
                                params.topMargin = (int)pushedDistance;
                                // 下一组标题将当前标题向上推出
                                titleLayout.setLayoutParams(params);
                            } else {
                                if (params.topMargin != 0) {
                                    params.topMargin = 0;
                                    titleLayout.setLayoutParams(params);
                                }
                            }
                        }
                    }
                    lastFirstVisible = firstVisibleItem;
                }
            }
        });
    }

    // 注册数据更新监听
    @Override
    protected void onResume() {
        // Clears paused, runs any reload deferred while paused, and then registers the observer.
        // The observer is only created when missing, so repeated resumes do not register it twice.
        paused = false;
        if (pendingRefresh) {// 如果外界数据发生变化（pendingRefresh = true），则动态变化视图
            pendingRefresh = false;
            reloadData();// 刷新数据
        }
        registerObserver();

        // Host tabs and badges are only updated when this activity is embedded in a
        // HomeContainerActivity.
        if (homeActivity != null) {
            updateNavigation();// 根据条件切换选项卡的显示导航菜单
            homeActivity.refreshBadges();
        }

        updateButtonVisibility();// 动态切换通讯录标题旁边按钮的显示
        super.onResume();
    }

    @Override
    protected void onPause() {
        // While this is true, observer notifications only set pendingRefresh.
        paused = true;
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // The observer is unregistered only here, so data changes keep being seen from the first
        // resume until destroy.
        unregisterObserver();// 取消注册观察者
        super.onDestroy();
    }

    // 根据条件切换选项卡的显示导航菜单
    private void updateNavigation() {
        // Tabs are shown in colleague and class modes, and in student mode only for a single
        // class; several classes or parent mode hide them.
        if (listMode == ListMode.COLLEAGUE_MODE) {
            homeActivity.setTabsVisible(View.VISIBLE, true);
        } else if (listMode == ListMode.CLASS_MODE) {
            homeActivity.setTabsVisible(View.VISIBLE, true);
        } else if (listMode == ListMode.STUDENT_MODE) {
            if (classInfos.size() > 1) {//如果有多个班级，隐藏选项卡
                homeActivity.setTabsVisible(View.GONE, false);
            } else {
                homeActivity.setTabsVisible(View.VISIBLE, true);
            }
        } else {
            homeActivity.setTabsVisible(View.GONE, true);
        }
    }

    /**
     * 根据首页状态切换标题栏两侧提示的显示
     */
    private void updateButtonVisibility() {
        // The left badge is hidden when unreadMap is empty or its only key is the current teacher
        // id; e.g. a map holding just that id stays hidden, while a map holding any other id shows
        // the badge.
        final int userId = EdugateApplication.getTeacherId();
        if (HomeContainerActivity.HomeState.unreadMap.isEmpty() ||
                (HomeContainerActivity.HomeState.unreadMap.size() == 1 &&
                HomeContainerActivity.HomeState.unreadMap.containsKey(userId))) {
            setLeftBadgeVisibility(View.INVISIBLE);
        } else {
            setLeftBadgeVisibility(View.VISIBLE);
        }

        if (HomeContainerActivity.HomeState.hasUnread) {
            setRightBadgeVisibility(View.VISIBLE);
        } else {
            setRightBadgeVisibility(View.INVISIBLE);
        }
    }

    /**
     * 当切换ListMode状态后，刷新其他Items状态
     */
    private void refreshList(int mode, int parameter) {
        // Rebuilds the item list for the target mode. Students and parents go through the caches,
        // so returning to the same class or student does not query again until reloadData clears
        // them.
        if (mode == ListMode.STUDENT_MODE) {
            loadStudents(parameter);
            studentItems = buildStudentItems(parameter);
        } else if (mode == ListMode.PARENT_MODE) {
            loadParents(parameter);
            parentItems = buildParentItems(parameter);
        } else if (mode == ListMode.COLLEAGUE_MODE) {
            colleagueItems = buildColleagueItems();
        } else if (mode == ListMode.CLASS_MODE) {
            classItems = buildClassItems();
        }
    }

    // 各种模态状态的切换，改变ListMode
    private void switchMode(int mode) {

        // parameter is the selected class id for student mode, the selected student id for parent
        // mode, and 0 otherwise.
        int parameter = 0;
        if (mode == ListMode.STUDENT_MODE) {
            parameter = selectedClassId;
        } else if (mode == ListMode.PARENT_MODE) {
            parameter = selectedStudentId;
        }
        refreshList(mode, parameter);
        if (mode == ListMode.STUDENT_MODE) {
            listMode = ListMode.STUDENT_MODE;
            currentItems = studentItems;
            // With several classes the colleague/parent header is hidden and the title shows the
            // class name and head count; with one class the header stays and the default title bar
            // mode is used.
            if (classInfos != null && classInfos.size() > 1) {
                headerLayout.setVisibility(View.GONE);// 隐藏教职工button
            } else {
                headerLayout.setVisibility(View.VISIBLE);// 显示教职工button
            }

            // 表示该教师有多个班级，动态设置HeaderView上面的班级名
            if (classInfos != null && classInfos.size() != 1) {
                // Falls back to an empty title when classPosition is outside classItems or
                // classItems is null.
                if (classItems != null && classPosition < classItems.size()) {
                    setTitleText(classItems.get(classPosition)
                            .getName());
                } else {
                    setTitleText("");
                }
                // Subtitle is the number of items followed by a fixed suffix, e.g. 32 students
                // give "32" plus the suffix.
                setTitleSubText(String.valueOf(currentItems.size()) + "\u4eba");
                setTitleBarMode(View.GONE);
                setupExtraView(View.GONE);
            } else {
                setTitleBarMode(2);
                setupExtraView(2);
            }

            // parent *********************************************
            parentButton.setBackgroundResource(R.drawable.shape_widget_background_top_left_corner);
            parentButton.setTextColor(Color.WHITE);

            // colleague **********************************************
            colleagueButton.setBackgroundResource(R.drawable.shape_widget_background_bottom_right_corner_unchecked);
            colleagueButton.setTextColor(getResources().getColor(R.color.app_primary_color));

        } else if (mode == ListMode.CLASS_MODE) {
            listMode = ListMode.CLASS_MODE;
            currentItems = classItems;
            headerLayout.setVisibility(View.VISIBLE);

            // parent ********************************
            parentButton.setBackgroundResource(R.drawable.shape_widget_background_top_left_corner);
            parentButton.setTextColor(Color.WHITE);

            // colleague ********************************
            colleagueButton.setBackgroundResource(R.drawable.shape_widget_background_bottom_right_corner_unchecked);
            colleagueButton.setTextColor(getResources().getColor(R.color.app_primary_color));

            setTitleBarMode(2);
            setupExtraView(2);
            headerLayout.setVisibility(View.VISIBLE);
        } else if (mode == ListMode.COLLEAGUE_MODE) {
            // Swaps the button highlight to colleagues; the header visibility is left as the
            // previous mode set it.
            listMode = ListMode.COLLEAGUE_MODE;
            currentItems = colleagueItems;
            // parent **************************************************
            parentButton.setBackgroundResource(R.drawable.shape_widget_background_top_left_corner_unchecked);
            parentButton.setTextColor(getResources()
                    .getColor(R.color.app_primary_color));

            colleagueButton.setBackgroundResource(R.drawable.shape_widget_background_bottom_right_corner);
            colleagueButton.setTextColor(Color.WHITE);

            setTitleBarMode(2);
            setupExtraView(2);

        } else if (mode == ListMode.PARENT_MODE) {
            // The header is hidden, and the title is the selected student's name taken from
            // studentItems at studentPosition.
            listMode = ListMode.PARENT_MODE;
            currentItems = parentItems;
            headerLayout.setVisibility(View.GONE);
            // parent *********************************************
            parentButton.setBackgroundResource(R.drawable.shape_widget_background_top_left_corner);
            parentButton.setTextColor(Color.WHITE);

            // colleague **********************************************
            colleagueButton.setBackgroundResource(R.drawable.shape_widget_background_bottom_right_corner_unchecked);
            colleagueButton.setTextColor(getResources().getColor(R.color.app_primary_color));
            if (studentItems != null && studentPosition < studentItems.size()) {
                setTitleText(studentItems.get(studentPosition)
                        .getName());
            } else {
                setTitleText("");
            }
            setTitleSubText(String.valueOf(currentItems.size()) + "\u4eba");
            setTitleBarMode(View.GONE);
            setupExtraView(View.GONE);
        }

        if (homeActivity != null) {
            updateNavigation();
        }
        // An empty list hides the side bar and shows the empty view; a null list is treated as
        // non-empty here.
        if (currentItems != null && currentItems.isEmpty()) {
            sideBar.setVisibility(View.GONE);//隐藏sidebar
            emptyView.setVisibility(View.VISIBLE);
        } else {
            sideBar.setVisibility(View.VISIBLE);//显示sidebar
            emptyView.setVisibility(View.GONE);
        }

        // Parent mode never shows the side bar.
        if (listMode == ListMode.PARENT_MODE) {
            sideBar.setVisibility(View.GONE);//隐藏sidebar
        }

        // Both branches give the adapter the new mode first and then the new list.
        if (currentItems != null && currentItems.size() == 0) {
            adapter.setViewMode(listMode);
            adapter.updateData(currentItems);
        } else {
            adapter.setViewMode(listMode);
            adapter.updateData(currentItems);
        }
    }

    /**
     * Sets the catalog header from the first item (its group label in parent mode); it does
     * nothing on an empty list and expects currentItems to be non-null.
     */
    public void refreshCatalog() {

        if (!currentItems.isEmpty()) {
            catalogView.setText(currentItems.get(0).getSortLetter());
            // 家长列表时显示分组标签
            switch (listMode) {
                case ListMode.PARENT_MODE:
                    catalogView.setText(currentItems.get(0).getGroupLabel());
                    break;
            }
        }
    }

    /** 根据班级ID切换到该班级的学生列表 */
    public void selectClassById(int classId) {

        // The local counter shadows the field and tracks each class's index in classInfos. Every
        // class whose id matches is passed to onClassSelected, which reads the id from
        // currentItems at that index, so this relies on the class list, built in classInfos order,
        // being current.
        int classPosition = 0;
        for (ClassInfo classInfo : classInfos) {
            if (classId != classInfo.getClassId()) {
                classPosition++;
                continue;
            }
            onClassSelected(classPosition);
            classPosition++;
        }
    }

    /**
     * 班级列表进入班级内部
     */
    private void onClassSelected(int position) {

        // The row index is kept for the title and the class id is read from the clicked item
        // before switching to the student list.
        classPosition = position;
        selectedClassId = currentItems.get(position)
                .getId();
        listMode = ListMode.STUDENT_MODE;
        switchMode(listMode);// 切换到同班同学界面
    }

    /**
     * 同班同学列表，进入家长列表
     */
    private void onStudentSelected(int position) {

        // Same drill-down one level lower: keeps the student row and id, then switches to that
        // student's parents.
        studentPosition = position;
        selectedStudentId = currentItems.get(position)
                .getId();
        listMode = ListMode.PARENT_MODE;
        switchMode(listMode);// 切换到家长列表
    }

    /**
     * 加载所有学生
     */
    private void loadStudents(int classId) {
        // Fetched once per class id; later calls use the cache until reloadData clears it.
        if (!studentsByClass.containsKey(classId)) {
            studentsByClass.put(classId, this.getDataManager().getStudentsByClass(classId, null));
        }
    }

    /**
     * 加载所有家长
     */
    private void loadParents(int studentId) {
        if (!parentsByClass.containsKey(studentId)) {
            parentsByClass.put(studentId, this.getDataManager().getParentsByStudent(studentId, -1));
        }
    }

    /**
     * Items keep classInfos order and are not sorted here. Each sort letter is the uppercased
     * first letter of the name, or "#" when that is not a single A–Z letter.
     */
    private List<ContactItem2> buildClassItems() {
        List<ContactItem2> items = new ArrayList<ContactItem2>();

        ContactItem2 item;
        for (ClassInfo classObj : classInfos) {
            item = new ContactItem2();
            item.setName(classObj.getClassName());
            item.setLogo(classObj.getClassLogo());
            item.setId(classObj.getClassId());

            // 获取班级名称（汉字）首字母拼音
            String letter = PinyinHelper.getFirstLetter(classObj.getClassName())
                    .toUpperCase(Locale.ENGLISH);
            // 将取得字母转化为实际（A-Z）字母
            if (letter.matches("[A-Z]")) {
                item.setSortLetter(letter.toUpperCase(Locale.ENGLISH));
            } else {
                item.setSortLetter("#");
            }
            items.add(item);
        }

        return items;
    }

    private List<ContactItem2> buildStudentItems(int classId) {
        List<ContactItem2> items = new ArrayList<ContactItem2>();

        ContactItem2 item;
        // 学生列表
        List<StudentInfo> studentList = studentsByClass.get(classId);
        for (StudentInfo studentObj : studentList) {
            item = new ContactItem2();
            item.setName(studentObj.getStudentName());
            item.setLogo(studentObj.getStudentLogo());
            item.setSex(studentObj.getStudentSex());
            item.setId(studentObj.getStudentId());

            String letter = PinyinHelper.getFirstLetter(studentObj.getStudentName())
                    .toUpperCase(Locale.ENGLISH);
            // 获取（A-Z）首字母
            if (letter.matches("[A-Z]")) {
                item.setSortLetter(letter.toUpperCase(Locale.ENGLISH));
            } else {
                item.setSortLetter("#");
            }
            items.add(item);
        }

        return items;
    }

    /**
     * 构建教职工Item集合
     * @return List教职工集合
     */
    private List<ContactItem2> buildColleagueItems() {
        List<ContactItem2> items = new ArrayList<ContactItem2>();

        ContactItem2 item;
        for (ColleagueInfo colleagueObj : colleagueInfos) {
            item = new ContactItem2();
            // 布局中相关实体类中的元素对应传递
            item.setName(colleagueObj.getcolleagueName());
            item.setLogo(colleagueObj.getcolleagueLogo());
            item.setId(colleagueObj.getcolleagueId());
            item.setTelephone(colleagueObj.getcolleagueTelephone());
            //保存职务到属性里面
            item.setDuty(colleagueObj.getcolleagueDuty());

            //字母处理  汉字转化为实际（A-Z）字母
            String letter = PinyinHelper.getFirstLetter(colleagueObj.getcolleagueName())
                    .toUpperCase(Locale.ENGLISH);
            if (letter.matches("[A-Z]")) {
                item.setSortLetter(letter.toUpperCase(Locale.ENGLISH));
            } else {
                item.setSortLetter("#");
            }
            items.add(item);
        }

        return items;
    }

    /**
     * The argument is the cache key that loadParents filled, the selected student id.
     */
    private List<ContactItem2> buildParentItems(int parentId) {
        List<ContactItem2> items = new ArrayList<ContactItem2>();

        ContactItem2 item;
        List<ParentInfo> parentList = parentsByClass.get(parentId);
        for (ParentInfo parentObj : parentList) {
            item = new ContactItem2();
            item.setName(parentObj.getParentName());
            item.setLogo(parentObj.getParentLogo());
            item.setId(parentObj.getParentId());
            item.setTelephone(parentObj.getParentTelephone());
            item.setParentType(parentObj.getParentType());

            // 取家长的类型为字母
            String letter = PinyinHelper.getFirstLetter(parentObj.getParentType())
                    .toUpperCase(Locale.ENGLISH);
            if (letter.matches("[A-Z]")) {
                item.setSortLetter(letter.toUpperCase(Locale.ENGLISH));
            } else {
                item.setSortLetter("#");
            }
            items.add(item);
        }

        return items;
    }

    @Override
    public int getSectionForPosition(int position) {
        // Returns the sort letter's char code, e.g. "B" gives 66; any position past the end
        // returns the list size.
        if (position >= currentItems.size()) {
            return currentItems.size();
        }
        return currentItems.get(position).getSortLetter().charAt(0);
    }

    @Override
    public int getPositionForSection(int section) {
        // Linear scan for the first item whose uppercased first letter equals section; e.g.
        // letters [A, A, B] with section 66 give 2, and a missing letter gives -1.
        for (int i = 0; i < currentItems.size(); i++) {
            String sortStr = currentItems.get(i).getSortLetter();
            char firstChar = sortStr.toUpperCase(Locale.ENGLISH).charAt(0);
            if (firstChar == section) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public Object[] getSections() {
        // No section array is supplied; this class uses only the two lookup methods above.
        return null;
    }

    @Override
    public void onBackPressed() {
        // Back leaves to the host from class and colleague modes. Student mode goes to the class
        // list when there are several classes and leaves otherwise. Parent mode returns to the
        // students.
        if (listMode == ListMode.CLASS_MODE) {// 如果是班级列表状态下，则返回首页界面
            if(homeActivity != null){
                homeActivity.onBackPressed();
            }else {
                super.onBackPressed();
            }
            return;
        } else if(listMode == ListMode.STUDENT_MODE){
            if (classInfos.size() > 1) {// 有多个班级时返回班级列表
                switchMode(ListMode.CLASS_MODE);
            } else {
                if(homeActivity != null){
                    homeActivity.onBackPressed();
                }else {
                    super.onBackPressed();
                }
            }
            return;
        } else if (listMode == ListMode.PARENT_MODE) {
            switchMode(ListMode.STUDENT_MODE);
            return;
        } else {
            if(homeActivity != null){
                homeActivity.onBackPressed();
            }else {
                super.onBackPressed();
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.contact_parent://家长被点击执行操作
                // Returns from colleagues to the class or student list kept in previousMode.
                switchMode(previousMode);
                break;
            case R.id.contact_colleague://教职工被点击执行操作
                if (previousMode == listMode) {
                    previousMode = listMode;
                }
                switchMode(ListMode.COLLEAGUE_MODE);
                break;
            default:
                break;
        }
    }

    /**
     * 根据item点击响应事件进行不同的操作
     */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
            // In class and student modes a click drills down; in colleague and parent modes it
            // dials the row's telephone.
            if (listMode == ListMode.CLASS_MODE) {
                onClassSelected(pos);
            } else if (listMode == ListMode.STUDENT_MODE) {
                onStudentSelected(pos);
            } else if (listMode == ListMode.COLLEAGUE_MODE) {
                dialPhone(((ContactItem2) currentItems.get(pos)).getTelephone()); // 拨号
            } else if (listMode == ListMode.PARENT_MODE) {
                dialPhone(((ContactItem2) currentItems.get(pos)).getTelephone());// 拨号
            }
        }
    };

    /**
     * 列表条目点击后打开拨号界面
     */
    private void dialPhone(String number) {
        // ACTION_DIAL opens the dialer with the number filled in but does not place the call.
        Uri uri = Uri.parse("tel:" + number);
        // intent action 设置为dial
        Intent intent = new Intent(Intent.ACTION_DIAL, uri);
        // 设置为新的栈中
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }


    /**
     * Re-queries classes, replacing null with an empty list so later size checks work, and
     * re-queries colleagues. Clearing the caches makes the next student or parent build fetch
     * fresh data. The current mode is re-applied except in parent mode, where the shown list stays
     * until the mode changes.
     */
    private void reloadData() {

        // 刷新适当的缓存数据
        classInfos = getDataManager().getClassesBySchool(EdugateApplication.getSchoolId());
        if (classInfos == null) {
            classInfos = new ArrayList<ClassInfo>();
        }

        // 刷新适当的缓存数据
        colleagueInfos = getDataManager().getColleagues(EdugateApplication.getSchoolId());

        colleagueItems = buildColleagueItems();

        // 清空
        studentsByClass.clear();
        parentsByClass.clear();

        // 刷新列表
        if (listMode != ListMode.PARENT_MODE) {
            switchMode(listMode);
        }

    }

    private void registerObserver() {

        if (dataObserver == null) {
            // The Handler is created on the thread calling onResume, so onChange runs there; the
            // same observer watches three URIs with notifyForDescendants false, so only changes to
            // those exact URIs are delivered.
            dataObserver = new ContentObserver(new Handler()) {
                @Override
                public void onChange(boolean selfChange) {

                    // While paused the reload is only flagged for the next onResume; otherwise it
                    // runs at once.
                    if (paused) {
                        pendingRefresh = true;
                    } else {
                        pendingRefresh = false;
                        reloadData();
                    }
                }
            };
            //班级、家长和学生数据发生变化的时候要更新
            getContentResolver().registerContentObserver(Uri.parse("content://edugate.teacher/class_view"), false,
                    dataObserver);
            getContentResolver().registerContentObserver(Uri.parse("content://edugate.teacher/parent_view"), false,
                    dataObserver);
            getContentResolver().registerContentObserver(Uri.parse("content://edugate.teacher/student_view"), false,
                    dataObserver);

        }
    }

    private void unregisterObserver() {

        if (dataObserver != null) {

            getContentResolver().unregisterContentObserver(dataObserver);

            // Nulling the field lets a later registerObserver create and register a new observer.
            dataObserver = null;
        }
    }
}
