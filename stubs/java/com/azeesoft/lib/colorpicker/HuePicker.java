// Stand-in for the colour picker library (com.azeesoft.lib.colorpicker), not the real library.
package com.azeesoft.lib.colorpicker;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

/** A seek bar over the hues, 0 to 360 at its full length, that reports each hue the user picks. */
public class HuePicker extends SeekBar {

    public interface OnHuePickedListener {
        void onHuePicked(float hue);
    }

    private OnHuePickedListener onHuePickedListener;
    private ColorPickerCompatScrollView scrollView;
    private ColorPickerCompatHorizontalScrollView horizontalScrollView;

    public HuePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setProgressDrawable(new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT,
                new int[]{0xFFFF0000, 0xFFFFFF00, 0xFF00FF00, 0xFF00FFFF, 0xFF0000FF, 0xFFFF00FF, 0xFFFF0000}));
        setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser && onHuePickedListener != null) {
                    onHuePickedListener.onHuePicked(360f * progress / getMax());
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    public void setOnHuePickedListener(OnHuePickedListener onHuePickedListener) {
        this.onHuePickedListener = onHuePickedListener;
    }

    public void setColorPickerCompatScrollView(ColorPickerCompatScrollView scrollView) {
        this.scrollView = scrollView;
    }

    public void setColorPickerCompatHorizontalScrollView(ColorPickerCompatHorizontalScrollView horizontalScrollView) {
        this.horizontalScrollView = horizontalScrollView;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (scrollView != null) {
            scrollView.requestDisallowInterceptTouchEvent(true);
        }
        if (horizontalScrollView != null) {
            horizontalScrollView.requestDisallowInterceptTouchEvent(true);
        }
        return super.onTouchEvent(event);
    }
}
