/*
 * Lets the user pick a place and returns it to the caller as the "map_info" extra with RESULT_OK.
 * initViews starts the chain by calling requestLocation on the manager. onLocationChange stores
 * the fix and posts a nearby search with a progress dialog. onSearchFinish keeps the result list
 * and pushes it to the adapter, and onSearchFinished dismisses the dialog. A search bar also runs
 * keyword searches in the located city, and LengthLimitWatcher caps its input at 20 characters.
 * Tapping a row returns the choice at once. Pressing back returns whatever mapInfo holds, which is
 * the value passed in unless a row changed it.
 */
package com.mirotec.client.ui.map;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.format.DateUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.mirotec.client.framework.adapter.SearchResultAdapter;
import com.mirotec.client.framework.lifecycle.LocationInfo;
import com.mirotec.client.framework.lifecycle.MapCallback;
import com.mirotec.client.framework.lifecycle.MapManager;
import com.mirotec.client.framework.lifecycle.ManagerException;
import com.mirotec.client.framework.lifecycle.amap.DefaultMapManager;
import com.mirotec.client.framework.lifecycle.amap.TextInputHelper;
import com.mirotec.client.teacher.R;
import com.mirotec.client.ui.BaseActivity2;
import com.mirotec.client.ui.common.AppLogger;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.List;

public class MapSearch extends BaseActivity2 {

	private MapManager mapManager = null;
	private LocationInfo mapInfo = null;
	private LocationInfo currentLocation = null;

	private Handler handler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		handleIntent(getIntent());

		initTitleBar();
		initData();
		// Construction failed and finish() has already been called, so view setup is skipped.
		if (null == mapManager) {
			return;
		}
		initViews();

		setActivityOption(true);
	}

	@Override
	public void handleIntent(Intent intent) {
		if (null != intent) {
			mapInfo = intent.getParcelableExtra("map_info");
		}
		AppLogger.getInstance().debug("MapSearch getDataFromIntent intent=" + intent + " map info=" + mapInfo);
	}

	@Override
	public void initTitleBar() {
		setTitleBarMode(4);
		setTitleText(R.string.map_search_activity_title);
	}

	@Override
	public void onBackPressed() {
		AppLogger.getInstance().debug("MapSearch onBackPressed mCurrentChoose=" + mapInfo);
		// Back always reports RESULT_OK, possibly with a null mapInfo if the caller passed none.
		Intent intent = new Intent();
		intent.putExtra("map_info", mapInfo);
		setResult(Activity.RESULT_OK, intent);
		finish();
	}

	@Override
	public void initData() {
		if (null == mapManager) {
			try {
				// Unlike the single-location screen, no saved-state bundle is given to the manager
				// here.
				mapManager = new DefaultMapManager(this, locationListener);
			} catch (ManagerException e) {
				AppLogger.getInstance().error("MapSearch initData map manager = null, finish immediately !!!");
				showToast(R.string.map_manager_error_null);
				finish();
			}
		}
	}

	@Override
	public void initViews() {
		setContentView(R.layout.activity_map_search);
		try {
			mapManager.onActivityCreate();
			// The location fix arrives later through onLocationChange, which triggers the first
			// nearby search.
			mapManager.requestLocation();
		} catch (ManagerException e) {
			AppLogger.getInstance().error("MapSearch Map Manager initalize failed, view initalize error !!!");
			showToast(R.string.map_manager_error_null);
			finish();
			// Returning here keeps listeners from being wired on an activity that is already
			// finishing.
			return;
		}

		resultList = (PullToRefreshListView) findViewById(R.id.search_result_list);
		resultList.setEmptyView(findViewById(android.R.id.empty));
		resultList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (null != searchResults) {
					// Click positions are one higher than searchResults indices, so position 1
					// maps to element 0.
					LocationInfo l = searchResults.get(position - 1);

					// mapInfo is replaced by the clicked row except in two cases. The first is
					// mapInfo null and position 1, so clicking the first row with no prior choice
					// returns null. The second is mapInfo having a poiId equal to the row's, which
					// keeps the existing object.
					if ((null != mapInfo || position != 1)
							&& (null == mapInfo || null == mapInfo.getPoiId() || !mapInfo.getPoiId().equals(l
									.getPoiId()))) {
						mapInfo = l;
					}

					// The adapter is refreshed with the new choice just before the result is
					// returned and the activity finishes.
					resultAdapter.setData(searchResults, mapInfo);

					AppLogger.getInstance().debug(
							"MapSearch setOnItemClickListener position=" + (position - 1)
									+ " mCurrentChoose=" + mapInfo);

					AppLogger.getInstance().debug("MapSearch setOnItemClickListener mCurrentChoose=" + mapInfo);

					Intent intent = new Intent();
					intent.putExtra("map_info", mapInfo);
					setResult(Activity.RESULT_OK, intent);
					finish();
				}
			}
		});
		resultList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(getApplicationContext(),
						System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
								| DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);

				// Update the LastUpdatedLabel
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);

				// Pull-to-refresh starts no new search; it only updates the label and ends the
				// refresh animation after 1000 ms.
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						resultList.onRefreshComplete();
					}
				}, 1000);
			}
		});

		resultList.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
			@Override
			public void onLastItemVisible() {
				showToast(R.string.map_search_result_list_end);
			}
		});

		// list adapter
		final ListView actualList = resultList.getRefreshableView();
		// Later results reach the adapter through setData in onSearchFinish and in the click
		// handler.
		resultAdapter = new SearchResultAdapter(this, searchResults, mapInfo);
		actualList.setAdapter(resultAdapter);

		// 显示搜索框
		searchBar = (LinearLayout) findViewById(R.id.search_bar);
		searchBar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The watcher is attached only on the first opening, because nothing in this class
				// sets searchBarVisible back to false.
				if (searchEdit.getVisibility() != View.VISIBLE) {
					searchBarVisible = true;
					updateSearchBarVisibility();
					searchEdit.addTextChangedListener(lengthWatcher);
					InputMethodManager imm = (InputMethodManager) MapSearch.this
							.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.showSoftInput(searchEdit, 0);
				}
			}
		});
		// 搜索框
		searchEdit = (EditText) findViewById(R.id.search_bar_edit);
		lengthWatcher = new LengthLimitWatcher(20,
				getString(R.string.map_search_bar_edit_limit));
		// 搜索按钮
		searchButton = (TextView) findViewById(R.id.search_bar_button);
		searchButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String text = TextInputHelper.getText(searchEdit);
				// An empty input stops here with a toast, so no keyword search is sent.
				if ("".equals(text)) {
					showToast(R.string.map_search_bar_edit_empty);
					return;
				}
				// 主要更改LocationInfo的keyword进行搜索
				LocationInfo l = new LocationInfo();
				// The city comes from the last location fix and falls back to an empty string when
				// there has been none yet.
				l.setCity(currentLocation != null ? currentLocation.getCity() : "");
				l.setKeyword(text);

				// A keyword search clears the manager's current info, whereas a nearby search sets
				// it to mapInfo first.
				mapManager.setCurrentInfo(null);
				mapManager.searchByKeyword(l);
				setProgressMessage(getResources().getString(R.string.progress_dialog_plz_wait));
				showProgress();
			}
		});
		// 更新搜索框的显示状态
		updateSearchBarVisibility();

		setViewOption(false);
	}

	@Override
	protected void onPause() {
		super.onPause();
		mapManager.onActivityPause();
	}

	// ui list
	private PullToRefreshListView resultList = null;
	private SearchResultAdapter resultAdapter = null;

	private List<LocationInfo> searchResults = null;

	/**
	 * Created lazily on the first showProgress and reused afterwards; it can be cancelled by back
	 * but not by touching outside.
	 */
	public ProgressDialog progressDialog = null;
	private String progressMessage = "";

	public void setProgressMessage(String message) {
		progressMessage = message;
	}

	public void showProgress() {
		if (null == progressDialog) {
			progressDialog = new ProgressDialog(this, R.style.AppTheme_ProgressDialog);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.setCancelable(true);
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.setIndeterminate(true);
		}
		// An empty message leaves the dialog's previous text in place.
		if (!progressMessage.isEmpty()) {
			progressDialog.setMessage(progressMessage);
		}
		progressDialog.show();
	}

	@Override
	public void dismissProgressDialog() {
		if (null != progressDialog) {
			progressDialog.dismiss();
		}
	}

	/**
	 * While this flag is true, onSearchFinish stores results without refreshing the adapter.
	 */
	private boolean pendingNextSearch = false;
	private Object searchLock = new Object();

	private MapCallback locationListener = new MapCallback() {
		@Override
		public void onSearchFinished(boolean isSearchResultEmpty) {
			AppLogger.getInstance().debug("MapSearch onSearchFinished state=" + isSearchResultEmpty);

			dismissProgressDialog();

			if (pendingNextSearch) {
				searchLock.notify();
				AppLogger.getInstance().debug("MapSearch onSearchFinished state=" + isSearchResultEmpty
						+ " mSearchLock.notify()");
			}
		}

		@Override
		public void onSearchFinish(List<LocationInfo> result) {
			AppLogger.getInstance().debug(
					"MapSearch onSearchFinish result=" + result.size() + " mCurrentChoose="
							+ mapInfo + " mRequestNextSearch=" + pendingNextSearch);

			for (LocationInfo l : result) {
				AppLogger.getInstance().debug("MapSearch onSearchFinish result=" + l);
			}

			// result must be non-null, since result.size() is called above; the list is kept for
			// the click handler.
			searchResults = result;

			if (!pendingNextSearch) {
				resultAdapter.setData(searchResults, mapInfo);
			}
		}

		@Override
		public void onLocationChange(LocationInfo curInfo) {
			AppLogger.getInstance().debug(
					"MapSearch onLocationChange curInfo=" + curInfo + " mCurrentChoose="
							+ mapInfo);

			currentLocation = curInfo;
			// The Handler was created with the activity on its main thread, so the search and
			// dialog run on that thread whatever thread delivers the callback.
			handler.post(new Runnable() {
				@Override
				public void run() {
					mapManager.setCurrentInfo(mapInfo);
					mapManager.searchNearby(currentLocation);

					setProgressMessage(getResources().getString(
							R.string.progress_dialog_plz_wait));
					showProgress();
					AppLogger.getInstance().debug(
							"MapSearch onLocationChange showProgress curInfo=" + currentLocation
									+ " mCurrentChoose=" + mapInfo);
				}
			});
		}

		@Override
		public void onLocationTimeout() {
			AppLogger.getInstance().debug("MapSearch onLocationTimeout");
			// Each timeout issues a new location request, so requests repeat until a fix arrives.
			mapManager.requestLocation();
		}
	};

	// -------------搜索框--------------------
	private boolean searchBarVisible = false;
	private LinearLayout searchBar = null;
	private EditText searchEdit = null;
	private TextView searchButton = null;
	private TextWatcher lengthWatcher = null;

	/**
	 * When hidden, the edit field is INVISIBLE and keeps its space, while the button is GONE and
	 * takes none.
	 */
	private void updateSearchBarVisibility() {
		if (searchBarVisible) {
			searchEdit.setVisibility(View.VISIBLE);
			searchButton.setVisibility(View.VISIBLE);
			return;
		}

		searchEdit.setVisibility(View.INVISIBLE);
		searchButton.setVisibility(View.GONE);
	}

	/**
	 * 自定义输入框输入框长度过滤器： 1.最多输入 maxLength 个字 2.回删时可以删除所有字符 3.输入超过限制长度时通过
	 * Toast 提示用户，
	 * 4.超出时恢复为上一次保留的内容，将光标移至最后
	 */
	class LengthLimitWatcher implements TextWatcher {

		/**
		 * The last text that was within the limit, captured in beforeTextChanged before each edit.
		 */
		private String lastValidText;
		private int maxLength;
		private String limitMessage;

		public LengthLimitWatcher(int l, String message) {
			maxLength = l;
			limitMessage = message;
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			String editable = s.toString();

			// For example, with maxLength 20, pasting 5 characters into 19 gives 24, and the saved
			// 19-character text is restored. The setText call re-enters this method with 19
			// characters, which passes the check without action.
			if (editable.length() > maxLength) {
				if (null != lastValidText && lastValidText.length() <= maxLength) {
					searchEdit.setText(lastValidText);
				} else {
					searchEdit.setText("");
				}

				// 提示用户超过字数最大值
				Toast.makeText(MapSearch.this, limitMessage, Toast.LENGTH_SHORT).show();

				// 入过长度超过最大值，设置输入栏內容为上一次保留内容，将光标移至最后
				searchEdit.setSelection((searchEdit.getText()).length());
				return;
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			if (null == s) {
				return;
			}

			// Only texts within the limit are kept, so lastValidText never exceeds maxLength; it
			// stays null until the first edit.
			if (s.toString().length() <= maxLength) {
				lastValidText = s.toString();
			}
		}

		/**
		 * The work is done in the other two callbacks, so this one is empty.
		 */
		@Override
		public synchronized void afterTextChanged(Editable s) {

		}
	};
}
