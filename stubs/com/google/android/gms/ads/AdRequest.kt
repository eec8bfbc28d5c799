// Stand-in for Google Mobile Ads' AdRequest (play-services-ads is not in the build): one request
// for an ad, built with its Builder.
package com.google.android.gms.ads

class AdRequest private constructor() {

    class Builder {
        fun build(): AdRequest = AdRequest()
    }

    companion object {
        /** The error code a load reports when no ad could be had. */
        const val ERROR_CODE_NO_FILL = 3
    }
}
