/*
 * Robolectric tests for the notepad screen of the walk "hike": typed and dictated notes, voice
 * memos, camera photos, SpO2 entries and the buttons that open the walk's videos and photos. setUp
 * prepares AppGlobals as MediaShowTest does and clears three static flags of NotePadActivity.
 * Activities started for a result are answered with receiveResult, so the notepad's result
 * handling runs as if the other screen had returned. FileProvider's static root cache is emptied
 * around each test.
 */
package com.braderia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.speech.RecognizerIntent;
import android.widget.ListView;

import androidx.core.content.FileProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class NotePadActivityTest {

    /**
     * The walk's media folder in the current test's storage, where notes, sounds and photos are
     * expected to appear.
     */
    private File md;

    /** FileProvider keeps the roots of the first test's folders in a static cache. */
    @Before
    @After
    public void forgetFileProviderRoots() {
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
    }

    @Before
    public void setUp() {
        AppGlobals.is_SDCard(RuntimeEnvironment.getApplication());
        AppGlobals.setReadDirectory("REF");
        AppGlobals.setNormalMode();
        AppGlobals.setArea("HILLS/");
        AppGlobals.setUserWalkTitle("hike");
        AppGlobals.setUserFileAction(0);
        md = new File(AppGlobals.get_Root(), AppGlobals.get_MediaDirectory("HILLS/"));
        md.mkdirs();
        // These static flags keep their values between activity instances and tests, so each test
        // starts with all three set to false.
        for (String f : new String[]{"is_SPO2_Mode", "voice_isClicked", "is_Sound_Band"})
            ReflectionHelpers.setStaticField(NotePadActivity.class, f, false);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    /**
     * Starts NotePadActivity for the walk "hike" with the given "Mode" string; the tests use "0"
     * for the normal screen, and "1" and "6" to check which buttons get disabled.
     */
    private NotePadActivity open(String mode) {
        Intent in = new Intent(RuntimeEnvironment.getApplication(), NotePadActivity.class)
                .putExtra("Name", "hike").putExtra("Mode", mode);
        return Robolectric.buildActivity(NotePadActivity.class, in).setup().get();
    }

    private static List<String> toasts() {
        // Runs the main looper's pending tasks without moving its clock, so posted toasts are
        // shown before they are read.
        shadowOf(Looper.getMainLooper()).idle();
        return MainActivityTest.toasts();
    }

    /** Answers the activity the launcher started last. */
    private static Intent answer(NotePadActivity a, int code, Intent data) {
        // Takes the next pending activity started for a result, hands it the given result code and
        // data, and returns its intent so the test can check what was launched; it throws
        // NullPointerException when nothing was started for a result.
        ShadowActivity.IntentForResult r = shadowOf(a).getNextStartedActivityForResult();
        shadowOf(a).receiveResult(r.intent, code, data);
        return r.intent;
    }

    @Test
    public void writtenNoteIsSavedInANewNotepadFile() throws Exception {
        // The write button opens EditActivity with "M" set to "Y", the answer carries the typed
        // text in "Text", and the store button saves it.
        NotePadActivity a = open("0");
        a.findViewById(R.id.writeButton).performClick();
        Intent edit = answer(a, Activity.RESULT_OK, new Intent().putExtra("Text", "Steep climb"));
        assertEquals(EditActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals("Y", edit.getStringExtra("M"));
        a.findViewById(R.id.storeButton).performClick();
        File note = new File(AppGlobals.is_NotePad_File("HILLS/", "hike"));
        // With no notepad file in md yet, the store creates one named from the walk title, a date
        // and a time.
        assertTrue(note.getName(), note.getName().matches("hike_\\d{8}_\\d{6}\\.txt"));
        assertTrue(new String(Files.readAllBytes(note.toPath())).endsWith("Steep climb"));
        assertTrue(toasts().contains("OK, Text is Stored"));
    }

    @Test
    public void dictatedChoiceIsAppendedToTheExistingNotepad() throws Exception {
        // An existing notepad for the walk, which dictated text must be added to rather than
        // replaced.
        File note = new File(md, "hike_20240101_120000.txt");
        Files.write(note.toPath(), "first".getBytes());
        NotePadActivity a = open("0");
        a.findViewById(R.id.speakButton).performClick();
        ArrayList<String> heard = new ArrayList<>(Arrays.asList("bridge ahead", "fridge ahead"));
        // Two recognition candidates come back; the list shows them, and the click on item 0
        // chooses "bridge ahead".
        Intent asked = answer(a, Activity.RESULT_OK, new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, heard));
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, asked.getAction());
        ListView list = a.findViewById(R.id.list);
        // Runs the posted work that fills the list before an item is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(list).performItemClick(0);
        a.findViewById(R.id.storeButton).performClick();
        assertEquals("first\nbridge ahead", new String(Files.readAllBytes(note.toPath())));
        // The notepad name in AppGlobals points at the file that was already there, so no second
        // file was created.
        assertEquals(note.getAbsolutePath(), AppGlobals.getNotePadFileName());
    }

    @Test
    public void voiceMemoIsRecordedThenPlayedBack() throws Exception {
        NotePadActivity a = open("0");
        shadowOf(a).clickMenuItem(R.id.itemNotepadFifth); // wide band
        // The first click on the voice button starts a recorder kept in the static media_w; the
        // second click stops it and leaves media_w null.
        a.findViewById(R.id.voiceButton).performClick();
        VoiceRecorder vr = ReflectionHelpers.getStaticField(NotePadActivity.class, "media_w");
        MediaRecorder rec = ReflectionHelpers.getField(vr, "mRecorder");
        String out = shadowOf(rec).getOutputPath();
        assertTrue(out, new File(out).getName().matches("hike_\\d{8}_\\d{6}\\.3gp"));
        // With the wide band item chosen, the recorder is expected to use AAC and the CAMCORDER
        // source.
        assertEquals(MediaRecorder.AudioEncoder.AAC, shadowOf(rec).getAudioEncoder());
        assertEquals(MediaRecorder.AudioSource.CAMCORDER, shadowOf(rec).getAudioSource());
        assertTrue(toasts().contains("Take Care, Recording"));
        a.findViewById(R.id.voiceButton).performClick();
        assertEquals(null, ReflectionHelpers.getStaticField(NotePadActivity.class, "media_w"));

        // A sound file of the walk, which the fourth menu item plays through the static media_r
        // player.
        Files.write(new File(md, "hike_20240101_120000.3gp").toPath(), new byte[8]);
        shadowOf(a).clickMenuItem(R.id.itemNotepadFourth);
        VoiceRecorder player = ReflectionHelpers.getStaticField(NotePadActivity.class, "media_r");
        MediaPlayer mp = ReflectionHelpers.getField(player, "mPlayer");
        assertTrue(player.isPlaying());
        assertEquals(DataSource.toDataSource(new File(md, "hike_20240101_120000.3gp").getPath()), shadowOf(mp).getDataSource());
    }

    // Walks whose titles start with this one's ("hikeland") keep their sounds to themselves.
    @Test
    public void onlyTheWalksOwnSoundsArePlayed() throws Exception {
        // Three sound files for each of four walks, named for the hours 10, 11 and 12; three of
        // the walks have titles that begin with "hike".
        for (String w : new String[]{"hike", "hikeland", "hiker", "hike2"})
            for (int h = 10; h < 13; h++) Files.write(new File(md, w + "_20240101_" + h + "0000.3gp").toPath(), new byte[8]);
        NotePadActivity a = open("0");
        List<DataSource> own = new ArrayList<>();
        for (int h = 10; h < 13; h++) own.add(DataSource.toDataSource(new File(md, "hike_20240101_" + h + "0000.3gp").getPath()));
        for (int i = 0; i < 3; i++) {
            shadowOf(a).clickMenuItem(R.id.itemNotepadFourth);
            MediaPlayer mp = ReflectionHelpers.getField(ReflectionHelpers.getStaticField(NotePadActivity.class, "media_r"), "mPlayer");
            // remove returns false on a repeated or foreign source, so the three plays must hit
            // each of the walk's own three sounds once, in any order.
            assertTrue(toasts().toString(), own.remove(shadowOf(mp).getDataSource()));
        }
    }

    @Test
    public void photoFromTheCameraAppIsCopiedUnderTheWalkName() throws Exception {
        // A registered camera activity lets ACTION_IMAGE_CAPTURE resolve, so the photo button has
        // an app to start.
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.example.camera";
        camera.activityInfo.name = "Capture";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        NotePadActivity a = open("0");
        a.findViewById(R.id.photoButton).performClick();
        ShadowActivity.IntentForResult r = shadowOf(a).getNextStartedActivityForResult();
        assertEquals("content://com.braderia.fileprovider/files/temporary.jpg",
                r.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT).toString());
        File shot = new File(a.getExternalFilesDir(""), "temporary.jpg");
        // Three bytes written where the EXIF output URI points play the part of the captured
        // picture.
        Files.write(shot.toPath(), new byte[]{1, 2, 3});
        shadowOf(a).receiveResult(r.intent, Activity.RESULT_OK, null); // the camera app gives no data
        // After the result, exactly one photo named from the walk title, a date and a time holds
        // those three bytes, and the temporary file is gone.
        String[] photos = md.list((d, n) -> n.matches("hike_\\d{8}_\\d{6}\\.jpg"));
        assertEquals(1, photos.length);
        assertEquals(3, new File(md, photos[0]).length());
        assertFalse(shot.exists());
    }

    @Test
    public void spo2IsRecordedThroughInitValue() {
        NotePadActivity a = open("0");
        // The seventh menu item switches the write button to SpO2 entry: the launched screen gets
        // "In" set to "OXY", and the answer's "OXY" value 96 is stored in AppGlobals and toasted.
        shadowOf(a).clickMenuItem(R.id.itemNotepadSeventh);
        a.findViewById(R.id.writeButton).performClick();
        Intent ask = answer(a, Activity.RESULT_OK, new Intent().putExtra("OXY", "96"));
        assertEquals("OXY", ask.getStringExtra("In"));
        assertEquals(96, AppGlobals.getSPO2());
        assertTrue(toasts().contains("SpO2 Recorded : 96"));
    }

    @Test
    public void walkMediaScreensOpenAndModesDisableButtons() throws Exception {
        // One dated video, one recorded video and two photos; in mode "1" the photo and voice
        // buttons are disabled and writing stays enabled.
        Files.write(new File(md, "hike_20240101_120000.mp4").toPath(), new byte[4]);
        Files.write(new File(md, "hike-rec-to.mp4").toPath(), new byte[4]); // a recorded video: no photo
        Files.write(new File(md, "hike_20240101_120100.jpg").toPath(), new byte[4]);
        Files.write(new File(md, "hike_20240101_120200.jpg").toPath(), new byte[4]);
        NotePadActivity a = open("1");
        assertFalse(a.findViewById(R.id.photoButton).isEnabled());
        assertFalse(a.findViewById(R.id.voiceButton).isEnabled());
        assertTrue(a.findViewById(R.id.writeButton).isEnabled());
        shadowOf(a).clickMenuItem(R.id.itemNotepadSecond);
        Intent videos = shadowOf(a).getNextStartedActivity();
        assertEquals(VideoShowActivity.class.getName(), videos.getComponent().getClassName());
        // Both videos count, the recorded one too, so the video show gets "Nbr" "2"; the slide
        // show also gets "2" for the two photos.
        assertEquals("2", videos.getStringExtra("Nbr"));
        shadowOf(a).clickMenuItem(R.id.itemNotepadThird);
        Intent slides = shadowOf(a).getNextStartedActivity();
        assertEquals(SlideShowActivity.class.getName(), slides.getComponent().getClassName());
        assertEquals("2", slides.getStringExtra("Nbr"));
        shadowOf(a).clickMenuItem(R.id.itemNotepadSixth);
        // The sixth menu item starts a screen for a result with "Dir" set to "md/", and mode "6"
        // leaves the photo button enabled.
        assertEquals("md/", shadowOf(a).getNextStartedActivityForResult().intent.getStringExtra("Dir"));
        assertTrue(open("6").findViewById(R.id.photoButton).isEnabled());
    }
}
