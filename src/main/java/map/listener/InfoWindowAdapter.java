package map.listener;

import android.view.View;

import model.Marker;

/** Callbacks for changing the appearance of the info window used to provide details about a marker. */
public interface InfoWindowAdapter
{

    View getInfoContents( Marker marker );

    /**
     * Returns the view used for the whole info window of this marker.
     */
    View getInfoWindow( Marker marker );

}
