/*
 * Shows a store's delivery zone prices in a pick-list dialog. run() reads Zone_Price/<storeId>
 * once and turns each usable price record into one line per zone. The lines go into a
 * SpinnerDialog titled delivery_prices. Tapping a line only toasts its text. No usable lines gives
 * a "no zone prices" toast, and a cancelled read gives an error toast.
 */
package com.braretor.driver.utils;

import android.app.Activity;
import android.text.TextUtils;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;
import com.braretor.driver.R;
import com.braretor.driver.fbmodel.ZonePrice;
import com.braretor.driver.global.Mtd;

import in.galaxyofandroid.spinerdialog.OnSpinerItemClick;
import in.galaxyofandroid.spinerdialog.SpinnerDialog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

public class ZonePricesHelper {

    private Activity mActivity;
    private String mStoreId;

    public ZonePricesHelper(String storeId , Activity activity) {
        mActivity = activity;
        mStoreId = storeId;
    }


    public void run(){
        Mtd.db().child("Zone_Price").child(mStoreId)
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot ds) {
                        // Filled only from records that pass the checks below. It stays empty when
                        // the snapshot fails Mtd.isThisDsOk.
                        ArrayList<String> strings = new ArrayList<>();
                        if(Mtd.isThisDsOk(ds)){
                            for(DataSnapshot nds:ds.getChildren()){
                                ZonePrice zp = nds.getValue(ZonePrice.class);
                                // Skips records that are null, have an empty price, or have a null
                                // or empty zone map, so every line shown carries both a zone and a
                                // price.
                                if(zp != null && !TextUtils.isEmpty(zp.getPrice())
                                && zp.getZoneMap() != null && zp.getZoneMap().size() > 0){

                                    Iterator<Map.Entry<String, String>> iterator = zp.getZoneMap().entrySet().iterator();
                                    while (iterator.hasNext()){
                                        Map.Entry<String, String> pair = iterator.next();
                                        // Each zone value is followed by a blank line, then the
                                        // record's price and the localized currency text. A zone
                                        // "Downtown" with price "2" gives "Downtown\n\n2 " plus
                                        // that text. Only the map's values are used; the keys are
                                        // ignored.
                                        strings.add(pair.getValue() + "\n\n"+ zp.getPrice()+" "+mActivity.getString(R.string.jod));
                                    }
                                }
                            }


                        }
                        // An empty list covers both a failed snapshot and a store whose records
                        // were all filtered out.
                        if(strings.size() > 0){
                            SpinnerDialog dialog = new SpinnerDialog(mActivity,strings
                                    ,mActivity.getString(R.string.delivery_prices));
                            dialog.bindOnSpinerListener(new OnSpinerItemClick() {
                                @Override
                                public void onClick(String s, int i) {
                                    Mtd.toast(s,mActivity);
                                }
                            });
                            dialog.showSpinerDialog();
                        }else{
                            Mtd.toast(R.string.no_zone_prices_for_store_yet,mActivity);
                        }
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                        Mtd.toast(R.string.error_while_handling_data,mActivity);

                    }
                });
    }
}
