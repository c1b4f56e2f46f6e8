package com.mirotec.client.ui.widget;

/**
 * Told when a drag on the wheel begins and when it ends.
 */
public interface WheelScrollListener {
    void onScrollingStarted(WheelView wheel);

    void onScrollingFinished(WheelView wheel);
}
