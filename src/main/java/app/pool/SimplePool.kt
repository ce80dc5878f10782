package app.pool

/**
 * Simple non-synchronized pool of objects.
 *
 * @see Pool
 */
open class SimplePool<T : Any>(maxPoolSize: Int) : Pool<T> {
    // Holds the pool objects
    private val pool: Array<Any?>

    // The number of pooled instances
    private var size = 0

    init {
        if (maxPoolSize <= 0) {
            throw IllegalArgumentException("The max pool size must be > 0")
        }
        pool = arrayOfNulls(maxPoolSize)
    }

    /**
     * Helper that detects if the instance is in the pool
     *
     * @return flag that indicates if the instance is already in the pool
     */
    private fun isInPool(instance: T): Boolean {
        // Identity comparison, so an equal but distinct object is not treated as pooled.
        for (i in 0 until size) {
            if (pool[i] === instance) {
                return true
            }
        }

        return false
    }

    override fun release(instance: T): Boolean {
        // Releasing the same instance twice throws instead of letting acquire hand it out twice.
        if (isInPool(instance)) {
            throw IllegalStateException("Already in the pool!")
        }
        // When full, the instance is not stored and false is returned.
        if (size < pool.size) {
            pool[size] = instance
            ++size
            return true
        }
        return false
    }

    /**
     * Last released is first acquired; an empty pool returns null.
     */
    override fun acquire(): T? {
        if (size > 0) {
            val lastPooledIndex: Int = size - 1
            val instance = pool[lastPooledIndex]
            pool[lastPooledIndex] = null
            --size
            return instance as T
        }
        return null
    }
}
