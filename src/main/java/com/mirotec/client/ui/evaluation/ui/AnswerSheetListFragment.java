/*
 * Displays a grid of answer-sheet entries and, when one is tapped, requests its question data and
 * opens either an answer-sheet screen or an assignment screen. onCreateView binds the grid,
 * creates the adapter over questionList and reads the user, device, child and class ids, while
 * onStart switches the shared AnswerManager into "answerSheet" mode and installs the tap handler.
 * The host fills the grid through showQuestions and should call setSubjectCode first, since the
 * subject code goes into requests and launch extras. Loaded data arrives in onAnswerSheetLoaded or
 * onAssignmentLoaded, which store it in questionsData and post message 1 or 2 to callbackHandler;
 * that handler then launches the matching activity.
 */
package com.mirotec.client.ui.evaluation.ui;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import com.mirotec.client.EdugateApplication;
import com.mirotec.client.teacher.R;
import com.mirotec.client.ui.common.EdugateUtils;
import com.mirotec.client.ui.common.LoadingDialog;
import com.mirotec.client.ui.evaluation.AnswerManager;
import com.mirotec.client.ui.evaluation.EvaluationBaseFragment;
import com.mirotec.client.ui.evaluation.EvaluationRequest;
import com.mirotec.client.ui.evaluation.adapter.QuestionGridAdapter;
import com.mirotec.client.ui.evaluation.object.QuestionsData;
import com.mirotec.client.ui.evaluation.object.QuestionsInfo;

import java.util.ArrayList;
import java.util.Map;

/**
 * 答题题库列表
 */

public class AnswerSheetListFragment extends EvaluationBaseFragment {

    /**
     * Backing list shared with gridAdapter, so it must be refilled in place rather than replaced;
     * onItemClick reads each map's "status", "chapter_name", "sq_id" and "q_id" entries.
     */
    private ArrayList<Map<String, Object>> questionList;
    private QuestionGridAdapter gridAdapter;
    private GridView gridView;
    private ImageView emptyImage;
    private String userId, appKey;
    private int studentId, classId, subjectCode;
    /**
     * Never reassigned here, so "0" is sent with every answered-questions request and passed to
     * AnswerSheetActivity as the "Again" extra.
     */
    private String againFlag = "0";
    private AnswerManager session;
    /**
     * Overwritten by each successful load callback and read later by openAnswerSheet or
     * openAssignment when the handler message is processed.
     */
    private QuestionsData questionsData;
    /**
     * Taken from the most recently tapped item and forwarded as the "TitleName" extra, so a launch
     * always carries the title of the last tap.
     */
    private String titleName;

    /**
     * Load callbacks only post a message, and the activity is launched from this handler instead:
     * what 1 opens the answer sheet, 2 opens the assignment, and any other value is ignored.
     */
    private LoadingDialog callbackHandler = new LoadingDialog(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    openAnswerSheet();
                    break;
                case 2:
                    openAssignment();
                    break;
            }
            // Returning false does not mark the message as fully consumed, per the
            // Handler.Callback contract.
            return false;
        }
    });

    /**
     * 页面加载逻辑初始化
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.china_through_view, container,
                false);
        // Views must be bound before setupAdapter runs, because setupAdapter attaches the adapter
        // to gridView.
        bindViews(view);
        session = AnswerManager.getInstance();
        questionsData = new QuestionsData();
        setupAdapter();
        loadConfig();
        return view;
    }

    /**
     * 视图绑定
     *
     * @param view 对象视图
     */
    private void bindViews(View view) {
        gridView = (GridView) view.findViewById(R.id.china_gview);
        emptyImage = (ImageView) view.findViewById(R.id.china_through_default);
        gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
    }

    /**
     * 配置项参数固化
     */
    private void loadConfig() {
        // The id is stored as a string because the request methods take string arguments.
        userId = String.valueOf(EdugateApplication.getUserId(getActivity()));
        appKey = EdugateUtils.getDeviceId2(getActivity()
                .getApplicationContext());
        studentId = EdugateApplication.getCurrentChildId();
        // Falls back to -1 when the host intent has no "class_id"; the value is forwarded
        // unchanged to the launched activities.
        classId = getActivity().getIntent().getIntExtra("class_id", -1);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Set on every start; RadioQuestionFragment reads this same shared mode to decide whether
        // option taps are saved and whether review marks are drawn.
        session.setMode("answerSheet");
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> list, View view,
                                    int position, long id) {
                // position indexes questionList directly, which holds because the adapter is
                // backed by that same list.
                String status = questionList.get(position).get("status")
                        .toString();
                titleName = questionList.get(position).get("chapter_name")
                        .toString();
                String sqId = questionList.get(position).get("sq_id")
                        .toString();
                String qId = questionList.get(position).get("q_id").toString();
                // Status "2" requests fresh questions and status "1" or "3" requests answered
                // ones; any other status does nothing. The callback code is registered before the
                // request so the reply is routed to this fragment.
                if (status.equals("2")) {
                    EvaluationRequest.setCallback(3003, AnswerSheetListFragment.this);
                    EvaluationRequest.requestQuestions(userId, appKey, studentId
                            + "", qId, sqId);
                }
                if (status.equals("3") || status.equals("1")) {
                    EvaluationRequest.setCallback(3002, AnswerSheetListFragment.this);
                    EvaluationRequest.requestAnsweredQuestions(userId, appKey, studentId
                                    + "", qId, sqId, againFlag,
                            subjectCode + "");
                }
            }
        });
    }

    /**
     * 创建适配器
     */
    private void setupAdapter() {
        questionList = new ArrayList<Map<String, Object>>();
        gridAdapter = new QuestionGridAdapter(getActivity(), questionList);
        gridView.setAdapter(gridAdapter);
    }

    /**
     * 加载数据
     *
     * @param mission 数据列表
     * @param isEmpty 数据集是否为空
     */
    public void showQuestions(ArrayList<Map<String, Object>> mission,
                              Boolean isEmpty) {
        // Clearing and then adding keeps the adapter's list instance; mission must be non-null, or
        // addAll throws.
        if (questionList != null) {
            questionList.clear();
        }
        questionList.addAll(mission);
        gridAdapter.notifyDataSetChanged();
        // Visibility follows the flag and not the list size; a null isEmpty throws when it is
        // unboxed.
        if (isEmpty) {
            emptyImage.setVisibility(View.VISIBLE);
        } else {
            emptyImage.setVisibility(View.GONE);
        }
    }

    public void setSubjectCode(int subjectCode) {
        this.subjectCode = subjectCode;
    }

    /*
     * 答题卡数据回调
     */
    @Override
    public void onAnswerSheetLoaded(int code, QuestionsData data) {
        // Code 0 means success; a success with null data is silently ignored, and any other code
        // only shows a toast.
        if (code == 0) {
            if (data != null) {
                questionsData = data;
                callbackHandler.sendEmptyMessage(1);
            }
        } else {
            showToast("数据请求失败");
        }
    }

    /**
     * When the loaded data has no QuestionsInfo, nothing is launched.
     */
    private void openAnswerSheet() {
        QuestionsInfo info = questionsData.getData();
        if (info != null) {
            Intent intent = new Intent(getActivity(),
                    AnswerSheetActivity.class);
            intent.putExtra("QuestionsInfo", info);
            intent.putExtra("TitleName", titleName);
            intent.putExtra("class_id", classId);
            intent.putExtra("SubjectCode", subjectCode);
            intent.putExtra("Again", againFlag);
            // After launching, the host is cast to EvaluationActivity and told to refresh, so this
            // fragment must live in that activity.
            startActivity(intent);
            ((EvaluationActivity) getActivity()).setNeedRefresh(true);
        }
    }

    /*
     * 作业数据回调
     */
    @Override
    public void onAssignmentLoaded(int code, QuestionsData data) {
        if (code == 0) {
            if (data != null) {
                questionsData = data;
                callbackHandler.sendEmptyMessage(2);
            }
        } else {
            showToast("数据请求失败");
        }
    }

    /**
     * Same flow as openAnswerSheet, except AssignmentActivity receives no "Again" extra.
     */
    private void openAssignment() {
        QuestionsInfo info = questionsData.getData();
        if (info != null) {
            Intent intent = new Intent(getActivity(),
                    AssignmentActivity.class);
            intent.putExtra("QuestionsInfo", info);
            intent.putExtra("TitleName", titleName);
            intent.putExtra("class_id", classId);
            intent.putExtra("SubjectCode", subjectCode);
            startActivity(intent);
            ((EvaluationActivity) getActivity()).setNeedRefresh(true);
        }
    }
}
