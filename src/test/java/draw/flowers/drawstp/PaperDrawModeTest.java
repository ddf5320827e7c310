/*
 * Runs paper-draw mode end to end. DrawModeHost.pick opens the mode from the home screen, and the
 * tests then press Next, Previous, Back, Swap and Show Image. After each press they read the
 * static state kept in DrawScreenState and DrawState. The counter text, DrawState.pathIndex and
 * pixels sampled from the background image show which steps are drawn. With steps of 1, 5 and 1
 * paths, pathIndex is 1 after step one and 6 after step two.
 */
package draw.flowers.drawstp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import draw.flowers.drawstp.commondaflowers.DrawScreenState;
import draw.flowers.drawstp.drawdflowers.DrawState;

/** Job 5: paper-draw mode (FlowersSimpleDrawActivity). Flower 0 of the pack has steps of 1, 5 and 1 paths. */
@RunWith(RobolectricTestRunner.class)
public class PaperDrawModeTest {

    @Before
    public void setUp() {
        AppHost.prepare();
    }

    /**
     * Returns the alpha byte of the pixel shown at (x, y); the unsigned shift by 24 gives 0 for a
     * fully transparent pixel and up to 255 where paint lies.
     */
    private static int alphaShown(int x, int y) {
        Bitmap shown = ((BitmapDrawable) DrawScreenState.backgroundImage.getDrawable()).getBitmap();
        return shown.getPixel(x, y) >>> 24;
    }

    @Test
    public void nextTracesEveryStepToTheFinishedPictureWhichShares() {
        Activity screen = DrawModeHost.pick(AppHost.start(), R.id.llSelectpaper);
        TextView counter = screen.findViewById(R.id.txtTotalImg);
        assertEquals("Paper Draw", ((TextView) screen.findViewById(R.id.title_header)).getText().toString());
        // The counter reads 0/4 before any step is drawn; the flower has three steps, and 4/4 is
        // reached only when the finished picture shows.
        assertEquals("0/4", counter.getText().toString());

        DrawModeHost.tap(DrawScreenState.nextButton);
        View pen = DrawScreenState.penView;
        // Frames are pumped until the pen appears, capped at 500 so a pen that never shows ends
        // the loop instead of hanging the test.
        for (int i = 0; i < 500 && pen.getVisibility() != View.VISIBLE; i++) {
            DrawModeHost.frame();
        }
        float penX = pen.getTranslationX();
        // Ten more frames must shift the pen's x translation by more than 0.1, which shows it
        // moves along the path rather than sitting still.
        for (int i = 0; i < 10; i++) {
            DrawModeHost.frame();
        }
        assertNotEquals("the pen moves along the path", penX, pen.getTranslationX(), 0.1f);
        // Passing 20000 lets the rest of the step play out, after which the counter reads 1/4.
        AppHost.pass(20000);
        assertEquals("1/4", counter.getText().toString());
        // The step shows the whole picture, with the overlay back where the layout centres it.
        assertEquals(DrawScreenState.overlayView.getLeft(), DrawScreenState.overlayView.getX(), 0f);
        assertEquals(DrawScreenState.overlayView.getTop(), DrawScreenState.overlayView.getY(), 0f);
        // Step 1 is a circle about (175, 160) of radius 35: its rim is drawn, its middle not.
        assertTrue(alphaShown(140, 160) > 0);
        assertEquals(0, alphaShown(175, 160));

        DrawModeHost.next();
        assertEquals("2/4", counter.getText().toString());
        // pathIndex 6 is the one path of step one plus the five paths of step two.
        assertEquals(6, DrawState.pathIndex);
        DrawModeHost.next();
        assertEquals("3/4", counter.getText().toString());

        DrawModeHost.next();
        assertEquals("4/4", counter.getText().toString());
        // The final picture's file path comes from the screen's own data_final_img extra, and at
        // 4/4 the shown bitmap must equal it, at full alpha with Next hidden.
        Bitmap finalPicture = BitmapFactory.decodeFile(screen.getIntent().getStringExtra("data_final_img"));
        Bitmap shown = ((BitmapDrawable) DrawScreenState.backgroundImage.getDrawable()).getBitmap();
        assertTrue(finalPicture.sameAs(shown));
        assertEquals(1f, DrawScreenState.backgroundImage.getAlpha(), 0f);
        assertFalse(DrawScreenState.nextButton.isShown());

        DrawModeHost.tap(screen.findViewById(R.id.imgShare));
        AppHost.settle();
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The stream extra holds a file Uri, so its path names the PNG written for sharing, here
        // DRAW-dog_0.png, and that file must decode to a non-empty image.
        File png = new File(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
        assertEquals("DRAW-dog_0.png", png.getName());
        assertTrue(BitmapFactory.decodeFile(png.getPath()).getWidth() > 0);
    }

    @Test
    public void previousStepsBackToTheEarlierStepAndNextRedrawsIt() {
        Activity screen = DrawModeHost.pick(AppHost.start(), R.id.llSelectpaper);
        TextView counter = screen.findViewById(R.id.txtTotalImg);
        View previous = screen.findViewById(R.id.imgPrevious);
        DrawModeHost.next();
        // After step one, Previous is still hidden, since there is no earlier step to return to.
        assertFalse(previous.isShown());
        DrawModeHost.next();
        // Step 2 draws a stem whose top is (175, 60).
        assertTrue(alphaShown(175, 60) > 0);

        // Going back from step two must restore step one: currentStep 1, pathIndex 1 and one
        // stored bitmap, with the stem pixel cleared but the circle rim kept.
        DrawModeHost.tap(previous);
        AppHost.pass(100);
        assertEquals("1/4", counter.getText().toString());
        assertEquals(1, DrawState.currentStep);
        assertEquals(1, DrawState.pathIndex);
        assertEquals(1, DrawState.bitmapList.size());
        assertFalse(previous.isShown());
        assertTrue(alphaShown(140, 160) > 0);
        assertEquals(0, alphaShown(175, 60));

        // Next after Previous redraws step two, so the stem returns and bitmapList grows back to
        // two entries.
        DrawModeHost.next();
        assertEquals("2/4", counter.getText().toString());
        assertEquals(2, DrawState.currentStep);
        assertEquals(6, DrawState.pathIndex);
        assertEquals(2, DrawState.bitmapList.size());
        assertTrue(alphaShown(175, 60) > 0);
    }

    @Test
    public void backAsksBeforeLeavingOnlyOnceAStepWasDrawn() {
        Activity home = AppHost.start();
        // A screen on which nothing was drawn is left at once: it finishes, and the latest dialog
        // is still the one captured right after opening.
        Activity untouched = DrawModeHost.pick(home, R.id.llSelectpaper);
        Dialog choice = ShadowDialog.getLatestDialog();
        untouched.onBackPressed();
        assertTrue(untouched.isFinishing());
        assertSame(choice, ShadowDialog.getLatestDialog());

        AppHost.pass(900);
        // A second screen opened from the same home activity has one step drawn, so its Back must
        // ask first.
        Activity screen = DrawModeHost.pick(home, R.id.llSelectpaper);
        DrawModeHost.next();
        screen.onBackPressed();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertNotSame(choice, ask);
        assertTrue(ask.isShowing());
        assertFalse(screen.isFinishing());
        // Cancel closes the question and keeps the screen open; the back image then raises the
        // question again, and confirming it finishes the screen.
        DrawModeHost.tap(ask.findViewById(R.id.cancel_exit));
        assertFalse(ask.isShowing());
        assertFalse(screen.isFinishing());

        DrawModeHost.tap(screen.findViewById(R.id.imgBack));
        DrawModeHost.tap(ShadowDialog.getLatestDialog().findViewById(R.id.confirm_exit));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void swapMirrorsTheDrawingAndShowImageAndTheStepZoomKeepIt() {
        Activity screen = DrawModeHost.pick(AppHost.start(), R.id.llSelectpaper);
        View swap = screen.findViewById(R.id.imgSwap);
        View frame = DrawScreenState.drawingFrame;
        View penIcon = screen.findViewById(R.id.imgZoomDraw);

        // Swap negates the frame's x scale, whatever it was, and sets the pen icon's x scale to -1
        // to show the mirrored state.
        float scale = frame.getScaleX();
        DrawModeHost.tap(swap);
        assertEquals(-scale, frame.getScaleX(), 0f);
        assertEquals(-1f, penIcon.getScaleX(), 0f);
        AppHost.pass(900);
        DrawModeHost.tap(screen.findViewById(R.id.imgShowImg));
        AppHost.pass(1000);
        // Show Image zooms the frame to DrawState.zoomScale but keeps the mirror, so x scale is
        // the negative zoom; the 1e-4 tolerance absorbs float rounding.
        assertEquals(-DrawState.zoomScale, frame.getScaleX(), 1e-4f);
        DrawModeHost.next();
        // Moving to the next step keeps both the zoom and the mirror: x scale stays negative and y
        // scale positive.
        assertEquals(-DrawState.zoomScale, frame.getScaleX(), 1e-4f);
        assertEquals(DrawState.zoomScale, frame.getScaleY(), 1e-4f);

        // A second swap undoes the mirror, leaving the positive zoom and a pen icon at scale 1.
        DrawModeHost.tap(swap);
        assertEquals(DrawState.zoomScale, frame.getScaleX(), 1e-4f);
        assertEquals(1f, penIcon.getScaleX(), 0f);
    }
}
