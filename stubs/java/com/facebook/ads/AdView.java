// Stand-in for the Audience Network ads SDK (com.facebook.ads), not the real library: it serves no ad.
package com.facebook.ads;

import android.content.Context;
import android.widget.FrameLayout;

/** A banner that stays empty: it has no listener to tell, and takes no space. */
public class AdView extends FrameLayout implements Ad {

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
    }

    /**
     * The SDK fetches a banner and shows it here, but this does nothing.
     */
    public void loadAd() {
    }

    public void destroy() {
    }
}
