/*
 * Builds a full-screen popup whose layout and behavior are chosen by an integer type given to the
 * constructor: bottom or centered string lists, one-to-three-button prompts, a two-level wheel
 * picker, an add-new menu, a share grid, a loading view with an avatar, and an upgrade notice. The
 * constructor inflates the layout for that type and keeps the widgets in fields, the public
 * setters fill them, and showAt attaches the layout and anchors the popup at the bottom or center
 * of the activity window. List and button taps arrive in onItemClick or onClick, go to whichever
 * listener the caller registered, and then dismiss the popup. The share type hands off to ShareSDK
 * platforms, sometimes downloading the first picture first, and the shareDone flag lets a finished
 * share be reported to the server only once per attempt.
 */
package com.mirotec.client.ui.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.mirotec.client.EdugateApplication;
import com.mirotec.client.framework.adapter.DialogListAdapter;
import com.mirotec.client.framework.adapter.ShareItemAdapter;
import com.mirotec.client.framework.adapter.WheelTextAdapter;
import com.mirotec.client.framework.request.RequestSender;
import com.mirotec.client.framework.object.AlbumData;
import com.mirotec.client.framework.object.AppListData;
import com.mirotec.client.framework.object.ClassLeaveDetailData;
import com.mirotec.client.framework.object.CommentListResponseData;
import com.mirotec.client.framework.object.ExercisesClassesData;
import com.mirotec.client.framework.object.ExercisesData;
import com.mirotec.client.framework.object.LeaveRecordData;
import com.mirotec.client.framework.object.NotifyRange;
import com.mirotec.client.framework.object.NotifyThreadData;
import com.mirotec.client.framework.object.PracticeGetDetailsData;
import com.mirotec.client.framework.object.PracticeGetListData;
import com.mirotec.client.framework.object.RecordData;
import com.mirotec.client.framework.object.SpaceData;
import com.mirotec.client.framework.object.SpaceItem;
import com.mirotec.client.framework.object.TreeData;
import com.mirotec.client.framework.object.TreeListData;
import com.mirotec.client.framework.object.UpdateClassInfoData;
import com.mirotec.client.framework.object.UserCoinData;
import com.mirotec.client.framework.object.WeatherData;
import com.mirotec.client.framework.object.family.LeaveGetChildLeaveData;
import com.mirotec.client.framework.object.response.AddCommentResponseData;
import com.mirotec.client.framework.object.response.AddFavoriteResponseData;
import com.mirotec.client.framework.object.response.AttendanceAllListResponseData;
import com.mirotec.client.framework.object.response.AttendanceClassListResponseData;
import com.mirotec.client.framework.object.response.AttendanceMonthListResponseData;
import com.mirotec.client.framework.object.response.AttendanceStartResponseData;
import com.mirotec.client.framework.object.response.AttendanceStudentResponseData;
import com.mirotec.client.framework.object.response.ClassContactResponseData;
import com.mirotec.client.framework.object.response.DeleteCommentResponseData;
import com.mirotec.client.framework.object.response.HubLogListResponseData;
import com.mirotec.client.framework.object.response.MySentNoticeDetailResponseData;
import com.mirotec.client.framework.object.response.MySentNoticeListResponseData;
import com.mirotec.client.framework.object.response.ParentInfoResponseData;
import com.mirotec.client.framework.object.response.SentExercisesListResponseData;
import com.mirotec.client.framework.object.response.SituationDataResponseData;
import com.mirotec.client.framework.object.response.TeacherInfoResponseData;
import com.mirotec.client.framework.object.response.family.ExercisesListResponseData;
import com.mirotec.client.framework.object.response.family.MonthUnreadResponseData;
import com.mirotec.client.framework.object.teacher.PictureInfo;
import com.mirotec.client.network.callback.DownloadListener;
import com.mirotec.client.network.request.ShareCompleteRequest;
import com.mirotec.client.teacher.R;
import com.mirotec.client.ui.BaseActivity2;
import com.mirotec.client.ui.common.AppLogger;
import com.mirotec.client.ui.object.ShareItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The class implements the download and wheel callback interfaces itself, so it can be passed
 * straight to RequestSender.downloadFile and registered on the first wheel. Of the download
 * callbacks, only onAlbumDownloaded does any work.
 */
public class CustomDialog extends PopupWindow implements View.OnClickListener, AdapterView.OnItemClickListener, DownloadListener, WheelScrollListener, WheelChangedListener {
    /**
     * Used to inflate layouts, read resources, start intents and initialise ShareSDK.
     * getHostActivity also casts it to BaseActivity2 to show and hide progress.
     */
    private Context context = null;

    /**
     * Set once by the constructor. setupView uses it to choose the layout and showAt uses it to
     * choose bottom or center placement.
     */
    private int dialogType = 0;

    /**
     * Only types 1 and 11 inflate a checkbox. For every other type it stays null, and getCheckBox
     * returns that null.
     */
    private CheckBox checkBox = null;
    private LinearLayout layoutContainer = null;
    /**
     * Root of the inflated layout. It stays null for a type number that setupView does not handle,
     * and then showAt shows nothing.
     */
    private View rootView = null;

    /**
     * Both dimensions are MATCH_PARENT, so the root view covers the whole window. A tap anywhere
     * outside the inner panel lands on the root, and onClick treats that as a request to close.
     */
    public CustomDialog(Context context, int dialogType) {
        super(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        this.context = context;
        this.dialogType = dialogType;
        // Must run before any setter, because every setter works through the widget fields that
        // setupView fills in for this type.
        setupView(dialogType);
        // A transparent background. PopupWindow relies on a background drawable for outside-touch
        // and back-key dismissal on older platform versions.
        setBackgroundDrawable(new ColorDrawable(0));
        // Focusable lets the popup receive key events such as back while it is showing.
        setFocusable(true);
        setOutsideTouchable(true);
    }

    /**********************************
     *
     * For list types (0, 7, 8, 12)
     *
     **********************************/
    private TextView titleView = null;
    /**
     * Only type 8 has a title divider. setTitle shows it together with the title.
     */
    private View titleDivider = null;
    /**
     * The list view for types 0, 7, 8 and 12. Row taps go to onItemClick.
     */
    private ListView listView = null;
    /**
     * Non-null only for the list types. setItems, setItemsWithColors and filterItems do nothing
     * while it is null.
     */
    private DialogListAdapter listAdapter = null;
    /**
     * Starts as an empty list handed to the adapter. setItems replaces the reference with the
     * caller's list.
     */
    private ArrayList<String> items = null;
    /**
     * Receives the tapped row position before the popup dismisses.
     */
    private ItemClickListener itemClickListener = null;

    /**
     * Filtering is done inside DialogListAdapter. On types that have no list, this call is
     * silently ignored.
     */
    public void filterItems(String filterName){
        if(listAdapter != null){
            listAdapter.filter(filterName);
        }
    }

    /*******************
     *
     * For button and prompt types (1, 9, 10, 11)
     *
     *******************/
    private ViewGroup contentContainer = null;
    /**
     * Present in types 1, 9, 10 and 11. setContentText does nothing for the other types.
     */
    private TextView contentView = null;
    /**
     * The left, middle and right buttons exist in types 1, 10 and 11. The button setters check
     * only the button for null and assume the matching dividers were found in the same layout.
     */
    private Button leftButton = null;
    private View middleDivider = null;
    private Button middleButton = null;
    private View rightDivider = null;
    private Button rightButton = null;
    /**
     * Called from onClick for the three dialog button ids, before the general clickListener.
     */
    private ButtonClickListener buttonListener = null;

    /************************
     *
     * For Type 2
     *
     ************************/
    private Button wheelCancelButton = null;
    private Button wheelConfirmButton = null;
    private WheelView firstWheel = null;
    private WheelAdapter firstWheelAdapter = null;
    /**
     * Read only when the first wheel's adapter is created and when choosing the second wheel's
     * first list. It must therefore be set before setFirstWheelItems and setSecondWheelMap.
     */
    private int firstWheelIndex = 0;
    private ArrayList<String> firstWheelItems = null;
    /**
     * Its setter only stores the index. The value takes effect when setSecondWheelMap creates the
     * second adapter.
     */
    private WheelView secondWheel = null;
    private int secondWheelIndex = 0;
    private WheelAdapter secondWheelAdapter = null;
    /**
     * Maps a first-wheel position to the entries shown in the second wheel. While it is null the
     * picker behaves as a single wheel and confirm reports 0 for the second index.
     */
    private HashMap<Integer, ArrayList<String>> secondWheelMap = null;
    private WheelConfirmListener wheelListener = null;
    /**
     * True while the first wheel is being flung or dragged. Changes that happen during the scroll
     * are ignored until the scroll finishes.
     */
    private boolean wheelScrolling = false;

    /********************************
     *
     * For Type 3
     *
     ********************************/
    private TextView sendTextView = null;
    private TextView sendPicturesView = null;
    private TextView sendVoiceView = null;
    /**
     * Receives every click that reaches onClick, including taps on the backdrop root, after the
     * type-specific handling and just before the popup dismisses.
     */
    private View.OnClickListener clickListener = null;
    /**
     * Called on backdrop taps. For type 3 it is also relayed from the PopupWindow's own dismiss
     * callback.
     */
    private OnDismissListener dismissListener = null;

    /*****************************
     *
     * For Type 4
     *
     *****************************/
    private GridView shareGrid = null;
    private ArrayList<ShareItem> shareItems = null;
    private ShareItemAdapter shareAdapter = null;
    private TextView shareCancelView = null;
    /**
     * Action id from shareActionIds for the last grid tap, or -1 before any tap. onAlbumDownloaded
     * reads it to know which WeChat path to resume after the image download.
     */
    private int pendingShareAction = -1;
    /**
     * False from a grid tap until the platform reports error, success or cancel. onShareComplete
     * only contacts the server while it is false.
     */
    private boolean shareDone = true;
    /**
     * When set, it takes priority over the plain title, uri and image setters for building the
     * share content.
     */
    private RecordData2 shareData = null;

    /******************************
     *
     * For Type 5
     *
     ******************************/
    private NetworkImageView headView = null;

    /******************************
     *
     * For Type 6
     *
     ******************************/
    private TextView upgradeVersionView = null;
    /**
     * Widgets of the type 6 upgrade notice. Only the later link and the now button are wired to
     * onClick.
     */
    private TextView upgradeContentView = null;
    private TextView upgradeNowButton = null;
    private TextView upgradeLaterView = null;

    // 1 WeChat, 2 WeChat moments, 3 QZone, 4 QQ, 5 Weibo, 6 copy link, 7 other apps
    private static final int shareActionIds[] = {
            1,
            2,
            3,
            4,
            5,
            6,
            7
    };
    /**
     * Parallel to shareActionIds. Index i in this array, in shareNameIds and in the grid position
     * all refer to the same share target, so the three arrays must keep the same length and order.
     */
    private static final int shareIconIds[] = {
            R.drawable.share_weixin,
            R.drawable.share_weixin_hub,
            R.drawable.share_qq_zone,
            R.drawable.share_qq,
            R.drawable.share_weibo,
            R.drawable.share_copy_link,
            R.drawable.share_others
    };
    /**
     * A value of -1 means there is no label resource, and populateShareGrid gives that item an
     * empty name.
     */
    private static final int shareNameIds[] = {
            R.string.share_weixin,
            R.string.share_weixin_hub,
            R.string.share_qq_zone,
            R.string.share_qq,
            R.string.share_weibo,
            R.string.share_copy_link,
            -1
    };

    /**
     * Inflates the layout for the given type, looks up its widgets and wires their clicks to this
     * object. A type without a case leaves rootView null.
     */
    private void setupView(int dialogType){
        switch(dialogType){
            case 0:
            case 12:{
                // Types 0 and 12 share all the wiring and differ only in layout. The type is also
                // passed to DialogListAdapter, which can render rows differently for each type.
                if(dialogType == 0){
                    rootView = LayoutInflater.from(context).inflate(R.layout.dialog_bottom_list, null);
                } else {
                    rootView = LayoutInflater.from(context).inflate(R.layout.dialog_bottom_list_choice, null);
                }
                titleView = (TextView)rootView.findViewById(R.id.dialog_custom_title);
                listView = (ListView)rootView.findViewById(R.id.dialog_custom_list);
                // The row divider height comes from a dimension resource, so the list rows match
                // the layout's spacing.
                listView.setDividerHeight(context.getResources().getDimensionPixelSize(R.dimen.bottom_list_dialog_divider_height));
                items = new ArrayList<String>();
                listAdapter = new DialogListAdapter(context, items, dialogType);
                listView.setAdapter(listAdapter);
                listView.setOnItemClickListener(this);
                break;
            }
            // Type 1 is a centered message with an optional checkbox and up to three buttons, all
            // routed through onClick.
            case 1:{
                rootView = LayoutInflater.from(context).inflate(R.layout.dialog_center, null);
                checkBox = (CheckBox)rootView.findViewById(R.id.dialog_custom_checkbox);
                titleView = (TextView)rootView.findViewById(R.id.dialog_custom_title);
                contentView = (TextView)rootView.findViewById(R.id.dialog_custom_content);
                leftButton = (Button)rootView.findViewById(R.id.dialog_left_button);
                leftButton.setOnClickListener(this);
                middleDivider = rootView.findViewById(R.id.middle_divider);
                middleButton = (Button)rootView.findViewById(R.id.dialog_middle_button);
                middleButton.setOnClickListener(this);
                rightDivider = rootView.findViewById(R.id.right_divider);
                rightButton = (Button)rootView.findViewById(R.id.dialog_right_button);
                rightButton.setOnClickListener(this);
                break;
            }
            case 2:{
                // The wheels are only looked up here. Their content arrives later through
                // setFirstWheelItems and setSecondWheelMap.
                rootView= LayoutInflater.from(context).inflate(R.layout.dialog_wheel_list, null);
                wheelCancelButton = (Button)rootView.findViewById(R.id.wheel_dialog_cancel);
                wheelCancelButton.setOnClickListener(this);
                wheelConfirmButton = (Button)rootView.findViewById(R.id.wheel_dialog_confirm);
                wheelConfirmButton.setOnClickListener(this);
                firstWheel = (WheelView)rootView.findViewById(R.id.wheel_first);
                secondWheel = (WheelView)rootView.findViewById(R.id.wheel_second);
                break;
            }
            case 3:{
                rootView = LayoutInflater.from(context).inflate(R.layout.dialog_add_new, null);
                sendTextView = (TextView)rootView.findViewById(R.id.hub_send_text);
                // Each entry of the add-new menu is wired only if the layout contains it, so a
                // layout that omits one does not crash.
                if(null != sendTextView){
                    sendTextView.setOnClickListener(this);
                }
                sendPicturesView = (TextView)rootView.findViewById(R.id.hub_send_pictures);
                if(null != sendPicturesView){
                    sendPicturesView.setOnClickListener(this);
                }
                sendVoiceView = (TextView)rootView.findViewById(R.id.hub_send_voice);
                if(null != sendVoiceView){
                    sendVoiceView.setOnClickListener(this);
                }

                // Relays any dismissal of this popup, including one caused by a tap on an entry,
                // to the caller's OnDismissListener.
                this.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        if(dismissListener != null){
                            dismissListener.onDismissed();
                        }
                    }
                });
                this.setHeight(WindowManager.LayoutParams.MATCH_PARENT);
                break;
            }
            case 4:{
                // The share grid is built immediately from the static arrays. The content to share
                // is supplied later through the share setters.
                rootView = LayoutInflater.from(context).inflate(R.layout.dialog_share, null);
                shareGrid = (GridView)rootView.findViewById(R.id.share_grid);
                shareGrid.setOnItemClickListener(this);
                shareCancelView = (TextView)rootView.findViewById(R.id.share_cancel);
                shareCancelView.setOnClickListener(this);

                populateShareGrid();

                this.setHeight(WindowManager.LayoutParams.MATCH_PARENT);
                break;
            }
            case 5:{
                // Type 5 has no clickable controls of its own. Only backdrop taps reach onClick.
                rootView = LayoutInflater.from(context).inflate(R.layout.dialog_loading, null);
                headView = (NetworkImageView) rootView.findViewById(R.id.head);
                this.setHeight(WindowManager.LayoutParams.MATCH_PARENT);
                break;
            }
            case 6:{
                this.setHeight(WindowManager.LayoutParams.MATCH_PARENT);
                rootView = LayoutInflater.from(context).inflate(R.layout.dialog_upgrade, null);
                upgradeVersionView = (TextView)rootView.findViewById(R.id.upgrade_version);
                upgradeContentView = (TextView)rootView.findViewById(R.id.upgrade_content);
                upgradeNowButton = (TextView)rootView.findViewById(R.id.upgrade_now_button);
                upgradeNowButton.setOnClickListener(this);
                upgradeLaterView = (TextView)rootView.findViewById(R.id.upgrade_later);
                // The label is wrapped in an underline tag and parsed by Html.fromHtml, so it
                // renders as underlined text.
                upgradeLaterView.setText(Html.fromHtml("<u>" + context.getResources().getString(R.string.upgrade_later) + "</u>"));
                upgradeLaterView.setOnClickListener(this);
                break;
            }
            case 7:{
                // Centered list. The divider dimension and adapter type differ from the bottom
                // list.
                rootView = LayoutInflater.from(context).inflate(R.layout.dialog_center_list, null);
                titleView = (TextView)rootView.findViewById(R.id.dialog_custom_title);
                listView = (ListView)rootView.findViewById(R.id.dialog_custom_list);
                listView.setDividerHeight(context.getResources().getDimensionPixelSize(R.dimen.list_divider_height));
                items = new ArrayList<String>();
                listAdapter = new DialogListAdapter(context, items, 7);
                listView.setAdapter(listAdapter);
                listView.setOnItemClickListener(this);
                break;
            }
            case 8:{
                // White bottom list. It is the only list layout with a title divider.
                rootView = LayoutInflater.from(context).inflate(R.layout.dialog_bottom_list_white, null);
                titleView = (TextView)rootView.findViewById(R.id.dialog_custom_title);
                titleDivider = rootView.findViewById(R.id.title_divider);
                listView = (ListView)rootView.findViewById(R.id.dialog_custom_list);
                listView.setDividerHeight(context.getResources().getDimensionPixelSize(R.dimen.list_divider_height));
                items = new ArrayList<String>();
                listAdapter = new DialogListAdapter(context, items, 8);
                listView.setAdapter(listAdapter);
                listView.setOnItemClickListener(this);
                break;
            }
            case 9:{
                // Prompt without buttons. Its body is normally replaced through setCustomContent.
                rootView = LayoutInflater.from(context).inflate(R.layout.dialog_center_prompt, null);
                titleView = (TextView)rootView.findViewById(R.id.dialog_custom_title);
                contentView = (TextView)rootView.findViewById(R.id.dialog_custom_content);
                contentContainer = (ViewGroup)rootView.findViewById(R.id.dialog_content_container);
                break;
            }
            case 10:{
                rootView = LayoutInflater.from(context).inflate(R.layout.dialog_center_prompt, null);
                contentContainer = (ViewGroup)rootView.findViewById(R.id.dialog_content_container);
                titleView = (TextView)rootView.findViewById(R.id.dialog_custom_title);
                contentView = (TextView)rootView.findViewById(R.id.dialog_custom_content);
                // Uses the same prompt layout as type 9 but makes the button row and its divider
                // visible, then wires the three buttons.
                View buttonView = rootView.findViewById(R.id.button_view);
                buttonView.setVisibility(View.VISIBLE);
                View buttonViewDivier = rootView.findViewById(R.id.button_view_divider);
                buttonViewDivier.setVisibility(View.VISIBLE);
                leftButton = (Button)rootView.findViewById(R.id.dialog_left_button);
                leftButton.setOnClickListener(this);
                middleDivider = rootView.findViewById(R.id.middle_divider);
                middleButton = (Button)rootView.findViewById(R.id.dialog_middle_button);
                middleButton.setOnClickListener(this);
                rightDivider = rootView.findViewById(R.id.right_divider);
                rightButton = (Button)rootView.findViewById(R.id.dialog_right_button);
                rightButton.setOnClickListener(this);
                break;
            }
            case 11:{
                // Checkbox dialog with dark text on the checkbox and content.
                rootView = LayoutInflater.from(context).inflate(R.layout.dialog_center_checkbox, null);
                checkBox = (CheckBox)rootView.findViewById(R.id.dialog_custom_checkbox);
                checkBox.setTextColor(context.getResources().getColor(R.color.action_bar_title_text_color));
                titleView = (TextView)rootView.findViewById(R.id.dialog_custom_title);
                contentView = (TextView)rootView.findViewById(R.id.dialog_custom_content);
                contentView.setTextColor(context.getResources().getColor(R.color.action_bar_title_text_color));
                leftButton = (Button)rootView.findViewById(R.id.dialog_left_button);
                leftButton.setOnClickListener(this);

                middleDivider = rootView.findViewById(R.id.middle_divider);
                // The ARGB color 0x99000000 is black with partial alpha, applied to the button
                // separators.
                middleDivider.setBackgroundColor(0x99000000);
                middleButton = (Button)rootView.findViewById(R.id.dialog_middle_button);
                middleButton.setOnClickListener(this);

                rightDivider = rootView.findViewById(R.id.right_divider);
                rightDivider.setBackgroundColor(0x99000000);
                rightButton = (Button)rootView.findViewById(R.id.dialog_right_button);
                rightButton.setOnClickListener(this);
                break;
            }
        }
        // Full-screen root clicks mean the user tapped outside the inner panel. Child views with
        // their own click listeners consume their taps first.
        if(null != rootView){
            rootView.setOnClickListener(this);
        }
    }

    /**
     * Returns null unless the type is 1 or 11.
     */
    public CheckBox getCheckBox(){
        return checkBox;
    }

    public void setTitleResId(int resId){
        String title = context.getResources().getString(resId);
        setTitle(title);
    }

    /**
     * Makes the title visible as well as setting its text. For types without a title view the call
     * is ignored.
     */
    public void setTitle(String title){
        if(null != titleView){
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(title);

            if(titleDivider != null){
                titleDivider.setVisibility(View.VISIBLE);
            }
        }
    }

    public void setTitleGravity(int gravity) {
        if (titleView != null) {
            titleView.setGravity(gravity);
        }
    }

    /**
     * The share grid and the plain lists share this handler. Grid taps start a share and may keep
     * the popup open, while list taps report the row and close it.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
        if(parent == shareGrid){
            handleShareItemClick(parent, view, index, id);
        } else {
            if(itemClickListener != null){
                // The listener gets the row position as passed by the list view, and it runs
                // before the popup closes.
                itemClickListener.onItemSelected(index);
            }
            dismiss();
        }
    }

    public void setItemClickListener(ItemClickListener listener){
        itemClickListener = listener;
    }

    /**
     * Has an effect only for list types. The adapter is handed the caller's list itself, not a
     * copy.
     */
    public void setItems(ArrayList<String> items){
        if(listAdapter != null){
            this.items = items;
            listAdapter.setItems(this.items);
        }
    }

    /**
     * The color map is passed through unchanged, and DialogListAdapter decides how to apply it to
     * the rows.
     */
    public void setItemsWithColors(ArrayList<String> items, Map<Integer, Integer> colors){
        if(listAdapter != null){
            this.items = items;
            listAdapter.setItemsWithColors(this.items, colors);
        }
    }

    public void setContentResId(int resId){
        String content = context.getResources().getString(resId);
        setContentText(content);
    }

    /**
     * Works for types 1, 9, 10 and 11. Other types ignore it.
     */
    public void setContentText(String content){
        if(null != contentView){
            contentView.setText(content);
        }
    }

    /**
     * Handles every click wired in setupView. Backdrop taps notify the dismiss listener, the
     * dialog button ids go to buttonListener, wheel confirm goes to wheelListener, every click
     * goes to clickListener, and in every case the popup dismisses at the end.
     */
    @Override
    public void onClick(View view) {
        // The backdrop is not skipped by the steps below, so clickListener also receives it with
        // the root view as its argument.
        if(view == rootView){
            if(dismissListener != null){
                dismissListener.onDismissed();
            }
            dismiss();
        }
        switch(view.getId()){
            // The upgrade "later" link has no listener of its own. It only closes the popup.
            case R.id.upgrade_later:{
                dismiss();
                break;
            }
            default:
                break;
        }
        if(null != buttonListener){
            switch(view.getId()){
                case R.id.dialog_left_button:{
                    buttonListener.onLeftClick();
                    break;
                }
                case R.id.dialog_middle_button:{
                    buttonListener.onMiddleClick();
                    break;
                }
                case R.id.dialog_right_button:{
                    buttonListener.onRightClick();
                    break;
                }
                default:
                    break;
            }
        }
        if(null != wheelListener){
            switch(view.getId()){
                case R.id.wheel_dialog_confirm:{
                    // Reads the wheels' current positions at the moment of confirm. Without a
                    // second-wheel map the second index is reported as 0 even though the second
                    // wheel may hold a position.
                    wheelListener.onWheelConfirm(firstWheel.getCurrentItem(), secondWheelMap == null ? 0 : secondWheel.getCurrentItem());
                    break;
                }
                default:
                    break;
            }
        }
        if(null != clickListener){
            clickListener.onClick(view);
        }
        // Reached for every click. Any registered listener therefore runs while the popup is still
        // showing, and the popup always closes afterwards.
        dismiss();
    }

    public void setOnButtonClickListener(ButtonClickListener listener){
        buttonListener = listener;
    }

    /**
     * Turns the left button into the only button. It gives the button the bottom-corner background
     * and hides the middle and right buttons with their dividers. Does nothing if the type has no
     * buttons.
     */
    public void showSingleButton(String content){
        if(null != leftButton){
            setLeftButtonText(content);
            leftButton.setBackgroundResource(R.drawable.shape_widget_background_bottom_corner_white);
            middleDivider.setVisibility(View.GONE);
            middleButton.setVisibility(View.GONE);
            rightDivider.setVisibility(View.GONE);
            rightButton.setVisibility(View.GONE);
        }
    }

    public void setLeftButtonResId(int resId){
        String string = context.getResources().getString(resId);
        setLeftButtonText(string);
    }

    public void setLeftButtonText(String string){
        if(null != leftButton){
            // Forces the button visible, so a left button hidden by an earlier single-middle call
            // reappears.
            leftButton.setVisibility(View.VISIBLE);
            leftButton.setText(string);
        }
    }

    public void setMiddleButtonResId(int resId){
        String string = context.getResources().getString(resId);
        setMiddleButtonText(string);
    }

    public void setMiddleButtonText(String string){
        setMiddleButton(string, false);
    }

    /**
     * The single flag lets a resource-based call produce a lone middle button as well.
     */
    public void setMiddleButtonResId(int resId, boolean single){
        String string = context.getResources().getString(resId);
        setMiddleButton(string, single);
    }

    /**
     * With single true, the left and right buttons and the right divider are hidden. The middle
     * divider is left as it was. With single false, the middle divider is shown between the left
     * and middle buttons. This assumes leftButton and rightButton exist whenever middleButton
     * does.
     */
    public void setMiddleButton(String string, boolean single){
        if(null != middleButton){
            middleButton.setText(string);
            middleButton.setVisibility(View.VISIBLE);
            if(single){
                leftButton.setVisibility(View.GONE);
                rightButton.setVisibility(View.GONE);
                rightDivider.setVisibility(View.GONE);
            } else {
                middleDivider.setVisibility(View.VISIBLE);
            }
        }
    }

    public void setRightButtonResId(int resId){
        String string = context.getResources().getString(resId);
        setRightButtonText(string);
    }

    /**
     * Shows the right divider together with the button, so the separator appears only once a right
     * button is set.
     */
    public void setRightButtonText(String string){
        if(null != rightButton){
            rightButton.setVisibility(View.VISIBLE);
            rightDivider.setVisibility(View.VISIBLE);
            rightButton.setText(string);
        }
    }

    /**
     * Replaces any earlier custom view. Only types 9 and 10 have a container, and other types
     * ignore the call.
     */
    public void setCustomContent(View view){
        if(null != contentContainer){
            contentContainer.removeAllViews();
            contentContainer.addView(view);
        }
    }

    public void setWheelListener(WheelConfirmListener listener){
        wheelListener = listener;
    }

    /**
     * Only stores the index. Call it before setFirstWheelItems, which applies it once, and before
     * setSecondWheelMap, which uses it to choose the first second-wheel list.
     */
    public void setFirstWheelIndex(int index){
        firstWheelIndex = index;
    }

    /**
     * The adapter is created only on the first call. Later calls store the new list in the field,
     * but the wheel keeps the adapter built with the first list.
     */
    public void setFirstWheelItems(ArrayList<String> items){
        firstWheelItems = items;
        if(null == firstWheelAdapter){
            firstWheelAdapter = new WheelAdapter(context, firstWheelItems);
            firstWheel.setViewAdapter(firstWheelAdapter);
            firstWheel.setCurrentItem(firstWheelIndex);
        }
    }

    public void setSecondWheelIndex(int index){
        secondWheelIndex = index;
    }

    /**
     * On the first call this builds the second wheel from the entry for firstWheelIndex, applies
     * secondWheelIndex and starts listening to the first wheel. For example, with firstWheelIndex
     * 2 and secondWheelIndex 1, the second wheel shows map entry 2 with its second row selected.
     */
    public void setSecondWheelMap(HashMap<Integer, ArrayList<String>> secondWheelMap){
        this.secondWheelMap = secondWheelMap;
        if(null == secondWheelAdapter){
            // If the map has no entry for the index, the adapter gets null and reports zero items,
            // so the second wheel is empty.
            secondWheelAdapter = new WheelAdapter(context, this.secondWheelMap.get(firstWheelIndex));
            secondWheel.setViewAdapter(secondWheelAdapter);
            secondWheel.setCurrentItem(secondWheelIndex);

            // Listeners are registered only once, together with the first adapter. Calling the
            // method again does not add duplicate callbacks.
            firstWheel.addChangingListener((WheelChangedListener)this);
            firstWheel.addScrollingListener((WheelScrollListener)this);
        }
        // The second wheel is made visible only here, so a picker with no map shows a single
        // wheel.
        secondWheel.setVisibility(View.VISIBLE);
    }

    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        if(!wheelScrolling){
            updateSecondWheel(newValue);
        }
    }

    /**
     * Builds a fresh adapter from the map entry for the first-wheel position and resets the
     * selection to the first row. For example, if the first wheel moves to 3, the second wheel
     * shows map entry 3 at row 0, and a missing entry gives an empty wheel.
     */
    private void updateSecondWheel(int index){
        secondWheelAdapter = new WheelAdapter(context, this.secondWheelMap.get(index));
        secondWheel.setViewAdapter(secondWheelAdapter);
        secondWheel.setCurrentItem(0);
    }



    @Override
    public void onScrollingStarted(WheelView wheel) {
        wheelScrolling = true;
    }

    @Override
    public void onScrollingFinished(WheelView wheel) {
        wheelScrolling = false;
        updateSecondWheel(firstWheel.getCurrentItem());
    }

    /**************************************
     *                                    *
     *         Internal Classes           *
     *                                    *
     **************************************/
    public interface ItemClickListener{
        /**
         * Receives the list row position, called before the popup dismisses.
         */
        public void onItemSelected(int index);
    }

    /**
     * Each method corresponds to one of the three dialog button ids handled in onClick.
     */
    public interface ButtonClickListener{
        public void onLeftClick();
        public void onMiddleClick();
        public void onRightClick();
    }

    /**
     * Receives the two wheel positions when the confirm button is tapped.
     */
    public interface WheelConfirmListener{
        public void onWheelConfirm(int firstWheelIndex, int secondWheelIndex);
    }

    /**
     * Called on backdrop taps, and for type 3 also from the PopupWindow's own dismissal.
     */
    public interface OnDismissListener{
        public void onDismissed();
    }

    /**
     * A wheel adapter over a plain string list, inflating the wheel_item layout and putting each
     * string into its text view.
     */
    private class WheelAdapter extends WheelTextAdapter {
        private ArrayList<String> items = null;

        protected WheelAdapter(Context context, ArrayList<String> items) {
            super(context, R.layout.wheel_item, R.id.wheel_text);
            this.items = items;
        }

        @Override
        public int getItemsCount() {
            // A null list, such as a missing map entry, counts as zero items.
            return items != null ? items.size() : 0;
        }

        @Override
        protected CharSequence getItemText(int index) {
            // The wheel asks only for indexes below getItemsCount, which is 0 when the list is
            // null.
            return items.get(index);
        }
    }

    /**
     * This overload, unlike the ButtonClickListener one, receives every click onClick handles,
     * including backdrop taps.
     */
    public void setOnButtonClickListener(View.OnClickListener listener){
        clickListener = listener;
    }

    /**
     * Named differently from PopupWindow.setOnDismissListener so that the framework listener,
     * which type 3 installs itself, is not replaced.
     */
    public void setOnDismissListener2(OnDismissListener listener){
        dismissListener = listener;
    }

    /**
     * Maps the grid position to an action id and marks a share as pending. For the five SDK
     * platforms the popup stays open until a platform callback dismisses it. Copy link and the
     * system chooser finish synchronously and close it at once.
     */
    private void handleShareItemClick(AdapterView<?> parent, View view, int index, long id){
        // Depends on the grid order matching shareActionIds, which populateShareGrid guarantees by
        // building the items from the same index.
        pendingShareAction = shareActionIds[index];
        shareDone = false;
        switch(pendingShareAction){
            // The early returns skip the shareDone reset and dismiss below. Those happen in the
            // platform listener, or after the download for the two WeChat targets.
            case 1:
                shareToWechat();
                return;
            case 2:
                shareToWechatMoments();
                return;
            case 3:
                shareToQZone();
                return;
            case 4:
                shareToQq();
                return;
            case 5:
                shareToWeibo();
                return;
            case 6:
                copyShareLink();
                break;
            case 7:
                shareBySystem();
                break;
            default:
                break;
        }
        // Only the synchronous actions get here. No server report is sent for them, since
        // onShareComplete is never called on this path.
        shareDone = true;
        dismiss();
    }

    /**
     * With no image, the web page is shared at once. Otherwise the first picture is downloaded,
     * and onAlbumDownloaded calls shareWechatText with the local path because pendingShareAction
     * is 1.
     */
    private void shareToWechat(){
        String iconUrl = getShareImageUrl();
        if(iconUrl == null || iconUrl.isEmpty()){
            shareWechatText(null);
        } else {
            downloadAndShare(iconUrl);
        }
    }

    /**
     * Shares a web page card to a WeChat chat. imageUri is a local file path, or null when there
     * is no thumbnail.
     */
    private void shareWechatText(String imageUri){
        String url = getShareUrl();
        String title = getShareTitle();
        Wechat.ShareParams sp = new Wechat.ShareParams();
        // 4: web page share type
        sp.setShareType(4);
        sp.setTitle(title);
        sp.setUrl(url);
        if(null != imageUri && !imageUri.isEmpty()){
            sp.setImagePath(imageUri);
        }
        // The SDK is initialised before the platform is looked up. The same pair of calls appears
        // in every share method.
        ShareSDK.initSDK(context);
        Platform platform = ShareSDK.getPlatform(Wechat.NAME);
        // The listener must be attached before share, so the result callbacks can close the popup
        // and report completion.
        setPlatformListener(platform);
        platform.share(sp);
    }

    /**
     * Without an image the card is shared directly. With one, the picture is downloaded first and
     * shareWechatMomentsImage continues with its local path.
     */
    private void shareToWechatMoments(){
        String imageUrl = getShareImageUrl();
        if(imageUrl == null || imageUrl.isEmpty()){
            String url = getShareUrl();
            String title = getShareTitle();
            WechatMoments.ShareParams sp = new WechatMoments.ShareParams();
            sp.setShareType(4);
            sp.setUrl(url);
            sp.setTitle(title);
            ShareSDK.initSDK(context);
            Platform platform = ShareSDK.getPlatform(WechatMoments.NAME);
            setPlatformListener(platform);
            platform.share(sp);
        } else {
            downloadAndShare(imageUrl);
        }
    }

    /**
     * Same card as the no-image branch of shareToWechatMoments, plus the downloaded picture as a
     * local image path.
     */
    private void shareWechatMomentsImage(String imageUri){
        String url = getShareUrl();
        String title = getShareTitle();
        WechatMoments.ShareParams sp = new WechatMoments.ShareParams();
        sp.setShareType(4);
        sp.setUrl(url);
        sp.setTitle(title);
        sp.setImagePath(imageUri);
        ShareSDK.initSDK(context);
        Platform platform = ShareSDK.getPlatform(WechatMoments.NAME);
        setPlatformListener(platform);
        platform.share(sp);
    }

    /**
     * Here the app name is the title and the share title becomes the body text. The picture is
     * passed as a remote URL, so no download step is needed.
     */
    private void shareToQZone(){
        String url = getShareUrl();
        String title = getShareTitle();
        String imageUrl = getShareImageUrl();
        Platform.ShareParams params = new Platform.ShareParams();
        params.setTitle(context.getString(R.string.app_name));
        params.setTitleUrl(url);
        params.setText(title);
        params.setSite(context.getString(R.string.app_name));
        params.setSiteUrl("Schoolapp client");
        if(imageUrl != null && !imageUrl.isEmpty()){
            params.setImageUrl(imageUrl);
        }
        ShareSDK.initSDK(context);
        Platform platform = ShareSDK.getPlatform(QZone.NAME);
        setPlatformListener(platform);
        platform.share(params);
    }

    /**
     * The link is shared with the share title, plus the remote picture URL if there is one.
     */
    private void shareToQq(){
        String url = getShareUrl();
        String title = getShareTitle();
        String imageUrl = getShareImageUrl();
        Platform.ShareParams params = new Platform.ShareParams();
        params.setTitle(title);
        params.setTitleUrl(url);
        if(imageUrl != null && !imageUrl.isEmpty()){
            params.setImageUrl(imageUrl);
        }
        ShareSDK.initSDK(context);
        Platform platform = ShareSDK.getPlatform(QQ.NAME);
        setPlatformListener(platform);
        platform.share(params);
    }

    /**
     * Only text is sent, with the title and the link separated by a newline. A title "Trip" and
     * link U become "Trip", a line break, then U.
     */
    private void shareToWeibo(){
        String url = getShareUrl();
        String title = getShareTitle();
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setText(title + "\n" + url);
        ShareSDK.initSDK(context);
        Platform platform = ShareSDK.getPlatform(SinaWeibo.NAME);
        setPlatformListener(platform);
        platform.share(sp);
    }

    /**
     * Puts the share URL on the clipboard and confirms with a short toast. An empty URL is copied
     * as an empty string.
     */
    @SuppressLint("NewApi")
    private void copyShareLink(){
        if(null != context){
            ClipboardManager clipboard = (ClipboardManager)context.getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.setText(getShareUrl());
            Toast.makeText(context, R.string.content_copied, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Opens the system chooser with the share URL as plain text. The chosen app handles the rest
     * after the popup closes.
     */
    private void shareBySystem(){
        if(null != context){
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("text/plain");
            shareIntent.putExtra(Intent.EXTRA_TEXT, getShareUrl());
            context.startActivity(Intent.createChooser(shareIntent, "Share"));
        }
    }

    /**
     * Each platform callback ends the pending share and closes the popup. Only success reports to
     * the server.
     */
    private void setPlatformListener(Platform platform){
        if(null != platform){
            platform.setPlatformActionListener(new PlatformActionListener() {
                @Override
                public void onError(Platform platform, int i, Throwable throwable) {
                    // A failure is logged, and the attempt is closed without a server report.
                    AppLogger.getInstance().error("EdugateDialog setPlatformListener onError");
                    shareDone = true;
                    dismiss();
                }

                @Override
                public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                    // onShareComplete runs before shareDone is set true, so its check still sees
                    // the pending state and sends the report.
                    String userId = String.valueOf(EdugateApplication.getUserId(context));
                    onShareComplete(userId);
                    shareDone = true;
                    dismiss();
                }

                @Override
                public void onCancel(Platform platform, int i) {
                    // A cancellation is logged and closes the attempt without a server report,
                    // like an error.
                    AppLogger.getInstance().info("EdugateDialog setPlatformListener onCancel");
                    shareDone = true;
                    dismiss();
                }
            });
        }
    }

    /**
     * Sends ShareCompleteRequest only while a share is pending, then marks it done. A second call
     * for the same attempt, or a call with no share pending, sends nothing.
     */
    public void onShareComplete(String userId){
        if(!shareDone){
            AppLogger.getInstance().info("EdugateDialog onShareComplete onComplete");
            ShareCompleteRequest request = new ShareCompleteRequest(userId);
            RequestSender.send(request);
        }
        shareDone = true;
    }

    /**
     * Caller-supplied link, used only when shareData does not yield a positive record id and class
     * id.
     */
    private String mShareUri = "";
    /**
     * With shareData holding a positive record id and class id, builds the teacher share page
     * address from the user id and record id. For example, uid 12 and record 34 give query
     * uid=12&feed_id=34, and the class id is checked but not included. Otherwise it falls back to
     * mShareUri, else "".
     */
    private String getShareUrl(){
        String uri = "";
        int id = EdugateApplication.getUserId(context);
        int feedId = getShareFeedId();
        int hubId = getShareHubId();
        if(feedId > 0 && hubId > 0){
            uri = "http://m.schoolapp.example/share/teacher/index.html?uid=" + id + "&feed_id=" + feedId;
            AppLogger.getInstance().info("EdugateDialog getShareUrl from mHubShareItem uri=" + uri);
        } else if(mShareUri != null && !mShareUri.isEmpty()){
            uri = mShareUri;
            AppLogger.getInstance().info("EdugateDialog getShareUrl mShareUri from uri=" + uri);
        }
        return uri;
    }

    public void setShareUri(String shareUri){
        mShareUri = shareUri;
    }

    private String mShareTitle = "";
    /**
     * When shareData is set, its title is used even if that title is empty. mShareTitle applies
     * only without shareData.
     */
    private String getShareTitle(){
        String title = "";
        if(null != shareData){
            title = shareData.getTitle();
        } else if(mShareTitle != null && !mShareTitle.isEmpty()){
            title = mShareTitle;
        }
        return title;
    }

    public void setShareTitle(String shareTitle){
        mShareTitle = shareTitle;
    }

    /**
     * Returns -1 without shareData, which makes getShareUrl skip the feed URL.
     */
    private int getShareFeedId(){
        int id = -1;
        if(null != shareData){
            id = shareData.getRecordId();
        }
        return id;
    }

    /**
     * Only the sign of this value matters in getShareUrl. It is not part of the built URL.
     */
    private int getShareHubId(){
        int hubId = -1;
        if(null != shareData){
            hubId = shareData.getClassId();
        }
        return hubId;
    }

    private String mShareImageUrl = "";
    /**
     * With shareData, only its first picture's small URL can be returned, and mShareImageUrl is
     * ignored even when the record has no pictures. Without shareData the explicit URL is used,
     * else "".
     */
    private String getShareImageUrl(){
        String iconUrl = "";
        if(null != shareData){
            List<PictureInfo> pictureSet = shareData.getPictures();
            if(null != pictureSet && !pictureSet.isEmpty()){
                iconUrl = pictureSet.get(0).getPicture_small_url();
            }
        } else if(mShareImageUrl != null && !mShareImageUrl.isEmpty()){
            iconUrl = mShareImageUrl;
        }
        return iconUrl;
    }

    public void setShareImageUrl(String shareImageUrl){
        mShareImageUrl = shareImageUrl;
    }

    /**
     * Once set, this record overrides the title and image setters and can override the uri setter,
     * as described in the getters above.
     */
    public void setShareData(RecordData2 shareData){
        this.shareData = shareData;
    }

    /**
     * Progress is shown while the file downloads. The share resumes in onAlbumDownloaded, which
     * hides the progress.
     */
    private void downloadAndShare(String url){
        RequestSender.downloadFile(this, url, false);
        showHandlingProgress();
    }

    @Override
    public void onLoginResult(int i) {

    }

    @Override
    public void onLogoutResult(int i) {

    }

    @Override
    public void onRequestResult(int i, String resultString) {

    }

    @Override
    public void onAlbumMoreResult(int i, AlbumData data) {

    }

    /**
     * Called when downloadAndShare finishes. The progress is hidden first, then the pending WeChat
     * share resumes with the local path. Other pending actions never download, so they fall to the
     * default case.
     */
    @Override
    public void onAlbumDownloaded(int i, String path) {
        AppLogger.getInstance().debug("EdugateDialog downloadAlbumToLocal statusType=" + i + " path=" + path);
        hideProgress();
        // Guards against a download result arriving before any grid tap.
        if (pendingShareAction != -1){
            switch(pendingShareAction){
                case 1:
                    shareWechatText(path);
                    break;
                case 2:
                    shareWechatMomentsImage(path);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onRegisterResult(int i) {

    }

    @Override
    public void onPasswordChangeResult(int i) {

    }

    @Override
    public void onPasswordResetResult(int i) {

    }

    @Override
    public void onVerifyCodeResult(int i) {

    }

    @Override
    public void onProfileUpdateResult(int i) {

    }

    @Override
    public void onAvatarUpdateResult(int i) {

    }

    @Override
    public void onFeedbackResult(int i) {

    }

    @Override
    public void onBindPhoneResult(int i) {

    }

    @Override
    public void onUnbindPhoneResult(int i) {

    }

    @Override
    public void onSettingsUpdateResult(int i) {

    }

    @Override
    public void onRecordUploadResult(int i) {

    }

    @Override
    public void onPushRegisterResult(int i) {

    }

    @Override
    public void onPushUnregisterResult(int i) {

    }

    @Override
    public void onClassJoinResult(int i) {

    }

    @Override
    public void onClassQuitResult(int i) {

    }

    @Override
    public void onSpaceCreateResult(int i) {

    }

    @Override
    public void onSpaceDataResult(int i, SpaceData data) {

    }

    @Override
    public void onSpaceDeleteResult(int i) {

    }

    @Override
    public void onSpaceUpdateResult(int i) {

    }

    @Override
    public void onAlbumCreateResult(int i) {

    }

    @Override
    public void onAlbumDeleteResult(int i) {

    }

    @Override
    public void onAlbumDataResult(int i, AlbumData data) {

    }

    @Override
    public void onAppInstallResult(int i) {

    }

    @Override
    public void onAppListResult(int i, AppListData data) {

    }

    @Override
    public void onNotifySendResult(int i) {

    }

    @Override
    public void onNotifyDeleteResult(int i) {

    }

    @Override
    public void onNotifyReadResult(int i) {

    }

    @Override
    public void onNotifyReplyResult(int i) {

    }

    @Override
    public void onNotifyRangeResult(int i, NotifyRange notifyRange) {

    }

    @Override
    public void onTreeCreateResult(int i) {

    }

    @Override
    public void onTreeDeleteResult(int i) {

    }

    @Override
    public void onTreeListResult(int i, TreeListData data) {

    }

    @Override
    public void onAlbumUpdateResult(int i) {

    }

    @Override
    public void onPictureUploadResult(int i) {

    }

    @Override
    public void onPictureDeleteResult(int i) {

    }

    @Override
    public void onPictureMoveResult(int i) {

    }

    @Override
    public void onRecordDeleteResult(int i) {

    }

    @Override
    public void onRecordDataResult(int i, RecordData data) {

    }

    @Override
    public void onHubSendResult(int i) {

    }

    @Override
    public void onHubDeleteResult(int i) {

    }

    @Override
    public void onHubShareResult(int i) {

    }

    @Override
    public void onHubReportResult(int i) {

    }

    @Override
    public void onHubPraiseResult(int i) {

    }

    @Override
    public void onHubUnpraiseResult(int i) {

    }

    @Override
    public void onHubTopResult(int i) {

    }

    @Override
    public void onHubUntopResult(int i) {

    }

    @Override
    public void onHubHideResult(int i) {

    }

    @Override
    public void onAddCommentResult(int i, AddCommentResponseData data) {

    }

    @Override
    public void onDeleteCommentResult(int i, DeleteCommentResponseData data) {

    }

    @Override
    public void onAddFavoriteResult(int i, AddFavoriteResponseData data) {

    }

    @Override
    public void onFavoriteCountResult(int i, int id) {

    }

    @Override
    public void onDeleteFavoriteResult(int i) {

    }

    @Override
    public void onCommentListResult(int i, CommentListResponseData data) {

    }

    @Override
    public void onMySentNoticeListResult(int i, MySentNoticeListResponseData data) {

    }

    @Override
    public void onNoticeSendResult(int i) {

    }

    @Override
    public void onNoticeDeleteResult(int i) {

    }

    @Override
    public void onNoticeReadResult(int i) {

    }

    @Override
    public void onUnreadCountResult(int i, int id) {

    }

    @Override
    public void onNewHubCountResult(int i, int id) {

    }

    @Override
    public void onHubLogListResult(int i, HubLogListResponseData data) {

    }

    @Override
    public void onContactAddResult(int i) {

    }

    @Override
    public void onContactDeleteResult(int i) {

    }

    @Override
    public void onClassContactResult(int i, ClassContactResponseData data) {

    }

    @Override
    public void onSpaceListResult(int i, List<SpaceItem> spaces) {

    }

    @Override
    public void onTreeDataListResult(int i, List<TreeData> trees) {

    }

    @Override
    public void onNewCommentCountResult(int i, int id) {

    }

    @Override
    public void onNewNoticeCountResult(int i, int id) {

    }

    @Override
    public void onPracticeSendResult(int i) {

    }

    @Override
    public void onPracticeListResult(int i, PracticeGetListData data) {

    }

    @Override
    public void onPracticeDeleteResult(int i) {

    }

    @Override
    public void onPracticeMoreListResult(int i, PracticeGetListData data) {

    }

    @Override
    public void onPracticeDetailsResult(int i, PracticeGetDetailsData data) {

    }

    @Override
    public void onLeaveRecordResult(int i, LeaveRecordData data) {

    }

    @Override
    public void onClassLeaveDetailResult(int i, ClassLeaveDetailData data) {

    }

    @Override
    public void onLeaveApproveResult(int i) {

    }

    @Override
    public void onChildLeaveResult(int i, LeaveGetChildLeaveData data) {

    }

    @Override
    public void onLeaveApplyResult(int i) {

    }

    @Override
    public void onUserCoinResult(int i, UserCoinData data) {

    }

    @Override
    public void onMySentNoticeDetailResult(int i, MySentNoticeDetailResponseData data) {

    }

    @Override
    public void onNoticeRemindResult(int i) {

    }

    @Override
    public void onTeacherInfoUpdateResult(int i) {

    }

    @Override
    public void onParentInfoUpdateResult(int i) {

    }

    @Override
    public void onTeacherInfoResult(int i, TeacherInfoResponseData data) {

    }

    @Override
    public void onUpdateClassInfoResult(int i, UpdateClassInfoData data) {

    }

    @Override
    public void onParentInfoResult(int i, ParentInfoResponseData data) {

    }

    @Override
    public void onWeatherListResult(int i, List<WeatherData> weatherDatas) {

    }

    @Override
    public void onExercisesSendResult(int i) {

    }

    @Override
    public void onExercisesDeleteResult(int i) {

    }

    @Override
    public void onExercisesRemindResult(int i) {

    }

    @Override
    public void onSentExercisesListResult(int i, SentExercisesListResponseData data) {

    }

    @Override
    public void onExercisesDataResult(int i, ExercisesData data) {

    }

    @Override
    public void onExercisesClassesResult(int i, ExercisesClassesData data) {

    }

    @Override
    public void onExercisesSubmitResult(int i) {

    }

    @Override
    public void onExercisesCorrectResult(int i) {

    }

    @Override
    public void onSituationDataResult(int i, SituationDataResponseData data) {

    }

    @Override
    public void onExercisesListResult(int i, ExercisesListResponseData data) {

    }

    @Override
    public void onNotifyThreadReplyResult(int i) {

    }

    @Override
    public void onNotifyThreadResult(int i, NotifyThreadData data) {

    }

    @Override
    public void onMonthUnreadClearResult(int i) {

    }

    @Override
    public void onMonthUnreadResult(int i, MonthUnreadResponseData data) {

    }

    @Override
    public void onAttendanceCheckInResult(int i) {

    }

    @Override
    public void onAttendanceCheckOutResult(int i) {

    }

    @Override
    public void onAttendanceAllListResult(int i, AttendanceAllListResponseData data) {

    }

    @Override
    public void onAttendanceClassListResult(int i, AttendanceClassListResponseData data) {

    }

    @Override
    public void onAttendanceStartResult(int i, AttendanceStartResponseData data) {

    }

    @Override
    public void onAttendanceStopResult(int i) {

    }

    @Override
    public void onAttendanceStudentResult(int i, AttendanceStudentResponseData data) {

    }

    @Override
    public void onAttendanceMonthListResult(int i, AttendanceMonthListResponseData data) {

    }

    @Override
    public void onAttendanceModifyResult(int i) {

    }

    @Override
    public void onAttendanceConfirmResult(int i) {

    }

    /**
     * Does nothing when the context is not a BaseActivity2, for example when the popup was built
     * with another context type.
     */
    private void showHandlingProgress(){
        BaseActivity2 activity = getHostActivity();
        if(activity != null){
            activity.showProgressDialog(activity.getString(R.string.handling));
        }
    }

    /**
     * Like showHandlingProgress, this quietly does nothing without a BaseActivity2 host.
     */
    private void hideProgress(){
        BaseActivity2 activity = getHostActivity();
        if(activity != null){
            activity.dismissProgressDialog();
        }
    }

    /**
     * A failed cast is caught and gives null, so callers only need a null check. A null context
     * also gives null, because the cast of null succeeds.
     */
    private BaseActivity2 getHostActivity(){
        BaseActivity2 activity = null;
        try{
            activity = (BaseActivity2)context;
        } catch (Exception e){
            e.printStackTrace();
        }
        return activity;
    }

    /**
     * Rebuilds one ShareItem per entry of the parallel arrays. It reuses the existing list and
     * adapter when they exist, so calling it again does not duplicate grid entries.
     */
    private void populateShareGrid(){
        if(shareGrid != null){
            if(null == shareItems){
                shareItems = new ArrayList<ShareItem>();
            } else {
                shareItems.clear();
            }
            for(int i = 0; i < shareActionIds.length; i++){
                ShareItem item = new ShareItem();
                item.setIcon(shareIconIds[i]);
                // A -1 name id means there is no label resource, so that share target is shown as
                // an icon with an empty name.
                if(shareNameIds[i] != -1){
                    item.setName(context.getString(shareNameIds[i]));
                } else {
                    item.setName("");
                }
                shareItems.add(item);
            }
            if(null == shareAdapter){
                shareAdapter = new ShareItemAdapter(context, shareItems);
                shareGrid.setAdapter(shareAdapter);
            } else {
                shareAdapter.setShareItems(shareItems);
            }
        }
    }
    
    /**
     * Only type 5 has the avatar view, and other types ignore the call.
     */
    public void setHeadImage(String head){
        if(headView != null){
            headView.setImagePath(head);
        }
    }

    /**
     * Attaches the inflated layout on every call and anchors the popup to the activity's decor
     * view, at the bottom or center by type. With a null rootView nothing is shown.
     */
    public void showAt(Activity activity){
        if(rootView != null){
            setContentView(rootView);
            // Types 0, 2, 3, 4, 8 and 12 slide from the bottom, and types 1, 5, 6, 7, 9, 10 and 11
            // are centered. The popup stays full screen in both cases, so the gravity only sets
            // the anchor.
            switch(dialogType){
                case 0:
                case 12:{
                    showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
                    break;
                }
                case 1:
                case 11:{
                    showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
                    break;
                }
                case 2:{
                    showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
                    break;
                }
                case 3:{
                    showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
                    break;
                }
                case 4:{
                    showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
                    break;
                }
                case 5:{
                    showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
                    break;
                }
                case 8:{
                    showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
                    break;
                }
                case 6:
                case 7:
                case 9:
                case 10:
                    showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
                    break;
            }
        }
    }
}
