/*
 * Holds a VoiceDataPractice and a list of PictureData. PracticeGetListDataItem converts it to and
 * from JSON text with fastjson when parcelling, so its bean getters and setters decide the JSON
 * fields.
 */
package com.mirotec.client.framework.object;

import java.util.List;

public class PracticeGetListDataItemJsonStr {

    private VoiceDataPractice voice;
    private List<PictureData> pics;

    public VoiceDataPractice getVoice() {
        return voice;
    }

    public void setVoice(VoiceDataPractice voice) {
        this.voice = voice;
    }

    public List<PictureData> getPics() {
        return pics;
    }

    public void setPics(List<PictureData> pics) {
        this.pics = pics;
    }
}
