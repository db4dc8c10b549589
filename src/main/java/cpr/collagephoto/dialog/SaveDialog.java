/*
 * A title-less dialog on a transparent window that plays the R.raw.progress animation through
 * Glide. The image is fixed at 313x162 pixels inside a 315x165 container. The activity is held
 * only while the dialog is attached to a window. After detaching, the reference is dropped, and a
 * later onCreate would show the frame without starting the animation.
 */
package cpr.collagephoto.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import cpr.collagephoto.R;

public class SaveDialog extends Dialog {

    private Activity activity;
    private ImageView img;
    private FrameLayout layout;

    public SaveDialog(Activity activity) {
        super(activity);
        this.activity = activity;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, so this call cannot move below
        // it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (getWindow() != null) {
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        setContentView(R.layout.dialog_progress_fragment);
        img = findViewById(R.id.loadAnimation);
        layout = findViewById(R.id.llContainer);

        // These sizes are raw pixels, not dp, so the on-screen size changes with screen density.
        // The container is 2 to 3 pixels larger than the image on each axis.
        img.getLayoutParams().width = 313;
        img.getLayoutParams().height = 162;
        layout.getLayoutParams().width = 315;
        layout.getLayoutParams().height = 165;
        layout.requestLayout();

        // The activity is cleared in onDetachedFromWindow; Glide is started only while a live
        // reference remains.
        if (activity != null) {
            Glide.with(activity)
                    .asGif()
                    .load(R.raw.progress)
                    .apply(new RequestOptions().override(313, 162))
                    .into(img);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Releases the activity once the dialog leaves the window, so the dialog does not keep it
        // reachable.
        activity = null;
    }
}
