// Stand-in for the Google Mobile Ads SDK's AdRequest, which no registry here serves: it carries
// nothing, and only the members that MainActivity calls are here.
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
