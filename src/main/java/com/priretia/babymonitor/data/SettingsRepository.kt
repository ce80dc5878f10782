/*
 * Keeps the app's settings in a Preferences DataStore named "settings" and exposes them as flows:
 * this device's own camera, built from passcode, name and icon, and a list of saved cameras stored
 * as one Gson JSON string. Every write goes through setValue on the IO dispatcher. The list
 * helpers read the current JSON, change it and write the whole string back. The QR code path first
 * makes sure a push token is registered with the server through postPushToken and saved locally,
 * then builds the viewer URL from the own camera.
 */
package com.priretia.babymonitor.data

import android.content.Context
import android.util.Log
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.preferencesDataStore
import app.util.tagFor
import com.priretia.babymonitor.AppUtils
import com.priretia.babymonitor.model.CctvCamera
import com.google.firebase.messaging.FirebaseMessaging
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.io.DataOutputStream
import java.net.HttpURLConnection
import java.net.URL
import java.net.UnknownHostException
import java.util.UUID
import javax.net.ssl.HttpsURLConnection
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import org.json.JSONObject

class SettingsRepository(private val context: Context) {
    /**
     * Rebuilds on every DataStore change, falling back to a default name and icon when those keys
     * are unset; the passcode is asserted non-null, so init must have stored one before this is
     * collected.
     */
    val cameraFlow: Flow<CctvCamera> = context.dataStore.data.map { preferences ->
        CctvCamera(
            cctvPasscode = preferences[cctvPasscodeKey]!!,
            name = preferences[nameKey] ?: "Dining Room",
            icon = preferences[iconKey] ?: "🍛",
        )
    }.onEach {
        Log.i(tagFor(this), "$it")
    }

    /**
     * Emits null while the key is absent, and the DataStore read runs on the IO dispatcher.
     */
    fun <T> getValue(key: Preferences.Key<T>): Flow<T?> = context.dataStore.data.map {
        it[key]
    }.onEach {
        Log.i(tagFor(this), "getValue $key")
    }.flowOn(Dispatchers.IO)

    private fun convertToCctvCameraList(savedCctvCameraList: String?): MutableList<CctvCamera> {
        // The TypeToken carries the element type that a plain class literal would lose to erasure,
        // so Gson builds CctvCamera objects rather than maps.
        val typeToken = object : TypeToken<List<CctvCamera>>() {}.type
        return Gson().fromJson(savedCctvCameraList, typeToken)
    }

    val cameraListFlow: Flow<List<CctvCamera>> =
        getValue(savedCctvCameraListKey).distinctUntilChanged().map {
                convertToCctvCameraList(it)
            }.flowOn(Dispatchers.IO)

    /**
     * Replaces any entry with the same passcode, appends the new one and keeps the list ordered by
     * lastAccessAt, newest first. For example, [A(5), B(3)] updated with B(9) becomes [A(5)], then
     * [A(5), B(9)], then [B(9), A(5)].
     */
    suspend fun addOrUpdateSavedCctvCamera(cctvCamera: CctvCamera) {
        val value = getValue(savedCctvCameraListKey).first()
        // Asserts the list JSON exists, which init guarantees by storing an empty array.
        val cctvCameraList = convertToCctvCameraList(value!!)
        val indexOfUpdateCctvCamera =
            cctvCameraList.indexOfFirst { it.cctvPasscode == cctvCamera.cctvPasscode }
        if (indexOfUpdateCctvCamera >= 0) {
            cctvCameraList.removeAt(indexOfUpdateCctvCamera)
        }
        cctvCameraList += cctvCamera
        if (cctvCameraList.size > 1) {
            cctvCameraList.sortWith(compareByDescending { it.lastAccessAt })
        }
        setValue(savedCctvCameraListKey, Gson().toJson(cctvCameraList))
    }

    /**
     * Returns the preferences snapshot produced by the edit.
     */
    suspend fun <T> setValue(key: Preferences.Key<T>, value: T): Preferences {
        return withContext(Dispatchers.IO) {
            Log.i(tagFor(this), "setValue $key")
            context.dataStore.edit {
                it[key] = value
            }
        }
    }

    /**
     * QR code content to view this device's camera. Registers the push token first when none is saved.
     */
    suspend fun getCctvCameraQrCode(): String? {
        return withContext(Dispatchers.IO) {
            val firebaseMessagingToken = getValue(firebaseMessagingTokenKey).first()
            // A saved token means registration already succeeded, so the server call is skipped.
            if (firebaseMessagingToken == null) {
                // Null comes back when the messaging library fails to produce a token, and no QR
                // code is built then.
                val firebaseMsgToken = firebaseMessageTokenFlow.first() ?: return@withContext null
                if (postFirebaseToken(firebaseMsgToken)) {
                    setValue(firebaseMessagingTokenKey, firebaseMsgToken)
                } else {
                    return@withContext null
                }
            }
            // The QR content is always taken from this device's own camera record.
            cameraFlow.first().getViewerUrl()
        }
    }

    private val firebaseMessageTokenFlow = callbackFlow {
        // Sends one value, the token or null on failure; awaitClose keeps the channel open until
        // the collector's first() cancels it.
        FirebaseMessaging.getInstance().token.addOnCompleteListener { task ->
            val firebaseToken = if (task.isSuccessful) task.result else null
            trySend(firebaseToken)
        }

        awaitClose()
    }

    suspend fun init() {
        // The passcode is generated once as a random UUID and kept across later launches.
        if (getValue(cctvPasscodeKey).first() == null) {
            setValue(cctvPasscodeKey, UUID.randomUUID().toString())
        }
        if (getValue(savedCctvCameraListKey).first() == null) {
            // Seeds "[]" so the list readers that assert the JSON is present can parse it.
            setValue(savedCctvCameraListKey, Gson().toJson(emptyList<CctvCamera>()))
        }
    }

    /**
     * Posts a refreshed push token; it is saved only once the server accepts it, so a failed post
     * leaves the next QR code request to register a token again.
     */
    suspend fun saveFcmToken(token: String) {
        if (postFirebaseToken(token)) {
            setValue(firebaseMessagingTokenKey, token)
        }
    }

    suspend fun isSavedCctvCameraListEmpty() = cameraListFlow.first().isEmpty()

    suspend fun postFirebaseToken(firebaseToken: String): Boolean {
        return withContext(Dispatchers.IO) {
            Log.i(tagFor(this), "postFirebaseToken")
            // The passcode is passed as read; with org.json, putting a null value leaves that
            // field out of the body.
            postPushToken(getValue(cctvPasscodeKey).first(), firebaseToken)
        }
    }

    suspend fun removeSavedCctvCamera(cctvCamera: CctvCamera) {
        val value = getValue(savedCctvCameraListKey).first()
        val cctvCameraList = convertToCctvCameraList(value!!)
        // Drops every entry with that passcode; when nothing matches, the same list is written
        // back.
        val updatedCctvCameraList = cctvCameraList.filter {
            it.cctvPasscode != cctvCamera.cctvPasscode
        }
        setValue(savedCctvCameraListKey, Gson().toJson(updatedCctvCameraList))
    }

    companion object {
        /**
         * The delegate gives one DataStore per process for this file name, shared by all
         * repository instances.
         */
        private val Context.dataStore: DataStore<Preferences> by preferencesDataStore(name = "settings")
        private val cctvPasscodeKey = stringPreferencesKey("cctv_passcode")
        val nameKey = stringPreferencesKey("name")
        val iconKey = stringPreferencesKey("icon")
        val deviceRoleKey = intPreferencesKey("device_role")
        val isIntroShownKey = booleanPreferencesKey("is_intro_shown_1")
        val isBornShownKey = booleanPreferencesKey("is_born_shown")
        private val firebaseMessagingTokenKey = stringPreferencesKey("firebase_messaging_token")
        private val savedCctvCameraListKey =
            stringPreferencesKey("saved_cctv_camera_list")

        /**
         * Posts [cctvPasscode] and [pushToken] to the push server on the calling thread; the
         * camera role's repository and the legacy store both register through it.
         */
        fun postPushToken(cctvPasscode: String?, pushToken: String?): Boolean {
            // Success means exactly HTTP 200; any other status counts as failure.
            return try {
                val url = URL("https://push.example:8899/pushTokens")
                val connection = url.openConnection() as HttpsURLConnection
                connection.requestMethod = "POST"
                connection.doOutput = true
                connection.setRequestProperty("Content-Type", "application/json")

                /* Add the JSON body */
                val body = JSONObject()
                body.put("cctvPasscode", cctvPasscode)
                body.put("pushToken", pushToken)
                val outputStream = DataOutputStream(connection.outputStream)
                outputStream.writeBytes(body.toString())
                outputStream.flush()
                outputStream.close()

                // Reading responseCode sends the request and blocks until the server answers.
                Log.i(tagFor(connection), "responseCode: " + connection.responseCode)
                Log.i(tagFor(connection), "responseCode: " + connection.responseMessage)
                connection.disconnect()
                // The status compared here is the one already fetched for the log line.
                connection.responseCode == HttpURLConnection.HTTP_OK
            } catch (e: UnknownHostException) {
                false
            } catch (e: Exception) {
                AppUtils.logException(e)
                false
            }
        }
    }
}
