/*
 * Sends each server command and turns the reply into local cache writes and listener callbacks.
 * Most public methods start from the shared base parameters (version, platform and token), add
 * their own fields, and pass them to send with a Reply. The Reply picks which listener method gets
 * the result. An optional Cache writes successful replies into the edugate.teacher content
 * provider before the listener runs. The listener for a command code is looked up only when the
 * reply arrives, so the last register call for that code wins. login and downloadFile bypass the
 * listener table and call the listener they are given, and downloadFile uses a plain GET without
 * the base parameters.
 */
package com.mirotec.client.framework.request;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Looper;
import android.util.SparseArray;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.FileAsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.mirotec.client.EdugateApplication;
import com.mirotec.client.database.dao.ApplicationBoxDao;
import com.mirotec.client.database.dao.ExercisesDao;
import com.mirotec.client.database.dao.PictureTable;
import com.mirotec.client.database.dao.PracticeHistoryDao;
import com.mirotec.client.database.dao.SentNoticeDao;
import com.mirotec.client.database.dao.SentNoticeDetailDao;
import com.mirotec.client.database.dao.ChatGroupTable;
import com.mirotec.client.database.dao.GroupMemberTable;
import com.mirotec.client.database.dao.ClassStudentTable;
import com.mirotec.client.database.dao.ClassTable;
import com.mirotec.client.database.dao.ColleagueTable;
import com.mirotec.client.database.dao.GrowBookTable;
import com.mirotec.client.database.dao.NoticeGroupMembersTable;
import com.mirotec.client.database.dao.NoticeGroupTable;
import com.mirotec.client.database.dao.NotificationTable;
import com.mirotec.client.database.dao.NotifyTable;
import com.mirotec.client.database.dao.ParentChildTable;
import com.mirotec.client.database.dao.ParentTable;
import com.mirotec.client.database.dao.SchoolDao;
import com.mirotec.client.database.dao.StatusDao;
import com.mirotec.client.database.dao.StudentDao;
import com.mirotec.client.database.dao.StudentParentDao;
import com.mirotec.client.database.dao.TeacherInfoDao;
import com.mirotec.client.framework.im.immanager.ContactRegistry;
import com.mirotec.client.framework.object.NewClassFeedData;
import com.mirotec.client.framework.object.NoticeData;
import com.mirotec.client.framework.object.NoticeGroupsInfo;
import com.mirotec.client.framework.object.NoticeGroupsMembersInfo;
import com.mirotec.client.framework.object.ParentChildInfo;
import com.mirotec.client.framework.object.PracticeInfo;
import com.mirotec.client.framework.object.TeacherSchoolInfo;
import com.mirotec.client.framework.object.teacher.ChatGroupInfo;
import com.mirotec.client.framework.object.teacher.ClassInfo;
import com.mirotec.client.framework.object.teacher.ClassStudentInfo;
import com.mirotec.client.framework.object.teacher.ColleagueInfo;
import com.mirotec.client.framework.object.teacher.GroupMemberInfo;
import com.mirotec.client.framework.object.teacher.GrowBookInfo;
import com.mirotec.client.framework.object.teacher.NotificationInfo;
import com.mirotec.client.framework.object.teacher.NotifyInfo;
import com.mirotec.client.framework.object.teacher.ParentInfo;
import com.mirotec.client.framework.object.teacher.SchoolInfo;
import com.mirotec.client.framework.object.teacher.StatusInfo;
import com.mirotec.client.framework.object.teacher.StudentInfo;
import com.mirotec.client.framework.object.teacher.StudentParentInfo;
import com.mirotec.client.database.dao.VideoTable;
import com.mirotec.client.database.dao.VoiceTable;
import com.mirotec.client.database.dao.ClassAlbumTable;
import com.mirotec.client.database.dao.family.ChildDao;
import com.mirotec.client.database.dao.family.SubTagTable;
import com.mirotec.client.database.dao.family.TreeAlbumTable;
import com.mirotec.client.database.dao.family.GrowTreeDao;
import com.mirotec.client.framework.object.AnswerInfo;
import com.mirotec.client.framework.object.ApplicationBoxInfo;
import com.mirotec.client.framework.object.CommentListResponseData;
import com.mirotec.client.framework.object.ExercisesData;
import com.mirotec.client.framework.object.ExercisesInfo;
import com.mirotec.client.framework.object.NotifyRange;
import com.mirotec.client.framework.object.NotifyThreadData;
import com.mirotec.client.framework.object.SentNoticeInfo;
import com.mirotec.client.framework.object.SpaceItem;
import com.mirotec.client.framework.object.TreeData;
import com.mirotec.client.framework.object.TreeListData;
import com.mirotec.client.framework.object.AlbumData;
import com.mirotec.client.framework.object.PictureData;
import com.mirotec.client.framework.object.QuestionData;
import com.mirotec.client.framework.object.VideoInfo;
import com.mirotec.client.framework.object.VoiceData;
import com.mirotec.client.framework.object.family.ChildInfo;
import com.mirotec.client.framework.object.family.SubTagInfo;
import com.mirotec.client.framework.object.family.TreeAlbumInfo;
import com.mirotec.client.framework.object.teacher.ClassAlbumInfo;
import com.mirotec.client.framework.object.family.GrowTreeInfo;
import com.mirotec.client.framework.object.WeatherData;
import com.mirotec.client.framework.object.family.RelationInfo;
import com.mirotec.client.framework.object.response.AddCommentResponseData;
import com.mirotec.client.framework.object.response.AddFavoriteResponseData;
import com.mirotec.client.framework.object.response.BaseResponseData;
import com.mirotec.client.framework.object.response.DeleteCommentResponseData;
import com.mirotec.client.framework.object.response.HubLogListResponseData;
import com.mirotec.client.framework.object.response.ParentInfoResponseData;
import com.mirotec.client.framework.object.response.TeacherInfoResponseData;
import com.mirotec.client.framework.object.response.family.ExercisesListResponseData;
import com.mirotec.client.framework.object.response.family.MonthUnreadResponseData;
import com.mirotec.client.framework.object.teacher.PictureInfo;
import com.mirotec.client.framework.object.teacher.PictureSeqsInfo;
import com.mirotec.client.framework.object.teacher.VoiceInfo;
import com.mirotec.client.network.ForcedLogoutCallback;
import com.mirotec.client.network.ResponseCallback;
import com.mirotec.client.network.callback.DownloadListener;
import com.mirotec.client.network.request.HomeworkSubmitRequest;
import com.mirotec.client.network.request.ShareCompleteRequest;
import com.mirotec.client.network.voice.NetworkResponseListener;
import com.mirotec.client.teacher.R;
import com.mirotec.client.ui.common.AppLogger;
import com.mirotec.client.ui.widget.ReloadDialog;

import org.apache.http.Header;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Collections;
import java.util.List;

/**
 * Static request layer. Wire protocol (the server replacement follows it, see plan/protocol.md):
 * every request is an HTTP POST to {@code <base>/<command>} with form parameters; "verify" (the
 * stored token) and "version"/"platform" go with every request, files go as multipart parts and
 * structured objects as one JSON text parameter. The reply is one JSON object
 * {@code {"err_code":0, ...}}; err_code 0 is success. Data the callbacks receive is either the
 * whole reply (the *ResponseData classes) or its "data" member. The base URL is the
 * SharedPreferences setting "server_url" (file "edugate_settings"), defaulting to the string
 * resource server_url. A caller registers itself under the command code with {@link #register}
 * right before the request; the reply is handed, on the main thread, to the callback method of
 * the listener registered under that code when it arrives (-1 when the server was unreachable).
 */
public class RequestSender {

    /**
     * Settings file for the server base URL; getServerUrl reads KEY_SERVER_URL from it and falls
     * back to the bundled string resource.
     */
    public static final String PREFS_NAME = "edugate_settings";
    public static final String KEY_SERVER_URL = "server_url";

    /**
     * Holds one listener per command code. A later register for the same code replaces the earlier
     * one, and nothing in this class removes entries. A listener therefore stays in the table
     * after its request is done, until another registers under that code.
     */
    private static final SparseArray<NetworkResponseListener> listeners = new SparseArray<NetworkResponseListener>();

    /**
     * Created lazily by init and shared by every request. send, login and downloadFile each call
     * init before posting, so no path uses it while it is null.
     */
    private static AsyncHttpClient httpClient;

    /**
     * Decides which listener method gets a reply and what part of the JSON it receives. deliver
     * runs on the main thread; json is null and code is -1 when the post failed or the body could
     * not be parsed.
     */
    private interface Reply {
        void deliver(NetworkResponseListener listener, int code, JSONObject json);
    }

    /**
     * Synchronized so that concurrent first calls still create only one client; every later call
     * finds it set and does nothing.
     */
    public static synchronized void init() {
        if (httpClient == null) {
            httpClient = new AsyncHttpClient();
        }
    }

    /**
     * The listener has to be in place by the time the reply arrives, because dispatch reads the
     * table only then. With nothing registered under the code, the listener step is skipped, but a
     * Cache still stores the reply. Caching done inside a Reply's deliver is skipped as well.
     */
    public static void register(int command, NetworkResponseListener listener) {
        listeners.put(command, listener);
    }

    /**
     * An absent or empty preference falls back to the resource value. Trailing slashes are then
     * stripped so that send can always append "/" and the command code without doubling the
     * separator.
     */
    public static String getServerUrl(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        String url = prefs.getString(KEY_SERVER_URL, null);
        if (url == null || url.isEmpty()) {
            url = context.getString(R.string.server_url);
        }
        // Removes every trailing slash, not just one: "a/b//" becomes "a/b", and a URL without a
        // trailing slash is left unchanged.
        while (url.endsWith("/")) {
            url = url.substring(0, url.length() - 1);
        }
        return url;
    }

    /**
     * Returns the application context that EdugateApplication.attachContext stored in onCreate; it
     * is null before that runs, so requests built earlier have no context to use.
     */
    private static Context appContext() {
        return EdugateApplication.getContext();
    }

    /**
     * Builds the base parameters for a request. The version name comes from the package manager,
     * and any failure there leaves it as an empty string instead of aborting the request. A null
     * token is sent as an empty string, so the verify field is always present.
     */
    private static RequestParams params(String verify) {
        RequestParams params = new RequestParams();
        String version = "";
        try {
            Context context = appContext();
            version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            version = "";
        }
        params.put("version", version);
        params.put("platform", "2");
        params.put("verify", verify == null ? "" : verify);
        return params;
    }

    /**
     * Reads the token from the current user's row on every call, so a token stored by setVerify,
     * or blanked by clearToken, applies to the very next request.
     */
    private static RequestParams params() {
        return params(EdugateApplication.getAccessToken(appContext()));
    }

    /**
     * A null or nonexistent file is skipped silently and its part is simply absent from the post.
     * The catch covers a file that disappears between the exists check and the put.
     */
    private static void putFile(RequestParams params, String name, File file) {
        if (file != null && file.exists()) {
            try {
                params.put(name, file);
            } catch (FileNotFoundException e) {
                AppLogger.getInstance().error("RequestSender file missing " + file);
            }
        }
    }

    /**
     * Joins the ids with commas and no spaces: [3, 7, 12] gives "3,7,12". A null or empty list
     * gives "", and the field is still sent.
     */
    private static void putIds(RequestParams params, String name, List<Integer> ids) {
        StringBuilder sb = new StringBuilder();
        if (ids != null) {
            for (Integer id : ids) {
                if (sb.length() > 0) {
                    sb.append(',');
                }
                sb.append(id);
            }
        }
        params.put(name, sb.toString());
    }

    /**
     * Each picture goes as part "picture<i>" by its list position, and the names are joined into
     * picture_names in the same order. For example, a.jpg and b.jpg give parts picture0 and
     * picture1 plus "a.jpg,b.jpg". A picture whose file is missing still adds its name but no
     * part.
     */
    private static void putPictures(RequestParams params, List<PictureSeqsInfo> pictures) {
        StringBuilder names = new StringBuilder();
        if (pictures != null) {
            for (int i = 0; i < pictures.size(); i++) {
                PictureSeqsInfo picture = pictures.get(i);
                if (names.length() > 0) {
                    names.append(',');
                }
                names.append(picture.getPictureName());
                putFile(params, "picture" + i, picture.getPicture());
            }
        }
        params.put("picture_names", names.toString());
    }

    /** An answer's local pictures (answerPicPaths) and recorded voice go as answer_picture<i> and answer_voice. */
    private static void putAnswerFiles(RequestParams params, AnswerInfo answer) {
        // Exercises without an answer add no answer parts.
        if (answer == null) {
            return;
        }
        if (answer.getAnswerPicPaths() != null) {
            // The counter advances only for paths that exist, so parts are numbered without gaps.
            // The paths "x,gone,y" with gone missing give answer_picture0 for x and
            // answer_picture1 for y.
            int count = 0;
            for (String path : answer.getAnswerPicPaths().split(",")) {
                if (new File(path).exists()) {
                    putFile(params, "answer_picture" + count++, new File(path));
                }
            }
        }
        VoiceInfo voice = answer.getAnswerVoice();
        // answer_voice_second is sent whenever a voice path is set, even if putFile then skips a
        // missing file.
        if (voice != null && voice.getVoice_path() != null) {
            putFile(params, "answer_voice", new File(voice.getVoice_path()));
            params.put("answer_voice_second", String.valueOf(voice.getVoice_second()));
        }
    }

    /** Writes a successful reply into the local data the screens read back. */
    private interface Cache {
        /**
         * Called on the main thread only when the reply parsed and err_code is 0, and before the
         * listener is told. A listener can therefore read the new rows as soon as it is called.
         */
        void store(Context context, JSONObject json);
    }

    /**
     * Overload for commands whose reply needs no local storage.
     */
    private static void send(final int command, RequestParams params, final Reply reply) {
        send(command, params, reply, null);
    }

    /**
     * Posts to the base URL plus "/" and the command code, so command 1006 goes to "<base>/1006".
     * The handler is bound to the main looper, so cache writes and listener calls all run on the
     * UI thread.
     */
    private static void send(final int command, RequestParams params, final Reply reply, final Cache cache) {
        init();
        final Context context = appContext();
        String url = getServerUrl(context) + "/" + command;
        AppLogger.getInstance().info("RequestSender post command=" + command);
        httpClient.post(url, params, new AsyncHttpResponseHandler(Looper.getMainLooper()) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] body) {
                // json and code start as the failure values and keep them when the body is not
                // valid UTF-8 JSON. An unparsable reply therefore looks to the listener exactly
                // like an unreachable server: code -1, no JSON.
                JSONObject json = null;
                int code = -1;
                try {
                    json = JSON.parseObject(new String(body, "UTF-8"));
                    // A parsed object without err_code yields 0 from getIntValue and so counts as
                    // success.
                    code = json.getIntValue("err_code");
                } catch (Exception e) {
                    AppLogger.getInstance().error("RequestSender bad reply command=" + command);
                    json = null;
                }
                // Any non-zero err_code is first handed to ResponseCallback as a BaseResponseData.
                // The listener still receives the same code afterwards through dispatch.
                if (json != null && code != 0) {
                    ResponseCallback.create(context).onResponse(json.toJavaObject(BaseResponseData.class));
                }
                // The cache step runs before dispatch, so an exception thrown in store ends
                // onSuccess and the listener is not called for this reply.
                if (json != null && code == 0 && cache != null) {
                    cache.store(context, json);
                }
                dispatch(command, reply, code, json);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] body, Throwable error) {
                AppLogger.getInstance().error("RequestSender failed command=" + command + " status=" + statusCode);
                dispatch(command, reply, -1, null);
            }
        });
    }

    /**
     * Fire-and-forget commands pass a null Reply (1002, 1016, 1017, 1035, 1036, 1042). For those,
     * and for codes with no registered listener, the result goes nowhere.
     */
    private static void dispatch(int command, Reply reply, int code, JSONObject json) {
        NetworkResponseListener listener = listeners.get(command);
        if (listener != null && reply != null) {
            reply.deliver(listener, code, json);
        }
    }

    /**
     * Maps the entire reply, err_code included, onto a response class; null when there was no
     * reply.
     */
    private static <T> T whole(JSONObject json, Class<T> type) {
        return json == null ? null : json.toJavaObject(type);
    }

    /**
     * Maps only the "data" member; null both when there was no reply and when the member is
     * absent.
     */
    private static <T> T data(JSONObject json, Class<T> type) {
        return json == null ? null : json.getObject("data", type);
    }

    /**
     * Returns null, not an empty list, when there was no reply or "data" is absent, so every
     * caller receiving this must accept null.
     */
    private static <T> List<T> dataList(JSONObject json, Class<T> type) {
        if (json == null || json.getJSONArray("data") == null) {
            return null;
        }
        return json.getJSONArray("data").toJavaList(type);
    }

    /**
     * Calls onRefresh(0) for a command that was never sent, as if the server had answered with
     * success. Posting to the main handler runs it later on the UI thread instead of inside the
     * caller.
     */
    private static void notifyDone(final int command) {
        EdugateApplication.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                NetworkResponseListener listener = listeners.get(command);
                if (listener != null) {
                    listener.onRefresh(0);
                }
            }
        });
    }

    // ---- account ------------------------------------------------------------------------------

    /**
     * Command 1001. The reply (token "verify", "user" and "status" objects) goes to the listener
     * as it came; no listener table is involved, since no screen registers for it.
     */
    public static void login(String account, String password, final LoginListener listener) {
        // login does not go through send, so it starts the client itself.
        init();
        // Sends an empty token, since at this point no token is stored for the user who is logging
        // in.
        RequestParams params = params("");
        params.put("account", account);
        params.put("password", password);
        // Posted directly rather than through send. A non-zero err_code does not reach
        // ResponseCallback, nothing is cached here, and the listener table is not consulted.
        httpClient.post(getServerUrl(appContext()) + "/1001", params, new AsyncHttpResponseHandler(Looper.getMainLooper()) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] body) {
                JSONObject json = null;
                try {
                    json = JSON.parseObject(new String(body, "UTF-8"));
                } catch (Exception e) {
                    json = null;
                }
                // The listener must not be null. A reply without err_code reports 0, and an
                // unparsable body reports -1 with a null reply.
                listener.onLoginResult(json == null ? -1 : json.getIntValue("err_code"), json);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] body, Throwable error) {
                listener.onLoginResult(-1, null);
            }
        });
    }

    /**
     * code is the reply's err_code, or -1 when the server was unreachable or the body did not
     * parse; reply is null in both failure cases.
     */
    public interface LoginListener {
        void onLoginResult(int code, JSONObject reply);
    }

    /**
     * Does not wait for the server. The token is cleared, the logout flag reset and the reload
     * screen started at once, and the listener, if any, always receives 0 whatever the server
     * answers.
     */
    public static void logout(String verify, final DownloadListener listener) {
        // The post has no Reply, so the server's answer to the logout reaches no listener.
        send(1002, params(verify), null);
        clearToken();
        EdugateApplication.setLogoutInProgress(false);
        Context context = appContext();
        // Starts the reload screen only when none is already showing. FLAG_ACTIVITY_NEW_TASK is
        // required because the start comes from the application context rather than from an
        // activity.
        if (!ReloadDialog.isShowing()) {
            Intent intent = new Intent(context, ReloadDialog.class);
            intent.putExtra("command", 9009);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
        if (listener != null) {
            listener.onLogoutResult(0);
        }
    }

    /**
     * Runs the ForcedLogoutCallback path with no response object.
     */
    public static void forceLogout() {
        ForcedLogoutCallback.create(appContext()).onResponse(null);
    }

    /**
     * Blanks the verify column of the current user's row, so params() sends an empty token from
     * then on. The user id is read from the status table directly, not from the value cached in
     * EdugateApplication.
     */
    private static void clearToken() {
        Context context = appContext();
        int userId = new StatusDao(context).getCurrentUserId();
        ContentValues values = new ContentValues();
        values.put("verify", "");
        updateRows("user", values, "user_id=?", userId);
    }

    /**
     * The listener gets 1 when err_code is 0 and data.has_update is 1; otherwise it gets the
     * err_code itself. For example, err_code 0 without an update gives 0, and an unreachable
     * server gives -1.
     */
    public static void checkUpgrade(int versionCode) {
        RequestParams params = params();
        params.put("version_code", String.valueOf(versionCode));
        send(1041, params, new Reply() {
            public void deliver(NetworkResponseListener l, int code, JSONObject json) {
                boolean newer = code == 0 && json.getJSONObject("data") != null
                        && json.getJSONObject("data").getIntValue("has_update") == 1;
                l.onRequestResult(newer ? 1 : code);
            }
        });
    }

    /** Command 1024: the server checks the old password; on success the stored one becomes the new. */
    public static void changePassword(String verify, String oldPassword, final String newPassword) {
        RequestParams params = params(verify);
        params.put("old_password", oldPassword);
        params.put("new_password", newPassword);
        // The listener gets the raw err_code through onModifySucceeded, 0 meaning the change was
        // accepted.
        send(1024, params, new Reply() {
            public void deliver(NetworkResponseListener l, int code, JSONObject json) {
                l.onModifySucceeded(code);
            }
        }, new Cache() {
            // The new password is written to the local user row only in this cache step, after
            // err_code 0. A rejected change leaves the stored password as it was.
            public void store(Context context, JSONObject json) {
                ContentValues values = new ContentValues();
                values.put("user_password", newPassword);
                // Uses the user id cached in EdugateApplication, which falls back to the status
                // table when no id is cached yet.
                updateRows("user", values, "user_id=?", EdugateApplication.getUserId(context));
            }
        });
    }

    /**
     * gender goes in the sex field and mail in the email field. The photo part is omitted when the
     * file is null or missing, and the other fields are always sent, null values included.
     */
    public static void updateUserInfo(Context context, File photo, String name, int gender,
            String nickname, String birthday, String mail, String phone) {
        RequestParams params = params();
        putFile(params, "photo", photo);
        params.put("name", name);
        params.put("sex", String.valueOf(gender));
        params.put("nickname", nickname);
        params.put("birthday", birthday);
        params.put("email", mail);
        params.put("phone", phone);
        // Each reply reaches the listener twice with the same code: first as a status change, then
        // as a modification result.
        send(1023, params, new Reply() {
            public void deliver(NetworkResponseListener l, int code, JSONObject json) {
                l.onStatusChanged(code);
                l.onModifySucceeded(code);
            }
        }, new Cache() {
            public void store(Context context, JSONObject json) {
                // What is stored is the server's copy of the user from data, not the values sent,
                // and the row is matched by the userId the server returns.
                JSONObject user = json.getJSONObject("data");
                // A successful reply without data changes nothing locally.
                if (user == null) {
                    return;
                }
                ContentValues values = new ContentValues();
                values.put("user_name", user.getString("userName"));
                values.put("user_nick", user.getString("userNick"));
                values.put("user_sex", user.getIntValue("userSex"));
                values.put("user_birthday", user.getString("userBirthday"));
                values.put("user_mail", user.getString("userMail"));
                values.put("user_mobile", user.getString("userMobile"));
                values.put("user_photo", user.getString("userPhoto"));
                updateRows("user", values, "user_id=?", user.getIntValue("userId"));
            }
        });
    }

    /**
     * Uses the same command and fields as applyParentRegister. relationType travels in the sex
     * field, and only the listener method differs: onSubmitSucceeded here, onDialogClosed there.
     */
    public static void addFamilyMember(Context context, File photo, String name, int relationType,
            String birthday, String email, String phone, String parentId, ArrayList<RelationInfo> relations) {
        RequestParams params = familyParams(photo, name, String.valueOf(relationType), birthday, email, phone, parentId, relations);
        send(1038, params, new Reply() {
            public void deliver(NetworkResponseListener l, int code, JSONObject json) {
                l.onSubmitSucceeded(code);
            }
        });
    }

    public static void applyParentRegister(Context context, File photo, String name, String sex,
            String birthday, String email, String phone, String parentId, ArrayList<RelationInfo> relations) {
        RequestParams params = familyParams(photo, name, sex, birthday, email, phone, parentId, relations);
        send(1038, params, new Reply() {
            public void deliver(NetworkResponseListener l, int code, JSONObject json) {
                l.onDialogClosed(code);
            }
        });
    }

    /**
     * relations goes as one JSON array text parameter. Neither caller caches anything from the
     * reply.
     */
    private static RequestParams familyParams(File photo, String name, String sex, String birthday,
            String email, String phone, String parentId, ArrayList<RelationInfo> relations) {
        RequestParams params = params();
        putFile(params, "photo", photo);
        params.put("name", name);
        params.put("sex", sex);
        params.put("birthday", birthday);
        params.put("email", email);
        params.put("phone", phone);
        params.put("parent_id", parentId);
        params.put("relations", JSON.toJSONString(relations));
        return params;
    }

    /**
     * On success the server's child record overwrites the local child row matched by its
     * studentId. The reply uses student field names (studentName, studentSex, studentLogo), which
     * are mapped onto the child columns.
     */
    public static void updateChildInfo(Context context, int childId, File photo, String name, int gender,
            String birthday, String nickname, String height, String weight) {
        RequestParams params = params();
        params.put("child_id", String.valueOf(childId));
        putFile(params, "photo", photo);
        params.put("name", name);
        params.put("sex", String.valueOf(gender));
        params.put("birthday", birthday);
        params.put("nickname", nickname);
        params.put("height", height);
        params.put("weight", weight);
        send(1043, params, new Reply() {
            public void deliver(NetworkResponseListener l, int code, JSONObject json) {
                l.onModifySucceeded(code);
            }
        }, new Cache() {
            public void store(Context context, JSONObject json) {
                JSONObject child = json.getJSONObject("data");
                if (child == null) {
                    return;
                }
                ContentValues values = new ContentValues();
                values.put("child_name", child.getString("studentName"));
                values.put("child_sex", child.getIntValue("studentSex"));
                values.put("child_birthday", child.getString("studentBirthday"));
                values.put("child_nick", child.getString("nickname"));
                values.put("child_height", child.getString("height"));
                values.put("child_weight", child.getString("weight"));
                values.put("child_logo", child.getString("studentLogo"));
                updateRows("child", values, "child_id=?", child.getIntValue("studentId"));
            }
        });
    }

    /**
     * The teacher_info caching happens inside deliver, not in a Cache, so it runs only when a
     * listener is registered under 1094. The row for the returned uid is deleted and reinserted,
     * and the listener then gets the whole reply, or null on failure.
     */
    public static void getTeacherInfo(Context context, int userId, int schoolId) {
        send(1094, userParams(userId, schoolId), new Reply() {
            public void deliver(NetworkResponseListener l, int code, JSONObject json) {
                if (code == 0) {
                    JSONObject profile = json.getJSONObject("data");
                    TeacherSchoolInfo info = new TeacherSchoolInfo();
                    // On err_code 0 the reply is read as carrying a data object; schools is stored
                    // as the raw text it arrives in.
                    info.setUid(profile.getIntValue("uid"));
                    info.setName(profile.getString("name"));
                    info.setHead(profile.getString("head"));
                    info.setSchools(profile.getString("schools"));
                    deleteRows("teacher_info", "uid=?", info.getUid());
                    new TeacherInfoDao(appContext()).insert(info);
                }
                l.onTeacherInfoResponse(code, whole(json, TeacherInfoResponseData.class));
            }
        });
    }

    /**
     * Works like getTeacherInfo with command 1096. The parent_info row for the uid is replaced,
     * with children kept as raw text, and this also depends on a listener being registered.
     */
    public static void getParentInfo(Context context, int userId, int schoolId) {
        send(1096, userParams(userId, schoolId), new Reply() {
            public void deliver(NetworkResponseListener l, int code, JSONObject json) {
                if (code == 0) {
                    JSONObject profile = json.getJSONObject("data");
                    ParentChildInfo info = new ParentChildInfo();
                    info.setUid(profile.getIntValue("uid"));
                    info.setName(profile.getString("name"));
                    info.setHead(profile.getString("head"));
                    info.setChildren(profile.getString("children"));
                    deleteRows("parent_info", "uid=?", info.getUid());
                    new ParentChildTable(appContext()).insertParentChild(info);
                }
                l.onParentInfoResponse(code, whole(json, ParentInfoResponseData.class));
            }
        });
    }

    /**
     * Shared by the teacher and parent profile requests; both ids go as decimal text.
     */
    private static RequestParams userParams(int userId, int schoolId) {
        RequestParams params = params();
        params.put("user_id", String.valueOf(userId));
        params.put("school_id", String.valueOf(schoolId));
        return params;
    }

    /**
     * Sends the user key and child id; the listener only gets the err_code and nothing is cached.
     */
    public static void syncAssociation(String userKey, int childId) {
        RequestParams params = params();
        params.put("user_key", userKey);
        params.put("child_id", String.valueOf(childId));
        send(1061, params, new Reply() {
            public void deliver(NetworkResponseListener l, int code, JSONObject json) {
                l.onAssociationChanged(code);
            }
        });
    }

    /**
     * Coordinates go as float text. The listener gets the data array as WeatherData, or null when
     * there was no reply or no data.
     */
    public static void requestWeather(float latitude, float longitude) {
        RequestParams params = params();
        params.put("latitude", String.valueOf(latitude));
        params.put("longitude", String.valueOf(longitude));
        send(1097, params, new Reply() {
            public void deliver(NetworkResponseListener l, int code, JSONObject json) {
                l.onWeatherLoaded(code, dataList(json, WeatherData.class));
            }
        });
    }

    // ---- notifications and messages -----------------------------------------------------------

    public static void requestNotificationGroups(Context context, int schoolId) {
        RequestParams params = params();
        params.put("school_id", String.valueOf(schoolId));
        // Shares command 1006 with requestTargetInfo, so both deliver to whichever listener
        // registered under 1006 last; each uses its own Reply to pick the method.
        send(1006, params, new Reply() {
            public void deliver(NetworkResponseListener l, int code, JSONObject json) {
                l.onFragmentStateChanged(code);
            }
        }, new Cache() {
            public void store(Context context, JSONObject json) {
                // Only the notification sources in data are cached here; the school, classes and
                // contacts in the same reply are left untouched.
                cacheNotifications(json);
            }
        });
    }

    /**
     * On success, cacheTargets replaces the user's school, classes, contacts, groups and status,
     * then the notification sources are replaced. These writes happen inside deliver, so they need
     * a listener registered under 1006.
     */
    public static void requestTargetInfo(Context context, int accountId) {
        RequestParams params = params();
        params.put("account_id", String.valueOf(accountId));
        send(1006, params, new Reply() {
            public void deliver(NetworkResponseListener l, int code, JSONObject json) {
                if (code == 0) {
                    cacheTargets(json);
                    cacheNotifications(json);
                }
                l.onTargetInfoResult(code);
            }
        });
    }

    public static void markNotificationsRead(Context context, int accountId, int fromId, int fromType,
            String direction, int notifyId, int lastId, int count) {
        RequestParams params = params();
        params.put("account_id", String.valueOf(accountId));
        params.put("from_id", String.valueOf(fromId));
        params.put("from_type", String.valueOf(fromType));
        params.put("direction", direction);
        params.put("notify_id", String.valueOf(notifyId));
        params.put("last_id", String.valueOf(lastId));
        params.put("count", String.valueOf(count));
        // Besides the read-state change on the server, the reply's notices are stored through
        // cacheNotifyItems before the listener gets onClearUnreadResult.
        send(1007, params, new Reply() {
            public void deliver(NetworkResponseListener l, int code, JSONObject json) {
                l.onClearUnreadResult(code);
            }
        }, new Cache() {
            public void store(Context context, JSONObject json) {
                cacheNotifyItems(json);
            }
        });
    }

    /** The received notices of a 1007 reply ("data") are stored, each replacing its cached copy. */
    private static void cacheNotifyItems(JSONObject json) {
        // Each item replaces the row with the same notify_id, so a notice received twice leaves
        // one row. A reply without a data array stores nothing.
        JSONArray items = json.getJSONArray("data");
        NotifyTable table = new NotifyTable(appContext());
        for (int i = 0; items != null && i < items.size(); i++) {
            NotifyInfo item = items.getJSONObject(i).toJavaObject(NotifyInfo.class);
            deleteRows("notify_item", "notify_id=?", item.getNotify_id());
            table.insertNotify(item);
        }
    }

    public static void clearNotices(Context context, int accountId, final int fromId, final int fromType) {
        // On success the local rows of that source (same from id and type) are deleted; the
        // account id plays no part in the local delete.
        send(1008, groupParams(accountId, fromId, fromType), new Reply() {
            public void deliver(NetworkResponseListener l, int code, JSONObject json) {
                l.onClearResponse(code);
            }
        }, new Cache() {
            public void store(Context context, JSONObject json) {
                deleteRows("notification", "notification_from_id=? AND notification_type=?", fromId, fromType);
            }
        });
    }

    public static void deleteNotificationGroup(Context context, int schoolId, int fromId, int fromType) {
        // Uses the same command 1008 as clearNotices but sends the school id in the account_id
        // field. It deletes nothing locally, and the listener gets onRefreshResult.
        send(1008, groupParams(schoolId, fromId, fromType), new Reply() {
            public void deliver(NetworkResponseListener l, int code, JSONObject json) {
                l.onRefreshResult(code);
            }
        });
    }

    /**
     * The sound is written to the local source row only after the server accepts it, so a failed
     * request leaves the old setting in place.
     */
    public static void setNotificationSound(Context context, int accountId, final int fromId, final int fromType,
            final String sound) {
        RequestParams params = groupParams(accountId, fromId, fromType);
        params.put("sound", sound);
        send(1010, params, new Reply() {
            public void deliver(NetworkResponseListener l, int code, JSONObject json) {
                l.onRefreshResult(code);
            }
        }, new Cache() {
            public void store(Context context, JSONObject json) {
                ContentValues values = new ContentValues();
                values.put("notification_sound", sound);
                updateRows("notification", values, "notification_from_id=? AND notification_type=?", fromId, fromType);
            }
        });
    }

    /**
     * Fields shared by every request that addresses one notification source, identified by its
     * from id and type, for an account.
     */
    private static RequestParams groupParams(int accountId, int fromId, int fromType) {
        RequestParams params = params();
        params.put("account_id", String.valueOf(accountId));
        params.put("from_id", String.valueOf(fromId));
        params.put("from_type", String.valueOf(fromType));
        return params;
    }

    /**
     * Fire-and-forget: no Reply and no Cache, so no listener is told and no local row changes.
     */
    public static void setConversationSound(Context context, int accountId, long conversationId, int type, String sound) {
        RequestParams params = conversationParams(accountId, conversationId, type);
        params.put("sound", sound);
        send(1016, params, null);
    }

    /**
     * Also fire-and-forget, with the same account, conversation and type fields as
     * setConversationSound.
     */
    public static void deleteConversation(Context context, int accountId, long conversationId, int type) {
        send(1017, conversationParams(accountId, conversationId, type), null);
    }

    /**
     * conversationId is a long and goes as decimal text like the int ids.
     */
    private static RequestParams conversationParams(int accountId, long conversationId, int type) {
        RequestParams params = params();
        params.put("account_id", String.valueOf(accountId));
        params.put("conversation_id", String.valueOf(conversationId));
        params.put("type", String.valueOf(type));
        return params;
    }

    public static void requestNotifyRange(Context context, int jid) {
        RequestParams params = params();
        params.put("jid", String.valueOf(jid));
        send(1027, params, new Reply() {
            public void deliver(NetworkResponseListener l, int code, JSONObject json) {
                // The listener gets the data object as NotifyRange, or null on failure or without
                // data.
                l.onNotifyRangeResult(code, data(json, NotifyRange.class));
            }
        });
    }

    /**
     * grades goes as a comma list. The voice part is omitted when the file is null or missing,
     * while voice_second is still sent.
     */
    public static void sendMessage(Context context, int jid, int suid, ArrayList<Integer> grades,
            String content, File voice, int seconds) {
        RequestParams params = params();
        params.put("jid", String.valueOf(jid));
        params.put("suid", String.valueOf(suid));
        putIds(params, "grades", grades);
        params.put("content", content);
        putFile(params, "voice", voice);
        params.put("voice_second", String.valueOf(seconds));
        send(1028, params, new Reply() {
            public void deliver(NetworkResponseListener l, int code, JSONObject json) {
                l.onResult(code);
            }
        });
    }

    /**
     * A recorded voice goes as the "voice" part and local pictures (picturePath) as picture parts;
     * the sent notice of the reply is cached as the user's sent notice with its voice and pictures.
     */
    public static void sendNotice(Context context, SentNoticeInfo notice, boolean needBroadcast) {
        RequestParams params = params();
        // The whole notice object goes as one JSON text parameter; its media then follow as
        // separate parts.
        params.put("notice", JSON.toJSONString(notice));
        params.put("broadcast", needBroadcast ? "1" : "0");
        // A voice that already has a server id (voiceId > 0) is not uploaded again; only a local
        // recording with a path is.
        if (notice.getVoiceId() <= 0 && notice.getVoice() != null && notice.getVoice().getVoice_path() != null) {
            putFile(params, "voice", new File(notice.getVoice().getVoice_path()));
            params.put("voice_second", String.valueOf(notice.getVoice().getVoice_second()));
        }
        // Same rule for video. The cover is an optional extra part, and video_second goes only
        // when the video itself is uploaded.
        if (notice.getVideoId() <= 0 && notice.getVideo() != null && notice.getVideo().getVideoPath() != null) {
            putFile(params, "video", new File(notice.getVideo().getVideoPath()));
            if (notice.getVideo().getVideoCoverPath() != null) {
                putFile(params, "video_cover", new File(notice.getVideo().getVideoCoverPath()));
            }
            params.put("video_second", String.valueOf(notice.getVideo().getVideoSecond()));
        }
        ArrayList<PictureSeqsInfo> pictures = new ArrayList<PictureSeqsInfo>();
        // picturePath is a comma list of local paths, and each file's own name becomes its picture
        // name. For example, "/a/1.jpg,/a/2.jpg" gives parts picture0 and picture1 named 1.jpg and
        // 2.jpg.
        if (notice.getPicturePath() != null && !notice.getPicturePath().isEmpty()) {
            for (String path : notice.getPicturePath().split(",")) {
                PictureSeqsInfo picture = new PictureSeqsInfo();
                picture.setPicture(new File(path));
                picture.setPictureName(picture.getPicture().getName());
                pictures.add(picture);
            }
        }
        putPictures(params, pictures);
        send(1060, params, new Reply() {
            public void deliver(NetworkResponseListener l, int code, JSONObject json) {
                l.onSendNoticeResponse(code);
            }
        }, new Cache() {
            public void store(Context context, JSONObject json) {
                // What is stored is the server's version of the notice from data, not the object
                // that was sent.
                cacheSentNotice(context, json.getJSONObject("data"));
            }
        });
    }

    /**
     * Writes the notice to both the sent list and the detail table. It then stores the voice,
     * video and pictures that the server returns in voiceData, videoData and pictureData; each of
     * the three is optional.
     */
    private static void cacheSentNotice(Context context, JSONObject data) {
        SentNoticeInfo sent = data.toJavaObject(SentNoticeInfo.class);
        new SentNoticeDao(context).insertAll(Collections.singletonList(sent));
        new SentNoticeDetailDao(context).insert(sent);
        JSONObject voice = data.getJSONObject("voiceData");
        if (voice != null) {
            VoiceInfo voiceInfo = new VoiceInfo();
            voiceInfo.setVoice_id(voice.getIntValue("id"));
            voiceInfo.setVoice_second(voice.getIntValue("second"));
            voiceInfo.setVoice_url(voice.getString("url"));
            voiceInfo.setVoice_time(voice.getString("time"));
            new VoiceTable(context).insertVoice(voiceInfo);
        }
        JSONObject video = data.getJSONObject("videoData");
        if (video != null) {
            VideoInfo videoInfo = new VideoInfo();
            videoInfo.setVideoId(video.getIntValue("id"));
            videoInfo.setVideoUrl(video.getString("url"));
            videoInfo.setVideoCoverUrl(video.getString("cover"));
            videoInfo.setVideoSecond(video.getIntValue("second"));
            videoInfo.setVideoSize(video.getIntValue("size"));
            new VideoTable(context).insertVideo(videoInfo);
        }
        if (data.getJSONArray("pictureData") != null) {
            cachePictures(context, data.getJSONArray("pictureData").toJavaList(PictureData.class));
        }
    }

    /**
     * The local sent notice is removed only after the server confirms the delete.
     */
    public static void deleteNotice(Context context, final int noticeId) {
        RequestParams params = params();
        params.put("notice_id", String.valueOf(noticeId));
        send(1092, params, new Reply() {
            public void deliver(NetworkResponseListener l, int code, JSONObject json) {
                l.onDeleteNoticeResponse(code);
            }
        }, new Cache() {
            public void store(Context context, JSONObject json) {
                new SentNoticeDao(context).deleteByNoticeId(noticeId);
            }
        });
    }

    /**
     * Removes the received notice from notify_item, the table that cacheNotifyItems fills, once
     * the server confirms.
     */
    public static void deleteReceivedNotice(Context context, final int noticeId) {
        RequestParams params = params();
        params.put("notice_id", String.valueOf(noticeId));
        send(1009, params, new Reply() {
            public void deliver(NetworkResponseListener l, int code, JSONObject json) {
                l.onNoticeDeleteResponse(code);
            }
        }, new Cache() {
            public void store(Context context, JSONObject json) {
                deleteRows("notify_item", "notify_id=?", noticeId);
            }
        });
    }

    // ---- class operations ---------------------------------------------------------------------

    public static void reportClassUse(Context context, int schoolId, int classId) {
        // Uses command 1029, the same code as requestClassInfo. On success the returned class is
        // cached inside deliver, and the listener is then told through onServiceCallback.
        RequestParams params = params();
        params.put("school_id", String.valueOf(schoolId));
        params.put("class_id", String.valueOf(classId));
        send(1029, params, new Reply() {
            public void deliver(NetworkResponseListener l, int code, JSONObject json) {
                if (code == 0) {
                    cacheClass(json.getJSONObject("data"));
                }
                serviceReply().deliver(l, code, json);
            }
        });
    }

    /**
     * Same command 1029 but with teacher_id in place of school_id. Caching happens inside deliver,
     * so it also depends on a listener registered under 1029.
     */
    public static void requestClassInfo(Context context, int teacherId, int classId) {
        RequestParams params = params();
        params.put("teacher_id", String.valueOf(teacherId));
        params.put("class_id", String.valueOf(classId));
        send(1029, params, new Reply() {
            public void deliver(NetworkResponseListener l, int code, JSONObject json) {
                if (code == 0) {
                    cacheClass(json.getJSONObject("data"));
                }
                l.onClassInfoResponse(code);
            }
        });
    }

    public static void requestApplicationBoxList(Context context, final int userId) {
        RequestParams params = params();
        params.put("user_id", String.valueOf(userId));
        // The cache step clears the user's rows through deleteBySchoolIdOrChildId with the user
        // id, then inserts the data array.
        send(1057, params, new Reply() {
            public void deliver(NetworkResponseListener l, int code, JSONObject json) {
                l.onApplicationBoxListResponse(code);
            }
        }, new Cache() {
            public void store(Context context, JSONObject json) {
                ApplicationBoxDao dao = new ApplicationBoxDao(context);
                dao.deleteBySchoolIdOrChildId(userId);
                dao.insertAll(json.getJSONArray("data").toJavaList(ApplicationBoxInfo.class));
            }
        });
    }

    /**
     * The four message and photo senders differ only in the ids sent (student_ids with class_id,
     * or class_ids) and in the command. All of them report through onServiceCallback, and none
     * caches anything.
     */
    public static void sendStudentMessage(Context context, int schoolId, int classId, ArrayList<Integer> studentIds,
            String content, File voice, int seconds) {
        RequestParams params = params();
        params.put("school_id", String.valueOf(schoolId));
        params.put("class_id", String.valueOf(classId));
        putIds(params, "student_ids", studentIds);
        params.put("content", content);
        putFile(params, "voice", voice);
        params.put("voice_second", String.valueOf(seconds));
        send(1011, params, serviceReply());
    }

    public static void sendClassMessage(Context context, int schoolId, ArrayList<Integer> classIds,
            String content, File voice, int seconds) {
        RequestParams params = params();
        params.put("school_id", String.valueOf(schoolId));
        putIds(params, "class_ids", classIds);
        params.put("content", content);
        putFile(params, "voice", voice);
        params.put("voice_second", String.valueOf(seconds));
        send(1012, params, serviceReply());
    }

    /**
     * syncAlbum goes as its number text, and the pictures as picture<i> parts plus picture_names.
     */
    public static void sendStudentPhotos(Context context, int schoolId, int classId, ArrayList<Integer> studentIds,
            String words, int syncAlbum, ArrayList<PictureSeqsInfo> pictures) {
        RequestParams params = params();
        params.put("school_id", String.valueOf(schoolId));
        params.put("class_id", String.valueOf(classId));
        putIds(params, "student_ids", studentIds);
        params.put("words", words);
        params.put("sync_album", String.valueOf(syncAlbum));
        putPictures(params, pictures);
        send(1013, params, serviceReply());
    }

    public static void sendClassPhotos(Context context, int schoolId, ArrayList<Integer> classIds,
            String words, int syncAlbum, ArrayList<PictureSeqsInfo> pictures) {
        RequestParams params = params();
        params.put("school_id", String.valueOf(schoolId));
        putIds(params, "class_ids", classIds);
        params.put("words", words);
        params.put("sync_album", String.valueOf(syncAlbum));
        putPictures(params, pictures);
        send(1014, params, serviceReply());
    }

    /**
     * Returns a fresh Reply that passes only the code to onServiceCallback. It is used by the four
     * senders and by reportClassUse.
     */
    private static Reply serviceReply() {
        return new Reply() {
            public void deliver(NetworkResponseListener l, int code, JSONObject json) {
                l.onServiceCallback(code);
            }
        };
    }

    // ---- upload queue (NetworkChangeReceiver) -------------------------------------------------

    public static void sendClasszone(String verify, int schoolId, int classId, String words, File voice,
            int seconds, ArrayList<PictureSeqsInfo> pictures, String time, String position,
            String longitude, String latitude) {
        // Takes the token as an argument rather than reading the current user's. Time, position
        // and coordinates are sent exactly as the strings given.
        RequestParams params = params(verify);
        params.put("school_id", String.valueOf(schoolId));
        params.put("class_id", String.valueOf(classId));
        params.put("words", words);
        putFile(params, "voice", voice);
        params.put("voice_second", String.valueOf(seconds));
        putPictures(params, pictures);
        params.put("time", time);
        params.put("position", position);
        params.put("longitude", longitude);
        params.put("latitude", latitude);
        send(1050, params, new Reply() {
            public void deliver(NetworkResponseListener l, int code, JSONObject json) {
                l.onUnsendClasszoneResult(code);
            }
        });
    }

    /**
     * Sends to students of one class, with the time passed in. sharePictureToClasses sends to
     * several classes instead.
     */
    public static void sharePictureToStudents(String verify, int schoolId, int classId, ArrayList<Integer> studentIds,
            String words, int syncAlbum, ArrayList<PictureSeqsInfo> pictures, String time) {
        RequestParams params = params(verify);
        params.put("school_id", String.valueOf(schoolId));
        params.put("class_id", String.valueOf(classId));
        putIds(params, "student_ids", studentIds);
        params.put("words", words);
        params.put("sync_album", String.valueOf(syncAlbum));
        putPictures(params, pictures);
        params.put("time", time);
        send(1051, params, sharedReply());
    }

    public static void sharePictureToClasses(String verify, int schoolId, ArrayList<Integer> classIds,
            String words, int syncAlbum, ArrayList<PictureSeqsInfo> pictures, String time) {
        RequestParams params = params(verify);
        params.put("school_id", String.valueOf(schoolId));
        putIds(params, "class_ids", classIds);
        params.put("words", words);
        params.put("sync_album", String.valueOf(syncAlbum));
        putPictures(params, pictures);
        params.put("time", time);
        send(1052, params, sharedReply());
    }

    /**
     * Only a missing reply counts as failed: no response or an unparsable body calls
     * onUnsharedPictureFailed with -1. Any parsed reply, even with a non-zero err_code, calls
     * onUnsharedPictureUploaded with that code.
     */
    private static Reply sharedReply() {
        return new Reply() {
            public void deliver(NetworkResponseListener l, int code, JSONObject json) {
                if (json == null) {
                    l.onUnsharedPictureFailed(code);
                } else {
                    l.onUnsharedPictureUploaded(code);
                }
            }
        };
    }

    // ---- hub ----------------------------------------------------------------------------------

    public static void getCommentList(Context context, int feedType, int recordId, int moreId) {
        // more_id is sent exactly as given. The listener gets the whole reply as
        // CommentListResponseData, or null on failure.
        RequestParams params = feedParams(feedType, recordId);
        params.put("more_id", String.valueOf(moreId));
        send(1058, params, new Reply() {
            public void deliver(NetworkResponseListener l, int code, JSONObject json) {
                l.onCommentListResponse(code, whole(json, CommentListResponseData.class));
            }
        });
    }

    public static void addComment(Context context, int feedType, int feedId, int recordId, String content,
            int toUser, int toUid) {
        // to_user and to_uid are always sent, whatever values the caller passes.
        RequestParams params = feedParams(feedType, recordId);
        params.put("feed_id", String.valueOf(feedId));
        params.put("content", content);
        params.put("to_user", String.valueOf(toUser));
        params.put("to_uid", String.valueOf(toUid));
        send(1053, params, new Reply() {
            public void deliver(NetworkResponseListener l, int code, JSONObject json) {
                l.onAddCommentResponse(code, whole(json, AddCommentResponseData.class));
            }
        });
    }

    public static void deleteComment(Context context, int feedType, int recordId, int commentId) {
        RequestParams params = feedParams(feedType, recordId);
        params.put("comment_id", String.valueOf(commentId));
        send(1054, params, new Reply() {
            public void deliver(NetworkResponseListener l, int code, JSONObject json) {
                l.onDeleteCommentResponse(code, whole(json, DeleteCommentResponseData.class));
            }
        });
    }

    public static void addFavorite(Context context, int feedType, int feedId, int recordId) {
        RequestParams params = feedParams(feedType, recordId);
        params.put("feed_id", String.valueOf(feedId));
        send(1055, params, new Reply() {
            public void deliver(NetworkResponseListener l, int code, JSONObject json) {
                l.onAddFavoriteResponse(code, whole(json, AddFavoriteResponseData.class));
            }
        });
    }

    /**
     * The listener gets the reply's top-level feed_id when present, otherwise the recordId that
     * was sent. A reply without feed_id for record 42 gives 42, and so does a failed request.
     */
    public static void deleteLike(Context context, int feedType, final int recordId) {
        send(1056, feedParams(feedType, recordId), new Reply() {
            public void deliver(NetworkResponseListener l, int code, JSONObject json) {
                l.onLikeDeleted(code, json != null && json.containsKey("feed_id") ? json.getIntValue("feed_id") : recordId);
            }
        });
    }

    /**
     * Shared by the comment, favorite and like commands; each adds its own fields on top.
     */
    private static RequestParams feedParams(int feedType, int recordId) {
        RequestParams params = params();
        params.put("feed_type", String.valueOf(feedType));
        params.put("record_id", String.valueOf(recordId));
        return params;
    }

    /**
     * page_id selects the page. The listener gets the whole reply as HubLogListResponseData, or
     * null.
     */
    public static void getHubLog(Context context, int targetId, int targetType, int pageId) {
        RequestParams params = targetParams(targetId);
        params.put("target_type", String.valueOf(targetType));
        params.put("page_id", String.valueOf(pageId));
        send(1065, params, new Reply() {
            public void deliver(NetworkResponseListener l, int code, JSONObject json) {
                l.onHubLogLoaded(code, whole(json, HubLogListResponseData.class));
            }
        });
    }

    public static void clearHubLog(Context context, int targetId, int targetType) {
        RequestParams params = targetParams(targetId);
        params.put("target_type", String.valueOf(targetType));
        send(1066, params, new Reply() {
            public void deliver(NetworkResponseListener l, int code, JSONObject json) {
                l.onConfirmBack(code);
            }
        });
    }

    public static void getHubClassZoneDetail(Context context, int targetId, int feedId) {
        RequestParams params = targetParams(targetId);
        params.put("feed_id", String.valueOf(feedId));
        // The listener gets the data array as SpaceItem objects, or null when the request failed
        // or data is absent.
        send(1068, params, new Reply() {
            public void deliver(NetworkResponseListener l, int code, JSONObject json) {
                l.onClassZoneResult(code, dataList(json, SpaceItem.class));
            }
        });
    }

    public static void getHubTreeDetail(Context context, int targetId, int feedId) {
        RequestParams params = targetParams(targetId);
        params.put("feed_id", String.valueOf(feedId));
        send(1069, params, new Reply() {
            public void deliver(NetworkResponseListener l, int code, JSONObject json) {
                l.onTreeResult(code, dataList(json, TreeData.class));
            }
        });
    }

    private static RequestParams targetParams(int targetId) {
        RequestParams params = params();
        params.put("target_id", String.valueOf(targetId));
        return params;
    }

    // ---- contacts -----------------------------------------------------------------------------

    private static void deleteRows(String table, String where, int... ids) {
        // Rows are addressed by table name under the edugate.teacher provider. Each ? in where
        // takes the next id as text, so the count of ids must match the placeholders. For example,
        // ("notification", "a=? AND b=?", 5, 2) gives the arguments {"5", "2"}.
        appContext().getContentResolver().delete(Uri.parse("content://edugate.teacher/" + table), where, args(ids));
    }

    /**
     * Same addressing and argument rule as deleteRows, applied to an update with the given values.
     */
    private static void updateRows(String table, ContentValues values, String where, int... ids) {
        appContext().getContentResolver().update(Uri.parse("content://edugate.teacher/" + table), values, where, args(ids));
    }

    /**
     * Converts each id to its decimal text for selection arguments; no ids give an empty array.
     */
    private static String[] args(int... ids) {
        String[] args = new String[ids.length];
        for (int i = 0; i < ids.length; i++) {
            args[i] = String.valueOf(ids[i]);
        }
        return args;
    }

    /**
     * The 1006 reply's targets replace the current user's cached school, classes (with their
     * students and parents), colleagues and chat groups (with their members); the school becomes
     * the current one, and the first child the current child when there is none yet.
     */
    private static void cacheTargets(JSONObject json) {
        Context context = appContext();
        int userId = EdugateApplication.getTeacherId();
        SchoolInfo school = json.getObject("school", SchoolInfo.class);
        // A reply without a school object stores nothing at all, not even classes, contacts or
        // status.
        if (school == null) {
            return;
        }
        school.setSchoolUserId(userId);
        // The school row is replaced by deleting any row with the same id and inserting the new
        // one, tagged with the current user.
        deleteRows("school", "school_id=?", school.getSchoolId());
        new SchoolDao(context).insertAll(Collections.singletonList(school));
        // Makes it the current school, which getSchoolId and cacheNotifications read afterwards.
        EdugateApplication.saveSchoolId(context, school.getSchoolId());

        // All of the user's classes are removed first, and cacheClass then replaces each listed
        // class. A class the server no longer lists therefore disappears from the cache.
        deleteRows("class", "class_user_id=?", userId);
        JSONArray classes = json.getJSONArray("classes");
        for (int i = 0; classes != null && i < classes.size(); i++) {
            cacheClass(classes.getJSONObject(i));
        }
        // The child ids are read only after the classes, and with them each student's child row,
        // have been written. A current child already chosen is kept; the first id is taken only
        // when none is set.
        List<Integer> childIds = EdugateApplication.getDataManager(context).getChildIds(null);
        if (EdugateApplication.getCurrentChildId() == 0 && !childIds.isEmpty()) {
            EdugateApplication.setCurrentChildId(context, childIds.get(0));
        }

        deleteRows("colleague", "colleague_user_id=?", userId);
        // Each colleague is tagged with the current user before the batch insert, matching the
        // colleague_user_id delete above.
        List<ColleagueInfo> colleagues = json.getJSONArray("colleagues").toJavaList(ColleagueInfo.class);
        for (ColleagueInfo colleague : colleagues) {
            colleague.setcolleagueUserId(userId);
        }
        new ColleagueTable(context).insertColleagues(colleagues);

        // Chat groups and their members are cleared for this user and school. Then the groups are
        // inserted, followed by each group's members array in turn.
        ChatGroupTable chatGroupTable = new ChatGroupTable(context);
        chatGroupTable.deleteChatGroup(userId, school.getSchoolId());
        chatGroupTable.insertChatGroups(json.getJSONArray("chat_groups").toJavaList(ChatGroupInfo.class));
        GroupMemberTable groupMemberTable = new GroupMemberTable(context);
        groupMemberTable.deleteGroupMember(userId, school.getSchoolId());
        JSONArray chatGroups = json.getJSONArray("chat_groups");
        for (int i = 0; i < chatGroups.size(); i++) {
            groupMemberTable.insertGroupMembers(chatGroups.getJSONObject(i).getJSONArray("members").toJavaList(GroupMemberInfo.class));
        }

        // Notice groups and their members are cleared by user id, then each group's member_list is
        // inserted.
        deleteRows("notice_group", "user_id=?", userId);
        new NoticeGroupTable(context).insertNoticeGroups(json.getJSONArray("groups").toJavaList(NoticeGroupsInfo.class));
        deleteRows("notice_group_members", "user_id=?", userId);
        JSONArray groups = json.getJSONArray("groups");
        for (int i = 0; i < groups.size(); i++) {
            new NoticeGroupMembersTable(context).insertNoticeGroupMembers(
                    groups.getJSONObject(i).getJSONArray("member_list").toJavaList(NoticeGroupsMembersInfo.class));
        }
        // ContactRegistry reloads only after every contact table has been written, so it reads the
        // complete new set.
        ContactRegistry.reload(context);

        // The status is stored for the current user, and its unread counts are copied onto the
        // school and class rows.
        StatusInfo status = json.getObject("status", StatusInfo.class);
        new StatusDao(context).updateStatus(status, userId);
        cacheAlertCounts(status);
    }

    /**
     * The status's unread notices per school and new class-zone posts per class go to the school
     * and class rows, whose counts the alert view gives the class home's marks.
     */
    private static void cacheAlertCounts(StatusInfo status) {
        // notice and newClassFeed are JSON text inside the status, and parsing null text gives
        // null, hence the empty-list fallbacks. For example, notice "[{school_id:3,num:5}]" sets
        // unread_num 5 on school 3.
        List<NoticeData> notices = JSON.parseArray(status.getNotice(), NoticeData.class);
        for (NoticeData notice : notices != null ? notices : Collections.<NoticeData>emptyList()) {
            ContentValues values = new ContentValues();
            values.put("unread_num", notice.getNum());
            updateRows("school", values, "school_id=?", notice.getSchool_id());
        }
        List<NewClassFeedData> feeds = JSON.parseArray(status.getNewClassFeed(), NewClassFeedData.class);
        // Each class's new class-zone post count goes to classzone_unread_num on the class row
        // with that id.
        for (NewClassFeedData feed : feeds != null ? feeds : Collections.<NewClassFeedData>emptyList()) {
            ContentValues values = new ContentValues();
            values.put("classzone_unread_num", feed.getNum());
            updateRows("class", values, "class_id=?", feed.getClass_id());
        }
    }

    /** The notification sources of a 1006 reply ("data") replace the cached ones of their school. */
    private static void cacheNotifications(JSONObject json) {
        // A reply without a data array leaves the cached sources untouched. Otherwise all sources
        // of the current school, taken from preferences rather than from the reply, are deleted
        // before the new ones are inserted.
        JSONArray sources = json.getJSONArray("data");
        if (sources == null) {
            return;
        }
        deleteRows("notification", "notification_school_id=?", EdugateApplication.getSchoolId());
        new NotificationTable(appContext()).insertNotifications(sources.toJavaList(NotificationInfo.class));
    }

    /**
     * One class as 1029 gives it: the class row, its students (also stored as the children of the
     * grow records) and their parents, for the current user.
     */
    private static void cacheClass(JSONObject json) {
        Context context = appContext();
        int userId = EdugateApplication.getTeacherId();
        // The class row is mapped from the same object that carries the students and parents
        // arrays, and it is tagged with the current user.
        ClassInfo classInfo = json.toJavaObject(ClassInfo.class);
        classInfo.setClassUserId(userId);
        deleteRows("class", "class_id=?", classInfo.getClassId());
        new ClassTable(context).insertClasses(Collections.singletonList(classInfo));

        // The class's membership is rebuilt from scratch. Each listed student's own row, parent
        // links and child row are deleted before reinsertion, so a student listed again keeps a
        // single copy.
        deleteRows("class_student", "class_id=?", classInfo.getClassId());
        List<StudentInfo> students = json.getJSONArray("students").toJavaList(StudentInfo.class);
        List<ClassStudentInfo> classStudents = new ArrayList<ClassStudentInfo>();
        List<ChildInfo> children = new ArrayList<ChildInfo>();
        for (StudentInfo student : students) {
            student.setStudentUserId(userId);
            deleteRows("student", "student_id=?", student.getStudentId());
            deleteRows("student_parent", "student_id=?", student.getStudentId());
            deleteRows("child", "child_id=?", student.getStudentId());
            ClassStudentInfo classStudent = new ClassStudentInfo();
            classStudent.setClass_id(classInfo.getClassId());
            classStudent.setStudent_id(student.getStudentId());
            classStudents.add(classStudent);
            // Each student also becomes a child row with the same id, name, sex and logo, which is
            // where cacheTargets finds a current child.
            ChildInfo child = new ChildInfo();
            child.setChild_id(student.getStudentId());
            child.setChild_user_id(userId);
            child.setChild_name(student.getStudentName());
            child.setChild_sex(student.getStudentSex());
            child.setChild_logo(student.getStudentLogo());
            children.add(child);
        }
        new StudentDao(context).insertAll(students);
        new ClassStudentTable(context).insertClassStudents(classStudents);
        new ChildDao(context).insertAll(children);

        // Each parent row is replaced by parent id, and a link joins the parent to the one student
        // given by parentStudentId. The old links were already removed per student above.
        List<ParentInfo> parents = json.getJSONArray("parents").toJavaList(ParentInfo.class);
        List<StudentParentInfo> links = new ArrayList<StudentParentInfo>();
        for (ParentInfo parent : parents) {
            parent.setParentUserId(userId);
            deleteRows("parent", "parent_id=?", parent.getParentId());
            StudentParentInfo link = new StudentParentInfo();
            link.setParent_id(parent.getParentId());
            link.setStudent_id(parent.getParentStudentId());
            links.add(link);
        }
        new ParentTable(context).insertParents(parents);
        new StudentParentDao(context).insertAll(links);
    }

    /**
     * The day's grow book (book's class, date, mood, nap, water, stool, temperature and comment)
     * for the students studentIds (1112); the reply's books replace their cached copies in the
     * growbook table.
     */
    public static void shareGrowBook(Context context, GrowBookInfo book, List<Integer> studentIds) {
        RequestParams params = params();
        // The class and every grow field come from the book; the numeric fields go as decimal
        // text.
        params.put("class_id", String.valueOf(book.getGrowBookClassId()));
        putIds(params, "student_ids", studentIds);
        params.put("date", book.getDate());
        params.put("mood", book.getGrowBookMood());
        params.put("nap", String.valueOf(book.getGrowBookNap()));
        params.put("water", String.valueOf(book.getGrowBookWater()));
        params.put("stool", String.valueOf(book.getGrowBookStool()));
        params.put("temperature", book.getGrowBookTemperature());
        params.put("comment", book.getGrowBookComment());
        send(1112, params, new Reply() {
            public void deliver(NetworkResponseListener l, int code, JSONObject json) {
                l.onSendResult(code);
            }
        }, new Cache() {
            public void store(Context context, JSONObject json) {
                // Each returned book is tagged with the current user and its old row deleted by id
                // before the batch insert, so resharing a book replaces it.
                List<GrowBookInfo> books = json.getJSONArray("data").toJavaList(GrowBookInfo.class);
                for (GrowBookInfo stored : books) {
                    stored.setGrowBookUserId(EdugateApplication.getTeacherId());
                    deleteRows("growbook", "growbook_id=?", stored.getgrowbookId());
                }
                new GrowBookTable(context).insertGrowBooks(books);
            }
        });
    }

    /**
     * The listener gets the entry id that was sent along with the code, not anything from the
     * reply.
     */
    public static void addToBlackList(Context context, final int entryId, int type) {
        send(1063, blacklistParams(entryId, type), new Reply() {
            public void deliver(NetworkResponseListener l, int code, JSONObject json) {
                l.onAddedToBlacklist(code, entryId);
            }
        });
    }

    /**
     * Mirrors addToBlackList with command 1064; neither touches local data.
     */
    public static void removeFromBlackList(Context context, final int entryId, int type) {
        send(1064, blacklistParams(entryId, type), new Reply() {
            public void deliver(NetworkResponseListener l, int code, JSONObject json) {
                l.onRemovedFromBlacklist(code, entryId);
            }
        });
    }

    private static RequestParams blacklistParams(int entryId, int type) {
        RequestParams params = params();
        params.put("contact_id", String.valueOf(entryId));
        params.put("type", String.valueOf(type));
        return params;
    }

    // ---- grow tree ----------------------------------------------------------------------------

    /**
     * The records of the reply are cached in the growtree table (with their voice and pictures).
     * A "new" reply is read back from that cache: the listener gets no list and rebuilds from the
     * local data, so the newest records come first and none twice; an "old" page is handed on to
     * be appended.
     */
    public static void loadGrowTreeList(Context context, int childId, final String direction, int lastId, int count, String tag) {
        RequestParams params = childParams(childId);
        params.put("direction", direction);
        params.put("last_id", String.valueOf(lastId));
        params.put("count", String.valueOf(count));
        // tag is optional; without it the field is left out of the request.
        if (tag != null) {
            params.put("tag", tag);
        }
        send(1030, params, new Reply() {
            public void deliver(NetworkResponseListener l, int code, JSONObject json) {
                // For direction "new" the listener gets null and reads from the cache filled just
                // before; any other direction gets the page itself, or null on failure.
                l.onTreeListLoaded(code, "new".equals(direction) ? null : data(json, TreeListData.class));
            }
        }, new Cache() {
            public void store(Context context, JSONObject json) {
                TreeListData trees = data(json, TreeListData.class);
                if (trees != null && trees.getList() != null) {
                    for (TreeData tree : trees.getList()) {
                        cacheGrowTree(context, tree);
                    }
                }
                // The tag catalogue comes in data.tags and is replaced on every successful load
                // that includes it.
                cacheTags(context, json.getJSONObject("data").getJSONArray("tags"));
            }
        });
    }

    /** The tag catalogue of a 1030 reply replaces the stored one: tag names, sub-tags under them. */
    private static void cacheTags(Context context, JSONArray tags) {
        // Without a tags array the stored catalogue is kept. Otherwise both tables are emptied
        // first, then tags are inserted one by one through the provider and all sub-tags in one
        // batch.
        if (tags == null) {
            return;
        }
        context.getContentResolver().delete(Uri.parse("content://edugate.teacher/tag"), null, null);
        context.getContentResolver().delete(Uri.parse("content://edugate.teacher/subtag"), null, null);
        List<SubTagInfo> subTags = new ArrayList<SubTagInfo>();
        for (int i = 0; i < tags.size(); i++) {
            JSONObject tag = tags.getJSONObject(i);
            ContentValues values = new ContentValues();
            values.put("id", tag.getIntValue("id"));
            values.put("name", tag.getString("name"));
            context.getContentResolver().insert(Uri.parse("content://edugate.teacher/tag"), values);
            subTags.addAll(tag.getJSONArray("subtags").toJavaList(SubTagInfo.class));
        }
        new SubTagTable(context).insertSubTags(subTags);
    }

    /**
     * Command 1037: the pictures of a class album (albumType 2, targetId the class) or of a child's
     * album (targetId the child) replace the cached ones; the listener reads them back from there.
     */
    public static void loadAlbums(Context context, final int albumType, final int targetId) {
        RequestParams params = params();
        params.put("album_type", String.valueOf(albumType));
        params.put("target_id", String.valueOf(targetId));
        send(1037, params, new Reply() {
            public void deliver(NetworkResponseListener l, int code, JSONObject json) {
                l.onAlbumLoaded(code, data(json, AlbumData.class));
            }
        }, new Cache() {
            public void store(Context context, JSONObject json) {
                List<JSONObject> list = json.getJSONObject("data").getJSONArray("list").toJavaList(JSONObject.class);
                List<PictureInfo> pictures = new ArrayList<PictureInfo>();
                List<ClassAlbumInfo> classAlbums = new ArrayList<ClassAlbumInfo>();
                List<TreeAlbumInfo> treeAlbums = new ArrayList<TreeAlbumInfo>();
                for (JSONObject album : list) {
                    // Each album entry carries one picture, whose id links the album row to the
                    // stored picture row.
                    PictureInfo picture = pictureInfo(album.getObject("picture", PictureData.class));
                    pictures.add(picture);
                    // Any albumType other than 2 is stored as a child's album, keyed by targetId
                    // as the child.
                    if (albumType == 2) {
                        ClassAlbumInfo info = new ClassAlbumInfo();
                        info.setClassAlbumId(album.getIntValue("album_id"));
                        info.setClassAlbumClassId(targetId);
                        info.setClassAlbumUserId(EdugateApplication.getTeacherId());
                        info.setClassalbum_image_id(picture.getPicture_id());
                        info.setClassAlbumComment(album.getString("words"));
                        info.setClassalbum_submiter_id(album.getIntValue("user_id"));
                        info.setClassalbum_submit_time(album.getString("time"));
                        classAlbums.add(info);
                    } else {
                        TreeAlbumInfo info = new TreeAlbumInfo();
                        info.setTreealbum_id(album.getIntValue("album_id"));
                        info.setTreealbum_child_id(targetId);
                        info.setTreealbum_image_id(picture.getPicture_id());
                        info.setTreealbum_comment(album.getString("words"));
                        info.setTreealbum_submiter_id(album.getIntValue("user_id"));
                        info.setTreealbum_submiter_time(album.getString("time"));
                        treeAlbums.add(info);
                    }
                }
                // Pictures are inserted first. Then only the album rows of this class or child are
                // replaced, leaving other albums untouched.
                new PictureTable(context).insertPictures(pictures);
                if (albumType == 2) {
                    deleteRows("classalbum", "classalbum_class_id=?", targetId);
                    new ClassAlbumTable(context).insertClassAlbums(classAlbums);
                } else {
                    deleteRows("treealbum", "treealbum_child_id=?", targetId);
                    new TreeAlbumTable(context).insertTreeAlbums(treeAlbums);
                }
            }
        });
    }

    /**
     * Maps the server picture, including its three size URLs, dimensions and submit time, onto a
     * picture row keyed by the server id.
     */
    private static PictureInfo pictureInfo(PictureData picture) {
        PictureInfo pictureInfo = new PictureInfo();
        pictureInfo.setPicture_id(picture.getId());
        pictureInfo.setPicture_small_url(picture.getSmall());
        pictureInfo.setPicture_middle_url(picture.getMiddle());
        pictureInfo.setPicture_big_url(picture.getBig());
        pictureInfo.setPicture_width(picture.getWidth());
        pictureInfo.setPicture_height(picture.getHeight());
        pictureInfo.setPicture_submit_time(picture.getTime());
        return pictureInfo;
    }

    /**
     * Flattens one record for the growtree table. Submitter fields are set only when user is
     * present. Pictures are stored and referenced by comma-joined ids, or "" without pictures, and
     * the voice is stored and referenced by its id. The old row of the same child and record is
     * deleted first, so reloading a page updates rows instead of duplicating them.
     */
    private static void cacheGrowTree(Context context, TreeData tree) {
        GrowTreeInfo info = new GrowTreeInfo();
        info.setGrowtree_id(tree.getId());
        info.setGrowtree_child_id(tree.getChild_id());
        if (tree.getUser() != null) {
            info.setGrowtree_submiter_id(tree.getUser().getId());
            info.setGrowtree_submiter_logo(tree.getUser().getHead());
            info.setGrowtree_submiter_relation(tree.getUser().getRelation());
        }
        info.setGrowtree_submiter_time(tree.getTime());
        info.setGrowtree_time_ago(tree.getTime_str());
        info.setGrowtree_mark(tree.getTag());
        info.setGrowtree_comment(tree.getWords());
        info.setGrowtree_can_edit(tree.getCan_edit());
        info.setPosition(tree.getPosition());
        info.setLongitude(tree.getLongitude());
        info.setLatitude(tree.getLatitude());
        String imageIds = cachePictures(context, tree.getPictures());
        info.setGrowtree_image_id(imageIds == null ? "" : imageIds);
        VoiceData voice = tree.getVoice();
        if (voice != null) {
            VoiceInfo voiceInfo = new VoiceInfo();
            voiceInfo.setVoice_id(voice.getId());
            voiceInfo.setVoice_second(voice.getSecond());
            voiceInfo.setVoice_url(voice.getUrl());
            voiceInfo.setVoice_time(voice.getTime());
            new VoiceTable(context).insertVoice(voiceInfo);
            info.setGrowtree_voice_id(voice.getId());
        }
        GrowTreeDao dao = new GrowTreeDao(context);
        dao.deleteByChildAndTree(tree.getChild_id(), tree.getId());
        dao.insertGrowTree(info);
    }

    /**
     * Posts a new grow-tree record with its media. Nothing is cached, and the listener is told
     * only through onRefresh with the code.
     */
    public static void publishReply(Context context, int childId, String words, File voice, int seconds,
            int tagId, ArrayList<PictureSeqsInfo> pictures, String position, double longitude,
            double latitude, int syncAlbum) {
        RequestParams params = childParams(childId);
        params.put("words", words);
        putFile(params, "voice", voice);
        params.put("voice_second", String.valueOf(seconds));
        params.put("tag_id", String.valueOf(tagId));
        putPictures(params, pictures);
        params.put("position", position);
        params.put("longitude", String.valueOf(longitude));
        params.put("latitude", String.valueOf(latitude));
        params.put("sync_album", String.valueOf(syncAlbum));
        send(1031, params, new Reply() {
            public void deliver(NetworkResponseListener l, int code, JSONObject json) {
                l.onRefresh(code);
            }
        });
    }

    /**
     * The local record is deleted only after the server confirms; the listener gets
     * onDeleteFinished either way.
     */
    public static void deleteGrowTree(Context context, final int childId, final int growTreeId) {
        RequestParams params = childParams(childId);
        params.put("growtree_id", String.valueOf(growTreeId));
        send(1032, params, new Reply() {
            public void deliver(NetworkResponseListener l, int code, JSONObject json) {
                l.onDeleteFinished(code);
            }
        }, new Cache() {
            public void store(Context context, JSONObject json) {
                new GrowTreeDao(context).deleteByChildAndTree(childId, growTreeId);
            }
        });
    }

    /**
     * No listener is told. On success, the server's updated record in data replaces the local one
     * through cacheGrowTree.
     */
    public static void updateGrowTreeTag(Context context, int childId, int growTreeId, int tagId, String tagName) {
        RequestParams params = childParams(childId);
        params.put("growtree_id", String.valueOf(growTreeId));
        params.put("tag_id", String.valueOf(tagId));
        params.put("tag_name", tagName);
        send(1035, params, null, new Cache() {
            public void store(Context context, JSONObject json) {
                cacheGrowTree(context, data(json, TreeData.class));
            }
        });
    }

    /**
     * On success only the record's mark is cleared locally; the record itself stays.
     */
    public static void deleteGrowTreeTag(Context context, final int childId, final int growTreeId) {
        RequestParams params = childParams(childId);
        params.put("growtree_id", String.valueOf(growTreeId));
        send(1036, params, null, new Cache() {
            public void store(Context context, JSONObject json) {
                ContentValues values = new ContentValues();
                values.put("growtree_mark", "");
                updateRows("growtree", values, "growtree_child_id=? and growtree_id=?", childId, growTreeId);
            }
        });
    }

    /**
     * An unsent record never reached the server, so only its local row is removed.
     */
    public static void deleteUnsendTree(int unsentId) {
        // Deletes the unsent row by its own id. notifyDone then tells the listener under 1047 as
        // though a successful reply had come.
        deleteRows("unsend_tree", "id=?", unsentId);
        notifyDone(1047);
    }

    /**
     * Base parameters plus child_id, shared by the grow-tree and exercise requests that address
     * one child.
     */
    private static RequestParams childParams(int childId) {
        RequestParams params = params();
        params.put("child_id", String.valueOf(childId));
        return params;
    }

    // ---- exercises ----------------------------------------------------------------------------

    public static void publishExercises(Context context, ExercisesInfo exercises, boolean needBroadcast) {
        // The exercises go as JSON text and the answer's local files as parts. Nothing is cached,
        // and the listener gets the code.
        RequestParams params = params();
        params.put("exercises", JSON.toJSONString(exercises));
        params.put("broadcast", needBroadcast ? "1" : "0");
        putAnswerFiles(params, exercises.getAnswerInfo());
        send(1101, params, new Reply() {
            public void deliver(NetworkResponseListener l, int code, JSONObject json) {
                l.onPublishExercisesResponse(code);
            }
        });
    }

    public static void getExercisesDetail(Context context, int exercisesId, int childId) {
        RequestParams params = childParams(childId);
        params.put("exercises_id", String.valueOf(exercisesId));
        send(1099, params, new Reply() {
            public void deliver(NetworkResponseListener l, int code, JSONObject json) {
                // The listener gets data as ExercisesData, or null on failure.
                l.onExercisesDetailResponse(code, data(json, ExercisesData.class));
            }
        });
    }

    public static void publishFeedback(Context context, int exercisesId, int childId, ArrayList<String> pictures) {
        RequestParams params = childParams(childId);
        params.put("exercises_id", String.valueOf(exercisesId));
        if (pictures != null) {
            for (int i = 0; i < pictures.size(); i++) {
                String path = pictures.get(i);
                if (path != null && path.startsWith("file://")) {
                    path = Uri.parse(path).getPath();
                }
                // Parts are numbered by list position, so a null or missing entry leaves a gap:
                // entries a, null, c give picture0 and picture2.
                putFile(params, "picture" + i, path == null ? null : new File(path));
            }
        }
        send(1107, params, new Reply() {
            public void deliver(NetworkResponseListener l, int code, JSONObject json) {
                l.onReplayExercisesResponse(code);
            }
        });
    }

    public static void deleteExercises(Context context, int exercisesId, int childId) {
        RequestParams params = childParams(childId);
        params.put("exercises_id", String.valueOf(exercisesId));
        send(1104, params, new Reply() {
            public void deliver(NetworkResponseListener l, int code, JSONObject json) {
                l.onDeleteExercisesResponse(code);
            }
        });
    }

    /** The day's list of the reply replaces the cached rows (exercises table) of that class and day. */
    public static void fetchExercises(Context context, final int accountId, final int classId, final String date) {
        RequestParams params = params();
        params.put("account_id", String.valueOf(accountId));
        params.put("class_id", String.valueOf(classId));
        params.put("date", date);
        send(1110, params, new Reply() {
            public void deliver(NetworkResponseListener l, int code, JSONObject json) {
                l.onExercisesListResponse(code, whole(json, ExercisesListResponseData.class));
            }
        }, new Cache() {
            public void store(Context context, JSONObject json) {
                cacheExercisesDay(context, accountId, classId, date, whole(json, ExercisesListResponseData.class));
            }
        });
    }

    /**
     * accountId is stored in child_id and also serves as the delete key, so a day's rows belong to
     * one account, class and date. They are deleted even when the reply has no items, which leaves
     * that day empty.
     */
    private static void cacheExercisesDay(Context context, int accountId, int classId, String date,
            ExercisesListResponseData reply) {
        Uri uri = Uri.parse("content://edugate.teacher/exercises");
        context.getContentResolver().delete(uri, "child_id=? and class_id=? and date_time=?",
                new String[]{String.valueOf(accountId), String.valueOf(classId), date});
        if (reply == null || reply.getItems() == null) {
            return;
        }
        List<ExercisesData> items = new ArrayList<ExercisesData>(reply.getItems());
        // Items are inserted in reverse of the reply's order: a reply [A, B, C] is written C, B,
        // A.
        Collections.reverse(items);
        for (ExercisesData item : items) {
            ContentValues values = new ContentValues();
            values.put("eid", item.getEid());
            values.put("school_id", item.getSchool_id());
            values.put("child_id", accountId);
            values.put("class_id", classId);
            values.put("date_time", date);
            values.put("course", item.getCourse());
            values.put("course_name", item.getCourse_name());
            values.put("s_answer", item.getS_answer());
            values.put("mark_detail", item.getMark_detail());
            values.put("unread_t", item.getUnread_t());
            values.put("unread_s", item.getUnread_s());
            values.put("status", item.getStatus());
            values.put("ctime", item.getCtime());
            values.put("mtime", item.getMtime());
            values.put("s_answer_time", item.getS_answer_time());
            values.put("enums", item.getEnums());
            values.put("etype", item.getEtype());
            values.put("reply_close", item.getReply_close());
            values.put("reply_close_ctime", item.getReply_close_ctime());
            values.put("is_new", item.getIs_new());
            values.put("answer_changed", item.getAnswer_changed());
            if (item.getTeacher() != null) {
                values.put("teacher_id", item.getTeacher().getId());
                values.put("teacher_name", item.getTeacher().getName());
                values.put("teacher_avatar", item.getTeacher().getAvatar());
            }
            QuestionData question = item.getQuestion();
            int voiceId = 0;
            String pictureIds = null;
            if (question != null) {
                values.put("question_words", question.getWords());
                voiceId = cacheVoice(context, question.getVoice());
                // A question without a voice leaves question_voice_id unset rather than storing 0;
                // the same holds for pictures.
                if (voiceId != 0) {
                    values.put("question_voice_id", voiceId);
                }
                pictureIds = cachePictures(context, question.getPics());
                if (pictureIds != null) {
                    values.put("question_pics_id", pictureIds);
                }
            }
            // Items published by the logged-in teacher are also mirrored into the exercises table,
            // replacing any earlier copy with the same eid.
            if (item.getTeacher() != null && item.getTeacher().getId() == EdugateApplication.getUserId(context)) {
                ExercisesInfo sent = new ExercisesInfo();
                sent.setId(item.getEid());
                sent.setExercisesId(item.getEid());
                sent.setSchoolId(item.getSchool_id());
                sent.setUserId(item.getTeacher().getId());
                sent.setCourse(item.getCourse());
                sent.setCourseName(item.getCourse_name());
                sent.setCtime(item.getCtime());
                sent.setMtime(item.getMtime());
                sent.setEtype(item.getEtype());
                sent.setEnums(item.getEnums());
                sent.setStatus(item.getStatus());
                sent.setReplyClose(item.getReply_close());
                sent.setReplyCloseTime(item.getReply_close_ctime());
                sent.setClassIds(String.valueOf(item.getClass_id()));
                sent.setWords(question == null ? null : question.getWords());
                sent.setVoiceId(voiceId);
                sent.setPictureIds(pictureIds);
                if (item.getAnswer() != null) {
                    AnswerInfo answer = new AnswerInfo();
                    answer.setAnswerWords(item.getAnswer().getWords());
                    answer.setAnswerPicIds(cachePictures(context, item.getAnswer().getPics()));
                    VoiceInfo answerVoice = new VoiceInfo();
                    // An answer without a voice still gets a VoiceInfo, with voice id 0.
                    answerVoice.setVoice_id(cacheVoice(context, item.getAnswer().getVoice()));
                    answer.setAnswerVoice(answerVoice);
                    sent.setAnswerInfo(answer);
                }
                ExercisesDao dao = new ExercisesDao(context);
                dao.deleteByEid(item.getEid());
                dao.insert(sent);
            }
            // The row is inserted only after its voice and pictures are stored, so the ids it
            // references already exist.
            context.getContentResolver().insert(uri, values);
        }
    }

    /** Stores the voice in the voice table; its id, or 0 without a voice. */
    private static int cacheVoice(Context context, VoiceData voice) {
        if (voice == null) {
            return 0;
        }
        VoiceInfo voiceInfo = new VoiceInfo();
        voiceInfo.setVoice_id(voice.getId());
        voiceInfo.setVoice_second(voice.getSecond());
        voiceInfo.setVoice_url(voice.getUrl());
        voiceInfo.setVoice_time(voice.getTime());
        new VoiceTable(context).insertVoice(voiceInfo);
        return voice.getId();
    }

    /** Stores the pictures in the picture table; their ids comma-joined, or null without pictures. */
    private static String cachePictures(Context context, List<PictureData> pictures) {
        // For example, pictures 11 and 12 give "11,12". Null or an empty list gives null, not "",
        // and callers choose their own default; cacheGrowTree turns null into "".
        if (pictures == null || pictures.isEmpty()) {
            return null;
        }
        StringBuilder ids = new StringBuilder();
        List<PictureInfo> pictureInfos = new ArrayList<PictureInfo>();
        for (PictureData picture : pictures) {
            pictureInfos.add(pictureInfo(picture));
            ids.append(ids.length() > 0 ? "," : "").append(picture.getId());
        }
        new PictureTable(context).insertPictures(pictureInfos);
        return ids.toString();
    }

    /**
     * from and to are sent as given. The listener gets the whole reply as MonthUnreadResponseData,
     * or null.
     */
    public static void fetchExercisesRange(Context context, int accountId, int classId, String from, String to) {
        RequestParams params = params();
        params.put("account_id", String.valueOf(accountId));
        params.put("class_id", String.valueOf(classId));
        params.put("from", from);
        params.put("to", to);
        send(1111, params, new Reply() {
            public void deliver(NetworkResponseListener l, int code, JSONObject json) {
                l.onMonthUnreadResponse(code, whole(json, MonthUnreadResponseData.class));
            }
        });
    }

    /** The homework threads of one notification source; the listener gets the threads, then the end of the load. */
    public static void fetchNotifyThreads(Context context, int accountId, int fromId, int fromType) {
        send(1109, groupParams(accountId, fromId, fromType), new Reply() {
            public void deliver(NetworkResponseListener l, int code, JSONObject json) {
                // Both calls receive the same code; on failure the thread data is null.
                l.onNoticeExerciseResponse(code, data(json, NotifyThreadData.class));
                l.onNoticeCompleteResponse(code);
            }
        });
    }

    /** The user's homework of the school; the reply replaces the school's rows of the homework history. */
    public static void loadPracticeList(Context context, final int schoolId) {
        RequestParams params = params();
        params.put("school_id", String.valueOf(schoolId));
        send(1100, params, new Reply() {
            public void deliver(NetworkResponseListener l, int code, JSONObject json) {
                l.onRefresh(code);
            }
        }, new Cache() {
            public void store(Context context, JSONObject json) {
                List<PracticeInfo> list = new ArrayList<PracticeInfo>();
                // Each item is mapped field by field onto a history row of this school. Its voice
                // is referenced by id text, or null without a voice, and its pictures by
                // comma-joined ids.
                for (JSONObject item : dataList(json, JSONObject.class)) {
                    PracticeInfo info = new PracticeInfo();
                    info.setSchoolId(schoolId);
                    info.setPracticeId(item.getIntValue("id"));
                    info.setClasses(item.getString("classes"));
                    info.setUid(item.getIntValue("uid"));
                    info.setuName(item.getString("uname"));
                    info.setCtime(item.getIntValue("ctime"));
                    info.setPublishNum(item.getIntValue("publish_num"));
                    info.setFav(item.getIntValue("fav"));
                    info.setPtype(item.getIntValue("ptype"));
                    info.setCourseId(item.getIntValue("course_id"));
                    info.setCourseName(item.getString("course_name"));
                    info.setWords(item.getString("words"));
                    int voiceId = cacheVoice(context, item.getObject("voice", VoiceData.class));
                    info.setVoiceIds(voiceId == 0 ? null : String.valueOf(voiceId));
                    JSONArray pictures = item.getJSONArray("pics");
                    info.setPictureIds(cachePictures(context, pictures == null ? null : pictures.toJavaList(PictureData.class)));
                    list.add(info);
                }
                // The school's old history is deleted only after the new list is built, then the
                // whole list is inserted.
                PracticeHistoryDao dao = new PracticeHistoryDao(context);
                dao.deleteBySchoolId(schoolId);
                dao.insertAll(list);
            }
        });
    }

    public static void sendAnswer(Context context, int practiceId, AnswerInfo answer) {
        RequestParams params = params();
        params.put("practice_id", String.valueOf(practiceId));
        // The answer goes as JSON text, and its local pictures and voice as parts.
        params.put("answer", JSON.toJSONString(answer));
        putAnswerFiles(params, answer);
        send(1102, params, new Reply() {
            public void deliver(NetworkResponseListener l, int code, JSONObject json) {
                l.onAnswerResponse(code);
            }
        });
    }

    /**
     * Overload of send taking a request object. It builds the 1072 post from the request's fields
     * and reports through onSendResult, the same method shareGrowBook uses.
     */
    public static void send(HomeworkSubmitRequest request) {
        RequestParams params = params();
        params.put("mode", String.valueOf(request.getMode()));
        params.put("user_id", String.valueOf(request.getUserId()));
        params.put("content", request.getContent());
        params.put("voice_second", String.valueOf(request.getVoiceSeconds()));
        putFile(params, "voice", request.getVoice());
        putPictures(params, request.getPictures());
        params.put("subject", request.getSubject());
        params.put("classes", request.getClasses());
        params.put("homework_id", String.valueOf(request.getHomeworkId()));
        send(1072, params, new Reply() {
            public void deliver(NetworkResponseListener l, int code, JSONObject json) {
                l.onSendResult(code);
            }
        });
    }

    /**
     * Fire-and-forget: no listener is told and nothing is cached.
     */
    public static void send(ShareCompleteRequest request) {
        RequestParams params = params();
        params.put("user_id", request.getUserId());
        send(1042, params, null);
    }

    /**
     * Fetches url into the app's cache folder and hands the local path to
     * listener.onAlbumDownloaded (code 0), or code -1 and a null path.
     */
    public static void downloadFile(final DownloadListener listener, String url, boolean overwrite) {
        init();
        Context context = appContext();
        // The cache file is named after the URL's last path segment, so ".../img/p1.jpg" becomes
        // p1.jpg, and any two URLs ending in the same name share one file. Without a segment a
        // time-based name is used.
        String name = Uri.parse(url).getLastPathSegment();
        File file = new File(context.getCacheDir(), name == null ? "download" + System.currentTimeMillis() : name);
        // An existing file is reused without any request unless overwrite is set. The listener is
        // then called immediately, inside this call.
        if (file.exists() && !overwrite) {
            listener.onAlbumDownloaded(0, file.getAbsolutePath());
            return;
        }
        // Bypasses send and the listener table. The handler is not given the main looper here,
        // unlike send.
        httpClient.get(url, new FileAsyncHttpResponseHandler(file) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, File response) {
                listener.onAlbumDownloaded(0, response.getAbsolutePath());
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, File response) {
                listener.onAlbumDownloaded(-1, null);
            }
        });
    }
}
