/* Stand-in for AdMob's RewardItem (not served by any registry here): no reward is ever granted. */
package com.google.android.gms.ads.rewarded;

public interface RewardItem {
}
