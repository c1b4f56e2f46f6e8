/*
 * Read-only triple of id, groupId and type. All three are set once in the constructor and only
 * getters are exposed, so instances cannot be changed after creation.
 */
package com.mirotec.client.framework.object;

public class ReceiverTagData {

    private int id;
    private int groupId;
    private int type;

    public ReceiverTagData(int id, int groupId, int type) {
        this.id = id;
        this.groupId = groupId;
        this.type = type;
    }

    public int getId() {
        return id;
    }

    public int getGroupId() {
        return groupId;
    }

    public int getType() {
        return type;
    }
}
