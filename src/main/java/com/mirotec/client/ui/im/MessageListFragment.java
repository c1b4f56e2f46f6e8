/*
 * Shows the IM screen as two tabs, notifications when currentTab is 0 and conversations otherwise,
 * inside a SwipeListView backed by a ConversationListAdapter. Every refresh clears displayItems,
 * and reloadItems then appends both sources, sorts the chosen tab newest first and rebuilds the
 * adapter; the host home activity then updates its unread badges. Refreshes come from IM callbacks
 * posted through uiHandler, a broadcast receiver, a content observer on the notification URI, tab
 * changes and activity results. A long press opens a ButtonDialog, and its result code triggers
 * mute, sound, delete or clear actions, each sent to the server through RequestSender. The host's
 * function button opens a FunctionDialog over a blurred snapshot of the content view and starts a
 * location lookup whose weather reply is shown in that dialog.
 */
package com.mirotec.client.ui.im;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.ImageView;
import android.widget.Toast;

import com.mirotec.client.EdugateApplication;
import com.mirotec.client.framework.im.adapter.ConversationListAdapter;
import com.mirotec.client.framework.im.chat.ChatLauncher;
import com.mirotec.client.framework.im.immanager.ContactRegistry;
import com.mirotec.client.framework.im.immanager.ConversationManager;
import com.mirotec.client.framework.im.immanager.ConversationWrapper;
import com.mirotec.client.framework.im.immanager.ImCallback;
import com.mirotec.client.framework.im.immanager.ImConnectionManager;
import com.mirotec.client.framework.im.immanager.ImMessage;
import com.mirotec.client.framework.object.WeatherData;
import com.mirotec.client.framework.object.family.ChildInfo;
import com.mirotec.client.framework.object.teacher.NotificationInfo;
import com.mirotec.client.framework.object.teacher.NotifyInfo;
import com.mirotec.client.framework.object.teacher.VoiceInfo;
import com.mirotec.client.framework.request.RequestSender;
import com.mirotec.client.teacher.R;
import com.mirotec.client.ui.BaseFragment;
import com.mirotec.client.ui.BaseActivity2.DialogListener;
import com.mirotec.client.ui.attendance.AttendacnceTeacher;
import com.mirotec.client.ui.common.AppLogger;
import com.mirotec.client.ui.home.ChatZoneActivity;
import com.mirotec.client.ui.home.ContactsActivity;
import com.mirotec.client.ui.home.EdugateHomeActivity;
import com.mirotec.client.ui.home.FunctionDialog;
import com.mirotec.client.ui.home.NotificationDetailsActivity;
import com.mirotec.client.ui.home.NotifyActivity;
import com.mirotec.client.ui.object.NotificationAlertData;
import com.mirotec.client.ui.widget.BounceCircle;
import com.mirotec.client.ui.widget.BounceCircle.BounceFinishListener;
import com.mirotec.client.ui.widget.ButtonDialog;
import com.mirotec.client.ui.widget.NotificationMenuItem;
import com.mirotec.client.ui.widget.PopupMenu;
import com.mirotec.client.ui.widget.PopupMenu.PopupMenuListener;
import com.mirotec.client.ui.widget.PopupMenuItem;
import com.enrique.stackblur.StackBlurManager;
import com.vendor.fortysevendeg.swipelistview.listview.BaseSwipeListViewListener;
import com.vendor.fortysevendeg.swipelistview.listview.SwipeListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 
 * 消息列表界面，显示IM通知列表以及会话列表
 *
 */
@TargetApi(11)
public class MessageListFragment extends BaseFragment implements
        OnItemClickListener, OnItemLongClickListener,
        ConversationListAdapter.OnItemActionListener, DialogListener {

    /**
     * Inflated only on the first onCreateView and reused afterwards, so the list, empty view and
     * listeners are wired up only once.
     */
    private View rootView;

    // 消息列表
    private SwipeListView listView;
    /**
     * Replaced by a new adapter on every reloadItems, so later calls such as notifyDataSetChanged
     * reach whichever adapter was built last.
     */
    private ConversationListAdapter conversationAdapter;
    /**
     * The empty view's image is swapped in reloadItems to match the tab that is showing.
     */
    private ImageView emptyView;

    // 通知和会话条目的列表
    private List<ImMessage> notificationItems;
    /**
     * Both lists are reloaded on every refresh, whichever tab is showing, so updateUnreadBadges
     * always gets current counts for both.
     */
    private List<ConversationWrapper> conversationItems;

    // 主界面的引用
    private EdugateHomeActivity homeActivity;

    /**
     * Looked up again in each reloadItems; its finish listener passes the swiped row position on
     * to onItemSwiped.
     */
    private BounceCircle loadingCircle;

    // 总的条目列表
    private ArrayList<ImMessage> displayItems = new ArrayList<ImMessage>();

    /**
     * Null means no observer is registered; registerUnreadObserver and unregisterUnreadObserver
     * check this, so repeated calls do not register twice.
     */
    private ContentObserver unreadObserver = null;

    // 长按的条目
    ImMessage selectedItem = null;

    /**
     * Result codes returned by the item menu dialog: 0 removes or clears the item, 1 toggles mute
     * or sound; negative codes are ignored in handleMenuResult.
     */
    private static final int resultCode_CancelMute = 1;
    private static final int resultCode_Delete = 0;

    // 跳过下一次刷新请求
    private boolean skipNextRefresh = false;

    /**
     * Written by prepareBlurredBackground, which runs either on a background thread or on the main
     * thread; the old bitmap is recycled before it is replaced.
     */
    private Bitmap blurredBackground = null;

    private Object bitmapLock = new Object();

    /**
     * Created on the first showCommonFunctionDialog and reused after that; later calls only
     * replace its background.
     */
    private FunctionDialog functionDialog = null;

    /**
     * 0 selects the notification tab and any other value the conversation tab; reloadItems can
     * override it once from the activity's intent extra.
     */
    private int currentTab = 0;

    // UI事件处理handler
    private Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Code 701 rebuilds the list. Code 703 carries the Boolean recall result that IM
            // callback type 3 puts into msg.obj.
            switch (msg.what) {
            case 701:
                // 刷新列表
                refreshList();
                break;
            case 703:
                // On success the list is refreshed so the recalled message disappears; on failure
                // only an error is logged.
                if ((Boolean) msg.obj) {
                    Toast.makeText(homeActivity, R.string.recall_success,
                            Toast.LENGTH_SHORT).show();
                    AppLogger.getInstance().info("撤回消息成功");
                    refreshList();
                } else {
                    AppLogger.getInstance().error("撤回消息失败");
                }
                break;
            default:
                break;
            }
        }
    };

    // 在后台线程中准备对话框的模糊背景
    private Runnable prepareBackgroundTask = new Runnable() {
        @Override
        public void run() {
            // The blur runs on a new thread so the main thread is not held up; it is skipped while
            // the dialog is visible, so the background it is showing is not replaced.
            new Thread() {
                @Override
                public void run() {
                    if (functionDialog == null || !functionDialog.isShowing()) {
                        prepareBlurredBackground();
                    }
                }
            }.start();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleBarEnabled(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        // The receiver is registered here on each onCreateView call and unregistered in onDestroy;
        // targetReceiver handles both actions.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.edugate.client.action.target.changed");
        filter.addAction("com.edugate.client.action.update.im");
        getActivity().registerReceiver(targetReceiver, filter);

        // The popup menu is rebuilt each time the view is requested, even when rootView is reused.
        setupPopupMenu();

        if (rootView == null) {
            homeActivity = (EdugateHomeActivity) getActivity();
            rootView = homeActivity.getLayoutInflater().inflate(
                    R.layout.fragment_msg, container, false);

            listView = (SwipeListView) rootView.findViewById(R.id.listview);
            emptyView = (ImageView) rootView.findViewById(android.R.id.empty);
            listView.setEmptyView(emptyView);
            listView.setDividerHeight(getResources().getDimensionPixelSize(
                    R.dimen.list_divider_height));

            // The offset is the screen width minus 160 dp; see computeListOffset.
            listView.setOffsetLeft(computeListOffset());

            setupListListeners();
        } else {
            // A reused root view may still be attached to the container it had before. It must be
            // detached, or adding it to the new container throws IllegalStateException.
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }
        return rootView;

    }

    /**
     * Converts 160 dp to pixels and subtracts that from the screen width. For example, 1080 px at
     * density 3.0 gives 1080 - 480 = 600.
     */
    private int computeListOffset() {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        float density = metrics.density;
        return (int) (metrics.widthPixels - 160 * density);
    }

    @Override
    public void onResume() {
        super.onResume();
        // reloadItems only appends to displayItems, so the list must be cleared first or every
        // item would appear twice.
        displayItems.clear();
        reloadItems();

        // The IM callbacks, the unread observer and the target info request are set up on each
        // resume. registerTargetListener may skip its request once if skipNextRefresh is set.
        registerImCallbacks();
        registerUnreadObserver();
        registerTargetListener();
        
        // The tab bar is built after reloadItems, so a tab taken from the intent extra is already
        // in currentTab.
        setupTabs();

        ((EdugateHomeActivity) getActivity()).updateUnreadBadges(
                conversationItems, notificationItems);
        
        ((EdugateHomeActivity)getActivity()).setFunctionButtonListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // The function button opens the shared dialog; see showCommonFunctionDialog.
                showCommonFunctionDialog();
                
            }
        });

    }

    private void prepareBlurredBackground() {
        // The snapshot is taken from the host's content view, not from this fragment's own root
        // view, so the blur covers the whole screen content.
        View contentView = homeActivity.findViewById(R.id.content_view);

        Bitmap sc = captureViewBitmap(contentView);
        StackBlurManager stackBluManager = new StackBlurManager(sc);

        // The previous blurred bitmap is recycled before the field is overwritten, so its pixel
        // memory is released. StackBlurManager.process(100) blurs with radius 100.
        if (blurredBackground != null && !blurredBackground.isRecycled()) {
            blurredBackground.recycle();
        }
        blurredBackground = stackBluManager.process(100);
        Log.d("STMC", "initDialogBackground:" + blurredBackground);
        

    }

    // 显示公共功能操作菜单
    private void showCommonFunctionDialog() {
        
        // If no background has been prepared yet, the blur runs on the main thread here before the
        // dialog is created.
        if ( blurredBackground == null) {
            prepareBlurredBackground();
        }
        Log.d("STMC", "showCommonFunctionDialog:"+blurredBackground);


        if (functionDialog == null) {
            functionDialog = new FunctionDialog(homeActivity, this,
                    blurredBackground);

        } else {
            functionDialog.setBackground(blurredBackground);
        }
        // The location lookup starts before show(). Its weather reply ends up in onWeatherLoaded,
        // which writes into functionDialog, and functionDialog is already assigned at this point.
        requestLocation();
        functionDialog.show();

    }

    public Bitmap captureViewBitmap(View v) {

        // The bitmap takes the view's current size, so the view must already be laid out:
        // Bitmap.createBitmap rejects a width or height of zero.
        Bitmap returnedBitmap = Bitmap.createBitmap(v.getWidth(), v.getHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(returnedBitmap);
        v.draw(canvas);
        return returnedBitmap;
    }

    private void setupTabs() {
        // Passes this fragment as the tab listener, so tab clicks come back through onTabSelected;
        // currentTab sets the tab that starts selected.
        homeActivity.initTabs(R.string.tab_notification,
                R.string.tab_message, this, currentTab);

    }

    private PopupMenu popupMenu;

    private void setupPopupMenu() {
        // The action ids 2 and 1 given to the items are the values that popupMenuListener switches
        // on.
        popupMenu = new PopupMenu(getActivity(), ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        popupMenu.setMenuListener(popupMenuListener);
        popupMenu.addItem(new PopupMenuItem(getActivity(),
                R.string.send_notification, R.drawable.icon_mes, 2));
        popupMenu.addItem(new PopupMenuItem(getActivity(), R.string.new_msg,
                R.drawable.icon_xia, 1));

    }

    private void registerImCallbacks() {
        // IM callback types 1 and 2 both ask for a full refresh. Work is posted through uiHandler
        // so list changes run on the handler's thread rather than the callback's thread.
        ImConnectionManager.register(new ImCallback(1, -1L) {

            @Override
            public void onEvent(Object... args) {
                uiHandler.sendEmptyMessage(701);

            }
        });

        ImConnectionManager.register(new ImCallback(2, -1L) {

            @Override
            public void onEvent(Object... args) {
                uiHandler.sendEmptyMessage(701);

            }
        });

        ImConnectionManager.register(new ImCallback(3, -1L) {

            @Override
            public void onEvent(Object... args) {
                // With more than one argument, args[1] is taken as the Boolean recall result for
                // code 703; otherwise the event only refreshes the list.
                if (args.length > 1){
                    Message msg = new Message();
                    msg.what = 703;
                    msg.obj = args[1];
                    uiHandler.sendMessage(msg);  
                } else {
                    uiHandler.sendEmptyMessage(701);
                }

            }
        });
    }

    public void refreshList() {
        // The local variable hides the field and comes from getActivity(), so it is null once the
        // fragment is detached. In that case the badge update is skipped but the list is still
        // rebuilt.
        EdugateHomeActivity homeActivity = (EdugateHomeActivity) getActivity();
        displayItems.clear();
        reloadItems();

        if (homeActivity != null) {
            homeActivity.updateUnreadBadges(conversationItems,
                    notificationItems);
        }
    }

    /**
     * 获取数据，加入条目列表中
     */
    private void reloadItems() {
        // A tab passed in the activity's intent is applied once; the extra is then removed so
        // later reloads keep the tab the user picked.
        if (getActivity()!= null) {
            Intent intent = getActivity().getIntent();
            int tab = intent.getIntExtra("default_action_bar_tab", -1);
            if (tab != -1) {
                currentTab = tab;
                setupTabs();
                intent.removeExtra("default_action_bar_tab");
            }
        }
        
        // Notifications are stored as ImMessage items; both lists are filled before the tab
        // decides which one is shown.
        notificationItems = (List<ImMessage>) loadNotificationItems();
        conversationItems = loadConversationItems();
        // Tab 0 shows notifications, any other tab shows conversations, and each tab has its own
        // empty-list image.
        if (currentTab == 0) {
            displayItems.addAll(notificationItems);
            AppLogger.getInstance().info("IM notifi size is " +displayItems.size());
            emptyView.setImageResource(R.drawable.icon_zwtzjl);
        } else {
            displayItems.addAll(conversationItems);
            AppLogger.getInstance().info("IM conversation size is " +displayItems.size());
            emptyView.setImageResource(R.drawable.icon_zwxxjl);
        }

        // Sorts newest first by last update time. Items with times 200 and 100 end up in the order
        // 200, 100; equal times compare as 0 and keep their order, because Collections.sort is
        // stable.
        if (displayItems.size() > 1) {
            Collections.sort(displayItems, new Comparator() {
                @Override
                public int compare(Object obj1, Object obj2) {
                    ImMessage item1 = (ImMessage) obj1;
                    ImMessage item2 = (ImMessage) obj2;
                    return compareItems(item1, item2);
                }

                public int compareItems(ImMessage item1, ImMessage item2) {
                    return item1.getLastUpdateTime() > item2
                            .getLastUpdateTime() ? -1 : item1
                            .getLastUpdateTime() < item2.getLastUpdateTime() ? 1
                            : 0;
                }
            });
        }

        // The bounce circle reports a finished swipe with the row position, which onItemSwiped
        // maps back into displayItems.
        loadingCircle = (BounceCircle) rootView.findViewById(R.id.circle);
        loadingCircle.setFinishListener(new BounceFinishListener() {

            @Override
            public void onFinish(int position) {
                onItemSwiped(position);

            }
        });

        // A new adapter over displayItems is built and set on every reload; this fragment acts
        // both as the adapter's listener and as its action listener.
        conversationAdapter = new ConversationListAdapter(
                getActivity(), displayItems, this, loadingCircle);
        listView.setAdapter(conversationAdapter);
        conversationAdapter.setActionListener(this);
    }

    private ArrayList<? extends ImMessage> loadNotificationItems() {
        // Notifications are read from the local data manager for the current school id.
        ArrayList<? extends ImMessage> notificationItems = getDataManager()
                .getNotifications(EdugateApplication.getSchoolId(), false);

        return notificationItems;
    }

    private List<ConversationWrapper> loadConversationItems() {
        AppLogger.getInstance().info("IM childid "+EdugateApplication.getCurrentChildId());
        // Conversations come from the ConversationManager instance obtained with the home
        // activity.
        return ConversationManager.getInstance(homeActivity).getConversations();

    }

    private void setupListListeners() {
        // A plain item click and a click on a row's front view both lead to openItem.
        listView.setOnItemClickListener(this);

        // Every override except onClickFrontView only passes the event on to the base listener.
        listView.setSwipeListViewListener(new BaseSwipeListViewListener() {
            @Override
            public void onOpened(int position, boolean toRight) {
                super.onOpened(position, toRight);

            }

            @Override
            public void onClosed(int position, boolean fromRight) {
                super.onClosed(position, fromRight);
            }

            @Override
            public void onListChanged() {
                super.onListChanged();
            }

            @Override
            public void onMove(int position, float x) {
                super.onMove(position, x);
            }

            @Override
            public void onStartOpen(int position, int action, boolean right) {
                super.onStartOpen(position, action, right);
            }

            @Override
            public void onStartClose(int position, boolean right) {
                super.onStartClose(position, right);
            }

            @Override
            public void onClickFrontView(int position) {
                super.onClickFrontView(position);
                openItem(position);

            }

            @Override
            public void onClickBackView(int position) {
                super.onClickBackView(position);
            }

            @Override
            public void onDismiss(int[] reverseSortedPositions) {
                super.onDismiss(reverseSortedPositions);
            }

            @Override
            public int onChangeSwipeMode(int position) {
                return super.onChangeSwipeMode(position);
            }

            @Override
            public void onChoiceChanged(int position, boolean selected) {
                super.onChoiceChanged(position, selected);
            }

            @Override
            public void onChoiceStarted() {
                super.onChoiceStarted();
            }

            @Override
            public void onChoiceEnded() {
                super.onChoiceEnded();

            }

            @Override
            public void onFirstListItem() {
                super.onFirstListItem();
            }

            @Override
            public void onLastListItem() {
                super.onLastListItem();
            }

        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        openItem(position);
    }

    private void openItem(int position) {

        // Type 1 is a conversation and opens the chat. Any other type is treated as a
        // NotificationInfo, which must hold for the cast below.
        ImMessage item = displayItems.get(position);
        if (item.getType() == 1) {
            ChatLauncher.launch(getActivity(), (ConversationWrapper) item);

        } else {
            Intent intent = new Intent(getActivity(),
                    NotificationDetailsActivity.class);
            NotificationInfo info = (NotificationInfo) item;

            // Notification type 26 opens the attendance screen for its class and returns early, so
            // the badge update at the end of the method is skipped.
            if (info.getNotification_type() == 26) {
                Intent nintent = new Intent();
                nintent.putExtra("class_id", info.getClassId());
                nintent.setClass(getActivity(), AttendacnceTeacher.class);
                startActivity(nintent);
                return;
            }
            intent.putExtra("from_id", info.getNotification_from_id());
            intent.putExtra("from_type", info.getNotification_type());
            intent.putExtra("target_id", EdugateApplication.getSchoolId());
            intent.putExtra("from_name", info.getNotification_name());
            intent.putExtra("new_items", info.getUnread());
            intent.putExtra("from_label", info.getNotification_label());
            // Request code 101 makes onActivityResult refresh the list once the details screen
            // returns, picking up the items it has read.
            startActivityForResult(intent, 101);

        }
        ((EdugateHomeActivity) getActivity()).updateUnreadBadges(
                conversationItems, notificationItems);

    }

    private void registerTargetListener() {
        // The flag set by onClearNotifications is used up here: one target info request is skipped
        // and the flag is reset, so the next call sends it again.
        if (skipNextRefresh) {
            skipNextRefresh = false;
            return;
        } else {
            // Registers for reply 1006 before sending the request; the reply comes back through
            // onTargetInfoResult, which refreshes the unread badge.
            RequestSender.register(1006, this);
            RequestSender.requestTargetInfo(context, EdugateApplication.getSchoolId());
        }
    }

    private BroadcastReceiver targetReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // When the target changes, target info is requested again and the list is rebuilt. The
            // observer is registered only while the fragment is resumed, because onResume
            // registers it otherwise.
            if ("com.edugate.client.action.target.changed".equals(intent.getAction())) {
                registerTargetListener();
                displayItems.clear();
                reloadItems();
                ((EdugateHomeActivity) getActivity()).updateUnreadBadges(
                        conversationItems, notificationItems);

                if (isResumed()) {
                    registerUnreadObserver();
                }
            }

            // An IM update broadcast refreshes both the list and the host's unread count.
            if ("com.edugate.client.action.update.im".equals(intent.getAction())) {
                Log.e("lee", "ACTION_UPDATE_IM");
                refreshList();
                refreshUnreadBadge();
            }
        }
    };

    @Override
    public void onTargetInfoResult(int first) {
        super.onTargetInfoResult(first);
        refreshUnreadBadge();

    }

    private void refreshUnreadBadge() {
        // Any exception thrown while updating the host's count is printed and swallowed, so the
        // caller carries on.
        try {
            EdugateHomeActivity homeActivity = (EdugateHomeActivity) getActivity();
            if (homeActivity != null) {
                homeActivity.refreshUnreadCount();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        try {

            // unregisterReceiver throws IllegalArgumentException for a receiver that is not
            // registered. The catch keeps super.onDestroy() running in that case, but the receiver
            // is then skipped if the observer removal throws first.
            unregisterUnreadObserver();
            getActivity().unregisterReceiver(targetReceiver);
        } catch (IllegalArgumentException e) {
        }

        super.onDestroy();
    }

    private void registerUnreadObserver() {
        if (unreadObserver == null) {
            // The Handler is created on the calling thread, so onChange runs on that thread's
            // looper.
            unreadObserver = new ContentObserver(new Handler()) {
                @Override
                public void onChange(boolean selfChange, Uri uri) {
                    refreshList();
                    refreshUnreadBadge();

                }
            };
            // notifyForDescendants is false, so only changes reported for exactly this
            // notification URI trigger a refresh.
            getActivity().getContentResolver()
                    .registerContentObserver(
                            Uri.parse("content://edugate.teacher/notification"),
                            false, unreadObserver);
        }
    }

    private void unregisterUnreadObserver() {
        if (unreadObserver != null) {
            getActivity().getContentResolver().unregisterContentObserver(
                    unreadObserver);
            unreadObserver = null;
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> adapterView, View view,
            int position, long id) {
        // The long-pressed item is kept so handleMenuResult can act on it after the dialog returns
        // its result.
        selectedItem = displayItems.get(position);
        showItemMenu(selectedItem);
        return true;
    }

    private void showItemMenu(ImMessage item) {
        String[] options;
        // For notifications (type 2), the menu shown depends on whether the sound is "open". For
        // conversations it depends on whether the contact is in the mute registry.
        if (item.getType() == 2) {
            if (item.getNotification_sound().equals(
                    "open")) {
                options = getResources().getStringArray(
                        R.array.notification_mute_edit_dialog);
            } else {
                options = getResources().getStringArray(
                        R.array.notification_open_edit_dialog);
            }
        } else {
            if (ContactRegistry.isContactMuted(((ConversationWrapper) item)
                    .getConversation().getOpposite_id(),
                    ((ConversationWrapper) item)
                            .getConversation().getConversation_type(),
                    getActivity())) {
                options = getResources().getStringArray(
                        R.array.notification_open_edit_dialog);
            } else {
                options = getResources().getStringArray(
                        R.array.notification_mute_edit_dialog);
            }
        }

        // The option array is copied into an ArrayList because that is the type ButtonDialog.show
        // takes.
        ArrayList<String> itemOptions = new ArrayList<String>();
        for (String option : options) {
            itemOptions.add(option);
        }

        if (item.getType() == 2) {
            // Request code 100 marks a notification menu and 102 a conversation menu;
            // onActivityResult uses the code to send the choice to the right branch.
            ButtonDialog.show(getActivity(), this, 100, "",
                    itemOptions);

        } else {
            ButtonDialog.show(getActivity(), this, 102, "",
                    itemOptions);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 100 and 102 come from the item menu, 101 from the notification details screen, and 278
        // from the contacts screen opened by openContacts.
        switch (requestCode) {
        case 100:
            handleMenuResult(data, resultCode, false);
            break;
        case 101:
            refreshList();
            break;
        case 102:
            handleMenuResult(data, resultCode, true);
            break;
        case 278:
            // A contacts result with a class id opens attendance for that class; a missing id (-1)
            // or a result other than RESULT_OK does nothing.
            if (resultCode == Activity.RESULT_OK) {
                int classId = data.getIntExtra("class_id", -1);
                if (classId != -1) {
                    Intent intent = new Intent();
                    intent.putExtra("class_id", classId);
                    intent.setClass(getActivity(), AttendacnceTeacher.class);
                    startActivity(intent);

                }
            }

            break;
        default:
            break;
        }
    }

    private void handleMenuResult(Intent data, int resultCode, boolean isGroup) {

        // Negative result codes end handling here, so no item action runs.
        if (resultCode < 0) {
            return;
        }

        if (isGroup) {
            if (resultCode == resultCode_Delete) {
                onRemoveConversationChosen();

            } else if (resultCode == resultCode_CancelMute) {
                onToggleMuteChosen();

            }
        } else {
            // In the notification branch, selectedItem is cast to NotificationMenuItem, which the
            // item must be.
            NotificationMenuItem item = (NotificationMenuItem) selectedItem;
            if (resultCode == resultCode_Delete) {
                onClearNotifications(item);

            } else if (resultCode == resultCode_CancelMute) {
                onToggleSound(item);

            }
        }
    }

    /**
     * Applies the mute toggle to the conversation that was long-pressed.
     */
    private void onToggleMuteChosen() {

        onToggleMute((ConversationWrapper) selectedItem);

    }

    /**
     * Removes the conversation that was long-pressed.
     */
    private void onRemoveConversationChosen() {
        removeConversation((ConversationWrapper) (selectedItem));

    }

    private PopupMenuListener popupMenuListener = new PopupMenuListener() {

        @Override
        public void onItemSelected(PopupMenuItem item, int position) {

            // Action 1 opens the chat zone and action 2 opens the send-notification screen,
            // matching the ids given in setupPopupMenu.
            switch (item.getAction()) {
            case 1:
                Intent intent = new Intent();
                intent.setClass(getActivity(), ChatZoneActivity.class);
                startActivity(intent);

                break;
            case 2:
                Intent intent_send = new Intent();
                intent_send.setClass(getActivity(), NotifyActivity.class);
                startActivity(intent_send);

                break;
            default:
                break;
            }

        }
    };

    /**
     * Queue of children still to sync; it is loaded on the first call to syncNextChildAssociation
     * and shrinks by one per request.
     */
    private ArrayList<ChildInfo> childInfos = null;
    private boolean childSyncDone = false;

    /**
     * Each call sends one association sync for the first child in the queue and removes it; the
     * reply arrives in onAssociationChanged, which calls this method again. With two children,
     * three calls occur: one per child, then the empty queue sends the association-changed
     * broadcast and finishes.
     */
    private void syncNextChildAssociation() {
        if (childInfos == null) {
            childInfos = getDataManager().getAllChildren();
        }

        if (childInfos.isEmpty()) {

            Intent intent = new Intent(
                    "com.edugate.client.action.association.changed");
            getActivity().sendBroadcast(intent);
            finishAssociationSync();

        } else {
            // Registers for reply 1061 before each request so the chain can continue.
            RequestSender.register(1061, this);

            RequestSender.syncAssociation(
                    EdugateApplication.getAccessToken(getActivity()),
                    childInfos.get(0).getChild_id());
            childInfos.remove(0);

        }

    }

    @Override
    public void onAssociationChanged(int first) {
        super.onAssociationChanged(first);
        syncNextChildAssociation();
    }

    @Override
    public void onToggleMute(ConversationWrapper item) {

        // toggleMute returns whether the contact is now muted; that becomes "close" on the server,
        // otherwise "open".
        boolean inMuteList = ContactRegistry.toggleMute(item
                .getConversation().getOpposite_id(), item
                .getConversation().getConversation_type(), getActivity());
        // The list is refreshed from local state before the server request is sent, so the new
        // mute state shows right away.
        refreshList();
        RequestSender
                .setConversationSound(context, EdugateApplication.getSchoolId(), item.getId(), item
                        .getConversation().getConversation_type(), inMuteList ? "close"
                        : "open");
    }

    @Override
    public void removeConversation(ConversationWrapper item) {
        // The item is removed from the list and deleted locally, then the list is rebuilt and the
        // server is told last.
        displayItems.remove(item);
        ConversationManager.getInstance(homeActivity).deleteConversation(item);

        ((EdugateHomeActivity) getActivity()).updateUnreadBadges(
                conversationItems, notificationItems);
        refreshList();
        RequestSender
                .deleteConversation(context, EdugateApplication.getSchoolId(), item.getId(), item
                        .getConversation().getConversation_type());
    }

    @Override
    public void onToggleSound(final NotificationMenuItem item) {
        // The new sound state is set on the item itself, and the adapter is only notified instead
        // of reloaded, so the row changes before reply 1010 arrives.
        RequestSender.register(1010, this);
        String sound;
        if(item.getNotification_sound().equals("open")){
            sound = "close";
        } else {
            sound = "open";
        }
        item.setNotification_sound(sound);
        
        RequestSender.setNotificationSound(context, EdugateApplication.getSchoolId(), item.getNotification_from_id(), item.getNotification_type(), sound);
        
        conversationAdapter.notifyDataSetChanged();

    }

    @Override
    public void onClearNotifications(NotificationMenuItem item) {
        // Clearing waits on reply 1008. skipNextRefresh makes the next registerTargetListener, for
        // example on the next resume, skip one target info request.
        RequestSender.register(1008, this);

        RequestSender
                .clearNotices(context, EdugateApplication.getSchoolId(), item.getNotification_from_id(), item.getNotification_type());

        skipNextRefresh = true;

    }

    @Override
    public void onCloseItem(int position) {
        // Animates the swiped row at this position closed.
        listView.closeAnimate(position);

    }

    /**
     * Called when the bounce circle finishes a swipe. On the notification tab the row is marked
     * read on the server and locally; on the conversation tab the conversation marks itself read
     * and the badges are updated.
     */
    private void onItemSwiped(int itemPosition) {
        if (currentTab == 0) {
            markNotificationRead((NotificationMenuItem) displayItems
                    .get(itemPosition));
        } else {
            ((ConversationWrapper) displayItems.get(itemPosition)).markAsRead(getActivity());
            ((EdugateHomeActivity) getActivity()).updateUnreadBadges(
                    conversationItems, notificationItems);
        }

    }

    private void markNotificationRead(NotificationMenuItem item) {
        int classId = item.getNotification_from_id();
        int apId = EdugateApplication.getSchoolId();
        int notiType = item.getNotification_type();
        int num = item.getUnread();
        ArrayList<VoiceInfo> voices = new ArrayList<VoiceInfo>();
        // The local notify list for the notification's source is read only to find the newest
        // notify id; an empty list gives -1.
        ArrayList<NotifyInfo> infos = getDataManager().getNotifyList(classId, -1, true, voices, apId);

        RequestSender.register(1007, this);
        int notifyId = infos.isEmpty() ? -1 : infos.get(0).getNotify_id();

        // Sends the read mark with the item's current unread count as the number to clear, then
        // updates local unread counts without waiting for reply 1007.
        RequestSender.markNotificationsRead(context, apId, classId, notiType, "new", notifyId, -1,
                num);
        getDataManager().updateUnreadCounts(item.getNotification_from_id(), item.getNotification_type());
    }

    @Override
    public void onClearUnreadResult(int first) {
        super.onClearUnreadResult(first);
        // Logs the result flag of the clear-unread reply.
        Log.d("STMC", "noticeThread clear unread " + first);
    }

    @Override
    public void onTabSelected(int section) {
        // Switching tabs rebuilds the list from both sources and shows the chosen one.
        currentTab = section;
        refreshList();

    }

    public void openContacts() {
        // Opens contacts with request code 278 so a chosen class id comes back through
        // onActivityResult.
        Intent contactIntent = new Intent(homeActivity, ContactsActivity.class);
        contactIntent.putExtra("action_type", 32);
        contactIntent.putExtra("contacts_type", 1);
        
        NotificationAlertData data = EdugateApplication.getDataManager(homeActivity).getNotificationAlert();
        if (data != null) {
            ArrayList<Integer> alertIds = new ArrayList<Integer>();
            SparseIntArray leaveArray = data.getLeaveArray();
            if (leaveArray != null && leaveArray.size() != 0) {
                // Collects class ids whose leave count is above zero; for example {5: 2, 7: 0}
                // gives [5]. The extra is added only if at least one id is found.
                for (int i = 0; i < leaveArray.size(); i++) {
                    int classId = leaveArray.keyAt(i);
                    if (leaveArray.get(classId) > 0) {
                        alertIds.add(classId);
                        
                    }
                    
                }
                
            }
            if (!alertIds.isEmpty()) {
                contactIntent.putIntegerArrayListExtra("alert_ids", alertIds);
            }
        }
        
        startActivityForResult(contactIntent, 278);
    }
    
    private LocationManager locationManager;

    // 获取位置
    private void requestLocation() {
        // The network provider is preferred over GPS. If neither is enabled, the method returns
        // and no weather is requested.
        String locationProvider = null;
        locationManager = (LocationManager) homeActivity
                .getSystemService(Context.LOCATION_SERVICE);
        List<String> providers = locationManager.getProviders(true);

        if (providers.contains(LocationManager.NETWORK_PROVIDER)) {
            // 如果是Network
            locationProvider = LocationManager.NETWORK_PROVIDER;
        } else if (providers.contains(LocationManager.GPS_PROVIDER)) {
            // 如果是GPS
            locationProvider = LocationManager.GPS_PROVIDER;
        } else {

            return;
        }

        // A cached fix is reported right away. Otherwise updates are requested at most every 3000
        // ms or 1 m, and the listener removes itself after the first fix.
        Location location = locationManager
                .getLastKnownLocation(locationProvider);
        if (location != null) {
            Log.d("STMC", "location:" + location);
            reportLocation(location.getLatitude(), location.getLongitude());
        } else {
            // 监视地理位置变化
            locationManager.requestLocationUpdates(locationProvider, 3000, 1,
                    locationListener);
        }
    }

    LocationListener locationListener = new LocationListener() {

        @Override
        public void onLocationChanged(Location location) {
            // The listener unsubscribes before reporting, so one subscription leads to one weather
            // request.
            locationManager.removeUpdates(locationListener);
            
            Log.d("STMC", "onLocationChanged location:" + location);
            reportLocation(location.getLatitude(), location.getLongitude());

        }

        @Override
        public void onProviderDisabled(String arg0) {

        }

        @Override
        public void onProviderEnabled(String arg0) {

        }

        @Override
        public void onStatusChanged(String arg0, int arg1, Bundle arg2) {

        }

    };

    /**
     * Registers for reply 1097 and sends the coordinates narrowed to float.
     */
    private void reportLocation(double latitude, double longitude) {
        RequestSender.register(1097, this);

        RequestSender.requestWeather((float) latitude, (float) longitude);

    }

    @Override
    public void onWeatherLoaded(int flag, List<WeatherData> object) {
        // Only a success flag of 0 with at least one entry updates the dialog, and only the first
        // WeatherData is shown.
        if (flag == 0 && object != null) {
            if ( object.size() > 0) {
                WeatherData weatherData = object.get(0);
                functionDialog.showWeather(weatherData);
            }
        }
    }

}
