/*
 * Lists font asset paths as sample text items and highlights the chosen one in the main color. On
 * a tap it builds a Typeface from that asset and hands it to the collage fragment tagged
 * "mainFrag" through addFont. Items are sized from the parent height captured in
 * onCreateViewHolder, and a single selected_position is shared by all holders to decide which text
 * is colored.
 */
package cpr.collagephoto.adapter;

import android.app.Activity;
import android.app.Fragment;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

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

public class FontStickerAdapter extends RecyclerView.Adapter<FontStickerAdapter.ViewHolder> {

    /**
     * Paths relative to the app's assets folder, each passed to Typeface.createFromAsset.
     */
    private List<String> list;
    private Activity context;
    /**
     * Parent height in pixels captured at inflation; binding changes nothing while it is 0.
     */
    int height = 0;
    /**
     * Highlighted index, starting at 0, so the first font is colored before any tap.
     */
    int selected_position = 0;

    public FontStickerAdapter(Activity context, ArrayList<String> list) {
        this.context = context;
        this.list = list;
    }

    @NonNull
    @Override
    public FontStickerAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_font_layout, parent, false);

        height = parent.getHeight();

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull FontStickerAdapter.ViewHolder holder, int position) {
        if (height != 0) {
            // For height 200 the item box is 80x100 pixels, that is 2/5 and 1/2 of the height.
            holder.llMenu.setLayoutParams(new LinearLayout.LayoutParams(height * 2 / 5, height / 2));
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            holder.layout.setLayoutParams(lp);
            // The color is reset on each bind so a recycled holder drops an old highlight;
            // getColor resolves the resource to an ARGB int.
            holder.textView.setTextColor(context.getResources().getColor(selected_position == position ? R.color.main_color : R.color.white));
            // A new Typeface is built from the asset on every bind, so each row previews its own
            // font.
            Typeface font = Typeface.createFromAsset(context.getAssets(), list.get(position));
            holder.textView.setTypeface(font);
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Taps are taken on the ImageView, not on the text or the whole row.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private ImageView layout;
        private FrameLayout llMenu;
        private TextView textView;

        public ViewHolder(View itemView) {
            super(itemView);

            layout = itemView.findViewById(R.id.imgItem);
            llMenu = itemView.findViewById(R.id.llItem);
            textView = itemView.findViewById(R.id.font);
            layout.setOnClickListener(this);

        }

        @Override
        public void onClick(View v) {
            // Uses the same guard and two-step refresh as the other adapters: the old item redraws
            // white and the new one in the main color.
            if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
            notifyItemChanged(selected_position);
            selected_position = getAdapterPosition();
            notifyItemChanged(selected_position);

            // A fresh Typeface is created for the tapped asset and given to whichever of the nine
            // collage fragments is in place; if none matches, only the highlight changes.
            Fragment fragment = context.getFragmentManager().findFragmentByTag("mainFrag");
            if (fragment instanceof OneFragment) {
                ((OneFragment) fragment).addFont(Typeface.createFromAsset(context.getAssets(), list.get(selected_position)));
            }
            if (fragment instanceof TwoImageFragment) {
                ((TwoImageFragment) fragment).addFont(Typeface.createFromAsset(context.getAssets(), list.get(selected_position)));
            }
            if (fragment instanceof ThreeImageFragment) {
                ((ThreeImageFragment) fragment).addFont(Typeface.createFromAsset(context.getAssets(), list.get(selected_position)));
            }
            if (fragment instanceof FourImageFragment) {
                ((FourImageFragment) fragment).addFont(Typeface.createFromAsset(context.getAssets(), list.get(selected_position)));
            }
            if (fragment instanceof FiveImageFragment) {
                ((FiveImageFragment) fragment).addFont(Typeface.createFromAsset(context.getAssets(), list.get(selected_position)));
            }
            if (fragment instanceof SixImageFragment) {
                ((SixImageFragment) fragment).addFont(Typeface.createFromAsset(context.getAssets(), list.get(selected_position)));
            }
            if (fragment instanceof SevenImageFragment) {
                ((SevenImageFragment) fragment).addFont(Typeface.createFromAsset(context.getAssets(), list.get(selected_position)));
            }
            if (fragment instanceof EightImageFragment) {
                ((EightImageFragment) fragment).addFont(Typeface.createFromAsset(context.getAssets(), list.get(selected_position)));
            }
            if (fragment instanceof NineImageFragment) {
                ((NineImageFragment) fragment).addFont(Typeface.createFromAsset(context.getAssets(), list.get(selected_position)));
            }
        }
    }

}
