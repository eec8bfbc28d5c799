/*
 * Opens WanderlustDatabase for the first time on a fresh Robolectric Application and checks the
 * rows it starts with: five groups, 15 categories with their groups, the cash and shared payment
 * methods, 249 countries and 155 currencies.
 */
package app.meldazo.wanderlust.database

import org.robolectric.RuntimeEnvironment
import app.meldazo.wanderlust.R
import app.meldazo.wanderlust.await
import app.meldazo.wanderlust.onIo
import app.meldazo.wanderlust.resetSingletons
import android.app.Application
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class WanderlustDatabaseTest {
    private lateinit var app: Application

    @Before
    fun setUp() {
        // Without this, getInstance would return the database built on an earlier test's
        // Application.
        resetSingletons(WanderlustDatabase::class.java)
        app = RuntimeEnvironment.getApplication()
    }

    @Test
    fun firstOpenCopiesTheDefaultsFromTheAsset() {
        val db = WanderlustDatabase.getInstance(app)

        // Group ids are sorted before comparing, so the stored row order does not matter.
        assertEquals(listOf("group-1", "group-2", "group-3", "group-4", "group-5"),
            onIo { db.groupDao.getAllGroupsImmutable() }.map { it.groupId }.sorted())
        assertEquals(15, db.categoryDao.getAllCategories().await()!!.size)
        assertEquals("group-5", onIo { db.categoryDao.getCategoryById("cat-2") }!!.groupId)
        // Payment codes and names are read from string resources, so the check follows the app's
        // resource values rather than fixed text.
        assertEquals(app.getString(R.string.payment_cash_name),
            onIo { db.paymentDao.getPaymentDetails(app.getString(R.string.payment_cash_code)) }.paymentName)
        assertNotNull(onIo { db.paymentDao.getPaymentDetails(app.getString(R.string.payment_shared_code)) })
        assertEquals("France", onIo { db.countryDao.getCountryByCode("FR") }!!.countryName)
        assertEquals(249, db.countryDao.getCountries().await()!!.size)
        assertEquals("Euro", onIo { db.currencyDao.getCurrencyByCode("EUR") }!!.currencyName)
        assertEquals(155, onIo { db.currencyDao.getCurrenciesImmutable() }!!.size)
    }
}
