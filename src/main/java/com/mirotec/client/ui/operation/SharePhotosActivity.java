/*
 * Builds a photo-share form in code and returns what the user composed to the caller. The picture
 * list is the one piece of shared state: it goes to the picture picker as the current selection,
 * is replaced by whatever the picker returns, and drives both the "n/9" counter and the send
 * check. Sending is refused until at least one picture is chosen. The reply reuses the starting
 * intent, so the caller gets back its own extras next to the new ones.
 */
package com.mirotec.client.ui.operation;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mirotec.client.teacher.R;
import com.mirotec.client.ui.BaseActivity;

import java.util.ArrayList;

/**
 * Composes a photo share: a description, pictures picked through PictureSelectorActivity and
 * whether to sync them to the album: the class album for class shares (from_type 0), the child's
 * album for grow records (from_type 2). Send returns
 * RESULT_OK with the starting intent (its recipient extras) plus content, sync_album and
 * picture_list.
 */
public class SharePhotosActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Request code that lets onActivityResult tell the picker's reply apart from any other result.
	 */
	private static final int REQUEST_PICTURES = 1;

	private EditText contentEdit;
	private CheckBox syncCheck;
	private Button addButton;
	private TextView countView;
	/**
	 * Current picture paths. The picker's list replaces this list; the two are not merged. Its
	 * size feeds both the counter and the select_size extra.
	 */
	private ArrayList<String> pictures = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleText(R.string.share);
		setRightButtonText(R.string.button_send);
		setRightButtonListener(this);

		LinearLayout content = new LinearLayout(this);
		content.setOrientation(LinearLayout.VERTICAL);
		String receivers = getIntent().getStringExtra("receiver_sum");
		// The subtitle is set only when the caller supplied receiver_sum; otherwise the title
		// stands alone.
		if (receivers != null) {
			setTitleSubText(receivers);
		}
		contentEdit = new EditText(this);
		contentEdit.setMinLines(3);
		content.addView(contentEdit);
		syncCheck = new CheckBox(this);
		// Only from_type 2 picks the grow-album label. Any other value, including a missing extra
		// (default 0), gives the class-album label.
		syncCheck.setText(getIntent().getIntExtra("from_type", 0) == 2 ? "同步到成长相册" : "同步到班级相册");
		content.addView(syncCheck);
		countView = new TextView(this);
		content.addView(countView);
		addButton = new Button(this);
		addButton.setText(R.string.pls_add_pic);
		addButton.setOnClickListener(this);
		content.addView(addButton);
		setContentView(content);
		refreshCount();
	}

	private void refreshCount() {
		// With three pictures this shows "3/9". The 9 is display text only; nothing in this class
		// limits the list to nine.
		countView.setText(pictures.size() + "/9");
	}

	@Override
	public void onClick(View v) {
		// This activity also listens to the title bar's right (send) button, so any clicked view
		// other than addButton is treated as send.
		if (v == addButton) {
			Intent intent = new Intent(this, PictureSelectorActivity.class);
			intent.putStringArrayListExtra("picture_select_list", pictures);
			intent.putExtra("select_size", pictures.size());
			intent.putExtra("select_type", 0);
			startActivityForResult(intent, REQUEST_PICTURES);
		} else if (pictures.isEmpty()) {
			showToast(R.string.pls_add_pic);
		} else {
			// Putting the new extras on the starting intent sends the recipient extras back
			// unchanged, with content, sync_album and picture_list added.
			Intent data = getIntent();
			data.putExtra("content", contentEdit.getText().toString());
			data.putExtra("sync_album", syncCheck.isChecked());
			data.putStringArrayListExtra("picture_list", pictures);
			setResult(RESULT_OK, data);
			finish();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_PICTURES && resultCode == RESULT_OK) {
			ArrayList<String> list = data.getStringArrayListExtra("picture_list");
			// A successful reply without picture_list keeps the previous selection instead of
			// clearing it.
			if (list != null) {
				pictures = list;
				refreshCount();
			}
		}
	}
}
