package com.mirotec.client.ui.evaluation.ui;

/**
 * The assignment is answered on the same question screen as the answer sheet.
 */
public class AssignmentActivity extends AnswerSheetActivity {
}
