/*
 * Walks the activity's view tree depth first, starting at the window's decor view, and collects
 * the text of every visible text view in layout order. A view that is not VISIBLE ends the walk
 * for its whole subtree, so the children of a hidden container are skipped even when they are
 * visible themselves.
 */
package com.mirotec.client.home;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/** The texts of the visible text views of a screen. */
final class AppTexts {

    private AppTexts() {
    }

    static List<String> of(Activity activity) {
        List<String> texts = new ArrayList<String>();
        collect(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
