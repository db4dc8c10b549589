/*
 * Dialog fragment that shows an animated GIF on an untitled, transparent window.
 */
package cpr.collagephoto.fragment;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import cpr.collagephoto.R;

public class ProgressDialog extends DialogFragment {
    Dialog dialog;
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View v= inflater.inflate(R.layout.dialog_progress_fragment,container,false);
        ImageView loadAnimation= v.findViewById(R.id.loadAnimation);
        if(getActivity() != null){
            // Glide loads the raw GIF resource at a requested size of 313 by 162 pixels. The load
            // is skipped when there is no activity, which leaves the ImageView empty.
            Glide.with(getActivity()).asGif().load(R.raw.progress).apply(new RequestOptions().override(313, 162)).into(loadAnimation);
        }
        // The dialog is stripped of its title and its window background is made transparent, so
        // only the inflated layout is visible.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        return v;
    }
}
