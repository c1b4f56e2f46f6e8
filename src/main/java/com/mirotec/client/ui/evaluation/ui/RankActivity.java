/*
 * Runs a class ranking screen: a scrollable header with a three-slot podium, a total count and a
 * ranked list, plus a drop-down with subject, ability and ranking-scope tabs. onCreate binds
 * views, then sends a skill-list request and a rank-list request through EvaluationRequest with
 * callback codes 3004 and 3005. onSkillData and onRankData store each reply and post message 1 or
 * 2 to messageHandler, whose callback runs fillSkillTabs or fillRankList. Filter clicks only
 * update the shared fields subjectCode, skillCode, subjectFilter and rankType, and the rank list
 * is requested again from the menu's onMenuClosed callback. Scroll offsets drive a sticky view and
 * switch the title bar colours.
 */
package com.mirotec.client.ui.evaluation.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.ArrayMap;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.mirotec.client.EdugateApplication;
import com.mirotec.client.teacher.R;
import com.mirotec.client.ui.common.EdugateUtils;
import com.mirotec.client.ui.common.LoadingDialog;
import com.mirotec.client.ui.evaluation.BaseActivity;
import com.mirotec.client.ui.evaluation.EvaluationRequest;
import com.mirotec.client.ui.evaluation.adapter.RankAdapter;
import com.mirotec.client.ui.evaluation.adapter.TabAdapter;
import com.mirotec.client.ui.evaluation.object.RankListData;
import com.mirotec.client.ui.evaluation.object.SkillSbujectData;
import com.mirotec.client.ui.evaluation.object.SkillsInfo;
import com.mirotec.client.ui.evaluation.object.TopThree;
import com.mirotec.client.ui.evaluation.widget.DropDownMenu;
import com.mirotec.client.ui.evaluation.widget.NoScrollListView;
import com.mirotec.client.ui.evaluation.widget.ObservableScrollView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.lang.ref.PhantomReference;
import java.lang.ref.ReferenceQueue;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * 班级排名
 *
 */
public class RankActivity extends BaseActivity implements
        ObservableScrollView.ScrollCallbacks {

    TextView titleView;// 标题
    TextView totalView;// 总人数
    DropDownMenu dropDownMenu;// 筛选菜单


    private ObservableScrollView scrollView; // 滚动布局
    private View stopView;
    Resources resources;


    private NoScrollListView rankListView;// 排名

    ImageView backButton;

    /**
     * subjectNames and skillCodes are parallel arrays: index i pairs a subject label with the code
     * String i, and onCreate, the subject click handler and the first tab title all index them by
     * the same position or subjectCode.
     */
    private String[] subjectNames = {"全科","语文","数学","英语"}; //科目

    // 筛选滑块的值
    private String subjectFilter = "0";
    private String[] skillCodes = {"0","1","2","3"};
    // 排行类型
    private String rankType = "1";


    private LinearLayout titleBar; //整个标题栏
    private LinearLayout mainBg; //背景header
    private LinearLayout menuLayout; //tab滑块布局


    TextView name1View;
    TextView score1View;
    TextView name2View;
    TextView score2View;
    TextView name3View;
    TextView score3View;
    ImageView avatar1View;
    ImageView avatar2View;
    ImageView avatar3View;

    /**
     * 全科能力tab
     */
    private ListView skillListView;
    /**
     * Despite its name, skillList holds the four subject rows that onCreate builds, shown in the
     * first drop-down tab.
     */
    private ArrayList<Map<String, Object>> skillList;
    private TabAdapter skillAdapter;
    private ReferenceQueue<List<Map<String, Object>>> skillQueue;
    private PhantomReference<List<Map<String, Object>>> skillRef;


    /**
     * 对象Tab
     */
    private String[] rankTypeNames = {"班级排名", "校内排名", "平台排名"};
    /**
     * Parallel to rankTypeNames; the chosen code becomes rankType, which is sent with the rank
     * request, and its default "1" matches the first entry.
     */
    private String[] rankTypeCodes = {"1", "2", "3"};

    private ListView rankTypeListView;
    private ArrayList<Map<String, Object>> rankTypeList;
    private TabAdapter rankTypeAdapter;
    private ReferenceQueue<List<Map<String, Object>>> rankTypeQueue;
    private PhantomReference<List<Map<String, Object>>> rankTypeRef;

    private ListView subjectListView;
    /**
     * subjectList holds the ability rows from the skill-list reply and is rebuilt by
     * fillSkillTabs; its first row is a catch-all entry with code 0.
     */
    private ArrayList<Map<String, Object>> subjectList;
    private TabAdapter subjectAdapter;
    private ReferenceQueue<List<Map<String, Object>>> subjectQueue;// 垃圾回收队列
    private PhantomReference<List<Map<String, Object>>> subjectRef;// 虚引用
    // 下拉菜单的tab标题
    private String[] dropDownTabs = {"全科","能力", "班级"};
    /**
     * The order must match dropDownTabs: subject list, ability list, rank-scope list. onCreate
     * adds them in that order, and onStart passes both to setDropDownMenu.
     */
    private List<View> tabViews = new ArrayList<View>();

    /**
     * 班级PK
     */
    private ArrayList<Map<String, Object>> rankList;
    private ReferenceQueue<List<Map<String, Object>>> rankQueue;
    private PhantomReference<List<Map<String, Object>>> rankRef;// 虚引用

    private RankAdapter rankAdapter;
    private String accessToken;
    private String userId; //用户ID
    private int teacherId;
    private int classId;
    private int classSchoolId;


    /**
     * skillCode and subjectCode both track the chosen subject. skillCode is the String sent with
     * the skill-list request, while subjectCode is the int sent with the rank request and used to
     * index subjectNames and skillCodes, so it must stay within 0..3.
     */
    private  String skillCode = "0"; //能力code 默认 全科 0
    private int subjectCode = 0; // 均分 成绩等 默认 全科(0)


    // 空筛选内容，list为空时左边的显示view
    private TextView emptyView;


    public DisplayImageOptions avatarOptions;

    /**
     * These hold the latest replies so that messageHandler can read them; each is replaced only
     * when a reply arrives with code 0 and non-null data.
     */
    private SkillSbujectData skillData = new SkillSbujectData();//能力列表数据
    private RankListData rankData = new RankListData();// 排名数据

    /**
     * Order matters here. initViews binds rankListView before initRankAdapter sets its adapter,
     * and initListViews creates skillList and rankTypeList before the loops below fill them and
     * before their views go into tabViews.
     */
    @Override
    @SuppressLint("NewApi")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rank_activity);

     // 隐藏标题栏
     this.getTitleLayout().setVisibility(View.GONE);


        //由窗口绘制系统栏背景
        this.getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS,
                WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);


        // The shared ImageLoader singleton is initialised with the default configuration.
        // avatarOptions use one stub image for loading, for an empty URI and for failure, and
        // round each bitmap with a 360 radius.
        ImageLoaderConfiguration config = ImageLoaderConfiguration.createDefault(this);
        ImageLoader.getInstance().init(config);

        avatarOptions = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.img_tx)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .showImageForEmptyUri(R.drawable.img_tx)
                .showImageOnFail(R.drawable.img_tx).cacheInMemory(true)
                .cacheOnDisc(true)
                .displayer(new RoundedBitmapDisplayer(360))
                .build();


        // getResources is overridden below, so the stored Resources already have the default
        // configuration applied.
        resources = getResources();


        //初始化View ；
        initViews();

        //初始化数据列表
        initRankAdapter();

        //初始化筛选框
        initListViews();




        accessToken = EdugateApplication.getAccessToken(this);
        userId = String.valueOf(EdugateApplication.getUserId(getApplicationContext()));
        teacherId = EdugateApplication.getTeacherId();

        Intent intent = getIntent();
        // A missing class_id gives -1, which is passed on unchanged to getClassInfo and to both
        // requests.
        classId = intent.getIntExtra("class_id", -1);
        subjectCode = intent.getIntExtra("subjectCode", 0);

        // subjectCode must be between 0 and 3, or this index throws
        // ArrayIndexOutOfBoundsException; for example, an extra of 2 gives skillCode "2".
        skillCode = skillCodes[subjectCode];


        classSchoolId = EdugateApplication.getDataManager(this).getClassInfo(classId).getClassSchoolId();


        // One loading indicator covers both requests, and dismissLoading runs in each reply
        // callback, failures included.
        showLoading("加载中");

        //请求全部能力数据
        EvaluationRequest.setCallback(3004, this);
        EvaluationRequest.requestSkillList(accessToken, userId, skillCode, String.valueOf(teacherId), String.valueOf(classId), String.valueOf(classSchoolId));



        //请求排名数据
        EvaluationRequest.setCallback(3005, RankActivity.this);
        EvaluationRequest.requestRankList(accessToken, userId,
                String.valueOf(subjectCode),
                subjectFilter,rankType,String.valueOf(teacherId),String.valueOf(classId),String.valueOf(classSchoolId));


        //初始化科目tab数据
        for (int i = 0; i < 4; i++) {
            Map<String, Object> map = new ArrayMap<String, Object>();
            map.put("skill_code", skillCodes[i]);
            map.put("skill_name", subjectNames[i]);
            skillList.add(map);
        } //科目


        //排名列表
        for(int i=0;i<3;i++){
            Map<String,Object> map = new ArrayMap<String,Object>();
            map.put("skill_code",rankTypeCodes[i]);
            map.put("skill_name",rankTypeNames[i]);
            rankTypeList.add(map);
        }


        tabViews.add(skillListView);
        tabViews.add(subjectListView);
        tabViews.add(rankTypeListView);

    }

    /**
     * On every call, resets the configuration to Configuration defaults and applies it before
     * returning, so settings such as font scale are replaced whenever resources are fetched,
     * including the copy held in the resources field.
     */
    @Override
    public Resources getResources() {
        Resources res = super.getResources();
        Configuration configuration = new Configuration();
        configuration.setToDefaults();
        res.updateConfiguration(configuration, res.getDisplayMetrics());
        return res;
    }

    /**
     * Called from onCreate after setContentView. Every later method reads these fields, so this
     * must run before initRankAdapter and before onStart.
     */
    @Override
    public void initViews() {

        titleBar = (LinearLayout) findViewById(R.id.rank_title1);
        mainBg = (LinearLayout) findViewById(R.id.mainbg);
        menuLayout = (LinearLayout) findViewById(R.id.menu);
        titleView = (TextView) findViewById(R.id.reank_main_title);
        totalView = (TextView) findViewById(R.id.rank_total);

        stopView = findViewById(R.id.reank_stopView);
        scrollView = (ObservableScrollView) findViewById(R.id.reank_scroll_view);
        rankListView = (NoScrollListView) findViewById(R.id.reank_plist_view);
        backButton = (ImageView) findViewById(R.id.back_readme_btn2);


        avatar1View = (ImageView) findViewById(R.id.sort_ico_view1);
        avatar2View = (ImageView) findViewById(R.id.sort_ico_view2);
        avatar3View = (ImageView) findViewById(R.id.sort_ico_view3);

        name1View = (TextView) findViewById(R.id.sort_text11);
        score1View = (TextView) findViewById(R.id.sort_text12);
        name2View = (TextView) findViewById(R.id.sort_text21);
        score2View = (TextView) findViewById(R.id.sort_text22);
        name3View = (TextView) findViewById(R.id.sort_text31);
        score3View = (TextView) findViewById(R.id.sort_text32);



        dropDownMenu = (DropDownMenu) findViewById(R.id.rankDropDownMenu);

        // Only this container gets a click listener, and BackClickListener acts on this id alone.
        findViewById(R.id.back_readme_ln).setOnClickListener(
                new BackClickListener());

    }

    /**
     * Runs on every start, so the listeners below are set again each time; the emptyView check
     * keeps setDropDownMenu to the first start.
     */
    @Override
    @SuppressLint("NewApi")
    protected void onStart() {
        super.onStart();
        // Filter clicks only change fields. The rank request, using the current subjectCode,
        // subjectFilter and rankType, is sent from here when the menu reports that it has closed.
        dropDownMenu.setMenuCallback(new DropDownMenu.MenuCallback() {

            @Override
            public void onMenuClosed() {

                //请求排名数据
                EvaluationRequest.setCallback(3005, RankActivity.this);
                EvaluationRequest.requestRankList(accessToken, userId,
                        String.valueOf(subjectCode),
                        subjectFilter,rankType,String.valueOf(teacherId),String.valueOf(classId),String.valueOf(classSchoolId));
            }
        });

        // 全部tag项目，默认“全科能力”
        skillListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                skillAdapter.setSelectedPosition(position);
                dropDownMenu.setTabText(subjectNames[position]);

                // Choosing a subject resets subjectFilter to "0", so an ability from the previous
                // subject is not carried over. It also requests that subject's ability list, and
                // the reply rebuilds subjectList in fillSkillTabs. For example, position 2 gives
                // skillCode "2" and subjectCode 2.
                skillCode = skillCodes[position];

                // 请求能力数据, 初始化列表
                EvaluationRequest.setCallback(3004, RankActivity.this);
                // skillList stores skill_code as a String equal to the row index, so parsing it
                // yields the same int as position.
                int skill_code = Integer.parseInt(skillList.get(position).get("skill_code").toString());

                subjectCode = skill_code;
                subjectFilter = "0";

                EvaluationRequest.requestSkillList(accessToken, userId, String.valueOf(skill_code), String.valueOf(teacherId), String.valueOf(classId), String.valueOf(classSchoolId));
                dropDownMenu.closeMenu();
            }
        });

        // 能力项目
        subjectListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                subjectAdapter.setSelectedPosition(position);
                dropDownMenu.setTabText(subjectList.get(position).get("skill_name").toString());

                // The catch-all first row stores Integer 0, which toString turns into "0", the
                // same value as the reset filter; the other rows carry the codes from the reply.
                subjectFilter = subjectList.get(position).get("skill_code").toString();

                dropDownMenu.closeMenu();

            }
        });

        rankTypeListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                rankTypeAdapter.setSelectedPosition(position);
                dropDownMenu.setTabText(rankTypeList.get(position).get("skill_name").toString());

                // Only the field changes here; the new scope takes effect in the request sent from
                // onMenuClosed.
                rankType = rankTypeCodes[position];

                dropDownMenu.closeMenu();
            }
        });

        // emptyView is null only on the first onStart, so the drop-down is built once. Its first
        // tab title shows the subject passed in the intent; for example, subjectCode 1 shows
        // subjectNames[1].
        if (emptyView == null) {
            emptyView = new TextView(this);
            emptyView.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            emptyView.setGravity(Gravity.CENTER);
            emptyView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);

            // 初始化对象和筛选填写默认值, 默认显示传入的科目
            dropDownTabs[0] = subjectNames[subjectCode];
            dropDownMenu.setDropDownMenu(Arrays.asList(dropDownTabs),
                    tabViews, emptyView);

            // Highlights the subject row that matches the intent's subjectCode, in step with the
            // tab title set above.
            skillAdapter.setSelectedPosition(subjectCode);
        }

        scrollView.setCallbacks(this);

        // Re-applies onScrollChanged with the current offset after each layout pass, so the sticky
        // view and title colours follow the measured header heights.
        scrollView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        onScrollChanged(scrollView.getScrollY());
                    }
                });

        // scrollView滑动重定位
        scrollView.scrollTo(0, 0);
        scrollView.smoothScrollTo(0, 0);

    }

    /**
     * HOME and MENU key-downs are consumed here and never reach super.onKeyDown.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_HOME:
            case KeyEvent.KEYCODE_MENU:
                return true;
            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * tag类型
     */
    private void initListViews() {
        // init dropDownMenu
        // init subject TabList
        skillListView = new ListView(this);
        // Creates the three list views used as drop-down tabs, each bound to its own list and
        // TabAdapter; the onCreate loops and fillSkillTabs add rows to these same list objects.
        skillList = new ArrayList<Map<String, Object>>();
        skillQueue = new ReferenceQueue<List<Map<String, Object>>>();
        skillRef = new PhantomReference<List<Map<String, Object>>>(skillList,
                skillQueue);
        skillAdapter = new TabAdapter(this, skillList);
        skillListView.setDividerHeight(0);
        skillListView.setAdapter(skillAdapter);

        // init skill TabList
        subjectListView = new ListView(this);
        subjectList = new ArrayList<Map<String, Object>>();
        subjectQueue = new ReferenceQueue<List<Map<String, Object>>>();
        subjectRef = new PhantomReference<List<Map<String, Object>>>(
                subjectList, subjectQueue);
        subjectAdapter = new TabAdapter(this, subjectList);
        subjectListView.setDividerHeight(0);
        subjectListView.setAdapter(subjectAdapter);

        rankTypeListView = new ListView(this);
        rankTypeList = new ArrayList<Map<String, Object>>();
        rankTypeQueue = new ReferenceQueue<List<Map<String, Object>>>();
        rankTypeRef = new PhantomReference<List<Map<String, Object>>>(
                subjectList, rankTypeQueue);
        rankTypeAdapter = new TabAdapter(this, rankTypeList);
        rankTypeListView.setDividerHeight(0);
        rankTypeListView.setAdapter(rankTypeAdapter);
    }

    /**
     * 排名列表初始化
     */
    private void initRankAdapter() {
        // init rankList
        // 班级PK
        rankList = new ArrayList<Map<String, Object>>();
        rankQueue = new ReferenceQueue<List<Map<String, Object>>>();
        rankRef = new PhantomReference<List<Map<String, Object>>>(rankList,
                rankQueue);
        // rankListView comes from initViews, and fillRankList clears and refills rankList before
        // it notifies this adapter.
        rankAdapter = new RankAdapter(this, rankList);
        rankListView.setAdapter(rankAdapter);
        rankAdapter.setMode(0);
    }


    /**
     * Called after finish() from the back button. It sets each list field that is still non-null
     * to null, sleeping 1 ms after each, then requests garbage collection. fillSkillTabs and
     * fillRankList recreate subjectList and rankList when they find null; skillList and
     * rankTypeList are not recreated.
     */
    private void releaseData() {
        if (null != skillList) {
            skillRef.get();
            skillList = null;
            try {
                Thread.sleep(1);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

        }
        if (null != rankTypeList) {
            rankTypeRef.get();
            rankTypeList = null;
            try {
                Thread.sleep(1);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        if (null != subjectList) {
            subjectRef.get();
            subjectList = null;
            try {
                Thread.sleep(1);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

        }

        if (null != rankList) {
            rankRef.get();
            rankList = null;
            try {
                Thread.sleep(1);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        System.gc();
    }

    @Override
    public void onScrollStart() {


    }

    @Override
    public void onScrollEnd() {


    }

    /**
     * The sticky view is placed at max(stopView top, scroll y). With a stopView top of 300, y =
     * 100 keeps it at 300, and y = 450 moves it to 450, so it stays at the top of the visible area
     * once scrolled past.
     */
    @SuppressLint("NewApi")
    @Override
    public void onScrollChanged(int y) {
        ((LinearLayout) RankActivity.this
                .findViewById(R.id.reank_stickyView))
                .setTranslationY(Math.max(stopView.getTop(), y));


        // With a mainBg height of 400, y = 401 switches to a white bar, grey title and icon_back,
        // and y = 400 or less keeps the coloured bar, white title and icon_back2.
        if(y>mainBg.getHeight()){//滑动距离大于设定值

            titleBar.setBackgroundColor(resources.getColor(R.color.white));
            titleView.setTextColor(resources.getColor(R.color.rank_title_gray));

            backButton.setImageResource(R.drawable.icon_back);



        } else{

            titleBar.setBackgroundColor(resources.getColor(R.color.rank_title_bg));
            titleView.setTextColor(resources.getColor(R.color.white));

            backButton.setImageResource(R.drawable.icon_back2);

        }

    }

    private class BackClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.back_readme_ln:
                    // finish() is called before releaseData, so the lists are dropped while the
                    // activity is already finishing.
                    RankActivity.this.finish();
                    releaseData();// 释放数据
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * 自适应布局高度
     */
    public void adjustListHeight(ListView listView) {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        ViewGroup.LayoutParams layoutParams = listView.getLayoutParams(); // 取列表当前的布局参数

        // Fills the space below the header. For example, with a 1920 px screen, a 400 px mainBg, a
        // 120 px menu and a 60 px total line, 1920 - 400 - 120 - 60 + 25 = 1365. getHeight returns
        // 0 before layout, so an early call gives screen height plus 25.
        layoutParams.height = dm.heightPixels - mainBg.getHeight() - menuLayout.getHeight() - totalView.getHeight() + 25;// 设置高度
        listView.setLayoutParams(layoutParams); // 使设置好的布局参数应用到列表中

        ViewGroup.LayoutParams layoutParam = dropDownMenu.getLayoutParams(); // 取菜单当前的布局参数
        // The drop-down menu always spans the full screen height in pixels.
        layoutParam.height = dm.heightPixels;// 设置高度
        dropDownMenu.setLayoutParams(layoutParam);

    }


    @Override
    public void onBackPressed() {
        // Back first closes an open filter menu, and only otherwise leaves the screen.
        if (dropDownMenu.isShowing()) {
            dropDownMenu.closeMenu();
        } else {
            super.onBackPressed();
        }
    }


    @Override
    public void onSkillData(int code,SkillSbujectData data) {

        // A success reply with null data only dismisses the loading indicator. A success reply
        // with data is not applied here but posted as message 1, which messageHandler sends to
        // fillSkillTabs.
        dismissLoading();//关闭加载layer

        if(code==0){
            if(data!=null){

                skillData = data;

                //数据配置
                messageHandler.sendEmptyMessage(1);
            }

        } else{

            showToast("数据请求失败");
        }

    }

    /**
     * tag数据填充
     * @param data
     */
    @SuppressLint({"NewApi", "UseValueOf"})
    private void fillSkillTabs(SkillSbujectData data) {

        // subjectList can be null after releaseData, so it is recreated here together with a new
        // reference and queue.
        if (subjectList == null) {
            subjectList = new ArrayList<Map<String, Object>>();
            subjectQueue = new ReferenceQueue<List<Map<String, Object>>>();
            subjectRef = new PhantomReference<List<Map<String, Object>>>(
                    subjectList, subjectQueue);
        }

        if ((subjectList != null) && (subjectList.size() > 0)) {
            subjectList.clear();
            subjectAdapter.notifyDataSetChanged();
        }


        // data.getData() must not be null; a null or empty skills list leaves the tab with no
        // rows.
        List<SkillsInfo> skills = data.getData().getSkills();


        // A null or empty skills list leaves subjectList cleared. The adapter is notified again
        // when entries were added.
        if(skills!=null&&skills.size()!=0) {

            int size = skills.size();

            //第一个
            Map<String, Object> map = new ArrayMap<String, Object>();
            // The catch-all row comes first; for example, skills [A, B] produce three rows, with
            // row 0 coded 0 and then A and B.
            map.put("skill_code", 0);
            map.put("skill_name", "能力");
            subjectList.add(map);

            for (int i = 0; i < size; i++) {
                Map<String, Object> map1 = new ArrayMap<String, Object>();
                map1.put("skill_code",skills.get(i).getSkill_code());
                map1.put("skill_name",skills.get(i).getSkill_name());
                subjectList.add(map1);
            }


            subjectAdapter.notifyDataSetChanged();
        }

    }

    @Override
    public void onRankData(int code,RankListData data) {
        // Mirrors onSkillData: a success reply with data is stored and posted as message 2, which
        // runs fillRankList.
        dismissLoading();

        if(code==0){
            if(data!=null){
                rankData = data;

                //填充数据
                messageHandler.sendEmptyMessage(2);
            }
        } else{

            showToast("数据请求失败");
        }


    }

    @SuppressLint({"NewApi", "UseValueOf"})
    private void fillRankList(RankListData data) {

        // rankList can be null after releaseData, so it is recreated here with a new reference and
        // queue.
        if (rankList == null) {
            rankList = new ArrayList<Map<String, Object>>();
            rankQueue = new ReferenceQueue<List<Map<String, Object>>>();
            rankRef = new PhantomReference<List<Map<String, Object>>>(
                    rankList, rankQueue);

        }

        if (!rankList.isEmpty()) {
            rankList.clear();
        }


        //设置总人数
        totalView.setText("共" + data.getData().getTotal() + "人");



        // getRankList() and getTopThree() must not be null, because isEmpty is called on them
        // directly. Each entry becomes a map with the keys rank, name, head and score, passed to
        // rankAdapter through rankList.
        List<TopThree> list = data.getData().getRankList();

        if (!list.isEmpty()) {
            int size = list.size();
            for (int i = 0; i < size; i++) {
                TopThree rankInfo = list.get(i);

                Map<String, Object> map1 = new ArrayMap<String, Object>();
                map1.put("rank",rankInfo.getRank() );
                map1.put("name", rankInfo.getName());
                map1.put("head",rankInfo.getHead() );
                map1.put("score", rankInfo.getScore());

                rankList.add(map1);
            }
        }

        List<TopThree> top3 = data.getData().getTopThree();

        if(!top3.isEmpty()){
            int size = top3.size();

            // Entry 0 fills the name2/score2/avatar2 views, entry 1 the slot 1 views and entry 2
            // the slot 3 views. For example, [A, B] puts A in slot 2 and B in slot 1, and slot 3
            // shows 暂无 with no score. Four or more entries match no branch, so the slots keep
            // their earlier text.
            for(int i=0;i<size;i++){
                TopThree topInfo = top3.get(i);

                if(size==3){
                    if(i==1){// xiao
                        String topName = "暂无";
                        // An empty name shows 暂无, and an empty head loads the same fixed drawable
                        // URI that marks empty slots.
                        if(!"".equals(topInfo.getName())){
                            topName = topInfo.getName();
                        }

                        name1View.setText(topName);
                        score1View.setText(""+topInfo.getScore());
                        if("".equals(topInfo.getHead())){
                            ImageLoader.getInstance().displayImage("drawable://2130838003", avatar1View,  avatarOptions);

                        }else{
                            ImageLoader.getInstance().displayImage(topInfo.getHead(),  avatar1View, avatarOptions);
                        }
                    }else if(i==0){// da
                        String topName = "暂无";
                        if(!"".equals(topInfo.getName())){
                            topName = topInfo.getName();
                        }

                        name2View.setText(topName);
                        score2View.setText(""+topInfo.getScore());
                        if("".equals(topInfo.getHead())){
                            ImageLoader.getInstance().displayImage("drawable://2130838003", avatar2View,  avatarOptions);

                        }else{
                            ImageLoader.getInstance().displayImage(topInfo.getHead(),  avatar2View, avatarOptions);
                        }

                    }
                    else if(i==2){// zhong
                        String topName = "暂无";
                        if(!"".equals(topInfo.getName())){
                            topName = topInfo.getName();
                        }

                        name3View.setText(topName);
                        score3View.setText(""+topInfo.getScore());
                        if("".equals(topInfo.getHead())){
                            ImageLoader.getInstance().displayImage("drawable://2130838003", avatar3View,  avatarOptions);

                        }else{
                            ImageLoader.getInstance().displayImage(topInfo.getHead(),  avatar3View, avatarOptions);
                        }
                    }
                } else if(size ==2){
                    if(i==1){// xiao
                        String topName = "暂无";
                        if(!"".equals(topInfo.getName())){
                            topName = topInfo.getName();
                        }

                        name1View.setText(topName);
                        score1View.setText(""+topInfo.getScore());
                        if("".equals(topInfo.getHead())){
                            ImageLoader.getInstance().displayImage("drawable://2130838003", avatar1View,  avatarOptions);

                        }else{
                            ImageLoader.getInstance().displayImage(topInfo.getHead(),  avatar1View, avatarOptions);
                        }
                    }else if(i==0){// da
                        String topName = "暂无";
                        if(!"".equals(topInfo.getName())){
                            topName = topInfo.getName();
                        }

                        name2View.setText(topName);
                        score2View.setText(""+topInfo.getScore());
                        if("".equals(topInfo.getHead())){
                            ImageLoader.getInstance().displayImage("drawable://2130838003", avatar2View,  avatarOptions);

                        }else{
                            ImageLoader.getInstance().displayImage(topInfo.getHead(),  avatar2View, avatarOptions);
                        }

                    }

                    // This runs on both passes when there are two entries, writing the same
                    // placeholder each time.
                    name3View.setText("暂无");
                    score3View.setText("");
                    ImageLoader.getInstance().displayImage("drawable://2130838003", avatar3View,  avatarOptions);

                }
                else if(size ==1){
                    // da
                    String topName = "暂无";
                    if(!"".equals(topInfo.getName())){
                        topName = topInfo.getName();
                    }

                    name2View.setText(topName);
                    score2View.setText(""+topInfo.getScore());
                    if("".equals(topInfo.getHead())){
                        ImageLoader.getInstance().displayImage("drawable://2130838003", avatar2View,  avatarOptions);

                    }else{
                        ImageLoader.getInstance().displayImage(topInfo.getHead(),  avatar2View, avatarOptions);
                    }

                    // With one entry, only slot 2 shows data, and slots 1 and 3 are set to the
                    // placeholder.
                    name1View.setText("暂无");
                    score1View.setText("");
                    ImageLoader.getInstance().displayImage("drawable://2130838003", avatar1View,  avatarOptions);

                    name3View.setText("暂无");
                    score3View.setText("");
                    ImageLoader.getInstance().displayImage("drawable://2130838003", avatar3View,  avatarOptions);
                }
            }
        }
        else{
            // With no top entries, all three slots are reset, so earlier values do not remain.
            name1View.setText("暂无");
            score1View.setText("");
            ImageLoader.getInstance().displayImage("drawable://2130838003", avatar1View,  avatarOptions);

            name2View.setText("暂无");
            score2View.setText("");
            ImageLoader.getInstance().displayImage("drawable://2130838003", avatar2View,  avatarOptions);

            name3View.setText("暂无");
            score3View.setText("");
            ImageLoader.getInstance().displayImage("drawable://2130838003", avatar3View,  avatarOptions);
        }

        rankAdapter.notifyDataSetChanged();
        // Resizes the list after the data changes; this relies on header heights that are 0 until
        // layout.
        adjustListHeight(rankListView);
    }




    /**
     * Messages 1 and 2 come from onSkillData and onRankData. Each message reads the field at the
     * time it is handled, so the most recently stored reply is what gets filled.
     */
    private LoadingDialog messageHandler = new LoadingDialog(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {

                case 1: // 填充 能力筛选数据
                    if (skillData != null) {
                        fillSkillTabs(skillData);
                    }

                    break;
                   case 2://班级排名数据
                    if (rankData != null) {
                        fillRankList(rankData);
                    }

                    break;


                default:
                    break;
            }
            // Returns false for every message, reporting it as not handled to whatever invokes
            // this Handler.Callback.
            return false;
        }
    });
}
