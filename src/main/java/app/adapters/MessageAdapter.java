/*
 * Shows chat messages, choosing each row's layout by whether the current user sent the message and
 * whether it is text or a record. getItemViewType turns each message into a code, and
 * onCreateViewHolder turns that code into a holder class. onBindViewHolder then fills a row
 * according to its holder class, so the three methods must agree on which codes produce which
 * holders.
 */
package app.adapters;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.auth.FirebaseAuth;
import com.braretor.driver.R;
import com.braretor.driver.fbmodel.Message;

import app.delivery.TimeUtils;
import app.driver.util.DriverUtils;
import app.ui.itemholders.MyMessageViewHolder;
import app.ui.itemholders.OtherMessageViewHolder;

import java.util.List;

public class MessageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<Message> messages;
    private Activity activity;
    private FirebaseAuth auth;

    public MessageAdapter(List<Message> messages, Activity activity) {
        this.messages = messages;
        this.activity = activity;
        this.auth = FirebaseAuth.getInstance();
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }

    // 0/1: own text/record, 2/3: other's text/record, 12: unsupported
    @Override
    public int getItemViewType(int position) {
        // A null entry in the list is allowed and maps to the unsupported code.
        Message message = messages.get(position);

        if (message != null) {
            if (!TextUtils.isEmpty(message.getType()) && !TextUtils.isEmpty(message.getSender())) {
                String sender = message.getSender();
                String type = message.getType();

                // Example: a message whose sender equals DriverUtils.getCurrentUserId() and whose
                // type is "record" gives 1, and the same message from another sender gives 3. The
                // type comparison is exact, so "Text" gives 12.
                if (sender.equals(DriverUtils.getCurrentUserId()))
                    if (type.equals("text"))
                        return 0;
                    else if (type.equals("record"))
                        return 1;
                    else return 12;
                else if (type.equals("text"))
                    return 2;
                else if (type.equals("record"))
                    return 3;
                else return 12;
            } else
                return 12;
        } else
            return 12;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Message message = messages.get(position);

        // Binding needs the message text, sender and type to be non-empty. Otherwise the holder
        // keeps whatever it showed before.
        if (message != null) {
            if (!TextUtils.isEmpty(message.getMessage())) {
                if (!TextUtils.isEmpty(message.getSender())) {
                    if (!TextUtils.isEmpty(message.getType())) {
                        // Branching on the holder's class relies on onCreateViewHolder returning
                        // MyMessageViewHolder only for code 0 and OtherMessageViewHolder only for
                        // code 2.
                        if (holder instanceof MyMessageViewHolder) {
                            final MyMessageViewHolder myHolder = (MyMessageViewHolder) holder;

                            if (!TextUtils.isEmpty(message.getMessage()))
                                myHolder.message.setText(message.getMessage());

                            // The date is shown relative to now through TimeUtils.timeAgo. Both
                            // branches format it the same way and differ only in the holder's
                            // layout.
                            myHolder.date.setText(TimeUtils.timeAgo(message.getDate(), activity));
                        } else if (holder instanceof OtherMessageViewHolder) {
                            final OtherMessageViewHolder otherHolder = (OtherMessageViewHolder) holder;

                            if (!TextUtils.isEmpty(message.getMessage()))
                                otherHolder.message.setText(message.getMessage());

                            otherHolder.date.setText(TimeUtils.timeAgo(message.getDate(), activity));
                        }
                    }
                }
            }
        }
    }

    // Records and unsupported types get an empty row, which onBindViewHolder leaves unbound.
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Each call inflates a fresh view. The plain holder wraps a bare View, so it takes no
        // space from a layout file and shows nothing.
        if (viewType == 0)
            return new MyMessageViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_message_me_text, viewGroup, false));
        else if (viewType == 2)
            return new OtherMessageViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_message_other_text, viewGroup, false));
        else return new RecyclerView.ViewHolder(new View(viewGroup.getContext())) {};
    }

}
