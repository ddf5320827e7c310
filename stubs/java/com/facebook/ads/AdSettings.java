// Stand-in for the Audience Network ads SDK (com.facebook.ads), not the real library: it serves no ad.
package com.facebook.ads;

public class AdSettings {

    /** No ads are requested, so there is nothing to mark as test traffic. */
    public static void addTestDevice(String deviceHash) {
    }
}
