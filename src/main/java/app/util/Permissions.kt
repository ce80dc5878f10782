/*
 * Checks a jagged array of permission groups against the fragment's context and then takes one of
 * two paths. If the count of satisfied groups equals the group count, onSuccess runs at once.
 * Otherwise a launcher is registered on the activity's result registry and launched with one
 * permission per group. Its result map goes to dispatchPermissionResult, which picks between the
 * two callbacks.
 */
package app.util

import android.content.pm.PackageManager
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

/**
 * Extension for [Fragment] to simply take [permissions] and call [onSuccess] or [onFail].
 *
 * @receiver the [Fragment] requesting the [permissions].
 * @param permissions the [Array] of [Array] (hence jagged) permissions; a group counts as granted
 * when any of its permissions is granted, and the first of each group is requested
 * @param onSuccess the callback to execute when permissions are success
 * @param onFail the callback to execute when permissions fail
 */
fun Fragment.requestPermissions(
    permissions: Array<Array<String>>,
    onSuccess: () -> Unit,
    onFail: () -> Unit,
) {
    // Grab the count so we can compare to what we need
    val successCount = permissions.indices.sumOf { groupIndex ->
        permissions[groupIndex].indices.forEach { i ->
            val permission = permissions[groupIndex][i]
            // A group counts once as soon as any of its permissions is granted; its remaining
            // permissions are not checked.
            if (ContextCompat.checkSelfPermission(requireContext(), permission) ==
                PackageManager.PERMISSION_GRANTED
            ) {
                // Returning from the sumOf lambda ends the scan of this group. For example, with
                // groups [[A, B], [C]] and only B granted, the sum is 1 + 0 = 1, which is less
                // than the size 2, so a request is made.
                return@sumOf 1 as Int
            }
        }
        // Reached only when no permission of the group is granted, and also for an empty group;
        // either way the group adds 0.
        return@sumOf 0
    }

    // If we have already satisfied the requirements for the [permissions] run the [onSuccess]
    // callback, otherwise make the request to system for user's grant
    when (successCount == permissions.size) {
        // When every group is already satisfied, onSuccess runs at once and no system request is
        // made.
        true -> onSuccess()
        // The request goes to the activity's registry under one key, so it may be made at any
        // point of the fragment's life; the launcher is dropped once its result arrives.
        else -> run {
            // Declared before register so the result callback can capture it and unregister the
            // same launcher.
            var launcher: ActivityResultLauncher<Array<String>>? = null
            launcher = requireActivity().activityResultRegistry.register(
                "app.util.requestPermissions", ActivityResultContracts.RequestMultiplePermissions()
            ) { map ->
                launcher?.unregister()
                dispatchPermissionResult(onSuccess, onFail, map)
            }
            // run hands back the launcher that register just assigned, so launch can be chained on
            // it.
            launcher
        }.launch(
            ArrayList<String>(permissions.size)
                .apply {
                    // Only the first permission of each group is requested, so a group is judged
                    // on that one entry in the result.
                    permissions.forEach { array ->
                        add(array.first()) // Add primary
                    }
                }
                .toTypedArray(),
        )
    }
}

/**
 * Calls [onSuccess] when every requested permission was granted, otherwise [onFail].
 */
private fun dispatchPermissionResult(
    onSuccess: () -> Unit,
    onFail: () -> Unit,
    map: Map<String, Boolean>,
) {
    // An empty result map holds no false value and therefore counts as success.
    when (map.containsValue(false)) {
        false -> onSuccess()
        else -> onFail()
    }
}
