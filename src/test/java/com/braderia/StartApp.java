/*
 * Launches the app's launcher activity under Robolectric as on a fresh install, runs the main
 * looper, prints what appeared on screen and writes a PNG screenshot. start() keeps that order: it
 * sets the install time before the activity is built, builds the report from the dialogs and
 * toasts Robolectric recorded, then draws the activity window with each still-open dialog on top.
 * texts() walks a toast's view tree to supply its text.
 */
package com.braderia;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

/**
 * Starts the app in Robolectric as a first start on a device would (installed just now, no
 * settings yet): launches the manifest's launcher activity, prints what the screen shows (title,
 * dialogs, toasts) and saves a screenshot to target/start-screen.png. Not part of the test suite
 * (its name matches no test pattern); README "Start the app" gives the command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PackageManager pm = app.getPackageManager();
        // The shadow package info is changed before launch, so an activity that reads
        // firstInstallTime sees an install made just now.
        shadowOf(pm).getInternalMutablePackageInfo(app.getPackageName()).firstInstallTime = System.currentTimeMillis();
        Intent launch = pm.getLaunchIntentForPackage(app.getPackageName());
        // The launcher class comes from the manifest's launch intent rather than being named here,
        // so a new launcher activity is picked up; asSubclass throws if the class is not an
        // Activity.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        // Runs main-looper tasks due within 20 s of looper time, so dialogs and toasts that are
        // posted with a delay exist before the report reads them.
        ShadowLooper.idleMainLooper(20, TimeUnit.SECONDS);

        System.out.println("Launcher activity: " + launcher.getName());
        System.out.println("Title: " + activity.getTitle());
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            System.out.println("Dialog" + (d.isShowing() ? "" : " (closed)") + ": " + shadowOf(d).getTitle());
            // For an AlertDialog, b runs over -3, -2 and -1, the values of BUTTON_NEUTRAL,
            // BUTTON_NEGATIVE and BUTTON_POSITIVE; a missing button or one with empty text is not
            // printed.
            if (d instanceof AlertDialog)
                for (int b = -3; b <= -1; b++) {
                    Button button = ((AlertDialog) d).getButton(b);
                    if (button != null && button.getText().length() > 0) System.out.println("  [" + button.getText() + "]");
                }
        }
        for (Toast t : shadowOf(app).getShownToasts()) System.out.println("Toast: " + texts(t.getView()).trim());
        System.out.println("Finishing: " + activity.isFinishing());

        View decor = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size; createBitmap throws if the width or
        // height is zero.
        Bitmap shot = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(shot);
        decor.draw(canvas);
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (!d.isShowing()) continue;
            View dv = d.getWindow().getDecorView();
            canvas.save();
            // Centres each dialog on the shot: a 400-wide dialog on a 1080-wide shot is drawn from
            // x = 340. save and restore undo the shift before the next dialog.
            canvas.translate((shot.getWidth() - dv.getWidth()) / 2f, (shot.getHeight() - dv.getHeight()) / 2f);
            dv.draw(canvas);
            canvas.restore();
        }
        File png = new File("target", "start-screen.png");
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) { shot.compress(Bitmap.CompressFormat.PNG, 100, out); }
        System.out.println("Screenshot: " + png.getAbsolutePath() + " (" + shot.getWidth() + "x" + shot.getHeight() + ")");
    }

    /**
     * Collects text depth-first. A TextView gives its text plus a space, a ViewGroup gives the
     * joined texts of its children, and any other view gives an empty string; the caller trims the
     * trailing space.
     */
    private static String texts(View v) {
        if (v instanceof TextView) return ((TextView) v).getText() + " ";
        StringBuilder s = new StringBuilder();
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) s.append(texts(((ViewGroup) v).getChildAt(i)));
        return s.toString();
    }
}
