/*
 * Builds process descriptions through ProcessInfoBuilder and decides whether Crashlytics log lines
 * are written. The builder methods produce records from either raw values or the ActivityManager's
 * running-process list, restricted to this app's uid. The log helpers all pass through isLoggable
 * before calling android.util.Log under the "FirebaseCrashlytics" tag.
 */
package crashlytics.internal

import android.app.ActivityManager
import android.content.Context
import android.util.Log
import app.support.ProcessInfoBuilder
import app.weather.util.NotificationsContent

internal object ProcessUtils {
    /**
     * Describes a single process from raw values; isDefaultProcess is always false here, so
     * callers cannot mark a default process through this path.
     */
    fun createProcessInfo(pid: Int, importance: Int, flags: Int, processName: String): NotificationsContent {
        // Bit 4 of flags means no importance was given, so it falls back to 0.
        val resolvedImportance =
            if (flags and 4 != 0) {
                0
            } else {
                importance
            }
        val builder = ProcessInfoBuilder()
        builder.processName = processName
        builder.pid = pid
        builder.importance = resolvedImportance
        builder.isDefaultProcess = false
        return builder.build()
    }

    fun listAppProcesses(context: Context): List<NotificationsContent> {
        val uid = context.applicationInfo.uid
        val defaultProcessName = context.applicationInfo.processName

        // The safe cast makes a missing or non-ActivityManager service give a null manager, which
        // the elvis turns into an empty result list.
        val activityManager = context.getSystemService("activity") as? ActivityManager
        val runningProcesses = activityManager?.runningAppProcesses ?: emptyList()
        val runningProcessList = runningProcesses.filterNotNull()
        val matchingProcesses =
            ArrayList<ActivityManager.RunningAppProcessInfo>()
        for (element in runningProcessList) {
            // Only processes sharing this app's uid are kept, so processes of other apps on the
            // device never reach the result.
            if (element.uid == uid) {
                matchingProcesses.add(element)
            }
        }
        val processes =
            ArrayList<NotificationsContent>(
                matchingProcesses.size
            )
        matchingProcesses.forEach { info ->
            val builder = ProcessInfoBuilder()
            // A matching process with a null name throws, which aborts the whole listing instead
            // of skipping that entry.
            val processName =
                info.processName ?: throw NullPointerException("Null processName")
            builder.processName = processName
            builder.pid = info.pid
            builder.importance = info.importance
            // Only a process whose name equals applicationInfo.processName is flagged as default.
            builder.isDefaultProcess = info.processName == defaultProcessName
            processes.add(builder.build())
        }
        return processes
    }

    /**
     * Levels at or above INFO (INFO, WARN, ERROR, ASSERT) always pass. DEBUG (3) gives 4 <= 3
     * false, so it falls through to the tag's configured level via Log.isLoggable.
     */
    fun isLoggable(level: Int): Boolean {
        val isAlwaysLoggable =
            Log.INFO <= level ||
                android.util.Log.isLoggable("FirebaseCrashlytics", level)
        return isAlwaysLoggable
    }

    fun logDebug(message: String) {
        if (isLoggable(Log.DEBUG)) {
            Log.d("FirebaseCrashlytics", message, null)
        }
    }

    fun logVerbose(message: String) {
        if (isLoggable(Log.VERBOSE)) {
            Log.v("FirebaseCrashlytics", message, null)
        }
    }

    /**
     * WARN is above INFO, so warnings are always written with the throwable attached.
     */
    fun logWarning(throwable: Exception, message: String) {
        if (isLoggable(Log.WARN)) {
            Log.w("FirebaseCrashlytics", message, throwable)
        }
    }
}
