/*
 * Hosts the watch face editor screen and builds its Hilt-style components from the application's
 * component. A context-available listener fills the preferences repository and analytics fields
 * once, from the AppModule providers. onCreate runs the base creation and saved-state setup
 * through setupViewModel, then starts ActivityInitializer on the lifecycle scope. The saved-state
 * holder set up there is cleared again in onDestroy. configureRotaryInput works on the editor
 * binding.
 */
package mobi.cylerix.instaweather.base.watchface.editor.activity

import app.activity.EdgeActivity
import android.os.Bundle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories
import dagger.hilt.android.internal.managers.ActivityComponentManager
import dagger.hilt.android.internal.managers.SavedStateHandleHolder
import dagger.hilt.internal.GeneratedComponentManager
import dagger.hilt.internal.GeneratedComponentManagerHolder
import app.colorstyle.preview.ComponentHolder
import app.alerts.PreferencesRepository
import databinding.EditorBinding
import kotlinx.coroutines.launch
import app.alerts.RadarAnalytics
import app.di.AppComponent
import app.di.AppModule
import watchface.preview.ActivityInitializer

class WatchFaceConfigActivity : EdgeActivity(), GeneratedComponentManager<Any> {

    companion object {
        const val DEFAULT_INDEX = 0
    }

    override fun generatedComponent(): Any {
        // Every call wraps the application's component, cast to AppModule, in a new AppComponent;
        // the cast throws if the application's component is of another type.
        return AppComponent((application as GeneratedComponentManager<*>).generatedComponent() as AppModule)
    }
    /**
     * The framework's default factory is passed on to Hilt's activity factory, together with
     * this activity, rather than dropped.
     */
    override val defaultViewModelProviderFactory: ViewModelProvider.Factory
        get() {
            val provider = super.defaultViewModelProviderFactory
            return DefaultViewModelFactories.getActivityFactory(this, provider)
        }
    /**
     * Volatile so a thread that skips the lock still sees a manager fully written by another
     * thread.
     */
    @Volatile
    private var activityComponent: ActivityComponentManager? = null

    private val lock = Any()
    val isScreenRound: Boolean
        get() = applicationContext.resources.configuration.isScreenRound
    /**
     * Guards against the listener filling the fields a second time if the context becomes
     * available again.
     */
    var injected = false

    init {
        addOnContextAvailableListener {
            // What Hilt's generated injector does, once: the app's component fills the fields.
            if (!injected) {
                injected = true
                val appModule = (generatedComponent() as AppComponent).appModule
                preferencesRepository = appModule.preferencesRepositoryProvider.get() as PreferencesRepository
                analytics = appModule.analyticsProvider.get() as RadarAnalytics
            }
        }
    }
    lateinit var binding: EditorBinding
    var configScope: ComponentHolder? = null
    lateinit var preferencesRepository: PreferencesRepository
    lateinit var analytics: RadarAnalytics
    /**
     * Stays null unless setupViewModel found a component-managing application; onDestroy relies on
     * that to decide whether to clear it.
     */
    var savedStateHolder: SavedStateHandleHolder? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        setupViewModel(savedInstanceState)
        // Gets both the activity and the coroutine scope; lifecycleScope cancels the initializer
        // when the activity is destroyed.
        lifecycleScope.launch {
            ActivityInitializer(this@WatchFaceConfigActivity, this).initialize()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        val holder = this.savedStateHolder
        if (holder != null) {
            holder.clear()
        }
    }

    // Created lazily with double-checked locking.
    fun getActivityComponent(): ActivityComponentManager {
        if (this.activityComponent == null) {
            synchronized(this.lock) {
                if (this.activityComponent == null) {
                    this.activityComponent = ActivityComponentManager(this)
                }
            }
        }
        return this.activityComponent as ActivityComponentManager
    }

    // Calls the base onCreate, then hands the creation extras to the holder when it needs them.
    fun setupViewModel(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val application = this.application
        // When the application holds no component manager, savedStateHolder stays null and
        // onDestroy skips the cleanup.
        if (application is GeneratedComponentManagerHolder) {
            val activityComponent = getActivityComponent()
            val holder = activityComponent.getSavedStateHandleHolder()
            this.savedStateHolder = holder
            // Extras are handed over only while the holder reports itself invalid, so valid saved
            // state is not overwritten.
            if (holder.isInvalid()) {
                holder.setExtras(this.defaultViewModelCreationExtras)
            }
        }
    }

    // Moves rotary input and focus from the scroll view to the list.
    fun configureRotaryInput() {
        // binding is lateinit, so calling this before it has been assigned throws.
        binding.root.rotaryEnabled = false
        binding.recyclerView.rotaryEnabled = true
        binding.root.clearFocus()
        binding.recyclerView.requestFocus()
    }
}
