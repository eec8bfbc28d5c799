/*
 * Copies Firestore debt settlement documents into the local Room tables. For each snapshot,
 * analyseDebtSettlementsLoop drops local pending writes and incomplete or unparsable documents. It
 * then deletes the Room row, or inserts or updates it when the Firestore copy is not older. When
 * the trip's current home currency differs from the document's, the home amount is converted
 * through the currency table and the result is written back to Firestore. Rows rejected by a
 * SQLite constraint go to a temp table instead, and each accepted id is appended to the caller's
 * list and stamped into the sync-time table.
 */
package app.meldazo.wanderlust.firebase

import android.database.sqlite.SQLiteConstraintException

import app.meldazo.wanderlust.database.DebtSettlement
import app.meldazo.wanderlust.database.FirestoreUpdate
import app.meldazo.wanderlust.database.TempDebtSettlement
import app.meldazo.wanderlust.utils.roundToCurrencyDecimals

import com.google.firebase.Timestamp
import com.google.firebase.firestore.DocumentSnapshot

import java.time.Instant
import java.time.OffsetDateTime
import java.time.format.DateTimeParseException

import timber.log.Timber

/**
 * Mutates the caller's debtSettlementIds list by appending the id of every document that passes
 * parsing, whether it was deleted, changed or left alone; skipped documents add nothing.
 */
internal suspend fun FirebaseRepository.analyseDebtSettlementsLoop(
    docs: List<DocumentSnapshot>,
    debtSettlementIds: MutableList<String>
) {

    docs.forEach docs@{ doc ->

        if (doc.metadata.hasPendingWrites()) return@docs

        Timber.v("Analysing Firestore debt settlement")

        // toObject yields null for a snapshot with no data, which is logged and skipped.
        val firestoreDebtSettlement = doc.toObject(FirestoreDebtSettlement::class.java)
            ?: run {
                Timber.e("Error converting expense document to Firestore expense object")
                return@docs
            }

        // A single missing field discards the whole document, and the null checks let the code
        // below use these fields as non-null values.
        if (
            firestoreDebtSettlement.debtSettlementId == null ||
            firestoreDebtSettlement.tripId == null ||
            firestoreDebtSettlement.settlementDate == null ||
            firestoreDebtSettlement.settlementAmount == null ||
            firestoreDebtSettlement.settlementCurrency == null ||
            firestoreDebtSettlement.homeCurrency == null ||
            firestoreDebtSettlement.exchangeRate == null ||
            firestoreDebtSettlement.homeCurrencyAmount == null ||
            firestoreDebtSettlement.settlementPaidBy == null ||
            firestoreDebtSettlement.settlementPaidTo == null ||
            firestoreDebtSettlement.lastUpdate == null ||
            firestoreDebtSettlement.firestoreUpdate == null
        ) {
            Timber.e("Firestore debt settlement missing required fields to update Room")
            return@docs
        }

        val lastUpdate = try {
            // The raw map value is read as a Firestore Timestamp; if it is absent or of another
            // type, the cast throws and the document is skipped.
            val ts = doc.data?.get("lastUpdate") as Timestamp
            // Keeping nanosecond precision makes the later comparisons with Room's lastUpdate
            // exact.
            Instant.ofEpochSecond(ts.seconds, ts.nanoseconds.toLong())

        } catch (e: Exception) {
            Timber.v("Could not convert debt settlement last update timestamp to instant")
            return@docs
        }

        val settlementDate = try {
            // The date is stored as ISO-8601 text with an offset, and text without an offset fails
            // to parse here.
            OffsetDateTime.parse(firestoreDebtSettlement.settlementDate)
        } catch (e: DateTimeParseException) {
            Timber.e("Could not parse debt settlement date string. Skipping debt settlement.")
            return@docs
        }

        // A delete is applied without comparing timestamps, so a deleted flag always removes the
        // Room row.
        if (firestoreDebtSettlement.deleted) {

            Timber.v("Deleting debt settlement")

            debtSettlementDao.deleteDebtSettlementById(firestoreDebtSettlement.debtSettlementId)
            checkSharedUsersToBeDeleted()

        } else {

            val currentRoomDebtSettlement =
                debtSettlementDao.getDebtSettlementById(firestoreDebtSettlement.debtSettlementId)

            val currentTrip = tripDao.getTrip(firestoreDebtSettlement.tripId)
            var homeCurrency = firestoreDebtSettlement.homeCurrency
            var exchangeRate = firestoreDebtSettlement.exchangeRate
            var homeCurrencyAmount = firestoreDebtSettlement.homeCurrencyAmount
            // This is false when the trip is not yet in Room, and then the document's own currency
            // values are kept as they are.
            val homeCurrencyChanged =
                currentTrip != null && currentTrip.homeCurrency != firestoreDebtSettlement.homeCurrency

            // Re-express the settlement in the trip's current home currency
            if (
                currentTrip != null &&
                homeCurrencyChanged
            ) {

                val homeCurrencyRecord = currencyDao.getCurrencyByCode(currentTrip.homeCurrency)
                val fromCurrencyRecord =
                    currencyDao.getCurrencyByCode(firestoreDebtSettlement.homeCurrency)

                if (
                    fromCurrencyRecord != null &&
                    homeCurrencyRecord != null
                ) {
                    // If either currency record is missing, this block is skipped and the
                    // document's values stay, but homeCurrencyChanged remains true, so they are
                    // still written back below.
                    homeCurrency = homeCurrencyRecord.currency
                    // Equal codes give a rate of 1. A from-currency based on the home currency
                    // uses its own rate. Otherwise the rate is the ratio of the two base rates,
                    // for example 2.0 / 4.0 = 0.5.
                    exchangeRate = when {
                        fromCurrencyRecord.currency == homeCurrencyRecord.currency -> 1.0
                        fromCurrencyRecord.baseCurrency == homeCurrencyRecord.currency -> fromCurrencyRecord.exchangeRate
                        else -> fromCurrencyRecord.exchangeRate / homeCurrencyRecord.exchangeRate
                    }
                    // Dividing by the rate from the example above turns 100 into 200, which is
                    // then rounded to the home currency's number of decimals.
                    homeCurrencyAmount = (firestoreDebtSettlement.homeCurrencyAmount / exchangeRate)
                        .roundToCurrencyDecimals(homeCurrencyRecord.currency)
                }
            }

            val firestoreDebtSettlementRoomRecord = DebtSettlement(
                debtSettlementId = firestoreDebtSettlement.debtSettlementId,
                tripId = firestoreDebtSettlement.tripId,
                settlementDate = settlementDate,
                settlementAmount = firestoreDebtSettlement.settlementAmount,
                settlementCurrency = firestoreDebtSettlement.settlementCurrency,
                homeCurrency = homeCurrency,
                exchangeRate = exchangeRate,
                homeCurrencyAmount = homeCurrencyAmount,
                settlementPaidBy = firestoreDebtSettlement.settlementPaidBy,
                settlementPaidTo = firestoreDebtSettlement.settlementPaidTo,
                lastUpdate = lastUpdate
            )

            // Set when Room rejects the row with a constraint error, which routes the record into
            // the temp table.
            var saveToTempTable = false

            if (currentRoomDebtSettlement == null) {

                Timber.v("Inserting debt settlement with Firestore data")

                try {
                    // Insert is used only when Room has no row with this id.
                    debtSettlementDao.insert(firestoreDebtSettlementRoomRecord)
                    checkSharedUsersToBeDeleted()

                    if (homeCurrencyChanged) {
                        try {
                            // The converted values are pushed back to Firestore, so other devices
                            // get the trip's current home currency.
                            writeDebtSettlementToFirestore(
                                debtSettlement = firestoreDebtSettlementRoomRecord
                            )
                        } catch (e: SQLiteConstraintException) {
                            saveToTempTable = true
                        }
                    }

                } catch (e: SQLiteConstraintException) {
                    saveToTempTable = true
                }

            } else if (
                lastUpdate >= currentRoomDebtSettlement.lastUpdate &&
                currentRoomDebtSettlement != firestoreDebtSettlementRoomRecord
            ) {

                // Reached when the Firestore copy is at least as new as the Room row and differs
                // from it; on a tie, the Firestore data wins.
                Timber.v("Updating debt settlement with Firestore data")

                try {
                    debtSettlementDao.update(firestoreDebtSettlementRoomRecord)
                    checkSharedUsersToBeDeleted()

                    if (homeCurrencyChanged) {
                        try {
                            writeDebtSettlementToFirestore(
                                debtSettlement = firestoreDebtSettlementRoomRecord
                            )
                        } catch (e: SQLiteConstraintException) {
                            saveToTempTable = true
                        }
                    }

                } catch (e: SQLiteConstraintException) {
                    saveToTempTable = true
                }

            } else {
                Timber.v("Room already has the latest debt settlement data")
            }

            // Records that violate a foreign key constraint are kept in the temp table
            if (saveToTempTable) {

                Timber.e("Foreign key constraint error caught")

                // The temp table follows the same rule: insert when absent, or update only when
                // not older and different.
                val currentTempRoomDebtSettlement =
                    tempDebtSettlementDao.getDebtSettlementById(firestoreDebtSettlement.debtSettlementId)

                val tempRoomRecord = TempDebtSettlement(
                    debtSettlementId = firestoreDebtSettlement.debtSettlementId,
                    tripId = firestoreDebtSettlement.tripId,
                    settlementDate = settlementDate,
                    settlementAmount = firestoreDebtSettlement.settlementAmount,
                    settlementCurrency = firestoreDebtSettlement.settlementCurrency,
                    homeCurrency = homeCurrency,
                    exchangeRate = exchangeRate,
                    homeCurrencyAmount = homeCurrencyAmount,
                    settlementPaidBy = firestoreDebtSettlement.settlementPaidBy,
                    settlementPaidTo = firestoreDebtSettlement.settlementPaidTo,
                    lastUpdate = lastUpdate
                )

                if (currentTempRoomDebtSettlement == null) {

                    Timber.v("Inserting temp debt settlement")

                    tempDebtSettlementDao.insert(tempRoomRecord)

                    if (homeCurrencyChanged) {

                        // The write-back uses the main-table record, which holds the same
                        // converted values as the temp record.
                        writeDebtSettlementToFirestore(
                            debtSettlement = firestoreDebtSettlementRoomRecord
                        )
                    }

                } else if (
                    lastUpdate >= currentTempRoomDebtSettlement.lastUpdate &&
                    currentTempRoomDebtSettlement != tempRoomRecord
                ) {

                    Timber.v("Updating temp debt settlement")

                    tempDebtSettlementDao.update(tempRoomRecord)

                    if (homeCurrencyChanged) {

                        writeDebtSettlementToFirestore(
                            debtSettlement = firestoreDebtSettlementRoomRecord
                        )
                    }

                } else {
                    Timber.v("Room already has the latest temp debt settlement data")
                }
            }
        }

        // The id is recorded even when Room was already current, so the caller sees every document
        // that passed parsing.
        debtSettlementIds.add(firestoreDebtSettlement.debtSettlementId)

        val docFirestoreUpdate = firestoreDebtSettlement.firestoreUpdate
        val firestoreUpdate = Instant.ofEpochSecond(
            docFirestoreUpdate.seconds,
            docFirestoreUpdate.nanoseconds.toLong()
        )
        // The timestamp is overwritten once per document under the key debtSettlement, so after
        // the loop it holds the value of the last document in the list.
        firestoreUpdateDao.update(FirestoreUpdate("debtSettlement", firestoreUpdate))
    }
}
