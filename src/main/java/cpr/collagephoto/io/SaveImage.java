/*
 * Renders a frame layout into a PNG in the CollagePhoto folder on external storage and opens
 * SavedActivity to show it. onPreExecute shows a non-cancellable dialog. doInBackground draws the
 * layout and writes a file named after the current time in milliseconds. onPostExecute dismisses
 * the dialog and starts SavedActivity. The activity and layout are held weakly, and steps that
 * need a collected reference are skipped.
 */
package cpr.collagephoto.io;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import cpr.collagephoto.dialog.SaveDialog;
import cpr.collagephoto.ui.SavedActivity;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;

public class SaveImage extends AsyncTask<Void, Void, ArrayList<String>> {

    private SaveDialog saveDialog;

    private final WeakReference<FrameLayout> mLayout;

    private final WeakReference<Activity> mActivity;

    public SaveImage(Activity activity, FrameLayout layout) {
        mActivity = new WeakReference<>(activity);

        mLayout = new WeakReference<>(layout);
    }

    @Override
    protected ArrayList<String> doInBackground(Void... voids) {
        String timeStamp = String.valueOf(Calendar.getInstance().getTimeInMillis());
        // The millisecond timestamp gives each save its own name unless two saves land in the same
        // millisecond.
        String SAVES = Environment.getExternalStorageDirectory().toString() + File.separator + "CollagePhoto/" + timeStamp + ".png";
        Log.e("Save", SAVES);
        File dir = new File(Environment.getExternalStorageDirectory().toString() + File.separator + "CollagePhoto/");
        // The mkdirs result is not checked; if the folder still doesn't exist, opening the stream
        // throws FileNotFoundException and the task returns null.
        if (!dir.exists())
            dir.mkdirs();
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(SAVES);
            FrameLayout container = mLayout.get();
            // If the layout has been collected, nothing is drawn; the stream is closed on an empty
            // file and the path is still returned.
            if (container != null) {
                Bitmap bitmap = loadBitmapFromView(container);
                if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, out))
                    throw new IOException("Failed to write " + SAVES);
            }
            out.flush();
            out.close();

            Activity activity = mActivity.get();
            if (activity != null) {
                activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(SAVES))));
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        } catch (IOException e) {
            e.printStackTrace();
            try {
                // out is not null here: a failing constructor throws FileNotFoundException, which
                // the earlier clause catches.
                out.close();
            } catch (IOException ignored) {
            }
            return null;
        }

        // The result holds the path, the timestamp, then the file size in bytes as text, in that
        // order; SavedActivity receives it under the extra key Save.
        ArrayList<String> list = new ArrayList<>();
        list.add(SAVES);
        list.add(timeStamp);
        list.add("" + new File(SAVES).length());
        return list;
    }

    @Override
    protected void onPreExecute() {

        Activity activity = mActivity.get();
        if (activity != null) {
            if (saveDialog == null) {
                saveDialog = new SaveDialog(activity);
            }
            saveDialog.setCancelable(false);
            saveDialog.show();
        }
    }

    @Override
    protected void onPostExecute(ArrayList<String> stringArrayList) {

        Activity activity = mActivity.get();
        if (activity != null) {
            if (saveDialog != null && saveDialog.isShowing()) {
                saveDialog.dismiss();
            }
            // A null result still opens SavedActivity, just without the extra.
            if (stringArrayList != null && stringArrayList.size() > 0) {
                Intent intent = new Intent(activity, SavedActivity.class);
                intent.putStringArrayListExtra("Save", stringArrayList);
                activity.startActivity(intent);
            } else
                activity.startActivity(new Intent(activity, SavedActivity.class));
        }
    }

    /**
     * Re-measures the view and lays it out at its current measured size and position so its width
     * and height are set, then draws it into an ARGB_8888 bitmap of that size.
     */
    private Bitmap loadBitmapFromView(FrameLayout container) {

        container.measure(View.MeasureSpec.makeMeasureSpec(container.getMeasuredWidth(), View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(container.getMeasuredHeight(), View.MeasureSpec.EXACTLY));
        container.layout(container.getLeft(), container.getTop(), container.getMeasuredWidth() + container.getLeft(), container.getMeasuredHeight() + container.getTop());
        Bitmap b = Bitmap.createBitmap(container.getWidth(), container.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        // Shifting by the negative scroll offset puts the scrolled-to content at the bitmap's
        // origin.
        c.translate(-container.getScrollX(), -container.getScrollY());
        container.draw(c);
        return b;
    }
}
