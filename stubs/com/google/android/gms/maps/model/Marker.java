// Stand-in for Google Maps' com.google.android.gms.maps.model.Marker: keeps its state; remove() takes it off its map.
package com.google.android.gms.maps.model;

import java.util.List;

public final class Marker {

    private final List<Marker> owner;
    private LatLng position;
    private String title;
    private String snippet;
    private float rotation;
    private boolean visible = true;

    /**
     * Made only by GoogleMap.addMarker; owner is the map's marker list.
     */
    public Marker(MarkerOptions options, List<Marker> owner) {
        this.owner = owner;
        this.position = options.getPosition();
        this.title = options.getTitle();
        this.snippet = options.getSnippet();
    }

    public void remove() { owner.remove(this); }

    public LatLng getPosition() { return position; }

    public void setPosition(LatLng position) { this.position = position; }

    public String getTitle() { return title; }

    public void setRotation(float rotation) { this.rotation = rotation; }

    public void setVisible(boolean visible) { this.visible = visible; }
}
