/*
 * Serializable answer option of a question, a tag paired with display text; a non-empty option
 * list on the first question makes AnswerSheetActivity choose the radio template.
 */
package com.mirotec.client.ui.evaluation.object;

import java.io.Serializable;

public class OptionInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String tag;
    private String name;

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
