/*
 * Builds a square collage of four photos inside layoutImage and lets the user rearrange, decorate,
 * replace and save it. onCreateView binds the views, sizes layoutImage to the screen width, reads
 * the photo paths from the fragment arguments and applies layout 0. Later getFrame calls switch
 * among eleven layouts: they resize and move the four frames, rebuild their image views through
 * fitImage and reapply the last border width through changeBorder. The host activity must
 * implement StickerInterface; it calls the public methods for stickers, fonts, colors and
 * backgrounds, and is told about each new sticker. Tapping a photo offers to replace it through
 * ReSelectActivity, other touches go to OnTouchEvents, and the save button hands layoutImage to
 * SaveImage.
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

public class FourImageFragment extends Fragment implements View.OnTouchListener {
    /**
     * The four cells of the collage and their square container. getData or getFrame sizes each
     * cell and positions it in pixels. frame1 is never moved, so it anchors the offsets of the
     * other three.
     */
    private FrameLayout frame1, frame2, frame3, frame4, layoutImage;
    /**
     * img1 to img4 are replaced with new ImageView objects in fitImage and onActivityResult, so
     * after each rebuild these fields point at the view now inside each frame. imageReplace holds
     * the photo the user agreed to replace until the picker result arrives.
     */
    private ImageView btnSave, img1, img2, img3, img4, imageReplace;
    /**
     * Photo paths from the "Path" argument. Indexes 0 to 3 feed frame1 to frame4. onActivityResult
     * overwrites an entry when that photo is replaced, so later layout changes load the new photo.
     */
    private ArrayList<String> listPath;
    private OnTouchEvents onTouchEvents;
    private ArrayList<StickerTextView> listTextSticker;
    /**
     * Text sticker that addFont and addColorText restyle. addTextSticker sets it for each new
     * sticker, and editTextSticker sets it on request. While it is null, font and color changes
     * are only stored for the next sticker.
     */
    private StickerTextView tv_sticker;
    /**
     * Font and color given to each new text sticker, with white as the starting color. The color
     * is a string for Color.parseColor, so an unparsable value throws IllegalArgumentException
     * when it is applied.
     */
    public Typeface typeface;
    public String color = "#FFFFFF";
    /**
     * Host activity, cast in onAttach and set back to null in onDetach; every call on it is
     * guarded by a null check.
     */
    private StickerInterface stickerInterface;
    private ArrayList<StickerImageView> listImageSticker;
    /**
     * width is the screen width in pixels and also both sides of the square layoutImage, so every
     * cell size in getFrame is a fraction of it. grid is the current layout id, 0 to 10, and
     * selects the padding pattern in changeBorder.
     */
    int width, grid;
    /**
     * Border in pixels last passed to changeBorder, starting at 20. Each layout change reapplies
     * it, so switching layouts keeps the chosen border.
     */
    int lastBorder = 20;
    /**
     * Event times of the last ACTION_DOWN and ACTION_UP on a photo, compared in onTouch to tell a
     * tap from a drag.
     */
    long startTime = 0;
    long endTime = 0;

    /**
     * The order matters. addControls must bind layoutImage and the frames before getScreenSize
     * sizes layoutImage, and getScreenSize must set width before getData divides it into cells.
     * addEvents only needs btnSave to be bound.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_four_image, container, false);
        addControls(view);
        getScreenSize();
        getData();
        addEvents();
        return view;
    }

    /**
     * Makes an existing text sticker the target of later addFont and addColorText calls, without
     * changing how it looks now.
     */
    public void editTextSticker(StickerTextView stickerTextView) {
        tv_sticker = stickerTextView;
    }

    /**
     * Stores the font for future stickers and, if a sticker is selected, applies it to that
     * sticker right away.
     */
    public void addFont(Typeface typeface) {
        this.typeface = typeface;
        if (tv_sticker != null) {
            tv_sticker.setTextFont(typeface);
        }

    }

    /**
     * Works like addFont: the string is kept for new stickers and is also parsed into the selected
     * sticker's color at once. For example, "#FF0000" turns the selected sticker red.
     */
    public void addColorText(String color) {
        this.color = color;
        if (tv_sticker != null) {
            tv_sticker.setTextColor(Color.parseColor(color));

        }

    }

    /**
     * Creates a text sticker with the current typeface and color, adds it on top of layoutImage
     * and makes it the selected sticker, so later font and color changes reach it. lines goes to
     * setLines after the view is added.
     */
    public void addTextSticker(String text, final int lines) {
        StickerTextView sticker = new StickerTextView(getActivity());
        sticker.setText(text);
        sticker.setTextFont(typeface);
        sticker.setTextColor(Color.parseColor(color));
        layoutImage.addView(sticker);
        sticker.setLines(lines);
        listTextSticker.add(sticker);
        this.tv_sticker = sticker;
        // Hide notFocus
        for (StickerTextView textView : listTextSticker) {
            // The loop includes the sticker just added, so every text sticker ends with its
            // controls hidden.
            textView.setControlItemsHidden(true);
        }

        // The reference is null once the fragment is detached, so the host is notified only while
        // the fragment is attached.
        if (stickerInterface != null) {
            this.stickerInterface.onTextSticker(sticker);
        }
    }


    /**
     * Adds a 200 by 200 pixel image sticker centered in layoutImage and fills it once Glide has
     * decoded the file. The sticker joins the list and is reported to the host at once, before its
     * bitmap arrives. Nothing happens when the fragment has no activity.
     */
    public void addImageSticker(String path) {
        if (getActivity() != null) {
            final StickerImageView iv_sticker = new StickerImageView(getActivity());
            layoutImage.addView(iv_sticker, new FrameLayout.LayoutParams(200, 200, Gravity.CENTER));
            // The bitmap is requested at width by width pixels, the size of the whole collage. Of
            // the Target callbacks, only onResourceReady acts; it hands the bitmap to the sticker.
            Glide.with(getActivity())
                    .asBitmap()
                    .load(path)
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


            //hide not Focus
            listImageSticker.add(iv_sticker);
            // As with text stickers, this pass includes the new sticker, so all image stickers
            // finish with their controls hidden.
            if (listImageSticker != null && listImageSticker.size() > 0) {
                for (StickerImageView imageView : listImageSticker) {
                    if (imageView != null) {
                        imageView.setControlItemsHidden(true);
                    }
                }

            }
            if (stickerInterface != null) {
                this.stickerInterface.onImageSticker(iv_sticker);
            }
        }

    }

    /**
     * Loads the photo file at imgUrl, center-crops it to the square collage size, blurs it with
     * Blurry.blurFast using progress, and sets the result as layoutImage's background. A null or
     * blank path, or a negative progress, skips the whole call. Both caches are bypassed, so each
     * call decodes the file again.
     */
    public void blurBackground(String imgUrl, final int progress) {
        if (imgUrl != null && !imgUrl.trim().equals("") && progress >= 0) {
            Glide.with(getActivity())
                    .asBitmap()
                    .load(new File(imgUrl))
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
                            // Runs when decoding finishes. The blurred copy replaces any earlier
                            // background, whether a color, a frame drawable or a previous blur.
                            Bitmap blurBitmap = new Blurry().blurFast(resource, progress);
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
     * Replaces any background image with a solid color. The string goes through Color.parseColor,
     * for example "#000000" for black.
     */
    public void setBackgroundColor(String color) {
        layoutImage.setBackgroundColor(Color.parseColor(color));

    }

    /**
     * Loads img as a drawable at width by width and sets it as layoutImage's background when
     * ready, replacing a color or blur. The caches are skipped as in blurBackground.
     */
    public void setBackgroundFrame(String img) {
        Glide.with(getActivity())
                .asDrawable()
                .load(img)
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
     * Sets each frame's padding for the current grid. Outer edges get the full paddingL and an
     * edge shared with a neighbour gets half, so the gap between two photos equals the outer
     * border. With paddingL 20 in grid 0, frame1 gets 20 on its left, top and bottom and 10 on its
     * right, and frame2 gets 10 on its left, which makes a 20 pixel gap. Halves use integer
     * division, so 15 gives 7 per side and a 14 pixel gap. A grid outside 0 to 10 changes no
     * padding but still stores paddingL.
     */
    public void changeBorder(int paddingL) {
        switch (grid) {
            case 0:
                frame1.setPadding(paddingL, paddingL, paddingL / 2, paddingL);
                frame2.setPadding(paddingL / 2, paddingL, paddingL / 2, paddingL);
                frame3.setPadding(paddingL / 2, paddingL, paddingL / 2, paddingL);
                frame4.setPadding(paddingL / 2, paddingL, paddingL, paddingL);
                break;
            case 1:
                frame1.setPadding(paddingL, paddingL, paddingL, paddingL / 2);
                frame2.setPadding(paddingL, paddingL / 2, paddingL, paddingL / 2);
                frame3.setPadding(paddingL, paddingL / 2, paddingL, paddingL / 2);
                frame4.setPadding(paddingL, paddingL / 2, paddingL, paddingL);
                break;
            case 2:
                frame1.setPadding(paddingL, paddingL, paddingL, paddingL / 2);
                frame2.setPadding(paddingL, paddingL / 2, paddingL / 2, paddingL);
                frame3.setPadding(paddingL / 2, paddingL / 2, paddingL / 2, paddingL);
                frame4.setPadding(paddingL / 2, paddingL / 2, paddingL, paddingL);
                break;
            case 3:
                frame1.setPadding(paddingL, paddingL, paddingL / 2, paddingL / 2);
                frame2.setPadding(paddingL / 2, paddingL, paddingL / 2, paddingL / 2);
                frame3.setPadding(paddingL / 2, paddingL, paddingL, paddingL / 2);
                frame4.setPadding(paddingL, paddingL / 2, paddingL, paddingL);
                break;
            case 4:
                frame1.setPadding(paddingL, paddingL, paddingL, paddingL / 2);
                frame2.setPadding(paddingL, paddingL / 2, paddingL / 2, paddingL / 2);
                frame3.setPadding(paddingL / 2, paddingL / 2, paddingL, paddingL / 2);
                frame4.setPadding(paddingL, paddingL / 2, paddingL, paddingL);
                break;
            case 5:
                frame1.setPadding(paddingL, paddingL, paddingL / 2, paddingL);
                frame2.setPadding(paddingL / 2, paddingL, paddingL / 2, paddingL / 2);
                frame3.setPadding(paddingL / 2, paddingL / 2, paddingL / 2, paddingL);
                frame4.setPadding(paddingL / 2, paddingL, paddingL, paddingL);
                break;
            case 6:
                frame1.setPadding(paddingL, paddingL, paddingL / 2, paddingL / 2);
                frame2.setPadding(paddingL / 2, paddingL, paddingL, paddingL / 2);
                frame3.setPadding(paddingL, paddingL / 2, paddingL / 2, paddingL);
                frame4.setPadding(paddingL / 2, paddingL / 2, paddingL, paddingL);
                break;
            case 7:
                frame1.setPadding(paddingL, paddingL, paddingL / 2, paddingL / 2);
                frame2.setPadding(paddingL, paddingL / 2, paddingL / 2, paddingL);
                frame3.setPadding(paddingL / 2, paddingL, paddingL, paddingL / 2);
                frame4.setPadding(paddingL / 2, paddingL / 2, paddingL, paddingL);
                break;
            case 8:
                frame1.setPadding(paddingL, paddingL, paddingL / 2, paddingL / 2);
                frame2.setPadding(paddingL / 2, paddingL, paddingL, paddingL / 2);
                frame3.setPadding(paddingL, paddingL / 2, paddingL / 2, paddingL);
                frame4.setPadding(paddingL / 2, paddingL / 2, paddingL, paddingL);
                break;
            case 9:
                frame1.setPadding(paddingL, paddingL, paddingL, paddingL / 2);
                frame2.setPadding(paddingL, paddingL / 2, paddingL / 2, paddingL);
                frame3.setPadding(paddingL / 2, paddingL / 2, paddingL / 2, paddingL);
                frame4.setPadding(paddingL / 2, paddingL / 2, paddingL, paddingL);
                break;
            case 10:
                frame1.setPadding(paddingL, paddingL, paddingL / 2, paddingL);
                frame2.setPadding(paddingL / 2, paddingL, paddingL, paddingL / 2);
                frame3.setPadding(paddingL / 2, paddingL / 2, paddingL, paddingL / 2);
                frame4.setPadding(paddingL / 2, paddingL / 2, paddingL, paddingL);
                break;
        }
        // Stored after the switch so getFrame can reapply the same border to the next layout.
        lastBorder = paddingL;
    }

    /**
     * Switches the collage to layout id (0 to 10) in four steps: each frame gets a size and an x/y
     * position measured from frame1, fitImage rebuilds the photos, grid records id, and lastBorder
     * is reapplied. grid must be set before changeBorder, which reads it. Every case sets both
     * coordinates of frame2 to frame4, so no position from the previous layout survives. Sizes use
     * integer division of width: with width 1000 a third is 333 and two thirds 666, which leaves a
     * one pixel strip at the far edge. An unknown id changes nothing.
     */
    public void getFrame(int id) {
        FrameLayout.LayoutParams layoutParams;
        switch (id) {
            case 0:
                /*1F 2F 3F 4F
                * */
                layoutParams = new FrameLayout.LayoutParams(width / 4, width);

                // Four columns. With width 1080, each is 270 wide and 1080 tall, and frames 2 to 4
                // start at x 270, 540 and 810.
                frame1.setLayoutParams(layoutParams);
                frame2.setLayoutParams(layoutParams);
                frame2.setX(layoutImage.getX() + width / 4);
                frame2.setY(frame1.getY());
                frame3.setLayoutParams(layoutParams);
                frame3.setX(frame2.getX() + width / 4);
                frame3.setY(frame1.getY());
                frame4.setLayoutParams(layoutParams);
                frame4.setX(frame3.getX() + width / 4);
                frame4.setY(frame1.getY());
                fitImage();
                grid = 0;
                changeBorder(lastBorder);
                break;
            case 1:
                /*1F
                *2F
                *3F
                *4F
                * */
                layoutParams = new FrameLayout.LayoutParams(width, width / 4);

                // Four rows, the vertical twin of layout 0. With width 1080, each row is 1080 by
                // 270, at y offsets 270, 540 and 810.
                frame1.setLayoutParams(layoutParams);
                frame2.setLayoutParams(layoutParams);
                frame2.setY(frame1.getY() + width / 4);
                frame2.setX(frame1.getX());
                frame3.setLayoutParams(layoutParams);
                frame3.setY(frame2.getY() + width / 4);
                frame3.setX(frame1.getX());
                frame4.setLayoutParams(layoutParams);
                frame4.setY(frame3.getY() + width / 4);
                frame4.setX(frame1.getX());
                fitImage();
                grid = 1;
                changeBorder(lastBorder);
                break;

            case 2:
                /*F1
                 *F2  F3  F4
                 * */
                FrameLayout.LayoutParams layoutParams1 = new FrameLayout.LayoutParams(
                        width / 3, width * 2 / 3);
                // A full width strip on top (1080 by 360 for width 1080) over three 360 by 720
                // columns starting at y 360. width * 2 / 3 multiplies first, so it can be one
                // pixel larger than the width / 3 * 2 used elsewhere: for width 1001 it gives 667
                // against 666.
                frame1.setLayoutParams(new FrameLayout.LayoutParams(width, width / 3));
                frame2.setLayoutParams(layoutParams1);
                frame2.setY(frame1.getY() + width / 3);
                frame2.setX(frame1.getX());
                frame3.setLayoutParams(layoutParams1);
                frame3.setX(frame2.getX() + width / 3);
                frame3.setY(frame1.getY() + width / 3);
                frame4.setLayoutParams(layoutParams1);
                frame4.setX(frame3.getX() + width / 3);
                frame4.setY(frame1.getY() + width / 3);
                fitImage();
                grid = 2;
                changeBorder(lastBorder);
                break;
            case 3:
                /*F1 F2  F3
                 * F4
                 * */
                layoutParams1 = new FrameLayout.LayoutParams(
                        width / 3, width / 3 * 2);
                // Three 360 by 720 columns on top with a full width 1080 by 360 strip below at y
                // 720, for width 1080.
                frame1.setLayoutParams(layoutParams1);
                frame2.setLayoutParams(layoutParams1);
                frame2.setX(frame1.getX() + width / 3);
                frame2.setY(frame1.getY());
                frame3.setLayoutParams(layoutParams1);
                frame3.setX(frame2.getX() + width / 3);
                frame3.setY(frame1.getY());

                layoutParams = new FrameLayout.LayoutParams(width, width / 3);

                frame4.setLayoutParams(layoutParams);
                frame4.setY(frame1.getY() + (width / 3) * 2);
                frame4.setX(frame1.getX());
                fitImage();
                grid = 3;
                changeBorder(lastBorder);
                break;
            case 4:
                /*F1
                 *F2 F3
                 *
                 *F4
                 * */
                layoutParams = new FrameLayout.LayoutParams(
                        width, width / 4);
                // For width 1080: a top strip of 1080 by 270, two 540 squares at y 270 and a
                // bottom strip at y 810. 270 + 540 + 270 fills the 1080 square.
                frame1.setLayoutParams(layoutParams);

                frame2.setLayoutParams(new FrameLayout.LayoutParams(
                        width / 2, width / 2));
                frame2.setY(frame1.getY() + width / 4);
                frame2.setX(frame1.getX());
                frame3.setLayoutParams(new FrameLayout.LayoutParams(
                        width / 2, width / 2));
                frame3.setX(frame2.getX() + width / 2);
                frame3.setY(frame1.getY() + width / 4);

                frame4.setLayoutParams(layoutParams);
                frame4.setY(frame1.getY() + (width / 4) * 3);
                frame4.setX(frame1.getX());
                fitImage();
                grid = 4;
                changeBorder(lastBorder);
                break;


            case 5:
                layoutParams = new FrameLayout.LayoutParams(
                        width / 4, width);
                // For width 1080: two full height columns 270 wide at x 0 and x 810, around two
                // 540 squares stacked at x 270.
                frame1.setLayoutParams(layoutParams);
                frame2.setLayoutParams(new FrameLayout.LayoutParams(
                        width / 2, width / 2));
                frame2.setX(frame1.getX() + width / 4);
                frame2.setY(frame1.getY());
                frame3.setLayoutParams(new FrameLayout.LayoutParams(
                        width / 2, width / 2));
                frame3.setX(frame2.getX());
                frame3.setY(frame2.getY() + width / 2);
                frame4.setLayoutParams(layoutParams);
                frame4.setX(frame1.getX() + (width / 4) * 3);
                frame4.setY(frame1.getY());
                fitImage();
                grid = 5;
                changeBorder(lastBorder);
                break;

            case 6:
                /*
                 * F1 F2
                 * F3 F4
                 * */
                layoutParams = new FrameLayout.LayoutParams(
                        width / 2, width / 2);
                // A two by two grid of 540 squares for width 1080. frame4 copies frame2's x and
                // frame3's y.
                frame1.setLayoutParams(layoutParams);
                frame2.setLayoutParams(layoutParams);
                frame2.setX(frame1.getX() + width / 2);
                frame2.setY(frame1.getY());
                frame3.setLayoutParams(layoutParams);
                frame3.setY(frame1.getY() + width / 2);
                frame3.setX(frame1.getX());
                frame4.setLayoutParams(layoutParams);
                frame4.setX(frame2.getX());
                frame4.setY(frame3.getY());
                fitImage();
                grid = 6;
                changeBorder(lastBorder);
                break;


            case 7:
                // For width 1080: frame1 is a 360 by 720 column at the top left with frame2, a 360
                // square, under it at y 720. frame3 is a 720 by 360 strip at x 360 along the top,
                // and frame4 a 720 square below it at y 360.
                frame1.setLayoutParams(new FrameLayout.LayoutParams(
                        width / 3, (width / 3) * 2));
                frame2.setLayoutParams(new FrameLayout.LayoutParams(
                        width / 3, width / 3));
                frame2.setY(frame1.getY() + (width / 3) * 2);
                frame2.setX(frame1.getX());
                frame3.setLayoutParams(new FrameLayout.LayoutParams(
                        (width / 3) * 2, width / 3));
                frame3.setX(frame1.getX() + width / 3);
                frame3.setY(frame1.getY());
                frame4.setLayoutParams(new FrameLayout.LayoutParams(
                        (width / 3) * 2, (width / 3) * 2));
                frame4.setX(frame1.getX() + width / 3);
                frame4.setY(frame3.getY() + width / 3);
                fitImage();
                grid = 7;
                changeBorder(lastBorder);
                break;


            case 8:
                // Layout 7 mirrored across the diagonal, for width 1080. frame1 is a 720 by 360
                // strip at the top left and frame2 a 360 square at x 720. frame3 is a 360 by 720
                // column at y 360, and frame4 a 720 square at x 360, y 360.
                frame1.setLayoutParams(new FrameLayout.LayoutParams(
                        (width / 3) * 2, width / 3));
                frame2.setLayoutParams(new FrameLayout.LayoutParams(
                        width / 3, width / 3));
                frame2.setX(frame1.getX() + (width / 3) * 2);
                frame2.setY(frame1.getY());
                frame3.setLayoutParams(new FrameLayout.LayoutParams(
                        width / 3, (width / 3) * 2));
                frame3.setY(frame1.getY() + width / 3);
                frame3.setX(frame1.getX());
                frame4.setLayoutParams(new FrameLayout.LayoutParams(
                        (width / 3) * 2, (width / 3) * 2));
                frame4.setX(frame3.getX() + width / 3);
                frame4.setY(frame1.getY() + width / 3);
                fitImage();
                grid = 8;
                changeBorder(lastBorder);
                break;


            // A full width 1080 by 720 photo over three 360 squares at y 720 and x 0, 360 and 720,
            // for width 1080.
            case 9:
                /*
                 * F1
                 * F2 F3 F4
                 * */
                frame1.setLayoutParams(new FrameLayout.LayoutParams(
                        width, (width / 3) * 2));
                frame2.setLayoutParams(new FrameLayout.LayoutParams(
                        width / 3, width / 3));
                frame2.setY(frame1.getY() + (width / 3) * 2);
                frame2.setX(frame1.getX());
                frame3.setLayoutParams(new FrameLayout.LayoutParams(
                        width / 3, width / 3));
                frame3.setX(frame2.getX() + width / 3);
                frame3.setY(frame1.getY() + (width / 3) * 2);
                frame4.setLayoutParams(new FrameLayout.LayoutParams(
                        width / 3, width / 3));
                frame4.setX(frame3.getX() + width / 3);
                frame4.setY(frame1.getY() + (width / 3) * 2);
                fitImage();
                grid = 9;
                changeBorder(lastBorder);
                break;

            // One 720 by 1080 photo on the left with three 360 squares stacked at x 720 and y 0,
            // 360 and 720, for width 1080.
            case 10:
                /*
                 * F1 F2
                 * F1 F3
                 * F1 F4
                 * */
                frame1.setLayoutParams(new FrameLayout.LayoutParams(
                        (width / 3) * 2, width));
                frame2.setLayoutParams(new FrameLayout.LayoutParams(
                        width / 3, width / 3));
                frame2.setX(frame1.getX() + (width / 3) * 2);
                frame2.setY(frame1.getY());
                frame3.setLayoutParams(new FrameLayout.LayoutParams(
                        width / 3, width / 3));
                frame3.setX(frame2.getX());
                frame3.setY(frame2.getY() + width / 3);
                frame4.setLayoutParams(new FrameLayout.LayoutParams(
                        width / 3, width / 3));
                frame4.setX(frame3.getX());
                frame4.setY(frame3.getY() + width / 3);
                fitImage();
                grid = 10;
                changeBorder(lastBorder);
                break;
        }
    }

    /**
     * Reads the photo paths from the fragment arguments and, when they are present, lays the
     * frames out as getFrame(0) does: four 270 by 1080 columns for width 1080. If the "Path" list
     * is missing, the frames keep their inflated layout and no photo is loaded. Arguments must be
     * set, since getStringArrayList is called on them directly.
     */
    private void getData() {

        listPath = getArguments().getStringArrayList("Path");
        // check list of paths
        if (listPath != null) {
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width / 4, width);
            frame1.setLayoutParams(layoutParams);
            frame2.setLayoutParams(layoutParams);
            frame2.setX(layoutImage.getX() + width / 4);
            frame2.setY(frame1.getY());
            frame3.setLayoutParams(layoutParams);
            frame3.setX(frame2.getX() + width / 4);
            frame3.setY(frame1.getY());
            frame4.setLayoutParams(layoutParams);
            frame4.setX(frame3.getX() + width / 4);
            frame4.setY(frame1.getY());
            frame1.setLayoutParams(layoutParams);
            // grid is set before changeBorder so that the column padding pattern is applied.
            grid = 0;

            fitImage();
            changeBorder(lastBorder);
        }
    }

    /**
     * Swaps each frame's ImageView for a new one and queues, for each frame, a task that sizes the
     * view from the photo and the frame and then loads the photo into it. listPath must hold at
     * least four entries. Replacing the views drops anything set on the old ones, including
     * changes made through onTouch, so after a layout change each photo starts fresh in its new
     * cell.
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
        frame4.removeView(img4);
        img4 = new ImageView(getActivity());

        frame4.addView(img4);

        // post delays the size read to a later turn of the UI thread, after the new layout params
        // have been applied. getWidth and getHeight then describe the frame's current cell rather
        // than zero or the previous layout.
        frame1.post(new Runnable() {
            @Override
            public void run() {
                int widthImg, heightImg;
                // getSizeBitmap returns a width at index 0 and a height at index 1, worked out
                // from the photo at path index 0 and the frame's size. The view gets exactly that
                // size, centered in the frame, and Glide decodes the photo to the same size.
                int[] size = new GetImageFactory().getSizeBitmap(listPath.get(0), frame1.getWidth(), frame1.getHeight());
                widthImg = size[0];
                heightImg = size[1];

                //set size for img1
                img1.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
                // WRAP_CONTENT only supplies the centered gravity. The real width and height are
                // written into the params here, and requestLayout makes the frame apply them.
                img1.getLayoutParams().width = widthImg;
                img1.getLayoutParams().height = heightImg;
                img1.requestLayout();
                //load image
                Glide.with(getActivity())
                        .asBitmap()
                        .load(listPath.get(0))
                        .apply(new RequestOptions().override(widthImg, heightImg))
                        .into(img1);
            }
        });


        frame2.post(new Runnable() {
            @Override
            public void run() {
                int widthImg, heightImg;

                // The same steps as for frame1, using path index 1 and frame2's measured size.
                int[] size = new GetImageFactory().getSizeBitmap(listPath.get(1), frame2.getWidth(), frame2.getHeight());

                widthImg = size[0];
                heightImg = size[1];

                //set size for img2
                img2.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
                img2.getLayoutParams().width = widthImg;
                img2.getLayoutParams().height = heightImg;
                img2.requestLayout();
                //load image
                Glide.with(getActivity())
                        .asBitmap()
                        .load(listPath.get(1))
                        .apply(new RequestOptions().override(widthImg, heightImg))
                        .into(img2);
            }
        });

        frame3.post(new Runnable() {
            @Override
            public void run() {
                int widthImg, heightImg;
                // The same steps again, using path index 2 and frame3's measured size.
                int[] size = new GetImageFactory().getSizeBitmap(listPath.get(2), frame3.getWidth(), frame3.getHeight());
                widthImg = size[0];
                heightImg = size[1];

                //set size for img3
                img3.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
                img3.getLayoutParams().width = widthImg;
                img3.getLayoutParams().height = heightImg;
                img3.requestLayout();
                //load image
                Glide.with(getActivity())
                        .asBitmap()
                        .load(listPath.get(2))
                        .apply(new RequestOptions().override(widthImg, heightImg))
                        .into(img3);
            }
        });


        frame4.post(new Runnable() {
            @Override
            public void run() {
                int widthImg, heightImg;
                // The same steps again, using path index 3 and frame4's measured size.
                int[] size = new GetImageFactory().getSizeBitmap(listPath.get(3), frame4.getWidth(), frame4.getHeight());
                widthImg = size[0];
                heightImg = size[1];

                //set size for img4
                img4.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
                img4.getLayoutParams().width = widthImg;
                img4.getLayoutParams().height = heightImg;
                img4.requestLayout();
                //load image
                Glide.with(getActivity())
                        .asBitmap()
                        .load(listPath.get(3))
                        .apply(new RequestOptions().override(widthImg, heightImg))
                        .into(img4);
            }
        });

        // Listeners are attached to the new views right away, before the posted loads run, so
        // every rebuilt photo responds to onTouch.
        img4.setOnTouchListener(this);
        img2.setOnTouchListener(this);
        img3.setOnTouchListener(this);
        img1.setOnTouchListener(this);
    }

    /**
     * The save button is driven by raw touch events. ACTION_DOWN shows the pressed icon, and
     * ACTION_UP restores it and starts the save. Returning true for every event keeps the button
     * receiving the rest of the gesture, including ACTION_UP.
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
                            // Controls of every sticker are hidden before layoutImage is handed to
                            // SaveImage, so none are showing when the save starts. Nothing here
                            // shows them again.
                            for (StickerImageView imageSticker : listImageSticker) {
                                imageSticker.setControlItemsHidden(true);
                            }

                            for (StickerTextView textView : listTextSticker) {
                                textView.setControlItemsHidden(true);
                            }
                            new SaveImage(getActivity(), layoutImage).execute();
                        }

                        break;
                }
                return true;
            }
        });

    }

    /**
     * Takes the display width in pixels and makes layoutImage a square of that side, for example
     * 1080 by 1080.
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
     * Binds the views from the inflated layout and creates the shared state: the default font from
     * the app's assets, both sticker lists and the OnTouchEvents helper used for every photo. It
     * runs first in onCreateView because the other setup steps use these fields.
     */
    private void addControls(View view) {
        layoutImage = view.findViewById(R.id.layoutImage);
        frame1 = view.findViewById(R.id.frame1);
        frame2 = view.findViewById(R.id.frame2);
        frame3 = view.findViewById(R.id.frame3);
        frame4 = view.findViewById(R.id.frame4);
        btnSave = view.findViewById(R.id.btnSave);

        img1 = view.findViewById(R.id.img1);
        img2 = view.findViewById(R.id.img2);
        img3 = view.findViewById(R.id.img3);
        img4 = view.findViewById(R.id.img4);

        typeface = Typeface.createFromAsset(getActivity().getAssets(), "font/font1.ttf");
        listTextSticker = new ArrayList<>();
        listImageSticker = new ArrayList<>();
        onTouchEvents = new OnTouchEvents();
    }


    /**
     * Handles touches on the four photos. A press lasting under 200 ms from ACTION_DOWN to
     * ACTION_UP counts as a tap and opens a dialog offering to replace that photo. Pressed at 1000
     * and released at 1150 opens it; released at 1300 does not. Every event, tap or not, then also
     * goes to OnTouchEvents.transform.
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
                // The parent is the frame holding the photo. It gets a highlight border while the
                // dialog is up, and each way out of the dialog clears that border.
                final FrameLayout f = (FrameLayout) v.getParent();
                if ((endTime - startTime) < 200L) {
                    f.setBackgroundResource(R.drawable.border_layout);
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

                    builder.setTitle("Replace Image");
                    builder.setMessage("Would you like to replace ?");
                    builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // imageReplace remembers which photo to swap, because onActivityResult
                            // only receives the new path. Request code 10 is matched there.
                            imageReplace = view;
                            Intent intent = new Intent(getActivity(), ReSelectActivity.class);
                            intent.putExtra("Replace", "Replace");
                            startActivityForResult(intent, 10);
                            f.setBackground(null);
                        }
                    });
                    builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            f.setBackground(null);
                        }
                    });

                    // The dismiss listener covers closing the dialog without pressing either
                    // button, so the highlight is cleared in that case too.
                    builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            f.setBackground(null);
                        }
                    });
                    builder.show();
                }
                break;
        }

        // Disallowing interception keeps the parent views from taking over the gesture.
        // bringToFront moves the photo to the top of its frame's children.
        v.getParent().requestDisallowInterceptTouchEvent(true);
        v.bringToFront();
        onTouchEvents.transform(view, event);
        return true;
    }

    /**
     * Accepts only request code 10 with result code 20 and non-null data. It reads the new path
     * from the "Replace" extra, finds which frame holds imageReplace, and rebuilds that frame's
     * photo from the new path. Unlike fitImage, it reads the frame's size directly, because the
     * frame is already on screen and laid out. The path is also written into listPath, so the next
     * layout change keeps the replacement.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 10 && resultCode == 20 && data != null) {
            //get path image
            String path = data.getStringExtra("Replace");
            int widthImg, heightImg;
            // replace imageView frame1
            if (imageReplace.getParent() == frame1) {
                // removeAllViews empties the frame before the new view is added, so only the new
                // photo remains in it.
                frame1.removeAllViews();
                img1 = new ImageView(getActivity());

                frame1.addView(img1);
                listPath.set(0, path);
                //get size bitmap
                int[] size = new GetImageFactory().getSizeBitmap(listPath.get(0), frame1.getWidth(), frame1.getHeight());
                widthImg = size[0];
                heightImg = size[1];
                //set size for img1
                img1.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
                img1.getLayoutParams().width = widthImg;
                img1.getLayoutParams().height = heightImg;
                img1.requestLayout();

                Glide.with(getActivity())
                        .asBitmap()
                        .load(listPath.get(0))
                        .apply(new RequestOptions().override(widthImg, heightImg))
                        .into(img1);

                // The new view needs the touch listener, since it replaced the view that had one.
                img1.setOnTouchListener(this);
            }

            // replace imageView frame2
            if (imageReplace.getParent() == frame2) {
                // The same rebuild for frame2, using listPath index 1 and frame2's current size.
                frame2.removeAllViews();
                img2 = new ImageView(getActivity());

                frame2.addView(img2);
                listPath.set(1, path);
                //get size bitmap
                int[] size = new GetImageFactory().getSizeBitmap(listPath.get(1), frame2.getWidth(), frame2.getHeight());
                widthImg = size[0];
                heightImg = size[1];
                //set size for img2
                img2.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
                img2.getLayoutParams().width = widthImg;
                img2.getLayoutParams().height = heightImg;
                img2.requestLayout();

                Glide.with(getActivity())
                        .asBitmap()
                        .load(listPath.get(1))
                        .apply(new RequestOptions().override(widthImg, heightImg))
                        .into(img2);

                img2.setOnTouchListener(this);
            }


            // replace imageView frame3
            if (imageReplace.getParent() == frame3) {
                // The same rebuild for frame3, using listPath index 2 and frame3's current size.
                frame3.removeAllViews();
                img3 = new ImageView(getActivity());

                frame3.addView(img3);
                listPath.set(2, path);

                //get size bitmap
                int[] size = new GetImageFactory().getSizeBitmap(listPath.get(2), frame3.getWidth(), frame3.getHeight());
                widthImg = size[0];
                heightImg = size[1];
                //set size for img3
                img3.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
                img3.getLayoutParams().width = widthImg;
                img3.getLayoutParams().height = heightImg;
                img3.requestLayout();

                Glide.with(getActivity())
                        .asBitmap()
                        .load(listPath.get(2))
                        .apply(new RequestOptions().override(widthImg, heightImg))
                        .into(img3);

                img3.setOnTouchListener(this);
            }

            // replace imageView frame4
            if (imageReplace.getParent() == frame4) {
                // The same rebuild for frame4, using listPath index 3 and frame4's current size.
                frame4.removeAllViews();
                img4 = new ImageView(getActivity());

                frame4.addView(img4);
                listPath.set(3, path);
                //get size bitmap
                int[] size = new GetImageFactory().getSizeBitmap(listPath.get(3), frame4.getWidth(), frame4.getHeight());
                widthImg = size[0];
                heightImg = size[1];
                //set size for img4
                img4.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
                img4.getLayoutParams().width = widthImg;
                img4.getLayoutParams().height = heightImg;
                img4.requestLayout();

                Glide.with(getActivity())
                        .asBitmap()
                        .load(listPath.get(3))
                        .apply(new RequestOptions().override(widthImg, heightImg))
                        .into(img4);

                img4.setOnTouchListener(this);
            }
        }
    }//END: onActivityResult


    private Bitmap loadBitmapFromView(FrameLayout frameLayout) {
        // Define a bitmap with the same size as the view
        frameLayout.measure(View.MeasureSpec.makeMeasureSpec(frameLayout.getMeasuredWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(frameLayout.getMeasuredHeight(), View.MeasureSpec.EXACTLY));
        frameLayout.layout(frameLayout.getLeft(), frameLayout.getTop(), frameLayout.getMeasuredWidth() + frameLayout.getLeft(), frameLayout.getMeasuredHeight() + frameLayout.getTop());
        Bitmap returnedBitmap = Bitmap.createBitmap(frameLayout.getWidth(), frameLayout.getHeight(), Bitmap.Config.ARGB_8888);
        // Bind a canvas to it
        Canvas canvas = new Canvas(returnedBitmap);
        canvas.translate(-frameLayout.getScrollX(), -frameLayout.getScrollY());
        frameLayout.draw(canvas);
        return returnedBitmap;
    }


    /**
     * The host context must implement StickerInterface. Any other context makes attach fail with a
     * ClassCastException whose message starts with the context's description.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            this.stickerInterface = (StickerInterface) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement OnArticleSelectedListener");
        }
    }

    /**
     * Clears the host reference, so the null checks in addTextSticker and addImageSticker skip
     * notifications, and empties both sticker lists. The sticker views themselves stay in
     * layoutImage.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        stickerInterface = null;
        listTextSticker.clear();
        listImageSticker.clear();
    }
}
