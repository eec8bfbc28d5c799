/*
 * Wraps an embedded FirestoreExpense; Room fills category with the Category sharing its
 * categoryId, else leaves null.
 */
package app.meldazo.wanderlust.database

import androidx.room.Embedded
import androidx.room.Relation
import app.meldazo.wanderlust.firebase.FirestoreExpense

data class DeletedExpense(
    @Embedded val firestoreExpense: FirestoreExpense,
    @Relation(
        parentColumn = "categoryId", entityColumn = "categoryId"
    )
    val category: Category? = null
)
