package com.mirotec.client.ui.widget;

/**
 * Receives the previous and new index each time the selection moves.
 */
public interface WheelChangedListener {
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
