/*
 * Shows the editor's bottom menu of five image buttons and turns a finished press on any of them
 * into a request to the host activity to swap in another menu fragment. onCreateView reads the
 * screen width, binds the buttons and then wires their touch listeners, in that order. The host is
 * held as a ReplaceMenuInterface from onAttach until onDetach, so each listener checks it for null
 * before calling onReplaceMenu with a new fragment and a string tag. Each button shows a clicked
 * drawable while pressed, and most restore their unclicked drawable on release.
 */
package cpr.collagephoto.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.graphics.Point;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cpr.collagephoto.R;
import cpr.collagephoto.interfaces.ReplaceMenuInterface;

public class MainMenuFragment extends Fragment {
    /**
     * All five are bound in addControls and stay null until onCreateView has run.
     */
    private ImageView btnLayout,btnBorder,btnBackground,btnTextSticker,btnImageSticker;
    /**
     * Screen width in pixels, set by getInfoScreen from the default display's size.
     */
    int width;
    /**
     * Host callback, non-null only between onAttach and onDetach.
     */
    private ReplaceMenuInterface replaceMenuInterface;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View v=inflater.inflate(R.layout.fragment_main_menu,container,false);
        // getInfoScreen calls getActivity(), which is available because the fragment is attached
        // during onCreateView. addControls must come before addEvents because the listeners are
        // set on the views it looks up.
        getInfoScreen();
        addControls(v);
        addEvents();
        return v;
    }

    private void addEvents() {
        btnLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true below consumes ACTION_DOWN, which lets this listener receive the
                // matching ACTION_UP. Other actions, such as ACTION_MOVE or ACTION_CANCEL, change
                // nothing, so the clicked drawable stays until an ACTION_UP arrives.
                switch (event.getAction()){
                    case MotionEvent.ACTION_DOWN:
                        btnLayout.setImageResource(R.drawable.ic_layout_fixscreen_clicked);
                        break;
                    case MotionEvent.ACTION_UP:
                        btnLayout.setImageResource(R.drawable.ic_layout_fixscreen_unclicked);
                        // Also resets the border icon, because the border button's own release
                        // does not restore it.
                        btnBorder.setImageResource(R.drawable.ic_border_fixscreen_unclicked);
                        if(replaceMenuInterface != null) {
                            replaceMenuInterface.onReplaceMenu(new FrameFragment(), "frame");
                        }
                            break;
                }
                return true;
            }
        });
        btnBorder.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()){
                    case MotionEvent.ACTION_DOWN:
                        btnBorder.setImageResource(R.drawable.ic_border_fixscreen_clicked);
                        break;
                    // Unlike the other buttons, release leaves this icon clicked; it returns to
                    // unclicked only when one of the other four buttons is released.
                    case MotionEvent.ACTION_UP:
                        if(replaceMenuInterface != null) {
                            replaceMenuInterface.onReplaceMenu(new BorderFragment(), "border");
                        }
                        break;
                }
                return true;
            }
        });
        btnBackground.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()){
                    case MotionEvent.ACTION_DOWN:
                        btnBackground.setImageResource(R.drawable.ic_background_fixscreen_clicked);
                        break;
                    case MotionEvent.ACTION_UP:
                        btnBackground.setImageResource(R.drawable.ic_background_fixscreen_unclicked);
                        btnBorder.setImageResource(R.drawable.ic_border_fixscreen_unclicked);
                        if(replaceMenuInterface != null) {
                            replaceMenuInterface.onReplaceMenu(new BackgroundFragment(), "background");
                        }
                        break;
                }
                return true;
            }
        });
        btnTextSticker.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()){
                    case MotionEvent.ACTION_DOWN:
                        btnTextSticker.setImageResource(R.drawable.ic_text_fixscreen_clicked);
                        break;
                    case MotionEvent.ACTION_UP:
                        btnTextSticker.setImageResource(R.drawable.ic_text_fixscreen_unclicked);
                        btnBorder.setImageResource(R.drawable.ic_border_fixscreen_unclicked);

                        if(replaceMenuInterface != null) {
                            replaceMenuInterface.onReplaceMenu(new TextStickersFragment(), "textSticker");
                        }
                        break;
                }
                return true;
            }
        });
        btnImageSticker.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()){
                    case MotionEvent.ACTION_DOWN:
                        btnImageSticker.setImageResource(R.drawable.ic_sticker_fixscreen_clicked);
                        break;
                    case MotionEvent.ACTION_UP:
                        btnImageSticker.setImageResource(R.drawable.ic_sticker_fixscreen_unclicked);
                        btnBorder.setImageResource(R.drawable.ic_border_fixscreen_unclicked);

                        if(replaceMenuInterface != null) {
                            replaceMenuInterface.onReplaceMenu(new ImageStickerFragment(), "imageIticker");
                        }
                        break;
                }
                return true;
            }
        });


    }
    private void addControls(View v) {
        btnLayout= v.findViewById(R.id.btnLayout);
        btnBorder= v.findViewById(R.id.btnBorder);
        btnBackground= v.findViewById(R.id.btnBackground);
        btnTextSticker= v.findViewById(R.id.btnText);
        btnImageSticker= v.findViewById(R.id.btnSticker);
    }
    private void getInfoScreen() {
        // Display.getSize fills the Point with the display size in pixels, and only its x
        // component is kept.
        Display display=getActivity().getWindowManager().getDefaultDisplay();
        Point size=new Point();
        display.getSize(size);
        width=size.x;

    }
    /**
     * Throws ClassCastException when the host activity does not implement ReplaceMenuInterface, so
     * the callback is present whenever the fragment is attached.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            replaceMenuInterface = (ReplaceMenuInterface) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnArticleSelectedListener");
        }
    }
    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so a touch that arrives after detach skips onReplaceMenu instead of calling into
        // the old activity.
        replaceMenuInterface = null;
    }



}
