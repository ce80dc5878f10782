/*
 * Publishes UI events on a shared flow without replay, so collectors get only events emitted after
 * they subscribe.
 */
package com.priretia.babymonitor.data

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.launch

class EventBus {
    private val mutableEvents = MutableSharedFlow<UiEvent>()
    val events = mutableEvents.asSharedFlow()

    fun invokeEvent(event: UiEvent) {
        // Emitting in a separate coroutine keeps callers from suspending, but events sent close
        // together may arrive in any order.
        GlobalScope.launch { mutableEvents.emit(event) }
    }
}
