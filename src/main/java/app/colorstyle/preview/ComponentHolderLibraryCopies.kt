// The rest of ComponentHolder.kt of the first commit: copies of library internals merged into the class
// under shrunk names (the watch face library's broadcast receiver for battery and time events, a Compose
// layout wrapper pair, the review prompt's holder, NotificationCompat's builder, Compose's internal
// config holders) and nothing of the app calls them; the libraries' own classes do this work. Kept out of
// the build (not-in-build.txt); ComponentHolder.kt holds the editor's preview holder and what compiles.
package app.colorstyle.preview

import android.app.Notification
import android.app.RemoteInput
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.res.ColorStateList
import android.content.res.TypedArray
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import androidx.core.graphics.drawable.IconCompat
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.lifecycle.viewmodel.MutableCreationExtras
import app.preferences.PreferencesState
import app.review.Review
import app.review.ReviewPrompter
import app.support.WeatherHelpers
import java.time.Instant
import java.util.ArrayList
import java.util.Arrays
import java.util.WeakHashMap
import kotlin.reflect.KClass
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import kotlinx.coroutines.plus

/**
 * Three untyped slots, source, target and extra, that each constructor fills with a different set
 * of objects, so the constructor that built an instance decides what they hold.
 * handleBatteryIntent casts target to a3.e_2, so it works only on an instance built by the Context
 * constructor.
 */
class ComponentHolderLibraryCopies {
    val source: Any?
    val target: Any?
    var extra: Any? = null

    /**
     * Stores the context in source and the observer in target, then registers one receiver for
     * screen, time, battery, power, user-present and the three listed wear actions. The receiver
     * is also kept in extra.
     */
    constructor(context: Context, observer: a3.e_2) {
        this.source = context
        this.target = observer
        // The receiver is built from this instance, and source and target are already set before
        // registerReceiver can deliver anything to it.
        val batteryLevelReceiver = M8.b_2(2, this)
        extra = batteryLevelReceiver
        val filter = IntentFilter(Intent.ACTION_SCREEN_OFF).apply {
            addAction(Intent.ACTION_SCREEN_ON)
            addAction(Intent.ACTION_TIME_TICK)
            addAction(Intent.ACTION_TIMEZONE_CHANGED)
            addAction(Intent.ACTION_TIME_CHANGED)
            addAction(Intent.ACTION_BATTERY_LOW)
            addAction(Intent.ACTION_BATTERY_OKAY)
            addAction(Intent.ACTION_POWER_CONNECTED)
            addAction(Intent.ACTION_POWER_DISCONNECTED)
            addAction(Intent.ACTION_USER_PRESENT)
            addAction("androidx.wear.watchface.MockTime")
            addAction("com.google.android.wearable.action.AMBIENT_STARTED")
            addAction("com.google.android.wearable.action.AMBIENT_STOPPED")
        }

        // RECEIVER_NOT_EXPORTED keeps other apps from sending to this receiver. Protected system
        // broadcasts such as ACTION_TIME_TICK or ACTION_BATTERY_LOW still arrive.
        context.registerReceiver(batteryLevelReceiver, filter,
            Context.RECEIVER_NOT_EXPORTED)
    }

    /**
     * All three slots come from WeatherHelpers.createLayoutWrapper. source is built from first,
     * and target and extra come from separate calls with second.
     */
    constructor(first: Int, second: Int) {
        source = WeatherHelpers.createLayoutWrapper(first)
        target = WeatherHelpers.createLayoutWrapper(second)
        extra = WeatherHelpers.createLayoutWrapper(second)
        WeatherHelpers.createLayoutWrapper(second)
    }

    /**
     * Only stores the three objects as given, without checks. reviewPrompter may be null, so
     * readers of source must allow for that.
     */
    constructor(reviewPrompter: ReviewPrompter?, review: Review, preferencesState: PreferencesState) {
        source = reviewPrompter
        target = review
        extra = preferencesState
    }

    /**
     * Turns the builder's fields into a platform Notification.Builder kept in source. target keeps
     * the builder, and extra is a Bundle that gathers the builder's extras and a copy of the car
     * extensions.
     */
    constructor(builder: g1.q_2) {
        ArrayList<Any>()
        extra = Bundle()
        target = builder
        source = g1.z_2.a(builder.a, builder.o)
        // The cast assumes g1.z_2.a, given builder.a and builder.o, returns a
        // Notification.Builder. Anything else fails here with a ClassCastException.
        val platformBuilder = source as Notification.Builder
        val notification = builder.q
        // The base fields come from the template notification builder.q: its time, its icon with
        // level, and its content view.
        platformBuilder.setWhen(notification.`when`).setSmallIcon(notification.icon, notification.iconLevel)
            .setContent(notification.contentView)
        // Each flag bit of the template feeds the setter beside it. For example, flags 0x18 give
        // setOnlyAlertOnce(true) and setAutoCancel(true) but setOngoing(false). Content info,
        // number and progress are reset.
        platformBuilder.setTicker(notification.tickerText, null).setVibrate(notification.vibrate)
            .setLights(notification.ledARGB, notification.ledOnMS, notification.ledOffMS)
            .setOngoing((notification.flags and 2) != 0).setOnlyAlertOnce((notification.flags and 8) != 0)
            .setAutoCancel((notification.flags and 0x10) != 0).setDefaults(notification.defaults)
            .setContentTitle(builder.e).setContentText(builder.f)
            .setContentInfo(null).setContentIntent(builder.g).setDeleteIntent(notification.deleteIntent)
            .setFullScreenIntent(null, (notification.flags and 0x80) != 0).setNumber(0).setProgress(0, 0, false)
        g1.x_2.b(platformBuilder, null)
        platformBuilder.setSubText(null).setUsesChronometer(false).setPriority(builder.h)
        // Each visible action is rebuilt for the platform from its icon, title and intent, then
        // gets its remote inputs and its extras with the support keys added, and is finally
        // attached to platformBuilder.
        for (action in builder.b as ArrayList<g1.j_2>) {
            val icon: IconCompat? = action.a()
            val actionBuilder = g1.x_2.a(if (icon != null) l1.c_2.f(icon, null) else null, action.i, action.j)
            val remoteInputs = action.c
            if (remoteInputs != null) {
                val length = remoteInputs.size
                val inputs = arrayOfNulls<RemoteInput>(length)
                // Every input is converted first and then added in the same order, so the platform
                // action keeps the builder's input order.
                for (index in remoteInputs.indices) {
                    inputs[index] = g1.N_2.b(remoteInputs[index])
                }
                for (index in 0 until length) {
                    g1.v_2.c(actionBuilder, inputs[index])
                }
            }
            val actionExtras = action.a
            // Copying leaves the action's own extras unchanged when the support keys are put into
            // the bundle.
            val bundle = if (actionExtras != null) Bundle(actionExtras) else Bundle()
            val allowGeneratedReplies = action.d
            bundle.putBoolean("android.support.allowGeneratedReplies", allowGeneratedReplies)
            val sdkInt = Build.VERSION.SDK_INT
            g1.y_2.a(actionBuilder, allowGeneratedReplies)
            val semanticAction = action.f
            bundle.putInt("android.support.action.semanticAction", semanticAction)
            // The bundle always records the semantic action, but the platform action builder
            // receives it only from API 28. The values of g and k likewise wait for API 29 and 31.
            if (sdkInt >= 28) {
                g1.A_2.b(actionBuilder, semanticAction)
            }
            if (sdkInt >= 29) {
                g1.B_2.c(actionBuilder, action.g)
            }
            if (sdkInt >= 31) {
                g1.C_2.a(actionBuilder, action.k)
            }
            bundle.putBoolean("android.support.action.showsUserInterface", action.e)
            g1.v_2.b(actionBuilder, bundle)
            g1.v_2.a(platformBuilder, g1.v_2.d(actionBuilder))
        }
        val builderExtras = builder.m
        // When builder.m is null, extra stays an empty Bundle at this point.
        if (builderExtras != null) {
            (extra as Bundle).putAll(builderExtras)
        }
        val sdkInt = Build.VERSION.SDK_INT
        platformBuilder.setShowWhen(builder.i)
        g1.v_2.i(platformBuilder, builder.k)
        g1.v_2.g(platformBuilder, null)
        g1.v_2.j(platformBuilder, null)
        g1.v_2.h(platformBuilder, false)
        g1.w_2.b(platformBuilder, builder.l)
        g1.w_2.c(platformBuilder, 0)
        g1.w_2.f(platformBuilder, builder.n)
        g1.w_2.d(platformBuilder, null)
        g1.w_2.e(platformBuilder, notification.sound, notification.audioAttributes)
        var people: ArrayList<*>? = builder.r
        val persons = builder.c
        if (sdkInt < 28) {
            val list: ArrayList<Any?>?
            if (persons == null) {
                list = null
            } else {
                val size = persons.size
                list = ArrayList(size)
                val iterator = persons.iterator()
                if (iterator.hasNext()) {
                    e.b_2.t(iterator.next())
                    throw NullPointerException()
                }
            }
            // When both lists exist, the converted entries come first and then people. For
            // example, 1 and 2 entries give a new list of 3.
            if (list != null) {
                if (people == null) {
                    people = list
                } else {
                    val size = list.size
                    val combined = t.f_2<Any?>(people.size + size)
                    combined.addAll(list)
                    combined.addAll(people)
                    people = ArrayList(combined)
                }
            }
        }
        // Each entry is cast to String and added to the platform builder in list order.
        if (people != null && !people.isEmpty()) {
            for (person in people as ArrayList<String>) {
                g1.w_2.a(platformBuilder, person)
            }
        }
        val invisibleActions = builder.d
        // Invisible actions are stored as bundles keyed by their index as a string ("0", "1", ...)
        // under android.car.EXTENSIONS, in both builder.m and extra.
        if (invisibleActions.size > 0) {
            if (builder.m == null) {
                builder.m = Bundle()
            }
            val carExtensions = builder.m.getBundle("android.car.EXTENSIONS") ?: Bundle()
            // If builder.m has no car extensions, a new Bundle is used. The copy is taken before
            // invisible_actions is added, and both then receive the same actionsBundle.
            val carExtensionsCopy = Bundle(carExtensions)
            val actionsBundle = Bundle()
            var index = 0
            while (index < invisibleActions.size) {
                val key = index.toString()
                val action = invisibleActions.get(index) as g1.j_2
                val actionBundle = Bundle()
                val icon: IconCompat? = action.a()
                // An action without an icon is stored with icon 0.
                actionBundle.putInt("icon", if (icon != null) icon.b() else 0)
                actionBundle.putCharSequence("title", action.i)
                actionBundle.putParcelable("actionIntent", action.j)
                val actionExtras = action.a
                val bundle = if (actionExtras != null) Bundle(actionExtras) else Bundle()
                bundle.putBoolean("android.support.allowGeneratedReplies", action.d)
                actionBundle.putBundle("extras", bundle)
                val remoteInputs = action.c
                // Stays null when the action has no remote inputs, so remoteInputs is stored as
                // null.
                var remoteInputBundles: Array<Bundle?>? = null
                if (remoteInputs != null) {
                    remoteInputBundles = arrayOfNulls(remoteInputs.size)
                    for (inputIndex in remoteInputs.indices) {
                        val remoteInput = remoteInputs[inputIndex]
                        val inputBundle = Bundle()
                        inputBundle.putString("resultKey", remoteInput.c as String?)
                        inputBundle.putCharSequence("label", remoteInput.d as CharSequence?)
                        inputBundle.putCharSequenceArray("choices", remoteInput.e as Array<CharSequence>?)
                        inputBundle.putBoolean("allowFreeFormInput", remoteInput.b)
                        inputBundle.putBundle("extras", remoteInput.f as Bundle?)
                        remoteInputBundles[inputIndex] = inputBundle
                    }
                }
                actionBundle.putParcelableArray("remoteInputs", remoteInputBundles)
                actionBundle.putBoolean("showsUserInterface", action.e)
                actionBundle.putInt("semanticAction", action.f)
                actionsBundle.putBundle(key, actionBundle)
                index++
            }
            carExtensions.putBundle("invisible_actions", actionsBundle)
            carExtensionsCopy.putBundle("invisible_actions", actionsBundle)
            if (builder.m == null) {
                builder.m = Bundle()
            }
            // Written back before setExtras below, so the platform builder's extras include the
            // car extensions.
            builder.m.putBundle("android.car.EXTENSIONS", carExtensions)
            (extra as Bundle).putBundle("android.car.EXTENSIONS", carExtensionsCopy)
        }
        val sdkLevel = Build.VERSION.SDK_INT
        platformBuilder.setExtras(builder.m)
        g1.y_2.e(platformBuilder, null)
        g1.z_2.b(platformBuilder, 0)
        g1.z_2.e(platformBuilder, null)
        g1.z_2.f(platformBuilder, null)
        g1.z_2.g(platformBuilder, 0L)
        g1.z_2.d(platformBuilder, 0)
        // A non-empty builder.o, the same value passed to g1.z_2.a when source was made, clears
        // sound, defaults, lights and vibration on this builder.
        if (!TextUtils.isEmpty(builder.o)) {
            platformBuilder.setSound(null).setDefaults(0).setLights(0, 0, 0).setVibrate(null)
        }
        if (sdkLevel >= 28) {
            val iterator = persons.iterator()
            if (iterator.hasNext()) {
                e.b_2.t(iterator.next())
                throw NullPointerException()
            }
        }
        if (sdkLevel >= 29) {
            g1.B_2.a(platformBuilder, builder.p)
            g1.B_2.b(platformBuilder, null)
        }
    }

    /**
     * The code picks what fills the slots. 2 fills them from K0 and t5.e_2(10), and 3 gives three
     * empty WeakHashMaps. Any other value, including 0 or a negative, gives three LongArrays of 10
     * zeros.
     */
    constructor(conditionCode: Int) {
        when (conditionCode) {
            2 -> {
                source = K0.b_2()
                val config = K0.c_2()
                config.a = K0.a_2.a
                config.b = K0.a_2.b
                config.c = 0
                target = config
                extra = t5.e_2(10)
            }
            3 -> {
                // These are three separate maps that hold their keys weakly, so an entry put in
                // one never appears in the others.
                source = WeakHashMap<Any, Any>()
                target = WeakHashMap<Any, Any>()
                extra = WeakHashMap<Any, Any>()
            }
            else -> {
                source = LongArray(10)
                target= LongArray(10)
                extra = LongArray(10)
            }
        }
    }

    /**
     * Reads status, level and scale from a battery intent and sets the observer's two flags. f
     * marks charging or full, and e marks a level below 15 percent.
     */
    fun handleBatteryIntent(intent: Intent?) {
        // A null intent counts as status -1, which is handled as not charging.
        val intExtra = if (intent != null) intent.getIntExtra("status", -1) else -1
        val observer = target as a3.e_2
        // status 2 is charging, 5 is full
        if (intExtra != 2 && intExtra != 5) {
            observer.f = false
            if (observer.e == true) {
                observer.a(true)
            }
        } else {
            observer.f = true
            observer.a(false)
        }
        val batteryPercentage = 100.0f
        // level times 100 over scale gives a percentage. For example, level 30 and scale 200 give
        // 15.0, which is not below 15, so e becomes false. A null intent counts as 100.
        val batteryLevel = if (intent != null) (intent.getIntExtra("level", -1) * 100).toFloat() / intent.getIntExtra("scale", -1) else batteryPercentage
        // This check runs after the charging one, so its call to observer.a comes last. A low
        // level while not charging gives a(true). Any level of 15 or more gives a(false), whether
        // charging or not.
        if (batteryLevel < 15.0f) {
            observer.e = true
            if (observer.f == false) {
                observer.a(true)
            }
        } else {
            observer.e = false
            observer.a(false)
        }
    }

}
