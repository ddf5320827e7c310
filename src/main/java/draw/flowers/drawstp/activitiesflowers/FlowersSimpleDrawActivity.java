/*
 * Runs a step-by-step drawing screen that loads a target image, fits a canvas to it and walks the
 * user through pages of paths, with the next and previous buttons moving counters kept in static
 * DrawState and DrawScreenState fields. onCreate looks up the buttons, gives each its own click
 * listener and calls initViews, which builds the overlay, sizes the canvas from the image,
 * snapshots the container transform and sets the drawing mode. After 100 ms a runnable measures
 * the frame, centers the layers and resets page state. showPageAnimated scales the frame and then
 * either loads the next path or shows the finished result. Save and share encode a captured bitmap
 * to PNG on a background thread, and onDestroy empties the share folder.
 */
package draw.flowers.drawstp.activitiesflowers;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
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
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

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

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Most view references and progress counters are static fields in DrawScreenState and DrawState,
 * which the drawing views also read. They outlast any one instance of this activity, so onCreate
 * and initViews reset them before use.
 */
public class FlowersSimpleDrawActivity extends AppCompatActivity {

    /**
     * The animators and the set are shared by several handlers. Each handler replaces them with
     * new objects, so they only ever hold the most recent animation.
     */
    ObjectAnimator scaleXAnimator;

    AnimatorSet animatorSet;
    ObjectAnimator scaleYAnimator;
    /**
     * Filled from the "data" extra by readDataExtra at the end of initViews, and used as part of
     * the share file name.
     */
    String imageName;
    /**
     * Taken from the "image_id" extra and passed to pathView.loadPath when a page animation ends.
     */
    private String imageId;
    /**
     * Number of entries in DrawState.pathCounts when initViews ran. resetPageState and
     * showPageAnimated compare step indices against it to detect the last page.
     */
    int pageCount;
    /**
     * The rlDraw layout inside the overlay. centerDrawLayout attaches ZoomLayoutListener to its
     * view tree.
     */
    RelativeLayout drawLayout;
    /**
     * The rll_paint layout. saveDrawing makes it visible, paints it white and takes the bitmap
     * that gets saved from it.
     */
    RelativeLayout paintLayout;
    /**
     * Display size in pixels, read in initViews. ZoomLayoutListener halves it to get the screen
     * center.
     */
    private Point screenSize;
    /**
     * Its alpha comes from DrawState.opacity, and it is hidden when a finished page shows the
     * final image.
     */
    private ImageView opacityView;

    /**
     * Puts the text in title_header and passes the back button view to DrawUtils.animateRotate.
     */
    private void setHeaderTitle(String headerTitle) {
        ((TextView) findViewById(R.id.title_header)).setText(headerTitle);
        DrawUtils.animateRotate(findViewById(R.id.imgBack));
    }

    /**
     * The balloon is kept in DrawScreenState.hintBalloon, which the "next" click, the exit dialog
     * and onBackPressed use. It is anchored to nextButton, so that button must be looked up first.
     */
    private void showHintBalloon() {
        Balloon.Builder builder = new Balloon.Builder(this);
        builder.setArrowSize(10);
        builder.setArrowOrientation(com.skydoves.balloon.ArrowOrientation.BOTTOM);
        builder.setArrowConstraints(com.skydoves.balloon.ArrowConstraints.ALIGN_ANCHOR);
        builder.setArrowPosition(0.5f);
        builder.setArrowVisible(true);
        builder.setAlpha(1.0f);
        builder.setHeight(65);
        builder.setTextSize(15.0f);
        builder.setCornerRadius(8.0f);
        builder.setWidthRatio(0.9f);
        builder.setText("Press here to start drawing");
        // Touches outside the balloon leave it open, while a tap on the balloon itself closes it.
        // The "next" click, the exit dialog and onBackPressed also close it through the static
        // field.
        builder.setDismissWhenTouchOutside(false);
        builder.setTextColor(androidx.core.content.ContextCompat.getColor(this, R.color.white));
        builder.setDismissWhenClicked(true);
        builder.setBackgroundColor(androidx.core.content.ContextCompat.getColor(this, R.color.colorPrimary));
        builder.setBalloonAnimation(com.skydoves.balloon.BalloonAnimation.ELASTIC);
        DrawScreenState.hintBalloon = builder.build();
        DrawScreenState.hintBalloon.showAlignAnchor(DrawScreenState.nextButton, 0, 0);
    }

    /**
     * Called once, from the delayed runnable in onCreate, after frameWidth and frameHeight hold
     * the measured size of the drawing frame. It depends on canvasWidth and canvasHeight, which
     * initViews has already set.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
    private void centerDrawLayout() {
        // The overlay takes the measured frame size. pathView and backgroundImage share one
        // LayoutParams instance, so a change to it affects both. penView gets its own instance.
        DrawScreenState.overlayView.getLayoutParams().width = DrawScreenState.frameWidth;
        DrawScreenState.overlayView.getLayoutParams().height = DrawScreenState.frameHeight;
        // Both parameter sets give a canvasWidth by canvasHeight box centered in the parent. For
        // example, a 1000x1600 image gives 950x1600 after initViews subtracts 50 from the width.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(DrawScreenState.canvasWidth, DrawScreenState.canvasHeight);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(DrawScreenState.canvasWidth, DrawScreenState.canvasHeight);
        layoutParams2.addRule(RelativeLayout.CENTER_IN_PARENT);
        DrawScreenState.pathView.setLayoutParams(layoutParams);
        DrawScreenState.backgroundImage.setLayoutParams(layoutParams);
        // The pen starts at the top-left origin of its own view each time the layers are centered.
        DrawScreenState.penView.drawX = 0.0f;
        DrawScreenState.penView.drawY = 0.0f;
        DrawScreenState.penView.setLayoutParams(layoutParams2);
        // The listener is never removed, so zoomScale, the centers and the margins are recomputed
        // on every later layout pass as well.
        drawLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ZoomLayoutListener());
    }

    /**
     * onPreExecute takes the bitmap on the UI thread, doInBackground only writes it to disk, and
     * onPostExecute either opens the preview or shows a toast. The done button is the only caller,
     * and it calls this only when at least one stroke exists.
     */
    @SuppressLint({"StaticFieldLeak"})
    private void saveDrawing() {
        new AsyncTask<Void, Void, File>() {
            ProgressDialog progressDialog;
            Bitmap bitmap;

            @Override
            protected File doInBackground(Void... voidArr) {
                // mkdir creates only the last folder level, which sits directly under the external
                // storage root.
                File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + FlowersSimpleDrawActivity.this.getString(R.string.app_name));
                if (!file.exists()) {
                    file.mkdir();
                }
                // Each save gets a fresh name of the form DRAW-<millis>.png, so earlier saves are
                // not overwritten.
                String str = "DRAW-" + System.currentTimeMillis() + ".png";
                File file2 = new File(file, str);
                try {
                    file2.createNewFile();
                    FileOutputStream fileOutputStream = new FileOutputStream(file2);
                    // PNG is lossless, so Bitmap.compress ignores the quality value of 50 for this
                    // format.
                    this.bitmap.compress(Bitmap.CompressFormat.PNG, 50, fileOutputStream);
                    fileOutputStream.flush();
                    fileOutputStream.close();
                    // Registers the new file with the media scanner so that gallery apps can list
                    // it. The null callback means no result is awaited.
                    MediaScannerConnection.scanFile(FlowersSimpleDrawActivity.this, new String[]{file2.getAbsolutePath()}, new String[]{"image/*"}, null);
                    return file2;
                } catch (IOException e) {
                    e.printStackTrace();
                    // A failed write returns null, and onPostExecute turns that into a "Try again"
                    // toast.
                    return null;
                }
            }

            @Override
            protected void onPostExecute(File file) {
                // The dialog is dismissed before the result is checked, so it closes on both
                // success and failure.
                this.progressDialog.dismiss();
                if (file != null) {
                    Intent intent = new Intent(FlowersSimpleDrawActivity.this, FlowersPreviewActivity.class);
                    intent.putExtra("path", file.getPath());
                    intent.putExtra("isFromEditor", true);
                    FlowersSimpleDrawActivity.this.startActivity(intent);
                    // On success the preview receives the file path and isFromEditor=true, and
                    // this screen closes so that back does not return to it.
                    FlowersSimpleDrawActivity.this.finish();
                    return;
                }
                Toast.makeText(FlowersSimpleDrawActivity.this, "Try again", Toast.LENGTH_SHORT).show();
            }

            @Override
            protected void onPreExecute() {
                this.progressDialog = new ProgressDialog(FlowersSimpleDrawActivity.this);
                this.progressDialog.setMessage("Please wait");
                // The dialog cannot be cancelled, so it blocks input until onPostExecute dismisses
                // it.
                this.progressDialog.setCancelable(false);
                this.progressDialog.show();
                // Drawing input is locked before the bitmap is taken, and it is not unlocked here,
                // even when the save fails.
                DrawScreenState.lineDrawView.locked = true;
                DrawScreenState.lineDrawView.invalidate();
                FlowersSimpleDrawActivity.this.paintLayout.setVisibility(View.VISIBLE);
                FlowersSimpleDrawActivity.this.paintLayout.setBackgroundColor(Color.WHITE);
                // The bitmap is taken only after paintLayout has been made visible and given a
                // white background in the steps just above.
                this.bitmap = AppUtils.captureView(FlowersSimpleDrawActivity.this.paintLayout);
            }
        }.execute();
    }

    /**
     * Follows the same three-stage pattern as saveDrawing. The file goes to a temp subfolder,
     * which onDestroy empties, and the result is offered through a system share chooser.
     */
    @SuppressLint({"StaticFieldLeak"})
    private void shareDrawing() {
        new AsyncTask<Void, Void, File>() {
            ProgressDialog progressDialog;
            Bitmap bitmap;
            String fileName;

            @Override
            protected File doInBackground(Void... voidArr) {
                // mkdirs also creates the app folder if it does not exist yet, unlike the
                // single-level mkdir used in saveDrawing.
                File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + FlowersSimpleDrawActivity.this.getString(R.string.app_name) + "/temp");
                if (!file.exists()) {
                    file.mkdirs();
                }
                // The name depends only on imageName, so sharing the same image twice reuses one
                // file: createNewFile then returns false, and FileOutputStream truncates the
                // existing file. A null imageName gives "DRAW-null.png".
                String str = "DRAW-" + this.fileName + ".png";
                File file2 = new File(file, str);
                try {
                    file2.createNewFile();
                    FileOutputStream fileOutputStream = new FileOutputStream(file2);
                    this.bitmap.compress(Bitmap.CompressFormat.PNG, 50, fileOutputStream);
                    fileOutputStream.flush();
                    fileOutputStream.close();
                    return file2;
                } catch (IOException e) {
                    e.printStackTrace();
                    return null;
                }
            }

            @Override
            protected void onPostExecute(File file) {
                this.progressDialog.dismiss();
                if (file != null) {
                    Intent intent = new Intent("android.intent.action.SEND");
                    intent.setType("image/*");
                    intent.putExtra("android.intent.extra.STREAM", Uri.fromFile(file));
                    FlowersSimpleDrawActivity.this.startActivity(Intent.createChooser(intent, "Share via"));
                    return;
                }
                Toast.makeText(FlowersSimpleDrawActivity.this, "Try again", Toast.LENGTH_SHORT).show();
            }

            @Override
            protected void onPreExecute() {
                this.progressDialog = new ProgressDialog(FlowersSimpleDrawActivity.this);
                this.progressDialog.setMessage("Please wait");
                this.progressDialog.setCancelable(false);
                this.progressDialog.show();
                this.fileName = FlowersSimpleDrawActivity.this.imageName;
                // Sharing captures only backgroundImage, while saving captures paintLayout.
                this.bitmap = AppUtils.captureView(DrawScreenState.backgroundImage);
            }
        }.execute();
    }

    /**
     * Cancel only closes the dialog. Confirm closes the balloon and the dialog, empties pathCounts
     * and finishes the activity. onBackPressed is the only caller, and it calls this only when
     * progress exists.
     */
    private void showExitDialog() {
        AppUtils.playSound(this);
        final Dialog dialog = new Dialog(this);
        dialog.getWindow().getAttributes().windowAnimations = R.style.PauseDialogAnimation;
        dialog.setContentView(R.layout.exit_dialog_paper);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.setCancelable(true);
        TextView textView = dialog.findViewById(R.id.confirm_exit);
        dialog.findViewById(R.id.cancel_exit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppUtils.playSound(view.getContext());
                dialog.dismiss();
            }
        });
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppUtils.playSound(view.getContext());
                DrawScreenState.hintBalloon.dismiss();
                dialog.dismiss();
                // pathCounts refers to the DrawConstants list since initViews, so this clear()
                // empties that list as well.
                DrawState.pathCounts.clear();
                FlowersSimpleDrawActivity.this.finish();
            }
        });
        dialog.show();
    }

    /**
     * Called from onCreate after the buttons and titleText have been looked up. titleText is
     * written near the end of this method, and refreshDrawMode reads several of the buttons.
     */
    private void initViews() {
        // Progress counters and the finished flag are static, so they are reset here in case an
        // earlier run of this screen left them set.
        DrawState.pathIndex = 0;
        DrawState.currentStep = 0;
        DrawState.strokeCount = 0;
        PathViewFlowers.finished = false;
        DrawScreenState.zoomDrawImage = findViewById(R.id.imgZoomDraw);
        DrawScreenState.drawingFrame = findViewById(R.id.flDrawContainer);
        // The overlay is inflated without a parent, so the layout parameters from its XML root are
        // dropped. The centered WRAP_CONTENT parameters are applied after it has been added to the
        // frame.
        DrawScreenState.overlayView = getLayoutInflater().inflate(R.layout.flowers_magic_draw_view_xml, null);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        DrawScreenState.drawingFrame.addView(DrawScreenState.overlayView);
        DrawScreenState.overlayView.setLayoutParams(layoutParams);
        drawLayout = DrawScreenState.overlayView.findViewById(R.id.rlDraw);
        DrawScreenState.canvasContainer = DrawScreenState.overlayView.findViewById(R.id.ll_zoom_contain);
        DrawScreenState.pathView = DrawScreenState.overlayView.findViewById(R.id.top_layer_pathview);
        DrawScreenState.penView = DrawScreenState.overlayView.findViewById(R.id.penView);
        DrawScreenState.backgroundImage = DrawScreenState.overlayView.findViewById(R.id.iv_background);
        this.opacityView = DrawScreenState.overlayView.findViewById(R.id.iv_opacity);
        DrawScreenState.lineDrawView = DrawScreenState.overlayView.findViewById(R.id.paintView);
        this.paintLayout = DrawScreenState.overlayView.findViewById(R.id.rll_paint);
        LineDrawFlowers.eraserMode = false;
        // A higher opacity setting makes the overlay more transparent. For example, an opacity of
        // 30 gives alpha 0.7, and 100 gives alpha 0.
        this.opacityView.setAlpha(1.0f - (DrawState.opacity / 100.0f));
        this.imageId = getIntent().getStringExtra("image_id");
        DrawScreenState.pathView.initPaint();
        DrawState.pathCounts.clear();
        // clear() empties whatever list was held before. After the assignment, the field refers to
        // the same list object as DrawConstants.pathCounts.
        DrawState.pathCounts = DrawConstants.pathCounts;
        DrawState.drawBitmap = null;
        Display defaultDisplay = getWindowManager().getDefaultDisplay();
        this.screenSize = new Point();
        defaultDisplay.getSize(this.screenSize);
        // The "data_final_img" extra must name a file that can be decoded.
        // BitmapFactory.decodeFile returns null otherwise, and the getWidth call that follows
        // would then throw.
        Bitmap bitmap = BitmapFactory.decodeFile(getIntent().getStringExtra("data_final_img"));
        // The canvas is 50 pixels narrower than the image and just as tall. For example, a
        // 1000x1600 image gives a 950x1600 canvas.
        DrawScreenState.canvasWidth = bitmap.getWidth() - 50;
        DrawScreenState.canvasHeight = bitmap.getHeight();
        DrawState.bitmapList = new ArrayList<>();
        this.pageCount = DrawState.pathCounts.size();
        // A blank ARGB_8888 bitmap of the canvas size. For example, 950x1600 uses 4 bytes per
        // pixel.
        DrawState.drawBitmap = Bitmap.createBitmap(DrawScreenState.canvasWidth, DrawScreenState.canvasHeight, Bitmap.Config.ARGB_8888);
        // With no strokes, refreshDrawMode in its non-paused branch hides the done button just
        // below.
        LineDrawFlowers.strokes.clear();
        // Snapshot of the container's untouched transform, which every reset block restores from.
        // Take it before any touch listener can change the container.
        DrawScreenState.startPivotX = DrawScreenState.canvasContainer.getPivotX();
        DrawScreenState.startPivotY = DrawScreenState.canvasContainer.getPivotY();
        DrawScreenState.startScaleX = DrawScreenState.canvasContainer.getScaleX();
        DrawScreenState.startScaleY = DrawScreenState.canvasContainer.getScaleY();
        DrawScreenState.startTranslationX = DrawScreenState.canvasContainer.getTranslationX();
        DrawScreenState.startTranslationY = DrawScreenState.canvasContainer.getTranslationY();
        DrawScreenState.startRotation = DrawScreenState.canvasContainer.getRotation();
        DrawScreenState.startRotationX = DrawScreenState.canvasContainer.getRotationX();
        DrawScreenState.startRotationY = DrawScreenState.canvasContainer.getRotationY();
        // This must come after the snapshot, since it compares the current scale against
        // startScaleX/startScaleY.
        refreshDrawMode();
        // The total shown is pathCounts.size() + 1. For example, four entries give "0/5" at this
        // point.
        StringBuilder sb = new StringBuilder();
        sb.append(DrawState.currentStep);
        sb.append("/");
        sb.append(DrawState.pathCounts.size() + 1);
        DrawScreenState.titleText.setText(sb.toString());
        // readDataExtra runs last, so imageName is set by the time initViews returns.
        DrawScreenState.pauseAfterStep = false;
        readDataExtra();
    }

    /**
     * Runs from the delayed runnable in onCreate, right after centerDrawLayout. It empties
     * undoList. In the resume branch, pathIndex keeps the value 0 that initViews gave it. For
     * example, with pageCount 5, a pendingStep of 2 gives currentStep 2 and finished false, while
     * a pendingStep of 5 gives both indices -1 and finished true.
     */
    private void resetPageState() {
        DrawState.undoList.clear();
        int selected = DrawState.pendingStep;
        boolean complete = false;
        // A pendingStep equal to pageCount, one past the last index, means all pages are done:
        // both indices become -1 and finished is set. Any other value resumes at that page.
        if (selected == this.pageCount) {
            DrawState.pathIndex = -1;
            DrawState.currentStep = -1;
            complete = true;
        } else {
            DrawState.currentStep = selected;
        }
        PathViewFlowers.finished = complete;
    }

    /**
     * onCreate calls this once per button, so each button gets its own listener. Every listener
     * dispatches by comparing the clicked view with the static button fields, so a view that
     * matches none of them does nothing.
     */
    private View.OnClickListener createClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (view == DrawScreenState.backButton) {
                    AppUtils.playSound(FlowersSimpleDrawActivity.this);
                    FlowersSimpleDrawActivity.this.onBackPressed();
                } else if (view == DrawScreenState.swapButton) {
                    AppUtils.playSound(FlowersSimpleDrawActivity.this);
                    boolean flipped = false;
                    // getTag() must be non-null here. A tag of "0" becomes "1", and any other tag
                    // becomes "0", so the state alternates with each tap.
                    if (DrawScreenState.swapButton.getTag().toString().equals("0")) {
                        flipped = true;
                    }
                    DrawScreenState.swapButton.setTag(flipped ? "1" : "0");
                    if (DrawScreenState.swapButton.getTag().toString().equals("1")) {
                        // Negating the current X scale keeps its size and mirrors the frame, so
                        // 1.2 becomes -1.2. The else branch takes the absolute value, so -1.2
                        // becomes 1.2 again.
                        DrawScreenState.drawingFrame.setScaleX(-DrawScreenState.drawingFrame.getScaleX());
                        DrawScreenState.zoomDrawImage.setScaleX(-1.0f);
                    } else {
                        DrawScreenState.drawingFrame.setScaleX(Math.abs(DrawScreenState.drawingFrame.getScaleX()));
                        DrawScreenState.zoomDrawImage.setScaleX(1.0f);
                    }
                } else if (view == DrawScreenState.doneButton) {
                    AppUtils.playSound(FlowersSimpleDrawActivity.this);
                    // Saving needs at least one stroke in LineDrawFlowers.strokes. Without one, a
                    // toast is shown instead.
                    if (LineDrawFlowers.strokes.size() > 0) {
                        FlowersSimpleDrawActivity.this.saveDrawing();
                    } else {
                        Toast.makeText(FlowersSimpleDrawActivity.this, "Please draw to save", Toast.LENGTH_SHORT).show();
                    }
                } else if (view == DrawScreenState.shareButton) {
                    AppUtils.playSound(FlowersSimpleDrawActivity.this);
                    FlowersSimpleDrawActivity.this.shareDrawing();
                } else if (view == DrawScreenState.nextButton) {
                    DrawScreenState.hintBalloon.dismiss();
                    // With no stroke count loaded yet, the PathViewFlowers scale and offset statics
                    // return to zero before the next step. In paused mode the background image is
                    // also removed.
                    if (DrawState.strokeCount == 0) {
                        AppUtils.playSound(FlowersSimpleDrawActivity.this);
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
                        // The target is 1.3 on both axes, with X negated while the frame is
                        // mirrored, so the mirroring is kept.
                        float scaleX = 1.3f;
                        if (DrawScreenState.swapButton.getTag().toString().equals("1")) {
                            scaleX = -1.3f;
                        }
                        FlowersSimpleDrawActivity.this.scaleXAnimator = ObjectAnimator.ofFloat(DrawScreenState.drawingFrame, "scaleX", scaleX);
                        FlowersSimpleDrawActivity.this.scaleYAnimator = ObjectAnimator.ofFloat(DrawScreenState.drawingFrame, "scaleY", 1.3f);
                        FlowersSimpleDrawActivity.this.animatorSet = new AnimatorSet();
                        FlowersSimpleDrawActivity.this.animatorSet.playTogether(FlowersSimpleDrawActivity.this.scaleXAnimator, FlowersSimpleDrawActivity.this.scaleYAnimator);
                        FlowersSimpleDrawActivity.this.animatorSet.setDuration(500L);
                        // If the frame is already at the target X scale, the duration drops to 1
                        // ms.
                        if (DrawScreenState.drawingFrame.getScaleX() == scaleX) {
                            FlowersSimpleDrawActivity.this.animatorSet.setDuration(1L);
                        }
                    }
                    // In paused mode with the line drawing hidden, the click stops here, before
                    // the container reset and before the page advances.
                    if (DrawScreenState.isPaused && DrawScreenState.lineDrawView.getVisibility() == View.GONE) {
                        Toast.makeText(FlowersSimpleDrawActivity.this, "Visible the draw", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // This undoes any user pan or zoom, but leaves rotation as it is. The
                    // showImageButton branch also restores rotation.
                    if (DrawScreenState.canvasContainer.getScaleX() != DrawScreenState.startScaleX || DrawScreenState.canvasContainer.getScaleY() != DrawScreenState.startScaleY) {
                        DrawScreenState.canvasContainer.setPivotX(DrawScreenState.startPivotX);
                        DrawScreenState.canvasContainer.setPivotY(DrawScreenState.startPivotY);
                        DrawScreenState.canvasContainer.setScaleX(DrawScreenState.startScaleX);
                        DrawScreenState.canvasContainer.setScaleY(DrawScreenState.startScaleY);
                        DrawScreenState.canvasContainer.setTranslationX(DrawScreenState.startTranslationX);
                        DrawScreenState.canvasContainer.setTranslationY(DrawScreenState.startTranslationY);
                        DrawScreenState.canvasContainer.invalidate();
                    }
                    // A pathIndex of -1 means every page is finished. "Next" then simulates a tap
                    // on doneButton, which saves the drawing when strokes exist.
                    if (DrawState.pathIndex == -1) {
                        DrawScreenState.lineDrawView.setEnabled(true);
                        DrawScreenState.doneButton.performClick();
                        return;
                    }
                    // Only this path moves to the next page. The title then shows currentStep + 1
                    // out of pathCounts.size() + 1, for example "3/5" at currentStep 2 with four
                    // entries.
                    FlowersSimpleDrawActivity.this.showPageAnimated();
                    StringBuilder sb = new StringBuilder();
                    sb.append(DrawState.currentStep + 1);
                    sb.append("/");
                    sb.append(DrawState.pathCounts.size() + 1);
                    DrawScreenState.titleText.setText(sb.toString());
                } else if (view == DrawScreenState.previousButton) {
                    // The previous button is tinted with colorPrimary on every tap.
                    DrawScreenState.previousButton.setColorFilter(view.getContext().getResources().getColor(R.color.colorPrimary));
                    if (DrawScreenState.canvasContainer.getScaleX() != DrawScreenState.startScaleX || DrawScreenState.canvasContainer.getScaleY() != DrawScreenState.startScaleY) {
                        DrawScreenState.canvasContainer.setPivotX(DrawScreenState.startPivotX);
                        DrawScreenState.canvasContainer.setPivotY(DrawScreenState.startPivotY);
                        DrawScreenState.canvasContainer.setScaleX(DrawScreenState.startScaleX);
                        DrawScreenState.canvasContainer.setScaleY(DrawScreenState.startScaleY);
                        DrawScreenState.canvasContainer.setTranslationX(DrawScreenState.startTranslationX);
                        DrawScreenState.canvasContainer.setTranslationY(DrawScreenState.startTranslationY);
                        DrawScreenState.canvasContainer.invalidate();
                    }
                    // The step-back work is posted to the UI thread's queue, so it runs after this
                    // click has been handled and after the container reset above.
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            AppUtils.playSound(FlowersSimpleDrawActivity.this);
                            PathViewFlowers.scaleW = 0.0f;
                            PathViewFlowers.scaleH = 0.0f;
                            PathViewFlowers.offsetX = 0.0f;
                            PathViewFlowers.offsetY = 0.0f;
                            // isSteppedBack lets this back-step change the indices only once until
                            // showPageAnimated clears the flag again. pathIndex moves back by
                            // strokeCount, and strokeCount is taken from pathCounts only when that count
                            // is non-zero.
                            if (!DrawScreenState.isSteppedBack) {
                                DrawState.currentStep--;
                                // The previous button is hidden once the index reaches the first
                                // pages.
                                if (DrawState.currentStep <= 1 && DrawScreenState.previousButton.getVisibility() == View.VISIBLE) {
                                    DrawScreenState.previousButton.setVisibility(View.INVISIBLE);
                                }
                                // currentStep drops by two in total, and pathCounts is then read
                                // at the new value + 1. For example, from currentStep 5 the check
                                // above sees 4, the index ends at 3, and pathCounts[4] is read. If
                                // that entry is 3, strokeCount becomes 3 and pathIndex goes back
                                // by 3. If it is 0, the old strokeCount is reused.
                                DrawState.currentStep--;
                                int count = DrawState.pathCounts.get(DrawState.currentStep + 1).intValue();
                                if (count != 0) {
                                    DrawState.strokeCount = count;
                                }
                                for (int i = 0; i < DrawState.strokeCount; i++) {
                                    DrawState.pathIndex--;
                                }
                                DrawScreenState.isSteppedBack = true;
                            }
                            StringBuilder sb = new StringBuilder();
                            sb.append(DrawState.currentStep + 1);
                            sb.append("/");
                            sb.append(DrawState.pathCounts.size() + 1);
                            DrawScreenState.titleText.setText(sb.toString());
                            // bitmapList must have an entry at the new currentStep. The background
                            // shows the result of PathViewFlowers.completeStroke for that entry.
                            DrawScreenState.backgroundImage.setImageBitmap(PathViewFlowers.completeStroke(FlowersSimpleDrawActivity.this.getApplicationContext(), DrawState.bitmapList.get(DrawState.currentStep).getBitmap(), null));
                        }
                    });
                } else if (view == DrawScreenState.showImageButton) {
                    // Unlike the reset in the "next" and "previous" branches, this one runs
                    // unconditionally and also restores rotation. It then clears the frame's view
                    // animation and sets the overlay and line-drawing translations back to zero.
                    AppUtils.playSound(FlowersSimpleDrawActivity.this);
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
                    // The target scale is 1.2, negated on X while the frame is mirrored.
                    float scaleX = DrawScreenState.swapButton.getTag().toString().equals("1") ? -1.2f : 1.2f;
                    FlowersSimpleDrawActivity.this.scaleXAnimator = ObjectAnimator.ofFloat(DrawScreenState.drawingFrame, "scaleX", scaleX);
                    FlowersSimpleDrawActivity.this.scaleYAnimator = ObjectAnimator.ofFloat(DrawScreenState.drawingFrame, "scaleY", 1.2f);
                    FlowersSimpleDrawActivity.this.animatorSet = new AnimatorSet();
                    FlowersSimpleDrawActivity.this.animatorSet.playTogether(FlowersSimpleDrawActivity.this.scaleXAnimator, FlowersSimpleDrawActivity.this.scaleYAnimator);
                    FlowersSimpleDrawActivity.this.animatorSet.setDuration(1000L);
                    // The path view is re-centered after the container and overlay transforms have
                    // been reset.
                    DrawScreenState.pathView.resetToCenter();
                }
            }
        };
    }

    private void readDataExtra() {
        this.imageName = getIntent().getStringExtra("data");
    }

    /**
     * Returns a new ARGB_8888 bitmap of the target size, with the source stretched independently
     * on each axis from the origin. For example, 400x300 into 800x600 scales by 2.0 on both axes.
     * FILTER_BITMAP_FLAG smooths the scaled pixels.
     */
    public Bitmap scaleBitmap(Bitmap bitmap, int targetWidth, int targetHeight) {
        Bitmap createBitmap = Bitmap.createBitmap(targetWidth, targetHeight, Bitmap.Config.ARGB_8888);
        // The float cast comes before the division. Scaling 400 pixels to 1000 gives 2.5 here,
        // where int division would give 2.
        float width = (float) targetWidth / bitmap.getWidth();
        float height = (float) targetHeight / bitmap.getHeight();
        Matrix matrix = new Matrix();
        matrix.setScale(width, height, 0.0f, 0.0f);
        Canvas canvas = new Canvas(createBitmap);
        canvas.setMatrix(matrix);
        canvas.drawBitmap(bitmap, 0.0f, 0.0f, new Paint(Paint.FILTER_BITMAP_FLAG));
        return createBitmap;
    }

    /**
     * Clears isSteppedBack, so the next "previous" tap can step back again. The finished branch
     * ends input for the page flow and shows the result. The other branch loads the page's stroke
     * count, locks input, animates the frame back into place and loads the path when the animation
     * ends. Both branches attach their listener to the set they created.
     */
    public void showPageAnimated() {
        DrawScreenState.isSteppedBack = false;
        AnimatorSet set;
        Animator.AnimatorListener listener;
        // finished is set by resetPageState or on an earlier call. On the final page, the check
        // further down sets it, and the call after that takes this branch.
        if (PathViewFlowers.finished) {
            DrawScreenState.canvasContainer.setOnTouchListener(null);
            DrawScreenState.showImageButton.setVisibility(View.GONE);
            DrawScreenState.nextButton.setVisibility(View.INVISIBLE);
            if (DrawScreenState.isPaused) {
                DrawScreenState.showImageButton.setVisibility(View.GONE);
            }
            // The done button is GONE when no strokes exist, and in
            // that case the final image fades in from alpha 0. Otherwise the user's line drawing
            // is shown.
            if (DrawScreenState.doneButton.getVisibility() == View.GONE) {
                this.opacityView.setVisibility(View.GONE);
                Bitmap bitmap = BitmapFactory.decodeFile(getIntent().getStringExtra("data_final_img"));
                // scaleBitmap is called with the image's own size, so the factors are 1.0 and the
                // result is a same-size ARGB_8888 redraw of the decoded file.
                DrawScreenState.backgroundImage.setImageBitmap(scaleBitmap(bitmap, bitmap.getWidth(), bitmap.getHeight()));
                DrawScreenState.backgroundImage.setAlpha(0.0f);
                DrawScreenState.backgroundImage.animate().alpha(1.0f);
            } else {
                DrawScreenState.lineDrawView.setVisibility(View.VISIBLE);
            }
            // The share button is shown only when the done button is not VISIBLE, so at most one
            // of the two is VISIBLE at a time.
            DrawScreenState.shareButton.setVisibility(DrawScreenState.doneButton.getVisibility() != View.VISIBLE ? View.VISIBLE : View.GONE);
            DrawScreenState.drawingFrame.clearAnimation();
            DrawScreenState.lineDrawView.setTranslationX(0.0f);
            DrawScreenState.overlayView.setTranslationX(0.0f);
            DrawScreenState.overlayView.setTranslationY(0.0f);
            DrawScreenState.overlayView.invalidate();
            float zoomScale = DrawState.zoomScale;
            // The frame animates to zoomScale from ZoomLayoutListener, negated on X while
            // mirrored. For example, a zoomScale of 1.05 gives -1.05.
            float scaleX = DrawScreenState.swapButton.getTag().toString().equals("1") ? -1.0f * zoomScale : zoomScale;
            this.scaleXAnimator = ObjectAnimator.ofFloat(DrawScreenState.drawingFrame, "scaleX", scaleX);
            this.scaleYAnimator = ObjectAnimator.ofFloat(DrawScreenState.drawingFrame, "scaleY", zoomScale);
            this.animatorSet = new AnimatorSet();
            this.animatorSet.playTogether(this.scaleXAnimator, this.scaleYAnimator);
            this.animatorSet.setDuration(1000L);
            this.animatorSet.start();
            set = this.animatorSet;
            // When this animation ends, ResetAnimationListener re-enables drawing and sets both
            // indices to -1.
            listener = new ResetAnimationListener();
        } else {
            // The previous button reappears from the second page on, for example at currentStep 1
            // or higher.
            if (DrawState.currentStep >= 1 && DrawScreenState.previousButton.getVisibility() == View.INVISIBLE) {
                DrawScreenState.previousButton.setVisibility(View.VISIBLE);
            }
            // Redo history is dropped whenever a page is shown, so redo cannot reach across pages.
            DrawState.redoList.clear();
            // This is a one-shot flag. On the first call, strokeCount is loaded from
            // pathCounts[currentStep] when that count is non-zero.
            if (DrawScreenState.isNewStep) {
                int count = DrawState.pathCounts.get(DrawState.currentStep).intValue();
                if (count != 0) {
                    DrawState.strokeCount = count;
                }
                DrawScreenState.isNewStep = false;
            }
            // A page counts as finished when it is the last index and has a single stroke. For
            // example, with pageCount 5, currentStep 4 and strokeCount 1 set finished, and the
            // previous button is hidden.
            if (this.pageCount - 1 == DrawState.currentStep && DrawState.strokeCount == 1) {
                PathViewFlowers.finished = true;
                DrawScreenState.previousButton.setVisibility(View.INVISIBLE);
            } else {
                PathViewFlowers.finished = false;
            }
            // Panning, the next and previous buttons and line drawing are all disabled, and the
            // path view is hidden, while the frame animates.
            DrawScreenState.canvasContainer.setOnTouchListener(null);
            DrawScreenState.nextButton.setColorFilter(getResources().getColor(R.color.colorPrimary));
            DrawScreenState.nextButton.setEnabled(false);
            DrawScreenState.previousButton.setEnabled(false);
            DrawScreenState.lineDrawView.setEnabled(false);
            DrawScreenState.lineDrawView.locked = true;
            DrawScreenState.lineDrawView.invalidate();
            DrawScreenState.pathView.setVisibility(View.GONE);
            float zoomScale = DrawState.zoomScale;
            float scaleX;
            if (DrawScreenState.swapButton.getTag().toString().equals("1")) {
                scaleX = -1.0f * zoomScale;
            } else {
                scaleX = zoomScale;
            }
            this.scaleXAnimator = ObjectAnimator.ofFloat(DrawScreenState.drawingFrame, "scaleX", scaleX);
            this.scaleYAnimator = ObjectAnimator.ofFloat(DrawScreenState.drawingFrame, "scaleY", zoomScale);
            // Animating "x" to the view's layout left sets translationX to zero. For example, with
            // left 40 and translationX 120, x goes from 160 back to 40. The same applies to "y"
            // and top.
            ObjectAnimator moveXAnimator = ObjectAnimator.ofFloat(DrawScreenState.overlayView, "x", DrawScreenState.overlayView.getLeft());
            ObjectAnimator moveYAnimator = ObjectAnimator.ofFloat(DrawScreenState.overlayView, "y", DrawScreenState.overlayView.getTop());
            this.animatorSet = new AnimatorSet();
            this.animatorSet.playTogether(this.scaleXAnimator, this.scaleYAnimator, moveXAnimator, moveYAnimator);
            this.animatorSet.setDuration(500L);
            // If the frame is already at the target X scale, the set takes 1 ms instead of 500 ms,
            // but its end listener still runs.
            if (DrawScreenState.drawingFrame.getScaleX() == scaleX) {
                this.animatorSet.setDuration(1L);
            }
            this.animatorSet.start();
            set = this.animatorSet;
            listener = new Animator.AnimatorListener() {
                @Override
                public void onAnimationCancel(Animator animator) {
                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    // The path view becomes visible once the frame has settled. The button changes
                    // and path loading are posted to the frame and run on a later pass of the UI
                    // thread.
                    DrawScreenState.pathView.setVisibility(View.VISIBLE);
                    DrawScreenState.drawingFrame.post(new DisableButtonsRunnable());
                }

                @Override
                public void onAnimationRepeat(Animator animator) {
                }

                @Override
                public void onAnimationStart(Animator animator) {
                }

                // Disables done, back and show-image, then calls loadPath with the image id.
                // Because back is disabled here, onBackPressed ignores presses from this point.
                class DisableButtonsRunnable implements Runnable {
                    @Override
                    public void run() {
                        DrawScreenState.doneButton.setEnabled(false);
                        DrawScreenState.backButton.setEnabled(false);
                        DrawScreenState.showImageButton.setEnabled(false);
                        DrawScreenState.pathView.loadPath(FlowersSimpleDrawActivity.this.imageId);
                    }
                }
            };
        }
        set.addListener(listener);
    }

    /**
     * Puts the screen into one of two modes, chosen by the static isPaused flag. initViews calls
     * this after the transform snapshot. onCreate sets isPaused to false first, so that first call
     * takes the non-paused branch.
     */
    public void refreshDrawMode() {
        // The container is reset only when its scale differs from the snapshot. A pan at the
        // original scale is left as it is.
        if (DrawScreenState.canvasContainer.getScaleX() != DrawScreenState.startScaleX || DrawScreenState.canvasContainer.getScaleY() != DrawScreenState.startScaleY) {
            DrawScreenState.canvasContainer.setPivotX(DrawScreenState.startPivotX);
            DrawScreenState.canvasContainer.setPivotY(DrawScreenState.startPivotY);
            DrawScreenState.canvasContainer.setScaleX(DrawScreenState.startScaleX);
            DrawScreenState.canvasContainer.setScaleY(DrawScreenState.startScaleY);
            DrawScreenState.canvasContainer.setTranslationX(DrawScreenState.startTranslationX);
            DrawScreenState.canvasContainer.setTranslationY(DrawScreenState.startTranslationY);
            DrawScreenState.canvasContainer.invalidate();
        }
        // In paused mode panning is off, the done button fades in if it was hidden, swap and
        // show-image are hidden, the line view is unlocked, and the path view zooms to its path.
        if (DrawScreenState.isPaused) {
            DrawScreenState.canvasContainer.setOnTouchListener(null);
            if (DrawScreenState.doneButton.getVisibility() != View.VISIBLE) {
                DrawScreenState.doneButton.setVisibility(View.VISIBLE);
                DrawScreenState.doneButton.setAlpha(0.0f);
                DrawScreenState.doneButton.animate().alpha(1.0f);
            }
            DrawScreenState.swapButton.setVisibility(View.GONE);
            DrawScreenState.showImageButton.setVisibility(View.GONE);
            if (DrawScreenState.lineDrawView.getVisibility() == View.GONE) {
                DrawScreenState.lineDrawView.setEnabled(true);
            }
            DrawScreenState.lineDrawView.locked = false;
            DrawScreenState.lineDrawView.invalidate();
            DrawScreenState.pathView.zoomToPath();
        } else {
            // In the other mode the container accepts pan gestures through
            // TouchMoveListenerFlowers, and line drawing is disabled.
            DrawScreenState.canvasContainer.setOnTouchListener(new TouchMoveListenerFlowers());
            DrawScreenState.lineDrawView.setEnabled(false);
            DrawScreenState.lineDrawView.invalidate();
            // With no strokes there is nothing to save, so the done button is GONE.
            // showPageAnimated later reads that state to choose the final-image display.
            if (LineDrawFlowers.strokes.size() == 0) {
                DrawScreenState.doneButton.setVisibility(View.GONE);
            }
            DrawScreenState.nextButton.setImageResource(R.drawable.ic_next_draw);
            DrawScreenState.nextButton.setEnabled(true);
            DrawScreenState.swapButton.setVisibility(View.VISIBLE);
            DrawScreenState.showImageButton.setVisibility(View.VISIBLE);
            // The background is set to DrawState.bitmap, and the path view is re-centered.
            DrawScreenState.backgroundImage.setImageBitmap(DrawState.bitmap);
            DrawScreenState.pathView.resetToCenter();
        }
        // Once finished, the same rule as in showPageAnimated is applied: share is shown only when
        // done is not VISIBLE.
        if (PathViewFlowers.finished) {
            DrawScreenState.shareButton.setVisibility(DrawScreenState.doneButton.getVisibility() != View.VISIBLE ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onBackPressed() {
        // Back is ignored entirely while backButton is disabled; DisableButtonsRunnable disables
        // it once path loading starts. Any progress (pathIndex > 0) asks for confirmation first.
        if (DrawScreenState.backButton.isEnabled()) {
            if (DrawState.pathIndex > 0) {
                showExitDialog();
                return;
            }
            DrawScreenState.hintBalloon.dismiss();
            DrawState.pathCounts.clear();
            finish();
        }
    }

    /**
     * The order of steps matters here. The buttons must be looked up before initViews and
     * showHintBalloon use them. The display size serves as a provisional frame size until the
     * delayed runnable replaces it with the measured one.
     */
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.flowers_activity_simple_draw);
        // An empty VM policy lets file:// URIs be shared with other apps
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
        // Set before initViews so that its refreshDrawMode call takes the pan-enabled, non-paused
        // branch.
        DrawScreenState.isPaused = false;
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        DrawScreenState.frameWidth = displayMetrics.widthPixels;
        DrawScreenState.frameHeight = displayMetrics.heightPixels;

        DrawScreenState.backButton = findViewById(R.id.imgBack);
        DrawScreenState.swapButton = findViewById(R.id.imgSwap);
        DrawScreenState.doneButton = findViewById(R.id.imgDone);
        DrawScreenState.shareButton = findViewById(R.id.imgShare);
        DrawScreenState.nextButton = findViewById(R.id.imgNext);
        DrawScreenState.previousButton = findViewById(R.id.imgPrevious);
        DrawScreenState.titleText = findViewById(R.id.txtTotalImg);
        DrawScreenState.showImageButton = findViewById(R.id.imgShowImg);
        // Every button gets a separate listener instance from createClickListener. All of them
        // dispatch by view identity.
        DrawScreenState.backButton.setOnClickListener(createClickListener());
        DrawScreenState.swapButton.setOnClickListener(createClickListener());
        DrawScreenState.doneButton.setOnClickListener(createClickListener());
        DrawScreenState.shareButton.setOnClickListener(createClickListener());
        DrawScreenState.nextButton.setOnClickListener(createClickListener());
        DrawScreenState.previousButton.setOnClickListener(createClickListener());
        DrawScreenState.showImageButton.setOnClickListener(createClickListener());
        initViews();


        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                FlowersSimpleDrawActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The delayed runnable replaces the display size with the frame's actual
                        // measured size before centerDrawLayout reads it, and then calls
                        // resetPageState. The Handler posts to the main looper, so runOnUiThread
                        // runs its Runnable immediately.
                        DrawScreenState.frameWidth = DrawScreenState.drawingFrame.getWidth();
                        DrawScreenState.frameHeight = DrawScreenState.drawingFrame.getHeight();
                        FlowersSimpleDrawActivity.this.centerDrawLayout();
                        FlowersSimpleDrawActivity.this.resetPageState();
                    }
                });
            }
        }, 100L);

        setHeaderTitle("Paper Draw");
        // Runs last in onCreate, after nextButton has been looked up and before the delayed
        // runnable fires.
        showHintBalloon();
    }

    /**
     * Deletes every entry in the temp folder that shareDrawing writes to. The saved drawings in
     * the parent folder are kept.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        File externalStorageDirectory = Environment.getExternalStorageDirectory();
        File file = new File(externalStorageDirectory.getAbsolutePath() + "/" + getString(R.string.app_name) + "/temp");
        if (file.exists()) {
            String[] list = file.list();
            for (int i = 0; i < list.length; i++) {
                new File(file, list[i]).delete();
            }
        }
    }

    /**
     * Records the frame's centers and size, the screen center, the margins around the path view
     * and the zoom factor in static DrawState fields for the drawing views to use.
     */
    class ZoomLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

        @Override
        public void onGlobalLayout() {
            Log.i("_test", "flDrawContainer.getWidth() = " + DrawScreenState.drawingFrame.getWidth() + ", flDrawContainer.getHeight() = " + DrawScreenState.drawingFrame.getHeight());
            // Integer halves, so an odd width rounds down. For example, 1081 gives 540.
            DrawState.refCenterX = DrawScreenState.drawingFrame.getWidth() / 2;
            DrawState.refCenterY = DrawScreenState.drawingFrame.getHeight() / 2;
            DrawState.screenCenterX = screenSize.x / 2;
            DrawState.screenCenterY = screenSize.y / 2;
            DrawState.viewWidth = DrawScreenState.drawingFrame.getWidth();
            DrawState.viewHeight = DrawScreenState.drawingFrame.getHeight();
            // The margin is the gap between the frame edge and a centered path view, in integer
            // pixels. For example, a 1080-wide frame and a 950-wide path view give 540 - 475 = 65.
            DrawState.marginX = (DrawScreenState.drawingFrame.getWidth() / 2) - (DrawScreenState.pathView.getWidth() / 2);
            DrawState.marginY = (DrawScreenState.drawingFrame.getHeight() / 2) - (DrawScreenState.pathView.getHeight() / 2);
            // zoomScale is the largest factor that fits the canvas (canvasWidth by canvasHeight)
            // inside the container on both axes. For example, a 1000x1600 container and a 950x1200
            // canvas give min(1.05, 1.33) = 1.05. The float casts matter here, because integer
            // division would truncate to 1 or 0.
            DrawState.zoomScale = Math.min((float) DrawState.viewWidth / DrawScreenState.canvasWidth, (float) DrawState.viewHeight / DrawScreenState.canvasHeight);
            Log.i("_test", "DrawUtilsFlowers.zoom_left = " + DrawState.marginX + ", DrawUtilsFlowers.zoom_top = " + DrawState.marginY);
        }
    }

    /**
     * Attached to the finished-state animation in showPageAnimated. Only onAnimationEnd does any
     * work.
     */
    class ResetAnimationListener implements Animator.AnimatorListener {
        @Override
        public void onAnimationCancel(Animator animator) {
        }

        @Override
        public void onAnimationRepeat(Animator animator) {
        }

        @Override
        public void onAnimationStart(Animator animator) {
        }

        @Override
        public void onAnimationEnd(Animator animator) {
            DrawScreenState.lineDrawView.setEnabled(true);
            // With pathIndex at -1, the next "next" tap performs a done click, and onBackPressed
            // finishes without the exit dialog, since -1 is not greater than 0.
            DrawState.pathIndex = -1;
            DrawState.currentStep = -1;
        }
    }
}
