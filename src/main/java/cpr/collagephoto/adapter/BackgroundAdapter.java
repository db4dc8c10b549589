/*
 * Binds a list of background choices, either asset image URIs or color strings, into thumbnails
 * sized from the RecyclerView's height, and forwards a tapped choice to the collage fragment
 * tagged "mainFrag". onCreateViewHolder records the parent height. onBindViewHolder uses that
 * height to size each item, marks the selected one, and picks how to draw it from the kind of
 * list, which it infers from the first entry. The ViewHolder's click handler updates
 * selected_position and redraws the old and new items. It then calls setBackgroundColor or
 * setBackgroundFrame on the fragment, depending on that inferred kind.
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

public class BackgroundAdapter extends RecyclerView.Adapter<BackgroundAdapter.ViewHolder> {

    /**
     * Entries are image URIs loaded by Glide or color strings given to Color.parseColor; the first
     * entry decides which.
     */
    private List<String> list;
    private Activity context;
    /**
     * Parent height in pixels, captured when a holder is created. Every item size scales from it,
     * and it stays 0 until the parent has been measured.
     */
    int height = 0;
    /**
     * Index of the highlighted item, shared by all holders through the outer instance; it starts
     * at 0, so the first entry is marked before any tap.
     */
    int selected_position = 0;
    /**
     * Kind of list ("free", "blur" or "color"), set on each bind and read later by the click
     * handler.
     */
    String type;

    public BackgroundAdapter(Activity context, ArrayList<String> list) {
        this.context = context;
        this.list = list;
    }

    @NonNull
    @Override
    public BackgroundAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recycler_layout, parent, false);

        // Taken at inflation; if the parent has not been laid out yet this is 0, and
        // onBindViewHolder then leaves the item untouched.
        height = parent.getHeight();

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull BackgroundAdapter.ViewHolder holder, int position) {
        // The kind comes from the first element only, compared without regard to case, so every
        // entry is drawn the way that first sentinel implies.
        if (list.get(0).equalsIgnoreCase("file:///android_asset/background/free/bg0.png")) {
            type = "free";
        } else if (list.get(0).equalsIgnoreCase("file:///android_asset/background/blur/bg0.png")) {
            type = "blur";
        }else if (list.get(0).equalsIgnoreCase("#ffffff")) {
            type = "color";
        }

        // With height 200 the item box becomes 120x160, the thumbnail 140x140 and the selection
        // bar 120x5 pixels, since 200*3/5=120, 200*4/5=160 and 200*7/10=140.
        if (height != 0) {
            holder.llMenu.setLayoutParams(new LinearLayout.LayoutParams(height * 3 / 5, height * 4 / 5));
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(height * 7 / 10, height * 7 / 10);
            holder.layout.setLayoutParams(lp);
            RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(height * 3 / 5, 5);
            lp1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            holder.isSelect.setLayoutParams(lp1);
            // The bar color is set on every bind, so a recycled view does not keep the highlight
            // of the item it showed before.
            holder.isSelect.setBackgroundResource(selected_position == position ? R.color.main_color : R.color.bg_item);

            // Image backgrounds are loaded from the entry, circle-cropped and resized to the
            // thumbnail size, with disk and memory caches bypassed, so each bind decodes again.
            if (type.equalsIgnoreCase("free") || type.equalsIgnoreCase("blur")) {
                Glide.with(context)
                        .load(list.get(position))
                        .apply(new RequestOptions().circleCrop().override(height * 7 / 10, height * 7 / 10))
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .skipMemoryCache(true)
                        .into(holder.layout);
            }
            // Color backgrounds draw one shared placeholder drawable and tint it with the entry's
            // color through a color filter.
            if (type.equalsIgnoreCase("color")) {
                Glide.with(context)
                        .load(R.drawable.default_img)
                        .apply(new RequestOptions().circleCrop().override(height * 7 / 10, height * 7 / 10))
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .skipMemoryCache(true)
                        .into(holder.layout);
                // parseColor takes forms such as "#ffffff" and throws IllegalArgumentException on
                // a string it cannot parse.
                holder.layout.setColorFilter(Color.parseColor(list.get(position)));
            }
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Holds one item's views; taps are taken on the thumbnail ImageView only, not on the whole
     * row.
     */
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
            // The adapter position is NO_POSITION while an item is being removed or before layout
            // settles, and the tap is ignored then.
            if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
            // The old item is refreshed before selected_position changes and the new one after, so
            // both bars are redrawn with the right color.
            notifyItemChanged(selected_position);
            selected_position = getAdapterPosition();
            notifyItemChanged(selected_position);

            // The target is whatever fragment is registered under "mainFrag" in the activity's
            // platform FragmentManager; if it is none of the nine layout fragments, the tap only
            // moves the highlight.
            Fragment fragment = context.getFragmentManager().findFragmentByTag("mainFrag");
            // type holds what the last bind set: color lists send the color string, all others
            // send the image path.
            if (type.equalsIgnoreCase("color")) {
                if (fragment instanceof OneFragment) {
                    ((OneFragment) fragment).setBackgroundColor(list.get(selected_position));
                }
                if (fragment instanceof TwoImageFragment) {
                    ((TwoImageFragment) fragment).setBackgroundColor(list.get(selected_position));
                }
                if (fragment instanceof ThreeImageFragment) {
                    ((ThreeImageFragment) fragment).setBackgroundColor(list.get(selected_position));
                }
                if (fragment instanceof FourImageFragment) {
                    ((FourImageFragment) fragment).setBackgroundColor(list.get(selected_position));
                }
                if (fragment instanceof FiveImageFragment) {
                    ((FiveImageFragment) fragment).setBackgroundColor(list.get(selected_position));
                }
                if (fragment instanceof SixImageFragment) {
                    ((SixImageFragment) fragment).setBackgroundColor(list.get(selected_position));
                }
                if (fragment instanceof SevenImageFragment) {
                    ((SevenImageFragment) fragment).setBackgroundColor(list.get(selected_position));
                }
                if (fragment instanceof EightImageFragment) {
                    ((EightImageFragment) fragment).setBackgroundColor(list.get(selected_position));
                }
                if (fragment instanceof NineImageFragment) {
                    ((NineImageFragment) fragment).setBackgroundColor(list.get(selected_position));
                }
            }else{
                if (fragment instanceof OneFragment) {
                    ((OneFragment) fragment).setBackgroundFrame(list.get(selected_position));
                }
                if (fragment instanceof TwoImageFragment) {
                    ((TwoImageFragment) fragment).setBackgroundFrame(list.get(selected_position));
                }
                if (fragment instanceof ThreeImageFragment) {
                    ((ThreeImageFragment) fragment).setBackgroundFrame(list.get(selected_position));
                }
                if (fragment instanceof FourImageFragment) {
                    ((FourImageFragment) fragment).setBackgroundFrame(list.get(selected_position));
                }
                if (fragment instanceof FiveImageFragment) {
                    ((FiveImageFragment) fragment).setBackgroundFrame(list.get(selected_position));
                }
                if (fragment instanceof SixImageFragment) {
                    ((SixImageFragment) fragment).setBackgroundFrame(list.get(selected_position));
                }
                if (fragment instanceof SevenImageFragment) {
                    ((SevenImageFragment) fragment).setBackgroundFrame(list.get(selected_position));
                }
                if (fragment instanceof EightImageFragment) {
                    ((EightImageFragment) fragment).setBackgroundFrame(list.get(selected_position));
                }
                if (fragment instanceof NineImageFragment) {
                    ((NineImageFragment) fragment).setBackgroundFrame(list.get(selected_position));
                }
            }
        }
    }
}
