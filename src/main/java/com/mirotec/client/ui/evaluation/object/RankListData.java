/*
 * Ranking response wrapper: data holds a total, the ranked entries and a top-three list, all as
 * TopThree records. EvaluationActivity uses only rankList, counting the entries that score at or
 * below the child's average.
 */
package com.mirotec.client.ui.evaluation.object;

import java.util.ArrayList;
import java.util.List;

public class RankListData {

    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data {

        private int total;
        /**
         * Both lists start empty, so a reply that lacks them reads as an empty ranking rather than
         * null, unless a setter stores null.
         */
        private List<TopThree> rankList = new ArrayList<TopThree>();
        private List<TopThree> topThree = new ArrayList<TopThree>();

        public int getTotal() {
            return total;
        }

        public void setTotal(int total) {
            this.total = total;
        }

        public List<TopThree> getRankList() {
            return rankList;
        }

        public void setRankList(List<TopThree> rankList) {
            this.rankList = rankList;
        }

        public List<TopThree> getTopThree() {
            return topThree;
        }

        public void setTopThree(List<TopThree> topThree) {
            this.topThree = topThree;
        }
    }
}
