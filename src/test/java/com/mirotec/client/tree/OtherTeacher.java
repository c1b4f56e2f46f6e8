/*
 * Talks to the test server directly, outside the app, as another signed-in account. The
 * constructor signs in and keeps the returned verify token, which every later command sends. Every
 * call goes through post, which fails the calling test with an AssertionError naming the command
 * and reply whenever err_code is not 0. The helpers can therefore read the data field without
 * further checks.
 */
package com.mirotec.client.tree;

import com.alibaba.fastjson.JSONObject;
import com.mirotec.client.ServerTestBase;

/** A second teacher (teacher02, or another account) using the server replacement from another device. */
class OtherTeacher {

    private final String baseUrl;
    private final String token;

    OtherTeacher(String baseUrl) throws Exception {
        this(baseUrl, "teacher02", "maths-club-3");
    }

    /** Another device of the given account (signing in there signs out that account's earlier device). */
    OtherTeacher(String baseUrl, String account, String password) throws Exception {
        this.baseUrl = baseUrl;
        // Sign-in sends an empty token, and the reply's verify string becomes the token used by
        // send.
        this.token = post(baseUrl, "", 1001, "account", account, "password", password).getString("verify");
    }

    JSONObject send(int command, String... fields) throws Exception {
        return post(baseUrl, token, command, fields);
    }

    private static JSONObject post(String baseUrl, String token, int command, String... fields) throws Exception {
        JSONObject json = ServerTestBase.post(baseUrl, command, token, fields);
        if (json.getIntValue("err_code") != 0) {
            throw new AssertionError("command " + command + " failed: " + json);
        }
        return json;
    }

    /** Posts to the class zone of the class; returns the post's id. */
    int postClassZone(int classId, String words) throws Exception {
        return send(1050, "class_id", String.valueOf(classId), "words", words).getJSONObject("data").getIntValue("id");
    }

    /** Comments on a grow record (feed type 0) or class zone post (1); returns the comment's id. */
    int comment(int feedType, int recordId, String content) throws Exception {
        // The reply's data is an array, and the comment object of its first entry carries the new
        // id.
        return send(1053, "feed_type", String.valueOf(feedType), "record_id", String.valueOf(recordId), "content", content)
                .getJSONArray("data").getJSONObject(0).getJSONObject("comment").getIntValue("id");
    }

    /** Publishes a grow record for the child; returns its id. */
    int publishRecord(int childId, String words) throws Exception {
        return send(1031, "child_id", String.valueOf(childId), "words", words).getJSONObject("data").getIntValue("id");
    }
}
