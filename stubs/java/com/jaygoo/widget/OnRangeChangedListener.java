// Stand-in for the range seek bar library (com.jaygoo.widget), not the real library.
package com.jaygoo.widget;

public interface OnRangeChangedListener {

    /** The bar's range moved; with one thumb, both ends hold its value. */
    void onRangeChanged(RangeSeekBar view, float leftValue, float rightValue, boolean isFromUser);

    void onStartTrackingTouch(RangeSeekBar view, boolean isLeft);

    void onStopTrackingTouch(RangeSeekBar view, boolean isLeft);
}
