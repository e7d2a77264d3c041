package app.delivery;

import android.app.Activity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.google.firebase.firestore.i0_2;
import com.braretor.driver.R;
import com.braretor.driver.fbmodel.Order;
import com.braretor.driver.fbmodel.OrderExtraData;
import com.braretor.driver.fbmodel.StoreOrderExtraData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.delivery.callback.OrderCallback;
import app.driver.util.DriverUtils;

public class OrderProcessor {

    private Order order;
    private List<Order> orders;
    private int orderIndex=0;
    Activity activity;
    private StoreOrderExtraData storeExtraData;
    private OrderCallback listener;


    public OrderProcessor(Order order1, Activity activity1, OrderCallback listener1){

        activity=activity1;
        order=order1;
        listener=listener1;

    }

    private void loadShippingOrders(){

        if(!order.getDriverId().equals(DriverUtils.getCurrentUserId())){

            DriverUtils.postToastResource(R.string.error_data,activity);
            return;

        }

        clearOrderList();

        DriverUtils.noOp();

        DriverUtils.getFirestoreCollection("Order")
                .v("driverId",order.getDriverId()).v("level","shipping")
                .f().j(new x5.h_2<com.google.firebase.firestore.a0_2>() {
            @Override
            public void a(com.google.firebase.firestore.a0_2 queryDocumentSnapshots) {

                if(DriverUtils.hasDocuments(queryDocumentSnapshots)){

                    for(com.google.firebase.firestore.h_2 curSnapshot:
                            queryDocumentSnapshots.e()){

                        if(!DriverUtils.isValidSnapshot(curSnapshot)
                        || TextUtils.isEmpty(curSnapshot.h())){

                            continue;

                        }

                        Order curOrder=curSnapshot.l(Order.class);

                        if(curOrder!=null){

                            curOrder.setId(curSnapshot.h());
                            orders.add(curOrder);

                        }

                    }

                    if(orders.size()>0){

                        orderIndex=0;
                        processNextOrder();
                        return;

                    }

                }

                DriverUtils.postToastResource(R.string.missid_info,activity);

            }
        }).g(new x5.g_2() {
            @Override
            public void c(Exception e) {

                DriverUtils.postToastResource(R.string.error_while_handling_data,activity);

            }
        });

    }

    private void processNextOrder(){

        if(orderIndex==orders.size()){

            //all orders are processed loop has ended
            //call the listener to inform him
            listener.onStatusChanged(3);
            return;

        }

        Order order=orders.get(orderIndex);

        if(DriverUtils.isOrderComplete(order)){

            if(TextUtils.isEmpty(order.getTask()) && (TextUtils.isEmpty(order.getBuyerRegionId())
            || order.getExtraData()==null ||
                    TextUtils.isEmpty(order.getExtraData().getCustomerName()))){

                //this order is new (no task value) show dialog to get customerInfo and region

                showExtraDataDialog(order.getId());

            }
            else{

                orderIndex++;
                processNextOrder();

            }

        }
        else{

            DriverUtils.postToastResource(R.string.missid_info,activity);

        }

    }

    private void clearOrderList(){

        if(orders!=null){

            orders.clear();

        }
        else{

            orders=new ArrayList<>();

        }

    }

    final void toggleTopSection(boolean shouldShowTopSection, LinearLayout topSection,
                 TextView showTopHideMap){

        if(shouldShowTopSection){

            topSection.setVisibility(View.VISIBLE);

            showTopHideMap.setVisibility(View.GONE);

        }
        else{

            topSection.setVisibility(View.GONE);

            showTopHideMap.setVisibility(View.VISIBLE);

        }

    }

    private void showExtraDataDialog(String orderID){

        float deliveryPrice=Float.parseFloat(storeExtraData.getDeliveryPrice());

        androidx.appcompat.app.c_2.a_2 builder=new androidx.appcompat.app.c_2.a_2(activity);

        builder.d(false);


        View dialogView= LayoutInflater.from(activity).inflate(R.layout.dialog_extra_data_order,null);

        EditText customerName=dialogView.findViewById(R.id.dialogExtraDataOrder_edt_customerName),
                billValue=dialogView.findViewById(R.id.dialogExtraDataOrder_edt_billValue),
            billNumber=dialogView.findViewById(R.id.dialogExtraDataOrder_edt_billNumber);

        RadioGroup buyerRegionsGroup=dialogView.findViewById(R.id.dialogExtraDataOrder_radioGroup);

        TextView showTopHideMap=dialogView.findViewById(R.id.dialogExtraDataOrder_txt_showTop);

        final LinearLayout topSection=dialogView.findViewById(R.id.dialogExtraDataOrder_lin_top);

        toggleTopSection(true,topSection,showTopHideMap);

        showTopHideMap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                toggleTopSection(true,topSection,showTopHideMap);

            }
        });

        ((TextView)dialogView.findViewById(R.id.dialogExtraDataOrder_txt_title))
                .setText(activity.getString(R.string.order_info)+"\n"+orderID);


        final TextView negativeText=dialogView.findViewById(R.id.dialogExtraDataOrder_txt_negative),
            positiveText=dialogView.findViewById(R.id.dialogExtraDataOrder_txt_positive),
                deliveryPriceText=dialogView.findViewById(R.id.dialogExtraDataOrder_txt_deliveryPrice),
                totalText=dialogView.findViewById(R.id.dialogExtraDataOrder_txt_total);

        deliveryPriceText.setText(storeExtraData.getDeliveryPrice());

        totalText.setTextColor(ContextCompat.c(activity,R.color.dark_grey));
        totalText.setText(storeExtraData.getDeliveryPrice());

        //listen to changes in billValue to update the total text
        billValue.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

                try{

                    float value=Float.parseFloat(charSequence.toString().trim());

                    value+=deliveryPrice;

                    totalText.setText(""+DriverUtils.roundFloat(value,2));
                    totalText.setTextColor(ContextCompat.c(activity,R.color.sea_green));

                }
                catch (Exception e){

                    totalText.setText(storeExtraData.getDeliveryPrice());
                    totalText.setTextColor(ContextCompat.c(activity,R.color.dark_grey));

                }

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        DriverUtils.getRealtimeDatabase().v("BuyerRegion")
                .c(new BuyerRegionCallback(this,buyerRegionsGroup
                        ,dialogView,topSection,showTopHideMap));

        builder.q(dialogView);

        positiveText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //save the customer name and the buyer region of the order

                String customerNameText=customerName.getText().toString().trim();

                if(TextUtils.isEmpty(customerNameText)){

                    toggleTopSection(true,topSection,showTopHideMap);

                    DriverUtils.postToastResource(R.string.enter_customer_name,activity);
                    return;

                }

                RadioButton radioButton=buyerRegionsGroup.findViewById(buyerRegionsGroup.getCheckedRadioButtonId());

                if(radioButton==null){

                    DriverUtils.postToastResource(R.string.select_buyer_region_please,activity);
                    return;

                }
                final String regionID=radioButton.getTag().toString().trim();

                if(TextUtils.isEmpty(regionID)){

                    DriverUtils.postToastResource(R.string.select_buyer_region_please,activity);
                    return;

                }

                //update buyer region

                 i0_2 firestoreBatch=DriverUtils.getFirestoreWriteBatch();

                Map<String,Object> updateMap=new HashMap<>();

                updateMap.put("buyerRegionId",regionID);

                OrderExtraData orderExtraData=new OrderExtraData();

                orderExtraData.setCustomerName(customerNameText);

                updateMap.put("extraData",orderExtraData);

                firestoreBatch.d(DriverUtils.getFirestore().b("Order")
                        .y(orderID),updateMap);

                if(!DriverUtils.isOnline(activity)){

                    DriverUtils.postToastResource(R.string.check_your_internet_connection,
                            activity);

                    return;

                }
                else{

                    DriverUtils.dismissPrimaryDialog();

                }

                firestoreBatch.a().j(new x5.h_2<Void>() {
                    @Override
                    public void a(Void aVoid) {

                        loadShippingOrders();

                    }
                }).g(new x5.g_2() {
                    @Override
                    public void c(Exception e) {
                        DriverUtils.postToastResource(R.string.error_while_handling_data,
                                activity);
                    }
                });

            }
        });





        negativeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                DriverUtils.dismissPrimaryDialog();

            }
        });


        DriverUtils.showDialog(builder);

    }

    /*
    This method loads the store's extra data, then iterates through the orders and makes sure that
    each order has extra data (not null) and the buyer region already selected
     */
    public void loadExtraData(){

        storeExtraData=null;

        DriverUtils.getRealtimeDatabase().v("ExtraDataOrder")
                .v(order.getStoreId()).c(new z7.k_2() {
            @Override
            public void a(z7.b_2 error) {

                DriverUtils.postToastResource(R.string.error_while_handling_data,activity);

            }

            @Override
            public void b(com.google.firebase.database.a_2 snapshot) {

                if(DriverUtils.hasDatabaseValue(snapshot)){

                    StoreOrderExtraData extraData=snapshot.i(StoreOrderExtraData.class);

                    if(extraData!=null && !TextUtils.isEmpty(extraData.getDeliveryPrice())) {

                        storeExtraData=extraData;
                        loadShippingOrders();

                    }
                    else{

                        DriverUtils.postToastResource(R.string.missid_info,activity);

                    }
                }
                else{

                    /*
                    Firebase node ExtraDataOrder has no data for this store,
                    inform the listener
                     */
                    listener.onStatusChanged(2);

                }

            }
        });

    }




}
