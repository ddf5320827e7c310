/*
 * Balloon factory for the brush-types popup, built like the brush-size one but with
 * flowers_layout_brush_types and the arrow moved to the start edge. It also stays open on outside
 * taps and is tied to the given lifecycle owner.
 */
package draw.flowers.drawstp.tooltips;

import android.content.Context;

import androidx.lifecycle.LifecycleOwner;

import com.skydoves.balloon.ArrowConstraints;
import com.skydoves.balloon.ArrowOrientation;
import com.skydoves.balloon.Balloon;
import com.skydoves.balloon.BalloonAnimation;

import draw.flowers.drawstp.R;

public class BrushTypesTooltip extends Balloon.Factory {

    @Override
    public Balloon create(Context context, LifecycleOwner lifecycleOwner) {
        Balloon.Builder builder = new Balloon.Builder(context);
        builder.setLayout(R.layout.flowers_layout_brush_types);
        builder.setArrowSize(20);
        builder.setArrowOrientation(ArrowOrientation.BOTTOM);
        builder.setArrowConstraints(ArrowConstraints.ALIGN_ANCHOR);
        // 0.0 puts the arrow at the start instead of the 0.5 centre used by the size and color
        // popups.
        builder.setArrowPosition(0.0f);
        // With ALIGN_ANCHOR the arrow follows the anchor, and this negative padding shifts that
        // aligned position by 15.
        builder.setArrowAlignAnchorPadding(-15);
        builder.setTextSize(12.0f);
        builder.setCornerRadius(8.0f);
        builder.setElevation(6);
        builder.setBackgroundColorResource(R.color.white);
        builder.setBalloonAnimation(BalloonAnimation.CIRCULAR);
        builder.setDismissWhenShowAgain(true);
        builder.setDismissWhenTouchOutside(false);
        builder.setLifecycleOwner(lifecycleOwner);
        return builder.build();
    }

}
