/*
 * Custom drawing view that records each finger gesture as a Stroke (a Path with its own Paint) in
 * static lists. It replays every stroke over DrawState.drawBitmap into an offscreen buffer, then
 * paints that buffer and a round brush cursor. ACTION_DOWN creates a fresh Path and a fresh Paint
 * built for the selected tool. The first real ACTION_MOVE adds the stroke, and later moves extend
 * the same Path object, which the stroke still references, so each redraw shows the growing line.
 * Undo and redo move strokes between the two static lists. Touch input and the cursor are active
 * only while DrawScreenState.isPaused is true.
 */
package draw.flowers.drawstp.drawdflowers;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.EmbossMaskFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import draw.flowers.drawstp.R;
import draw.flowers.drawstp.activitiesflowers.FlowersPaperDrawActivity;
import draw.flowers.drawstp.commondaflowers.DrawScreenState;

import java.util.ArrayList;
import java.util.Random;

public class LineDrawFlowers extends View implements View.OnTouchListener {
    /**
     * Static, so every instance shares these strokes and they outlive a recreated view. They are
     * replayed in list order, so later strokes cover earlier ones, and eraser strokes clear
     * whatever lies beneath them in the buffer.
     */
    public static ArrayList<Stroke> strokes = new ArrayList<>();
    /**
     * Used as a stack: the last element is the most recently undone stroke, and it is the one redo
     * restores.
     */
    public static ArrayList<Stroke> undoneStrokes = new ArrayList<>();
    /**
     * When true, draw paints transparent instead of cachedBitmap under the strokes.
     */
    public static boolean clearBackground = true;
    private Paint fillPaint;
    public WindowManager windowManager;
    public Path currentPath;
    /**
     * When true, draw skips the cursor entirely.
     */
    public boolean locked = false;
    /**
     * Makes the first cursor pass only centre the touch point in the frame, without drawing a
     * circle.
     */
    public boolean firstDraw = true;
    float circleY;
    Path path;
    int viewWidth;
    int viewHeight;
    float touchX;
    float touchY;
    float circleX;
    private Context context;
    private Paint paint;
    private Paint strokePaint;
    private float brushSize;
    private float lastX;
    private float lastY;
    private Bitmap strokeBitmap;
    private float endY;
    private float endX;
    /**
     * The offscreen bitmaps are sized from the display, not from the view's own layout size.
     */
    int screenWidth = 0;
    int screenHeight = 0;
    /**
     * Target of redraw. After the first redraw, strokeBitmap points to this same bitmap.
     */
    private Bitmap drawBuffer;
    private Bitmap backgroundBitmap;

    /**
     * While set, moves add clearing strokes and the cursor is drawn as an outline. enableEraser
     * sets it.
     */
    public static boolean eraserMode;
    private Bitmap cachedBitmap = null;

    /**
     * Multiplies the stroke width, the corner radius and the cursor radius.
     */
    public float scale = 1.0f;

    public LineDrawFlowers(Context ctx) {
        super(ctx);
        initialize(ctx);
    }

    public LineDrawFlowers(Context ctx, AttributeSet attrs) {
        super(ctx, attrs);

        initialize(ctx);
    }

    /**
     * Works on the path field, not currentPath, so recorded strokes are not affected by the reset.
     */
    private void finishStroke() {


        path.lineTo(endX, endY);
        path.reset();
    }


    public static void enableEraser() {
        eraserMode = true;
    }


    /**
     * Clears the redo stack too, so a reset cannot be redone. When there are no strokes it only
     * shows a toast and does not redraw.
     */
    public final void clearStrokes() {
        if(strokes.size() > 0) {
            strokes.clear();
            undoneStrokes.clear();
            redraw();
        } else {
            Toast.makeText(context,"No stroke to make reset",Toast.LENGTH_SHORT).show();
        }
    }

    public void initialize(Context ctx) {
        context = ctx;
        setLayerType(View.LAYER_TYPE_HARDWARE, null);
        windowManager = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
                Point size = new Point();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                // From API 17, getRealSize includes the system bars, so the buffers cover the full
                // physical screen.
                display.getRealSize(size);
                screenWidth = size.x;
                screenHeight = size.y;
                Log.e("findView", "if__findView: " + screenWidth);
                Log.e("findView", "if__findView: " + screenHeight);
            }else{
                display.getSize(size);
                screenWidth = size.x;
                screenHeight = size.y;
                Log.e("findView", "if__else_findView: " + screenWidth);
                Log.e("findView", "if__else_findView: " + screenHeight);
            }
        }else {
            screenWidth = display.getWidth();  // deprecated
            screenHeight = display.getHeight();  // deprecated
            Log.e("findView", "else_findView: "+ screenWidth );
            Log.e("findView", "else_findView: "+ screenHeight );
        }
        viewWidth = screenWidth;
        viewHeight = screenHeight;

        // Three full-screen ARGB_8888 bitmaps at 4 bytes per pixel: a 1080x2340 screen needs 1080
        // * 2340 * 4 = 10,108,800 bytes for each one.
        strokeBitmap = Bitmap.createBitmap(viewWidth, viewHeight, Bitmap.Config.ARGB_8888);
        backgroundBitmap = Bitmap.createBitmap(viewWidth, viewHeight, Bitmap.Config.ARGB_8888);
        drawBuffer = Bitmap.createBitmap(viewWidth, viewHeight, Bitmap.Config.ARGB_8888);

        brushSize = 5f;

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);

        paint.setColor(ctx.getResources().getColor(R.color.colorPrimary));

        paint.setDither(true);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeWidth(brushSize);

        // fill paint
        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setStrokeWidth(5f);
        fillPaint.setColor(ctx.getResources().getColor(R.color.colorPrimary));
        path = new Path();
        setOnTouchListener(this);
        strokePaint = new Paint();
        strokePaint.setAntiAlias(true);
        strokePaint.setDither(true);
        // Only the starting paint. Each ACTION_DOWN replaces it with a new one.
        strokePaint.setStrokeWidth(brushSize * scale);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeJoin(Paint.Join.ROUND);
        strokePaint.setStrokeCap(Paint.Cap.ROUND);
        strokePaint.setPathEffect(new CornerPathEffect(this.brushSize * this.scale / 2));

        strokePaint.setColor(DrawState.brushColor);
        strokePaint.setShadowLayer(1, 0, 0, DrawState.brushColor);


    }


    /**
     * Moves the most recently undone stroke back to the end of strokes. It redraws even when there
     * was nothing to redo.
     */
    public final void redo() {
        if(undoneStrokes.size() > 0) {
            strokes.add(undoneStrokes.remove(undoneStrokes.size()-1));
        } else {
            Toast.makeText(context,"No stroke to make redo",Toast.LENGTH_SHORT).show();
        }
        redraw();
    }



    /**
     * Rebuilds the whole image on every call: it clears the buffer to transparent, draws the
     * shared background, then replays every stroke. The cost therefore grows with the number of
     * strokes, and ACTION_MOVE calls this on every move.
     */
    public void redraw() {

        Canvas tempCanvas = new Canvas(drawBuffer);


        tempCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        // Reads the shared DrawState bitmap each time, so a background change shows at the next
        // redraw. The bitmap created in initialize is dropped here.
        backgroundBitmap = DrawState.drawBitmap;
        if(backgroundBitmap != null) {
            tempCanvas.drawBitmap(backgroundBitmap, 0, 0, null);
        }

        for(int i = 0; i < strokes.size(); i++) {
            strokes.get(i).draw(tempCanvas, strokes.get(i).path, strokes.get(i).paint);
        }
        // strokeBitmap and drawBuffer now refer to the same bitmap, which draw paints.
        strokeBitmap = drawBuffer;
        invalidate();
    }


    /**
     * Moves the last stroke onto the redo stack, or shows a toast when there is none, then redraws
     * in both cases.
     */
    public final void undo() {
        if(strokes.size() > 0) {
            undoneStrokes.add(strokes.remove(strokes.size()-1));
        } else {
            Toast.makeText(context,"No stroke to make undo",Toast.LENGTH_SHORT).show();
        }
        redraw();
        System.gc();
    }
    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);

        if (clearBackground) {
            canvas.drawColor(Color.TRANSPARENT);

        } else if (cachedBitmap != null) {
            canvas.drawBitmap(cachedBitmap, 0, 0, null);

        }
        canvas.drawBitmap(strokeBitmap, 0, 0, null);

        if (!locked) {
            if (!DrawScreenState.isPaused){
                return;
            }
            if(firstDraw) {
                firstDraw = false;
                touchX = DrawScreenState.frameWidth/2;
                touchY = DrawScreenState.frameHeight/2;
            } else {
                // The cursor follows the last touch position that onTouch stored.
                circleX = this.touchX;
                circleY = this.touchY;
                Paint cursorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

                cursorPaint.setStyle(Paint.Style.FILL);
                cursorPaint.setColor(DrawState.brushColor);
                if(eraserMode) {
                    cursorPaint.setStyle(Paint.Style.STROKE);
                    cursorPaint.setColor(DrawState.brushColor);
                    // The cursor diameter matches the stroke width. With brushSize 5 and scale 1,
                    // the brush circle has radius 2.5 and the stroke is 5 wide. The eraser circle
                    // has radius 5, and the eraser stroke is 5 * 1 * 2 = 10 wide.
                    canvas.drawCircle(circleX, circleY, (this.brushSize )*scale, cursorPaint);
                } else {
                    canvas.drawCircle(circleX, circleY, ( this.brushSize/2 )*scale, cursorPaint);
                }
            }
        }
    }



    public float getBrushSize() {
        return brushSize;
    }
    boolean strokeStarted = false;

    /**
     * Returns false, so other handlers can take the event, while drawing is not active or more
     * than one finger is down. Otherwise it consumes the event and stops the parent from
     * intercepting the gesture.
     */
    public boolean onTouch(View v, MotionEvent event) {
        if (!DrawScreenState.isPaused){
            return false;
        }
        getParent().requestDisallowInterceptTouchEvent(true);
        invalidate();
        int pointerCount = event.getPointerCount();

        if (pointerCount>1){
            return false;
        }


        touchX = event.getX();
        touchY = event.getY();
        float x = touchX;
        float y = touchY;

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:

              FlowersPaperDrawActivity.hideBalloons(null);

                // A new Path for each gesture is needed because the previous Stroke still
                // references its Path. Reusing that object would change an already recorded
                // stroke.
                currentPath = new Path();
                currentPath.reset();
                this.lastX = x;
                this.lastY = y;

                // A fresh Paint for the same reason: a finished stroke keeps the Paint it was
                // drawn with.
                strokePaint = new Paint(Paint.FILTER_BITMAP_FLAG);
                strokePaint.setAntiAlias(true);
                strokePaint.setDither(true);
                strokePaint.setStrokeWidth(brushSize * scale);
                strokePaint.setStyle(Paint.Style.STROKE);
                strokePaint.setStrokeJoin(Paint.Join.ROUND);
                strokePaint.setStrokeCap(Paint.Cap.ROUND);
                strokePaint.setPathEffect(new CornerPathEffect(this.brushSize * this.scale / 2));

                strokePaint.setColor(DrawState.brushColor);
                // Tools 1 to 5 keep alpha 240 and tool 0 raises it to 255. Tools 0 to 5 each get
                // their own mask filter; any other tool value, including the spray tool 6, gets
                // none.
                strokePaint.setAlpha(240);

                if (DrawScreenState.selectedTool == 0) {
                    strokePaint.setMaskFilter(new BlurMaskFilter(1f, BlurMaskFilter.Blur.NORMAL));
                    strokePaint.setAlpha(0xFF);
                } else if (DrawScreenState.selectedTool == 1) {
                    strokePaint.setMaskFilter(new BlurMaskFilter(10, BlurMaskFilter.Blur.INNER));
                } else if (DrawScreenState.selectedTool == 2) {
                    strokePaint.setMaskFilter(new BlurMaskFilter(10, BlurMaskFilter.Blur.OUTER));
                } else if (DrawScreenState.selectedTool == 3) {
                    strokePaint.setMaskFilter(new BlurMaskFilter(10, BlurMaskFilter.Blur.SOLID));
                } else if (DrawScreenState.selectedTool == 4) {
                    strokePaint.setMaskFilter(new BlurMaskFilter(5, BlurMaskFilter.Blur.NORMAL));
                } else if (DrawScreenState.selectedTool == 5) {
                    strokePaint.setMaskFilter(new EmbossMaskFilter(new float[] {30, 50, 100}, 0.40f, 6, 5.5f));
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if(!eraserMode) {
                    // Spray tool: adds ten moveTo points around the last position, offset on each
                    // axis by its own Gaussian sample times brushSize, before the movement
                    // threshold is checked.
                    if (DrawScreenState.selectedTool == 6) {
                        // scatter random dots around the last touch point
                        for (int k = 0; k < 10; k++) {
                            double gaussian = new Random().nextGaussian();
                            Log.i("random_dots", ""+(this.brushSize * gaussian));
                            currentPath.moveTo((int)(this.lastX + this.brushSize * gaussian), (int)(this.lastY + new Random().nextGaussian() * this.brushSize));
                        }
                    }
                }
                // A move of less than 0.01 px on both axes adds nothing to the path. It still
                // triggers a redraw below.
                float dx = Math.abs(x - lastX);
                float dy = Math.abs(y - lastY);
                if (dx >= .01f || dy >= 0.01f) {
                    if(!strokeStarted) {
                        // The stroke is recorded at the first real move, not at ACTION_DOWN, so a
                        // tap without movement adds no stroke. The moveTo and lineTo to the same
                        // point make a zero-length segment, which the round cap draws as a dot.
                        currentPath.moveTo(x, y);
                        currentPath.lineTo(x, y);
                        if(eraserMode) {
                            // This is the same object as strokePaint, so the widened, clearing
                            // settings stay on the paint for the rest of the gesture. The CLEAR
                            // mode wipes pixels in the buffer, including the background beneath
                            // the stroke.
                            Paint eraserPaint = this.strokePaint;
                            eraserPaint.setMaskFilter( new BlurMaskFilter(5, BlurMaskFilter.Blur.NORMAL));
                            eraserPaint.setColor(Color.TRANSPARENT);
                            eraserPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
                            eraserPaint.setStrokeWidth(brushSize * scale * 2);
                            strokes.add(new Stroke(currentPath, eraserPaint, 1, true));
                        } else {

                             strokes.add(new Stroke(currentPath, this.strokePaint, 3, false));
                        }
                        strokeStarted = true;
                        // A new stroke ends the redo history, as redo only puts back the strokes
                        // undone since.
                        undoneStrokes.clear();
                    } else {

                        // With the control point equal to the end point, each quadTo adds what is
                        // in effect a straight segment.
                        currentPath.quadTo(x, y, x, y);
                    }
                    lastX = x;
                    lastY = y;

                    // A non-eraser stroke enables the next button, which stays hidden while
                    // pathIndex is -1.
                    if(DrawScreenState.nextButton != null && !eraserMode) {
                        DrawScreenState.nextButton.setImageResource(R.drawable.ic_next_draw);
                        DrawScreenState.nextButton.setColorFilter(getResources().getColor(R.color.draw_nxt_btn));
                        DrawScreenState.nextButton.setEnabled(true);
                        DrawScreenState.nextButton.setVisibility(View.VISIBLE);
                        DrawScreenState.titleText.setVisibility(View.VISIBLE);

                        if(DrawState.pathIndex == -1) {
                            DrawScreenState.nextButton.setVisibility(View.GONE);
                        }
                    }
                }
                redraw();
                break;
            case MotionEvent.ACTION_UP:
                // Clearing the flag makes the next gesture's first move add a new stroke instead
                // of extending this one.
                strokeStarted = false;
                finishStroke();
                break;
        }
        invalidate();
        return true;
    }

    public void setBrushColor(int color) {
        DrawState.brushColor = color;
        // The next ACTION_DOWN reads DrawState.brushColor again for the new paint. The last stroke
        // keeps the paint it was drawn with, so the colour goes on a copy.
        strokePaint = new Paint(strokePaint);
        strokePaint.setColor(DrawState.brushColor);
    }

    /**
     * Takes effect at the next ACTION_DOWN, when the paint is rebuilt; the cursor uses the new
     * size at the next draw.
     */
    public void setBrushSize(float size) {
        this.brushSize = size;
    }




}
