/*
 * Stand-in for the ads library's ad request (see AdView): built and handed on, never sent.
 */
package com.google.android.gms.ads;

public final class AdRequest {
    private AdRequest() {
    }

    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
