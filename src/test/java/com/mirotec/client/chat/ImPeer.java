/*
 * Holds one connection to the IM server that carries newline-delimited JSON. A daemon thread reads
 * each incoming line into the shared received list, writes go out under the instance lock, and
 * await polls that list. The constructor logs in and blocks until the welcome line, so a new peer
 * is ready to use. close ends both the connection and the reader.
 */
package com.mirotec.client.chat;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/** A second IM user: a socket client speaking plan/im_protocol.md, as the other side of a chat. Waiting runs the app's main looper. */
class ImPeer implements AutoCloseable {

    private final Socket socket;
    private final BufferedWriter out;
    private final List<JSONObject> received = new ArrayList<JSONObject>();
    private long nextCid = 1000;

    ImPeer(String host, int port, int uid) throws IOException {
        socket = new Socket(host, port);
        out = new BufferedWriter(new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8));
        final BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
        // The reader parses each line into received under its lock. It stops at end of stream or
        // on an IOException, such as when close shuts the socket. As a daemon thread it never
        // keeps the JVM running.
        Thread reader = new Thread("im-peer") {
            @Override
            public void run() {
                try {
                    String text;
                    while ((text = in.readLine()) != null) {
                        synchronized (received) {
                            received.add(JSON.parseObject(text));
                        }
                    }
                } catch (IOException ignored) {
                }
            }
        };
        reader.setDaemon(true);
        reader.start();
        JSONObject login = new JSONObject();
        login.put("op", "login");
        login.put("uid", uid);
        write(login);
        // Blocks up to 10 s for the welcome; if it fails to arrive, the AssertionError aborts
        // construction.
        await("welcome");
    }

    /**
     * Synchronized so lines written from different threads never interleave. Each line is flushed
     * at once so the server sees it without delay.
     */
    synchronized void write(JSONObject line) throws IOException {
        out.write(line.toJSONString());
        out.write('\n');
        out.flush();
    }

    /** Joins the peer to the IM group gid of chat type ctype, as the app's sync does. */
    void syncGroup(int gid, int ctype) throws IOException {
        JSONObject sync = new JSONObject();
        sync.put("op", "sync");
        sync.put("gid", gid);
        sync.put("ctype", ctype);
        write(sync);
        await("group");
    }

    /** Sends a message; returns its cid. */
    long send(int to, int chat, int rctype, int type, String content, String ext) throws IOException {
        JSONObject line = new JSONObject();
        line.put("op", "send");
        // nextCid starts at 1000 and is incremented before use, so the first message gets 1001;
        // that same value is returned.
        line.put("cid", ++nextCid);
        line.put("to", to);
        line.put("chat", chat);
        line.put("rctype", rctype);
        line.put("type", type);
        line.put("content", content);
        line.put("ext", ext);
        line.put("time", System.currentTimeMillis());
        write(line);
        return nextCid;
    }

    /** The first received line with this op (and content, if given), waiting up to 10 s. */
    JSONObject await(String op) {
        return await(op, null);
    }

    /**
     * Polls every 20 ms until 10 s pass. Each pass idles the main looper first, because the app's
     * handlers only run when the test thread lets them. Received lines are never removed, so a
     * repeated await for the same op and content returns the same earlier line. An interrupt ends
     * the wait and fails it like a timeout.
     */
    JSONObject await(String op, String content) {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
            JSONObject found = find(op, content);
            if (found != null) {
                return found;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                break;
            }
        }
        throw new AssertionError("no " + op + " " + (content == null ? "" : content) + " in " + received());
    }

    /**
     * Returns the earliest match in arrival order. content must match exactly, and null content
     * accepts any line with that op.
     */
    JSONObject find(String op, String content) {
        synchronized (received) {
            for (JSONObject line : received) {
                if (op.equals(line.getString("op")) && (content == null || content.equals(line.getString("content")))) {
                    return line;
                }
            }
        }
        return null;
    }

    /**
     * Returns a copy taken under the lock, so callers can iterate while the reader keeps adding.
     */
    List<JSONObject> received() {
        synchronized (received) {
            return new ArrayList<JSONObject>(received);
        }
    }

    @Override
    public void close() throws IOException {
        socket.close();
    }
}
