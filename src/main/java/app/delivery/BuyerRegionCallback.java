/*
 * Fills the extra-data dialog's radio group with buyer regions read once from the realtime
 * database: one button per region, with the name as its text and the node key as its tag. After
 * filling the group, it wires the dialog's search field to SearchFocusListener and
 * SearchTextWatcher. Those listeners reach back through this object's fields to rebuild the same
 * group and collapse the top section. A cancelled read, an empty node or a node with no usable
 * region only shows a toast and leaves the group empty.
 */
package app.delivery;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.braretor.driver.R;
import com.braretor.driver.fbmodel.BuyerRegion;

import java.util.ArrayList;
import java.util.List;

import app.driver.util.DriverUtils;

class BuyerRegionCallback implements com.google.firebase.database.ValueEventListener{

    /**
     * These fields are package-private and final so the search listeners can share the processor,
     * the group and the top-section views this callback was built with.
     */
    final OrderProcessor processor;
    final RadioGroup regionGroup;
    final View dialogView;
    final LinearLayout topSection;
    final TextView showTopView;

    BuyerRegionCallback(OrderProcessor processor1, RadioGroup radioGroup,
                        View view, LinearLayout topSection1, TextView showTopViewText){

        processor=processor1;
        regionGroup=radioGroup;
        dialogView=view;
        topSection=topSection1;
        showTopView=showTopViewText;

    }


    @Override
    public void onCancelled(com.google.firebase.database.DatabaseError error) {

        DriverUtils.postToastResource(R.string.error_while_handling_data,processor.activity);

    }

    @Override
    public void onDataChange(com.google.firebase.database.DataSnapshot snapshot) {

        if(DriverUtils.hasDatabaseValue(snapshot)){

            List<BuyerRegion> regions=new ArrayList<>();

            for(com.google.firebase.database.DataSnapshot curData:snapshot.getChildren()){

                // Children without a value or a key are skipped, because the key becomes the
                // region id that is written to the order.
                if(!DriverUtils.hasDatabaseValue(curData)
                        || TextUtils.isEmpty(curData.getKey())){

                    continue;

                }

                BuyerRegion curRegion=curData.getValue(BuyerRegion.class);

                // A region needs a non-empty name, because the name is both the button text and
                // what the search matches against.
                if(curRegion!=null && !TextUtils.isEmpty(curRegion.getName())){

                    curRegion.setId(curData.getKey());
                    regions.add(curRegion);

                }

            }

            if(regions.size()>0){

                for(int counter=0;counter<regions.size();counter++){

                    RadioButton curRadioButton=new RadioButton(processor.activity);

                    RadioGroup.LayoutParams params=new RadioGroup.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT
                    );

                    params.setMargins(8,8,8,8);

                    curRadioButton.setLayoutParams(params);
                    curRadioButton.setText(regions.get(counter).getName());
                    // The tag carries the region id; the dialog's save button reads it back from
                    // the checked button.
                    curRadioButton.setTag(regions.get(counter).getId());

                    // getDimension returns pixels, and dividing by density turns that back into
                    // scaled units for setTextSize; for example, 27 px at density 3 gives 9.
                    curRadioButton.setTextSize(processor.activity.getResources()
                            .getDimension(R.dimen._9ssp)/processor.activity.getResources()
                            .getDisplayMetrics().density);

                    regionGroup.addView(curRadioButton);

                }

                //now set up a search input for the buyer regions
                final EditText searchEditText=dialogView.findViewById
                        (R.id.dialogExtraDataOrder_edt_search);

                // The search listeners are attached only here, so when there are no regions,
                // typing in the search field does nothing.
                searchEditText.setOnFocusChangeListener(new SearchFocusListener(this));

                searchEditText.addTextChangedListener(new SearchTextWatcher
                        (this,regions));

            }
            else{

                DriverUtils.postToastResource(R.string.no_buyer_regions,processor.activity);

            }

        }
        else{

            DriverUtils.postToastResource(R.string.no_buyer_regions,processor.activity);

        }

    }

}
