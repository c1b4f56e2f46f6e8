/*
 * Holds the text of one log row as plain strings (head, name, content and time) plus an int type
 * set through setType. It is a passive bean; nothing here formats or checks the values.
 */
package com.mirotec.client.ui.object;

public class HubLogItemData {

    private String head;
    private String name;
    private String content;
    private String time;
    private int type;

    public String getHead() {
        return head;
    }

    public void setHead(String head) {
        this.head = head;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setType(int type) {
        this.type = type;
    }
}
