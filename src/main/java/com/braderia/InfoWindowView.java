/*
 * Supplies a custom info window for Google Maps markers. getInfoWindow inflates a layout and fills
 * in the marker's title and snippet, each padded with three spaces on both sides. getInfoContents
 * returns null, so the Maps API uses the whole view returned by getInfoWindow.
 */
package com.braderia;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

public class InfoWindowView implements GoogleMap.InfoWindowAdapter {

    final String SPACE_STR="   ";
    final Context context;
    LayoutInflater inflater;

    public InfoWindowView(Context context) {
        this.context = context;
    }

    @Override
    public View getInfoContents(Marker marker) {
        return null;
    }

    @Override
    public View getInfoWindow(Marker marker) {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View myContentView = inflater
                .inflate(R.layout.layout_info_window, null);
        TextView tvTitle = myContentView.findViewById(R.id.info_window_title);
        TextView tvSnippet = myContentView.findViewById(R.id.info_window_subtitle);
        StringBuilder str = new StringBuilder().append(SPACE_STR).append(marker.getTitle()).append(SPACE_STR);
        tvTitle.setText(str.toString());
        // A null snippet becomes an empty string, so only the padding is shown.
        str.setLength(0); str.append(SPACE_STR).append(marker.getSnippet() == null ? "" : marker.getSnippet()).append(SPACE_STR);
        tvSnippet.setText(str.toString());
        return myContentView;
    }
}
