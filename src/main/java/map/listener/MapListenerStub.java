/*
 * Receives Binder callbacks from the maps service and dispatches them to a local listener. Each
 * constructor registers one interface descriptor with BinderStub and records the kind that
 * onTransact switches on. The listener object is cast to the matching type only inside that kind's
 * branch. Inside a branch the transaction code picks the method: most kinds accept only code 1,
 * while the cancelable, info window and snapshot kinds accept codes 1 and 2. Handlers decode any
 * arguments and call enforceNoDataAvail, invoke the listener, write a no-exception header and any
 * result, then return true; codes they do not match write nothing and return false.
 */
package map.listener;

import android.graphics.Bitmap;
import android.os.IBinder;
import android.os.Parcel;
import android.view.View;

import com.google.android.gms.maps.model.LatLng;
import com.braderia.InfoWindowView;
import com.braderia.PanoramaActivity;
import com.braderia.PanoramaHolder;

import dynamic.Wrapper;
import dynamic.WrapperHandle;
import mapsinternal.MarkerDelegate;
import mapsinternal.MarkerStub;
import mapsinternal.ParcelCodec;
import model.Marker;
import model.PanoramaCamera;
import remote.GoogleMapDelegateProxy;
import remote.PanoramaDelegateProxy;
import stub.BinderStub;

public final class MapListenerStub extends BinderStub {
    // Selects which listener interface this stub serves
    public final int kind;
    /**
     * Held as Object and cast by kind, so kind and listener must come from the same constructor.
     */
    public final Object listener;

    @Override
    public final boolean onTransact(int what, Parcel data, Parcel reply) {
        // Stays false unless a branch handles the code, so the return value tells whether the
        // transaction was consumed.
        boolean flag1 = false;
        switch (this.kind)
        {
        case 0:
            if (what == 1)
            {
                // The marker arrives as a binder and is wrapped in a Marker model before it
                // reaches the listener.
                MarkerDelegate markerDelegate = MarkerStub.asInterface(data.readStrongBinder());
                ParcelCodec.enforceNoDataAvail(data);
                Marker marker = new Marker(markerDelegate);
                // The listener's boolean is sent as an int after the no-exception header: 1 for
                // true, 0 for false.
                int j = ((DelayedRunnable)listener).onMarkerClick(marker) ? 1 : 0;
                reply.writeNoException();
                reply.writeInt(j);
                flag1 = true;
            }
            break;

        case 1:
            if (what == 1)
            {
                // The clicked position is decoded with LatLng.CREATOR through
                // ParcelCodec.readTyped.
                LatLng latlng = (LatLng)ParcelCodec.readTyped(data, LatLng.CREATOR);
                ParcelCodec.enforceNoDataAvail(data);
                ((MapLongClickListener)listener).onMapLongClick(latlng);
                reply.writeNoException();
                flag1 = true;
            }
            break;

        case 2:
            // Code 1 calls onFinish and code 2 calls onCancel; neither reads arguments, and any
            // other code is left unhandled.
            CancelableCallback cancelablecallback = (CancelableCallback)listener;
            switch (what)
            {
            default:
                break;

            case 1:
                cancelablecallback.onFinish();
                reply.writeNoException();
                flag1 = true;
                break;

            case 2:
                cancelablecallback.onCancel();
                reply.writeNoException();
                flag1 = true;
                break;
            }
            break;

        case 3:
            if (what == 1)
            {
                PanoramaCamera panoramacamera = (PanoramaCamera)ParcelCodec.readTyped(data, PanoramaCamera.CREATOR);
                ParcelCodec.enforceNoDataAvail(data);
                PanoramaHolder panoramaholder = (PanoramaHolder)listener;
                // The click goes to a static PanoramaActivity handler, along with the holder's
                // activity and target, instead of to a method on the holder.
                PanoramaActivity.handlePanoramaClick(panoramaholder.activity, panoramaholder.target, panoramacamera);
                reply.writeNoException();
                flag1 = true;
            }
            break;

        case 4:
            if (what == 1)
            {
                // A null binder gives a null delegate; a binder from this process yields its local
                // GoogleMapDelegateProxy through queryLocalInterface, and any other binder is
                // wrapped in a new proxy.
                IBinder ibinder = data.readStrongBinder();
                Object obj;
                if (ibinder == null)
                    obj = null;
                else
                if ((obj = ibinder.queryLocalInterface("com.google.android.gms.maps.internal.IGoogleMapDelegate")) instanceof GoogleMapDelegateProxy)
                    obj = (GoogleMapDelegateProxy)obj;
                else
                    obj = new GoogleMapDelegateProxy(ibinder);
                ParcelCodec.enforceNoDataAvail(data);
                // The listener receives a MapController built around that proxy, even when the
                // proxy is null.
                obj = new MapController(((GoogleMapDelegateProxy) (obj)));
                ((BaseActivity)listener).onMapReady(((MapController) (obj)));
                reply.writeNoException();
                flag1 = true;
            }
            break;

        case 5:
            if (what == 1)
            {
                // Resolves the binder as the map-ready branch does, with the panorama delegate
                // descriptor and PanoramaDelegateProxy.
                IBinder ibinder1 = data.readStrongBinder();
                Object obj1;
                if (ibinder1 == null)
                    obj1 = null;
                else
                if ((obj1 = ibinder1.queryLocalInterface("com.google.android.gms.maps.internal.IStreetViewPanoramaDelegate")) instanceof PanoramaDelegateProxy)
                    obj1 = (PanoramaDelegateProxy)obj1;
                else
                    obj1 = new PanoramaDelegateProxy(ibinder1);
                ParcelCodec.enforceNoDataAvail(data);
                obj1 = new StreetViewPanorama(((PanoramaDelegateProxy) (obj1)));
                ((StreetViewReadyCallback)listener).onStreetViewPanoramaReady(((StreetViewPanorama) (obj1)));
                reply.writeNoException();
                flag1 = true;
            }
            break;

        case 6:
            if (what == 1)
            {
                // Info window clicks carry a marker binder that is wrapped as for marker clicks,
                // but they return no result value.
                MarkerDelegate markerDelegate = MarkerStub.asInterface(data.readStrongBinder());
                ParcelCodec.enforceNoDataAvail(data);
                Marker marker = new Marker(markerDelegate);
                ((CancelClickListener)listener).onInfoWindowClick(marker);
                reply.writeNoException();
                flag1 = true;
            }
            break;

        case 7:
            if (what == 1)
            {
                MarkerDelegate markerDelegate = MarkerStub.asInterface(data.readStrongBinder());
                ParcelCodec.enforceNoDataAvail(data);
                Marker marker = new Marker(markerDelegate);
                ((InfoWindowLongClickListener)listener).onInfoWindowLongClick(marker);
                reply.writeNoException();
                flag1 = true;
            }
            break;

        case 8:
            // Code 1 asks for the whole info window and code 2 for only its contents; either View
            // is written back as a wrapped binder after the header, and a null View is wrapped as
            // well.
            InfoWindowView infowindowview = (InfoWindowView)listener;
            switch (what)
            {
            default:
                break;

            case 1:
                MarkerDelegate windowMarker = MarkerStub.asInterface(data.readStrongBinder());
                ParcelCodec.enforceNoDataAvail(data);
                View infoWindow = infowindowview.getInfoWindow(new Marker(windowMarker));
                reply.writeNoException();
                ParcelCodec.writeStrongInterface(reply, new Wrapper(infoWindow));
                flag1 = true;
                break;

            case 2:
                MarkerDelegate contentsMarker = MarkerStub.asInterface(data.readStrongBinder());
                ParcelCodec.enforceNoDataAvail(data);
                View infoContents = infowindowview.getInfoContents(new Marker(contentsMarker));
                reply.writeNoException();
                ParcelCodec.writeStrongInterface(reply, new Wrapper(infoContents));
                flag1 = true;
                break;
            }
            break;

        case 9:
            if (what == 1)
            {
                // As in the marker click branch, the listener's boolean is encoded as 1 or 0.
                int k = ((MyLocationButtonClickListener)listener).onMyLocationButtonClick() ? 1 : 0;
                reply.writeNoException();
                // Read only for its side effect of initializing ParcelCodec
                int codecState = ParcelCodec.STATIC_INIT;
                reply.writeInt(k);
                flag1 = true;
            }
            break;

        case 10:
            // Code 1 receives the snapshot as a Bitmap parcelable and code 2 as a wrapped object
            // that is unwrapped and cast to Bitmap; both end in onSnapshotReady.
            SnapshotReadyCallback snapshotreadycallback = (SnapshotReadyCallback)listener;
            switch (what)
            {
            default:
                break;

            case 1:
                Bitmap bitmap = (Bitmap)ParcelCodec.readTyped(data, Bitmap.CREATOR);
                ParcelCodec.enforceNoDataAvail(data);
                snapshotreadycallback.onSnapshotReady(bitmap);
                reply.writeNoException();
                flag1 = true;
                break;

            case 2:
                WrapperHandle handle = Wrapper.asHandle(data.readStrongBinder());
                ParcelCodec.enforceNoDataAvail(data);
                snapshotreadycallback.onSnapshotReady((Bitmap)Wrapper.unwrap(handle));
                reply.writeNoException();
                flag1 = true;
                break;
            }
            break;

        // Handles kind 11, set by the PhotoListener constructor, and any other kind without a case
        // of its own, by decoding a LatLng for onMapClick.
        default:
            if (what == 1)
            {
                LatLng latlng = (LatLng)ParcelCodec.readTyped(data, LatLng.CREATOR);
                ParcelCodec.enforceNoDataAvail(data);
                ((PhotoListener)listener).onMapClick(latlng);
                reply.writeNoException();
                flag1 = true;
            }
            break;
        }
        return flag1;
    }
    /**
     * Each constructor passes its interface descriptor and 2 to BinderStub and fixes the kind that
     * onTransact uses.
     */
    public MapListenerStub(CancelableCallback cancelablecallback)
    {
        super("com.google.android.gms.maps.internal.ICancelableCallback", 2);
        kind = 2;
        listener = cancelablecallback;
    }

    public MapListenerStub(CancelClickListener cancelclicklistener)
    {
        super("com.google.android.gms.maps.internal.IOnInfoWindowClickListener", 2);
        kind = 6;
        listener = cancelclicklistener;
    }

    public MapListenerStub(InfoWindowLongClickListener infowindowlongclicklistener)
    {
        super("com.google.android.gms.maps.internal.IOnInfoWindowLongClickListener", 2);
        kind = 7;
        listener = infowindowlongclicklistener;
    }

    public MapListenerStub(InfoWindowView infowindowview)
    {
        super("com.google.android.gms.maps.internal.IInfoWindowAdapter", 2);
        kind = 8;
        listener = infowindowview;
    }

    public MapListenerStub(MapLongClickListener maplongclicklistener)
    {
        super("com.google.android.gms.maps.internal.IOnMapLongClickListener", 2);
        kind = 1;
        listener = maplongclicklistener;
    }

    public MapListenerStub(MyLocationButtonClickListener mylocationbuttonclicklistener)
    {
        super("com.google.android.gms.maps.internal.IOnMyLocationButtonClickListener", 2);
        kind = 9;
        listener = mylocationbuttonclicklistener;
    }

    public MapListenerStub(PanoramaHolder panoramaholder)
    {
        super("com.google.android.gms.maps.internal.IOnStreetViewPanoramaClickListener", 2);
        kind = 3;
        listener = panoramaholder;
    }

    /**
     * Kind 11 has no case of its own, so onTransact reaches this listener through the default
     * branch.
     */
    public MapListenerStub(PhotoListener photolistener)
    {
        super("com.google.android.gms.maps.internal.IOnMapClickListener", 2);
        kind = 11;
        listener = photolistener;
    }

    public MapListenerStub(DelayedRunnable delayedrunnable)
    {
        super("com.google.android.gms.maps.internal.IOnMarkerClickListener", 2);
        kind = 0;
        listener = delayedrunnable;
    }

    public MapListenerStub(SnapshotReadyCallback snapshotreadycallback)
    {
        super("com.google.android.gms.maps.internal.ISnapshotReadyCallback", 2);
        kind = 10;
        listener = snapshotreadycallback;
    }

    /**
     * Used by MapFragmentDelegate.getMapAsync, so map-ready calls land in the kind 4 branch.
     */
    public MapListenerStub(BaseActivity baseactivity)
    {
        super("com.google.android.gms.maps.internal.IOnMapReadyCallback", 2);
        kind = 4;
        listener = baseactivity;
    }

    public MapListenerStub(StreetViewReadyCallback streetviewreadycallback)
    {
        super("com.google.android.gms.maps.internal.IOnStreetViewPanoramaReadyCallback", 2);
        kind = 5;
        listener = streetviewreadycallback;
    }
}
