/*
 * Base fragment for contact lists of type V shown through an adapter of type K, with an alphabet
 * side bar and a long-press blacklist menu. onCreateView inflates the layout once and reuses it,
 * and initViews wires the list and side bar to the adapter field. Subclasses fill items and
 * adapter, then call bindAdapter so the adapter reports blacklist results back here. A long press
 * on a contact of type 1 opens a one-entry dialog, and choosing it sends an add or remove request
 * through RequestSender. A success result then updates ContactRegistry and shows a toast.
 */
package com.mirotec.client.ui.home;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.mirotec.client.framework.adapter.BaseListAdapter;
import com.mirotec.client.framework.im.immanager.ContactRegistry;
import com.mirotec.client.framework.request.RequestSender;
import com.mirotec.client.framework.util.DataHelper;
import com.mirotec.client.framework.util.PinyinHelper;
import com.mirotec.client.teacher.R;
import com.mirotec.client.ui.BaseFragment;
import com.mirotec.client.ui.widget.ContactEntry;
import com.mirotec.client.ui.widget.CustomDialog;
import com.mirotec.client.ui.widget.SideBar;

import java.util.ArrayList;
import java.util.Locale;

/**
 * K is the list adapter kept in adapter and V is the entry type kept in items; both fields are
 * public and are filled by subclasses.
 */
public class ContactBaseFragment<K extends BaseListAdapter, V extends ContactEntry> extends BaseFragment implements
        View.OnClickListener, 
        AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, BaseListAdapter.BlacklistListener {
    
    private static final String TAG = ContactBaseFragment.class.getSimpleName();

    public ListView listView = null;
    
    private SideBar sideBar = null;
    
    /**
     * 设置List滚动的位置
     * @param pos 位置
     */
    public void setScrollPosition(int pos) {
        scrollPosition = pos;
        int scroll = scrollPosition;
    }
    
    /**
     * The side bar listener and the long-press handler dereference this without a null check, so a
     * subclass must assign it before the list can be touched.
     */
    public K adapter = null;
    
    public void onPrepare() {
        
    }
    
    public void onRefresh() {
        
    }
    
    /**
     * Stays null until a subclass supplies data; isAllSelected and updateLetters treat null as
     * having no data.
     */
    public ArrayList<V> items = null;

    private int scrollPosition = 0;

    public PinyinHelper pinyinHelper = null;
    
    public DataHelper dataHelper = null;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both helpers are created per fragment instance and released again in onDestroy.
        pinyinHelper = PinyinHelper.getInstance();
        dataHelper = new DataHelper();
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated root is kept across view recreation. On a later call it is first detached
        // from its old parent, because a view that still has a parent cannot be added to a new
        // container.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_contacts_base,
                    container, false);
            initViews();
        } else {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeAllViewsInLayout();
            }
        }
        
        return rootView;
    }

    @Override
    public void initViews() {
        super.initViews();
        // Only runs its setup once a root view exists; from onCreateView that is right after
        // inflation.
        if (rootView != null) {
            listView = (ListView) rootView.findViewById(R.id.contact_list);
            listView.setOnItemClickListener(this);
            listView.setOnItemLongClickListener(this);
            listView.setDividerHeight(getResources().getDimensionPixelSize(R.dimen.list_divider_height));
            sideBar = (SideBar) rootView.findViewById(R.id.side_bar);
            sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

                @Override
                public void onTouchingLetterChanged(String s) {
                    // Skips empty or null letters, so charAt(0) below always has a character.
                    if (s == null || s.isEmpty()) {
                        return;
                    }
                    
                    Log.w(TAG, "s = " + s);
                    // Only the first character is looked up; a negative position means no entry
                    // has that letter and the list is not moved.
                    int position = adapter.getPositionForLetter(s.charAt(0));
                    if (position >= 0) {
                        listView.setSelection(position);
                    }
                }
                
            });
            
            // The list hides itself and shows the android.R.id.empty view whenever the adapter has
            // no rows.
            listView.setEmptyView(rootView.findViewById(android.R.id.empty));
        }
    }
    
    public void applyBottomPadding() {
        // Keeps the list's left, top and right padding and replaces only the bottom padding with
        // the dimension's pixel size.
        int padding = getResources().getDimensionPixelSize(R.dimen.handbook_choose_all_and_send_height);
        if (listView != null) {
            listView.setPadding(listView.getPaddingLeft(), listView.getPaddingTop(),
                    listView.getPaddingRight(), padding);
        }
    }

    public void setSideBarVisible(boolean visible) {
        if (sideBar != null) {
            sideBar.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * 判断全选和非全选 
     * @return 所有条目均已选中时为true
     */
    public boolean isAllSelected() {
        // A null list gives false, but an empty list gives true because the loop never runs; e.g.
        // [checked, unchecked] stops at the second entry and returns false.
        if (items != null) {
            for (V cc : items) {
                if (!cc.isChecked()) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
    }
    
    @Override
    public void onClick(View v) {
        v.getId();
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        pinyinHelper = null;
        dataHelper = null;
    }

    // item 长按事件处理
    @Override
    public boolean onItemLongClick(AdapterView<?> arg0, View v, int arg2, long arg3) {
        // arg2 is the row position handed to the adapter; returning true marks the long press as
        // consumed.
        showItemMenu(adapter.getEntry(arg2));
        return true;
    }

    // 长按条目时显示黑名单菜单
    private void showItemMenu(ContactEntry item) {
        // Only entries of contact type 1 get a menu; a long press on any other entry does nothing.
        if (item.getContactType() == 1) {
            CustomDialog dialog = new CustomDialog(getActivity(), 0);
            ArrayList<String> items2 = new ArrayList<String>();
            // The muted state is read once when the menu is built and captured, so the label and
            // the action agree: a muted contact sees the remove entry and entry 0 sends
            // blacklisted=false.
            final boolean muted = ContactRegistry.isMuted(item.getId());
            final int entryId = item.getId();
            if (muted) {
                items2.add(getString(R.string.remove_from_black_list));
            } else {
                items2.add(getString(R.string.set_to_black_list));
            }
            dialog.setItems(items2);
            dialog.setItemClickListener(new CustomDialog.ItemClickListener() {

                @Override
                public void onItemSelected(int position) {
                    switch (position) {
                    case 0:
                        setBlacklisted(entryId, !muted);
                        break;
                    }
                }

            });
            dialog.showAt(getActivity());
        }

    }

    /**
     * Fixed action type sent with every blacklist request; subclasses can override it.
     */
    public int getActionType() {
        return 22;
    }
    
    // 发送修改黑名单的请求
    private void setBlacklisted(int entryId, boolean blacklisted) {
        // The fragment registers for the response code before the request goes out, so the reply
        // reaches onAddedToBlacklist or onRemovedFromBlacklist; each direction uses its own code.
        if (blacklisted) {
            RequestSender.register(1063, this);
            RequestSender.addToBlackList(context, entryId, getActionType());
        } else {
            RequestSender.register(1064, this);
            RequestSender.removeFromBlackList(context, entryId, getActionType());
        }
    }
    
    @Override
    public void onAddedToBlacklist(int result, int entryId) {
        // Only result 0 counts as success; any other result leaves ContactRegistry unchanged and
        // shows nothing.
        if (result == 0) {
            showToast(R.string.add_2_black_list_succeed);
            ContactRegistry.setMuted(entryId, true);
        }
    }
    
    @Override
    public void onRemovedFromBlacklist(int result, int entryId) {
        if (result == 0) {
            showToast(R.string.remove_from_black_list_succeed);
            ContactRegistry.setMuted(entryId, false);
        }
    }
    
    public void bindAdapter() {
        // Does nothing while adapter is null, so it must be called after the subclass assigns the
        // adapter.
        if (adapter != null) {
            adapter.setBlacklistListener(this);
        }
    }
    
    @Override
    public void onViewAttached(View view) {
    }
    
    public boolean isHomeActivity() {
        return (getActivity() instanceof EdugateHomeActivity);
    }
    
    public String toSectionLetter(String str) {
        // Uppercases the helper's first letter and maps anything that is not a single A–Z letter
        // to "#"; e.g. "z" becomes "Z", while "7" or "" becomes "#".
        String pinyin = PinyinHelper.getFirstLetter(str).toUpperCase(Locale.ENGLISH);
        if (!pinyin.matches("[A-Z]")) {
            pinyin = "#";
        }
        
        return pinyin;
    }

    @Override
    public void onHeaderClick(View v) {
        
    }

    @Override
    public void onFooterClick(View v) {
        
    }
    
    @Override
    public void onExtraClick(View v) {
        
    }
    
    /**
     * Collects distinct sections in order of first appearance, e.g. sections A, A, B, # give [A,
     * B, #]; nothing happens unless both items and the side bar exist.
     */
    public void updateLetters() {
        if (items != null) {
            if (sideBar != null) {
                ArrayList<String> letters = new ArrayList<String>();
                for (V av : items) {
                    if (!letters.contains(av.getSection())) {
                        letters.add(av.getSection());
                    }
                }
                sideBar.setLetters(letters);
            }
        }
    }
}
