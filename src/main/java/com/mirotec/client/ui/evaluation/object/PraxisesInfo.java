/*
 * Serializable entry holding one skill's questions inside a set, where a set is identified by the
 * q_id and sq_id pair, plus a chapter name and optional reading material. EvaluationActivity
 * merges entries with the same pair into one set and pools scores by skill_code.
 * AnswerSheetActivity shows one entry per page and picks the reading template whenever material is
 * non-empty.
 */
package com.mirotec.client.ui.evaluation.object;

import java.io.Serializable;
import java.util.List;

public class PraxisesInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String q_id;
    private String sq_id;
    private String chapter_name;
    private String p_id;
    /**
     * Key for the per-skill score tallies; entries with the same code pool their counts, and the
     * first entry's skill_name becomes the label.
     */
    private String skill_code;
    private String skill_name;
    private int index;
    private String material;
    /**
     * May be null or empty; AnswerSheetActivity still reserves one answer slot for such an entry.
     */
    private List<PraxisInfo> praxis;

    public String getQ_id() {
        return q_id;
    }

    public void setQ_id(String q_id) {
        this.q_id = q_id;
    }

    public String getSq_id() {
        return sq_id;
    }

    public void setSq_id(String sq_id) {
        this.sq_id = sq_id;
    }

    public String getChapter_name() {
        return chapter_name;
    }

    public void setChapter_name(String chapter_name) {
        this.chapter_name = chapter_name;
    }

    public String getP_id() {
        return p_id;
    }

    public void setP_id(String p_id) {
        this.p_id = p_id;
    }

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

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getMaterial() {
        return material;
    }

    public void setMaterial(String material) {
        this.material = material;
    }

    public List<PraxisInfo> getPraxis() {
        return praxis;
    }

    public void setPraxis(List<PraxisInfo> praxis) {
        this.praxis = praxis;
    }
}
