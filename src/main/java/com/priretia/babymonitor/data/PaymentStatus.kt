/*
 * Holds the two states that the payment status flow reports.
 */
package com.priretia.babymonitor.data

sealed class PaymentStatus {
    data object Unpaid : PaymentStatus()
    data object Paid : PaymentStatus()
}
