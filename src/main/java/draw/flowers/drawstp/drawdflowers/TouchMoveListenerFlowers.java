/*
 * Turns the touches on a view into movement of that same view. One finger shifts its translation
 * by the distance the finger has moved across the screen since it was anchored. A second finger
 * rescales the view in proportion to how the spread between the two fingers has changed since that
 * finger went down. Lifting either finger ends the pinch and drops the pan anchor, so the finger
 * that remains re-anchors on its next move instead of making the view jump.
 */
package draw.flowers.drawstp.drawdflowers;

import android.view.MotionEvent;
import android.view.View;

/**
 * Moves the view it is set on: one finger pans it, two fingers pinch-zoom it.
 */
public class TouchMoveListenerFlowers implements View.OnTouchListener {
    private float downX, downY, startTranslationX, startTranslationY;
    private float startDistance, startScale;
    private boolean anchored;

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                anchor(view, event);
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // Event points are in the view's own, scaled coordinates; times scale gives pixels.
                startDistance = distance(event) * view.getScaleX();
                startScale = view.getScaleX();
                break;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() > 1) {
                    // startDistance is 0 after a finger lifts, so scaling waits until a new second
                    // finger records a fresh start.
                    if (startDistance > 0) {
                        // For example, with startScale 1, fingers that started 100 px apart and
                        // are now 150 px apart give a scale of 1.5.
                        float scale = startScale * distance(event) * view.getScaleX() / startDistance;
                        view.setScaleX(scale);
                        view.setScaleY(scale);
                    }
                } else if (anchored) {
                    // Raw screen coordinates are used because the view's own coordinates shift
                    // with the translation that is being set.
                    view.setTranslationX(startTranslationX + event.getRawX() - downX);
                    view.setTranslationY(startTranslationY + event.getRawY() - downY);
                } else {
                    anchor(view, event);
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // The pan goes on from the remaining finger's next move.
                startDistance = 0;
                anchored = false;
                break;
        }
        // Every event is consumed, so the view keeps receiving the rest of the gesture.
        return true;
    }

    private void anchor(View view, MotionEvent event) {
        downX = event.getRawX();
        downY = event.getRawY();
        startTranslationX = view.getTranslationX();
        startTranslationY = view.getTranslationY();
        anchored = true;
    }

    private static float distance(MotionEvent event) {
        return (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
    }
}
