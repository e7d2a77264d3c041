/*
 * Lists a driver's balance entries, each with a date, a text and an amount coloured by its sign.
 * The adapter owns its list. It starts empty, setBalances replaces the contents and clearBalances
 * empties it, and each of them refreshes the whole view.
 */
package app.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.braretor.driver.R;
import com.braretor.driver.fbmodel.CaptainBalance;

import app.delivery.PriceFormatter;
import app.delivery.TimeUtils;
import app.driver.util.DriverUtils;
import app.ui.itemholders.CaptainBalanceViewHolder;

import java.util.ArrayList;
import java.util.List;

public class CaptainBalanceAdapter extends RecyclerView.Adapter<CaptainBalanceViewHolder> {

    private List<CaptainBalance> balances;
    private Activity activity;

    public CaptainBalanceAdapter(Activity activity) {
        this.activity = activity;
        this.balances = new ArrayList<>();
    }

    @Override
    public int getItemCount() {
        return balances.size();
    }

    public void clearBalances() {
        this.balances.clear();
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(CaptainBalanceViewHolder holder, int position) {
        CaptainBalance balance = balances.get(position);

        // getDate() must not be null here. Its millisecond time is formatted as a date and time.
        holder.date.setText(TimeUtils.formatDateTime(balance.getDate().getTime()));
        holder.text.setText(balance.getText());
        // The raw value goes through PriceFormatter.normalizePrice for display. The sign check
        // below still uses the unformatted value.
        holder.value.setText(PriceFormatter.normalizePrice(balance.getValue()));
        //check payment is negative or positive to set its color
        boolean isNegative = DriverUtils.isNegativeString(balance.getValue());
        // A colour is set in both cases, so a recycled row never keeps the colour of the other
        // sign.
        holder.value.setTextColor(isNegative ? androidx.core.content.ContextCompat.getColor(activity, R.color.money_minus_color) :
                androidx.core.content.ContextCompat.getColor(activity, R.color.money_plus_color));

    }

    @Override
    public CaptainBalanceViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new CaptainBalanceViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_captain_balance, viewGroup, false));
    }

    public void setBalances(List<CaptainBalance> list) {
        // Clearing first means only the new entries are shown. clearBalances already notifies, so
        // the view refreshes twice: once empty and once filled.
        clearBalances();
        // The entries are copied into the adapter's own list, so later changes to the passed list
        // do not reach the adapter.
        this.balances.addAll(list);
        notifyDataSetChanged();
    }
}
