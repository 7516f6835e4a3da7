/*
 * Bundles a lock, an insertion-ordered map, a volatile state starting at -1, and a CacheWorker
 * built with this cache.
 */
package app.tasks

import android.content.Context

/**
 * Holds a lock, an ordered map, a volatile state and a [CacheWorker] created with the
 * application context.
 */
class ResourceCache(appContext: Context) {
    val lock = Any()
    val entries: LinkedHashMap<Any, Any?> =
        LinkedHashMap<Any, Any?>()

    @Volatile
    var state: Int = -1

    val worker: CacheWorker = CacheWorker(appContext, this)
}
