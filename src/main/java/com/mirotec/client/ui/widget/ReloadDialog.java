/*
 * Builds a re-login screen in code, sends the typed account and password through
 * RequestSender.login, and on success replaces the stored user row, marks that user as current,
 * starts ConversationManager for it and saves any returned status. The static showing flag is set
 * in onCreate and cleared in onDestroy, so callers can check isShowing before opening another
 * copy. The login button stays disabled from the moment a request is sent until its reply arrives.
 */
package com.mirotec.client.ui.widget;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.mirotec.client.database.dao.StatusDao;
import com.mirotec.client.framework.im.immanager.ConversationManager;
import com.mirotec.client.database.dao.UserTable;
import com.mirotec.client.framework.object.teacher.StatusInfo;
import com.mirotec.client.framework.object.teacher.UserInfo;
import com.mirotec.client.framework.request.RequestSender;
import com.mirotec.client.teacher.R;

/**
 * Asks for account and password again after the server rejected the stored token (extra
 * "command": 9003/9004) or forced a logout (9009). A successful login stores the user with its
 * new token and makes it the current user, then closes.
 */
public class ReloadDialog extends Activity implements RequestSender.LoginListener {

    /**
     * Shared by every instance; true from onCreate until onDestroy.
     */
    private static boolean showing = false;

    private EditText accountEdit;
    private EditText passwordEdit;
    private Button loginButton;

    public static boolean isShowing() {
        return showing;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showing = true;
        // The command extra defaults to 0, which gets the token-expired text like every value
        // other than 9009.
        int command = getIntent().getIntExtra("command", 0);
        // 16dp converted to pixels, e.g. 32 px at density 2.
        int padding = (int) (16 * getResources().getDisplayMetrics().density);

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(padding, padding, padding, padding);

        TextView message = new TextView(this);
        message.setText(command == 9009 ? R.string.reload_forced_logout : R.string.reload_token_expired);
        layout.addView(message);

        accountEdit = new EditText(this);
        accountEdit.setId(R.id.reload_account);
        accountEdit.setHint(R.string.reload_account_hint);
        accountEdit.setSingleLine(true);
        layout.addView(accountEdit);

        passwordEdit = new EditText(this);
        passwordEdit.setId(R.id.reload_password);
        passwordEdit.setHint(R.string.reload_password_hint);
        passwordEdit.setSingleLine(true);
        passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        layout.addView(passwordEdit);

        loginButton = new Button(this);
        loginButton.setId(R.id.reload_login);
        loginButton.setText(R.string.reload_login);
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });
        layout.addView(loginButton);

        setContentView(layout);
    }

    private void login() {
        // The account is trimmed but the password is used exactly as typed, so spaces in a
        // password are kept.
        String account = accountEdit.getText().toString().trim();
        String password = passwordEdit.getText().toString();
        // An empty field gives a toast and sends nothing, so the button stays enabled.
        if (account.isEmpty() || password.isEmpty()) {
            Toast.makeText(this, R.string.reload_input_empty, Toast.LENGTH_SHORT).show();
            return;
        }
        // Disabled so a second tap cannot send another request while one is pending; onLoginResult
        // enables it again.
        loginButton.setEnabled(false);
        RequestSender.login(account, password, this);
    }

    @Override
    public void onLoginResult(int code, JSONObject reply) {
        // A reply that arrives after the screen started finishing is ignored, so no toast or
        // database change follows.
        if (isFinishing()) {
            return;
        }
        loginButton.setEnabled(true);
        UserInfo user = reply == null ? null : reply.getObject("user", UserInfo.class);
        // Success needs both code 0 and a user object in the reply; a null reply, any other code
        // or a missing user only shows the failure toast.
        if (code != 0 || user == null) {
            Toast.makeText(this, R.string.reload_failed, Toast.LENGTH_SHORT).show();
            return;
        }
        user.setVerify(reply.getString("verify"));
        // The password is read from the field when the reply arrives, not captured when the
        // request was sent.
        user.setUserPassword(passwordEdit.getText().toString());
        // Deletes any row with this user id before inserting, so the user table keeps one row per
        // user.
        getContentResolver().delete(Uri.parse("content://edugate.teacher/user"), "user_id=?",
                new String[]{String.valueOf(user.getUserId())});
        new UserTable(this).insertUser(user);
        StatusDao statusDao = new StatusDao(this);
        // The user is made current before ConversationManager starts for that id and before the
        // status is saved under it.
        statusDao.replaceCurrentUser(user.getUserId());
        ConversationManager.init(user.getUserId(), this);
        // The status object is optional; when the reply has none, the stored status is left as it
        // was.
        StatusInfo status = reply.getObject("status", StatusInfo.class);
        if (status != null) {
            statusDao.updateStatus(status, user.getUserId());
        }
        // RESULT_OK tells the launching activity that a new login is now stored.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    protected void onDestroy() {
        showing = false;
        super.onDestroy();
    }
}
