package cpr.collagephoto;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

// what the tests share: photo files on the external storage, waiting for or holding back work on other threads, and touches
public final class TestSupport {

    private TestSupport() {
    }

    // writes a flat-colour PNG under <external storage>/<folder>/<name>, last modified at the given second
    public static File photo(String folder, String name, int color, long modifiedSeconds) throws IOException {
        return photo(folder, name, color, color, modifiedSeconds);
    }

    // the same with its left and right halves in two colours: an edge, for what blurs or moves the picture
    public static File photo(String folder, String name, int left, int right, long modifiedSeconds) throws IOException {
        File dir = new File(Environment.getExternalStorageDirectory(), folder);
        dir.mkdirs();
        File file = new File(dir, name);
        // The bitmap is 60x40 and the right half starts at x=30, so with two colours the edge runs
        // down the middle.
        Bitmap bitmap = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(left);
        for (int x = 30; x < 60; x++)
            for (int y = 0; y < 40; y++)
                bitmap.setPixel(x, y, right);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // File.setLastModified takes milliseconds. Example: 1_600_000_000 seconds becomes
        // 1_600_000_000_000.
        file.setLastModified(modifiedSeconds * 1000);
        return file;
    }

    // runs the main looper until the condition holds: Glide and the AsyncTasks work on real threads
    public static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        // At most 200 rounds of 25 ms, about 5 seconds, before the test fails.
        for (int i = 0; i < 200; i++) {
            // The looper is idled before the check, so results already posted count before any
            // sleep.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean())
                return;
            Thread.sleep(25);
        }
        fail("timed out waiting");
    }

    // the AsyncTasks' background work, held back from now on until the test runs it on its own thread
    public static final class HeldBackground implements Executor {
        private final List<Runnable> held = new ArrayList<>();

        public HeldBackground() {
            // From here on, every AsyncTask's background work goes into this list instead of
            // running.
            ShadowPausedAsyncTask.overrideExecutor(this);
        }

        @Override
        public void execute(Runnable work) {
            held.add(work);
        }

        public void run() {
            // Work runs in queue order on the calling thread, including any work queued while
            // running.
            while (!held.isEmpty())
                held.remove(0).run();
        }
    }

    // taps a photo screen's folder name: the list of folders that drops down
    public static ListView openFolders(Activity screen) throws InterruptedException {
        screen.findViewById(R.id.layoutFolder).performClick();
        // One idle pass, so the popup is shown before it is looked up.
        idleUntil(() -> true);
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.list);
    }

    // a finger down and up on the view: for the views that act on touch events rather than clicks
    public static void tap(View view) {
        // Down and then up with no move between them, so views such as StickerView treat it as a
        // tap, not a drag.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
    }
}
