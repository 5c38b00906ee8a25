package mobi.cylerix.instaweather.base.watchface.editor.activity

import app.activity.EdgeActivity
import android.os.Bundle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import components.ComponentManagerProvider
import app.colorstyle.preview.ComponentHolder
import app.alerts.PreferencesRepository
import databinding.EditorBinding
import kotlinx.coroutines.launch
import managers.ActivityComponent
import app.alerts.RadarAnalytics
import app.settings.BitmapCache
import app.watchface.ui.ActivityInjector
import viewmodel.HandlerProvider

class WatchFaceConfigActivity : EdgeActivity(), ComponentManagerProvider {

    companion object {
        const val DEFAULT_INDEX = 0
    }

    override fun generatedComponent(): Any {
        return getActivityComponent().generatedComponent()
    }
    /**
     * The framework's default factory is passed on to HandlerProvider.createFactory, together with
     * this activity, rather than dropped.
     */
    override fun getDefaultViewModelProviderFactory(): ViewModelProvider.Factory {
        val provider = super.getDefaultViewModelProviderFactory()
        return HandlerProvider.createFactory(this, provider)
    }
    @Volatile
    private var activityComponent: ActivityComponent? = null

    private val lock = Any()
    val isScreenRound: Boolean
        get() = applicationContext.resources.configuration.isScreenRound
    var injected = false

    init {
        // Registered in init so the injector runs inside super.onCreate, which setupViewModel
        // calls, before the activity component is read.
        addOnContextAvailableListener(ActivityInjector(this, 13))
    }
    lateinit var binding: EditorBinding
    var configScope: ComponentHolder? = null
    var delegate: PreferencesRepository? = null
    var settingsRepository: RadarAnalytics? = null
    var viewModel: BitmapCache? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        // Must stay first: setupViewModel is what calls super.onCreate.
        setupViewModel(savedInstanceState)
        lifecycleScope.launch {
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Copied to a local because the property is a mutable var. Clearing extras stops the cache
        // from holding this activity's creation extras after destroy.
        val businessViewModelBase = this.viewModel
        if (businessViewModelBase != null) {
            businessViewModelBase.extras = null
        }
    }

    // Created lazily with double-checked locking.
    fun getActivityComponent(): ActivityComponent {
        if (this.activityComponent == null) {
            synchronized(this.lock) {
                if (this.activityComponent == null) {
                    this.activityComponent = ActivityComponent(this)
                }
            }
        }
        // Never null here, because the block above assigns it.
        return this.activityComponent as ActivityComponent
    }

    // Calls the base onCreate, then hands the creation extras to the holder when it needs them.
    fun setupViewModel(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val application = this.application
        // When the application is not a ComponentManagerProvider, viewModel stays null and
        // onDestroy skips the cleanup.
        if (application is ComponentManagerProvider) {
            val activityComponent = getActivityComponent()
            val orCreateComposable = activityComponent.getBitmapCache()
            this.viewModel = orCreateComposable
            // Extras are handed over only while the cache reports itself invalid. A valid cache
            // keeps whatever it already has.
            if (orCreateComposable.isInvalid()) {
                orCreateComposable.extras = this.defaultViewModelCreationExtras
            }
        }
    }

    // Moves rotary input and focus from the scroll view to the list.
    fun configureRotaryInput() {
        binding.scrollView.setRotaryEnabled(false)
        binding.recyclerView.setRotaryEnabled(true)
        binding.focusedView.clearFocus()
        binding.recyclerView.requestFocus()
    }
}
