/*
 * Uses the free-drawing view of simple-draw mode through the screen's own buttons and touches made
 * up by the test. It reads the results from the static stroke list and from alpha sampled off a
 * rendered copy of the view. Each test starts as a returning user, picks the first flower in
 * simple mode and moves on one step, so the canvas is showing. Strokes from x 40 to 140 at y 100
 * and y 200 give known places to sample at x 90, away from the brush cursor, which rests at the
 * last touch point.
 */
package draw.flowers.drawstp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PathMeasure;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashSet;
import java.util.Set;

import draw.flowers.drawstp.commondaflowers.DrawScreenState;
import draw.flowers.drawstp.drawdflowers.DrawState;
import draw.flowers.drawstp.drawdflowers.LineDrawFlowers;

/** The free-drawing canvas of simple-draw mode (job 6), drawn on after the first step as a user does. */
@RunWith(RobolectricTestRunner.class)
public class LineDrawFlowersTest {

    private Activity home;
    private Activity screen;
    private LineDrawFlowers canvas;

    @Before
    public void setUp() {
        AppHost.prepare();
        home = SimpleDrawModeTest.returningUser();
        screen = DrawModeHost.pick(home, R.id.llSelectsimple);
        DrawModeHost.next();
        // The screen keeps its drawing view in a static field, which the test reads here.
        canvas = DrawScreenState.lineDrawView;
    }

    /** Alpha of the canvas as shown at x, y (the brush cursor sits at the last touch, so sample elsewhere). */
    private int alpha(int x, int y) {
        // Draws just this view into a new bitmap, without its parents or anything else on the
        // screen.
        Bitmap shown = Bitmap.createBitmap(canvas.getWidth(), canvas.getHeight(), Bitmap.Config.ARGB_8888);
        canvas.draw(new Canvas(shown));
        // The unsigned shift leaves only the top byte, the alpha, as a value from 0 to 255.
        return shown.getPixel(x, y) >>> 24;
    }

    private void tool(int id) {
        DrawModeHost.tap(screen.findViewById(id));
    }

    @Test
    public void undoTakesTheLastStrokeOffAndRedoPutsItBack() {
        // This horizontal stroke at y 100 has its middle at x 90.
        DrawModeHost.touch(canvas, 40, 100, 41, 100, 140, 100);
        DrawModeHost.touch(canvas, 40, 200, 41, 200, 140, 200);
        assertTrue(alpha(90, 100) > 200);
        assertTrue(alpha(90, 200) > 200);

        tool(R.id.imgUndo);
        assertEquals(1, LineDrawFlowers.strokes.size());
        assertTrue(alpha(90, 100) > 200);
        // An alpha of 0 at y 200 shows that only the first stroke is still drawn.
        assertEquals(0, alpha(90, 200));
        tool(R.id.imgRedo);
        assertEquals(2, LineDrawFlowers.strokes.size());
        assertTrue(alpha(90, 200) > 200);

        tool(R.id.imgUndo);
        tool(R.id.imgUndo);
        // With two strokes the third undo finds nothing to take off, and it shows a toast instead.
        tool(R.id.imgUndo);
        assertEquals("No stroke to make undo", ShadowToast.getTextOfLatestToast());
        assertEquals(0, alpha(90, 100));
        // Redo brings back the stroke undone last. After undo, redo, undo, undo that is the y 100
        // stroke, so y 200 stays empty.
        tool(R.id.imgRedo);
        assertEquals(1, LineDrawFlowers.strokes.size());
        assertTrue(alpha(90, 100) > 200);
        assertEquals(0, alpha(90, 200));
    }

    @Test
    public void resetAsksThenClearsTheDrawingAndStartsTheStepsAgain() {
        tool(R.id.imgReset);
        // With nothing drawn, reset shows a toast instead of asking.
        assertEquals("No stroke to make reset", ShadowToast.getTextOfLatestToast());
        DrawModeHost.touch(canvas, 40, 100, 41, 100, 140, 100);

        tool(R.id.imgReset);
        // Cancel keeps the stroke.
        DrawModeHost.tap(ShadowDialog.getLatestDialog().findViewById(R.id.cancel_rest));
        assertEquals(1, LineDrawFlowers.strokes.size());
        tool(R.id.imgReset);
        // Confirm clears the strokes, sets the progress back to path 0 and shows "0/4" for this
        // flower's four steps.
        DrawModeHost.tap(ShadowDialog.getLatestDialog().findViewById(R.id.cnfirm_rest));
        assertEquals(0, LineDrawFlowers.strokes.size());
        assertEquals(0, alpha(90, 100));
        assertEquals(0, DrawState.pathIndex);
        assertEquals("0/4", ((TextView) screen.findViewById(R.id.txtTotalImg)).getText().toString());

        // Next then moves to step 1 again and shows the canvas again.
        DrawModeHost.next();
        assertEquals(1, DrawState.pathIndex);
        assertEquals("1/4", ((TextView) screen.findViewById(R.id.txtTotalImg)).getText().toString());
        assertTrue(canvas.isShown());
    }

    @Test
    public void eraserClearsOnlyWhereItPassesUntilThePenIsTakenAgain() {
        DrawModeHost.touch(canvas, 40, 100, 41, 100, 140, 100);
        tool(R.id.imgStrokeEraser);
        // The eraser runs down x 90 and crosses the pen stroke at (90, 100).
        DrawModeHost.touch(canvas, 90, 60, 90, 61, 90, 140);
        // The eraser pass counts as a stroke of its own, so a single undo takes it off and the
        // crossing is drawn again.
        assertEquals(2, LineDrawFlowers.strokes.size());
        assertTrue(alpha(90, 100) < 100);
        // At x 50 the pen stroke is untouched by the eraser.
        assertTrue(alpha(50, 100) > 200);
        tool(R.id.imgUndo);
        assertTrue(alpha(90, 100) > 200);

        // The wait lets the click debounce pass before the next tool tap.
        AppHost.pass(900);
        tool(R.id.imgStrokePen);
        // Once the pen is taken again, a new stroke at x 90 draws instead of erasing.
        DrawModeHost.touch(canvas, 90, 160, 90, 161, 90, 240);
        assertTrue(alpha(90, 200) > 200);
    }

    @Test
    public void aNewDrawingHasNothingToRedoFromTheLastOne() {
        DrawModeHost.touch(canvas, 40, 100, 41, 100, 140, 100);
        tool(R.id.imgUndo);
        AppHost.pass(900);
        screen.onBackPressed();
        assertTrue(screen.isFinishing());

        screen = DrawModeHost.pick(home, R.id.llSelectsimple);
        DrawModeHost.next();
        // The stroke undone on the last visit must not come back on the new drawing, even though
        // the lists are static.
        tool(R.id.imgRedo);
        assertEquals(0, LineDrawFlowers.strokes.size());
    }

    @Test
    public void sprayScattersItsDotsAroundTheFingerOnBothAxes() {
        AppHost.pass(900);
        tool(R.id.imgStrokePen);
        // The wait lets the brush popup open; the test then picks the seventh entry of its brush
        // list as the spray.
        AppHost.pass(100);
        ((ViewGroup) DrawScreenState.brushTooltip.getContentView().findViewById(R.id.rec_brushes)).getChildAt(6).performClick();
        // The finger runs along y = x + 60, so dots offset alike on both axes would all keep x - y = -60.
        float[] xy = new float[24];
        // Twelve points run from (40, 100) to (150, 210), 10 px apart on each axis.
        for (int i = 0; i < xy.length; i += 2) {
            xy[i] = 40 + 5 * i;
            xy[i + 1] = 100 + 5 * i;
        }
        DrawModeHost.touch(canvas, xy);

        Set<Float> offsets = new HashSet<>();
        // Each spray dot is its own contour, and its first point is taken as the dot's position.
        PathMeasure contours = new PathMeasure(LineDrawFlowers.strokes.get(0).path, false);
        float[] start = new float[2];
        do {
            contours.getPosTan(0, start, null);
            offsets.add(start[0] - start[1]);
        } while (contours.nextContour());
        // More than one value of x - y means the dots moved by different amounts on the two axes.
        assertTrue(offsets.toString(), offsets.size() > 1);
    }
}
