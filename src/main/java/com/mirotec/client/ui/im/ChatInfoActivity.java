/*
 * Builds a small settings screen for one conversation in code. onCreate resolves the conversation
 * from CONVERSATION_ID and takes conversationType from it. When none is found, it falls back to a
 * value chosen from group_type. That type, together with target_id, keys every ContactRegistry
 * call: the name lookup, the mute toggle and the mute label. The clear button acts on the
 * looked-up conversation and is disabled when there is none.
 */
package com.mirotec.client.ui.im;

import android.app.Activity;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mirotec.client.framework.im.immanager.ContactRegistry;
import com.mirotec.client.framework.im.immanager.ConversationManager;
import com.mirotec.client.framework.im.immanager.ConversationWrapper;

/**
 * Details of one conversation: the contact or group name, a mute switch and clearing of the
 * local history. Extras: target_id, contacts_type, group_type (1 class, 2 chat group, absent for
 * a single chat) and CONVERSATION_ID.
 */
public class ChatInfoActivity extends Activity {

    /**
     * Null when CONVERSATION_ID matched no stored conversation; the clear button depends on this.
     */
    private ConversationWrapper conversation;
    private int targetId;
    private int conversationType;
    private Button muteButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        targetId = getIntent().getIntExtra("target_id", 0);
        int groupType = getIntent().getIntExtra("group_type", 0);
        long conversationId = getIntent().getLongExtra("CONVERSATION_ID", 0);
        conversation = ConversationManager.getInstance(getApplicationContext()).getConversationById(conversationId);
        if (conversation != null) {
            conversationType = conversation.getConversation().getConversation_type();
        } else {
            // Fallback mapping: group_type 1 gives 23, 2 gives 24, and anything else, including
            // the absent default 0, gives 21.
            conversationType = groupType == 1 ? 23 : groupType == 2 ? 24 : 21;
        }

        // Converts 16 dp to pixels for this device's density; at density 2.0 it yields 32 px.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16,
                getResources().getDisplayMetrics());
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(padding, padding, padding, padding);

        TextView name = new TextView(this);
        name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        // Groups are named through getContactName. Single chats use getDisplayName, whose flag is
        // true only when the type is 21.
        if (groupType == 1 || groupType == 2) {
            name.setText(ContactRegistry.getContactName(targetId, conversationType));
        } else {
            name.setText(ContactRegistry.getDisplayName(targetId, conversationType == 21));
        }
        root.addView(name);

        muteButton = new Button(this);
        muteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles first, then showMuteState reads the state back, so the label always
                // follows what the registry stored.
                ContactRegistry.toggleMute(targetId, conversationType, ChatInfoActivity.this);
                showMuteState();
            }
        });
        root.addView(muteButton);
        showMuteState();

        Button clearButton = new Button(this);
        clearButton.setText("清空聊天记录");
        // Without a conversation there is no history to clear.
        clearButton.setEnabled(conversation != null);
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ConversationManager.getInstance(getApplicationContext()).deleteConversationHistory(conversation);
                Toast.makeText(ChatInfoActivity.this, "已清空", Toast.LENGTH_SHORT).show();
            }
        });
        root.addView(clearButton);

        setContentView(root);
    }

    /**
     * Reads the mute state fresh on each call instead of caching it; it runs once while building
     * the screen and after each toggle.
     */
    private void showMuteState() {
        boolean muted = ContactRegistry.isContactMuted(targetId, conversationType, this);
        muteButton.setText(muted ? "取消消息免打扰" : "消息免打扰");
    }
}
