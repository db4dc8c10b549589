/*
 * Deletes one file in the background while a non-cancellable dialog is shown, reports the result
 * as a toast, then closes the activity. The path is the first execute argument; doInBackground
 * deletes it, asks the media scanner to refresh, and passes true or false through publishProgress
 * to choose the toast. The activity is held weakly, and each step does nothing once it has been
 * collected.
 */
package cpr.collagephoto.io;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import cpr.collagephoto.dialog.SaveDialog;

import java.io.File;
import java.lang.ref.WeakReference;

public class DeleteImage extends AsyncTask<String, Boolean, Void> {

    private SaveDialog saveDialog;
    private final WeakReference<Activity> mActivity;

    public DeleteImage(Activity activity) {
        mActivity = new WeakReference<>(activity);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        Activity activity = mActivity.get();
        if (activity != null) {
            if (saveDialog == null) {
                saveDialog = new SaveDialog(activity);
            }
            saveDialog.setCancelable(false);
            saveDialog.show();
        }
    }

    /**
     * From API 14 it scans the external storage root with a completion callback that only logs;
     * older releases instead get a media-mounted broadcast for the same root.
     */
    public void callBroadCast() {
        Activity activity = mActivity.get();
        if (activity!= null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                MediaScannerConnection.scanFile(activity, new String[]{Environment.getExternalStorageDirectory().toString()}, null, new MediaScannerConnection.OnScanCompletedListener() {
                    @Override
                    public void onScanCompleted(String path, Uri uri) {
                        Log.e("ExternalStorage", "Scanned " + path + ":");
                        Log.e("ExternalStorage", "-> uri=" + uri);
                    }
                });
            } else {
                activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + Environment.getExternalStorageDirectory())));
            }
        }
    }

    @Override
    protected Void doInBackground(String... strings) {
        Activity activity = mActivity.get();
        if (activity != null) {
            File fdelete = new File(strings[0]);
            // A missing file publishes nothing, so no toast appears, yet onPostExecute still
            // closes the activity.
            if (fdelete.exists()) {
                if (fdelete.delete()) {
                    callBroadCast();
                    // Besides the root scan, the deleted path itself is broadcast so the scanner
                    // revisits that path.
                    activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(strings[0]))));
                    publishProgress(true);
                } else {
                    publishProgress(false);
                }
            }
        }
        return null;
    }

    @Override
    protected void onProgressUpdate(Boolean... values) {
        super.onProgressUpdate(values);

        Activity activity = mActivity.get();
        if (activity != null) {
            if (values[0]) {
                Toast.makeText(activity, "Deleted!", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(activity, "Error when delete! Try again!", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        try {
            // This runs on the main thread, so the toast and dialog stay on screen for a second
            // before the activity finishes.
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        Activity activity = mActivity.get();
        if (activity != null) {
            if (saveDialog != null && saveDialog.isShowing()) {
                saveDialog.dismiss();
            }
            activity.finish();
        }
    }
}
