// Stand-in for the Balloon tooltip library (com.skydoves.balloon), not the real library.
package com.skydoves.balloon;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.skydoves.balloon.databinding.LayoutBalloonBinding;

/**
 * A card with an arrow, shown in a popup window next to an anchor view. It holds either the
 * builder's layout (in balloon_content) or its text (in balloon_text).
 */
public class Balloon {

    private final Builder builder;
    private final LayoutBalloonBinding binding;
    private final PopupWindow popupWindow;

    private Balloon(Builder builder) {
        this.builder = builder;
        LayoutInflater inflater = LayoutInflater.from(builder.context);
        binding = LayoutBalloonBinding.inflate(inflater, null, false);
        if (builder.layoutRes != 0) {
            binding.balloonDetail.setVisibility(View.GONE);
            inflater.inflate(builder.layoutRes, binding.balloonContent, true);
        } else {
            binding.balloonText.setText(builder.text);
            binding.balloonText.setTextColor(builder.textColor);
            binding.balloonText.setTextSize(builder.textSize);
        }
        binding.balloonCard.setCardBackgroundColor(builder.backgroundColor);
        binding.balloonCard.setRadius(dp(builder.cornerRadius));
        binding.balloonCard.setCardElevation(dp(builder.elevation));

        // The arrow is a square of the card's colour turned 45 degrees, half under the card edge.
        int arrowSize = (int) dp(builder.arrowSize);
        boolean arrowOnTop = builder.arrowOrientation == ArrowOrientation.TOP;
        RelativeLayout.LayoutParams arrowParams = new RelativeLayout.LayoutParams(arrowSize, arrowSize);
        RelativeLayout.LayoutParams cardParams = (RelativeLayout.LayoutParams) binding.balloonCard.getLayoutParams();
        if (arrowOnTop) {
            cardParams.addRule(RelativeLayout.BELOW, binding.balloonArrow.getId());
            cardParams.topMargin = -arrowSize / 2;
        } else {
            arrowParams.addRule(RelativeLayout.BELOW, binding.balloonCard.getId());
            arrowParams.topMargin = -arrowSize / 2;
        }
        if (builder.widthRatio > 0) {
            cardParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        }
        if (builder.height > 0) {
            cardParams.height = (int) dp(builder.height);
        }
        binding.balloonArrow.setLayoutParams(arrowParams);
        binding.balloonArrow.setBackground(new ColorDrawable(builder.backgroundColor));
        binding.balloonArrow.setRotation(45f);
        binding.balloonArrow.setScaleX(0.7f);
        binding.balloonArrow.setScaleY(0.7f);
        binding.balloonArrow.setVisibility(builder.arrowVisible ? View.VISIBLE : View.INVISIBLE);

        View root = binding.getRoot();
        root.setAlpha(builder.alpha);
        popupWindow = new PopupWindow(root, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(builder.dismissWhenTouchOutside);
        if (builder.balloonAnimation != null) {
            // Platform dialog and toast animations take the place of the library's elastic and
            // circular-reveal effects, so CIRCULAR gets the toast animation here.
            popupWindow.setAnimationStyle(builder.balloonAnimation == BalloonAnimation.ELASTIC
                    ? android.R.style.Animation_Dialog : android.R.style.Animation_Toast);
        }
        if (builder.dismissWhenClicked) {
            root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }
        if (builder.lifecycleOwner != null) {
            builder.lifecycleOwner.getLifecycle().addObserver(new LifecycleEventObserver() {
                @Override
                public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
                    if (event == Lifecycle.Event.ON_DESTROY) {
                        dismiss();
                    }
                }
            });
        }
    }

    private float dp(float value) {
        return value * builder.context.getResources().getDisplayMetrics().density;
    }

    /**
     * Shows the balloon above the anchor when its arrow is at the bottom, below it when the arrow is
     * on top, with the arrow position of the balloon over the anchor's centre, moved by the offsets.
     * When it is already showing, it is dismissed if the builder asked for that, else left alone.
     */
    public void showAlignAnchor(View anchor, int xOff, int yOff) {
        if (popupWindow.isShowing()) {
            if (builder.dismissWhenShowAgain) {
                dismiss();
            }
            return;
        }
        View root = binding.getRoot();
        int screenWidth = anchor.getResources().getDisplayMetrics().widthPixels;
        int widthSpec = builder.widthRatio > 0
                ? View.MeasureSpec.makeMeasureSpec((int) (screenWidth * builder.widthRatio), View.MeasureSpec.EXACTLY)
                : View.MeasureSpec.makeMeasureSpec(screenWidth, View.MeasureSpec.AT_MOST);
        root.measure(widthSpec, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int width = root.getMeasuredWidth();
        int height = root.getMeasuredHeight();

        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        int anchorCenter = location[0] + anchor.getWidth() / 2;
        int x = anchorCenter - (int) (width * builder.arrowPosition) + (int) dp(builder.arrowAlignAnchorPadding) + xOff;
        x = Math.max(0, Math.min(x, screenWidth - width));
        int y = builder.arrowOrientation == ArrowOrientation.TOP
                ? location[1] + anchor.getHeight() + yOff
                : location[1] - height + yOff;

        RelativeLayout.LayoutParams arrowParams = (RelativeLayout.LayoutParams) binding.balloonArrow.getLayoutParams();
        int arrowCenter = builder.arrowConstraints == ArrowConstraints.ALIGN_ANCHOR
                ? anchorCenter - x : (int) (width * builder.arrowPosition);
        arrowParams.leftMargin = Math.max(0, Math.min(arrowCenter - arrowParams.width / 2, width - arrowParams.width));
        binding.balloonArrow.setLayoutParams(arrowParams);

        popupWindow.setWidth(width);
        popupWindow.setHeight(height);
        popupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, x, y);
    }

    public boolean isShowing() {
        return popupWindow.isShowing();
    }

    public void dismiss() {
        popupWindow.dismiss();
    }

    /** The view that holds the builder's layout, for finding its children. */
    public View getContentView() {
        return binding.balloonContent;
    }

    /** Makes a balloon for a screen; create gets the screen's context and lifecycle owner. */
    public abstract static class Factory {
        public abstract Balloon create(Context context, LifecycleOwner lifecycleOwner);
    }

    /** Sizes are in dp, text size in sp, colours are ARGB unless named as a resource. */
    public static class Builder {
        private final Context context;
        private int layoutRes;
        private String text;
        private int textColor = Color.BLACK;
        private float textSize = 12f;
        private int backgroundColor = Color.WHITE;
        private float cornerRadius;
        private int elevation;
        private float widthRatio;
        private int height;
        private float alpha = 1f;
        private boolean arrowVisible = true;
        private int arrowSize = 12;
        private float arrowPosition = 0.5f;
        private int arrowAlignAnchorPadding;
        private ArrowOrientation arrowOrientation = ArrowOrientation.BOTTOM;
        private ArrowConstraints arrowConstraints;
        private BalloonAnimation balloonAnimation;
        private boolean dismissWhenTouchOutside;
        private boolean dismissWhenShowAgain;
        private boolean dismissWhenClicked;
        private LifecycleOwner lifecycleOwner;

        public Builder(Context context) {
            this.context = context;
        }

        /** A layout resource shown instead of the text. */
        public Builder setLayout(int layoutRes) {
            this.layoutRes = layoutRes;
            return this;
        }

        public Builder setText(String text) {
            this.text = text;
            return this;
        }

        public Builder setTextColor(int textColor) {
            this.textColor = textColor;
            return this;
        }

        public Builder setTextSize(float textSize) {
            this.textSize = textSize;
            return this;
        }

        public Builder setBackgroundColor(int backgroundColor) {
            this.backgroundColor = backgroundColor;
            return this;
        }

        public Builder setBackgroundColorResource(int colorRes) {
            this.backgroundColor = context.getResources().getColor(colorRes);
            return this;
        }

        public Builder setCornerRadius(float cornerRadius) {
            this.cornerRadius = cornerRadius;
            return this;
        }

        public Builder setElevation(int elevation) {
            this.elevation = elevation;
            return this;
        }

        /** The balloon's width as a share of the screen width; unset, it wraps its content. */
        public Builder setWidthRatio(float widthRatio) {
            this.widthRatio = widthRatio;
            return this;
        }

        /** The card's height; unset, it wraps its content. */
        public Builder setHeight(int height) {
            this.height = height;
            return this;
        }

        public Builder setAlpha(float alpha) {
            this.alpha = alpha;
            return this;
        }

        public Builder setArrowVisible(boolean arrowVisible) {
            this.arrowVisible = arrowVisible;
            return this;
        }

        public Builder setArrowSize(int arrowSize) {
            this.arrowSize = arrowSize;
            return this;
        }

        /** Where the arrow sits along the balloon's width, 0 (left) to 1 (right). */
        public Builder setArrowPosition(float arrowPosition) {
            this.arrowPosition = arrowPosition;
            return this;
        }

        /** Moves the balloon sideways by this many dp while the arrow stays on the anchor. */
        public Builder setArrowAlignAnchorPadding(int arrowAlignAnchorPadding) {
            this.arrowAlignAnchorPadding = arrowAlignAnchorPadding;
            return this;
        }

        public Builder setArrowOrientation(ArrowOrientation arrowOrientation) {
            this.arrowOrientation = arrowOrientation;
            return this;
        }

        public Builder setArrowConstraints(ArrowConstraints arrowConstraints) {
            this.arrowConstraints = arrowConstraints;
            return this;
        }

        public Builder setBalloonAnimation(BalloonAnimation balloonAnimation) {
            this.balloonAnimation = balloonAnimation;
            return this;
        }

        public Builder setDismissWhenTouchOutside(boolean dismissWhenTouchOutside) {
            this.dismissWhenTouchOutside = dismissWhenTouchOutside;
            return this;
        }

        /** Showing the balloon while it is shown closes it, so one button toggles it. */
        public Builder setDismissWhenShowAgain(boolean dismissWhenShowAgain) {
            this.dismissWhenShowAgain = dismissWhenShowAgain;
            return this;
        }

        /** A tap on the balloon closes it. */
        public Builder setDismissWhenClicked(boolean dismissWhenClicked) {
            this.dismissWhenClicked = dismissWhenClicked;
            return this;
        }

        /** The balloon closes when this owner is destroyed. */
        public Builder setLifecycleOwner(LifecycleOwner lifecycleOwner) {
            this.lifecycleOwner = lifecycleOwner;
            return this;
        }

        public Balloon build() {
            return new Balloon(this);
        }
    }
}
