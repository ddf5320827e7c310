// Stand-in for the colour picker library (com.azeesoft.lib.colorpicker), not the real library.
package com.azeesoft.lib.colorpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A square of the current hue: saturation grows left to right, value top to bottom falls to
 * black. A touch picks the colour under it and reports it with its hex text.
 */
public class SatValPicker extends View {

    public interface OnColorSelectedListener {
        void onColorSelected(int color, String hexVal);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float hue;
    private float saturation;
    private float value;
    private boolean canUpdateHexVal = true;
    private String hexVal = "";
    private OnColorSelectedListener onColorSelectedListener;
    private ColorPickerCompatScrollView scrollView;
    private ColorPickerCompatHorizontalScrollView horizontalScrollView;

    public SatValPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnColorSelectedListener(OnColorSelectedListener onColorSelectedListener) {
        this.onColorSelectedListener = onColorSelectedListener;
    }

    /** While false, the hex text passed to the listener keeps its last value. */
    public void setCanUpdateHexVal(boolean canUpdateHexVal) {
        this.canUpdateHexVal = canUpdateHexVal;
    }

    public void setColorPickerCompatScrollView(ColorPickerCompatScrollView scrollView) {
        this.scrollView = scrollView;
    }

    public void setColorPickerCompatHorizontalScrollView(ColorPickerCompatHorizontalScrollView horizontalScrollView) {
        this.horizontalScrollView = horizontalScrollView;
    }

    /** Repaints the square for this hue (0 to 360) and reports the colour now at the marker. */
    public void setHue(float hue) {
        this.hue = hue;
        invalidate();
        notifyColorSelected();
    }

    /** Moves the marker to this saturation and value (0 to 1); reports the colour when asked. */
    public void setSaturationAndValue(float saturation, float value, boolean notifyListener) {
        this.saturation = saturation;
        this.value = value;
        invalidate();
        if (notifyListener) {
            notifyColorSelected();
        }
    }

    private void notifyColorSelected() {
        int color = Color.HSVToColor(new float[]{hue, saturation, value});
        if (canUpdateHexVal) {
            hexVal = String.format("#%06X", color & 0xFFFFFF);
        }
        if (onColorSelectedListener != null) {
            onColorSelectedListener.onColorSelected(color, hexVal);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        paint.setShader(new LinearGradient(0, 0, width, 0, Color.WHITE,
                Color.HSVToColor(new float[]{hue, 1f, 1f}), Shader.TileMode.CLAMP));
        canvas.drawRect(0, 0, width, height, paint);
        paint.setShader(new LinearGradient(0, 0, 0, height, Color.TRANSPARENT, Color.BLACK, Shader.TileMode.CLAMP));
        canvas.drawRect(0, 0, width, height, paint);
        paint.setShader(null);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(3f);
        paint.setColor(value > 0.5f ? Color.BLACK : Color.WHITE);
        canvas.drawCircle(saturation * width, (1f - value) * height, 12f, paint);
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (scrollView != null) {
            scrollView.requestDisallowInterceptTouchEvent(true);
        }
        if (horizontalScrollView != null) {
            horizontalScrollView.requestDisallowInterceptTouchEvent(true);
        }
        float saturation = Math.max(0f, Math.min(1f, event.getX() / getWidth()));
        float value = 1f - Math.max(0f, Math.min(1f, event.getY() / getHeight()));
        setSaturationAndValue(saturation, value, true);
        return true;
    }
}
