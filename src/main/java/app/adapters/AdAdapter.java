/*
 * Shows a list of ads in a RecyclerView. Each row has the ad's description, a relative time and a
 * call button that appears only when the ad has a phone. The phone handler is not passed in.
 * onAttachedToRecyclerView takes it from the RecyclerView's context, so the hosting activity must
 * implement PhoneCallListener.
 */
package app.adapters;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.braretor.driver.R;
import com.braretor.driver.fbmodel.AD;

import app.callbacks.PhoneCallListener;
import app.delivery.TimeUtils;
import app.ui.itemholders.AdViewHolder;

import java.util.List;

public class AdAdapter extends RecyclerView.Adapter<AdViewHolder> {
    private List<AD> ads;
    private Activity activity;
    /**
     * Null until the adapter is attached to a RecyclerView. It is then set from that view's
     * context.
     */
    private PhoneCallListener listener;

    public AdAdapter(List<AD> ads, Activity activity) {
        this.ads = ads;
        this.activity = activity;
    }

    @Override
    public int getItemCount() {
        return ads.size();
    }

    @Override
    public void onBindViewHolder(AdViewHolder holder, int position) {
        final AD ad = ads.get(position);
        // A null holder or ad is skipped, and the row keeps whatever it showed before.
        if (holder != null && ad != null) {

            if (!TextUtils.isEmpty(ad.getDesc())) {
                holder.description.setText(ad.getDesc());
            }

            holder.date.setText(TimeUtils.timeAgo(ad.getDate(), activity));

            if (!TextUtils.isEmpty(ad.getPhone())) {
                holder.callButton.setVisibility(View.VISIBLE);
                // The listener is read at tap time, so a tap before the adapter is attached does
                // nothing instead of failing.
                holder.callButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.callPhone(ad.getPhone());
                        }
                    }
                });
            } else {
                // The button is hidden rather than only left without a listener, so a recycled row
                // that showed an ad with a phone does not keep its button.
                holder.callButton.setVisibility(View.GONE);
            }
        }
    }

    @NonNull
    @Override
    public AdViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        try {
            return new AdViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_ad, viewGroup, false));
        }catch (Exception e){
            // Any inflation error is rethrown unchecked, so a bad layout stops the app at row
            // creation.
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        try {
            // The cast fails if the context is not a PhoneCallListener. The rethrown exception
            // puts the context's text at the start of its message.
            listener = (PhoneCallListener) recyclerView.getContext();
        }catch (ClassCastException e) {
            throw new ClassCastException(recyclerView.getContext().toString()
                    + "must implement callListener");
        }
    }

}
