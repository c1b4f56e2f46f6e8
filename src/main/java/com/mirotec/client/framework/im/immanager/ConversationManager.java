/*
 * Keeps one shared list of the current user's conversations, loaded from the database when the
 * instance is built. Each conversation is wrapped in a ConversationWrapper, which loads its own
 * latest page of messages. init always replaces the instance, while getInstance creates one only
 * when none exists and a context is given. The delete methods keep the database, the in-memory
 * list, the notifications and the media directories in step. The unread and class filters ask
 * ContactRegistry whether a conversation belongs to a class, so they depend on that registry
 * having been loaded.
 */
package com.mirotec.client.framework.im.immanager;

import android.app.NotificationManager;
import android.content.Context;
import android.util.Log;

import com.mirotec.client.EdugateApplication;
import com.mirotec.client.database.im.Conversations;
import com.mirotec.client.database.im.DBHelper;
import com.mirotec.client.ui.common.AppLogger;
import com.mirotec.client.ui.common.EdugateUtils;

import java.util.ArrayList;
import java.util.List;

public class ConversationManager {

    private static ConversationManager instance = null;
    private ArrayList<ConversationWrapper> conversations;
    private Context context;

    private ConversationManager(int uid, Context context) {
        this.context = context;
        // The database helper is set up on demand, because the conversation query below needs it.
        if (DBHelper.getInstance() == null) {
            DBHelper.init(context);
        }
        AppLogger.getInstance().logDebug("EdugateApplication.getUserId(context)" + EdugateApplication.getUserId(context));
        List<Conversations> lst = DBHelper.getInstance().getConversationByUserID(EdugateApplication.getUserId(context));
        conversations = new ArrayList<>();
        for (Conversations conversation : lst) {
            conversations.add(new ConversationWrapper(conversation));
        }
    }

    public static void init(int uid, Context context) {
        instance = new ConversationManager(uid, context);
    }

    public static ConversationManager getInstance(Context context) {
        // With no instance yet and a null context, this returns null.
        if (instance == null&&context!=null) {
            instance = new ConversationManager(EdugateApplication.getUserId(context), context);
        }
        return instance;
    }


    /**
     * Removes the database row first, then the list entry and the cached messages, and notifies
     * the connection manager. The unread count is set to 0 on the detached wrapper, the
     * notification whose id is the conversation id cast to int is cancelled, and the audio,
     * picture and video folders are deleted.
     */
    public void deleteConversation(ConversationWrapper selectedConversation) {
        AppLogger.getInstance().logEvent("删除会话");
        DBHelper.getInstance().deleteConversationById(selectedConversation.getId());
        conversations.remove(selectedConversation);
        selectedConversation.clearMessages();

        ImConnectionManager.onConversationDeleted(selectedConversation);
        selectedConversation.setUnread(0);

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context
                .NOTIFICATION_SERVICE);
        notificationManager.cancel((int) selectedConversation.getId());

        EdugateUtils.deleteRecursive(EdugateUtils.getImAudioDir((int) selectedConversation.getId()));
        EdugateUtils.deleteRecursive(EdugateUtils.getImPicturesDir((int) selectedConversation.getId()));
        EdugateUtils.deleteRecursive(EdugateUtils.getImVideoDir((int) selectedConversation.getId()));
    }

    public void removeConversationById(long conversationId) {
        for (ConversationWrapper conversationWrapper : getConversations()) {
            if (conversationWrapper.getId() == conversationId) {
                // Removing inside the for-each loop works only because the loop breaks right
                // after, before the iterator advances again.
                conversations.remove(conversationWrapper);
                Log.d("STMC", "removeConversationById:" + conversationId);
                break;
            }
        }
    }


    /**
     * Unlike deleteConversation, the conversation stays in the list, its unread count is untouched
     * and no notification is cancelled; only messages and media are removed.
     */
    public void deleteConversationHistory(ConversationWrapper selectedConversation) {
        AppLogger.getInstance().logEvent("删除会话历史");
        DBHelper.getInstance().deleteMessagesByConversationId(selectedConversation.getId());
        selectedConversation.clearMessages();
        EdugateUtils.deleteRecursive(EdugateUtils.getImAudioDir((int) selectedConversation.getId()));
        EdugateUtils.deleteRecursive(EdugateUtils.getImPicturesDir((int) selectedConversation.getId()));
        EdugateUtils.deleteRecursive(EdugateUtils.getImVideoDir((int) selectedConversation.getId()));
    }


    public ConversationWrapper getConversationById(long id) {
        for (ConversationWrapper conversationWrapper : getConversations()) {
            if (conversationWrapper.getId() == id) {
                return conversationWrapper;
            }
        }
        return null;
    }

    public ArrayList<ConversationWrapper> getConversations() {
        return conversations;
    }

    /**
     * Static, and reads instance directly, so an instance must already exist. Only conversations
     * with loaded messages are considered. It returns true on the first one with unread messages
     * that lies outside the current class: a group chat whose school check fails, or a direct chat
     * whose contact is not in that class.
     */
    public static boolean hasUnread() {

        for (ConversationWrapper conversationWrapper : instance.getConversations()) {
            if (conversationWrapper.getMessageCount() > 0) {

                // chat type 2: group chat
                if (conversationWrapper.getChatType() == 2) {
                    if (!ContactRegistry.isSameSchool(conversationWrapper.getOppositeId(),
                            EdugateApplication.getClassId(), conversationWrapper.getConversation()
                                    .getConversation_type())) {
                        if (conversationWrapper.getUnread() > 0) {
                            return true;
                        }
                    }
                } else {
                    if (!ContactRegistry.belongsToClass(conversationWrapper.getOppositeId(),
                            EdugateApplication.getClassId())) {
                        if (conversationWrapper.getUnread() > 0) {
                            return true;
                        }
                    }
                }

            }
        }
        return false;
    }

    /**
     * The inverse of the hasUnread filter: it keeps conversations with loaded messages whose
     * contact is in the class, or group chats that pass the school check against classId.
     */
    public List<ConversationWrapper> getConversationsByClass(int classId) {
        List<ConversationWrapper> list = new ArrayList<>();
        for (ConversationWrapper conversationWrapper : getConversations()) {
            if (conversationWrapper.getMessageCount() > 0) {
                if (conversationWrapper.getChatType() != 2) {
                    if (ContactRegistry.belongsToClass(conversationWrapper.getOppositeId(), classId)) {
                        list.add(conversationWrapper);
                    }
                } else {
                    if(ContactRegistry.isSameSchool(conversationWrapper.getOppositeId(),classId,
                            conversationWrapper.getConversation().getConversation_type())) {
                        list.add(conversationWrapper);
                    }
                }
            }
        }
        return list;
    }


}
