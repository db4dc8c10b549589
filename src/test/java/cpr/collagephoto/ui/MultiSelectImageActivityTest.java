/*
 * Drives the photo picker opened from the launcher's collage button. Photos written under the
 * Camera and Download folders are browsed by folder, selected up to nine, previewed, and sent on
 * to the editor. openPicker sets the picker, grid and counter fields that tapPhoto and the tests
 * read, and TestSupport.openFolders returns the folder ListView. The counter shows the number
 * selected over the limit, as "n/9".
 */
package cpr.collagephoto.ui;

import android.app.DialogFragment;
import android.content.Intent;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;

import cpr.collagephoto.R;
import cpr.collagephoto.TestSupport.HeldBackground;
import cpr.collagephoto.model.ImageItem;
import cpr.collagephoto.stubs.MediaStoreProvider;

import static cpr.collagephoto.TestSupport.idleUntil;
import static cpr.collagephoto.TestSupport.openFolders;
import static cpr.collagephoto.TestSupport.photo;
import static cpr.collagephoto.TestSupport.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MultiSelectImageActivityTest {

    private MultiSelectImageActivity picker;
    private GridView grid;
    private TextView counter;

    @Before
    public void registerMediaStoreStandIn() {
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
    }

    // from the launcher's "make a collage", until the first folder's photos are on screen
    private void openPicker(int photosShown) throws InterruptedException {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.btnCollage).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        shadowOf(main).clearNextStartedActivities(); // the launcher's request for permissions
        picker = Robolectric.buildActivity(MultiSelectImageActivity.class, intent).setup().get();
        grid = picker.findViewById(R.id.gvListImage);
        counter = picker.findViewById(R.id.txtNumberImageSelected);
        // openPicker(0) is used when a test steps the loading itself.
        idleUntil(() -> grid.getChildCount() == photosShown);
    }

    private void tapPhoto(int position) throws InterruptedException {
        // The tap target is the cell's imgSelect view, not the cell itself.
        grid.getChildAt(position).findViewById(R.id.imgSelect).performClick();
        idleUntil(() -> true);
    }

    @Test
    public void picksPhotosFromTwoFoldersAndOpensTheEditorWithThem() throws Exception {
        File a1 = photo("Camera", "a1.png", 0xffff0000, 100);
        File a2 = photo("Camera", "a2.png", 0xff00ff00, 200);
        File b1 = photo("Download", "b1.png", 0xff0000ff, 300);
        openPicker(2);
        TextView folder = picker.findViewById(R.id.txtNameFolder);
        assertEquals("Camera", folder.getText().toString());
        // Camera is shown first, newest photo first: a2, with the larger last argument, comes
        // before a1.
        assertEquals(a2.getPath(), ((ImageItem) grid.getItemAtPosition(0)).getPath());
        assertEquals(a1.getPath(), ((ImageItem) grid.getItemAtPosition(1)).getPath());

        tapPhoto(0);
        assertEquals("1/9", counter.getText().toString());
        assertTrue(((CheckBox) grid.getChildAt(0).findViewById(R.id.ckSelected)).isChecked());

        ListView folders = openFolders(picker);
        // Download is the second folder entry, at index 1.
        assertEquals("Download", ((TextView) folders.getChildAt(1)).getText().toString());
        folders.performItemClick(folders.getChildAt(1), 1, 1);
        // Switching folders replaces the grid's items; the a2 selection made in Camera is kept,
        // since the counter later reads 2/9.
        idleUntil(() -> grid.getAdapter().getCount() == 1 && grid.getChildCount() == 1);
        assertEquals("Download", folder.getText().toString());
        assertEquals(b1.getPath(), ((ImageItem) grid.getItemAtPosition(0)).getPath());

        tapPhoto(0);
        assertEquals("2/9", counter.getText().toString());
        RecyclerView chosen = picker.findViewById(R.id.rvItemSelected);
        assertEquals(2, chosen.getChildCount());
        // Removing the first chosen item, a2, from the selection strip brings the counter back to
        // 1/9.
        tap(chosen.getChildAt(0).findViewById(R.id.itemDelete));
        idleUntil(() -> chosen.getChildCount() == 1);
        assertEquals("1/9", counter.getText().toString());

        // A long press on a photo opens the preview dialog fragment tagged "ShowImage".
        grid.getChildAt(0).findViewById(R.id.imgSelect).performLongClick();
        picker.getFragmentManager().executePendingTransactions();
        DialogFragment preview = (DialogFragment) picker.getFragmentManager().findFragmentByTag("ShowImage");
        assertTrue(preview.getDialog().isShowing());

        tap(picker.findViewById(R.id.layoutNext));
        Intent next = shadowOf(picker).getNextStartedActivity();
        assertEquals(EditImageActivity.class.getName(), next.getComponent().getClassName());
        // The editor gets only the remaining path, b1, under "KEY".
        assertEquals(Arrays.asList(b1.getPath()), next.getStringArrayListExtra("KEY"));
    }

    @Test
    @Config(qualifiers = "h1000dp")
    public void asksForOnePhotoAndRefusesATenth() throws Exception {
        for (int i = 0; i < 10; i++)
            photo("Camera", "p" + i + ".png", 0xff000000 + i * 20, 100 + i);
        openPicker(10);

        // Next with nothing chosen shows a toast and starts no activity.
        tap(picker.findViewById(R.id.layoutNext));
        assertEquals("At least 1 photo", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(picker).getNextStartedActivity());

        for (int i = 0; i < 9; i++)
            tapPhoto(i);
        assertEquals("9/9", counter.getText().toString());
        // The tenth pick is refused: the counter stays at 9/9 and that cell's checkbox stays
        // unchecked.
        tapPhoto(9);
        assertEquals("Can't add more images!", ShadowToast.getTextOfLatestToast());
        assertEquals("9/9", counter.getText().toString());
        assertFalse(((CheckBox) grid.getChildAt(9).findViewById(R.id.ckSelected)).isChecked());
    }

    // the folder list's and the grid's items change on the main thread only, with the views told
    @Test
    public void listsChangeOnTheMainThreadOnly() throws Exception {
        photo("Camera", "a1.png", 0xffff0000, 100);
        photo("Download", "b1.png", 0xff0000ff, 300);
        photo("Download", "b2.png", 0xff00ff00, 400);
        HeldBackground background = new HeldBackground();
        openPicker(0);
        ListView folders = openFolders(picker);
        background.run();
        // The folder list's count must match its adapter's right after background.run(); two
        // folders, Camera and Download, are expected.
        assertEquals(folders.getCount(), folders.getAdapter().getCount());
        idleUntil(() -> folders.getCount() == 2);
        background.run();
        // The grid then shows the one Camera photo.
        idleUntil(() -> grid.getChildCount() == 1);

        folders.performItemClick(folders.getChildAt(1), 1, 1);
        background.run();
        // After picking Download, the grid's count must match its adapter's, and both Download
        // photos must appear.
        assertEquals(grid.getCount(), grid.getAdapter().getCount());
        idleUntil(() -> grid.getChildCount() == 2);
    }
}
