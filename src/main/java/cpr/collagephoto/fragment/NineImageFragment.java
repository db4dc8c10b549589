/*
 * Arranges nine photos, given as a "Path" list in the fragment arguments, into a square collage
 * that is as wide as the screen. The user can switch among seven cell layouts, set the spacing
 * between cells, change the background, add text and image stickers, replace single photos and
 * save the result. onCreateView binds the views, measures the screen width and builds the default
 * 3x3 grid. Every later layout change goes through getFrame, which sizes and places the nine
 * frames, rebuilds their image views with fitImage and then reapplies padding with changeBorder,
 * using the shared grid and lastBorder fields. A short tap on a photo opens ReSelectActivity for a
 * result, and onActivityResult loads the returned path into the frame that holds the tapped view.
 * Font and colour changes go to the current text sticker, and the host activity, which must
 * implement StickerInterface, is told about each new sticker.
 */
package cpr.collagephoto.fragment;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.Request;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SizeReadyCallback;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;

import cpr.collagephoto.R;
import cpr.collagephoto.interfaces.StickerInterface;
import cpr.collagephoto.io.Blurry;
import cpr.collagephoto.io.GetImageFactory;
import cpr.collagephoto.io.OnTouchEvents;
import cpr.collagephoto.io.SaveImage;
import cpr.collagephoto.sticker.StickerImageView;
import cpr.collagephoto.sticker.StickerTextView;
import cpr.collagephoto.ui.ReSelectActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * Implements View.OnTouchListener so that the fragment itself handles touches on all nine photo
 * views; fitImage and onActivityResult register it on every ImageView they create.
 */
public class NineImageFragment extends Fragment implements View.OnTouchListener {

    /**
     * Host activity callback, set in onAttach and set to null in onDetach; the sticker methods
     * check it for null before notifying.
     */
    private StickerInterface stickerInterface;
    /**
     * width is the screen width in pixels and is the base of every cell size. lastBorder is the
     * padding reapplied after each layout change and starts at 20 px. grid is the layout index 0
     * to 6 that changeBorder reads to decide which cell edges are outer edges.
     */
    int width,lastBorder = 20,grid;
    private FrameLayout layoutImage;
    private FrameLayout frame1,frame2,frame3,frame4,frame5,frame6,frame7,frame8,frame9;
    /**
     * The img fields start as the views from the layout file, but fitImage and onActivityResult
     * replace them with new ImageViews. imageReplace is the photo view the user agreed to replace;
     * its parent frame tells onActivityResult which slot to refill.
     */
    private ImageView img1,img2,img3,img4,img5,img6,img7,img8,img9,btnSave,imageReplace;
    /**
     * Paths of the nine photos; index i belongs to frame i+1, and onActivityResult overwrites an
     * entry so that later layout changes reload the replaced photo.
     */
    private ArrayList<String> listPath;
    /**
     * Event times in milliseconds from MotionEvent.getEventTime, taken on ACTION_DOWN and
     * ACTION_UP in onTouch to tell a short tap from a drag.
     */
    long startTime = 0,endTime = 0;
    public Typeface typeface;
    /**
     * The text sticker that addFont and addColorText act on: the one last added by addTextSticker
     * or handed over by editTextSticker; null until then.
     */
    private StickerTextView tv_sticker;
    /**
     * Colour as a string for Color.parseColor, default white; it is applied to every new text
     * sticker, so it must stay parseable.
     */
    public String color = "#FFFFFF";
    /**
     * Receives every touch event on the photo views in onTouch; created in addControls.
     */
    private OnTouchEvents onTouchEvents;
    /**
     * Every text and image sticker added, kept so that their control items can be hidden all
     * together before saving; both lists are emptied in onDetach.
     */
    private ArrayList<StickerTextView> listTextSticker;
    private ArrayList<StickerImageView> listImageSticker;

    /**
     * Fragments need a public no-argument constructor so the framework can recreate them; the
     * input comes through the arguments Bundle instead.
     */
    public NineImageFragment() {}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_nine_image, container, false);
        addControls(v);
        getScreenSize();
        getData();
        addEvents();
        return v;
    }

    /**
     * Only makes the given sticker the target of later addFont and addColorText calls; the sticker
     * itself is not changed.
     */
    public void editTextSticker(StickerTextView textSticker) {
        this.tv_sticker = textSticker;
    }

    /**
     * Stores the font as the default for new text stickers and also applies it to the current
     * sticker, if there is one.
     */
    public void addFont(Typeface font) {
        typeface = font;
        if(tv_sticker != null) {
            tv_sticker.setTextFont(font);
        }
    }

    /**
     * Stores the colour string as the default for new text stickers and recolours the current
     * sticker. Color.parseColor throws IllegalArgumentException for a string it cannot parse, so
     * callers must pass a form such as "#RRGGBB".
     */
    public void addColorText(String s) {
        color = s;
        if(tv_sticker != null) {
            tv_sticker.setTextColor(Color.parseColor(s));
        }
    }

    /**
     * Creates a text sticker with the current default font and colour and adds it to layoutImage.
     * Because it is added after the frames, it is drawn above the photos. The new sticker becomes
     * the current one, all text stickers' control items are hidden, and the host is notified.
     */
    public void addTextSticker(String text, int lines) {
        // This local variable hides the field of the same name; the field is set from it further
        // down.
        final StickerTextView tv_sticker = new StickerTextView(getActivity());
        tv_sticker.setText(text);
        tv_sticker.setTextFont(typeface);
        tv_sticker.setTextColor(Color.parseColor(color));
        layoutImage.addView(tv_sticker);
        tv_sticker.setLines(lines);
        // Registering the sticker lets the loop below and the save handler hide its controls
        // together with the others.
        listTextSticker.add(tv_sticker);
        this.tv_sticker = tv_sticker;
        // Runs over the whole list, so the new sticker's own controls are hidden as well as those
        // of earlier ones.
        for (StickerTextView textSticker : listTextSticker) {
            textSticker.setControlItemsHidden(true);
        }
        if(stickerInterface != null) stickerInterface.onTextSticker(tv_sticker);
    }

    /**
     * Adds a 200x200 px image sticker at the centre of the collage and loads the picture into it
     * in the background. Nothing happens once the fragment is no longer attached to an activity,
     * because getActivity() then returns null.
     */
    public void addImageSticker(String path) {
        if(getActivity() != null) {
            final StickerImageView iv_sticker = new StickerImageView(getActivity());
            // The sticker is added before its bitmap arrives. If the load fails it stays in the
            // layout with no image, since onLoadFailed below does nothing.
            layoutImage.addView(iv_sticker, new FrameLayout.LayoutParams(200, 200, Gravity.CENTER));

            // A hand-written Target in which only onResourceReady does any work. The override of
            // width by width gives Glide a target size up front, so the load does not wait for the
            // empty getSize to report one.
            Glide.with(getActivity())
                    .asBitmap()
                    .load(path)
                    .apply(new RequestOptions().override(width,width))
                    .into(new Target<Bitmap>() {
                        @Override
                        public void onLoadStarted(@Nullable Drawable placeholder) {

                        }

                        @Override
                        public void onLoadFailed(@Nullable Drawable errorDrawable) {

                        }

                        @Override
                        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                            iv_sticker.setImageBitmap(resource);
                        }

                        @Override
                        public void onLoadCleared(@Nullable Drawable placeholder) {

                        }

                        @Override
                        public void getSize(@NonNull SizeReadyCallback cb) {

                        }

                        @Override
                        public void removeCallback(@NonNull SizeReadyCallback cb) {

                        }

                        @Override
                        public void setRequest(@Nullable Request request) {

                        }

                        @Nullable
                        @Override
                        public Request getRequest() {
                            return null;
                        }

                        @Override
                        public void onStart() {

                        }

                        @Override
                        public void onStop() {

                        }

                        @Override
                        public void onDestroy() {

                        }
                    });

            // The new sticker is added to the list before the loop, so its controls are hidden
            // along with those of all earlier image stickers.
            listImageSticker.add(iv_sticker);
            if (listImageSticker != null && listImageSticker.size() > 0) {
                for (StickerImageView imageSticker : listImageSticker) {
                    if (imageSticker != null)
                        imageSticker.setControlItemsHidden(true);
                }
            }
            // Tells the host about the new sticker so it can act on it; the host must have been
            // attached for this to happen.
            if(stickerInterface != null) stickerInterface.onImageSticker(iv_sticker);
        }
    }

    /**
     * Loads the photo file as a square of width by width pixels, centre-cropped, blurs it with
     * strength progress and makes it the collage background. A null or blank path, or a negative
     * progress, leaves the background unchanged.
     */
    public void blurBackground(String path, final int progress) {
        if(path != null && !path.trim().equals("")) {
            // Memory and disk caching are turned off, so each call decodes the file again, for
            // example on each move of a blur slider.
            if (progress >= 0)
                Glide.with(getActivity())
                        .asBitmap()
                        .load(new File(path))
                        .apply(new RequestOptions().override(width,width).centerCrop())
                        .skipMemoryCache(true)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .into(new Target<Bitmap>() {
                            @Override
                            public void onLoadStarted(@Nullable Drawable placeholder) {

                            }

                            @Override
                            public void onLoadFailed(@Nullable Drawable errorDrawable) {

                            }

                            @Override
                            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                // Blurry.blurFast gets the decoded bitmap and the caller's
                                // progress value; the bitmap it returns is the one shown.
                                Bitmap blurBitmap = new Blurry().blurFast(resource, progress);
                                // Replaces whatever background was set before, such as a colour or
                                // a frame image, because layoutImage has only one background.
                                layoutImage.setBackground(new BitmapDrawable(layoutImage.getResources(), blurBitmap));
                            }

                            @Override
                            public void onLoadCleared(@Nullable Drawable placeholder) {

                            }

                            @Override
                            public void getSize(@NonNull SizeReadyCallback cb) {

                            }

                            @Override
                            public void removeCallback(@NonNull SizeReadyCallback cb) {

                            }

                            @Override
                            public void setRequest(@Nullable Request request) {

                            }

                            @Nullable
                            @Override
                            public Request getRequest() {
                                return null;
                            }

                            @Override
                            public void onStart() {

                            }

                            @Override
                            public void onStop() {

                            }

                            @Override
                            public void onDestroy() {

                            }
                        });
        }
    }

    /**
     * Parses the colour string and sets it as a plain background, replacing any blurred or frame
     * background. An unparseable string makes Color.parseColor throw.
     */
    public void setBackgroundColor(String color) {
        layoutImage.setBackgroundColor(Color.parseColor(color));
    }

    /**
     * Loads pathBg as a Drawable sized width by width with caching turned off, and sets it as the
     * collage background when ready. A failed load leaves the old background in place.
     */
    public void setBackgroundFrame(String pathBg) {
        Glide.with(getActivity())
                .asDrawable()
                .load(pathBg)
                .apply(new RequestOptions().override(width,width))
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .into(new Target<Drawable>() {
                    @Override
                    public void onLoadStarted(@Nullable Drawable placeholder) {

                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {

                    }

                    @Override
                    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                        layoutImage.setBackground(resource);
                    }

                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {

                    }

                    @Override
                    public void getSize(@NonNull SizeReadyCallback cb) {

                    }

                    @Override
                    public void removeCallback(@NonNull SizeReadyCallback cb) {

                    }

                    @Override
                    public void setRequest(@Nullable Request request) {

                    }

                    @Nullable
                    @Override
                    public Request getRequest() {
                        return null;
                    }

                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onStop() {

                    }

                    @Override
                    public void onDestroy() {

                    }

                });
    }

    /**
     * Sets the padding of each frame so that the space between photos equals border everywhere. An
     * edge on the outside of the collage gets the full border, and an edge shared with a neighbour
     * gets border / 2, so two neighbours add up to the full gap. Example with 20: outer edges 20,
     * inner halves 10 + 10 = 20. With an odd border such as 15, inner gaps become 7 + 7 = 14. grid
     * must already hold the current layout. For values outside 0 to 6 the padding is left as it
     * was, but lastBorder is still updated.
     */
    public void changeBorder(int border) {
        // 3x3 grid: frames 1 to 9 in rows of three. The corners get two full sides, the middle
        // cell frame5 gets only half sides.
        if(grid == 0) {
            frame1.setPadding(border, border, border / 2, border / 2);
            frame2.setPadding(border / 2, border, border / 2, border / 2);
            frame3.setPadding(border / 2, border, border, border / 2);
            frame4.setPadding(border, border / 2, border / 2, border / 2);
            frame5.setPadding(border / 2, border / 2, border / 2, border / 2);
            frame6.setPadding(border / 2, border / 2, border, border / 2);
            frame7.setPadding(border, border / 2, border / 2, border);
            frame8.setPadding(border / 2, border / 2, border / 2, border);
            frame9.setPadding(border / 2, border / 2, border, border);
        }
        // Layout 1: left column frames 1 to 4, a full-height centre column frame5 (full top and
        // bottom), right column frames 6 to 9.
        if(grid == 1) {
            frame1.setPadding(border, border, border / 2, border / 2);
            frame2.setPadding(border, border / 2, border / 2, border / 2);
            frame3.setPadding(border, border / 2, border / 2, border / 2);
            frame4.setPadding(border, border / 2, border / 2, border);
            frame5.setPadding(border / 2, border, border / 2, border);
            frame6.setPadding(border / 2, border, border, border / 2);
            frame7.setPadding(border / 2, border / 2, border, border / 2);
            frame8.setPadding(border / 2, border / 2, border, border / 2);
            frame9.setPadding(border / 2, border / 2, border, border);
        }
        // Layout 2: top row frames 1 to 4, a full-width middle row frame5 (full left and right),
        // bottom row frames 6 to 9.
        if(grid == 2) {
            frame1.setPadding(border, border, border / 2, border / 2);
            frame2.setPadding(border / 2, border, border / 2, border / 2);
            frame3.setPadding(border / 2, border, border / 2, border / 2);
            frame4.setPadding(border / 2, border, border, border / 2);
            frame5.setPadding(border, border / 2, border, border / 2);
            frame6.setPadding(border, border / 2, border / 2, border);
            frame7.setPadding(border / 2, border / 2, border / 2, border);
            frame8.setPadding(border / 2, border / 2, border / 2, border);
            frame9.setPadding(border / 2, border / 2, border, border);
        }
        // Layout 3: left column of four (frames 1 to 4) and right column of five (frames 5 to 9).
        // frame5 is the top of the right column, so its top and right sides are full.
        if(grid == 3) {
            frame1.setPadding(border, border, border / 2, border / 2);
            frame2.setPadding(border, border / 2, border / 2, border / 2);
            frame3.setPadding(border, border / 2, border / 2, border / 2);
            frame4.setPadding(border, border / 2, border / 2, border);
            frame5.setPadding(border / 2, border, border, border / 2);
            frame6.setPadding(border / 2, border / 2, border, border / 2);
            frame7.setPadding(border / 2, border / 2, border, border / 2);
            frame8.setPadding(border / 2, border / 2, border, border / 2);
            frame9.setPadding(border / 2, border / 2, border, border);
        }
        // Layout 4: left column of five (frames 1 to 5), so frame5 is the bottom left cell, and
        // right column of four (frames 6 to 9).
        if(grid == 4) {
            frame1.setPadding(border, border, border / 2, border / 2);
            frame2.setPadding(border, border / 2, border / 2, border / 2);
            frame3.setPadding(border, border / 2, border / 2, border / 2);
            frame4.setPadding(border, border / 2, border / 2, border / 2);
            frame5.setPadding(border, border / 2, border / 2, border);
            frame6.setPadding(border / 2, border, border, border / 2);
            frame7.setPadding(border / 2, border / 2, border, border / 2);
            frame8.setPadding(border / 2, border / 2, border, border / 2);
            frame9.setPadding(border / 2, border / 2, border, border);
        }
        // Layout 5: top row of five (frames 1 to 5), so frame5 is the top right cell, and bottom
        // row of four (frames 6 to 9).
        if(grid == 5) {
            frame1.setPadding(border, border, border / 2, border / 2);
            frame2.setPadding(border / 2, border, border / 2, border / 2);
            frame3.setPadding(border / 2, border, border / 2, border / 2);
            frame4.setPadding(border / 2, border, border / 2, border / 2);
            frame5.setPadding(border / 2, border, border, border / 2);
            frame6.setPadding(border, border / 2, border / 2, border);
            frame7.setPadding(border / 2, border / 2, border / 2, border);
            frame8.setPadding(border / 2, border / 2, border / 2, border);
            frame9.setPadding(border / 2, border / 2, border, border);
        }
        // Layout 6: top row of four (frames 1 to 4) and bottom row of five (frames 5 to 9), so
        // frame5 is the bottom left cell.
        if(grid == 6) {
            frame1.setPadding(border, border, border / 2, border / 2);
            frame2.setPadding(border / 2, border, border / 2, border / 2);
            frame3.setPadding(border / 2, border, border / 2, border / 2);
            frame4.setPadding(border / 2, border, border, border / 2);
            frame5.setPadding(border, border / 2, border / 2, border);
            frame6.setPadding(border / 2, border / 2, border / 2, border);
            frame7.setPadding(border / 2, border / 2, border / 2, border);
            frame8.setPadding(border / 2, border / 2, border / 2, border);
            frame9.setPadding(border / 2, border / 2, border, border);
        }
        // Kept so that getFrame can reapply the same spacing after it changes the cell sizes.
        lastBorder = border;
    }

    /**
     * Changes to layout code 0 to 6 by giving each frame new layout parameters and an absolute
     * position. Each position is taken from a frame placed just before, starting from frame1's
     * current position, so the order of the statements matters: setX and setY take effect at once,
     * and the next getX or getY already sees the new value. After placing the frames it rebuilds
     * the image views, stores the code in grid and reapplies the padding. Any other code changes
     * nothing.
     */
    public void getFrame(int code) {
        switch (code) {
            // 3x3 grid with equal cells of width / 3. With width 1080 each cell is 360x360, and
            // frames 2 and 3 sit at x + 360 and x + 720. Integer division can leave a small strip:
            // width 1000 gives 333 px cells covering 999 px.
            case 0:
                frame1.setLayoutParams(new FrameLayout.LayoutParams(width / 3,width / 3));

                frame2.setLayoutParams(new FrameLayout.LayoutParams(width / 3,width /3));
                // frame1 keeps its position; every other frame is placed relative to it, directly
                // or through other frames.
                frame2.setX(frame1.getX() + width / 3);
                frame2.setY(frame1.getY());

                frame3.setLayoutParams(new FrameLayout.LayoutParams(width / 3, width / 3));
                frame3.setX(frame2.getX() + width / 3);
                frame3.setY(frame2.getY());


                frame4.setLayoutParams(new FrameLayout.LayoutParams(width / 3, width / 3));
                frame4.setX(frame1.getX());
                frame4.setY(frame2.getY() + width / 3);

                frame5.setLayoutParams(new FrameLayout.LayoutParams(width / 3, width / 3));
                frame5.setX(frame4.getX() + width / 3);
                frame5.setY(frame4.getY());

                frame6.setLayoutParams(new FrameLayout.LayoutParams(width / 3, width / 3));
                frame6.setX(frame5.getX() + width / 3);
                frame6.setY(frame5.getY());

                frame7.setLayoutParams(new FrameLayout.LayoutParams(width / 3, width / 3));
                frame7.setX(frame4.getX());
                frame7.setY(frame5.getY() + width / 3);

                frame8.setLayoutParams(new FrameLayout.LayoutParams(width / 3, width / 3));
                frame8.setX(frame7.getX() + width / 3);
                frame8.setY(frame7.getY());

                frame9.setLayoutParams(new FrameLayout.LayoutParams(width / 3, width / 3));
                frame9.setX(frame8.getX() + width / 3);
                frame9.setY(frame8.getY());

                // Must run after the new layout parameters are set, because its posted tasks read
                // the frame sizes to size the photos.
                fitImage();
                // grid is set before changeBorder, which reads it to pick the padding pattern for
                // this layout.
                grid = 0;
                changeBorder(lastBorder);
                break;
            // Three columns each width / 3 wide. Left and right columns hold four cells of width /
            // 4 height each; frame5 fills the full height in the middle. With width 1080: side
            // cells 360x270, frame5 360x1080.
            case 1:
                frame1.setLayoutParams(new FrameLayout.LayoutParams(width / 3, width / 4));

                frame2.setLayoutParams(new FrameLayout.LayoutParams(width / 3,width / 4));
                frame2.setX(frame1.getX());
                frame2.setY(frame1.getY() + width / 4);

                frame3.setLayoutParams(new FrameLayout.LayoutParams(width / 3, width / 4));
                frame3.setY(frame2.getY() + width / 4);
                frame3.setX(frame2.getX());


                frame4.setLayoutParams(new FrameLayout.LayoutParams(width / 3, width / 4));
                frame4.setX(frame3.getX());
                frame4.setY(frame3.getY() + width / 4);

                // This cell is as tall as the whole collage, which the four stacked side cells
                // also reach (4 x width / 4).
                frame5.setLayoutParams(new FrameLayout.LayoutParams(width / 3, width));
                frame5.setX(frame1.getX() + width / 3);
                frame5.setY(frame1.getY());

                frame6.setLayoutParams(new FrameLayout.LayoutParams(width / 3, width / 4));
                frame6.setY(frame1.getY());
                frame6.setX(frame5.getX() + width / 3);

                frame7.setLayoutParams(new FrameLayout.LayoutParams(width / 3, width / 4));
                frame7.setY(frame6.getY() + width / 4);
                frame7.setX(frame6.getX());


                frame8.setLayoutParams(new FrameLayout.LayoutParams(width / 3, width / 4));
                frame8.setY(frame7.getY() + width / 4);
                frame8.setX(frame7.getX());

                frame9.setLayoutParams(new FrameLayout.LayoutParams(width / 3, width / 4));
                frame9.setY(frame8.getY() + width / 4);
                // frame9 takes frame7's X, which is the same right column X that frame8 has.
                frame9.setX(frame7.getX());

                fitImage();
                grid = 1;
                changeBorder(lastBorder);
                break;
            // The transpose of layout 1: three rows each width / 3 high. The top and bottom rows
            // hold four cells of width / 4; frame5 spans the full width in the middle. With width
            // 1080: 270x360 and 1080x360.
            case 2:
                frame1.setLayoutParams(new FrameLayout.LayoutParams(width / 4, width / 3));

                frame2.setLayoutParams(new FrameLayout.LayoutParams(width / 4,width / 3));
                frame2.setX(frame1.getX() + width / 4);
                frame2.setY(frame1.getY());

                frame3.setLayoutParams(new FrameLayout.LayoutParams(width / 4, width / 3));
                frame3.setX(frame2.getX() + width / 4);
                frame3.setY(frame1.getY());


                frame4.setLayoutParams(new FrameLayout.LayoutParams(width / 4, width / 3));
                frame4.setY(frame1.getY());
                frame4.setX(frame3.getX() + width / 4);

                // frame5 is placed below frame4, which is in the top row, and at frame1's X, so it
                // starts at the left edge.
                frame5.setLayoutParams(new FrameLayout.LayoutParams(width, width / 3));
                frame5.setY(frame4.getY() + width / 3);
                frame5.setX(frame1.getX());

                frame6.setLayoutParams(new FrameLayout.LayoutParams(width / 4, width / 3));
                frame6.setX(frame1.getX());
                frame6.setY(frame5.getY() + width / 3);

                frame7.setLayoutParams(new FrameLayout.LayoutParams(width / 4, width / 3));
                frame7.setY(frame6.getY());
                frame7.setX(frame6.getX() + width / 4);


                frame8.setLayoutParams(new FrameLayout.LayoutParams(width / 4, width / 3));
                frame8.setY(frame7.getY());
                frame8.setX(frame7.getX() + width / 4);

                frame9.setLayoutParams(new FrameLayout.LayoutParams(width / 4, width / 3));
                frame9.setY(frame8.getY());
                frame9.setX(frame8.getX() + width / 4);

                fitImage();
                grid = 2;
                changeBorder(lastBorder);
                break;
            // Two columns each width / 2 wide. The left column stacks four cells of width / 4
            // height, the right column five of width / 5. With width 1080: left cells 540x270,
            // right cells 540x216.
            case 3:
                frame1.setLayoutParams(new FrameLayout.LayoutParams(width / 2, width / 4));

                frame2.setLayoutParams(new FrameLayout.LayoutParams(width / 2,width / 4));
                frame2.setX(frame1.getX());
                frame2.setY(frame1.getY() + width / 4);

                frame3.setLayoutParams(new FrameLayout.LayoutParams(width / 2, width / 4));
                frame3.setX(frame2.getX());
                frame3.setY(frame2.getY() + width / 4);


                frame4.setLayoutParams(new FrameLayout.LayoutParams(width / 2, width / 4));
                frame4.setY(frame3.getY() + width / 4);
                frame4.setX(frame1.getX());

                // frame5 starts the right column at frame1's Y, beside the top of the left column.
                frame5.setLayoutParams(new FrameLayout.LayoutParams(width / 2, width / 5));
                frame5.setY(frame1.getY());
                frame5.setX(frame1.getX() + width / 2);

                frame6.setLayoutParams(new FrameLayout.LayoutParams(width / 2, width / 5));
                frame6.setX(frame5.getX());
                frame6.setY(frame5.getY() + width / 5);

                frame7.setLayoutParams(new FrameLayout.LayoutParams(width / 2, width / 5));
                frame7.setY(frame6.getY() + width / 5);
                frame7.setX(frame6.getX());


                frame8.setLayoutParams(new FrameLayout.LayoutParams(width / 2, width / 5));
                frame8.setY(frame7.getY() + width / 5);
                frame8.setX(frame7.getX());

                frame9.setLayoutParams(new FrameLayout.LayoutParams(width / 2, width / 5));
                frame9.setY(frame8.getY() + width / 5);
                frame9.setX(frame8.getX());

                fitImage();
                grid = 3;
                changeBorder(lastBorder);
                break;

            // Layout 3 with the columns swapped: five cells of width / 5 height on the left
            // (frames 1 to 5) and four of width / 4 on the right (frames 6 to 9).
            case 4:
                frame1.setLayoutParams(new FrameLayout.LayoutParams(width / 2, width / 5));

                frame2.setLayoutParams(new FrameLayout.LayoutParams(width / 2,width / 5));
                frame2.setX(frame1.getX());
                frame2.setY(frame1.getY() + width / 5);

                frame3.setLayoutParams(new FrameLayout.LayoutParams(width / 2, width / 5));
                frame3.setX(frame2.getX());
                frame3.setY(frame2.getY() + width / 5);


                frame4.setLayoutParams(new FrameLayout.LayoutParams(width / 2, width / 5));
                frame4.setY(frame3.getY() + width / 5);
                frame4.setX(frame1.getX());

                frame5.setLayoutParams(new FrameLayout.LayoutParams(width / 2, width / 5));
                frame5.setY(frame4.getY() + width / 5);
                frame5.setX(frame1.getX());

                // frame6 starts the right column at frame1's Y and width / 2 to the right.
                frame6.setLayoutParams(new FrameLayout.LayoutParams(width / 2, width / 4));
                frame6.setX(frame1.getX() + width / 2);
                frame6.setY(frame1.getY());

                frame7.setLayoutParams(new FrameLayout.LayoutParams(width / 2, width / 4));
                frame7.setY(frame6.getY() + width / 4);
                frame7.setX(frame6.getX());


                frame8.setLayoutParams(new FrameLayout.LayoutParams(width / 2, width / 4));
                frame8.setY(frame7.getY() + width / 4);
                frame8.setX(frame7.getX());

                frame9.setLayoutParams(new FrameLayout.LayoutParams(width / 2, width / 4));
                frame9.setY(frame8.getY() + width / 4);
                frame9.setX(frame8.getX());

                fitImage();
                grid = 4;
                changeBorder(lastBorder);
                break;
            // Two rows each width / 2 high. The top row has five cells width / 5 wide, the bottom
            // row four cells width / 4 wide. With width 1080: 216x540 on top and 270x540 below.
            case 5:
                frame1.setLayoutParams(new FrameLayout.LayoutParams(width / 5, width / 2));

                frame2.setLayoutParams(new FrameLayout.LayoutParams(width / 5,width / 2));
                frame2.setX(frame1.getX() + width / 5);
                frame2.setY(frame1.getY());

                frame3.setLayoutParams(new FrameLayout.LayoutParams(width / 5, width / 2));
                frame3.setX(frame2.getX() + width / 5);
                frame3.setY(frame2.getY());


                frame4.setLayoutParams(new FrameLayout.LayoutParams(width / 5, width / 2));
                frame4.setY(frame1.getY());
                frame4.setX(frame3.getX() + width / 5);

                frame5.setLayoutParams(new FrameLayout.LayoutParams(width / 5, width / 2));
                frame5.setY(frame4.getY());
                frame5.setX(frame4.getX() + width / 5);

                // frame6 starts the bottom row below frame1, at the left edge.
                frame6.setLayoutParams(new FrameLayout.LayoutParams(width / 4, width / 2));
                frame6.setX(frame1.getX());
                frame6.setY(frame1.getY() + width / 2);

                frame7.setLayoutParams(new FrameLayout.LayoutParams(width / 4, width / 2));
                frame7.setY(frame6.getY());
                frame7.setX(frame6.getX() + width / 4);


                frame8.setLayoutParams(new FrameLayout.LayoutParams(width / 4, width / 2));
                frame8.setY(frame7.getY());
                frame8.setX(frame7.getX() + width / 4);

                frame9.setLayoutParams(new FrameLayout.LayoutParams(width / 4, width / 2));
                frame9.setY(frame8.getY());
                frame9.setX(frame8.getX() + width / 4);

                fitImage();
                grid = 5;
                changeBorder(lastBorder);
                break;
            // Layout 5 with the rows swapped: four cells of width / 4 on top (frames 1 to 4) and
            // five of width / 5 below (frames 5 to 9).
            case 6:

                frame1.setLayoutParams(new FrameLayout.LayoutParams(width / 4, width / 2));

                frame2.setLayoutParams(new FrameLayout.LayoutParams(width / 4,width / 2));
                frame2.setX(frame1.getX() + width / 4);
                frame2.setY(frame1.getY());

                frame3.setLayoutParams(new FrameLayout.LayoutParams(width / 4, width / 2));
                frame3.setX(frame2.getX() + width / 4);
                frame3.setY(frame2.getY());


                frame4.setLayoutParams(new FrameLayout.LayoutParams(width / 4, width / 2));
                frame4.setY(frame1.getY());
                frame4.setX(frame3.getX() + width / 4);

                // frame5 starts the bottom row width / 2 below frame1, at frame1's X.
                frame5.setLayoutParams(new FrameLayout.LayoutParams(width / 5, width / 2));
                frame5.setY(frame1.getY() + width / 2);
                frame5.setX(frame1.getX());

                frame6.setLayoutParams(new FrameLayout.LayoutParams(width / 5, width / 2));
                frame6.setX(frame5.getX() + width / 5);
                frame6.setY(frame5.getY());

                frame7.setLayoutParams(new FrameLayout.LayoutParams(width / 5, width / 2));
                frame7.setY(frame6.getY());
                frame7.setX(frame6.getX() + width / 5);


                frame8.setLayoutParams(new FrameLayout.LayoutParams(width / 5, width / 2));
                frame8.setY(frame7.getY());
                frame8.setX(frame7.getX() + width / 5);

                frame9.setLayoutParams(new FrameLayout.LayoutParams(width / 5, width / 2));
                frame9.setY(frame8.getY());
                frame9.setX(frame8.getX() + width / 5);

                fitImage();
                grid = 6;
                changeBorder(lastBorder);
                break;
            // Unknown codes fall through without touching the frames, grid or padding.
            default:
                break;
        }
    }

    /**
     * Reads the photo paths from the arguments and builds the starting 3x3 layout, the same
     * placement as getFrame(0). The arguments Bundle must be set, or reading from it fails. If
     * there is no "Path" list, the frames keep their layout-file sizes and no photos are loaded.
     * fitImage reads indexes 0 to 8, so the list needs at least nine entries.
     */
    private void getData() {
        Bundle b = getArguments();
        listPath = b.getStringArrayList("Path");

        if(listPath != null) {
            frame1.setLayoutParams(new FrameLayout.LayoutParams(width / 3,width / 3));

            frame2.setLayoutParams(new FrameLayout.LayoutParams(width / 3,width /3));
            frame2.setX(frame1.getX() + width / 3);
            frame2.setY(frame1.getY());

            frame3.setLayoutParams(new FrameLayout.LayoutParams(width / 3, width / 3));
            frame3.setX(frame2.getX() + width / 3);
            frame3.setY(frame2.getY());


            frame4.setLayoutParams(new FrameLayout.LayoutParams(width / 3, width / 3));
            frame4.setX(frame1.getX());
            frame4.setY(frame2.getY() + width / 3);

            frame5.setLayoutParams(new FrameLayout.LayoutParams(width / 3, width / 3));
            frame5.setX(frame4.getX() + width / 3);
            frame5.setY(frame4.getY());

            frame6.setLayoutParams(new FrameLayout.LayoutParams(width / 3, width / 3));
            frame6.setX(frame5.getX() + width / 3);
            frame6.setY(frame5.getY());

            frame7.setLayoutParams(new FrameLayout.LayoutParams(width / 3, width / 3));
            frame7.setX(frame4.getX());
            frame7.setY(frame5.getY() + width / 3);

            frame8.setLayoutParams(new FrameLayout.LayoutParams(width / 3, width / 3));
            frame8.setX(frame7.getX() + width / 3);
            frame8.setY(frame7.getY());

            frame9.setLayoutParams(new FrameLayout.LayoutParams(width / 3, width / 3));
            frame9.setX(frame8.getX() + width / 3);
            frame9.setY(frame8.getY());
            // Set before fitImage and changeBorder so that the padding pattern for the 3x3 grid is
            // used.
            grid = 0;

            fitImage();
            changeBorder(lastBorder);

        }
    }

    /**
     * Swaps each frame's photo view for a new ImageView, which drops whatever state the old view
     * had been given by earlier touch handling. It then queues one task per frame that sizes the
     * new view from its photo and the frame's size, and loads the photo into it with Glide. It
     * also registers the fragment as touch listener on all nine new views.
     */
    private void fitImage() {
        // On the first call this removes the view from the layout file; later it removes the view
        // created by the previous call. removeView ignores a view that is not a child of the
        // frame.
        frame1.removeView(img1);
        img1 = new ImageView(getActivity());
        frame1.addView(img1);

        frame2.removeView(img2);
        img2 = new ImageView(getActivity());
        frame2.addView(img2);

        frame3.removeView(img3);
        img3 = new ImageView(getActivity());
        frame3.addView(img3);

        frame4.removeView(img4);
        img4 = new ImageView(getActivity());
        frame4.addView(img4);

        frame5.removeView(img5);
        img5 = new ImageView(getActivity());
        frame5.addView(img5);

        frame6.removeView(img6);
        img6 = new ImageView(getActivity());
        frame6.addView(img6);

        frame7.removeView(img7);
        img7 = new ImageView(getActivity());
        frame7.addView(img7);

        frame8.removeView(img8);
        img8 = new ImageView(getActivity());
        frame8.addView(img8);

        frame9.removeView(img9);
        img9 = new ImageView(getActivity());
        frame9.addView(img9);

        // Posting defers the size reads to a later turn of the UI thread. That way frame1's width
        // and height are read after the new layout parameters from the caller, not during this
        // call, when they still hold the old values.
        frame1.post(new Runnable() {
            @Override
            public void run() {
                // getSizeBitmap takes the photo path and the frame's current size and returns a
                // two-item array that is used as width (index 0) and height (index 1) for both the
                // view and the decode size.
                int[] a = new GetImageFactory().getSizeBitmap(listPath.get(0),frame1.getWidth(),frame1.getHeight());
                // Centre gravity keeps the view in the middle of its frame when its size from
                // getSizeBitmap is smaller than the frame on one side.
                img1.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
                img1.getLayoutParams().width = a[0];
                img1.getLayoutParams().height = a[1];
                img1.requestLayout();
                // override makes Glide decode at exactly the view's size, so the bitmap matches
                // the view instead of keeping the file's full size.
                Glide.with(getActivity())
                        .asBitmap()
                        .load(listPath.get(0))
                        .apply(new RequestOptions().override(a[0], a[1]))
                        .into(img1);
            }
        });
        frame2.post(new Runnable() {
            @Override
            public void run() {
                int[] a = new GetImageFactory().getSizeBitmap(listPath.get(1),frame2.getWidth(),frame2.getHeight());
                img2.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT,Gravity.CENTER));
                img2.getLayoutParams().width = a[0];
                img2.getLayoutParams().height = a[1];
                img2.requestLayout();
                Glide.with(getActivity())
                        .asBitmap()
                        .load(listPath.get(1))
                        .apply(new RequestOptions().override(a[0], a[1]))
                        .into(img2);
            }
        });

        frame3.post(new Runnable() {
            @Override
            public void run() {
                int[] a = new GetImageFactory().getSizeBitmap(listPath.get(2),frame3.getWidth(),frame3.getHeight());
                img3.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT,Gravity.CENTER));
                img3.getLayoutParams().width = a[0];
                img3.getLayoutParams().height = a[1];
                img3.requestLayout();
                Glide.with(getActivity())
                        .asBitmap()
                        .load(listPath.get(2))
                        .apply(new RequestOptions().override(a[0], a[1]))
                        .into(img3);
            }
        });

        frame4.post(new Runnable() {
            @Override
            public void run() {
                int[] a = new GetImageFactory().getSizeBitmap(listPath.get(3),frame4.getWidth(),frame4.getHeight());
                img4.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT,Gravity.CENTER));
                img4.getLayoutParams().width = a[0];
                img4.getLayoutParams().height = a[1];
                img4.requestLayout();
                Glide.with(getActivity())
                        .asBitmap()
                        .load(listPath.get(3))
                        .apply(new RequestOptions().override(a[0], a[1]))
                        .into(img4);
            }
        });

        frame5.post(new Runnable() {
            @Override
            public void run() {
                int[] a = new GetImageFactory().getSizeBitmap(listPath.get(4),frame5.getWidth(),frame5.getHeight());
                img5.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT,Gravity.CENTER));
                img5.getLayoutParams().width = a[0];
                img5.getLayoutParams().height = a[1];
                img5.requestLayout();
                Glide.with(getActivity())
                        .asBitmap()
                        .load(listPath.get(4))
                        .apply(new RequestOptions().override(a[0], a[1]))
                        .into(img5);
            }
        });
        frame6.post(new Runnable() {
            @Override
            public void run() {
                int[] a = new GetImageFactory().getSizeBitmap(listPath.get(5),frame6.getWidth(),frame6.getHeight());
                img6.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT,Gravity.CENTER));
                img6.getLayoutParams().width = a[0];
                img6.getLayoutParams().height = a[1];
                img6.requestLayout();
                Glide.with(getActivity())
                        .asBitmap()
                        .load(listPath.get(5))
                        .apply(new RequestOptions().override(a[0], a[1]))
                        .into(img6);
            }
        });

        frame7.post(new Runnable() {
            @Override
            public void run() {
                int[] a = new GetImageFactory().getSizeBitmap(listPath.get(6),frame7.getWidth(),frame7.getHeight());
                img7.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT,Gravity.CENTER));
                img7.getLayoutParams().width = a[0];
                img7.getLayoutParams().height = a[1];
                img7.requestLayout();
                Glide.with(getActivity())
                        .asBitmap()
                        .load(listPath.get(6))
                        .apply(new RequestOptions().override(a[0], a[1]))
                        .into(img7);
            }
        });
        frame8.post(new Runnable() {
            @Override
            public void run() {
                int[] a = new GetImageFactory().getSizeBitmap(listPath.get(7),frame8.getWidth(),frame8.getHeight());
                img8.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT,Gravity.CENTER));
                img8.getLayoutParams().width = a[0];
                img8.getLayoutParams().height = a[1];
                img8.requestLayout();
                Glide.with(getActivity())
                        .asBitmap()
                        .load(listPath.get(7))
                        .apply(new RequestOptions().override(a[0], a[1]))
                        .into(img8);
            }
        });
        frame9.post(new Runnable() {
            @Override
            public void run() {
                int[] a = new GetImageFactory().getSizeBitmap(listPath.get(8),frame9.getWidth(),frame9.getHeight());
                img9.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT,Gravity.CENTER));
                img9.getLayoutParams().width = a[0];
                img9.getLayoutParams().height = a[1];
                img9.requestLayout();
                Glide.with(getActivity())
                        .asBitmap()
                        .load(listPath.get(8))
                        .apply(new RequestOptions().override(a[0], a[1]))
                        .into(img9);
            }
        });

        // The listeners are set now, before the posted tasks run, so touches work as soon as the
        // views are shown.
        img9.setOnTouchListener(this);
        img8.setOnTouchListener(this);
        img7.setOnTouchListener(this);
        img6.setOnTouchListener(this);
        img5.setOnTouchListener(this);
        img4.setOnTouchListener(this);
        img2.setOnTouchListener(this);
        img3.setOnTouchListener(this);
        img1.setOnTouchListener(this);

    }

    /**
     * Wires the save button. It works on raw touches instead of clicks so that it can swap the
     * pressed and released icons itself.
     */
    private void addEvents() {
        btnSave.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // The pressed icon is shown while the finger is down; ACTION_UP puts the
                        // normal icon back.
                        btnSave.setImageResource(R.drawable.ic_save_clicked);
                        break;
                    case MotionEvent.ACTION_UP:
                        btnSave.setImageResource(R.drawable.ic_save_unclicked);
                        // The save only starts while the fragment is attached, because SaveImage
                        // needs the activity.
                        if(getActivity() != null) {
                            // Control items of every sticker are hidden first, so handles and
                            // buttons do not appear in the saved picture.
                            for (StickerImageView imageSticker : listImageSticker)
                                imageSticker.setControlItemsHidden(true);
                            for (StickerTextView textSticker : listTextSticker)
                                textSticker.setControlItemsHidden(true);
                            // SaveImage gets the whole collage container, so frames, background
                            // and stickers are all included in what it saves.
                            new SaveImage(getActivity(), layoutImage).execute();
                        }
                        break;
                }
                // Returning true keeps this listener receiving the rest of the gesture, including
                // the ACTION_UP that starts the save.
                return true;
            }
        });
    }

    /**
     * Sets width to the display width in pixels and makes the collage container a width by width
     * square. Every cell size and image request in this fragment is derived from that one value.
     */
    private void getScreenSize() {
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        width = size.x;
        // The layout parameters are changed in place before the first layout pass, so the
        // container is square from the start.
        layoutImage.getLayoutParams().width = width;
        layoutImage.getLayoutParams().height = width;
    }

    /**
     * Binds the container, the nine frames, their starting photo views and the save button from
     * the inflated view, then creates the per-fragment state. Every other method depends on this
     * having run first.
     */
    private void addControls(View v) {
        layoutImage = v.findViewById(R.id.layoutImage);
        frame1 = v.findViewById(R.id.frame1);
        frame2 = v.findViewById(R.id.frame2);
        frame3 = v.findViewById(R.id.frame3);
        frame4 = v.findViewById(R.id.frame4);
        frame5 = v.findViewById(R.id.frame5);
        frame6 = v.findViewById(R.id.frame6);
        frame7 = v.findViewById(R.id.frame7);
        frame8 = v.findViewById(R.id.frame8);
        frame9 = v.findViewById(R.id.frame9);
        btnSave  = v.findViewById(R.id.btnSave);

        img1 = v.findViewById(R.id.img1);
        img2 = v.findViewById(R.id.img2);
        img3 = v.findViewById(R.id.img3);
        img4 = v.findViewById(R.id.img4);
        img5 = v.findViewById(R.id.img5);
        img6 = v.findViewById(R.id.img6);
        img7 = v.findViewById(R.id.img7);
        img8 = v.findViewById(R.id.img8);
        img9 = v.findViewById(R.id.img9);

        // Loads the default font for text stickers from the assets path; addFont can replace it
        // later.
        typeface = Typeface.createFromAsset(getActivity().getAssets(), "font/font1.ttf");
        listTextSticker = new ArrayList<>();
        listImageSticker = new ArrayList<>();
        // The two lists are created here, so the sticker methods and the save handler find them
        // empty rather than null.
        onTouchEvents = new OnTouchEvents();

    }

    /**
     * Handles the result of the picker started from onTouch. Only request code 10 together with
     * result code 20 and non-null data triggers a replacement. The path from the "Replace" extra
     * is loaded into the frame that holds imageReplace, and listPath is updated. If that view's
     * parent is none of the nine frames, nothing changes.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == 10 && resultCode == 20 && data != null) {
            // The picker returns the chosen image path under the same "Replace" key that onTouch
            // puts into the request.
            String picturePath = data.getStringExtra("Replace");


            // Only one of the nine checks can match, because a view has a single parent. Each
            // block repeats these steps for its own slot and listPath index.
            if(imageReplace.getParent() == frame1) {
                // removeAllViews clears the frame, so the old photo view goes away together with
                // any other child.
                frame1.removeAllViews();
                img1 = new ImageView(getActivity());
                frame1.addView(img1);

                // Updating the shared list makes later getFrame calls, which reload from listPath,
                // show the new photo instead of the old one.
                listPath.set(0,picturePath);

                // The frame is already laid out at this point, so its size is read right away
                // instead of in a posted task as fitImage does.
                int[] a = new GetImageFactory().getSizeBitmap(listPath.get(0),frame1.getWidth(),frame1.getHeight());

                img1.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT,Gravity.CENTER));
                img1.getLayoutParams().width = a[0];
                img1.getLayoutParams().height = a[1];
                img1.requestLayout();
                Glide.with(getActivity())
                        .asBitmap()
                        .load(listPath.get(0))
                        .apply(new RequestOptions().override(a[0], a[1]))
                        .into(img1);
                // The replacement view needs the listener again, or it could not be moved or
                // replaced a second time.
                img1.setOnTouchListener(this);
            }

            if(imageReplace.getParent() == frame2) {
                frame2.removeAllViews();
                img2 = new ImageView(getActivity());
                frame2.addView(img2);
                listPath.set(1,picturePath);

                int[] a = new GetImageFactory().getSizeBitmap(listPath.get(1),frame2.getWidth(),frame2.getHeight());

                img2.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT,Gravity.CENTER));
                img2.getLayoutParams().width = a[0];
                img2.getLayoutParams().height = a[1];
                img2.requestLayout();
                Glide.with(getActivity())
                        .asBitmap()
                        .load(listPath.get(1))
                        .apply(new RequestOptions().override(a[0], a[1]))
                        .into(img2);

                img2.setOnTouchListener(this);
            }

            if(imageReplace.getParent() == frame3) {
                frame3.removeAllViews();
                img3 = new ImageView(getActivity());
                frame3.addView(img3);
                listPath.set(2,picturePath);

                int[] a = new GetImageFactory().getSizeBitmap(listPath.get(2),frame3.getWidth(),frame3.getHeight());

                img3.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT,Gravity.CENTER));
                img3.getLayoutParams().width = a[0];
                img3.getLayoutParams().height = a[1];
                img3.requestLayout();
                Glide.with(getActivity())
                        .asBitmap()
                        .load(listPath.get(2))
                        .apply(new RequestOptions().override(a[0], a[1]))
                        .into(img3);

                img3.setOnTouchListener(this);

            }

            if(imageReplace.getParent() == frame4) {
                frame4.removeAllViews();
                img4 = new ImageView(getActivity());
                frame4.addView(img4);
                listPath.set(3,picturePath);

                int[] a = new GetImageFactory().getSizeBitmap(listPath.get(3),frame4.getWidth(),frame4.getHeight());

                img4.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT,Gravity.CENTER));
                img4.getLayoutParams().width = a[0];
                img4.getLayoutParams().height = a[1];
                img4.requestLayout();
                Glide.with(getActivity())
                        .asBitmap()
                        .load(listPath.get(3))
                        .apply(new RequestOptions().override(a[0], a[1]))
                        .into(img4);
                img4.setOnTouchListener(this);
            }

            if(imageReplace.getParent() == frame5) {
                frame5.removeAllViews();
                img5 = new ImageView(getActivity());
                frame5.addView(img5);
                listPath.set(4,picturePath);

                int[] a = new GetImageFactory().getSizeBitmap(listPath.get(4),frame5.getWidth(),frame5.getHeight());

                img5.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT,Gravity.CENTER));
                img5.getLayoutParams().width = a[0];
                img5.getLayoutParams().height = a[1];
                img5.requestLayout();
                Glide.with(getActivity())
                        .asBitmap()
                        .load(listPath.get(4))
                        .apply(new RequestOptions().override(a[0], a[1]))
                        .into(img5);
                img5.setOnTouchListener(this);
            }

            if(imageReplace.getParent() == frame6) {
                frame6.removeAllViews();
                img6 = new ImageView(getActivity());
                frame6.addView(img6);
                listPath.set(5,picturePath);

                int[] a = new GetImageFactory().getSizeBitmap(listPath.get(5),frame6.getWidth(),frame6.getHeight());

                img6.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT,Gravity.CENTER));
                img6.getLayoutParams().width = a[0];
                img6.getLayoutParams().height = a[1];
                img6.requestLayout();
                Glide.with(getActivity())
                        .asBitmap()
                        .load(listPath.get(5))
                        .apply(new RequestOptions().override(a[0], a[1]))
                        .into(img6);
                img6.setOnTouchListener(this);
            }

            if(imageReplace.getParent() == frame7) {
                frame7.removeAllViews();
                img7 = new ImageView(getActivity());
                frame7.addView(img7);
                listPath.set(6,picturePath);

                int[] a = new GetImageFactory().getSizeBitmap(listPath.get(6),frame7.getWidth(),frame7.getHeight());

                img7.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT,Gravity.CENTER));
                img7.getLayoutParams().width = a[0];
                img7.getLayoutParams().height = a[1];
                img7.requestLayout();
                Glide.with(getActivity())
                        .asBitmap()
                        .load(listPath.get(6))
                        .apply(new RequestOptions().override(a[0], a[1]))
                        .into(img7);
                img7.setOnTouchListener(this);
            }

            if(imageReplace.getParent() == frame8) {
                frame8.removeAllViews();
                img8 = new ImageView(getActivity());
                frame8.addView(img8);
                listPath.set(7,picturePath);

                int[] a = new GetImageFactory().getSizeBitmap(listPath.get(7),frame8.getWidth(),frame8.getHeight());

                img8.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT,Gravity.CENTER));
                img8.getLayoutParams().width = a[0];
                img8.getLayoutParams().height = a[1];
                img8.requestLayout();
                Glide.with(getActivity())
                        .asBitmap()
                        .load(listPath.get(7))
                        .apply(new RequestOptions().override(a[0], a[1]))
                        .into(img8);
                img8.setOnTouchListener(this);

            }

            if(imageReplace.getParent() == frame9) {
                frame9.removeAllViews();
                img9 = new ImageView(getActivity());
                frame9.addView(img9);
                listPath.set(8,picturePath);

                int[] a = new GetImageFactory().getSizeBitmap(listPath.get(8),frame9.getWidth(),frame9.getHeight());

                img9.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT,Gravity.CENTER));
                img9.getLayoutParams().width = a[0];
                img9.getLayoutParams().height = a[1];
                img9.requestLayout();
                Glide.with(getActivity())
                        .asBitmap()
                        .load(listPath.get(8))
                        .apply(new RequestOptions().override(a[0], a[1]))
                        .into(img9);
                img9.setOnTouchListener(this);
            }

        }
    }

    /**
     * Handles every touch on the nine photo views. A tap shorter than 200 ms asks whether to
     * replace the photo. Every event is also passed to onTouchEvents.transform, after the parent
     * is told not to intercept and the view is brought to the front.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The cast holds because this listener is only set on the ImageViews created in fitImage
        // and onActivityResult.
        final ImageView view = (ImageView) v;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The down time is kept so that ACTION_UP can measure how long the finger stayed
                // on the view.
                startTime = event.getEventTime();
                break;
            case MotionEvent.ACTION_UP:
                endTime = event.getEventTime();
                // The parent is one of the nine frames, because fitImage and onActivityResult add
                // each photo view straight to its frame.
                final FrameLayout parentFrame = (FrameLayout) v.getParent();
                // A short tap offers to replace the image
                if((endTime - startTime) < 200) {
                    // Example: down at 1000 ms and up at 1150 ms gives 150 ms, which is under 200,
                    // so the frame is highlighted and the dialog opens. Up at 1300 ms gives 300 ms
                    // and is treated as a drag, so no dialog. The border drawable marks the tapped
                    // frame while the dialog is open.
                    parentFrame.setBackgroundResource(R.drawable.border_layout);
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setTitle("Replace Image");
                    builder.setMessage("Would you like to replace ?");
                    builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The view is kept only when the user confirms; onActivityResult later
                            // finds the slot from its parent.
                            imageReplace = view;
                            Intent intent = new Intent(getActivity(), ReSelectActivity.class);
                            intent.putExtra("Replace", "Replace");
                            // Request code 10 is the value onActivityResult checks. Because the
                            // fragment itself starts the activity, the result comes back to this
                            // fragment.
                            startActivityForResult(intent,10);
                            // Removes the highlight; the No button and dismissing the dialog do
                            // the same, so the border never stays.
                            parentFrame.setBackground(null);
                        }
                    });
                    builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            parentFrame.setBackground(null);
                        }
                    });
                    builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            parentFrame.setBackground(null);
                        }
                    });
                    builder.show();
                }
                break;
        }
        // Keeps the enclosing frame from taking over the gesture, so moves after ACTION_DOWN keep
        // coming to this listener.
        v.getParent().requestDisallowInterceptTouchEvent(true);
        // Draws the touched view above its siblings inside the same frame.
        view.bringToFront();
        // Every event, taps included, is passed on, so onTouchEvents sees the whole gesture from
        // down to up.
        onTouchEvents.transform(view, event);
        // Returning true on ACTION_DOWN is what makes Android send the later move and up events of
        // the gesture here.
        return true;
    }

    /**
     * Draws the given layout into a new bitmap of its current size. It is measured and laid out
     * again at its own measured size and position first, so that getWidth and getHeight match what
     * is drawn. At 4 bytes per pixel in ARGB_8888, a 1080x1080 collage takes 4,665,600 bytes.
     */
    private Bitmap loadBitmapFromView(FrameLayout v) {
        // EXACTLY with the existing measured sizes asks for the same size again instead of letting
        // the children choose a new one.
        v.measure(View.MeasureSpec.makeMeasureSpec(v.getMeasuredWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(v.getMeasuredHeight(), View.MeasureSpec.EXACTLY));
        v.layout(v.getLeft(), v.getTop(), v.getMeasuredWidth()
                + v.getLeft(), v.getMeasuredHeight()
                + v.getTop());
        Bitmap b = Bitmap.createBitmap(v.getWidth(),
                v.getHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        // Shifting the canvas by the negative scroll offset draws what is visible at the view's
        // origin instead of its unscrolled content.
        c.translate(-v.getScrollX(), -v.getScrollY());
        v.draw(c);
        return b;
    }

    /**
     * Takes the host activity as StickerInterface. A host that does not implement it makes the
     * attach fail with a ClassCastException whose message includes the context.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            stickerInterface = (StickerInterface) context;
        }
        catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement OnArticleSelectedListener");
        }

    }

    /**
     * Drops the host reference so that no callback reaches a detached activity, and empties both
     * sticker lists.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        stickerInterface = null;
        // Only the lists are cleared; the sticker views themselves are not removed from
        // layoutImage here.
        listTextSticker.clear();
        listImageSticker.clear();
    }
}
