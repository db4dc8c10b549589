/*
 * Opens the collage editor from an intent carrying one to nine solid-colour photo paths, and
 * checks what the editor builds. Each frame must show its photo and the frames must tile the
 * square collage, under every layout; the tests also cover border padding, backgrounds, one- and
 * two-finger gestures on a photo, and the back key and discard prompt. open sets the controller,
 * editor and collage fields that the helpers share. frames keeps the collage's photo frames, and
 * assertPhotosInPlace checks each frame's colour, bounds and overlap and the total area. Touches
 * are built as multi-pointer MotionEvents, and menus are driven through their RecyclerView rows.
 */
package cpr.collagephoto.ui;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import cpr.collagephoto.R;
import cpr.collagephoto.TestSupport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

// the collage editor's photos, layouts, border, backgrounds and back steps, as the picker starts it
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditImageActivityTest {

    /**
     * Photo i is painted COLORS[i], so its centre pixel tells which photo a frame holds; the nine
     * entries cover the largest count.
     */
    private static final int[] COLORS = {Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW, Color.CYAN,
            Color.MAGENTA, Color.BLACK, Color.GRAY, 0xFF804000};

    /**
     * Kept so a test can drive the lifecycle, such as a pause-to-resume cycle, after open.
     */
    private ActivityController<EditImageActivity> controller;
    private EditImageActivity editor;
    private ViewGroup collage;

    // the editor with count photos, once every photo is loaded
    private void open(int count) throws Exception {
        ArrayList<String> paths = new ArrayList<>();
        for (int i = 0; i < count; i++)
            paths.add(TestSupport.photo("Pictures", "p" + i + ".png", COLORS[i], 1000 + i).getAbsolutePath());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditImageActivity.class).putStringArrayListExtra("KEY", paths);
        controller = Robolectric.buildActivity(EditImageActivity.class, intent).setup();
        editor = controller.get();
        collage = editor.findViewById(R.id.layoutImage);
        // At least one frame must exist as well as each frame having a drawable, because allMatch
        // alone is true on an empty list.
        TestSupport.idleUntil(() -> !frames().isEmpty() && frames().stream().allMatch(f -> image(f).getDrawable() != null));
    }

    // the frames of the collage that hold a photo
    private List<FrameLayout> frames() {
        List<FrameLayout> frames = new ArrayList<>();
        for (int i = 0; i < collage.getChildCount(); i++)
            if (collage.getChildAt(i) instanceof FrameLayout && ((FrameLayout) collage.getChildAt(i)).getChildCount() > 0)
                frames.add((FrameLayout) collage.getChildAt(i));
        return frames;
    }

    private static ImageView image(FrameLayout frame) {
        // The photo's ImageView is taken to be the frame's first child.
        return (ImageView) frame.getChildAt(0);
    }

    private static int centre(Bitmap b) {
        return b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
    }

    // every photo in its own frame, the frames inside the collage, not overlapping, covering it
    private void assertPhotosInPlace(int count) {
        List<FrameLayout> frames = frames();
        // The collage width serves as the side on both axes, so the collage is treated as a
        // square.
        int side = collage.getWidth();
        long area = 0;
        List<Rect> placed = new ArrayList<>();
        for (int i = 0; i < frames.size(); i++) {
            FrameLayout f = frames.get(i);
            assertEquals(COLORS[count == 1 ? 0 : i], centre(((BitmapDrawable) image(f).getDrawable()).getBitmap()));
            // Bounds come from getX and getY truncated to int, so a sub-pixel position can shift
            // an edge by one.
            Rect r = new Rect((int) f.getX(), (int) f.getY(), (int) f.getX() + f.getWidth(), (int) f.getY() + f.getHeight());
            assertTrue(r + " inside " + side, r.left >= 0 && r.top >= 0 && r.right <= side && r.bottom <= side);
            for (Rect o : placed)
                assertTrue(r + " over " + o, overlap(o, r) <= 1);
            placed.add(r);
            area += (long) r.width() * r.height();
        }
        // Frame areas must add up to the side squared within side * 6, about six one-pixel strips;
        // for a side of 1000 that allows 6000 px² of gap or overlap.
        assertEquals((double) side * side, area, side * 6);
    }

    private static int overlap(Rect a, Rect b) {
        // Rect.intersect overwrites the rect it is called on, so a copy is used and a stays
        // intact; no intersection gives 0.
        Rect c = new Rect(a);
        return c.intersect(b) ? Math.min(c.width(), c.height()) : 0;
    }

    private void tap(int id) {
        TestSupport.tap(editor.findViewById(id));
        // The main looper is idled so that work posted by the tap has run before the next view
        // lookup.
        ShadowLooper.idleMainLooper();
    }

    // taps the item at position of a menu's list
    private void tapItem(int listId, int position) {
        RecyclerView list = editor.findViewById(listId);
        // Scrolling and idling first make the row at position laid out, because
        // findViewHolderForAdapterPosition returns null for rows that are not laid out.
        list.scrollToPosition(position);
        ShadowLooper.idleMainLooper();
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.imgItem).performClick();
    }

    // a touch on the window, fingers at window coordinates x0, y0, x1, y1 ...
    private void touch(long time, int action, float... xy) {
        int n = xy.length / 2;
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            props[i] = new MotionEvent.PointerProperties();
            // Each pointer's id equals its index, so a finger keeps the same id across a gesture
            // as long as it stays in the same slot of xy.
            props[i].id = i;
            props[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
            coords[i].pressure = 1;
        }
        // Down time is 0 for every event, and the caller's time is the event time. Meta and button
        // state, device, edge flags, source and flags are all 0, and the x and y precision is 1.
        editor.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(0, time, action, n, props, coords, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    private void back() {
        // Both a down and an up are sent, as for a real key press; idling then lets a dialog or
        // menu change appear.
        editor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        editor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        ShadowLooper.idleMainLooper();
    }

    private static AlertDialog discardDialog() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        assertEquals("Discard ?", shadowOf(dialog).getMessage().toString());
        assertTrue(dialog.isShowing());
        return dialog;
    }

    @Test
    public void everyCountOpensWithItsPhotosInPlaceAndAPhotoDragsAndPinches() throws Exception {
        // Each pass reopens the editor and replaces the fields, so the gesture below acts on the
        // nine-photo editor.
        for (int count = 1; count <= 9; count++) {
            open(count);
            assertEquals(count, frames().size());
            assertPhotosInPlace(count);
        }
        // the nine-photo collage: the middle photo follows one finger, then two fingers spread to twice their distance
        ImageView photo = image(frames().get(4));
        int[] at = new int[2];
        frames().get(4).getLocationInWindow(at);
        float x = at[0] + 53, y = at[1] + 53;
        touch(0, MotionEvent.ACTION_DOWN, x, y);
        // One finger moved 12 right and 7 up must move the photo by the same amounts.
        touch(100, MotionEvent.ACTION_MOVE, x + 12, y - 7);
        assertEquals(12f, photo.getTranslationX(), 0.01f);
        assertEquals(-7f, photo.getTranslationY(), 0.01f);
        // The pointer index 1 is shifted into the action; the two fingers start 20 px apart, at x
        // + 2 and x + 22.
        touch(200, MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, x + 2, y - 7, x + 22, y - 7);
        // The fingers spread to x - 8 and x + 32, 40 px apart, twice the first distance, so a
        // scale of 2 is expected.
        touch(300, MotionEvent.ACTION_MOVE, x - 8, y - 7, x + 32, y - 7);
        // The second finger lifts before the first, keeping the gesture's pointer order valid.
        touch(400, MotionEvent.ACTION_POINTER_UP | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, x - 8, y - 7, x + 32, y - 7);
        touch(500, MotionEvent.ACTION_UP, x - 8, y - 7);
        assertEquals(2f, photo.getScaleX(), 0.01f);
        assertEquals(2f, photo.getScaleY(), 0.01f);
        ShadowLooper.idleMainLooper();
        assertNull("a drag is no tap", ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void layoutMenuShowsTheThumbnailsAndEachLayoutPlacesTheFrames() throws Exception {
        open(5);
        tap(R.id.btnLayout);
        RecyclerView list = editor.findViewById(R.id.rvFrame);
        // There must be as many layouts as there are assets under layout/five_image, and the
        // adapter must offer exactly that many.
        int layouts = editor.getAssets().list("layout/five_image").length;
        assertEquals(layouts, list.getAdapter().getItemCount());
        // Only the first thumbnail's drawable is checked before layouts are tapped.
        TestSupport.idleUntil(() -> ((ImageView) list.getChildAt(0).findViewById(R.id.imgItem)).getDrawable() != null);
        for (int i = 0; i < layouts; i++) {
            tapItem(R.id.rvFrame, i);
            // After each layout switch, every frame must have a drawable again before the geometry
            // check.
            TestSupport.idleUntil(() -> frames().stream().allMatch(f -> image(f).getDrawable() != null));
            assertPhotosInPlace(5);
        }
    }

    @Test
    public void borderSetsTheGapsAndIsKeptForTheNextOpening() throws Exception {
        open(2);
        tap(R.id.btnBorder);
        SeekBar seekBar = editor.findViewById(R.id.seekBarBorder);
        // The border starts at 20.
        assertEquals(20, seekBar.getProgress());
        seekBar.setProgress(40);
        FrameLayout left = frames().get(0), right = frames().get(1);
        // At 40, each frame's outer sides get 40 and the shared inner edge gets 20 on each side,
        // so the gap between the photos also totals 40.
        assertEquals(new Rect(40, 40, 20, 40), new Rect(left.getPaddingLeft(), left.getPaddingTop(), left.getPaddingRight(), left.getPaddingBottom()));
        assertEquals(new Rect(20, 40, 40, 40), new Rect(right.getPaddingLeft(), right.getPaddingTop(), right.getPaddingRight(), right.getPaddingBottom()));
        tap(R.id.btnBorderOk);
        // OK closes the border menu; reopening it shows 40, so the value is kept.
        assertNull(editor.findViewById(R.id.seekBarBorder));
        tap(R.id.btnBorder);
        assertEquals(40, ((SeekBar) editor.findViewById(R.id.seekBarBorder)).getProgress());
    }

    @Test
    public void backgroundTakesAFreeOrBlurPatternOrAColour() throws Exception {
        open(1);
        tap(R.id.btnBackground);
        TestSupport.idleUntil(() -> ((RecyclerView) editor.findViewById(R.id.rvBackGround)).getChildCount() > 0);
        String[] kinds = {"free", "blur"};
        // Tabs and asset folders pair by index: btnFree goes with background/free and btnBlur with
        // background/blur.
        int[] tabs = {R.id.btnFree, R.id.btnBlur};
        for (int k = 0; k < 2; k++) {
            tap(tabs[k]);
            // Row 2 of each tab is expected to apply bg2.png from that tab's folder.
            tapItem(R.id.rvBackGround, 2);
            Bitmap pattern = BitmapFactory.decodeStream(editor.getAssets().open("background/" + kinds[k] + "/bg2.png"));
            // The background is matched to the asset only by its centre pixel, not by bitmap
            // identity.
            TestSupport.idleUntil(() -> collage.getBackground() instanceof BitmapDrawable
                    && centre(((BitmapDrawable) collage.getBackground()).getBitmap()) == centre(pattern));
        }
        tap(R.id.btnBackgroundColor);
        String[] colors = editor.getResources().getStringArray(R.array.colors);
        // The colour list has one entry more than the colors array; row 3 gives colors[2] and row
        // 0 gives white.
        assertEquals(colors.length + 1, ((RecyclerView) editor.findViewById(R.id.rvBackGround)).getAdapter().getItemCount());
        tapItem(R.id.rvBackGround, 3);
        assertEquals(Color.parseColor(colors[2]), ((ColorDrawable) collage.getBackground()).getColor());
        tapItem(R.id.rvBackGround, 0);
        assertEquals(Color.WHITE, ((ColorDrawable) collage.getBackground()).getColor());
    }

    @Test
    public void backClosesAnUneditedEditorAtOnce() throws Exception {
        open(1);
        back();
        // With nothing changed, back finishes the editor and no prompt appears.
        assertTrue(editor.isFinishing());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void backLeavesAMenuThenAsksToDiscard() throws Exception {
        open(3);
        tap(R.id.btnLayout);
        back();
        // The first back only leaves the layout menu: its list is gone, the main menu's btnLayout
        // is back and no dialog shows.
        assertNull(editor.findViewById(R.id.rvFrame));
        assertNotNull(editor.findViewById(R.id.btnLayout));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        back();
        AlertDialog dialog = discardDialog();
        // The negative button dismisses the prompt and keeps the editor open.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(dialog.isShowing());
        assertFalse(editor.isFinishing());
        // leaving the app and coming back keeps the edit
        controller.pause().stop().restart().start().resume();
        back();
        discardDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertFalse(editor.isFinishing());

        tap(R.id.btnBorder);
        back();
        // Back also leaves the border menu without prompting.
        assertNull(editor.findViewById(R.id.seekBarBorder));
        tap(R.id.btnLayout);
        // btnFrameOk returns to the main menu just as back does.
        tap(R.id.btnFrameOk);
        assertNotNull(editor.findViewById(R.id.btnLayout));
        back();
        // The positive button on the prompt finishes the editor.
        discardDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(editor.isFinishing());
    }

    // a chosen photo whose file is gone by the time the editor opens: its frame stays empty, the others load
    @Test
    public void aPhotoWhoseFileIsGoneLeavesItsFrameEmpty() throws Exception {
        ArrayList<String> paths = new ArrayList<>();
        paths.add(TestSupport.photo("Pictures", "p0.png", COLORS[0], 1000).getAbsolutePath());
        // Only the path is built; no file is written there.
        paths.add(new File(Environment.getExternalStorageDirectory(), "Gone/gone.png").getPath());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditImageActivity.class).putStringArrayListExtra("KEY", paths);
        editor = Robolectric.buildActivity(EditImageActivity.class, intent).setup().get();
        FrameLayout frame1 = editor.findViewById(R.id.frame1), frame2 = editor.findViewById(R.id.frame2);
        // The photo at index 0 is expected in frame1 and the missing one in frame2; frame2 is
        // checked only once frame1 has a drawable.
        TestSupport.idleUntil(() -> image(frame1).getDrawable() != null);
        assertNull(image(frame2).getDrawable());
    }
}
