/*
 * Wraps a list of strings named unread_days inside a nested static Data object, so the list is
 * read through getData().getUnread_days(). The strings are kept as given, with no parsing.
 */
package com.mirotec.client.framework.object.response.family;

import java.util.List;

public class MonthUnreadResponseData {

    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data {

        private List<String> unread_days;

        public List<String> getUnread_days() {
            return unread_days;
        }

        public void setUnread_days(List<String> unread_days) {
            this.unread_days = unread_days;
        }
    }
}
