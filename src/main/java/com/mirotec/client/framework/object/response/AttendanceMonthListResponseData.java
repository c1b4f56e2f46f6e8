/*
 * Wraps a list of AttendanceMonthData one level deep: the outer object holds a Data, and Data
 * holds the items list. Reaching the items takes getData().getItems(), and either step may return
 * null if unset.
 */
package com.mirotec.client.framework.object.response;

import java.util.List;

public class AttendanceMonthListResponseData {

    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data {

        private List<AttendanceMonthData> items;

        public List<AttendanceMonthData> getItems() {
            return items;
        }

        public void setItems(List<AttendanceMonthData> items) {
            this.items = items;
        }
    }
}
