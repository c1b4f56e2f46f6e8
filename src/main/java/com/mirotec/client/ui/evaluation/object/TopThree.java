/*
 * One ranked student: rank, name, head and score. EvaluationActivity reads only score, comparing
 * it with the child's average.
 */
package com.mirotec.client.ui.evaluation.object;

public class TopThree {

    private int rank;
    private String name;
    private String head;
    private float score;

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getHead() {
        return head;
    }

    public void setHead(String head) {
        this.head = head;
    }

    public float getScore() {
        return score;
    }

    public void setScore(float score) {
        this.score = score;
    }
}
