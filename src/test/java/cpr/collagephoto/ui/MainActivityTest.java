/*
 * Starts the launcher with MediaStoreProvider registered, then checks three things: its collage
 * button starts MultiSelectImageActivity, its gallery button starts GalleryActivity, and back adds
 * the rate dialog fragment.
 */
package cpr.collagephoto.ui;

import android.content.Intent;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cpr.collagephoto.R;
import cpr.collagephoto.fragment.DialogFragmentHomeVote;
import cpr.collagephoto.stubs.MediaStoreProvider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    // the device's media provider, which Robolectric lacks, stood in for before the app starts
    @Before
    public void registerMediaStoreStandIn() {
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
    }

    @Test
    public void entriesOpenTheirScreensAndBackShowsTheRateDialog() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        activity.findViewById(R.id.btnCollage).performClick();
        // Each click records a started intent, and getNextStartedActivity takes them one at a time
        // in order.
        Intent collage = shadowOf(activity).getNextStartedActivity();
        assertEquals(MultiSelectImageActivity.class.getName(), collage.getComponent().getClassName());

        activity.findViewById(R.id.btnGallery).performClick();
        Intent gallery = shadowOf(activity).getNextStartedActivity();
        assertEquals(GalleryActivity.class.getName(), gallery.getComponent().getClassName());

        activity.onBackPressed();
        // Pending transactions run first so the fragment added by back can be found under the tag
        // "homeVote".
        activity.getSupportFragmentManager().executePendingTransactions();
        Fragment vote = activity.getSupportFragmentManager().findFragmentByTag("homeVote");
        assertTrue(vote instanceof DialogFragmentHomeVote);
    }
}
