/*
 * Wraps one conversation row with a cached page of its messages and a separate keyword-search
 * page. Fetched rows are inserted one by one at index 0, so the list ends with the first row the
 * query returned, which getLastMessage and getLastUpdateTime treat as the latest. messageOffset
 * counts how many query rows have been taken from offset 0. addMessage and deleteMessage adjust it
 * so the next page starts at the right row. Unread count, last-read id and draft are read from and
 * written to the wrapped row, and markAsRead persists them.
 */
package com.mirotec.client.framework.im.immanager;

import android.app.NotificationManager;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.mirotec.client.database.im.Conversations;
import com.mirotec.client.database.im.DBHelper;
import com.mirotec.client.database.im.Messages;
import com.mirotec.client.framework.im.chat.ChatLauncher;
import com.mirotec.client.teacher.R;
import com.mirotec.client.ui.common.AppLogger;

import java.util.ArrayList;
import java.util.List;

public class ConversationWrapper implements ImMessage {

    /**
     * Static and mutable, so a change applies to every wrapper from then on.
     */
    public static int pageSize = 40;
    public static int searchPageSize = 20;
    List<Messages> messages;
    List<Messages> searchResults;
    private int messageOffset;
    private int searchOffset;
    private String searchKeyword = "";
    private Conversations conversation;
    private boolean pinned = false;
    private String draft = "";

    public ConversationWrapper(Conversations conversations) {
        this.conversation = conversations;
        this.messageOffset = 0;
        this.searchOffset = 0;
        messages = new ArrayList<>();
        searchResults = new ArrayList<>();
        loadLatestMessages();
    }

    /**
     * With loadMore, the next page after messageOffset is fetched and put in front. Otherwise it
     * refills rows that were counted but are not in memory. Example with pageSize 40: offset 100
     * and 30 cached gives 70 missing, so 40 rows are read from offset 30; with 80 cached, 20 are
     * missing, so 20 rows are read from offset 0. Those rows are appended in reverse.
     */
    public int loadMessages(boolean loadMore) {
        List<Messages> list;
        if (loadMore) {
            list = DBHelper.getInstance().getMessageByConversationID(conversation.getId(), pageSize, messageOffset);
            messageOffset += list.size();
            for (Messages messages : list) {
                this.messages.add(0, messages);
            }
        } else {
            int unLoadedCount = messageOffset - messages.size();
            int length = pageSize;
            int offset = 0;
            Log.d("STMC", "Load : " + unLoadedCount + " allMessages.size():" + messages.size());
            if (unLoadedCount <= 0) {
                return 0;
            }
            unLoadedCount -= pageSize;
            if (unLoadedCount < 0) {
                length += unLoadedCount;
            } else {
                offset = unLoadedCount;
            }
            list = DBHelper.getInstance().getMessageByConversationID(conversation.getId(), length, offset);
            Log.d("STMC", "Loaded : " + list.size());
            for (int i = list.size() - 1; i >= 0; i--) {
                this.messages.add(list.get(i));
            }
        }
        return list.size();
    }

    public void loadLatestMessages() {
        messageOffset = 0;
        messages.clear();
        // The unread count decides both the page size and how many leading rows are checked for a
        // draft.
        int nextUnreadIndex = getUnread();
        int limit = pageSize;
        if (pageSize <= nextUnreadIndex) {
            // When unread fills a whole page, half a page of context is added to all unread rows.
            // Example: pageSize 40 and 50 unread give a limit of 65.
            limit = (pageSize / 2) + nextUnreadIndex;
        }
        List<Messages> list = DBHelper.getInstance().getMessageByConversationID(conversation.getId(), limit, messageOffset);
        messageOffset += list.size();
        for (Messages message : list) {
            // Only group chats with unread messages are checked, and only among the first
            // unread-count rows in query order. A later matching row overwrites an earlier draft.
            if (nextUnreadIndex > 0 && isGroup()) {
                if (message.getDirect() == 0 && message.getMessage_type() == 1
                        && !TextUtils.isEmpty(message.getExt_info())) {
                    // 复原草稿
                    setDraft(message.getExt_info());
                }
                nextUnreadIndex--;
            }
            this.messages.add(0, message);
        }
    }

    public List<Messages> getMessages() {
        return messages;
    }

    public Messages getLastMessage() {
        if (messages.size() > 0) {
            return messages.get(messages.size() - 1);

        } else {
            return null;
        }
    }

    public boolean isGroup() {
        return conversation.getChat_type() == 2;
    }

    public Conversations getConversation() {
        return conversation;
    }

    public long getId() {
        return conversation.getId();
    }

    @Override public int getUnread() {
        return conversation.getNew_message_count();
    }

    public void setUnread(int unread) {
        conversation.setNew_message_count(unread);
    }

    public int getMessageCount() {
        return messages.size();
    }

    public Messages getMessage(int i) {
        return messages.get(i);
    }

    /**
     * Also inserts the message into the database; the offset goes up by one so the paging offset
     * still counts this new row.
     */
    public void addMessage(Messages msg) {
        messages.add(msg);
        messageOffset++;
        DBHelper.getInstance().insertMessage(msg);
    }

    public int getOppositeId() {
        return conversation.getOpposite_id();
    }

    public void deleteMessage(Messages selectedMessage, ConversationWrapper conversation) {
        // The offset drops only if the message was actually cached, but the database delete always
        // runs. A remote delete follows only for a positive remote id, and it is passed the
        // conversation argument rather than this wrapper.
        if (messages.remove(selectedMessage)) {
            messageOffset--;
        }
        AppLogger.getInstance().logEvent("删除消息:" + selectedMessage.getContent());
        DBHelper.getInstance().deleteMsg(selectedMessage.getId());
        if (selectedMessage.getRemote_id() != null && selectedMessage.getRemote_id() > 0) {
            ImConnectionManager.deleteRemoteMessage(selectedMessage, conversation);
        }
    }

    public int getChatType() {
        return conversation.getChat_type();
    }

    @Override
    public int getType() {
        return 1;
    }

    @Override
    public String getNotification_sound() {
        return "open";
    }

    @Override
    public long getLastUpdateTime() {
        return getMessageCount() <= 0 ? 0 : getLastMessage().getDate().getTime();
    }

    public void clearMessages() {
        messages.clear();
        messageOffset = 0;
    }

    public int getAllMessageCount() {
        return DBHelper.getInstance().getAllMessageNumByConversationID(conversation.getId());
    }

    /**
     * Clears the draft, cancels the notification keyed by the conversation id as int, sets unread
     * to 0, stores the last message id as last read and writes the row back.
     */
    public void markAsRead(Context context) {
        setDraft("");
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context
                .NOTIFICATION_SERVICE);
        notificationManager.cancel(conversation.getId().intValue());
        conversation.setNew_message_count(0);
        long lastReadMsg = ChatLauncher.getLastMessageId(conversation.getId().intValue());
        conversation.setLastReadMsg(lastReadMsg);
        DBHelper.getInstance().updateConversation(conversation);
    }

    /**
     * The same keyword appends the next page to the cached results; a new keyword restarts through
     * searchMessages. Both return the same searchResults list object, which later calls keep
     * changing.
     */
    public List loadMoreSearchResults(String keyword) {
        if (searchKeyword.equals(keyword)) {
            List<Messages> list = DBHelper.getInstance().getMessageByConversationIDAndKeyword(conversation.getId(),
                    keyword, searchPageSize, searchOffset);
            Log.d("STMC", "LoadMoreResult:" + list.size() + " mSearchResultOffset:" + searchOffset);
            searchOffset += list.size();
            for (Messages l : list) {
                searchResults.add(l);
            }
            return searchResults;

        } else {
            return searchMessages(keyword);
        }
    }

    public List searchMessages(String keyword) {
        searchOffset = 0;
        searchResults.clear();
        this.searchKeyword = keyword;
        List<Messages> list = DBHelper.getInstance().getMessageByConversationIDAndKeyword(conversation.getId(),
                keyword, searchPageSize, searchOffset);
        searchOffset += list.size();
        for (Messages l : list) {
            searchResults.add(l);
        }
        return searchResults;
    }

    /**
     * Starts loading half a page before the target's offset, clamped at 0, and returns a position
     * in the list. Example with pageSize 40: offset 100 reads from 80 and returns 20; offset 10
     * reads from 0 and returns 40 rows minus 10, which is 30. With offset 25 but only 30 rows
     * loaded, it returns 20 minus 10, which is 10.
     */
    public int loadMessagesAround(long id) {
        int location = pageSize / 2;

        messageOffset = 0;
        messages.clear();

        int offset = DBHelper.getInstance().getMessageOffsetById(conversation.getId(), id);
        messageOffset = offset - pageSize / 2;
        if (messageOffset < 0) {
            messageOffset = 0;
        }
        messages.clear();
        List<Messages> list = DBHelper.getInstance().getMessageByConversationID(conversation.getId(),
                pageSize, messageOffset);
        messageOffset += list.size();
        Log.d("STMC", "loadMsgById:" + list.size() + " mAllMessageOffset:" + messageOffset);
        for (Messages messages : list) {
            this.messages.add(0, messages);
        }
        int messageCount = messages.size();
        if (offset < (pageSize / 2)) {
            location = messages.size() - offset;
        } else if (messageCount < pageSize) {
            location = (pageSize / 2) - (pageSize - messages.size());
        }
        return location;
    }

    public boolean isPinned() {
        return pinned;
    }

    public void setPinned(boolean pinned) {
        this.pinned = pinned;
    }

    public String getDraft() {
        return draft;
    }

    public void setDraft(String draft) {
        this.draft = draft;
    }

    /**
     * Scans only the last tolerance cached messages, from oldest to newest. It returns the first
     * incoming type-1 message whose ext_info equals the someone_at_me string, or -1. tolerance
     * must not exceed getMessageCount(), or startIndex goes negative and messages.get fails.
     */
    public int findMentionIndex(Context context, int tolerance) {
        String result = context.getString(R.string.someone_at_me);
        int wantedIndex = -1;
        int startIndex = getMessageCount() - tolerance;
        for (int i = startIndex; i < getMessageCount(); i++) {
            Messages message = messages.get(i);
            if (message.getDirect() == 0 && message.getMessage_type() == 1 && result.equals(message
                    .getExt_info())) {
                return i;
            }
        }
        return wantedIndex;
    }
}
