/*
 * Refreshes locally stored currencies from a Firestore document holding a base, a timestamp and a
 * rates map. Each stored currency with a matching rate is rebuilt with the new values. An
 * unmatched currency listed in deleted_currencies is deleted unless expenses, trips or country
 * budgets use it; any other unmatched currency is kept unchanged. The kept list is written back in
 * one update. Leftover rates that are not ignored are then inserted if new_currencies names them.
 * A null snapshot or null data does nothing, and any cast or parse failure is only logged, leaving
 * earlier deletes and updates in place.
 */
package app.meldazo.wanderlust.firebase

import app.meldazo.wanderlust.R
import app.meldazo.wanderlust.database.Currency
import com.google.firebase.firestore.DocumentSnapshot
import timber.log.Timber

suspend fun FirebaseRepository.handleRatesSnapshot(snapshot: DocumentSnapshot?) {
    // Queried even when the snapshot is null; a null result is treated as an empty list.
    val currencies = currencyDao.getCurrenciesImmutable().orEmpty()
    snapshot?.data?.let { data ->
        try {
            // A missing or non-String base throws here, and the catch at the end skips everything.
            val base = data["base"] as String
            val timestamp = data["timestamp"] as Long

            // Only the map itself is cast; each value stays Any and is narrowed per rate below.
            @Suppress("UNCHECKED_CAST") val currencyApiRates =
                data["rates"] as Map<String, Any>
            // rates not yet matched to an existing currency
            val remainingRates = currencyApiRates.toMutableMap()

            // update existing currencies and their rates
            val updatedCurrencies =
                currencies.mapNotNull { currency ->
                    val rate = currencyApiRates[currency.currency]

                    // Removing the code here leaves only unmatched codes as candidates for
                    // insertion later.
                    if (rate != null) {
                        remainingRates.remove(currency.currency)
                        // Numeric values may arrive as Long rather than Double, so a Long 2
                        // becomes 2.0; any other type throws and aborts the handler.
                        val rateDouble = try {
                            rate as Double
                        } catch (_: Exception) {
                            (rate as Long).toDouble()
                        }

                        // Keeps the stored name and replaces base, rate and timestamp with the
                        // document's values.
                        Currency(
                            currency.currency,
                            currency.currencyName,
                            base,
                            rateDouble,
                            timestamp
                        )
                    } else {
                        Timber.e("Could not find currency ${currency.currency}")

                        val deletedCurrencies =
                            application.resources.getStringArray(R.array.deleted_currencies)
                        if (deletedCurrencies.asList().contains(currency.currency)) {
                            // Short-circuits, so the later DAO queries run only while the earlier
                            // ones return false.
                            if (expenseDao.doesCurrencyHaveExpenses(currency.currency)
                                ||
                                tripDao.doesCurrencyHaveTrips(currency.currency)
                                ||
                                countryBudgetDao.doesCurrencyHaveCountryBudgets(currency.currency)
                            ) {
                                Timber.v("Original currency has been used. Retaining original exchange rate.")
                                // Still referenced, so it keeps its old rate, base and timestamp.
                                currency
                            } else {
                                // Deleted at once inside the mapping, before the batch update
                                // below runs.
                                currencyDao.delete(currency)
                                Timber.v("Original currency ${currency.currency} deleted")
                                null // remove from list to be updated
                            }
                        } else {
                            Timber.e("Currency ${currency.currency} not found in response from API")
                            currency
                        }
                    }
                }

            // New currencies are inserted after this, so they are not part of this update.
            currencyDao.update(updatedCurrencies)
            Timber.v("Currency rates updated")

            // prevent irrelevant currencies from being added to database
            application.resources.getStringArray(R.array.ignored_currencies).forEach {
                remainingRates.remove(it)
            }

            if (remainingRates.isNotEmpty()) {
                // add new currencies to local database
                application.resources.getStringArray(R.array.new_currencies).forEach {
                    // Each entry must be "code,name"; an entry without a comma makes parts[1]
                    // throw, which stops the remaining inserts.
                    val parts = it.split(",")
                    val code = parts[0]
                    val name = parts[1]

                    // Leftover rates whose code is not in new_currencies are dropped without being
                    // stored.
                    remainingRates[code]?.let { rate ->
                        val rateDouble = try {
                            rate as Double
                        } catch (_: Exception) {
                            (rate as Long).toDouble()
                        }

                        val newCurrency = Currency(
                            code,
                            name,
                            base,
                            rateDouble,
                            timestamp
                        )

                        currencyDao.insert(newCurrency)
                        Timber.v("Added new currency: $code")
                    }
                }
            }
        } catch (e: Exception) {
            // Inserts done before the failure stay in the database.
            Timber.e("Error fetching currencies - document format not as expected.")
        }
    }
}
