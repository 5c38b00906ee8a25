/*
 * Injects the fields of two activities through a context listener. It runs when the activity's
 * context becomes available, early in the activity's creation, and copies instances from the app's
 * providers into the activity's fields. The injected flag on each activity turns any later call
 * into a no-op, so instances set once are never replaced. Kind 6 takes its module from the
 * activity's own component, while kind 8 takes it from the application's.
 */
package watchface

import android.content.Context
import androidx.activity.contextaware.OnContextAvailableListener
import app.activity.EdgeActivity
import app.alerts.PreferencesRepository
import app.alerts.SubscriptionManager
import app.di.AppComponent
import app.di.AppModule
import app.flow2.MapSettingsRepository
import app.flow2.MapSettingsRepository2
import dagger.hilt.internal.GeneratedComponentManager
import mobi.cylerix.instaweather.base.watchface.activity.WatchFaceChartPreferencesActivity
import mobi.cylerix.instaweather.base.watchface.activity.WeatherMapPreferencesActivity

/**
 * Injects an activity's fields from the app's component as soon as a context is available, once
 * per instance. [kind] names the activity as app.watchface.ui.ActivityInjector (the first commit's
 * merged injector of sixteen activities, left out) numbers them: 6 is
 * WatchFaceChartPreferencesActivity, 8 WeatherMapPreferencesActivity. A kind that does not match the target's class throws
 * ClassCastException.
 */
class InjectOnContextAvailable(private val target: EdgeActivity, private val kind: Int) : OnContextAvailableListener {
    override fun onContextAvailable(context: Context) {
        // Any other kind does nothing, and the activity's fields stay unset.
        when (kind) {
            6 -> {
                val activity = target as WatchFaceChartPreferencesActivity
                // The flag is set before any provider is called, so a call that re-enters during
                // injection skips as well.
                if (!activity.injected) {
                    activity.injected = true
                    // The cast throws if the activity's generated component is not an
                    // AppComponent.
                    val appModule = (activity.generatedComponent() as AppComponent).appModule
                    // Whether get() returns a shared or a new instance depends on the provider's
                    // scope. The casts narrow the provided values to the field types.
                    activity.repository = appModule.preferencesRepositoryProvider.get() as PreferencesRepository
                    activity.billing = appModule.subscriptionManagerProvider.get() as SubscriptionManager
                }
            }
            8 -> {
                val activity = target as WeatherMapPreferencesActivity
                if (!activity.injected) {
                    activity.injected = true
                    // Here the module comes from the application's generated component, so these
                    // instances come from the application-level graph.
                    val appModule = (activity.application as GeneratedComponentManager<*>).generatedComponent() as AppModule
                    activity.preferencesRepository = appModule.preferencesRepositoryProvider.get() as PreferencesRepository
                    activity.billingRepository = appModule.subscriptionManagerProvider.get() as SubscriptionManager
                    // The map face's settings and the app's map settings come from two different
                    // providers and go into separate fields.
                    activity.mapWatchFacePreferencesRepository = appModule.mapSettingsRepository2Provider.get() as MapSettingsRepository2
                    activity.mapAppPreferencesRepository = appModule.mapSettingsRepositoryProvider.get() as MapSettingsRepository
                }
            }
        }
    }
}
