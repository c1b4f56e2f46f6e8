// Stands in for the school's app server and IM server: starts both on this machine.
package com.mirotec.server;

import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.net.InetAddress;
import java.util.List;
import java.util.Set;

/**
 * Both servers bind the loopback address on ports free at start. The app is pointed at them
 * through its settings: "server_url" (preferences "edugate_settings") = {@link #baseUrl()},
 * "im_host" / "im_port" (preferences "edugate") = {@link #imHost()} / {@link #imPort()}.
 * The school comes from school.json (see {@link SchoolData#load()}).
 */
public class SchoolServer {

    private final SchoolData data;
    private final HttpFront http;
    private final ImServer im;
    private final InetAddress address;

    private SchoolServer(SchoolData data) {
        this.data = data;
        this.http = new HttpFront(data);
        this.im = new ImServer(data);
        this.address = InetAddress.getLoopbackAddress();
    }

    public static SchoolServer start() throws IOException {
        SchoolServer server = new SchoolServer(SchoolData.load());
        server.http.start(server.address);
        try {
            server.im.start(server.address);
        } catch (IOException e) {
            server.http.stop();
            throw e;
        }
        server.data.setBaseUrl(server.baseUrl());
        return server;
    }

    public String baseUrl() {
        String host = address.getHostAddress();
        if (host.contains(":")) {
            host = "[" + host + "]";
        }
        return "http://" + host + ":" + http.port();
    }

    public String imHost() {
        return im.host();
    }

    public int imPort() {
        return im.port();
    }

    public void stop() {
        http.stop();
        im.stop();
    }

    /** The whole state, for tests that look into what was stored. */
    public SchoolData data() {
        return data;
    }

    public List<JSONObject> notices() {
        return data.notices();
    }

    public List<JSONObject> inbox() {
        return data.inbox();
    }

    public List<JSONObject> messages() {
        return data.messages();
    }

    public List<JSONObject> exercises() {
        return data.exercises();
    }

    public List<JSONObject> classZonePosts() {
        return data.classZonePosts();
    }

    public List<JSONObject> growTrees() {
        return data.growTrees();
    }

    public JSONObject teacher(int userId) {
        return data.teacher(userId);
    }

    /** Chat messages the IM server holds. */
    public List<JSONObject> imMessages() {
        return im.messages();
    }

    /** IM lines waiting for the offline user uid. */
    public List<JSONObject> imQueued(int uid) {
        return im.queued(uid);
    }

    public Set<Integer> imGroupMembers(int gid, int ctype) {
        return im.members(gid, ctype);
    }

    public boolean imOnline(int uid) {
        return im.isOnline(uid);
    }

    public int coins(int uid) {
        return data.coins(uid);
    }

    public static void main(String[] args) throws Exception {
        final SchoolServer server = start();
        Runtime.getRuntime().addShutdownHook(new Thread() {
            @Override
            public void run() {
                server.stop();
            }
        });
        System.out.println("School server: " + server.baseUrl());
        System.out.println("IM server: " + server.imHost() + ":" + server.imPort());
        System.out.println("Set server_url (edugate_settings) and im_host / im_port (edugate) to these. Ctrl-C stops.");
        Thread.currentThread().join();
    }
}
