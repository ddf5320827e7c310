// Stand-in for the Audience Network ads SDK (com.facebook.ads), not the real library: it serves no ad.
package com.facebook.ads;

/** Any ad object; listeners receive the ad that called them. */
public interface Ad {
}
