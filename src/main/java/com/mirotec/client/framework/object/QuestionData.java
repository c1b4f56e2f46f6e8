/*
 * Holds one question's text, an optional VoiceData and a list of PictureData. Each reference field
 * is null until set, and pics is stored and returned as the same list reference.
 */
package com.mirotec.client.framework.object;

import java.util.List;

public class QuestionData {

    private String words;
    private VoiceData voice;
    private List<PictureData> pics;

    public String getWords() {
        return words;
    }

    public void setWords(String words) {
        this.words = words;
    }

    public VoiceData getVoice() {
        return voice;
    }

    public void setVoice(VoiceData voice) {
        this.voice = voice;
    }

    public List<PictureData> getPics() {
        return pics;
    }

    public void setPics(List<PictureData> pics) {
        this.pics = pics;
    }
}
