/*
 * Keeps at most one active player through the static currentPlayer. getInstance stops the previous
 * player, creates a fresh instance and stores the listener, id and length through prepare. playUrl
 * or playFile then builds a new MediaPlayer, prepares it synchronously and starts it. Completion,
 * error and a failed start all end in stop, which releases the MediaPlayer and reports
 * onPlaybackStopped. isPlaying is a static flag shared by every instance.
 */
package com.mirotec.client.network.voice;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;

import com.mirotec.client.ui.common.AppLogger;

import java.io.File;

/**
 * Plays one voice clip (a local file or a URL) at a time and reports start and stop to its
 * listener. Starting a new player stops the one playing before.
 */
public class VoicePlayer implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {

    /**
     * Static, so it reflects whichever instance last started or released its MediaPlayer, not this
     * one alone.
     */
    public static boolean isPlaying = false;
    public static VoicePlayer currentPlayer = null;

    private Context context;
    private NetworkResponseListener listener;
    private long voiceId;
    private int seconds;
    private MediaPlayer mediaPlayer;

    private VoicePlayer() {
    }

    /**
     * Synchronized on the class, the same lock release uses when it clears currentPlayer.
     */
    public static synchronized VoicePlayer getInstance(Context context, NetworkResponseListener listener,
            long voiceId, int seconds) {
        if (currentPlayer != null) {
            // The previous player's listener gets onPlaybackStopped before the new instance is
            // created.
            currentPlayer.stop();
        }
        currentPlayer = new VoicePlayer();
        currentPlayer.prepare(context, listener, voiceId, seconds);
        return currentPlayer;
    }

    public void prepare(Context context, NetworkResponseListener listener, long voiceId, int seconds) {
        this.context = context;
        this.listener = listener;
        this.voiceId = voiceId;
        this.seconds = seconds;
    }

    public void playUrl(String url) {
        start(url);
    }

    public void playFile(File file) {
        start(file.getAbsolutePath());
    }

    private void start(String source) {
        // Releases any MediaPlayer this instance already holds, so calling play twice never leaves
        // two players running.
        stopPlayer();
        mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnCompletionListener(this);
            mediaPlayer.setOnErrorListener(this);
            mediaPlayer.setDataSource(source);
            // prepare() blocks the calling thread until the source is ready, which for a URL means
            // until enough has been buffered.
            mediaPlayer.prepare();
            mediaPlayer.start();
            isPlaying = true;
            if (listener != null) {
                listener.onPlaybackStart();
            }
        } catch (Exception e) {
            AppLogger.getInstance().error("VoicePlayer cannot play " + source + ": " + e);
            // The listener then gets onPlaybackStopped without ever having had onPlaybackStart.
            stop();
        }
    }

    public void stop() {
        stopPlayer();
        if (listener != null) {
            listener.onPlaybackStopped();
        }
    }

    /**
     * Unlike stop, this sends no callback, because the listener is cleared. currentPlayer is
     * cleared only if it still points to this instance, so releasing a replaced player leaves the
     * newer one registered.
     */
    public void release() {
        stopPlayer();
        listener = null;
        context = null;
        synchronized (VoicePlayer.class) {
            if (currentPlayer == this) {
                currentPlayer = null;
            }
        }
    }

    private void stopPlayer() {
        if (mediaPlayer != null) {
            try {
                // isPlaying and stop throw IllegalStateException in some player states. The catch
                // lets release still run, so the native player is always freed.
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                }
            } catch (IllegalStateException e) {
                AppLogger.getInstance().warn("VoicePlayer stop in wrong state");
            }
            mediaPlayer.release();
            mediaPlayer = null;
            isPlaying = false;
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        stop();
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        stop();
        // Returning true marks the error as handled, so MediaPlayer does not also call
        // onCompletion and stop does not run twice.
        return true;
    }
}
