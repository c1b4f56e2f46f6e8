/*
 * Analysis of one subject: the average score, a rank flag, per-skill scores and the ranking rings.
 * EvaluationActivity sets hasRank to 1 only when at least one question was answered, and only then
 * fills rankList. A default instance has null lists and zero scores.
 */
package com.mirotec.client.ui.evaluation.object;

import java.util.List;

public class SubjectInfo {

    private float average;
    private int hasRank;
    private List<RankingInfo> skills;
    private List<RankingInfo> rankList;

    public float getAverage() {
        return average;
    }

    public void setAverage(float average) {
        this.average = average;
    }

    public int getHasRank() {
        return hasRank;
    }

    public void setHasRank(int hasRank) {
        this.hasRank = hasRank;
    }

    public List<RankingInfo> getSkills() {
        return skills;
    }

    public void setSkills(List<RankingInfo> skills) {
        this.skills = skills;
    }

    public List<RankingInfo> getRankList() {
        return rankList;
    }

    public void setRankList(List<RankingInfo> rankList) {
        this.rankList = rankList;
    }
}
