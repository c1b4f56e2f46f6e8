/*
 * Opens the chat screen for a one-to-one or group conversation. It first finds or creates the
 * matching conversation, both in ConversationManager's in-memory list and in the database. Then it
 * passes that conversation's ids and a display name to ChatActivity as intent extras. The start
 * methods differ only in how they pick the name and which chat and conversation types they pass
 * along. Small helpers sit beside them: a one-line message summary, lenient date parsing, a
 * connectivity check and a blocking video download into the cache directory.
 */
package com.mirotec.client.framework.im.chat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.mirotec.client.EdugateApplication;
import com.mirotec.client.database.im.Conversations;
import com.mirotec.client.database.im.DBHelper;
import com.mirotec.client.database.im.Messages;
import com.mirotec.client.framework.im.immanager.ContactRegistry;
import com.mirotec.client.framework.im.immanager.ConversationManager;
import com.mirotec.client.framework.im.immanager.ConversationWrapper;
import com.mirotec.client.framework.im.immanager.GiftManager;
import com.mirotec.client.ui.common.AppLogger;
import com.mirotec.client.ui.common.EdugateUtils;
import com.mirotec.client.ui.im.ChatActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class ChatLauncher {

    public static void startChatWithTeacher(int userId, String name, String title, Context context) {
        if (TextUtils.isEmpty(name)) {
            // A missing name is looked up in ContactRegistry by user id, with the true flag that
            // launch also passes for conversation type 21, the type used here.
            name = ContactRegistry.getDisplayName(userId, true);
        }
        openConversation(context, getOrCreateConversation(context, userId, 1, 21), name);
    }

    public static void startChatWithParent(int userId, int roleId, String remark, String displayName, Context context) {
        // A non-empty remark takes priority over displayName as the shown name.
        String name = TextUtils.isEmpty(remark) ? displayName : remark;
        openConversation(context, getOrCreateConversation(context, userId, 1, 22), name);
    }

    public static void startGroupChat(int groupId, Context context, int conversationType) {
        // Groups use chat type 2 with the caller's conversation type, and the title is
        // ContactRegistry's contact name turned into a string.
        openConversation(context, getOrCreateConversation(context, groupId, 2, conversationType),
                String.valueOf(ContactRegistry.getContactName(groupId, conversationType)));
    }

    public static void launch(Context context, ConversationWrapper conversation) {
        Conversations row = conversation.getConversation();
        String name;
        if (conversation.isGroup()) {
            name = String.valueOf(ContactRegistry.getContactName(row.getOpposite_id(), row.getConversation_type()));
        } else {
            name = ContactRegistry.getDisplayName(row.getOpposite_id(), row.getConversation_type() == 21);
        }
        openConversation(context, conversation, name);
    }

    private static void openConversation(Context context, ConversationWrapper conversation, String name) {
        Intent intent = new Intent(context, ChatActivity.class);
        intent.putExtra("TYPE", conversation.getChatType());
        intent.putExtra("User_ID", conversation.getOppositeId());
        intent.putExtra("NAME", name);
        intent.putExtra("CONVERSATION_ID", conversation.getId());
        // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a non-Activity
        // context such as the application or a service.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static ConversationWrapper getOrCreateConversation(Context context, int oppositeId, int chatType,
            int conversationType) {
        ConversationManager manager = ConversationManager.getInstance(context);
        // A linear search over the shared in-memory list. A match needs both the opposite id and
        // the conversation type, so one id under types 21 and 22 gives two separate conversations;
        // chat type is not compared.
        for (ConversationWrapper conversation : manager.getConversations()) {
            if (conversation.getOppositeId() == oppositeId
                    && conversation.getConversation().getConversation_type() == conversationType) {
                return conversation;
            }
        }
        // With no match, a new row for the current user, with zero unread messages and an empty
        // draft, is inserted into the database before it is wrapped.
        Conversations row = new Conversations();
        row.setUser_id(EdugateApplication.getUserId(context));
        row.setOpposite_id(oppositeId);
        row.setChat_type(chatType);
        row.setConversation_type(conversationType);
        row.setNew_message_count(0);
        row.setDraft("");
        DBHelper.getInstance().insertConversation(row);
        ConversationWrapper conversation = new ConversationWrapper(row);
        // Adding the wrapper to the manager's list makes the next call with the same id and type
        // return it instead of inserting another row.
        manager.getConversations().add(conversation);
        return conversation;
    }

    public static long getLastMessageId(int conversationId) {
        // Asks for one message at offset 0 and returns that row's id, or 0 when the conversation
        // has none.
        List<Messages> latest = DBHelper.getInstance().getMessageByConversationID(conversationId, 1, 0);
        return latest.isEmpty() ? 0 : latest.get(0).getId();
    }

    public static void leaveChat(Activity activity) {
        activity.finish();
    }

    public static boolean isEarMode(Context context) {
        return EdugateUtils.getEarMode(context) == 1;
    }

    public static String getMessageSummary(Messages message, Context context) {
        if (message == null) {
            return "";
        }
        // Each non-text message type maps to a fixed bracketed label. Type 4 appends its content,
        // types 5 and 6 defer to GiftManager, and any other type shows the raw content, or "" when
        // that is null.
        switch (message.getMessage_type()) {
        case 2:
            return "[语音]";
        case 3:
            return "[图片]";
        case 4:
            return "[表情]" + message.getContent();
        case 5:
        case 6:
            return GiftManager.buildSummary(message);
        case 7:
            return "[视频]";
        default:
            return message.getContent() == null ? "" : message.getContent();
        }
    }

    public static Date parseDate(String text) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        // Patterns run from most to least detailed, so a value with only a date part fails the
        // first two and parses with the third. Because parse needs only a leading match, text
        // after a matched pattern is ignored.
        String[] patterns = {"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd"};
        for (String pattern : patterns) {
            try {
                // A new SimpleDateFormat is built for each attempt because instances are not
                // thread-safe; Locale.CHINA fixes the locale whatever the device setting is.
                return new SimpleDateFormat(pattern, Locale.CHINA).parse(text.trim());
            } catch (ParseException e) {
                // the next pattern is tried
            }
        }
        return null;
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager != null ? manager.getActiveNetworkInfo() : null;
        return info != null && info.isConnected();
    }

    public static String downloadVideo(String url, Context context) {
        return downloadVideo(url, context, null);
    }

    /**
     * A blocking HTTP download, so it must run off the main thread. It returns the absolute path
     * of the finished file, or null on any failure.
     */
    public static String downloadVideo(String url, Context context, String header) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        File dir = new File(String.valueOf(EdugateUtils.getVideoCacheDir()));
        dir.mkdirs();
        // The file name is the hex hash code of the URL, so the same URL always maps to the same
        // cache file.
        File target = new File(dir, Integer.toHexString(url.hashCode()) + ".mp4");
        // The body goes to a .part file first and is renamed only after it is fully written, so
        // the target name never points at a half-written download.
        File part = new File(dir, target.getName() + ".part");
        HttpURLConnection connection = null;
        InputStream in = null;
        OutputStream out = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            // An optional header of the form "Range: bytes=0-" is split at the first colon into
            // name "Range" and value "bytes=0-"; a header with no colon is ignored.
            if (!TextUtils.isEmpty(header) && header.contains(":")) {
                int colon = header.indexOf(':');
                connection.setRequestProperty(header.substring(0, colon).trim(), header.substring(colon + 1).trim());
            }
            // Any status other than 200 returns null before any .part file is created.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            in = connection.getInputStream();
            out = new FileOutputStream(part);
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            // Closing and nulling out here flushes the file before the rename and keeps the
            // finally block from closing it a second time.
            out.close();
            out = null;
            if (!part.renameTo(target)) {
                return null;
            }
            return target.getAbsolutePath();
        } catch (IOException e) {
            AppLogger.getInstance().warn("video download failed: " + e.getMessage());
            part.delete();
            return null;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException ignored) {
            }
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
