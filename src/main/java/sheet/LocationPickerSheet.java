package sheet;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;

import callbacks.LocationSelectedListener;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.braretor.driver.R;

import app.driver.util.DriverUtils;

import io.paperdb.Paper;

import session.GpsChecker;

/**
 * Bottom sheet for picking a point on a map. It opens on the given marker (the current address);
 * the driver moves the map under the fixed pin in the middle and confirms, and the point under
 * the pin goes to the listener. The location button moves the map to the driver's last uploaded
 * position; with GPS off it opens the location settings through the host's launcher, whose
 * result the host passes back to handleActivityResult.
 */
public class LocationPickerSheet extends BottomSheetDialogFragment implements OnMapReadyCallback {

    /**
     * These are set only by the four-argument constructor and are not in the arguments bundle, so
     * they are null after recreation.
     */
    private String title;
    private LocationSelectedListener listener;
    private ActivityResultLauncher<Intent> settingsLauncher;
    private MarkerOptions currentMarker;
    /**
     * This stays null until onMapReady, and both buttons check it before touching the map.
     */
    private GoogleMap map;

    /**
     * The no-argument constructor lets the framework recreate the fragment; such a sheet has no
     * listener and only shows the map.
     */
    public LocationPickerSheet() {
    }

    public LocationPickerSheet(String title, LocationSelectedListener listener,
                               ActivityResultLauncher<Intent> settingsLauncher, MarkerOptions currentMarker) {
        this.title = title;
        this.listener = listener;
        this.settingsLauncher = settingsLauncher;
        this.currentMarker = currentMarker;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.sheet_location_picker, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Dragging the map would otherwise drag the sheet.
        ((BottomSheetDialog) getDialog()).getBehavior().setDraggable(false);

        TextView titleText = view.findViewById(R.id.sheetLocationPicker_txt_title);
        TextView confirmText = view.findViewById(R.id.sheetLocationPicker_txt_confirm);
        TextView cancelText = view.findViewById(R.id.sheetLocationPicker_txt_cancel);
        ImageView myLocationImage = view.findViewById(R.id.sheetLocationPicker_img_myLocation);

        titleText.setText(title);

        confirmText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing is picked until the map is ready.
                if (map == null) {
                    return;
                }
                // The sheet is dismissed before the listener is called, so the listener runs with
                // the sheet already closing.
                dismiss();
                // This is the camera target, meaning the map centre under the fixed pin. The
                // marker added in onMapReady is only a reference and never moves.
                listener.onLocationSelected(map.getCameraPosition().target);
            }
        });

        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        myLocationImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (GpsChecker.isGpsEnabled(requireContext())) {
                    moveToDriverLocation();
                } else {
                    settingsLauncher.launch(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                }
            }
        });

        // The map is a child fragment, so it is made again each time the sheet is shown.
        SupportMapFragment mapFragment = new SupportMapFragment();
        // The callback comes later on the main thread. Until then the confirm button does nothing
        // and the location button shows the missing-info toast.
        getChildFragmentManager().beginTransaction()
                .replace(R.id.sheetLocationPicker_frame_map, mapFragment)
                .commit();
        mapFragment.getMapAsync(this);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        map = googleMap;
        // With no marker the camera stays where the map starts.
        if (currentMarker != null) {
            map.addMarker(currentMarker);
            // Zoom 16 is also used for the driver's position, so switching between the two keeps
            // the same scale.
            map.moveCamera(CameraUpdateFactory.newLatLngZoom(currentMarker.getPosition(), 16));
        }
    }

    /**
     * The result of the location settings screen opened by the location button.
     */
    public void handleActivityResult(ActivityResult result) {
        // The result code is not looked at. The GPS state is read again, so coming back from
        // settings with GPS still off shows the toast.
        if (GpsChecker.isGpsEnabled(requireContext())) {
            moveToDriverLocation();
        } else {
            DriverUtils.postToastResource(R.string.gps_not_enabled, requireContext());
        }
    }

    private void moveToDriverLocation() {
        // The last position GPSService uploaded; there is none while the driver is not tracked.
        LatLng driverLatLng = Paper.book().read("latlng", null);
        // With no saved position, or no map yet, the driver gets the missing-info toast and the
        // camera stays where it is.
        if (driverLatLng == null || map == null) {
            DriverUtils.postToastResource(R.string.missid_info, requireContext());
            return;
        }
        map.animateCamera(CameraUpdateFactory.newLatLngZoom(driverLatLng, 16));
    }
}
