/*
 * Holds a User, a Feed, a comment_content string and a ctime string, with User and Feed declared
 * as nested classes so one item forms a single small object graph.
 */
package com.mirotec.client.framework.object;

public class HubLogItemsData {

    /**
     * user and feed start as null, and the setters keep the given reference, so readers must
     * handle null.
     */
    private User user;
    private Feed feed;
    private String comment_content;
    /**
     * Kept as a raw string and never parsed here.
     */
    private String ctime;

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public Feed getFeed() {
        return feed;
    }

    public void setFeed(Feed feed) {
        this.feed = feed;
    }

    public String getComment_content() {
        return comment_content;
    }

    public void setComment_content(String comment_content) {
        this.comment_content = comment_content;
    }

    public String getCtime() {
        return ctime;
    }

    public void setCtime(String ctime) {
        this.ctime = ctime;
    }

    /**
     * Static nested, so it can be created without an outer HubLogItemsData. It holds a head string
     * and a label string.
     */
    public static class User {

        private String head;
        private String label;

        public String getHead() {
            return head;
        }

        public void setHead(String head) {
            this.head = head;
        }

        public String getLabel() {
            return label;
        }

        public void setLabel(String label) {
            this.label = label;
        }
    }

    /**
     * Static nested like User. It holds an id and a content_type int, and no allowed set of
     * content_type values is enforced.
     */
    public static class Feed {

        private int id;
        private int content_type;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getContent_type() {
            return content_type;
        }

        public void setContent_type(int content_type) {
            this.content_type = content_type;
        }
    }
}
