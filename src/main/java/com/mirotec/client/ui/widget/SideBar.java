/*
 * Draws a vertical column of letters, each given an equal slice of the height, and maps a touch's
 * y position to one slice. When the touched slice changes, it reports the new letter to the
 * listener and shows it in the hint TextView. Lifting or cancelling the touch clears the highlight
 * and hides the hint.
 */
package com.mirotec.client.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;

/** The letter index beside a contact list; touching a letter reports it and shows it in the hint view. */
public class SideBar extends View {

    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String letter);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * setLetters keeps the caller's list itself, so later changes to that list show up at the next
     * redraw.
     */
    private ArrayList<String> letters = new ArrayList<String>();
    private OnTouchingLetterChangedListener listener;
    private TextView textView;
    /**
     * Index of the highlighted letter; -1 means none.
     */
    private int chosen = -1;

    public SideBar(Context context) {
        this(context, null);
    }

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A 12sp text size converted with scaledDensity, so it follows the user's font-size
        // setting.
        paint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
        this.listener = listener;
    }

    public void setLetters(ArrayList<String> letters) {
        this.letters = letters;
        invalidate();
    }

    public void setTextView(TextView textView) {
        this.textView = textView;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (letters.isEmpty()) {
            return;
        }
        // Each letter gets height / count pixels, e.g. 520 px with 26 letters gives 20 px; letter
        // 3 is centred at 70 px, and adding a third of the text size lowers the baseline so the
        // glyph sits about mid-cell.
        float cell = (float) getHeight() / letters.size();
        for (int i = 0; i < letters.size(); i++) {
            paint.setColor(i == chosen ? Color.BLUE : Color.DKGRAY);
            canvas.drawText(letters.get(i), getWidth() / 2f, cell * i + cell / 2 + paint.getTextSize() / 3, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With no letters the touch is refused, so the gesture goes to other views.
        if (letters.isEmpty()) {
            return false;
        }
        // Scales y to an index, e.g. y 130 on a 520 px bar with 26 letters gives 6.5, truncated to
        // 6. A finger dragged above or below the bar yields an out-of-range index, which is then
        // ignored.
        int index = (int) (event.getY() / getHeight() * letters.size());
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                chosen = -1;
                if (textView != null) {
                    textView.setVisibility(View.INVISIBLE);
                }
                break;
            default:
                // Reports only when the slice changes, so moving within one letter does not repeat
                // the callback.
                if (index != chosen && index >= 0 && index < letters.size()) {
                    chosen = index;
                    if (listener != null) {
                        listener.onTouchingLetterChanged(letters.get(index));
                    }
                    if (textView != null) {
                        textView.setText(letters.get(index));
                        textView.setVisibility(View.VISIBLE);
                    }
                }
                break;
        }
        invalidate();
        // Claims the whole gesture so the moves and the final up event keep arriving here.
        return true;
    }
}
