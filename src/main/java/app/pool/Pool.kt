package app.pool

/**
 * A pool of reusable objects.
 */
interface Pool<T : Any> {
    /**
     * @return an instance from the pool, or null when it is empty
     */
    fun acquire(): T?

    /**
     * Returns [instance] to the pool.
     *
     * @return true if it was stored, false when the pool is full
     */
    fun release(instance: T): Boolean
}
