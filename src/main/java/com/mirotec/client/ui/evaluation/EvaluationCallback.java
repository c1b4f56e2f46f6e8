/*
 * EvaluationRequest picks the method by command: 3002 gives onAssignmentLoaded, 3003
 * onAnswerSheetLoaded, 3004 onSkillData, 3005 onRankData and 3006 onAnswersSent. When no JSON
 * reply was read, the code is -1 and the data is null.
 */
package com.mirotec.client.ui.evaluation;

import com.mirotec.client.ui.evaluation.object.QuestionsData;
import com.mirotec.client.ui.evaluation.object.RankListData;
import com.mirotec.client.ui.evaluation.object.SkillSbujectData;

/**
 * Replies of EvaluationRequest (code 0 = success, -1 = no reply). Every method does nothing
 * unless the receiver overrides it.
 */
public interface EvaluationCallback {

    default void onAnswerSheetLoaded(int code, QuestionsData data) {}

    default void onAssignmentLoaded(int code, QuestionsData data) {}

    default void onSkillData(int code, SkillSbujectData data) {}

    default void onRankData(int code, RankListData data) {}

    default void onAnswersSent(int code) {}
}
