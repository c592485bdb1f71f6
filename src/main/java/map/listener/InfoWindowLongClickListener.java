package map.listener;

import model.Marker;

/** Interface definition for a callback to be invoked when an info window is long pressed. */
public interface InfoWindowLongClickListener
{

    /** Called when a marker's info window has been long pressed.
     * @param marker The marker whose info window has been long pressed. */
    void onInfoWindowLongClick( Marker marker );

}
