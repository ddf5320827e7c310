// Stand-in for the Audience Network ads SDK (com.facebook.ads), not the real library: it serves no ad.
package com.facebook.ads;

/**
 * This is an enum here, but a class with static constants in the SDK.
 */
public enum AdSize {
    BANNER_HEIGHT_50
}
