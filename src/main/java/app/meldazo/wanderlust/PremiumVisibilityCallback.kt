/*
 * Hides the premium menu item for premium users; for false or null it requests an ad through the
 * activity and shows the item.
 */
package app.meldazo.wanderlust

import android.view.MenuItem

internal class PremiumVisibilityCallback(
    private val premiumFragment: MenuItem,
    private val activity: MainActivity
) : (Boolean?) -> Unit {

    override fun invoke(isPremium: Boolean?) {
        if (isPremium == true) {
            premiumFragment.isVisible = false
        } else {
            activity.loadAd()
            premiumFragment.isVisible = true
        }
    }
}
