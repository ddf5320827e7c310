/*
 * Keeps the progress of a step-by-step drawing, and its bitmaps, in static fields. The loader, the
 * drawing views and the screens all read and write this single copy, so nothing has to be passed
 * between them. Nothing here resets on its own: values last as long as the process, and a new
 * drawing inherits whatever the last one left. pathIndex and currentStep both use -1 to mean that
 * every step is done, and pendingStep marks completion by equalling the step count.
 */
package draw.flowers.drawstp.drawdflowers;

import android.graphics.Bitmap;

import app.bitmap.BitmapHolder;

import java.util.ArrayList;

/**
 * Step state shared by SvgLoader, PathViewFlowers, LineDrawFlowers and the two drawing screens.
 * Static for the process lifetime; the screens reset what must start fresh.
 */
public class DrawState {
    // Index into DrawConstants.svgPaths of the next path to draw; -1 once every step is done.
    public static int pathIndex = 0;
    // Paths of the current step still to draw.
    public static int strokeCount = 0;
    // Current step; -1 once every step is done.
    public static int currentStep = 0;
    // Step to resume at; equal to the step count means all steps are done.
    public static int pendingStep = 0;
    // Grid position of the picked image.
    public static int selectedIndex = 0;

    // Paths per step, aliased to DrawConstants.pathCounts by the screens.
    public static ArrayList<Integer> pathCounts = new ArrayList<>();
    // The drawing after each finished step.
    public static ArrayList<BitmapHolder> bitmapList = new ArrayList<>();
    public static ArrayList<Stroke> undoList = new ArrayList<>();
    public static ArrayList<Stroke> redoList = new ArrayList<>();

    // All steps drawn so far, shown in playback.
    public static Bitmap bitmap;
    // The current step's paths, shown while drawing; cleared at a new step.
    public static Bitmap overlayBitmap;
    public static Bitmap mergedBitmap;
    // Blank canvas-sized bitmap, the line layer's background.
    public static Bitmap drawBitmap;

    /**
     * Opaque black in ARGB is the starting brush colour.
     */
    public static int brushColor = 0xFF000000;
    // Percent; the opacity view's alpha is its complement.
    public static int opacity = 0;

    // Scale that fits the canvas in the frame, and the left/top margin of the canvas in the frame.
    public static float zoomScale = 1f;
    public static int marginX, marginY;
    public static int viewWidth, viewHeight;
    // Frame centre that each path is moved to, and the centre of the path being drawn.
    public static float refCenterX, refCenterY;
    public static float centerX, centerY;
    public static int screenCenterX, screenCenterY;
    public static float offsetX, offsetY;
}
