// Stand-in for the range seek bar library (com.jaygoo.widget), not the real library.
package com.jaygoo.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.SeekBar;

import java.text.DecimalFormat;

/**
 * A one-thumb bar from 0 to 100 that reports each change to its listener and writes the value,
 * in the indicator format, above the thumb.
 */
public class RangeSeekBar extends SeekBar {

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private DecimalFormat indicatorFormat = new DecimalFormat("0.##");
    private OnRangeChangedListener onRangeChangedListener;

    /**
     * The bar subclasses the platform SeekBar, so its range is SeekBar's integer 0 to max, whereas
     * the library's own view takes a float min and max from its rsb_ attributes.
     */
    public RangeSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        textPaint.setTextSize(12f * getResources().getDisplayMetrics().scaledDensity);
        textPaint.setTextAlign(Paint.Align.CENTER);
        // Room above the bar for the value.
        setPadding(getPaddingLeft(), getPaddingTop() + (int) (textPaint.getTextSize() * 1.5f), getPaddingRight(), getPaddingBottom());
        setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (onRangeChangedListener != null) {
                    // Sends the single integer progress as both ends, while the library can report
                    // two separate thumb values.
                    onRangeChangedListener.onRangeChanged(RangeSeekBar.this, progress, progress, fromUser);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                if (onRangeChangedListener != null) {
                    onRangeChangedListener.onStartTrackingTouch(RangeSeekBar.this, true);
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (onRangeChangedListener != null) {
                    onRangeChangedListener.onStopTrackingTouch(RangeSeekBar.this, true);
                }
            }
        });
    }

    public void setIndicatorTextDecimalFormat(String pattern) {
        indicatorFormat = new DecimalFormat(pattern);
        invalidate();
    }

    public void setOnRangeChangedListener(OnRangeChangedListener onRangeChangedListener) {
        this.onRangeChangedListener = onRangeChangedListener;
    }

    /**
     * Rounds to a whole step, whereas the library keeps the float value.
     */
    public void setProgress(float value) {
        setProgress(Math.round(value));
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Rect thumb = getThumb().getBounds();
        canvas.drawText(indicatorFormat.format(getProgress()), getPaddingLeft() + thumb.centerX(),
                textPaint.getTextSize(), textPaint);
    }
}
