/*
 * Shows sticker menu icons in a RecyclerView, sized from the parent's height, with a coloured bar
 * under the selected entry. A tap moves the highlight and reports the new index to the
 * MenuStickerInterface given to the constructor. If that interface is null, the tap only moves the
 * highlight. Nothing is sized or loaded until the parent has a non-zero height.
 */
package cpr.collagephoto.adapter;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import cpr.collagephoto.R;
import cpr.collagephoto.interfaces.MenuStickerInterface;

import java.util.ArrayList;
import java.util.List;

public class MenuStickerAdapter extends RecyclerView.Adapter<MenuStickerAdapter.ViewHolder> {

    private Activity context;
    private List<String> list;
    /**
     * Parent height in pixels, set on each onCreateViewHolder; it is 0 until the parent has been
     * laid out, and bind does nothing while it is 0.
     */
    int height = 0;
    /**
     * Index of the highlighted entry, starting at the first one.
     */
    int selected_position = 0;
    private MenuStickerInterface menuStickerInterface;

    public MenuStickerAdapter(Activity context, ArrayList<String> list, MenuStickerInterface menuStickerInterface) {
        this.context = context;
        this.list = list;

        this.menuStickerInterface = menuStickerInterface;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.menu_recycler_layout, parent, false);
        height = parent.getHeight();
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        if (height != 0) {
            // The cell is a square the size of the parent height, and the icon is 7/10 of that
            // with a 16 px top margin; a height of 100 gives a 100 x 100 cell and a 70 x 70 icon.
            holder.llMenu.setLayoutParams(new LinearLayout.LayoutParams(height, height));

            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(height * 7 / 10, height * 7 / 10);
            lp.topMargin = 16;
            holder.layout.setLayoutParams(lp);

            // Changes the width on the existing layout params rather than replacing them, so the
            // other attributes from the XML, including the bar's height, stay as they are; a
            // height of 100 gives a 60 px bar.
            holder.isSelect.getLayoutParams().width = height * 3 / 5;
            holder.isSelect.setBackgroundResource(selected_position == position ? R.color.main_color : R.color.bg_menu);

            // The bitmap is decoded at the icon's size with caching off, so every bind reads the
            // source again.
            Glide.with(context)
                    .asBitmap()
                    .load(list.get(position))
                    .apply(new RequestOptions().override(height * 7 / 10, height * 7 / 10))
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
        private LinearLayout llMenu;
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
            if (position == RecyclerView.NO_POSITION) return;

            // The old entry is redrawn first to clear its bar to bg_menu, then the new one is
            // redrawn in main_color.
            notifyItemChanged(selected_position);
            selected_position = getAdapterPosition();
            notifyItemChanged(selected_position);

            // Only the index is passed, not the path, so the listener must look up its own data by
            // position.
            if (menuStickerInterface != null) menuStickerInterface.onMenuClicked(selected_position);
        }
    }
}
