/*
 * Builds crash-report ProcessInfo records for this app's processes. getRunningProcesses reads the
 * ActivityManager's running-process list, keeps the entries with this app's uid, and flags the one
 * named like applicationInfo.processName as default. getCurrentProcess picks the entry whose pid
 * equals Process.myPid(), and otherwise builds one from that pid and a name read per API level.
 */
package app.crashreport

import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.os.Build
import android.os.Process
import report.CrashReport.Session.Event.AppInfo.ProcessInfo

object ProcessDetector {

    /**
     * Always marks the process as not default.
     */
    fun createProcessInfo(processName: String, pid: Int, importance: Int): ProcessInfo = buildProcessInfo(processName, pid, importance, false)

    fun buildProcessInfo(
        processName: String,
        pid: Int = 0,
        importance: Int = 0,
        isDefaultProcess: Boolean = false,
    ): ProcessInfo = ProcessInfo.builder()
            .setProcessName(processName)
            .setPid(pid)
            .setImportance(importance)
            .setDefaultProcess(isDefaultProcess)
            .build()

    fun getRunningProcesses(context: Context): List<ProcessInfo> {
        val uid = context.applicationInfo.uid
        val currentProcessThread = context.applicationInfo.processName
        // A missing ActivityManager or a null list gives an empty list rather than an exception.
        val allProcesses = (context.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager)
            ?.runningAppProcesses.orEmpty().filterNotNull().filter {
                it.uid == uid
            }

        return allProcesses.map { process ->
            ProcessInfo.builder()
                .setProcessName(process.processName)
                .setPid(process.pid)
                .setImportance(process.importance)
                .setDefaultProcess(process.processName == currentProcessThread)
                .build()
        }
    }

    fun getCurrentProcess(context: Context): ProcessInfo {
        val currentPid = Process.myPid()
        // The fallback record keeps importance 0 and isDefaultProcess false.
        return getRunningProcesses(context).find { it.pid == currentPid }
            ?: buildProcessInfo(getCurrentProcessName(), currentPid)
    }

    private fun getCurrentProcessName(): String {
        return when {
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU -> {
                Process.myProcessName()
            }
            // Below API 28 no name is read, so the name is empty.
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.P -> {
                Application.getProcessName() ?: ""
            }
            else -> ""
        }
    }
}
