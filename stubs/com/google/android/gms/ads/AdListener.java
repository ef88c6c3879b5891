// Stand-in for the ad service's client (not rebuilt here): told when an interstitial closes.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdClosed() {
    }
}
