/*
 * Lays out a total line over a list that fills the rest of the screen. It then reads the coin data
 * for the current teacher id once from the data manager and fills both views; nothing refreshes
 * them after onCreate.
 */
package com.mirotec.client.ui.account;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.mirotec.client.EdugateApplication;
import com.mirotec.client.framework.object.UserCoinData;
import com.mirotec.client.framework.object.UserCoinDataItem;
import com.mirotec.client.ui.BaseActivity;

import java.util.ArrayList;

/**
 * The user's coin account from local data: the total, then one row per coin record.
 */
public class AccountActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleText("我的账户");

		LinearLayout content = new LinearLayout(this);
		content.setOrientation(LinearLayout.VERTICAL);
		TextView totalView = new TextView(this);
		totalView.setPadding(24, 24, 24, 24);
		content.addView(totalView);
		ListView listView = new ListView(this);
		// Height 0 with weight 1 lets the list take all the space below the total.
		content.addView(listView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		setContentView(content);

		UserCoinData data = getDataManager().getUserCoinData(EdugateApplication.getTeacherId());
		// When there is no user_coin part, the total shows 0.
		int total = (data.getUser_coin() == null) ? 0 : data.getUser_coin().getCoin_total();
		totalView.setText("金币: " + total);

		ArrayList<String> rows = new ArrayList<String>();
		// No items gives an empty list.
		if (data.getItems() != null) {
			for (UserCoinDataItem item : data.getItems()) {
				// Positive amounts get a plus sign and negatives keep their own minus: 5 gives
				// "+5", -3 gives "-3" and 0 gives "0". The time goes on a second line.
				rows.add(item.getTitle() + "  " + (item.getNum() > 0 ? "+" : "") + item.getNum() + "\n" + item.getCtime());
			}
		}
		listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, rows));
	}
}
