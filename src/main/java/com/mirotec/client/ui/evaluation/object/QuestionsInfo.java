/*
 * Serializable list of set entries, passed whole as the QuestionsInfo extra to
 * AnswerSheetActivity, which treats a null list as no pages.
 */
package com.mirotec.client.ui.evaluation.object;

import java.io.Serializable;
import java.util.List;

public class QuestionsInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private List<PraxisesInfo> praxises;

    public List<PraxisesInfo> getPraxises() {
        return praxises;
    }

    public void setPraxises(List<PraxisesInfo> praxises) {
        this.praxises = praxises;
    }
}
