/*
 * Builds a square two-photo collage editor. The collage is sized to the screen width, and the two
 * image paths from the "Path" argument are fitted into two frames. The host's menu then calls the
 * public methods to switch layouts, set borders and backgrounds, and add stickers. Every touch on
 * either photo goes to onTouch, which passes it to OnTouchEvents and treats a quick release as a
 * tap that offers replacement through ReSelectActivity; the new path returns in onActivityResult.
 * The fields grid and lastBorder let changeBorder be reapplied after each layout change, and
 * tv_sticker marks the text sticker that font and color changes apply to.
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

public class TwoImageFragment extends Fragment implements View.OnTouchListener {
    private FrameLayout frame1,frame2,layoutImage;
    private ImageView img1;
    private ImageView img2;
    /**
     * The photo the user agreed to replace; onActivityResult compares its parent with frame1 and
     * frame2 to decide which frame to rebuild.
     */
    private ImageView imageReplace;
    private ImageView btnSave;
    private ArrayList<StickerTextView> listTextSticker;
    private ArrayList<StickerImageView> listImageSticker;

    //last state of menu
    int grid;
    /**
     * Border padding in pixels, kept so every layout switch can reapply it; starts at 20.
     */
    int lastBorder=20;
    /**
     * Screen width in pixels, used as the side of the square collage; every frame size is derived
     * from it.
     */
    int width;
    /**
     * Index 0 feeds frame1 and index 1 feeds frame2; onActivityResult replaces entries in place so
     * later layout switches reload the new photo.
     */
    private ArrayList<String> listPath;
    private OnTouchEvents onTouchEvents;

    /**
     * Event times of the last down and up on a photo, compared in onTouch to tell a tap from a
     * drag.
     */
    long startTime = 0;
    long endTime = 0;

    //callback to the host activity
    private StickerInterface stickerInterface;
    // Handle text font and text color
    public Typeface typeface;
    /**
     * Hex string passed to Color.parseColor; used for new text stickers and for the selected one.
     */
    public String color="#FFFFFF";
    // currently edited text sticker
    private StickerTextView tv_sticker;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflate, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflate.inflate(R.layout.fragment_two_image, container, false);
        // Order matters: addControls finds the views, getScreenSize needs layoutImage to set
        // width, getData needs width to size the frames, and addEvents wires the save button.
        addControls(view);
        getScreenSize();
        getData();
        addEvents();
        return view;
    }

    private void addControls(View view) {
        layoutImage = view.findViewById(R.id.layoutImage);
        frame1 = view.findViewById(R.id.frame1);
        frame2 = view.findViewById(R.id.frame2);
        btnSave=view.findViewById(R.id.btnSave);
        img1=view.findViewById(R.id.img1);
        img2=view.findViewById(R.id.img2);
        // Default font for new text stickers until addFont replaces it.
        typeface=Typeface.createFromAsset(getActivity().getAssets(),"font/font1.ttf");
        listTextSticker=new ArrayList<>();
        listImageSticker=new ArrayList<>();
        onTouchEvents = new OnTouchEvents();
    }

    private void addEvents() {
        // Swaps the icon on press and release and saves only on release; returning true keeps the
        // button receiving the up event after the down.
        btnSave.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()){
                    case MotionEvent.ACTION_DOWN:
                        btnSave.setImageResource(R.drawable.ic_save_clicked);
                        break;
                    case MotionEvent.ACTION_UP:
                        btnSave.setImageResource(R.drawable.ic_save_unclicked);
                        if(getActivity()!=null){
                            // Hides the handles of every sticker so they are not drawn into the
                            // saved picture, then SaveImage works on layoutImage, which holds
                            // frames, stickers and background together.
                            for(StickerImageView sticker : listImageSticker){
                                sticker.setControlItemsHidden(true);
                            }
                            for(StickerTextView mStickerTextView : listTextSticker){
                                mStickerTextView.setControlItemsHidden(true);
                            }
                            new SaveImage(getActivity(),layoutImage).execute();
                        }
                        break;
                }
                return true;
            }
        });
    }

    /**
     * Makes layoutImage a square whose side is the screen width, e.g. a 1080 px wide screen gives
     * a 1080 x 1080 collage.
     */
    private void getScreenSize() {
        Display screen = getActivity().getWindowManager().getDefaultDisplay();
        Point size = new Point();
        screen.getSize(size);
        width = size.x;
        layoutImage.getLayoutParams().width=width;
        layoutImage.getLayoutParams().height=width;
    }

    private void getData() {
        listPath = getArguments().getStringArrayList("Path");
        if (listPath != null){
            //default layout: two frames side by side
            FrameLayout.LayoutParams params=new FrameLayout.LayoutParams(width/2, width);
            frame1.setLayoutParams(params);
            frame2.setLayoutParams(params);
            frame2.setX(layoutImage.getX()+width/2);
            frame2.setY(frame1.getY());
            grid=0;//first frame when init app
            fitImage();
            changeBorder(lastBorder);//initial border of 20
        }
    }

    /**
     * Swaps each photo view for a fresh ImageView, so any pan or zoom applied by OnTouchEvents to
     * the old view is gone and the image is fitted again for the new frame size.
     */
    private void fitImage(){
        frame1.removeView(img1);
        img1=new ImageView(getActivity());
        frame1.addView(img1);
        frame2.removeView(img2);
        img2=new ImageView(getActivity());
        frame2.addView(img2);

        // Posted so it runs after the frames have been laid out with their new params; before
        // that, getWidth and getHeight may still be zero or the old size. The returned pair gives
        // the photo view's size, centered in the frame, and Glide's decode size.
        frame1.post(new Runnable() {
            @Override
            public void run() {
                int[] array= new GetImageFactory().getSizeBitmap(listPath.get(0),frame1.getWidth(),frame1.getHeight());
                img1.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT,Gravity.CENTER));
                img1.getLayoutParams().width=array[0];
                img1.getLayoutParams().height=array[1];
                img1.requestLayout();
                Glide.with(getActivity()).asBitmap().
                        load(listPath.get(0)).apply(new RequestOptions().override(array[0],array[1])).into(img1);
            }
        });

        frame2.post(new Runnable() {
            @Override
            public void run() {
                int[] array= new GetImageFactory().getSizeBitmap(listPath.get(1),frame2.getWidth(),frame2.getHeight());
                img2.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT,Gravity.CENTER));
                img2.getLayoutParams().width=array[0];
                img2.getLayoutParams().height=array[1];
                img2.requestLayout();
                Glide.with(getActivity()).asBitmap().
                        load(listPath.get(1)).apply(new RequestOptions().override(array[0],array[1])).into(img2);
            }
        });

        // The new views need listeners again; the old ones left with the removed views.
        img2.setOnTouchListener(this);
        img1.setOnTouchListener(this);
    }

    //change border of twoImage
    public void changeBorder(int newBorder){
        // Inner edges get half the border so the gap between photos matches the outer edge: with
        // 20 side by side, frame1's right 10 plus frame2's left 10 gives 20. Stacked layouts halve
        // the bottom and top instead. A grid outside 0 to 5 changes no padding but still stores
        // lastBorder.
        if(grid==0 || grid==3 || grid==2){
            frame1.setPadding(newBorder,newBorder,newBorder/2,newBorder);
            frame2.setPadding(newBorder/2,newBorder,newBorder,newBorder);
        }
        if(grid==1 || grid==4 || grid==5){
            frame1.setPadding(newBorder,newBorder,newBorder,newBorder/2);
            frame2.setPadding(newBorder,newBorder/2,newBorder,newBorder);
        }
        lastBorder=newBorder;
    }

    //change position of twoImage
    public void getFrame(int newGrid){
        // Each case sizes both frames, places frame2 right after frame1, and sets grid before
        // changeBorder because changeBorder reads it. Values outside 0 to 5 do nothing. Thirds use
        // integer math: a width of 1000 gives 333 and 666.
        switch (newGrid){
            case 0: //position-1
                FrameLayout.LayoutParams frameParams1=new FrameLayout.LayoutParams(width/2, width);
                frame1.setLayoutParams(frameParams1);
                frame2.setLayoutParams(frameParams1);
                frame2.setX(layoutImage.getX()+width/2);
                frame2.setY(frame1.getY());
                grid=0;
                fitImage();
                changeBorder(lastBorder);
                img1.setOnTouchListener(this);
                img2.setOnTouchListener(this);
                break;

            case 1: //position-2
                // Stacked halves: with width 1080 both frames are 1080 x 540, and frame2 starts
                // 540 px below frame1.
                FrameLayout.LayoutParams frameParams2=new FrameLayout.LayoutParams(width, width/2);
                frame1.setLayoutParams(frameParams2);
                frame2.setLayoutParams(frameParams2);
                frame2.setY(frame1.getY()+width/2);
                frame2.setX(frame1.getX());
                fitImage();
                img1.setOnTouchListener(this);
                img2.setOnTouchListener(this);
                grid=1;
                changeBorder(lastBorder);
                break;

            case 2: //position-3
                // One third and two thirds side by side: with width 1080, frame1 is 360 wide and
                // frame2 is 720 wide at x 360.
                FrameLayout.LayoutParams frameParams3=new FrameLayout.LayoutParams(width/3, width);
                frame1.setLayoutParams(frameParams3);
                frame2.setLayoutParams(new FrameLayout.LayoutParams(width/3*2,width));
                frame2.setX(layoutImage.getX()+width/3);
                frame2.setY(frame1.getY());
                fitImage();
                img1.setOnTouchListener(this);
                img2.setOnTouchListener(this);
                grid=2;
                changeBorder(lastBorder);
                break;

            case 3: //position-4
                // Mirror of case 2: frame1 takes 720 of 1080, and frame2 is 360 wide at x 720.
                FrameLayout.LayoutParams frameParams4=new FrameLayout.LayoutParams(width/3*2, width);
                frame1.setLayoutParams(frameParams4);
                frame2.setLayoutParams(new FrameLayout.LayoutParams(width/3,width));
                frame2.setX(layoutImage.getX()+width/3*2);
                frame2.setY(frame1.getY());
                fitImage();
                img1.setOnTouchListener(this);
                img2.setOnTouchListener(this);
                grid=3;
                changeBorder(lastBorder);
                break;

            case 4: //position-5
                // Stacked thirds: frame1 is 360 high on top, and frame2 is 720 high starting at y
                // 360 for width 1080.
                FrameLayout.LayoutParams frameParams5=new FrameLayout.LayoutParams(width, width/3);
                frame1.setLayoutParams(frameParams5);
                frame2.setLayoutParams(new FrameLayout.LayoutParams(width,width/3*2));
                frame2.setY(frame1.getY()+width/3);
                frame2.setX(frame1.getX());
                fitImage();
                img1.setOnTouchListener(this);
                img2.setOnTouchListener(this);
                grid=4;
                changeBorder(lastBorder);
                break;

            case 5: //position-6
                // Mirror of case 4: frame1 is 720 high, and frame2 is 360 high starting at y 720.
                FrameLayout.LayoutParams frameParams6=new FrameLayout.LayoutParams(width, width/3*2);
                frame1.setLayoutParams(frameParams6);
                frame2.setLayoutParams(new FrameLayout.LayoutParams(width,width/3));
                frame2.setY(frame1.getY()+width/3*2);
                frame2.setX(frame1.getX());
                fitImage();
                img1.setOnTouchListener(this);
                img2.setOnTouchListener(this);
                grid=5;
                changeBorder(lastBorder);
                break;
        }
    }

    /**
     * Selects the text sticker that later addFont and addColorText calls change.
     */
    public void editTextSticker(StickerTextView stickerTextView){
        this.tv_sticker = stickerTextView;
    }

    /**
     * Stored as the font for future stickers and applied at once to the selected sticker, if there
     * is one.
     */
    public void addFont(Typeface font){
        this.typeface=font;
        if(tv_sticker != null){
            tv_sticker.setTextFont(typeface);
        }
    }

    /**
     * The string must be a format Color.parseColor accepts, such as "#FFFFFF", or it throws
     * IllegalArgumentException, both here and when later stickers are created.
     */
    public void addColorText(String color){
        this.color=color;
        if(tv_sticker != null){
            tv_sticker.setTextColor(Color.parseColor(color));
        }
    }

    /**
     * Creates a sticker with the current font and color on top of the collage and makes it the
     * selected one. It then hides the controls of every text sticker, the new one included, and
     * tells the host so it can show the text editing screen.
     */
    public void addTextSticker(String text, int num_line){
        StickerTextView mSticker = new StickerTextView(getActivity());
        mSticker.setText(text);
        mSticker.setTextFont(typeface);
        mSticker.setTextColor(Color.parseColor(color));
        layoutImage.addView(mSticker);
        mSticker.setLines(num_line);
        listTextSticker.add(mSticker);
        tv_sticker = mSticker;
        for(StickerTextView sticker : listTextSticker){
            sticker.setControlItemsHidden(true);
        }
        //show text sticker fragment
        if (stickerInterface != null) {
            stickerInterface.onTextSticker(mSticker);
        }
    }
    /**
     * Places a 200 x 200 centered sticker at once and fills its bitmap when Glide delivers it,
     * decoded at up to the collage size. If loading fails, the sticker stays empty because
     * onLoadFailed does nothing.
     */
    public void addImageSticker(String path_sticker){
        if(getActivity()!=null){
            final StickerImageView iv_sticker = new StickerImageView(getActivity());
            layoutImage.addView(iv_sticker,new FrameLayout.LayoutParams(200,200,Gravity.CENTER));
            Glide.with(getActivity()).asBitmap().load(path_sticker).apply(new RequestOptions().override(width,width)).into(new Target<Bitmap>() {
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
            listImageSticker.add(iv_sticker);
            // Hides the controls of every image sticker, including the one just added, before
            // handing it to the host.
            if (listImageSticker != null && listImageSticker.size() > 0) {
                for (StickerImageView sticker : listImageSticker) {
                    if(sticker != null) {
                        sticker.setControlItemsHidden(true);
                    }
                }
            }
            //show image sticker fragment
            if (stickerInterface != null) {
                stickerInterface.onImageSticker(iv_sticker);
            }
        }
    }
    public void blurBackground(String path, final int blurryRadius) {
        // A null or blank path or a negative radius does nothing. Otherwise the file is loaded as
        // a square of the collage size with center crop, skipping both Glide caches so a file
        // rewritten at the same path is read again, then blurred and set as the collage background
        // behind the frames.
        if(path != null && !path.trim().equals("") && blurryRadius >= 0) {
            Glide.with(getActivity()).asBitmap().load(new File(path)).apply(new RequestOptions().override(width,width).centerCrop()).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).into(new Target<Bitmap>() {
                @Override
                public void onLoadStarted(@Nullable Drawable placeholder) {

                }

                @Override
                public void onLoadFailed(@Nullable Drawable errorDrawable) {

                }

                @Override
                public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                    Bitmap blurryBack = new Blurry().blurFast(resource, blurryRadius);
                    layoutImage.setBackground(new BitmapDrawable(layoutImage.getResources(), blurryBack));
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
    public void setBackgroundColor(final String color){
        // Replaces any blurred or frame background, since all three methods set the same
        // layoutImage background; the string must parse with Color.parseColor.
        layoutImage.setBackgroundColor(Color.parseColor(color));
    }
    public void setBackgroundFrame(String path){
        // Loads the frame drawable at the collage size with caches skipped and sets it as
        // layoutImage's background once it is ready.
        Glide.with(getActivity()).asDrawable().load(path).apply(new RequestOptions().override(width,width)).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).into(new Target<Drawable>() {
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

    @Override
    public boolean onTouch(final View view, MotionEvent motionEvent) {
        // Attached only to img1 and img2, so the cast always sees an ImageView.
        final ImageView chosenImage=(ImageView) view;
        switch (motionEvent.getAction()){
            case MotionEvent.ACTION_DOWN:
                startTime = motionEvent.getEventTime();
                break;
            case MotionEvent.ACTION_UP:
                endTime = motionEvent.getEventTime();
                long duration = endTime - startTime;
                final FrameLayout layout=(FrameLayout) view.getParent();
                // A press shorter than 200 ms counts as a tap: down at 1000 and up at 1150 gives
                // 150 and opens the dialog, while a 450 ms drag does not. Taps are still passed to
                // transform below.
                if(duration<200){
                    //show message dialog on click image
                    layout.setBackgroundResource(R.drawable.border_layout);
                    AlertDialog.Builder builder=new AlertDialog.Builder(getActivity());
                    builder.setTitle("Replace Image");
                    builder.setMessage("Would you like to replace ?");
                    builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // Remembers the tapped photo; request code 10 is the one
                            // onActivityResult accepts.
                            imageReplace=chosenImage;
                            Intent intent=new Intent(getActivity(),ReSelectActivity.class);
                            intent.putExtra("Replace","Replace");
                            startActivityForResult(intent,10);
                            layout.setBackground(null);
                        }
                    });
                    builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            layout.setBackground(null);
                        }
                    });
                    builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialogInterface) {
                            layout.setBackground(null);
                        }
                    });
                    builder.show();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                break;
        }
        // Keeps the frame from taking over the gesture, so drags and pinches stay with the photo,
        // and raises the photo above the frame's other children before OnTouchEvents moves it.
        view.getParent().requestDisallowInterceptTouchEvent(true);
        chosenImage.bringToFront();
        onTouchEvents.transform(chosenImage, motionEvent);
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode,  Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 10 with result code 20 is handled; the new path is read from the "Replace"
        // extra.
        if(requestCode==10 && resultCode==20){
            if(data!=null){
                String newPath=data.getStringExtra("Replace");
                // Rebuilds the frame that held the tapped photo as fitImage does, but directly
                // rather than posted, because the frame already has its layout size.
                // removeAllViews clears the frame first, and the listPath update keeps later
                // layout switches on the new photo.
                if(imageReplace.getParent()==frame1){
                    frame1.removeAllViews();
                    img1=new ImageView(getActivity());
                    frame1.addView(img1);
                    listPath.set(0,newPath);
                    int[] array=new GetImageFactory().getSizeBitmap(listPath.get(0),frame1.getWidth(),frame1.getHeight());
                    img1.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT,Gravity.CENTER));
                    img1.getLayoutParams().width=array[0];
                    img1.getLayoutParams().height=array[1];
                    img1.requestLayout();
                    Glide.with(getActivity()).asBitmap().load(listPath.get(0)).apply(new RequestOptions().override(array[0],array[1])).into(img1);
                    img1.setOnTouchListener(this);
                }
                if(imageReplace.getParent()==frame2){
                    frame2.removeAllViews();
                    img2=new ImageView(getActivity());
                    frame2.addView(img2);
                    listPath.set(1,newPath);
                    int[] array=new GetImageFactory().getSizeBitmap(listPath.get(1),frame2.getWidth(),frame2.getHeight());
                    img2.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT,Gravity.CENTER));
                    img2.getLayoutParams().width=array[0];
                    img2.getLayoutParams().height=array[1];
                    img2.requestLayout();
                    Glide.with(getActivity()).asBitmap().load(listPath.get(1)).apply(new RequestOptions().override(array[0],array[1])).into(img2);
                    img2.setOnTouchListener(this);
                }
            }
        }
    }

    /**
     * Re-measures the view exactly at its current measured size, lays it out in place, and draws
     * it into a new ARGB_8888 bitmap shifted by its scroll offset.
     */
    private Bitmap loadBitmapFromView(FrameLayout v){
        v.measure(View.MeasureSpec.makeMeasureSpec(v.getMeasuredWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(v.getMeasuredHeight(), View.MeasureSpec.EXACTLY));
        v.layout(v.getLeft(), v.getTop(), v.getMeasuredWidth() + v.getLeft(), v.getMeasuredHeight() + v.getTop());
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        c.translate(-v.getScrollX(),-v.getScrollY());
        v.draw(c);
        return b;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            stickerInterface = (StickerInterface) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement OnArticleSelectedListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        stickerInterface = null;
        listTextSticker.clear();
        listImageSticker.clear();
    }
}
