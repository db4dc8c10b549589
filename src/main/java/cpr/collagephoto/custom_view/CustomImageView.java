/*
 * An image view that takes every touch, raises itself above its siblings and passes each event to
 * OnTouchEvents.transform. When the finger lifts it runs performClick. That outlines the parent
 * FrameLayout with a border and asks whether to replace the picture; "Yes" opens ReSelectActivity
 * with a "Replace" extra. The border is cleared however the dialog closes. The parent must be a
 * FrameLayout, or the casts fail.
 */
package cpr.collagephoto.custom_view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.ImageView;

import cpr.collagephoto.R;
import cpr.collagephoto.io.OnTouchEvents;
import cpr.collagephoto.ui.ReSelectActivity;

public class CustomImageView extends ImageView {

    /**
     * Parent container, kept so the dialog callbacks can remove the border they added.
     */
    private FrameLayout frameLayout;

    public CustomImageView(Context context) {
        super(context);
    }

    public CustomImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                break;
            case MotionEvent.ACTION_UP:
                frameLayout = (FrameLayout) getParent();
                performClick();
                break;
        }
        // Stops ancestor views from taking over the rest of this gesture, so later move and up
        // events still reach this view.
        getParent().requestDisallowInterceptTouchEvent(true);
        bringToFront();
        // A new OnTouchEvents is created for every event, so nothing it keeps in its own fields
        // carries from one event to the next.
        new OnTouchEvents().transform(this, event);
        // Returning true for ACTION_DOWN is what makes the following move and up events arrive
        // here.
        return true;
    }

    @Override
    public boolean performClick() {
        super.performClick();
        // Throws ClassCastException if the view sits in any container other than a FrameLayout.
        frameLayout = (FrameLayout) getParent();
        frameLayout.setBackgroundResource(R.drawable.border_layout);
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle("Replace Image");
        builder.setMessage("Would you like to replace ?");
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                getContext().startActivity(new Intent(getContext(), ReSelectActivity.class).putExtra("Replace", "Replace"));
                frameLayout.setBackground(null);
            }
        });
        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                frameLayout.setBackground(null);
            }
        });
        // Covers closing by the back button or an outside tap. It also runs after Yes or No,
        // because those buttons dismiss the dialog, which clears the border again.
        builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                frameLayout.setBackground(null);
            }
        });

        builder.show();
        return true;
    }

}
