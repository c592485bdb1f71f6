/*
 * Receives street view panorama change and long-click callbacks over Binder and forwards them to
 * static PanoramaActivity handlers, passing the listener's activity. The constructor's int chooses
 * both the descriptor given to BinderStub and the kind that onTransact switches on.
 */
package map.listener;

import android.os.Parcel;

import com.braderia.PanoramaActivity;
import com.braderia.PanoramaResultListener;

import mapsinternal.ParcelCodec;
import model.PanoramaCamera;
import model.StreetViewLocation;
import stub.BinderStub;

public final class StreetViewListenerStub extends BinderStub {
    // 1 serves the long-click listener, anything else the change listener
    public final int kind;
    public final PanoramaResultListener listener;

    @Override
    public final boolean onTransact(int what, Parcel data, Parcel reply) {
        boolean flag = false;
        switch (kind)
        {
        // Kind 0 decodes a StreetViewLocation and reports a panorama change; only code 1 is
        // handled.
        case 0:
            if (what == 1)
            {
                StreetViewLocation streetviewlocation = (StreetViewLocation)ParcelCodec.readTyped(data, StreetViewLocation.CREATOR);
                ParcelCodec.enforceNoDataAvail(data);
                PanoramaActivity.handlePanoramaChange(listener.activity, streetviewlocation);
                reply.writeNoException();
                flag = true;
            }
            break;
        // Every other kind, including 1, decodes a PanoramaCamera and reports a long click.
        default:
            if (what == 1)
            {
                PanoramaCamera panoramacamera = (PanoramaCamera)ParcelCodec.readTyped(data, PanoramaCamera.CREATOR);
                ParcelCodec.enforceNoDataAvail(data);
                PanoramaActivity.handlePanoramaLongClick(listener.activity, panoramacamera);
                reply.writeNoException();
                flag = true;
            }
            break;
        }

        // False means the code was not handled and nothing was written to reply.
        return flag;
    }



    public StreetViewListenerStub(PanoramaResultListener streetviewpanorama, int i)
    {
        super(i != 1 ? "com.google.android.gms.maps.internal.IOnStreetViewPanoramaChangeListener" : "com.google.android.gms.maps.internal.IOnStreetViewPanoramaLongClickListener", 2);
        kind = i;
        listener = streetviewpanorama;
    }
}
