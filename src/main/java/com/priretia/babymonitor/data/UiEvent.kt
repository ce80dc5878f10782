/*
 * Lists the events carried by the event bus, where only DisplayMessage holds data.
 */
package com.priretia.babymonitor.data

sealed class UiEvent {
    data object StopCctvCamera : UiEvent()
    data object AppReview : UiEvent()
    data class DisplayMessage(val content: String) : UiEvent()
}
