/*
 * Builds a square collage canvas as wide as the screen, places seven photos from the "Path"
 * argument list into seven frames in one of eight grid arrangements, and lets the user style the
 * canvas and add text and image stickers on top. On view creation, addControls finds the views,
 * getScreenSize fixes the canvas side, getData applies arrangement 0, and addEvents wires the save
 * button. getFrame moves and resizes the frames, fitImage rebuilds and loads the photo views, and
 * changeBorder reapplies the gap for the current grid. The fields width, grid, lastBorder,
 * listPath and img1 to img7 carry state between these calls. A short tap on a photo opens
 * ReSelectActivity, and onActivityResult swaps the chosen path into that frame.
 */
package cpr.collagephoto.fragment;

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

public class SevenImageFragment extends Fragment implements View.OnTouchListener {
    /**
     * Text sticker that addFont and addColorText act on; it is set by editTextSticker and by
     * addTextSticker, and stays null until one of them runs.
     */
    private StickerTextView tv_sticker;
    /**
     * layoutImage is the square canvas that holds the seven photo frames, the stickers and the
     * background; frame1 to frame7 are the tiles that getFrame places inside it.
     */
    private FrameLayout layoutImage, frame1, frame2, frame3, frame4, frame5, frame6, frame7;
    /**
     * img1 to img7 start as the views from the layout, but fitImage and onActivityResult replace
     * them with new ImageViews, so these fields always point at the view currently inside each
     * frame.
     */
    private ImageView btnSave, img1, img2, img3, img4, img5, img6, img7;
    public Typeface typeface;
    /**
     * Every text and image sticker added to the canvas is kept in these lists so that their
     * control items can be hidden together, both when a new sticker is added and before saving.
     */
    private ArrayList<StickerTextView> listTextSticker;
    private ArrayList<StickerImageView> listImageSticker;
    private OnTouchEvents onTouchEvents;
    private ArrayList<String> listPath;
    /**
     * Gap size last passed to changeBorder; each grid switch reapplies it, so the gap survives a
     * layout change. It starts at 20 pixels.
     */
    int lastBorder = 20;
    /**
     * Photo view the user chose to replace; onActivityResult compares its parent with each frame
     * to find out which slot gets the new path.
     */
    private ImageView imageReplace;
    /**
     * Event times of the last ACTION_DOWN and ACTION_UP on a photo, in milliseconds; onTouch uses
     * their difference to tell a tap from a drag.
     */
    long startTime = 0;
    long endTime = 0;
    /**
     * Text color for new text stickers as a string for Color.parseColor, which throws
     * IllegalArgumentException if the string cannot be parsed.
     */
    public String color = "#FFFFFF";
    private StickerInterface stickerInterface;
    /**
     * Index of the active arrangement, 0 to 7; getFrame sets it and changeBorder reads it to pick
     * the matching padding pattern.
     */
    int grid;
    /**
     * Screen width in pixels, used both as the canvas side and as the base for every tile size and
     * offset.
     */
    int width;
    /**
     * The setup order matters: getScreenSize needs layoutImage from addControls, and getData needs
     * width from getScreenSize before it can size the frames.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_seven_image, container, false);
        addControls(view);
        getScreenSize();
        getData();
        addEvents();
        return view;
    }

    /**
     * Makes the given sticker the target of later font and color changes, without changing the
     * sticker itself.
     */
    public void editTextSticker(StickerTextView sticker) {
        this.tv_sticker = sticker;
    }

    /**
     * Stores the typeface for text stickers created later and applies it straight away to the
     * current sticker, if there is one.
     */
    public void addFont(Typeface typeface) {
        this.typeface = typeface;
        if (tv_sticker != null) {
            tv_sticker.setTextFont(typeface);
        }
    }

    /**
     * Stores the color for later text stickers and recolors the current one; a string
     * Color.parseColor rejects is stored first and then throws, but only when a current sticker
     * exists.
     */
    public void addColorText(String s) {
        color = s;
        if (tv_sticker != null)
            tv_sticker.setTextColor(Color.parseColor(s));
    }

    /**
     * Creates a text sticker with the stored typeface and color, adds it to the canvas, and makes
     * it the current sticker. The loop then hides control items on every text sticker, including
     * the new one. Finally the host is told through stickerInterface, if one is attached.
     */
    public void addTextSticker(String content, int lines) {
        StickerTextView sticker = new StickerTextView(getActivity());
        sticker.setText(content);
        sticker.setTextFont(typeface);
        sticker.setTextColor(Color.parseColor(color));
        layoutImage.addView(sticker);
        sticker.setLines(lines);
        listTextSticker.add(sticker);
        tv_sticker = sticker;
        for (StickerTextView textSticker : listTextSticker) {
            textSticker.setControlItemsHidden(true);
        }
        if (stickerInterface != null) {
            stickerInterface.onTextSticker(tv_sticker);
        }
    }

    /**
     * Adds a 200 by 200 image sticker centered on the canvas, loads the image at path into it,
     * then hides control items on all image stickers and passes the new sticker to the host.
     * Nothing runs when the fragment has no activity.
     */
    public void addImageSticker(String path) {
        if (getActivity() != null) {
            final StickerImageView iv_sticker = new StickerImageView(getActivity());
            layoutImage.addView(iv_sticker, new FrameLayout.LayoutParams(200, 200, Gravity.CENTER));
            // Glide decodes the image at a width-by-width size and delivers the bitmap to this
            // hand-written Target, where only onResourceReady does any work.
            Glide.with(getActivity()).asBitmap()
                    .load(path)
                    .apply(new RequestOptions()
                            .override(width, width))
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
                                  // The sticker gets its bitmap only here; when the load fails
                                  // nothing is set, and the sticker stays as an empty box already
                                  // added to the canvas and the list.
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

                              @Nullable
                              @Override
                              public Request getRequest() {
                                  return null;
                              }

                              @Override
                              public void setRequest(@Nullable Request request) {

                              }
                          }
                    );
            // The sticker joins the list before the loop, so it is hidden along with the earlier
            // ones.
            listImageSticker.add(iv_sticker);
            if (listImageSticker != null && listImageSticker.size() > 0) {
                for (StickerImageView sticker : listImageSticker) {
                    if (sticker != null) {
                        sticker.setControlItemsHidden(true);
                    }
                }
            }
            if (stickerInterface != null) {
                stickerInterface.onImageSticker(iv_sticker);
            }
        }
    }

    /**
     * Blurs the photo at path and uses it as the canvas background, replacing any earlier color or
     * frame background. A null or blank path, or a negative progress, does nothing; a progress of
     * 0 still runs the load and passes 0 to blurFast.
     */
    public void blurBackground(String path, final int progress) {
        if (path != null && !path.trim().equals("") && progress >= 0) {
            // The file is center-cropped to a width-by-width square, so it matches the square
            // canvas. With the memory cache skipped and the disk cache off, every call decodes the
            // file again.
            Glide.with(getActivity()).asBitmap()
                    .load(new File(path))
                    .apply(new RequestOptions()
                            .override(width, width)
                            .centerCrop())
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
                                  // The blur strength comes from progress as passed to blurFast;
                                  // the result is wrapped with the canvas's resources so the
                                  // drawable gets the right density.
                                  Bitmap blurResult = new Blurry().blurFast(resource, progress);
                                  layoutImage.setBackground(new BitmapDrawable(layoutImage.getResources(), blurResult));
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

                              @Nullable
                              @Override
                              public Request getRequest() {
                                  return null;
                              }

                              @Override
                              public void setRequest(@Nullable Request request) {

                              }
                          }
                    );
        }
    }

    /**
     * Sets a solid canvas background from a color string, which Color.parseColor must accept or it
     * throws. This replaces any blurred or frame background.
     */
    public void setBackgroundColor(String colorChoose){
        layoutImage.setBackgroundColor(Color.parseColor(colorChoose));
    }
    /**
     * Loads the drawable at pathFrame at a width-by-width size and makes it the canvas background
     * once it is ready; caches are skipped just as in blurBackground.
     */
    public void setBackgroundFrame(String pathFrame) {
        Glide.with(getActivity()).asDrawable()
                .load(pathFrame)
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
                        // Setting the background here overwrites whatever color or blur was there
                        // before; when the load fails, the old background stays.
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

                    @Nullable
                    @Override
                    public Request getRequest() {
                        return null;
                    }

                    @Override
                    public void setRequest(@Nullable Request request) {

                    }
                });


    }

    /**
     * Sets each frame's padding so that edges on the canvas boundary get the full border and edges
     * shared by two tiles get border/2 on each side. Two halves then make one gap the same width
     * as the outer margin: with border 20 the edges get 20 and shared edges 10 + 10. Integer
     * division means an odd border like 21 gives inner gaps of 20. The blocks are independent ifs
     * keyed on grid; a grid outside 0 to 7 changes no padding, but lastBorder is still updated.
     */
    public void changeBorder(int border) {
        if (grid == 0) {
            // Arrangement 0: frames 1 to 3 form the top row and frames 4 to 7 the bottom row, so
            // only frame 1 and frame 3 get full top corners and frames 4 and 7 full bottom
            // corners.
            frame1.setPadding(border, border, border / 2, border / 2);
            frame2.setPadding(border/2, border, border / 2, border / 2);
            frame3.setPadding(border/2, border, border , border / 2);
            frame4.setPadding(border, border / 2, border / 2, border);
            frame5.setPadding(border/2, border/2, border / 2, border);
            frame6.setPadding(border/2, border/2, border/2, border);
            frame7.setPadding(border/2, border/2, border, border);
        }
        if (grid == 1) {
            // Arrangement 1: frames 1 to 4 are the left column and frames 5 to 7 the right column,
            // so the left edge is full for frames 1 to 4 and the right edge full for frames 5 to
            // 7.
            frame1.setPadding(border, border, border / 2, border / 2);
            frame2.setPadding(border, border / 2, border/2, border/2);
            frame3.setPadding(border, border / 2, border / 2, border / 2);
            frame4.setPadding(border, border / 2, border / 2, border);
            frame5.setPadding(border / 2, border, border, border / 2);
            frame6.setPadding(border / 2, border / 2, border  , border/2);
            frame7.setPadding(border / 2, border / 2, border, border);
        }
        if (grid == 2) {
            // Arrangement 2: frame 1 is the big top-left tile, frames 2 to 4 sit under it, and
            // frames 5 to 7 form the right column.
            frame1.setPadding(border, border, border / 2, border / 2);
            frame2.setPadding(border, border/2, border/2, border);
            frame3.setPadding(border/2, border/2, border/2, border);
            frame4.setPadding(border/2, border/2, border /2, border);
            frame5.setPadding(border/2, border, border, border/2);
            frame6.setPadding(border/2, border/2, border  , border/2);
            frame7.setPadding(border/2, border/2, border, border);
        }
        if (grid == 3) {
            // Arrangement 3: frame 1 is on top left with frames 2 and 3 under it, and frames 4 to
            // 7 stack down the right side.
            frame1.setPadding(border, border, border / 2, border / 2);
            frame2.setPadding(border, border / 2, border / 2, border);
            frame3.setPadding(border / 2, border / 2, border  / 2, border);
            frame4.setPadding(border / 2, border, border, border / 2);
            frame5.setPadding(border / 2, border / 2, border, border / 2);
            frame6.setPadding(border / 2, border / 2, border, border / 2);
            frame7.setPadding(border / 2, border / 2, border, border);
        }
        if (grid == 4) {
            // Arrangements 4 to 6 start with a row of three; frame 7 in arrangement 4 and frame 4
            // in arrangement 5 span the full width, so both their side edges are full.
            frame1.setPadding(border, border, border / 2, border / 2);
            frame2.setPadding(border/2, border, border / 2, border / 2);
            frame3.setPadding(border/2, border, border / 2, border);
            frame4.setPadding(border, border / 2, border / 2, border/2);
            frame5.setPadding(border / 2, border/2, border/2, border/2);
            frame6.setPadding(border / 2, border / 2, border  , border/2);
            frame7.setPadding(border, border / 2, border, border);
        }
        if (grid == 5) {
            frame1.setPadding(border, border, border / 2, border / 2);
            frame2.setPadding(border/2, border, border / 2, border / 2);
            frame3.setPadding(border/2, border, border, border / 2);
            frame4.setPadding(border, border / 2, border, border/2);
            frame5.setPadding(border, border / 2, border / 2, border);
            frame6.setPadding(border / 2, border / 2, border / 2, border);
            frame7.setPadding(border / 2, border / 2, border, border);
        }
        if (grid == 6) {
            frame1.setPadding(border, border, border / 2, border / 2);
            frame2.setPadding(border/2, border, border / 2, border / 2);
            frame3.setPadding(border/2, border, border, border / 2);
            frame4.setPadding(border, border / 2, border / 2, border/2);
            frame5.setPadding(border/2, border / 2, border, border / 2);
            frame6.setPadding(border, border / 2, border / 2, border);
            frame7.setPadding(border / 2, border / 2, border, border);
        }
        if (grid == 7) {
            // Arrangement 7: frames 1 to 3 are the left column, frame 4 is the full-height middle
            // column (full top and bottom), and frames 5 to 7 are the right column.
            frame1.setPadding(border, border, border / 2, border / 2);
            frame2.setPadding(border, border / 2, border / 2, border / 2);
            frame3.setPadding(border, border / 2, border / 2, border);
            frame4.setPadding(border / 2, border, border/2, border);
            frame5.setPadding(border / 2, border, border , border / 2);
            frame6.setPadding(border / 2, border / 2, border, border / 2);
            frame7.setPadding(border / 2, border / 2, border, border);
        }
        // Recorded after padding so that the next getFrame call reapplies the same gap to the new
        // arrangement.
        lastBorder = border;
    }

    /**
     * Moves and resizes the seven frames for arrangement id (0 to 7), then rebuilds the photos
     * with fitImage, records grid, and reapplies lastBorder. Each position is chained from
     * frame1's or an earlier frame's current X/Y, so frame1's own spot is the anchor. Sizes use
     * integer division, so when width does not divide evenly the tiles fall a few pixels short of
     * the canvas edge. Any other id changes nothing.
     */
    public void getFrame(int id) {
        switch (id) {
            // With width 1080: frames 1 to 3 are 360x540 at x 0, 360 and 720; frames 4 to 7 are
            // 270x540 at y 540 and x 0, 270, 540 and 810.
            case 0:
                frame1.setLayoutParams(new FrameLayout.LayoutParams(width / 3, width / 2));
                frame2.setLayoutParams(new FrameLayout.LayoutParams(width / 3, width / 2));
                // setX and setY take effect at once, so the next frame's getX already returns this
                // frame's new position and the chain adds up.
                frame2.setX(frame1.getX() + width / 3);
                frame2.setY(frame1.getY());
                frame3.setLayoutParams(new FrameLayout.LayoutParams(width / 3, width / 2));
                frame3.setX(frame2.getX() + width / 3);
                frame3.setY(frame1.getY());
                frame4.setLayoutParams(new FrameLayout.LayoutParams(width / 4, width / 2));
                frame4.setY(frame1.getY() + width / 2);
                frame4.setX(frame1.getX());
                frame5.setLayoutParams(new FrameLayout.LayoutParams(width / 4, width / 2));
                frame5.setX(frame4.getX() + width / 4);
                frame5.setY(frame2.getY() + width / 2);
                frame6.setLayoutParams(new FrameLayout.LayoutParams(width / 4, width / 2));
                frame6.setX(frame5.getX() + width / 4);
                frame6.setY(frame2.getY() + width / 2);
                frame7.setLayoutParams(new FrameLayout.LayoutParams(width / 4, width / 2));
                frame7.setX(frame6.getX() + width / 4);
                frame7.setY(frame2.getY() + width / 2);
                // fitImage runs after the frames have their new params so that its posted size
                // reads see the new tile sizes; changeBorder comes last because it reads the grid
                // value set just before it.
                fitImage();
                grid = 0;
                changeBorder(lastBorder);
                break;
            // With width 1080: frames 1 to 4 are 540x270 stacked at y 0, 270, 540 and 810 on the
            // left; frames 5 to 7 are 540x360 at x 540 and y 0, 360 and 720.
            case 1:
                frame1.setLayoutParams(new FrameLayout.LayoutParams(width / 2, width / 4));
                frame2.setLayoutParams(new FrameLayout.LayoutParams(width / 2, width / 4));
                frame2.setX(frame1.getX());
                frame2.setY(frame1.getY() + width / 4);
                frame3.setLayoutParams(new FrameLayout.LayoutParams(width / 2, width / 4));
                frame3.setY(frame2.getY() + width / 4);
                frame3.setX(frame1.getX());
                frame4.setLayoutParams(new FrameLayout.LayoutParams(width / 2, width / 4));
                frame4.setY(frame3.getY() + width / 4);
                frame4.setX(frame3.getX());
                frame5.setLayoutParams(new FrameLayout.LayoutParams(width / 2, width / 3));
                frame5.setX(frame1.getX() + width / 2);
                frame5.setY(frame1.getY());
                frame6.setLayoutParams(new FrameLayout.LayoutParams(width / 2, width / 3));
                frame6.setY(frame5.getY() + width / 3);
                frame6.setX(frame5.getX());
                frame7.setLayoutParams(new FrameLayout.LayoutParams(width / 2, width / 3));
                frame7.setY(frame6.getY() + width / 3);
                frame7.setX(frame5.getX());
                fitImage();
                grid = 1;
                changeBorder(lastBorder);
                break;
            // With width 1080: frame1 is 720x720; width / 3 * 2 / 3 gives 360 * 2 / 3 = 240, so
            // frames 2 to 4 are 240x360 at y 720 and x 0, 240 and 480; frames 5 to 7 are 360x360
            // down the right side at x 720.
            case 2:
//                frame1
                frame1.setLayoutParams(new FrameLayout.LayoutParams(width / 3 *2, width / 3*2));
//                frame2
                frame2.setLayoutParams(new FrameLayout.LayoutParams(width / 3 *2/3, width / 3));
                frame2.setX(frame1.getX());
                frame2.setY(frame1.getY() + width / 3 *2);
//                frame3
                frame3.setLayoutParams(new FrameLayout.LayoutParams(width / 3*2/3, width / 3));
                frame3.setX(frame2.getX() + width / 3*2/3);
                frame3.setY(frame2.getY());
//                frame4
                frame4.setLayoutParams(new FrameLayout.LayoutParams(width / 3*2/3, width / 3));
                frame4.setX(frame3.getX() + width / 3*2/3);
                frame4.setY(frame2.getY());
//                frame5
                frame5.setLayoutParams(new FrameLayout.LayoutParams(width / 3, width / 3));
                frame5.setX(frame1.getX() + width / 3*2);
                frame5.setY(frame1.getY());
//                frame6
                frame6.setLayoutParams(new FrameLayout.LayoutParams(width / 3, width / 3));
                frame6.setY(frame5.getY() + width / 3);
                frame6.setX(frame5.getX());
//                frame7
                frame7.setLayoutParams(new FrameLayout.LayoutParams(width / 3, width / 3));
                frame7.setY(frame6.getY() + width / 3);
                frame7.setX(frame5.getX());
                fitImage();
                grid = 2;
                changeBorder(lastBorder);
                break;
            // With width 1080: frame1 is 720x540; frames 2 and 3 are 360x540 below it, and
            // frame3's offset width / 3 * 2 / 2 works out to 360, the same as width / 3; frames 4
            // to 7 are 360x270 at x 720 and y 0, 270, 540 and 810.
            case 3:
//                frame1
                frame1.setLayoutParams(new FrameLayout.LayoutParams(width / 3 *2, width / 2));
//                frame2
                frame2.setLayoutParams(new FrameLayout.LayoutParams(width / 3, width / 2));
                frame2.setX(frame1.getX());
                frame2.setY(frame1.getY() + width / 2);
//                frame3
                frame3.setLayoutParams(new FrameLayout.LayoutParams(width / 3, width / 2));
                frame3.setX(frame2.getX() + width / 3 *2/2);
                frame3.setY(frame2.getY());
//                frame4
                frame4.setLayoutParams(new FrameLayout.LayoutParams(width / 3, width / 4));
                frame4.setX(frame1.getX() + width / 3 *2);
                frame4.setY(frame1.getY());
//                frame5
                frame5.setLayoutParams(new FrameLayout.LayoutParams(width / 3, width / 4));
                frame5.setX(frame4.getX());
                frame5.setY(frame4.getY() +  width / 4);
//                frame6
                frame6.setLayoutParams(new FrameLayout.LayoutParams(width / 3, width / 4));
                frame6.setY(frame5.getY() + width / 4);
                frame6.setX(frame5.getX());
//                frame7
                frame7.setLayoutParams(new FrameLayout.LayoutParams(width / 3, width / 4));
                frame7.setY(frame6.getY() + width / 4);
                frame7.setX(frame5.getX());
                fitImage();
                grid = 3;
                changeBorder(lastBorder);
                break;
            // Two rows of three 360x360 tiles (for width 1080), then frame7 as a MATCH_PARENT
            // strip across the full canvas width at y 720.
            case 4:
                frame1.setLayoutParams(new FrameLayout.LayoutParams(width / 3, width/3));
                frame2.setLayoutParams(new FrameLayout.LayoutParams(width / 3, width/3));
                frame2.setX(frame1.getX() + width / 3);
                frame2.setY(frame1.getY());
                frame3.setLayoutParams(new FrameLayout.LayoutParams(width / 3, width/3));
                frame3.setX(frame2.getX() + width / 3);
                frame3.setY(frame1.getY());

                frame4.setLayoutParams(new FrameLayout.LayoutParams(width / 3, width/3));
                frame4.setY(frame1.getY() + width / 3);
                frame4.setX(frame1.getX());
                frame5.setLayoutParams(new FrameLayout.LayoutParams(width / 3, width/3));
                frame5.setX(frame4.getX() + width / 3);
                frame5.setY(frame4.getY());
                frame6.setLayoutParams(new FrameLayout.LayoutParams(width / 3, width/3));
                frame6.setY(frame5.getY());
                frame6.setX(frame5.getX() + width / 3);
                frame7.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, width/3));
                frame7.setY(frame6.getY() + width / 3);
                frame7.setX(frame1.getX());

                fitImage();
                grid = 4;
                changeBorder(lastBorder);
                break;
            // A row of three tiles, frame4 as a full-width MATCH_PARENT strip in the middle at y =
            // width / 3, and a second row of three below it.
            case 5:
                frame1.setLayoutParams(new FrameLayout.LayoutParams(width / 3, width/3));
                frame2.setLayoutParams(new FrameLayout.LayoutParams(width / 3, width/3));
                frame2.setX(frame1.getX() + width / 3);
                frame2.setY(frame1.getY());
                frame3.setLayoutParams(new FrameLayout.LayoutParams(width / 3, width/3));
                frame3.setX(frame2.getX() + width / 3);
                frame3.setY(frame1.getY());

                frame4.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, width/3));
                frame4.setY(frame1.getY() + width / 3);
                frame4.setX(frame1.getX());
                frame5.setLayoutParams(new FrameLayout.LayoutParams(width / 3, width/3));
                frame5.setX(frame4.getX());
                frame5.setY(frame4.getY() + width / 3);
                frame6.setLayoutParams(new FrameLayout.LayoutParams(width / 3, width/3));
                frame6.setY(frame5.getY());
                frame6.setX(frame5.getX() + width / 3);
                frame7.setLayoutParams(new FrameLayout.LayoutParams(width / 3, width/3));
                frame7.setY(frame6.getY());
                frame7.setX(frame6.getX() + width / 3);
                fitImage();
                grid = 5;
                changeBorder(lastBorder);
                break;
            // With width 1080: a top row of three 360x360 tiles, then frames 4 to 7 as a 2x2 block
            // of 540x360 tiles starting at y 360.
            case 6:
                frame1.setLayoutParams(new FrameLayout.LayoutParams(width / 3, width/3));
                frame2.setLayoutParams(new FrameLayout.LayoutParams(width / 3, width/3));
                frame2.setX(frame1.getX() + width / 3);
                frame2.setY(frame1.getY());
                frame3.setLayoutParams(new FrameLayout.LayoutParams(width / 3, width/3));
                frame3.setX(frame2.getX() + width / 3);
                frame3.setY(frame1.getY());

                frame4.setLayoutParams(new FrameLayout.LayoutParams(width / 2, width/3));
                frame4.setY(frame1.getY() + width / 3);
                frame4.setX(frame1.getX());
                frame5.setLayoutParams(new FrameLayout.LayoutParams(width / 2, width/3));
                frame5.setX(frame4.getX()+ width / 2);
                frame5.setY(frame4.getY());
                frame6.setLayoutParams(new FrameLayout.LayoutParams(width / 2, width/3));
                frame6.setY(frame4.getY()+ width / 3);
                frame6.setX(frame4.getX());
                frame7.setLayoutParams(new FrameLayout.LayoutParams(width / 2, width/3));
                frame7.setY(frame6.getY());
                frame7.setX(frame1.getX() + width / 2);


                fitImage();
                grid = 6;
                changeBorder(lastBorder);
                break;
            // With width 1080: frames 1 to 3 are 360x360 stacked on the left, frame4 is a 360-wide
            // MATCH_PARENT column at x 360, and frames 5 to 7 are stacked at x 720.
            case 7:
                frame1.setLayoutParams(new FrameLayout.LayoutParams(width / 3, width/3));
                frame2.setLayoutParams(new FrameLayout.LayoutParams(width / 3, width/3));
                frame2.setX(frame1.getX());
                frame2.setY(frame1.getY() + width / 3);
                frame3.setLayoutParams(new FrameLayout.LayoutParams(width / 3, width/3));
                frame3.setX(frame2.getX());
                frame3.setY(frame2.getY() + width / 3);

                frame4.setLayoutParams(new FrameLayout.LayoutParams(width / 3, FrameLayout.LayoutParams.MATCH_PARENT));
                frame4.setY(frame1.getY());
                frame4.setX(frame1.getX() + width / 3);
                frame5.setLayoutParams(new FrameLayout.LayoutParams(width / 3, width/3));
                frame5.setX(frame4.getX() + width / 3);
                frame5.setY(frame4.getY() );
                frame6.setLayoutParams(new FrameLayout.LayoutParams(width / 3, width/3));
                frame6.setY(frame5.getY() + width / 3);
                frame6.setX(frame5.getX());
                frame7.setLayoutParams(new FrameLayout.LayoutParams(width / 3, width/3));
                frame7.setY(frame6.getY() + width / 3);
                frame7.setX(frame5.getX());

                fitImage();
                grid = 7;
                changeBorder(lastBorder);
                break;
        }

    }

    /**
     * Reads the "Path" string list from the arguments; getArguments must not be null here. When
     * the list exists, the frames are set up exactly as in arrangement 0 of getFrame. When it is
     * missing, no frame is sized and no photo is loaded.
     */
    private void getData() {
        listPath=getArguments().getStringArrayList("Path");
        if (listPath!=null){
            frame1.setLayoutParams(new FrameLayout.LayoutParams(width / 3, width / 2));
            frame2.setLayoutParams(new FrameLayout.LayoutParams(width / 3, width / 2));
            frame2.setX(frame1.getX() + width / 3);
            frame2.setY(frame1.getY());
            frame3.setLayoutParams(new FrameLayout.LayoutParams(width / 3, width / 2));
            frame3.setX(frame2.getX() + width / 3);
            frame3.setY(frame1.getY());
            frame4.setLayoutParams(new FrameLayout.LayoutParams(width / 4, width / 2));
            frame4.setY(frame1.getY() + width / 2);
            frame4.setX(frame1.getX());
            frame5.setLayoutParams(new FrameLayout.LayoutParams(width / 4, width / 2));
            frame5.setX(frame4.getX() + width / 4);
            frame5.setY(frame2.getY() + width / 2);
            frame6.setLayoutParams(new FrameLayout.LayoutParams(width / 4, width / 2));
            frame6.setX(frame5.getX() + width / 4);
            frame6.setY(frame2.getY() + width / 2);
            frame7.setLayoutParams(new FrameLayout.LayoutParams(width / 4, width / 2));
            frame7.setX(frame6.getX() + width / 4);
            frame7.setY(frame2.getY() + width / 2);
            // grid is set before changeBorder, which picks the arrangement-0 padding using the
            // default lastBorder of 20.
            grid = 0;
            fitImage();
            changeBorder(lastBorder);
        }
    }

    /**
     * Replaces every frame's image view with a new one and loads photo i of listPath into frame
     * i+1, so listPath must hold at least seven paths. Each load is posted to its frame, so it
     * runs after this method returns. Touch listeners go on the new views at once, before their
     * bitmaps arrive.
     */
    private void fitImage() {
        // The old view is removed by reference; since the fields always track the current child,
        // each frame ends up with exactly one photo view.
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

        // The size read waits for a posted runnable because a frame's width and height are zero
        // until it has been laid out. The runnable reads the img1 field when it runs, so it
        // targets whichever view is current at that moment.
        frame1.post(new Runnable() {
            public void run() {
                //get size bitmap
                int[] size = new GetImageFactory().getSizeBitmap(listPath.get(0), frame1.getWidth(), frame1.getHeight());
                //set layout
                img1.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
                // getSizeBitmap returns the target width in [0] and height in [1] for this image
                // inside the frame; the view is given that exact size and centered, and Glide
                // decodes at the same size.
                img1.getLayoutParams().width = size[0];
                img1.getLayoutParams().height = size[1];
                img1.requestLayout();
                //bind view
                Glide.with(getActivity()).asBitmap().load(listPath.get(0)).apply(new RequestOptions().override(size[0], size[1])).into(img1);
            }
        });

        frame2.post(new Runnable() {
            public void run() {
                //get size bitmap
                int[] size = new GetImageFactory().getSizeBitmap(listPath.get(1), frame2.getWidth(), frame2.getHeight());
                //set layout
                img2.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
                img2.getLayoutParams().width = size[0];
                img2.getLayoutParams().height = size[1];
                img2.requestLayout();
                //bind view
                Glide.with(getActivity()).asBitmap().load(listPath.get(1)).apply(new RequestOptions().override(size[0], size[1])).into(img2);

            }
        });

        frame3.post(new Runnable() {
            public void run() {
                //get size bitmap
                int[] size = new GetImageFactory().getSizeBitmap(listPath.get(2), frame3.getWidth(), frame3.getHeight());
                //set layout
                img3.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
                img3.getLayoutParams().width = size[0];
                img3.getLayoutParams().height = size[1];
                img3.requestLayout();
                //bind view
                Glide.with(getActivity()).asBitmap().load(listPath.get(2)).apply(new RequestOptions().override(size[0], size[1])).into(img3);

            }
        });

        frame4.post(new Runnable() {
            public void run() {
                //get size bitmap
                int[] size = new GetImageFactory().getSizeBitmap(listPath.get(3), frame4.getWidth(), frame4.getHeight());
                //set layout
                img4.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
                img4.getLayoutParams().width = size[0];
                img4.getLayoutParams().height = size[1];
                img4.requestLayout();
                //bind view
                Glide.with(getActivity()).asBitmap().load(listPath.get(3)).apply(new RequestOptions().override(size[0], size[1])).into(img4);

            }
        });
        frame5.post(new Runnable() {
            public void run() {
                //get size bitmap
                int[] size = new GetImageFactory().getSizeBitmap(listPath.get(4), frame5.getWidth(), frame5.getHeight());
                //set layout
                img5.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
                img5.getLayoutParams().width = size[0];
                img5.getLayoutParams().height = size[1];
                img5.requestLayout();
                //bind view
                Glide.with(getActivity()).asBitmap().load(listPath.get(4)).apply(new RequestOptions().override(size[0], size[1])).into(img5);

            }
        });
        frame6.post(new Runnable() {
            public void run() {
                //get size bitmap
                int[] size = new GetImageFactory().getSizeBitmap(listPath.get(5), frame6.getWidth(), frame6.getHeight());
                //set layout
                img6.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
                img6.getLayoutParams().width = size[0];
                img6.getLayoutParams().height = size[1];
                img6.requestLayout();
                //bind view
                Glide.with(getActivity()).asBitmap().load(listPath.get(5)).apply(new RequestOptions().override(size[0], size[1])).into(img6);

            }
        });
        frame7.post(new Runnable() {
            public void run() {
                //get size bitmap
                int[] size = new GetImageFactory().getSizeBitmap(listPath.get(6), frame7.getWidth(), frame7.getHeight());
                //set layout
                img7.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
                img7.getLayoutParams().width = size[0];
                img7.getLayoutParams().height = size[1];
                img7.requestLayout();
                //bind view
                Glide.with(getActivity()).asBitmap().load(listPath.get(6)).apply(new RequestOptions().override(size[0], size[1])).into(img7);

            }
        });

        // Every photo view sends its touches to this fragment's onTouch, which handles both the
        // tap-to-replace dialog and the move/scale transform.
        img7.setOnTouchListener(this);
        img6.setOnTouchListener(this);
        img5.setOnTouchListener(this);
        img4.setOnTouchListener(this);
        img2.setOnTouchListener(this);
        img3.setOnTouchListener(this);
        img1.setOnTouchListener(this);
    }

    /**
     * Swaps the save icon on press and release, and on release hides the control items of all
     * stickers before passing the canvas to SaveImage. The hiding is skipped when the fragment is
     * no longer attached. Returning true keeps the rest of the gesture coming to this listener.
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
                        if(getActivity()!=null) {
                            for (StickerImageView sticker : listImageSticker) {
                                sticker.setControlItemsHidden(true);
                            }
                            for (StickerTextView sticker : listTextSticker) {
                                sticker.setControlItemsHidden(true);
                            }
                            new SaveImage(getActivity(), layoutImage).execute();
                        }
                        break;
                }
                return true;
            }
        });
    }

    //    get screen size
    private void getScreenSize() {
        // Makes the canvas a square whose side is the display width in pixels, for example
        // 1080x1080 on a 1080-pixel-wide screen; all tile sizes are then fractions of that width.
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        width = size.x;
        layoutImage.getLayoutParams().width = width;
        layoutImage.getLayoutParams().height = width;
    }

    /**
     * Finds the canvas, frames, save button and initial photo views, loads the default sticker
     * font from assets, and creates the sticker lists and touch transformer. Everything later in
     * the fragment relies on these fields being set.
     */
    private void addControls(View view) {
        layoutImage = view.findViewById(R.id.layoutImage);
        frame1 = view.findViewById(R.id.frame1);
        frame2 = view.findViewById(R.id.frame2);
        frame3 = view.findViewById(R.id.frame3);
        frame4 = view.findViewById(R.id.frame4);
        frame5 = view.findViewById(R.id.frame5);
        frame6 = view.findViewById(R.id.frame6);
        frame7 = view.findViewById(R.id.frame7);
        btnSave = view.findViewById(R.id.btnSave);
        img1 = view.findViewById(R.id.img1);
        img2 = view.findViewById(R.id.img2);
        img3 = view.findViewById(R.id.img3);
        img4 = view.findViewById(R.id.img4);
        img5 = view.findViewById(R.id.img5);
        img6 = view.findViewById(R.id.img6);
        img7 = view.findViewById(R.id.img7);
        typeface = Typeface.createFromAsset(getActivity().getAssets(), "font/font1.ttf");
        listTextSticker = new ArrayList<>();
        listImageSticker = new ArrayList<>();
        onTouchEvents = new OnTouchEvents();
    }

    /**
     * Handles every touch on a photo view. ACTION_DOWN records the time, and ACTION_UP checks how
     * long the press lasted: under 200 ms counts as a tap and opens the replace dialog. For
     * example, a down at 1000 and an up at 1150 give 150 and show the dialog, while an up at 1250
     * gives 250 and counts as a drag only. Every event, tap or not, is then passed to
     * onTouchEvents.transform.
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
                // The photo's parent frame is highlighted with border_layout while the dialog is
                // up; each way out (Yes, No, dismiss) clears that background again.
                final  FrameLayout f= (FrameLayout) v.getParent();
                if(endTime - startTime < 200){
                    f.setBackgroundResource(R.drawable.border_layout);
                    android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(getActivity());
                    builder.setTitle("Replace Image");
                    builder.setMessage("Would you like to replace ?");
                    builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The tapped view is remembered so that onActivityResult can find its
                            // frame; request code 10 is the one that onActivityResult checks for.
                            imageReplace= view;
                            Intent intent = new Intent(getActivity(), ReSelectActivity.class);
                            intent.putExtra("Replace","Replace");
                            startActivityForResult(intent,10);
                            f.setBackground(null);

                        }
                    });
                    builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            f.setBackground(null);
                        }
                    });
                    builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            f.setBackground(null);
                        }
                    });
                    android.app.AlertDialog  alertDialog = builder.create();
                    alertDialog.show();
                }
                break;
        }
        // Stops ancestors from taking over the gesture, so moves reach this view; bringToFront
        // raises the photo within its own frame.
        v.getParent().requestDisallowInterceptTouchEvent(true);
        view.bringToFront();
        onTouchEvents.transform(view, event);
        // Returning true consumes the gesture, which is needed to keep receiving the later move
        // and up events.
        return true;
    }

    /**
     * Accepts only request 10 with result code 20 and non-null data; the "Replace" extra is the
     * new path. The frame that holds imageReplace gets a new image view, and its listPath entry is
     * overwritten so that later grid changes keep the new photo. The frame is already laid out, so
     * its size is read at once with no post.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode==10 && resultCode==20 && data!=null){
            String s = data.getStringExtra("Replace");
            // Each frame is checked with its own if; since a view has one parent, at most one
            // branch matches.
            if(imageReplace.getParent()==frame1){
                // removeAllViews clears the frame before the fresh view is added, so the frame
                // holds only the new photo.
                frame1.removeAllViews();
                img1 = new ImageView(getActivity());
                frame1.addView(img1);
                // Index 0 here matches frame1, the same index fitImage uses for this frame; each
                // branch below pairs frame n with index n-1.
                listPath.set(0,s);
                //get size bitmap
                int[] size = new GetImageFactory().getSizeBitmap(listPath.get(0), frame1.getWidth(), frame1.getHeight());
                //set layout
                img1.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
                img1.getLayoutParams().width = size[0];
                img1.getLayoutParams().height = size[1];
                img1.requestLayout();
                //bind view
                Glide.with(getActivity()).asBitmap().load(listPath.get(0)).apply(new RequestOptions().override(size[0], size[1])).into(img1);
                // The new view needs its own listener; the listener on the removed view does not
                // carry over.
                img1.setOnTouchListener(this);
            }
            if(imageReplace.getParent()==frame2){
                frame2.removeAllViews();
                img2 = new ImageView(getActivity());
                frame2.addView(img2);
                listPath.set(1,s );
                //get size bitmap
                int[] size = new GetImageFactory().getSizeBitmap(listPath.get(1), frame2.getWidth(), frame2.getHeight());
                //set layout
                img2.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
                img2.getLayoutParams().width = size[0];
                img2.getLayoutParams().height = size[1];
                img2.requestLayout();
                //bind view
                Glide.with(getActivity()).asBitmap().load(listPath.get(1)).apply(new RequestOptions().override(size[0], size[1])).into(img2);
                img2.setOnTouchListener(this);
            }
            if(imageReplace.getParent()==frame3){
                frame3.removeAllViews();
                img3 = new ImageView(getActivity());
                frame3.addView(img3);
                listPath.set(2,s );
                //get size bitmap
                int[] size = new GetImageFactory().getSizeBitmap(listPath.get(2), frame3.getWidth(), frame3.getHeight());
                //set layout
                img3.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
                img3.getLayoutParams().width = size[0];
                img3.getLayoutParams().height = size[1];
                img3.requestLayout();
                //bind view
                Glide.with(getActivity()).asBitmap().load(listPath.get(2)).apply(new RequestOptions().override(size[0], size[1])).into(img3);
                img3.setOnTouchListener(this);
            }
            if(imageReplace.getParent()==frame4){
                frame4.removeAllViews();
                img4 = new ImageView(getActivity());
                frame4.addView(img4);
                listPath.set(3,s );
                //get size bitmap
                int[] size = new GetImageFactory().getSizeBitmap(listPath.get(3), frame4.getWidth(), frame4.getHeight());
                //set layout
                img4.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
                img4.getLayoutParams().width = size[0];
                img4.getLayoutParams().height = size[1];
                img4.requestLayout();
                //bind view
                Glide.with(getActivity()).asBitmap().load(listPath.get(3)).apply(new RequestOptions().override(size[0], size[1])).into(img4);
                img4.setOnTouchListener(this);
            }
            if(imageReplace.getParent()==frame5){
                frame5.removeAllViews();
                img5 = new ImageView(getActivity());
                frame5.addView(img5);
                listPath.set(4,s );
                //get size bitmap
                int[] size = new GetImageFactory().getSizeBitmap(listPath.get(4), frame5.getWidth(), frame5.getHeight());
                //set layout
                img5.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
                img5.getLayoutParams().width = size[0];
                img5.getLayoutParams().height = size[1];
                img5.requestLayout();
                //bind view
                Glide.with(getActivity()).asBitmap().load(listPath.get(4)).apply(new RequestOptions().override(size[0], size[1])).into(img5);
                img5.setOnTouchListener(this);
            }
            if(imageReplace.getParent()==frame6){
                frame6.removeAllViews();
                img6 = new ImageView(getActivity());
                frame6.addView(img6);
                listPath.set(5,s );
                //get size bitmap
                int[] size = new GetImageFactory().getSizeBitmap(listPath.get(5), frame6.getWidth(), frame6.getHeight());
                //set layout
                img6.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
                img6.getLayoutParams().width = size[0];
                img6.getLayoutParams().height = size[1];
                img6.requestLayout();
                //bind view
                Glide.with(getActivity()).asBitmap().load(listPath.get(5)).apply(new RequestOptions().override(size[0], size[1])).into(img6);
                img6.setOnTouchListener(this);
            }
            if(imageReplace.getParent()==frame7){
                frame7.removeAllViews();
                img7 = new ImageView(getActivity());
                frame7.addView(img7);
                listPath.set(6,s );
                //get size bitmap
                int[] size = new GetImageFactory().getSizeBitmap(listPath.get(6), frame7.getWidth(), frame7.getHeight());
                //set layout
                img7.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
                img7.getLayoutParams().width = size[0];
                img7.getLayoutParams().height = size[1];
                img7.requestLayout();
                //bind view
                Glide.with(getActivity()).asBitmap().load(listPath.get(6)).apply(new RequestOptions().override(size[0], size[1])).into(img7);
                img7.setOnTouchListener(this);
            }
        }
    }

    /**
     * Renders the given layout into a bitmap at its current measured size. It re-measures at
     * exactly that size, lays the view out at its current position, and draws it into an ARGB_8888
     * bitmap shifted by the scroll offset, so the visible content lands at the origin. A view with
     * zero width or height makes Bitmap.createBitmap throw.
     */
    private Bitmap loadBitmapFromView(FrameLayout view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(view.getMeasuredWidth(), View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(view.getMeasuredHeight(), View.MeasureSpec.EXACTLY));
        view.layout(view.getLeft(), view.getTop(), view.getMeasuredWidth() + view.getLeft(), view.getMeasuredHeight() + view.getTop());
        //bitmap result
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.translate(-view.getScrollX(), -view.getScrollY());
        view.draw(canvas);
        return bitmap;
    }

    /**
     * The host context must implement StickerInterface, since addTextSticker and addImageSticker
     * report new stickers through it; any other host makes attachment fail with a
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
     * Drops the host reference so no more sticker callbacks are sent, and empties both sticker
     * lists; this only removes the list entries, and the sticker views stay in layoutImage.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        stickerInterface = null;
        listTextSticker.clear();
        listImageSticker.clear();
    }

}
