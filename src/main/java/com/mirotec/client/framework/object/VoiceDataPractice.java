/*
 * Holds a url and a second value, both kept as strings, unlike VoiceData, where second is an int.
 */
package com.mirotec.client.framework.object;

public class VoiceDataPractice {

    private String url;
    private String second;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getSecond() {
        return second;
    }

    public void setSecond(String second) {
        this.second = second;
    }
}
