package callbacks;

import com.google.android.gms.maps.model.LatLng;

/**
 * Receives the point the driver picked on the map.
 */
public interface LocationSelectedListener {
    void onLocationSelected(LatLng location);
}
