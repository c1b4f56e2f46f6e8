// Stands in for the school's app server: the evaluation commands (questions, answers, skills, ranks).
package com.mirotec.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * 3003 questions of a sheet (q_id, sq_id), 3002 the same with the student's answers,
 * 3004 skills of a subject, 3005 the students of a class, its school or the platform ranked by
 * the share of right answers, 3006 a student's answers to store. Subjects are sent as "1"
 * Chinese, "2" maths, "3" English, "0" or nothing for all; a skill filter "0" means all skills.
 * The question bank and the students' answers are the "evaluation" part of the school data.
 */
class EvaluationCommands {

    static void register(Map<Integer, Command> commands, final SchoolData data) {
        commands.put(3003, new Command() {
            public JSONObject handle(FormRequest request) throws Failure {
                return questions(data, request, false);
            }
        });
        commands.put(3002, new Command() {
            public JSONObject handle(FormRequest request) throws Failure {
                return questions(data, request, !"1".equals(request.text("again")));
            }
        });
        commands.put(3006, new Command() {
            public JSONObject handle(FormRequest request) throws Failure {
                storeAnswers(data, request);
                return null;
            }
        });
        commands.put(3004, new Command() {
            public JSONObject handle(FormRequest request) throws Failure {
                requireClass(data, request);
                String code = request.text("skill_code");
                JSONArray skills = new JSONArray();
                for (JSONObject skill : skills(data)) {
                    if (isAll(code) || code.equals(skill.getString("subject_code")) || code.equals(skill.getString("skill_code"))) {
                        JSONObject item = new JSONObject(true);
                        item.put("skill_code", skill.getString("skill_code"));
                        item.put("skill_name", skill.getString("skill_name"));
                        skills.add(item);
                    }
                }
                JSONObject result = new JSONObject(true);
                result.put("skills", skills);
                return AccountCommands.withData(result);
            }
        });
        commands.put(3005, new Command() {
            public JSONObject handle(FormRequest request) throws Failure {
                int classId = requireClass(data, request);
                return AccountCommands.withData(ranks(data, rankedStudents(data, classId, request.text("rank_type")),
                        request.text("subject_code"), request.text("skill_code")));
            }
        });
    }

    private static boolean isAll(String code) {
        return code.isEmpty() || "0".equals(code);
    }

    private static List<JSONObject> skills(SchoolData data) {
        return SchoolData.objects(data.evaluation.getJSONArray("skills"));
    }

    private static int requireClass(SchoolData data, FormRequest request) throws Command.Failure {
        int classId = request.number("class_id", 0);
        if (!data.isTeacherOf(request.userId(), classId)) {
            throw new Command.Failure(HttpFront.ERR_REFUSED, "not your class");
        }
        return classId;
    }

    private static String subjectOf(SchoolData data, String skillCode) {
        for (JSONObject skill : skills(data)) {
            if (skill.getString("skill_code").equals(skillCode)) {
                return skill.getString("subject_code");
            }
        }
        return "";
    }

    private static String studentAnswer(SchoolData data, int studentId, String questionId) {
        for (JSONObject answer : SchoolData.objects(data.evaluation.getJSONArray("answers"))) {
            if (answer.getIntValue("student_id") == studentId && questionId.equals(answer.getString("s_id"))) {
                return answer.getString("answer");
            }
        }
        return null;
    }

    private static JSONObject questions(SchoolData data, FormRequest request, boolean withAnswers) throws Command.Failure {
        String qId = request.text("q_id");
        String sqId = request.text("sq_id");
        String subject = request.text("subject_code");
        int studentId = request.number("student_id", 0);
        JSONArray praxises = new JSONArray();
        int index = 0;
        for (JSONObject source : SchoolData.objects(data.evaluation.getJSONArray("praxises"))) {
            if ((!qId.isEmpty() && !qId.equals(source.getString("q_id")))
                    || (!sqId.isEmpty() && !sqId.equals(source.getString("sq_id")))
                    || (!isAll(subject) && !subject.equals(subjectOf(data, source.getString("skill_code"))))) {
                continue;
            }
            JSONObject entry = source.clone();
            entry.put("index", praxises.size());
            JSONArray items = new JSONArray();
            for (JSONObject question : SchoolData.objects(source.getJSONArray("praxis"))) {
                JSONObject item = question.clone();
                item.put("index", index++);
                String given = withAnswers ? studentAnswer(data, studentId, question.getString("s_id")) : null;
                item.put("useranswer", given == null ? "" : given);
                item.put("answerCount", question.getString("answer").split("\\^").length);
                items.add(item);
            }
            entry.put("praxis", items);
            praxises.add(entry);
        }
        JSONObject info = new JSONObject(true);
        info.put("praxises", praxises);
        return AccountCommands.withData(info);
    }

    /**
     * Rank type "1" (or none): the students of the class; "2" school and "3" platform: every
     * student, as the data holds one school.
     */
    private static List<JSONObject> rankedStudents(SchoolData data, int classId, String rankType) {
        if (!"2".equals(rankType) && !"3".equals(rankType)) {
            return data.studentsOf(classId);
        }
        List<JSONObject> students = new ArrayList<JSONObject>();
        for (Integer id : data.classes.keySet()) {
            students.addAll(data.studentsOf(id));
        }
        return students;
    }

    /**
     * Each non-empty answer of the "answers" field (the app's answer list as JSON: one entry per
     * question, {"answer": [{"s_id", "answer", ...}]}) replaces the student's stored answer.
     */
    private static void storeAnswers(SchoolData data, FormRequest request) throws Command.Failure {
        int studentId = request.number("student_id", 0);
        JSONObject student = data.student(studentId);
        if (student == null) {
            throw new Command.Failure(HttpFront.ERR_ARGUMENT, "unknown student");
        }
        if (!data.isTeacherOf(request.userId(), student.getIntValue("studentClassId"))) {
            throw new Command.Failure(HttpFront.ERR_REFUSED, "not your class");
        }
        JSONArray sent;
        try {
            sent = JSONArray.parseArray(request.text("answers"));
        } catch (RuntimeException e) {
            throw new Command.Failure(HttpFront.ERR_ARGUMENT, "answers are not a list");
        }
        if (sent == null) {
            throw new Command.Failure(HttpFront.ERR_ARGUMENT, "no answers");
        }
        JSONArray stored = data.evaluation.getJSONArray("answers");
        if (stored == null) {
            stored = new JSONArray();
            data.evaluation.put("answers", stored);
        }
        for (JSONObject entry : SchoolData.objects(sent)) {
            for (JSONObject given : SchoolData.objects(entry.getJSONArray("answer"))) {
                String questionId = given.getString("s_id");
                String answer = given.getString("answer");
                if (questionId == null || answer == null || answer.isEmpty()) {
                    continue;
                }
                for (JSONObject old : SchoolData.objects(stored)) {
                    if (old.getIntValue("student_id") == studentId && questionId.equals(old.getString("s_id"))) {
                        stored.remove(old);
                    }
                }
                JSONObject record = new JSONObject(true);
                record.put("student_id", studentId);
                record.put("s_id", questionId);
                record.put("answer", answer);
                stored.add(record);
            }
        }
    }

    private static JSONObject ranks(SchoolData data, List<JSONObject> students, String subject, String skillCode) {
        List<JSONObject> ranking = new ArrayList<JSONObject>();
        for (JSONObject student : students) {
            int asked = 0;
            int right = 0;
            for (JSONObject source : SchoolData.objects(data.evaluation.getJSONArray("praxises"))) {
                String skill = source.getString("skill_code");
                if ((!isAll(subject) && !subject.equals(subjectOf(data, skill)))
                        || (!isAll(skillCode) && !skillCode.equals(skill))) {
                    continue;
                }
                for (JSONObject question : SchoolData.objects(source.getJSONArray("praxis"))) {
                    String given = studentAnswer(data, student.getIntValue("studentId"), question.getString("s_id"));
                    if (given != null) {
                        asked++;
                        if (given.equals(question.getString("answer"))) {
                            right++;
                        }
                    }
                }
            }
            if (asked > 0) {
                JSONObject entry = new JSONObject(true);
                entry.put("name", student.getString("studentName"));
                entry.put("head", student.getString("studentLogo") == null ? "" : student.getString("studentLogo"));
                entry.put("score", Math.round(1000f * right / asked) / 10f);
                ranking.add(entry);
            }
        }
        Collections.sort(ranking, new Comparator<JSONObject>() {
            public int compare(JSONObject a, JSONObject b) {
                return Float.compare(b.getFloatValue("score"), a.getFloatValue("score"));
            }
        });
        JSONArray rankList = new JSONArray();
        JSONArray topThree = new JSONArray();
        for (int i = 0; i < ranking.size(); i++) {
            JSONObject entry = ranking.get(i);
            entry.put("rank", i > 0 && ranking.get(i - 1).getFloatValue("score") == entry.getFloatValue("score")
                    ? ranking.get(i - 1).getIntValue("rank") : i + 1);
            rankList.add(entry);
            if (i < 3) {
                topThree.add(entry);
            }
        }
        JSONObject result = new JSONObject(true);
        result.put("total", ranking.size());
        result.put("rankList", rankList);
        result.put("topThree", topThree);
        return result;
    }
}
