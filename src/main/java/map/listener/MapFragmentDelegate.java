/*
 * Bridges the host map fragment's lifecycle to a remote map fragment delegate over Binder. Each
 * lifecycle callback obtains a data Parcel from the proxy, writes its arguments and sends a
 * transaction with a fixed code of its own. Callbacks that carry a Bundle move it into a fresh
 * Bundle for the call and transfer it back afterwards, so the caller sees the contents after the
 * remote side has handled them. A RemoteException from any call is rethrown as
 * RemoteCallException. getMapAsync registers a MapListenerStub so the remote side can report
 * readiness back to a BaseActivity.
 */
package map.listener;

import android.app.Activity;
import android.os.Bundle;
import android.os.Parcel;
import android.os.RemoteException;
import android.os.StrictMode;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.maps.GoogleMapOptions;
import com.google.android.gms.maps.SupportMapFragment;

import common.Checks;
import dynamic.FragmentLifecycle;
import dynamic.Wrapper;
import dynamic.WrapperHandle;
import errors.RemoteCallException;
import mapsinternal.ParcelCodec;
import proxy.RemoteProxy;
import remote.BundleUtil;
import remote.MapFragmentProxy;

public final class MapFragmentDelegate implements FragmentLifecycle {

    /**
     * Binder proxy that every transaction goes through; it is set once in the constructor.
     */
    public final MapFragmentProxy delegate;
    /**
     * Host fragment; onCreate reads MapOptions from a bundle taken from it, so it is passed
     * through Checks.checkNotNull before being stored.
     */
    public final SupportMapFragment fragment;

    @Override
    public final void onCreate(Bundle bundle)
    {
        try {
            // A fresh bundle is sent across the call; the caller's bundle is transferred into it
            // here and receives the contents back after the transaction.
            Bundle bundle1 = new Bundle();
            BundleUtil.transfer(bundle, bundle1);
            Bundle arguments = fragment.f;
            // MapOptions are added only when the fragment's bundle holds that key, so a fragment
            // without options sends just the transferred state.
            if (arguments != null && arguments.containsKey("MapOptions"))
                BundleUtil.putParcelable(bundle1, "MapOptions", arguments.getParcelable("MapOptions"));
            RemoteProxy proxy = delegate;
            Parcel parcel = proxy.obtainData();
            ParcelCodec.writeTyped(parcel, bundle1);
            proxy.transactVoid(parcel, 3);
            // Transfers the sent bundle back so the caller's bundle holds the contents after the
            // call.
            BundleUtil.transfer(bundle1, bundle);
        }
        catch (RemoteException ex)
        {
            throw new RemoteCallException(ex);
        }
    }

    @Override
    public final View onCreateView(LayoutInflater layoutinflater, ViewGroup viewgroup, Bundle bundle)
    {
        WrapperHandle viewHandle;
        try {
            Bundle bundle1 = new Bundle();
            BundleUtil.transfer(bundle, bundle1);
            // Keeps the current thread policy so it can be restored, because the remote call below
            // runs with every StrictMode check permitted.
            StrictMode.ThreadPolicy threadpolicy = StrictMode.getThreadPolicy();
            StrictMode.setThreadPolicy((new StrictMode.ThreadPolicy.Builder(threadpolicy)).permitAll().build());
            try {
                RemoteProxy proxy = delegate;
                Wrapper inflaterWrapper = new Wrapper(layoutinflater);
                Wrapper containerWrapper = new Wrapper(viewgroup);
                Parcel parcel = proxy.obtainData();
                // The argument order is the wrapped inflater, then the wrapped container, then the
                // typed bundle.
                ParcelCodec.writeStrongInterface(parcel, inflaterWrapper);
                ParcelCodec.writeStrongInterface(parcel, containerWrapper);
                ParcelCodec.writeTyped(parcel, bundle1);
                // Unlike the void lifecycle calls, this one waits for a reply parcel whose strong
                // binder holds the created view.
                Parcel result = proxy.transactForReply(parcel, 4);
                viewHandle = Wrapper.asHandle(result.readStrongBinder());
                result.recycle();
            }
            finally
            {
                // Restored in finally so a failing transaction does not leave StrictMode relaxed
                // on this thread.
                StrictMode.setThreadPolicy(threadpolicy);
            }
            BundleUtil.transfer(bundle1, bundle);
        }
        catch (RemoteException ex)
        {
            throw new RemoteCallException(ex);
        }

        // Unwraps the binder handle back into a local object; the cast expects the remote side to
        // have returned a wrapped View.
        return (View)Wrapper.unwrap(viewHandle);
    }

    @Override
    public final void onDestroy()
    {
        try {
            RemoteProxy proxy = delegate;
            // Lifecycle calls without arguments send an empty data parcel and differ only in their
            // transaction code.
            proxy.transactVoid(proxy.obtainData(), 8);
        }
        catch (RemoteException ex)
        {
            throw new RemoteCallException(ex);
        }
    }

    @Override
    public final void onDestroyView()
    {
        try {
            RemoteProxy proxy = delegate;
            proxy.transactVoid(proxy.obtainData(), 5);
        }
        catch (RemoteException ex)
        {
            throw new RemoteCallException(ex);
        }
    }

    @Override
    public final void onInflate(Activity activity, Bundle bundle, Bundle bundle1)
    { GoogleMapOptions googlemapoptions = (GoogleMapOptions)bundle.getParcelable("MapOptions");
        try {
            Bundle bundle2 = new Bundle();
            BundleUtil.transfer(bundle1, bundle2);
            RemoteProxy proxy = delegate;
            Wrapper activityWrapper = new Wrapper(activity);
            Parcel parcel = proxy.obtainData();
            ParcelCodec.writeStrongInterface(parcel, activityWrapper);
            ParcelCodec.writeTyped(parcel, googlemapoptions);
            ParcelCodec.writeTyped(parcel, bundle2);
            proxy.transactVoid(parcel, 2);
            // Transfers the third bundle's contents back to the caller after the call, as onCreate
            // does.
            BundleUtil.transfer(bundle2, bundle1);
        }
        catch (RemoteException ex)
        {
            throw new RemoteCallException(ex);
        }
    }

    @Override
    public final void onLowMemory()
    {
        try {
            RemoteProxy proxy = delegate;
            proxy.transactVoid(proxy.obtainData(), 9);
        }
        catch (RemoteException ex)
        {
            throw new RemoteCallException(ex);
        }
    }

    @Override
    public final void onPause()
    {
        try {
            RemoteProxy proxy = delegate;
            proxy.transactVoid(proxy.obtainData(), 6);
        }
        catch (RemoteException ex)
        {
            throw new RemoteCallException(ex);
        }
    }

    @Override
    public final void onResume()
    {
        try {
            RemoteProxy proxy = delegate;
            proxy.transactVoid(proxy.obtainData(), 15);
        }
        catch (RemoteException ex)
        {
            throw new RemoteCallException(ex);
        }
    }

    @Override
    public final void onSaveInstanceState(Bundle bundle)
    {
        try {
            Bundle bundle1 = new Bundle();
            BundleUtil.transfer(bundle, bundle1);
            RemoteProxy proxy = delegate;
            Parcel parcel = proxy.obtainData();
            ParcelCodec.writeTyped(parcel, bundle1);
            // The reply begins with an int presence flag: non-zero means a Bundle follows and is
            // read into bundle1, zero leaves bundle1 as it was sent.
            Parcel result = proxy.transactForReply(parcel, 10);
            if (result.readInt() != 0)
                bundle1.readFromParcel(result);
            result.recycle();
            BundleUtil.transfer(bundle1, bundle);
        }
        catch (RemoteException ex)
        {
            throw new RemoteCallException(ex);
        }
    }

    @Override
    public final void onStart()
    {
        try {
            RemoteProxy proxy = delegate;
            proxy.transactVoid(proxy.obtainData(), 16);
        }
        catch (RemoteException ex)
        {
            throw new RemoteCallException(ex);
        }
    }

    @Override
    public final void onStop()
    {
        try {
            RemoteProxy proxy = delegate;
            proxy.transactVoid(proxy.obtainData(), 7);
        }
        catch (RemoteException ex)
        {
            throw new RemoteCallException(ex);
        }
    }

    public MapFragmentDelegate(SupportMapFragment supportmapfragment, MapFragmentProxy proxy)
    {
        delegate = proxy;
        // delegate is stored before the check, while fragment is assigned only after
        // Checks.checkNotNull has been given the fragment.
        Checks.checkNotNull(supportmapfragment);
        fragment = supportmapfragment;
    }

    /**
     * Wraps the callback in a MapListenerStub, which turns the remote ready call into onMapReady
     * with a MapController; this transaction expects no reply.
     */
    public final void getMapAsync(BaseActivity baseactivity)
    {
        try {
            RemoteProxy proxy = delegate;
            MapListenerStub stub = new MapListenerStub(baseactivity);
            Parcel parcel = proxy.obtainData();
            ParcelCodec.writeStrongInterface(parcel, stub);
            proxy.transactVoid(parcel, 12);
        }
        catch (RemoteException ex)
        {
            throw new RemoteCallException(ex);
        }
    }

}
