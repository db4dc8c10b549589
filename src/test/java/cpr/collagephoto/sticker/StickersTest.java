/*
 * Drives the collage editor under Robolectric with touch events sent to the window's decor view,
 * and checks the text and image stickers it adds to the collage layout. Each test first calls
 * openEditor, which sets the editor and collage fields that every helper reads. drag, tap and send
 * inject gestures; menu and row find the bottom menu fragment and its list rows; addText types
 * into the text box and confirms. Stickers are read by child position: child 0 holds the text or
 * image, child 2 is the delete control whose visibility marks selection, and child 3 is the handle
 * that resizes and turns.
 */
package cpr.collagephoto.sticker;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import cpr.collagephoto.R;
import cpr.collagephoto.TestSupport;
import cpr.collagephoto.fragment.ImageStickerFragment;
import cpr.collagephoto.fragment.SelectTextStickerFragment;
import cpr.collagephoto.fragment.TextStickersFragment;
import cpr.collagephoto.ui.EditImageActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

// the text and image stickers, added, edited, moved and deleted through the editor's menus
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StickersTest {

    /**
     * Set by openEditor, and read by every helper, so each test must open the editor before doing
     * anything else.
     */
    private EditImageActivity editor;
    /**
     * The layoutImage view group, where stickers are added as the last children; addText and the
     * image test find the newest sticker there.
     */
    private ViewGroup collage;

    // the editor as the picker starts it, with two photos, at its main menu
    private void openEditor() throws Exception {
        ArrayList<String> paths = new ArrayList<>();
        paths.add(TestSupport.photo("Pictures", "a.png", Color.RED, 1000).getAbsolutePath());
        paths.add(TestSupport.photo("Pictures", "b.png", Color.BLUE, 1001).getAbsolutePath());
        // The photo paths go to the editor as a string list extra under "KEY", and the editor is
        // built from that intent.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditImageActivity.class).putStringArrayListExtra("KEY", paths);
        // setup() takes the activity through create, start and resume, and visible() attaches its
        // window, so views get the size and window position the touch helpers depend on.
        editor = Robolectric.buildActivity(EditImageActivity.class, intent).setup().visible().get();
        // btnText belongs to the main menu, so no tap is made until the main menu exists.
        TestSupport.idleUntil(() -> editor.findViewById(R.id.btnText) != null);
        collage = editor.findViewById(R.id.layoutImage);
    }

    // a finger on the screen at the centre of v, moved by (dx, dy) before it lifts
    private void drag(View v, float dx, float dy) throws Exception {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        // The window position of v's top-left corner plus half its size gives its centre, in the
        // same coordinates the decor view dispatches in.
        float x = at[0] + v.getWidth() / 2f, y = at[1] + v.getHeight() / 2f;
        send(MotionEvent.ACTION_DOWN, x, y);
        // A zero offset sends no move, so tap is a down and an up at one point; drag(v, 80, 80)
        // adds one move 80 px right and 80 px down.
        if (dx != 0 || dy != 0)
            send(MotionEvent.ACTION_MOVE, x + dx, y + dy);
        send(MotionEvent.ACTION_UP, x + dx, y + dy);
        TestSupport.idleUntil(() -> true);
    }

    private void tap(View v) throws Exception {
        drag(v, 0, 0);
    }

    private void send(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are both the current uptime, with no meta state, so each event
        // starts its own down time.
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        editor.getWindow().getDecorView().dispatchTouchEvent(event);
        // The event goes back to MotionEvent's pool once dispatch has returned.
        event.recycle();
    }

    private android.app.Fragment menu() {
        // Pending fragment transactions run first, so a menu that the last tap swapped in is the
        // one found in frameBot.
        editor.getFragmentManager().executePendingTransactions();
        return editor.getFragmentManager().findFragmentById(R.id.frameBot);
    }

    // the row at position in a list, once the list's items are loaded and shown
    private View row(int list, int position) throws Exception {
        RecyclerView rv = editor.findViewById(list);
        // The condition requires more children than position, so getChildAt(position) is not null;
        // the click target is the row's imgItem, not the row itself.
        TestSupport.idleUntil(() -> rv.getChildCount() > position);
        return rv.getChildAt(position).findViewById(R.id.imgItem);
    }

    private StickerTextView addText(String text) throws Exception {
        EditText box = editor.findViewById(R.id.edtTextStickers);
        box.setText(text);
        // Confirming happens only after the box has laid out its text on a single line.
        TestSupport.idleUntil(() -> box.getLineCount() == 1);
        tap(editor.findViewById(R.id.btnTextStickerOk));
        // The new sticker is taken as the collage's last child.
        return (StickerTextView) collage.getChildAt(collage.getChildCount() - 1);
    }

    private static TextView text(StickerView sticker) {
        return (TextView) sticker.getChildAt(0);
    }

    private static boolean controlsShown(StickerView sticker) {
        // Only the visibility of the delete control is read to judge whether a sticker is selected
        // for editing.
        return sticker.getChildAt(2).getVisibility() == View.VISIBLE;
    }

    @Test
    public void textStickerTakesTheTextFontAndColour() throws Exception {
        openEditor();
        tap(editor.findViewById(R.id.btnText));
        assertTrue(menu() instanceof TextStickersFragment);
        int stickers = collage.getChildCount();
        // An empty box must only toast; the child count taken just before is compared afterwards
        // to show that no sticker was added.
        tap(editor.findViewById(R.id.btnTextStickerOk));
        assertEquals("You must input text to show!", ShadowToast.getTextOfLatestToast());
        assertEquals(stickers, collage.getChildCount());

        // a font chosen before the text is typed
        tap(editor.findViewById(R.id.btnFont));
        assertTrue(menu() instanceof SelectTextStickerFragment);
        // The font at row 1 is chosen before any text is typed; its typeface is later read from
        // the row's font TextView through the parent view.
        View fontRow = row(R.id.rvTextSticker, 1);
        fontRow.performClick();
        // Back leaves the font list and returns to the text sticker menu, and the font choice is
        // kept.
        editor.onBackPressed();
        assertTrue(menu() instanceof TextStickersFragment);
        StickerTextView sticker = addText("Hello");
        assertEquals(stickers + 1, collage.getChildCount());
        // The shown text is padded with one space before and two after, so "Hello" becomes " Hello
        // ".
        assertEquals(" Hello  ", text(sticker).getText().toString());
        // assertSame needs the very Typeface object that the row preview uses, not just an equal
        // one.
        assertSame(((TextView) ((View) fontRow.getParent()).findViewById(R.id.font)).getTypeface(), text(sticker).getTypeface());
        assertEquals(Color.WHITE, text(sticker).getCurrentTextColor());
        assertTrue(controlsShown(sticker));
        // The input box is emptied once a sticker has been added.
        assertEquals("", ((EditText) editor.findViewById(R.id.edtTextStickers)).getText().toString());

        // the colour list colours the sticker being edited; its first entry is white
        tap(editor.findViewById(R.id.btnColorText));
        // List position 2 gives colors[1], so the list runs one place ahead of the colour array.
        row(R.id.rvTextSticker, 2).performClick();
        String[] colors = editor.getResources().getStringArray(R.array.colors);
        assertEquals(Color.parseColor(colors[1]), text(sticker).getCurrentTextColor());
        row(R.id.rvTextSticker, 0).performClick();
        assertEquals(Color.WHITE, text(sticker).getCurrentTextColor());
    }

    @Test
    public void tappingATextStickerSelectsItForEditingAndDeleteRemovesIt() throws Exception {
        openEditor();
        tap(editor.findViewById(R.id.btnText));
        StickerTextView first = addText("one");
        StickerTextView second = addText("two");
        drag(second, 80, 80);
        // Selection is exclusive: the newer sticker shows its controls and the earlier one has
        // lost them.
        assertTrue(controlsShown(second) && !controlsShown(first));

        // a tap on the new sticker keeps it selected, the next tap ends its edit
        tap(second);
        assertTrue(controlsShown(second));
        tap(second);
        assertTrue(!controlsShown(second));

        // a tap on the first selects it, and the font list now changes it alone
        tap(first);
        assertTrue(controlsShown(first) && !controlsShown(second));
        assertTrue(menu() instanceof TextStickersFragment);
        tap(editor.findViewById(R.id.btnFont));
        View fontRow = row(R.id.rvTextSticker, 1);
        fontRow.performClick();
        Typeface chosen = ((TextView) ((View) fontRow.getParent()).findViewById(R.id.font)).getTypeface();
        assertSame(chosen, text(first).getTypeface());
        // The second sticker keeps its old typeface, so the font change reached only the selected
        // sticker.
        assertNotEquals(chosen, text(second).getTypeface());

        // Tapping child 2 of the first sticker, its delete control, detaches it from the collage
        // and leaves the second as the last child.
        tap(first.getChildAt(2));
        assertNull(first.getParent());
        assertEquals(second, collage.getChildAt(collage.getChildCount() - 1));
    }

    @Test
    public void imageStickerComesFromTheChosenCategoryAndMovesTurnsAndDeletes() throws Exception {
        openEditor();
        tap(editor.findViewById(R.id.btnSticker));
        assertTrue(menu() instanceof ImageStickerFragment);
        // Category folder names under assets/sticker, in list order; the index into this array is
        // also the row tapped in rvMenuSticker.
        String[] folders = {"animal", "emotion", "fish", "fruit", "love"};
        // The loop runs for category 4 and then 0 ("love", then "animal"); subtracting 4 from 0
        // ends it, so two stickers are added.
        for (int category = 4; category >= 0; category -= 4) {
            row(R.id.rvMenuSticker, category).performClick();
            // Item 1 of a category is compared with the second name that the asset manager lists
            // for that folder.
            row(R.id.rvItemSticker, 1).performClick();
            StickerImageView sticker = (StickerImageView) collage.getChildAt(collage.getChildCount() - 1);
            ImageView image = (ImageView) sticker.getChildAt(0);
            TestSupport.idleUntil(() -> image.getDrawable() != null);
            Bitmap shown = ((BitmapDrawable) image.getDrawable()).getBitmap();
            String name = folders[category] + "/" + editor.getAssets().list("sticker/" + folders[category])[1];
            Bitmap asset = BitmapFactory.decodeStream(editor.getAssets().open("sticker/" + name));
            // Pixel (24, 24) of the decoded asset must equal the centre pixel of the shown bitmap;
            // the asset name is the failure message.
            assertEquals(name, asset.getPixel(24, 24), shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2));
            assertTrue(controlsShown(sticker));
        }
        StickerImageView sticker = (StickerImageView) collage.getChildAt(collage.getChildCount() - 1);
        // The first image sticker, now second to last, must have lost its controls when the second
        // was added.
        assertTrue(!controlsShown((StickerView) collage.getChildAt(collage.getChildCount() - 2)));

        float x = sticker.getX(), y = sticker.getY();
        drag(sticker, -30, -40);
        // The sticker moves by exactly the finger's offset, within half a pixel on each axis.
        assertEquals(x - 30, sticker.getX(), 0.5f);
        assertEquals(y - 40, sticker.getY(), 0.5f);
        assertTrue(controlsShown(sticker));

        // the control at the bottom right, pulled in to the left: smaller, turned clockwise
        int width = sticker.getWidth();
        drag(sticker.getChildAt(3), -40, 0);
        // The width must fall below nine tenths of its start in integer arithmetic; for example,
        // 200 px must end under 180 px. getRotation is in degrees.
        assertTrue(sticker.getWidth() < width * 9 / 10);
        assertTrue(sticker.getRotation() > 10);

        int count = collage.getChildCount();
        // Deleting the image sticker lowers the collage's child count by exactly one.
        tap(sticker.getChildAt(2));
        assertNull(sticker.getParent());
        assertEquals(count - 1, collage.getChildCount());
    }
}
