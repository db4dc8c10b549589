/*
 * Shows a dialog that previews the image file named by the "Path" argument, loading it with Glide
 * into the loadAnimation view with both caches skipped, so the current file contents are shown.
 */
package cpr.collagephoto.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import cpr.collagephoto.R;

import java.io.File;

public class ViewImage extends DialogFragment {
    Dialog dialog;
    ImageView img;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder=new AlertDialog.Builder(getActivity());
        LayoutInflater inflater=getActivity().getLayoutInflater();
        View view=inflater.inflate(R.layout.dialog_progress_fragment,null);
        img=view.findViewById(R.id.loadAnimation);
        String path=getArguments().getString("Path");
        if(path!=null){
            Glide.with(getActivity()).load(new File(path)).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).into(img);
        }
        builder.setView(view);
        // The dialog is built only on the first call; later calls return that same instance.
        if(dialog==null){
            dialog=builder.create();
            return dialog;
        }
        return dialog;
    }
}
