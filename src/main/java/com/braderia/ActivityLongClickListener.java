/*
 * Sends a long press to one of four handlers, chosen by kind: 0 toggles the display timer, 1 goes
 * to the graphic screen, 2 only consumes the press, and any other value goes to the slideshow.
 */
package com.braderia;

import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

public final class ActivityLongClickListener implements View.OnLongClickListener {

    public final int kind;
    public final AppCompatActivity activity;

    public ActivityLongClickListener(AppCompatActivity baseActivity, int i) {
        this.kind = i;
        this.activity = baseActivity;
    }

    @Override
    public final boolean onLongClick(View view) {
        // The returned boolean tells Android whether the long press was consumed; true stops a
        // click from following it.
        switch (this.kind) {
            case 0:
                return ((DisplayActivity) this.activity).toggleTimer(view);
            case 1:
                return GraphicActivity.onGraphicLongClick((GraphicActivity) this.activity, view);
            case 2:
                return true; // SelectFileActivity's own long-click handler only consumes the press
            default:
                return SlideShowActivity.handleLongClick((SlideShowActivity) this.activity, view);
        }
    }
}
