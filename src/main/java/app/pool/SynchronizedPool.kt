package app.pool

/**
 * Synchronized pool of objects.
 *
 * @see SimplePool
 */
class SynchronizedPool<T : Any>(maxPoolSize: Int) :
    SimplePool<T>(maxPoolSize) {
    // Lock used to synchronize access to the pool.
    private val lock = Any()

    /**
     * One lock guards both operations, so the duplicate check and insert happen together.
     */
    override fun release(instance: T): Boolean {
        synchronized(lock) { return super.release(instance) }
    }

    override fun acquire(): T? {
        synchronized(lock) { return super.acquire() }
    }
}
