// Stand-in for Google Mobile Ads' AdRequest (com.google.android.gms.ads), which no registry serves.
// It carries nothing: the ad service is not rebuilt.
package com.google.android.gms.ads;

public class AdRequest {

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
