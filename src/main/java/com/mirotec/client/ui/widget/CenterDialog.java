/*
 * Shows a person's avatar and name on a layout chosen by the caller and returns which of three
 * actions was tapped. The caller's extras are copied into the starting intent and copied again
 * into the result, so the caller receives its own context back along with the value. The layout
 * must contain all the view ids used in onCreate.
 */
package com.mirotec.client.ui.widget;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.mirotec.client.teacher.R;

/**
 * A dialog-like screen showing a person's photo and name over a given layout with three actions.
 * The layout holds center_dialog_avatar (NetworkImageView), center_dialog_name (TextView) and the
 * action views center_dialog_option_1/2/3, which return RESULT_OK with "value" 100, 101 and 102.
 * The second action is hidden when the extra "is_kindergarden" is 0. The caller's extras travel
 * back in the result.
 */
public class CenterDialog extends Activity implements View.OnClickListener {

    public static void show(Activity activity, Intent extras, int requestCode, int layoutRes,
                            String avatarUrl, String name) {
        Intent intent = new Intent(activity, CenterDialog.class);
        // The caller's extras go in first, so layout, avatar and name put afterwards overwrite any
        // keys of the same name.
        intent.putExtras(extras);
        intent.putExtra("layout", layoutRes);
        intent.putExtra("avatar", avatarUrl);
        intent.putExtra("name", name);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // The layout extra selects the whole screen. The lookups and casts below assume it has the
        // avatar as a NetworkImageView, the name as a TextView and all three option ids.
        setContentView(intent.getIntExtra("layout", 0));
        ((NetworkImageView) findViewById(R.id.center_dialog_avatar)).setImagePath(intent.getStringExtra("avatar"));
        ((TextView) findViewById(R.id.center_dialog_name)).setText(intent.getStringExtra("name"));
        findViewById(R.id.center_dialog_option_1).setOnClickListener(this);
        View second = findViewById(R.id.center_dialog_option_2);
        second.setOnClickListener(this);
        // A missing is_kindergarden counts as 0 and also hides the second action.
        second.setVisibility(intent.getIntExtra("is_kindergarden", 0) == 0 ? View.GONE : View.VISIBLE);
        findViewById(R.id.center_dialog_option_3).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int value;
        // Any view other than the first two options yields 102.
        if (v.getId() == R.id.center_dialog_option_1) {
            value = 100;
        } else if (v.getId() == R.id.center_dialog_option_2) {
            value = 101;
        } else {
            value = 102;
        }
        // Copying the starting intent returns the caller's extras together with value.
        Intent data = new Intent(getIntent());
        data.putExtra("value", value);
        setResult(RESULT_OK, data);
        finish();
    }
}
