package cpr.collagephoto.adapter;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.widget.ArrayAdapter;

import cpr.collagephoto.R;

import java.util.ArrayList;

// the folder names of the folder pop-up, each in item_name_folder
public class ListFolderAdapter extends ArrayAdapter<String> {

    public ListFolderAdapter(@NonNull Activity context, int resource, @NonNull ArrayList<String> objects) {
        // Each row's text goes into R.id.txtNameFolder, so the row layout passed as resource must
        // contain a view with that id.
        super(context, resource, R.id.txtNameFolder, objects);
    }
}
