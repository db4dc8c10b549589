/*
 * An ImageView that is always as tall as it is wide, taking its width from the layout and using it
 * for both sides.
 */
package cpr.collagephoto.custom_view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class SquareImageView extends ImageView {

    public SquareImageView(Context context) {
        super(context);
    }

    public SquareImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Only the width spec is used; the height spec is ignored, so a 300 px wide slot measures
        // 300x300.
        int width = super.getDefaultSize(super.getSuggestedMinimumWidth(), widthMeasureSpec);
        setMeasuredDimension(width, width);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // The width is passed in place of the new height, so superclass size handling always sees
        // a square.
        super.onSizeChanged(w, w, oldw, oldh);
    }

}
