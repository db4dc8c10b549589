/*
 * Shows a horizontal RecyclerView of either fonts or colours for text stickers, chosen first by
 * the "TextSticker" argument and afterwards by two toggle buttons. Both paths do the same steps:
 * they empty the current list, reload it from GetAssets, build the matching adapter and set a
 * layout manager. Fonts get a two-row grid and colours get a single row. listItem and the two
 * adapters are shared between the initial setup and the touch handlers, and each switch replaces
 * them.
 */
package cpr.collagephoto.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cpr.collagephoto.R;
import cpr.collagephoto.adapter.FontStickerAdapter;
import cpr.collagephoto.adapter.TextStickersAdapter;
import cpr.collagephoto.io.GetAssets;

import java.util.ArrayList;

public class SelectTextStickerFragment extends Fragment {
    private ImageView btnFontSticker, btnColorSticker;
    private RecyclerView rvTextStickers;
    FontStickerAdapter fontStickerAdapter;
    TextStickersAdapter textStickersAdapter;
    /**
     * Created empty in addControls and replaced by a new list from GetAssets each time the content
     * switches.
     */
    private ArrayList<String> listItem;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_select_text_sticker, container, false);
        // addControls must run first, because getListSelected clears listItem and uses the views
        // that addControls binds.
        addControls(v);
        getListSelected();
        addEvents();



        return v;
    }

    private void getListSelected() {
        // Reads the Bundle set by the fragment that created this one. If the key is absent it
        // defaults to an empty string, neither branch below matches, and the RecyclerView is left
        // without an adapter.
        Bundle bundle=this.getArguments();
        String textSticker=bundle.getString("TextSticker","");
        // Matching ignores case, so "Font" or "FONT" also selects the font list.
        if(textSticker.equalsIgnoreCase("font")){
            btnFontSticker.setImageResource(R.drawable.ic_font_text_textscreen_clicked);
            // Empties the list object the field currently holds before the field is pointed at the
            // new list from GetAssets.
            listItem.clear();
            listItem = new GetAssets(getActivity()).getFont();
            fontStickerAdapter = new FontStickerAdapter(getActivity(), listItem);
            rvTextStickers.setHasFixedSize(true);
            // With HORIZONTAL orientation a span count of 2 gives two rows that scroll sideways,
            // so 10 fonts fill 5 columns.
            GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 2, LinearLayoutManager.HORIZONTAL, false);
            rvTextStickers.setLayoutManager(gridLayoutManager);
            rvTextStickers.setAdapter(fontStickerAdapter);

        }
        if(textSticker.equalsIgnoreCase("color")){

            btnColorSticker.setImageResource(R.drawable.ic_color_textscreen_clicked);
            listItem.clear();
            listItem = new GetAssets(getActivity()).getColorApp();
            textStickersAdapter = new TextStickersAdapter(getActivity(), listItem);
            rvTextStickers.setHasFixedSize(true);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
            rvTextStickers.setLayoutManager(linearLayoutManager);
            rvTextStickers.setAdapter(textStickersAdapter);

        }
    }

    private void addEvents() {
        btnFontSticker.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // ACTION_DOWN only swaps the two icons to show the selection, and the list is
                // rebuilt on ACTION_UP. Returning true is what lets ACTION_UP reach this listener.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        btnFontSticker.setImageResource(R.drawable.ic_font_text_textscreen_clicked);
                        btnColorSticker.setImageResource(R.drawable.ic_color_textscreen_unclicked);
                        break;
                    case MotionEvent.ACTION_UP:
                        // Same rebuild as the font branch of getListSelected, and it runs on every
                        // release even if fonts are already showing.
                        listItem.clear();
                        listItem = new GetAssets(getActivity()).getFont();
                        fontStickerAdapter = new FontStickerAdapter(getActivity(), listItem);
                        rvTextStickers.setHasFixedSize(true);
                        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 2, LinearLayoutManager.HORIZONTAL, false);
                        rvTextStickers.setLayoutManager(gridLayoutManager);
                        rvTextStickers.setAdapter(fontStickerAdapter);
                        break;
                }
                return true;
            }
        });
        btnColorSticker.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        btnColorSticker.setImageResource(R.drawable.ic_color_textscreen_clicked);
                        btnFontSticker.setImageResource(R.drawable.ic_font_text_textscreen_unclicked);
                        break;
                    // Mirrors the font handler but uses the colour list, a TextStickersAdapter and
                    // a one-row LinearLayoutManager.
                    case MotionEvent.ACTION_UP:
                        listItem.clear();
                        listItem = new GetAssets(getActivity()).getColorApp();
                        textStickersAdapter = new TextStickersAdapter(getActivity(), listItem);
                        rvTextStickers.setHasFixedSize(true);
                        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
                        rvTextStickers.setLayoutManager(linearLayoutManager);
                        rvTextStickers.setAdapter(textStickersAdapter);
                        break;
                }


                return true;
            }
        });
    }

    private void addControls(View v) {
        btnFontSticker = v.findViewById(R.id.btnFontSticker);
        btnColorSticker = v.findViewById(R.id.btnColorSticker);
        rvTextStickers = v.findViewById(R.id.rvTextSticker);
        listItem = new ArrayList<>();

    }

}
