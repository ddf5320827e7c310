package draw.flowers.drawstp.tooltips;

import android.content.Context;

import androidx.lifecycle.LifecycleOwner;

import com.skydoves.balloon.ArrowConstraints;
import com.skydoves.balloon.ArrowOrientation;
import com.skydoves.balloon.Balloon;
import com.skydoves.balloon.BalloonAnimation;

import draw.flowers.drawstp.R;

/**
 * Factory for the brush-size balloon, placed above its anchor with the arrow on the bottom edge
 * aligned to the anchor.
 */
public class BrushSizeTooltip extends Balloon.Factory {

    @Override
    public Balloon create(Context context, LifecycleOwner lifecycleOwner) {
        Balloon.Builder builder = new Balloon.Builder(context);
        builder.g(R.layout.flowers_layout_brush_size);
        builder.b(20);
        builder.setArrowOrientation(ArrowOrientation.BOTTOM);
        builder.setArrowConstraints(ArrowConstraints.ALIGN_ANCHOR);
        builder.b(0.5f);
        builder.d(12.0f);
        builder.c(8.0f);
        builder.e(6);
        builder.d(R.color.white);
        builder.setBalloonAnimation(BalloonAnimation.CIRCULAR);
        builder.b(true);
        builder.c(false);
        // Lifecycle binding lets the balloon close with its owner rather than leak past it.
        builder.setLifecycleOwner(lifecycleOwner);
        return builder.a();
    }

}
