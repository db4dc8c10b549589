/*
 * Builds a square collage area as wide as the screen, split by getFrame into one, two or three
 * cells (frame1 to frame3), and shows the image at the first entry of the "Path" argument list in
 * each visible cell. onCreateView must wire views, then size the square from the screen, then lay
 * out the first single-cell grid, then hook the save button, in that order, because each step
 * reads fields the one before sets. The host activity calls the public methods to change the
 * layout, padding, background and stickers, and receives each new sticker back through
 * StickerInterface. A short tap on a cell image starts ReSelectActivity, and onActivityResult
 * rebuilds only the cell whose image was tapped; longer touches go to OnTouchEvents to move or
 * scale the image.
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
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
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

public class OneFragment extends Fragment implements View.OnTouchListener {
    /**
     * Paths from the fragment arguments; only index 0 is ever read or written, so every cell shows
     * the same picture.
     */
    private ArrayList<String> listPath;
    private ImageView img1, img2, img3;
    private FrameLayout frame1, frame2, frame3, layoutImage;
    private ImageView btnSave, imageReplace;
    /**
     * Typeface given to each new text sticker and to the sticker currently being edited; starts as
     * the bundled asset font loaded in addControls.
     */
    public Typeface typeface;
    /**
     * width is the screen width in pixels and also the side of the square collage; grid is the
     * current layout code from 0 to 8, which changeBorder reads to decide which padding pattern to
     * apply.
     */
    int width, grid;
    private OnTouchEvents onTouchEvents;
    /**
     * Hex colour string for text stickers; it must be a form Color.parseColor accepts, otherwise
     * adding a sticker throws.
     */
    public String color = "#FFFFFF";
    /**
     * Text sticker that addFont and addColorText change; it is replaced each time a sticker is
     * added or chosen through editTextSticker.
     */
    private StickerTextView tv_sticker;
    private StickerInterface stickerInterface;
    private ArrayList<StickerTextView> listTextSticker;
    private ArrayList<StickerImageView> listImageSticker;
    /**
     * Padding last given to changeBorder, reapplied after every layout change so borders survive a
     * switch of grid; 20 is used for the first layout.
     */
    int lastBorder = 20;
    /**
     * Event times of the last ACTION_DOWN and ACTION_UP on a cell image, used by onTouch to tell a
     * tap from a drag.
     */
    long startTime = 0;
    long endTime = 0;

    /**
     * Runs the set-up in dependency order: addControls fills the view fields and lists,
     * getScreenSize sizes layoutImage from them, getData needs both to lay out the first grid, and
     * addEvents needs btnSave.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_one_image, container, false);
        addControls(root);
        getScreenSize();
        getData();
        addEvents();
        return root;
    }

    /**
     * Picks which existing text sticker later font and colour changes apply to.
     */
    public void editTextSticker(StickerTextView tv) {
        tv_sticker = tv;
    }

    /**
     * Stores the font for stickers created later and also restyles the selected sticker, if there
     * is one.
     */
    public void addFont(Typeface font) {
        typeface = font;
        if (tv_sticker != null)
            tv_sticker.setTextFont(typeface);
    }

    /**
     * Same pattern as addFont: the colour is kept for future stickers and parsed once more to
     * restyle the selected one.
     */
    public void addColorText(String colors) {
        color = colors;
        if (tv_sticker != null)
            tv_sticker.setTextColor(Color.parseColor(color));
    }

    /**
     * Creates a text sticker styled with the current typeface and colour, places it on the collage
     * and makes it the selected sticker so later font or colour changes reach it.
     */
    public void addTextSticker(String text, int linecount) {
        final StickerTextView tvSticker = new StickerTextView(getActivity());
        tvSticker.setText(text);
        tvSticker.setTextFont(typeface);
        tvSticker.setTextColor(Color.parseColor(color));
        // The sticker is a child of layoutImage, so it is drawn with the collage and included when
        // layoutImage is saved.
        layoutImage.addView(tvSticker);
        tvSticker.setLines(linecount);
        listTextSticker.add(tvSticker);
        tv_sticker = tvSticker;
        // Hides the controls of every text sticker, the new one included, so none shows its
        // handles right after being added.
        for (StickerTextView s : listTextSticker)
            s.setControlItemsHidden(true);
        if (stickerInterface != null)
            stickerInterface.onTextSticker(tvSticker);
    }

    /**
     * Adds a 200 by 200 pixel image sticker centred on the collage and fills it when Glide
     * finishes decoding; nothing happens if the fragment is not attached to an activity.
     */
    public void addImageSticker(String path) {
        if (getActivity() != null) {
            final StickerImageView iv_sticker = new StickerImageView(getActivity());
            // The view is added at once and stays empty until onResourceReady runs; if loading
            // fails it is still added and remains blank.
            layoutImage.addView(iv_sticker, new FrameLayout.LayoutParams(200, 200, Gravity.CENTER));
            // The decode is capped at width by width pixels, the size of the whole collage; only
            // onResourceReady does any work in this target.
            Glide.with(getActivity()).asBitmap().load(path)
                    .apply(new RequestOptions().override(width, width))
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

                        // The request sets an explicit override size, and this getSize never calls
                        // its callback.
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
            listImageSticker.add(iv_sticker);
            // Hides the controls of every image sticker, the new one included, before handing it
            // to the host.
            if (listImageSticker != null && listImageSticker.size() > 0) {
                for (StickerImageView s : listImageSticker) {
                    if (s != null)
                        s.setControlItemsHidden(true);
                }
            }
            if (stickerInterface != null)
                stickerInterface.onImageSticker(iv_sticker);
        }
    }

    /**
     * Uses a blurred copy of the image file as the collage background; a null or blank path or a
     * negative progress leaves the background unchanged, while progress 0 is still passed to
     * blurFast.
     */
    public void blurBackground(String path, final int progress) {
        if (path == null || path.trim().equals("") || progress < 0)
            return;
        // Memory and disk caching are both turned off, so each call decodes the file again instead
        // of reusing an earlier decode; centerCrop fills the width by width square.
        Glide.with(getActivity()).asBitmap().load(new File(path))
                .apply(new RequestOptions().override(width, width).centerCrop())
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
                        // The blur runs inside the Glide callback after decoding, and the result
                        // replaces any earlier background colour or frame.
                        Bitmap blur = new Blurry().blurFast(resource, progress);
                        layoutImage.setBackground(new BitmapDrawable(layoutImage.getResources(), blur));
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
     * Color.parseColor throws IllegalArgumentException for a string it cannot read, and the
     * exception is not caught here.
     */
    public void setBackgroundColor(String color) {
        layoutImage.setBackgroundColor(Color.parseColor(color));
    }

    /**
     * Sets a drawable loaded from path, scaled to the square size and not cached, as the
     * background of the whole collage, replacing any colour or blur.
     */
    public void setBackgroundFrame(String path) {
        Glide.with(getActivity()).asDrawable()
                .load(path)
                .apply(new RequestOptions().override(width, width))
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
     * Applies the padding to the visible cells with half padding on inner edges, so two touching
     * cells together leave the same gap as an outer edge: with padding 20 in grid 1, frame1 has
     * right padding 10 and frame2 left padding 10, a gap of 20. With an odd value such as 21,
     * integer halving gives an inner gap of 20 against outer edges of 21.
     */
    public void changeBorder(int padding) {
        // Grid 0 is a single cell with equal padding on every side.
        if (grid == 0) {
            frame1.setPadding(padding, padding, padding, padding);
        }
        // Grids 1, 5 and 6 are two cells side by side, so only the shared vertical edge is halved.
        if (grid == 1 || grid == 5 || grid == 6) {
            frame1.setPadding(padding, padding, padding / 2, padding);
            frame2.setPadding(padding / 2, padding, padding, padding);
        }
        // Grids 2, 7 and 8 are two stacked cells, so only the shared horizontal edge is halved.
        if (grid == 2 || grid == 7 || grid == 8) {
            frame1.setPadding(padding, padding, padding, padding / 2);
            frame2.setPadding(padding, padding / 2, padding, padding);
        }
        // Grid 3 is three columns; the middle cell is halved on both sides.
        if (grid == 3) {
            frame1.setPadding(padding, padding, padding / 2, padding);
            frame2.setPadding(padding / 2, padding, padding / 2, padding);
            frame3.setPadding(padding / 2, padding, padding, padding);
        }
        // Grid 4 is three rows; the middle cell is halved on top and bottom.
        if (grid == 4) {
            frame1.setPadding(padding, padding, padding, padding / 2);
            frame2.setPadding(padding, padding / 2, padding, padding / 2);
            frame3.setPadding(padding, padding / 2, padding, padding);
        }
        // Stored even when grid matches no branch, so the next getFrame call reapplies it.
        lastBorder = padding;
    }

    /**
     * Switches layout. Each case sets the cell sizes and positions first, because fitImage posts
     * runnables that read each frame's width and height after layout, then sets grid, since
     * changeBorder branches on it. Values outside 0 to 8 only produce the log line and change
     * nothing.
     */
    public void getFrame(int frame) {
        Log.e("TAG", "getFrame: " + frame);
        switch (frame) {
            case 0:
                // Single cell covering the whole square; the images in frame2 and frame3 that
                // fitImage just rebuilt are removed again.
                frame1.setLayoutParams(new FrameLayout.LayoutParams(width, width));
                grid = 0;
                fitImage();
                changeBorder(lastBorder);
                frame2.removeView(img2);
                frame3.removeView(img3);
                return;
            case 1:
                // Two halves side by side; with width 1080 each cell is 540 by 1080 and frame2
                // starts 540 to the right.
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width / 2, width);
                frame1.setLayoutParams(layoutParams);
                frame2.setLayoutParams(layoutParams);
                frame2.setX(layoutImage.getX() + width / 2);
                frame2.setY(frame1.getY());
                grid = 1;
                fitImage();
                frame3.removeView(img3);
                changeBorder(lastBorder);
                return;
            case 2:
                FrameLayout.LayoutParams layoutParams1 = new FrameLayout.LayoutParams(width, width / 2);
                frame1.setLayoutParams(layoutParams1);
                frame2.setLayoutParams(layoutParams1);
                frame2.setY(frame1.getY() + width / 2);
                frame2.setX(frame1.getX());
                fitImage();
                grid = 2;
                frame3.removeView(img3);
                changeBorder(lastBorder);
                return;
            case 3:
                // Three columns of width / 3; with width 1080 the cells start at 0, 360 and 720.
                // frame3 is placed from frame2's new X, so frame2 has to be moved first.
                FrameLayout.LayoutParams layoutParams2 = new FrameLayout.LayoutParams(width / 3, width);
                frame1.setLayoutParams(layoutParams2);
                frame2.setLayoutParams(layoutParams2);
                frame2.setX(layoutImage.getX() + width / 3);
                frame2.setY(frame1.getY());
                frame3.setLayoutParams(layoutParams2);
                frame3.setX(frame2.getX() + width / 3);
                frame3.setY(frame1.getY());
                fitImage();
                grid = 3;
                changeBorder(lastBorder);
                return;
            case 4:
                // Three rows of height width / 3, each row placed below the previous one, so
                // frame2 has to be moved before frame3.
                FrameLayout.LayoutParams layoutParams3 = new FrameLayout.LayoutParams(width, width / 3);
                frame1.setLayoutParams(layoutParams3);
                frame2.setLayoutParams(layoutParams3);
                frame2.setX(frame1.getX());
                frame2.setY(frame1.getY() + width / 3);
                frame3.setLayoutParams(layoutParams3);
                frame3.setY(frame2.getY() + width / 3);
                frame3.setX(frame1.getX());
                fitImage();
                grid = 4;
                changeBorder(lastBorder);
                return;
            case 5:
                // Narrow left cell and wide right cell. Both widths are rounded down, so with
                // width 1000 they are 333 and 666 and one pixel column is left uncovered.
                FrameLayout.LayoutParams layoutParamsz1 = new FrameLayout.LayoutParams(width / 3, width);
                frame1.setLayoutParams(layoutParamsz1);
                FrameLayout.LayoutParams layoutParamsz2 = new FrameLayout.LayoutParams(2 * (width / 3), width);
                frame2.setLayoutParams(layoutParamsz2);
                frame2.setX(layoutImage.getX() + width / 3);
                frame2.setY(frame1.getY());
                fitImage();
                grid = 5;
                frame3.removeView(img3);
                changeBorder(lastBorder);
                return;
            case 6:
                // Mirror of case 5: wide left cell of 2 * (width / 3), narrow right cell placed
                // right after it.
                FrameLayout.LayoutParams layoutParamsz3 = new FrameLayout.LayoutParams(2 * (width / 3), width);
                frame1.setLayoutParams(layoutParamsz3);
                FrameLayout.LayoutParams layoutParamsz4 = new FrameLayout.LayoutParams((width / 3), width);
                frame2.setLayoutParams(layoutParamsz4);
                frame2.setX(layoutImage.getX() + 2 * (width / 3));
                frame2.setY(frame1.getY());
                fitImage();
                grid = 6;
                frame3.removeView(img3);
                changeBorder(lastBorder);
                return;
            case 7:
                // Short top row of width / 3 above a tall row of 2 * (width / 3).
                FrameLayout.LayoutParams layoutParamsz5 = new FrameLayout.LayoutParams(width, width / 3);
                frame1.setLayoutParams(layoutParamsz5);
                FrameLayout.LayoutParams layoutParamsz6 = new FrameLayout.LayoutParams(width, 2 * (width / 3));
                frame2.setLayoutParams(layoutParamsz6);
                frame2.setY(frame1.getY() + (width / 3));
                frame2.setX(frame1.getX());
                fitImage();
                grid = 7;
                frame3.removeView(img3);
                changeBorder(lastBorder);
                return;
            case 8:
                // Mirror of case 7: tall top row, short bottom row starting at 2 * (width / 3).
                FrameLayout.LayoutParams layoutParamsz7 = new FrameLayout.LayoutParams(width, 2 * (width / 3));
                frame1.setLayoutParams(layoutParamsz7);
                FrameLayout.LayoutParams layoutParamsz8 = new FrameLayout.LayoutParams(width, width / 3);
                frame2.setLayoutParams(layoutParamsz8);
                frame2.setY(frame1.getY() + 2 * (width / 3));
                frame2.setX(frame1.getX());
                fitImage();
                grid = 8;
                frame3.removeView(img3);
                changeBorder(lastBorder);
                return;

        }
    }

    /**
     * Lays out the first single-cell grid. It needs the arguments to contain a "Path" list; with a
     * null list nothing is laid out, and the list must hold at least one entry because fitImage's
     * runnables read index 0.
     */
    private void getData() {
        listPath = getArguments().getStringArrayList("Path");
        if (listPath != null) {
            grid = 0;
            fitImage();
            changeBorder(lastBorder);
            frame2.removeView(img2);
            frame3.removeView(img3);
        }
    }

    /**
     * Replaces the ImageView in each frame with a fresh one, then sizes and loads it once the
     * frame has been laid out. frame1 is always rebuilt; frame2 and frame3 are rebuilt here even
     * when the chosen grid hides them, and getFrame removes them afterwards.
     */
    private void fitImage() {
        frame1.removeView(img1);
        img1 = new ImageView(getActivity());
        frame1.addView(img1);
        if (frame2 != null) {
            frame2.removeView(img2);
            img2 = new ImageView(getActivity());
            frame2.addView(img2);
            // post defers the work until after layout, so getWidth and getHeight return the size
            // set by getFrame rather than the old or zero size.
            frame2.post(new Runnable() {
                @Override
                public void run() {
                    // getSizeBitmap receives the path and the cell size, and its two results
                    // become the view's width and height; the view is centred in the cell and
                    // Glide decodes to exactly that size.
                    int[] value = new GetImageFactory().getSizeBitmap(listPath.get(0), frame2.getWidth(), frame2.getHeight());
                    img2.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
                    img2.getLayoutParams().width = value[0];
                    img2.getLayoutParams().height = value[1];
                    img2.requestLayout();
                    Glide.with(getActivity()).asBitmap().load(listPath.get(0)).apply(new RequestOptions().override(value[0], value[1])).into(img2);
                }
            });
            img2.setOnTouchListener(this);
        }
        frame1.post(new Runnable() {
            @Override
            public void run() {
                int[] value = new GetImageFactory().getSizeBitmap(listPath.get(0), frame1.getWidth(), frame1.getHeight());
                img1.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
                img1.getLayoutParams().width = value[0];
                img1.getLayoutParams().height = value[1];
                img1.requestLayout();
                Glide.with(getActivity()).asBitmap().load(listPath.get(0)).apply(new RequestOptions().override(value[0], value[1])).into(img1);
            }
        });
        if (frame3 != null) {
            frame3.removeView(img3);
            img3 = new ImageView(getActivity());
            frame3.addView(img3);
            frame3.post(new Runnable() {
                @Override
                public void run() {
                    int[] value = new GetImageFactory().getSizeBitmap(listPath.get(0), frame3.getWidth(), frame3.getHeight());
                    img3.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
                    img3.getLayoutParams().width = value[0];
                    img3.getLayoutParams().height = value[1];
                    img3.requestLayout();
                    Glide.with(getActivity()).asBitmap().load(listPath.get(0)).apply(new RequestOptions().override(value[0], value[1])).into(img3);
                }
            });
            img3.setOnTouchListener(this);
        }
        // Every cell image routes its touches to onTouch, which handles both tap-to-replace and
        // dragging.
        img1.setOnTouchListener(this);
    }

    /**
     * The save button handles raw touches so it can swap its icon on press and release; returning
     * true consumes the whole gesture, so it never fires a click listener.
     */
    private void addEvents() {
        btnSave.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        btnSave.setImageResource(R.drawable.ic_save_clicked);
                        break;
                    // On release the sticker handles are hidden first, so they are not visible
                    // when layoutImage is passed to SaveImage; saving is skipped if the fragment
                    // is detached.
                    case MotionEvent.ACTION_UP:
                        btnSave.setImageResource(R.drawable.ic_save_unclicked);
                        if (getActivity() != null) {
                            for (StickerImageView s : listImageSticker)
                                s.setControlItemsHidden(true);
                            for (StickerTextView s : listTextSticker)
                                s.setControlItemsHidden(true);
                            new SaveImage(getActivity(), layoutImage).execute();
                        }
                        break;
                }
                return true;
            }
        });
    }

    /**
     * Reads the display size in pixels and makes layoutImage a square of the screen width; width
     * then drives every cell size in getFrame and every Glide override.
     */
    private void getScreenSize() {
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        width = size.x;
        layoutImage.getLayoutParams().width = width;
        layoutImage.getLayoutParams().height = width;
    }

    /**
     * Besides finding the views, creates the sticker lists and the touch handler; these must exist
     * before any sticker is added or any cell is touched.
     */
    private void addControls(View root) {
        layoutImage = root.findViewById(R.id.layoutImage);
        frame1 = root.findViewById(R.id.frame1);
        frame2 = root.findViewById(R.id.frame2);
        frame3 = root.findViewById(R.id.frame3);
        btnSave = root.findViewById(R.id.btnSave);
        img1 = root.findViewById(R.id.img1);
        img2 = root.findViewById(R.id.img2);
        img3 = root.findViewById(R.id.img3);
        // The bundled font is the default typeface for text stickers until addFont is called.
        typeface = Typeface.createFromAsset(getActivity().getAssets(), "font/font1.ttf");
        listTextSticker = new ArrayList<>();
        listImageSticker = new ArrayList<>();
        onTouchEvents = new OnTouchEvents();
    }

    /**
     * Shared touch handler for the cell images. Only the plain ACTION_DOWN and ACTION_UP values
     * are matched; every action, matched or not, still reaches the transform at the end.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        final ImageView view = (ImageView) v;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startTime = event.getEventTime();
                break;
            case MotionEvent.ACTION_UP:
                endTime = event.getEventTime();
                final FrameLayout f = (FrameLayout) v.getParent();
                // a short tap offers to replace the image
                if (endTime - startTime < 200) {
                    // The cell is outlined while the dialog is open; each way out of the dialog
                    // clears it again.
                    f.setBackgroundResource(R.drawable.border_layout);
                    AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
                    dialog.setTitle("Replace Image");
                    dialog.setMessage("Would you like to replace ?");
                    dialog.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Remembers which image was tapped, because onActivityResult finds the
                            // cell to rebuild through this view's parent.
                            imageReplace = view;
                            Intent intent = new Intent(getActivity(), ReSelectActivity.class);
                            intent.putExtra("Replace", "Replace");
                            // Request code 10 has to match the check in onActivityResult.
                            startActivityForResult(intent, 10);
                            f.setBackground(null);
                        }
                    });
                    dialog.setNegativeButton("No", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            f.setBackground(null);
                        }
                    });
                    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            f.setBackground(null);
                        }
                    });
                    dialog.show();
                }
                break;
        }
        // Stops the parent views from taking over the gesture, so the image keeps receiving moves
        // while it is dragged or scaled.
        v.getParent().requestDisallowInterceptTouchEvent(true);
        view.bringToFront();
        // OnTouchEvents moves or scales the image inside its cell; true is returned so the image
        // receives the rest of the gesture.
        onTouchEvents.transform(view, event);
        return true;
    }

    /**
     * Handles the result of ReSelectActivity, which counts only with request code 10, result code
     * 20 and non-null data; the new path comes from the "Replace" extra.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 10 && resultCode == 20 && data != null) {
            String path = data.getStringExtra("Replace");
            // Only the frame whose child was tapped is rebuilt. Unlike fitImage this runs at once
            // without post, because the frame has already been laid out and its size is known.
            if (imageReplace.getParent() == frame1) {
                frame1.removeAllViews();
                img1 = new ImageView(getActivity());
                frame1.addView(img1);
                // Index 0 is the only entry this class reads, so the new path is also what
                // fitImage loads into every cell on the next getFrame call.
                listPath.set(0, path);
                int[] value = new GetImageFactory().getSizeBitmap(listPath.get(0), frame1.getWidth(), frame1.getHeight());
                img1.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
                img1.getLayoutParams().width = value[0];
                img1.getLayoutParams().height = value[1];
                img1.requestLayout();
                Glide.with(getActivity()).asBitmap().load(listPath.get(0)).apply(new RequestOptions().override(value[0], value[1])).into(img1);
                img1.setOnTouchListener(this);
            }
            if (imageReplace.getParent() == frame2) {
                frame2.removeAllViews();
                img2 = new ImageView(getActivity());
                frame2.addView(img2);
                listPath.set(0, path);
                int[] value = new GetImageFactory().getSizeBitmap(listPath.get(0), frame2.getWidth(), frame2.getHeight());
                img2.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
                img2.getLayoutParams().width = value[0];
                img2.getLayoutParams().height = value[1];
                img2.requestLayout();
                Glide.with(getActivity()).asBitmap().load(listPath.get(0)).apply(new RequestOptions().override(value[0], value[1])).into(img2);
                img2.setOnTouchListener(this);
            }
            if (imageReplace.getParent() == frame3) {
                frame3.removeAllViews();
                img3 = new ImageView(getActivity());
                frame3.addView(img3);
                listPath.set(0, path);
                int[] value = new GetImageFactory().getSizeBitmap(listPath.get(0), frame3.getWidth(), frame3.getHeight());
                img3.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
                img3.getLayoutParams().width = value[0];
                img3.getLayoutParams().height = value[1];
                img3.requestLayout();
                Glide.with(getActivity()).asBitmap().load(listPath.get(0)).apply(new RequestOptions().override(value[0], value[1])).into(img3);
                img3.setOnTouchListener(this);
            }
        }
    }

    /**
     * Renders the container into a new ARGB_8888 bitmap: it measures again at the current measured
     * size, lays out at the same position, then draws onto a canvas shifted by the scroll offset,
     * so the bitmap matches what is on screen.
     */
    private Bitmap loadBitmapFromView(FrameLayout v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(v.getMeasuredWidth(), View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(v.getMeasuredHeight(), View.MeasureSpec.EXACTLY));
        v.layout(v.getLeft(), v.getTop(), v.getMeasuredWidth() + v.getLeft(), v.getMeasuredHeight() + v.getTop());
        Bitmap returnedBitmap = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(returnedBitmap);
        canvas.translate(-v.getScrollX(), -v.getScrollY());
        v.draw(canvas);
        return returnedBitmap;
    }


    /**
     * The host context has to implement StickerInterface; otherwise attaching fails with a
     * ClassCastException naming the context.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            stickerInterface = (StickerInterface) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement OnArticleSelectedListener");
        }
    }

    /**
     * Drops the host reference and the sticker lists; the sticker views stay inside layoutImage.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        stickerInterface = null;
        listTextSticker.clear();
        listImageSticker.clear();
    }
}
