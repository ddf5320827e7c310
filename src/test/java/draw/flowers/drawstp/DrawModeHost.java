/*
 * Moves through the app as a user would, for the drawing-mode tests. pick goes from home, through
 * the flower grid and the mode dialog, into the drawing screen. next moves on by one step. touch
 * plays back a one-finger gesture from a list of points. The 900 ms waits before taps let the
 * app's click debounce pass, since a tap that comes too soon would be ignored.
 */
package draw.flowers.drawstp;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.shadows.ShadowDialog;

import draw.flowers.drawstp.commondaflowers.DrawScreenState;

/** The user's way into a drawing mode and the finger's part there, for the drawing-mode tests. */
final class DrawModeHost {

    private DrawModeHost() {
    }

    /** From home, taps the first flower of the grid and the given choice of the dialog; opens the screen it starts. */
    static Activity pick(Activity home, int choice) {
        AppHost.pass(900);
        RecyclerView grid = home.findViewById(R.id.recycler_list);
        // The first child of the grid is the first flower that was laid out; tap checks that it is
        // actually shown.
        tap(grid.getChildAt(0).findViewById(R.id.llSelect));
        AppHost.pass(900);
        tap(ShadowDialog.getLatestDialog().findViewById(choice));
        AppHost.settle();
        // The dialog's choice records the start of the drawing screen, which is then built from
        // that intent.
        Activity screen = AppHost.open(shadowOf(home).getNextStartedActivity());
        AppHost.pass(200);
        return screen;
    }

    /** Taps a view the user can see. */
    static void tap(View view) {
        // isShown is true only if the view and all its ancestors are visible and attached.
        assertTrue(view + " is shown", view.isShown());
        view.performClick();
    }

    /** Taps Next once the click debounce has passed, and lets every path of the step draw. */
    static void next() {
        AppHost.pass(900);
        tap(DrawScreenState.nextButton);
        AppHost.pass(20000);
    }

    /** Lets one more queued task, such as one animation frame, run. */
    static void frame() {
        shadowOf(Looper.getMainLooper()).runOneTask();
    }

    /** One finger down at the first point, through the others, and up at the last. */
    static void touch(View view, float... xy) {
        long t = SystemClock.uptimeMillis();
        // The coordinates are in the view's own space, and the meta state 0 means no modifier
        // keys.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, xy[0], xy[1], 0));
        for (int i = 2; i < xy.length; i += 2) {
            // Each move's time is set i ms after the down, so the times rise along the gesture.
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i, MotionEvent.ACTION_MOVE, xy[i], xy[i + 1], 0));
        }
        int last = xy.length - 2;
        // The up's time, xy.length, is later than the last move's time, xy.length - 2.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + xy.length, MotionEvent.ACTION_UP, xy[last], xy[last + 1], 0));
        // The 100 ms wait lets the work the view posts after the up run.
        AppHost.pass(100);
    }
}
