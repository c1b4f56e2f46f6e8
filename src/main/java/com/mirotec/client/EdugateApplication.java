package com.mirotec.client;

import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;

import java.util.List;

import com.mirotec.client.database.EdugateDataReader;
import com.mirotec.client.database.dao.StatusDao;
import com.mirotec.client.database.dao.UserTable;
import com.mirotec.client.database.im.DBHelper;
import com.mirotec.client.framework.object.teacher.UserInfo;
import com.mirotec.client.network.CommunicationService;
import com.mirotec.client.network.receiver.NetworkChangeReceiver;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * The application. Its session values (current user, school, class, child, token) are kept in
 * static members, backed by the "edugate_session" preferences and by the status table.
 */
public class EdugateApplication extends Application {

    private static final String PREFS = "edugate_session";

    private static Context appContext;
    private static Handler mainHandler;
    private static int userId = -1;
    private static int classId;
    private static int childCount;
    private static int schoolCount;
    private static boolean logoutInProgress;

    @Override
    public void onCreate() {
        super.onCreate();
        attachContext(this);
        DBHelper.init(this);
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        filter.addAction("com.edugate.client.action.start.unsent.logic");
        registerReceiver(new NetworkChangeReceiver(), filter);
        startService(new Intent(this, CommunicationService.class));
    }

    public static void attachContext(Context context) {
        appContext = context.getApplicationContext();
    }

    public static Context getContext() {
        return appContext;
    }

    private static SharedPreferences prefs() {
        return appContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static Handler getMainHandler() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }

    public static EdugateDataReader getDataManager(Context context) {
        return new EdugateDataReader(context);
    }

    /** The logged-in user's row of the user table, null when nobody is logged in. */
    public static UserInfo getCurrentUser(Context context) {
        List<UserInfo> users = new UserTable(context).queryUsers(getUserId(context));
        return users == null || users.isEmpty() ? null : users.get(0);
    }

    /**
     * The current user, as the status table records it; -1 when nobody is logged in. The
     * no-argument form is getTeacherId: Context already has a getUserId().
     */
    public static int getUserId(Context context) {
        if (userId <= 0) {
            userId = new StatusDao(context).getCurrentUserId();
        }
        return userId;
    }

    public static int getTeacherId() {
        return getUserId(appContext);
    }

    /** The server's token ("verify") stored with the current user, null when none is stored. */
    public static String getAccessToken(Context context) {
        UserInfo user = getCurrentUser(context);
        return user == null ? null : user.getVerify();
    }

    /** Stores a token for the current user; a null token leaves the stored one as it is. */
    public static void setVerify(String token) {
        if (token != null) {
            ContentValues values = new ContentValues();
            values.put("verify", token);
            appContext.getContentResolver().update(Uri.parse("content://edugate.teacher/user"), values,
                    "user_id=?", new String[]{String.valueOf(getUserId(appContext))});
        }
    }

    /** Forgets the cached session, so that the next reads go back to the stored values. */
    public static void clearSession() {
        userId = -1;
        classId = 0;
        logoutInProgress = false;
    }

    public static void setLogoutInProgress(boolean inProgress) {
        logoutInProgress = inProgress;
    }

    public static int getSchoolId() {
        return prefs().getInt("school_id", 0);
    }

    public static void saveSchoolId(Context context, int schoolId) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putInt("school_id", schoolId).commit();
    }

    public static int getClassId() {
        return classId;
    }

    /** The class the class home shows; clearSession forgets it. */
    public static void setClassId(int id) {
        classId = id;
    }

    public static int getCurrentChildId() {
        return prefs().getInt("child_id", 0);
    }

    public static void setCurrentChildId(Context context, int childId) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putInt("child_id", childId).commit();
    }

    public static void setChildCount(int count) {
        childCount = count;
    }

    public static void setSchoolCount(int count) {
        schoolCount = count;
    }

    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }
}
