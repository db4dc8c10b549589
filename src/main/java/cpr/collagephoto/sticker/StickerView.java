/*
 * A movable sticker frame. The content view and border are inset by half a control size, and the
 * delete and scale controls sit centred on the top-left and bottom-right corners. Touches on the
 * body drag the whole sticker past the touch slop, and a tap instead toggles edit mode and the
 * controls' visibility. The scale control changes the layout size and rotation together, measured
 * from the centre against values captured on its down event. Delete removes the sticker from its
 * parent and tells the context when it implements StickerInterface. Subclasses supply the content
 * through getMainView, which this constructor calls.
 */
package cpr.collagephoto.sticker;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.widget.TextViewCompat;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cpr.collagephoto.R;
import cpr.collagephoto.interfaces.StickerInterface;

// a movable sticker: one content view, a border, a delete control and a scale/rotate control
public abstract class StickerView extends FrameLayout {

    /**
     * edit is true only between a tap that shows the controls and the next tap or hide.
     */
    private View border;
    private ImageView ivDelete, ivScale;
    private TextView deleteWord;
    private boolean edit;
    /**
     * A finger that moves less than touchSlop from its down point still counts as a tap.
     */
    private int touchSlop;
    private int controlSize;

    // dragging the sticker
    private float downX, downY, startX, startY;
    /**
     * moved becomes true once the slop is passed and stays so until the next down.
     */
    private boolean moved;

    // dragging the scale control
    private float scaleDownX, scaleDownY, startVectorX, startVectorY, startDistance, startAngle, startRotation;
    /**
     * The size at the scale control's down event; every move scales from it, not from the previous
     * move.
     */
    private int startWidth, startHeight;

    public StickerView(Context context) {
        super(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // Example: at density 2 the controls are 48 px and the margin 24 px, so each control's
        // centre falls on a corner of the content.
        controlSize = dp(24);
        int margin = controlSize / 2;

        LayoutParams contentParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        contentParams.setMargins(margin, margin, margin, margin);
        // Child order sets drawing order: content, border, delete, scale, then the word.
        // SaveImageTest reaches the delete control as child 2, so the order is relied on.
        addView(getMainView(), contentParams);

        border = new View(context);
        border.setBackgroundResource(R.drawable.border_layout);
        LayoutParams borderParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        borderParams.setMargins(margin, margin, margin, margin);
        addView(border, borderParams);

        ivDelete = new ImageView(context);
        ivDelete.setImageResource(R.drawable.ic_close_picture_small_unclicked);
        addView(ivDelete, new LayoutParams(controlSize, controlSize, Gravity.TOP | Gravity.START));

        ivScale = new ImageView(context);
        ivScale.setImageResource(R.drawable.ic_layout_fixscreen_unclicked);
        addView(ivScale, new LayoutParams(controlSize, controlSize, Gravity.BOTTOM | Gravity.END));

        // the delete control's word, over its image
        deleteWord = new TextView(context);
        // The delete word is styled through TextViewCompat so the style applies on older systems
        // too.
        TextViewCompat.setTextAppearance(deleteWord, R.style.ButtonWord);
        deleteWord.setGravity(Gravity.CENTER);
        deleteWord.setText("Del");
        // Same size and gravity as ivDelete, added after it so it draws on top. A TextView is not
        // clickable by default, so a touch falls through to ivDelete's click listener.
        addView(deleteWord, new LayoutParams(controlSize, controlSize, Gravity.TOP | Gravity.START));

        // used when added without layout params
        setLayoutParams(new LayoutParams(dp(150), dp(150), Gravity.CENTER));

        // Listeners are attached only after every control exists.
        addEvents();
    }

    protected abstract View getMainView();

    public boolean getEdit() {
        return edit;
    }

    // hiding the controls ends an edit; showing them (a new sticker) leaves it to a tap to start one
    public void setControlItemsHidden(boolean hidden) {
        // Hiding clears edit, but showing does not set it; only a tap in onTouchEvent turns
        // editing on.
        if (hidden)
            edit = false;
        // The controls become INVISIBLE rather than GONE; SaveImageTest checks for exactly that
        // state after a save.
        int visibility = hidden ? View.INVISIBLE : View.VISIBLE;
        border.setVisibility(visibility);
        ivDelete.setVisibility(visibility);
        ivScale.setVisibility(visibility);
        deleteWord.setVisibility(visibility);
    }

    @SuppressLint("ClickableViewAccessibility")
    private void addEvents() {
        ivDelete.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The parent is checked for null because the sticker may already be detached.
                ViewGroup parent = (ViewGroup) getParent();
                if (parent != null)
                    parent.removeView(StickerView.this);
                // The host hears of the delete only when the view's context itself is an activity
                // implementing StickerInterface.
                if (getContext() instanceof StickerInterface)
                    ((StickerInterface) getContext()).onDeleteSticker(StickerView.this);
            }
        });

        // resize and turn about the centre, following the finger
        ivScale.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        // The parent must not take over the drag once it passes its own slop.
                        if (getParent() != null)
                            getParent().requestDisallowInterceptTouchEvent(true);
                        scaleDownX = event.getRawX();
                        scaleDownY = event.getRawY();
                        startWidth = getWidth();
                        startHeight = getHeight();
                        startRotation = getRotation();
                        // from the centre to the control, on screen
                        double radians = Math.toRadians(startRotation);
                        // (x, y) runs from the sticker's centre to the scale control's centre
                        // while unrotated. Example: 300x300 with a 48 px control gives (126, 126),
                        // a distance of about 178.2 at 45 degrees.
                        float x = (startWidth - controlSize) / 2f;
                        float y = (startHeight - controlSize) / 2f;
                        // Rotating by the view's rotation puts that vector in screen directions,
                        // the same frame as the raw finger positions.
                        startVectorX = (float) (x * Math.cos(radians) - y * Math.sin(radians));
                        startVectorY = (float) (x * Math.sin(radians) + y * Math.cos(radians));
                        startDistance = (float) Math.hypot(startVectorX, startVectorY);
                        startAngle = (float) Math.toDegrees(Math.atan2(startVectorY, startVectorX));
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // The current vector is the starting one plus the finger's raw
                        // displacement, measured from the centre recorded at down.
                        float vectorX = startVectorX + event.getRawX() - scaleDownX;
                        float vectorY = startVectorY + event.getRawY() - scaleDownY;
                        float distance = (float) Math.hypot(vectorX, vectorY);
                        if (startDistance > 0) {
                            // Example: a start distance of 178.2 dragged out to 267.3 gives scale
                            // 1.5, so 300x300 becomes 450x450.
                            float scale = distance / startDistance;
                            ViewGroup.LayoutParams params = getLayoutParams();
                            // Neither side goes below two control sizes, which leaves the content
                            // at least one control size across.
                            params.width = Math.max(controlSize * 2, Math.round(startWidth * scale));
                            params.height = Math.max(controlSize * 2, Math.round(startHeight * scale));
                            setLayoutParams(params);
                        }
                        // Example: dragging the control from 45 degrees round to 135 degrees about
                        // the centre adds 90 degrees to the rotation.
                        setRotation(startRotation + (float) Math.toDegrees(Math.atan2(vectorY, vectorX)) - startAngle);
                        break;
                }
                // Consuming every event keeps the whole gesture on ivScale, so the sticker's own
                // onTouchEvent never sees these moves.
                return true;
            }
        });
    }

    // drag to move, tap to switch editing on or off
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (getParent() != null)
                    getParent().requestDisallowInterceptTouchEvent(true);
                downX = event.getRawX();
                downY = event.getRawY();
                // getX includes translation and setX sets it, so x stays startX plus the finger's
                // total movement since down.
                startX = getX();
                startY = getY();
                moved = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getRawX() - downX;
                float dy = event.getRawY() - downY;
                // Until the slop is passed nothing moves, so a small jitter during a tap leaves
                // the sticker in place.
                if (!moved && Math.hypot(dx, dy) > touchSlop)
                    moved = true;
                if (moved) {
                    setX(startX + dx);
                    setY(startY + dy);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (!moved) {
                    // a tap starts editing this sticker, the next tap ends it; the host reads getEdit()
                    edit = !edit;
                    setControlItemsHidden(!edit);
                    // The host is told on every tap, whether editing began or ended.
                    if (getContext() instanceof StickerInterface)
                        ((StickerInterface) getContext()).onTextStickerClicked(this);
                }
                break;
        }
        // Returning true claims the down, so the move and up events of the same gesture come here.
        return true;
    }

    private int dp(int value) {
        // Example: 24 dp at density 2.625 is 63 px after rounding.
        return Math.round(value * getResources().getDisplayMetrics().density);
    }
}
