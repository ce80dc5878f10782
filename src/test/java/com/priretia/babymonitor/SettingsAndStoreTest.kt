/*
 * Covers the settings sheet opened from the camera home screen, the subscription offer and
 * purchase through BillingClient, purchase-signature checks, and the store's update and review
 * requests. settingsSheet is the shared entry point: it opens the sheet from the toolbar and waits
 * until the dialog fragment has a view. BillingClient keeps recorded purchases and launched SKUs
 * on the class itself, so tearDown resets it along with the settings store.
 */
package com.priretia.babymonitor

import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.Purchase
import com.priretia.babymonitor.data.PaymentStatus
import com.priretia.babymonitor.data.SettingsRepository
import com.priretia.babymonitor.data.UiEvent
import com.priretia.babymonitor.data.billing.BillingSecurity
import com.priretia.babymonitor.ui.IntroActivity
import com.priretia.babymonitor.ui.MainActivity
import com.priretia.babymonitor.ui.SettingsDialog
import java.security.KeyPairGenerator
import java.security.Signature
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.take
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeoutOrNull
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

/** The settings sheet, billing, and the store's update offer and review. */
@RunWith(RobolectricTestRunner::class)
class SettingsAndStoreTest {
    @After
    fun tearDown() {
        // Clears BillingClient's class-wide purchases and launches before the next test.
        BillingClient.reset()
        resetSettingsStore()
    }

    private fun settingsSheet(): Pair<MainActivity, SettingsDialog> {
        // The settings item shows only once a role is stored, so the sheet is opened from the
        // camera home screen.
        val main = cameraHome().first
        shadowOf(main).clickMenuItem(R.id.setting_button)
        var sheet: SettingsDialog? = null
        // The check captures the SettingsDialog as a side effect and passes only once its view
        // exists, so its buttons can be found.
        waitFor { main.supportFragmentManager.fragments.filterIsInstance<SettingsDialog>().firstOrNull()?.also { sheet = it }?.view != null }
        return main to sheet!!
    }

    private fun SettingsDialog.button(id: Int): View = requireView().findViewById(id)

    @Test
    fun settingsSheetButtons() {
        val (main, sheet) = settingsSheet()
        // The version row joins the version label and the version name with a space.
        assertEquals("${app.getString(R.string.version)} 3.7.1", sheet.requireView().findViewById<TextView>(R.id.text_app_version).text)

        sheet.button(R.id.button_see_intro).performClick()
        // Each button records a started activity, read in order: first the intro.
        assertEquals(IntroActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)

        sheet.button(R.id.button_tell_friend).performClick()
        // Next comes a chooser wrapping a share intent, whose subject is the app name and whose
        // text ends with the store listing address.
        val chooser = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        @Suppress("DEPRECATION") val share = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(app.getString(R.string.app_name), share.getStringExtra(Intent.EXTRA_SUBJECT))
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT)!!.endsWith("https://play.google.com/store/apps/details?id=com.priretia.babymonitor"))

        sheet.button(R.id.button_how_to_setup).performClick()
        // Last comes a view intent for the setup video, after which the sheet must dismiss itself.
        assertEquals("https://youtu.be/GuRLpJ-kvCY", shadowOf(app).nextStartedActivity.dataString)
        waitFor { main.supportFragmentManager.fragments.none { it is SettingsDialog } }
    }

    @Test
    fun switchRoleShowsThePickerAndClosesTheSheet() {
        val (main, sheet) = settingsSheet()
        // Switching role shows the picker under its title and dismisses the sheet.
        sheet.button(R.id.button_switch_role).performClick()
        waitFor { main.supportFragmentManager.findFragmentByTag("PickCctvRoleFragment")?.isVisible == true }
        assertEquals(app.getString(R.string.use_this_device_as_a), main.supportActionBar!!.title)
        waitFor { main.supportFragmentManager.fragments.none { it is SettingsDialog } }
    }

    @Test
    fun removeAdsOffersTheSubscriptionWhoseButtonStartsTheMonthlyPurchase() {
        val (_, sheet) = settingsSheet()
        val removeAds = sheet.requireView().findViewById<TextView>(R.id.button_remove_ad)
        // The label is waited on until it reads the remove-ads text before it is clicked.
        waitFor { removeAds.text == app.getString(R.string.remove_ads) }
        removeAds.performClick()
        val offer = latestDialog() as AlertDialog
        assertTrue(offer.texts().contains(app.getString(R.string.subscribe_remove_all_ads)))
        // The offer's positive button must launch the monthly SKU, which BillingClient records.
        offer.click(DialogInterface.BUTTON_POSITIVE)
        assertEquals(listOf("com.priretia.babymonitor.basic.monthly"), BillingClient.launchedSkus())
    }

    @Test
    fun aRecordedPurchaseIsRefusedByTheCheckSoPaymentStaysUnpaid() {
        val (main, sheet) = settingsSheet()
        // Uses the sheet's own payment repository, which starts Unpaid.
        val payments = sheet.paymentRepository
        assertEquals(PaymentStatus.Unpaid, runBlocking { payments.paymentStatusFlow.first() })

        // A purchase signed with a key that is not the app's, bought through the monthly flow.
        val keys = KeyPairGenerator.getInstance("RSA").apply { initialize(2048) }.generateKeyPair()
        val json = """{"productId":"com.priretia.babymonitor.basic.monthly"}"""
        // Signs the JSON with SHA1withRSA under a fresh 2048-bit RSA key and Base64-encodes the
        // result without line breaks, the form verifyPurchase takes.
        val signature = Signature.getInstance("SHA1withRSA").run { initSign(keys.private); update(json.toByteArray()); android.util.Base64.encodeToString(sign(), android.util.Base64.NO_WRAP) }
        // The purchase is recorded as a monthly subscription so that the purchase flow finds it.
        BillingClient.recordPurchase(Purchase("com.priretia.babymonitor.basic.monthly", BillingClient.SkuType.SUBS, json, signature))
        payments.purchaseMonthly(main)
        // take(2) needs one status after the current one. A null from withTimeoutOrNull after one
        // second shows no new status came, so the purchase never changed the state.
        val statuses = runBlocking { withTimeoutOrNull(1000) { payments.paymentStatusFlow.take(2).toList() } }
        assertEquals(null, statuses)
        assertEquals(PaymentStatus.Unpaid, runBlocking { payments.paymentStatusFlow.first() })
        // Checked directly, the same signature is refused.
        assertFalse(BillingSecurity.verifyPurchase(json, signature))
    }

    @Test
    fun verificationRefusesBadSignaturesAndEmptyOrMissingData() {
        // Each case must give false: a Base64 value that is not a valid signature, text that is
        // not Base64, empty data, and a missing signature or missing data.
        assertFalse(BillingSecurity.verifyPurchase("""{"productId":"x"}""", "bm90IGEgc2lnbmF0dXJl"))
        assertFalse(BillingSecurity.verifyPurchase("""{"productId":"x"}""", "%%% not base64 %%%"))
        assertFalse(BillingSecurity.verifyPurchase("", "c2ln"))
        assertFalse(BillingSecurity.verifyPurchase("""{"productId":"x"}""", null))
        assertFalse(BillingSecurity.verifyPurchase(null, "c2ln"))
    }

    @Test
    fun mainScreenAsksTheStoreForAnUpdateAndAReviewOnRequest() {
        startApp()
        // As in launchMain, the intro is marked shown so MainActivity opens normally.
        store(SettingsRepository.isIntroShownKey, true)
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Store requests are detected through ShadowLog lines tagged PlayCore that name the
        // service.
        fun playCore(service: String) = ShadowLog.getLogs().any { it.tag == "PlayCore" && it.msg.contains(service) }
        // The update check runs without any user action.
        waitFor { playCore("AppUpdateService") }
        // The store has no update, so no offer shows.
        assertFalse(latestDialog()?.isShowing == true && latestDialog()!!.texts().contains(app.getString(R.string.update_title)))

        // No review is requested until the AppReview event arrives.
        assertFalse(playCore("requestInAppReview"))
        main.eventBus.invokeEvent(UiEvent.AppReview)
        waitFor { playCore("requestInAppReview") }
    }
}
