package com.mirotec.client.home;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.mirotec.server.SchoolServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URL;
import java.net.URLEncoder;

/** What other users do on the server replacement while the tests drive the app. */
final class HomeServer {

    private HomeServer() {
    }

    /** Posts one command as the app does (form fields, the token in "verify"). */
    static JSONObject post(SchoolServer server, int command, String verify, String... fields) throws Exception {
        StringBuilder body = new StringBuilder("platform=2&version=1&verify=" + URLEncoder.encode(verify, "UTF-8"));
        for (int i = 0; i < fields.length; i += 2) {
            body.append('&').append(fields[i]).append('=').append(URLEncoder.encode(fields[i + 1], "UTF-8"));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(server.baseUrl() + "/" + command).openConnection();
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.toString().getBytes("UTF-8"));
        }
        ByteArrayOutputStream reply = new ByteArrayOutputStream();
        try (InputStream in = connection.getInputStream()) {
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                reply.write(buffer, 0, n);
            }
        }
        return JSON.parseObject(reply.toString("UTF-8"));
    }

    /** Teacher02 sends a school message to all teachers (1028): one notification source for teacher01. */
    static void messageAllTeachers(SchoolServer server, String content) throws Exception {
        String token = post(server, 1001, "", "account", "teacher02", "password", "maths-club-3").getString("verify");
        post(server, 1028, token, "suid", "1", "grades", "", "content", content);
    }

    /** User uid sends a one-to-one text to user "to" through the IM server. */
    static void chat(SchoolServer server, int uid, int to, String text) throws Exception {
        try (Socket socket = new Socket(server.imHost(), server.imPort())) {
            Writer out = new OutputStreamWriter(socket.getOutputStream(), "UTF-8");
            out.write("{\"op\":\"login\",\"uid\":" + uid + "}\n");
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
            long end = System.currentTimeMillis() + 5000;
            while (server.imMessages().isEmpty() && System.currentTimeMillis() < end) {
                Thread.sleep(20);
            }
        }
    }
}
