/*
 * Reads the delivery prices for one zone node from the realtime database and lists them in an
 * ItemListDialog. Each price record adds one line per entry in its zone map, made of the entry's
 * value, a blank line, then the price and the jod string. Tapping a line only echoes it as a
 * toast. If the read yields no usable entries, a toast says there are no prices, and a cancelled
 * read shows an error toast.
 */
package app.delivery;

import android.app.Activity;
import android.text.TextUtils;

import com.braretor.driver.R;
import com.braretor.driver.fbmodel.ZonePrice;

import java.util.ArrayList;
import java.util.Map;

import app.delivery.dialog.ItemListDialog;
import app.delivery.dialog.ItemSelectListener;
import app.driver.util.DriverUtils;

public class ZonePriceLoader {

    private Activity activity;
    /**
     * Child key under Zone_Price, taken from the region passed to the constructor.
     */
    private String zone;

    public ZonePriceLoader(String region, Activity activity1){

        activity=activity1;
        zone=region;

    }

    public void loadZonePrices(){

        //load the zone prices and show them in a dialog
        DriverUtils.getRealtimeDatabase().child("Zone_Price").child(zone)
                .addListenerForSingleValueEvent(new com.google.firebase.database.ValueEventListener() {
                    @Override
                    public void onCancelled(com.google.firebase.database.DatabaseError error) {
                        DriverUtils.postToastResource(R.string.error_while_handling_data,activity);
                    }

                    @Override
                    public void onDataChange(com.google.firebase.database.DataSnapshot snapshot) {

                        ArrayList<String> list=new ArrayList<>();

                        if(DriverUtils.hasDatabaseValue(snapshot)){

                            for(com.google.firebase.database.DataSnapshot curChild:snapshot.getChildren()){

                                ZonePrice curZonePrice=curChild.getValue(ZonePrice.class);

                                // A record needs a price and a non-empty zone map; any other
                                // record adds nothing.
                                if(curZonePrice!=null && !TextUtils.isEmpty(curZonePrice.getPrice())
                                        && curZonePrice.getZoneMap()!=null &&
                                        curZonePrice.getZoneMap().size()>0){

                                    for(Map.Entry<String,String> entry:curZonePrice.getZoneMap().entrySet()){

                                        // For example, a record with price "3" and a map of two
                                        // areas adds two lines, both ending in 3 followed by the
                                        // jod string.
                                        list.add(entry.getValue()+"\n\n"+curZonePrice.getPrice()+" "+activity.getString(R.string.jod));

                                    }

                                }

                            }


                        }

                        // An absent node also reaches here with an empty list, so it gets the same
                        // no-prices toast as a node with no valid records.
                        if(list.size()>0){

                            ItemListDialog dialog=new ItemListDialog(activity,list
                            ,activity.getString(R.string.delivery_prices));

                            dialog.setItemSelectListener(new ItemSelectListener() {
                                @Override
                                public void onItemSelected(String item, int position) {
                                    DriverUtils.postToast(item,activity);
                                }
                            });

                            dialog.show();

                        }
                        else{

                            DriverUtils.postToastResource(R.string.no_zone_prices_for_store_yet
                                    ,activity);

                        }


                    }
                });

    }

}
