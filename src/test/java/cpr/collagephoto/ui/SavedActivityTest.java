/*
 * Robolectric tests of the screen shown after a collage is saved. Share opens a chooser around a
 * SEND of the file's URI, and delete removes the file only after the user confirms. A launch
 * without the "Save" extra toasts a failure and finishes. savedIntent gives the intent such a
 * screen expects, for reuse by other tests.
 */
package cpr.collagephoto.ui;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

import cpr.collagephoto.R;
import cpr.collagephoto.TestSupport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SavedActivityTest {

    // the intent SaveImage starts: path, name, size of a saved collage (SaveImageTest runs the real save)
    public static Intent savedIntent() throws IOException {
        File png = TestSupport.photo("CollagePhoto", "1700000000000.png", Color.BLUE, 1_700_000_000L);
        // List order is the file path, then the name (the file name without ".png"), then its byte
        // length as a string.
        return new Intent(RuntimeEnvironment.getApplication(), SavedActivity.class).putStringArrayListExtra("Save",
                new ArrayList<>(Arrays.asList(png.getPath(), "1700000000000", String.valueOf(png.length()))));
    }

    @Test
    public void shareSendsTheFileAndDeleteRemovesItAfterAsking() throws Exception {
        Intent intent = savedIntent();
        File png = new File(intent.getStringArrayListExtra("Save").get(0));
        SavedActivity activity = Robolectric.buildActivity(SavedActivity.class, intent).setup().get();

        TestSupport.tap(activity.findViewById(R.id.imgShare));
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real share intent in EXTRA_INTENT, and its stream is the saved
        // PNG's file URI.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(Uri.fromFile(png), send.getParcelableExtra(Intent.EXTRA_STREAM));

        TestSupport.tap(activity.findViewById(R.id.imgDelete));
        AlertDialog ask = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Delete ?", shadowOf(ask).getMessage().toString());
        // The file is removed only after the positive button; the wait for finishing comes before
        // the file and toast checks.
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestSupport.idleUntil(activity::isFinishing);
        assertFalse(png.exists());
        assertEquals("Deleted!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withoutTheSaveExtraItSaysSavingFailedAndCloses() {
        // A plain intent with no "Save" extra must end in the failure toast and a finishing
        // activity.
        SavedActivity activity = Robolectric.buildActivity(SavedActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SavedActivity.class)).setup().get();
        assertEquals("Failed to save! Try again!", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }
}
