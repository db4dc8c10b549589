/*
 * The home screen runs fullscreen in portrait and asks for read and write storage together when
 * either is not yet granted. Two buttons open the photo selection screen or the gallery. Back does
 * not leave: it shows the home vote dialog, which reports through onClickedFragmentListener, and
 * only the "quit" action finishes the activity.
 */
package cpr.collagephoto.ui;

import android.Manifest;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;

import cpr.collagephoto.R;
import cpr.collagephoto.fragment.DialogFragmentHomeVote;
import cpr.collagephoto.fragment.OnClickedDialogFragment;

public class MainActivity extends AppCompatActivity implements OnClickedDialogFragment {

    private static final int REQUEST_PERMISSIONS = 1;
    private static final String TAG_VOTE = "homeVote";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_main);

        requestPermissions();
        addEvents();
    }

    // the photos are read from and saved to external storage
    private void requestPermissions() {
        // Both permissions are requested in one prompt when either one is missing.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_PERMISSIONS);
        }
    }

    private void addEvents() {
        findViewById(R.id.btnCollage).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, MultiSelectImageActivity.class));
            }
        });

        findViewById(R.id.btnGallery).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, GalleryActivity.class));
            }
        });
    }

    /**
     * super is never called, so back alone never closes this screen.
     */
    @Override
    public void onBackPressed() {
        // The tag lookup stops a second back press from stacking another dialog while one is
        // showing.
        if (getSupportFragmentManager().findFragmentByTag(TAG_VOTE) == null)
            new DialogFragmentHomeVote().show(getSupportFragmentManager(), TAG_VOTE);
    }

    /**
     * Any action other than "quit" leaves the activity running.
     */
    @Override
    public void onClickedFragmentListener(String action) {
        // "exit" closes only the dialog, which dismisses itself
        if (action.equals("quit"))
            finish();
    }
}
