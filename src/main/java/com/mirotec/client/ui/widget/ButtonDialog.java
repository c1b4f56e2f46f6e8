/*
 * Shows an optional title and one button per item, and finishes with the chosen button's index as
 * the result code. The result is set to -1 at creation, so any exit without a choice reports -1.
 * show starts it for a result from an activity or a fragment.
 */
package com.mirotec.client.ui.widget;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * A dialog-like screen with a title and one button per item. The result code is the index of
 * the chosen button; leaving without a choice gives -1.
 */
public class ButtonDialog extends Activity {

    /**
     * -1 is never a button index, so it cannot be confused with a choice.
     */
    public static final int RESULT_NONE = -1;

    public static void show(Activity activity, int requestCode, String title, ArrayList<String> items) {
        activity.startActivityForResult(buildIntent(activity, title, items), requestCode);
    }

    public static void show(Activity activity, Fragment fragment, int requestCode, String title,
                            ArrayList<String> items) {
        fragment.startActivityForResult(buildIntent(activity, title, items), requestCode);
    }

    private static Intent buildIntent(Activity activity, String title, ArrayList<String> items) {
        Intent intent = new Intent(activity, ButtonDialog.class);
        intent.putExtra("title", title);
        intent.putStringArrayListExtra("items", items);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before anything else so back or any other exit returns -1 instead of RESULT_CANCELED
        // (0), which would read as the first item.
        setResult(RESULT_NONE);
        LinearLayout content = new LinearLayout(this);
        content.setOrientation(LinearLayout.VERTICAL);
        // 16dp converted to pixels. At density 2 the padding is 32px.
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        content.setPadding(padding, padding, padding, padding);
        String title = getIntent().getStringExtra("title");
        // A missing or empty title adds no title view, and the buttons start at the top.
        if (!TextUtils.isEmpty(title)) {
            TextView titleView = new TextView(this);
            titleView.setText(title);
            titleView.setGravity(Gravity.CENTER);
            titleView.setPadding(0, 0, 0, padding);
            content.addView(titleView);
        }
        ArrayList<String> items = getIntent().getStringArrayListExtra("items");
        // A null list shows no buttons, and the only possible result is -1.
        for (int i = 0; items != null && i < items.size(); i++) {
            // Final copy of the index, so each listener returns its own button's position.
            final int index = i;
            Button button = new Button(this);
            button.setText(items.get(i));
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setResult(index);
                    finish();
                }
            });
            content.addView(button);
        }
        setContentView(content);
    }
}
