/*
 * Robolectric tests of how the collage editor replaces a frame's photo and sets a blurred
 * background, both through the re-select screen. Setup builds a two-photo collage by going from
 * the launcher to the picker and then to the editor. Each flow then takes the editor's request for
 * a result and runs ReSelectActivity on that intent. It picks the single photo of the second
 * folder and hands the screen's result back to the editor. Pixel reads on the frame and background
 * bitmaps tell which photo shows and whether blur changed it. Every test and helper relies on the
 * fields set in setup.
 */
package cpr.collagephoto.ui;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import cpr.collagephoto.R;
import cpr.collagephoto.TestSupport.HeldBackground;
import cpr.collagephoto.custom_view.CustomImageView;
import cpr.collagephoto.stubs.MediaStoreProvider;

import static cpr.collagephoto.TestSupport.idleUntil;
import static cpr.collagephoto.TestSupport.openFolders;
import static cpr.collagephoto.TestSupport.photo;
import static cpr.collagephoto.TestSupport.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

// real pixels, to tell which photo a frame or the background shows, and whether it is blurred
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ReSelectActivityTest {

    /**
     * Left and right colours of the photo in "Other"; the assertions read them back from the
     * bitmaps the editor shows.
     */
    private static final int BLUE = 0xff0000ff, YELLOW = 0xffffff00;
    private File a1, a2, other;
    private EditImageActivity editor;
    private Fragment collage;

    // a collage of the two photos of "Camera", made from the launcher; "Other" holds a blue|yellow photo
    @Before
    public void makeCollageOfTwo() throws Exception {
        // Registered before any activity is built, so the picker's and the re-select screen's
        // image queries reach this provider.
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        a1 = photo("Camera", "a1.png", 0xffff0000, 100);
        a2 = photo("Camera", "a2.png", 0xff00ff00, 200);
        other = photo("Other", "x.png", BLUE, YELLOW, 300);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.btnCollage).performClick();
        MultiSelectImageActivity picker = Robolectric.buildActivity(MultiSelectImageActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        GridView grid = picker.findViewById(R.id.gvListImage);
        // Only the two "Camera" photos are listed at first, so two grid children means the grid is
        // filled.
        idleUntil(() -> grid.getChildCount() == 2);
        for (int i = 0; i < 2; i++) {
            grid.getChildAt(i).findViewById(R.id.imgSelect).performClick();
            idleUntil(() -> true);
        }
        tap(picker.findViewById(R.id.layoutNext));
        // The editor intent is read first, then the picker's queue is cleared so no start from
        // setup stays pending.
        Intent edit = shadowOf(picker).getNextStartedActivity();
        shadowOf(picker).clearNextStartedActivities();
        editor = Robolectric.buildActivity(EditImageActivity.class, edit).setup().get();
        // The collage fragment is found by the "mainFrag" tag; its view holds frame1 and
        // layoutImage, and its "Path" argument is the path list the tests check.
        collage = editor.getFragmentManager().findFragmentByTag("mainFrag");
    }

    // opens the re-select screen the editor asked for, switches to the folder "Other" and taps its photo
    private void chooseOtherPhoto(IntentForResult request) throws Exception {
        // Built from the editor's own request intent, so the screen gets the extras the editor
        // sent.
        ReSelectActivity screen = Robolectric.buildActivity(ReSelectActivity.class, request.intent).setup().get();
        GridView grid = screen.findViewById(R.id.gvListImage);
        idleUntil(() -> grid.getChildCount() == 2);
        ListView folders = openFolders(screen);
        // Position 1 is the "Other" folder, which holds one photo, hence the wait for a single
        // grid child.
        folders.performItemClick(folders.getChildAt(1), 1, 1);
        idleUntil(() -> grid.getChildCount() == 1);
        // Selecting a photo must finish the screen at once, with no further confirmation.
        grid.getChildAt(0).findViewById(R.id.imgSelect).performClick();
        assertTrue(screen.isFinishing());
        // The activities are built separately, so the result is handed to the editor with
        // receiveResult, paired with the same request intent.
        shadowOf(editor).receiveResult(request.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    private Drawable firstFrameImage() throws InterruptedException {
        ViewGroup frame1 = collage.getView().findViewById(R.id.frame1);
        // Returns frame1's first child's drawable once it is non-null; callers compare it by
        // identity or read its bitmap.
        idleUntil(() -> ((ImageView) frame1.getChildAt(0)).getDrawable() != null);
        return ((ImageView) frame1.getChildAt(0)).getDrawable();
    }

    private void tapFirstFrame(int button) throws InterruptedException {
        tap(((ViewGroup) collage.getView().findViewById(R.id.frame1)).getChildAt(0));
        // The latest dialog must be the "Replace Image" prompt raised by this tap.
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Replace Image", shadowOf(ask).getTitle().toString());
        // The negative button declines the replacement, the positive one accepts it.
        ask.getButton(button).performClick();
        idleUntil(() -> true);
    }

    @Test
    public void replacesTheTappedPhotoWithTheOneChosen() throws Exception {
        // Read once and checked again after the replacement, so the fragment is expected to change
        // this same list in place.
        List<String> paths = collage.getArguments().getStringArrayList("Path");
        Drawable before = firstFrameImage();

        // Declining starts nothing, keeps the order a2, a1 and leaves the very same drawable in
        // the frame.
        tapFirstFrame(DialogInterface.BUTTON_NEGATIVE);
        assertNull(shadowOf(editor).getNextStartedActivityForResult());
        assertEquals(Arrays.asList(a2.getPath(), a1.getPath()), paths);
        assertSame(before, firstFrameImage());

        tapFirstFrame(DialogInterface.BUTTON_POSITIVE);
        IntentForResult request = shadowOf(editor).getNextStartedActivityForResult();
        // The replace request uses code 10; the background gallery request below uses code 1.
        assertEquals(10, request.requestCode);
        chooseOtherPhoto(request);
        // Only entry 0, the tapped frame, changes to the other photo; a1 stays second.
        assertEquals(Arrays.asList(other.getPath(), a1.getPath()), paths);
        Bitmap shown = ((BitmapDrawable) firstFrameImage()).getBitmap();
        // Reading the middle row at both edges tells the blue|yellow photo apart from the plain
        // red and green ones.
        assertEquals(BLUE, shown.getPixel(0, shown.getHeight() / 2));
        assertEquals(YELLOW, shown.getPixel(shown.getWidth() - 1, shown.getHeight() / 2));
    }

    // the background's colour half-way between its left side and the photo's blue|yellow edge
    private static int quarterAcross(Bitmap background) {
        // For a 200-pixel-wide background this reads x = 50, half-way to the colour edge at x =
        // 100.
        return background.getPixel(background.getWidth() / 4, background.getHeight() / 2);
    }

    @Test
    public void blursTheChosenPhotoAsCollageBackground() throws Exception {
        tap(editor.findViewById(R.id.btnBackground));
        // The background menu fragment appears after the tap, so its view can be read only once
        // the tag resolves.
        idleUntil(() -> editor.getFragmentManager().findFragmentByTag("background") != null);
        View menu = editor.getFragmentManager().findFragmentByTag("background").getView();
        tap(menu.findViewById(R.id.btnBackgroundGallery));
        IntentForResult request = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(1, request.requestCode);
        chooseOtherPhoto(request);

        View layoutImage = collage.getView().findViewById(R.id.layoutImage);
        idleUntil(() -> layoutImage.getBackground() instanceof BitmapDrawable);
        Bitmap sharp = ((BitmapDrawable) layoutImage.getBackground()).getBitmap();
        // Before any blur, the left edge and the quarter point are both pure blue.
        assertEquals(BLUE, sharp.getPixel(0, sharp.getHeight() / 2));
        assertEquals(BLUE, quarterAcross(sharp));

        SeekBar radius = menu.findViewById(R.id.sbBlur);
        // A down and an up at the bar's centre, 50 ms apart, must leave its progress at 50.
        long now = SystemClock.uptimeMillis();
        float x = radius.getWidth() / 2f, y = radius.getHeight() / 2f;
        radius.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        radius.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        assertEquals(50, radius.getProgress());
        // Identity check: a new bitmap object replaces the sharp one once the blur is applied.
        idleUntil(() -> ((BitmapDrawable) layoutImage.getBackground()).getBitmap() != sharp);
        Bitmap blurred = ((BitmapDrawable) layoutImage.getBackground()).getBitmap();
        // After blurring, the far left still reads blue, while the quarter point, nearer the
        // colour edge, no longer does.
        assertEquals(BLUE, blurred.getPixel(0, blurred.getHeight() / 2));
        assertNotEquals(BLUE, quarterAcross(blurred));
    }

    // the folder list's and the grid's items change on the main thread only, with the views told
    @Test
    public void listsChangeOnTheMainThreadOnly() throws Exception {
        tapFirstFrame(DialogInterface.BUTTON_POSITIVE);
        IntentForResult request = shadowOf(editor).getNextStartedActivityForResult();
        // Each run of this object comes right after a view exists, and the assertion that follows
        // requires the view's count to still match its adapter's count.
        HeldBackground background = new HeldBackground();
        ReSelectActivity screen = Robolectric.buildActivity(ReSelectActivity.class, request.intent).setup().get();
        ListView folders = openFolders(screen);
        background.run();
        assertEquals(folders.getCount(), folders.getAdapter().getCount());
        // Two folders, "Camera" and "Other", must end up listed.
        idleUntil(() -> folders.getCount() == 2);
        GridView grid = screen.findViewById(R.id.gvListImage);
        background.run();
        assertEquals(grid.getCount(), grid.getAdapter().getCount());
        idleUntil(() -> grid.getChildCount() == 2);
    }

    // the image view that asks to be replaced itself, clicked with no touch before: "Yes" opens the re-select screen
    @Test
    public void customImageViewClickOpensTheReSelectScreen() throws Exception {
        // The view's context is the editor, so the activity it starts is recorded on the editor
        // even though the view never joins the editor's window.
        FrameLayout frame = new FrameLayout(editor);
        CustomImageView view = new CustomImageView(editor);
        frame.addView(view);
        view.performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleUntil(() -> true);
        Intent next = shadowOf(editor).getNextStartedActivity();
        assertEquals(ReSelectActivity.class.getName(), next.getComponent().getClassName());
        // The intent carries the extra "Replace" with the value "Replace".
        assertEquals("Replace", next.getStringExtra("Replace"));
    }
}
