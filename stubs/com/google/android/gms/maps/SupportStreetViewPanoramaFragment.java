// Stand-in for the Maps SDK class com.google.android.gms.maps.SupportStreetViewPanoramaFragment
// (play-services-maps): renders nothing (a plain empty view); holds the one StreetViewPanorama and
// hands it to each getStreetViewPanoramaAsync callback on the main looper once the fragment is
// attached.
package com.google.android.gms.maps;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

public class SupportStreetViewPanoramaFragment extends Fragment {

    private final List<OnStreetViewPanoramaReadyCallback> pending = new ArrayList<>();
    private final StreetViewPanorama panorama = new StreetViewPanorama();

    public SupportStreetViewPanoramaFragment() { }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new FrameLayout(inflater.getContext());
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        for (OnStreetViewPanoramaReadyCallback callback : pending) deliver(callback);
        pending.clear();
    }

    public void getStreetViewPanoramaAsync(OnStreetViewPanoramaReadyCallback callback) {
        if (isAdded()) deliver(callback);
        else pending.add(callback);
    }

    private void deliver(OnStreetViewPanoramaReadyCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.onStreetViewPanoramaReady(panorama));
    }
}
