/*
 * Shows the current school's notification groups as a list built from locally stored
 * notifications, and keeps that list current. scheduleRefresh sends a server request for the
 * groups, limited by a two-second window and by the requesting flag. onFragmentStateChanged and a
 * content observer reload the local list after changes. A long press stores selectedPosition and
 * opens an action dialog, whose result comes back through onActivityResult to delete the group or
 * flip its sound. When embedded in HomeContainerActivity, the container handles back presses and
 * badge refreshes.
 */
package com.mirotec.client.ui.home;

import android.content.Intent;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.mirotec.client.EdugateApplication;
import com.mirotec.client.framework.adapter.NotificationAdapter;
import com.mirotec.client.framework.request.RequestSender;
import com.mirotec.client.framework.object.family.ChildInfo;
import com.mirotec.client.framework.object.teacher.NotificationInfo;
import com.mirotec.client.framework.object.teacher.SchoolInfo;
import com.mirotec.client.teacher.R;
import com.mirotec.client.ui.BaseActivity;
import com.mirotec.client.ui.operation.SendMessageActivity;
import com.mirotec.client.ui.widget.ButtonDialog;
import com.mirotec.client.ui.widget.NotificationItem;

import java.util.ArrayList;

public class NotificationGroupActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

    private HomeContainerActivity homeContainer = null;
    private SchoolInfo school = null;
    private ChildInfo child = null;

    private ListView listView;
    private NotificationAdapter adapter;

    /**
     * True for two seconds after a scheduleRefresh call; calls inside that window only restart the
     * timer and send no request.
     */
    private boolean refreshing = false;
    /**
     * Set by deleteNotification so the next scheduleRefresh call returns at once; onRefreshResult
     * also clears it.
     */
    private boolean skipNextRefresh = false;

    private TextView emptyView = null;
    private ImageButton sendButton = null;

    /**
     * notifications and items stay in the same order, because buildItems makes one item per
     * notification in sequence, so one list position indexes both lists; onItemClick and
     * toggleSound depend on this.
     */
    private ArrayList<NotificationInfo> notifications = null;
    private ArrayList<NotificationItem> items = null;

    /**
     * Row of the last long press; the edit dialog's result acts on this row later, after the
     * dialog closes.
     */
    private int selectedPosition = 0;
    /**
     * True from sending a group request until onFragmentStateChanged runs; while set it blocks
     * further requests and makes the content observer skip reloading the list.
     */
    private boolean requesting = false;

    private ContentObserver contentObserver = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        initTitleBar();
        super.onCreate(savedInstanceState);

        // initData must run before initViews, which reads items and school; with items still null,
        // initViews would throw.
        initData();
        initViews();

        // Needs initViews to have run, because the refresh timer is posted on emptyView.
        scheduleRefresh();
    }

    @Override
    public void initData() {
        // getParent() is null when this activity is not embedded in a parent. Every use of
        // homeContainer checks for that.
        if (null == homeContainer) {
            homeContainer = (HomeContainerActivity) getParent();
        }

        if (null == items) {
            items = new ArrayList<>();
        }

        // Fills the list from stored data first; the server request only starts later, in
        // scheduleRefresh.
        loadNotifications();
        buildItems(false);

        school = getDataManager().getSchoolInfo(EdugateApplication.getSchoolId());
        if (school == null) {
        }
    }

    /**
     * Returns false when HomeState exists and its badges are empty or lack the current school;
     * otherwise it asks the container, if any, to refresh badges and returns true, including when
     * HomeState is null.
     */
    private boolean isHomeReady() {
        boolean bRet = true;
        int schoolId = EdugateApplication.getSchoolId();

        if ((HomeContainerActivity.HomeState != null && HomeContainerActivity.HomeState.badges.isEmpty()) ||
                (HomeContainerActivity.HomeState != null && !HomeContainerActivity.HomeState.badges.containsKey(schoolId))) {
            bRet = false;
        } else if (homeContainer != null) {
            homeContainer.refreshBadges();
        }

        return bRet;
    }

    /**
     * Hides the left badge when the badge map is empty or holds only the current school, and shows
     * it otherwise; for school 5, badges {5} hide it and {5, 7} show it. The right badge follows
     * HomeState.hasNotifications.
     */
    private void updateHeaderButtons() {
        int schoolId = EdugateApplication.getSchoolId();
        EdugateApplication.getTeacherId();
        int show_button = 1;

        if (!HomeContainerActivity.HomeState.badges.isEmpty() &&
                (HomeContainerActivity.HomeState.badges.size() != 1 || !HomeContainerActivity.HomeState.badges.containsKey(schoolId))) {
            show_button = 0;
        }
        if (show_button == 1) {
            setLeftBadgeVisibility(View.INVISIBLE);
        } else {
            setLeftBadgeVisibility(View.VISIBLE);
        }

        if (HomeContainerActivity.HomeState.hasNotifications) {
            setRightBadgeVisibility(View.VISIBLE);
        } else {
            setRightBadgeVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void initTitleBar() {
        setTitleBarMode(2);
    }

    @Override
    public void initViews() {
        setContentView(R.layout.activity_notificaton);

        sendButton = (ImageButton) findViewById(R.id.notification_header_send);
        // The send button gets its listener only when the school's can_publish is 1; a null school
        // is treated the same as no right to publish and the button is hidden.
        if (null != school && school.getCan_publish() == 1) {
            sendButton.setOnClickListener(this);
            sendButton.setVisibility(View.VISIBLE);
        } else {
            sendButton.setVisibility(View.INVISIBLE);
        }

        listView = (ListView) findViewById(R.id.notification_list);
        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);

        emptyView = (TextView) findViewById(R.id.notification_empty_view);
        // Only the empty case is handled here; refreshViews later switches between the empty text
        // and the list in both directions.
        if (items.isEmpty()) {
            emptyView.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        }

        // Created once; later reloads refill items in place and call notifyDataSetChanged instead
        // of making a new adapter.
        if (null == adapter) {
            adapter = new NotificationAdapter(this, items);
        }
        listView.setAdapter(adapter);
    }

    /**
     * Re-reads the school so the send button follows a changed publish right, then shows either
     * the empty text or the list depending on whether items is empty.
     */
    private void refreshViews() {
        school = getDataManager().getSchoolInfo(EdugateApplication.getSchoolId());
        if (null != school && school.getCan_publish() == 1) {
            sendButton.setOnClickListener(this);
            sendButton.setVisibility(View.VISIBLE);
        } else {
            sendButton.setVisibility(View.INVISIBLE);
        }

        if (items.isEmpty()) {
            emptyView.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onResume() {
        // The observer is created and registered only once; it stays registered while paused and
        // is removed only in onDestroy.
        registerObserver();

        // Right after onCreate, refreshing is still true, so this call only restarts the
        // two-second timer and sends no second request.
        scheduleRefresh();

        if (homeContainer != null) {
            homeContainer.refreshBadges();
        }

        isHomeReady();

        updateHeaderButtons();
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    private void loadNotifications() {
        notifications = null;
        notifications = getDataManager().getNotifications(EdugateApplication.getSchoolId(), false);
    }

    /**
     * With clear false the list is emptied before rebuilding; with true new items are appended to
     * the existing ones.
     */
    private void buildItems(boolean clear) {
        if (!clear) {
            items.clear();
        }

        for (NotificationInfo info : notifications) {
            NotificationItem item = new NotificationItem();
            item.setLogo(info.getNotification_logo());
            item.setName(info.getNotification_name());
            item.setWords(info.getNotification_words());
            item.setSound(info.getNotification_sound());
            item.setTimeStr(info.getNotification_time_str());
            item.setTypeName(info.getNotification_type_name());
            item.setTypeName(info.getNotification_type_name());
            item.setLabel(info.getNotification_label());
            item.setUnread(info.getUnread());

            items.add(item);
        }
    }

    private void openSendMessage() {
        Intent intent = new Intent(this, SendMessageActivity.class);
        intent.putExtra("view_type", 100);
        startActivity(intent);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.notification_header_send:
                openSendMessage();
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(this, NotificationDetailsActivity.class);

        // Looks up notifications by the row position, which matches items because buildItems keeps
        // their order.
        NotificationInfo info = notifications.get(position);

        intent.putExtra("from_id", info.getNotification_from_id());
        intent.putExtra("from_type", info.getNotification_type());
        intent.putExtra("target_id", info.getNotification_school_id());

        intent.putExtra("from_name", info.getNotification_name());
        intent.putExtra("new_items", info.getUnread());
        intent.putExtra("from_label", info.getNotification_label());
        // Request code 101: on return, onActivityResult reloads the list whatever the result code.
        startActivityForResult(intent, 101);
    }

    /**
     * Limits server refreshes. A pending skipNextRefresh swallows this call. Otherwise a request
     * goes out only if no two-second window is open and no earlier request is outstanding; a call
     * inside the window just moves the window's end. Example: calls at 0 s and 1 s send one
     * request and keep refreshing true until 3 s; a call at 3.5 s can send again once requesting
     * has been cleared.
     */
    private void scheduleRefresh() {

        boolean isFresh = false;
        if (skipNextRefresh) {
            skipNextRefresh = false;
            return;
        }

        if (!refreshing) {
            isFresh = true;
        }

        if (!refreshing) {
            refreshing = true;
            emptyView.postDelayed(resetRefreshTask, 2 * 1000); // 2 seconds
        } else {
            emptyView.removeCallbacks(resetRefreshTask);
            emptyView.postDelayed(resetRefreshTask, 2 * 1000);
        }

        if (isFresh && !requesting) {
            requesting = true;
            RequestSender.register(1006, this);
            RequestSender.requestNotificationGroups(context, EdugateApplication.getSchoolId());
        }
    }

    private Runnable resetRefreshTask = new Runnable() {
        @Override
        public void run() {
            refreshing = false;
        }
    };

    @Override
    public void onFragmentStateChanged(int state) {
        super.onFragmentStateChanged(state);
        // State 0 reloads from local data and redraws; every state clears requesting, which lets
        // scheduleRefresh send again and the observer reload.
        if (state == 0) {

            isHomeReady();

            if (null == items) {
                items = new ArrayList<>();
            }

            loadNotifications();
            buildItems(false);
            refreshViews();

            // Covers the case where no adapter exists yet; it is attached only if the list view
            // has been found.
            if (null == adapter) {
                adapter = new NotificationAdapter(this, items);
                if (null != listView) {
                    listView.setAdapter(adapter);
                }
            }
            adapter.notifyDataSetChanged();
        }

        requesting = false;
    }

    private void showItemMenu() {
        String[] ops;
        // Rows whose sound is "open" get the mute menu, all others the open menu. The 100 passed
        // to the dialog matches the request code that onActivityResult routes to handleEditResult.
        if (items.get(selectedPosition).getSound().equals("open")) {
            ops = getResources().getStringArray(R.array.notification_mute_edit_dialog);
        } else {
            ops = getResources().getStringArray(R.array.notification_open_edit_dialog);
        }
        ArrayList<String> list = new ArrayList<String>();
        for (String op : ops) {
            list.add(op);
        }
        ButtonDialog.show(this, 100, "", list);
    }

    /**
     * Negative result codes are ignored; 0 deletes and 1 toggles the sound of the row at
     * selectedPosition; any other code does nothing.
     */
    private void handleEditResult(Intent data, int resultCode) {
        if (resultCode < 0)
            return;

        if (resultCode == 0) {
            deleteNotification(selectedPosition);
        } else if (resultCode == 1) {
            toggleSound(selectedPosition);
        }
    }

    private void deleteNotification(int position) {
        RequestSender.register(1008, this);
        RequestSender.deleteNotificationGroup(context, EdugateApplication.getSchoolId(),
                notifications.get(position).getNotification_from_id(),
                notifications.get(position).getNotification_type());
        // The next scheduleRefresh call is skipped, so a refresh right after the delete sends no
        // group request.
        skipNextRefresh = true;
    }

    private void toggleSound(int position) {
        RequestSender.register(1010, this);
        // Flips "open" to "close" and any other value to "open", so "close" becomes "open". The
        // new value is written to the notification, sent to the server and copied to the item, so
        // the row redraws at once.
        String sound = notifications.get(position).getNotification_sound().equals("open") ? "close" : "open";
        notifications.get(position).setNotification_sound(sound);
        RequestSender.setNotificationSound(context, EdugateApplication.getSchoolId(),
                notifications.get(position).getNotification_from_id(),
                notifications.get(position).getNotification_type(),
                sound);
        items.get(position).setSound(sound);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onRefreshResult(int result) {
        // Any refresh result clears a pending skip; only result 0 then runs scheduleRefresh.
        skipNextRefresh = false;
        if (result == 0) {
            scheduleRefresh();
        }

        super.onRefreshResult(result);
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        selectedPosition = position;
        showItemMenu();
        // Returning true consumes the long press, so no item click follows it.
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 100:
                handleEditResult(data, resultCode);
                break;
            case 101:
                loadNotifications();
                buildItems(false);
                adapter.notifyDataSetChanged();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        unregisterObserver();
        super.onDestroy();
    }

    private void registerObserver() {
        if (null == contentObserver) {
            contentObserver = new ContentObserver(new Handler()) {
                @Override
                public void onChange(boolean selfChange, Uri uri) {
                    // While a request is in flight the list is left alone, but badges are still
                    // refreshed.
                    if (!requesting) {
                        loadNotifications();
                        buildItems(false);
                        adapter.notifyDataSetChanged();
                        refreshViews();
                    }
                    if (homeContainer != null) {
                        homeContainer.refreshBadges();
                    }
                }
            };

            // With notifyForDescendants false, changes to URIs below this one do not trigger
            // onChange.
            getContentResolver().registerContentObserver(Uri.parse("content://edugate.teacher/notification"), false, contentObserver);
        }
    }

    private void unregisterObserver() {
        if (null != contentObserver) {
            getContentResolver().unregisterContentObserver(contentObserver);
            contentObserver = null;
        }
    }

    @Override
    public void onBackPressed() {
        // When embedded, the container decides what the back press does.
        if (homeContainer != null) {
            homeContainer.onBackPressed();
        } else {
            super.onBackPressed();
        }
    }
}
