// Stand-in for Google Mobile Ads' InterstitialAdLoadCallback (play-services-ads is not in the
// build): what InterstitialAd.load reports, a loaded ad or the error.
package com.google.android.gms.ads.interstitial

import com.google.android.gms.ads.LoadAdError

abstract class InterstitialAdLoadCallback {
    open fun onAdLoaded(interstitialAd: InterstitialAd) {}
    open fun onAdFailedToLoad(loadAdError: LoadAdError) {}
}
