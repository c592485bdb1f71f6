package map.listener;

/** Interface definition for a callback to be invoked when a camera update is canceled or finishes. */
public interface CancelableCallback
{

    /**
     * Called when the camera update is interrupted before it completes.
     */
    void onCancel();

    void onFinish();

}
