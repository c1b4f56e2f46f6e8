/*
 * Android started service that sets up the request layer and issues HTTP calls with a shared
 * AsyncHttpClient. onCreate attaches the context, initialises RequestSender and EvaluationRequest,
 * loads the app version and empties both static callback maps. Each start command broadcasts an
 * action so that unsent work can be picked up. Requests take their common parameters from
 * buildCommonParams, are logged and sent by executeGet or executePost, and their handles are
 * collected by trackRequest. Results come back through the command-keyed callbacks that callers
 * register beforehand.
 */
package com.mirotec.client.network;

import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.IBinder;
import android.util.SparseArray;

import com.mirotec.client.EdugateApplication;
import com.mirotec.client.framework.request.RequestSender;
import com.mirotec.client.framework.object.AnswerInfo;
import com.mirotec.client.framework.object.ExercisesInfo;
import com.mirotec.client.framework.object.SentNoticeInfo;
import com.mirotec.client.framework.object.family.RelationInfo;
import com.mirotec.client.framework.object.teacher.PictureSeqsInfo;
import com.mirotec.client.framework.object.teacher.RecordsInfo;
import com.mirotec.client.network.task.DeleteTask;
import com.mirotec.client.network.task.DownloadTask;
import com.mirotec.client.network.task.ForwardTask;
import com.mirotec.client.network.task.QueryTask;
import com.mirotec.client.network.task.ReadTask;
import com.mirotec.client.network.task.ReplyTask;
import com.mirotec.client.network.task.ReportTask;
import com.mirotec.client.network.task.SendTask;
import com.mirotec.client.network.task.SyncTask;
import com.mirotec.client.network.task.UpdateTask;
import com.mirotec.client.network.task.UploadTask;
import com.mirotec.client.network.handler.WheelScrollListener;
import com.mirotec.client.network.callback.DownloadListener;
import com.mirotec.client.ui.common.AppLogger;
import com.mirotec.client.ui.evaluation.EvaluationCallback;
import com.mirotec.client.ui.evaluation.EvaluationRequest;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpRequest;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.HttpContext;

public class CommunicationService extends Service {
    /**
     * Static, so it is shared by every instance and outlives a single service object. Keys are
     * command ids, and one listener is kept per command.
     */
    protected static SparseArray<DownloadListener> mCallbacks = new SparseArray<DownloadListener>();

    /**
     * Stays empty until loadAppVersion succeeds; buildCommonParams sends whatever it holds.
     */
    protected static String mAppVersion = "";

    protected static SparseArray<EvaluationCallback> mExerciseCallbacks = new SparseArray<EvaluationCallback>();

    /**
     * The override only delegates to the parent, so requests are built exactly as in
     * AsyncHttpClient.
     */
    private AsyncHttpClient mHttpClient = new AsyncHttpClient() {
        protected AsyncHttpRequest newAsyncHttpRequest(
                DefaultHttpClient client, HttpContext httpContext,
                HttpUriRequest uriRequest, String contentType,
                ResponseHandlerInterface responseHandler, Context context) {
            return super.newAsyncHttpRequest(client, httpContext, uriRequest,
                    contentType, responseHandler, context);
        }
    };

    /**
     * Handles of requests started through this service, so they can be referred to later; null
     * handles are never added.
     */
    private final List<RequestHandle> requestHandles = new LinkedList<RequestHandle>();

    public CommunicationService() {
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Runs before the init calls and before any request is built.
        EdugateApplication.attachContext(this);
        RequestSender.init();
        EvaluationRequest.init();
        loadAppVersion();
        // Clearing on creation drops listeners registered with an earlier instance, so callers
        // must register again after the service is recreated.
        mCallbacks.clear();
        mExerciseCallbacks.clear();
    }

    private void loadAppVersion() {
        PackageManager manager = getPackageManager();
        try {
            PackageInfo packageInfo = manager.getPackageInfo(getPackageName(), 0);
            // On NameNotFoundException the earlier value, initially empty, is kept and still sent
            // as version.
            mAppVersion = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Sent on every start command, including repeated starts, with versiontype fixed to
        // teacher.
        Intent intentUnsent = new Intent();
        intentUnsent.putExtra("versiontype", "teacher");
        intentUnsent.setAction("com.edugate.client.action.start.unsent.logic");
        sendBroadcast(intentUnsent);
        // Keeps the restart behaviour of the default Service implementation.
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent arg0) {
        // Returning null means bindService yields no binder; the service is used only in started
        // mode.
        return null;
    }

    @Override
    @SuppressLint("NewApi")
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (manager != null) {
            // Removing the app's task from recents cancels every notification this app has posted.
            manager.cancelAll();
        }
    }

    public void registerCallback(int command, Object callback) {
        // The cast runs at registration, so a callback of the wrong type throws here rather than
        // at dispatch. A later registration for the same command replaces the earlier one.
        mCallbacks.put(command, (DownloadListener) callback);
    }

    public AsyncHttpClient getHttpClient() {
        return mHttpClient;
    }

    /**
     * Accepts null so callers can pass a handle straight through without checking.
     */
    public void trackRequest(RequestHandle handle) {
        if (handle != null) {
            requestHandles.add(handle);
        }
    }

    protected RequestHandle executeGet(AsyncHttpClient httpClient, String url,
            ResponseHandlerInterface response) {
        // The full URL, including any query string, goes to the app log.
        AppLogger.getInstance().log("executeGetRequest url=" + url);
        RequestHandle requestHandle = httpClient.get(url, response);
        return requestHandle;
    }

    protected RequestHandle executePost(AsyncHttpClient httpClient, String url,
            RequestParams params, ResponseHandlerInterface response) {
        // params carry the verify token, so only the url is logged
        AppLogger.getInstance().log(
                "executePostRequest url=" + url);
        RequestHandle requestHandle = httpClient.post(url, params, response);
        return requestHandle;
    }

    public RequestParams buildCommonParams() {
        // A new instance is returned on each call, so callers can add their own fields without
        // affecting other requests. Platform is always sent as 2.
        RequestParams params = new RequestParams();
        params.add("version", mAppVersion);
        params.add("platform", Integer.toString(2));
        return params;
    }

    public void requestSchoolList(String user_name, int province_id) {
        String url = "https://api.school.example/app/list";
        RequestParams params = buildCommonParams();
        // The user_name argument travels as the verify field and province_id as school_id.
        params.add("verify", user_name);
        params.add("school_id", "" + province_id);
        RequestHandle requestHandle = executePost(getHttpClient(), url, params,
                new WheelScrollListener(this, province_id));
        trackRequest(requestHandle);
    }

    /**
     * Returns true only for command 1057 with a registered listener whose onCommandResult returns
     * without throwing. Any other command returns false even if a listener is registered. For
     * example, executeCallback(1057, 0) with a listener returns true.
     */
    public boolean executeCallback(int command, int code) {
        boolean hasCallback = false;
        DownloadListener listener = mCallbacks.get(command);
        if(listener == null) {
            // A missing listener is logged, not thrown, so the caller only sees false.
            AppLogger.getInstance().logError("CommunicationService executeCallback callback null point exception, cmd=" + command + " result=" + code);
        } else {
            switch (command) {
                case 1057:
                    try {
                        listener.onCommandResult(code);
                        hasCallback = true;
                    } catch (Exception exception) {
                        exception.printStackTrace();
                        // Logs the whole callback map to show which commands were registered when
                        // the listener failed.
                        AppLogger.getInstance().logError(
                                "CommunicationService executeCallback cmd=" + command
                                        + " mCallbacks=" + mCallbacks.toString()
                                        + " result=" + code);
                    }
                    break;
                default:
                    hasCallback = false;
                    break;
            }

        }
        return hasCallback;
    }

    public boolean executeDataCallback(int command, int code, Object data) { return false; }

    public void updateAccount(String verify, String text1, String text2, String text3) {}

    public void loadSentMessages(String verify, boolean sent) {}

    public void updateUserInfo(String verify, String text1, String text2, String text3, String text4) {}

    public void bindAccount(String verify, String text) {}

    public void loadUserInfo(String verify) {}

    public void download(String url, DownloadListener listener) {}

    public void loadClassInfo(String verify, int id) {}

    public void sendClassMessage(String verify, int id1, int id2, int id3, String text, int id4, int id5, int id6) {}

    public void loadMessages(String verify, int id1, int id2, int id3) {}

    public void loadStudentInfo(String verify, int id) {}

    public void sendTextMessage(String verify, int id1, int id2, int id3, String text) {}

    public void sendFileToStudents(String verify, int id1, int id2, ArrayList<Integer> ids, String text, File file, int id3) {}

    public void sendFileToClasses(String verify, int id1, ArrayList<Integer> ids, String text, File file, int id2) {}

    public void sendPicturesToStudents(String verify, int id1, int id2, ArrayList<Integer> ids, String text, int id3, ArrayList<PictureSeqsInfo> pictures) {}

    public void sendPicturesToClasses(String verify, int id1, ArrayList<Integer> ids, String text, int id2, ArrayList<PictureSeqsInfo> pictures) {}

    public void sendRecords(String verify, int id, String text1, RecordsInfo records, String text2) {}

    public void sendComment(String verify, int id1, int id2, String text, int id3, int id4) {}

    public void publishPostWithLocation(String verify, int id1, int id2, String text1, File file, int id3, ArrayList<PictureSeqsInfo> pictures, String text2, double latitude, double longitude, boolean flag) {}

    public void publishPost(String verify, int id1, int id2, String text1, File file, int id3, ArrayList<PictureSeqsInfo> pictures, String text2, String text3, String text4, String text5) {}

    public void loadComments(String verify, int id1, int id2, int id3) {}

    public void sendReply(String verify, int id1, int id2, String text, int id3) {}

    public void loadReplies(String verify, int id1, int id2, int id3) {}

    public void loadClassMembers(String verify, int id1, int id2) {}

    public void updateChildProfile(String verify, File file, String text1, int id, String text2, String text3, String text4, ArrayList<RelationInfo> relations) {}

    public void loadContacts(String verify) {}

    public void sendAttendance(String verify, int id1, int id2, int id3, int id4, int id5, int id6, String text1, String text2) {}

    public void changePassword(String verify, String text1, String text2) {
        // Forwards the call to the static RequestSender, which init in onCreate prepared.
        RequestSender.changePassword(verify, text1, text2);
    }

    public void deleteMessage(String verify, int id) {}

    public void sendVoiceToStudents(String verify, int id1, int id2, ArrayList<Integer> ids, String text, File file, int id3) {}

    public void loadNotes(String verify, int id1, int id2) {}

    public void loadScores(String verify, int id1, int id2, int id3, int id4) {}

    public void updateFamilyProfile(String verify, File file, String text1, int id, String text2, String text3, String text4, String text5, ArrayList<RelationInfo> relations) {}

    public void sendNoticeReply(String verify, int id1, int id2, int id3, String text) {}

    public void uploadHomework(String verify, int id1, int id2, String text) {}

    public void sendLeaveRequest(String verify, int id1, String text1, int id2, int id3, String text2) {}

    public void loadFavorites(String verify, int id1, int id2) {}

    public void loadHomework(String verify, int id1, int id2, int id3) {}

    public void sendHomeworkComment(String verify, int id1, int id2, int id3, String text) {}

    public void loadNotices(String verify, int id1, int id2) {}

    public void publishMoment(String verify, int id1, String text1, File file, int id2, int id3, ArrayList<PictureSeqsInfo> pictures, String text2, double latitude, double longitude, int id4) {}

    public void updateClassInfo(String verify, String text1, int id1, int id2, String text2, String text3) {}

    public void setPushEnabled(String verify, boolean enabled) {}

    public void updateStudentProfile(String verify, int id1, File file, String text1, int id2, String text2, String text3, String text4, String text5) {}

    public void deleteComment(String verify, int id) {}

    public void loadSchoolInfo(String verify) {}

    public void sendFeedback(String verify, String text) {}

    public void cancelRequest(int id) {}

    public void retryRequest(int id) {}

    public void sendPicturesToStudentsWithTitle(String verify, int id1, int id2, ArrayList<Integer> ids, String text1, int id3, ArrayList<PictureSeqsInfo> pictures, String text2) {}

    public void sendPicturesToClassesWithTitle(String verify, int id1, ArrayList<Integer> ids, String text1, int id2, ArrayList<PictureSeqsInfo> pictures, String text2) {}

    public void downloadFile(DownloadListener listener, String url, boolean flag) {}

    public void cancelRequests() {}

    public void sendClassNotice(String verify, int id1, int id2, int id3, String text, int id4, int id5) {}

    public void loadAttendance(String verify, int id1, int id2, int id3) {}

    public void loadLeaveRequests(String verify, int id1, int id2, int id3) {}

    public void loadMessageDetail(String verify, int id1, int id2) {}

    public void loadFlowers(String verify, int id1, int id2, int id3) {}

    public void loadEvaluations(String verify, int id1, int id2, int id3) {}

    public void deleteHomework(String verify, int id) {}

    public void deleteNotice(String verify, int id) {}

    public void loadHomeworkDetail(String verify, int id) {}

    public void loadNoticeDetail(String verify, int id1, int id2) {}

    public void loadReadStatus(String verify, int id1, int id2) {}

    public void loadSchedule(String verify, int id1, int id2, int id3) {}

    public void markRead(String verify, int id1, int id2) {}

    public void updateParentInfo(String verify, String text1, String text2, String text3, String text4) {}

    public void loadTeacherInfo(String verify, int id) {}

    public void sendFlower(String verify, int id1, int id2) {}

    public void deleteReply(String verify, int id1, int id2) {}

    public boolean checkStatus(String verify, boolean flag) { return false; }

    public void loadGrowthRecords(String verify, int id) {}

    public void startReplyTask(ReplyTask task) {}

    public void startDeleteTask(DeleteTask task) {}

    public void startUpdateTask(UpdateTask task) {}

    public void startForwardTask(ForwardTask task) {}

    public void startQueryTask(QueryTask task) {}

    public void startSyncTask(SyncTask task) {}

    public void startUploadTask(UploadTask task) {}

    public void startSendTask(SendTask task) {}

    public void startReadTask(ReadTask task) {}

    public void startReportTask(ReportTask task) {}

    public void startDownloadTask(DownloadTask task) {}

    public void sendNotice(String verify, SentNoticeInfo notice, boolean flag) {}

    public void loadExercises(String verify, int id) {}

    public void deleteExercise(String verify, int id) {}

    public void loadExerciseDetail(String verify, int id) {}

    public void loadAnswers(String verify, int id1, int id2) {}

    public void renameGroup(String verify, int id, String text) {}

    public void deleteAnswer(String verify, int id1, int id2) {}

    public void updateLocation(float x, float y) {}

    public void sendExercises(String verify, ExercisesInfo exercises, boolean flag) {}

    public void sendAnswer(String verify, int id, AnswerInfo answer) {}

    public void loadExerciseResults(String verify, int id1, int id2) {}

    public void loadStatistics(String verify, int id1, int id2, int id3) {}

    public void loadWrongAnswers(String verify, int id1, int id2) {}

    public void loadRanking(String verify, int id1, int id2) {}

    public void loadGroupMembers(String verify, int id) {}

    public void sendGroupMessage(String verify, int id1, String text, int id2) {}

    public void sendTags(String verify, int id1, int id2, ArrayList<String> values) {}

    public void quitGroup(String verify, int id) {}

    public void sendEvaluation(String verify, int id1, int id2, String text) {}

    public void sendEvaluationWithNote(String verify, int id1, int id2, String text1, String text2) {}

    public void updateEvaluation(String verify, int id1, int id2, String text) {}

    public void loadEvaluationDetail(String verify, int id1, int id2, int id3) {}

    public void updateNickname(String verify, int id, String text) {}

    public void sendScore(String verify, int id1, int id2, String text) {}

    public void updateScore(String verify, int id1, int id2, String text) {}

    public void sendCourse(String verify, int id1, int id2, String text1, String text2) {}

    public void updateCourse(String verify, int id1, int id2, int id3, String text) {}

    public void sendRemark(String verify, int id1, int id2, String text) {}

    public void updateRemark(String verify, int id1, int id2, int id3, String text) {}

    public void deleteRemark(String verify, int id1, int id2, String text) {}

    public void registerAccount(String verify, String text1, String text2, String text3, String text4) {}

    public void registerExerciseCallback(int command, Object callback) {
        // Same replace-per-command rule as registerCallback, but stored in the separate exercise
        // map that onCreate also clears.
        mExerciseCallbacks.put(command, (EvaluationCallback) callback);
    }

    public boolean executeExerciseCallback(int command, int code, Object data) { return false; }

    public boolean executeMessageCallback(int command, int code, Object data, String message) {
        // Returns false for every input.
        boolean handled = false;
        return handled;
    }

    public void resetPassword(String verify, String text1, String text2, String text3, String text4) {}

    public void bindChild(String verify, String text1, String text2, String text3, String text4, String text5, String text6) {}

    public void bindParent(String verify, String text1, String text2, String text3, String text4, String text5, String text6) {}

    public void verifyPhone(String verify, String text1, String text2, String text3, String text4) {}

    public void updateSchoolInfo(String verify, String text1, String text2, String text3, String text4, String text5) {}

    public void registerSchool(String verify, String text1, String text2, String text3, String text4, String text5, String text6, String text7) {}

    public void sendInvitation(String verify, String text1, String text2, String text3, String text4) {}

    public void appendParams(RequestParams params) {}

}
