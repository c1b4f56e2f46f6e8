/*
 * Holds one exercise record through plain getters and setters with no logic of its own: ids,
 * course details, counters and time strings sit beside nested QuestionData, AnswerData and
 * TeacherDataObject references. It does not override equals, so two instances with identical
 * fields are still unequal unless they are the same object, unlike the field-wise
 * ExercisesInfo.contentEquals.
 */
package com.mirotec.client.framework.object;

public class ExercisesData {

    private int eid;
    private int school_id;
    private int class_id;
    private int course;
    private String course_name;
    private int etype;
    private int enums;
    private int status;
    /**
     * ctime, mtime and the other time fields are kept as raw strings, and nothing here parses or
     * orders them.
     */
    private String ctime;
    private String mtime;
    /**
     * unread_t and unread_s are independent counters stored as given, and no setter bounds them or
     * keeps them non-negative.
     */
    private int unread_t;
    private int unread_s;
    /**
     * Stored apart from reply_close_ctime, so setting one never changes the other.
     */
    private int reply_close;
    private String reply_close_ctime;
    /**
     * The object fields start as null, and the setters keep the passed reference, so callers must
     * handle null and will share any later changes made to these objects.
     */
    private QuestionData question;
    private AnswerData answer;
    /**
     * Held separately from the answer object, and nothing here keeps the two in step.
     */
    private String s_answer;
    private String s_answer_time;
    private String mark_detail;
    /**
     * answer_changed and is_new are ints, not booleans, and accept any value.
     */
    private int answer_changed;
    private int is_new;
    private TeacherDataObject teacher;

    public int getEid() {
        return eid;
    }

    public void setEid(int eid) {
        this.eid = eid;
    }

    public int getSchool_id() {
        return school_id;
    }

    public void setSchool_id(int school_id) {
        this.school_id = school_id;
    }

    public int getClass_id() {
        return class_id;
    }

    public void setClass_id(int class_id) {
        this.class_id = class_id;
    }

    public int getCourse() {
        return course;
    }

    public void setCourse(int course) {
        this.course = course;
    }

    public String getCourse_name() {
        return course_name;
    }

    public void setCourse_name(String course_name) {
        this.course_name = course_name;
    }

    public int getEtype() {
        return etype;
    }

    public void setEtype(int etype) {
        this.etype = etype;
    }

    public int getEnums() {
        return enums;
    }

    public void setEnums(int enums) {
        this.enums = enums;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getCtime() {
        return ctime;
    }

    public void setCtime(String ctime) {
        this.ctime = ctime;
    }

    public String getMtime() {
        return mtime;
    }

    public void setMtime(String mtime) {
        this.mtime = mtime;
    }

    public int getUnread_t() {
        return unread_t;
    }

    public void setUnread_t(int unread_t) {
        this.unread_t = unread_t;
    }

    public int getUnread_s() {
        return unread_s;
    }

    public void setUnread_s(int unread_s) {
        this.unread_s = unread_s;
    }

    public int getReply_close() {
        return reply_close;
    }

    public void setReply_close(int reply_close) {
        this.reply_close = reply_close;
    }

    public String getReply_close_ctime() {
        return reply_close_ctime;
    }

    public void setReply_close_ctime(String reply_close_ctime) {
        this.reply_close_ctime = reply_close_ctime;
    }

    public QuestionData getQuestion() {
        return question;
    }

    public void setQuestion(QuestionData question) {
        this.question = question;
    }

    public AnswerData getAnswer() {
        return answer;
    }

    public void setAnswer(AnswerData answer) {
        this.answer = answer;
    }

    public String getS_answer() {
        return s_answer;
    }

    public void setS_answer(String s_answer) {
        this.s_answer = s_answer;
    }

    public String getS_answer_time() {
        return s_answer_time;
    }

    public void setS_answer_time(String s_answer_time) {
        this.s_answer_time = s_answer_time;
    }

    public String getMark_detail() {
        return mark_detail;
    }

    public void setMark_detail(String mark_detail) {
        this.mark_detail = mark_detail;
    }

    public int getAnswer_changed() {
        return answer_changed;
    }

    public void setAnswer_changed(int answer_changed) {
        this.answer_changed = answer_changed;
    }

    public int getIs_new() {
        return is_new;
    }

    public void setIs_new(int is_new) {
        this.is_new = is_new;
    }

    public TeacherDataObject getTeacher() {
        return teacher;
    }

    public void setTeacher(TeacherDataObject teacher) {
        this.teacher = teacher;
    }
}
