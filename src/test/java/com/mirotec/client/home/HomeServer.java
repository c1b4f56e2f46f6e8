/*
 * Acts for other users on the test server. messageAllTeachers logs in as a second teacher over the
 * HTTP API and posts with the returned token. chat speaks the IM server's line-based JSON protocol
 * over a raw socket. In the shown tests both run before the home opens, so the data is already on
 * the server.
 */
package com.mirotec.client.home;

import com.alibaba.fastjson.JSONObject;
import com.mirotec.client.ServerTestBase;
import com.mirotec.server.SchoolServer;

import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.Socket;

/** What other users do on the server replacement while the tests drive the app. */
final class HomeServer {

    private HomeServer() {
    }

    /** Teacher02 sends a school message to all teachers (1028): one notification source for teacher01. */
    static void messageAllTeachers(SchoolServer server, String content) throws Exception {
        // The verify field of the login reply is the token for the post that follows.
        String token = ServerTestBase.post(server.baseUrl(), 1001, "", "account", "teacher02", "password", "maths-club-3").getString("verify");
        ServerTestBase.post(server.baseUrl(), 1028, token, "suid", "1", "grades", "", "content", content);
    }

    /** User uid sends a one-to-one text to user "to" through the IM server. */
    static void chat(SchoolServer server, int uid, int to, String text) throws Exception {
        // try-with-resources closes the socket only after the wait below, so the connection stays
        // open until the server has recorded a message.
        try (Socket socket = new Socket(server.imHost(), server.imPort())) {
            Writer out = new OutputStreamWriter(socket.getOutputStream(), "UTF-8");
            // Each message is one JSON object ended by a newline. The login line goes first, and
            // no reply to it is read.
            out.write("{\"op\":\"login\",\"uid\":" + uid + "}\n");
            // The ordered fastjson object writes keys in insertion order.
            JSONObject send = new JSONObject(true);
            send.put("op", "send");
            send.put("cid", 1);
            send.put("to", to);
            send.put("chat", 1);
            send.put("rctype", 21);
            send.put("type", 1);
            send.put("content", text);
            send.put("ext", "");
            send.put("time", System.currentTimeMillis());
            out.write(send.toJSONString() + "\n");
            out.flush();
            // Polls every 20 ms for up to 5000 ms until the server holds any IM message, not
            // necessarily this one. On timeout it returns silently and leaves a later assertion to
            // fail.
            long end = System.currentTimeMillis() + 5000;
            while (server.imMessages().isEmpty() && System.currentTimeMillis() < end) {
                Thread.sleep(20);
            }
        }
    }
}
