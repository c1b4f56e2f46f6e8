// Stands in for ShareSDK's ShareSDK entry class: keeps the application context and hands out platforms by name.
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

    private static Context appContext;

    public static void initSDK(Context context) {
        appContext = context.getApplicationContext();
    }

    public static Platform getPlatform(String name) {
        return new Platform(appContext, name);
    }
}
