package app.meldazo.wanderlust.database

import java.time.Instant

/**
 * lastAccessed orders eviction; imageSize feeds the cache-size sum.
 */
data class CachedImage(
    var imageUri: String,
    var imageSize: Int,
    var lastAccessed: Instant)
