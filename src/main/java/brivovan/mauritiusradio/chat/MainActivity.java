/*
 * Builds the chat panel: it inflates the chat layout, loads the stored username into the static
 * mUsername, and wires a list adapter, a send button and a Firebase listener on the "chat" node.
 * Sending only writes to the database. The list grows only when the listener reports an added
 * child, so what is shown always comes back through Firebase. Changes, removals, moves and
 * cancellation of the node are ignored, so an edited or deleted message stays as first listed.
 */
package brivovan.mauritiusradio.chat;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import brivovan.mauritiusradio.feature.R;

/**
 * Chat screen hosted in the sliding layer: every message of the chat with its author, in the
 * order sent, and a field to send one under mUsername.
 */
public class MainActivity extends LinearLayout {
    /**
     * Static, so every instance shares it and other classes can replace it. The send button reads
     * it at click time, so a name changed after construction applies to the next message sent.
     */
    public static String mUsername;

    public MainActivity(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.layout_chat, this, true);
        // Null when ChatPrefs has no "username" entry, and messages sent while it is null carry a
        // null author.
        mUsername = context.getSharedPreferences("ChatPrefs", Context.MODE_PRIVATE).getString("username", null);
        final EditText input = findViewById(R.id.messageInput);
        final ArrayAdapter<ChatMessage> adapter = new ArrayAdapter<ChatMessage>(context, android.R.layout.simple_list_item_2, android.R.id.text1) {
            @Override
            public View getView(int position, View view, ViewGroup parent) {
                // The base class inflates simple_list_item_2 or reuses the recycled view and
                // writes the item's toString() into text1. Both lines are then overwritten with
                // the author and the message.
                view = super.getView(position, view, parent);
                ((TextView) view.findViewById(android.R.id.text1)).setText(getItem(position).author);
                ((TextView) view.findViewById(android.R.id.text2)).setText(getItem(position).message);
                return view;
            }
        };
        ((ListView) findViewById(R.id.listMessages)).setAdapter(adapter);
        final DatabaseReference chat = FirebaseDatabase.getInstance().getReference("chat");
        findViewById(R.id.sendButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // push() creates a new child key, and Firebase orders these keys by creation time.
                // The adapter is not touched here; the row appears only once onChildAdded reports
                // the new child.
                chat.push().setValue(new ChatMessage(mUsername, input.getText().toString()));
                input.setText("");
            }
        });
        chat.addChildEventListener(new ChildEventListener() {
            @Override
            public void onChildAdded(DataSnapshot snapshot, String previousChildName) {
                // Firebase builds each ChatMessage through its no-argument constructor and the
                // public fields, which is why both exist.
                adapter.add(snapshot.getValue(ChatMessage.class));
            }

            @Override
            public void onChildChanged(DataSnapshot snapshot, String previousChildName) {
            }

            @Override
            public void onChildRemoved(DataSnapshot snapshot) {
            }

            @Override
            public void onChildMoved(DataSnapshot snapshot, String previousChildName) {
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
    }

    /**
     * One chat message as stored in the database.
     */
    public static class ChatMessage {
        public String author;
        public String message;

        /**
         * Required so Firebase can instantiate the class when reading a snapshot.
         */
        public ChatMessage() {
        }

        public ChatMessage(String author, String message) {
            this.author = author;
            this.message = message;
        }
    }
}
