/*
 * Static helpers shared across the client screens. They cover media folders under one root on
 * external storage, file copy and delete, URL, email and phone checks, image rotation and crop,
 * image-cache eviction, time text conversion, key checks on sparse arrays, network state, dial and
 * web intents, the soft keyboard, notifications and shared preferences. Each directory getter
 * creates its folder on every call before returning the absolute path. All the time helpers use
 * one "yyyy-MM-dd HH:mm:ss" pattern in the default locale. The preference helpers use a private
 * file named by the caller, or one fixed file for ear mode, removals and the stored version code.
 */
package com.mirotec.client.ui.common;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.media.ExifInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Patterns;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.mirotec.client.framework.object.ExercisesInfo;
import com.mirotec.client.ui.home.WebBrowerActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Set;

public class EdugateUtils {

    private static final String PREFS = "edugate";
    private static final String TIME_PATTERN = "yyyy-MM-dd HH:mm:ss";

    /**
     * One ExercisesInfo that any screen can reach through this static field; it lasts as long as
     * the process and holds whatever was assigned last.
     */
    public static ExercisesInfo currentExercise;

    /**
     * Root folder for every directory getter below; it lies on external storage, so the getters
     * depend on that storage being available.
     */
    private static File baseDir() {
        return new File(Environment.getExternalStorageDirectory(), "edugate");
    }

    /**
     * mkdirs creates any missing parents and does nothing when the folder already exists, so the
     * getters can be called repeatedly, and the path is returned whatever mkdirs reports. Example:
     * getImAudioDir(7) gives <root>/im/7/audio.
     */
    private static String dir(String path) {
        File dir = new File(baseDir(), path);
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    public static String getAudioDir() {
        return dir("audio");
    }

    public static String getPictureDir() {
        return dir("pictures");
    }

    public static String getPicturesDirFor(String key) {
        return dir("pictures/" + key);
    }

    public static String getVideoDir() {
        return dir("video");
    }

    public static String getVideoCacheDir() {
        return dir("video/cache");
    }

    public static String getImAudioDir(int conversationId) {
        return dir("im/" + conversationId + "/audio");
    }

    public static String getImPicturesDir(int conversationId) {
        return dir("im/" + conversationId + "/pictures");
    }

    public static String getImVideoDir(int conversationId) {
        return dir("im/" + conversationId + "/video");
    }

    public static void deleteRecursive(String path) {
        deleteRecursive(new File(path));
    }

    /**
     * Depth-first, so children are deleted before their folder, because File.delete only removes
     * an empty directory. listFiles returns null for a plain file or a missing path, so those go
     * straight to delete, and no failure is reported.
     */
    private static void deleteRecursive(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursive(child);
            }
        }
        file.delete();
    }

    /**
     * Copies in 8 KB chunks until read returns -1, or 0, which the loop also treats as the end. An
     * IOException is logged and swallowed, so the method returns normally either way, and both
     * streams are closed in finally.
     */
    public static void copyFile(String source, String dest) {
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(source);
            out = new FileOutputStream(dest);
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        } catch (IOException e) {
            AppLogger.getInstance().error("copyFile " + source + " -> " + dest + ": " + e);
        } finally {
            try {
                if (in != null) in.close();
                if (out != null) out.close();
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * File.length is 0 for a missing file, so a result of 0 can also mean the file does not exist.
     */
    public static long getFileLength(String path) {
        return new File(path).length();
    }

    public static String toFileUri(String path) {
        return Uri.fromFile(new File(path)).toString();
    }

    public static boolean isHttpUrl(String url) {
        return url != null && (url.startsWith("http://") || url.startsWith("https://"));
    }

    public static boolean isValidEmail(String email) {
        return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * matches must cover the whole string, so only a 1 followed by exactly ten more digits passes.
     * For example, "12345678901" is true, while "1234567890", a leading "+" or spaces give false.
     */
    public static boolean isValidPhone(String phone) {
        return phone != null && phone.matches("1\\d{10}");
    }

    /**
     * Maps the EXIF orientation tag to the degrees the image must be rotated by. Mirrored
     * orientations, a missing tag and an unreadable file all give 0.
     */
    public static int getExifRotation(String path) {
        try {
            int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            return 0;
        }
    }

    /**
     * A file: URI gives its path directly. Any other URI is queried for the MediaStore DATA
     * column, which gives null when the query returns no cursor or no row. The cursor is closed in
     * finally even when reading throws.
     */
    public static String getPathFromUri(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        Cursor cursor = context.getContentResolver().query(uri,
                new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        if (cursor == null) {
            return null;
        }
        try {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }

    /**
     * Starts the system crop action on the image whose URI text is in the "picture_uri" extra of
     * data. It asks for a square 1:1 crop written to the file named by "picture_path" rather than
     * returned in the result, so both extras must be set. The result comes back to the activity
     * under requestCode.
     */
    public static void startImageCrop(Activity activity, Intent data, int requestCode) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(Uri.parse(data.getStringExtra("picture_uri")), "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(data.getStringExtra("picture_path"))));
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Clears the memory cache only; removeImageCache clears the disk cache as well, for one URI.
     */
    public static void removeFromMemoryCache(Iterable<String> uris) {
        for (String uri : uris) {
            MemoryCacheUtils.removeFromCache(uri, ImageLoader.getInstance().getMemoryCache());
        }
    }

    public static void removeImageCache(String uri) {
        MemoryCacheUtils.removeFromCache(uri, ImageLoader.getInstance().getMemoryCache());
        DiskCacheUtils.removeFromCache(uri, ImageLoader.getInstance().getDiskCache());
    }

    public static String getCurrentDateTime() {
        return new SimpleDateFormat(TIME_PATTERN, Locale.getDefault()).format(new Date());
    }

    /** Seconds since the epoch, as digits, of a "yyyy-MM-dd HH:mm:ss" text; null when it does not parse. */
    public static String parseTimestamp(String text) {
        try {
            // Milliseconds are divided down to whole seconds in the default time zone. For
            // example, "1970-01-01 00:00:10" in a UTC zone parses to 10000 ms, giving "10".
            return String.valueOf(new SimpleDateFormat(TIME_PATTERN, Locale.getDefault()).parse(text).getTime() / 1000);
        } catch (ParseException e) {
            return null;
        }
    }

    /** The "yyyy-MM-dd HH:mm:ss" text of a time in seconds since the epoch. */
    public static String formatTimestamp(long seconds) {
        // seconds * 1000 is a long multiplication, so there is no int overflow. In the same time
        // zone this is the inverse of parseTimestamp, apart from the dropped milliseconds.
        return new SimpleDateFormat(TIME_PATTERN, Locale.getDefault()).format(new Date(seconds * 1000));
    }

    /**
     * True when every key is present, whatever its value; an empty key set gives true.
     */
    public static boolean containsAllKeys(SparseArray<?> array, Set<Integer> keys) {
        for (Integer key : keys) {
            if (array.indexOfKey(key) < 0) {
                return false;
            }
        }
        return true;
    }

    public static boolean containsAllKeys(SparseIntArray array, Set<Integer> keys) {
        for (Integer key : keys) {
            if (array.indexOfKey(key) < 0) {
                return false;
            }
        }
        return true;
    }

    /**
     * SparseIntArray.get returns 0 for a missing key, so a missing key fails just like a value of
     * 0 or below. For example, {3:5} with the keys {3,4} gives false.
     */
    public static boolean allKeysPositive(SparseIntArray array, Set<Integer> keys) {
        for (Integer key : keys) {
            if (array.get(key) <= 0) {
                return false;
            }
        }
        return true;
    }

    /** 0 = no connection, 1 = mobile data, 2 = wifi. */
    public static int getNetworkType(Context context) {
        // No active network, or one that is not yet connected, counts as 0. Every connected type
        // other than wifi, ethernet included, is reported as 1.
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return 0;
        }
        return info.getType() == ConnectivityManager.TYPE_WIFI ? 2 : 1;
    }

    public static boolean isWifiConnected(Context context) {
        return getNetworkType(context) == 2;
    }

    public static String getDeviceId2(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * ACTION_DIAL only fills in the dialer and does not place the call. FLAG_ACTIVITY_NEW_TASK
     * lets a context that is not an Activity start it.
     */
    public static void callPhone(Context context, String phone) {
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void openWebPage(Context context, String title, String url) {
        // The page is passed to WebBrowerActivity under the extras "title" and "web_site". Unlike
        // callPhone, no NEW_TASK flag is added, so pass an Activity context.
        Intent intent = new Intent(context, WebBrowerActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("web_site", url);
        context.startActivity(intent);
    }

    /**
     * Showing requests focus first, because showSoftInput acts on the focused view. Hiding uses
     * the field's window token.
     */
    public static void toggleSoftInput(InputMethodManager manager, EditText editText, boolean show) {
        if (show) {
            editText.requestFocus();
            manager.showSoftInput(editText, 0);
        } else {
            manager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }

    public static void cancelNotification(Context context, int id) {
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(id);
    }

    public static boolean getBooleanPref(Context context, String file, String key, boolean defValue) {
        return context.getSharedPreferences(file, Context.MODE_PRIVATE).getBoolean(key, defValue);
    }

    public static void putBooleanPref(Context context, String file, String key, boolean value) {
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // a read right after this sees the new value.
        context.getSharedPreferences(file, Context.MODE_PRIVATE).edit().putBoolean(key, value).apply();
    }

    public static String getStringPref(Context context, String file, String key, String defValue) {
        return context.getSharedPreferences(file, Context.MODE_PRIVATE).getString(key, defValue);
    }

    public static void removeEdugatePref(Context context, String key) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().remove(key).apply();
    }

    /**
     * Stored as an int under "ear_mode" in the fixed preferences file; the result is 0 when it was
     * never set.
     */
    public static int getEarMode(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getInt("ear_mode", 0);
    }

    /** Records the installed version code when it differs from the one seen on the last start. */
    public static void handleVersionUpgrade(Activity activity) {
        int versionCode;
        try {
            versionCode = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return;
        }
        // On the first run the last version reads as 0, so it is logged and stored unless the
        // version code is itself 0. Later starts write only when the code has changed, up or down.
        SharedPreferences prefs = activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        int lastVersion = prefs.getInt("version_code", 0);
        if (lastVersion != versionCode) {
            AppLogger.getInstance().info("version upgrade " + lastVersion + " -> " + versionCode);
            prefs.edit().putInt("version_code", versionCode).apply();
        }
    }
}
