/*
 * Mutable holder whose two timestamps callers read and overwrite directly; the client is fixed at
 * construction.
 */
package app.cache

import okhttp3.OkHttpClient

/**
 * When the lightning strikes and threats were last fetched (-1: never), and the client the
 * fetches use.
 */
class CacheState(val client: OkHttpClient) {
    var lightningFetchedAt: Long = -1
    var threatsFetchedAt: Long = -1
}
