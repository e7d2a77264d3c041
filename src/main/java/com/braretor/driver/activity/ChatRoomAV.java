/*
 * Runs a live chat for one order. onCreate validates the extras, builds the reference to
 * Message/<orderId>, prepares the recycler and then hands listenMessages to
 * DriverUtils.loadWhenOnline. The listener rebuilds the whole message list on every change and
 * scrolls to the newest entry, while sendMessage pushes a new child and then calls notifyStore.
 * listenMessages and onDestroy share messagesRef and messagesListener, and onDestroy detaches the
 * listener. onResume and onPause set the static DialogState.chatRoomInFront flag.
 */
package com.braretor.driver.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapters.MessageAdapter;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;
import com.braretor.driver.R;
import com.braretor.driver.fbmodel.Message;
import com.vlonjatg.progressactivity.ProgressRelativeLayout;

import app.delivery.FcmNotifier;
import app.driver.util.DialogState;
import app.driver.util.DriverUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import locale.LocaleWrapper;

/**
 * The chat of one order with its store, kept under Message/<orderId>. Opened with the extras
 * "order_id" and "other_id" (the store's id), both from the new_message notification and from
 * DriverUtils.openChatRoom. A sent message is also pushed to the store as a new_message
 * notification with the same keys that FCMService reads.
 */
public class ChatRoomAV extends AppCompatActivity {

    private RecyclerView messagesRecycler;
    private MessageAdapter messageAdapter;
    /**
     * Shared with MessageAdapter; it is cleared and refilled in place on every update, never
     * replaced.
     */
    private List<Message> messages;
    private EditText messageEdit;
    private TextView sendButton;
    private ImageView backButton;
    private ProgressRelativeLayout progressLayout;

    /**
     * Stays null when onCreate returned early, which is why onDestroy checks it before removing
     * the listener.
     */
    private DatabaseReference messagesRef;
    /**
     * At most one listener is attached at a time, because listenMessages removes the previous one
     * before adding a new one.
     */
    private ValueEventListener messagesListener;

    private String orderId;
    private String otherId;

    private void checkConnectionAndLoad() {
        progressLayout = findViewById(R.id.avChatRoom_pRelative_root);
        DriverUtils.loadWhenOnline(progressLayout, new Runnable() {
            @Override
            public void run() {
                // The recycler is already set up in onCreate, so only the listener is started
                // here.
                listenMessages();
            }
        });
    }

    private void initRecycler() {
        messagesRecycler = findViewById(R.id.avChatRoom_recycler);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        messagesRecycler.setLayoutManager(layoutManager);
        messages = new ArrayList<>();
        messageAdapter = new MessageAdapter(messages, this);
        messagesRecycler.setAdapter(messageAdapter);
    }

    /**
     * Keeps listening while the screen exists, so messages from the store appear as they arrive.
     */
    private void listenMessages() {
        progressLayout.showLoading();
        if (messagesListener != null) {
            // Without this removal, a second call would leave two listeners, each refilling the
            // same list.
            messagesRef.removeEventListener(messagesListener);
        }
        messagesListener = new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // Each update delivers the whole node, so the list is rebuilt rather than appended
                // to. Push keys sort by creation time, so the children arrive in the order they
                // were sent.
                messages.clear();
                for (DataSnapshot messageSnapshot : dataSnapshot.getChildren()) {
                    Message message = messageSnapshot.getValue(Message.class);
                    if (message != null) {
                        messages.add(message);
                    }
                }
                messageAdapter.notifyDataSetChanged();
                if (!messages.isEmpty()) {
                    // With 12 messages this scrolls to position 11, the newest one. An empty chat
                    // skips the scroll, since position -1 is not valid.
                    messagesRecycler.scrollToPosition(messages.size() - 1);
                }
                // An empty chat still shows the content view with an empty list; there is no
                // separate empty state here.
                progressLayout.showContent();
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                DriverUtils.showLoadError(progressLayout);
            }
        };
        messagesRef.addValueEventListener(messagesListener);
    }

    private void sendMessage() {
        String text = messageEdit.getText().toString().trim();
        // The text is trimmed first, so a message of only spaces sends nothing and the field keeps
        // what was typed.
        if (TextUtils.isEmpty(text)) {
            return;
        }
        // When offline, the text stays in the field and nothing is written or sent to the store.
        if (!DriverUtils.isOnline(this)) {
            DriverUtils.postToastResource(R.string.check_your_internet_connection, this);
            return;
        }
        Message message = new Message(DriverUtils.getCurrentUserId(), text, "text");
        // Called before the write, so whatever setDate sets is part of the stored value.
        message.setDate();
        // push creates a new child key. The live listener then receives the message back and shows
        // it; there is no separate local insert.
        messagesRef.push().setValue(message);
        messageEdit.setText("");
        // The notification goes out once the write has been started, without waiting for it to be
        // confirmed.
        notifyStore(text);
    }

    /**
     * The notification needs the store's id; without "other_id" the message is only stored.
     */
    private void notifyStore(String text) {
        if (TextUtils.isEmpty(otherId)) {
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("sender_name", DriverUtils.getCurrentUserName());
        map.put("message", text);
        map.put("order_id", orderId);
        map.put("sender_id", DriverUtils.getCurrentUserId());
        // The store with id otherId is the recipient, and the trimmed text travels under the
        // message key.
        FcmNotifier.sendToToken("store", otherId, "new_message", map, true);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(LocaleWrapper.wrap(base));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.av_chat_room);
        if (!DriverUtils.isDriverLoggedIn()) {
            DriverUtils.relogin(this);
            return;
        }
        orderId = getIntent().getStringExtra("order_id");
        otherId = getIntent().getStringExtra("other_id");
        // The notification passes order_id on even when it is null, so the screen closes here
        // without one.
        if (TextUtils.isEmpty(orderId)) {
            DriverUtils.postToastResource(R.string.missid_info, this);
            finish();
            return;
        }
        // Built only after the order id has been checked, so the path always ends in a non-empty
        // segment.
        messagesRef = DriverUtils.getRealtimeDatabase().child("Message").child(orderId);

        messageEdit = findViewById(R.id.avChatRoom_edt_message);
        sendButton = findViewById(R.id.avChatRoom_txt_send);
        backButton = findViewById(R.id.avChatRoom_img_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendMessage();
            }
        });
        // Must come before the listener starts, because onDataChange writes into messages and
        // messageAdapter.
        initRecycler();
        checkConnectionAndLoad();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // While the chat is in front, new_message pushes are not shown as notifications.
        DialogState.chatRoomInFront = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cleared on every pause, not only on exit, so a chat hidden behind another screen counts
        // as not in front.
        DialogState.chatRoomInFront = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both can be null when onCreate returned early, either for a logged-out driver or for a
        // missing order id.
        if (messagesRef != null && messagesListener != null) {
            messagesRef.removeEventListener(messagesListener);
        }
        messagesListener = null;
    }
}
