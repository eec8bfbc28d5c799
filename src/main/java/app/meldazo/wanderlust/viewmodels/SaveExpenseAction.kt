/*
 * Builds an Expense from the editor view model's current LiveData values and saves it, either as a
 * new row with a random UUID or as an update of the row named by defaultExpenseId. After the
 * expense row is written, one share row per priced user is written from the shared expense
 * summary. The expense is then sent to Firestore through the Firebase repository, and its id is
 * posted to returnedExpenseId. On update, the old share rows are deleted before the new ones go
 * in, and an image check decides whether the stored image files are removed and whether Firestore
 * is told the image changed. Most fields are read with !!, so the view model must hold them before
 * invoke runs.
 */
package app.meldazo.wanderlust.viewmodels

import android.net.Uri
import app.meldazo.wanderlust.database.Expense
import app.meldazo.wanderlust.database.SharedExpenseDetails
import app.meldazo.wanderlust.utils.checkString
import app.meldazo.wanderlust.utils.deleteImage
import java.time.Instant
import java.util.UUID
import timber.log.Timber

internal class SaveExpenseAction(private val viewModel: ExpenseEditorViewModel) {
    /**
     * No dispatcher is chosen here, so every DAO and repository call runs on whatever thread calls
     * invoke.
     */
    operator fun invoke() {
        // One timestamp is shared by the expense and all its share rows, so they carry the same
        // lastUpdate.
        val updated = Instant.now()
        // Checking to see if operation is an update to existing expense
        when (viewModel.defaultExpenseId) {
            // A null default id means the editor holds a new expense rather than an existing one.
            null -> {
                Timber.v("Saving new expense")
                // This random string becomes the primary key that the share rows reference and
                // that is posted as the result.
                val expenseIdString = UUID.randomUUID().toString()
                // Both branches fill the same fields. Only expenseId and firebaseExpenseImage
                // differ. purchaseDate is the ISO local-date text of purchaseDateTime.
                val expense =
                    Expense(
                        expenseId = expenseIdString,
                        purchaseDate = viewModel.purchaseDateTime.value!!.toLocalDate().toString(),
                        purchaseDateTime = viewModel.purchaseDateTime.value!!,
                        budgetStart = viewModel.budgetDates.value?.first,
                        budgetEnd = viewModel.budgetDates.value?.second,
                        purchaseDescription = checkString(viewModel.purchaseDescription.value),
                        tripId = viewModel.currentTrip.value!!.tripId,
                        categoryId = viewModel.category.value!!.categoryId,
                        purchaseCurrency = viewModel.purchaseCurrency.value!!,
                        exchangeRate = viewModel.exchangeRate.value!!.toDouble(),
                        purchaseAmount = viewModel.purchaseAmount.value!!.toDouble(),
                        refund = viewModel.refund.value ?: false,
                        purchaseNote = checkString(viewModel.purchaseNote.value),
                        purchaseCountry = viewModel.purchaseCountry.value!!.countryCode,
                        purchaseLocation = viewModel.purchaseLocation.value,
                        paymentMethod = viewModel.paymentMethod.value!!.paymentId,
                        sharedPaymentMethod =
                            if (viewModel.paymentMethod.value?.paymentId == "pay-2") {
                                // sharedPaymentMethodId is stored only when the chosen payment
                                // method's id equals "pay-2". Any other method stores null.
                                viewModel.sharedPaymentMethodId
                            } else {
                                null
                            },
                        homeCurrency = viewModel.homeCurrency.value!!.currency,
                        expenseTotal = viewModel.expenseTotal.value!!.toDouble(),
                        conversionFee = viewModel.conversionFee.value,
                        expenseImage = viewModel.expenseImage.value,
                        firebaseExpenseImage = null,
                        lastUpdate = updated,
                    )
                // The expense is inserted first. The shared details reuse its expenseId as their
                // expenseId.
                viewModel.expenseDao.insert(expense)
                // Add shared payers
                val sharedExpenseSummary = viewModel.sharedExpenseSummary.value
                // Shares are written only when a payer is set and at least one shared user exists.
                // Users with a null amount get no row, so three users with one null amount produce
                // two rows.
                if (sharedExpenseSummary?.payerId != null &&
                    !sharedExpenseSummary.sharedUsers.isNullOrEmpty()
                ) {
                    for (user in sharedExpenseSummary.sharedUsers!!) {
                        if (user.usersExpenseAmount != null) {
                            val sharedExpenseDetails =
                                SharedExpenseDetails(
                                    expenseId = expense.expenseId,
                                    userId = user.userId,
                                    usersExpenseAmount = user.usersExpenseAmount!!,
                                    payerId = sharedExpenseSummary.payerId,
                                    lastUpdate = updated,
                                )
                            viewModel.sharedExpenseDetailsDao.insert(sharedExpenseDetails)
                        }
                    }
                }
                // A new expense goes to Firestore with firebaseExpenseImage null and no
                // imageChanged argument.
                viewModel.firebaseRepository.writeExpenseToFirestore(expense)
                // postValue delivers the id to observers on the main thread even when invoke runs
                // on a background thread.
                viewModel.returnedExpenseId.postValue(expense.expenseId)
            }
            else -> {
                Timber.v("Updating expense")
                // Checking if the image has been changed or removed
                var deleteOldImage = false
                // This is the Firebase image name loaded with the expense, compared below against
                // the current firebaseExpenseImage.
                val oldFirebaseImage = viewModel.originalFirebaseExpenseImage
                // The old Firebase image is kept only when all three tests hold. First, the image
                // was not cleared; a blank current image with a non-blank original counts as
                // cleared. Second, the current image equals the original, or its last path segment
                // equals firebaseExpenseImage. Third, firebaseExpenseImage still equals the
                // original. An original "a.jpg" replaced by a path ending in "b.jpg" fails the
                // second test and takes the else branch.
                val newFirebaseImage =
                    if (
                        !(
                            viewModel.expenseImage.value.isNullOrBlank() &&
                                !viewModel.originalExpenseImage.isNullOrBlank()
                            ) &&
                        (
                            viewModel.originalExpenseImage == viewModel.expenseImage.value ||
                                Uri.parse(viewModel.expenseImage.value).lastPathSegment ==
                                viewModel.firebaseExpenseImage.value
                            ) &&
                        viewModel.originalFirebaseExpenseImage == viewModel.firebaseExpenseImage.value
                    ) {
                        // The image is unchanged, so the original Firebase image is kept
                        oldFirebaseImage
                    } else {
                        // The image has been changed or blanked out, so the old image is
                        // deleted and marked for deletion in Firebase
                        deleteOldImage = true
                        // The original local file and its cache entry are both removed before the
                        // new Firebase value is chosen.
                        deleteImage(viewModel.originalExpenseImage)
                        viewModel.deleteCachedImage(viewModel.originalExpenseImage)
                        // After a change, the old Firebase name is still carried over while a
                        // local or Firebase image remains. It becomes null only when both are
                        // blank.
                        if (
                            !viewModel.expenseImage.value.isNullOrBlank() ||
                            !viewModel.firebaseExpenseImage.value.isNullOrBlank()
                        ) {
                            oldFirebaseImage
                        } else {
                            null
                        }
                    }
                // Saving updated expense
                val existingExpense =
                    Expense(
                        expenseId = viewModel.defaultExpenseId!!,
                        purchaseDate = viewModel.purchaseDateTime.value!!.toLocalDate().toString(),
                        purchaseDateTime = viewModel.purchaseDateTime.value!!,
                        budgetStart = viewModel.budgetDates.value?.first,
                        budgetEnd = viewModel.budgetDates.value?.second,
                        purchaseDescription = checkString(viewModel.purchaseDescription.value),
                        tripId = viewModel.currentTrip.value!!.tripId,
                        categoryId = viewModel.category.value!!.categoryId,
                        purchaseCurrency = viewModel.purchaseCurrency.value!!,
                        exchangeRate = viewModel.exchangeRate.value!!.toDouble(),
                        purchaseAmount = viewModel.purchaseAmount.value!!.toDouble(),
                        refund = viewModel.refund.value ?: false,
                        purchaseNote = checkString(viewModel.purchaseNote.value),
                        purchaseCountry = viewModel.purchaseCountry.value!!.countryCode,
                        purchaseLocation = viewModel.purchaseLocation.value,
                        paymentMethod = viewModel.paymentMethod.value!!.paymentId,
                        sharedPaymentMethod =
                            if (viewModel.paymentMethod.value?.paymentId == "pay-2") {
                                viewModel.sharedPaymentMethodId
                            } else {
                                null
                            },
                        homeCurrency = viewModel.homeCurrency.value!!.currency,
                        expenseTotal = viewModel.expenseTotal.value!!.toDouble(),
                        conversionFee = viewModel.conversionFee.value,
                        expenseImage = viewModel.expenseImage.value,
                        firebaseExpenseImage = newFirebaseImage,
                        lastUpdate = updated,
                    )
                // The update reuses defaultExpenseId, so the row keeps its key, and nullable
                // fields that are empty in the view model are written as null.
                viewModel.expenseDao.update(existingExpense)
                // Remove old expense payers with this ID
                viewModel.sharedExpenseDetailsDao.deleteAllSharedExpenseDetailsForExpense(
                    existingExpense.expenseId
                )

                // Add new update shared payers
                val sharedExpenseSummary = viewModel.sharedExpenseSummary.value
                // Shares are replaced rather than merged: every row for this id was deleted above,
                // so a user dropped from the summary loses their row. The same payer, empty-list
                // and null-amount rules apply as for a new expense.
                if (sharedExpenseSummary?.payerId != null &&
                    !sharedExpenseSummary.sharedUsers.isNullOrEmpty()
                ) {
                    for (user in sharedExpenseSummary.sharedUsers!!) {
                        if (user.usersExpenseAmount != null) {
                            val sharedExpenseDetails =
                                SharedExpenseDetails(
                                    expenseId = existingExpense.expenseId,
                                    userId = user.userId,
                                    usersExpenseAmount = user.usersExpenseAmount!!,
                                    payerId = sharedExpenseSummary.payerId,
                                    lastUpdate = updated,
                                )
                            viewModel.sharedExpenseDetailsDao.insert(sharedExpenseDetails)
                        }
                    }
                }
                // Only a changed image (deleteOldImage) is uploaded again with the Firestore
                // write.
                viewModel.firebaseRepository.writeExpenseToFirestore(
                    existingExpense,
                    imageChanged = deleteOldImage,
                )
                // The posted id is the one the editor was opened with.
                viewModel.returnedExpenseId.postValue(existingExpense.expenseId)
            }
        }
    }
}
