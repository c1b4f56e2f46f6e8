/*
 * Shows one sent notification or, when the intent marks it as practice, one sent exercise.
 * handleIntent reads showFrom, which picks the title bar in initTitleBar and the tabs and right
 * button in setupTabs. The detail fragment sits in the left container and the receiver fragment in
 * the right one. updatePanels shows one of them by tabIndex and, for practice, copies the practice
 * status between the two so both agree after a tab switch.
 */
package com.mirotec.client.ui.home;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;

import com.mirotec.client.EdugateApplication;
import com.mirotec.client.framework.object.ExercisesInfo;
import com.mirotec.client.teacher.R;
import com.mirotec.client.ui.BaseActivity2;

/**
 * 教师通知详情 批改作业 页面
 */
public class NotifyDeatilsActivity extends BaseActivity2 implements BaseActivity2.DialogListener {

    /**
     * Taken from the "show_notify_from" extra; 0 and 10 get two tabs, 1 gets a menu button only,
     * and 3 and 5 get a preview layout.
     */
    private int showFrom = 0;
    private int tabIndex = 0;

    private NotifyDetailsFragment detailFragment = null;
    private ExpandableReceiverFragment receiverFragment = null;

    private View leftView = null;
    private View rightView = null;

    private boolean isPractice = false;
    /**
     * Defaults to -1 when the "exercises_id" extra is missing.
     */
    private int exercisesId;
    private int practiceType;
    private int practiceStatus;
    /**
     * Loaded only when the intent is marked as practice; setupTabs case 10 reads its etype, so
     * that case needs the practice extras.
     */
    private ExercisesInfo exercisesInfo = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // handleIntent must run before initTitleBar, because the toolbar depends on showFrom.
        handleIntent(getIntent());
        initTitleBar();
        setContentView(R.layout.activity_notify_details);

        leftView = findViewById(R.id.fragment_left);
        // Found here so that updatePanels, first called from onResume, can switch their
        // visibility.
        rightView = findViewById(R.id.fragment_right);
    }

    @Override
    public void handleIntent(Intent intent) {
        super.handleIntent(intent);
        showFrom = intent.getIntExtra("show_notify_from", 0);
        isPractice = intent.getBooleanExtra("notify_pratice", false);

        if (isPractice) {
            exercisesId = intent.getIntExtra("exercises_id", -1);
            practiceType = intent.getIntExtra("practice_etype", 0);
            practiceStatus = intent.getIntExtra("practice_status", 0);
            exercisesInfo = getDataManager().getSentExercise(EdugateApplication.getTeacherId(), exercisesId);
            if (exercisesInfo.getUnread() > 0) {
                tabIndex = 1; // load practice correction receiver page firstly
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // setupTabs runs here and again at the end of updatePanels, so the right button matches
        // the tab that ends up selected.
        setupTabs();
        updatePanels();
    }

    @Override
    public void initTitleBar() {
        // Values not listed keep the title bar as the base class set it.
        switch (showFrom) {
            case 0:
            case 10:
            case 11:
                setTitleBarMode(16);
                setRightButtonImage(R.drawable.icon_gengduo);
                break;
            case 1:
                setTitleBarMode(16);
                setTitleText(R.string.tab_notification_detail);
                break;
            case 3:
            case 5:
                setTitleBarMode(8);
                setTitleText(R.string.notification_preview);
                setRightButtonText(R.string.button_send);
                break;
            default:
                break;
        }
    }

    private void setupTabs() {
        switch (showFrom) {
            // On the detail tab the more icon opens the detail fragment's menu; on the receiver
            // tab the button has no image and no listener.
            case 0: {
                setTabs(R.string.tab_notification_detail, R.string.tab_notification_read_count, this, tabIndex);
                if (tabIndex == 0) {
                    setRightButtonImage(R.drawable.icon_gengduo);
                    setRightButtonListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            detailFragment.onMenuAction();
                        }
                    });
                } else {
                    setRightButtonImage(0);
                    setRightButtonListener(null);
                }
            }
            break;
            case 1: {
                setRightButtonImage(R.drawable.icon_gengduo);
                setRightButtonListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        detailFragment.onMenuAction();
                    }
                });
            }
            break;
            case 10: {
                // etype 1 labels the second tab for marking exercises; other types use the
                // read-count label.
                if (exercisesInfo.getEtype() == 1) {
                    setTabs(R.string.tab_practice_detail, R.string.mark_exercises, this, tabIndex);
                } else {
                    setTabs(R.string.tab_practice_detail, R.string.tab_notification_read_count, this, tabIndex);
                }
                if (tabIndex == 0) {
                    setRightButtonImage(R.drawable.icon_gengduo);
                    setRightButtonListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            detailFragment.onMenuAction();
                        }
                    });
                } else {
                    setRightButtonImage(0);
                    setRightButtonListener(null);
                }
            }
            break;
            case 3:
            case 5: {
                // The button keeps the send text set in initTitleBar, and pressing it runs the
                // detail fragment's menu action.
                setRightButtonListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        detailFragment.onMenuAction();
                    }
                });
                if (isPractice) {
                    // update ui text
                    setTitleText("作业预览");
                }
            }
            break;
            default:
                break;
        }
    }

    /**
     * One detail fragment is kept for the activity's life; setPractice is applied only when it is
     * created.
     */
    private void showDetailFragment(boolean addToStack) {
        if (detailFragment == null) {
            detailFragment = new NotifyDetailsFragment();
            detailFragment.setPractice(isPractice);
        }

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fragment_left, detailFragment);
        if (addToStack) {
            transaction.addToBackStack(null);
        }
        transaction.commitAllowingStateLoss();
    }

    /**
     * Keeps a single receiver fragment whatever isPractice is, and replaces the right container
     * with it on each call.
     */
    private void showReceiverFragment(boolean addToStack) {

        if (isPractice) {
            if (receiverFragment == null) {
                receiverFragment = new ExpandableReceiverFragment();
            }
        } else {
            if (receiverFragment == null) {
                receiverFragment = new ExpandableReceiverFragment();
            }
        }

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (isPractice) {
            transaction.replace(R.id.fragment_right, receiverFragment);
        } else {
            transaction.replace(R.id.fragment_right, receiverFragment);
        }
        if (addToStack) {
            transaction.addToBackStack(null);
        }
        transaction.commitAllowingStateLoss();
    }

    private void updatePanels() {
        if (tabIndex == 0) {
            Log.d("NotifyDetails", "loadNotifyDetailsFragment");
            showDetailFragment(false);
            rightView.setVisibility(View.GONE);
            leftView.setVisibility(View.VISIBLE);
            if (detailFragment != null) {
                detailFragment.onPageVisibilityChanged(true);
            }
            // When they differ, copies the receiver fragment's status into the cache and the
            // detail fragment. Example: cached 0 and the receiver reports 2, so practiceStatus
            // becomes 2 and the detail fragment is set to 2. Nothing is copied until both
            // fragments exist.
            if (isPractice) {
                if (detailFragment != null
                        && receiverFragment != null
                        && receiverFragment.getPracticeStatus() != practiceStatus) {
                    practiceStatus = receiverFragment.getPracticeStatus();
                    detailFragment.setPracticeStatus(practiceStatus);
                }
            }


        } else if (tabIndex == 1) {
            Log.d("NotifyDetails", "loadExpandableReceiverFragment");
            showReceiverFragment(false);
            rightView.setVisibility(View.VISIBLE);
            leftView.setVisibility(View.GONE);
            if (detailFragment != null) {
                detailFragment.onPageVisibilityChanged(false);
            }
            // Reverse of the tab 0 step: on entering the receiver tab, the detail fragment's
            // status is copied to the receiver.
            if (isPractice) {
                if (detailFragment != null
                        && receiverFragment != null
                        && detailFragment.getPracticeStatus() != practiceStatus) {
                    practiceStatus = detailFragment.getPracticeStatus();
                    receiverFragment.setPracticeStatus(practiceStatus);
                }
            }

        }
        setupTabs();
    }

    @Override
    public void onTabSelected(int index) {
        // refreshTitle is called while tabIndex still holds the previous tab.
        refreshTitle();
        tabIndex = index;
        updatePanels();
    }
}
