/*
 * Sends a file as image/png through a system chooser. The activity is held weakly, so a ShareImage
 * kept elsewhere does not keep the activity alive, and Share does nothing once it is gone.
 */
package cpr.collagephoto.io;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import java.io.File;
import java.lang.ref.WeakReference;

public class ShareImage {

    private final WeakReference<Activity> mActivity;

    public ShareImage(Activity activity) {
        mActivity = new WeakReference<>(activity);
    }

    // sends the image file to another app
    public void Share(File file) {
        Activity activity = mActivity.get();
        if (activity != null) {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("image/png");
            intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
            activity.startActivity(Intent.createChooser(intent, "Share image"));
        }
    }
}
