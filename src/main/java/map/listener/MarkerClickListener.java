package map.listener;

import model.Marker;

/**
 * Callback invoked when a marker on the map is clicked by the user.
 */
public interface MarkerClickListener
{

    /** Called when a marker has been clicked.
     * @param marker The marker that was clicked.
     * @return true if the listener has consumed the event, false otherwise. */
    boolean onMarkerClick( Marker marker );

}
