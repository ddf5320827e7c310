/*
 * Pairs a path with the paint it is drawn with, and draws whichever path and paint it is given
 * onto a canvas.
 */
package draw.flowers.drawstp.drawdflowers;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

/**
 * One line-layer stroke: its path and the paint it was started with.
 */
public class Stroke {
    public Path path;
    public Paint paint;

    public Stroke(Path path, Paint paint, int type, boolean eraser) {
        this.path = path;
        this.paint = paint;
    }

    public void draw(Canvas canvas, Path path, Paint paint) {
        canvas.drawPath(path, paint);
    }
}
