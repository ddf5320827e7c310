// Stand-in for the colour picker library (com.azeesoft.lib.colorpicker), not the real library.
package com.azeesoft.lib.colorpicker;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/** A horizontal scroll view that the pickers stop from scrolling while they are dragged. */
public class ColorPickerCompatHorizontalScrollView extends HorizontalScrollView {

    public ColorPickerCompatHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
