/*
 * Deletes the exercise rows for one child on one date from the exercises content URI.
 */
package com.mirotec.client.database.dao;

import android.content.Context;
import android.net.Uri;

/*
  习题表
 */
public class ExerciseTable extends BaseTable {

    public ExerciseTable(Context context) {
        super(context);
    }

    public boolean deleteExercises(int child_id, String date_time) {
        // date_time is wrapped in single quotes so it is compared as a string, while child_id is a
        // bare number.
        String selection = "child_id=" + child_id + " and date_time='" + date_time + "'";
        return super.delete(Uri.parse("content://edugate.teacher/exercises"), selection);
    }
}
