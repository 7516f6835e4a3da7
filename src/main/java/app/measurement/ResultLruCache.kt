/*
 * Extends the l0_2 cache for two jobs, picked by the constructor and stored in mode. In mode 0 the
 * owner is a ConfigManager, and c loads a package's configuration from the database row and
 * returns the entry that updateConfig left in the manager's config cache. In mode 1 the owner is a
 * Tuple, d passes the bitmap of a replaced value back to the tuple's u_2 unless the tracker
 * releases it, and o returns the value's c field. Any other mode/override pair defers to the
 * superclass.
 */
package app.measurement

import androidx.recyclerview.widget.l0_2

import bitmap.BitmapTracker
import checks.Preconditions
import coil.memory.MemoryCache.Key
import coil.memory.k_2
import coil.memory.u_2
import lru.LruEntryMap
import shared.Tuple

import com.google.android.gms.internal.measurement.w3_2

class ResultLruCache : l0_2 {
    @JvmField
    val mode: Int

    @JvmField
    val owner: Any?

    constructor(owner: ConfigManager) : super(20) {
        mode = 0
        this.owner = owner
    }

    constructor(owner: Tuple, maxSize: Int) : super(maxSize) {
        mode = 1
        this.owner = owner
    }

    override fun c(key: Any): Any? = when (mode) {
        0 -> {
            val packageName = key as String
            Preconditions.checkValue(packageName)
            val owner = this.owner as ConfigManager
            owner.ensureReady()
            Preconditions.checkValue(packageName)
            val dataCenter = owner.service.store
            ComponentChecks.checkInitialized(dataCenter)
            (dataCenter.A(packageName)?.let { configRow ->
                val ctx = (owner.analytics as AnalyticsContext).logger
                AnalyticsContext.checkInitialized(ctx)
                ctx.verbose.log(packageName, "Populate EES config from database on cache miss. appId")
                // The row's second element must be a ByteArray, and the parsed result reaches the
                // cache only through updateConfig.
                val partialConfig = owner.parseConfig(packageName, configRow.second as ByteArray)
                owner.updateConfig(packageName, partialConfig)
                val cache = owner.configCache
                // Copy the cache entries while holding the cache's lock
                val snapshot = LinkedHashMap<Any?, Any?>()
                synchronized(cache.g) {
                    for (entry in (cache.f as LruEntryMap).map.entries) {
                        snapshot.put(entry.key, entry.value)
                    }
                }
                // Returns null when updateConfig left no entry for this package. Reading from the
                // copy means the lookup does not touch the live cache's entries.
                snapshot.get(packageName) as w3_2?
            })
        }

        else -> super.c(key)
    }

    override fun d(key: Any, oldValue: Any, newValue: Any?) {
        when (mode) {
            1 -> {
                val key = key as Key
                val value = oldValue as k_2
                val owner = this.owner as Tuple
                val weakBitmap = value.a
                // The bitmap goes to u_2.c, together with the value's b and c fields, only when
                // the tracker's release returns false.
                if (!(owner.third as BitmapTracker).release(weakBitmap)) {
                    (owner.second as u_2).c(key, weakBitmap, value.b, value.c)
                }
            }

            else -> super.d(key, oldValue, newValue)
        }
    }

    override fun o(key: Any, value: Any): Int {
        return when (mode) {
            1 -> (value as k_2).c
            else -> super.o(key, value)
        }
    }
}
