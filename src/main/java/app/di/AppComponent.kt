package app.di

import dagger.hilt.android.components.ActivityComponent
import dagger.hilt.android.components.ServiceComponent

/** The component of one service or activity: it reaches the app's singletons through [appModule]. */
class AppComponent(@JvmField val appModule: AppModule) : ServiceComponent, ActivityComponent {
    val singletonComponent: AppModule get() = appModule
}
