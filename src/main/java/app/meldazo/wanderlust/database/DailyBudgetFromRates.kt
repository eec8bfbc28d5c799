/*
 * Turns a list of currency rates into a daily budget in the trip's home currency. It looks up the
 * rate for the country budget's currency and divides the budget amount by that rate. A missing
 * list or a missing rate gives LiveData holding null.
 */
package app.meldazo.wanderlust.database

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

internal class DailyBudgetFromRates(private val countryBudget: CountryBudget
): Function1<List<Currency>?, LiveData<Int?>> {
    override fun invoke(currencyList: List<Currency>?): LiveData<Int?> {
        return if (currencyList != null) {
            val budgetCurrencyRate: Double? = findBudgetCurrencyRate(currencyList)

            if (budgetCurrencyRate == null) {
                MutableLiveData(null)
            } else {
                // The division is done in Double and toInt truncates toward zero, so an amount of
                // 100 at rate 1.5 gives 66.67, which becomes 66.
                val todaysDailyBudgetAdjusted: Int =
                        (countryBudget.countryBudgetAmount / budgetCurrencyRate).toInt()

                MutableLiveData(todaysDailyBudgetAdjusted)
            }
        } else { MutableLiveData(null) }
    }

    /**
     * Scans the whole list and never stops early, so if a currency appears more than once, the
     * last matching entry's rate wins.
     */
    private fun findBudgetCurrencyRate(currencyList: List<Currency>): Double? {
        var toReturn: Double? = null
        currencyList.forEach { if (it.currency == countryBudget.budgetCurrency) {
            toReturn = it.exchangeRate
        } }
        return toReturn
    }
}
