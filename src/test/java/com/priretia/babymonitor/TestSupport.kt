/*
 * Shared Robolectric helpers for the app's tests. They finish the app's start-up, wait on
 * conditions by pumping the main looper, read and write the settings DataStore, walk the view
 * trees of screens and dialogs, start the local push and signalling servers from one TLS key
 * store, and decode QR bitmaps. A test calls startApp, or cameraHome, which calls it, before
 * touching settings. Every test must run resetSettingsStore afterwards so that the next MyApp gets
 * its own store. waitFor is the shared wait: each helper that expects asynchronous work polls
 * through it.
 */
package com.priretia.babymonitor

import android.app.Dialog
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import com.priretia.babymonitor.data.SettingsRepository
import com.priretia.babymonitor.model.DeviceRole
import com.priretia.babymonitor.ui.MainActivity
import java.io.FileInputStream
import java.security.KeyStore
import javax.net.ssl.KeyManagerFactory
import javax.net.ssl.SSLContext
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import androidx.startup.InitializationProvider
import org.junit.Assert.fail
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import server.PushTokenServer
import server.SignalingServer

/** The app as Robolectric started it, and its injected settings. */
val app: MyApp get() = RuntimeEnvironment.getApplication() as MyApp
val settings: SettingsRepository get() = app.settingsRepository

/** Runs the main looper until [condition] holds; background work runs on its own threads. */
fun waitFor(timeoutMs: Long = 20_000, condition: () -> Boolean) {
    // The deadline is fixed once, so the whole wait lasts timeoutMs however long each condition
    // check takes.
    val end = System.currentTimeMillis() + timeoutMs
    while (true) {
        // Runs the main-thread work the app has posted so far, so that results delivered on the
        // main thread can appear between checks.
        ShadowLooper.idleMainLooper()
        if (condition()) return
        // fail throws AssertionError, which ends the loop; with a timeout of 0 the condition is
        // still checked once before failing.
        if (System.currentTimeMillis() > end) fail("condition not met in $timeoutMs ms")
        // The sleep lets background threads make progress without spinning; with 20 ms steps the
        // default 20 000 ms allows about a thousand checks.
        Thread.sleep(20)
    }
}

/**
 * Plays the rest of the host's start (Robolectric creates no content providers, so the manifest's
 * start-up provider is created here), then waits until MyApp's background settings
 * initialisation has stored the passcode and the camera list.
 */
fun startApp() {
    Robolectric.setupContentProvider(InitializationProvider::class.java, "com.priretia.babymonitor.androidx-startup")
    waitFor {
        // runCatching turns any exception from either read into another round, so the wait ends
        // only when both reads return without throwing.
        runCatching { runBlocking { settings.cameraFlow.first(); settings.isSavedCctvCameraListEmpty() } }.isSuccess
    }
}

/** A camera that has seen the intro and the born screen, on its home screen: the activity and that screen's view. */
fun cameraHome(): Pair<MainActivity, View> {
    startApp()
    // These are stored before the activity is built, so they are already in place when
    // MainActivity first reads the settings.
    store(SettingsRepository.isIntroShownKey, true)
    store(SettingsRepository.isBornShownKey, true)
    store(SettingsRepository.deviceRoleKey, DeviceRole.CAMERA.value)
    val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    var fragment: Fragment? = null
    // The fragment is captured inside the condition, and the wait ends only when it is found with
    // a view, so the !! below never sees null.
    waitFor { main.supportFragmentManager.findFragmentByTag("RoleCctvCameraFragment")?.also { fragment = it }?.view != null }
    return main to fragment!!.requireView()
}

/**
 * Blocks the calling thread until the settings flow gives its first value for the key.
 */
fun <T> stored(key: androidx.datastore.preferences.core.Preferences.Key<T>): T? =
    runBlocking { settings.getValue(key).first() }

fun <T> store(key: androidx.datastore.preferences.core.Preferences.Key<T>, value: T) {
    // Blocks until setValue has returned, so the steps after it run after the write call has
    // completed.
    runBlocking { settings.setValue(key, value) }
}

/**
 * The settings DataStore is one per process, so each test starts MyApp on a fresh one: this drops
 * the instance that the finished test's application made.
 */
fun resetSettingsStore() {
    // Kotlin keeps a delegated property's delegate in a field named after the property with
    // $delegate; it is read with a null receiver, so it is a static field.
    val delegateField = SettingsRepository::class.java.getDeclaredField("dataStore\$delegate")
    delegateField.isAccessible = true
    val delegate = delegateField.get(null)
    val instance = delegate.javaClass.getDeclaredField("INSTANCE")
    instance.isAccessible = true
    // Clearing the delegate's cached INSTANCE makes the next access build a new DataStore, instead
    // of reusing the one bound to the finished test's application.
    instance.set(delegate, null)
}

fun latestDialog(): Dialog? = ShadowDialog.getLatestDialog()

fun View.allViews(): Sequence<View> =
    sequenceOf(this) + ((this as? ViewGroup)?.let { g -> (0 until g.childCount).asSequence().flatMap { g.getChildAt(it).allViews() } } ?: emptySequence())

/**
 * Throws NoSuchElementException when the dialog holds no EditText; the !! throws when the dialog
 * has no window.
 */
fun Dialog.editText(): android.widget.EditText = window!!.decorView.allViews().filterIsInstance<android.widget.EditText>().first()

fun Dialog.texts(): List<String> = window!!.decorView.texts()

fun View.texts(): List<String> = when {
    // A hidden view drops its whole subtree: a visible TextView inside a GONE layout contributes
    // nothing, because the recursion stops at the layout.
    visibility != View.VISIBLE -> emptyList()
    // Buttons and EditTexts are TextViews too, so button labels and typed text are included. A
    // TextView's children, if any, are not visited.
    this is TextView -> listOf(text.toString())
    this is ViewGroup -> (0 until childCount).flatMap { getChildAt(it).texts() }
    else -> emptyList()
}

/**
 * Matches the exact whole text and, unlike texts(), also finds hidden views, because allViews
 * ignores visibility.
 */
fun View.findByText(text: String): View? = allViews().firstOrNull { it is TextView && it.text.toString() == text }

fun AlertDialog.click(which: Int) {
    // Idling after the click runs the dialog's dismissal and anything the click handler posted to
    // the main thread before the caller checks results.
    getButton(which).performClick()
    ShadowLooper.idleMainLooper()
}

/**
 * A relative path, resolved against the test process's working directory. Both servers load this
 * same PKCS12 store with the same password.
 */
private const val KEY_STORE = "target/stub-tls.p12"

/** The push server's replacement at push.example (127.0.0.2), port 8899. */
fun startPushServer(): PushTokenServer {
    val keyStore = KeyStore.getInstance("PKCS12").apply { FileInputStream(KEY_STORE).use { load(it, "changeit".toCharArray()) } }
    val keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm()).apply { init(keyStore, "changeit".toCharArray()) }
    // Null trust managers and a null random source make SSLContext use its defaults; the context
    // only needs the key managers to present a server certificate.
    val tls = SSLContext.getInstance("TLS").apply { init(keys.keyManagers, null, null) }
    return PushTokenServer("127.0.0.2", 8899, tls)
}

/** The signalling server's replacement at signal.example (127.0.0.1), port 8899. */
fun startSignalingServer() = SignalingServer("127.0.0.1", 8899, FileInputStream(KEY_STORE), "changeit")

/** Reads a private field, for state that only the stand-ins' devices would show. */
@Suppress("UNCHECKED_CAST")
fun <T> Any.field(name: String): T = javaClass.getDeclaredField(name).let { it.isAccessible = true; it.get(this) as T }

/** The user's pick in the emoji picker sheet that is showing. */
fun pickEmoji(emoji: String) {
    // Idling first lets the picker sheet finish showing before it is searched for.
    ShadowLooper.idleMainLooper()
    val picker = latestDialog()!!.window!!.decorView.allViews().filterIsInstance<androidx.emoji2.emojipicker.EmojiPickerView>().first()
    // Calls the picker's listener directly instead of tapping a cell; the item carries the emoji
    // with an empty variant list.
    picker.field<androidx.core.util.Consumer<androidx.emoji2.emojipicker.EmojiViewItem>>("onEmojiPickedListener")
        .accept(androidx.emoji2.emojipicker.EmojiViewItem(emoji, emptyList()))
    ShadowLooper.idleMainLooper()
}

/** Reads the text of a QR code image. */
fun android.graphics.Bitmap.qrText(): String {
    // getPixels fills the array row by row with a stride of width, the layout RGBLuminanceSource
    // expects; for example, a 200×200 code gives 40 000 ARGB ints.
    val pixels = IntArray(width * height).also { getPixels(it, 0, width, 0, 0, width, height) }
    val source = com.google.zxing.RGBLuminanceSource(width, height, pixels)
    // PURE_BARCODE tells the reader that the image holds only an upright, unrotated code, as a
    // generated bitmap does, so the reader skips searching for it.
    val hints = mapOf(com.google.zxing.DecodeHintType.PURE_BARCODE to true)
    return com.google.zxing.qrcode.QRCodeReader().decode(com.google.zxing.BinaryBitmap(com.google.zxing.common.HybridBinarizer(source)), hints).text
}

/** Points the connectivity check at a port of this machine: one that listens, or a closed one. */
fun pointConnectivityCheckAt(port: Int) {
    // System properties last for the rest of the process, so a later test in the same JVM still
    // sees this port unless it sets another one.
    System.setProperty(com.priretia.babymonitor.data.NetworkRepository.CHECK_HOST_SETTING, "127.0.0.1")
    System.setProperty(com.priretia.babymonitor.data.NetworkRepository.CHECK_PORT_SETTING, port.toString())
}

/**
 * Binding port 0 lets the system pick a free port; closing the socket at once leaves nothing
 * listening on that port.
 */
fun closedPort(): Int = java.net.ServerSocket(0).use { it.localPort }
