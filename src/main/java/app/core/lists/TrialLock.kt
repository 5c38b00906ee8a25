/*
 * Keeps the trial-lock state in memory and writes all of it to a private preferences file each
 * time the lock is set or cleared.
 */
package app.core.lists

import android.content.Context

/**
 * The trial lock: once remote config enables it for a user without a subscription, the app
 * counts [lockAfterMinutes] from that moment and is locked after them. The state is kept in a
 * private preferences file named after this class; TrialStateLoader reads it back at start.
 */
object TrialLock {
    /**
     * Must be assigned before setLocked runs, because setLocked opens the preferences file through
     * it.
     */
    lateinit var applicationContext: Context

    var enabled = false
    /**
     * -1 means no count has started.
     */
    var trialLockEnabledTimeInMillis = -1L
    /**
     * Zero makes isActive true as soon as a count starts.
     */
    var lockAfterMinutes = 0L

    /** Starts the count when [locked] and none runs yet; false clears it. */
    fun setLocked(locked: Boolean) {
        // Example: setLocked(true) at time 1000 stores 1000, and a later setLocked(true) keeps
        // 1000.
        trialLockEnabledTimeInMillis = if (!locked) -1L
            else if (trialLockEnabledTimeInMillis == -1L) System.currentTimeMillis()
            else trialLockEnabledTimeInMillis
        // Mode 0 is MODE_PRIVATE, and apply() writes in the background.
        applicationContext.getSharedPreferences(TrialLock::class.java.name, 0).edit()
            .putBoolean("_isEnabled", enabled)
            .putLong("_trialLockEnabledTimeInMillis", trialLockEnabledTimeInMillis)
            .putLong("_trialLockAfterMinutes", lockAfterMinutes)
            .apply()
    }

    /** True once the trial time has run out. */
    fun isActive(): Boolean =
        enabled && trialLockEnabledTimeInMillis != -1L &&
            System.currentTimeMillis() - trialLockEnabledTimeInMillis >= lockAfterMinutes * 60_000L
}
