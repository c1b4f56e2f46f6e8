/*
 * Base for response handlers that can force a logout. create stores the context in a static field
 * and returns a ForcedLogoutResponseCallback. logoutOnError first marks a logout as in progress,
 * then posts the logout request with the current access token to the main handler. This appContext
 * is separate from the one in ResponseCallback.
 */
package com.mirotec.client.network;

import android.content.Context;

import com.mirotec.client.EdugateApplication;
import com.mirotec.client.framework.request.RequestSender;
import com.mirotec.client.framework.object.response.BaseResponseData;
import com.mirotec.client.network.callback.DownloadListener;

public abstract class ForcedLogoutCallback<JSON_TYPE> {

    /**
     * Static and overwritten by each create call, so all instances use the most recently supplied
     * context.
     */
    protected static Context appContext;

    public abstract void onResponse(JSON_TYPE result);

    public static ForcedLogoutCallback<BaseResponseData> create(Context context) {
        appContext = context;
        ForcedLogoutResponseCallback callback = new ForcedLogoutResponseCallback();
        return callback;
    }

    protected void logoutOnError() {
        // The flag is set before posting, so it is already true while the logout request is still
        // queued.
        EdugateApplication.setLogoutInProgress(true);
        EdugateApplication.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                // A null listener means nothing here receives the logout result.
                RequestSender.logout(EdugateApplication.getAccessToken(appContext), (DownloadListener) null);
            }
        });
    }
}
