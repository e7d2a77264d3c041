/*
 * Collapses the extra-data dialog's top section when the region search field gains focus; losing
 * focus changes nothing.
 */
package app.delivery;

import android.view.View;

class SearchFocusListener implements View.OnFocusChangeListener{

    final BuyerRegionCallback callback;

    SearchFocusListener(BuyerRegionCallback callback1){

        callback=callback1;

    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {

        if(hasFocus){

            callback.processor.toggleTopSection(false,callback.topSection,callback.showTopView);

        }

    }
}
