// Stand-in for Google Mobile Ads' (AdMob's) MobileAds entry point (play-services-ads is not in the
// build): start-up and the request configuration. There is no ad service here, so nothing is
// contacted; the configuration is kept for the requests made after it is set.
package com.google.android.gms.ads

import android.content.Context

object MobileAds {

    private var requestConfiguration = RequestConfiguration.Builder().build()

    @JvmStatic
    fun initialize(context: Context) {
        // Nothing to start: no ad service is available to this app.
    }

    @JvmStatic
    fun setRequestConfiguration(requestConfiguration: RequestConfiguration) {
        this.requestConfiguration = requestConfiguration
    }
}
