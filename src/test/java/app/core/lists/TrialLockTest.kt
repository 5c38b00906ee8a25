/*
 * Takes the TrialLock singleton through a whole trial. The lock is enabled with a 10-minute delay,
 * repeated locking must keep the first start time, and that time is moved back 11 minutes to pass
 * the delay. The stored state is then reloaded with TrialStateLoader, as after a restart. After
 * the test the lock is turned off, because the singleton keeps its state across tests.
 */
package app.core.lists

import app.geo.TrialStateLoader
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class TrialLockTest {

    @After
    fun unlock() {
        TrialLock.enabled = false
        TrialLock.setLocked(false)
    }

    /** The lock comes on only after its minutes, keeps its start time, and is read back after a restart. */
    @Test
    fun lockStartsAfterItsMinutesAndSurvivesARestart() {
        TrialLock.enabled = true
        TrialLock.lockAfterMinutes = 10
        TrialLock.setLocked(true)
        assertFalse(TrialLock.isActive())
        val start = TrialLock.trialLockEnabledTimeInMillis
        TrialLock.setLocked(true)
        assertEquals(start, TrialLock.trialLockEnabledTimeInMillis)
        // Eleven minutes back is past the 10-minute delay, so the next setLocked makes the lock
        // active.
        TrialLock.trialLockEnabledTimeInMillis = start - 11 * 60_000L
        TrialLock.setLocked(true)
        assertTrue(TrialLock.isActive())
        // A restart reads the stored state back.
        TrialLock.enabled = false
        // Setting enabled to false and the start time to -1 wipes the in-memory state, so only the
        // stored copy can make isActive true again.
        TrialLock.trialLockEnabledTimeInMillis = -1
        TrialStateLoader().invokeSuspend()
        assertTrue(TrialLock.isActive())
        // Unlocking (a subscription) clears the count.
        TrialLock.setLocked(false)
        // After unlocking the lock is inactive, and the After step's setLocked(false) leaves
        // nothing for later tests.
        assertFalse(TrialLock.isActive())
    }
}
