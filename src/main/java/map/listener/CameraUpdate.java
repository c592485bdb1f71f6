package map.listener;

import util.Preconditions;
import wrapper.ObjectWrapper;

/** Holds the remote object that describes a change of the map's camera. */
public final class CameraUpdate
{

    public final ObjectWrapper delegate;

    public CameraUpdate( ObjectWrapper delegate )
    {
        // Rejects a null delegate here so every reader of the field can skip the check.
        Preconditions.checkNotNull( delegate );
        this.delegate = delegate;
    }

}
