/*
 * Public static fields hold the drawing screen's tool index, canvas and frame sizes, step and
 * pause flags, starting transform values, hint balloons and view references. Any class can read or
 * set them without holding the screen. There are no methods here, so every value changes only by
 * direct assignment from other code.
 */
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
     * class resets the values. Indexes start at 0, and startRotationY starts at 0.
     */
    public static int selectedTool = 0;
    public static int canvasHeight = 0;
    public static int canvasWidth = 0;
    public static int frameHeight = 0;

    /**
     * The step flags start with a new step pending and nothing stepped back or paused.
     */
    public static boolean isNewStep = true;
    public static boolean isSteppedBack = false;
    public static boolean pauseAfterStep = false;
    public static boolean isPaused = false;

    /**
     * Starting pivot, scale, translation and rotation values all begin at 0, including the scale
     * pair, until something assigns them.
     */
    public static float startPivotX = 0, startPivotY = 0;
    public static float startScaleX = 0, startScaleY = 0;
    public static float startTranslationX = 0, startTranslationY = 0;
    public static float startRotation = 0, startRotationX = 0;
    public static float startRotationY = 0f;

    // Balloons
    public static Balloon hintBalloon;
    public static Balloon colorBalloon;
    public static Balloon sizeBalloon;
    public static Balloon brushTooltip;

    public static int frameWidth = 0;

    // Views
    public static LineDrawFlowers lineDrawView;
    public static PenViewFlowers penView;
    public static PathViewFlowers pathView;
    public static RelativeLayout canvasContainer;
    public static FrameLayout drawingFrame;
    public static View overlayView;
    public static LinearLayout toolbarLayout;

    public static TextView titleText;
    public static ImageView backButton, swapButton, flipButton, doneButton, shareButton;
    public static ImageView zoomDrawImage, hideDrawButton, showImageButton, drawColorButton;
    public static ImageView undoButton, redoButton, resetButton, nextButton, previousButton;
    public static ImageView backgroundImage, penSizeButton;
}
