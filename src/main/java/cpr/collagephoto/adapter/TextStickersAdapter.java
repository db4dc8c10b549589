/*
 * Shows each colour string from the list as a round swatch in a RecyclerView, and hands the tapped
 * colour to the collage fragment on screen. Each swatch is a circle-cropped default image tinted
 * with the colour parsed from its list entry. Item sizes come from the parent's height, which is
 * captured when a holder is created. A tap moves the selection bar by redrawing the old and new
 * positions. It then calls addColorText on whichever of the one- to nine-image fragments is
 * registered under the tag "mainFrag".
 */
package cpr.collagephoto.adapter;

import android.app.Activity;
import android.app.Fragment;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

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

public class TextStickersAdapter extends RecyclerView.Adapter<TextStickersAdapter.ViewHolder> {

    private List<String> list;
    private Activity context;
    /**
     * Parent RecyclerView height in pixels, taken in onCreateViewHolder; while it is 0 binding
     * does nothing at all.
     */
    int height = 0;
    /**
     * Index of the highlighted swatch; it starts at 0, so the first item shows as selected before
     * any tap.
     */
    int selected_position = 0;


    public TextStickersAdapter(Activity context, ArrayList<String> fonts) {
        this.context = context;
        this.list = fonts;
    }


    @NonNull
    @Override
    public TextStickersAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recycler_layout, parent, false);
        // If the parent has not been laid out yet this reads 0, and items bound afterwards keep
        // their default layout and get no colour tint.
        height = parent.getHeight();
        return new TextStickersAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

        // Sizing, the selection bar, image loading and tint all depend on a known parent height,
        // so the whole bind is skipped when it is 0.
        if (height != 0) {
            // All sizes scale with the parent height using integer division. For height 100:
            // container 60x80, circle 70x70, selection bar 60x5 at the bottom. For height 99 the
            // values truncate to 59x79, 69x69 and 59x5.
            holder.llMenu.setLayoutParams(new LinearLayout.LayoutParams(height * 3 / 5, height * 4 / 5));
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(height * 7 / 10, height * 7 / 10);
            holder.layout.setLayoutParams(layoutParams);
            RelativeLayout.LayoutParams l2 = new RelativeLayout.LayoutParams(height * 3 / 5, 5);
            l2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            holder.isSelect.setLayoutParams(l2);
            // The bar colour is recomputed on every bind, so a redraw of a position is enough to
            // move the highlight.
            holder.isSelect.setBackgroundResource(selected_position == position ? R.color.main_color : R.color.bg_item);
            // The same drawable is loaded for every item, circle-cropped to the circle size, and
            // skips both memory and disk caching.
            Glide.with(context)
                    .load(R.drawable.default_img)
                    .apply(new RequestOptions().circleCrop().override(height * 7 / 10, height * 7 / 10))
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .skipMemoryCache(true)
                    .into(holder.layout);


            // Color.parseColor throws IllegalArgumentException for strings it cannot parse, so
            // every entry must be a colour string such as "#RRGGBB".
            holder.layout.setColorFilter(Color.parseColor(list.get(position)));

        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * This is an inner class, so it can read the adapter's list and selected_position and call
     * notifyItemChanged.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private ImageView layout;
        private RelativeLayout llMenu;
        private View isSelect;
        private TextView txtFont;

        public ViewHolder(View itemView) {
            super(itemView);
            layout = itemView.findViewById(R.id.imgItem);
            llMenu = itemView.findViewById(R.id.llItem);
            isSelect = itemView.findViewById(R.id.pageSelect);
            // Only the circle image reacts to taps; the rest of the item does not.
            layout.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The position is NO_POSITION while the holder is being removed or awaiting layout;
            // reading the list with it would fail.
            if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                return;
            }

            // The old position is redrawn to clear its bar before the index changes, then the new
            // position is redrawn to show it.
            notifyItemChanged(selected_position);
            selected_position = getAdapterPosition();
            notifyItemChanged(selected_position);

            // If no fragment has this tag, or it is of a type not tested below, the tap only moves
            // the highlight.
            Fragment fragment = context.getFragmentManager().findFragmentByTag("mainFrag");

            if (fragment instanceof OneFragment) {
                ((OneFragment) fragment).addColorText(list.get(selected_position));
            }

            if (fragment instanceof TwoImageFragment) {
                ((TwoImageFragment) fragment).addColorText(list.get(selected_position));
            }

            if (fragment instanceof ThreeImageFragment) {
                ((ThreeImageFragment) fragment).addColorText(list.get(selected_position));
            }

            if (fragment instanceof FourImageFragment) {
                ((FourImageFragment) fragment).addColorText(list.get(selected_position));
            }

            if (fragment instanceof FiveImageFragment) {
                ((FiveImageFragment) fragment).addColorText(list.get(selected_position));
            }

            if (fragment instanceof SixImageFragment) {
                ((SixImageFragment) fragment).addColorText(list.get(selected_position));
            }

            if (fragment instanceof SevenImageFragment) {
                ((SevenImageFragment) fragment).addColorText(list.get(selected_position));
            }

            if (fragment instanceof EightImageFragment) {
                ((EightImageFragment) fragment).addColorText(list.get(selected_position));
            }

            if (fragment instanceof NineImageFragment) {
                ((NineImageFragment) fragment).addColorText(list.get(selected_position));
            }

        }
    }
}
