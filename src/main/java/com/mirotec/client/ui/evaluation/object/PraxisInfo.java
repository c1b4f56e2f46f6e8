/*
 * Serializable single question inside a set: stem, image link, sound list, options, the expected
 * answer and the child's answer. EvaluationActivity counts a question as answered when useranswer
 * is non-empty, and as right only when useranswer equals answer by String.equals, so case and
 * spaces matter. Being Serializable lets it travel inside the QuestionsInfo intent extra.
 */
package com.mirotec.client.ui.evaluation.object;

import java.io.Serializable;
import java.util.List;

public class PraxisInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String s_id;
    private String stem;
    private String img_url;
    /**
     * Compared with useranswer by exact string equality; a null answer never matches a non-empty
     * useranswer, so that question scores as wrong.
     */
    private String answer;
    private String useranswer;
    private String sa_id;
    private int answerCount;
    private int index;
    private List<SoundInfo> sound_url;
    /**
     * Only the first question's list in a set is checked when AnswerSheetActivity picks between
     * the radio and blank templates.
     */
    private List<OptionInfo> option;

    public String getS_id() {
        return s_id;
    }

    public void setS_id(String s_id) {
        this.s_id = s_id;
    }

    public String getStem() {
        return stem;
    }

    public void setStem(String stem) {
        this.stem = stem;
    }

    public String getImg_url() {
        return img_url;
    }

    public void setImg_url(String img_url) {
        this.img_url = img_url;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public String getUseranswer() {
        return useranswer;
    }

    public void setUseranswer(String useranswer) {
        this.useranswer = useranswer;
    }

    public String getSa_id() {
        return sa_id;
    }

    public void setSa_id(String sa_id) {
        this.sa_id = sa_id;
    }

    public int getAnswerCount() {
        return answerCount;
    }

    public void setAnswerCount(int answerCount) {
        this.answerCount = answerCount;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public List<SoundInfo> getSound_url() {
        return sound_url;
    }

    public void setSound_url(List<SoundInfo> sound_url) {
        this.sound_url = sound_url;
    }

    public List<OptionInfo> getOption() {
        return option;
    }

    public void setOption(List<OptionInfo> option) {
        this.option = option;
    }
}
