/*
 * Shows three buttons, text, photo and voice, and finishes with result code 1, 2 or 3 for the
 * choice. The show helpers start it for a result from either an activity or a fragment.
 */
package com.mirotec.client.ui.widget;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.mirotec.client.teacher.R;

/** Asks what kind of record to add. The result code is 1 for text, 2 for photos, 3 for voice. */
public class AddNewContentDialog extends Activity {

    public static void show(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, AddNewContentDialog.class), requestCode);
    }

    /**
     * The result goes to the fragment's onActivityResult. The activity serves only as the intent's
     * context.
     */
    public static void show(Activity activity, Fragment fragment, int requestCode) {
        fragment.startActivityForResult(new Intent(activity, AddNewContentDialog.class), requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout content = new LinearLayout(this);
        content.setOrientation(LinearLayout.VERTICAL);
        addChoice(content, R.string.add_new_content_text, 1);
        addChoice(content, R.string.add_new_content_photo, 2);
        addChoice(content, R.string.add_new_content_voice, 3);
        setContentView(content);
    }

    /**
     * Codes 1 to 3 differ from RESULT_CANCELED (0) and RESULT_OK (-1), so leaving with back (0)
     * can never be mistaken for a choice.
     */
    private void addChoice(LinearLayout content, int textRes, final int resultCode) {
        Button button = new Button(this);
        button.setText(textRes);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(resultCode);
                finish();
            }
        });
        content.addView(button);
    }
}
