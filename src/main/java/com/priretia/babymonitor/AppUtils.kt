/*
 * Gathers stateless helpers that other code calls directly: pixel and locale lookups, Crashlytics
 * and Analytics logging, SHA-512 hex hashing, Material dialogs, toasts, an emoji picker sheet and
 * a background push-token upload. Most helpers finish on the calling thread. registerPushToken is
 * the exception: it does its work on a new thread, writes shared state through User.shared, and
 * returns to the main looper before it calls back.
 */
package com.priretia.babymonitor

import android.content.Context
import android.content.res.Resources
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.ViewGroup
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.emoji2.emojipicker.EmojiPickerView
import androidx.emoji2.emojipicker.EmojiViewItem
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.priretia.babymonitor.data.SettingsRepository
import java.security.MessageDigest
import java.util.Locale

object AppUtils {
    @JvmStatic
    fun dpToPx(dp: Float): Int = (dp * (Resources.getSystem().displayMetrics.densityDpi.toFloat() / 160)).toInt()

    @JvmStatic
    fun getCurrentLocale(context: Context): Locale {
        val configuration = context.resources.configuration
        // From API 24 on, the first entry of the locale list is used, and older versions read the
        // single locale field. The !! throws if the result is null.
        return (if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            configuration.locales[0]
        else
            configuration.locale)!!
    }

    @JvmStatic
    fun logException(throwable: Throwable) {
        FirebaseCrashlytics.getInstance().recordException(throwable)
    }

    fun logViewerStarted(context: Context, paid: Boolean) {
        val firebaseAnalytics = FirebaseAnalytics.getInstance(context)
        // The event name comes from the flag, either "viewer_started_paid" or
        // "viewer_started_unpaid", with no parameters.
        firebaseAnalytics.logEvent("viewer_started_" + if (paid) "paid" else "unpaid", null)
    }

    fun logViewerEnded(context: Context, durationMillis: Long) {
        val firebaseAnalytics = FirebaseAnalytics.getInstance(context)
        // Converts to whole seconds by truncation, e.g. 2500 ms gives 2.
        var param = durationMillis / 1000
        // Durations under one second would become 0 and are reported as 1 instead, e.g. 400 ms
        // gives 1.
        if (param == 0L) param = 1L
        val bundle = Bundle()
        bundle.putLong("duration", param)
        firebaseAnalytics.logEvent("viewer_ended", bundle)
    }

    fun logCctvStarted(context: Context) {
        val firebaseAnalytics = FirebaseAnalytics.getInstance(context)
        firebaseAnalytics.logEvent("cctv_started", null)
    }

    @JvmStatic
    fun logCctvEnded(context: Context, durationMillis: Long) {
        val firebaseAnalytics = FirebaseAnalytics.getInstance(context)
        // Uses the same seconds conversion and 1-second floor as logViewerEnded, under the event
        // "cctv_ended".
        var param = durationMillis / 1000
        if (param == 0L) param = 1L
        val bundle = Bundle()
        bundle.putLong("duration", param)
        firebaseAnalytics.logEvent("cctv_ended", bundle)
    }

    @JvmStatic
    fun setActivityTitle(activity: AppCompatActivity, resId: Int) {
        // Does nothing when the activity has no support action bar.
        activity.supportActionBar?.setTitle(activity.getString(resId))
    }

    @JvmStatic
    fun sha512Hex(seed: String?): String? = if (seed == null) null
    else try {
        val messageDigest = MessageDigest.getInstance("SHA-512")
        val sha512bytes = messageDigest.digest(seed.toByteArray(Charsets.UTF_8))
        val hex = StringBuilder()
        sha512bytes.forEach {
            // Masking with 0xff maps a negative byte to 0..255, and adding 0x100 forces three hex
            // digits, so substring(1) keeps a zero-padded pair, e.g. 0x0a becomes "10a" and then
            // "0a". The 64-byte digest gives 128 lowercase characters.
            val byteString = Integer.toString((it.toInt() and 0xff) + 0x100, 16).substring(1)
            hex.append(byteString)
        }
        hex.toString()
    } catch (ex: Exception) {
        FirebaseCrashlytics.getInstance().recordException(ex)
        null
    }

    @JvmStatic
    fun showMessageDialog(context: Context, message: String?) {
        MaterialAlertDialogBuilder(context)
            .setMessage(message)
            .setPositiveButton(android.R.string.ok, null)
            .show()
    }

    @JvmStatic
    fun showAlert(context: Context, title: String?, message: String?) {
        MaterialAlertDialogBuilder(context)
            .setTitle(title)
            .setMessage(message)
            .setPositiveButton(android.R.string.ok, null)
            .show()
    }

    @JvmStatic
    fun showToast(context: Context, text: String?) {
        Toast.makeText(context, text, Toast.LENGTH_LONG).show()
    }

    /**
     * Posts the legacy store's passcode and [pushToken] on a background thread. Only an accepted
     * post marks the token as posted and runs [onSuccess] on the main thread.
     */
    @JvmStatic
    fun registerPushToken(pushToken: String?, onSuccess: Runnable?) {
        // Each call starts its own thread, so the caller never waits on postPushToken. A false
        // result leaves the success flag unchanged and skips onSuccess.
        Thread {
            if (SettingsRepository.postPushToken(User.shared.cctvPasscode, pushToken)) {
                User.shared.setPostPushTokenSuccess(true)
                // The callback is posted to the main looper, so it may touch views even though the
                // post ran on a background thread.
                onSuccess?.let { Handler(Looper.getMainLooper()).post(it) }
            }
        }.start()
    }

    fun showEmojiPicker(context: Context, emojiPickedListener: (EmojiViewItem) -> Unit) {
        val sheet = BottomSheetDialog(context)
        sheet.setContentView(EmojiPickerView(context).apply {
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )

            // The sheet is dismissed after the pick is forwarded, so each opening delivers one
            // emoji.
            setOnEmojiPickedListener {
                emojiPickedListener(it)
                sheet.dismiss()
            }
        })
        sheet.show()
    }
}
