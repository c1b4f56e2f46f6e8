/*
 * Holds a list of ExercisesData items, stored and returned by reference. The list is null until
 * setItems is called.
 */
package com.mirotec.client.framework.object.response.family;

import com.mirotec.client.framework.object.ExercisesData;

import java.util.List;

public class ExercisesListResponseData {

    private List<ExercisesData> items;

    public List<ExercisesData> getItems() {
        return items;
    }

    public void setItems(List<ExercisesData> items) {
        this.items = items;
    }
}
