package map.listener;

/**
 * Callback invoked when the My Location button on the map is clicked.
 */
public interface MyLocationButtonClickListener
{

    /** Callback when the My Location button is clicked.
     * @return true if the listener has consumed the event, false otherwise. */
    boolean onMyLocationButtonClick();

}
