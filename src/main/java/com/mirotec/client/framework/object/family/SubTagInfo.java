/*
 * Holds a sub tag's id, a tag_id, a name, and three ints named need_picture, need_voice and
 * need_words, each with a plain getter and setter.
 */
package com.mirotec.client.framework.object.family;

public class SubTagInfo {

    private int id;
    private int tag_id;
    private String name;
    /**
     * These are ints rather than booleans, and the setters store any value without checking, so
     * callers decide which numbers count as set.
     */
    private int need_picture;
    private int need_voice;
    private int need_words;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getTag_id() {
        return tag_id;
    }

    public void setTag_id(int tag_id) {
        this.tag_id = tag_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getNeed_picture() {
        return need_picture;
    }

    public void setNeed_picture(int need_picture) {
        this.need_picture = need_picture;
    }

    public int getNeed_voice() {
        return need_voice;
    }

    public void setNeed_voice(int need_voice) {
        this.need_voice = need_voice;
    }

    public int getNeed_words() {
        return need_words;
    }

    public void setNeed_words(int need_words) {
        this.need_words = need_words;
    }
}
