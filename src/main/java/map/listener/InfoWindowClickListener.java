/*
 * Callback invoked with the marker whose info window was clicked.
 */
package map.listener;

import model.Marker;

public interface InfoWindowClickListener
{

    void onInfoWindowClick( Marker marker );

}
