package map.listener;

import com.google.android.gms.maps.model.LatLng;

/** Interface definition for a callback to handle a long press event on a map. */
public interface MapLongClickListener
{

    /** Called when the map is long pressed.
     * @param latLng The position on the map that was long pressed. */
    void onMapLongClick( LatLng latLng );

}
