/*
 * A Handler bound to the main thread's Looper, so its messages and runnables run on the UI thread
 * whichever thread creates it.
 */
package com.mirotec.client.ui.common;

import android.os.Handler;
import android.os.Looper;

public class LoadingDialog extends Handler {

    public LoadingDialog() {
        super(Looper.getMainLooper());
    }

    public LoadingDialog(Handler.Callback callback) {
        super(Looper.getMainLooper(), callback);
    }
}
