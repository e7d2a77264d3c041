package sheet;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.braretor.driver.R;

import java.util.Map;

/**
 * Bottom sheet for a captain tapped on the home map: the name under "name" and the count of the
 * captain's shipping orders under "order_size".
 */
public class DriverTrackingSheet extends BottomSheetDialogFragment {

    /**
     * Held only in this field and not in the arguments bundle, so it is gone after the framework
     * recreates the sheet.
     */
    private Map<String, String> params;

    /**
     * The no-argument constructor lets the framework recreate the fragment; the sheet then shows
     * empty texts.
     */
    public DriverTrackingSheet() {
    }

    public DriverTrackingSheet(Map<String, String> params) {
        this.params = params;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.sheet_driver_tracking, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Without params the two texts keep whatever the layout gives them.
        if (params == null) {
            return;
        }
        TextView nameText = view.findViewById(R.id.sheetDriverTracking_txt_name);
        TextView orderSizeText = view.findViewById(R.id.sheetDriverTracking_txt_orderSize);
        nameText.setText(params.get("name"));
        // For a captain with three orders this reads as the order_size text followed by " ( 3 )".
        orderSizeText.setText(getString(R.string.order_size) + " ( " + params.get("order_size") + " )");
    }
}
