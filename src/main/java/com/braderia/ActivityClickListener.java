/*
 * Sends a view click to one of three activity handlers, chosen by a kind fixed at construction: 0
 * updates the display text, 1 starts a photo capture, and any other value goes to the slideshow
 * handler. The activity is cast on every click, so it must be of the type its kind expects.
 */
package com.braderia;

import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

public final class ActivityClickListener implements View.OnClickListener {

    public final int kind;
    public final AppCompatActivity activity;

    public ActivityClickListener(AppCompatActivity baseActivity, int i) {
        this.kind = i;
        this.activity = baseActivity;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                ((DisplayActivity) this.activity).updateDisplayText(view);
                return;
            case 1:
                NotePadActivity.startPhotoCapture((NotePadActivity) this.activity, view);
                return;
            default:
                SlideShowActivity.handleClick((SlideShowActivity) this.activity, view);
                return;
        }
    }
}
