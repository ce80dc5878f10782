// CorruptionHandler is internal to DataStore, yet its public handlers accept any implementation.
@file:Suppress("INVISIBLE_REFERENCE")

package app.corruption

import androidx.datastore.core.CorruptionException
import androidx.datastore.core.CorruptionHandler

/**
 * DataStore uses the value produceNewData returns in place of the corrupt data.
 */
class CorruptionHandlerAdapter<T>(
    private val produceNewData: (CorruptionException) -> T,
) : CorruptionHandler<T> {
    override suspend fun handleCorruption(ex: CorruptionException): T {
        return produceNewData(ex)
    }
}
