/*
 * Shows one saved collage image, whose file path and display name arrive as the first two entries
 * of the "Save" string-list intent extra, together with its size in megabytes and its
 * last-modified date, and offers delete and share actions. onCreate opens two preference files,
 * then binds views, loads the data, builds the delete confirmation and wires touch listeners. This
 * order matters: getData fills views found by addControls, and the listeners and the dialog read
 * the info list set by getData. getData also shows a vote dialog and keeps a counter of visits in
 * preferences. Helpers build a gradient promotional card that links to an app's store page.
 */
package cpr.collagephoto.ui;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import cpr.collagephoto.R;
import cpr.collagephoto.fragment.DialogFragmentVote;
import cpr.collagephoto.io.DeleteImage;
import cpr.collagephoto.io.ShareImage;
import cpr.collagephoto.model.Application;

import java.io.File;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class SavedActivity extends AppCompatActivity {
    /**
     * STATE and COUNT are the names of the two preference files; KEY_STATE, KEY_COUNT and KEY_VOTE
     * are keys inside them.
     */
    private String STATE = "VOTE";
    private String KEY_STATE = "STATE";
    private String COUNT = "COUNT";
    private String KEY_COUNT = "KEY";
    private String KEY_VOTE = "KEY_VOTE";
    private SharedPreferences preferences;
    private SharedPreferences preferencesVote;
    /**
     * state comes from the "VOTE" file under "STATE" and defaults to "No"; countString is the
     * visit counter, stored as text in the "COUNT" file.
     */
    private String state, countString;
    private int count;
    /**
     * Threshold for the counter: once it reaches this value the vote dialog is shown again and the
     * counter resets.
     */
    private final int TIME_VOTE = 6;
    AlertDialog alertDialog;
    private LinearLayout linearAd;
    private ImageView imgDetail, imgDelete, imgShare, imgLogo;
    private TextView txtName, txtSize, txtDate;
    private String feel;
    /**
     * Path of the saved image at index 0 and its display name at index 1, as read from the intent.
     */
    ArrayList<String> info;
    private List<Application> list;
    private int randomSum = -1;
    private boolean isApp1 = false;
    private boolean isApp2 = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window flags are set before setContentView so the layout is inflated into a full-screen
        // window.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);//dọc
        setContentView(R.layout.activity_saved);
        preferences = getSharedPreferences(COUNT, Context.MODE_PRIVATE);
        preferencesVote = getSharedPreferences(STATE, Context.MODE_PRIVATE);
        state = preferencesVote.getString(KEY_STATE, "No");
        list = new ArrayList<>();
        // getData can call finish() when the extra is missing, but createDialog and addEvents
        // still run afterwards.
        addControls();
        getData();
        createDialog();
        addEvents();

    }

    /**
     * Math.random() is in [0, 1), so the cast yields 0 to 9 and Math.abs leaves the value
     * unchanged.
     */
    private int randomAd() {
        return Math.abs((int) (Math.random() * 10));
    }

    /**
     * Builds a left-to-right two-colour gradient with square corners; Color.parseColor throws
     * IllegalArgumentException on a string it cannot parse.
     */
    private GradientDrawable bgGradient(String color1, String color2) {
        int[] colors = {
                Color.parseColor(color1), Color.parseColor(color2)};
        GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT,
                colors);
        gd.setCornerRadius(0f);

        return gd;
    }

    /**
     * Styles a promotional card: gradient background on the container, a bordered install button
     * drawn from a drawable resource, the app name and an icon loaded by Glide from url. A touch
     * on the button opens the store page for namePackage.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private void createAd(final LinearLayout linear, TextView txtName, ImageView imgAd, TextView txtTitle, final Button btn,
                          String url,
                          String name,
                          final String namePackage,
                          String colorStart,
                          String colorEnd,
                          String txtInStall,
                          final String colorEndBtn,
                          String colorBtnText,
                          String colorTitle) {
        final GradientDrawable gd = bgGradient(colorStart, colorEnd);
        final GradientDrawable gdBtn = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
                ? (GradientDrawable) getResources().getDrawable(R.drawable.bg_btn_install, getTheme())
                : (GradientDrawable) getResources().getDrawable(R.drawable.bg_btn_install);
        // The border is 1 dp wide in the title colour; the button fill uses the card's start
        // colour, so it blends into the left edge of the gradient.
        gdBtn.setStroke(convertDpToPixel(1, SavedActivity.this), Color.parseColor(colorTitle));
        gdBtn.setColor(Color.parseColor(colorStart));
        btn.setBackground(gdBtn);
        linear.setBackground(gd);
        txtName.setText(name);
        Glide.with(SavedActivity.this)
                .load(url)
                .into(imgAd);
        btn.setTextColor(Color.parseColor(colorBtnText));//set chữ button
        txtName.setTextColor(Color.parseColor(colorTitle));// set tiêu đề
        txtTitle.setTextColor(Color.parseColor(colorBtnText));// set title noi dung button
        // While pressed the button shows a flat colorEndBtn; on release it restores the bordered
        // drawable and opens the store page.
        btn.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        btn.setBackgroundColor(Color.parseColor(colorEndBtn));
                        break;
                    }
                    case MotionEvent.ACTION_UP: {
                        btn.setBackground(gdBtn);
                        Intent intent;
                        // The market: scheme is tried first; if no activity can handle it, the
                        // catch opens the same package id as an https details page instead.
                        Uri uri = Uri.parse("market://details?id=" + namePackage);
                        intent = new Intent(Intent.ACTION_VIEW, uri);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                                Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                                Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                        try {
                            startActivity(intent);
                        } catch (ActivityNotFoundException anfe) {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(
                                    "https://play.google.com/store/apps/details?id=" + namePackage)));
                        }
                        break;
                    }
                }

                // Returning false leaves the event unconsumed, so the button's own press and click
                // handling still run after this listener.
                return false;
            }
        });
    }

    /**
     * Scales by densityDpi / 160; on a 480 dpi screen, 1 dp becomes (int)(1 × 3.0) = 3 px.
     * Fractional results are truncated, not rounded.
     */
    private static int convertDpToPixel(float dp, Context context) {
        return (int) (dp * ((float) context.getResources().getDisplayMetrics().densityDpi
                / DisplayMetrics.DENSITY_DEFAULT));
    }

    private void addControls() {
        imgDetail = findViewById(R.id.imgDetail);
        imgDelete = findViewById(R.id.imgDelete);
        imgShare = findViewById(R.id.imgShare);
        txtName = findViewById(R.id.txtName);
        txtSize = findViewById(R.id.txtSize);
        txtDate = findViewById(R.id.txtDate);
        linearAd = findViewById(R.id.linearAd);
        imgLogo = findViewById(R.id.imgLogo);
    }

    /**
     * The dialog is built once and reused; its Delete button hands the image path to DeleteImage,
     * while Cancel only closes it.
     */
    private void createDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Delete ?");
        builder.setCancelable(true);
        builder.setPositiveButton(
                "Delete",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        new DeleteImage(SavedActivity.this).execute(info.get(0));
                    }
                });
        builder.setNegativeButton(
                "Cancel",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });

        alertDialog = builder.create();

    }

    private void getData() {
        // The extra may be absent, which gives null, so both null and an empty list take the
        // failure branch below.
        info = getIntent().getStringArrayListExtra("Save");
        if (info != null && info.size() > 0) {
            Glide.with(this)
                    .asBitmap()
                    .load(new File(info.get(0)))
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .skipMemoryCache(true)
                    .into(imgDetail);
            DecimalFormat df = new DecimalFormat("#.##");
            txtName.setText("Name: " + info.get(1));
            // getSize returns megabytes; a 2,621,440-byte file gives 2.5, which "#.##" formats as
            // "2.5", so the text reads "Size: 2.5MB".
            txtSize.setText("Size: " + df.format(getSize(info.get(0))) + "MB");
            txtDate.setText("Date: " + getDate(info.get(0)));
            // Ask for a vote until voted, then again every TIME_VOTE saves
            countString = preferences.getString(KEY_COUNT, "0");
            count = Integer.parseInt(countString);
            // Until the stored state changes from "No", the dialog appears on every visit and the
            // counter is not touched. Afterwards, counts 0 through 5 are each incremented; a
            // stored 6 shows the dialog and resets to 0, so it reappears on every seventh visit.
            // commit() writes synchronously on the UI thread.
            if (state.equals("No")) {
                DialogFragmentVote dialogVote = new DialogFragmentVote();
                dialogVote.show(getSupportFragmentManager(), null);
            } else {
                if (count >= TIME_VOTE) {
                    DialogFragmentVote dialogVote = new DialogFragmentVote();
                    dialogVote.show(getSupportFragmentManager(), null);
                    count = 0;
                    preferences.edit().putString(KEY_COUNT, String.valueOf(count))
                            .commit();
                } else {
                    count++;
                    preferences.edit().putString(KEY_COUNT, String.valueOf(count))
                            .commit();
                }
            }

        } else {
            Toast.makeText(this, "Failed to save! Try again!", Toast.LENGTH_SHORT).show();
            finish();
        }

    }

    /**
     * getPackageInfo throws NameNotFoundException for an unknown package, which is mapped to
     * false.
     */
    private boolean isPackageInstalled(String packagename, PackageManager packageManager) {
        try {
            packageManager.getPackageInfo(packagename, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    private void addEvents() {
        // The icon is swapped on press and restored on release, and only the release opens the
        // confirmation dialog.
        imgDelete.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.ic_delete_savedscreen_clicked);
                        imgDelete.setImageBitmap(bmp);
                        break;

                    case MotionEvent.ACTION_UP:
                        bmp = BitmapFactory.decodeResource(getResources(), R.drawable.ic_delete_savedscreen_unclicked);
                        imgDelete.setImageBitmap(bmp);
                        alertDialog.show();
                        break;
                }
                // Returning true consumes every event, so no click listener on this view would
                // fire.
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
                        // Sharing happens only if the file still exists; otherwise the release
                        // only resets the icon, with no message.
                        File fileShare = new File(info.get(0));
                        if (fileShare.exists()) {
                            new ShareImage(SavedActivity.this).Share(fileShare);
                        }
                        break;
                }
                return true;
            }
        });
    }

    @Override
    protected void onPause() {
        // Closes the delete confirmation whenever the activity leaves the foreground, so a pending
        // choice is dropped.
        alertDialog.dismiss();
        super.onPause();
    }

    /**
     * Returns 0 when the file is missing; otherwise bytes divided by 1024 twice, giving megabytes
     * as a float.
     */
    private float getSize(String path) {
        float size = 0;
        File file = new File(path);
        if (file.exists())
            size = file.length() / 1024f / 1024f;

        return size;
    }

    private String getDate(String path) {
        File file = new File(path);
        if (file.exists()) {
            // hh with a is a 12-hour clock with an AM/PM marker, formatted in the default locale;
            // a missing file yields "Unknown" instead.
            SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy hh:mm a");
            return formatter.format(new Date(file.lastModified()));
        }
        return "Unknown";
    }
}
