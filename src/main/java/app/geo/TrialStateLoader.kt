package app.geo

import app.core.lists.TrialLock
import app.core.lists.TrialLock.applicationContext
import app.core.lists.TrialLock.trialLockEnabledTimeInMillis

class TrialStateLoader {
  fun create(): TrialStateLoader {
    return TrialStateLoader()
  }

  /**
   * Copies the stored trial-lock settings into TrialLock. Mode 0 is a private preferences
   * file named after that class.
   */
  fun invokeSuspend() {
    val sp = applicationContext.getSharedPreferences(TrialLock::class.java.name, 0)
    TrialLock.enabled = sp.getBoolean("_isEnabled", false)
    // -1 when the key is absent, and the lock-after minutes default to 0.
    trialLockEnabledTimeInMillis = sp.getLong("_trialLockEnabledTimeInMillis", -1L)
    TrialLock.lockAfterMinutes = sp.getLong("_trialLockAfterMinutes", 0L)
  }
}
