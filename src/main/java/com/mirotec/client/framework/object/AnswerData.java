package com.mirotec.client.framework.object;

import java.util.List;

public class AnswerData {

    private String words;
    private List<PictureData> pics;
    private VoiceData voice;

    public String getWords() {
        return words;
    }

    public void setWords(String words) {
        this.words = words;
    }

    public List<PictureData> getPics() {
        return pics;
    }

    public void setPics(List<PictureData> pics) {
        this.pics = pics;
    }

    public VoiceData getVoice() {
        return voice;
    }

    public void setVoice(VoiceData voice) {
        this.voice = voice;
    }
}
