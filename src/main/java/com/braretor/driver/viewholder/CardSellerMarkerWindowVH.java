/*
 * Inflates a standalone card that shows a seller's name and address plus a directions card. It
 * keeps the inflated root and these children in final fields for the caller to fill and display.
 */
package com.braretor.driver.viewholder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.braretor.driver.R;

public class CardSellerMarkerWindowVH {

    public final View view;

    public final TextView txtName, txtAddress;

    public final CardView crdDirections;


    public CardSellerMarkerWindowVH(Context context) {

        // Inflated with a null parent, so the view is not attached anywhere and the root's XML
        // layout parameters are not applied; the caller decides where the view goes.
        view = LayoutInflater.from(context).inflate(R.layout.lt_card_seller_marker_window, null);

        txtName = view.findViewById(R.id.ltCardSellerMarkerWindow_txt_name);
        txtAddress = view.findViewById(R.id.ltCardSellerMarkerWindow_txt_address);

        crdDirections = view.findViewById(R.id.ltCardSellerMarkerWindow_crd_directions);


    }
}
