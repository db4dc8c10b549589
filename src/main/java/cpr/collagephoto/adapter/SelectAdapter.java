/*
 * Shows a grid of ImageItem thumbnails, each with a checkbox that shows the item's checked flag,
 * for choosing images. A tap on the image or the checkbox hands the item to the host activity's
 * onHandleSelection; the activity is cast to CallbackInterface in the constructor, and a failed
 * cast is only logged. A long press opens a ViewImage dialog with the image's path. The adapter
 * changes only the checkbox view, so updating the item's flag is left to the callback, and the
 * next bind sets the checkbox from that flag.
 */
package cpr.collagephoto.adapter;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;

import cpr.collagephoto.R;
import cpr.collagephoto.custom_view.SquareImageView;
import cpr.collagephoto.fragment.ViewImage;
import cpr.collagephoto.model.ImageItem;

import java.io.File;
import java.util.List;

public class SelectAdapter extends BaseAdapter {

    private Activity context;
    private int resource;
    private List<ImageItem> objects;
    private CallbackInterface mCallback;

    public SelectAdapter(@NonNull Activity context, int resource, @NonNull List<ImageItem> objects) {
        this.context = context;
        this.resource = resource;
        this.objects = objects;

        try {
            mCallback = (CallbackInterface) context;
        } catch (ClassCastException e) {
            Log.e("MyAdapter", "Must implement the CallbackInterface in the Activity", e);
        }
    }

    @Override
    public int getCount() {
        return objects.size();
    }

    @Override
    public Object getItem(int position) {
        return objects.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so an id follows the slot, not the image, when the list
        // changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = convertView;

        // A recycled view is reused when one is given; otherwise the constructor's layout is
        // inflated, and it must contain imgSelect and ckSelected.
        if (view == null)
            view = context.getLayoutInflater().inflate(resource, null);

        SquareImageView imageView = view.findViewById(R.id.imgSelect);
        final CheckBox isSelected = view.findViewById(R.id.ckSelected);
        isSelected.setTag(position);

        final ImageItem item = objects.get(position);
        final String path = item.getPath();

        Glide.with(context).asBitmap()
                .load(new File(path))
                .transform(new CenterCrop())
                .into(imageView);

        // The checkbox is set from the model on every bind, so a recycled view never keeps the
        // previous item's check mark.
        isSelected.setChecked(item.isChecked());

        imageView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // The dialog receives the path under the "Path" key and is shown with the tag
                // "ShowImage" through the framework FragmentManager.
                ViewImage dialog = new ViewImage();
                Bundle bundle = new Bundle();
                bundle.putString("Path", path);
                dialog.setArguments(bundle);
                dialog.show(context.getFragmentManager(), "ShowImage");
                return false;
            }
        });

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the checkbox view is flipped to the opposite of the item's current flag;
                // the item itself is left for the callback to update.
                if (item.isChecked()) isSelected.setChecked(false);
                else isSelected.setChecked(true);

                if (mCallback != null) mCallback.onHandleSelection(item);
            }
        });

        // A tap on the checkbox already toggles it, so this listener only forwards the item.
        isSelected.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mCallback != null) mCallback.onHandleSelection(item);
            }
        });

        return view;
    }

    /**
     * The host activity implements this to record or clear the selection of the given item.
     */
    public interface CallbackInterface {
        void onHandleSelection(ImageItem item);
    }
}
