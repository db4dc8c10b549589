/*
 * One end-to-end Robolectric test of saving a collage, using native graphics so the saved pixels
 * are real. A single red photo is opened in EditImageActivity and placed on a green background
 * with a text sticker. A save must hide the sticker's controls and write a PNG the size of the
 * collage layout under CollagePhoto on external storage. It must also broadcast that file's URI
 * and start SavedActivity with the path, name and size. SavedActivity then shows those details.
 * Finally, a file put where the folder should be makes the next save fail, and SavedActivity is
 * started with no details.
 */
package cpr.collagephoto.io;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import cpr.collagephoto.R;
import cpr.collagephoto.TestSupport;
import cpr.collagephoto.fragment.OneFragment;
import cpr.collagephoto.ui.EditImageActivity;
import cpr.collagephoto.ui.SavedActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Native graphics mode makes compress and decode handle real pixels, so the colour checks below
 * mean something.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SaveImageTest {

    @Test
    public void saveWritesTheCollageAsShownAndOpensTheSavedScreen() throws Exception {
        ArrayList<String> paths = new ArrayList<>();
        // A 60x40 flat red photo; its timestamp plays no part in this test.
        paths.add(TestSupport.photo("DCIM", "red.png", Color.RED, 1_600_000_000L).getPath());
        Intent edit = new Intent(RuntimeEnvironment.getApplication(), EditImageActivity.class).putStringArrayListExtra("KEY", paths);
        EditImageActivity editor = Robolectric.buildActivity(EditImageActivity.class, edit).setup().get();
        // The collage fragment is found through the framework fragment manager, under the tag
        // "mainFrag".
        OneFragment collage = (OneFragment) editor.getFragmentManager().findFragmentByTag("mainFrag");
        ViewGroup frame1 = collage.getView().findViewById(R.id.frame1);
        // The photo loads on another thread, so the test waits for frame1's image before changing
        // anything. A save made earlier would capture an empty frame.
        TestSupport.idleUntil(() -> ((ImageView) frame1.getChildAt(0)).getDrawable() != null);
        collage.setBackgroundColor("#00FF00");
        collage.addTextSticker("Hi", 1);
        ViewGroup layout = collage.getView().findViewById(R.id.layoutImage);
        // The sticker just added is the last child of layoutImage, and its child 2 is the delete
        // control.
        View stickerDelete = ((ViewGroup) layout.getChildAt(layout.getChildCount() - 1)).getChildAt(2);
        assertEquals(View.VISIBLE, stickerDelete.getVisibility());

        // btnSave acts on touch events rather than clicks, hence tap.
        TestSupport.tap(collage.getView().findViewById(R.id.btnSave));
        assertEquals(View.INVISIBLE, stickerDelete.getVisibility()); // the sticker's controls are hidden
        TestSupport.idleUntil(() -> shadowOf(editor).peekNextStartedActivity() != null);

        Intent saved = shadowOf(editor).getNextStartedActivity();
        assertEquals(SavedActivity.class.getName(), saved.getComponent().getClassName());
        List<String> info = saved.getStringArrayListExtra("Save");
        // The "Save" list holds the full path at 0, the name without ".png" at 1, and the byte
        // size as text at 2.
        File png = new File(Environment.getExternalStorageDirectory(), "CollagePhoto/" + info.get(1) + ".png");
        assertEquals(png.getPath(), info.get(0));
        assertEquals(String.valueOf(png.length()), info.get(2));
        Bitmap bitmap = BitmapFactory.decodeFile(png.getPath());
        // The saved PNG has exactly the collage layout's pixel size.
        assertEquals(layout.getWidth() + "x" + layout.getHeight(), bitmap.getWidth() + "x" + bitmap.getHeight());
        // Pixel (5, 5) lies outside the photo frame, and (40, 40) lies inside it.
        assertEquals(Color.GREEN, bitmap.getPixel(5, 5)); // background around the photo
        assertEquals(Color.RED, bitmap.getPixel(40, 40)); // the photo
        List<Intent> broadcasts = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // Only the most recent broadcast is checked.
        assertEquals(Uri.fromFile(png), broadcasts.get(broadcasts.size() - 1).getData()); // the media scan names the saved file

        SavedActivity screen = Robolectric.buildActivity(SavedActivity.class, saved).setup().get();
        TestSupport.idleUntil(() -> ((ImageView) screen.findViewById(R.id.imgDetail)).getDrawable() != null);
        assertEquals("Name: " + info.get(1), ((TextView) screen.findViewById(R.id.txtName)).getText().toString());
        // A file of a few kilobytes is shown as 0MB.
        assertEquals("Size: 0MB", ((TextView) screen.findViewById(R.id.txtSize)).getText().toString());
        // The date is formatted on a 12-hour clock with AM/PM, from the file's modified time.
        assertEquals("Date: " + new SimpleDateFormat("dd/MM/yyyy hh:mm a").format(new Date(png.lastModified())),
                ((TextView) screen.findViewById(R.id.txtDate)).getText().toString());

        // a file where the folder should be: nothing can be written, and the Saved screen is told so
        png.delete();
        // The folder is empty once the PNG is deleted, so it can be removed and replaced by a
        // plain file of the same name.
        png.getParentFile().delete();
        assertTrue(png.getParentFile().createNewFile());
        TestSupport.tap(collage.getView().findViewById(R.id.btnSave));
        TestSupport.idleUntil(() -> shadowOf(editor).peekNextStartedActivity() != null);
        Intent failed = shadowOf(editor).getNextStartedActivity();
        assertEquals(SavedActivity.class.getName(), failed.getComponent().getClassName());
        // A failed save still opens SavedActivity, but with no "Save" list.
        assertNull(failed.getStringArrayListExtra("Save"));
    }
}
