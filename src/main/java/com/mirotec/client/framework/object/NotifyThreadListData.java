/*
 * Plain holder for one entry: an id, a time string, an is_new int and a nested ExercisesData, each
 * read and written through getters and setters without checks.
 */
package com.mirotec.client.framework.object;

public class NotifyThreadListData {

    private int id;
    private String time;
    /**
     * is_new is an int, not a boolean, and nothing here limits it to 0 or 1.
     */
    private int is_new;
    private ExercisesData exercises;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public int getIs_new() {
        return is_new;
    }

    public void setIs_new(int is_new) {
        this.is_new = is_new;
    }

    public ExercisesData getExercises() {
        return exercises;
    }

    public void setExercises(ExercisesData exercises) {
        this.exercises = exercises;
    }
}
