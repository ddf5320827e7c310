/*
 * Balloon factory for the color-picker popup using flowers_my_color_picker. It is the same white,
 * bottom-arrow, centred balloon as the brush-size popup, with a larger corner radius and no text
 * size.
 */
package draw.flowers.drawstp.tooltips;

import android.content.Context;

import androidx.lifecycle.LifecycleOwner;

import com.skydoves.balloon.ArrowConstraints;
import com.skydoves.balloon.ArrowOrientation;
import com.skydoves.balloon.Balloon;
import com.skydoves.balloon.BalloonAnimation;

import draw.flowers.drawstp.R;

public class ColorPickerTooltip extends Balloon.Factory {

    @Override
    public Balloon create(Context context, LifecycleOwner lifecycleOwner) {
        Balloon.Builder builder = new Balloon.Builder(context);
        builder.setLayout(R.layout.flowers_my_color_picker);
        builder.setArrowSize(20);
        builder.setArrowOrientation(ArrowOrientation.BOTTOM);
        builder.setArrowConstraints(ArrowConstraints.ALIGN_ANCHOR);
        builder.setArrowPosition(0.5f);
        // 15 gives rounder corners than the 8 used by both brush popups.
        builder.setCornerRadius(15.0f);
        builder.setElevation(6);
        builder.setBackgroundColorResource(R.color.white);
        builder.setBalloonAnimation(BalloonAnimation.CIRCULAR);
        builder.setDismissWhenShowAgain(true);
        builder.setDismissWhenTouchOutside(false);
        builder.setLifecycleOwner(lifecycleOwner);
        return builder.build();
    }

}
