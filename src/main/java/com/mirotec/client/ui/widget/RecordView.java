/*
 * Builds a horizontal voice-clip row in code: a play/pause icon, a length label and a hidden
 * delete icon. A click anywhere on the row is passed to the PlayListener, which starts or stops
 * playback itself and then calls setPlayStatus so the icon follows. The row keeps only the playing
 * flag and never plays audio.
 */
package com.mirotec.client.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/** A voice clip row: a play/stop button, the clip's length in seconds, and a delete button that starts hidden. */
public class RecordView extends LinearLayout implements View.OnClickListener {

    public interface PlayListener {
        void onPlayVoice(View view);
    }

    /**
     * Shows the play icon while stopped and the pause icon while playing, kept in step with
     * playing by setPlayStatus.
     */
    private final ImageView playIcon;
    private final TextView timeView;
    private final ImageView deleteButton;
    private PlayListener listener;
    private boolean playing;

    public RecordView(Context context) {
        this(context, null);
    }

    public RecordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        playIcon = new ImageView(context);
        playIcon.setImageResource(android.R.drawable.ic_media_play);
        addView(playIcon);
        timeView = new TextView(context);
        // Padding is given in raw pixels, not density-scaled.
        timeView.setPadding(16, 0, 16, 0);
        addView(timeView);
        deleteButton = new ImageView(context);
        deleteButton.setImageResource(android.R.drawable.ic_delete);
        deleteButton.setVisibility(GONE);
        addView(deleteButton);
        // The whole row is the click target, so the listener gets the row, not the icon that was
        // touched.
        setOnClickListener(this);
    }

    /**
     * Appends two apostrophes as the seconds mark, so "12" shows as 12''.
     */
    public void setTime(String seconds) {
        timeView.setText(seconds + "''");
    }

    public void setRecordViewListener(PlayListener listener) {
        this.listener = listener;
    }

    /**
     * Hands out the delete icon so callers can show it and give it their own click handling;
     * nothing here changes its visibility after construction.
     */
    public ImageView getDelBt() {
        return deleteButton;
    }

    /** Forgets the clip: not playing and no length shown. */
    public void clearRecord() {
        setPlayStatus(false);
        timeView.setText("");
    }

    public boolean getPlayStatus() {
        return playing;
    }

    /**
     * Only updates the flag and the icon; starting or stopping the audio is left to whoever calls
     * this.
     */
    public void setPlayStatus(boolean playing) {
        this.playing = playing;
        playIcon.setImageResource(playing ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            listener.onPlayVoice(this);
        }
    }
}
