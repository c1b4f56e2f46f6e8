// Stands in for ShareSDK's Platform: shares through the system's ACTION_SEND targets instead of the named network's SDK.
package cn.sharesdk.framework;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;
import java.util.HashMap;

public class Platform {

    public static final int ACTION_SHARE = 9;

    public static class ShareParams {
        private String title;
        private String titleUrl;
        private String text;
        private String site;
        private String siteUrl;
        private String imageUrl;
        private String imagePath;
        private String url;
        /**
         * Stored but never read here, whereas ShareSDK's Wechat platforms use the share type to
         * choose between text, image and web-page messages.
         */
        private int shareType;

        public void setTitle(String title) {
            this.title = title;
        }

        public void setTitleUrl(String titleUrl) {
            this.titleUrl = titleUrl;
        }

        public void setText(String text) {
            this.text = text;
        }

        public void setSite(String site) {
            this.site = site;
        }

        public void setSiteUrl(String siteUrl) {
            this.siteUrl = siteUrl;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public void setImagePath(String imagePath) {
            this.imagePath = imagePath;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setShareType(int shareType) {
            this.shareType = shareType;
        }
    }

    private final Context context;
    private final String name;
    private PlatformActionListener listener;

    Platform(Context context, String name) {
        this.context = context;
        this.name = name;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    public void share(ShareParams params) {
        StringBuilder body = new StringBuilder();
        for (String part : new String[]{params.title, params.text, params.url != null ? params.url : params.titleUrl,
                params.imageUrl}) {
            if (part != null && !part.isEmpty()) {
                if (body.length() > 0) {
                    body.append('\n');
                }
                body.append(part);
            }
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_SUBJECT, params.title != null ? params.title : params.site);
        intent.putExtra(Intent.EXTRA_TEXT, body.toString());
        if (params.imagePath != null && !params.imagePath.isEmpty()) {
            intent.setType("image/*");
            intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(params.imagePath)));
        } else {
            intent.setType("text/plain");
        }
        Intent chooser = Intent.createChooser(intent, name);
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(chooser);
        } catch (ActivityNotFoundException e) {
            if (listener != null) {
                listener.onError(this, ACTION_SHARE, e);
            }
            return;
        }
        // Reported as complete as soon as the chooser opens, with an empty result, and onCancel is
        // never called. ShareSDK instead reports the platform's own outcome, a cancel included.
        if (listener != null) {
            listener.onComplete(this, ACTION_SHARE, new HashMap<String, Object>());
        }
    }
}
