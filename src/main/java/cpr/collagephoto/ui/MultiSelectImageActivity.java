/*
 * Lets the user pick up to nine gallery images, folder by folder, and sends their paths to
 * EditImageActivity. On creation a background query builds the list of image folders. When it
 * finishes, it fills the folder popup and starts a second query for the first folder's images,
 * whose results become the grid's data. Taps on grid items and delete requests from the horizontal
 * strip of chosen images both arrive through adapter callbacks. Those callbacks edit two shared
 * lists: listPathImage, which backs the grid, and listSelected, the chosen paths in the order they
 * were picked, which back the strip and are passed to the editor.
 */
package cpr.collagephoto.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Point;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.RequiresApi;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.GridLayoutAnimationController;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cpr.collagephoto.R;
import cpr.collagephoto.adapter.ImageSelectedAdapter;
import cpr.collagephoto.adapter.ListFolderAdapter;
import cpr.collagephoto.adapter.SelectAdapter;
import cpr.collagephoto.dialog.SaveDialog;
import cpr.collagephoto.model.ImageItem;

import java.io.File;
import java.util.ArrayList;

/**
 * Both callback interfaces are implemented here so that a grid tap and a strip delete update the
 * same check flags and the same selection list.
 */
public class MultiSelectImageActivity extends AppCompatActivity implements SelectAdapter.CallbackInterface, ImageSelectedAdapter.CallbackInterface {

    private LinearLayout layoutFolder, layoutBottom, layoutNext;
    /**
     * listNameFolder holds folder display names in popup order, and a popup position or task
     * parameter is an index into it; listSelected holds chosen paths, is shared with the strip
     * adapter and is sent to the editor.
     */
    private ArrayList<String> listNameFolder, listSelected;
    /**
     * Grid data; each SelectAdapter is given this same list object, so entries are replaced in
     * place and the adapter notified rather than rebuilt.
     */
    private ArrayList<ImageItem> listPathImage;
    private TextView txtNameFolder, txtTotalSelected, txtNext;
    private GridView gvListImage;
    private RecyclerView rvItemSelected;
    private ImageSelectedAdapter adapterItemSelected;
    private SelectAdapter adapterSelect;

    /**
     * Screen width in pixels, filled by getInfoScreen; the popup takes half of it.
     */
    private int width;
    private PopupWindow popupWindow;
    /**
     * Running tasks are kept in fields so onStop can cancel them.
     */
    private GetAllFromBucket mGetAllFromBucket;
    private GetImageBuckets mGetBucket;
    private SaveDialog progressDialog;
    private ListFolderAdapter nameFolderAdapter;

    @SuppressLint("ClickableViewAccessibility")
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_multi_select_image);
        Toast.makeText(this, "Click to choose images, hold to review!", Toast.LENGTH_SHORT).show();

        // Order matters: addControls creates the lists and views that every later step uses, and
        // getInfoScreen must run before createPopup, which reads width (it would still be 0
        // before).
        addControls();
        // The task's onPostExecute is posted to the main thread, so it cannot run before onCreate
        // returns, by which time createPopup has set nameFolderAdapter.
        mGetBucket = new GetImageBuckets(); mGetBucket.execute();
        getInfoScreen();
        createPopup();
        addEvents();
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    private void addControls() {
        layoutFolder = findViewById(R.id.layoutFolder);
        layoutBottom = findViewById(R.id.layoutBottom);
        layoutNext = findViewById(R.id.layoutNext);
        txtNameFolder = findViewById(R.id.txtNameFolder);
        txtTotalSelected = findViewById(R.id.txtNumberImageSelected);
        txtNext = findViewById(R.id.txtNext);
        //init Arraylist
        listNameFolder = new ArrayList<>();
        listSelected = new ArrayList<>();
        listPathImage = new ArrayList<>();

        gvListImage = findViewById(R.id.gvListImage);

        rvItemSelected = findViewById(R.id.rvItemSelected);
        // The strip adapter shares listSelected, so edits made to that list show after a notify.
        adapterItemSelected = new ImageSelectedAdapter(this, listSelected);
        rvItemSelected.setHasFixedSize(true);
        rvItemSelected.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        rvItemSelected.setAdapter(adapterItemSelected);

        progressDialog = new SaveDialog(this);
        // Not cancelable by the user; it is closed by switchActivity when nothing is chosen, or by
        // onPause once the editor covers this screen.
        progressDialog.setCancelable(false);
    }
    @RequiresApi(api = Build.VERSION_CODES.HONEYCOMB)
    private void getInfoScreen() {
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        // For example, a 1080-pixel-wide display gives width 1080 and a popup 540 pixels wide.
        width = size.x;
    }
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    private void createPopup() {
        popupWindow = new PopupWindow(this);
        LayoutInflater inflater = (LayoutInflater) this.getSystemService(LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.dialog_list_folder, null);

        // Init popup dialog view and it's ui controls.
        final ListView lvNameFolder = layout.findViewById(R.id.list);
        //adapter
        nameFolderAdapter = new ListFolderAdapter(this, R.layout.item_name_folder, listNameFolder);
        lvNameFolder.setAdapter(nameFolderAdapter);
        lvNameFolder.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                nameFolderAdapter.notifyDataSetChanged();
                // The label shows the tapped folder name, and the same position is handed to the
                // task because listNameFolder is the list the popup adapter displays.
                String item = String.valueOf(lvNameFolder.getItemAtPosition(position));
                txtNameFolder.setText(item);
                // An AsyncTask instance can execute only once, so each folder pick creates a new
                // one.
                mGetAllFromBucket = new GetAllFromBucket();
                mGetAllFromBucket.execute(position);
                // Closing the pop up
                popupWindow.dismiss();
            }
        });
        // Set the pop up window to be dismissable
        popupWindow.setFocusable(true);
        //set Width
        popupWindow.setWidth(width/2);
        final View v = findViewById(R.id.border);

        // height spans from the border line down to the bottom bar, once both are laid out
        layoutBottom.post(new Runnable() {
            @Override
            public void run() {
                v.post(new Runnable() {
                    @Override
                    public void run() {
                        // For example, with the bottom bar at y 1700 and the border at y 200, the
                        // popup is 1500 pixels tall.
                        popupWindow.setHeight((int)(layoutBottom.getY() - v.getY()));
                    }
                });
            }
        });

        popupWindow.setContentView(layout);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Resets the selection: listSelected is emptied, every grid entry is unchecked, the
        // counter returns to "0/9", and each adapter is notified only if it was created.
        listSelected.clear();
        for (ImageItem temp: listPathImage){
            if (temp.isChecked())
                temp.setChecked(false);
        }

        txtTotalSelected.setText(listSelected.size() + "/9");
        if (adapterSelect != null)
            adapterSelect.notifyDataSetChanged();
        if (adapterItemSelected != null)
            adapterItemSelected.notifyDataSetChanged();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @SuppressLint("ClickableViewAccessibility")
    private void addEvents() {
        layoutFolder.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
            @Override
            public void onClick(View v) {
                final View vline = findViewById(R.id.border);
                final LinearLayout ll = findViewById(R.id.root);
                // Posting defers the read of view positions until layout has run, so getX returns
                // laid-out values.
                ll.post(new Runnable() {
                    @Override
                    public void run() {
                        vline.post(new Runnable() {
                            @Override
                            public void run() {
                                // The x offset cancels the border's distance from the root; e.g.
                                // border at x 40 and root at x 0 give -40, so the popup's left
                                // edge lines up with the root's rather than the border's.
                                popupWindow.showAsDropDown(vline, -(int)(vline.getX()-ll.getX()), 0);
                            }
                        });
                    }
                });
            }
        });
        //Event for CONFIRM button
        layoutNext.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Masking strips the pointer-index bits so multi-touch action codes still match
                // the base cases.
                switch (event.getAction() & MotionEvent.ACTION_MASK){
                    case MotionEvent.ACTION_DOWN:
                        txtNext.setTextColor(Color.WHITE);
                        break;
                    // Release restores the colour, shows the dialog, then tries to switch;
                    // returning true consumes every event, so this listener alone drives the
                    // button.
                    case MotionEvent.ACTION_UP:
                        txtNext.setTextColor(ContextCompat.getColor(MultiSelectImageActivity.this, R.color.main_color));
                        progressDialog.show();
                        switchActivity();
                        break;
                }
                return true;
            }
        });
    }

    private void switchActivity(){
        // With nothing chosen, the user stays here and the dialog just shown is closed again.
        if (listSelected.size() == 0) {
            Toast.makeText(this, "At least 1 photo", Toast.LENGTH_SHORT).show();
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
        else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Intent mIntent = new Intent(MultiSelectImageActivity.this, EditImageActivity.class);
                    // The editor receives the chosen paths under "KEY"; the dialog stays up until
                    // onPause closes it.
                    mIntent.putStringArrayListExtra("KEY", listSelected);
                    startActivity(mIntent);
                }
            });
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public void onHandleSelection(ImageItem selection) {
        // at most 9 images can be selected
        if (listSelected.size() >= 9) {
            // At the cap, the tapped image's grid entry is replaced by an unchecked copy and its
            // path is dropped from listSelected if present, so a chosen image can still be cleared
            // but none is added; e.g. with nine chosen, tapping a tenth leaves the count at 9.
            for (ImageItem temp : listPathImage) {
                if (temp.getPath().equals(selection.getPath())) {
                    int index = listPathImage.indexOf(temp);
                    if (listSelected.contains(temp.getPath()))
                        listSelected.remove(selection.getPath());
                    ImageItem item = new ImageItem(selection.getPath(), false);
                    listPathImage.set(index, item);
                    break;
                }
            }
            Toast.makeText(this, "Can't add more images!", Toast.LENGTH_SHORT).show();
        }
        else {
            // add new image item
            if (selection.isChecked() == false) {
                for (ImageItem temp : listPathImage) {
                    if (temp.getPath().equals(selection.getPath())) {
                        int index = listPathImage.indexOf(temp);
                        // Entries are replaced with new ImageItem objects rather than flipped in
                        // place; paths are matched with exact equals.
                        ImageItem item = new ImageItem(temp.getPath(), true);
                        listPathImage.set(index, item);
                        // The guard keeps a path from being listed twice.
                        if (listSelected.contains(selection.getPath()) == false)
                            listSelected.add(selection.getPath());
                        break;
                    }
                }
            } else { // if image has been chosen --> remove it
                for (ImageItem temp : listPathImage) {
                    if (temp.getPath().equals(selection.getPath())) {
                        int index = listPathImage.indexOf(temp);
                        ImageItem item = new ImageItem(temp.getPath(), false);
                        listPathImage.set(index, item);
                        listSelected.remove(selection.getPath());
                        break;
                    }
                }
            }
        }

        // Both views and the counter are refreshed on every path; e.g. picking a third image shows
        // "3/9".
        adapterSelect.notifyDataSetChanged();
        adapterItemSelected.notifyDataSetChanged();
        txtTotalSelected.setText(listSelected.size() + "/9");
    }

    @Override
    public void onDeleteItem(String path) {
        // Strip deletes match the grid entry case-insensitively, unlike onHandleSelection's exact
        // comparison; if the folder shown does not hold the path, only listSelected changes.
        listSelected.remove(path);

        for (ImageItem temp : listPathImage){

            if (path.equalsIgnoreCase(temp.getPath())){
                int index = listPathImage.indexOf(temp);
                ImageItem adapterItem = new ImageItem(path, false);
                listPathImage.set(index, adapterItem);
                break;
            }

        }

        adapterItemSelected.notifyDataSetChanged();
        adapterSelect.notifyDataSetChanged();
        txtTotalSelected.setText(listSelected.size() + "/9");
    }

    @Override
    protected void onStop() {
        super.onStop();
        // cancel(true) also interrupts the worker thread; either field may still be null if that
        // task was never started.
        if (mGetAllFromBucket != null)
            mGetAllFromBucket.cancel(true);
        if (mGetBucket != null)
            mGetBucket.cancel(true);
    }




    @Override
    protected void onPause() {
        // The popup and dialog are closed before super.onPause so neither stays on screen while
        // another activity covers this one.
        if (popupWindow != null)
            popupWindow.dismiss();
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
        super.onPause();
    }

    // loads all images of the chosen folder
    private class GetAllFromBucket extends AsyncTask<Integer, Void, Void> {
        // filled off the UI thread, handed to the grid's list in onPostExecute
        private final ArrayList<ImageItem> listItem = new ArrayList<>();

        @Override
        protected void onPreExecute() {
            // clear the previous results
            if (listPathImage == null)
                listPathImage = new ArrayList<>();
            else {
                // The grid empties at once while the new folder loads.
                listPathImage.clear();
                if (adapterSelect != null)
                    adapterSelect.notifyDataSetChanged();
            }
        }

        @Override
        protected Void doInBackground(Integer... params) {

            Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            String projection[] = { MediaStore.Images.Media.DATA };
            // Sorted by DATE_ADDED descending, so the newest images come first.
            String strOrder = MediaStore.Images.Media.DATE_ADDED + " DESC";
            ArrayList<String> listTmp = new ArrayList<>();
            Cursor cursor = getContentResolver().query(
                    uri,
                    projection,
                    MediaStore.Images.Media.BUCKET_DISPLAY_NAME + " =?",
                    new String[]{listNameFolder.get(params[0])},
                    strOrder);

            if (cursor != null) {
                while (cursor.moveToNext()) {
                    String path = cursor.getString(cursor.getColumnIndex(projection[0]));
                    // Rows whose file is missing on disk are skipped, and a path returned twice is
                    // kept once.
                    if(new File(path).exists() && listTmp.contains(path) == false) {
                        listTmp.add(path);
                    }

                }
                cursor.close();
            }
            // Images already in listSelected are marked checked, matched case-insensitively, so
            // checks survive switching between folders.
            if (listSelected != null && listSelected.size() != 0){
                for (String name : listTmp){
                    ImageItem item = new ImageItem();
                    item.setPath(name);
                    boolean check = false;
                    for (String itemCheck : listSelected){
                        if (name.equalsIgnoreCase(itemCheck)){
                            check = true;
                        }
                    }
                    item.setChecked(check);
                    listItem.add(item);
                }
            }
            else{
                for (String name : listTmp){
                    ImageItem item = new ImageItem();
                    item.setPath(name);
                    item.setChecked(false);
                    listItem.add(item);
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            listPathImage.clear();
            listPathImage.addAll(listItem);
            // Each load builds a new adapter on the same list and sets a fresh layout animation,
            // so the grid animates in again for every folder.
            adapterSelect = new SelectAdapter(MultiSelectImageActivity.this, R.layout.item_gridview, listPathImage);

            //Add animation
            Animation animation = AnimationUtils.loadAnimation(MultiSelectImageActivity.this, R.anim.item_animation_from_bottom);
            // Each item's start is delayed by 0.2 of the animation's duration per column and per
            // row.
            GridLayoutAnimationController controller = new GridLayoutAnimationController(animation, 0.2f, 0.2f);
            gvListImage.setLayoutAnimation(controller);
            gvListImage.setAdapter(adapterSelect);

        }

    }
    //run this first
    private class GetImageBuckets extends AsyncTask<Void, Void, String> {
        // filled off the UI thread, handed to the popup's list in onPostExecute
        private final ArrayList<String> listFolder = new ArrayList<>();

        @Override
        protected void onPreExecute() {
            // clear the previous results
            if (listNameFolder == null)
                listNameFolder = new ArrayList<>();
            else {
                listNameFolder.clear();
            }
        }

        @Override
        protected String doInBackground(Void... params) {

            String bucket = "";

            Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            String projection[] = {
                    MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
                    MediaStore.Images.Media.DATA
            };

            // No selection or sort order is given, so folders appear in the order the provider
            // returns rows.
            Cursor cursor = getContentResolver().query(uri, projection, null, null, null);

            if (cursor != null) {
                while (cursor.moveToNext()) {
                    bucket = cursor.getString(cursor.getColumnIndex(projection[0]));
                    String path = cursor.getString(cursor.getColumnIndex(projection[1]));
                    // A folder is added at its first row whose file exists, so folders with no
                    // file on disk are left out.
                    if(new File(path).exists() && listFolder.contains(bucket) == false) {
                        listFolder.add(bucket);
                    }
                }
                cursor.close();
            }

            return "";
        }

        @Override
        protected void onPostExecute(String result) {
            // Appended after onPreExecute emptied the list, then the popup adapter is told to
            // redraw.
            listNameFolder.addAll(listFolder);
            nameFolderAdapter.notifyDataSetChanged();
            // With no folders found, the grid stays empty and no image load starts.
            if (txtNameFolder != null && listNameFolder != null && listNameFolder.size() > 0) {
                //get name folder
                txtNameFolder.setText(listNameFolder.get(0));
                mGetAllFromBucket = new GetAllFromBucket();
                //get all img come from folder
                mGetAllFromBucket.execute(0);
            }
        }
    }
}
