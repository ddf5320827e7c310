/*
 * Drives simple-draw mode through its three tool balloons and checks that each choice reaches the
 * next stroke. The test picks the mode, then opens each balloon by tapping its button. It chooses
 * a brush type, a swatch, a hue-and-square colour and the largest pen size, and checks the static
 * state these choices write (DrawState.brushColor, the brush size of DrawScreenState.lineDrawView)
 * and the previews inside the balloons. Opening one balloon must close the one open before it, and
 * touching the canvas closes the last. A stroke is then drawn and read back pixel by pixel, so
 * width, colour and brush effect are checked together.
 */
package draw.flowers.drawstp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.skydoves.balloon.Balloon;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import draw.flowers.drawstp.commondaflowers.DrawScreenState;
import draw.flowers.drawstp.drawdflowers.DrawState;
import draw.flowers.drawstp.drawdflowers.LineDrawFlowers;

/** Job 6: the brush-type, colour and pen-size balloons of simple-draw mode, as the next stroke shows them. */
@RunWith(RobolectricTestRunner.class)
public class SimpleDrawToolsTest {

    /**
     * Set by the test before open() is first called, because open() looks the tool buttons up in
     * this activity.
     */
    private Activity screen;

    @Before
    public void setUp() {
        AppHost.prepare();
    }

    /** Taps a tool button; its balloon opens. */
    private Balloon open(int id, Balloon balloon) {
        AppHost.pass(900);
        DrawModeHost.tap(screen.findViewById(id));
        AppHost.pass(100);
        // The check is made on the balloon the caller passes in, so a button that opened some
        // other balloon fails here. The same object is returned for chaining; it is not looked up
        // from the tap.
        assertTrue(balloon.isShowing());
        return balloon;
    }

    private static Bitmap shown(View view) {
        // Uses the view's laid-out size. A view that has not been laid out has width or height 0,
        // and Bitmap.createBitmap throws IllegalArgumentException for that.
        Bitmap shown = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(shown));
        return shown;
    }

    private static void assertNear(int expected, int pixel) {
        // Compares only the blue, green and red bytes (shifts 0, 8 and 16), each within 8 either
        // way. Alpha at shift 24 is never compared, so a translucent pixel of the right colour
        // passes. Example: expected 0xFF102030 against 0x80182838 differs by 8 in each colour byte
        // and passes, while 0xFF102039 fails on blue.
        for (int shift = 0; shift < 24; shift += 8) {
            assertEquals(expected >> shift & 0xFF, pixel >> shift & 0xFF, 8);
        }
    }

    @Test
    public void brushTypeColourAndSizeFromTheirBalloonsShapeTheNextStroke() {
        // The llSelectsimple choice starts FlowersPaperDrawActivity, as
        // pickingAFlowerOpensEachModeWithItsSteps in StartAndHomeTest asserts, so that is the
        // screen driven here.
        screen = DrawModeHost.pick(SimpleDrawModeTest.returningUser(), R.id.llSelectsimple);
        DrawModeHost.next();
        LineDrawFlowers canvas = DrawScreenState.lineDrawView;

        Balloon brushes = open(R.id.imgStrokePen, DrawScreenState.brushTooltip);
        ViewGroup types = brushes.getContentView().findViewById(R.id.rec_brushes);
        assertEquals(7, types.getChildCount());
        types.getChildAt(2).performClick();
        assertFalse(brushes.isShowing());
        open(R.id.imgStrokePen, brushes);

        Balloon colours = open(R.id.imgDrawColor, DrawScreenState.colorBalloon);
        assertFalse(brushes.isShowing());
        ViewGroup swatches = colours.getContentView().findViewById(R.id.rcDrawColor);
        swatches.getChildAt(3).findViewById(R.id.img1).performClick();
        // Swatch child 3 must give entry 3 of R.array.draw_colors, so the swatches follow the
        // array's order.
        int swatch = screen.getResources().getIntArray(R.array.draw_colors)[3];
        assertEquals(swatch, DrawState.brushColor);
        assertFalse(colours.isShowing());

        open(R.id.imgDrawColor, colours);
        View hue = colours.getContentView().findViewById(R.id.hueBar);
        View square = colours.getContentView().findViewById(R.id.satValBox);
        DrawModeHost.touch(hue, hue.getWidth() / 3f, 10);
        DrawModeHost.touch(square, square.getWidth(), 0);
        int picked = DrawState.brushColor;
        assertNotEquals(swatch, picked);
        Bitmap preview = shown(colours.getContentView().findViewById(R.id.img_final));
        assertNear(picked, preview.getPixel(preview.getWidth() / 2, preview.getHeight() / 2));

        Balloon size = open(R.id.imgPenSize, DrawScreenState.sizeBalloon);
        assertFalse(colours.isShowing());
        SeekBar bar = size.getContentView().findViewById(R.id.sbPenSize);
        DrawModeHost.touch(bar, bar.getWidth(), 10);
        // Touching the seek bar at its full width must give a brush size of 12. The size preview
        // is then expected to be white 20 px to the right of its centre.
        assertEquals(12f, canvas.getBrushSize(), 0f);
        Bitmap dot = ((BitmapDrawable) ((ImageView) size.getContentView().findViewById(R.id.imgShowPenSize)).getDrawable()).getBitmap();
        assertEquals(Color.WHITE, dot.getPixel(dot.getWidth() / 2 + 20, dot.getHeight() / 2));

        // A horizontal stroke along y = 100, from x 40 through 41 to 140. It is the first stroke
        // recorded, which is why strokes.get(0) is read below.
        DrawModeHost.touch(canvas, 40, 100, 41, 100, 140, 100);
        assertFalse(size.isShowing());
        assertEquals(12f, LineDrawFlowers.strokes.get(0).paint.getStrokeWidth(), 0f);
        // Brush 2 glows outside the 12 px line and leaves the line itself clear.
        Bitmap stroke = shown(canvas);
        // With a 12 px width, the line covers y 94 to 106. Pixels at y 100 and 104 lie inside it
        // and must be fully transparent (0). y 108 is 2 px past the edge and must hold the glow,
        // with alpha read unsigned through >>> 24 and above 0x40, in the picked colour.
        assertEquals(0, stroke.getPixel(90, 100));
        assertEquals(0, stroke.getPixel(90, 104));
        assertTrue(stroke.getPixel(90, 108) >>> 24 > 0x40);
        assertNear(picked, stroke.getPixel(90, 108));
    }
}
