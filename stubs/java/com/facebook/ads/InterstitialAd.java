// Stand-in for the Audience Network ads SDK (com.facebook.ads), not the real library: it serves no ad.
package com.facebook.ads;

import android.content.Context;

/** A full-screen ad that is never filled: every load reports "No fill" through the listener. */
public class InterstitialAd implements Ad {

    public InterstitialAd(Context context, String placementId) {
    }

    public InterstitialLoadAdConfigBuilder buildLoadAdConfig() {
        return new InterstitialLoadAdConfigBuilder();
    }

    /**
     * Reports no fill at once, on the caller's thread and before loadAd returns, whereas the SDK
     * fetches over the network and calls onAdLoaded or onError later.
     */
    public void loadAd(InterstitialLoadAdConfig config) {
        if (config.adListener != null) {
            config.adListener.onError(this, AdError.NO_FILL);
        }
    }

    public boolean isAdLoaded() {
        return false;
    }

    public boolean isAdInvalidated() {
        return true;
    }

    /** Returns whether an ad was shown, which is never. */
    public boolean show() {
        return false;
    }

    public void destroy() {
    }

    public static class InterstitialLoadAdConfig {
        private final InterstitialAdListener adListener;

        InterstitialLoadAdConfig(InterstitialAdListener adListener) {
            this.adListener = adListener;
        }
    }

    public static class InterstitialLoadAdConfigBuilder {
        private InterstitialAdListener adListener;

        public InterstitialLoadAdConfigBuilder withAdListener(InterstitialAdListener adListener) {
            this.adListener = adListener;
            return this;
        }

        /** Nothing is cached, since nothing is fetched. */
        public InterstitialLoadAdConfigBuilder withCacheFlags(CacheFlag cacheFlag) {
            return this;
        }

        public InterstitialLoadAdConfig build() {
            return new InterstitialLoadAdConfig(adListener);
        }
    }
}
