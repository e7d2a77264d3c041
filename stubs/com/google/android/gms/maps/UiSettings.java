// Stand-in for Google Maps' com.google.android.gms.maps.UiSettings: the map's on-screen controls, kept as flags.
package com.google.android.gms.maps;

public final class UiSettings {

    private boolean compass = true, mapToolbar = true, myLocationButton = true, zoomControls;

    UiSettings() {
    }

    public void setCompassEnabled(boolean enabled) { compass = enabled; }

    public void setMapToolbarEnabled(boolean enabled) { mapToolbar = enabled; }

    public void setMyLocationButtonEnabled(boolean enabled) { myLocationButton = enabled; }

    public void setZoomControlsEnabled(boolean enabled) { zoomControls = enabled; }
}
