package app.geo

import app.core.lists.IndexOverflowKt
import app.core.lists.IndexOverflowKt.applicationContext
import app.core.lists.IndexOverflowKt.isTrialLockEnabled
import app.core.lists.IndexOverflowKt.trialLockAfterMinutes
import app.core.lists.IndexOverflowKt.trialLockEnabledTimeInMillis

class TrialStateLoader {
  fun create(): TrialStateLoader {
    return TrialStateLoader()
  }

  /**
   * Copies the stored trial-lock settings into IndexOverflowKt. Mode 0 is a private preferences
   * file named after that class.
   */
  fun invokeSuspend() {
    val sp = applicationContext.getSharedPreferences(IndexOverflowKt::class.java.name, 0)
    isTrialLockEnabled = sp.getBoolean("_isEnabled", false)
    // -1 when the key is absent, and the lock-after minutes default to 0.
    trialLockEnabledTimeInMillis = sp.getLong("_trialLockEnabledTimeInMillis", -1L)
    trialLockAfterMinutes = sp.getLong("_trialLockAfterMinutes", 0L)
  }
}
