/*
 * A content provider registered under the media-store authority, so screens that query images or
 * call the store get fixed answers. Image queries list the paths passed to install as JPEGs, and
 * call returns a file Uri for the path it is given. The picture list is static and shared by every
 * instance, and each install replaces it, so install must run before the screen under test uses
 * the store.
 */
package com.mirotec.client.homework;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import org.robolectric.Robolectric;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

/**
 * The device's media store as the screens use it: camera output files are scanned (the platform
 * does that for file:// outputs of apps targeting old SDKs); the device holds the pictures given
 * to install and no videos.
 */
public class TestMediaStore extends ContentProvider {

    /**
     * Lives for the whole test JVM; only install changes it.
     */
    private static final List<String> PICTURES = new ArrayList<String>();

    public static void install(String... picturePaths) {
        PICTURES.clear();
        PICTURES.addAll(Arrays.asList(picturePaths));
        // The list is filled before the provider is registered, so the very first query already
        // sees the new pictures.
        Robolectric.setupContentProvider(TestMediaStore.class, MediaStore.AUTHORITY);
    }

    /** A small JPEG with one red dot, as a camera or the device's gallery holds it. */
    public static void writeJpeg(File file) throws Exception {
        file.getParentFile().mkdirs();
        // A 16 by 12 RGB image, black except for one red pixel at (3, 4). ImageIO encodes it as a
        // real JPEG file that image decoders can read.
        BufferedImage image = new BufferedImage(16, 12, BufferedImage.TYPE_INT_RGB);
        image.setRGB(3, 4, 0xff0000);
        try (FileOutputStream out = new FileOutputStream(file)) {
            ImageIO.write(image, "jpg", out);
        }
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        Bundle out = new Bundle();
        out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
        return out;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.DATE_MODIFIED, MediaStore.Images.Media.MIME_TYPE});
        // Only the external images Uri gets rows; any other Uri, videos included, gets the columns
        // with no rows. DATE_MODIFIED is in seconds, so 1500 ms from lastModified gives 1, and a
        // missing file gives 0.
        if (MediaStore.Images.Media.EXTERNAL_CONTENT_URI.equals(uri)) {
            for (String path : PICTURES) {
                cursor.addRow(new Object[]{path, new File(path).lastModified() / 1000, "image/jpeg"});
            }
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
