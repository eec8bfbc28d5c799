// Stand-in for Google Mobile Ads' banner AdView (play-services-ads is not in the build): a plain
// view group that layouts can hold as com.google.android.gms.ads.AdView. There is no ad service,
// so a load never fills it: the listener, if any, is told that the load failed, on the main thread.
package com.google.android.gms.ads

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.widget.FrameLayout

class AdView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    var adListener: AdListener? = null

    fun loadAd(adRequest: AdRequest) {
        Handler(Looper.getMainLooper()).post {
            adListener?.onAdFailedToLoad(LoadAdError.noAdService())
        }
    }
}
