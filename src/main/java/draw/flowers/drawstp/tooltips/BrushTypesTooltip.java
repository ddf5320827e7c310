package draw.flowers.drawstp.tooltips;

import android.content.Context;

import androidx.lifecycle.LifecycleOwner;

import com.skydoves.balloon.ArrowConstraints;
import com.skydoves.balloon.ArrowOrientation;
import com.skydoves.balloon.Balloon;
import com.skydoves.balloon.BalloonAnimation;

import draw.flowers.drawstp.R;

/**
 * Factory for the brush-types balloon. The arrow sits on the balloon's bottom edge and is aligned
 * to the anchor, so the balloon opens above the view it points at.
 */
public class BrushTypesTooltip extends Balloon.Factory {

    @Override
    public Balloon create(Context context, LifecycleOwner lifecycleOwner) {
        Balloon.Builder builder = new Balloon.Builder(context);
        builder.g(R.layout.flowers_layout_brush_types);
        builder.b(20);
        builder.setArrowOrientation(ArrowOrientation.BOTTOM);
        builder.setArrowConstraints(ArrowConstraints.ALIGN_ANCHOR);
        builder.b(0.0f);
        builder.a(-15);
        builder.d(12.0f);
        builder.c(8.0f);
        builder.e(6);
        builder.d(R.color.white);
        builder.setBalloonAnimation(BalloonAnimation.CIRCULAR);
        builder.b(true);
        builder.c(false);
        // Binding to the caller's lifecycle lets the balloon be dismissed with its owner instead
        // of outliving a destroyed screen.
        builder.setLifecycleOwner(lifecycleOwner);
        return builder.a();
    }

}
