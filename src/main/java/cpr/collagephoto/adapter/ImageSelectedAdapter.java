/*
 * Shows the images the user has chosen in a RecyclerView, each with a delete button whose icon
 * changes while it is pressed. The host activity must implement CallbackInterface. The constructor
 * casts the activity to it; if the cast fails it only logs, and the callback stays null, so
 * deletes are ignored. On release, the path is passed to onDeleteItem, and the adapter never
 * removes it from its own list, so the activity must change the list and notify the adapter.
 */
package cpr.collagephoto.adapter;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import cpr.collagephoto.R;

import java.util.ArrayList;
import java.util.List;

public class ImageSelectedAdapter extends RecyclerView.Adapter<ImageSelectedAdapter.ViewHolder> {

    private Activity context;
    private List<String> list;
    /**
     * Screen width in pixels, filled in when the first holder is created. While it is zero, the
     * delete area keeps its size from the XML layout.
     */
    private int width = 0;
    private CallbackInterface mCallback;

    public ImageSelectedAdapter(Activity context, ArrayList<String> list) {
        this.context = context;
        this.list = list;

        try {
            mCallback = (CallbackInterface) context;
        } catch (ClassCastException e) {
            Log.e("MyAdapter", "Must implement the CallbackInterface in the Activity", e);
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.image_item_selected, parent, false);
        // Uses the display's full width rather than the parent's width, so the sizes below scale
        // with the screen and not with the RecyclerView.
        width = context.getResources().getDisplayMetrics().widthPixels;
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        if (width > 0)
            holder.itemDelete.setLayoutParams(new LinearLayout.LayoutParams(width * 11 / 47, width * 11 / 47));

        final String path = list.get(position);

        // Disk and memory caching are both turned off, so every bind decodes the file again and
        // shows its current contents even if the path is unchanged.
        Glide.with(context).load(path)
                .apply(new RequestOptions().centerCrop())
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .into(holder.img);

        holder.itemDelete.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // ACTION_MASK removes the pointer-index bits, so the action compares correctly
                // with the constants when more than one finger is down.
                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_DOWN:
                        holder.btnDelete.setImageResource(R.drawable.ic_close_picture_small_clicked);
                        break;
                    // A cancelled gesture, such as the list scrolling away under the finger, only
                    // restores the icon and deletes nothing.
                    case MotionEvent.ACTION_CANCEL:
                        holder.btnDelete.setImageResource(R.drawable.ic_close_picture_small_unclicked);
                        break;
                    case MotionEvent.ACTION_UP:
                        holder.btnDelete.setImageResource(R.drawable.ic_close_picture_small_unclicked);
                        // Deletion happens only on ACTION_UP, and it is reported using the path
                        // captured for this bind.
                        if (mCallback != null) mCallback.onDeleteItem(path);
                        break;
                }
                // Returning true consumes ACTION_DOWN, which is what makes the later CANCEL or UP
                // events arrive at this listener.
                return true;
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView btnDelete, img;
        private FrameLayout itemDelete;

        public ViewHolder(View itemView) {
            super(itemView);

            itemDelete = itemView.findViewById(R.id.itemDelete);
            img = itemView.findViewById(R.id.imageItem);
            btnDelete = itemView.findViewById(R.id.btnDelete);
        }
    }

    /**
     * The host activity implements this to receive the path of an image whose delete button was
     * released.
     */
    public interface CallbackInterface {
        void onDeleteItem(String item);
    }
}
