package com.mirotec.client.framework.im.util;

import android.media.MediaPlayer;

import java.io.IOException;

/**
 * Plays one voice message at a time; starting another stops the current one.
 */
public class VoicePlayer {

    public static boolean isPlaying = false;
    public static VoicePlayer currentPlayer = null;

    private MediaPlayer mediaPlayer;

    public void play(String path) {
        if (currentPlayer != null) {
            currentPlayer.stop();
        }
        mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(path);
            mediaPlayer.prepare();
        } catch (IOException e) {
            mediaPlayer.release();
            mediaPlayer = null;
            return;
        }
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer player) {
                stop();
            }
        });
        mediaPlayer.start();
        currentPlayer = this;
        isPlaying = true;
    }

    public void stop() {
        if (mediaPlayer != null) {
            try {
                mediaPlayer.stop();
            } catch (IllegalStateException ignored) {
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (currentPlayer == this) {
            currentPlayer = null;
            isPlaying = false;
        }
    }
}
