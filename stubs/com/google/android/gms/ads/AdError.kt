// Stand-in for Google Mobile Ads' AdError (play-services-ads is not in the build): why an ad
// could not be loaded or shown.
package com.google.android.gms.ads

open class AdError(val code: Int, val message: String, val domain: String) {
    override fun toString(): String = "AdError(code=$code, message=$message, domain=$domain)"
}
