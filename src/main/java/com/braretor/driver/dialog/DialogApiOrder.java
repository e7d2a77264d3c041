/*
 * Shows an order's customer details, taken from its API data, in a cancelable alert dialog. The
 * constructor only stores the order and activity. show builds the dialog from its layout and fills
 * in the title, phone, name, address and delivery price. It offers a directions button only when
 * customer coordinates exist.
 */
package com.braretor.driver.dialog;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.braretor.driver.R;
import com.braretor.driver.fbmodel.Order;
import com.braretor.driver.global.Mtd;
import com.braretor.driver.utils.MoneyHP;

public class DialogApiOrder {
    private final Order mOrder;
    private final Activity mActivity;

    public DialogApiOrder(Order order, Activity activity) {
        mOrder = order;
        mActivity = activity;
    }

    public void show() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        builder.setCancelable(true);
        View view = LayoutInflater.from(mActivity).inflate(R.layout.dialog_api_order, null);
        builder.setView(view);

        // The dialog is created before the listeners are attached so the button handlers can
        // dismiss it.
        final AlertDialog alert = builder.create();

        // VARIABLES
        TextView txtTitle = view.findViewById(R.id.dialogApiOrder_txt_title);
        TextView txtDeliveryPrice = view.findViewById(R.id.dialogApiOrder_txt_deliveryPrice);
        TextView txtCustomerPhone = view.findViewById(R.id.dialogApiOrder_txt_customerPhone);
        TextView txtCustomerName = view.findViewById(R.id.dialogApiOrder_txt_customerName);
        TextView txtCustomerAddress = view.findViewById(R.id.dialogApiOrder_txt_customerAddress);
        TextView btnPositive = view.findViewById(R.id.dialogApiOrder_txt_positive);
        TextView btnNegative = view.findViewById(R.id.dialogApiOrder_txt_negative);

        // DO
        txtTitle.setText(mActivity.getString(R.string.order_data) + " #" + mOrder.getNumericOrderId());
        // Each field is filled only when non-empty; otherwise the text from the layout stays.
        if (!TextUtils.isEmpty(mOrder.getApiData().getCustomerPhone())) {
            txtCustomerPhone.setText(mOrder.getApiData().getCustomerPhone());
        }

        if (!TextUtils.isEmpty(mOrder.getApiData().getCustomerName())) {
            txtCustomerName.setText(mOrder.getApiData().getCustomerName());
        }

        // Direction Btn
        if (!TextUtils.isEmpty(mOrder.getApiData().getCustomerCoordinates())) {
            btnPositive.setVisibility(View.VISIBLE);
            btnPositive.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismisses first, then opens maps directions to the coordinates parsed by
                    // Mtd.latLngFromString.
                    alert.dismiss();
                    Mtd.showDirectionsOnGoogleMapsApp(
                            Mtd.latLngFromString(mOrder.getApiData().getCustomerCoordinates()),
                            mActivity);
                }
            });
        } else {
            btnPositive.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(mOrder.getApiData().getCustomerAddress())) {
            txtCustomerAddress.setText(mOrder.getApiData().getCustomerAddress());
        }

        if (!TextUtils.isEmpty(mOrder.getApiData().getDeliveryPrice())) {
            // The price is shown as MoneyHP text followed by the localized currency suffix.
            txtDeliveryPrice.setText(MoneyHP.toString(mOrder.getApiData().getDeliveryPrice()) + " " + mActivity.getString(R.string.jod));
        }

        // CLOSE
        btnNegative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alert.dismiss();
            }
        });

        alert.show();
    }
}
