/*
 * Shows a list of image file paths as a grid of center-cropped thumbnails, and tapping one opens
 * DetailActivity. getView loads each thumbnail through Glide and attaches a click listener. At
 * click time the listener uses the three private helpers to read the file's name, size in
 * megabytes and last-modified date from disk, and sends them as extras with the path.
 */
package cpr.collagephoto.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import cpr.collagephoto.R;
import cpr.collagephoto.custom_view.SquareImageView;
import cpr.collagephoto.ui.DetailActivity;

import java.io.File;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class GalleryAdapter extends ArrayAdapter<String> {

    Activity context = null;
    int resource;
    List<String> objects = null;

    public GalleryAdapter(@NonNull Activity context, int resource, @NonNull List<String> objects) {
        super(context, resource, objects);

        this.context = context;
        this.resource = resource;
        this.objects = objects;
    }

    @NonNull
    @Override
    public View getView(final int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        View view = convertView;

        // A recycled row is reused when one is given; otherwise the layout id passed to the
        // constructor is inflated, and that layout must contain imgGallery.
        if (view == null)
            view = context.getLayoutInflater().inflate(resource, null);

        SquareImageView img = view.findViewById(R.id.imgGallery);

        Glide.with(context).asBitmap()
                .load(objects.get(position))
                .apply(new RequestOptions().centerCrop())
                .into(img);

        // The listener is set again on every call, so a recycled view opens the path for its
        // current position rather than the position it was first built for.
        img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DecimalFormat df = new DecimalFormat("#.##");
                Intent intent = new Intent(context, DetailActivity.class);
                intent.putExtra("Path", objects.get(position));
                intent.putExtra("Name", getName(objects.get(position)));
                // The pattern keeps at most two decimals and drops trailing zeros, so 1.5f gives
                // "1.5", 2.0f gives "2" and 0.123f gives "0.12".
                intent.putExtra("Size", df.format(getSize(objects.get(position))));
                intent.putExtra("Date", getDate(objects.get(position)));

                context.startActivity(intent);
            }
        });

        return view;
    }

    private String getDate(String path) {
        File file = new File(path);
        // A missing file gives "Unknown"; otherwise the modified time is shown as day/month/year
        // with a 12-hour clock and an AM/PM marker.
        return file.exists() ? new SimpleDateFormat("dd/MM/yyyy hh:mm a").format(new Date(file.lastModified()))
                : "Unknown";
    }

    private float getSize(String path) {
        File file = new File(path);
        // Bytes are divided by 1024 twice to get megabytes, so 3,145,728 bytes gives 3.0. A
        // missing file gives 0, which the caller formats as "0".
        return file.exists() ? file.length() / 1024f / 1024f : 0f;
    }

    private String getName(String path) {
        File file = new File(path);
        // A missing file falls back to a placeholder name instead of the file name.
        return file.exists() ? file.getName() : "Unkown";
    }
}
