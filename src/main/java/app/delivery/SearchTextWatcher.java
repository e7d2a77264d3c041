/*
 * Rebuilds the buyer-region radio group on every change to the search text, using the full region
 * list that BuyerRegionCallback passed in. An empty or blank query restores every region.
 * Otherwise only regions whose name contains the trimmed query, matched case-sensitively, are
 * shown, and with no match the group stays empty. Because the buttons are recreated each time, any
 * earlier selection is lost on every change.
 */
package app.delivery;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.braretor.driver.R;
import com.braretor.driver.fbmodel.BuyerRegion;

import java.util.ArrayList;
import java.util.List;

class SearchTextWatcher implements TextWatcher {

    final BuyerRegionCallback callback;
    final List<BuyerRegion> regions;

    SearchTextWatcher(BuyerRegionCallback callback1, List<BuyerRegion> itemList){

        callback=callback1;
        regions=itemList;

    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

        // Typing keeps the top section collapsed, leaving room for the region list.
        callback.processor.toggleTopSection(false,callback.topSection,callback.showTopView);

        // The old buttons are removed first so the group holds only the current result set.
        callback.regionGroup.removeAllViews();

        String query=charSequence.toString().trim();

        if(TextUtils.isEmpty(query)){

            for(int counter=0;counter<regions.size();counter++){

                RadioButton curRadioButton=new RadioButton(callback.processor.activity);

                RadioGroup.LayoutParams params=new RadioGroup.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                );

                params.setMargins(8,8,8,8);

                curRadioButton.setLayoutParams(params);
                curRadioButton.setText(regions.get(counter).getName());
                // The tag keeps the region id that the dialog's save button reads.
                curRadioButton.setTag(regions.get(counter).getId());

                curRadioButton.setTextSize(callback.processor.activity.getResources()
                        .getDimension(R.dimen._9ssp)/callback.processor.activity.getResources()
                        .getDisplayMetrics().density);

                callback.regionGroup.addView(curRadioButton);

            }

            return;

        }

        List<BuyerRegion> list=new ArrayList<>();

        for(int counter=0;counter<regions.size();counter++){

            // This is a plain substring test, so a query of "North" matches "North Hills" but not
            // "north side". Names are never empty here, because BuyerRegionCallback drops regions
            // without one.
            if(regions.get(counter).getName().contains(query)){

                list.add(regions.get(counter));

            }

        }

        if(list.size()>0){

            for(int counter=0;counter<list.size();counter++){

                RadioButton curRadioButton=new RadioButton(callback.processor.activity);

                RadioGroup.LayoutParams params=new RadioGroup.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                );

                params.setMargins(8,8,8,8);

                curRadioButton.setLayoutParams(params);
                curRadioButton.setText(list.get(counter).getName());
                curRadioButton.setTag(list.get(counter).getId());

                curRadioButton.setTextSize(callback.processor.activity.getResources()
                        .getDimension(R.dimen._9ssp)/callback.processor.activity.getResources()
                        .getDisplayMetrics().density);

                callback.regionGroup.addView(curRadioButton);

            }

        }

    }

    @Override
    public void afterTextChanged(Editable editable) {

    }
}
