/*
 * Lets the user pick one gallery image and returns its path to the activity that started this
 * screen. As on the multi-select screen, a background query lists the image folders. When it
 * finishes, it fills the popup and loads the first folder into the grid, and picking another
 * folder in the popup reloads the grid. A tap on an unchecked image writes its path into the
 * launching intent under whichever extra the caller set, "BlurBackground" or "Replace", sets
 * result code 2 or 20, and finishes.
 */
package cpr.collagephoto.ui;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.graphics.Point;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.RequiresApi;
import android.support.v7.app.AppCompatActivity;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cpr.collagephoto.R;
import cpr.collagephoto.adapter.ListFolderAdapter;
import cpr.collagephoto.adapter.SelectAdapter;
import cpr.collagephoto.dialog.SaveDialog;
import cpr.collagephoto.model.ImageItem;

import java.io.File;
import java.util.ArrayList;

public class ReSelectActivity extends AppCompatActivity implements SelectAdapter.CallbackInterface {

    private LinearLayout layoutFolder;
    /**
     * listSelected is only read when load tasks decide which grid items to show as checked.
     */
    private ArrayList<String> listNameFolder, listSelected;
    private ArrayList<ImageItem> listPathImage;
    private TextView txtNameFolder, txtTotalSelected, txtNext;
    private SelectAdapter adapterSelect;
    private GridView gvListImage;

    /**
     * Screen width in pixels from getInfoScreen, which must run before createPopup; the popup
     * takes half of it.
     */
    private int width;
    private PopupWindow popupWindow;
    private ListFolderAdapter adapterFolder;

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_re_select);
        Toast.makeText(this, "Click to choose images, hold to review!", Toast.LENGTH_SHORT).show();

        addControls();
        new GetImageBuckets().execute();
        getInfoScreen();
        createPopup();
        addEvents();
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    private void addControls() {
        layoutFolder = findViewById(R.id.layoutFolder);
        txtNameFolder = findViewById(R.id.txtNameFolder);
        txtTotalSelected = findViewById(R.id.txtNumberImageSelected);
        txtNext = findViewById(R.id.txtNext);
        //init Arraylist
        listNameFolder = new ArrayList<>();
        listSelected = new ArrayList<>();
        listPathImage = new ArrayList<>();
        gvListImage = findViewById(R.id.gvListImage);
        // The grid adapter is attached at once to the empty list; load tasks refill this same list
        // and notify it rather than building a new adapter.
        adapterSelect = new SelectAdapter(ReSelectActivity.this, R.layout.item_gridview, listPathImage);
        gvListImage.setAdapter(adapterSelect);

    }
    @RequiresApi(api = Build.VERSION_CODES.HONEYCOMB)
    private void getInfoScreen() {
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        width = size.x;
    }
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    private void createPopup() {
        popupWindow = new PopupWindow(ReSelectActivity.this);
        LayoutInflater inflater = (LayoutInflater) ReSelectActivity.this.getSystemService(LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.dialog_list_folder, null);

        // Init popup dialog view and it's ui controls.
        final ListView lvNameFolder = layout.findViewById(R.id.list);
        //adapter
        adapterFolder = new ListFolderAdapter(ReSelectActivity.this, R.layout.item_name_folder, listNameFolder);
        lvNameFolder.setAdapter(adapterFolder);
        lvNameFolder.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The label shows the tapped name, and the same position indexes listNameFolder in
                // the task.
                txtNameFolder.setText("" + lvNameFolder.getItemAtPosition(position));
                // A fresh task is needed because an AsyncTask can execute only once.
                new GetAllFromBucket().execute(position);
                // Closing the pop up
                popupWindow.dismiss();
            }
        });
        // Set the pop up window to be dismissable
        popupWindow.setFocusable(true);
        //set Width
        popupWindow.setWidth(width/2);
        // Height fills the parent rather than being measured from the layout as on the
        // multi-select screen.
        popupWindow.setHeight(WindowManager.LayoutParams.MATCH_PARENT);
        popupWindow.setContentView(layout);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private void addEvents() {
        layoutFolder.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
            @Override
            public void onClick(View v) {
                final View vline = findViewById(R.id.border);
                final LinearLayout ll = findViewById(R.id.root);
                // Posting defers reading positions until layout has run.
                ll.post(new Runnable() {
                    @Override
                    public void run() {
                        vline.post(new Runnable() {
                            @Override
                            public void run() {
                                // The x offset moves the popup left by the border's distance from
                                // the root; e.g. border at x 40 and root at x 0 give -40.
                                popupWindow.showAsDropDown(vline, -(int)(vline.getX()-ll.getX()), 0);
                            }
                        });
                    }
                });
            }
        });

    }

    @Override
    public void onHandleSelection(ImageItem selection) {
        // Taps on already checked items are ignored and the screen stays open.
        if (selection.isChecked() == false) {
            // return the chosen path under the extra the caller asked for
            Intent intent = getIntent();
            String blurBackground = intent.getStringExtra("BlurBackground");
            String replace = intent.getStringExtra("Replace");
            if (blurBackground != null) {
                intent.putExtra("BlurBackground", selection.getPath());
                // If the caller set both extras, both get the path and the later setResult wins
                // with code 20; if it set neither, no result is set and the caller receives the
                // default RESULT_CANCELED.
                setResult(2, intent);
            }
            if (replace != null) {
                intent.putExtra("Replace", selection.getPath());
                setResult(20, intent);
            }
            finish();
        }
    }



    @Override
    protected void onPause() {
        super.onPause();
        // Closes the popup so it does not stay on screen while this activity is paused.
        popupWindow.dismiss();
    }

    // loads all images of the chosen folder
    private class GetAllFromBucket extends AsyncTask<Integer, Void, Void> {
        /**
         * One dialog per task, created in onPreExecute and closed in onPostExecute.
         */
        private SaveDialog progressDialog;
        // filled off the UI thread, handed to the grid's list in onPostExecute
        private final ArrayList<ImageItem> listItem = new ArrayList<>();
        @Override
        protected void onPreExecute() {
            // While the activity is finishing, no dialog is made and the task is cancelled; a
            // cancelled AsyncTask gets onCancelled instead of onPostExecute, so the absent dialog
            // is never dismissed.
            if (!isFinishing()){
                listPathImage.clear();
                adapterSelect.notifyDataSetChanged();
                //Progress Dialog
                progressDialog = new SaveDialog(ReSelectActivity.this);
                progressDialog.setCancelable(false);
                progressDialog.show();
            }
            else
                this.cancel(true);

        }

        @Override
        protected Void doInBackground(Integer... params) {

            Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            String projection[] = { MediaStore.Images.Media.DATA };
            // Sorted by DATE_ADDED descending, so the newest images come first.
            String strOrder = MediaStore.Images.Media.DATE_ADDED + " DESC";
            ArrayList<String> listTmp = new ArrayList<>();
            Cursor cursor = ReSelectActivity.this.getContentResolver().query(
                    uri,
                    projection,
                    MediaStore.Images.Media.BUCKET_DISPLAY_NAME + " =?",
                    new String[]{listNameFolder.get(params[0])},
                    strOrder);

            if (cursor != null) {
                while (cursor.moveToNext()) {
                    String path = cursor.getString(cursor.getColumnIndex(projection[0]));
                    // Missing files are skipped, and a path returned twice is kept once.
                    if(new File(path).exists() && listTmp.contains(path) == false) {
                        listTmp.add(path);
                    }

                }
                cursor.close();
            }
            // Paths found in listSelected are shown checked, compared case-insensitively.
            if (listSelected.size() != 0){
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
            // The grid's list is refilled in place and the existing adapter notified.
            progressDialog.dismiss();
            listPathImage.clear();
            listPathImage.addAll(listItem);
            adapterSelect.notifyDataSetChanged();
        }

    }

    private class GetImageBuckets extends AsyncTask<Void, Void, String> {
        // filled off the UI thread, handed to the popup's list in onPostExecute
        private final ArrayList<String> listFolder = new ArrayList<>();

        @Override
        protected void onPreExecute() {
            // Emptied so that onPostExecute's addAll starts from a clean list.
            listNameFolder.clear();
        }

        @Override
        protected String doInBackground(Void... params) {

            String bucket = "";

            Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            String projection[] = {
                    MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
                    MediaStore.Images.Media.DATA
            };

            // No selection or sort order is given, so folders follow provider row order; each is
            // added at its first row whose file exists.
            Cursor cursor = ReSelectActivity.this.getContentResolver().query(uri, projection, null, null, null);

            if (cursor != null) {
                while (cursor.moveToNext()) {
                    bucket = cursor.getString(cursor.getColumnIndex(projection[0]));
                    String path = cursor.getString(cursor.getColumnIndex(projection[1]));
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
            super.onPostExecute(result);
            listNameFolder.addAll(listFolder);
            adapterFolder.notifyDataSetChanged();
            // With no folders found, nothing is loaded and the label keeps its layout text.
            if (listNameFolder.size() > 0) {
                txtNameFolder.setText(listNameFolder.get(0));
                // Index 0 matches the folder name just placed in the label.
                new GetAllFromBucket().execute(0);
            }

        }
    }
}
