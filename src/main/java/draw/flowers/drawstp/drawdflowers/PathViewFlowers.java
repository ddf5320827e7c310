/*
 * Animates one SVG outline at a time as a stroke that draws itself, while a pen image traces it,
 * and folds each finished stroke into shared bitmaps. loadPath parses the path at
 * DrawState.pathIndex, widens the static bounds used for zooming and calls moveToPoint.
 * moveToPoint recentres the drawing frame and schedules DrawStartRunnable at 850 ms and
 * TraceStartRunnable at 900 ms. The first drives setPhase from 1 to 0 so the dash reveals the
 * path, and the second moves the pen along it. When the reveal ends, DrawEndListener snapshots the
 * view, merges it into DrawState.bitmap and overlayBitmap, and advances pathIndex and strokeCount.
 * It then either clicks next for the following stroke or closes the step, with most state held in
 * static fields of DrawState, DrawScreenState and this class.
 */
package draw.flowers.drawstp.drawdflowers;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.PathMeasure;
import android.graphics.RectF;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import app.bitmap.BitmapHolder;
import app.svg.SvgPathParser;
import draw.flowers.drawstp.R;
import draw.flowers.drawstp.activitiesflowers.FlowersPaperDrawActivity;
import draw.flowers.drawstp.commondaflowers.DrawConstants;
import draw.flowers.drawstp.commondaflowers.DrawScreenState;

import java.util.ArrayList;

public class PathViewFlowers extends View {

    /**
     * Largest path width and height met by loadPath; zoomToPath divides the free view space by
     * them. Zero counts as unset.
     */
    public static float scaleW, scaleH;
    /**
     * loadPath first sets these to the smallest path top-left, then moveToPoint overwrites them
     * with the frame target; zoomToPath moves the overlay to this point.
     */
    public static float offsetX, offsetY;
    /**
     * Replaced by DrawConstants.svgPaths on each non-null loadPath; DrawEndListener compares its
     * size with pathIndex to spot the last path.
     */
    public  ArrayList<String> pathNames = new ArrayList<>();
    public static boolean finished = false;
    private Paint paint;
    private Path path;
    private ObjectAnimator phaseAnimator;
    /**
     * Full length of the current path; setPhase uses it as both the dash and the gap length.
     */
    private float pathLength;
    /**
     * pathMeasure is built in moveToPoint and sets both animation durations; animMeasure drives
     * the pen position in TraceStartRunnable.
     */
    PathMeasure animMeasure = null, pathMeasure = null;

    public PathViewFlowers(Context context) {
        super(context);
    }

    public PathViewFlowers(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PathViewFlowers(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * With dash and gap both equal to the path length, only the first (1 - phase) of the path is
     * drawn: phase 1 shows nothing, 0.25 shows the first 75%, 0 shows it all. The offset never
     * drops below strokeWidth, and setPhase passes 0 for it.
     */
    private static PathEffect dashEffect(float length, float phase, float strokeWidth) {
        return new DashPathEffect(new float[]{length, length},
                Math.max(phase * length, strokeWidth));
    }

    /**
     * Works out the frame target and stores it in offsetX/offsetY, animates the frame back to its
     * layout position over 600 ms, and schedules the reveal and the pen trace so both start after
     * that animation.
     */
    private void moveToPoint(float x, float y) {
        float targetX;
        float targetY;
        // The width factors cancel, so this is the view's scaleX times x, cut to an int; e.g.
        // scale 2 and x 120.7 give 241.
        float scaledX = (int) (DrawScreenState.pathView.getScaleX() * DrawScreenState.pathView.getWidth() * x / DrawScreenState.pathView.getWidth());

        // Subtracts half the margin between the view and the canvasWidth x canvasHeight image, e.g.
        // (1080 - 800) / 2 = 140.
        float tX = scaledX - ((DrawState.viewWidth - DrawScreenState.canvasWidth) / 2);
        float tY = y - ((DrawState.viewHeight - DrawScreenState.canvasHeight) / 2);

        // the last path while not paused goes back to the touch-up position
        if (((DrawState.pathCounts.size()) - 1) != DrawState.currentStep || DrawScreenState.isPaused) {
            targetX = tX;
            targetY = tY;
        } else {
            targetX = DrawScreenState.startScaleX;
            targetY = DrawScreenState.startScaleY;
        }

        Log.i("_test", "x = " + targetX + ", y = " + targetY);
        offsetX = targetX;
        offsetY = targetY;
        // Animating x and y to getLeft and getTop clears any translation the frame had.
        ObjectAnimator animatorX = ObjectAnimator.ofFloat(DrawScreenState.drawingFrame, "x", DrawScreenState.drawingFrame.getLeft());
        ObjectAnimator animatorY = ObjectAnimator.ofFloat(DrawScreenState.drawingFrame, "y", DrawScreenState.drawingFrame.getTop());
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(600);
        animatorSet.playTogether(animatorX, animatorY);
        animatorSet.start();

        // Built here so both runnables can read the length when they fire.
        pathMeasure = new PathMeasure(this.path, false);

        // Fires 50 ms after the reveal runnable below, so the phase animation is already running;
        // both handlers post to the looper of the calling thread.
        new Handler().postDelayed(new TraceStartRunnable(), 900);

        new Handler().postDelayed(new DrawStartRunnable(), 850);
    }

    /**
     * Precondition: bitmapList is not empty and currentStep is a valid index in it. The entry is
     * read before the last one is removed, then currentStep advances.
     */
    public static Bitmap completeStroke(Context context, Bitmap paintBitmap, Bitmap bitmap2) {
        // Copies paintBitmap into a new bitmap of the same size and config; that copy is what is
        // returned.
        Bitmap bitmap = Bitmap.createBitmap(paintBitmap.getWidth(), paintBitmap.getHeight(), paintBitmap.getConfig());
        new Canvas(bitmap).drawBitmap(paintBitmap, new Matrix(), null);
        DrawState.bitmap = DrawState.bitmapList.get(DrawState.currentStep).getBitmap();
        DrawState.bitmapList.remove(DrawState.bitmapList.size() - 1);
        DrawScreenState.isSteppedBack = false;
        DrawState.currentStep++;
        enableControls(context);
        return bitmap;
    }

    /**
     * Re-enables the navigation buttons; undo, redo and reset come back only while paused.
     */
    private static void enableControls(Context context) {
        DrawScreenState.previousButton.setColorFilter(context.getResources().getColor(R.color.icon_tint_orange));
        DrawScreenState.doneButton.setEnabled(true);
        DrawScreenState.backButton.setEnabled(true);

        if (DrawScreenState.isPaused) {
            DrawScreenState.undoButton.setEnabled(true);
            DrawScreenState.redoButton.setEnabled(true);
            DrawScreenState.resetButton.setEnabled(true);
        }
        DrawScreenState.showImageButton.setEnabled(true);
        DrawScreenState.nextButton.setEnabled(true);
        DrawScreenState.previousButton.setEnabled(true);
    }

    /**
     * Draws bitmap2 over bitmap at the origin. The result takes bitmap's size and config, so any
     * part of bitmap2 beyond that is cut off, and it is also kept in DrawState.mergedBitmap.
     */
    public static Bitmap mergeBitmaps(Bitmap bitmap, Bitmap bitmap2) {
        Bitmap merged = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), bitmap.getConfig());
        Canvas canvas = new Canvas(merged);
        canvas.drawBitmap(bitmap, new Matrix(), null);
        canvas.drawBitmap(bitmap2, 0.0f, 0.0f, null);
        DrawState.mergedBitmap = merged;
        return merged;
    }

    /**
     * Records a bitmap only once strokeCount has reached zero or below, that is after the last
     * stroke of a step; a null bitmap is ignored. DrawEndListener calls this after decrementing
     * strokeCount.
     */
    private void addBitmapEntry(Bitmap bitmap) {
        if (DrawState.strokeCount > 0) {
            // more strokes pending; nothing is recorded yet
        } else if (bitmap != null) {
            DrawState.bitmapList.add(new BitmapHolder(bitmap));
            Log.i("bitmaplist", String.valueOf(DrawState.bitmapList.size()));
        }
    }

    /**
     * Must run before onDraw or setPhase, which both use this paint. Alpha 140 of 255 leaves the
     * stroke partly transparent, and loadPath(null) leaves an empty path, so nothing shows yet.
     */
    public void initPaint() {
        this.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.paint.setAntiAlias(true);
        this.paint.setFilterBitmap(true);
        this.paint.setDither(true);
        this.paint.setColor(getResources().getColor(R.color.colorPrimaryDark));
        this.paint.setStyle(Paint.Style.STROKE);
        this.paint.setStrokeJoin(Paint.Join.ROUND);
        this.paint.setStrokeCap(Paint.Cap.ROUND);
        this.paint.setStrokeWidth(5.0f);
        this.paint.setAlpha(140);
        this.loadPath(null);
    }

    /**
     * With null, only resets the path to empty. Otherwise it loads the path at
     * DrawState.pathIndex, shifted by the margins, and starts the draw sequence through
     * moveToPoint.
     */
    public void loadPath(String fileName) {
        this.path = new Path();
        if (fileName != null) {
            int moveY = 0, moveX = 0;
            this.pathNames = DrawConstants.svgPaths;
            // No path for this index, e.g. 3 names and pathIndex 3: the path stays empty and
            // nothing is scheduled.
            if (this.pathNames.size() < (DrawState.pathIndex + 1)) {
                return;
            }
            this.path = SvgPathParser.parsePath(pathNames.get(DrawState.pathIndex), DrawState.marginX, DrawState.marginY);
            RectF bounds = new RectF();
            this.path.computeBounds(bounds, true);
            // Path centre in margin-shifted coordinates; DrawStartRunnable places the pen here
            // before the reveal.
            DrawState.centerX = bounds.centerX() + DrawState.marginX;
            DrawState.centerY = bounds.centerY() + DrawState.marginY;
            float l = bounds.left + DrawState.marginX, t = bounds.top + DrawState.marginY;

            // keep the smallest top-left corner and the largest size seen so far
            // A zero offset counts as unset.
            if (offsetX == 0.0f || offsetX > l) {
                offsetX = l;
            }

            if (offsetY == 0.0f || offsetY > t) {
                offsetY = t;
            }

            float width = bounds.width();
            float height = bounds.height();
            if (scaleW == 0.0f || scaleW < width) {
                scaleW = width;
            }
            if (scaleH == 0.0f || scaleH < height) {
                scaleH = height;
            }

            Log.i("_test", "scaleW = " + scaleW + ", scaleH = " + scaleH);

            // offset that moves the path centre onto the reference centre
            if (DrawState.centerX < DrawState.refCenterX) {
                moveX = (int) ((DrawState.refCenterX + DrawState.marginX) - DrawState.centerX);
            } else {
                moveX = (int) (DrawState.marginX - (DrawState.centerX - DrawState.refCenterX));
            }

            if (DrawState.centerY < DrawState.refCenterY) {
                moveY = (int) ((DrawState.refCenterY + DrawState.marginY) - DrawState.centerY);
            } else {
                moveY = (int) (DrawState.marginY - (DrawState.centerY - DrawState.refCenterY));
            }

            DrawState.centerX = bounds.centerX() + DrawState.marginX;
            DrawState.centerY = bounds.centerY() + DrawState.marginY;

            // moveX and moveY still pass through moveToPoint's scale and margin correction before
            // they become the frame target.
            moveToPoint(moveX, moveY);
        }
    }

    /**
     * Scales the drawing frame so the largest path size fits the view and moves the overlay to
     * offsetX/offsetY. Using one factor for both axes keeps the aspect ratio.
     */
    public void zoomToPath() {
        float targetScaleX;
        DrawScreenState.nextButton.setVisibility(View.GONE);
        DrawScreenState.titleText.setVisibility(View.GONE);

        // Leaves 250 px across and 150 px down free. E.g. view 1080x1920 and size 200x300: 830/200
        // = 4.15 and 1770/300 = 5.9, so the scale is 4.15, below the cap.
        float min = Math.min((DrawState.viewWidth - 250) / scaleW, (DrawState.viewHeight - 150) / scaleH);
        float scaleFactor = Math.min(10.990598f, min);
        float tX = offsetX;
        float tY = offsetY;
        Log.i("_test", "tX = " + tX + ", tY = " + tY + ", scale = " + scaleFactor);
        // Tag "1" mirrors the frame horizontally with a negative scaleX, while scaleY stays
        // positive.
        if (DrawScreenState.swapButton.getTag().toString().equals("1")) {
            targetScaleX = -1.0f * scaleFactor;
        } else {
            targetScaleX = scaleFactor;
        }

        ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(DrawScreenState.drawingFrame, "scaleX", targetScaleX);
        ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(DrawScreenState.drawingFrame, "scaleY", scaleFactor);
        ObjectAnimator xAnimator = ObjectAnimator.ofFloat(DrawScreenState.overlayView, "x", tX);
        ObjectAnimator yAnimator = ObjectAnimator.ofFloat(DrawScreenState.overlayView, "y", tY);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(scaleXAnimator, scaleYAnimator, xAnimator, yAnimator);
        animatorSet.setDuration(500);
        // Already at the target scale: the set still runs, in 1 ms, so the overlay jumps to its
        // new position instead of sliding.
        if (DrawScreenState.drawingFrame.getScaleX() == targetScaleX) {
            animatorSet.setDuration(1);
        }
        animatorSet.start();
    }

    /**
     * Returns to zoomScale and the overlay's centred layout position, keeping the eraser mirroring.
     */
    public void resetToCenter() {
        float targetScaleX;
        float scaleFactor = DrawState.zoomScale;
        Log.i("_test", "view_width = " + DrawState.viewWidth + ", imgWd = " + DrawScreenState.canvasWidth + ", view_height = " + DrawState.viewHeight + ", imgHt = " + DrawScreenState.canvasHeight);
        if (DrawScreenState.swapButton.getTag().toString().equals("1")) {
            targetScaleX = -1.0f * scaleFactor;
        } else {
            targetScaleX = scaleFactor;
        }


        ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(DrawScreenState.drawingFrame, "scaleX", targetScaleX);
        ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(DrawScreenState.drawingFrame, "scaleY", scaleFactor);
        // Animating to the layout left and top removes any translation zoomToPath applied.
        ObjectAnimator xAnimator = ObjectAnimator.ofFloat(DrawScreenState.overlayView, "x", DrawScreenState.overlayView.getLeft());
        ObjectAnimator yAnimator = ObjectAnimator.ofFloat(DrawScreenState.overlayView, "y", DrawScreenState.overlayView.getTop());
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(scaleXAnimator, scaleYAnimator, xAnimator, yAnimator);
        animatorSet.setDuration(500);
        if (DrawScreenState.drawingFrame.getScaleX() == targetScaleX) {
            animatorSet.setDuration(1);
        }
        animatorSet.start();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // After a reveal ends the path is null, so nothing is drawn until loadPath runs again;
        // while revealing, the paint's dash effect limits the visible part.
        if (canvas != null && this.path != null) {
            canvas.drawPath(this.path, this.paint);
        }
    }

    /**
     * Found by name through the "phase" property in DrawStartRunnable; each animation frame
     * rebuilds the dash effect and redraws.
     */
    public void setPhase(float phase) {
        paint.setPathEffect(dashEffect(pathLength, phase, 0));
        invalidate();
    }

    /**
     * Starts the reveal from phase 1 to 0, lasting about 4.13 ms per unit of length, so a 200-unit
     * path takes 825 ms. The pen is first placed at the path centre, lifted by its height.
     */
    class DrawStartRunnable implements Runnable {
        @Override
        public void run() {
            pathLength = new PathMeasure(PathViewFlowers.this.path, false).getLength();
            phaseAnimator = ObjectAnimator.ofFloat(PathViewFlowers.this, "phase", 1.0f, 0.0f);
            phaseAnimator.setDuration((long) (pathMeasure.getLength() * 0.0082505 * 500.0d));
            DrawScreenState.penView.setTranslationX(DrawState.centerX);
            DrawScreenState.penView.setTranslationY(DrawState.centerY - PenViewFlowers.penHeight);
            DrawScreenState.penView.setVisibility(View.VISIBLE);
            phaseAnimator.start();

            if (phaseAnimator != null) {
                phaseAnimator.addListener(new DrawEndListener());
            }
        }

        /**
         * Handles the end of the reveal: stores the drawn stroke, updates the controls and moves
         * the sequence on.
         */
        class DrawEndListener implements Animator.AnimatorListener {
            DrawEndListener() {
            }

            @Override
            public void onAnimationStart(Animator animator) {
                DrawScreenState.penView.setVisibility(View.GONE);
                DrawScreenState.lineDrawView.setEnabled(false);
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                DrawScreenState.doneButton.setEnabled(true);
                DrawScreenState.backButton.setEnabled(true);
                if (DrawScreenState.isPaused) {
                    DrawScreenState.undoButton.setEnabled(true);
                    DrawScreenState.redoButton.setEnabled(true);
                    DrawScreenState.resetButton.setEnabled(true);
                }
                DrawScreenState.showImageButton.setEnabled(true);
                // Renders this view, which by now shows the full path, into a canvas-sized bitmap.
                Bitmap snapshot = Bitmap.createBitmap(DrawScreenState.canvasWidth, DrawScreenState.canvasHeight, Bitmap.Config.ARGB_8888);
                PathViewFlowers.this.draw(new Canvas(snapshot));

                // The first stroke becomes the base, and later strokes are layered on top by
                // mergeBitmaps. Both layers are kept, and isPaused picks which one the background
                // shows.
                if (DrawState.bitmap == null || snapshot == null) {
                    DrawState.bitmap = snapshot;
                } else {
                    DrawState.bitmap = PathViewFlowers.mergeBitmaps(DrawState.bitmap, snapshot);
                }

                if (DrawState.overlayBitmap == null) {
                    DrawState.overlayBitmap = snapshot;
                } else {
                    DrawState.overlayBitmap = PathViewFlowers.mergeBitmaps(DrawState.overlayBitmap, snapshot);
                }

                DrawScreenState.backgroundImage.setImageBitmap(DrawScreenState.isPaused ? DrawState.overlayBitmap : DrawState.bitmap);
                DrawScreenState.lineDrawView.setEnabled(true);
                PathViewFlowers.this.setVisibility(View.GONE);
                DrawScreenState.penView.setVisibility(View.GONE);
                // Clearing the path makes onDraw draw nothing until the next loadPath.
                PathViewFlowers.this.path = null;

                // Last path in the list: the next button switches to the orange draw icon.
                if ((PathViewFlowers.this.pathNames.size() - 1) == DrawState.pathIndex) {
                    DrawScreenState.nextButton.setImageResource(R.drawable.ic_next_draw);
                    DrawScreenState.nextButton.setColorFilter(getResources().getColor(R.color.icon_tint_orange));
                }

                if (DrawScreenState.isPaused) {
                    DrawScreenState.nextButton.setColorFilter(getResources().getColor(R.color.draw_nxt_btn));
                    if (DrawScreenState.lineDrawView.getVisibility() == View.GONE) {
                        DrawScreenState.nextButton.setEnabled(true);
                    }
                    DrawScreenState.lineDrawView.locked = false;
                    DrawScreenState.lineDrawView.invalidate();
                    // Zooms only on the last stroke of the step, while strokeCount is still 1
                    // before the decrement below.
                    if (DrawState.strokeCount == 1) {
                        zoomToPath();
                    }
                } else {
                    DrawScreenState.nextButton.setImageResource(R.drawable.ic_next_draw);
                    DrawScreenState.nextButton.setColorFilter(getResources().getColor(R.color.icon_tint_orange));
                    DrawScreenState.nextButton.setEnabled(true);
                    DrawScreenState.previousButton.setEnabled(true);
                    DrawScreenState.canvasContainer.setOnTouchListener(new TouchMoveListenerFlowers());
                }

                // Order matters: pathIndex and strokeCount change before addBitmapEntry, which
                // records only once strokeCount has dropped to zero.
                DrawState.pathIndex++;
                DrawState.strokeCount--;
                PathViewFlowers.this.addBitmapEntry(DrawState.bitmap);
                // More strokes remain in this step: clicking next loads the following one, and the
                // step stays open.
                if (DrawState.strokeCount > 0) {
                    DrawScreenState.nextButton.callOnClick();
                    return;
                }
                DrawScreenState.isNewStep = true;
                DrawState.currentStep++;
                // A pause requested during drawing takes effect only once the whole step is
                // complete.
                if (DrawScreenState.pauseAfterStep) {
                    DrawScreenState.isPaused = true;
                    DrawScreenState.undoButton.setEnabled(true);
                    DrawScreenState.redoButton.setEnabled(true);
                    DrawScreenState.resetButton.setEnabled(true);
                    new FlowersPaperDrawActivity().resetAnimations();
                    DrawScreenState.pauseAfterStep = false;
                }
            }

            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        }
    }

    /**
     * Runs 100 ms shorter than the reveal, with a floor of 100 ms. For example, 825 ms becomes 725
     * ms, while a 20-unit path (82 ms) falls below zero and is raised to 100 ms.
     */
    class TraceStartRunnable implements Runnable {
        TraceStartRunnable() {
        }

        @Override
        public void run() {
            long duration;
            animMeasure = null;
            final float[] points = {0.0f, 0.0f};

            // moves the pen image along the path
            ValueAnimator.AnimatorUpdateListener pathUpdateListener = new ValueAnimator.AnimatorUpdateListener() {
                @Override
                @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
                public void onAnimationUpdate(ValueAnimator animation) {
                    // The animated fraction times the length gives the distance along the path,
                    // and the pen is lifted by its bitmap height above that point.
                    animMeasure.getPosTan(animMeasure.getLength() * animation.getAnimatedFraction(), points, null);
                    DrawScreenState.penView.setTranslationX(points[0]);
                    DrawScreenState.penView.setTranslationY(points[1] - PenViewFlowers.penHeight);
                }
            };

            animMeasure = new PathMeasure(path, false);

            ValueAnimator penAnimator = ValueAnimator.ofFloat(0.0f, 1.0f);
            duration = (long) (pathMeasure.getLength() * 0.0082505 * 500.0 - 100);
            if (duration <= 0) {
                duration = 100;
            }
            penAnimator.setDuration(duration);
            penAnimator.addUpdateListener(pathUpdateListener);
            penAnimator.start();
        }
    }
}
