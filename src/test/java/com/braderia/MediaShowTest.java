/*
 * Robolectric tests for the slide show and video show screens of the walk "hike" in area "HILLS/".
 * setUp puts AppGlobals into a fixed state, creates the walk's media folder and resets the static
 * indexes the two activities keep between launches, so every test starts from the same place
 * whatever ran before it. Each test writes small photo, sound or video files into that folder. It
 * then starts an activity with the walk title in "Name" and a count in "Nbr", and checks what is
 * shown, played or toasted.
 */
package com.braderia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.media.MediaPlayer;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.awt.image.BufferedImage;
import javax.imageio.ImageIO;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class MediaShowTest {

    /**
     * The walk's media folder, rebuilt in each setUp from the storage root and the area's media
     * directory; tests write their files here before they start an activity.
     */
    private File md;

    @Before
    public void setUp() {
        // As on a device, an activity is a visual context with a display (is_Action_Bar_hide).
        System.setProperty("robolectric.createActivityContexts", "true");
        AppGlobals.is_SDCard(RuntimeEnvironment.getApplication());
        AppGlobals.setReadDirectory("REF");
        AppGlobals.setNormalMode();
        AppGlobals.setArea("HILLS/");
        AppGlobals.setUserWalkTitle("hike");
        AppGlobals.setUserFileAction(0);
        md = new File(AppGlobals.get_Root(), AppGlobals.get_MediaDirectory("HILLS/"));
        md.mkdirs();
        // These static indexes outlive an activity instance and a test in the same JVM, so they
        // are reset here by reflection; the short casts are needed because a boxed int cannot be
        // set into a short field.
        ReflectionHelpers.setStaticField(SlideShowActivity.class, "currentFileIndex", (short) -1);
        ReflectionHelpers.setStaticField(SlideShowActivity.class, "shownIndex", (short) 0);
        ReflectionHelpers.setStaticField(VideoShowActivity.class, "index", (short) 1);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Every data source reports a duration of 1000 ms and no preparation delay, so shadow
        // players can prepare and play the 8-byte dummy sound files and end one second later.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    @After
    public void tearDown() {
        // Clears the property set in setUp so it does not carry over into other test classes run
        // in the same JVM.
        System.clearProperty("robolectric.createActivityContexts");
    }

    /**
     * Returns the trimmed text of every toast the application has shown so far, read from the
     * R.id.toast_text view inside each toast's custom view. Each call also moves the main looper's
     * clock 2 s forward, so calling it twice runs two more periods of any delayed posts.
     */
    private static List<String> toasts() {
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS); // some toasts wait 2 s
        List<String> out = new ArrayList<>();
        for (Toast t : shadowOf(RuntimeEnvironment.getApplication()).getShownToasts())
            out.add(((TextView) t.getView().findViewById(R.id.toast_text)).getText().toString().trim());
        return out;
    }

    /**
     * Writes a black 40×20 JPEG, wider than tall, into md and sets its EXIF orientation tag, so a
     * test can tell from the shape of the shown bitmap whether the activity turned the photo.
     */
    private void photo(String name, String orientation) throws Exception {
        File f = new File(md, name);
        ImageIO.write(new BufferedImage(40, 20, BufferedImage.TYPE_INT_RGB), "jpg", f);
        ExifInterface exif = new ExifInterface(f.getPath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, orientation);
        exif.saveAttributes();
    }

    /**
     * The cast assumes the ImageView holds a BitmapDrawable and throws ClassCastException
     * otherwise.
     */
    private static Bitmap shown(SlideShowActivity s, int id) {
        return ((BitmapDrawable) ((ImageView) s.findViewById(id)).getDrawable()).getBitmap();
    }

    @Test
    public void slideShowTurnsPhotosAndChainsSounds() throws Exception {
        // Two photos of the walk, one photo of another walk that must not be counted, and two
        // sounds dated between the photos; "Nbr" below is 2, the number of the walk's photos.
        photo("hike_20240101_120000.jpg", "6");
        photo("hike_20240101_130000.jpg", "1");
        photo("other_20240101_130000.jpg", "1");
        Files.write(new File(md, "hike_20240101_120500.3gp").toPath(), new byte[8]);
        Files.write(new File(md, "hike_20240101_121500.3gp").toPath(), new byte[8]);
        Intent in = new Intent(RuntimeEnvironment.getApplication(), SlideShowActivity.class)
                .putExtra("Name", "hike").putExtra("Nbr", "2");
        SlideShowActivity s = Robolectric.buildActivity(SlideShowActivity.class, in).setup().get();
        // The activity's "mp" object keeps its MediaPlayer in an mPlayer field, which is read by
        // reflection to check playback.
        MediaPlayer mp = ReflectionHelpers.getField(ReflectionHelpers.getField(s, "mp"), "mPlayer");
        assertTrue(mp.isPlaying()); // the first sound
        // The first photo lands in image2, and the click on the switcher shows the next photo in
        // image1, so the two views take turns.
        Bitmap first = shown(s, R.id.image2);
        assertTrue(first.getHeight() > first.getWidth()); // orientation 6: a quarter turn
        s.findViewById(R.id.switcher).performClick();
        Bitmap second = shown(s, R.id.image1);
        // Orientation 1 leaves the 40×20 photo as it is, wider than tall.
        assertTrue(second.getWidth() > second.getHeight());
        // The message argument and the check each call toasts(), so the check runs 2 s of looper
        // time after the message was built.
        assertTrue(toasts().toString(), toasts().stream().anyMatch(t -> t.startsWith("Photo n° 2/2  :  01/01/2024")));

        // Each 2 s the chain starts the next sound once the last one has ended.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertTrue(toasts().toString(), toasts().stream().anyMatch(t -> t.startsWith("Sound  \u266B  n° 2/2")));

        // Long press: automatic mode every 2 s from the first photo; full screen hides the bar.
        shadowOf(s).clickMenuItem(R.id.itemSlideFirst);
        s.findViewById(R.id.switcher).performLongClick();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        // After the switch back to the first photo, one 2 s tick of automatic mode moves
        // shownIndex from 0 to 1.
        assertEquals(1, (short) ReflectionHelpers.getStaticField(SlideShowActivity.class, "shownIndex"));
        shadowOf(s).clickMenuItem(R.id.itemSlideFifth);
        assertFalse(s.getSupportActionBar().isShowing());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void anUndecodablePhotoIsSkippedWithoutACrash() throws Exception {
        Files.write(new File(md, "hike_20240101_120000.jpg").toPath(), new byte[8]);
        photo("hike_20240101_130000.jpg", "1");
        Intent in = new Intent(RuntimeEnvironment.getApplication(), SlideShowActivity.class)
                .putExtra("Name", "hike").putExtra("Nbr", "2");
        SlideShowActivity s = Robolectric.buildActivity(SlideShowActivity.class, in).setup().get();
        // The click moves past the photo that could not be decoded, and the landscape second photo
        // is shown.
        s.findViewById(R.id.switcher).performClick();
        Bitmap next = shown(s, R.id.image1);
        assertTrue(next.getWidth() > next.getHeight());
    }

    private static MediaController controller(VideoShowActivity v) {
        return ReflectionHelpers.getField(v, "ctlr");
    }

    /**
     * Starts VideoShowActivity through create, start and resume for the given walk title and video
     * count, and returns it.
     */
    private static VideoShowActivity show(String name, String nbr) {
        Intent in = new Intent(RuntimeEnvironment.getApplication(), VideoShowActivity.class)
                .putExtra("Name", name).putExtra("Nbr", nbr);
        return Robolectric.buildActivity(VideoShowActivity.class, in).setup().get();
    }

    // The walk's own videos (its recording too) in turn, none of walks whose titles start with its own.
    @Test
    public void videosPlayInTurnFromTheMediaDate() throws Exception {
        // Eight 8-byte videos; the check at the end allows only names made of "hike" followed by
        // "_" or "-", which matches the first three here.
        for (String n : new String[]{"hike_20240101_120000", "hike_20240101_130000", "hike-rec-to", "hikeland_20240101_120000",
                "hiker_20240101_120000", "hike2_20240101_120000", "hikes_20240101_120000", "hikepano_20240101_130000"})
            Files.write(new File(md, n + ".mp4").toPath(), new byte[8]);
        // The media date of 1500 ms is expected to become the position the first video starts
        // from.
        AppGlobals.setDate_Media(1500);
        VideoShowActivity v = show("hike", "3");
        VideoView view = v.findViewById(R.id.video);
        assertEquals(1500, view.getCurrentPosition());
        // The controller's private next and previous listeners are called directly rather than
        // through its buttons.
        View.OnClickListener next = ReflectionHelpers.getField(controller(v), "mNextListener");
        View.OnClickListener prev = ReflectionHelpers.getField(controller(v), "mPrevListener");
        List<String> played = new ArrayList<>();
        // Three calls to next after three videos wrap around to the first path, and previous from
        // the first wraps back to the third.
        for (int i = 0; i < 3; i++) { played.add(shadowOf(view).getVideoPath()); next.onClick(view); }
        assertEquals(played.get(0), shadowOf(view).getVideoPath());
        prev.onClick(view);
        assertEquals(played.get(2), shadowOf(view).getVideoPath());
        assertEquals(3, new HashSet<>(played).size());
        for (String p : played) assertTrue(p, p.matches(".*/hike[_-][^/]*"));
        // A walk titled "hikepano" with one video gets a "Panoramic Video" toast.
        show("hikepano", "1");
        assertTrue(toasts().stream().anyMatch(t -> t.startsWith("Panoramic Video")));
        shadowOf(v).clickMenuItem(R.id.action_settings);
        assertTrue(toasts().contains("Non Implemented Function !"));
    }
}
