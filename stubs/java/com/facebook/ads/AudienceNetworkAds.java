// Stand-in for the Audience Network ads SDK (com.facebook.ads), not the real library: it serves no ad.
package com.facebook.ads;

import android.content.Context;

public class AudienceNetworkAds {

    /** Nothing to start: the stand-in has no ad service. */
    public static void initialize(Context context) {
    }
}
