/*
 * Lazily fetches an object from the app's dependency graph, picking the lookup by an integer code.
 * invoke asks the application context's createViewModel for an entry point keyed by a class, casts
 * it to AppModule and reads one provider or accessor from it. Codes 0 to 9 each pick their own
 * entry point, and any other code, negative ones included, falls through to the
 * ComposableSingletons provider. Each call repeats the lookup, and as a () -> Any? the caller
 * receives an untyped result and must cast it.
 */
package app.weather3

import app.core.lists.createViewModel
import app.di.AppModule

private class ServiceLookup(
    private val svc: AbstractWatchFaceService,
    private val type: Int
) : () -> Any? {
    override fun invoke(): Any? = when (type) {
        0 -> (svc.applicationContext.createViewModel(RadarListItems::class.java) as AppModule).radarListItemsProvider.get()
        1 -> (svc.applicationContext.createViewModel(RouteConditions::class.java) as AppModule).routeConditions()
        2 -> (svc.applicationContext.createViewModel(ServiceEntryPoint::class.java) as AppModule).serviceProvider.get()
        3 -> (svc.applicationContext.createViewModel(MapView::class.java) as AppModule).mapView()
        4 -> (svc.applicationContext.createViewModel(ComputeRoutesContinuation::class.java) as AppModule).computeRoutesContinuationProvider.get()
        5 -> (svc.applicationContext.createViewModel(VelroTroListContinuation::class.java) as AppModule).velroTroListContinuationProvider.get()
        6 -> (svc.applicationContext.createViewModel(ComponentEntryPoint::class.java) as AppModule).componentProvider.get()
        7 -> (svc.applicationContext.createViewModel(InjectionEntryPoint::class.java) as AppModule).injectionProvider.get()
        8 -> (svc.applicationContext.createViewModel(LookupEntryPoint::class.java) as AppModule).lookupProvider.get()
        9 -> (svc.applicationContext.createViewModel(ComposableDefaults::class.java) as AppModule).composableDefaultsProvider.get()
        else -> (svc.applicationContext.createViewModel(ComposableSingletons::class.java) as AppModule).composableSingletonsProvider.get()
    }
}
