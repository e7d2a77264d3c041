/*
 * Holds the origin and destination of one route as two map points.
 */
package app.delivery;

import com.google.android.gms.maps.model.LatLng;

class RoutePoints
{
    LatLng origin,destination;
    public RoutePoints(LatLng origin , LatLng destination)
    {
        this.origin = origin;
        this.destination = destination;
    }
}
