/*
 * Opens the saved-collage gallery the way the launcher does and checks the list it shows. It also
 * checks the detail screen's name, size and date, sharing and deleting, the case with no collages,
 * and the loading dialog across stop and restart. Before each test MediaStoreProvider is
 * registered under the MediaStore authority. Tests then write photos with TestSupport.photo, in
 * CollagePhoto and other folders, before openGallery builds GalleryActivity from the intent
 * started by the launcher's gallery button.
 */
package cpr.collagephoto.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import cpr.collagephoto.R;
import cpr.collagephoto.TestSupport.HeldBackground;
import cpr.collagephoto.stubs.MediaStoreProvider;

import static cpr.collagephoto.TestSupport.idleUntil;
import static cpr.collagephoto.TestSupport.photo;
import static cpr.collagephoto.TestSupport.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GalleryActivityTest {

    @Before
    public void registerMediaStoreStandIn() {
        // Registered before any activity is built, so queries to MediaStore.AUTHORITY reach
        // MediaStoreProvider.
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
    }

    // from the launcher's "saved collages"
    private ActivityController<GalleryActivity> openGallery() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.btnGallery).performClick();
        // The intent started by the gallery button is reused, so GalleryActivity gets exactly what
        // the launcher sends.
        Intent intent = shadowOf(main).getNextStartedActivity();
        shadowOf(main).clearNextStartedActivities(); // the launcher's request for permissions
        return Robolectric.buildActivity(GalleryActivity.class, intent).setup();
    }

    private static String text(DetailActivity detail, int id) {
        return ((TextView) detail.findViewById(id)).getText().toString();
    }

    @Test
    public void listsSavedCollagesNewestFirstThenShowsSharesAndDeletesOne() throws Exception {
        File older = photo("CollagePhoto", "a-older.png", 0xffff0000, 1_700_000_000L);
        File newer = photo("CollagePhoto", "b-newer.png", 0xff00ff00, 1_700_000_100L);
        // Only the CollagePhoto files must be listed and the Camera photo left out; the file named
        // newer gets the larger last argument and must come first.
        photo("Camera", "not-a-collage.png", 0xff0000ff, 1_700_000_200L);
        GalleryActivity gallery = openGallery().get();
        GridView grid = gallery.findViewById(R.id.gvListImage);
        // Exactly two cells are expected, one for each collage.
        idleUntil(() -> grid.getChildCount() == 2);
        assertEquals(newer.getPath(), grid.getItemAtPosition(0));
        assertEquals(older.getPath(), grid.getItemAtPosition(1));

        grid.getChildAt(0).performClick();
        Intent intent = shadowOf(gallery).getNextStartedActivity();
        DetailActivity detail = Robolectric.buildActivity(DetailActivity.class, intent).setup().get();
        assertEquals("Name: b-newer.png", text(detail, R.id.txtName));
        // The size is bytes divided by 1048576 with at most two decimals; 524288 bytes shows
        // "Size: 0.5MB".
        assertEquals("Size: " + new DecimalFormat("#.##").format(newer.length() / 1048576f) + "MB",
                text(detail, R.id.txtSize));
        // The date uses a 12-hour clock with an AM/PM marker, in the default locale and time zone.
        assertEquals("Date: " + new SimpleDateFormat("dd/MM/yyyy hh:mm a").format(new Date(newer.lastModified())),
                text(detail, R.id.txtDate));

        tap(detail.findViewById(R.id.imgShare));
        Intent chooser = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps an ACTION_SEND intent whose stream is the file URI of the collage
        // shown.
        Intent sent = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals(Uri.fromFile(newer), sent.getParcelableExtra(Intent.EXTRA_STREAM));

        tap(detail.findViewById(R.id.imgDelete));
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Delete ?", shadowOf(ask).getMessage().toString());
        // Confirming deletes only the shown file, finishes the detail screen and toasts.
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleUntil(detail::isFinishing);
        assertFalse(newer.exists());
        assertTrue(older.exists());
        assertEquals("Deleted!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withNoSavedCollageSaysSoAndCloses() throws Exception {
        // A lone photo outside CollagePhoto means there is no saved collage, so the gallery toasts
        // and finishes.
        photo("Camera", "not-a-collage.png", 0xff0000ff, 1_700_000_000L);
        GalleryActivity gallery = openGallery().get();
        idleUntil(gallery::isFinishing);
        assertEquals("No file in directory!", ShadowToast.getTextOfLatestToast());
    }

    // the grid's list changes on the main thread only, with the grid told; leaving while it loads closes the loading dialog
    @Test
    public void loadsOnTheMainThreadAndLeavingWhileLoadingClosesTheDialog() throws Exception {
        photo("CollagePhoto", "a.png", 0xffff0000, 1_700_000_000L);
        HeldBackground background = new HeldBackground();
        ActivityController<GalleryActivity> gallery = openGallery();
        GridView grid = gallery.get().findViewById(R.id.gvListImage);
        background.run();
        // Right after background.run(), the grid's count must already match its adapter's.
        assertEquals(grid.getCount(), grid.getAdapter().getCount());
        idleUntil(() -> grid.getChildCount() == 1);

        // After a stop and restart a loading dialog shows again; the later stop must leave it
        // hidden.
        gallery.pause().stop().restart().start();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        gallery.stop();
        idleUntil(() -> true);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
