// Stands in for the school's IM server: JSON lines over TCP carrying chat messages between users.
package com.mirotec.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Protocol of plan/im_protocol.md: a client logs in with its uid, then sends messages (one-to-one
 * or to a group's members), read receipts of gifts, recalls (30 s), and asks for the gift
 * catalogue and group state. Messages for users who are offline wait until they log in.
 * Groups are keyed by gid and conversation type; members join with "sync" and go with "leave".
 * A group switched off in the school data refuses messages. Coins are the school data's.
 */
class ImServer {

    static final long RECALL_MILLIS = 30000L;

    private final SchoolData data;
    private ServerSocket serverSocket;
    private volatile boolean running;
    private final List<Connection> connections = new ArrayList<Connection>();
    private final Map<Integer, List<JSONObject>> queues = new HashMap<Integer, List<JSONObject>>();
    private final Map<String, Set<Integer>> groups = new HashMap<String, Set<Integer>>();
    private final Map<Long, JSONObject> sent = new HashMap<Long, JSONObject>();
    private long nextRid = 0;

    ImServer(SchoolData data) {
        this.data = data;
    }

    void start(InetAddress address) throws IOException {
        serverSocket = new ServerSocket();
        serverSocket.bind(new InetSocketAddress(address, 0));
        running = true;
        Thread acceptor = new Thread("school-im-accept") {
            @Override
            public void run() {
                while (running) {
                    try {
                        Socket socket = serverSocket.accept();
                        Connection connection = new Connection(socket);
                        synchronized (ImServer.this) {
                            connections.add(connection);
                        }
                        connection.start();
                    } catch (IOException e) {
                        if (running) {
                            System.err.println("IM accept failed: " + e.getMessage());
                        }
                    }
                }
            }
        };
        acceptor.setDaemon(true);
        acceptor.start();
    }

    int port() {
        return serverSocket.getLocalPort();
    }

    String host() {
        return serverSocket.getInetAddress().getHostAddress();
    }

    void stop() {
        running = false;
        try {
            if (serverSocket != null) {
                serverSocket.close();
            }
        } catch (IOException ignored) {
        }
        List<Connection> open;
        synchronized (this) {
            open = new ArrayList<Connection>(connections);
            connections.clear();
        }
        for (Connection connection : open) {
            connection.close();
        }
    }

    // ---- state seen by tests ------------------------------------------------------------------

    /** Lines waiting for an offline user. */
    synchronized List<JSONObject> queued(int uid) {
        List<JSONObject> queue = queues.get(uid);
        return queue == null ? new ArrayList<JSONObject>() : new ArrayList<JSONObject>(queue);
    }

    synchronized Set<Integer> members(int gid, int ctype) {
        Set<Integer> members = groups.get(gid + ":" + ctype);
        return members == null ? new LinkedHashSet<Integer>() : new LinkedHashSet<Integer>(members);
    }

    synchronized boolean isOnline(int uid) {
        for (Connection connection : connections) {
            if (connection.uid == uid) {
                return true;
            }
        }
        return false;
    }

    /** Messages held by the server (rid, from, cid, to, chat, ctype, type, time, receivers). */
    synchronized List<JSONObject> messages() {
        List<JSONObject> list = new ArrayList<JSONObject>();
        for (JSONObject message : sent.values()) {
            list.add(message.clone());
        }
        return list;
    }

    // ---- handling -----------------------------------------------------------------------------

    private synchronized void handle(Connection connection, JSONObject line) {
        String op = line.getString("op");
        if ("login".equals(op)) {
            connection.uid = line.getIntValue("uid");
            connection.write(reply("welcome"));
            List<JSONObject> queue = queues.remove(connection.uid);
            if (queue != null) {
                for (JSONObject waiting : queue) {
                    connection.write(waiting);
                }
            }
            return;
        }
        if (connection.uid <= 0) {
            return;
        }
        if ("send".equals(op)) {
            send(connection, line);
        } else if ("read".equals(op)) {
            read(connection, line);
        } else if ("recall".equals(op)) {
            recall(connection, line);
        } else if ("gifts".equals(op)) {
            JSONObject answer = reply("gifts");
            answer.put("gifts", data.gifts);
            answer.put("coins", data.coins(connection.uid));
            connection.write(answer);
        } else if ("sync".equals(op)) {
            int gid = line.getIntValue("gid");
            int ctype = line.getIntValue("ctype");
            group(gid, ctype).add(connection.uid);
            JSONObject answer = reply("group");
            answer.put("gid", gid);
            answer.put("ctype", ctype);
            answer.put("disabled", isDisabled(gid, ctype));
            connection.write(answer);
        } else if ("leave".equals(op)) {
            group(line.getIntValue("gid"), line.getIntValue("ctype")).remove(connection.uid);
        }
    }

    private void send(Connection connection, JSONObject line) {
        int from = connection.uid;
        long cid = line.getLongValue("cid");
        int chat = line.getIntValue("chat");
        int to = line.getIntValue("to");
        int ctype = line.getIntValue("rctype");
        int type = line.getIntValue("type");
        List<Integer> receivers = new ArrayList<Integer>();
        if (chat == 2) {
            if (isDisabled(to, ctype)) {
                connection.write(ack(cid, 0, 0));
                return;
            }
            for (Integer member : group(to, ctype)) {
                if (member != from) {
                    receivers.add(member);
                }
            }
        } else if (to > 0 && to != from) {
            receivers.add(to);
        } else {
            connection.write(ack(cid, 0, 0));
            return;
        }
        int price = 0;
        if (type == 5) {
            JSONObject gift = gift(line.getString("ext"));
            if (gift == null || !data.spendCoins(from, gift.getIntValue("price"))) {
                connection.write(ack(cid, 0, 0));
                return;
            }
            price = gift.getIntValue("price");
            JSONObject coins = reply("coins");
            coins.put("coins", data.coins(from));
            connection.write(coins);
        }
        long rid = ++nextRid;
        long time = System.currentTimeMillis();
        JSONObject msg = reply("msg");
        msg.put("rid", rid);
        msg.put("from", from);
        msg.put("to", to);
        msg.put("chat", chat);
        msg.put("ctype", ctype);
        msg.put("type", type);
        msg.put("content", line.getString("content"));
        msg.put("ext", line.getString("ext"));
        msg.put("time", time);
        for (String key : new String[]{"data", "name", "video", "seconds"}) {
            if (line.containsKey(key)) {
                msg.put(key, line.get(key));
            }
        }
        JSONObject record = new JSONObject(true);
        record.put("rid", rid);
        record.put("from", from);
        record.put("cid", cid);
        record.put("to", to);
        record.put("chat", chat);
        record.put("ctype", ctype);
        record.put("type", type);
        record.put("content", line.getString("content"));
        record.put("time", time);
        record.put("price", price);
        record.put("receivers", new JSONArray(new ArrayList<Object>(receivers)));
        record.put("readers", new JSONArray());
        sent.put(rid, record);
        connection.write(ack(cid, rid, 1));
        for (Integer receiver : receivers) {
            deliver(receiver, msg);
        }
    }

    private void read(Connection connection, JSONObject line) {
        long cid = line.getLongValue("cid");
        JSONObject record = sent.get(line.getLongValue("rid"));
        if (record != null && record.getJSONArray("receivers").contains(connection.uid)
                && !record.getJSONArray("readers").contains(connection.uid)) {
            boolean firstClaim = record.getJSONArray("readers").isEmpty();
            record.getJSONArray("readers").add(connection.uid);
            if (record.getIntValue("type") == 5 && firstClaim) {
                JSONObject coins = reply("coins");
                coins.put("coins", data.addCoins(connection.uid, record.getIntValue("price")));
                connection.write(coins);
            }
            JSONObject receipt = reply("read");
            receipt.put("cid", record.getLongValue("cid"));
            deliver(record.getIntValue("from"), receipt);
        }
        JSONObject answer = reply("readack");
        answer.put("cid", cid);
        connection.write(answer);
    }

    private void recall(Connection connection, JSONObject line) {
        long cid = line.getLongValue("cid");
        long rid = line.getLongValue("rid");
        JSONObject record = sent.get(rid);
        boolean ok = record != null && record.getIntValue("from") == connection.uid
                && System.currentTimeMillis() - record.getLongValue("time") <= RECALL_MILLIS;
        if (ok) {
            sent.remove(rid);
            JSONObject recalled = reply("recalled");
            recalled.put("rid", rid);
            recalled.put("from", record.getIntValue("from"));
            recalled.put("to", record.getIntValue("to"));
            recalled.put("chat", record.getIntValue("chat"));
            recalled.put("ctype", record.getIntValue("ctype"));
            for (Object receiver : record.getJSONArray("receivers")) {
                int uid = ((Number) receiver).intValue();
                if (!unqueue(uid, rid)) {
                    deliver(uid, recalled);
                }
            }
        }
        JSONObject answer = reply("recallack");
        answer.put("cid", cid);
        answer.put("ok", ok);
        connection.write(answer);
    }

    /** Removes a not yet delivered msg rid from uid's queue; true when it was there. */
    private boolean unqueue(int uid, long rid) {
        List<JSONObject> queue = queues.get(uid);
        if (queue == null) {
            return false;
        }
        for (Iterator<JSONObject> it = queue.iterator(); it.hasNext(); ) {
            JSONObject waiting = it.next();
            if ("msg".equals(waiting.getString("op")) && waiting.getLongValue("rid") == rid) {
                it.remove();
                return true;
            }
        }
        return false;
    }

    private void deliver(int uid, JSONObject line) {
        boolean delivered = false;
        for (Connection connection : new ArrayList<Connection>(connections)) {
            if (connection.uid == uid && connection.write(line)) {
                delivered = true;
            }
        }
        if (!delivered) {
            List<JSONObject> queue = queues.get(uid);
            if (queue == null) {
                queue = new ArrayList<JSONObject>();
                queues.put(uid, queue);
            }
            queue.add(line);
        }
    }

    private Set<Integer> group(int gid, int ctype) {
        String key = gid + ":" + ctype;
        Set<Integer> members = groups.get(key);
        if (members == null) {
            members = new LinkedHashSet<Integer>();
            groups.put(key, members);
        }
        return members;
    }

    private boolean isDisabled(int gid, int ctype) {
        for (JSONObject group : SchoolData.objects(data.imGroups)) {
            if (group.getIntValue("gid") == gid && group.getIntValue("ctype") == ctype) {
                return group.getBooleanValue("disabled");
            }
        }
        return false;
    }

    private JSONObject gift(String id) {
        for (JSONObject gift : SchoolData.objects(data.gifts)) {
            if (String.valueOf(gift.getIntValue("id")).equals(id == null ? "" : id.trim())) {
                return gift;
            }
        }
        return null;
    }

    private static JSONObject reply(String op) {
        JSONObject line = new JSONObject(true);
        line.put("op", op);
        return line;
    }

    private static JSONObject ack(long cid, long rid, int status) {
        JSONObject line = reply("ack");
        line.put("cid", cid);
        line.put("rid", rid);
        line.put("status", status);
        return line;
    }

    private synchronized void closed(Connection connection) {
        connections.remove(connection);
    }

    private class Connection extends Thread {
        private final Socket socket;
        private BufferedWriter out;
        volatile int uid;

        Connection(Socket socket) {
            super("school-im-connection");
            setDaemon(true);
            this.socket = socket;
        }

        @Override
        public void run() {
            try {
                out = new BufferedWriter(new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8));
                BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
                String text;
                while ((text = in.readLine()) != null) {
                    if (text.trim().isEmpty()) {
                        continue;
                    }
                    JSONObject line;
                    try {
                        line = JSON.parseObject(text);
                    } catch (RuntimeException e) {
                        continue;
                    }
                    if (line != null) {
                        handle(this, line);
                    }
                }
            } catch (IOException ignored) {
            } finally {
                closed(this);
                close();
            }
        }

        synchronized boolean write(JSONObject line) {
            if (out == null || socket.isClosed()) {
                return false;
            }
            try {
                out.write(line.toJSONString());
                out.write('\n');
                out.flush();
                return true;
            } catch (IOException e) {
                close();
                return false;
            }
        }

        void close() {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }
}
