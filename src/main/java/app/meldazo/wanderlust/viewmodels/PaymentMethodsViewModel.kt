/*
 * Backs a payment-methods screen by exposing the DAO's payment list and sending each save, delete
 * and hide/show change to Room first and then to Firestore through the repository. Writes run in
 * viewModelScope on the IO dispatcher, so results reach the UI only through observed LiveData.
 * Besides the list, these are a suggested home currency and a flag raised when a delete is refused
 * because expenses still use the method. The home currency is looked up once, at construction,
 * from the device locale.
 */
package app.meldazo.wanderlust.viewmodels

import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import app.meldazo.wanderlust.database.Payment
import app.meldazo.wanderlust.database.WanderlustDatabase
import app.meldazo.wanderlust.firebase.FirebaseRepository

import java.time.Instant
import java.util.Currency
import java.util.Locale

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class PaymentMethodsViewModel(application: Application) : AndroidViewModel(application) {

    private val wanderlustDatabase = WanderlustDatabase.getInstance(application)
    private val firebaseRepository = FirebaseRepository.getInstance(application)
    private val paymentDao = wanderlustDatabase.paymentDao
    private val expenseDao = wanderlustDatabase.expenseDao
    private val currencyDao = wanderlustDatabase.currencyDao

    val paymentMethods = paymentDao.getAllPaymentMethods()

    val defaultHomeCurrency = MutableLiveData<String>()


    /**
     * Set to true only when deletePaymentMethod finds expenses; nothing in this class sets it back
     * to false.
     */
    val paymentMethodHasExpenses = MutableLiveData<Boolean>()

    init {
        loadDefaultHomeCurrency()
    }

    fun savePaymentMethod(newPaymentMethod: Payment) {
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                // Looking the id up decides insert versus update; both branches push the same
                // object to Firestore.
                val existingPayment = paymentDao.getPaymentDetails(newPaymentMethod.paymentId)
                if (existingPayment == null) { // This is a new payment method, and so write it to Room
                    paymentDao.insert(newPaymentMethod)
                    firebaseRepository.writePaymentToFirestore(newPaymentMethod)
                } else { // The payment method already exists and has been modified
                    paymentDao.update(newPaymentMethod)
                    firebaseRepository.writePaymentToFirestore(newPaymentMethod)
                }

            }
        }
    }

    fun deletePaymentMethod(paymentId: String?) {
        if (paymentId != null) {
            viewModelScope.launch {
                withContext(Dispatchers.IO) {
                    // Deletion is refused while any expense uses this method, so expenses are not
                    // left pointing at a removed payment.
                    val paymentHasExpenses = expenseDao.doesPaymentMethodHaveExpenses(paymentId)
                    if (!paymentHasExpenses) {
                        // Read before the delete, since afterwards the row is gone and there would
                        // be nothing to send to Firestore.
                        val payment = paymentDao.getPaymentDetails(paymentId)
                        paymentDao.deletePaymentById(paymentId)
                        if (payment != null) {
                            firebaseRepository.writePaymentToFirestore(payment, true)
                        }
                    } else {
                        // postValue is needed because this runs on an IO thread, not the main
                        // thread.
                        paymentMethodHasExpenses.postValue(true)
                    }
                }
            }
        }
    }

    fun showOrHidePaymentMethod(payment: Payment) {
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                // Builds a fresh Payment with the hidden flag flipped and a new lastUpdate,
                // copying the other fields, so the caller's object is left unchanged.
                val updatedPayment = Payment(
                    paymentId = payment.paymentId,
                    paymentName = payment.paymentName,
                    paymentCurrency = payment.paymentCurrency,
                    conversionFeeRate = payment.conversionFeeRate,
                    paymentHidden = !payment.paymentHidden,
                    lastUpdate = Instant.now()
                )
                paymentDao.update(updatedPayment)
                firebaseRepository.writePaymentToFirestore(updatedPayment)
            }
        }
    }

    private fun loadDefaultHomeCurrency() {
        val locale = Locale.getDefault()
        // Currency.getInstance throws IllegalArgumentException when the locale has no supported
        // country, such as a language-only locale; that case becomes null and no lookup runs.
        val defaultCurrency = try {
            Currency.getInstance(locale)
        } catch (e: IllegalArgumentException) {
            null
        }
        if (defaultCurrency != null) {
            viewModelScope.launch {
                withContext(Dispatchers.IO) {
                    val currencyObj = currencyDao.getCurrencyByCode(defaultCurrency.currencyCode)
                    // A code missing from the local currency table leaves defaultHomeCurrency
                    // unset.
                    if (currencyObj != null) {
                        defaultHomeCurrency.postValue(currencyObj.currency)
                    }
                }
            }
        }
    }
}
