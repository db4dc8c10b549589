/*
 * Shows one saved image full-screen with its name, size and date, all taken from the launching
 * Intent's extras, and offers delete and share actions. onCreate looks up the views, reads the
 * extras and loads the bitmap, builds the delete confirmation dialog, then attaches the touch
 * listeners, in that order. The file path read from the extras is held in a field. The dialog's
 * Delete button and the share handler both read that path when they fire. The dialog is kept in a
 * field so it can be shown on each delete tap and dismissed when the activity pauses.
 */
package cpr.collagephoto.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import cpr.collagephoto.R;
import cpr.collagephoto.io.DeleteImage;
import cpr.collagephoto.io.ShareImage;

import java.io.File;

public class DetailActivity extends AppCompatActivity {

    private ImageView imgDetail;
    private ImageView imgDelete;
    private ImageView imgShare;

    private TextView txtName;
    private TextView txtSize;
    private TextView txtDate;

    /**
     * Set once in getData; the delete dialog and the share listener read it when they fire, not
     * when they are created.
     */
    String path;
    /**
     * Built once in createDialog and reused for every delete tap; onPause relies on it being
     * non-null.
     */
    AlertDialog alertDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_detail);

        // getData writes into the TextViews and ImageView, so addControls must run first;
        // createDialog runs before addEvents so the delete listener never finds alertDialog null.
        addControls();
        getData();
        createDialog();
        addEvents();
    }

    private void addControls() {
        imgDetail = findViewById(R.id.imgDetail);
        imgDelete = findViewById(R.id.imgDelete);
        imgShare = findViewById(R.id.imgShare);

        txtName = findViewById(R.id.txtName);
        txtSize = findViewById(R.id.txtSize);
        txtDate = findViewById(R.id.txtDate);
    }

    private void createDialog() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setMessage("Delete ?");
        dialog.setCancelable(true);

        dialog.setPositiveButton("Delete", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Deletion only starts after the user confirms, and it is handed the path held by
                // the activity.
                new DeleteImage(DetailActivity.this).execute(path);
            }
        });

        dialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });

        alertDialog = dialog.create();
    }

    @SuppressLint("CheckResult")
    private void getData() {
        Intent i = getIntent();
        // The "Path" extra is required: new File(null) below throws NullPointerException.
        path = i.getStringExtra("Path");
        String name = i.getStringExtra("Name");
        String size = i.getStringExtra("Size");
        String date = i.getStringExtra("Date");

        // Both caches are bypassed, so the bitmap is always decoded again from the file as it is
        // now.
        Glide.with(this)
                .asBitmap()
                .load(new File(path))
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .into(imgDetail);

        txtName.setText("Name: " + name);
        // Only "MB" is appended, so the "Size" extra must already be a megabyte figure, e.g. "2.4"
        // shows "Size: 2.4MB".
        txtSize.setText("Size: " + size + "MB");
        txtDate.setText("Date: " + date);
    }

    private void addEvents() {
        imgDelete.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Returning true consumes ACTION_DOWN, which is what makes the view receive the
                // later ACTION_UP. DOWN swaps in the pressed icon, and UP restores it and acts.
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        imgDelete.setImageResource(R.drawable.ic_delete_savedscreen_clicked);
                        break;

                    case MotionEvent.ACTION_UP:
                        imgDelete.setImageResource(R.drawable.ic_delete_savedscreen_unclicked);
                        alertDialog.show();
                        break;
                }
                return true;
            }
        });

        imgShare.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        imgShare.setImageResource(R.drawable.ic_share_savedscreen_clicked);
                        break;

                    case MotionEvent.ACTION_UP:
                        imgShare.setImageResource(R.drawable.ic_share_savedscreen_unclicked);

                        // Share is skipped silently when the file has gone, for example after it
                        // was deleted elsewhere.
                        File file = new File(path);
                        if (file.exists()) {
                            new ShareImage(DetailActivity.this).Share(file);
                        }
                        break;
                }
                return true;
            }
        });
    }

    @Override
    protected void onPause() {
        // Dismissed before pausing so a dialog left open is not still attached to a window that is
        // going away.
        alertDialog.dismiss();
        super.onPause();
    }
}
