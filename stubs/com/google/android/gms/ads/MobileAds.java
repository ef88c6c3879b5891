// Stand-in for the ad service's client (not rebuilt here): hands out rewarded videos.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.reward.RewardedVideoAd;

public class MobileAds {
    public static RewardedVideoAd getRewardedVideoAdInstance(Context context) {
        // This stub makes a new video object on each call, unlike the library, which returns one
        // shared instance.
        return new RewardedVideoAd();
    }
}
