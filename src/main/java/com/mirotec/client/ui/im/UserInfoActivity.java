/*
 * Shows the profile of one contact, either a teacher or a parent, picked by the user id and
 * teacher flag taken from the launching intent. onCreate sets up the title bar, reads the intent,
 * fills the avatar and name from ContactRegistry, and then calls loadData. loadData builds an
 * ImUserInfoAdapter from the data manager's stored info and, the first time only, sends a teacher
 * or parent info request for the current school. When that response arrives, needFetchInfo is
 * cleared and loadData runs again to rebuild the lists without sending a new request. onClick
 * routes avatar taps, message and call buttons by view id.
 */
package com.mirotec.client.ui.im;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.mirotec.client.EdugateApplication;
import com.mirotec.client.framework.request.RequestSender;
import com.mirotec.client.framework.im.adapter.ImUserInfoAdapter;
import com.mirotec.client.framework.im.chat.ChatLauncher;
import com.mirotec.client.framework.im.immanager.ContactRegistry;
import com.mirotec.client.framework.object.ChildItemInfo;
import com.mirotec.client.framework.object.ChildrenData;
import com.mirotec.client.framework.object.ParentChildInfo;
import com.mirotec.client.framework.object.TeacherClass;
import com.mirotec.client.framework.object.TeacherClassItemInfo;
import com.mirotec.client.framework.object.TeacherSchoolData;
import com.mirotec.client.framework.object.TeacherSchoolInfo;
import com.mirotec.client.framework.object.TeacherSchoolItemInfo;
import com.mirotec.client.framework.object.response.ParentInfoResponseData;
import com.mirotec.client.framework.object.response.TeacherInfoResponseData;
import com.mirotec.client.teacher.R;
import com.mirotec.client.ui.BaseActivity;
import com.mirotec.client.ui.widget.NetworkImageView;
import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as click listener both for its own views and for avatar taps inside adapter rows, which are
 * wired through setOnHeaderClickListener in loadData.
 */
public class UserInfoActivity extends BaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener {
    private ListView childInfoList = null;
    private ListView classList = null;
    private View teacherInfoView = null;

    private NetworkImageView userHeader = null;
    private TextView schoolName = null;
    private NetworkImageView schoolLogo = null;
    private TextView teacherLabel = null;
    private TextView edugateNumber = null;
    private TextView userName = null;
    private Button sendMsgButton = null;
    private Button makeCallButton = null;
    private View bottomView = null;
    /**
     * Stays 0 when the intent carries no User_ID extra.
     */
    private int userId = 0;
    private boolean isTeacher = false;
    private ImUserInfoAdapter adapter = null;
    private String headerImagePath;
    /**
     * True until the first info response arrives; it keeps the request from being sent again each
     * time the response makes loadData rerun.
     */
    private boolean needFetchInfo = true;
    private View teacherInfoDivider = null;
    private TeacherSchoolInfo teacherSchoolInfo = null;
    private ParentChildInfo parentChildInfo = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        initTitleBar();
        super.onCreate(savedInstanceState);
        // Must run before initViews and loadData, since both read userId and isTeacher.
        handleIntent(getIntent());
        initViews();
        loadData();
    }

    @Override
    public void initTitleBar() {
        super.initTitleBar();
        setTitleText(R.string.detail_info);
        setRightButtonVisibility(View.INVISIBLE);
    }

    @Override
    public void handleIntent(Intent intent) {
        userId = intent.getIntExtra("User_ID", 0);
        isTeacher = intent.getBooleanExtra("is_teacher", false);
    }

    @Override
    public void initViews() {
        super.initViews();
        setContentView(R.layout.activity_user_detail_info);
        edugateNumber  = (TextView) findViewById(R.id.user_edugate_number);
        userHeader = (NetworkImageView) findViewById(R.id.user_header);
        userName = (TextView) findViewById(R.id.user_name);
        sendMsgButton = (Button) findViewById(R.id.send_msg);
        childInfoList = (ListView) findViewById(R.id.child_info_list);
        teacherInfoView = findViewById(R.id.teacher_info);
        classList = (ListView) findViewById(R.id.class_list);
        schoolLogo = (NetworkImageView) findViewById(R.id.school_logo);
        schoolName = (TextView) findViewById(R.id.school_name);
        teacherLabel = (TextView) findViewById(R.id.teacher_label);
        bottomView = findViewById(R.id.bottom_view);
        makeCallButton = (Button) findViewById(R.id.make_call);
        // The call button is shown here, but for the user's own profile the whole bottom bar
        // holding it is hidden below.
        makeCallButton.setVisibility(View.VISIBLE);
        // Shows the numeric user id as text, e.g. 1234 becomes "1234".
        edugateNumber.setText(userId + "");
        String displayName = null;
        // Another user's profile takes its avatar and name from the contact registry under the
        // teacher flag and gets working message and call buttons; the own profile uses the current
        // user's photo and name.
        if (userId != ContactRegistry.getCurrentUserId()) {
            headerImagePath = ContactRegistry.getLogo(userId, isTeacher);
            displayName = ContactRegistry.getName(userId, isTeacher);
            sendMsgButton.setOnClickListener(this);
            if (makeCallButton != null) {
                makeCallButton.setOnClickListener(this);
            }
        } else {
            // Viewing own profile: no message/call actions
            headerImagePath = ContactRegistry.getCurrentUserPhoto();
            displayName = ContactRegistry.getCurrentUserName();
            // Hiding the bottom bar removes the message and call buttons, and no click listeners
            // are set for them on this path.
            bottomView.setVisibility(View.GONE);
        }
        // The stored path is reused by onClick to open the large avatar image.
        userHeader.setImagePath(headerImagePath);
        userName.setText(displayName);
        teacherInfoDivider = findViewById(R.id.teacher_info_divider);
        userHeader.setOnClickListener(this);
    }

    @Override
    public void loadData() {
        // A new adapter is built on each call, so the rerun after a response replaces the earlier
        // lists instead of appending to them.
        adapter = new ImUserInfoAdapter(this, isTeacher);
        adapter.setOnHeaderClickListener(this);
        // The current school id picks which school fills the header and class list, and it is also
        // sent with the info request.
        int currentSchoolId = EdugateApplication.getSchoolId();
        if (isTeacher) {
            teacherLabel.setVisibility(View.VISIBLE);
            teacherSchoolInfo = getDataManager().getTeacherInfo(userId);
            if (teacherSchoolInfo != null) {
                teacherInfoView.setVisibility(View.VISIBLE);
                List<TeacherSchoolItemInfo> teacherSchoolItemInfos = new ArrayList<TeacherSchoolItemInfo>();
                // The teacher's schools are stored as a JSON array string and parsed here into
                // typed objects.
                List<TeacherSchoolData> schoolDatas = JSON.parseArray(teacherSchoolInfo.getSchools(), TeacherSchoolData.class);
                for (TeacherSchoolData schoolData : schoolDatas) {
                    TeacherSchoolItemInfo teacherSchoolItemInfo = new TeacherSchoolItemInfo();
                    teacherSchoolItemInfo.setId(schoolData.getId());
                    teacherSchoolItemInfo.setLogo(schoolData.getLogo());
                    teacherSchoolItemInfo.setName(schoolData.getName());
                    teacherSchoolItemInfo.setClasses(schoolData.getClasses());
                    teacherSchoolItemInfos.add(teacherSchoolItemInfo);
                    // Only the school matching the current school fills the header and the class
                    // list. For example, if the teacher is in schools 3 and 7 and the current
                    // school is 7, the header shows school 7 and only its classes are listed.
                    if (schoolData.getId() == currentSchoolId) {
                        schoolName.setText(schoolData.getName());
                        schoolLogo.setImagePath(schoolData.getLogo());
                        List<TeacherClass> teacherClasses = schoolData.getClasses();
                        List<TeacherClassItemInfo> teacherClassItemInfos = new ArrayList<TeacherClassItemInfo>();
                        for (TeacherClass clazz : teacherClasses) {
                            TeacherClassItemInfo teacherClassItemInfo = new TeacherClassItemInfo();
                            // Each row label joins class name and course with a space, e.g. "Class
                            // 2" and "Math" give "Class 2 Math".
                            teacherClassItemInfo.setClassName(clazz.getClass_name() + " " + clazz.getCourse());
                            teacherClassItemInfos.add(teacherClassItemInfo);
                        }
                        adapter.setClassList(teacherClassItemInfos);
                    }
                }
                classList.setAdapter(adapter);
                // The divider is shown only when the adapter has rows, so it is hidden if no
                // school matched or the matching school has no classes.
                if (adapter.getCount() > 0) {
                    teacherInfoDivider.setVisibility(View.VISIBLE);
                } else {
                    teacherInfoDivider.setVisibility(View.GONE);
                }
            }
            // Sent even when stored info exists, so the screen first shows stored data and then
            // reloads once the response arrives.
            if (needFetchInfo) {
                requestTeacherInfo(currentSchoolId);
            }
        } else {
            childInfoList.setVisibility(View.VISIBLE);
            List<ChildItemInfo> childItemInfos = new ArrayList<ChildItemInfo>();
            parentChildInfo = getDataManager().getParentInfo(userId);
            if (parentChildInfo != null) {
                String childrenString = parentChildInfo.getChildren();
                if (!TextUtils.isEmpty(childrenString)) {
                    // The children are stored as a JSON array string; an empty or missing string
                    // leaves the child list empty.
                    List<ChildrenData> childrenDatas = JSON.parseArray(childrenString, ChildrenData.class);
                    for (ChildrenData childrenData : childrenDatas) {
                        // A child is listed only if it has at least one school and that first
                        // school has at least one class. Only the first school and its first class
                        // are shown.
                        if (childrenData.getSchools().size() > 0 && childrenData.getSchools().get(0).getClasses().size() > 0) {
                            ChildItemInfo childItemInfo = new ChildItemInfo();
                            childItemInfo.setClassName(childrenData.getSchools().get(0).getClasses().get(0));
                            childItemInfo.setSchoolName(childrenData.getSchools().get(0).getName());
                            childItemInfo.setHeader(childrenData.getHead());
                            // A sex value of 0 maps to gender_man and any other value maps to
                            // gender_woman.
                            childItemInfo.setGender(getResources().getString(childrenData.getSex() == 0 ? R.string.gender_man : R.string.gender_woman));
                            childItemInfo.setName(childrenData.getName());
                            childItemInfos.add(childItemInfo);
                        }
                    }
                }
                // Set whenever parent info exists, even with no qualifying children, so the list
                // can end up empty.
                adapter.setChildList(childItemInfos);
                childInfoList.setAdapter(adapter);
            }
            if (needFetchInfo) {
                requestParentInfo(currentSchoolId);
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    /**
     * Teacher chats are opened with the registry name and title. Parent chats are opened with role
     * id, remark and display name, all looked up with the teacher flag false.
     */
    private void startChat(int userId) {
        if (isTeacher) {
            ChatLauncher.startChatWithTeacher(userId, ContactRegistry.getName(userId, true), ContactRegistry.getTitle(userId, true), this);
        } else {
            ChatLauncher.startChatWithParent(userId, ContactRegistry.getRoleId(userId, false), ContactRegistry.getRemark(userId, false), ContactRegistry.getDisplayName(userId, false), this);
        }
    }

    /**
     * Takes the phone number from the registry contact for this user and teacher flag and hands it
     * to the dialer helper.
     */
    private void callUser() {
        com.mirotec.client.ui.common.EdugateUtils.callPhone(this, ContactRegistry
                .getContact(userId, this.isTeacher).getPhone());
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.user_header:
                showLargeImage(headerImagePath);
                break;

            case R.id.info_user_header:
                // The row avatar's tag must hold the row position as an Integer. The cast to
                // ChildItemInfo assumes child rows, as on a parent profile.
                int position = (Integer) view.getTag();
                ChildItemInfo childItemInfo = (ChildItemInfo) adapter.getItem(position);
                showLargeImage(childItemInfo.getHeader());
                break;

            case R.id.send_msg:
                startChat(userId);
                break;

            case R.id.make_call:
                callUser();
                break;
        }
    }

    private void requestTeacherInfo(int currentSchoolId) {
        // Registers this activity under code 1094 and then sends the teacher info request for this
        // user and school.
        RequestSender.register(1094, this);
        RequestSender.getTeacherInfo(context, userId, currentSchoolId);
    }

    private void requestParentInfo(int currentSchoolId) {
        // Same pattern as the teacher request, using code 1096 and the parent info request.
        RequestSender.register(1096, this);
        RequestSender.getParentInfo(context, userId, currentSchoolId);
    }

    @Override
    public void onTeacherInfoResponse(int requestCode, TeacherInfoResponseData teacherInfoResponseData) {
        super.onTeacherInfoResponse(requestCode, teacherInfoResponseData);
        // The flag is cleared before loadData so the reload uses the data manager without starting
        // another request; otherwise each response would trigger a new fetch.
        needFetchInfo = false;
        loadData();
        Log.d("STMC", "getTeacherInfoResponse : " + requestCode);
    }

    @Override
    public void onParentInfoResponse(int requestCode, ParentInfoResponseData parentInfoResponseData) {
        super.onParentInfoResponse(requestCode, parentInfoResponseData);
        // Cleared for the same reason as in the teacher response: the reload must not request
        // parent info again.
        needFetchInfo = false;
        loadData();
        Log.d("STMC", "getParentInfoResponse : " + requestCode);
    }
}
