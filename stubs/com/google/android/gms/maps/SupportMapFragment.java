// Stand-in for the Maps SDK class com.google.android.gms.maps.SupportMapFragment
// (play-services-maps): renders nothing (a plain empty view); holds the one GoogleMap and hands it
// to each getMapAsync callback on the main looper once the fragment is attached.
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

public class SupportMapFragment extends Fragment {

    private final List<OnMapReadyCallback> pending = new ArrayList<>();
    private final GoogleMap map = new GoogleMap(this);

    public SupportMapFragment() { }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new FrameLayout(inflater.getContext());
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        for (OnMapReadyCallback callback : pending) deliver(callback);
        pending.clear();
    }

    public void getMapAsync(OnMapReadyCallback callback) {
        if (isAdded()) deliver(callback);
        else pending.add(callback);
    }

    private void deliver(OnMapReadyCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.onMapReady(map));
    }
}
