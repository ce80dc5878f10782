package com.priretia.babymonitor

import android.content.Context
import com.priretia.babymonitor.data.billing.BillingDataSource
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job

/**
 * Builds the billing data source with no in-app products and the yearly and monthly basic
 * subscriptions. Its work runs in a new IO coroutine scope that nothing here cancels.
 */
object BillingDataSourceFactory {
    fun createBillingDataSource(context: Context): BillingDataSource {
        val knownInAppSKUs = emptyArray<String>()
        val knownSubscriptionSKUs = arrayOf("com.priretia.babymonitor.basic.yearly", "com.priretia.babymonitor.basic.monthly")

        return BillingDataSource.getInstance(context, CoroutineScope(Job() + Dispatchers.IO), knownInAppSKUs, knownSubscriptionSKUs, null)
    }
}
