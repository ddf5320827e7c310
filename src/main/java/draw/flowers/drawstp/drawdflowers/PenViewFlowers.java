/*
 * Shows the pen image that PathViewFlowers moves along each path by translating this view, while
 * the image itself is drawn at drawX, drawY inside it. Every constructor runs initPen, which loads
 * the image and publishes its height.
 */
package draw.flowers.drawstp.drawdflowers;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.util.AttributeSet;
import android.view.View;

import draw.flowers.drawstp.R;

public class PenViewFlowers extends View {

    /**
     * Height of the pen image, rewritten by each initPen; PathViewFlowers subtracts it so the pen
     * sits above the traced point.
     */
    public static int penHeight;
    public  float drawX, drawY;
    Path penPath;
    Paint penPaint;
    Bitmap penBitmap;
    PathMeasure penMeasure;

    public PenViewFlowers(Context context) {
        super(context);
        this.initPen();
    }

    public PenViewFlowers(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.initPen();
    }

    public PenViewFlowers(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.initPen();
    }

    public void initPen() {
        this.penPaint = new Paint();
        this.penPaint.setColor(Color.TRANSPARENT);
        this.penPaint.setStrokeWidth(1.0f);
        this.penPaint.setStyle(Paint.Style.STROKE);
        this.penBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.pen_3);
        penHeight = this.penBitmap.getHeight();
        // The minimum size matches the image so the view can hold it.
        this.setMinimumHeight(penBitmap.getHeight());
        this.setMinimumWidth(penBitmap.getWidth());
        this.penPath = new Path();
        // The measure is built on an empty path.
        this.penMeasure = new PathMeasure(this.penPath, false);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (canvas != null && this.penBitmap != null) {
            // A null canvas or a missing bitmap draws nothing.
            canvas.drawBitmap(this.penBitmap, this.drawX, this.drawY, null);
        }

    }

}
