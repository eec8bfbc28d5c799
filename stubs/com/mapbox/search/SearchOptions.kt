// Stand-in for the Mapbox Search SDK's SearchOptions (com.mapbox.search, not served here): forward
// search options, built with SearchOptions.Builder.
package com.mapbox.search

class SearchOptions private constructor(val limit: Int?) {

    class Builder {
        private var limit: Int? = null

        fun limit(limit: Int): Builder = apply { this.limit = limit }

        fun build(): SearchOptions = SearchOptions(limit)
    }
}
