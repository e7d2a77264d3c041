package com.braretor.driver.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.braretor.driver.R;
import com.braretor.driver.fbmodel.Message;
import com.braretor.driver.utils.Auth;
import com.braretor.driver.utils.TimeHP;
import com.braretor.driver.viewholder.EmptyRecyclerItemVH;
import com.braretor.driver.viewholder.MessageMeTextViewHolder;
import com.braretor.driver.viewholder.MessageOtherTextViewHolder;

import java.util.List;

/**
 * Chooses the layout from the sender and type: messages sent by Auth.getDriverID() use the "me"
 * layouts, all others use the "other" layouts.
 */
public class MessageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<Message> mList;
    private Activity mActivity;

    // types
    private static final int ME_TEXT_TYPE = 0;
    private static final int ME_AUDIO_TYPE = 1;
    private static final int OTHER_TEXT_TYPE = 2;
    private static final int OTHER_AUDIO_TYPE = 3;

    public MessageAdapter(List<Message> messageList, Activity activity) {
        this.mList = messageList;
        this.mActivity = activity;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        if (viewType == ME_TEXT_TYPE) { // text

            return new MessageMeTextViewHolder(LayoutInflater
                    .from(parent.getContext())
                    .inflate(R.layout.item_message_me_text, parent, false)
            );
        }

        else if (viewType == OTHER_TEXT_TYPE) { // other

            return new MessageOtherTextViewHolder(LayoutInflater
                    .from(parent.getContext())
                    .inflate(R.layout.item_message_other_text, parent, false)
            );

        }

        // Only the two text types have a layout here; audio types and the fallback type 12 get an
        // empty row.
        return new EmptyRecyclerItemVH(new View(parent.getContext()));
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        Message model = mList.get(position);

        // Rows with no sender or type are left unbound; a message with an empty body still gets its
        // text and date set, so a recycled holder shows none of an earlier message.
        if (model != null && !TextUtils.isEmpty(model.getSender()) && !TextUtils.isEmpty(model.getType())) {

            if (holder instanceof MessageMeTextViewHolder) { // me text type
                MessageMeTextViewHolder messageMeTextViewHolder = (MessageMeTextViewHolder) holder;
                messageMeTextViewHolder.mTxtMessage.setText(model.getMessage());


                String date = TimeHP.timeAgo(model.getDate(), mActivity);
                messageMeTextViewHolder.mTxtDate.setText(date);
            }

            else if (holder instanceof MessageOtherTextViewHolder){ // other text type
                MessageOtherTextViewHolder messageOtherTextViewHolder = (MessageOtherTextViewHolder) holder;
                messageOtherTextViewHolder.mTxtMessage.setText(model.getMessage());


                String date = TimeHP.timeAgo(model.getDate(), mActivity);
                messageOtherTextViewHolder.mTxtDate.setText(date);
            }

        }

    }



    @Override
    public int getItemCount() {
        return mList.size();
    }

    @Override
    public int getItemViewType(int position) {

        Message model = mList.get(position);

        // Types other than "text" and "record", and any missing type or sender, fall through to
        // 12.
        if (model != null && !TextUtils.isEmpty(model.getType()) && !TextUtils.isEmpty(model.getSender())) {

            String sender = model.getSender(); // get sender to know if it is me or another person
            String messageType = model.getType(); // get type to know if it is text or audio

            if (sender.equals(Auth.getDriverID())) { // me

                if (messageType.equals("text")) { // text type
                    return ME_TEXT_TYPE;
                } else if (messageType.equals("record")) { // audio type
                    return ME_AUDIO_TYPE;
                }

            } else { // other person

                if (messageType.equals("text")) {
                    return OTHER_TEXT_TYPE;
                } else if (messageType.equals("record")) {
                    return OTHER_AUDIO_TYPE;
                }

            }

        }

        // Value 12 matches none of the constants above.
        return 12;

    }
}
