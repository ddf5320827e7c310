/*
 * Checks SvgPathParser by parsing a path, sampling the outline it gives and comparing the rounded
 * bounding box of the samples as a string. Rounding to whole numbers lets curve sampling differ
 * slightly without failing. Each case is built so that its box shows one rule of the path syntax.
 */
package draw.flowers.drawstp;

import static org.junit.Assert.assertEquals;

import android.graphics.Path;
import android.graphics.RectF;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.svg.SvgPathParser;

/** The SVG path commands the step files are drawn from (job 5 and 6). */
@RunWith(RobolectricTestRunner.class)
public class SvgPathParserTest {

    /** The smallest box around the points the parsed outline passes through. */
    private static String box(String d) {
        // Path.approximate returns flat triples of (fraction, x, y), so x and y sit at offsets 1
        // and 2 of each group of three. The box is seeded with the first point, so it never
        // includes a stray (0, 0).
        float[] points = SvgPathParser.parsePath(d, 0, 0).approximate(0.05f);
        RectF box = new RectF(points[1], points[2], points[1], points[2]);
        for (int i = 0; i < points.length; i += 3) {
            box.union(points[i + 1], points[i + 2]);
        }
        return Math.round(box.left) + "," + Math.round(box.top) + " " + Math.round(box.right) + "," + Math.round(box.bottom);
    }

    @Test
    public void linesAbsoluteRelativeRepeatedAndClosed() {
        assertEquals("10,20 30,50", box("M10 20 L30 20 V50 H10 Z"));
        // The same square written with relative commands must give the same box.
        assertEquals("10,20 30,50", box("m10 20 l20 0 v30 h-20 z"));
        // Numbers after a move draw lines, absolute after M and relative after m.
        assertEquals("10,20 30,50", box("M10 20 30 20 30 50"));
        assertEquals("10,20 30,50", box("m10,20 20,0 0,30"));
        // A sign ends the number before it.
        assertEquals("0,-10 10,0", box("M0,0L10-10"));
        // Z takes the pen back to where the outline began.
        assertEquals("5,5 20,10", box("M10 10 L20 10 Z l-5 -5"));
        // A relative move starts the outline at the pen, here (30, 20), and Z goes back there.
        assertEquals("10,10 40,20", box("M10 10 L30 10 m0 10 h10 z h-5"));
        // A number may begin with its decimal point.
        assertEquals("0,0 10,20", box("M0 0 L10 10 .5 20"));
        // T, drawn as a line, measures from the pen when written t.
        assertEquals("10,10 30,30", box("M10 10 t20 20"));
    }

    @Test
    public void curvesCubicSmoothAndQuadratic() {
        // The curve's peak is at t = 0.5: 0.375 * 100 + 0.375 * 100 = 75.
        assertEquals("0,0 100,75", box("M0 0 C0 100 100 100 100 0"));
        // The relative form from (10, 10) shifts the whole box by 10.
        assertEquals("10,10 110,85", box("M10 10 c0 100 100 100 100 0"));
        // S mirrors the last control point: (40, 40) through (40, 0) gives (40, -40).
        assertEquals("0,-30 80,30", box("M0 0 C0 40 40 40 40 0 S80 -40 80 0"));
        assertEquals("0,-30 80,30", box("M0 0 c0 40 40 40 40 0 s40 -40 40 0"));
        // After a line there is no control point to mirror.
        assertEquals("0,0 100,44", box("M0 0 S50 100 100 0"));
        // A quadratic peaks at t = 0.5 with half its control height: 0.5 * 100 = 50.
        assertEquals("0,0 100,50", box("M0 0 Q50 100 100 0"));
        assertEquals("10,10 110,60", box("M10 10 q50 100 100 0"));
    }

    @Test
    public void arcsBySizeSweepAndTilt() {
        // A chord of 100 on a radius of 100: the small arc bulges 13.4, the large one 186.6.
        assertEquals("0,-13 100,0", box("M0 0 A100 100 0 0 1 100 0"));
        // The sweep flag alone picks the side: 1 bulges up to y -13 and 0 bulges down to y 13.
        assertEquals("0,0 100,13", box("M0 0 A100 100 0 0 0 100 0"));
        assertEquals("-50,0 150,187", box("M0 0 A100 100 0 1 0 100 0"));
        assertEquals("-50,0 150,187", box("M0 0 a100,100 0 10 100,0"));
        // A radius too small for the chord grows to just over half of it (by 0.1%).
        assertEquals("0,-48 100,0", box("M0 0 A10 10 0 0 1 100 0"));
        // Tilted by 90 degrees, the ellipse's long axis (100) runs along the vertical chord.
        assertEquals("-45,-20 0,80", box("M0 0 A50 25 90 1 0 0 60"));
        // A zero radius turns the arc into a straight line to its end point, as the SVG standard
        // requires.
        assertEquals("0,0 100,0", box("M0 0 A0 10 0 0 1 100 0"));
    }
}
