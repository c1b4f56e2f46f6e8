/*
 * Base for handlers of parsed responses. create stores the context statically and returns an
 * ErrorCodeCallback. isTokenMissing reports whether the application holds no access token.
 */
package com.mirotec.client.network;

import android.content.Context;

import com.mirotec.client.EdugateApplication;
import com.mirotec.client.framework.object.response.BaseResponseData;

public abstract class ResponseCallback<JSON_TYPE> {

    /**
     * Shared by all subclasses; the last create call decides which context they all use.
     */
    protected static Context appContext;

    public abstract void onResponse(JSON_TYPE result);

    public static ResponseCallback<BaseResponseData> create(Context context) {
        appContext = context;
        ErrorCodeCallback callback = new ErrorCodeCallback();
        return callback;
    }

    public boolean isTokenMissing() {
        String verify = EdugateApplication.getAccessToken(appContext);
        // A null or empty token both count as missing.
        if (verify == null || verify.isEmpty()) {
            return true;
        }
        return false;
    }
}
