/*
 * Robolectric tests for the location permission screens and the tap-unlock confirmation screen.
 * Each permission request is read back as an activity-for-result start on the shadow activity and
 * answered with receiveResult, using the platform's permission-request extras. The location
 * screen's outcome is caught by a LocalBroadcastManager receiver. The tap test works through
 * PreferencesRepository and polls the store with storedTapLock, because its writes land
 * asynchronously; tapCentre drives both tap tests.
 */
package mobi.cylerix.instaweather.base.watchface.activity

import android.app.Activity
import android.app.Application
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import org.robolectric.RuntimeEnvironment
import app.alerts.PreferencesRepository
import app.di.AppModule
import kotlinx.coroutines.delay
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeoutOrNull
import mobi.cylerix.instaweather.watchface.WearApp
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class PermissionActivitiesTest {

    /** Lets the UI dispatcher's pending frame run, so it is not left waiting for the next test. */
    @After
    fun idleUi() = ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)

    private val app: Application = RuntimeEnvironment.getApplication()

    /** Without location access the screen asks for coarse and fine location; the answer is broadcast and closes it. */
    @Test
    fun locationPermissionIsAskedThenTheScreenCloses() {
        // Collects the isGranted extra of each broadcast; the default is true, so only an explicit
        // false in the broadcast can make the final list equal listOf(false).
        val answers = mutableListOf<Boolean>()
        LocalBroadcastManager.getInstance(app).registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) { answers += intent.getBooleanExtra("isGranted", true) }
        }, IntentFilter(RequestLocationPermissionActivity.GRANTED_OR_DENIED))
        val controller = Robolectric.buildActivity(RequestLocationPermissionActivity::class.java).setup()
        val activity = controller.get()
        val request = shadowOf(activity).nextStartedActivityForResult
        val names = request.intent.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES")!!.toList()
        assertEquals(listOf("android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION"), names)
        assertFalse(activity.isFinishing)
        // Answers with -1 for both names, the value of PackageManager.PERMISSION_DENIED, so the
        // screen must report a denial.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, Intent()
            .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", names.toTypedArray())
            .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", intArrayOf(-1, -1)))
        assertTrue(activity.isFinishing)
        // LocalBroadcastManager delivers on the main looper, so it is drained before the collected
        // answers are read.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf(false), answers)
    }

    /** With access already given, both permission screens close at once and ask nothing. */
    @Test
    fun grantedPermissionsCloseTheScreensAtOnce() {
        // Grants only fine and background location; the loop asserts that this is enough for both
        // screens to finish during setup, with no request queued.
        shadowOf(app).grantPermissions("android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_BACKGROUND_LOCATION")
        for (type in listOf(RequestLocationPermissionActivity::class.java, RequestBackgroundLocationPermissionActivity::class.java)) {
            val activity = Robolectric.buildActivity(type).setup().get()
            assertTrue(activity.isFinishing)
            assertEquals(null, shadowOf(activity).nextStartedActivityForResult)
        }
    }

    /** The background screen asks for background location only when its chip is tapped. */
    @Test
    fun backgroundLocationIsAskedFromTheChip() {
        val activity = Robolectric.buildActivity(RequestBackgroundLocationPermissionActivity::class.java).setup().get()
        assertEquals(null, shadowOf(activity).nextStartedActivityForResult)
        tapCentre(activity)
        val request = shadowOf(activity).nextStartedActivityForResult
        assertEquals(listOf("android.permission.ACCESS_BACKGROUND_LOCATION"),
            request.intent.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES")!!.toList())
    }

    /** A tap on the confirmation screen unlocks the tap lock and answers RESULT_OK; the screen closes when its timer runs out. */
    @Test
    fun tapUnlocksTheTapLock() {
        val repository = ((app as WearApp).appModule as AppModule).preferencesRepositoryProvider.get() as PreferencesRepository
        // Locks first, so the tap has something to unlock, and waits until the store really holds
        // true.
        repository.save(repository.state.copy(isTapLocked = true))
        assertTrue(storedTapLock(repository, true))
        // load() runs only after the store is confirmed to hold the lock, so whatever it reads
        // includes it, before the screen starts.
        runBlocking { repository.load() }
        val activity = Robolectric.buildActivity(TapUnlockConfirmationActivity::class.java).setup().get()
        tapCentre(activity)
        // storedTapLock returns its last read, so false here means the unlock reached the store
        // within 5 s.
        assertFalse(storedTapLock(repository, false))
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        // Six seconds of main-looper time lets the screen's close timer run out before isFinishing
        // is checked.
        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS)
        assertTrue(activity.isFinishing)
    }

    /** The stored tap lock once it reads [expected] (the store is written on the IO dispatcher), or after 5 s. */
    private fun storedTapLock(repository: PreferencesRepository, expected: Boolean): Boolean = runBlocking {
        // withTimeoutOrNull gives up after 5000 ms without throwing, so a store that never changes
        // is reported by the caller's assertion on the value read below.
        withTimeoutOrNull(5000) {
            while (repository.loadPreferences().isTapLocked != expected) delay(20)
        }
        repository.loadPreferences().isTapLocked
    }

    /**
     * Sends ACTION_DOWN and then ACTION_UP 50 ms later at the decor view's centre, then drains the
     * main looper, so click handlers and the recomposition they cause run before the caller
     * asserts.
     */
    private fun tapCentre(activity: Activity) {
        val view = activity.window.decorView
        val x = view.width / 2f
        val y = view.height / 2f
        val time = SystemClock.uptimeMillis()
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0))
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, x, y, 0))
        shadowOf(Looper.getMainLooper()).idle()
    }
}
