package draw.flowers.drawstp.commondaflowers;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.skydoves.balloon.Balloon;

import draw.flowers.drawstp.drawdflowers.LineDrawFlowers;
import draw.flowers.drawstp.drawdflowers.PathViewFlowers;
import draw.flowers.drawstp.drawdflowers.PenViewFlowers;

/**
 * Shared static state of the drawing screen.
 */
public class DrawScreenState {
    /**
     * Static for the process lifetime and shared by every drawing screen instance. Nothing in this
     * class resets the values. Indexes start at 0, and scaleFactor starts at 0, not 1.
     */
    public static int selectedTool = 0;
    public static int brushIndex = 0;
    public static int colorIndex = 0;
    public static int strokeWidthIndex = 0;

    public static boolean isDrawingEnabled = true;
    public static boolean isZoomed = false;
    public static boolean isUndoAvailable = false;
    public static boolean isPaused = false;

    public static float touchDownX = 0, touchDownY = 0;
    public static float touchUpX = 0, touchUpY = 0;
    public static float offsetX = 0, offsetY = 0;
    public static float pivotX = 0, pivotY = 0;
    public static float scaleFactor = 0f;

    // Balloons
    public static Balloon toolBalloon;
    public static Balloon colorBalloon;
    public static Balloon sizeBalloon;
    public static Balloon brushTooltip;

    public static int frameCount = 0;

    // Views
    public static LineDrawFlowers lineDrawView;
    public static PenViewFlowers penView;
    public static PathViewFlowers pathView;
    public static RelativeLayout canvasContainer;
    public static FrameLayout drawingFrame;
    public static View overlayView;
    public static LinearLayout toolbarLayout;

    public static TextView titleText;
    public static ImageView pencilButton, eraserButton, undoButton, redoButton, clearButton;
    public static ImageView saveButton, galleryButton, colorPickerButton, sizeButton;
    public static ImageView fillButton, zoomButton, gridButton, textButton, moreButton;
    public static ImageView backgroundButton, layerButton;
}
