package com.braderia;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import map.listener.c_2;
import l0.d_2;

public class InfoWindowView implements c_2 {

    final String SPACE_STR="   ";
    final Context context;
    LayoutInflater inflater;

    public InfoWindowView(Context context) {
        this.context = context;
    }

    @Override
    public View getInfoContents(d_2 marker) {
        return null;
    }

    @Override
    public View getInfoWindow(d_2 marker) {
        // A new view is inflated on every call, with no parent.
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View myContentView = inflater
                .inflate(R.layout.layout_info_window, null);
        TextView tvTitle = myContentView.findViewById(R.id.info_window_title);
        TextView tvSnippet = myContentView.findViewById(R.id.info_window_subtitle);
        // Three spaces pad each side of the title.
        StringBuilder str = new StringBuilder().append(SPACE_STR).append(marker.f()).append(SPACE_STR);
        tvTitle.setText(str.toString());
        // The builder is cleared and reused, giving the subtitle the same padding.
        str.setLength(0); str.append(SPACE_STR).append(marker.d()).append(SPACE_STR);
        tvSnippet.setText(str.toString());
        return myContentView;
    }
}
