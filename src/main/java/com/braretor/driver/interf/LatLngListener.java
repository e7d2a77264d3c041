/*
 * Single callback that receives one LatLng coordinate value from its caller.
 */
package com.braretor.driver.interf;

import com.google.android.gms.maps.model.LatLng;

public interface LatLngListener {
    void onLatLngListener(LatLng latLng);
}
