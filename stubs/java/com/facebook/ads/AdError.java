// Stand-in for the Audience Network ads SDK (com.facebook.ads), not the real library: it serves no ad.
package com.facebook.ads;

/**
 * Carries only a message, unlike the SDK's AdError, which also has an error code.
 */
public class AdError {

    static final AdError NO_FILL = new AdError("No fill");

    private final String errorMessage;

    AdError(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
