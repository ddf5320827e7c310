/*
 * Exercises simple-draw mode, in which the user draws strokes on the LineDrawFlowers canvas,
 * through the same DrawModeHost and static screen state as paper-draw mode. A first-time user is
 * walked through a tap-target tutorial over the tools, then draws over every step and saves.
 * returningUser marks the tutorial done, so the other tests skip it and get only the hint balloon.
 * Those tests cover locking the canvas for pan and pinch, the unsaved-strokes question on Back,
 * hide and flip, and the Show Image zoom.
 */
package draw.flowers.drawstp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.getkeepsafe.taptargetview.TapTargetView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import draw.flowers.drawstp.activitiesflowers.FlowersPreviewActivity;
import draw.flowers.drawstp.commondaflowers.AppUtils;
import draw.flowers.drawstp.commondaflowers.DrawScreenState;
import draw.flowers.drawstp.drawdflowers.DrawState;
import draw.flowers.drawstp.drawdflowers.LineDrawFlowers;
import draw.flowers.drawstp.drawdflowers.TouchMoveListenerFlowers;

/** Job 6: simple-draw mode (FlowersPaperDrawActivity). Flower 0 of the pack has 3 steps. */
@RunWith(RobolectricTestRunner.class)
public class SimpleDrawModeTest {

    /** The tools the first-run tutorial highlights, in order; tapping the last one presses Next. */
    private static final int[] TUTORIAL = {R.id.touch_enable, R.id.imgFlip, R.id.imgUndo, R.id.imgRedo,
            R.id.imgReset, R.id.imgStrokePen, R.id.imgDrawColor, R.id.imgPenSize, R.id.imgStrokeEraser, R.id.imgNext};

    @Before
    public void setUp() {
        AppHost.prepare();
    }

    /** Home for a user who has been through the tutorial before. */
    static Activity returningUser() {
        Activity home = AppHost.start();
        AppUtils.setFirstTimeDone();
        return home;
    }

    /**
     * Looks for the tutorial overlay among the decor view's direct children; null means no
     * highlight is showing, which tells the tests the tutorial is over or never began.
     */
    private static TapTargetView highlight(Activity screen) {
        ViewGroup decor = (ViewGroup) screen.getWindow().getDecorView();
        for (int i = 0; i < decor.getChildCount(); i++) {
            if (decor.getChildAt(i) instanceof TapTargetView) {
                return (TapTargetView) decor.getChildAt(i);
            }
        }
        return null;
    }

    @Test
    public void newUserLearnsTheToolsDrawsOverEveryStepAndSavesTheDrawing() {
        Activity screen = DrawModeHost.pick(AppHost.start(), R.id.llSelectsimple);
        TextView counter = screen.findViewById(R.id.txtTotalImg);
        assertEquals("Simple Draw", ((TextView) screen.findViewById(R.id.title_header)).getText().toString());
        assertEquals("0/4", counter.getText().toString());

        // Each round waits, then taps the centre of the highlighted tool in the overlay's
        // coordinates: the tool's screen position minus the overlay's, plus half its size. For
        // example, a 40-pixel tool at (300, 50) under an overlay at (0, 24) is tapped at (320,
        // 46).
        for (int id : TUTORIAL) {
            AppHost.pass(1000);
            View tool = screen.findViewById(id);
            TapTargetView shown = highlight(screen);
            int[] at = new int[2];
            int[] origin = new int[2];
            tool.getLocationOnScreen(at);
            shown.getLocationOnScreen(origin);
            DrawModeHost.touch(shown, at[0] - origin[0] + tool.getWidth() / 2f, at[1] - origin[1] + tool.getHeight() / 2f);
        }
        // The last tap presses Next, and a long pass lets that step finish; after it the overlay
        // must be gone and the first-time flag cleared.
        AppHost.pass(20000);
        assertNull(highlight(screen));
        assertFalse(AppUtils.isFirstTime());

        LineDrawFlowers canvas = DrawScreenState.lineDrawView;
        assertTrue(screen.findViewById(R.id.llDrawBottom).isShown());
        assertFalse(DrawScreenState.nextButton.isShown());
        // Points come as x, y pairs: a one-pixel move, then a jump to x 140, giving a horizontal
        // stroke at y 100 across the canvas.
        DrawModeHost.touch(canvas, 40, 100, 41, 100, 140, 100);
        assertEquals(1, LineDrawFlowers.strokes.size());
        // One recorded stroke plus a visible counter at 1/4 shows that drawing over step one
        // counts it.
        assertTrue(counter.isShown());
        assertEquals("1/4", counter.getText().toString());

        // Steps two and three each get their own stroke, 20 pixels lower per step, at y 140 and
        // then 160.
        for (int step = 2; step <= 3; step++) {
            DrawModeHost.next();
            assertEquals(step + "/4", counter.getText().toString());
            DrawModeHost.touch(canvas, 40, 100 + 20 * step, 41, 100 + 20 * step, 140, 100 + 20 * step);
        }
        DrawModeHost.next();
        // After the third step, Next leaves pathIndex at -1 while the canvas stays shown.
        assertEquals(-1, DrawState.pathIndex);
        assertTrue(canvas.isShown());

        // Done saves the picture as DRAW-<digits>.png in the app-named folder under external
        // storage, opens the preview with that path and finishes the screen.
        DrawModeHost.tap(screen.findViewById(R.id.imgDone));
        AppHost.settle();
        AppHost.pass(800);
        Intent preview = shadowOf(screen).getNextStartedActivity();
        assertEquals(FlowersPreviewActivity.class.getName(), preview.getComponent().getClassName());
        File png = new File(preview.getStringExtra("path"));
        assertEquals(new File(Environment.getExternalStorageDirectory(), screen.getString(R.string.app_name)), png.getParentFile());
        assertTrue(png.getName(), png.getName().matches("DRAW-\\d+\\.png"));
        // Pixel (90, 100) lies on the first stroke, so its low (blue) byte must be below 0x80; the
        // hex string serves as the failure message.
        int pixel = BitmapFactory.decodeFile(png.getPath()).getPixel(90, 100);
        assertTrue(Integer.toHexString(pixel), (pixel & 0xFF) < 0x80);
        assertTrue(screen.isFinishing());
    }

    /**
     * Builds a two-finger pinch: both pointers start at y 100, fromDistance apart, then one MOVE
     * puts them toDistance apart; going from 100 to 200 doubles the spread, and the test expects
     * scale 2.
     */
    private static void pinch(View view, float fromDistance, float toDistance) {
        MotionEvent.PointerProperties[] ids = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        ids[1].id = 1;
        MotionEvent.PointerCoords[] at = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        at[0].x = 100;
        at[0].y = 100;
        at[1].x = 100 + fromDistance;
        at[1].y = 100;
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, ids, at, 0, 0, 1, 1, 0, 0, 0, 0));
        // The pointer index is packed into the action with ACTION_POINTER_INDEX_SHIFT, so the
        // second finger, index 1, is the one that goes down.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT),
                2, ids, at, 0, 0, 1, 1, 0, 0, 0, 0));
        at[1].x = 100 + toDistance;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 2, ids, at, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    @Test
    public void lockTurnsTheCanvasToPanAndPinchAndUnlockBackToDrawing() {
        Activity screen = DrawModeHost.pick(returningUser(), R.id.llSelectsimple);
        DrawModeHost.next();
        View container = DrawScreenState.canvasContainer;
        LineDrawFlowers canvas = DrawScreenState.lineDrawView;
        View lock = screen.findViewById(R.id.touch_enable);

        // Lock installs TouchMoveListenerFlowers on the container; after that, canvas touches make
        // no stroke and a drag moves the container by its distance, 30 by 10 here.
        DrawModeHost.tap(lock);
        assertTrue(shadowOf(container).getOnTouchListener() instanceof TouchMoveListenerFlowers);
        DrawModeHost.touch(canvas, 40, 100, 140, 100);
        assertEquals(0, LineDrawFlowers.strokes.size());
        DrawModeHost.touch(container, 100, 100, 130, 110);
        assertEquals(30f, container.getTranslationX(), 0.01f);
        assertEquals(10f, container.getTranslationY(), 0.01f);
        pinch(container, 100, 200);
        assertEquals(2f, container.getScaleX(), 0.01f);
        assertEquals(2f, container.getScaleY(), 0.01f);

        // Unlocking removes the listener and drawing works again; the next step then resets the
        // container to scale 1 with no translation.
        DrawModeHost.tap(lock);
        assertNull(shadowOf(container).getOnTouchListener());
        DrawModeHost.touch(canvas, 40, 100, 140, 100);
        assertEquals(1, LineDrawFlowers.strokes.size());
        DrawModeHost.next();
        assertEquals(1f, container.getScaleX(), 0f);
        assertEquals(0f, container.getTranslationX(), 0f);
    }

    @Test
    public void backAsksBeforeLeavingOnlyWithUnsavedStrokes() {
        Activity screen = DrawModeHost.pick(returningUser(), R.id.llSelectsimple);
        DrawModeHost.next();
        DrawModeHost.touch(DrawScreenState.lineDrawView, 40, 100, 140, 100);
        Dialog before = ShadowDialog.getLatestDialog();

        screen.onBackPressed();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        // The positive button keeps the user on the screen here: the dialog closes and the screen
        // does not finish.
        DrawModeHost.tap(ask.getButton(AlertDialog.BUTTON_POSITIVE));
        AppHost.pass(100);
        assertFalse(ask.isShowing());
        assertFalse(screen.isFinishing());

        // Undo removes the only stroke, so with nothing unsaved, Back finishes at once and no new
        // dialog appears.
        DrawModeHost.tap(screen.findViewById(R.id.imgUndo));
        AppHost.pass(900);
        screen.onBackPressed();
        assertTrue(screen.isFinishing());
        assertSame(ask, ShadowDialog.getLatestDialog());
    }

    @Test
    public void hideShowsAndHidesTheDrawingAndFlipMirrorsIt() {
        Activity screen = DrawModeHost.pick(returningUser(), R.id.llSelectsimple);
        DrawModeHost.next();
        View hide = screen.findViewById(R.id.imgHideDraw);
        // Hide toggles the canvas between GONE and VISIBLE.
        DrawModeHost.tap(hide);
        assertEquals(View.GONE, DrawScreenState.lineDrawView.getVisibility());
        AppHost.pass(900);
        DrawModeHost.tap(hide);
        assertEquals(View.VISIBLE, DrawScreenState.lineDrawView.getVisibility());

        View frame = DrawScreenState.drawingFrame;
        float scale = frame.getScaleX();
        AppHost.pass(900);
        // Flip mirrors the drawing frame by negating its x scale.
        DrawModeHost.tap(screen.findViewById(R.id.imgFlip));
        assertEquals(-scale, frame.getScaleX(), 0f);
    }

    @Test
    public void aReturningUserGetsTheHintOverNextInsteadOfTheTutorialAndShowImageFitsThePicture() {
        Activity screen = DrawModeHost.pick(returningUser(), R.id.llSelectsimple);
        // A returning user gets no tutorial overlay, only the hint balloon.
        assertNull(highlight(screen));
        assertTrue(DrawScreenState.hintBalloon.isShowing());
        AppHost.pass(900);
        // Show Image fits the picture by scaling the frame to DrawState.zoomScale.
        DrawModeHost.tap(screen.findViewById(R.id.imgShowImg));
        AppHost.pass(1000);
        assertEquals(DrawState.zoomScale, DrawScreenState.drawingFrame.getScaleX(), 1e-4f);
    }
}
