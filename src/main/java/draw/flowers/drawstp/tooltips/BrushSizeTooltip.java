/*
 * Balloon factory for the brush-size popup. It inflates flowers_layout_brush_size in a white
 * rounded balloon with a bottom arrow centred under the anchor. It stays open when the user taps
 * outside and is dismissed when shown again.
 */
package draw.flowers.drawstp.tooltips;

import android.content.Context;

import androidx.lifecycle.LifecycleOwner;

import com.skydoves.balloon.ArrowConstraints;
import com.skydoves.balloon.ArrowOrientation;
import com.skydoves.balloon.Balloon;
import com.skydoves.balloon.BalloonAnimation;

import draw.flowers.drawstp.R;

public class BrushSizeTooltip extends Balloon.Factory {

    @Override
    public Balloon create(Context context, LifecycleOwner lifecycleOwner) {
        Balloon.Builder builder = new Balloon.Builder(context);
        builder.setLayout(R.layout.flowers_layout_brush_size);
        builder.setArrowSize(20);
        builder.setArrowOrientation(ArrowOrientation.BOTTOM);
        builder.setArrowConstraints(ArrowConstraints.ALIGN_ANCHOR);
        // 0.5 is a ratio of the balloon's width, so the arrow sits in the middle.
        builder.setArrowPosition(0.5f);
        builder.setTextSize(12.0f);
        builder.setCornerRadius(8.0f);
        builder.setElevation(6);
        builder.setBackgroundColorResource(R.color.white);
        builder.setBalloonAnimation(BalloonAnimation.CIRCULAR);
        builder.setDismissWhenShowAgain(true);
        builder.setDismissWhenTouchOutside(false);
        // Binding to the lifecycle owner lets Balloon dismiss the popup when that owner is
        // destroyed.
        builder.setLifecycleOwner(lifecycleOwner);
        return builder.build();
    }

}
