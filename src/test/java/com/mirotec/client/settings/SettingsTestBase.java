/*
 * Adds two stored children, ids 301 and 302, to the logged-in setup the subclasses share; tests
 * that need a child to pick or show call storeChildren before building their activity.
 */
package com.mirotec.client.settings;

import android.content.Context;

import com.mirotec.client.ServerTestBase;
import com.mirotec.client.database.dao.family.ChildDao;
import com.mirotec.client.framework.object.family.ChildInfo;

import java.util.ArrayList;
import java.util.List;

/** The teacher logged in, with two pupils of class 201 stored as the children the app knows. */
abstract class SettingsTestBase extends ServerTestBase {

    static final int FIRST_CHILD = 301;
    static final int SECOND_CHILD = 302;

    /**
     * Inserts both children in one call through the child DAO, the first with sex 0 and the second
     * with sex 1.
     */
    static void storeChildren(Context context) {
        List<ChildInfo> children = new ArrayList<ChildInfo>();
        children.add(child(FIRST_CHILD, "Wang Xiaoming", 0, "2018-03-02"));
        children.add(child(SECOND_CHILD, "Liu Fang", 1, "2018-06-15"));
        new ChildDao(context).insertAll(children);
    }

    /**
     * Fills every field the tests read, leaving nickname, height and weight as empty text.
     */
    private static ChildInfo child(int id, String name, int sex, String birthday) {
        ChildInfo child = new ChildInfo();
        child.setChild_id(id);
        child.setChild_name(name);
        child.setChild_sex(sex);
        child.setChild_birthday(birthday);
        child.setChild_nick("");
        child.setChild_height("");
        child.setChild_weight("");
        return child;
    }
}
