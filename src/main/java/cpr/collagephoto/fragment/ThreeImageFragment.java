/*
 * Builds a square photo collage from three image paths passed in the "Path" argument. The square
 * is as wide as the screen, and the photos can be arranged in six layouts. onCreateView finds the
 * views, sizes the square, places the three cells in the default layout and wires the save button,
 * in that order. Cell geometry goes through the shared width, grid and lastBorder fields: getFrame
 * resizes the cells, rebuilds the photos with fitImage, records grid and then reapplies the
 * border. Photos can be dragged, and a short tap offers to replace one through ReSelectActivity,
 * with the new path arriving in onActivityResult. Text and image stickers, backgrounds and saving
 * are driven by public methods that the hosting StickerInterface activity calls.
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

/**
 * Implements View.OnTouchListener because fitImage registers this fragment as the touch listener
 * of each of the three photo ImageViews.
 */
public class ThreeImageFragment extends Fragment implements View.OnTouchListener {

    /**
     * layoutImage is the square collage root that is saved and gets backgrounds and stickers;
     * frame1, frame2 and frame3 are the cells, each holding one photo.
     */
    private FrameLayout layoutImage, frame1, frame2, frame3;
    private ImageView btnSave;
    /**
     * imageReplace is the photo the user agreed to replace; onActivityResult finds the cell to
     * refill by comparing its parent with each frame.
     */
    private ImageView img1, img2, img3, imageReplace;
    /**
     * Indices 0, 1 and 2 belong to frame1, frame2 and frame3; fitImage reads all three, so the
     * list needs at least three entries.
     */
    private ArrayList<String> listPath;

    /**
     * Screen width in pixels, set by getScreenSize; it is the side of the square collage and the
     * base of every cell size.
     */
    int width;
    /**
     * Padding last applied by changeBorder, reapplied whenever getFrame switches layout.
     */
    int lastBorder = 20;
    /**
     * Current layout, 0 to 5, set by getFrame and getData and read by changeBorder to decide which
     * cell edges are inner edges.
     */
    int grid;
    /**
     * Event times of the last ACTION_DOWN and ACTION_UP on a photo, used by onTouch to tell a tap
     * from a drag.
     */
    long start = 0;
    long end = 0;

    /**
     * Every sticker added is kept here so the save handler can hide their controls; onDetach
     * clears both lists.
     */
    private ArrayList<StickerTextView> listTextSticker;
    private ArrayList<StickerImageView> listImageSticker;

    private OnTouchEvents onTouchEvents;
    /**
     * Text sticker that addFont and addColorText restyle; it is set by editTextSticker and by each
     * new text sticker.
     */
    private StickerTextView tv_sticker;
    private StickerInterface stickerInterface;

    /**
     * Style given to each new text sticker; color must be a string Color.parseColor accepts, such
     * as "#FFFFFF".
     */
    public Typeface typeface;
    public String color = "#FFFFFF";

    public ThreeImageFragment() {
        // Required empty public constructor
    }

    /**
     * The order matters: addControls must run first because every later step uses its views, and
     * getScreenSize must run before getData because getData sizes the cells from width.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_three_image, container, false);
        addControls(v);
        getScreenSize();
        getData();
        addEvents();
        return v;
    }

    /**
     * Only selects the target sticker; later addFont and addColorText calls apply to it.
     */
    public void editTextSticker(StickerTextView tv_sticker) {
        this.tv_sticker = tv_sticker;
    }

    /**
     * Stores the font for stickers created later and restyles the current target if there is one.
     */
    public void addFont (Typeface typeface) {
        this.typeface = typeface;
        if (tv_sticker != null) {
            tv_sticker.setTextFont(typeface);
        }
    }

    /**
     * The string is stored before it is parsed, so it also becomes the color of text stickers
     * created later.
     */
    public void addColorText (String color) {
        this.color = color;
        if (tv_sticker != null) {
            tv_sticker.setTextColor(Color.parseColor(color));
        }
    }

    // Add text sticker to image view
    public void addTextSticker(String s, final int maxLine) {
        // Each new sticker gets the current typeface and color, goes on top of layoutImage and
        // becomes the edit target.
        final StickerTextView textView = new StickerTextView(getActivity());
        textView.setText(s);
        textView.setTextFont(typeface);
        textView.setTextColor(Color.parseColor(color));
        layoutImage.addView(textView);
        textView.setLines(maxLine);
        listTextSticker.add(textView);
        this.tv_sticker = textView;
        // The loop includes the sticker just added, so every text sticker, new ones too, starts
        // with its controls hidden.
        for (StickerTextView iv : listTextSticker) {
            iv.setControlItemsHidden(true);
        }
        // The host is told about the new sticker only when onAttach has stored it.
        if (stickerInterface != null) {
            stickerInterface.onTextSticker(textView);
        }
    }

    // Add image sticker to image view
    public void addImageSticker(String s) {
        // While the fragment is detached, getActivity is null and no sticker is added.
        if (getActivity() != null) {
            final StickerImageView imageView = new StickerImageView(getActivity());
            // The sticker view is 200 by 200 pixels, centred in the collage, before its bitmap
            // arrives.
            layoutImage.addView(imageView, new FrameLayout.LayoutParams(200, 200, Gravity.CENTER));

            // Loads the sticker image at width by width pixels. The override gives the request its
            // size, while this target's getSize never calls its callback. Of all the callbacks,
            // only onResourceReady acts, so a failed load leaves the sticker empty.
            Glide.with(getActivity()).asBitmap().load(s)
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
                            // Runs asynchronously, after the sticker is already in the layout and
                            // in listImageSticker.
                            imageView.setImageBitmap(resource);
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

                        // setRequest discards the request and this returns null, so the target
                        // keeps no handle on its own load.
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

            // Added at once rather than on load, so saving can hide its controls even before its
            // bitmap arrives.
            listImageSticker.add(imageView);
            if (listImageSticker != null && listImageSticker.size() > 0) {
                for (StickerImageView iv : listImageSticker) {
                    if (iv != null) {
                        iv.setControlItemsHidden(true);
                    }
                }
            }
            // Reports the new sticker to the host activity, if one is attached.
            if (stickerInterface != null) {
                stickerInterface.onImageSticker(imageView);
            }
        }

    }

    // Set blur background
    public void blurBackground(String s, final int progress) {
        // A null or blank path, or a negative progress, leaves the background unchanged.
        if (s == null || s.trim().equals("") || progress < 0) {
            return;
        }

        // Decodes the file as a width-square, centre-cropped bitmap with both caches skipped, so
        // every call reads the file again.
        Glide.with(getActivity()).asBitmap()
                .load(new File(s))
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
                        // The loaded bitmap and progress go to Blurry.blurFast, and its result
                        // becomes the collage background, replacing any color or frame.
                        Bitmap bitmap = new Blurry().blurFast(resource, progress);
                        layoutImage.setBackground(new BitmapDrawable(layoutImage.getResources(), bitmap));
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

    /// Change color background of layout image
    public void setBackgroundColor(String color) {
        // Throws from Color.parseColor if the string is not a color it can parse.
        layoutImage.setBackgroundColor(Color.parseColor(color));
    }

    /// Change background of layout image
    public void setBackgroundFrame(String s) {
        // Loads the path as a width-square drawable with no caching and sets it as the collage
        // background when ready; onLoadFailed is empty, so a failed load keeps the old background.
        Glide.with(getActivity()).asDrawable().load(s)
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

    // Change border of image
    public void changeBorder(int border) {
        // Outer edges of the square get the full border and edges shared by two cells get half, so
        // neighbours add up to the same gap as the outer margin. Example: in grid 0 with border
        // 20, frame1's right 10 plus frame2's left 10 gives a 20 px gap. A grid outside 0 to 5
        // only stores lastBorder.
        if (grid == 0) {
            frame1.setPadding(border, border, border / 2, border);
            frame2.setPadding(border / 2, border, border / 2, border);
            frame3.setPadding(border / 2, border, border, border);

        } else if (grid == 1) {
            // Three full-width rows: only the edges between rows are halved.
            frame1.setPadding(border, border, border, border / 2);
            frame2.setPadding(border, border / 2, border, border / 2);
            frame3.setPadding(border, border / 2, border, border);

        } else if (grid == 2) {
            // One full-width strip on top, two side-by-side cells below, so frame2 halves its
            // right edge and frame3 its left.
            frame1.setPadding(border, border, border, border / 2);
            frame2.setPadding(border, border / 2, border / 2, border);
            frame3.setPadding(border / 2, border / 2, border, border);


        } else if (grid == 3) {
            // Two side-by-side cells on top, one full-width strip below.
            frame1.setPadding(border, border, border / 2, border / 2);
            frame2.setPadding(border / 2, border, border, border / 2);
            frame3.setPadding(border, border / 2, border, border);

        } else if (grid == 4) {
            // Two stacked cells in the left column and one full-height cell on the right.
            frame1.setPadding(border, border, border / 2, border / 2);
            frame2.setPadding(border, border / 2, border / 2, border);
            frame3.setPadding(border / 2, border, border, border);

        } else if (grid == 5) {
            // One full-height cell on the left and two stacked cells on the right.
            frame1.setPadding(border, border, border / 2, border);
            frame2.setPadding(border / 2, border, border, border / 2);
            frame3.setPadding(border / 2, border / 2, border, border);

        }
        // Saved so getFrame can restore the same border after changing layout.
        lastBorder = border;
    }


    /**
     * Resizes and moves the cells for layout newGrid, rebuilds the photos, then records grid
     * before calling changeBorder, which switches on grid. frame1 is never moved here and stays
     * where getData put it. An unknown value changes nothing. Example for case 0 with width 1080:
     * three 360 by 1080 columns at x offsets 0, 360 and 720.
     */
    public void getFrame(int newGrid) {
        switch (newGrid) {
            case 0:
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width / 3, width);
                frame1.setLayoutParams(params);

                frame2.setLayoutParams(params);
                frame2.setX(layoutImage.getX() + (width / 3));
                frame2.setY(frame1.getY());

                frame3.setLayoutParams(params);
                // Uses frame2's X that was just set, so frame2 must be moved before frame3.
                frame3.setX(frame2.getX() + (width / 3));
                frame3.setY(frame1.getY());


                fitImage();
                grid = 0;
                changeBorder(lastBorder);
                break;

            case 1:
                // Three rows of width by width/3; with width 1080 the rows start at y 0, 360 and
                // 720.
                FrameLayout.LayoutParams params1 = new FrameLayout.LayoutParams(width, width / 3);
                frame1.setLayoutParams(params1);

                frame2.setLayoutParams(params1);
                frame2.setX(frame1.getX());
                frame2.setY(frame1.getY() + (width / 3));


                frame3.setLayoutParams(params1);
                frame3.setY(frame2.getY() + (width / 3));
                frame3.setX(frame1.getX());

                fitImage();
                grid = 1;
                changeBorder(lastBorder);
                break;

            case 2:
                // A full-width strip a third high on top, and two half-width cells two thirds high
                // below it, starting at width/3.
                FrameLayout.LayoutParams params2 = new FrameLayout.LayoutParams(width / 2, (width * 2) / 3);
                FrameLayout.LayoutParams params3 = new FrameLayout.LayoutParams(width, width / 3);

                frame1.setLayoutParams(params3);
                frame2.setLayoutParams(params2);
                frame2.setX(frame1.getX());
                frame2.setY(frame1.getY() + (width / 3));

                frame3.setLayoutParams(params2);
                frame3.setX(layoutImage.getX() + (width / 2));
                frame3.setY(frame1.getY() + (width / 3));

                fitImage();
                grid = 2;
                changeBorder(lastBorder);
                break;

            case 3:
                // (width / 3) * 2 can round one pixel lower than (width * 2) / 3, as in case 2:
                // width 1001 gives 666 against 667.
                FrameLayout.LayoutParams params4 = new FrameLayout.LayoutParams(width / 2, (width / 3) * 2);

                frame1.setLayoutParams(params4);
                frame2.setLayoutParams(params4);
                frame2.setX(layoutImage.getX() + (width / 2));
                frame2.setY(frame1.getY());

                frame3.setLayoutParams(new FrameLayout.LayoutParams(width, width / 3));
                // The bottom strip starts just below the two upper cells, at two thirds of width.
                frame3.setY(frame1.getY() + ((width / 3) * 2));
                frame3.setX(frame1.getX());

                fitImage();
                grid = 3;
                changeBorder(lastBorder);
                break;

            case 4:
                // Two stacked cells two thirds wide and half high on the left; frame3 fills the
                // remaining third as a full-height column.
                FrameLayout.LayoutParams params5 = new FrameLayout.LayoutParams((width / 3) * 2, width / 2);
                frame1.setLayoutParams(params5);
                frame2.setLayoutParams(params5);
                frame2.setY(frame1.getY() + (width / 2));
                frame2.setX(frame1.getX());

                frame3.setLayoutParams(new FrameLayout.LayoutParams(width / 3, width));
                frame3.setX(frame2.getX() + ((width / 3) * 2));
                frame3.setY(frame1.getY());

                fitImage();
                grid = 4;
                changeBorder(lastBorder);
                break;

            case 5:
                // Mirror of case 4: frame1 is the full-height left third and frames 2 and 3 stack
                // in the right two thirds.
                FrameLayout.LayoutParams params6 = new FrameLayout.LayoutParams((width / 3) * 2, width / 2);

                frame1.setLayoutParams(new FrameLayout.LayoutParams(width / 3, width));

                frame2.setLayoutParams(params6);
                frame2.setX(frame1.getX() + (width / 3));
                frame2.setY(frame1.getY());

                frame3.setLayoutParams(params6);
                frame3.setX(frame1.getX() + (width / 3));
                frame3.setY(frame1.getY() + (width / 2));
                fitImage();
                grid = 5;
                changeBorder(lastBorder);
                break;
        }

    }

    /**
     * getArguments must be set, with "Path" holding the image paths. If "Path" is missing, the
     * cells are not placed and no photos load.
     */
    private void getData() {
        listPath = getArguments().getStringArrayList("Path");
        if (listPath != null) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width / 3, width);
            frame1.setLayoutParams(params);
            // frame1 is anchored at the collage's current position, and the other cells are offset
            // from it in the default grid 0 layout.
            frame1.setX(layoutImage.getX());
            frame1.setY(layoutImage.getY());

            frame2.setLayoutParams(params);
            frame2.setX(layoutImage.getX() + (width / 3));
            frame2.setY(frame1.getY());

            frame3.setLayoutParams(params);
            frame3.setX(frame2.getX() + (width / 3));
            frame3.setY(frame1.getY());
            grid = 0;

            fitImage();
            changeBorder(lastBorder);
        }
    }

    /**
     * Replaces each cell's ImageView with a fresh one, which also drops any drag transform on the
     * old photo. The sizing and loading are posted to each frame so they run after the layout pass
     * started by new layout params. Before that pass, getWidth and getHeight still report the old
     * cell size.
     */
    private void fitImage() {
        frame1.removeView(img1);
        img1 = new ImageView(getActivity());
        frame1.addView(img1);

        frame2.removeView(img2);
        img2 = new ImageView(getActivity());
        frame2.addView(img2);

        frame3.removeView(img3);
        img3 = new ImageView(getActivity());
        frame3.addView(img3);

        frame1.post(new Runnable() {
            @Override
            public void run() {
                // GetImageFactory.getSizeBitmap turns the path and the cell size into a width and
                // height; the pair sets both the view size and the Glide override, and the view is
                // centred in the cell.
                int[] size = new GetImageFactory().getSizeBitmap(listPath.get(0), frame1.getWidth(), frame1.getHeight());
                img1.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
                img1.getLayoutParams().width = size[0];
                img1.getLayoutParams().height = size[1];
                img1.requestLayout();

                Glide.with(getActivity()).asBitmap()
                        .load(listPath.get(0))
                        .apply(new RequestOptions().override(size[0], size[1]))
                        .into(img1);
            }
        });
        // Same as for frame1, using path index 1.
        frame2.post(new Runnable() {
            @Override
            public void run() {
                int[] size = new GetImageFactory().getSizeBitmap(listPath.get(1), frame2.getWidth(), frame2.getHeight());
                img2.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
                img2.getLayoutParams().width = size[0];
                img2.getLayoutParams().height = size[1];
                img2.requestLayout();

                Glide.with(getActivity()).asBitmap()
                        .load(listPath.get(1))
                        .apply(new RequestOptions().override(size[0], size[1]))
                        .into(img2);
            }
        });
        // Same as for frame1, using path index 2.
        frame3.post(new Runnable() {
            @Override
            public void run() {
                int[] size = new GetImageFactory().getSizeBitmap(listPath.get(2), frame3.getWidth(), frame3.getHeight());
                img3.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
                img3.getLayoutParams().width = size[0];
                img3.getLayoutParams().height = size[1];
                img3.requestLayout();
                Glide.with(getActivity()).asBitmap()
                        .load(listPath.get(2))
                        .apply(new RequestOptions().override(size[0], size[1]))
                        .into(img3);
            }
        });

        // Listeners are attached at once, before the posted loads run, so touches work even while
        // an image is still loading.
        img2.setOnTouchListener(this);
        img3.setOnTouchListener(this);
        img1.setOnTouchListener(this);
    }

    /**
     * The save button swaps its icon on press and release. On release it hides the controls of
     * every sticker, then hands layoutImage to SaveImage; nothing happens while detached.
     */
    private void addEvents() {

        btnSave.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        btnSave.setImageResource(R.drawable.ic_save_clicked);
                        break;
                    case MotionEvent.ACTION_UP:
                        btnSave.setImageResource(R.drawable.ic_save_unclicked);
                        if (getActivity() != null) {
                            for (StickerImageView im : listImageSticker) {
                                im.setControlItemsHidden(true);
                            }
                            for (StickerTextView iv : listTextSticker) {
                                iv.setControlItemsHidden(true);
                            }
                            new SaveImage(getActivity(), layoutImage).execute();
                        }
                        break;
                }
                // Returning true consumes the gesture, so this listener also receives the
                // ACTION_UP that triggers saving.
                return true;
            }
        });
    }

    /**
     * width becomes the display width in pixels, and layoutImage is made a width-by-width square
     * that takes effect on its next layout.
     */
    private void getScreenSize() {
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        Point point = new Point();
        display.getSize(point);
        width = point.x;
        layoutImage.getLayoutParams().width = width;
        layoutImage.getLayoutParams().height = width;
    }

    /**
     * The ImageViews found here are replaced later by fitImage. The default font is loaded from
     * the app assets, and the sticker lists and the OnTouchEvents gesture helper are created here.
     */
    private void addControls(View v) {
        layoutImage = v.findViewById(R.id.layoutImage);
        frame1 = v.findViewById(R.id.frame1);
        frame2 = v.findViewById(R.id.frame2);
        frame3 = v.findViewById(R.id.frame3);

        btnSave = v.findViewById(R.id.btnSave);

        img1 = v.findViewById(R.id.img1);
        img2 = v.findViewById(R.id.img2);
        img3 = v.findViewById(R.id.img3);
        typeface = Typeface.createFromAsset(getActivity().getAssets(), "font/font1.ttf");
        listTextSticker = new ArrayList<>();
        listImageSticker = new ArrayList<>();
        onTouchEvents = new OnTouchEvents();

    }


    /**
     * Only the three photo views use this listener, so the cast to ImageView holds. A press
     * shorter than 200 ms counts as a tap, for example down at 1000 ms and up at 1150 ms gives 150
     * ms. A tap outlines the cell and asks whether to replace the photo. Every event, taps
     * included, is also passed on to OnTouchEvents for moving and scaling.
     */
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        final ImageView v = (ImageView) view;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                start = event.getEventTime();
                break;
            case MotionEvent.ACTION_UP:
                end = event.getEventTime();
                final FrameLayout frame = (FrameLayout) view.getParent();
                long duration = end - start;
                // A short tap offers to replace the image
                if (duration < 200) {
                    // The outline is removed on every dialog path: yes, no and dismiss all clear
                    // the frame background.
                    frame.setBackgroundResource(R.drawable.border_layout);
                    AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
                    dialog.setTitle("Replace Image");
                    dialog.setMessage("Would you like to replace ?");
                    dialog.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Remembers the photo before launching with request code 10, which
                            // onActivityResult checks for.
                            imageReplace = v;
                            Intent intent = new Intent(getActivity(), ReSelectActivity.class);
                            intent.putExtra("Replace", "Replace");
                            startActivityForResult(intent, 10);

                            frame.setBackground(null);
                        }
                    });
                    dialog.setNegativeButton("No", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            frame.setBackground(null);
                        }
                    });

                    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            frame.setBackground(null);
                        }
                    });
                    dialog.show();

                }
                break;
        }

        // Stops ancestors from intercepting the gesture, so a drag keeps reaching this photo.
        view.getParent().requestDisallowInterceptTouchEvent(true);
        // Brings the photo to the front within its own cell, the only parent it has.
        v.bringToFront();
        onTouchEvents.transform(v, event);
        return true;
    }


    /**
     * Acts only on request code 10 with result code 20 and a non-null intent, whose "Replace"
     * extra holds the new path. Each check matches only the frame that is imageReplace's parent.
     * That cell is rebuilt like fitImage does, but without posting, since the cell already has its
     * size, and listPath is updated so later layout changes keep the new photo.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 10 && resultCode == 20) {
            if (data != null) {
                String s = data.getStringExtra("Replace");

                if (imageReplace.getParent() == frame1) {
                    // Clears the whole cell, not just the old photo, before adding the new
                    // ImageView.
                    frame1.removeAllViews();

                    img1 = new ImageView(getActivity());
                    frame1.addView(img1);

                    listPath.set(0, s);
                    int[] size = new GetImageFactory().getSizeBitmap(listPath.get(0), frame1.getWidth(), frame1.getHeight());
                    img1.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
                    img1.getLayoutParams().width = size[0];
                    img1.getLayoutParams().height = size[1];
                    img1.requestLayout();

                    Glide.with(getActivity()).asBitmap()
                            .load(listPath.get(0))
                            .apply(new RequestOptions().override(size[0], size[1]))
                            .into(img1);
                    img1.setOnTouchListener(this);
                }
                if (imageReplace.getParent() == frame2) {
                    frame2.removeAllViews();

                    img2 = new ImageView(getActivity());
                    frame2.addView(img2);

                    listPath.set(1, s);
                    int[] size = new GetImageFactory().getSizeBitmap(listPath.get(1), frame2.getWidth(), frame2.getHeight());
                    img2.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
                    img2.getLayoutParams().width = size[0];
                    img2.getLayoutParams().height = size[1];
                    img2.requestLayout();

                    Glide.with(getActivity()).asBitmap()
                            .load(listPath.get(1))
                            .apply(new RequestOptions().override(size[0], size[1]))
                            .into(img2);
                    img2.setOnTouchListener(this);
                }
                if (imageReplace.getParent() == frame3) {
                    frame3.removeAllViews();

                    img3 = new ImageView(getActivity());
                    frame3.addView(img3);

                    listPath.set(2, s);
                    int[] size = new GetImageFactory().getSizeBitmap(listPath.get(2), frame3.getWidth(), frame3.getHeight());
                    img3.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
                    img3.getLayoutParams().width = size[0];
                    img3.getLayoutParams().height = size[1];
                    img3.requestLayout();

                    Glide.with(getActivity()).asBitmap()
                            .load(listPath.get(2))
                            .apply(new RequestOptions().override(size[0], size[1]))
                            .into(img3);
                    img3.setOnTouchListener(this);
                }
            }
        }
    }

    /**
     * Re-measures the view at its current measured size and lays it out in place before drawing.
     * Scroll offsets are undone so the visible area is drawn at the bitmap's origin.
     */
    private Bitmap loadBitmapFromView(FrameLayout v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(v.getMeasuredWidth(),
                View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(v.getMeasuredHeight(),
                        View.MeasureSpec.EXACTLY));
        v.layout(v.getLeft(), v.getTop(), v.getMeasuredWidth() + v.getLeft(), v.getMeasuredHeight() + v.getTop());
        // ARGB_8888 uses 4 bytes per pixel, so a 1080 by 1080 collage needs 4,665,600 bytes.
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        c.translate(-v.getScrollX(), -v.getScrollY());
        v.draw(c);
        return b;
    }

    /**
     * The host activity must implement StickerInterface; otherwise attaching fails with a
     * ClassCastException.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            stickerInterface = (StickerInterface) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement OnArticleSelectedListener");
        }
    }

    /**
     * Drops the host reference so sticker callbacks stop. The sticker lists are emptied, but the
     * sticker views stay in layoutImage.
     */
    @Override
    public void onDetach() {
        super.onDetach();

        this.stickerInterface = null;
        listTextSticker.clear();
        listImageSticker.clear();
    }
}
