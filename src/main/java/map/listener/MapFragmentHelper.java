/*
 * Creates a remote map or street view panorama delegate for a host fragment and replays the work
 * queued before it exists. addTask runs a LifecycleTask at once when delegate is set. Otherwise it
 * queues the task, merges the bundle into savedState, installs creatorCallback as mapCreator and
 * calls flushPending. flushPending picks the map or panorama path by hostType, runs
 * MapsInitializer, asks the creator for a remote delegate, hands the wrapped delegate to
 * mapCreator, then replays the callbacks waiting in pendingMaps. createView returns a FrameLayout
 * and, when no delegate exists, fills it with a status message and an optional resolution button.
 */
package map.listener;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.RemoteException;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.SupportStreetViewPanoramaFragment;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;

import common.ErrorMessages;
import dynamic.CreateViewTask;
import dynamic.FragmentLifecycle;
import dynamic.LifecycleTask;
import dynamic.ResolutionClickListener;
import dynamic.Wrapper;
import errors.RemoteCallException;
import lifecycle.ReadyHost;
import loader.CreatorLoader;
import playservices.ApiAvailability;
import playservices.ApiAvailabilityBase;
import playservices.ServicesUnavailableException;
import remote.CreatorProxy;
import remote.MapFragmentProxy;
import remote.PanoramaFragmentProxy;

public final class MapFragmentHelper
{
    /**
     * Needed before anything can be created: while it is null, flushPending returns at once and
     * queued tasks stay pending.
     */
    public Activity activity;
    // 0 for a map fragment, 1 for a street view panorama fragment
    public int hostType;
    public Fragment hostFragment;
    /**
     * Collects every bundle passed to addTask while no delegate exists.
     */
    public Bundle savedState;
    /**
     * Queued LifecycleTasks in call order; the list is created by the first task that has to wait.
     */
    public LinkedList pendingTasks;
    public ReadyHost mapCreator;
    public final ReadyHost creatorCallback = new ReadyHost(17, this);
    /**
     * Ready callbacks waiting for a delegate; the replay loops cast them to BaseActivity for maps
     * and StreetViewReadyCallback for panoramas.
     */
    public ArrayList pendingMaps;
    public FragmentLifecycle delegate;

    public MapFragmentHelper(SupportMapFragment supportmapfragment)
    {
        this();
        hostType = 0;
        pendingMaps = new ArrayList();
        hostFragment = supportmapfragment;
    }

    public MapFragmentHelper(SupportStreetViewPanoramaFragment supportstreetviewpanoramafragment)
    {
        this();
        hostType = 1;
        pendingMaps = new ArrayList();
        hostFragment = supportstreetviewpanoramafragment;
    }

    public void flushPending() {
        if(hostType==0)
            initializeMap();
        else {
            // Does nothing without an activity or creator callback, and once delegate is set no
            // further panorama delegate is created.
            if(activity == null || mapCreator == null || delegate != null)
                return;
            try
            {
                // Initialization is synchronized on the MapsInitializer class, so helpers on
                // different threads do not run it concurrently.
                synchronized(MapsInitializer.class)
                {
                    MapsInitializer.initialize(activity);
                }
                CreatorProxy creator = CreatorLoader.getCreator(activity);
                PanoramaFragmentProxy panoramaDelegate = creator.newPanoramaFragmentDelegate(new Wrapper(activity));
                mapCreator.onDelegateCreated(new ClickListener(((SupportStreetViewPanoramaFragment)hostFragment), panoramaDelegate));
            }
            catch(RemoteException remoteexception1)
            {
                throw new RemoteCallException(remoteexception1);
            }
            catch(ServicesUnavailableException unavailable)
            {
                // When the services are unavailable, creation stops without an error; delegate
                // stays null, and createView then builds its fallback view.
                return;
            }
            // Replays each waiting callback through delegate, which the cast expects to be a
            // ClickListener by now, then clears the list so no callback is delivered twice.
            ArrayList arraylist = pendingMaps;
            Iterator iterator = arraylist.iterator();
            do
            {
                if(!iterator.hasNext())
                    break;
                ((ClickListener)delegate).getStreetViewPanoramaAsync((StreetViewReadyCallback)iterator.next());
            } while(true);
            arraylist.clear();
        }
    }

    private void initializeMap()
    {
        if(activity==null || mapCreator==null || delegate!=null)
            return;
        try
        {
            synchronized(MapsInitializer.class)
            {
                MapsInitializer.initialize(activity);
            }
            CreatorProxy creator = CreatorLoader.getCreator(activity);

            MapFragmentProxy d = creator.newMapFragmentDelegate(new Wrapper(activity));
            // A null remote delegate ends creation without notifying mapCreator or replaying
            // pendingMaps.
            if(d == null)
                return;
            this.mapCreator.onDelegateCreated(new MapFragmentDelegate(((SupportMapFragment)hostFragment), d));

        }
        catch(RemoteException remoteexception1)
        {
            throw new RemoteCallException(remoteexception1);
        }
        catch(ServicesUnavailableException e)
        {
            return;
        }
        ArrayList arraylist = pendingMaps;
        Iterator iterator = arraylist.iterator();
        do
        {
            if(!iterator.hasNext())
                break;
            ((MapFragmentDelegate)delegate).getMapAsync((BaseActivity)iterator.next());
        } while(true);
        arraylist.clear();
    }

    /**
     * Drops tasks from the tail while the last one's state is at least maxBlivetState and stops at
     * the first smaller state; for states [5, 1, 4] and a limit of 3 it removes 4 and keeps [5,
     * 1]. It expects pendingTasks to exist, which addTask ensures once it has queued a task.
     */
    public void pruneTasks(int maxBlivetState)
    {
        while (!pendingTasks.isEmpty() && ((LifecycleTask)pendingTasks.getLast()).getState() >= maxBlivetState) {
            pendingTasks.removeLast();
        }
    }

    public void addTask(Bundle bundle, LifecycleTask lifecycleAction)
    {
        // With a delegate in place the task runs at once, and the bundle is not merged into
        // savedState.
        if (delegate != null) {
            lifecycleAction.run();
            return;
        } else {
            if (pendingTasks == null)
                pendingTasks = new LinkedList();
            pendingTasks.add(lifecycleAction);
        }
        // The first bundle is cloned so later merges do not change the caller's copy; later
        // bundles are merged with putAll, so a repeated key takes the newest value.
        if (bundle != null)
            if (savedState == null)
                savedState = (Bundle) bundle.clone();
            else
                savedState.putAll(bundle);
        mapCreator = this.creatorCallback;
        // Both host types reach flushPending, which branches on hostType itself.
        switch (hostType) {
            default:
            case 0:
                this.flushPending();
                break;
            case 1:
                this.flushPending();
                break;
        }
    }

    public FrameLayout createView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        FrameLayout frameLayout = new FrameLayout(layoutInflater.getContext());
        addTask(bundle, new CreateViewTask(this, frameLayout, layoutInflater, viewGroup, bundle));
        // delegate is still null when addTask could not create it, for example with no activity or
        // no services; the frame then shows a fallback in place of the map.
        if (delegate == null) {
            ApiAvailability googleAPIAvailability = ApiAvailabilityBase.INSTANCE;
            Context context = frameLayout.getContext();
            // The status code from this check selects both the message text and the button label.
            int status = googleAPIAvailability.checkAvailability(context, ApiAvailability.MIN_VERSION);
            String message = ErrorMessages.getMessage(context, status);
            String buttonText = ErrorMessages.getButtonText(context, status);
            LinearLayout linearLayout = new LinearLayout(frameLayout.getContext());
            linearLayout.setOrientation(LinearLayout.VERTICAL);
            // -2 is ViewGroup.LayoutParams.WRAP_CONTENT, used here for both width and height.
            linearLayout.setLayoutParams(new FrameLayout.LayoutParams(-2, -2));
            frameLayout.addView(linearLayout);
            TextView textView = new TextView(frameLayout.getContext());
            textView.setLayoutParams(new FrameLayout.LayoutParams(-2, -2));
            textView.setText(message);
            linearLayout.addView(textView);
            Intent intent = googleAPIAvailability.getResolutionIntent(context, status, (String) null);
            // A button is added only when the availability service offers a resolution intent for
            // this status, and clicking it hands that intent to ResolutionClickListener.
            if (intent != null) {
                Button button = new Button(context);
                button.setId(android.R.id.button1);
                button.setLayoutParams(new FrameLayout.LayoutParams(-2, -2));
                button.setText(buttonText);
                linearLayout.addView(button);
                button.setOnClickListener(new ResolutionClickListener(context, intent));
            }
        }
        // The same frame was also passed to CreateViewTask, and it is returned whether or not the
        // fallback was added.
        return frameLayout;
    }

    /**
     * Called first by both typed constructors, which then set hostType, pendingMaps and
     * hostFragment.
     */
    public MapFragmentHelper()
    {
    }
}
