/*
 * Name and score pair used for skill scores and for the class, school and platform rings;
 * EvaluationActivity stores percentages rounded to one decimal place.
 */
package com.mirotec.client.ui.evaluation.object;

public class RankingInfo {

    private String name;
    private float score;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public float getScore() {
        return score;
    }

    public void setScore(float score) {
        this.score = score;
    }
}
