/*
 * Runs a step-by-step drawing screen. It loads a reference image, plays each step's path animation
 * over it, lets the user trace strokes with a pen or eraser, and saves or shares the result as a
 * PNG. Most state is held in static fields of DrawState, DrawScreenState, LineDrawFlowers and
 * PathViewFlowers: onCreate and initDrawViews fill them, and click handlers and animation
 * callbacks read them later. One shared click listener dispatches the toolbar buttons. advanceStep
 * and the previous-button runnable move currentStep, pathIndex and strokeCount. Save and share
 * capture a view on the UI thread and write the file in the background.
 */
package draw.flowers.drawstp.activitiesflowers;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StrictMode;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.azeesoft.lib.colorpicker.ColorPickerCompatHorizontalScrollView;
import com.azeesoft.lib.colorpicker.ColorPickerCompatScrollView;
import com.azeesoft.lib.colorpicker.HuePicker;
import com.azeesoft.lib.colorpicker.SatValPicker;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.CacheFlag;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.jaygoo.widget.RangeSeekBar;
import com.skydoves.balloon.Balloon;

import draw.flowers.drawstp.R;
import draw.flowers.drawstp.commondaflowers.AppUtils;
import draw.flowers.drawstp.commondaflowers.DrawConstants;
import draw.flowers.drawstp.commondaflowers.DrawScreenState;
import draw.flowers.drawstp.commondaflowers.DrawUtils;
import draw.flowers.drawstp.drawdflowers.DrawState;
import draw.flowers.drawstp.drawdflowers.LineDrawFlowers;
import draw.flowers.drawstp.drawdflowers.PathViewFlowers;
import draw.flowers.drawstp.drawdflowers.TouchMoveListenerFlowers;
import draw.flowers.drawstp.tooltips.BrushSizeTooltip;
import draw.flowers.drawstp.tooltips.BrushTypesTooltip;
import draw.flowers.drawstp.tooltips.ColorPickerTooltip;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Instance fields hold only view handles, animators and the touch toggle flag. Step counters,
 * canvas size, the tool buttons and the balloons are static members of DrawState and
 * DrawScreenState, so the helper classes can reach them without a reference to this activity.
 */
public class FlowersPaperDrawActivity extends AppCompatActivity {

    /**
     * Application context set in onCreate. The static hideBalloons reads it to resolve tab colors,
     * so hideBalloons must not run before onCreate has assigned it.
     */
    private static Context appContext;
    /**
     * instructionDialog appears only when saveDrawing fails to write its file. previewDialog is
     * the borderless dialog shown for 800 ms after a successful save.
     */
    Dialog instructionDialog, previewDialog;
    String drawName;
    RelativeLayout paintLayout;
    RelativeLayout drawLayout;
    /**
     * Number of entries in DrawState.pathCounts, captured in initDrawViews. restoreStepState and
     * advanceStep compare step positions against it.
     */
    int stepCount;
    /**
     * These three fields hold the most recently built frame-scaling animation. resetAnimations,
     * advanceStep and the next and show-image branches each replace all three together.
     */
    ObjectAnimator scaleXAnimator;
    ObjectAnimator scaleYAnimator;
    AnimatorSet animatorSet;
    /**
     * penSizeBar drives the brush size through createPenSizeListener. penSizePreview shows the
     * circle that updateBrushPreview draws.
     */
    RangeSeekBar penSizeBar;
    ImageView penSizePreview;
    /**
     * Icon that switches between pan mode and drawing mode. touchEnabled records which mode is
     * active.
     */
    ImageView touchToggle;
    RecyclerView colorRecycler;
    /**
     * Filled from R.array.draw_colors in setupColorList. ColorAdapter reads it by adapter
     * position.
     */
    ArrayList<Integer> colorList;
    /**
     * Taken from the "image_id" extra. pathView.loadPath uses it, and so does the preview file
     * name in the final-reveal branch of advanceStep.
     */
    private String imageId;
    /**
     * Display size read once in initDrawViews. LayoutListener halves it to get the screen center.
     */
    private Point screenSize;
    private ImageView opacityView;
    private HuePicker hueBar;
    private SatValPicker satValBox;
    private ColorPickerCompatScrollView colorScrollView;
    private ColorPickerCompatHorizontalScrollView colorHorizontalScrollView;
    private ImageView finalColorImage;
    private ImageView eraserButton;
    private ImageView penButton;
    private InterstitialAd interstitialAd;
    /**
     * True while canvasContainer has a TouchMoveListenerFlowers and the stroke layer is disabled.
     * The next button forces it back to false when paused.
     */
    private boolean touchEnabled = false;

    /**
     * Non-cancelable dialog whose only button dismisses it and finishes the activity, so the user
     * leaves the screen with nothing saved. saveDrawing shows it when its background write returns
     * null.
     */
    private void showInstructionDialog()
    {
        instructionDialog = new Dialog(this);
        instructionDialog.getWindow().getAttributes().windowAnimations = R.style.PauseDialogAnimation;
        instructionDialog.setContentView(R.layout.flowers_dialog_instruction);
        instructionDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        instructionDialog.setCancelable(false);

        TextView okay = instructionDialog.findViewById(R.id.error_okay);
        okay.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                instructionDialog.dismiss();
                finish();
            }
        });

        instructionDialog.show();
    }


    /**
     * Builds the drawing surface for a new session. It resets counters and stroke lists, inflates
     * the overlay into drawingFrame, finds its views, sizes the drawing bitmap from the intent
     * image, snapshots the container transform, and creates the three tool balloons and the color
     * grid. It must run after setContentView and after the DrawScreenState button lookups in
     * onCreate, because refreshViewState and the title update use those buttons.
     */
    private void initDrawViews()
    {
        // Counters start at zero for a fresh session. restoreStepState may later move currentStep
        // to DrawState.pendingStep once the layout is measured.
        DrawState.pathIndex = 0;
        DrawState.currentStep=0;
        DrawState.strokeCount=0;
        // Cleared so that the first advance plays a step path instead of taking the final-reveal
        // branch.
        PathViewFlowers.finished = false;

        DrawScreenState.zoomDrawImage = findViewById(R.id.imgZoomDraw);

        DrawScreenState.drawingFrame = findViewById(R.id.flDrawContainer);
        DrawScreenState.overlayView = getLayoutInflater().inflate(R.layout.flowers_magic_draw_view_xml, null);
        // The overlay is centered at its natural size until layoutCanvas sets an explicit size.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        DrawScreenState.drawingFrame.addView(DrawScreenState.overlayView);
        DrawScreenState.overlayView.setLayoutParams(layoutParams);

        drawLayout = DrawScreenState.overlayView.findViewById(R.id.rlDraw);
        drawLayout.setGravity(Gravity.CENTER);

        DrawScreenState.canvasContainer = DrawScreenState.overlayView.findViewById(R.id.ll_zoom_contain);

        DrawScreenState.pathView = DrawScreenState.overlayView.findViewById(R.id.top_layer_pathview);

        DrawScreenState.penView = DrawScreenState.overlayView.findViewById(R.id.penView);
        DrawScreenState.backgroundImage = DrawScreenState.overlayView.findViewById(R.id.iv_background);
        opacityView = DrawScreenState.overlayView.findViewById(R.id.iv_opacity);

        DrawScreenState.lineDrawView = DrawScreenState.overlayView.findViewById(R.id.paintView);
        paintLayout = DrawScreenState.overlayView.findViewById(R.id.rll_paint);
        // The pen is the active tool on entry. The pen and eraser buttons toggle this flag later.
        LineDrawFlowers.eraserMode = false;

        // Opacity is a 0 to 100 value mapped inversely to the overlay alpha. For example, an
        // opacity of 30 gives 1 - 30/100 = 0.7.
        opacityView.setAlpha(1.0F - (DrawState.opacity / 100.0F));
        imageId = getIntent().getStringExtra("image_id");

        // The path view's paint is prepared here, before the view is sized or asked to draw a
        // path.
        DrawScreenState.pathView.initPaint();

        DrawState.pathCounts.clear();
        // From here on, pathCounts and DrawConstants.pathCounts are the same list object. A
        // clear() on either one empties both, and onBackPressed performs such a clear.
        DrawState.pathCounts =  DrawConstants.pathCounts;

        // The previous session's bitmap is dropped here. It is replaced with a fresh canvas-sized
        // bitmap once the reference image has given the size.
        DrawState.drawBitmap = null;
        Display display = getWindowManager().getDefaultDisplay();
        screenSize = new Point();
        display.getSize(screenSize);

        // The extra must name a decodable image. BitmapFactory.decodeFile returns null otherwise,
        // and the size read below would throw. The decoded bitmap supplies only the dimensions and
        // is not kept.
        String imagePath = getIntent().getStringExtra("data_final_img");
        Bitmap drawBitmap = BitmapFactory.decodeFile(imagePath);


        // The drawing area is the image width minus 50 px by the full image height. For example, a
        // 600x800 image gives a 550x800 area.
        DrawScreenState.canvasWidth = drawBitmap.getWidth() - 50;
        DrawScreenState.canvasHeight = drawBitmap.getHeight();

        // Reset bitmapList
        DrawState.bitmapList = new ArrayList<>();
        // Number of steps in the drawing
        stepCount = DrawState.pathCounts.size();

        // Blank ARGB_8888 bitmap with exactly the canvas size. With the 600x800 example above,
        // this is 550x800.
        DrawState.drawBitmap = Bitmap.createBitmap(DrawScreenState.canvasWidth, DrawScreenState.canvasHeight, Bitmap.Config.ARGB_8888);

        // Emptying both stroke lists makes undo and redo start fresh. It also makes the "has
        // strokes" checks in done, reset, back and refreshViewState see an empty drawing.
        LineDrawFlowers.strokes.clear();
        LineDrawFlowers.undoneStrokes.clear();

        // Snapshot of the container's initial transform, which later code uses to undo zoom and
        // pan.
        DrawScreenState.startPivotX = DrawScreenState.canvasContainer.getPivotX();
        DrawScreenState.startPivotY = DrawScreenState.canvasContainer.getPivotY();
        DrawScreenState.startScaleX = DrawScreenState.canvasContainer.getScaleX();
        DrawScreenState.startScaleY = DrawScreenState.canvasContainer.getScaleY();
        DrawScreenState.startTranslationX = DrawScreenState.canvasContainer.getTranslationX();
        DrawScreenState.startTranslationY = DrawScreenState.canvasContainer.getTranslationY();
        DrawScreenState.startRotation = DrawScreenState.canvasContainer.getRotation();
        DrawScreenState.startRotationX = DrawScreenState.canvasContainer.getRotationX();
        DrawScreenState.startRotationY = DrawScreenState.canvasContainer.getRotationY();

        // onCreate has set isPaused to false, so this call takes the viewing branch: the toolbar
        // is hidden, next is enabled, and done is hidden while there are no strokes.
        refreshViewState();
        // The total shown is one more than the pathCounts size. For example, five entries display
        // as "0/6" at the start.
        DrawScreenState.titleText.setText(DrawState.currentStep + "/" + (DrawState.pathCounts.size() + 1));
        // Order matters. setupColorPanel finds colorRecycler, which setupColorList then
        // configures, and the panels must exist before hideBalloons or any tool click touches
        // them.
        setupColorPanel(this);
        setupPenPanel(this);
        setupBrushPicker(this);
        setupColorList();
        resetAnimations();
        DrawScreenState.pauseAfterStep = true;
    }

    /**
     * Runs about 100 ms after onCreate. When pendingStep equals stepCount, every step is already
     * done: both indices become -1 (the finished marker checked by the next-step branch), and
     * PathViewFlowers.finished is set so the next advance takes the final-reveal path. Otherwise
     * drawing resumes at pendingStep.
     */
    private void restoreStepState()
    {
        // Undo history from a previous session is discarded before the step position is restored.
        DrawState.undoList.clear();
        int pendingStep = DrawState.pendingStep;
        boolean finished = false;
        if (pendingStep == stepCount)
        {
            DrawState.pathIndex = -1;
            DrawState.currentStep = -1;
            finished = true;
        }
        else
        {
            // Only currentStep moves here. pathIndex keeps the value initDrawViews gave it.
            DrawState.currentStep = pendingStep;
        }
        PathViewFlowers.finished = finished;
    }



    /**
     * One shared handler that dispatches on view identity. The first group (back, undo, redo,
     * reset) runs on every click. Everything after DrawUtils.tryClick() runs only when that call
     * returns true.
     */
    private View.OnClickListener createToolClickListener()
    {
        // onCreate creates a separate instance of this listener for each button. An instance keeps
        // no state of its own, so all instances behave the same.
        return new View.OnClickListener()
        {
            public void onClick(View view)
            {

                if(view == DrawScreenState.backButton)
                {
                    // Routing it through onBackPressed makes the same balloon checks and leave
                    // prompt apply.
                    AppUtils.playSound(FlowersPaperDrawActivity.this);

                    onBackPressed();


                }else if (view == DrawScreenState.undoButton) {
                    // With a null argument, hideBalloons closes both pickers and the brush tooltip
                    // and greys both picker icons before the stroke layer undoes.
                    hideBalloons(null);
                    DrawScreenState.lineDrawView.undo();

                } else if (view == DrawScreenState.redoButton) {
                    hideBalloons(null);

                   DrawScreenState.lineDrawView.redo();



                } else if (view == DrawScreenState.resetButton) {
                    hideBalloons(null);
                    // With strokes present the user must confirm through showResetDialog. With
                    // none, the layer is cleared at once, since nothing would be lost.
                    if (LineDrawFlowers.strokes.size() > 0) {
                        showResetDialog();
                    } else {
                        DrawScreenState.lineDrawView.clearStrokes();
                    }


                }
                // This test sits outside the else-if chain above. For back, undo, redo and reset
                // it still calls tryClick, but none of the inner branches match those views.
                if(DrawUtils.tryClick()) {

                    // swapButton and flipButton both toggle the mirror state, which is kept as the
                    // tag "0" or "1" on swapButton. The tag must be set in the layout, because
                    // every scale-X target in this class reads it through toString().
                    if (view == DrawScreenState.swapButton || view == DrawScreenState.flipButton) {


                        hideBalloons(null);
                        if (view == DrawScreenState.swapButton) {
                            AppUtils.playSound(FlowersPaperDrawActivity.this);
                        }
                        // The tag alternates between "0" and "1". On "1" the frame's current
                        // scaleX is negated, for example 1.3 becomes -1.3. On "0" its absolute
                        // value is restored, and the zoom image simply takes -1 or 1.
                        DrawScreenState.swapButton.setTag(
                                DrawScreenState.swapButton.getTag().toString().equals("0") ? "1" : "0"
                        );
                        if (DrawScreenState.swapButton.getTag().toString().equals("1")) {
                            DrawScreenState.drawingFrame.setScaleX(-DrawScreenState.drawingFrame.getScaleX());
                            DrawScreenState.zoomDrawImage.setScaleX(-1.0F);
                        } else {
                            DrawScreenState.drawingFrame.setScaleX(Math.abs(DrawScreenState.drawingFrame.getScaleX()));
                            DrawScreenState.zoomDrawImage.setScaleX(1.0F);
                        }

                    } else if (view == DrawScreenState.doneButton) {
                        hideBalloons(null);
                        AppUtils.playSound(FlowersPaperDrawActivity.this);


                        // Saving requires at least one stroke. An empty layer only produces a
                        // toast.
                        if (LineDrawFlowers.strokes.size() > 0) {

                            saveDrawing();
                        } else {
                            Toast.makeText(FlowersPaperDrawActivity.this, "Please draw to save", Toast.LENGTH_SHORT).show();
                        }
                    } else if (view == DrawScreenState.shareButton) {

                        AppUtils.playSound(FlowersPaperDrawActivity.this);
                        shareDrawing();
                    } else if (view == DrawScreenState.nextButton) {
                        hideBalloons(null);
                        DrawScreenState.hintBalloon.dismiss();
                        Log.e("onClick_count", "onClick: " + DrawState.strokeCount);
                        // A strokeCount of 0 means no step has loaded a count yet. The path view's
                        // scale and offsets return to zero, and in paused mode the overlay bitmap
                        // is cleared from the background.
                        if (DrawState.strokeCount == 0) {
                            AppUtils.playSound(FlowersPaperDrawActivity.this);
                            PathViewFlowers.scaleW = 0.0f;
                            PathViewFlowers.scaleH = 0.0f;
                            PathViewFlowers.offsetX = 0.0f;
                            PathViewFlowers.offsetY = 0.0f;
                            if (DrawScreenState.isPaused) {
                                DrawState.overlayBitmap = null;
                                DrawScreenState.backgroundImage.setImageBitmap(DrawState.overlayBitmap);
                            }
                        }
                        if (DrawScreenState.isPaused) {
                            Log.e("onClick_count", "onClick: __if");
                            touchEnabled = false;
                            touchToggle.setImageResource(R.drawable.ic_lock_moveable);
                            // A mirrored frame targets -1.3, so the flip survives the zoom. When
                            // the frame already has that exact scaleX, the set's duration drops
                            // from 500 ms to 1 ms.
                            float scaleXTarget = DrawScreenState.swapButton.getTag().toString().equals("1") ? -1.3f : 1.3f;
                            scaleXAnimator = ObjectAnimator.ofFloat(DrawScreenState.drawingFrame, "scaleX", scaleXTarget);
                            scaleYAnimator = ObjectAnimator.ofFloat(DrawScreenState.drawingFrame, "scaleY", 1.3f);
                            animatorSet = new AnimatorSet();
                            animatorSet.playTogether(scaleXAnimator, scaleYAnimator);
                            animatorSet.setDuration(500);
                            if (DrawScreenState.drawingFrame.getScaleX() == scaleXTarget) {
                                animatorSet.setDuration(1);
                            }
                        }

                        // In paused mode with the stroke layer hidden, next first brings back both
                        // the stroke layer and the toolbar.
                        if (DrawScreenState.isPaused && DrawScreenState.lineDrawView.getVisibility() == View.GONE) {
                            DrawScreenState.lineDrawView.setVisibility(View.VISIBLE);
                            DrawScreenState.toolbarLayout.setVisibility(View.VISIBLE);
                        }
                        if (!DrawScreenState.isPaused || DrawScreenState.lineDrawView.getVisibility() != View.GONE) {
                            // The container returns to the pivot, scale and translation captured
                            // in initDrawViews, but only when its scale differs from the start.
                            // Rotation is left as it is here.
                            if (!(DrawScreenState.canvasContainer.getScaleX() == DrawScreenState.startScaleX && DrawScreenState.canvasContainer.getScaleY() == DrawScreenState.startScaleY)) {
                                DrawScreenState.canvasContainer.setPivotX(DrawScreenState.startPivotX);
                                DrawScreenState.canvasContainer.setPivotY(DrawScreenState.startPivotY);
                                DrawScreenState.canvasContainer.setScaleX(DrawScreenState.startScaleX);
                                DrawScreenState.canvasContainer.setScaleY(DrawScreenState.startScaleY);
                                DrawScreenState.canvasContainer.setTranslationX(DrawScreenState.startTranslationX);
                                DrawScreenState.canvasContainer.setTranslationY(DrawScreenState.startTranslationY);
                                DrawScreenState.canvasContainer.invalidate();
                            }
                            // A pathIndex of -1 means every step has been played. Drawing is
                            // re-enabled, and doneButton is clicked to start the save,
                            // which itself requires strokes.
                            if (DrawState.pathIndex == -1) {
                                DrawScreenState.lineDrawView.setEnabled(true);
                                DrawScreenState.doneButton.performClick();
                            } else {
                                // advanceStep plays the next step path. The title shown afterwards
                                // is currentStep + 1 over pathCounts.size() + 1; for example, step
                                // 2 with five entries reads "3/6".
                                advanceStep();
                                DrawScreenState.titleText.setText((DrawState.currentStep + 1) + "/" + (DrawState.pathCounts.size() + 1));
                            }
                        } else {
                            Toast.makeText(FlowersPaperDrawActivity.this, "Visible the draw", Toast.LENGTH_SHORT).show();
                        }

                    } else if (view == DrawScreenState.previousButton) {
                        // The zoom reset runs at once. The counter change and image swap are
                        // posted to the handler so they run on a later pass of the main loop,
                        // after this click returns.
                        hideBalloons(null);
                        if (!(DrawScreenState.canvasContainer.getScaleX() == DrawScreenState.startScaleX && DrawScreenState.canvasContainer.getScaleY() == DrawScreenState.startScaleY)) {
                            DrawScreenState.canvasContainer.setPivotX(DrawScreenState.startPivotX);
                            DrawScreenState.canvasContainer.setPivotY(DrawScreenState.startPivotY);
                            DrawScreenState.canvasContainer.setScaleX(DrawScreenState.startScaleX);
                            DrawScreenState.canvasContainer.setScaleY(DrawScreenState.startScaleY);
                            DrawScreenState.canvasContainer.setTranslationX(DrawScreenState.startTranslationX);
                            DrawScreenState.canvasContainer.setTranslationY(DrawScreenState.startTranslationY);
                            DrawScreenState.canvasContainer.invalidate();
                        }
                        new Handler().post(new Runnable() {
                            public void run() {
                                AppUtils.playSound(FlowersPaperDrawActivity.this);
                                PathViewFlowers.scaleW = 0.0f;
                                PathViewFlowers.scaleH = 0.0f;
                                PathViewFlowers.offsetX = 0.0f;
                                PathViewFlowers.offsetY = 0.0f;
                                // isSteppedBack is set at the end of this block and cleared only in
                                // advanceStep. A second press without an advance therefore skips
                                // the counter changes and only re-shows the step bitmap.
                                if (!DrawScreenState.isSteppedBack) {


                                        // In total, currentStep drops by two here. For example, 4
                                        // becomes 2, the stroke count is read from pathCounts[3],
                                        // and bitmapList[2] is shown.
                                        DrawState.currentStep--;

                                        // The button hides once the first decrement reaches 1 or
                                        // below. For example, a start value of 2 drops to 1, and
                                        // the button goes invisible before the second decrement.
                                        if (DrawState.currentStep <= 1 && DrawScreenState.previousButton.getVisibility() == View.VISIBLE) {
                                            DrawScreenState.previousButton.setVisibility(View.INVISIBLE);
                                        }
                                    DrawState.currentStep--;
                                    // Index currentStep + 1 is the step being left. In the 4 to 2
                                    // example, that is entry 3.
                                    int count = DrawState.pathCounts.get(DrawState.currentStep + 1).intValue();
                                    // A zero entry keeps the previous strokeCount, so pathIndex
                                    // still moves back.
                                    if (count != 0) {
                                        DrawState.strokeCount = count;
                                    }

                                    int i = 0;
                                    // This is the same as pathIndex -= strokeCount. A count of 0
                                    // or less leaves pathIndex unchanged.
                                    while (i < DrawState.strokeCount) {
                                        DrawState.pathIndex--;
                                        i = i + 1;
                                    }
                                    DrawScreenState.isSteppedBack = true;


                                }
                                // The title uses the lowered currentStep. For example, 2 with five
                                // entries shows "3/6". The background then shows that step's
                                // stored bitmap after PathViewFlowers.completeStroke has processed
                                // it.
                                DrawScreenState.titleText.setText((DrawState.currentStep + 1) + "/" + (DrawState.pathCounts.size() + 1));
                                // bitmapList must already hold an entry for currentStep.
                                DrawScreenState.backgroundImage.setImageBitmap(PathViewFlowers.completeStroke(getApplicationContext(),
                                        DrawState.bitmapList.get(DrawState.currentStep).getBitmap(),
                                        null));
                            }
                        });

                    } else if (view == DrawScreenState.hideDrawButton) {
                        // Toggles the stroke layer between VISIBLE and GONE. Hiding it also
                        // re-enables the next button.
                        hideBalloons(null);
                        AppUtils.playSound(FlowersPaperDrawActivity.this);
                        if (DrawScreenState.lineDrawView.getVisibility() == View.VISIBLE) {
                            DrawScreenState.lineDrawView.setVisibility(View.GONE);
                            DrawScreenState.hideDrawButton.setImageResource(R.drawable.img_show);
                            DrawScreenState.nextButton.setEnabled(true);
                        } else {
                            DrawScreenState.lineDrawView.setVisibility(View.VISIBLE);
                            DrawScreenState.hideDrawButton.setImageResource(R.drawable.img_show);
                        }


                    } else if (view == penButton) {
                        // The pen click behaves differently depending on the tool before it.
                        // Coming from the eraser, it only switches highlight and mode. When the
                        // pen was already active, it opens the brush-types tooltip at the pen
                        // button and closes the other balloons.
                        eraserButton.setColorFilter(appContext.getResources().getColor(R.color.unselected_tab));
                        penButton.setColorFilter(appContext.getResources().getColor(R.color.selected_tab));
                        DrawScreenState.lineDrawView.invalidate();
                        if (!LineDrawFlowers.eraserMode) {
                            hideBalloons(DrawScreenState.brushTooltip);
                            DrawScreenState.brushTooltip.showAlignAnchor(penButton, 0, 0);
                        } else {
                            hideBalloons(null);
                        }
                        LineDrawFlowers.eraserMode = false;
                    } else if (view == eraserButton) {
                        hideBalloons(null);
                        LineDrawFlowers.eraserMode = true;
                        eraserButton.setColorFilter(appContext.getResources().getColor(R.color.selected_tab));
                        penButton.setColorFilter(appContext.getResources().getColor(R.color.unselected_tab));
                        LineDrawFlowers.enableEraser();
                        DrawScreenState.lineDrawView.invalidate();
                    } else if (view == DrawScreenState.penSizeButton) {
                        // penSizeButton opens sizeBalloon, and drawColorButton opens colorBalloon.
                        // Each branch highlights its own icon according to that balloon's
                        // isShowing() result.
                        hideBalloons(DrawScreenState.sizeBalloon);
                        // Passing sizeBalloon keeps it and closes the color picker and brush
                        // tooltip. The icon colors then follow whether the size balloon actually
                        // ended up showing.
                        DrawScreenState.sizeBalloon.showAlignAnchor(DrawScreenState.penSizeButton, 0, 0);
                        if (DrawScreenState.sizeBalloon.isShowing()) {
                            DrawScreenState.penSizeButton.setColorFilter(appContext.getResources().getColor(R.color.selected_tab));
                            DrawScreenState.drawColorButton.setColorFilter(appContext.getResources().getColor(R.color.unselected_tab));
                        } else {
                            DrawScreenState.penSizeButton.setColorFilter(appContext.getResources().getColor(R.color.unselected_tab));
                        }
                    } else if (view == DrawScreenState.drawColorButton) {
                        // This is the same pattern as the size button. Passing colorBalloon keeps
                        // it and closes the others, and the icons follow colorBalloon.isShowing().
                        hideBalloons(DrawScreenState.colorBalloon);
                        DrawScreenState.colorBalloon.showAlignAnchor(DrawScreenState.drawColorButton, 0, 0);
                        if (DrawScreenState.colorBalloon.isShowing()) {
                            DrawScreenState.drawColorButton.setColorFilter(appContext.getResources().getColor(R.color.selected_tab));
                            DrawScreenState.penSizeButton.setColorFilter(appContext.getResources().getColor(R.color.unselected_tab));
                        } else {
                            DrawScreenState.drawColorButton.setColorFilter(appContext.getResources().getColor(R.color.unselected_tab));
                        }
                    } else if (view == DrawScreenState.showImageButton) {
                        hideBalloons(null);
                        AppUtils.playSound(FlowersPaperDrawActivity.this);


                        // Unlike the next and previous branches, this reset also restores the
                        // container's three rotations. It zeroes the overlay and stroke-layer
                        // translations, so the whole picture returns to its starting placement.
                        DrawScreenState.canvasContainer.setPivotX(DrawScreenState.startPivotX);
                        DrawScreenState.canvasContainer.setPivotY(DrawScreenState.startPivotY);
                        DrawScreenState.canvasContainer.setScaleX(DrawScreenState.startScaleX);
                        DrawScreenState.canvasContainer.setScaleY(DrawScreenState.startScaleY);
                        DrawScreenState.canvasContainer.setTranslationX(DrawScreenState.startTranslationX);
                        DrawScreenState.canvasContainer.setTranslationY(DrawScreenState.startTranslationY);
                        DrawScreenState.canvasContainer.setRotation(DrawScreenState.startRotation);
                        DrawScreenState.canvasContainer.setRotationX(DrawScreenState.startRotationX);
                        DrawScreenState.canvasContainer.setRotationY(DrawScreenState.startRotationY);
                        DrawScreenState.canvasContainer.invalidate();
                        DrawScreenState.drawingFrame.clearAnimation();
                        DrawScreenState.lineDrawView.setTranslationX(0.0f);
                        DrawScreenState.overlayView.setTranslationX(0.0f);
                        DrawScreenState.overlayView.setTranslationY(0.0f);
                        DrawScreenState.overlayView.invalidate();




                        // The target is ±1.2, negative while mirrored, with a 1000 ms duration.
                        // The set is only built here. pathView.resetToCenter is what recenters the
                        // path view.
                        float scaleXTarget = DrawScreenState.swapButton.getTag().toString().equals("1") ? -1.2f : 1.2f;
                        scaleXAnimator = ObjectAnimator.ofFloat(DrawScreenState.drawingFrame, "scaleX", scaleXTarget);
                        scaleYAnimator = ObjectAnimator.ofFloat(DrawScreenState.drawingFrame, "scaleY", 1.2f);
                        animatorSet = new AnimatorSet();
                        animatorSet.playTogether(scaleXAnimator, scaleYAnimator);
                        animatorSet.setDuration(1000);
                        DrawScreenState.pathView.resetToCenter();
                    }
                }
            }
        };
    }

    /**
     * Confirms a reset. Cancel only dismisses. Confirm returns the screen to the pre-start state:
     * strokes cleared, stroke layer hidden, background emptied, counters and pendingStep at 0,
     * title at "0/N", hint balloon shown on next, toolbar hidden.
     */
    private void showResetDialog()
    {
        AppUtils.playSound(this);
        final Dialog dialog = new Dialog(this);

        // The window animation is applied only when the window attributes are available.
        if (dialog.getWindow().getAttributes() != null)
            dialog.getWindow().getAttributes().windowAnimations = R.style.PauseDialogAnimation;
        dialog.setContentView(R.layout.layout_dialog_reset_alert);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.setCancelable(true);


        final TextView confirm = dialog.findViewById(R.id.cnfirm_rest);

        LinearLayout cancel = dialog.findViewById(R.id.cancel_rest);
        cancel.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                AppUtils.playSound(view.getContext());
                dialog.dismiss();
            }
        });
        confirm.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                AppUtils.playSound(view.getContext());

                // Cleared so the next advance plays step paths again instead of the final reveal.
                PathViewFlowers.finished = false;
                DrawScreenState.lineDrawView.clearStrokes();
                DrawScreenState.lineDrawView.setVisibility(View.GONE);
                // Resource id 0 clears the background image view.
                DrawScreenState.backgroundImage.setImageResource(0);
                DrawScreenState.nextButton.setVisibility(View.VISIBLE);
                DrawScreenState.nextButton.setEnabled(true);

                DrawState.pathIndex = 0;
                DrawState.strokeCount = 0;
                // pendingStep 0 makes any later restoreStepState resume from the first step rather
                // than a saved position.
                DrawState.pendingStep = 0;
                DrawState.currentStep=0;
                DrawScreenState.lineDrawView.invalidate();

                DrawScreenState.canvasContainer.invalidate();
                DrawScreenState.titleText.setVisibility(View.VISIBLE);
                DrawScreenState.titleText.setText(DrawState.currentStep + "/" + (DrawState.pathCounts.size() + 1));
                // The hint balloon comes back because the screen is again waiting for the first
                // press of next.
                DrawScreenState.hintBalloon.showAlignAnchor(DrawScreenState.nextButton, 0, 0);
                DrawScreenState.toolbarLayout.setVisibility(View.GONE);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * drawName, from the "data" extra, is later used as the share file name. colorRecycler must
     * already be set by setupColorPanel.
     */
    private void setupColorList() {
        drawName = getIntent().getStringExtra("data");

        colorList = new ArrayList<>();
        // Each resource color becomes one swatch, in array order, laid out seven per row by the
        // grid manager.
        int[] colors = getResources().getIntArray(R.array.draw_colors);
        for (int i : colors) {
            colorList.add(i);
        }
        colorRecycler.setLayoutManager(new GridLayoutManager(this,7));
        colorRecycler.setAdapter(new ColorAdapter());
    }


    /**
     * Shows one circular swatch per colorList entry. The selected swatch is marked by comparing
     * its position, as text, with colorRecycler's tag.
     */
    private class ColorAdapter extends RecyclerView.Adapter<ColorAdapter.ColorViewHolder>
    {
        public int getItemCount()
        {
            return colorList.size();
        }

        /**
         * Holds the swatch image whose background is recolored on each bind.
         */
        class ColorViewHolder extends RecyclerView.ViewHolder
        {
            ImageView swatchImage;

            public ColorViewHolder(View view) {
                super(view);
                swatchImage = view.findViewById(R.id.img1);
            }
        }

        public ColorViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflating with a null parent means layout params from the item root are not applied.
            // The grid assigns default ones.
            return new ColorViewHolder(LayoutInflater.from(parent.getContext()).
                    inflate(R.layout.flowers_item_draw_color, null));
        }

        public void onBindViewHolder(ColorViewHolder holder, final int position) {

            // The tag must be set before the first bind, since toString() is called on it. Both
            // background resources must resolve to a GradientDrawable, because the line below
            // casts getCurrent() to one.
            if(colorRecycler.getTag().toString().equals(""+position))
                holder.swatchImage.setBackgroundResource(R.drawable.custom_border_circle);
            else
                holder.swatchImage.setBackgroundResource(R.drawable.custom_circle);

            ((GradientDrawable) holder.swatchImage.getBackground().getCurrent()).setColor(colorList.get(position));
            holder.swatchImage.setOnClickListener(new View.OnClickListener()
            {
                public void onClick(View view) {
                    // Tapping the already-selected swatch does nothing.
                    if(colorRecycler.getTag().toString().equals(""+position))
                        return;
                    // The new color goes into the shared DrawState.brushColor, which the stroke
                    // layer and the preview use.
                    DrawState.brushColor = colorList.get(position);
                    DrawScreenState.lineDrawView.invalidate();
                    updateBrushPreview();


                    // The position is stored as text, for example "3". notifyDataSetChanged then
                    // rebinds every swatch so the border moves to the new selection.
                    colorRecycler.setTag(""+position);
                    notifyDataSetChanged();
                    finalColorImage.setColorFilter(DrawState.brushColor);

                        hideBalloons(null);

                }
            });
        }
    }

    /**
     * Redraws the pen-size preview about 10 ms later on the UI thread. A white disc sized from the
     * brush is drawn on a square bitmap, clipped to a circle inside a 4 px padding, and ringed
     * with a 3 px white border.
     */
    private void updateBrushPreview()
    {
        new Handler().postDelayed(new Runnable()
        {
            public void run() {
                runOnUiThread(new Runnable()
                {
                    public void run() {


                            // The square side grows with the stroke layer's scale. For example, a
                            // scale of 0 gives (0 + 1.5) * 5 + 40 = 47.5, truncated to 47 px.
                            int side = (int) (((DrawScreenState.lineDrawView.scale + 1.5f) * 5.0f) + 40.0f);
                            Bitmap previewBitmap = Bitmap.createBitmap(side, side, Bitmap.Config.ARGB_8888);
                            Canvas canvas = new Canvas(previewBitmap);
                            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                            paint.setStyle(Paint.Style.FILL);
                            paint.setColor(Color.WHITE);


                            // The disc radius is the brush size times (scale + 1.5). For example,
                            // a brush size of 6 at scale 0 gives a radius of 9 px, centered at
                            // 23,23.
                            canvas.drawCircle(side / 2, side / 2, DrawScreenState.lineDrawView.getBrushSize() * (DrawScreenState.lineDrawView.scale + 1.5f), paint);

                            int w = previewBitmap.getWidth(), h = previewBitmap.getHeight();
                            int hr = h / 2, wr = w / 2;
                            int rad = Math.min(hr, wr);
                            int doublePadding = 8, padding = 4;
                            // The output is 8 px larger on each axis. With a 47 px preview, it is
                            // 55x55, and the circle sits at 27,27 with radius 23.
                            Bitmap circleBitmap = Bitmap.createBitmap(w + doublePadding, h + doublePadding, Bitmap.Config.ARGB_8888);
                            Paint borderPaint = new Paint();
                            borderPaint.setAntiAlias(true);

                            Canvas tempCanvas = new Canvas(circleBitmap);
                            // The first circle, drawn with the default opaque paint, acts as a
                            // mask. SRC_IN then keeps the preview pixels only where that circle
                            // was painted.
                            tempCanvas.drawCircle(wr + padding, hr + padding, rad, borderPaint);
                            borderPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
                            tempCanvas.drawBitmap(previewBitmap, padding, padding, borderPaint);

                            // The transfer mode is cleared so the border ring draws normally on
                            // top of the clipped disc.
                            borderPaint.setXfermode(null);
                            borderPaint.setStyle(Paint.Style.STROKE);
                            borderPaint.setColor(Color.WHITE);
                            borderPaint.setStrokeWidth(3.0f);
                            tempCanvas.drawCircle(wr + padding, hr + padding, rad, borderPaint);
                            penSizePreview.setImageBitmap(circleBitmap);
                        }

                });
            }
        }, 10);
    }

    /**
     * Links the hue bar to the saturation-value box. A picked hue retints the box, and a color
     * selected in the box becomes the brush color, tints finalColorImage and refreshes the
     * preview. The box starts at the saturation and value of R.color.black.
     */
    private void setupColorPicker(Context context, View view) {
        hueBar = view.findViewById(R.id.hueBar);
        satValBox = view.findViewById(R.id.satValBox);
        hueBar.setOnHuePickedListener(new HuePicker.OnHuePickedListener() {
            public void onHuePicked(float hue) {
                satValBox.setHue(hue);
            }
        });
        // The hue bar covers 0 to 360 and starts at 0.
        hueBar.setMax(360);
        hueBar.setProgress(0);
        hueBar.setColorPickerCompatScrollView(colorScrollView);
        hueBar.setColorPickerCompatHorizontalScrollView(colorHorizontalScrollView);
        satValBox.setOnColorSelectedListener(new SatValPicker.OnColorSelectedListener() {
            public void onColorSelected(int selectedColor, String hexVal) {
                satValBox.setCanUpdateHexVal(true);
                DrawState.brushColor = selectedColor;
                finalColorImage.setColorFilter(DrawState.brushColor);
                DrawScreenState.lineDrawView.invalidate();
                updateBrushPreview();

            }
        });
        // Only the saturation and value of black are applied. The hue comes from the bar, which
        // starts at 0.
        int col = context.getResources().getColor(R.color.black);
        float[] hsv = new float[3];
        Color.colorToHSV(col, hsv);
        satValBox.setSaturationAndValue(hsv[1], hsv[2], false);
        satValBox.setColorPickerCompatScrollView(colorScrollView);
        satValBox.setColorPickerCompatHorizontalScrollView(colorHorizontalScrollView);

        skipSetup();

    }


    /**
     * Closes the tool balloons except the one passed in. With null, both pickers are dismissed and
     * both icons greyed first. For example, hideBalloons(sizeBalloon) while the color picker is
     * open dismisses the color picker and greys its icon, but leaves the size balloon untouched.
     */
    public static void hideBalloons(Balloon balloon) {
        if (balloon == null) {
            DrawScreenState.penSizeButton.setColorFilter(appContext.getResources().getColor(R.color.unselected_tab));
            DrawScreenState.drawColorButton.setColorFilter(appContext.getResources().getColor(R.color.unselected_tab));
            DrawScreenState.colorBalloon.dismiss();
            DrawScreenState.sizeBalloon.dismiss();
        }
        // Each of these three checks dismisses a balloon only if it is showing and is not the
        // argument. A null argument therefore still closes the brush tooltip here.
        if (!(DrawScreenState.colorBalloon == balloon || !DrawScreenState.colorBalloon.isShowing())) {
            DrawScreenState.drawColorButton.setColorFilter(appContext.getResources().getColor(R.color.unselected_tab));
            DrawScreenState.colorBalloon.dismiss();
        }
        if (!(DrawScreenState.sizeBalloon == balloon || !DrawScreenState.sizeBalloon.isShowing())) {
            DrawScreenState.penSizeButton.setColorFilter(appContext.getResources().getColor(R.color.unselected_tab));
            DrawScreenState.sizeBalloon.dismiss();
        }
        if (!(DrawScreenState.brushTooltip == balloon || !DrawScreenState.brushTooltip.isShowing())) {
            DrawScreenState.brushTooltip.dismiss();
        }
    }

    private void skipSetup() {
    }

    /**
     * Seven drawable ids in display order. The adapter position of each entry becomes
     * DrawScreenState.selectedTool when tapped.
     */
    private ArrayList<Integer> createBrushList() {
        ArrayList<Integer> brushList = new ArrayList<>();
        brushList.add(R.drawable.ic_pencil1);
        brushList.add(R.drawable.ic_pencil3);
        brushList.add(R.drawable.ic_pencil4);
        brushList.add(R.drawable.ic_pencil5);
        brushList.add(R.drawable.ic_pencil6);
        brushList.add(R.drawable.ic_pencil1);
        brushList.add(R.drawable.ic_pencil7);
        return brushList;
    }

    /**
     * Sets the header title and runs DrawUtils.animateRotate on the back icon.
     */
    private void setHeaderText(String headerText) {
        ((TextView) findViewById(R.id.title_header)).setText(headerText);
        DrawUtils.animateRotate(findViewById(R.id.imgBack));
    }

    /**
     * Builds the "Press here to start drawing" balloon and stores it in
     * DrawScreenState.hintBalloon. onCreate and showResetDialog show it over nextButton, so this
     * must run before those calls.
     */
    private void setupTooltip() {
        Balloon.Builder toolTipBuilder = new Balloon.Builder(this);
        toolTipBuilder.setArrowSize(10);
        toolTipBuilder.setArrowOrientation(com.skydoves.balloon.ArrowOrientation.TOP);
        toolTipBuilder.setArrowConstraints(com.skydoves.balloon.ArrowConstraints.ALIGN_ANCHOR);
        toolTipBuilder.setArrowPosition(0.5f);
        toolTipBuilder.setArrowVisible(true);
        toolTipBuilder.setAlpha(1.0f);
        toolTipBuilder.setHeight(65);
        toolTipBuilder.setTextSize(15.0f);
        toolTipBuilder.setCornerRadius(8.0f);
        // The balloon spans 90 percent of the screen width.
        toolTipBuilder.setWidthRatio(0.9f);
        toolTipBuilder.setText("Press here to start drawing");
        // It stays open when the user touches elsewhere and closes only when the balloon itself is
        // clicked.
        toolTipBuilder.setDismissWhenTouchOutside(false);
        toolTipBuilder.setTextColor(androidx.core.content.ContextCompat.getColor(this, R.color.white));
        toolTipBuilder.setDismissWhenClicked(true);
        toolTipBuilder.setBackgroundColor(androidx.core.content.ContextCompat.getColor(this, R.color.colorPrimary));
        toolTipBuilder.setBalloonAnimation(com.skydoves.balloon.BalloonAnimation.ELASTIC);
        DrawScreenState.hintBalloon = toolTipBuilder.build();
    }

    /**
     * Sizes the overlay to the measured drawing frame and gives the path and background views the
     * drawing-bitmap size, centered. Those two views share one
     * LayoutParams instance.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
    private void layoutCanvas() {
        // When called from onCreate's delayed runnable, frameWidth and frameHeight already hold
        // drawingFrame's measured size, not the display size.
        DrawScreenState.overlayView.getLayoutParams().width = DrawScreenState.frameWidth;
        DrawScreenState.overlayView.getLayoutParams().height = DrawScreenState.frameHeight;
        // The canvas size comes from initDrawViews: image width minus 50 by image height.
        RelativeLayout.LayoutParams pathParams = new RelativeLayout.LayoutParams(DrawScreenState.canvasWidth, DrawScreenState.canvasHeight);
        pathParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        RelativeLayout.LayoutParams penParams = new RelativeLayout.LayoutParams(DrawScreenState.canvasWidth, DrawScreenState.canvasHeight);
        penParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        DrawScreenState.pathView.setLayoutParams(pathParams);
        DrawScreenState.backgroundImage.setLayoutParams(pathParams);
        DrawScreenState.penView.drawX = 0.0f;
        DrawScreenState.penView.drawY = 0.0f;
        DrawScreenState.penView.setLayoutParams(penParams);



        // The listener stays attached, so the centers, margins and zoomScale are recomputed on
        // every layout pass of drawLayout.
        drawLayout.getViewTreeObserver().addOnGlobalLayoutListener(new LayoutListener());

  }

    /**
     * Derives the frame-relative geometry that the path view and zoom code use. It reads
     * drawingFrame and pathView sizes after layout.
     */
    class LayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
        LayoutListener() {
        }

        public void onGlobalLayout() {
            Log.i("_test", "flDrawContainer.getWidth() = " + DrawScreenState.drawingFrame.getWidth() + ", flDrawContainer.getHeight() = " + DrawScreenState.drawingFrame.getHeight());
            // Integer division gives the frame center. For example, a 1080 px wide frame gives
            // 540.
            DrawState.refCenterX = DrawScreenState.drawingFrame.getWidth() / 2;
            DrawState.refCenterY = DrawScreenState.drawingFrame.getHeight() / 2;
            DrawState.screenCenterX = screenSize.x / 2;
            DrawState.screenCenterY = screenSize.y / 2;
            DrawState.viewWidth = DrawScreenState.drawingFrame.getWidth();
            DrawState.viewHeight = DrawScreenState.drawingFrame.getHeight();
            // The margin centers the path view in the frame. For example, a 1080 px frame and a
            // 550 px path view give 540 - 275 = 265.
            DrawState.marginX = (DrawScreenState.drawingFrame.getWidth() / 2) - (DrawScreenState.pathView.getWidth() / 2);
            DrawState.marginY = (DrawScreenState.drawingFrame.getHeight() / 2) - (DrawScreenState.pathView.getHeight() / 2);
            // This is the largest uniform scale at which the canvas still fits the frame. For
            // example, a 1080x1500 frame and a 550x800 canvas give min(1.963, 1.875) = 1.875.
            DrawState.zoomScale = Math.min(((float) DrawState.viewWidth) / DrawScreenState.canvasWidth, ((float) DrawState.viewHeight) / DrawScreenState.canvasHeight);
            Log.i("_test", "DrawUtilsFlowers.zoom_left = " + DrawState.marginX + ", DrawUtilsFlowers.zoom_top = " + DrawState.marginY);
        }
    }



    /**
     * onPreExecute runs on the UI thread: it locks the stroke layer, whitens and shows
     * paintLayout, and captures it. doInBackground writes the PNG. On success, onPostExecute shows
     * a short borderless dialog, then opens the preview screen, shows the interstitial and
     * finishes. On failure, it shows the instruction dialog.
     */
    @SuppressLint({"StaticFieldLeak"})
    private void saveDrawing() {
        new AsyncTask<Void, Void, File>() {
            ProgressDialog progressDialog;
            Bitmap drawBitmap;

            protected File doInBackground(Void... params) {
                // The folder is <external storage>/<app_name>, created when it does not exist yet.
                File folder = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + getString(R.string.app_name));


                if (!folder.exists()) {
                    folder.mkdir();

                }

                // The current time in milliseconds keeps each saved file name distinct, so
                // repeated saves do not overwrite each other.
                String str = "DRAW-" + System.currentTimeMillis() + ".png";

                File file = new File(folder, str);
                try {

                    // Any IOException while creating or writing the file ends in a null result,
                    // which sends onPostExecute to the failure dialog.
                    file.createNewFile();
                    FileOutputStream fos = new FileOutputStream(file);

                    // PNG is lossless, so the quality value 50 has no effect on the pixels
                    // written.
                    this.drawBitmap.compress(Bitmap.CompressFormat.PNG, 50, fos);

                    fos.flush();
                    fos.close();
                    // The media scan makes the new file visible to gallery apps without waiting
                    // for a rescan.
                    MediaScannerConnection.scanFile(FlowersPaperDrawActivity.this, new String[]{file.getAbsolutePath()}, new String[]{"image/*"}, null);
                    return file;
                } catch (IOException e) {
                    e.printStackTrace();
                    return null;
                }
            }

            protected void onPostExecute(final File file) {
                progressDialog.dismiss();
                if (file != null) {

                    Toast.makeText(FlowersPaperDrawActivity.this, "Drawing saved", Toast.LENGTH_SHORT).show();
                    // The preview screen receives the saved path and an isFromEditor flag set to
                    // true.
                    final Intent intent = new Intent(FlowersPaperDrawActivity.this,FlowersPreviewActivity.class);
                    intent.putExtra("path",file.getPath());
                    intent.putExtra("isFromEditor",true);
                  // The dialog uses the full-screen black theme with no title, and it cannot be
                  // cancelled while it is up.
                  previewDialog = new Dialog(FlowersPaperDrawActivity.this, android.R.style.Theme_Black);
                    View windowView = LayoutInflater.from(FlowersPaperDrawActivity.this).inflate(R.layout.layout_remove_border, null);
                    previewDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    previewDialog.getWindow().setBackgroundDrawableResource(R.color.transparent1);
                    previewDialog.setContentView(windowView);
                    previewDialog.setCancelable(false);
                    previewDialog.show();



                    // After 800 ms the dialog closes, the preview starts, a loaded interstitial is
                    // shown, and this screen finishes.
                    new Handler().postDelayed(new Runnable() {
                        public void run() {

                            previewDialog.dismiss();
                            startActivity(intent);
                            showInterstitial();
                            finish();

                        }
                    }, 800);


                } else {

                    showInstructionDialog();
                }

            }

            protected void onPreExecute() {
                this.progressDialog = new ProgressDialog(FlowersPaperDrawActivity.this);
                this.progressDialog.setMessage("Please wait");
                this.progressDialog.setCancelable(false);
                this.progressDialog.show();
                      // The layer is locked and paintLayout gets a white background before
                      // captureView, so the saved image has a white backdrop.
                      DrawScreenState.lineDrawView.locked = true;
            DrawScreenState.lineDrawView.invalidate();

                paintLayout.setVisibility(View.VISIBLE);
                paintLayout.setBackgroundColor(Color.WHITE);
                this.drawBitmap = AppUtils.captureView(paintLayout);

            }
        }.execute();
    }

    /**
     * onPreExecute captures backgroundImage on the UI thread. doInBackground writes it as
     * <app_name>/temp/DRAW-<drawName>.png. On success, onPostExecute offers the file through a
     * "Share via" chooser; on failure it shows a toast.
     */
    @SuppressLint({"StaticFieldLeak"})
    private void shareDrawing()
    {
        new AsyncTask<Void, Void, File>() {
            ProgressDialog progressDialog;
            Bitmap drawBitmap;
            String drawFileName;

            protected File doInBackground(Void... params) {
                // The temp folder is created with mkdirs, so any missing parent folders are made
                // too. onDestroy deletes the files it holds.
                File folder = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + getString(R.string.app_name) + "/temp");

                if (!folder.exists()) {
                    folder.mkdirs();
                }

                // The name depends only on drawName, so sharing the same drawing again rewrites
                // the same file. FileOutputStream truncates any existing content.
                String str = "DRAW-" + drawFileName + ".png";

                File file = new File(folder, str);
                try {

                    file.createNewFile();
                    FileOutputStream fos = new FileOutputStream(file);
                    this.drawBitmap.compress(Bitmap.CompressFormat.PNG, 50, fos);
                    fos.flush();
                    fos.close();
                    return file;
                } catch (IOException e) {
                    e.printStackTrace();
                    return null;
                }
            }

            protected void onPostExecute(File file) {
                progressDialog.dismiss();
                if (file != null) {
                    Intent intent = new Intent("android.intent.action.SEND");
                    intent.setType("image/*");
                    intent.putExtra("android.intent.extra.STREAM", Uri.fromFile(file));
                    startActivity(Intent.createChooser(intent, "Share via"));
                } else {
                    Toast.makeText(FlowersPaperDrawActivity.this, "Try again", Toast.LENGTH_SHORT).show();
                }

            }

            protected void onPreExecute() {
                this.progressDialog = new ProgressDialog(FlowersPaperDrawActivity.this);
                this.progressDialog.setMessage("Please wait");
                this.progressDialog.setCancelable(false);
                this.progressDialog.show();
                // drawName is copied on the UI thread so the background step reads a fixed value.
                drawFileName = drawName;
                // This captures backgroundImage, not the stroke layer that saveDrawing captures.
                this.drawBitmap = AppUtils.captureView(DrawScreenState.backgroundImage);

            }
        }.execute();
    }

    /**
     * Draws the bitmap into a new ARGB_8888 bitmap of the requested size. Called with the source's
     * own size, it gives a same-size ARGB_8888 copy.
     */
    public Bitmap scaleBitmap(Bitmap bitmap, int wantedWidth, int wantedHeight)
    {
        Bitmap output = Bitmap.createBitmap(wantedWidth, wantedHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Matrix m = new Matrix();
        // The factors map the source onto the output. For example, a 400x300 bitmap into 800x600
        // scales by 2 on both axes. FILTER_BITMAP_FLAG smooths the result when it is resized.
        m.setScale((float) wantedWidth / (float) bitmap.getWidth(), (float) wantedHeight / (float) bitmap.getHeight(), 0, 0);
        canvas.setMatrix(m);
        canvas.drawBitmap(bitmap, 0.0f,0.0f, new Paint(Paint.FILTER_BITMAP_FLAG));
        return output;
    }

    /**
     * Shows one highlight over a tool, and each click on it moves to the next tool. The chain
     * runs: touch toggle, flip, undo, redo, reset, pen, color, size, eraser, next. The final click
     * marks the tutorial done and clicks next for real.
     */
    public void showTutorialStep(final Activity activity, int finish, String title, String subtitle, final View target) {


        // The target is looked up again by id in the given activity, so every target must have an
        // id present in that activity's view tree.
        final int viewId = target.getId();

        // This value is used only as the highlight radius: 30 by default and 55 for the four
        // drawing-tool buttons.
        int yOffset =30;

        if (target == penButton || target == DrawScreenState.drawColorButton || target == DrawScreenState.penSizeButton || target == eraserButton) {


            yOffset = 55;
        }
        com.getkeepsafe.taptargetview.TapTarget tapTarget = com.getkeepsafe.taptargetview.TapTarget.forView(activity.findViewById(viewId), title, subtitle);
        tapTarget.outerCircleColor(R.color.colorPrimaryDark);
        tapTarget.targetCircleColor(R.color.white);
        tapTarget.titleTextSize(25);
        tapTarget.titleTextColor(R.color.white);
        tapTarget.descriptionTextSize(15);
        tapTarget.descriptionTextColor(R.color.white);
        tapTarget.textTypeface(Typeface.SANS_SERIF);
        tapTarget.dimColor(android.R.color.transparent);
        tapTarget.drawShadow(true);
        tapTarget.cancelable(false);
        tapTarget.tintTarget(true);
        tapTarget.targetRadius(yOffset);
        tapTarget.transparentTarget(true);
        // The highlight cannot be cancelled. The user can move on only by tapping the highlighted
        // view.
        com.getkeepsafe.taptargetview.TapTargetView.showFor(activity, tapTarget, new com.getkeepsafe.taptargetview.TapTargetView.Listener() {
            public void onTargetClick(com.getkeepsafe.taptargetview.TapTargetView showcaseView) {
                super.onTargetClick(showcaseView);

                        // Most targets are matched by reference, but the touch toggle is matched
                        // by its view id, R.id.touch_enable.
                        if (target == DrawScreenState.flipButton) {
                            showTutorialStep(activity, 0, "Undo", "- You can undo to your previous steps using this \"Undo\" option. \n- Click on the highlighted area to continue.", DrawScreenState.undoButton);
                         }
                          else  if (viewId == R.id.touch_enable) {
                            showTutorialStep(activity, 0, " Flip", "- You can flip your drawing using this \"Flip\" option. \n- Click on the highlighted area to continue.", DrawScreenState.flipButton);
                        }
                          else if (target == DrawScreenState.undoButton) {
                            showTutorialStep(activity, 0, "Redo", "- You can redo to your next steps using this \"Redo\" option. \n- Click on the highlighted area to continue.", DrawScreenState.redoButton);


                        } else if (target == DrawScreenState.redoButton) {
                            showTutorialStep(activity, 0, "Reset", "- You can reset your drawing using this \"Reset\" option. \n- Click on the highlighted area to continue.", DrawScreenState.resetButton);
                        } else if (target == DrawScreenState.resetButton) {
                            showTutorialStep(activity, 0, "Pencil", "-  You can select different types of Pencil anytime while drawing the object. \n- Click on the highlighted area to continue.", penButton);
                        } else if (target == penButton) {
                            showTutorialStep(activity, 0, "Pencil Color", "- You can change the color of your Pencil anytime while drawing the object. \n- Click on the highlighted area to continue.", DrawScreenState.drawColorButton);
                        } else if (target == DrawScreenState.drawColorButton) {
                          showTutorialStep(activity, 0, "Pencil Size", "- You can change the size of your Pencil anytime while drawing the object. \n- Click on the highlighted area to continue. ", DrawScreenState.penSizeButton);
                        } else if (target == DrawScreenState.penSizeButton) {
                            showTutorialStep(activity, 0,  "Erase", "- You can erase your drawing by selecting this \"Erase\" option. \n- Click on the highlighted area to continue. ", eraserButton);
                        }else if (target == eraserButton) {
                           showTutorialStep(activity, 0, "Next", "- Press here to draw next step. \n- Click on the highlighted area to continue.",DrawScreenState.nextButton );
                        }
                        else if (target == DrawScreenState.nextButton) {
                            AppUtils.setFirstTimeDone();
                            DrawScreenState.nextButton.performClick();
                        }
                    }});





    }


    /**
     * Creates the brush-types tooltip and fills its list with createBrushList's drawables. The
     * list is vertical, one brush per row.
     */
    public void setupBrushPicker(Context context)
    {
        DrawScreenState.brushTooltip = new BrushTypesTooltip().create(context, null);
        BrushAdapter adapter = new BrushAdapter(context,createBrushList());
        RecyclerView recyclerView = DrawScreenState.brushTooltip.getContentView()
                .findViewById(R.id.rec_brushes);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
    }

    /**
     * Lists the brush drawables and marks the one whose position equals
     * DrawScreenState.selectedTool.
     */
    private class BrushAdapter extends RecyclerView.Adapter<BrushAdapter.BrushViewHolder>
    {
        Context brushContext;
        ArrayList<Integer> brushes;

        public BrushAdapter(Context context, ArrayList<Integer> arrayList)
        {
            this.brushContext = context;
            this.brushes = arrayList;
        }

        public int getItemCount()
        {
            return this.brushes.size();
        }

        public class BrushViewHolder extends RecyclerView.ViewHolder
        {
            ImageView brushImage;
            ImageView selectedMark;

            public BrushViewHolder(View view)
            {
                super(view);
                this.brushImage = view.findViewById(R.id.image_brush);
                this.selectedMark = view.findViewById(R.id.sel_brush);
                view.setOnClickListener(new View.OnClickListener()
                {
                    public void onClick(View view)
                    {
                         // The tapped row's position becomes the selected tool. All rows are
                         // rebound so the check mark moves, and the tooltip closes.
                         DrawScreenState.selectedTool = BrushAdapter.BrushViewHolder.this.getAdapterPosition();
                        BrushAdapter.this.notifyDataSetChanged();
                        DrawScreenState.brushTooltip.dismiss();
                    }
                });
            }
        }

        public BrushViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
        {
            return new BrushViewHolder(LayoutInflater.from(this.brushContext).inflate(R.layout.flowers_layout_brush_rec, parent, false));
        }

        public void onBindViewHolder(BrushViewHolder holder, int position)
        {
            holder.brushImage.setImageResource(this.brushes.get(position));
            // Position 1 is drawn at 30 percent alpha. Every other brush is drawn fully opaque.
            if(position==1)
                holder.brushImage.setAlpha(0.3f);
            else
                holder.brushImage.setAlpha(1f);

            if (position == DrawScreenState.selectedTool)
            {
                holder.selectedMark.setVisibility(View.VISIBLE);
            }
            else {
                holder.selectedMark.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Builds the color-picker balloon and finds the swatch grid and the final-color image inside
     * it. Both must exist before setupColorList and before any color callback fires.
     */
    public void setupColorPanel(Context context) {
        DrawScreenState.colorBalloon = new ColorPickerTooltip().create(context, null);
        colorRecycler = DrawScreenState.colorBalloon.getContentView().findViewById(R.id.rcDrawColor);
        finalColorImage = DrawScreenState.colorBalloon.getContentView().findViewById(R.id.img_final);
        setupColorPicker(context, DrawScreenState.colorBalloon.getContentView());

    }

    /**
     * Builds the pen-size balloon, finds its preview image and slider, and attaches the size
     * listener. The slider then starts at 25.
     */
    public void setupPenPanel(Context context) {
        DrawScreenState.sizeBalloon = new BrushSizeTooltip().create(context, null);
        penSizePreview = DrawScreenState.sizeBalloon.getContentView().findViewById(R.id.imgShowPenSize);
        penSizeBar = DrawScreenState.sizeBalloon.getContentView().findViewById(R.id.sbPenSize);
        // The "0" format shows the slider's indicator as a whole number.
        penSizeBar.setIndicatorTextDecimalFormat("0");
        penSizeBar.setOnRangeChangedListener(createPenSizeListener());
        penSizeBar.setProgress(25.0f);


    }


    /**
     * Moves the animation forward. When PathViewFlowers.finished is set, it shows the final result and
     * ends with both indices at -1. Otherwise it loads the next step's stroke count, locks input,
     * zooms the frame to zoomScale and then plays the step path.
     */
    public void advanceStep() {
        Log.e("clickEvent", "clickEvent__: ");
        AnimatorSet animatorSet;
        android.animation.Animator.AnimatorListener listener;
        // Cleared on every advance, so the next press of previous moves the counters again instead
        // of only re-showing a bitmap.
        DrawScreenState.isSteppedBack = false;

        // Final-reveal branch. Pan input is removed, next and show-image are hidden, and the frame
        // zooms to zoomScale over 1000 ms. StepResetListener then re-enables drawing and sets both
        // indices to -1.
        if (PathViewFlowers.finished) {
            DrawScreenState.canvasContainer.setOnTouchListener(null);
            DrawScreenState.showImageButton.setVisibility(View.GONE);
            DrawScreenState.nextButton.setVisibility(View.GONE);
            if (DrawScreenState.isPaused) {
                DrawScreenState.showImageButton.setVisibility(View.GONE);
            }
            // A hidden done button selects the preview-file reveal, which fades in over the
            // background. Otherwise the stroke layer is simply made visible.
            if (DrawScreenState.doneButton.getVisibility() == View.GONE) {
                opacityView.setVisibility(View.GONE);
                // The file <secondaryFile>/preview/<imageId>.png must exist. decodeFile returns null
                // otherwise, and scaleBitmap would throw on it.
                Bitmap finalBmp = BitmapFactory.decodeFile(AppUtils.secondaryFile.getAbsolutePath() + "/preview/" + imageId + ".png");
                DrawScreenState.backgroundImage.setImageBitmap(scaleBitmap(finalBmp, finalBmp.getWidth(), finalBmp.getHeight()));
                DrawScreenState.backgroundImage.setAlpha(0.0f);
                DrawScreenState.backgroundImage.animate().alpha(1f);
            } else {
                DrawScreenState.lineDrawView.setVisibility(View.VISIBLE);
            }
            // The share button appears only while the done button is not visible, so exactly one
            // of the two is offered.
            DrawScreenState.shareButton.setVisibility(DrawScreenState.doneButton.getVisibility() != View.VISIBLE ? View.VISIBLE : View.GONE);
            DrawScreenState.drawingFrame.clearAnimation();
            DrawScreenState.lineDrawView.setTranslationX(0.0f);
            DrawScreenState.overlayView.setTranslationX(0.0f);
            DrawScreenState.overlayView.setTranslationY(0.0f);
            DrawScreenState.overlayView.invalidate();
            float zoomScale = DrawState.zoomScale;
            // This is the same mirror rule as elsewhere: the X target is -zoomScale while the swap
            // tag is "1".
            float scaleXTarget = DrawScreenState.swapButton.getTag().toString().equals("1") ? -1.0f * zoomScale : zoomScale;
            this.scaleXAnimator = ObjectAnimator.ofFloat(DrawScreenState.drawingFrame, "scaleX", scaleXTarget);
            this.scaleYAnimator = ObjectAnimator.ofFloat(DrawScreenState.drawingFrame, "scaleY", zoomScale);
            this.animatorSet = new AnimatorSet();
            this.animatorSet.playTogether(this.scaleXAnimator, this.scaleYAnimator);
            this.animatorSet.setDuration(1000);
            this.animatorSet.start();
            animatorSet = this.animatorSet;
            listener = new StepResetListener();
        } else {
            // The previous button is revealed only when currentStep is at least 1, the button is
            // currently INVISIBLE, and the screen is not paused.
            if (!(DrawState.currentStep < 1
                    || DrawScreenState.previousButton.getVisibility() != View.INVISIBLE
                    || DrawScreenState.isPaused)) {
                DrawScreenState.previousButton.setVisibility(View.VISIBLE);
            }
            DrawState.redoList.clear();
            // A new step loads its stroke count from pathCounts[currentStep]. A zero entry keeps
            // the earlier strokeCount. The flag is then cleared, so the count loads once per step.
            if (DrawScreenState.isNewStep) {
                int count = DrawState.pathCounts.get(DrawState.currentStep).intValue();
                if (count != 0) {
                    DrawState.strokeCount = count;
                }
                DrawScreenState.isNewStep = false;
            }

            // The last step with a single stroke marks the tapTarget as finished, so the next
            // advance takes the final-reveal branch.
            if (stepCount - 1 == DrawState.currentStep && DrawState.strokeCount == 1) {
                PathViewFlowers.finished = true;
                DrawScreenState.previousButton.setVisibility(View.INVISIBLE);
            } else {
                PathViewFlowers.finished = false;
            }
            // During playback the pan listener is removed, next is greyed and disabled, and the
            // stroke layer is locked.
            DrawScreenState.canvasContainer.setOnTouchListener(null);
            DrawScreenState.nextButton.setColorFilter(getResources().getColor(R.color.colorPrimary));
            DrawScreenState.nextButton.setEnabled(false);
            DrawScreenState.lineDrawView.setEnabled(false);
            DrawScreenState.lineDrawView.locked = true;
            DrawScreenState.lineDrawView.invalidate();
            // The path view stays hidden until the zoom ends, when the listener below shows it and
            // starts loading the path.
            DrawScreenState.pathView.setVisibility(View.GONE);
            float zoomScale = DrawState.zoomScale;
            float scaleXTarget = DrawScreenState.swapButton.getTag().toString().equals("1") ? -1.0f * zoomScale : zoomScale;
            this.scaleXAnimator = ObjectAnimator.ofFloat(DrawScreenState.drawingFrame, "scaleX", scaleXTarget);
            this.scaleYAnimator = ObjectAnimator.ofFloat(DrawScreenState.drawingFrame, "scaleY", zoomScale);
            // The overlay's x and y animate back to where the layout centres it in the frame.
            ObjectAnimator animatorX = ObjectAnimator.ofFloat(DrawScreenState.overlayView, "x", DrawScreenState.overlayView.getLeft());
            ObjectAnimator animatorY = ObjectAnimator.ofFloat(DrawScreenState.overlayView, "y", DrawScreenState.overlayView.getTop());
            this.animatorSet = new AnimatorSet();
            this.animatorSet.playTogether(this.scaleXAnimator, this.scaleYAnimator, animatorX, animatorY);
            this.animatorSet.setDuration(500);
            // When the frame already sits exactly at the target scale, the set runs for 1 ms so
            // the end callback still fires almost at once.
            if (DrawScreenState.drawingFrame.getScaleX() == scaleXTarget) {
                this.animatorSet.setDuration(1);
            }
            this.animatorSet.start();
            animatorSet = this.animatorSet;
            // When the zoom ends, the path view is shown and a ResetRunnable is posted to the
            // frame. That runnable disables six buttons, including back, and then calls
            // pathView.loadPath(imageId).
            listener = new Animator.AnimatorListener() {
                public void onAnimationStart(Animator animation) {
                }

                public void onAnimationEnd(Animator animation) {
                    DrawScreenState.pathView.setVisibility(View.VISIBLE);
                    DrawScreenState.drawingFrame.post(new ResetRunnable());
                }

                public void onAnimationCancel(Animator animation) {
                }

                public void onAnimationRepeat(Animator animation) {
                }

                class ResetRunnable implements Runnable {
                    ResetRunnable() {
                    }

                    public void run() {
                        DrawScreenState.doneButton.setEnabled(false);
                        DrawScreenState.backButton.setEnabled(false);
                        DrawScreenState.undoButton.setEnabled(false);
                        DrawScreenState.redoButton.setEnabled(false);
                        DrawScreenState.resetButton.setEnabled(false);
                        DrawScreenState.showImageButton.setEnabled(false);
                        DrawScreenState.pathView.loadPath(imageId);

                    }
                }
            };

        }
        // Adding the listener after start still catches the end. This method returns on the UI
        // thread before the set can advance a frame.
        animatorSet.addListener(listener);
    }

    /**
     * Runs at the end of the final-reveal zoom. It re-enables drawing and sets both indices to -1,
     * which the next-button branch reads to start the save.
     */
    class StepResetListener implements Animator.AnimatorListener {
        StepResetListener() {
        }

        public void onAnimationStart(Animator animation) {
        }

        public void onAnimationEnd(Animator animation) {
            DrawScreenState.lineDrawView.setEnabled(true);
            DrawState.pathIndex = -1;
            DrawState.currentStep = -1;
        }

        public void onAnimationCancel(Animator animation) {
        }

        public void onAnimationRepeat(Animator animation) {
        }
    }

    /**
     * First restores the container's starting zoom and pan if its scale has changed. It then lays
     * out drawing mode when isPaused is set, and viewing mode when it is not. The share button is
     * updated last, but only after the final step.
     */
    public void refreshViewState() {
        if (!(DrawScreenState.canvasContainer.getScaleX() == DrawScreenState.startScaleX && DrawScreenState.canvasContainer.getScaleY() == DrawScreenState.startScaleY)) {
            DrawScreenState.canvasContainer.setPivotX(DrawScreenState.startPivotX);
            DrawScreenState.canvasContainer.setPivotY(DrawScreenState.startPivotY);
            DrawScreenState.canvasContainer.setScaleX(DrawScreenState.startScaleX);
            DrawScreenState.canvasContainer.setScaleY(DrawScreenState.startScaleY);
            DrawScreenState.canvasContainer.setTranslationX(DrawScreenState.startTranslationX);
            DrawScreenState.canvasContainer.setTranslationY(DrawScreenState.startTranslationY);
            DrawScreenState.canvasContainer.invalidate();
        }
        // Drawing mode: the toolbar and done button fade in, the swap and show-image buttons hide,
        // hide-draw appears, the stroke layer unlocks, and the path view zooms to its path.
        if (DrawScreenState.isPaused) {
            DrawScreenState.canvasContainer.setOnTouchListener(null);
            DrawScreenState.toolbarLayout.setVisibility(View.VISIBLE);
            DrawScreenState.toolbarLayout.setAlpha(0.0f);
            DrawScreenState.toolbarLayout.animate().alpha(1f);
            if (DrawScreenState.doneButton.getVisibility() != View.VISIBLE) {
                DrawScreenState.doneButton.setVisibility(View.VISIBLE);
                DrawScreenState.doneButton.setAlpha(0.0f);
                DrawScreenState.doneButton.animate().alpha(1f);
            }
            DrawScreenState.swapButton.setVisibility(View.GONE);
            DrawScreenState.showImageButton.setVisibility(View.GONE);
            DrawScreenState.hideDrawButton.setVisibility(View.VISIBLE);
            if (DrawScreenState.lineDrawView.getVisibility() == View.GONE) {
                // A hidden stroke layer is brought back by clicking hideDrawButton, which runs the
                // shared listener's toggle.
                DrawScreenState.hideDrawButton.callOnClick();
            }
            DrawScreenState.lineDrawView.setEnabled(true);
            DrawScreenState.lineDrawView.locked = false;
            DrawScreenState.lineDrawView.invalidate();
            DrawScreenState.pathView.zoomToPath();
        } else {
            // Viewing mode: the stroke layer is disabled, the toolbar and hide-draw are hidden,
            // and done stays only when strokes exist. Next is enabled, swap and show-image are
            // visible, and the background shows DrawState.bitmap.
            DrawScreenState.lineDrawView.setEnabled(false);
            DrawScreenState.lineDrawView.invalidate();
            DrawScreenState.toolbarLayout.setVisibility(View.GONE);
            DrawScreenState.hideDrawButton.setVisibility(View.GONE);
            if (LineDrawFlowers.strokes.size() == 0) {
                DrawScreenState.doneButton.setVisibility(View.GONE);
            }
            DrawScreenState.nextButton.setImageResource(R.drawable.ic_next_draw);
            DrawScreenState.nextButton.setEnabled(true);
            DrawScreenState.swapButton.setVisibility(View.VISIBLE);
            DrawScreenState.showImageButton.setVisibility(View.VISIBLE);
            DrawScreenState.backgroundImage.setImageBitmap(DrawState.bitmap);
            DrawScreenState.pathView.resetToCenter();

        }
        if (PathViewFlowers.finished) {
            DrawScreenState.shareButton.setVisibility(DrawScreenState.doneButton.getVisibility() != View.VISIBLE ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Back first closes an open picker, then the brush tooltip. It leaves only while backButton
     * is enabled, which ResetRunnable switches off during step playback. With strokes, it asks
     * before discarding them.
     */
    @Override
    public void onBackPressed()
    {
        // Nothing happens on back unless DrawUtils.tryClick() returns true.
        if(DrawUtils.tryClick())
        {
            if (DrawScreenState.colorBalloon.isShowing() || DrawScreenState.sizeBalloon.isShowing())
            {
                hideBalloons(null);
            }
            else if (DrawScreenState.brushTooltip.isShowing())
            {
                DrawScreenState.brushTooltip.dismiss();
            }
            else if (DrawScreenState.backButton.isEnabled())
            {

                // With strokes, the dialog's "Leave" button empties the step list and finishes.
                // "Stay" has no listener, so it only closes the dialog.
                if(LineDrawFlowers.strokes.size() > 0 )
                {
                    androidx.appcompat.app.AlertDialog.Builder dialog = new androidx.appcompat.app.AlertDialog.Builder(this);
                    dialog.setMessage("Do you want to leave without saving this  drawing?");
                    dialog.setNegativeButton("Leave",  new DialogInterface.OnClickListener()
                    {
                        public void onClick(DialogInterface dialog, int which) {

                            DrawState.pathCounts.clear();
                            finish();
                        }
                    });
                    dialog.setPositiveButton("Stay", null);
                    dialog.show();
                }
                else
                {
                    DrawScreenState.hintBalloon.dismiss();

                    DrawState.pathCounts.clear();
                    finish();
                }
            }


        }
    }

    /**
     * Binds every toolbar view into DrawScreenState and gives each one its own tool listener, then
     * calls initDrawViews. After 100 ms it sizes the canvas and restores the step position. It
     * also sets the header and hint balloon and starts either the tutorial chain or the hint.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.flowers_activity_paper_draw);
        // Ad loading starts early so an interstitial may be ready by the time a save finishes.
        setupInterstitialAd();

        Log.e("paper", "onCreate: __papaerdraw" );

        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
        // isPaused starts false, so initDrawViews lays out viewing mode. The brush starts black,
        // and the first brush is selected.
        DrawScreenState.isPaused = false;
        DrawState.brushColor = Color.BLACK;

        DrawScreenState.selectedTool = 0;
        appContext = getApplicationContext();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        appContext = getApplicationContext();
        // The display size is only a first value. The delayed runnable below replaces it with
        // drawingFrame's measured size before layoutCanvas reads it.
        DrawScreenState.frameWidth = displayMetrics.widthPixels;
        DrawScreenState.frameHeight = displayMetrics.heightPixels;

        DrawScreenState.backButton = findViewById(R.id.imgBack);
        DrawScreenState.swapButton = findViewById(R.id.imgSwap);
        DrawScreenState.flipButton = findViewById(R.id.imgFlip);
        DrawScreenState.doneButton = findViewById(R.id.imgDone);
        DrawScreenState.shareButton = findViewById(R.id.imgShare);
        DrawScreenState.nextButton = findViewById(R.id.imgNext);
        DrawScreenState.previousButton = findViewById(R.id.imgPrevious);
        DrawScreenState.titleText = findViewById(R.id.txtTotalImg);
        DrawScreenState.toolbarLayout = findViewById(R.id.llDrawBottom);
        DrawScreenState.hideDrawButton = findViewById(R.id.imgHideDraw);
        eraserButton = findViewById(R.id.imgStrokeEraser);
        penButton = findViewById(R.id.imgStrokePen);
        DrawScreenState.penSizeButton = findViewById(R.id.imgPenSize);
        DrawScreenState.drawColorButton = findViewById(R.id.imgDrawColor);
        DrawScreenState.undoButton = findViewById(R.id.imgUndo);
        DrawScreenState.redoButton = findViewById(R.id.imgRedo);
        DrawScreenState.resetButton = findViewById(R.id.imgReset);
        DrawScreenState.showImageButton= findViewById(R.id.imgShowImg);
        touchToggle = findViewById(R.id.touch_enable);
        touchToggle.setOnClickListener( new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                hideBalloons(null);
                // Pan mode and drawing mode are exclusive. Enabling pan attaches
                // TouchMoveListenerFlowers and disables the stroke layer, and disabling pan
                // reverses both.
                if (touchEnabled)
                {
                    touchEnabled = false;
                    DrawScreenState.canvasContainer.setOnTouchListener(null);
                    DrawScreenState.lineDrawView.setEnabled(true);
                    DrawScreenState.lineDrawView.invalidate();
                    touchToggle.setImageResource(R.drawable.ic_lock_moveable);
                }
                else
                {
                    touchEnabled = true;
                    DrawScreenState.canvasContainer.setOnTouchListener(new TouchMoveListenerFlowers());
                    DrawScreenState.lineDrawView.setEnabled(false);
                    DrawScreenState.lineDrawView.invalidate();
                    touchToggle.setImageResource(R.drawable.ic_moveable);
                }
            }
        });

        DrawScreenState.backButton.setOnClickListener(createToolClickListener());
        DrawScreenState.swapButton.setOnClickListener(createToolClickListener());
        DrawScreenState.flipButton.setOnClickListener(createToolClickListener());
        DrawScreenState.doneButton.setOnClickListener(createToolClickListener());
        DrawScreenState.shareButton.setOnClickListener(createToolClickListener());
        DrawScreenState.nextButton.setOnClickListener(createToolClickListener());
        DrawScreenState.previousButton.setOnClickListener(createToolClickListener());
        DrawScreenState.hideDrawButton.setOnClickListener(createToolClickListener());
        eraserButton.setOnClickListener(createToolClickListener());
        penButton.setOnClickListener(createToolClickListener());
        DrawScreenState.penSizeButton.setOnClickListener(createToolClickListener());
        DrawScreenState.drawColorButton.setOnClickListener(createToolClickListener());
        DrawScreenState.undoButton.setOnClickListener(createToolClickListener());
        DrawScreenState.redoButton.setOnClickListener(createToolClickListener());
        DrawScreenState.resetButton.setOnClickListener(createToolClickListener());

        DrawScreenState.showImageButton.setOnClickListener(createToolClickListener());
        // initDrawViews runs only after every DrawScreenState view above is found, because it
        // calls refreshViewState and sets the title.
        initDrawViews();

        // drawingFrame reports a size of 0 until it has been laid out. Waiting 100 ms lets that
        // pass run before its size is read.
        new Handler().postDelayed(new Runnable()
        {
            public void run()
            {
                runOnUiThread(new Runnable() {
                    public void run() {
                        DrawScreenState.frameWidth = DrawScreenState.drawingFrame.getWidth();
                        DrawScreenState.frameHeight = DrawScreenState.drawingFrame.getHeight();
                        layoutCanvas();
                        restoreStepState();


                     }
                });
            }
        }, 100);
        setHeaderText("Simple Draw");
        setupTooltip();



        // On the first run, the toolbar is shown so the tutorial chain can highlight its tools,
        // starting with the touch toggle. Later runs show only the hint balloon on next.
        if(AppUtils.isFirstTime())
        {
            DrawScreenState.toolbarLayout.setVisibility(View.VISIBLE);
            showTutorialStep(this, 0, "Lock/Unlock", "- You can make drawing view movable or non-movable using this tool \n- Click on the highlighted area to continue.", touchToggle);
        }
        else
            DrawScreenState.hintBalloon.showAlignAnchor(DrawScreenState.nextButton, 0, 0);

    }



    /**
     * Re-applies refreshViewState, then builds a frame-scale set to 1.0, or 1.3 when paused. The X
     * value is negated while mirrored; for example, paused and mirrored gives -1.3 and 1.3. An
     * exact match with the current scaleX shortens the set to 1 ms.
     */
    public void resetAnimations()
    {
        refreshViewState();
        float scaleXTarget = 1.0f;
        float scaleYTarget = 1.0f;
        if (DrawScreenState.isPaused)
        {
            scaleXTarget = 1.3f;
            scaleYTarget = 1.3f;
        }

            if(DrawScreenState.swapButton.getTag().toString().equals("1"))
                scaleXTarget *= -1.0f;
            scaleXAnimator = ObjectAnimator.ofFloat(DrawScreenState.drawingFrame, "scaleX", scaleXTarget);
        scaleYAnimator = ObjectAnimator.ofFloat(DrawScreenState.drawingFrame, "scaleY", scaleYTarget);
        animatorSet = new AnimatorSet();
        animatorSet.playTogether(scaleXAnimator, scaleYAnimator);
        animatorSet.setDuration(500);
        if (DrawScreenState.drawingFrame.getScaleX() == scaleXTarget)
        {
            animatorSet.setDuration(1);
        }
    }

    /**
     * Deletes every file in <app_name>/temp, which is where shareDrawing writes. The folder itself
     * is kept.
     */
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        File sdCard = Environment.getExternalStorageDirectory();
        File dir = new File(sdCard.getAbsolutePath() + "/"+getString(R.string.app_name)+"/temp");
        if(dir.exists()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                new File(dir, children[i]).delete();
            }
        }
        Log.e("onDestroy", "onDestroy: "+dir.getPath());
    }


    /**
     * The ad is shown only when it exists, has loaded and has not been invalidated. Otherwise this
     * call does nothing.
     */
    void showInterstitial()
        {
            if(interstitialAd!=null && interstitialAd.isAdLoaded() && !interstitialAd.isAdInvalidated())
            {

                interstitialAd.show();

            }
        }

    /**
     * Creates the interstitial with the id from the full_fb string resource and starts loading it
     * with every cache flag. All the listener callbacks are empty, so load results only matter
     * through showInterstitial's checks.
     */
    void setupInterstitialAd()
    {
        interstitialAd = new InterstitialAd(this, getString(R.string.full_fb));
        InterstitialAdListener interstitialAdListener = new InterstitialAdListener()
        {
            @Override
            public void onInterstitialDisplayed(Ad ad)
            {
                // Interstitial ad displayed callback


            }

            @Override
            public void onInterstitialDismissed(Ad ad)
            {
                // Interstitial dismissed callback

            }

            @Override
            public void onError(Ad ad, AdError adError)
            {
                // Ad error callback

            }

            @Override
            public void onAdLoaded(Ad ad)
            {
                // Interstitial ad is loaded and ready to be displayed

            }

            @Override
            public void onAdClicked(Ad ad)
            {
                // Ad clicked callback

            }

            @Override
            public void onLoggingImpression(Ad ad)
            {
                // Ad impression logged callback

            }
        };

        interstitialAd.loadAd(
                interstitialAd.buildLoadAdConfig()
                        .withAdListener(interstitialAdListener)
                        .withCacheFlags(CacheFlag.ALL)
                        .build());
    }


    /**
     * Only changes from penSizeBar count. The left thumb value is cast to an int and passed with
     * 100, 2.0 and 12.0 to AppUtils.interpolate, and the result becomes the brush size. The stroke
     * layer and the preview circle then refresh.
     */
    public com.jaygoo.widget.OnRangeChangedListener createPenSizeListener() {
        return new com.jaygoo.widget.OnRangeChangedListener() {
            public void onRangeChanged(RangeSeekBar view, float leftValue, float rightValue, boolean isFromUser) {
                if (view == penSizeBar) {
                    DrawScreenState.lineDrawView.setBrushSize(AppUtils.interpolate(100, (int) leftValue, 2.0f, 12.0f));
                    DrawScreenState.lineDrawView.invalidate();
                    updateBrushPreview();
                }
            }

            public void onStartTrackingTouch(RangeSeekBar view, boolean isLeft) {
            }

            public void onStopTrackingTouch(RangeSeekBar view, boolean isLeft) {
            }
        };

    }
}
