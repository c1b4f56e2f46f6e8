/*
 * Hands picture loading to the Universal Image Loader singleton, initializing it on first use, and
 * applies the corner setting at load time.
 */
package com.mirotec.client.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

/** An ImageView that loads its picture from a URL (http://, file://, drawable://...). */
public class NetworkImageView extends ImageView {

    private int cornerType;

    public NetworkImageView(Context context) {
        super(context);
    }

    public NetworkImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** 0 shows the picture with square corners; any other value rounds them by that many pixels. */
    public void setCornerType(int cornerType) {
        this.cornerType = cornerType;
    }

    public void setImagePath(String path) {
        ImageLoader loader = ImageLoader.getInstance();
        // The first time any view needs the shared loader, it is initialized with the default
        // configuration from the application context; later calls reuse it.
        if (!loader.isInited()) {
            loader.init(ImageLoaderConfiguration.createDefault(getContext().getApplicationContext()));
        }
        // The options are rebuilt on every call from the current cornerType, so setCornerType must
        // come before setImagePath to affect that load. Pictures are cached in memory and on disk,
        // and EXIF orientation is applied.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .displayer(cornerType == 0 ? new SimpleBitmapDisplayer() : new RoundedBitmapDisplayer(cornerType))
                .build();
        loader.displayImage(path, this, options);
    }
}
