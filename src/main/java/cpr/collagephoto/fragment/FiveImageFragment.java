/*
 * Shows a square collage of five pictures, whose paths arrive in the fragment arguments under
 * "Path", in one of ten layouts chosen through getFrame, with a border width applied as frame
 * padding by changeBorder. Each layout change resizes and places the five frames, rebuilds their
 * image views through fitImage and then reapplies the remembered border, so grid and lastBorder
 * carry state from one call to the next. Callers add text and image stickers over the collage and
 * set a blurred, colored or drawable background, and each new sticker is reported through the
 * StickerInterface the host activity must implement. A short tap on a picture offers to replace it
 * through ReSelectActivity, and onActivityResult loads the returned path into the same frame. The
 * save button hides sticker controls and hands the whole collage layout to SaveImage.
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
 * Implements View.OnTouchListener so this one fragment handles touches on all five picture views;
 * fitImage and onActivityResult register it on each image view they create.
 */
public class FiveImageFragment extends Fragment
        implements View.OnTouchListener{
    /**
     * Square container holding the five frames and every sticker; the background methods replace
     * its background, and it is the view passed to SaveImage.
     */
    private FrameLayout layoutImage;
    /**
     * Text sticker that font and color changes apply to; set by editTextSticker and
     * addTextSticker, and null until one of them runs.
     */
    private StickerTextView tv_sticker;
    /**
     * Every text and image sticker added, kept so their control handles can be hidden together
     * when a new sticker appears or a save starts.
     */
    private ArrayList<StickerTextView>listTextSticker;
    private ArrayList<StickerImageView>listImageSticker;
    private ImageView btnSave;
    /**
     * One transform helper shared by all five pictures.
     */
    private OnTouchEvents onTouchEvents;
    /**
     * Font given to each new text sticker; starts as the asset font loaded in addControls.
     */
    public Typeface typeface;
    /**
     * Current image view in each frame; fitImage and onActivityResult swap these for new views, so
     * a reference kept elsewhere can point at a view no longer attached.
     */
    private ImageView img1, img2, img3, img4, img5;
    private FrameLayout frame1, frame2, frame3, frame4, frame5;
    /**
     * Screen width in pixels and the side of the square collage; frame sizes are integer fractions
     * of it, so with 1080 a third is 360 and width/3*2 is 720, while with 1000 a third is 333 and
     * two thirds is 666.
     */
    int width;
    /**
     * Border last applied, in pixels, reapplied after each layout switch so the chosen border
     * outlives a change of grid.
     */
    int lastBorder = 20;
    /**
     * Index of the current layout, 0 to 9, as set by getFrame or getData; changeBorder pads frames
     * only for these values.
     */
    int grid;
    /**
     * Event times of the last down and up on a picture, compared in onTouch to tell a tap from a
     * drag.
     */
    long startTime = 0;
    long endTime = 0;
    /**
     * Picture paths by slot: index 0 feeds frame1 and index 4 feeds frame5, so at least five
     * entries are needed.
     */
    private ArrayList<String> listPath;
    /**
     * Hex color string used for new text stickers and parsed with Color.parseColor.
     */
    public String color = "#FFFFFF";
    /**
     * Image view the user chose to replace; onActivityResult compares its parent to each frame to
     * find which slot gets the new path.
     */
    private ImageView imageReplace;
    /**
     * Host activity cast in onAttach and cleared in onDetach; told about every new sticker.
     */
    private StickerInterface stickerInterface;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Order matters below: addControls binds the views the later steps use, and getScreenSize
        // must set width before getData sizes the frames, since a width of zero would give
        // zero-size frames.
        View view = inflater.inflate(R.layout.fragment_five_image, container, false);
        addControls(view);
        getScreenSize();
        getData();
        addEvents();
        return view;
    }

    /**
     * Makes the given sticker the target of later addFont and addColorText calls without changing
     * its look now.
     */
    public void editTextSticker(StickerTextView tv_sticker) {
        this.tv_sticker = tv_sticker;
    }

    /**
     * Stores the font for future stickers and, when a sticker is selected, applies it there too.
     */
    public void addFont(Typeface typeface) {
        this.typeface = typeface;
        if (tv_sticker != null)
            tv_sticker.setTextFont(typeface);
    }

    /**
     * Same pattern as addFont; the field is updated before parsing, so a string Color.parseColor
     * cannot read still replaces the stored color and then throws IllegalArgumentException when a
     * sticker is selected.
     */
    public void addColorText(String color) {
        this.color = color;
        if (tv_sticker != null)
            tv_sticker.setTextColor(Color.parseColor(color));
    }

    /**
     * Builds a sticker with the current font and color, adds it over the collage and makes it the
     * selected sticker; the loop then hides handles on every text sticker, the new one included,
     * before the host is told.
     */
    public void addTextSticker(final String text, final int lines) {
        final StickerTextView sticker = new StickerTextView(getActivity());
        sticker.setText(text);
        sticker.setTextFont(typeface);
        sticker.setTextColor(Color.parseColor(color));
        // Added to layoutImage rather than to a frame, so the sticker can sit anywhere over the
        // collage and is part of the saved layout.
        layoutImage.addView(sticker);
        sticker.setLines(lines);
        listTextSticker.add(sticker);
        tv_sticker = sticker;
        for (StickerTextView sti : listTextSticker)
            sti.setControlItemsHidden(true);
        if (stickerInterface != null)
            stickerInterface.onTextSticker(sticker);
    }

    /**
     * Adds a 200 by 200 pixel sticker centered in the collage at once and fills it later when
     * Glide delivers the bitmap; with no attached activity nothing happens.
     */
    public void addImageSticker(String path) {
        if (getActivity() != null) {
            final StickerImageView iv_sticker = new StickerImageView(getActivity());
            layoutImage.addView(iv_sticker, new FrameLayout.LayoutParams(200, 200, Gravity.CENTER));
            // The override to width by width gives Glide its target size, so the load goes ahead
            // without relying on getSize, which in this target never reports a size.
            Glide.with(getActivity())
                    .asBitmap()
                    .load(path)
                    .apply(new RequestOptions().override(width, width))
                    .into(new Target<Bitmap>() {
                        // Lifecycle and request-tracking callbacks are left empty; only
                        // onResourceReady affects the view, so a failed load leaves the sticker
                        // blank.
                        @Override
                        public void onStart() {

                        }

                        @Override
                        public void onStop() {

                        }

                        @Override
                        public void onDestroy() {

                        }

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
                    });
            // Hides handles on every image sticker, the new one included; text stickers keep
            // theirs.
            listImageSticker.add(iv_sticker);
            if (listImageSticker != null && listImageSticker.size() > 0)
                for (StickerImageView sti : listImageSticker) {
                    if (sti != null)
                        sti.setControlItemsHidden(true);
                }
            // The host receives the new sticker, for example to select it for editing.
            if (stickerInterface != null)
                stickerInterface.onImageSticker(iv_sticker);
        }
    }

    /**
     * Does nothing unless path is non-blank and progress is 0 or more. The file is center-cropped
     * to a width by width square to fill the collage, read with both caches off so each call
     * decodes it again, and the copy from Blurry.blurFast at that progress replaces any color or
     * frame background.
     */
    public void blurBackground(final String path, final int progress){
        if (path != null && !path.trim().equals("") && progress >= 0){
            Glide.with(getActivity())
                    .asBitmap()
                    .load(new File(path))
                    .apply(new RequestOptions().override(width, width).centerCrop())
                    .skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .into(new Target<Bitmap>() {
                        @Override
                        public void onStart() {

                        }

                        @Override
                        public void onStop() {

                        }

                        @Override
                        public void onDestroy() {

                        }

                        @Override
                        public void onLoadStarted(@Nullable Drawable placeholder) {

                        }

                        @Override
                        public void onLoadFailed(@Nullable Drawable errorDrawable) {

                        }

                        @Override
                        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                            // Each call starts its own load with its own target, so with several
                            // calls in flight the last one to finish sets the background.
                            Bitmap blurImg = new Blurry().blurFast(resource, progress);
                            layoutImage.setBackground(new BitmapDrawable(layoutImage.getResources(), blurImg));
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
                    });
        }
    }

    /**
     * Replaces any blurred or frame background with a solid color, for example "#FFFFFF" for
     * white; Color.parseColor throws on a string it cannot read.
     */
    public void setBackgroundColor(String color){
        layoutImage.setBackgroundColor(Color.parseColor(color));
    }

    /**
     * Loads path as a drawable sized to the square and sets it as the background of layoutImage,
     * behind the five frames; caching is off as in blurBackground, and a failed load keeps the
     * previous background.
     */
    public void setBackgroundFrame(String path){
        Glide.with(getActivity())
                .asDrawable()
                .load(path)
                .apply(new RequestOptions().override(width, width))
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .into(new Target<Drawable>() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onStop() {

                    }

                    @Override
                    public void onDestroy() {

                    }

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
                });
    }

    // Outer edges get the full border, edges shared between frames get half of it each
    public void changeBorder(int border){

        // Each branch matches one layout of getFrame, with setPadding taking left, top, right,
        // bottom. With border 20 an outer side gets 20 and a shared side 10, so touching frames
        // show a 10 + 10 = 20 pixel gap like the outer edge; border 15 gives 7 per shared side, a
        // 14 pixel gap, through integer division.
        if(grid == 0){
            frame1.setPadding(border, border, border/2, border/2);
            frame2.setPadding(border/2, border, border, border/2);
            frame3.setPadding(border, border/2, border/2, border);
            frame4.setPadding(border/2, border/2, border/2, border);
            frame5.setPadding(border/2, border/2, border, border);
        }

        // Five columns: every frame touches top and bottom, and only frame1 has the left edge and
        // frame5 the right.
        if(grid == 1){
            frame1.setPadding(border, border, border/2, border);
            frame2.setPadding(border/2, border, border/2, border);
            frame3.setPadding(border/2, border, border/2, border);
            frame4.setPadding(border/2, border, border/2, border);
            frame5.setPadding(border/2, border, border, border);
        }
        // Five rows, the same rule as grid 1 turned on its side.
        if(grid == 2) {
            frame1.setPadding(border, border, border, border/2);
            frame2.setPadding(border, border/2, border, border/2);
            frame3.setPadding(border, border/2, border, border/2);
            frame4.setPadding(border, border/2, border, border/2);
            frame5.setPadding(border, border/2, border, border);
        }

        // One wide picture on top and four below it, frame2 at the bottom left and frame5 at the
        // bottom right.
        if(grid == 3){
            frame1.setPadding(border, border, border, border/2);
            frame2.setPadding(border, border/2, border/2, border);
            frame3.setPadding(border/2, border/2, border/2, border);
            frame4.setPadding(border/2, border/2, border/2, border);
            frame5.setPadding(border/2, border/2, border, border);
        }

        // Tall picture on the left and four stacked on the right, frame2 touching the top and
        // frame5 the bottom.
        if(grid == 4){
            frame1.setPadding(border, border, border/2, border);
            frame2.setPadding(border/2, border, border, border/2);
            frame3.setPadding(border/2, border/2, border, border/2);
            frame4.setPadding(border/2, border/2, border, border/2);
            frame5.setPadding(border/2, border/2, border, border);
        }

        // Four stacked on the left and a tall frame5 on the right, the mirror of grid 4.
        if(grid == 5){
            frame1.setPadding(border, border, border/2, border/2);
            frame2.setPadding(border, border/2, border/2, border/2);
            frame3.setPadding(border, border/2, border/2, border/2);
            frame4.setPadding(border, border/2, border/2, border);
            frame5.setPadding(border/2, border, border, border);
        }

        // Two frames stacked in the left third and three stacked in the right two thirds.
        if(grid == 6){
            frame1.setPadding(border, border, border/2, border/2);
            frame2.setPadding(border, border/2, border/2, border);
            frame3.setPadding(border/2, border, border, border/2);
            frame4.setPadding(border/2, border/2, border, border/2);
            frame5.setPadding(border/2, border/2, border, border);
        }

        // Three wide rows in the left two thirds and two tall frames on the right.
        if(grid == 7){
            frame1.setPadding(border, border, border/2, border/2);
            frame2.setPadding(border, border/2, border/2, border/2);
            frame3.setPadding(border, border/2, border/2, border);
            frame4.setPadding(border/2, border, border, border/2);
            frame5.setPadding(border/2, border/2, border, border);
        }

        // Same paddings as grid 6, since frames one to five touch the same outer edges even though
        // their sizes differ.
        if(grid == 8){
            frame1.setPadding(border, border, border/2, border/2);
            frame2.setPadding(border, border/2, border/2, border);
            frame3.setPadding(border/2, border, border, border/2);
            frame4.setPadding(border/2, border/2, border, border/2);
            frame5.setPadding(border/2, border/2, border, border);
        }
        // Three small frames across the top, a large frame4 below on the left and a tall frame5
        // beside it.
        if(grid == 9){
            frame1.setPadding(border, border, border/2, border/2);
            frame2.setPadding(border/2, border, border/2, border/2);
            frame3.setPadding(border/2, border, border, border/2);
            frame4.setPadding(border, border/2, border/2, border);
            frame5.setPadding(border/2, border/2, border, border);
        }
        // Recorded even for a grid outside 0 to 9, where no padding changes, so the next layout
        // switch reapplies it.
        lastBorder = border;
    }

    /**
     * Switches to layout type 0 to 9; any other value changes nothing. Each case sizes and places
     * frames from width and frame1's current position, rebuilds pictures with fitImage, stores
     * grid and only then reapplies lastBorder, since changeBorder picks its branch from grid.
     */
    public void getFrame(int type){
        switch (type){
            // With width 1080, frame1 and frame2 are 540 by 720 side by side, and frames 3 to 5
            // are 360 by 360 in a row starting 720 below frame1.
            case 0:
                frame1.setLayoutParams(new FrameLayout.LayoutParams(width/2,width/3*2));
                frame2.setLayoutParams(new FrameLayout.LayoutParams(width/2,width/3*2));
                frame2.setX(frame1.getX()+  width / 2);
                frame2.setY(frame1.getY());
                frame3.setLayoutParams(new FrameLayout.LayoutParams(width/3,width/3));
                frame3.setY(frame2.getY() + width / 3 * 2);
                frame3.setX(frame1.getX());
                frame4.setLayoutParams(new FrameLayout.LayoutParams(width/3,width/3));
                frame4.setX(frame3.getX()+  width / 3);
                frame4.setY(frame2.getY() + width / 3 * 2);
                frame5.setLayoutParams(new FrameLayout.LayoutParams(width/3,width/3));
                frame5.setX(frame4.getX()+  width / 3);
                frame5.setY(frame2.getY() + width / 3 * 2);
                fitImage();
                grid = 0;
                changeBorder(lastBorder);
                break;
            // Five columns sharing one LayoutParams object; with width 1080 each is 216 by 1080.
            // frame2 is offset from layoutImage.getX() and each later frame from the one before,
            // so when that x is 0 they start at 216, 432, 648 and 864.
            case 1: {
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width/5,width);
                frame1.setLayoutParams(params);
                frame2.setLayoutParams(params);
                frame2.setX(layoutImage.getX()+  width / 5);
                frame2.setY(frame1.getY());
                frame3.setLayoutParams(params);
                frame3.setX(frame2.getX() + width / 5);
                frame3.setY(frame1.getY());
                frame4.setLayoutParams(params);
                frame4.setX(frame3.getX()+  width / 5);
                frame4.setY(frame1.getY());
                frame5.setLayoutParams(params);
                frame5.setX(frame4.getX()+  width / 5);
                frame5.setY(frame1.getY());
                fitImage();
                grid = 1;
                changeBorder(lastBorder);
                break;
            }
            // Five full-width rows, each width/5 tall, so with 1080 they sit 216 pixels apart
            // below frame1.
            case 2: {
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width,width/5);
                frame1.setLayoutParams(params);
                frame2.setLayoutParams(params);
                frame2.setY(frame1.getY() + width / 5);
                frame2.setX(frame1.getX());
                frame3.setLayoutParams(params);
                frame3.setY(frame2.getY() + width / 5);
                frame3.setX(frame1.getX());
                frame4.setLayoutParams(params);
                frame4.setY(frame3.getY() + width / 5);
                frame4.setX(frame1.getX());
                frame5.setLayoutParams(params);
                frame5.setY(frame4.getY() + width / 5);
                frame5.setX(frame1.getX());
                fitImage();
                grid = 2;
                changeBorder(lastBorder);
                break;
            }
            // frame1 takes the top two thirds at full width and four frames share the bottom
            // third, each 270 by 360 starting at y 720 when width is 1080.
            case 3:
                frame1.setLayoutParams(new FrameLayout.LayoutParams(width,width/3*2));
                frame2.setLayoutParams(new FrameLayout.LayoutParams(width/4,width/3));
                frame2.setY(frame1.getY()+  width / 3*2);
                frame2.setX(frame1.getX());
                frame3.setLayoutParams(new FrameLayout.LayoutParams(width/4,width/3));
                frame3.setX(frame2.getX() + width / 4);
                frame3.setY(frame2.getY());
                frame4.setLayoutParams(new FrameLayout.LayoutParams(width/4,width/3));
                frame4.setX(frame3.getX()+  width / 4);
                frame4.setY(frame2.getY());
                frame5.setLayoutParams(new FrameLayout.LayoutParams(width/4,width/3));
                frame5.setX(frame4.getX()+  width / 4);
                frame5.setY(frame2.getY());
                fitImage();
                grid = 3;
                changeBorder(lastBorder);
                break;
            // For width 1080, frame1 is 720 by 1080 on the left and frames 2 to 5 are 360 by 270
            // stacked in the right third.
            case 4:
                frame1.setLayoutParams(new FrameLayout.LayoutParams(width/3*2,width));
                frame2.setLayoutParams(new FrameLayout.LayoutParams(width/3,width/4));
                frame2.setX(frame1.getX()+ width / 3*2);
                frame2.setY(frame1.getY());
                frame3.setLayoutParams(new FrameLayout.LayoutParams(width/3,width/4));
                frame3.setY(frame2.getY() + width / 4);
                frame3.setX(frame2.getX());
                frame4.setLayoutParams(new FrameLayout.LayoutParams(width/3,width/4));
                frame4.setY(frame3.getY()+  width / 4);
                frame4.setX(frame2.getX());
                frame5.setLayoutParams(new FrameLayout.LayoutParams(width/3,width/4));
                frame5.setY(frame4.getY()+  width / 4);
                frame5.setX(frame2.getX());
                fitImage();
                grid = 4;
                changeBorder(lastBorder);
                break;
            // Mirror of case 4: frames 1 to 4, 360 by 270, stack in the left third and frame5, 720
            // by 1080, sits to their right.
            case 5:
                frame1.setLayoutParams(new FrameLayout.LayoutParams(width/3,width/4));
                frame2.setLayoutParams(new FrameLayout.LayoutParams(width/3,width/4));
                frame2.setY(frame1.getY()+ width / 4);
                frame2.setX(frame1.getX());
                frame3.setLayoutParams(new FrameLayout.LayoutParams(width/3,width/4));
                frame3.setY(frame2.getY() + width / 4);
                frame3.setX(frame1.getX());
                frame4.setLayoutParams(new FrameLayout.LayoutParams(width/3,width/4));
                frame4.setY(frame3.getY()+  width / 4);
                frame4.setX(frame1.getX());
                frame5.setLayoutParams(new FrameLayout.LayoutParams(width/3*2,width));
                frame5.setX(frame1.getX()+ width / 3);
                frame5.setY(frame1.getY());
                fitImage();
                grid = 5;
                changeBorder(lastBorder);
                break;
            // For width 1080, frames 1 and 2 are 360 by 540 in the left third and frames 3 to 5
            // are 720 by 360 stacked to their right; position and size are set independently, so
            // frame5's order of calls does not matter.
            case 6:
                frame1.setLayoutParams(new FrameLayout.LayoutParams(width/3,width/2));
                frame2.setLayoutParams(new FrameLayout.LayoutParams(width/3,width/2));
                frame2.setY(frame1.getY() + width / 2);
                frame2.setX(frame1.getX());
                frame3.setLayoutParams(new FrameLayout.LayoutParams(width/3*2,width/3));
                frame3.setX(frame2.getX() + width / 3);
                frame3.setY(frame1.getY());
                frame4.setLayoutParams(new FrameLayout.LayoutParams(width/3*2,width/3));
                frame4.setX(frame3.getX());
                frame4.setY(frame3.getY()+ width / 3);
                frame5.setX(frame3.getX());
                frame5.setY(frame4.getY() + width / 3);
                frame5.setLayoutParams(new FrameLayout.LayoutParams(width/3*2,width/3));
                fitImage();
                grid = 6;
                changeBorder(lastBorder);
                break;
            // For width 1080, frames 1 to 3 are 720 by 360 rows on the left and frames 4 and 5 are
            // 360 by 540 stacked in the right third.
            case 7:
                frame1.setLayoutParams(new FrameLayout.LayoutParams(width/3*2,width/3));
                frame2.setLayoutParams(new FrameLayout.LayoutParams(width/3*2,width/3));
                frame2.setY(frame1.getY() + width / 3);
                frame2.setX(frame1.getX());
                frame3.setLayoutParams(new FrameLayout.LayoutParams(width/3*2,width/3));
                frame3.setY(frame2.getY()+ width / 3);
                frame3.setX(frame1.getX());
                frame4.setLayoutParams(new FrameLayout.LayoutParams(width/3,width/2));
                frame4.setX(frame3.getX() + width / 3*2);
                frame4.setY(frame1.getY());
                frame5.setX(frame4.getX());
                frame5.setY(frame4.getY()+ width / 2);
                frame5.setLayoutParams(new FrameLayout.LayoutParams(width/3,width/2));
                fitImage();
                grid = 7;
                changeBorder(lastBorder);
                break;
            // For width 1080, frame1 is 720 by 720, frame2 720 by 360 beneath it, and frames 3 to
            // 5 are 360 by 360 down the right third.
            case 8:
                frame1.setLayoutParams(new FrameLayout.LayoutParams(width/3*2,width/3*2));
                frame2.setLayoutParams(new FrameLayout.LayoutParams(width/3*2,width/3));
                frame2.setY(frame1.getY() + width / 3 * 2);
                frame2.setX(frame1.getX());
                frame3.setLayoutParams(new FrameLayout.LayoutParams(width/3,width/3));
                frame3.setX(frame2.getX() + width / 3 * 2);
                frame3.setY(frame1.getY());
                frame4.setLayoutParams(new FrameLayout.LayoutParams(width/3,width/3));
                frame4.setX(frame3.getX());
                frame4.setY(frame3.getY()+ width / 3);
                frame5.setX(frame4.getX());
                frame5.setY(frame4.getY() + width / 3);
                frame5.setLayoutParams(new FrameLayout.LayoutParams(width/3,width/3));
                fitImage();
                grid = 8;
                changeBorder(lastBorder);
                break;
            // For width 1080, frames 1 to 3 are 360 by 360 across the top, frame4 is 720 by 720
            // below on the left and frame5 is 360 by 720 beside it.
            case 9:
                frame1.setLayoutParams(new FrameLayout.LayoutParams(width/3,width/3));
                frame2.setLayoutParams(new FrameLayout.LayoutParams(width/3,width/3));
                frame2.setX(frame1.getX() + width / 3);
                frame2.setY(frame1.getY());
                frame3.setLayoutParams(new FrameLayout.LayoutParams(width/3,width/3));
                frame3.setX(frame2.getX() + width / 3);
                frame3.setY(frame1.getY());
                frame4.setLayoutParams(new FrameLayout.LayoutParams(width/3*2,width/3*2));
                frame4.setY(frame1.getY()+ width / 3);
                frame4.setX(frame1.getX());
                frame5.setY(frame4.getY());
                frame5.setX(frame4.getX()+ width/3*2);
                frame5.setLayoutParams(new FrameLayout.LayoutParams(width/3,width/3*2));
                fitImage();
                grid = 9;
                changeBorder(lastBorder);
                break;
        }
    }

    /**
     * Reads the paths from the "Path" argument, so getArguments must not be null, and applies the
     * same geometry as getFrame case 0 with grid 0. Without a list the frames keep their inflated
     * sizes and fitImage never runs, so no pictures load.
     */
    private void getData(){
        listPath = getArguments().getStringArrayList("Path");
        if(listPath != null){
            frame1.setLayoutParams(new FrameLayout.LayoutParams(width/2,width/3*2));
            frame2.setLayoutParams(new FrameLayout.LayoutParams(width/2,width/3*2));
            frame2.setX(frame1.getX()+  width / 2);
            frame2.setY(frame1.getY());
            frame3.setLayoutParams(new FrameLayout.LayoutParams(width/3,width/3));
            frame3.setY(frame2.getY() + width / 3 * 2);
            frame3.setX(frame1.getX());
            frame4.setLayoutParams(new FrameLayout.LayoutParams(width/3,width/3));
            frame4.setX(frame3.getX()+  width / 3);
            frame4.setY(frame2.getY() + width / 3 * 2);
            frame5.setLayoutParams(new FrameLayout.LayoutParams(width/3,width/3));
            frame5.setX(frame4.getX()+  width / 3);
            frame5.setY(frame2.getY() + width / 3 * 2);
            grid = 0;
            fitImage();
            changeBorder(lastBorder);
        }
    }

    // Recreates the image views and loads each picture once its frame has been laid out
    private void fitImage(){
        // Each old view is removed and a new one added, so every picture is loaded again for its
        // frame's new size; the new views get their size only when the posted code runs.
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
        // Posting waits until the frame has gone through layout with its new params, so getWidth
        // and getHeight give the new size and not the old one or zero. The first two entries from
        // getSizeBitmap become both the view size and Glide's override, and Gravity.CENTER centers
        // the picture in the frame.
        frame1.post(new Runnable() {
            @Override
            public void run() {
                int[] sizeBitmap = new GetImageFactory()
                        .getSizeBitmap(listPath.get(0), frame1.getWidth(), frame1.getHeight());
                img1.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
                img1.getLayoutParams().width = sizeBitmap[0];
                img1.getLayoutParams().height = sizeBitmap[1];
                img1.requestLayout();
                Glide.with(getActivity())
                        .asBitmap()
                        .load(listPath.get(0))
                        .apply(new RequestOptions().override(sizeBitmap[0], sizeBitmap[1]))
                        .into(img1);
            }
        });
        // Same steps for frame2 with path index 1, and frames 3, 4 and 5 use indices 2, 3 and 4,
        // so a list shorter than five makes get throw IndexOutOfBoundsException inside the posted
        // code.
        frame2.post(new Runnable() {
            @Override
            public void run() {
                int[] sizeBitmap = new GetImageFactory()
                        .getSizeBitmap(listPath.get(1), frame2.getWidth(), frame2.getHeight());
                img2.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
                img2.getLayoutParams().width = sizeBitmap[0];
                img2.getLayoutParams().height = sizeBitmap[1];
                img2.requestLayout();
                Glide.with(getActivity())
                        .asBitmap()
                        .load(listPath.get(1))
                        .apply(new RequestOptions().override(sizeBitmap[0], sizeBitmap[1]))
                        .into(img2);
            }
        });
        frame3.post(new Runnable() {
            @Override
            public void run() {
                int[] sizeBitmap = new GetImageFactory()
                        .getSizeBitmap(listPath.get(2), frame3.getWidth(), frame3.getHeight());
                img3.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
                img3.getLayoutParams().width = sizeBitmap[0];
                img3.getLayoutParams().height = sizeBitmap[1];
                img3.requestLayout();
                Glide.with(getActivity())
                        .asBitmap()
                        .load(listPath.get(2))
                        .apply(new RequestOptions().override(sizeBitmap[0], sizeBitmap[1]))
                        .into(img3);
            }
        });
        frame4.post(new Runnable() {
            @Override
            public void run() {
                int[] sizeBitmap = new GetImageFactory()
                        .getSizeBitmap(listPath.get(3), frame4.getWidth(), frame4.getHeight());
                img4.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
                img4.getLayoutParams().width = sizeBitmap[0];
                img4.getLayoutParams().height = sizeBitmap[1];
                img4.requestLayout();
                Glide.with(getActivity())
                        .asBitmap()
                        .load(listPath.get(3))
                        .apply(new RequestOptions().override(sizeBitmap[0], sizeBitmap[1]))
                        .into(img4);
            }
        });
        frame5.post(new Runnable() {
            @Override
            public void run() {
                int[] sizeBitmap = new GetImageFactory()
                        .getSizeBitmap(listPath.get(4), frame5.getWidth(), frame5.getHeight());
                img5.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
                img5.getLayoutParams().width = sizeBitmap[0];
                img5.getLayoutParams().height = sizeBitmap[1];
                img5.requestLayout();
                Glide.with(getActivity())
                        .asBitmap()
                        .load(listPath.get(4))
                        .apply(new RequestOptions().override(sizeBitmap[0], sizeBitmap[1]))
                        .into(img5);
            }
        });
        // Listeners are attached at once, before the posted loads run, so touches reach onTouch as
        // soon as the new views are in place.
        img5.setOnTouchListener(this);
        img4.setOnTouchListener(this);
        img2.setOnTouchListener(this);
        img3.setOnTouchListener(this);
        img1.setOnTouchListener(this);
    }

    private void addEvents(){

        // Returning true for every event consumes the whole gesture, so the button gets no click
        // callback and the save is started by ACTION_UP alone.
        btnSave.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()){
                    case MotionEvent.ACTION_DOWN:
                        btnSave.setImageResource(R.drawable.ic_save_clicked);
                        break;
                    case MotionEvent.ACTION_UP:
                        btnSave.setImageResource(R.drawable.ic_save_unclicked);
                        if (getActivity() != null) {
                            // Handles on all stickers are hidden first so the saved collage shows
                            // no sticker controls.
                            for (StickerImageView sti : listImageSticker)
                                sti.setControlItemsHidden(true);
                            for (StickerTextView stt : listTextSticker)
                                stt.setControlItemsHidden(true);
                            // SaveImage receives layoutImage, the view holding frames, background
                            // and stickers together.
                            new SaveImage(getActivity(), layoutImage).execute();
                        }
                        break;
                }
                return true;
            }
        });

    }

    /**
     * Uses the display width as the collage side and makes layoutImage a width by width square, so
     * a 1080 pixel wide screen gives a 1080 by 1080 collage; the params are edited before the
     * first layout pass.
     */
    private void getScreenSize() {
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        width = size.x;
        layoutImage.getLayoutParams().width = width;
        layoutImage.getLayoutParams().height = width;
    }

    private void addControls(View view) {
        layoutImage = view.findViewById(R.id.layoutImage);
        frame1 = view.findViewById(R.id.frame1);
        frame2 = view.findViewById(R.id.frame2);
        frame3 = view.findViewById(R.id.frame3);
        frame4 = view.findViewById(R.id.frame4);
        frame5 = view.findViewById(R.id.frame5);

        btnSave = view.findViewById(R.id.btnSave);

        img1 = view.findViewById(R.id.img1);
        img2 = view.findViewById(R.id.img2);
        img3 = view.findViewById(R.id.img3);
        img4 = view.findViewById(R.id.img4);
        img5 = view.findViewById(R.id.img5);
        // Default font for text stickers until addFont supplies another.
        typeface = Typeface.createFromAsset(getActivity().getAssets(), "font/font1.ttf");
        // Lists are created here, before any add or save call can use them.
        listTextSticker = new ArrayList<>();
        listImageSticker = new ArrayList<>();
        onTouchEvents = new OnTouchEvents();
    }

    /**
     * Registered only on the five picture views, so the casts to ImageView and to a FrameLayout
     * parent hold for the views this file attaches it to.
     */
    @Override
    public boolean onTouch(View view, final MotionEvent event) {
        final ImageView img = (ImageView) view;
        // getAction is compared whole, so a second finger's pointer events match neither case and
        // only the first finger down and last finger up are timed.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startTime = event.getEventTime();
                break;

            case MotionEvent.ACTION_UP:

                endTime = event.getEventTime();
                // The frame holding the touched picture, used to show and clear the highlight.
                final FrameLayout f = (FrameLayout) view.getParent();
                // A short tap offers to replace the picture in this frame
                if (endTime - startTime < 200) {
                    // Highlights the frame while the dialog is open; Yes, No and dismissal each
                    // clear it again.
                    f.setBackgroundResource(R.drawable.border_layout);
                    AlertDialog.Builder builder =
                            new AlertDialog.Builder(getActivity());
                    builder.setTitle("Replace Image");
                    builder.setMessage("Would you like to replace ?");
                    builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    // Stored so onActivityResult can find the frame; request code
                                    // 10 must match the check made there.
                                    imageReplace = img;
                                    Intent intent = new Intent(getActivity(), ReSelectActivity.class);
                                    intent.putExtra("Replace", "Replace");
                                    startActivityForResult(intent, 10);
                                    f.setBackground(null);
                                }
                            });
                    builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i){
                            f.setBackground(null);
                        }
                    });

                    builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialogInterface) {
                            f.setBackground(null);
                        }
                    });

                    builder.show();
                }
                break;

        }
        // Runs for every event, tap or not: stops the parent views from intercepting the gesture,
        // raises the picture within its frame and applies onTouchEvents.transform to it; returning
        // true keeps the rest of the gesture coming here.
        view.getParent().requestDisallowInterceptTouchEvent(true);
        view.bringToFront();
        onTouchEvents.transform(img, event);
        return true;
    }

    /**
     * Acts only for request 10 with result 20 and non-null data, putting the path under "Replace"
     * into the frame that held imageReplace. removeAllViews detaches imageReplace, so its parent
     * becomes null and the later checks fail, meaning at most one frame is refilled per result.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 10 && resultCode == 20) {
            if (data != null) {
                String path = data.getStringExtra("Replace");
                if(imageReplace.getParent() == frame1) {
                    frame1.removeAllViews();
                    img1 = new ImageView(getActivity());
                    frame1.addView(img1);
                    listPath.set(0, path);
                    // Unlike fitImage this reads the frame size directly, since the frame is
                    // already laid out; listPath is updated first so a later layout switch reloads
                    // the new picture.
                    int[] sizeBitmap = new GetImageFactory()
                            .getSizeBitmap(listPath.get(0), frame1.getWidth(), frame1.getHeight());
                    img1.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                            FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
                    img1.getLayoutParams().width = sizeBitmap[0];
                    img1.getLayoutParams().height = sizeBitmap[1];
                    img1.requestLayout();
                    Glide.with(getActivity())
                            .asBitmap()
                            .load(listPath.get(0))
                            .apply(new RequestOptions().override(sizeBitmap[0], sizeBitmap[1]))
                            .into(img1);
                    img1.setOnTouchListener(this);
                }
                // Frames 2 to 5 repeat the frame1 steps with their own path index.
                if(imageReplace.getParent() == frame2) {
                    frame2.removeAllViews();
                    img2 = new ImageView(getActivity());
                    frame2.addView(img2);
                    listPath.set(1, path);
                    int[] sizeBitmap = new GetImageFactory()
                            .getSizeBitmap(listPath.get(1), frame2.getWidth(), frame2.getHeight());
                    img2.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                            FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
                    img2.getLayoutParams().width = sizeBitmap[0];
                    img2.getLayoutParams().height = sizeBitmap[1];
                    img2.requestLayout();
                    Glide.with(getActivity())
                            .asBitmap()
                            .load(listPath.get(1))
                            .apply(new RequestOptions().override(sizeBitmap[0], sizeBitmap[1]))
                            .into(img2);
                    img2.setOnTouchListener(this);
                }
                if(imageReplace.getParent() == frame3) {
                    frame3.removeAllViews();
                    img3 = new ImageView(getActivity());
                    frame3.addView(img3);
                    listPath.set(2, path);
                    int[] sizeBitmap = new GetImageFactory()
                            .getSizeBitmap(listPath.get(2), frame3.getWidth(), frame3.getHeight());
                    img3.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                            FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
                    img3.getLayoutParams().width = sizeBitmap[0];
                    img3.getLayoutParams().height = sizeBitmap[1];
                    img3.requestLayout();
                    Glide.with(getActivity())
                            .asBitmap()
                            .load(listPath.get(2))
                            .apply(new RequestOptions().override(sizeBitmap[0], sizeBitmap[1]))
                            .into(img3);
                    img3.setOnTouchListener(this);
                }
                if(imageReplace.getParent() == frame4) {
                    frame4.removeAllViews();
                    img4 = new ImageView(getActivity());
                    frame4.addView(img4);
                    listPath.set(3, path);
                    int[] sizeBitmap = new GetImageFactory()
                            .getSizeBitmap(listPath.get(3), frame4.getWidth(), frame4.getHeight());
                    img4.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                            FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
                    img4.getLayoutParams().width = sizeBitmap[0];
                    img4.getLayoutParams().height = sizeBitmap[1];
                    img4.requestLayout();
                    Glide.with(getActivity())
                            .asBitmap()
                            .load(listPath.get(3))
                            .apply(new RequestOptions().override(sizeBitmap[0], sizeBitmap[1]))
                            .into(img4);
                    img4.setOnTouchListener(this);
                }
                if(imageReplace.getParent() == frame5) {
                    frame5.removeAllViews();
                    img5 = new ImageView(getActivity());
                    frame5.addView(img5);
                    listPath.set(4, path);
                    int[] sizeBitmap = new GetImageFactory()
                            .getSizeBitmap(listPath.get(4), frame5.getWidth(), frame5.getHeight());
                    img5.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                            FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
                    img5.getLayoutParams().width = sizeBitmap[0];
                    img5.getLayoutParams().height = sizeBitmap[1];
                    img5.requestLayout();
                    Glide.with(getActivity())
                            .asBitmap()
                            .load(listPath.get(4))
                            .apply(new RequestOptions().override(sizeBitmap[0], sizeBitmap[1]))
                            .into(img5);
                    img5.setOnTouchListener(this);
                }
            }
        }
    }

    /**
     * Captures a view into an ARGB_8888 bitmap: it remeasures at its measured size with EXACTLY
     * specs, lays it out at its current left and top, and shifts the canvas by the negative scroll
     * so the visible area lands at the bitmap origin. A view never measured has size zero, for
     * which Bitmap.createBitmap throws IllegalArgumentException.
     */
    private Bitmap loadBitmapFromView(FrameLayout anyView) {
        anyView.measure(View.MeasureSpec.makeMeasureSpec(anyView.getMeasuredWidth(),
                View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(anyView.getMeasuredHeight(), View.MeasureSpec.EXACTLY));
        anyView.layout(anyView.getLeft(), anyView.getTop(), anyView.getMeasuredWidth() +
                anyView.getLeft(), anyView.getMeasuredHeight() + anyView.getTop());
        Bitmap result;
        result = Bitmap.createBitmap(anyView.getWidth(), anyView.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas bitmapHolder = new Canvas(result);
        bitmapHolder.translate(-anyView.getScrollX(), -anyView.getScrollY());
        anyView.draw(bitmapHolder);
        return result;
    }

    /**
     * The host activity must implement StickerInterface; otherwise the ClassCastException is
     * thrown again with the context's text in its message.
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
     * Drops the host reference so sticker callbacks stop, and empties both sticker lists, while
     * the sticker views themselves stay in layoutImage.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        stickerInterface = null;
        listTextSticker.clear();
        listImageSticker.clear();
    }
}
