/* Stand-in for AdMob's RewardItem (not served by any registry here): the reward of a completed ad. */
package com.google.android.gms.ads.rewarded;

public interface RewardItem {
}
