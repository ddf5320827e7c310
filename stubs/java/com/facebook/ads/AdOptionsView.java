// Stand-in for the Audience Network ads SDK (com.facebook.ads), not the real library: it serves no ad.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

/** An empty placeholder for the ad choices icon. */
public class AdOptionsView extends View {

    /**
     * The SDK fills this view with a tappable AdChoices icon.
     */
    public AdOptionsView(Context context, NativeAdBase ad, NativeAdLayout adLayout) {
        super(context);
    }
}
