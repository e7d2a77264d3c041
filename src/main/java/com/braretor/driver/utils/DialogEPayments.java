/*
 * Loads all electronic card sellers, reverses their order and turns each one into an ItemModel
 * made of its url and name. It then shows them in a DialogItemsHP list under the card sellers
 * title. A single selection is passed to Mtd.openAppOnPlayStore, and an empty result shows a toast
 * instead of a dialog.
 */
package com.braretor.driver.utils;

import android.app.Activity;
import android.text.InputType;

import com.braretor.driver.R;
import com.braretor.driver.fbmodel.CardSellerElectronic;
import com.braretor.driver.global.Mtd;
import com.braretor.driver.localmodel.ItemModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DialogEPayments {

    private Activity mActivity;
    private CardSellerElectronic.Listener mListener;

    public static DialogEPayments newInstance(Activity activity) {
        return new DialogEPayments(activity);
    }

    public DialogEPayments(Activity activity) {
        mActivity = activity;
    }

    /**
     * Returns at once; the list dialog or the toast appears only after
     * CardSellerElectronic.Database.getAll reports back.
     */
    public void show(CardSellerElectronic.Listener listener) {
        mListener = listener;
        CardSellerElectronic.Database.getAll(new CardSellerElectronic.Listener() {
            @Override
            public void onListen(List<CardSellerElectronic> data) {
                if (data.size() > 0) {
                    // The list returned by getAll is reversed in place, so the items appear in the
                    // opposite order from the one in which they were returned.
                    Collections.reverse(data);
                    List<ItemModel> items = new ArrayList<>();
                    for (CardSellerElectronic cse : data) {
                        // Each item is built with the seller's url first and its name second.
                        items.add(new ItemModel(cse.getUrl(), cse.getName()));
                    }
                    new DialogItemsHP(items, mActivity.getString(R.string.card_sellers_positions_electornic), mActivity, false,
                            false, false, null, InputType.TYPE_CLASS_TEXT, new DialogItemsHP.SelectedListener() {
                        @Override
                        public void onSelected(List<String> data) {
                            // Single-select, so only a single selection opens the store. An
                            // empty result does nothing.
                            if (data.size() == 1) {
                                Mtd.openAppOnPlayStore(data.get(0), mActivity);
                            }
                        }
                    }).run();
                } else {
                    Mtd.toast(R.string.no_epayments_card_sellers, mActivity);
                }
            }
        });
    }
}
