/*
 * Holds up to a fixed number of reusable objects in an array used as a stack. Release pushes onto
 * the top and acquire pops the most recently released object. Size counts how many slots from
 * index zero are filled.
 */
package app.pool

import pooled.PooledItem

open class SimplePool<T : Any>(maxPoolSize: Int) : Pool {

    val pool: Array<T?>

    var size: Int = 0

    init {
        if (maxPoolSize <= 0) {
            throw IllegalArgumentException("The max pool size must be > 0")
        }
        // Every slot starts empty, and the no-argument constructor makes 256 of them.
        pool = arrayOfNulls<Any?>(maxPoolSize) as Array<T?>
    }

    constructor() : this(256)

    @Suppress("UNCHECKED_CAST")
    override fun acquire(): T? {
        return if (size > 0) {
            val lastPooledIndex = size - 1
            val instance = pool[lastPooledIndex] as T
            // Clearing the slot stops the pool from keeping a reference to an object it has
            // already handed out.
            pool[lastPooledIndex] = null
            size--
            instance
        } else {
            null
        }

    }

    override fun release(instance: Any): Boolean {
        // This identity scan covers only the filled slots, so releasing the same object twice
        // throws instead of storing it twice.
        if (isInPool(instance)) {
            throw IllegalStateException("Already in the pool!")
        }
        if (size < pool.size) {
            pool[size] = instance as T
            size++
            return true
        }
        // A full pool rejects the instance and returns false, and the caller keeps it.
        return false
    }

    private fun isInPool(instance: Any): Boolean {
        for (i in 0 until size) {
            if (pool[i] === instance) {
                return true
            }
        }
        return false
    }

    /**
     * Adds an instance to the pool. Note that no checks are performed
     * for working with adding an already added instance.
     *
     * @param instance The instance to add.
     */
    fun addUnchecked(instance: PooledItem) {
        if (size < pool.size) {
            pool[size] = instance as T
            size++
        }
    }
}
