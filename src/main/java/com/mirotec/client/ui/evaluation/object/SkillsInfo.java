/*
 * Skill code with its display name, the same pair PraxisesInfo carries and EvaluationActivity uses
 * to label skill scores.
 */
package com.mirotec.client.ui.evaluation.object;

public class SkillsInfo {

    private String skill_code;
    private String skill_name;

    public String getSkill_code() {
        return skill_code;
    }

    public void setSkill_code(String skill_code) {
        this.skill_code = skill_code;
    }

    public String getSkill_name() {
        return skill_name;
    }

    public void setSkill_name(String skill_name) {
        this.skill_name = skill_name;
    }
}
