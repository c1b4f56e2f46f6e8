/*
 * Holds one voice recording as a plain mutable bean with no checks. Replies fill the id, seconds,
 * url and time before it goes into the voice table, while uploads read the local path to attach
 * the recorded file.
 */
package com.mirotec.client.framework.object.teacher;

public class VoiceInfo {

    private int voice_id;
    /**
     * Length in seconds, sent beside an uploaded recording as voice_second or answer_voice_second.
     */
    private int voice_second;
    private String voice_url;
    private String voice_time;
    private String voice_path;

    public int getVoice_id() {
        return voice_id;
    }

    public void setVoice_id(int voice_id) {
        this.voice_id = voice_id;
    }

    public int getVoice_second() {
        return voice_second;
    }

    public void setVoice_second(int voice_second) {
        this.voice_second = voice_second;
    }

    public String getVoice_url() {
        return voice_url;
    }

    public void setVoice_url(String voice_url) {
        this.voice_url = voice_url;
    }

    public String getVoice_time() {
        return voice_time;
    }

    public void setVoice_time(String voice_time) {
        this.voice_time = voice_time;
    }

    public String getVoice_path() {
        return voice_path;
    }

    public void setVoice_path(String voice_path) {
        this.voice_path = voice_path;
    }
}
