/*
 * Shows a strip of sticker images in a RecyclerView and sends the tapped sticker's path to the
 * collage fragment on screen. Every size comes from the RecyclerView's height, taken when a holder
 * is created, so nothing is sized or loaded until the parent has a non-zero height.
 * selected_position marks one item with a coloured bar. A tap redraws the old and new selected
 * items, then finds the fragment tagged "mainFrag". If it is one of the nine listed fragment
 * types, its addImageSticker is called with the sticker's path.
 */
package cpr.collagephoto.adapter;

import android.app.Activity;
import android.app.Fragment;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import cpr.collagephoto.R;
import cpr.collagephoto.fragment.EightImageFragment;
import cpr.collagephoto.fragment.FiveImageFragment;
import cpr.collagephoto.fragment.FourImageFragment;
import cpr.collagephoto.fragment.NineImageFragment;
import cpr.collagephoto.fragment.OneFragment;
import cpr.collagephoto.fragment.SevenImageFragment;
import cpr.collagephoto.fragment.SixImageFragment;
import cpr.collagephoto.fragment.ThreeImageFragment;
import cpr.collagephoto.fragment.TwoImageFragment;

import java.util.ArrayList;
import java.util.List;

public class ItemStickerAdapter extends RecyclerView.Adapter<ItemStickerAdapter.ViewHolder> {

    private Activity context;
    private List<String> list;
    /**
     * Parent height in pixels, set on each onCreateViewHolder; it reads 0 if the parent has not
     * yet been laid out.
     */
    int height = 0;
    /**
     * Index of the highlighted item. It starts at 0, so the first item is highlighted before any
     * tap.
     */
    int selected_position = 0;

    public ItemStickerAdapter(Activity context, ArrayList<String> list) {
        this.context = context;
        this.list = list;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_recycler_layout, parent, false);
        height = parent.getHeight();
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // While height is zero the holder is left as inflated, with no layout changes and no image
        // loaded.
        if (height != 0) {
            // Each cell is 2/5 of the parent height wide and half of it tall; a height of 200
            // gives an 80 x 100 cell.
            holder.llMenu.setLayoutParams(new LinearLayout.LayoutParams(height * 2 / 5, height / 2));
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            holder.layout.setLayoutParams(lp);

            // The selection bar is as wide as the image (80 px when the height is 200), 5 px tall,
            // and pinned to the bottom of the cell.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(height * 2 / 5, 5);
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

            holder.isSelect.setLayoutParams(params);
            // Only the selected index gets main_color; every other item is reset to bg_item, so
            // recycled holders do not keep an old highlight.
            holder.isSelect.setBackgroundResource(selected_position == position ? R.color.main_color : R.color.bg_item);

            // The bitmap is decoded as a square matching the cell width, for example 80 x 80 when
            // the height is 200, and caches are skipped, so each bind reads the file again.
            Glide.with(context)
                    .asBitmap()
                    .load(list.get(position))
                    .apply(new RequestOptions().override(height * 2 / 5, height * 2 / 5))
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .skipMemoryCache(true)
                    .into(holder.layout);
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private ImageView layout;
        private RelativeLayout llMenu;
        private View isSelect;

        public ViewHolder(View itemView) {
            super(itemView);

            layout = itemView.findViewById(R.id.imgItem);
            llMenu = itemView.findViewById(R.id.llItem);
            isSelect = itemView.findViewById(R.id.pageSelect);
            layout.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();
            // Clicks that arrive while the item is being removed or rebound have no position and
            // are ignored.
            if (position == RecyclerView.NO_POSITION) return;

            // The old position is redrawn first so its bar goes back to bg_item, then the new
            // position is redrawn in main_color.
            notifyItemChanged(selected_position);
            selected_position = getAdapterPosition();
            notifyItemChanged(selected_position);

            // The lookup uses the framework FragmentManager, so the collage fragment must be added
            // there under the tag "mainFrag". If no fragment is found, or it is of another type,
            // the tap only moves the highlight.
            Fragment frag = context.getFragmentManager().findFragmentByTag("mainFrag");
            if (frag instanceof OneFragment)
                ((OneFragment) frag).addImageSticker(list.get(selected_position));

            if (frag instanceof TwoImageFragment)
                ((TwoImageFragment) frag).addImageSticker(list.get(selected_position));

            if (frag instanceof ThreeImageFragment)
                ((ThreeImageFragment) frag).addImageSticker(list.get(selected_position));

            if (frag instanceof FourImageFragment)
                ((FourImageFragment) frag).addImageSticker(list.get(selected_position));

            if (frag instanceof FiveImageFragment)
                ((FiveImageFragment) frag).addImageSticker(list.get(selected_position));

            if (frag instanceof SixImageFragment)
                ((SixImageFragment) frag).addImageSticker(list.get(selected_position));

            if (frag instanceof SevenImageFragment)
                ((SevenImageFragment) frag).addImageSticker(list.get(selected_position));

            if (frag instanceof EightImageFragment)
                ((EightImageFragment) frag).addImageSticker(list.get(selected_position));

            if (frag instanceof NineImageFragment)
                ((NineImageFragment) frag).addImageSticker(list.get(selected_position));
        }
    }
}
