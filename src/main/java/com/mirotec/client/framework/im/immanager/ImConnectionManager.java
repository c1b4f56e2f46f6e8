/*
 * Keeps one long-lived socket to the IM server. It turns app actions into outgoing JSON lines, and
 * incoming lines into database updates and callback events. Only the single writer thread
 * connects, writes and closes, so socket, out and connectedAddress are never touched by two
 * threads at once. A reader thread for each connection forwards lines to handleLine, which updates
 * Messages rows through DBHelper, mirrors each change into the copy loaded in ConversationManager,
 * then calls dispatch. Connecting is lazy: each write first calls ensureConnected, which
 * reconnects and logs in again when the preferences or the user id have changed.
 */
package com.mirotec.client.framework.im.immanager;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mirotec.client.EdugateApplication;
import com.mirotec.client.database.dao.VideoTable;
import com.mirotec.client.database.im.Conversations;
import com.mirotec.client.database.im.DBHelper;
import com.mirotec.client.database.im.Messages;
import com.mirotec.client.framework.im.chat.ChatLauncher;
import com.mirotec.client.framework.object.VideoInfo;
import com.mirotec.client.ui.common.AppLogger;
import com.mirotec.client.ui.common.EdugateUtils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Client of the IM server: one TCP connection carrying JSON lines, as described in
 * plan/im_protocol.md. The server's host and port come from the "edugate" preferences
 * (keys im_host and im_port); without them nothing is connected. Lines are written on a worker
 * thread, and every received line is handled on the main thread, where the callbacks run.
 */
public class ImConnectionManager {

    /**
     * Values written to Messages.status by onSendResult and onIncomingMessage.
     */
    public static final int STATUS_SENT = 1;
    public static final int STATUS_SENDING = 2;
    public static final int STATUS_FAILED = 3;

    public static final String PREFS_NAME = "edugate";
    public static final String KEY_HOST = "im_host";
    public static final String KEY_PORT = "im_port";

    private static final int TEACHER_CONVERSATION = 21;

    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * This single thread serialises every connect, write and close, which keeps the unsynchronised
     * socket fields consistent and sends lines in the order they were queued.
     */
    private static final ExecutorService writer = Executors.newSingleThreadExecutor();
    /**
     * Callbacks grouped by event type; every access synchronizes on the map itself.
     */
    private static final Map<Integer, List<ImCallback>> callbacks = new HashMap<Integer, List<ImCallback>>();

    private static Socket socket;
    private static BufferedWriter out;
    private static String connectedAddress;
    /**
     * It is written by setNetworkConnected on any thread and read on the writer thread, hence
     * volatile. It starts true, so the first init can connect.
     */
    private static volatile boolean networkConnected = true;

    public static void init() {
        // Without an application context there are no preferences to read, so no connection
        // attempt is queued.
        if (context() == null) {
            return;
        }
        writer.execute(new Runnable() {
            @Override
            public void run() {
                ensureConnected();
            }
        });
    }

    public static int getUserId() {
        return context() != null ? EdugateApplication.getUserId(context()) : 0;
    }

    private static Context context() {
        return EdugateApplication.getContext();
    }

    /**
     * Within one event type, a callback replaces any earlier one with the same conversation id, so
     * registering again never makes an event fire twice for that conversation.
     */
    public static void register(ImCallback callback) {
        synchronized (callbacks) {
            List<ImCallback> list = callbacks.get(callback.getType());
            if (list == null) {
                list = new ArrayList<ImCallback>();
                callbacks.put(callback.getType(), list);
            }
            for (int i = list.size() - 1; i >= 0; i--) {
                if (list.get(i).getConversationId() == callback.getConversationId()) {
                    list.remove(i);
                }
            }
            list.add(callback);
        }
    }

    /**
     * Drops every callback of that type at once, whatever its conversation id.
     */
    public static void unregister(int type) {
        synchronized (callbacks) {
            callbacks.remove(type);
        }
    }

    private static void dispatch(int type, long conversationId, Object... args) {
        List<ImCallback> targets;
        synchronized (callbacks) {
            List<ImCallback> list = callbacks.get(type);
            if (list == null) {
                return;
            }
            // Callbacks run on a copy taken under the lock, so an onEvent that registers or
            // unregisters does not disturb the loop, and the lock is not held while they run.
            targets = new ArrayList<ImCallback>(list);
        }
        for (ImCallback callback : targets) {
            // Type 1 goes to every callback of its type, a negative event id broadcasts, and a
            // callback with a negative id hears every conversation. Otherwise the ids must match:
            // a callback for conversation 5 gets dispatch(2, 5, ...) but not dispatch(2, 7, ...).
            if (type == 1 || conversationId < 0 || callback.getConversationId() < 0
                    || callback.getConversationId() == conversationId) {
                callback.onEvent(args);
            }
        }
    }

    public static void setNetworkConnected(boolean connected) {
        // The flag changes at once, so a write still queued sees it, while the matching connect or
        // close waits behind earlier work on the writer thread.
        networkConnected = connected;
        writer.execute(new Runnable() {
            @Override
            public void run() {
                if (networkConnected) {
                    ensureConnected();
                } else {
                    closeSocket();
                }
            }
        });
    }

    public static void sendMessage(final Messages message, final Conversations conversation) {
        // The line is built on the caller's thread from the message's current fields; attachments
        // are read and the line is written later, on the writer thread.
        final JSONObject line = new JSONObject();
        line.put("op", "send");
        line.put("cid", message.getId());
        line.put("to", conversation.getOpposite_id());
        line.put("chat", conversation.getChat_type());
        line.put("rctype", conversation.getChat_type() == 2 ? conversation.getConversation_type() : TEACHER_CONVERSATION);
        line.put("type", message.getMessage_type());
        line.put("content", message.getContent());
        line.put("ext", message.getExt_info());
        // A message without a date is stamped with the current time.
        line.put("time", message.getDate() != null ? message.getDate().getTime() : System.currentTimeMillis());
        // The context is read here on the caller's thread; when it is null, the video lookup below
        // is skipped.
        final Context context = context();
        writer.execute(new Runnable() {
            @Override
            public void run() {
                int type = message.getMessage_type();
                // For types 2, 3 and 7, the file named by content is embedded as Base64 under
                // data, so the file is read off the caller's thread.
                if (type == 2 || type == 3 || type == 7) {
                    attachFile(line, "data", message.getContent());
                }
                // For type 7, ext_info holds a VideoTable row id. The video file found there is
                // embedded under video along with its length in seconds; a non-numeric id is only
                // logged.
                if (type == 7 && context != null && !TextUtils.isEmpty(message.getExt_info())) {
                    try {
                        VideoInfo video = new VideoTable(context).queryVideoByRowId(Integer.parseInt(message.getExt_info()));
                        if (video != null) {
                            attachFile(line, "video", video.getVideoPath());
                            line.put("seconds", video.getVideoSecond());
                        }
                    } catch (NumberFormatException e) {
                        AppLogger.getInstance().warn("video row id " + message.getExt_info());
                    }
                }
                // A successful write gives the file types a type 22 event with value 100, and the
                // sent status itself waits for the server's ack. A failed write marks the message
                // STATUS_FAILED on the main thread, with remote id 0.
                if (write(line)) {
                    if (type == 2 || type == 3 || type == 7) {
                        post(new Runnable() {
                            @Override
                            public void run() {
                                dispatch(22, message.getConversation_ID(), message.getId(), 100);
                            }
                        });
                    }
                } else {
                    post(new Runnable() {
                        @Override
                        public void run() {
                            onSendResult(message.getId(), 0L, STATUS_FAILED);
                        }
                    });
                }
            }
        });
    }

    public static void sendNotice(Messages message, Conversations conversation) {
        sendMessage(message, conversation);
    }

    public static void sendReadReceipt(Messages message) {
        if (message == null) {
            return;
        }
        JSONObject line = new JSONObject();
        line.put("op", "read");
        line.put("cid", message.getId());
        line.put("rid", message.getRemote_id());
        send(line);
    }

    public static void deleteRemoteMessage(Messages message, ConversationWrapper conversation) {
        // Only messages with direct 1 are recalled on the server; incoming messages are stored
        // with direct 0, so nothing is sent for them.
        if (message.getDirect() != 1) {
            return;
        }
        JSONObject line = new JSONObject();
        line.put("op", "recall");
        line.put("cid", message.getId());
        line.put("rid", message.getRemote_id());
        send(line);
    }

    public static void loadGifts() {
        JSONObject line = new JSONObject();
        line.put("op", "gifts");
        send(line);
    }

    public static void syncConversation(ConversationWrapper conversation) {
        // Only group conversations are synced or left on the server, each identified by group id
        // and conversation type; for others nothing is sent.
        if (!conversation.isGroup()) {
            return;
        }
        JSONObject line = new JSONObject();
        line.put("op", "sync");
        line.put("gid", conversation.getOppositeId());
        line.put("ctype", conversation.getConversation().getConversation_type());
        send(line);
    }

    public static void onConversationDeleted(ConversationWrapper conversation) {
        if (!conversation.isGroup()) {
            return;
        }
        JSONObject line = new JSONObject();
        line.put("op", "leave");
        line.put("gid", conversation.getOppositeId());
        line.put("ctype", conversation.getConversation().getConversation_type());
        send(line);
    }

    /**
     * The queued write's success or failure is not reported to the caller.
     */
    private static void send(final JSONObject line) {
        writer.execute(new Runnable() {
            @Override
            public void run() {
                write(line);
            }
        });
    }

    private static void post(Runnable runnable) {
        mainHandler.post(runnable);
    }

    /**
     * Connects on demand, and any IO error closes the socket, so the next write starts a fresh
     * connection.
     */
    private static boolean write(JSONObject line) {
        if (!ensureConnected()) {
            return false;
        }
        try {
            out.write(line.toJSONString());
            // The newline ends the record; the reader thread splits incoming data with readLine
            // the same way.
            out.write('\n');
            out.flush();
            return true;
        } catch (IOException e) {
            AppLogger.getInstance().warn("IM write failed: " + e.getMessage());
            closeSocket();
            return false;
        }
    }

    private static boolean ensureConnected() {
        if (!networkConnected || context() == null) {
            return false;
        }
        SharedPreferences prefs = context().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        String host = prefs.getString(KEY_HOST, null);
        int port = prefs.getInt(KEY_PORT, 0);
        int uid = getUserId();
        // The key includes the user id, so a change of host, port or user makes the open socket
        // stale; host h, port 9000 and user 12 give "h:9000/12".
        String address = host + ":" + port + "/" + uid;
        if (socket != null && !socket.isClosed()) {
            // An open socket with the same key is reused, checked only with isClosed.
            if (address.equals(connectedAddress)) {
                return true;
            }
            closeSocket();
        }
        // Unset preferences give a null host or port 0, which count as not configured.
        if (TextUtils.isEmpty(host) || port <= 0) {
            AppLogger.getInstance().warn("IM server is not configured");
            return false;
        }
        // A user id of 0 or less, which getUserId also returns without a context, leaves no uid to
        // log in with.
        if (uid <= 0) {
            return false;
        }
        Socket newSocket = new Socket();
        try {
            newSocket.connect(new InetSocketAddress(host, port), 10000);
            out = new BufferedWriter(new OutputStreamWriter(newSocket.getOutputStream(), "UTF-8"));
            // socket is set only once the stream is ready, and connectedAddress only after the
            // login line is flushed.
            socket = newSocket;
            JSONObject login = new JSONObject();
            login.put("op", "login");
            login.put("uid", uid);
            out.write(login.toJSONString());
            out.write('\n');
            out.flush();
            connectedAddress = address;
            startReader(newSocket);
            return true;
        } catch (IOException e) {
            AppLogger.getInstance().warn("IM connect failed: " + e.getMessage());
            try {
                newSocket.close();
            } catch (IOException ignored) {
            }
            // Both fields are cleared, because socket may already point at newSocket if the login
            // write failed.
            socket = null;
            out = null;
            return false;
        }
    }

    private static void closeSocket() {
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
        // Nulling socket makes the next ensureConnected open a new connection whatever
        // connectedAddress still holds.
        socket = null;
        out = null;
    }

    private static void startReader(final Socket readSocket) {
        new Thread("im-reader") {
            @Override
            public void run() {
                try {
                    BufferedReader in = new BufferedReader(new InputStreamReader(readSocket.getInputStream(), "UTF-8"));
                    String text;
                    while ((text = in.readLine()) != null) {
                        // Blank lines are skipped, and every other line is posted to the main
                        // thread in arrival order.
                        if (text.trim().length() == 0) {
                            continue;
                        }
                        final String received = text;
                        post(new Runnable() {
                            @Override
                            public void run() {
                                handleLine(received);
                            }
                        });
                    }
                } catch (IOException e) {
                    AppLogger.getInstance().warn("IM connection closed: " + e.getMessage());
                }
                // When the stream ends or fails, closing is queued on the writer thread and
                // happens only if this reader's socket is still current, so an old reader cannot
                // close a newer connection.
                writer.execute(new Runnable() {
                    @Override
                    public void run() {
                        if (socket == readSocket) {
                            closeSocket();
                        }
                    }
                });
            }
        }.start();
    }

    private static void handleLine(String text) {
        JSONObject line;
        try {
            // Runs on the main thread. Unparseable lines are logged and dropped, and an op that
            // matches no branch is ignored.
            line = JSON.parseObject(text);
        } catch (RuntimeException e) {
            AppLogger.getInstance().warn("IM bad line: " + text);
            return;
        }
        String op = line.getString("op");
        if ("welcome".equals(op)) {
            // welcome goes to every type 0 callback with no arguments.
            dispatch(0, -1L);
        } else if ("ack".equals(op)) {
            // The ack pairs the local id cid with the server id rid, and any status other than
            // STATUS_SENT is stored as failed.
            onSendResult(line.getLong("cid"), line.getLong("rid"),
                    line.getIntValue("status") == STATUS_SENT ? STATUS_SENT : STATUS_FAILED);
        } else if ("msg".equals(op)) {
            onIncomingMessage(line);
        } else if ("readack".equals(op)) {
            // readack and read both mark local message cid as read. readack raises event 18 with
            // the message id; read raises event 0 for its conversation.
            Messages message = markRead(line.getLong("cid"));
            if (message != null) {
                dispatch(18, message.getConversation_ID(), message.getId());
            }
        } else if ("read".equals(op)) {
            Messages message = markRead(line.getLong("cid"));
            if (message != null) {
                dispatch(0, message.getConversation_ID());
            }
        } else if ("recallack".equals(op)) {
            // Recall results go to every type 3 callback, because the event id is -1; they carry
            // the local id and the ok flag.
            dispatch(3, -1L, line.getLong("cid"), line.getBooleanValue("ok"));
        } else if ("recalled".equals(op)) {
            onRecalled(line);
        } else if ("gifts".equals(op)) {
            // A gifts line replaces the whole catalogue, then its coins field updates the balance;
            // a missing array leaves the catalogue empty.
            List<Gift> gifts = new ArrayList<Gift>();
            JSONArray array = line.getJSONArray("gifts");
            if (array != null) {
                for (int i = 0; i < array.size(); i++) {
                    JSONObject item = array.getJSONObject(i);
                    gifts.add(new Gift(item.getIntValue("id"), item.getString("name"),
                            item.getIntValue("price"), item.getString("icon")));
                }
            }
            GiftManager.setGifts(gifts);
            onCoins(line.getIntValue("coins"));
        } else if ("coins".equals(op)) {
            onCoins(line.getIntValue("coins"));
        } else if ("group".equals(op)) {
            // Group state reaches only an existing conversation; an unknown group id and type is
            // ignored, not created.
            ConversationWrapper conversation = findConversation(line.getIntValue("gid"), line.getIntValue("ctype"));
            if (conversation != null) {
                dispatch(19, conversation.getId(), line.getBooleanValue("disabled"));
            }
        }
    }

    private static void onCoins(int coins) {
        // The balance is stored before dispatching, so type 16 callbacks that read
        // GiftManager.getCoins already see the new value.
        GiftManager.updateCoins(coins);
        dispatch(16, -1L, coins);
    }

    /**
     * Called for acks and for failed writes. It updates the stored row first, then the loaded copy
     * when that is a different object with the same id.
     */
    private static void onSendResult(Long messageId, Long remoteId, int status) {
        if (messageId == null || DBHelper.getInstance() == null) {
            return;
        }
        Messages message = DBHelper.getInstance().getMessagesDao().load(messageId);
        if (message == null) {
            return;
        }
        message.setStatus(status);
        // A remote id is kept only when it is positive, so a failed write, which passes 0, never
        // overwrites one already stored.
        if (remoteId != null && remoteId > 0) {
            message.setRemote_id(remoteId);
        }
        DBHelper.getInstance().updateMsg(message);
        Messages shown = findLoadedMessage(message.getConversation_ID(), messageId);
        if (shown != null && shown != message) {
            shown.setStatus(status);
            if (remoteId != null && remoteId > 0) {
                shown.setRemote_id(remoteId);
            }
        }
        // A type 6 message the server confirms also raises event 17, before the general type 2
        // status event.
        if (status == STATUS_SENT && message.getMessage_type() == 6) {
            dispatch(17, message.getConversation_ID(), messageId);
        }
        dispatch(2, message.getConversation_ID(), messageId, status);
    }

    /**
     * Marks the stored row read, then the loaded copy, the same way onSendResult does; returns
     * null for an unknown id, so no event is raised.
     */
    private static Messages markRead(Long messageId) {
        if (messageId == null || DBHelper.getInstance() == null) {
            return null;
        }
        Messages message = DBHelper.getInstance().getMessagesDao().load(messageId);
        if (message == null) {
            return null;
        }
        message.setReaded(true);
        DBHelper.getInstance().updateMsg(message);
        Messages shown = findLoadedMessage(message.getConversation_ID(), messageId);
        if (shown != null) {
            shown.setReaded(true);
        }
        return message;
    }

    private static void onIncomingMessage(JSONObject line) {
        int chatType = line.getIntValue("chat");
        int from = line.getIntValue("from");
        // For chat type 2 the conversation is keyed by the to field; for other chat types it is
        // keyed by the sender, so all messages from one sender share a conversation.
        int opposite = chatType == 2 ? line.getIntValue("to") : from;
        // An incoming message creates a conversation row when none exists yet for that id and
        // ctype.
        ConversationWrapper conversation = ChatLauncher.getOrCreateConversation(context(), opposite,
                chatType, line.getIntValue("ctype"));
        if (conversation == null) {
            return;
        }
        long conversationId = conversation.getId();
        int type = line.getIntValue("type");
        String content = line.getString("content");
        String ext = line.getString("ext");
        String name = line.getString("name");
        // Media arrive as Base64: type 2 is saved under getImAudioDir and type 3 under
        // getImPicturesDir. content becomes the saved path, or null when there was no data or
        // saving failed.
        if (type == 2) {
            content = saveFile(line.getString("data"), String.valueOf(EdugateUtils.getImAudioDir((int) conversationId)), name);
        } else if (type == 3) {
            content = saveFile(line.getString("data"), String.valueOf(EdugateUtils.getImPicturesDir((int) conversationId)), name);
        } else if (type == 7) {
            content = saveFile(line.getString("data"), String.valueOf(EdugateUtils.getImPicturesDir((int) conversationId)), name);
            String videoPath = saveFile(line.getString("video"), String.valueOf(EdugateUtils.getImVideoDir((int) conversationId)),
                    line.getLongValue("rid") + ".mp4");
            VideoInfo info = new VideoInfo();
            info.setVideoCoverPath(content);
            info.setVideoPath(videoPath);
            info.setVideoSecond(line.getIntValue("seconds"));
            info.setVideoId(-1);
            Uri row = new VideoTable(context()).insertVideo(info);
            ext = row != null ? row.getLastPathSegment() : "-1";
        }
        Messages message = new Messages();
        message.setChat_type(chatType);
        message.setConversation_ID(conversationId);
        message.setOpposite_id(opposite);
        message.setFrom_contact_id(from);
        message.setDirect(0);
        message.setMessage_type(type);
        message.setContent(content);
        message.setExt_info(ext);
        message.setRemote_id(line.getLong("rid"));
        message.setStatus(STATUS_SENT);
        message.setReaded(false);
        // The server time is used when present, otherwise the time of receipt.
        message.setDate(new Date(line.containsKey("time") ? line.getLongValue("time") : System.currentTimeMillis()));
        // The message joins the loaded conversation, and the unread count goes up by one and is
        // written back before any listener is told.
        conversation.addMessage(message);
        Conversations row = conversation.getConversation();
        row.setNew_message_count(row.getNew_message_count() + 1);
        DBHelper.getInstance().updateConversation(row);
        // Event 1 reaches every type 1 callback, whatever its conversation, and carries the
        // message and its conversation id.
        dispatch(1, conversationId, message, conversationId);
    }

    private static void onRecalled(JSONObject line) {
        int chatType = line.getIntValue("chat");
        int opposite = chatType == 2 ? line.getIntValue("to") : line.getIntValue("from");
        ConversationWrapper conversation = findConversation(opposite, line.getIntValue("ctype"));
        if (conversation == null) {
            return;
        }
        Long remoteId = line.getLong("rid");
        // Loads every stored message of the conversation, with the total count as the limit, to
        // find the one whose remote id equals rid.
        int count = conversation.getAllMessageCount();
        List<Messages> stored = DBHelper.getInstance().getMessageByConversationID(conversation.getId(), count, 0);
        for (Messages message : stored) {
            if (remoteId != null && remoteId.equals(message.getRemote_id())) {
                // Only the first match is removed, from the database and from the loaded list;
                // then event 3 is raised for that conversation and the loop stops.
                DBHelper.getInstance().deleteMsg(message.getId());
                List<Messages> shown = conversation.getMessages();
                for (int i = shown.size() - 1; i >= 0; i--) {
                    if (message.getId().equals(shown.get(i).getId())) {
                        shown.remove(i);
                    }
                }
                dispatch(3, conversation.getId(), conversation.getId());
                return;
            }
        }
    }

    /**
     * Lookup only, unlike ChatLauncher.getOrCreateConversation: returns null when nothing matches
     * both the opposite id and the conversation type.
     */
    private static ConversationWrapper findConversation(int opposite, int conversationType) {
        if (context() == null) {
            return null;
        }
        ConversationManager manager = ConversationManager.getInstance(context());
        for (ConversationWrapper conversation : manager.getConversations()) {
            if (conversation.getOppositeId() == opposite
                    && conversation.getConversation().getConversation_type() == conversationType) {
                return conversation;
            }
        }
        return null;
    }

    /**
     * Finds the object held in a conversation's loaded message list, which may differ from the row
     * loaded through the DAO; null when either is not loaded.
     */
    private static Messages findLoadedMessage(long conversationId, Long messageId) {
        if (context() == null) {
            return null;
        }
        ConversationWrapper conversation = ConversationManager.getInstance(context()).getConversationById(conversationId);
        if (conversation == null) {
            return null;
        }
        for (Messages message : conversation.getMessages()) {
            if (messageId.equals(message.getId())) {
                return message;
            }
        }
        return null;
    }

    /**
     * Reads the whole file into memory and stores it as unwrapped Base64. A missing path, a
     * non-file or a read error leaves the key out, and the line is still sent.
     */
    private static void attachFile(JSONObject line, String key, String path) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        File file = new File(path);
        if (!file.isFile()) {
            return;
        }
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, read);
            }
            line.put(key, Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP));
            // Only the data attachment carries a name, which the receiving saveFile uses to name
            // its copy.
            if ("data".equals(key)) {
                line.put("name", file.getName());
            }
        } catch (IOException e) {
            AppLogger.getInstance().warn("IM attach failed: " + path);
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * Decodes the Base64 data into a new file under dir and returns its absolute path, or null
     * when there is no data or the write fails.
     */
    private static String saveFile(String data, String dir, String name) {
        if (TextUtils.isEmpty(data)) {
            return null;
        }
        File folder = new File(dir);
        folder.mkdirs();
        // The time prefix keeps two files with the same name apart, and getName keeps only the
        // last segment of the sent name, so "a/b.jpg" becomes "b.jpg" directly inside folder.
        File file = new File(folder, System.currentTimeMillis() + "_" + (TextUtils.isEmpty(name) ? "file" : new File(name).getName()));
        FileOutputStream fileOut = null;
        try {
            fileOut = new FileOutputStream(file);
            fileOut.write(Base64.decode(data, Base64.NO_WRAP));
            return file.getAbsolutePath();
        } catch (IOException e) {
            AppLogger.getInstance().warn("IM save failed: " + file);
            return null;
        } finally {
            if (fileOut != null) {
                try {
                    fileOut.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
