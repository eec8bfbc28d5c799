// Stand-in for Google Mobile Ads' LoadAdError (play-services-ads is not in the build): the error a
// failed ad load reports to its listener or callback.
package com.google.android.gms.ads

class LoadAdError(code: Int, message: String, domain: String) : AdError(code, message, domain) {

    internal companion object {
        /** There is no ad service in this build, so every load ends with this error. */
        fun noAdService() = LoadAdError(
            AdRequest.ERROR_CODE_NO_FILL,
            "No ad service: ads are not available in this build",
            "com.google.android.gms.ads"
        )
    }
}
