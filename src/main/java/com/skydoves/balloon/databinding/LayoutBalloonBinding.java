/*
 * Wraps one inflated balloon layout and exposes its arrow, card, content, detail, icon and text
 * views as typed fields. Callers either use inflate, which hands the new root straight to bind, or
 * call bind on a view they already hold. bind looks up every required id under the root, stops at
 * the first absent one, and passes the results to the private constructor, so an instance never
 * holds a null view.
 */
package com.skydoves.balloon.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;

import com.skydoves.balloon.R;

public final class LayoutBalloonBinding implements ViewBinding {

    /**
     * Held privately and returned by getRoot; it is the exact view given to bind, cast to
     * RelativeLayout.
     */
    private final RelativeLayout rootView;

    public final AppCompatImageView balloonArrow;

    public final CardView balloonCard;

    public final RelativeLayout balloonContent;

    public final LinearLayout balloonDetail;

    public final AppCompatImageView balloonIcon;

    public final AppCompatTextView balloonText;

    /**
     * Private so that instances come only from bind, after every view has passed its null check.
     */
    private LayoutBalloonBinding(RelativeLayout rootView, RelativeLayout balloon, AppCompatImageView balloonArrow, CardView balloonCard, RelativeLayout balloonContent, LinearLayout balloonDetail, AppCompatImageView balloonIcon, AppCompatTextView balloonText) {
        this.rootView = rootView;
        this.balloonArrow = balloonArrow;
        this.balloonCard = balloonCard;
        this.balloonContent = balloonContent;
        this.balloonDetail = balloonDetail;
        this.balloonIcon = balloonIcon;
        this.balloonText = balloonText;
    }

    public static LayoutBalloonBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The layout is always inflated with attachToParent false, so the inflater returns the
        // layout's own root rather than the parent, and attaching is done by hand below; parent
        // must be non-null when attachToParent is true.
        View root = inflater.inflate(R.layout.layout_balloon, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static LayoutBalloonBinding bind(View rootView) {
        // Checks run in a fixed order (balloon, arrow, card, content, detail, icon, text) and only
        // the first missing id is reported, using the field-style name, e.g. 'balloonArrow' rather
        // than the resource name balloon_arrow.
        String missingId;
        RelativeLayout _balloon = rootView.findViewById(R.id.balloon);
        if (_balloon == null) {
            missingId = "balloon";
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
        AppCompatImageView _balloon_arrow = rootView.findViewById(R.id.balloon_arrow);
        if (_balloon_arrow == null) {
            missingId = "balloonArrow";
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
        CardView _balloon_card = rootView.findViewById(R.id.balloon_card);
        if (_balloon_card == null) {
            missingId = "balloonCard";
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
        RelativeLayout _balloon_content = rootView.findViewById(R.id.balloon_content);
        if (_balloon_content == null) {
            missingId = "balloonContent";
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
        LinearLayout _balloon_detail = rootView.findViewById(R.id.balloon_detail);
        if (_balloon_detail == null) {
            missingId = "balloonDetail";
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
        AppCompatImageView _balloon_icon = rootView.findViewById(R.id.balloon_icon);
        if (_balloon_icon == null) {
            missingId = "balloonIcon";
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
        AppCompatTextView _balloon_text = rootView.findViewById(R.id.balloon_text);
        if (_balloon_text == null) {
            missingId = "balloonText";
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
        // The cast means the layout root must be a RelativeLayout; any other root type throws
        // ClassCastException here, after all ids were found.
        return new LayoutBalloonBinding((RelativeLayout) rootView, _balloon, _balloon_arrow, _balloon_card, _balloon_content, _balloon_detail, _balloon_icon, _balloon_text);
    }

    @Override
    public RelativeLayout getRoot() {
        return rootView;
    }
}
