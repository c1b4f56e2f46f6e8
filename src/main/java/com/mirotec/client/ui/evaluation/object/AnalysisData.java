/*
 * Response wrapper whose data.list holds one SubjectInfo per subject; EvaluationActivity builds
 * one locally with four entries, indexed by subject code, for the analysis fragment.
 */
package com.mirotec.client.ui.evaluation.object;

import java.util.List;

public class AnalysisData {

    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data {

        private List<SubjectInfo> list;

        public List<SubjectInfo> getList() {
            return list;
        }

        public void setList(List<SubjectInfo> list) {
            this.list = list;
        }
    }
}
