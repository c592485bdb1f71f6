/*
 * Forwards map operations to a remote map delegate over binder. Each public method gets a data
 * parcel from the delegate, writes its arguments in a fixed order and sends it under a
 * method-specific transaction code; getters read the reply parcel and recycle it after reading.
 * Callbacks, listeners and the info window view are wrapped in MapListenerStub so the remote side
 * can call back into this process, and camera updates travel as their wrapped object. A
 * RemoteException from any transaction is rethrown as the unchecked RuntimeRemoteException, and
 * the UI settings object is fetched once and then cached.
 */
package map.listener;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.maps.model.CameraPosition;
import com.braderia.InfoWindowView;

import java.util.HashMap;

import binder.BaseProxy;
import errors.RuntimeRemoteException;
import internal.MapDelegate;
import internal.UiSettingsDelegate;
import ipc.MarkerDelegate;
import ipc.MarkerDelegateStub;
import ipc.ParcelHelper;
import model.Marker;
import model.MarkerOptions;
import model.MarkerVariant;
import ui.UiSettings;
import util.Preconditions;
import wrapper.ObjectWrapper;

/** Forwards map calls to the remote map delegate, each one as a binder transaction with its own code. */
public final class MapController
{

    /**
     * The single remote map every call goes through; each method uses it as a BaseProxy to obtain
     * parcels and run transactions.
     */
    public final MapDelegate delegate;

    /**
     * The delegate is checked for null before it is stored, so no method needs its own check.
     */
    public MapController( MapDelegate mapDelegate )
    {
        new HashMap<>();
        new HashMap<>();
        Preconditions.checkNotNull( mapDelegate );
        delegate = mapDelegate;
    }

    /**
     * Sends the options as a parcelable under code 11 and turns the returned binder into a marker
     * delegate. The marker type picks the wrapper: markerType 1 yields a MarkerVariant, any other
     * value such as 0 a plain Marker; if no delegate comes back the method returns null.
     */
    public final Marker addMarker( MarkerOptions markerOptions )
    {
        try
        {
            BaseProxy remote = delegate;
            Parcel parcelObtainAndWriteInterfaceToken = remote.obtainData();
            ParcelHelper.writeParcelable(parcelObtainAndWriteInterfaceToken, markerOptions );
            Parcel reply = remote.transactWithReply( parcelObtainAndWriteInterfaceToken, 11 );
            MarkerDelegate markerDelegate = MarkerDelegateStub.asInterface( reply.readStrongBinder() );
            // The binder is read before the reply is recycled, since a recycled parcel must not be
            // read again.
            reply.recycle();
            if( markerDelegate != null )
                return markerOptions.markerType == 1 ? new MarkerVariant( markerDelegate ) : new Marker( markerDelegate );
            return null;
        }
        catch( RemoteException e )
        {
            // RemoteException is checked; wrapping it lets callers use these methods without a
            // throws clause.
            throw new RuntimeRemoteException( e );
        }
    }

    /**
     * Sends only the update's wrapped object under code 5; nothing is read back.
     */
    public final void moveCamera( CameraUpdate cameraUpdate )
    {
        try
        {
            BaseProxy remote = delegate;
            ObjectWrapper updateDelegate = cameraUpdate.delegate;
            Parcel parcelObtainAndWriteInterfaceToken = remote.obtainData();
            ParcelHelper.writeInterface( parcelObtainAndWriteInterfaceToken, updateDelegate );
            remote.transactVoid(parcelObtainAndWriteInterfaceToken, 5);
        }
        catch( RemoteException e )
        {
            throw new RuntimeRemoteException( e );
        }
    }

    /**
     * Parcels are read in the order written, so the update must stay first and the callback stub
     * second; code 6. The callback is wrapped so the remote side can report cancel or finish
     * later.
     */
    public final void animateCamera( CameraUpdate cameraUpdate, CancelableCallback cancelableCallback )
    {
        try
        {
            BaseProxy remote = delegate;
            ObjectWrapper updateDelegate = cameraUpdate.delegate;
            MapListenerStub listenerStub = new MapListenerStub( cancelableCallback );
            Parcel parcelObtainAndWriteInterfaceToken = remote.obtainData();
            ParcelHelper.writeInterface(parcelObtainAndWriteInterfaceToken, updateDelegate);
            ParcelHelper.writeInterface(parcelObtainAndWriteInterfaceToken, listenerStub);
            remote.transactVoid(parcelObtainAndWriteInterfaceToken, 6);
        }
        catch( RemoteException e )
        {
            throw new RuntimeRemoteException( e );
        }
    }

    /**
     * Sends a parcel with no arguments beyond what obtainData writes, under code 14.
     */
    public final void stopAnimation()
    {
        try
        {
            BaseProxy remote = delegate;
            remote.transactVoid( remote.obtainData(), 14 );
        }
        catch( RemoteException e )
        {
            throw new RuntimeRemoteException( e );
        }
    }

    /**
     * The code 1 reply holds a camera position, rebuilt through CameraPosition.CREATOR before the
     * reply is recycled.
     */
    public final CameraPosition getCameraPosition()
    {
        try
        {
            BaseProxy remote = delegate;
            Parcel reply = remote.transactWithReply( remote.obtainData(), 1 );
            CameraPosition cameraPosition = ParcelHelper.readParcelable( reply, CameraPosition.CREATOR );
            reply.recycle();
            return cameraPosition;
        }
        catch( RemoteException e )
        {
            throw new RuntimeRemoteException( e );
        }
    }

    /**
     * Reads one float from the code 2 reply, taking the value before recycling.
     */
    public final float getMinZoomLevel()
    {
        try
        {
            BaseProxy remote = delegate;
            Parcel reply = remote.transactWithReply( remote.obtainData(), 2);
            float f = reply.readFloat();
            reply.recycle();
            return f;
        }
        catch( RemoteException e )
        {
            throw new RuntimeRemoteException( e );
        }
    }

    /**
     * Same shape as getMinZoomLevel but under code 3.
     */
    public final float getMaxZoomLevel()
    {
        try
        {
            BaseProxy remote = delegate;
            Parcel reply = remote.transactWithReply( remote.obtainData(), 3);
            float f = reply.readFloat();
            reply.recycle();
            return f;
        }
        catch( RemoteException e )
        {
            throw new RuntimeRemoteException( e );
        }
    }

    /**
     * Cache for getUiSettings; while it is null the next call asks the remote side for it.
     */
    public UiSettings uiSettings;

    /**
     * Only the first call, or one after uiSettings is reset to null, runs the code 25 transaction;
     * later calls return the cached object without touching the remote side.
     */
    public final UiSettings getUiSettings()
    {
        try
        {
            if( uiSettings == null )
            {
                BaseProxy remote = delegate;
                Parcel reply = remote.transactWithReply( remote.obtainData(), 25 );
                UiSettingsDelegate iUiSettingsDelegate;
                IBinder iBinder = reply.readStrongBinder();
                // A null binder is passed on as a null delegate to UiSettings rather than
                // rejected.
                if( iBinder == null )
                    iUiSettingsDelegate = null;
                else
                {
                    // queryLocalInterface yields the local object when the binder lives in this
                    // process; if that is a UiSettingsDelegate it is used directly, otherwise the
                    // raw binder is wrapped in a new UiSettingsDelegate.
                    IInterface iInterfaceQueryLocalInterface = iBinder.queryLocalInterface( "com.google.android.gms.maps.internal.IUiSettingsDelegate" );
                    iUiSettingsDelegate = iInterfaceQueryLocalInterface instanceof UiSettingsDelegate ? (UiSettingsDelegate) iInterfaceQueryLocalInterface : new UiSettingsDelegate( iBinder );
                }
                reply.recycle();
                uiSettings = new UiSettings( 23, iUiSettingsDelegate );
            }
            return uiSettings;
        }
        catch( RemoteException e )
        {
            throw new RuntimeRemoteException( e );
        }
    }

    /**
     * Same payload as moveCamera but sent under code 4.
     */
    public final void resetCamera(CameraUpdate cameraUpdate )
    {
        try
        {
            BaseProxy remote = delegate;
            ObjectWrapper updateDelegate = cameraUpdate.delegate;
            Parcel parcelObtainAndWriteInterfaceToken = remote.obtainData();
            ParcelHelper.writeInterface( parcelObtainAndWriteInterfaceToken, updateDelegate );
            remote.transactVoid(parcelObtainAndWriteInterfaceToken, 4);
        }
        catch( RemoteException e )
        {
            throw new RuntimeRemoteException( e );
        }
    }

    //custom
    public final void setInfoWindowView( InfoWindowView infoWindowView )
    {
        // The view is wrapped in a MapListenerStub and sent under code 33 so the remote side can
        // reach it through the stub.
        BaseProxy remote = delegate;
        try
        {
            MapListenerStub listenerStub = new MapListenerStub( infoWindowView );
            Parcel parcelObtainAndWriteInterfaceToken = remote.obtainData();
            ParcelHelper.writeInterface( parcelObtainAndWriteInterfaceToken, listenerStub );
            remote.transactVoid( parcelObtainAndWriteInterfaceToken, 33 );
        }
        catch( RemoteException e )
        {
            throw new RuntimeRemoteException( e );
        }
    }

    /**
     * The map type is written as a raw int with no range check here; code 16.
     */
    public final void setMapType( int mapType )
    {
        try
        {
            BaseProxy remote = delegate;
            Parcel parcelObtainAndWriteInterfaceToken = remote.obtainData();
            parcelObtainAndWriteInterfaceToken.writeInt(mapType);
            remote.transactVoid(parcelObtainAndWriteInterfaceToken, 16);
        }
        catch( RemoteException e )
        {
            throw new RuntimeRemoteException( e );
        }
    }

    /**
     * Takes no caller input: it always writes the single int 1 and sends code 22.
     */
    public final void clear()
    {
        try
        {
            BaseProxy remote = delegate;
            Parcel parcelObtainAndWriteInterfaceToken = remote.obtainData();
            int i = ParcelHelper.INIT_TOKEN;
            parcelObtainAndWriteInterfaceToken.writeInt(1);
            remote.transactVoid( parcelObtainAndWriteInterfaceToken, 22 );
        }
        catch( RemoteException e )
        {
            throw new RuntimeRemoteException( e );
        }
    }

    /**
     * Each listener setter below follows one pattern: wrap the listener in a new MapListenerStub,
     * write it as an interface and send it under its own code (32 here, 84 for info window long
     * clicks, 28 for map clicks, 29 for map long clicks, 30 for marker clicks). A new stub is made
     * on every call.
     */
    public final void setOnInfoWindowClickListener( InfoWindowClickListener listener )
    {
        BaseProxy remote = delegate;
        try
        {
            MapListenerStub listenerStub = new MapListenerStub( listener );
            Parcel parcelObtainAndWriteInterfaceToken = remote.obtainData();
            ParcelHelper.writeInterface( parcelObtainAndWriteInterfaceToken, listenerStub );
            remote.transactVoid( parcelObtainAndWriteInterfaceToken, 32 );
        }
        catch( RemoteException e )
        {
            throw new RuntimeRemoteException( e );
        }
    }

    public final void setOnInfoWindowLongClickListener( InfoWindowLongClickListener listener )
    {
        BaseProxy remote = delegate;
        try
        {
            MapListenerStub listenerStub = new MapListenerStub( listener );
            Parcel parcelObtainAndWriteInterfaceToken = remote.obtainData();
            ParcelHelper.writeInterface( parcelObtainAndWriteInterfaceToken, listenerStub );
            remote.transactVoid( parcelObtainAndWriteInterfaceToken, 84 );
        }
        catch( RemoteException e )
        {
            throw new RuntimeRemoteException( e );
        }
    }

    public final void setOnMapClickListener( MapClickListener listener )
    {
        BaseProxy remote = delegate;
        try
        {
            MapListenerStub listenerStub = new MapListenerStub( listener );
            Parcel parcelObtainAndWriteInterfaceToken = remote.obtainData();
            ParcelHelper.writeInterface( parcelObtainAndWriteInterfaceToken, listenerStub );
            remote.transactVoid( parcelObtainAndWriteInterfaceToken, 28 );
        }
        catch( RemoteException e )
        {
            throw new RuntimeRemoteException( e );
        }
    }

    public final void setOnMapLongClickListener( MapLongClickListener mapLongClickListener )
    {
        BaseProxy remote = delegate;
        try
        {
            MapListenerStub listenerStub = new MapListenerStub( mapLongClickListener );
            Parcel parcelObtainAndWriteInterfaceToken = remote.obtainData();
            ParcelHelper.writeInterface( parcelObtainAndWriteInterfaceToken, listenerStub );
            remote.transactVoid( parcelObtainAndWriteInterfaceToken, 29 );
        }
        catch( RemoteException e )
        {
            throw new RuntimeRemoteException( e );
        }
    }

    public final void setOnMarkerClickListener( MarkerClickListener listener )
    {
        BaseProxy remote = delegate;
        try
        {
            MapListenerStub listenerStub = new MapListenerStub( listener );
            Parcel parcelObtainAndWriteInterfaceToken = remote.obtainData();
            ParcelHelper.writeInterface( parcelObtainAndWriteInterfaceToken, listenerStub );
            remote.transactVoid( parcelObtainAndWriteInterfaceToken, 30 );
        }
        catch( RemoteException e )
        {
            throw new RuntimeRemoteException( e );
        }
    }

    /**
     * The boolean goes over as an int, true as 1 and false as 0, under code 18.
     */
    public final void setTrafficEnabled( boolean isEnabled )
    {
        try
        {
            BaseProxy remote = delegate;
            Parcel parcelObtainAndWriteInterfaceToken = remote.obtainData();
            int i = ParcelHelper.INIT_TOKEN;
            parcelObtainAndWriteInterfaceToken.writeInt( isEnabled ? 1 : 0 );
            remote.transactVoid(parcelObtainAndWriteInterfaceToken, 18);
        }
        catch( RemoteException e )
        {
            throw new RuntimeRemoteException( e );
        }
    }

}
