/*
 * Row shape for category queries that join groups to add groupName, with columns mapped by their
 * ColumnInfo names. @Parcelize generates the Parcelable code, so instances can travel in Android
 * Bundles and Intents.
 */
package app.meldazo.wanderlust.database

import android.os.Parcelable
import androidx.room.ColumnInfo
import kotlinx.parcelize.Parcelize

@Parcelize
data class CategoryWithGroupName(
    @ColumnInfo(name = "categoryId")
    var categoryId: String,
    @ColumnInfo(name = "categoryName")
    var categoryName: String,
    @ColumnInfo(name = "groupId")
    var groupId: String,
    @ColumnInfo(name = "categoryIcon")
    var categoryIcon: String,
    @ColumnInfo(name = "categoryColour")
    var categoryColour: String,
    @ColumnInfo(name = "groupName")
    var groupName: String
) : Parcelable
