// Stand-in for the ad service's client (not rebuilt here): the reward of a watched video.
package com.google.android.gms.ads.reward;

/**
 * This stub's reward has no type or amount, unlike the library's RewardItem.
 */
public interface RewardItem {
}
