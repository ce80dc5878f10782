/*
 * Keeps one MutableStateFlow<Boolean> for each in-app and subscription product and sets it to true
 * when a verified purchase of that product arrives. The client connects in init. Once setup
 * reports OK, both product types are queried in the given scope, and later updates from the client
 * take the same processPurchases path. Flows only move from false to true here; nothing sets one
 * back. getInstance keeps a single instance per process, built on the application context.
 */
package com.priretia.babymonitor.data.billing

import android.app.Activity
import android.content.Context
import android.util.Log
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.launch

/**
 * Connects to the billing client and keeps, for each known product, whether it is owned. Every
 * product starts as not owned; a purchase counts only once BillingSecurity verifies its signature.
 */
class BillingDataSource private constructor(
    context: Context,
    private val scope: CoroutineScope,
    inAppSkus: Array<String>,
    private val subsSkus: Array<String>,
) : PurchasesUpdatedListener, BillingClientStateListener {

    /**
     * Keys are the union of both arrays; a product listed in both gets a single flow because
     * associateWith keeps one entry per key.
     */
    private val purchased = (inAppSkus + subsSkus).associateWith { MutableStateFlow(false) }

    private val billingClient = BillingClient.newBuilder(context)
        .setListener(this)
        .enablePendingPurchases()
        .build()

    init {
        billingClient.startConnection(this)
    }

    /**
     * An unknown product gets a new flow holding only false, which never updates.
     */
    fun isPurchased(sku: String): Flow<Boolean> = purchased[sku] ?: flowOf(false)

    fun launchBillingFlow(activity: Activity, sku: String) {
        // Any product not listed as a subscription, including an unknown one, is launched as
        // in-app.
        val type = if (sku in subsSkus) BillingClient.SkuType.SUBS else BillingClient.SkuType.INAPP
        val result = billingClient.launchBillingFlow(
            activity,
            BillingFlowParams.newBuilder().setSku(sku).setType(type).build()
        )
        Log.i(TAG, "launchBillingFlow $sku: ${result.responseCode}")
    }

    override fun onBillingSetupFinished(billingResult: BillingResult) {
        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
            // The refresh runs as a coroutine of scope, on whatever dispatcher that scope uses,
            // rather than directly inside the setup callback.
            scope.launch { refreshPurchases() }
        }
    }

    override fun onBillingServiceDisconnected() {
        Log.i(TAG, "onBillingServiceDisconnected")
    }

    override fun onPurchasesUpdated(billingResult: BillingResult, purchases: MutableList<Purchase>?) {
        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK && purchases != null) {
            processPurchases(purchases)
        }
    }

    private fun refreshPurchases() {
        // In-app purchases are queried first, then subscriptions; a failed query for one type
        // skips only that type.
        for (type in arrayOf(BillingClient.SkuType.INAPP, BillingClient.SkuType.SUBS)) {
            val result = billingClient.queryPurchases(type)
            if (result.responseCode == BillingClient.BillingResponseCode.OK) {
                processPurchases(result.purchasesList.orEmpty())
            }
        }
    }

    private fun processPurchases(purchases: List<Purchase>) {
        for (purchase in purchases) {
            if (!BillingSecurity.verifyPurchase(purchase.originalJson, purchase.signature)) {
                Log.w(TAG, "purchase of ${purchase.sku} failed verification")
                continue
            }
            // Purchases of products missing from the map are ignored. StateFlow emits only on a
            // change of value, so a repeated purchase of an owned product emits nothing.
            purchased[purchase.sku]?.value = true
        }
    }

    companion object {
        private const val TAG = "BillingDataSource"

        @Volatile
        private var instance: BillingDataSource? = null

        /**
         * One data source per process; later calls return the first one. No product is consumed
         * here, so autoConsumeSkus is not used.
         */
        @JvmStatic
        fun getInstance(
            context: Context,
            scope: CoroutineScope,
            inAppSkus: Array<String>,
            subsSkus: Array<String>,
            @Suppress("UNUSED_PARAMETER") autoConsumeSkus: Array<String>?,
        ): BillingDataSource = instance ?: synchronized(this) {
            // The second read inside synchronized stops two threads that both saw null from each
            // building a client. The Volatile field makes the published instance visible to other
            // threads.
            instance ?: BillingDataSource(context.applicationContext, scope, inAppSkus, subsSkus).also { instance = it }
        }
    }
}
