/*
 * Response wrapper whose data.skills lists skill codes with their display names; neither level is
 * initialized, so both stay null until set.
 */
package com.mirotec.client.ui.evaluation.object;

import java.util.List;

public class SkillSbujectData {

    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data {

        private List<SkillsInfo> skills;

        public List<SkillsInfo> getSkills() {
            return skills;
        }

        public void setSkills(List<SkillsInfo> skills) {
            this.skills = skills;
        }
    }
}
