/*
 * Response wrapper for the answered-questions reply; EvaluationActivity reads data.praxises
 * without null checks.
 */
package com.mirotec.client.ui.evaluation.object;

public class QuestionsData {

    private QuestionsInfo data;

    public QuestionsInfo getData() {
        return data;
    }

    public void setData(QuestionsInfo data) {
        this.data = data;
    }
}
