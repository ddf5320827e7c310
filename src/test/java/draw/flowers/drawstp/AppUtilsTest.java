/*
 * Checks two AppUtils helpers against real bitmaps and plain numbers. scaleBitmap must fit a whole
 * picture inside a box and keep its shape. interpolate must map a slider position along a straight
 * line between two values, a reversed range included.
 */
package draw.flowers.drawstp;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import draw.flowers.drawstp.commondaflowers.AppUtils;

/** The grid thumbnails' scaling (job 3) and the pen size slider's mapping (job 6). */
@RunWith(RobolectricTestRunner.class)
public class AppUtilsTest {

    /** Left half red, right half blue. */
    private static Bitmap halves(int width, int height) {
        Bitmap source = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        source.eraseColor(Color.RED);
        Canvas right = new Canvas(source);
        // The clip confines the blue fill to the right half; the left half keeps its red.
        right.clipRect(width / 2, 0, width, height);
        right.drawColor(Color.BLUE);
        return source;
    }

    @Test
    public void scaleBitmapFitsTheWholePictureKeepingItsShape() {
        // A 400x200 source in a 100x100 box is limited by its width, 0.25 of the size, which gives
        // 100x50. The colour edge moves to x 50, so the samples at 48 and 52 stay clear of any
        // blending at the edge.
        Bitmap wide = AppUtils.scaleBitmap(halves(400, 200), 100, 100);
        assertEquals(100, wide.getWidth());
        assertEquals(50, wide.getHeight());
        assertEquals(Color.RED, wide.getPixel(1, 1));
        assertEquals(Color.RED, wide.getPixel(48, 48));
        assertEquals(Color.BLUE, wide.getPixel(52, 1));
        assertEquals(Color.BLUE, wide.getPixel(98, 48));

        // A 200x400 source is limited by its height instead and gives 50x100, with the colour edge
        // at x 25.
        Bitmap tall = AppUtils.scaleBitmap(halves(200, 400), 100, 100);
        assertEquals(50, tall.getWidth());
        assertEquals(100, tall.getHeight());
        assertEquals(Color.RED, tall.getPixel(1, 98));
        assertEquals(Color.BLUE, tall.getPixel(48, 1));
    }

    @Test
    public void interpolateStepsEvenlyFromMinToMax() {
        assertEquals(2f, AppUtils.interpolate(100, 0, 2f, 12f), 1e-6f);
        // Position 25 of 100 lies a quarter of the way from 2 to 12: 2 + 0.25 * 10 = 4.5.
        assertEquals(4.5f, AppUtils.interpolate(100, 25, 2f, 12f), 1e-6f);
        assertEquals(12f, AppUtils.interpolate(100, 100, 2f, 12f), 1e-6f);
        // A reversed range works too: 1 of 4 is a quarter of the way from 100 down to 0, which is
        // 75.
        assertEquals(75f, AppUtils.interpolate(4, 1, 100f, 0f), 1e-6f);
    }
}
