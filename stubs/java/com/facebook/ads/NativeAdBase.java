// Stand-in for the Audience Network ads SDK (com.facebook.ads), not the real library: it serves no ad.
package com.facebook.ads;

import android.content.Context;

/** A native ad that is never filled: every load reports "No fill" through the listener. */
public abstract class NativeAdBase implements Ad {

    private NativeAdListener adListener;

    NativeAdBase(Context context, String placementId) {
    }

    public void setAdListener(NativeAdListener adListener) {
        this.adListener = adListener;
    }

    public NativeAdLoadConfigBuilder buildLoadAdConfig() {
        return new NativeAdLoadConfigBuilder();
    }

    /**
     * Replaces any listener set earlier with the config's listener (null included), then reports
     * no fill at once; the SDK reports loaded or failed only after a fetch.
     */
    public void loadAd(NativeLoadAdConfig config) {
        adListener = config.adListener;
        loadAd();
    }

    public void loadAd() {
        if (adListener != null) {
            adListener.onError(this, AdError.NO_FILL);
        }
    }

    public boolean isAdLoaded() {
        return false;
    }

    public boolean isAdInvalidated() {
        return true;
    }

    public void unregisterView() {
    }

    /** Lets go of the listener, so nothing it holds stays reachable from this ad. */
    public void destroy() {
        adListener = null;
    }

    /**
     * These asset getters give null or false here, whereas the SDK returns the loaded ad's
     * advertiser, context and call-to-action texts.
     */
    public String getAdvertiserName() {
        return null;
    }

    public String getAdSocialContext() {
        return null;
    }

    public boolean hasCallToAction() {
        return false;
    }

    public String getAdCallToAction() {
        return null;
    }

    public String getSponsoredTranslation() {
        return null;
    }

    public static class NativeLoadAdConfig {
        private final NativeAdListener adListener;

        NativeLoadAdConfig(NativeAdListener adListener) {
            this.adListener = adListener;
        }
    }

    public static class NativeAdLoadConfigBuilder {
        private NativeAdListener adListener;

        public NativeAdLoadConfigBuilder withAdListener(NativeAdListener adListener) {
            this.adListener = adListener;
            return this;
        }

        public NativeLoadAdConfig build() {
            return new NativeLoadAdConfig(adListener);
        }
    }
}
