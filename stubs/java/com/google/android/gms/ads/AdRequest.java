/*
 * Stand-in for Google Mobile Ads (an ad service): only the members that this app calls. It shows
 * no ad and fetches nothing.
 */
package com.google.android.gms.ads;

public class AdRequest {

    private AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
