/*
 * Brings the Room country budgets of one trip into line with the country budgets held in a
 * Firestore trip document. Local budgets whose ids no longer appear in Firestore are deleted
 * first. Each complete Firestore budget is then turned into a Room row, which is inserted if Room
 * lacks that id or updated if the trip timestamp is not older than the stored one. A trip without
 * a tripId causes no reads or writes at all. Constraint failures on insert or update are logged,
 * and the sync goes on with the next budget.
 */
package app.meldazo.wanderlust.firebase

import android.database.sqlite.SQLiteConstraintException

import app.meldazo.wanderlust.database.CountryBudget

import java.time.Instant
import java.time.LocalDate
import java.time.format.DateTimeParseException

import timber.log.Timber

/**
 * The trip's timestamp becomes every written budget's lastUpdate, so freshness is judged per trip,
 * not per budget.
 */
suspend fun FirebaseRepository.analyseCountryBudgets(firestoreTrip: FirestoreTrip, tripLastUpdate: Instant) {
    // Delete the Room country budgets of this trip that are no longer in the Firestore trip.
    // If the Firestore trip has no country budgets, all of the trip's country budgets are deleted.
    val countryBudgetIds = mutableListOf<String>()
    firestoreTrip.tripId?.let { tripId ->
        for (dbCountryBudget in countryBudgetDao.getCountryBudgetsForFirestoreTrip(tripId)) {
            // Local rows with a null id are never collected, so this pass never deletes them.
            dbCountryBudget.countryBudgetId?.let {
                countryBudgetIds.add(it)
            }
        }
        val countryBudgetIdsFromFirestoreTrip = firestoreTrip.countryBudgets?.mapNotNull { it.countryBudgetId }
        for (countryBudgetId in countryBudgetIds) {
            if (countryBudgetIdsFromFirestoreTrip?.contains(countryBudgetId) == true) {
                continue
            }
            countryBudgetDao.deleteCountryBudgetById(countryBudgetId)
        }

        firestoreTrip.countryBudgets?.forEach { firestoreCountryBudget ->
            Timber.v("Analysing Firestore country budget")
            val firestoreCountryBudgetId = firestoreCountryBudget.countryBudgetId
            val firestoreCountryId = firestoreCountryBudget.countryCode
            val firestoreCurrency = firestoreCountryBudget.budgetCurrency
            val firestoreCountryBudgetAmount = firestoreCountryBudget.countryBudgetAmount
            // A budget missing any of these four fields is skipped; if Room already has its id,
            // that row is kept unchanged, because deletion only checks ids.
            if (firestoreCountryBudgetId !=null && firestoreCountryId != null &&
                firestoreCurrency != null && firestoreCountryBudgetAmount != null) {
                val stringCountryBudgetStartDate = firestoreCountryBudget.countryStart
                // Dates must be in ISO yyyy-MM-dd form; an unparsable string becomes null, so the
                // budget is still stored, just without that date.
                val countryBudgetStartDate: LocalDate? = stringCountryBudgetStartDate?.let {
                    try{
                        LocalDate.parse(it)
                    } catch (e: DateTimeParseException) {
                        Timber.e("Could not parse country budget start date. Adding country budget anyway.")
                        null
                    }
                }
                val stringCountryBudgetEndDate = firestoreCountryBudget.countryEnd
                val countryBudgetEndDate: LocalDate? = stringCountryBudgetEndDate?.let {
                    try{
                        LocalDate.parse(it)
                    } catch (e: DateTimeParseException) {
                        Timber.e("Could not parse country budget end date. Adding country budget anyway.")
                        null
                    }
                }
                val dbCountryBudget = countryBudgetDao.getCountryBudgetById(firestoreCountryBudgetId)

                val roomCountryBudget = CountryBudget(
                    countryBudgetId = firestoreCountryBudgetId,
                    countryCode = firestoreCountryId,
                    tripId = tripId,
                    countryStart = countryBudgetStartDate,
                    countryEnd = countryBudgetEndDate,
                    budgetCurrency = firestoreCurrency,
                    countryBudgetAmount = firestoreCountryBudgetAmount,
                    lastUpdate = tripLastUpdate
                )

                // Add/update country budget accordingly.
                if (dbCountryBudget == null) {
                    Timber.v("Inserting country budget with Firestore data")
                    try {
                        // A missing parent trip or country makes this throw; the budget is then
                        // not stored until a later snapshot succeeds.
                        countryBudgetDao.insert(roomCountryBudget)
                    } catch (constraint: SQLiteConstraintException) {
                        Timber.e("Foreign key constraint error caught. This shouldn't happen. Either trip or country was deleted.")
                    }
                } else {
                    // Equal timestamps still go on to the comparison, so re-delivered data can
                    // correct a differing row. Example: Room holds T and Firestore sends T, so the
                    // rows are compared; Firestore sends a time earlier than T, so nothing is
                    // written.
                    if (tripLastUpdate.isAfter(dbCountryBudget.lastUpdate) || tripLastUpdate == dbCountryBudget.lastUpdate) {
                        // Rows that compare equal are not written again, which avoids a needless
                        // Room update.
                        if (dbCountryBudget == roomCountryBudget) { // country budget unchanged
                            Timber.v("Room already has the latest country budget data")
                        } else {
                            Timber.v("Updating country budget with Firestore data")
                            try {
                                countryBudgetDao.update(roomCountryBudget)
                            } catch (constraint: SQLiteConstraintException) {
                                Timber.e("Foreign key constraint error caught. This shouldn't happen. Either trip or country was deleted.")
                            }
                        }
                    } else {
                        Timber.v("Room already has the latest country budget data")
                    }
                }
            }
        }
    }
}
