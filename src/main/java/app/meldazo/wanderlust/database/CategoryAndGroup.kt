/*
 * Room relation result that pairs each Group row with a Category whose groupId column matches the
 * group's groupId.
 */
package app.meldazo.wanderlust.database

import androidx.room.Embedded
import androidx.room.Relation

data class CategoryAndGroup(
    @Embedded val group: Group,
    @Relation(
        parentColumn = "groupId",
        entityColumn = "groupId"
    )
    val category: Category
)
