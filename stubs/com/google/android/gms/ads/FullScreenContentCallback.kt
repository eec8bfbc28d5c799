// Stand-in for Google Mobile Ads' FullScreenContentCallback (play-services-ads is not in the
// build): the events of a full-screen (interstitial) ad while it shows. Every method does nothing
// unless overridden.
package com.google.android.gms.ads

abstract class FullScreenContentCallback {
    open fun onAdClicked() {}
    open fun onAdDismissedFullScreenContent() {}
    open fun onAdFailedToShowFullScreenContent(adError: AdError) {}
    open fun onAdImpression() {}
    open fun onAdShowedFullScreenContent() {}
}
