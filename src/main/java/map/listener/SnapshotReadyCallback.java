package map.listener;

import android.graphics.Bitmap;

/**
 * Callback that receives the rendered map image as a bitmap once ready.
 */
public interface SnapshotReadyCallback
{

    /** @param snapshot containing the map image */
    void onSnapshotReady( Bitmap snapshot );

}
