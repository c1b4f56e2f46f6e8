/*
 * Lets the user pick notification receivers: students grouped by class and teachers grouped by
 * notice group, each chosen in its own list fragment. When both kinds exist, two tabs switch
 * between the class container and the group container; when only one kind exists, only that
 * fragment is shown; when neither exists, the group fragment is still shown. The OK button packs
 * the selections of every fragment created so far into JSON extras and returns RESULT_OK.
 */
package com.mirotec.client.ui.home;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;

import com.mirotec.client.EdugateApplication;
import com.mirotec.client.framework.object.teacher.ClassInfo;
import com.mirotec.client.teacher.R;
import com.mirotec.client.ui.BaseActivity2;
import com.mirotec.client.ui.object.Classes;
import com.mirotec.client.ui.object.Groups;
import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class NotificationReceiverSelectActivity extends BaseActivity2 implements View.OnClickListener, BaseActivity2.DialogListener {

    /**
     * 0 is the class tab and 1 the group tab; any other value makes updateTabs do nothing.
     */
    private int selectedTab = 0;
    private ClassListFragment classFragment = null;
    private GroupListFragment groupFragment = null;

    private View leftView = null;
    private View rightView = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initTitleBar();

        setContentView(R.layout.fragment_receiver_select);

        leftView = findViewById(R.id.fragment_left);
        rightView = findViewById(R.id.fragment_right);

        // countClasses and countGroups query the data manager again on every call.
        if (countClasses() > 0 && countGroups() > 0) {
            setTabs(R.string.contact_family, R.string.contact_colleague, this, selectedTab);
            updateTabs();
        } else if (countClasses() > 0) {
            showClassFragment(false);
            setTitleText(R.string.please_select_receiver);
        } else if (countGroups() > 0) {
            showGroupFragment(false);
            setTitleText(R.string.please_select_receiver);
        } else {
            // No title text is set in this case.
            showGroupFragment(false);
        }
    }

    @Override
    public void initTitleBar() {
        super.initTitleBar();
        setTitleBarMode(8);
        setRightButtonText(R.string.ok);
        setRightButtonListener(this);
    }

    private int countClasses() {
        ArrayList<ClassInfo> classes = getDataManager().getClassesBySchool(EdugateApplication.getSchoolId());
        return ((classes == null) ? 0 : classes.size());
    }

    private int countGroups() {
        return getDataManager().getNoticeGroups(EdugateApplication.getSchoolId()).size();
    }

    /**
     * Creates the fragment on first use only; later calls do nothing, so switching tabs keeps the
     * same fragment and its selection and only changes which container is visible.
     */
    private void showClassFragment(boolean backStatck) {
        if (classFragment == null) {
            classFragment = new ClassListFragment();

            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.fragment_left, classFragment);
            if (backStatck) {
                transaction.addToBackStack(null);
            }
            transaction.commitAllowingStateLoss();
        }
    }

    private void showGroupFragment(boolean backStatck) {
        if (groupFragment == null) {
            groupFragment = new GroupListFragment();

            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.fragment_right, groupFragment);
            if (backStatck) {
                transaction.addToBackStack(null);
            }
            transaction.commitAllowingStateLoss();
        }
    }

    private void updateTabs() {
        if (selectedTab == 0) {
            showClassFragment(false);
            rightView.setVisibility(View.GONE);
            leftView.setVisibility(View.VISIBLE);
        } else if (selectedTab == 1) {
            showGroupFragment(false);
            rightView.setVisibility(View.VISIBLE);
            leftView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onTabSelected(int index) {
        selectedTab = index;
        updateTabs();
    }

    /**
     * Fired by the OK button set up in initTitleBar. Each fragment that exists adds one extra,
     * "classes" or "groups"; a fragment never shown adds none.
     */
    @Override
    public void onClick(View v) {
        Log.d("STMC", "onClick");
        Intent intent = new Intent();
        if (classFragment != null) {
            Map<Integer, List<Integer>> data = classFragment.getSelectedIds();
            List<Classes> classes = new ArrayList<Classes>();
            for (int classID : data.keySet()) {
                Classes cls = new Classes();
                cls.setClassid(classID);
                cls.setStudents(data.get(classID));
                // Entries with a null or empty id list are dropped, so {3: [10, 11], 4: []} keeps
                // only class 3 with students 10 and 11.
                if (cls.getStudents() != null && cls.getStudents().size() > 0) {
                    classes.add(cls);
                }
            }
            Log.d("STMC", "Class:" + JSON.toJSONString(classes));
            intent.putExtra("classes", JSON.toJSONString(classes));
        }
        if (groupFragment != null) {
            Map<Integer, List<Integer>> data = groupFragment.getSelectedIds();
            List<Groups> groups = new ArrayList<Groups>();

            for (int groupID : data.keySet()) {
                Groups grp = new Groups();
                grp.setId(groupID);
                grp.setTeachers(data.get(groupID));
                if (grp.getTeachers() != null && grp.getTeachers().size() > 0) {
                    groups.add(grp);
                }
            }
            Log.d("STMC", "Group:" + JSON.toJSONString(groups));
            intent.putExtra("groups", JSON.toJSONString(groups));
        }

        setResult(RESULT_OK, intent);
        finish();
    }

}
