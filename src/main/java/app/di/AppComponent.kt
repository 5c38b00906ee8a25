package app.di

import dagger.hilt.android.components.ActivityComponent
import dagger.hilt.android.components.ServiceComponent
import dagger.hilt.internal.GeneratedComponent

/** The component of one service or activity: it reaches the app's singletons through [appModule]. */
class AppComponent(@JvmField val appModule: AppModule) : GeneratedComponent, ServiceComponent, ActivityComponent {
    val singletonComponent: AppModule get() = appModule
}
