/*
 * Moves, scales and rotates a view from its touch events. The per-view gesture state sits in a
 * static weak map, so every instance sees the same gesture and the entry goes away with the view.
 * transform reads the masked action. One finger drags by the change in raw screen position since
 * the previous event. A second finger switches to zoom, which records the starting distance,
 * angle, scale and rotation. Each later move sets scale and rotation against those starting values
 * rather than adding per-event steps. Lifting back to one finger resumes the drag, and up or
 * cancel drops the state.
 */
package cpr.collagephoto.io;

import android.os.Build;
import android.view.MotionEvent;
import android.view.View;

import java.util.Map;
import java.util.WeakHashMap;

// one finger drags the photo, two fingers scale and rotate it
public class OnTouchEvents {

    /**
     * NONE is only the mode of a fresh Gesture; transform itself sets only DRAG or ZOOM.
     */
    private static final int NONE = 0;
    private static final int DRAG = 1;
    private static final int ZOOM = 2;

    // gesture state per view, shared by every instance (CustomImageView makes a new one per event)
    private static final Map<View, Gesture> gestures = new WeakHashMap<>();

    /**
     * lastX and lastY are the raw point of the previous drag event. The start fields are captured
     * when the second finger lands, so zoom never builds up rounding drift.
     */
    private static class Gesture {
        int mode = NONE;
        boolean resetDrag;
        float lastX, lastY;
        float startDistance, startAngle, startScale, startRotation;
    }

    public void transform(View view, MotionEvent event) {
        // A move that arrives with no entry (no down seen, or after up) finds mode NONE and
        // changes nothing.
        Gesture gesture = gestures.get(view);
        if (gesture == null) {
            gesture = new Gesture();
            gestures.put(view, gesture);
        }

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                gesture.mode = DRAG;
                gesture.resetDrag = false;
                gesture.lastX = event.getRawX();
                gesture.lastY = event.getRawY();
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // A third finger lands here again and re-captures everything from pointers 0 and
                // 1, so the zoom restarts from the current scale and rotation.
                if (event.getPointerCount() >= 2) {
                    gesture.mode = ZOOM;
                    gesture.startDistance = distance(view, event);
                    gesture.startAngle = angle(view, event);
                    gesture.startScale = view.getScaleX();
                    gesture.startRotation = view.getRotation();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (gesture.mode == DRAG) {
                    // after a finger is lifted the remaining one starts a new drag
                    if (!gesture.resetDrag) {
                        // Raw coordinates are used because the translation moves the view under
                        // the finger. View-local deltas would shrink as it follows. Example: lastX
                        // 100 and rawX 130 add 30 to translationX.
                        view.setTranslationX(view.getTranslationX() + event.getRawX() - gesture.lastX);
                        view.setTranslationY(view.getTranslationY() + event.getRawY() - gesture.lastY);
                    }
                    gesture.resetDrag = false;
                    gesture.lastX = event.getRawX();
                    gesture.lastY = event.getRawY();
                } else if (gesture.mode == ZOOM && event.getPointerCount() >= 2) {
                    float distance = distance(view, event);
                    // Below 10 pixels the ratio would jump wildly when the fingers nearly touch,
                    // so scale is held but rotation still follows.
                    if (gesture.startDistance > 10f && distance > 10f) {
                        // Example: startScale 1, startDistance 200 and a current distance of 300
                        // give a scale of 1.5 on both axes.
                        float scale = gesture.startScale * distance / gesture.startDistance;
                        view.setScaleX(scale);
                        view.setScaleY(scale);
                    }
                    // Example: startRotation 10, startAngle 30 and a current angle of 75 give a
                    // rotation of 55 degrees.
                    view.setRotation(gesture.startRotation + angle(view, event) - gesture.startAngle);
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // On pointer-up the count still includes the lifting finger, so 2 means one finger
                // remains. The next move only records its position, because lastX and lastY still
                // hold the point from before the zoom. With three fingers the mode stays ZOOM.
                if (event.getPointerCount() == 2) {
                    gesture.mode = DRAG;
                    gesture.resetDrag = true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The next ACTION_DOWN then starts from a new Gesture.
                gestures.remove(view);
                break;
        }
    }

    // distance between the first two fingers on screen
    private float distance(View view, MotionEvent event) {
        // getRawX(int) and getRawY(int) for a given pointer exist only from API 29. They give
        // screen positions that don't depend on the view's own transform.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            float x = event.getRawX(1) - event.getRawX(0);
            float y = event.getRawY(1) - event.getRawY(0);
            return (float) Math.sqrt(x * x + y * y);
        }
        // older systems: event coordinates are in the view's scaled frame
        float x = event.getX(1) - event.getX(0);
        float y = event.getY(1) - event.getY(0);
        // Local distances are multiplied back by the scale so they compare with screen-sized
        // values. Example: fingers 100 apart locally at scale 2 measure 200.
        return (float) Math.sqrt(x * x + y * y) * Math.abs(view.getScaleX());
    }

    // angle in degrees of the line between the first two fingers on screen
    private float angle(View view, MotionEvent event) {
        // On older systems the local angle is turned back into a screen angle by adding the view's
        // rotation, so start and current angles share a frame.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
            return (float) Math.toDegrees(Math.atan2(event.getRawY(1) - event.getRawY(0), event.getRawX(1) - event.getRawX(0)));
        // older systems: event coordinates are in the view's rotated frame
        return (float) Math.toDegrees(Math.atan2(event.getY(1) - event.getY(0), event.getX(1) - event.getX(0))) + view.getRotation();
    }
}
