/*
 * Wraps the given trip id in a CurrentTrip and inserts it through the repository's
 * livePreferenceDao, as a suspending function shaped to be launched with a CoroutineScope.
 */
package app.meldazo.wanderlust.database

import kotlinx.coroutines.CoroutineScope

internal class InsertCurrentTrip(
    private val tripId: String,
    private val roomRepository: RoomRepository
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val currentTrip = CurrentTrip(tripId)
        roomRepository.livePreferenceDao.insert(currentTrip)
    }
}
