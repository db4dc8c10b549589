/*
 * Lists the saved collage images on the device in a grid, newest first. A background task queries
 * MediaStore for images in the "CollagePhoto" bucket, keeps paths whose files still exist, and
 * then swaps them into the adapter's list on the UI thread. A non-cancelable progress dialog
 * covers the load. The task is cancelled in onStop and a new one is started in the next onStart,
 * so returning to the screen reloads the list. The activity closes with a toast when no file is
 * found.
 */
package cpr.collagephoto.ui;

import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.Toast;

import cpr.collagephoto.R;
import cpr.collagephoto.adapter.GalleryAdapter;
import cpr.collagephoto.dialog.SaveDialog;

import java.io.File;
import java.util.ArrayList;

public class GalleryActivity extends AppCompatActivity {

    private final String TAG = this.getClass().getSimpleName();

    private GridView gvListImage;
    private GalleryAdapter adapter;

    private ArrayList<String> listImage;
    private GetImageFromFolder mGetImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_gallery);

        addControls();

        // The first load starts here. The onStart that follows finds mGetImage non-null and does
        // not start a second one.
        mGetImage = new GetImageFromFolder();
        mGetImage.execute();
    }

    private void addControls() {
        this.gvListImage = findViewById(R.id.gvListImage);

        listImage = new ArrayList<>();
        // The adapter keeps this list instance; it is only changed on the UI thread, in
        // onPreExecute and onPostExecute.
        adapter = new GalleryAdapter(this, R.layout.item_gallery, listImage);
        gvListImage.setAdapter(adapter);
    }

    public class GetImageFromFolder extends AsyncTask<Void, Void, Void> {
        private SaveDialog saveDialog;
        // filled off the UI thread, handed to the adapter's list in onPostExecute
        private final ArrayList<String> listFound = new ArrayList<>();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Old entries are cleared so the grid is empty while the dialog covers the load.
            listImage.clear();
            adapter.notifyDataSetChanged();
            if (saveDialog == null) {
                saveDialog = new SaveDialog(GalleryActivity.this);
            }
            // Not cancelable, so the dialog stays until the task finishes or is cancelled.
            saveDialog.setCancelable(false);
            saveDialog.show();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            String[] projection = {MediaStore.Images.Media.DATA};

            // Only the DATA column, the file path, is read. The selection matches the bucket name
            // exactly, and rows are ordered by DATE_ADDED descending.
            Cursor cursor = getContentResolver().query(uri, projection, MediaStore.Images.Media.BUCKET_DISPLAY_NAME + " =?", new String[]{"CollagePhoto"}, MediaStore.Images.Media.DATE_ADDED + " DESC");
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    String path = cursor.getString(cursor.getColumnIndex(projection[0]));
                    File imageFile = new File(path);
                    // Rows whose file no longer exists are dropped, and repeated paths are added
                    // only once.
                    if (imageFile.exists() && !listFound.contains(path)) {
                        listFound.add(path);
                    }
                }
                cursor.close();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            if (saveDialog == null || listImage == null || adapter == null)
                return;

            saveDialog.dismiss();
            listImage.clear();
            listImage.addAll(listFound);

            // With no files the activity closes, e.g. when the bucket is empty or every listed
            // file was deleted.
            if (listImage.size() == 0) {
                Toast.makeText(GalleryActivity.this, "No file in directory!", Toast.LENGTH_SHORT).show();
                finish();
            }

            adapter.notifyDataSetChanged();
        }

        /**
         * After cancel, AsyncTask calls this instead of onPostExecute, so the dialog still gets
         * dismissed.
         */
        @Override
        protected void onCancelled() {
            saveDialog.dismiss();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (mGetImage != null) {
            // cancel(true) may interrupt the running query. Clearing the field lets onStart create
            // a fresh task, since an AsyncTask can be executed only once.
            mGetImage.cancel(true);
            mGetImage = null;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (mGetImage == null) {
            mGetImage = new GetImageFromFolder();
            mGetImage.execute();
        }
    }
}
