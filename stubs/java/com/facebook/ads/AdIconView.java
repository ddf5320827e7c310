// Stand-in for the Audience Network ads SDK (com.facebook.ads), not the real library: it serves no ad.
package com.facebook.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/** An empty placeholder for the ad layouts; nothing is drawn into it. */
public class AdIconView extends View {

    /**
     * In the SDK, this view shows the ad's icon once the ad is registered.
     */
    public AdIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
