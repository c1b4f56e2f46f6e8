/*
 * Reacts to server error codes in a response. Codes 9004 and 9003 blank the stored verify token of
 * the current user and open ReloadDialog unless it is already showing. A 9003 is ignored when no
 * token is stored at all. Code 9009 posts a forced logout to the main thread, and any other code
 * does nothing. appContext must first be set through ResponseCallback.create.
 */
package com.mirotec.client.network;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.mirotec.client.database.dao.StatusDao;
import com.mirotec.client.database.dao.UserTable;
import com.mirotec.client.framework.object.response.BaseResponseData;
import com.mirotec.client.framework.request.RequestSender;
import com.mirotec.client.ui.widget.ReloadDialog;

public class ErrorCodeCallback extends ResponseCallback<BaseResponseData> {

    @Override
    public void onResponse(BaseResponseData result) {
        if (result.getErr_code() == 9004 || result.getErr_code() == 9003) {
            // Skips 9003 only when the token is already missing; 9004 always clears it.
            if (!(result.getErr_code() == 9003 && isTokenMissing())) {
                UserTable user = new UserTable(appContext);
                StatusDao dao = new StatusDao(appContext);
                ContentValues cv = new ContentValues();
                // Targets only the current user's row, as given by StatusDao.
                String where = "user_id=" + dao.getCurrentUserId();
                cv.put("verify", "");
                user.updateUser(cv, where);
                // Prevents stacking a second dialog when several failing responses arrive
                // together.
                if (!ReloadDialog.isShowing()) {
                    Intent intent = new Intent(appContext, ReloadDialog.class);
                    intent.putExtra("command", result.getErr_code());
                    // Needed because an application context starts the activity outside any task.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    appContext.startActivity(intent);
                }
            }
        } else if (result.getErr_code() == 9009) {
            // Posting to the main looper lets forceLogout run on the UI thread whatever thread
            // delivered the response.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    RequestSender.forceLogout();
                }
            });
        }
    }
}
