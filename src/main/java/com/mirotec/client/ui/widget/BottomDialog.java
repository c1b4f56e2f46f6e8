/*
 * Shows one or two side-by-side single-choice lists with a confirm button. A null secondItems map
 * gives a single list. With a map, the second list shows the entry for the first list's checked
 * row and is refilled whenever another first-list row is tapped. Lists, selections and the map all
 * travel as intent extras from show to onCreate.
 */
package com.mirotec.client.ui.widget;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * A picker with one list, or two linked lists where the second shows the options belonging to
 * the row chosen in the first. Confirming returns RESULT_OK with "value" (row of the first list)
 * and "value_second" (row of the second list, 0 when there is none).
 */
public class BottomDialog extends Activity {

    private ListView firstList;
    private ListView secondList;
    /**
     * Second-list options keyed by first-list row. It stays null in single-list mode, and every
     * second-list step checks for that.
     */
    private HashMap<Integer, ArrayList<String>> secondItems;

    public static void show(Activity activity, int requestCode, ArrayList<String> items, int selected) {
        show(activity, requestCode, items, selected, null, 0);
    }

    public static void show(Activity activity, int requestCode, ArrayList<String> items, int selected,
                            HashMap<Integer, ArrayList<String>> secondItems, int secondSelected) {
        activity.startActivityForResult(buildIntent(activity, items, selected, secondItems, secondSelected), requestCode);
    }

    public static void show(Activity activity, Fragment fragment, int requestCode, ArrayList<String> items,
                            int selected, HashMap<Integer, ArrayList<String>> secondItems, int secondSelected) {
        fragment.startActivityForResult(buildIntent(activity, items, selected, secondItems, secondSelected), requestCode);
    }

    private static Intent buildIntent(Activity activity, ArrayList<String> items, int selected,
                                      HashMap<Integer, ArrayList<String>> secondItems, int secondSelected) {
        Intent intent = new Intent(activity, BottomDialog.class);
        intent.putStringArrayListExtra("items", items);
        intent.putExtra("selected", selected);
        // HashMap is Serializable, so the map travels as a serializable extra and comes back
        // through the unchecked cast in onCreate.
        intent.putExtra("second_items", secondItems);
        intent.putExtra("second_selected", secondSelected);
        return intent;
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        secondItems = (HashMap<Integer, ArrayList<String>>) intent.getSerializableExtra("second_items");
        LinearLayout content = new LinearLayout(this);
        content.setOrientation(LinearLayout.VERTICAL);
        LinearLayout lists = new LinearLayout(this);
        firstList = createList(intent.getStringArrayListExtra("items"), intent.getIntExtra("selected", 0));
        // A zero width with weight 1 makes two lists split the width equally. A single list takes
        // the full row.
        lists.addView(firstList, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        if (secondItems != null) {
            // The second list starts from the first list's checked row. If selected was out of
            // range, nothing is checked, the position is -1, get(-1) finds no entry, and the
            // second list starts empty.
            secondList = createList(secondItems.get(firstList.getCheckedItemPosition()),
                    intent.getIntExtra("second_selected", 0));
            lists.addView(secondList, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            firstList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Choosing another first-list row swaps in that row's options and checks the
                    // second list's first row.
                    setListItems(secondList, secondItems.get(position), 0);
                }
            });
        }
        content.addView(lists);
        Button confirm = new Button(this);
        confirm.setText(android.R.string.ok);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent data = new Intent();
                // value is -1 when no first-list row is checked; value_second is clamped to at
                // least 0. Example: first row 2 and second row 1 return value 2 and value_second
                // 1.
                data.putExtra("value", firstList.getCheckedItemPosition());
                data.putExtra("value_second", secondList == null ? 0 : Math.max(0, secondList.getCheckedItemPosition()));
                setResult(RESULT_OK, data);
                finish();
            }
        });
        content.addView(confirm);
        setContentView(content);
    }

    private ListView createList(ArrayList<String> items, int selected) {
        ListView list = new ListView(this);
        list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        setListItems(list, items, selected);
        return list;
    }

    /**
     * A null list shows as empty. A selected index outside the items leaves no row checked.
     */
    private void setListItems(ListView list, ArrayList<String> items, int selected) {
        list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_single_choice,
                items == null ? new ArrayList<String>() : items));
        if (items != null && selected >= 0 && selected < items.size()) {
            list.setItemChecked(selected, true);
        }
    }
}
