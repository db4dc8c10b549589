package cpr.collagephoto;

import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

// what the tests share: photo files on the external storage, and waiting for work on other threads
public final class TestSupport {

    private TestSupport() {
    }

    // writes a flat-colour PNG under <external storage>/<folder>/<name>, last modified at the given second
    public static File photo(String folder, String name, int color, long modifiedSeconds) throws IOException {
        File dir = new File(Environment.getExternalStorageDirectory(), folder);
        dir.mkdirs();
        File file = new File(dir, name);
        Bitmap bitmap = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        file.setLastModified(modifiedSeconds * 1000);
        return file;
    }

    // runs the main looper until the condition holds: Glide and the AsyncTasks work on real threads
    public static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean())
                return;
            Thread.sleep(25);
        }
        fail("timed out waiting");
    }
}
