/*
 * Shows two horizontal lists: a menu row of category preview images and a two-row grid of stickers
 * from the chosen category. addControls must run before getFragmentSelected, because it finds both
 * recycler views and creates listItem, which getFragmentSelected clears. The grid first shows
 * category 0, and a tap on menu position n loads getSticker(n). Each time, a fresh adapter and
 * layout manager replace the previous ones instead of updating them.
 */
package cpr.collagephoto.fragment;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cpr.collagephoto.R;
import cpr.collagephoto.adapter.ItemStickerAdapter;
import cpr.collagephoto.adapter.MenuStickerAdapter;
import cpr.collagephoto.interfaces.MenuStickerInterface;
import cpr.collagephoto.io.GetAssets;

import java.util.ArrayList;

public class ImageStickerFragment extends Fragment {
    // recycler menu.
    private RecyclerView rvMenuSticker;
    // recycler view list sticker.
    private RecyclerView rvItemSticker;
    // adapter menu.
    private MenuStickerAdapter menuStickerAdapter;
    // adapter item sticker.
    private ItemStickerAdapter itemStickerAdapter;
    // list menu sticker.
    private ArrayList<String> listMenu;
    // list item sticker.
    private ArrayList<String> listItem;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_image_sticker, container, false);
        addControls(view);
        getFragmentSelected();
        return view;
    }

    private void getFragmentSelected() {
        // clear list.
        listItem.clear();
        listItem = new GetAssets(getActivity()).getSticker(0);
        itemStickerAdapter = new ItemStickerAdapter(getActivity(), listItem);
        // With HORIZONTAL orientation the span count of 2 means two rows that scroll sideways.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 2, GridLayoutManager.HORIZONTAL, false);
        rvItemSticker.setLayoutManager(gridLayoutManager);
        rvItemSticker.setAdapter(itemStickerAdapter);
    }

    private void addControls(View view) {
        rvMenuSticker = view.findViewById(R.id.rvMenuSticker);
        rvItemSticker = view.findViewById(R.id.rvItemSticker);
        listItem = new ArrayList<>();
        listMenu = prepareMenu();
        menuStickerAdapter = new MenuStickerAdapter(getActivity(), listMenu, new MenuStickerInterface() {
            @Override
            public void onMenuClicked(int position) {
                // The tapped menu index goes straight to getSticker, so position 0 here gives the
                // same category the grid shows at start.
                listItem.clear();
                listItem = new GetAssets(getActivity()).getSticker(position);
                itemStickerAdapter = new ItemStickerAdapter(getActivity(), listItem);
                GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 2, GridLayoutManager.HORIZONTAL, false);
                rvItemSticker.setLayoutManager(gridLayoutManager);
                rvItemSticker.setAdapter(itemStickerAdapter);
            }
        });
        rvMenuSticker.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        rvMenuSticker.setLayoutManager(linearLayoutManager);
        rvMenuSticker.setAdapter(menuStickerAdapter);
    }

    private ArrayList<String> prepareMenu() {
        // On the first call from addControls listMenu is still null, so the clear is skipped; a
        // new list is returned either way.
        if (listMenu != null) {
            listMenu.clear();
        }
        ArrayList<String> listPath = new ArrayList<>();
        listPath.add("file:///android_asset/sticker/animal/d1_01.png");
        listPath.add("file:///android_asset/sticker/emotion/st1_01.png");
        listPath.add("file:///android_asset/sticker/fish/y2_01.png");
        listPath.add("file:///android_asset/sticker/fruit/a1_01.png");
        listPath.add("file:///android_asset/sticker/love/h3_01.png");
        return listPath;
    }

    /**
     * Both lifecycle overrides only call through to super.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }
}
