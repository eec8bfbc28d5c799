/*
 * Picks the editor's purchase currency and posts it with an exchange rate against the home
 * currency. The code comes from the stored recent currency when the useRecentCurrency preference
 * is on. Otherwise it comes from the locale, then from the country code. Any failed lookup, or a
 * call with no input, falls back to the recent currency.
 */
package app.meldazo.wanderlust.viewmodels

import androidx.preference.PreferenceManager
import app.meldazo.wanderlust.database.RecentCurrency
import java.util.Currency
import java.util.Locale

internal suspend fun ExpenseEditorViewModel.loadLocalCurrency(
    locale: Locale?, countryCode: String?
) {
    val sp = PreferenceManager.getDefaultSharedPreferences(context)
    val recentCurrency = if (sp.getBoolean(
            "useRecentCurrency", false
        )
    ) {
        livePreferenceDao.getRecentCurrency()?.recentCurrency
    } else if (locale != null) {
        try {
            val currency = Currency.getInstance(locale)
            currency.currencyCode
        } catch (e: Exception) {
            livePreferenceDao.getRecentCurrency()?.recentCurrency
        }
    } else if (countryCode != null) {
        try {
            // A locale with an empty language and only a region gives that country's currency. For
            // example, country code JP yields JPY.
            val currency = Currency.getInstance(
                Locale(
                    "",
                    countryCode
                )
            )
            currency.currencyCode
        } catch (e: Exception) {
            livePreferenceDao.getRecentCurrency()?.recentCurrency
        }
    } else livePreferenceDao.getRecentCurrency()?.recentCurrency
    val localCurrency = recentCurrency?.let { currencyDao.getCurrencyByCode(it) }
    val homeCurrency = homeCurrency.value
    // A known local currency is priced against home. Without one, the home currency is used at
    // rate 1.0. With no home currency, both fields are cleared and nothing is recorded as recent.
    if (localCurrency != null && homeCurrency != null) {
        this.purchaseCurrency.postValue(localCurrency.currency)
        this.exchangeRate.postValue(
            this.getExchangeRate(localCurrency, homeCurrency)
        )
        roomRepository.insertRecentCurrency(
            RecentCurrency(localCurrency.currency)
        )
    } else if (homeCurrency != null) {
        this.purchaseCurrency.postValue(homeCurrency.currency)
        this.exchangeRate.postValue(1.0)
        roomRepository.insertRecentCurrency(
            RecentCurrency(homeCurrency.currency)
        )
    } else {
        this.purchaseCurrency.postValue(null)
        this.exchangeRate.postValue(null)
    }
}
