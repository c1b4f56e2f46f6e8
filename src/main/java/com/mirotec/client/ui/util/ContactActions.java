/*
 * Opens the SMS composer addressed to the given phone number, with the invitation text already
 * filled into the message body.
 */
package com.mirotec.client.ui.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.mirotec.client.teacher.R;

public class ContactActions {

    public static void inviteContact(Activity activity, String phone) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + phone));
        intent.putExtra("sms_body", activity.getString(R.string.contact_invite_sms));
        activity.startActivity(intent);
    }
}
