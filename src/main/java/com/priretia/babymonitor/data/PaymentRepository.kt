/*
 * Starts subscription purchases and reports payment state from the billing data source's purchase
 * flows.
 */
package com.priretia.babymonitor.data

import android.util.Log
import androidx.activity.ComponentActivity
import app.util.tagFor
import com.priretia.babymonitor.data.billing.BillingDataSource
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.onEach

class PaymentRepository(private val billingDataSource: BillingDataSource) {
    /**
     * Only the monthly product can be bought through here, although both products count toward
     * payment.
     */
    fun purchaseMonthly(activity: ComponentActivity) {
        billingDataSource.launchBillingFlow(
            activity,
            "com.priretia.babymonitor.basic.monthly"
        )
    }

    /**
     * Either subscription gives Paid, e.g. yearly false with monthly true. combine waits for a
     * first value from both flows and then emits again on each change, and flowOn runs the
     * upstream on IO.
     */
    val paymentStatusFlow = billingDataSource.isPurchased("com.priretia.babymonitor.basic.yearly")
        .combine(billingDataSource.isPurchased("com.priretia.babymonitor.basic.monthly")) { paidYearly, paidMonthly ->
            if (paidMonthly || paidYearly) PaymentStatus.Paid
            else PaymentStatus.Unpaid
        }
        .onEach { paymentStatus -> Log.i(tagFor(), "paymentStatus: $paymentStatus") }
        .flowOn(Dispatchers.IO)
}
