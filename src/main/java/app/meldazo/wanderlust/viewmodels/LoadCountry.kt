/*
 * Posts the editor's purchase country, looked up on the IO dispatcher, either from a given code or
 * from the stored recent country.
 */
package app.meldazo.wanderlust.viewmodels

import app.meldazo.wanderlust.database.RecentCountry
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun ExpenseEditorViewModel.loadCountry(countryCode: String?) {
    withContext(Dispatchers.IO) {
        // A given code is also saved as a recent country, so later calls without a code pick it
        // up.
        if (countryCode != null) {
            purchaseCountry.postValue(countryDao.getCountryByCode(countryCode))
            roomRepository.insertRecentCountry(RecentCountry(countryCode))
        } else {
            // With no code and no stored recent country, null is posted, which clears the country.
            purchaseCountry.postValue(
                livePreferenceDao.getRecentCountry()?.recentCountry?.let {
                    countryDao.getCountryByCode(it)
                }
            )
        }
    }
}
