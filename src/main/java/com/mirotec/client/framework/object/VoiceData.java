/*
 * Holds one voice entry: an integer id, an integer second count, a url string and a time string,
 * each with a plain getter and setter.
 */
package com.mirotec.client.framework.object;

public class VoiceData {

    private int id;
    private int second;
    private String url;
    private String time;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getSecond() {
        return second;
    }

    public void setSecond(int second) {
        this.second = second;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
