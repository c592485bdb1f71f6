/*
 * Robolectric tests of two entry screens: each builds a screen from an intent, optionally types a
 * value, presses Enter and reads the title, result code and result extras it left.
 * InitValueActivity checks a number against the range for the key named by "In", and EditActivity
 * returns a name prefilled from "Text" with a title chosen by the mode "M".
 */
package com.braderia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class EntryScreensTest {

    /**
     * Runs the screen's whole setup, types only when value is non-null so a null keeps the
     * prefilled text, and sends just an Enter key-down; the returned activity holds whatever
     * result the screen set.
     */
    private static Activity enter(Class<? extends Activity> screen, Intent in, int field, String value) {
        // setClass retargets the caller's intent, so tests pass bare intents carrying only extras.
        Activity a = Robolectric.buildActivity(screen, in.setClass(RuntimeEnvironment.getApplication(), screen)).setup().get();
        EditText t = a.findViewById(field);
        if (value != null) t.setText(value);
        t.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        return a;
    }

    @Test
    public void initValueReturnsNumberUnderItsKey() {
        // -500 is the lower bound of the range the title shows, so it is accepted.
        Activity a = enter(InitValueActivity.class, new Intent().putExtra("In", "ALT"), R.id.editValue, "-500");
        assertEquals("Enter Elevation in meters [-500->15000]", a.getTitle().toString());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertEquals("-500", shadowOf(a).getResultIntent().getStringExtra("ALT"));
    }

    @Test
    public void initValueOutOfRangeIsCancelledAndUnknownKeysUseGfi() {
        // 15001 is one above the upper bound 15000, so the screen cancels.
        Activity a = enter(InitValueActivity.class, new Intent().putExtra("In", "ALT"), R.id.editValue, "15001");
        assertEquals(Activity.RESULT_CANCELED, shadowOf(a).getResultCode());
        // For a key it does not know, the screen cancels yet still returns the value, under "GFI".
        Activity b = enter(InitValueActivity.class, new Intent().putExtra("In", "XYZ"), R.id.editValue, "0");
        assertEquals(Activity.RESULT_CANCELED, shadowOf(b).getResultCode());
        assertEquals("0", shadowOf(b).getResultIntent().getStringExtra("GFI"));
    }

    @Test
    public void initValueThatIsNoIntegerIsCancelled() {
        // A lone minus sign is no integer: the screen cancels and finishes.
        Activity a = enter(InitValueActivity.class, new Intent().putExtra("In", "ALT"), R.id.editValue, "-");
        assertEquals(Activity.RESULT_CANCELED, shadowOf(a).getResultCode());
        assertTrue(a.isFinishing());
    }

    @Test
    public void editReturnsTrimmedPrefillOnEnter() {
        // With no typed value the prefill "walk.txt" is kept, and the result drops its ".txt"
        // ending.
        Activity a = enter(EditActivity.class, new Intent().putExtra("Text", "walk.txt").putExtra("M", "O"), R.id.editNameFile, null);
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertEquals("walk", shadowOf(a).getResultIntent().getStringExtra("Text"));
    }

    @Test
    public void editTitleFollowsModeAndEmptyTextIsNotReturned() {
        // Mode "X" with empty text: the track-name title, and the screen stays open since nothing
        // is returned.
        Activity x = enter(EditActivity.class, new Intent().putExtra("Text", "").putExtra("M", "X"), R.id.editNameFile, null);
        assertEquals("Enter the Track Name", x.getTitle().toString());
        assertFalse(x.isFinishing());
        Activity y = enter(EditActivity.class, new Intent().putExtra("Text", "").putExtra("M", "Y"), R.id.editNameFile, null);
        assertEquals(y.getString(R.string.notepad_item_7), y.getTitle().toString());
    }
}
