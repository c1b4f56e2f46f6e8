/*
 * Sends the evaluation commands to the server and routes each reply to the EvaluationCallback
 * registered for that command. Each public method builds its form fields through questionParams or
 * classParams, adds its own and calls send. send creates the shared client if needed, takes the
 * callback registered at that moment and posts to the server base URL plus the command number.
 * deliver turns the reply JSON into that command's data type and calls the matching method, so
 * setCallback must come before the request.
 */
package com.mirotec.client.ui.evaluation;

import android.os.Looper;
import android.util.SparseArray;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.mirotec.client.EdugateApplication;
import com.mirotec.client.framework.request.RequestSender;
import com.mirotec.client.ui.evaluation.object.QuestionsData;
import com.mirotec.client.ui.evaluation.object.RankListData;
import com.mirotec.client.ui.evaluation.object.SkillSbujectData;

import org.apache.http.Header;

/**
 * Evaluation requests, sent the same way as RequestSender's: POST <base>/<command> with form
 * parameters, JSON reply with err_code. Commands: 3002 answered questions, 3003 questions,
 * 3004 skill list, 3005 rank list, 3006 a student's answers sent. The reply goes, on the main thread, to the callback registered
 * under the command with setCallback when the request was sent, so each screen gets only the replies it asked for.
 */
public class EvaluationRequest {

    /**
     * One callback per command, and a later setCallback for the same command replaces the earlier
     * one. Being static, a registered screen stays referenced until it is replaced.
     */
    private static final SparseArray<EvaluationCallback> callbacks = new SparseArray<EvaluationCallback>();

    private static AsyncHttpClient httpClient;

    /**
     * synchronized so that two threads cannot create two clients. send calls this first, so an
     * explicit call is optional.
     */
    public static synchronized void init() {
        if (httpClient == null) {
            httpClient = new AsyncHttpClient();
        }
    }

    public static void setCallback(int command, EvaluationCallback callback) {
        callbacks.put(command, callback);
    }

    /**
     * Command 3002. Its reply reaches onAssignmentLoaded, not onAnswerSheetLoaded.
     */
    public static void requestAnsweredQuestions(String userId, String appKey, String studentId, String qId,
            String sqId, String again, String subjectCode) {
        RequestParams params = questionParams(userId, appKey, studentId, qId, sqId);
        params.put("again", again);
        params.put("subject_code", subjectCode);
        send(3002, params);
    }

    /**
     * Command 3003, with only the shared question fields. Its reply reaches onAnswerSheetLoaded.
     */
    public static void requestQuestions(String userId, String appKey, String studentId, String qId, String sqId) {
        send(3003, questionParams(userId, appKey, studentId, qId, sqId));
    }

    /**
     * Command 3006. The q_id and sq_id fields are sent as empty strings, and only the reply code
     * reaches onAnswersSent.
     */
    public static void sendAnswers(String userId, String appKey, String studentId, String answers) {
        RequestParams params = questionParams(userId, appKey, studentId, "", "");
        params.put("answers", answers);
        send(3006, params);
    }

    /**
     * Command 3004. Here the caller passes the verify token, whereas the question requests read it
     * from EdugateApplication.
     */
    public static void requestSkillList(String token, String userId, String skillCode, String teacherId,
            String classId, String classSchoolId) {
        RequestParams params = classParams(token, userId, teacherId, classId, classSchoolId);
        params.put("skill_code", skillCode);
        send(3004, params);
    }

    public static void requestRankList(String token, String userId, String subjectCode, String subjectFilter,
            String rankType, String teacherId, String classId, String classSchoolId) {
        RequestParams params = classParams(token, userId, teacherId, classId, classSchoolId);
        params.put("subject_code", subjectCode);
        // subjectFilter is sent under the "skill_code" key.
        params.put("skill_code", subjectFilter);
        params.put("rank_type", rankType);
        send(3005, params);
    }

    private static RequestParams questionParams(String userId, String appKey, String studentId, String qId,
            String sqId) {
        RequestParams params = new RequestParams();
        // The access token is read again for each request, so a refreshed token is used without
        // any extra step.
        params.put("verify", EdugateApplication.getAccessToken(EdugateApplication.getContext()));
        params.put("user_id", userId);
        params.put("app_key", appKey);
        params.put("student_id", studentId);
        params.put("q_id", qId);
        params.put("sq_id", sqId);
        return params;
    }

    private static RequestParams classParams(String token, String userId, String teacherId, String classId,
            String classSchoolId) {
        RequestParams params = new RequestParams();
        params.put("verify", token);
        params.put("user_id", userId);
        params.put("teacher_id", teacherId);
        params.put("class_id", classId);
        // classSchoolId is sent under the "school_id" key.
        params.put("school_id", classSchoolId);
        return params;
    }

    private static void send(final int command, RequestParams params) {
        init();
        // The callback is read when the request starts. One registered afterwards misses this
        // reply, while one registered before still gets it even if its screen has since closed.
        final EvaluationCallback callback = callbacks.get(command);
        String url = RequestSender.getServerUrl(EdugateApplication.getContext()) + "/" + command;
        // Passing the main Looper makes onSuccess and onFailure run on the UI thread, so callbacks
        // can touch views.
        httpClient.post(url, params, new AsyncHttpResponseHandler(Looper.getMainLooper()) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] body) {
                JSONObject json;
                try {
                    // A null or unparseable body is caught here, which leaves json null, so it is
                    // treated like a failed request.
                    json = JSON.parseObject(new String(body, "UTF-8"));
                } catch (Exception e) {
                    json = null;
                }
                // getIntValue gives 0 when err_code is missing, so such a reply counts as success.
                deliver(callback, command, json == null ? -1 : json.getIntValue("err_code"), json);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] body, Throwable error) {
                // HTTP errors and network failures carry no data; the status code is dropped and
                // only -1 is delivered.
                deliver(callback, command, -1, null);
            }
        });
    }

    private static void deliver(EvaluationCallback callback, int command, int code, JSONObject json) {
        // Nothing is done when no callback was registered for the command.
        if (callback == null) {
            return;
        }
        switch (command) {
            case 3002:
                // The whole reply object is mapped onto the data class by field name. A 3006 reply
                // is never converted.
                callback.onAssignmentLoaded(code, json == null ? null : json.toJavaObject(QuestionsData.class));
                break;
            case 3003:
                callback.onAnswerSheetLoaded(code, json == null ? null : json.toJavaObject(QuestionsData.class));
                break;
            case 3004:
                callback.onSkillData(code, json == null ? null : json.toJavaObject(SkillSbujectData.class));
                break;
            case 3005:
                callback.onRankData(code, json == null ? null : json.toJavaObject(RankListData.class));
                break;
            case 3006:
                callback.onAnswersSent(code);
                break;
            default:
                break;
        }
    }
}
