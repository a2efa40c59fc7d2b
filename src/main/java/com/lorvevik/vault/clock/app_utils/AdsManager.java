/*
 * Keeps one shared ad helper tied to the latest activity. It loads interstitial and rewarded ads,
 * requests banners, and runs follow-up commands. getInstance creates the instance on the first
 * call and repoints act on later calls. A command given to showInterstitial or showRewarded is
 * held in commandAfterAd and posted to the UI thread, either at once or after a shown rewarded ad
 * is dismissed. The static show_Ad_On_Resume flag links setShowInterstitialOnResume to onResume,
 * which uses it up once.
 */
package com.lorvevik.vault.clock.app_utils;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.lorvevik.vault.clock.R;
import com.lorvevik.vault.clock.models.PremiumUser;
import com.lorvevik.vault.clock.premium.CurrPurchase;

public class AdsManager {
    public final String TAG = AdsManager.class.getCanonicalName();
    public long lastTime = -99999;
    public Activity act;
    /**
     * Shared instance, created lazily by getInstance.
     */
    public static AdsManager instance;
    /**
     * Set by tryToLoadAd once a load succeeds; null until then.
     */
    public InterstitialAd intAd;
    public boolean loadingAppResInProgress = false;
    public boolean appOpenAdVisible = false;
    public String interstitialAdId = "YOUR_INTERSTITIAL_AD_UNIT_ID";
    /**
     * Set by tryToLoadReward on success and cleared when a shown rewarded ad is dismissed;
     * isRewardedLoaded and showRewarded test it for null.
     */
    public RewardedAd rewAd;
    public String rewardedAdId = "YOUR_REWARDED_AD_UNIT_ID";
    /**
     * Pending command; every path that posts it to the UI thread clears it right after, so a later
     * callback cannot post it again.
     */
    public Runnable commandAfterAd;

    public AdsManager(Activity mActivty) {
        act = mActivty;
    }

    public boolean isRewardedLoaded() {
        return rewAd != null;
    }

    /**
     * On the first call it creates the instance and resets the resume flag; later calls with a
     * different activity, null included, replace act. A null act makes the show methods skip their
     * work.
     */
    public static AdsManager getInstance(Activity mActivty) {
        if (instance == null) {
            instance = new AdsManager(mActivty);
            show_Ad_On_Resume = false;
            instance.lastTime = -99999;
        } else if (mActivty != instance.act) {
            instance.act = mActivty;
        }

        return instance;
    }

    public void onDestroy() {}

    /**
     * Static, so a request set from one activity is still seen by onResume on another.
     */
    public static boolean show_Ad_On_Resume = false;

    public static void setShowInterstitialOnResume(boolean value) {
        show_Ad_On_Resume = value;
    }

    /**
     * When act is set, it logs the reason and location events, then posts command to the UI thread
     * and clears it. The method returns false in every case. If act is null, or logging throws,
     * the command is not run and stays in commandAfterAd.
     */
    public boolean showInterstitial(Runnable command, String filter_reason, String where) {
        boolean result = false;
        commandAfterAd = command;
        try {
            if (act != null) {
                FirebaseEvents.getInstance().log_PremiumAccount_Event(filter_reason, where);
                FirebaseEvents.getInstance().yandexEvent(TAG + " Premium User");

                if (commandAfterAd != null) {
                    act.runOnUiThread(commandAfterAd);
                    commandAfterAd = null;
                }
            }
        } catch (Exception ex) {
            Log.e(TAG, ex.toString());
        }

        return result;
    }

    /**
     * Starts an asynchronous interstitial load; success stores the ad in intAd, failure leaves
     * intAd as it was, and errors while starting are only logged.
     */
    public void tryToLoadAd() {
        try {
            AdRequest adRequest = new AdRequest.Builder().build();
            InterstitialAd.load(act, interstitialAdId, adRequest, new InterstitialAdLoadCallback() {
                @Override
                public void onAdLoaded(InterstitialAd interstitialAd) {
                    super.onAdLoaded(interstitialAd);
                    intAd = interstitialAd;
                }

                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    super.onAdFailedToLoad(loadAdError);
                }
            });
        } catch (Exception ex) {
            Log.d(TAG, ex.toString());
        }
    }


    /**
     * Only onAdLoaded is overridden, so a failed load leaves rewAd unchanged and showRewarded
     * falls into its no-ads branch.
     */
    public void tryToLoadReward() {
        try {
            AdRequest adRequest = new AdRequest.Builder().build();

            RewardedAd.load(act, rewardedAdId, adRequest, new RewardedAdLoadCallback() {
                @Override
                public void onAdLoaded(RewardedAd rewardedAd) {
                    super.onAdLoaded(rewardedAd);
                    rewAd = rewardedAd;
                }
            });
        } catch (Exception ex) {
            Log.d(TAG, ex.toString());
        }
    }

    /**
     * Uses the flag at most once per setting: it calls showInterstitial with no command, then
     * clears the flag.
     */
    public void onResume() {
        if (show_Ad_On_Resume) {
            showInterstitial(null, "home_resume", "home_resume");
            show_Ad_On_Resume = false;
        }
    }

    /**
     * A current purchase, VIP status or no-ads status hides the banner; otherwise a new request
     * loads it without changing its visibility.
     */
    public void checkBanner(AdView adView, Activity act) {
        if (CurrPurchase.current_purchase != null || PremiumUser.getInstance().getVipPremiumUser() || PremiumUser.getInstance().getNoAdsPremiumUser()) {
            if (adView != null) adView.setVisibility(View.GONE);
        } else {
            if (adView != null) {
                AdRequest adRequest = new AdRequest.Builder().build();
                adView.loadAd(adRequest);
            }
        }
    }


    public void showRewarded(Runnable command, boolean give_one_hundred_coins) {
        // Without the coins flag no ad is shown: the command runs at once.
        commandAfterAd = command;
        if (!give_one_hundred_coins) {
            if (act != null && commandAfterAd != null) act.runOnUiThread(commandAfterAd);
            commandAfterAd = null;
            return;
        }
        // With the flag set but no activity or no loaded ad, an event is logged and, with an
        // activity, a toast shows; the command stays stored and is not run here.
        if (act == null || rewAd == null) {
            FirebaseEvents.getInstance().yandexEvent(TAG + " Rewarded No Ads");
            if (act != null) Toast.makeText(act, R.string.no_ads_available, Toast.LENGTH_LONG).show();
        } else if (rewAd != null) {
            // The reward callback is empty; the only follow-up is the stored command, posted on
            // dismissal.
            rewAd.show(act, rewardItem -> {
            });
            rewAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdShowedFullScreenContent() {
                    // Called when ad is shown.
                    Log.d(TAG, "Ad was shown.");
                    FirebaseEvents.getInstance().yandexEvent("Rewarded");
                }

                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                    // On a failed show, rewAd is kept and the stored command is not run.
                    Log.d(TAG, "Ad failed to show.");
                    FirebaseEvents.getInstance().yandexEvent("Rewarded Failed");
                }

                @Override
                public void onAdDismissedFullScreenContent() {
                    Log.d(TAG, "Ad was dismissed.");
                    // Cleared so showRewarded needs a new tryToLoadReward before it can show
                    // another ad.
                    rewAd = null;

                    if (commandAfterAd != null) {
                        act.runOnUiThread(commandAfterAd);
                        commandAfterAd = null;
                    }
                }
            });

            FirebaseEvents.trackRewardedStart(act, true, false);
        }
    }

}
