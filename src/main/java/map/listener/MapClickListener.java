/*
 * Callback receiving the LatLng of a click on the map.
 */
package map.listener;

import com.google.android.gms.maps.model.LatLng;

public interface MapClickListener
{

    void onMapClick( LatLng latLng );

}
