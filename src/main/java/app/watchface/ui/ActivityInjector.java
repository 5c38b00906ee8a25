/*
 * Fills an activity's dependency fields from the application module, with kind choosing both the
 * class the target is cast to and which fields are filled. Kinds 0, 1, 3 and 7 only call
 * initContent on the cast target. The other named kinds read a per-activity flag, set it, then
 * pull values from AppModule providers reached through generatedComponent(). Any kind outside 0 to
 * 15 falls to the weather map branch, and a target whose class does not match its kind makes the
 * cast throw ClassCastException.
 */
package app.watchface.ui;

import android.content.Context;

import mobi.cylerix.instaweather.base.watchface.activity.MobileBatteryComplicationProviderConfigActivity;
import mobi.cylerix.instaweather.base.watchface.activity.PreferencesActivity;
import mobi.cylerix.instaweather.base.watchface.activity.RadarComplicationProviderConfigActivity;
import mobi.cylerix.instaweather.base.watchface.activity.TapUnlockConfirmationActivity;
import mobi.cylerix.instaweather.base.watchface.activity.TileChartPreferencesActivity;
import mobi.cylerix.instaweather.base.watchface.activity.WatchFaceChartPreferencesActivity;
import mobi.cylerix.instaweather.base.watchface.activity.WeatherComplicationProviderConfigActivity;
import mobi.cylerix.instaweather.base.watchface.activity.WeatherMapPreferencesActivity;
import mobi.cylerix.instaweather.base.watchface.activity.location.CustomLocationActivity;
import mobi.cylerix.instaweather.base.watchface.activity.placelist.FirePlaceListActivity;
import mobi.cylerix.instaweather.base.watchface.activity.placelist.StormCellPlaceListActivity;
import mobi.cylerix.instaweather.base.watchface.activity.placelist.TropicalCyclonePlaceListActivity;
import mobi.cylerix.instaweather.base.watchface.editor.activity.WatchFaceConfigActivity;
import mobi.cylerix.instaweather.watchface.activity.ApplicationActivity;
import mobi.cylerix.instaweather.watchface.activity.ForecastActivity;
import mobi.cylerix.instaweather.watchface.activity.WeatherMapActivity;
import mobi.cylerix.weather.map.room.CitiesDatabase;
import app.activity.EdgeActivity;
import app.alerts.AlertPlayer;
import app.alerts.LocationProvider;
import app.alerts.MapLayersState;
import app.alerts.PreferencesRepository;
import app.alerts.RadarAnalytics;
import app.alerts.SubscriptionManager;
import app.cities.CityRepository;
import app.di.AppComponent;
import app.di.AppModule;
import app.editor.WatchFaceConfigInjector;
import app.location.CustomLocationInjector;
import app.placelist.FirePlaceListInjector;
import app.placelist.StormCellPlaceListInjector;
import app.placelist.TropicalCyclonePlaceListInjector;
import app.velrotro.VelroTroRepository;
import app.flow2.MapSettingsRepository;
import app.flow2.MapSettingsRepository2;
import app.watchface.activity.ApplicationActivityInjector;
import app.watchface.activity.ForecastActivityInjector;
import app.watchface.activity.WeatherMapActivityInjector;
import app.watchface.activity.WeatherMapBaseActivity;

/**
 * Injection callback for activities, one branch per activity type.
 */
public final class ActivityInjector implements g.a_2 {

	/**
	 * Activity being injected; every branch casts it to a concrete class, so it must be an
	 * instance of the class that kind selects.
	 */
	public final /* synthetic */ EdgeActivity target;

	/**
	 * Branch selector fixed at construction; 0 to 15 pick named cases and any other value,
	 * including negatives, runs the weather map default.
	 */
	public final /* synthetic */ int kind;

	public ActivityInjector(final EdgeActivity target, final int kind) {
		this.kind = kind;
		this.target = target;
	}

	/**
	 * Each call runs exactly one branch; flagged branches do nothing after their first run, while
	 * the initContent branches run again on every call.
	 */
	@Override
	public final void a(final Context context) {
		switch (this.kind) {
			case 0: {
				((ComplicationConfigBaseActivity) this.target).initContent();
				break;
			}
			case 1: {
				((MobileBatteryComplicationProviderConfigActivity) this.target).initContent();
				break;
			}
			case 2: {
				final PreferencesActivity target = (PreferencesActivity) this.target;
				// The flag is set before any provider is read, so a second call skips the block
				// even if a get() in the first call threw partway through.
				if (!target.injected) {
					target.injected = true;
					// The component is cast to WatchFaceCallback and then to AppComponent, so it
					// must be both; appModule is read once and reused for all three fields.
					final AppModule appModule = ((AppComponent) (WatchFaceCallback) target.generatedComponent()).appModule;
					target.repository = (PreferencesRepository) appModule.preferencesRepositoryProvider.get();
					target.billing = (SubscriptionManager) appModule.subscriptionManagerProvider.get();
					target.alertPlayer = (AlertPlayer) appModule.alertPlayerProvider.get();
				}
				break;
			}
			case 3: {
				((RadarComplicationProviderConfigActivity) this.target).initContent();
				break;
			}
			case 4: {
				final TapUnlockConfirmationActivity target2 = (TapUnlockConfirmationActivity) this.target;
				if (!target2.injected) {
					target2.injected = true;
					// Only the preferences repository is filled here, read in one chained
					// expression without keeping appModule in a local.
					target2.repository = (PreferencesRepository) ((AppComponent) (PreviewMarker) target2.generatedComponent()).appModule.preferencesRepositoryProvider.get();
				}
				break;
			}
			case 5: {
				final TileChartPreferencesActivity target3 = (TileChartPreferencesActivity) this.target;
				if (!target3.injected) {
					target3.injected = true;
					// Fills repository and billing, as kind 6 does; only the component interface
					// in the cast differs between the two.
					final AppModule appModule2 = ((AppComponent) (TileChartPreferencesInjector) target3.generatedComponent()).appModule;
					target3.repository = (PreferencesRepository) appModule2.preferencesRepositoryProvider.get();
					target3.billing = (SubscriptionManager) appModule2.subscriptionManagerProvider.get();
				}
				break;
			}
			case 6: {
				final WatchFaceChartPreferencesActivity target4 = (WatchFaceChartPreferencesActivity) this.target;
				if (!target4.injected) {
					target4.injected = true;
					final AppModule appModule3 = ((AppComponent) (WatchFaceOptions) target4.generatedComponent()).appModule;
					target4.repository = (PreferencesRepository) appModule3.preferencesRepositoryProvider.get();
					target4.billing = (SubscriptionManager) appModule3.subscriptionManagerProvider.get();
				}
				break;
			}
			case 7: {
				((WeatherComplicationProviderConfigActivity) this.target).initContent();
				break;
			}
			case 8: {
				final WeatherMapPreferencesActivity target5 = (WeatherMapPreferencesActivity) this.target;
				if (!target5.injected) {
					target5.injected = true;
					// Fills four fields, two of them from separate map settings providers:
					// mapSettings from mapSettingsRepository2Provider and mapPreferencesRepository
					// from mapSettingsRepositoryProvider.
					final AppModule appModule4 = ((AppComponent) (PreferenceMarker) target5.generatedComponent()).appModule;
					target5.repository = (PreferencesRepository) appModule4.preferencesRepositoryProvider.get();
					target5.mapSettings = (MapSettingsRepository2) appModule4.mapSettingsRepository2Provider.get();
					target5.mapPreferencesRepository = (MapSettingsRepository) appModule4.mapSettingsRepositoryProvider.get();
					target5.billing = (SubscriptionManager) appModule4.subscriptionManagerProvider.get();
				}
				break;
			}
			case 9: {
				final CustomLocationActivity target6 = (CustomLocationActivity) this.target;
				if (!target6.injected) {
					target6.injected = true;
					// Fills repository and billing, like kinds 5 and 6.
					final AppModule appModule5 = ((AppComponent) (CustomLocationInjector) target6.generatedComponent()).appModule;
					target6.repository = (PreferencesRepository) appModule5.preferencesRepositoryProvider.get();
					target6.billing = (SubscriptionManager) appModule5.subscriptionManagerProvider.get();
				}
				break;
			}
			case 10: {
				final FirePlaceListActivity target7 = (FirePlaceListActivity) this.target;
				// The place list activities use a field named lock instead of injected as their
				// run-once flag; kinds 10, 11 and 12 each fill only weatherHelper.
				if (!target7.lock) {
					target7.lock = true;
					target7.weatherHelper = (PreferencesRepository) ((AppComponent) (FirePlaceListInjector) target7.generatedComponent()).appModule.preferencesRepositoryProvider.get();
				}
				break;
			}
			case 11: {
				final StormCellPlaceListActivity target8 = (StormCellPlaceListActivity) this.target;
				if (!target8.lock) {
					target8.lock = true;
					target8.weatherHelper = (PreferencesRepository) ((AppComponent) (StormCellPlaceListInjector) target8.generatedComponent()).appModule.preferencesRepositoryProvider.get();
				}
				break;
			}
			case 12: {
				final TropicalCyclonePlaceListActivity target9 = (TropicalCyclonePlaceListActivity) this.target;
				if (!target9.lock) {
					target9.lock = true;
					target9.weatherHelper = (PreferencesRepository) ((AppComponent) (TropicalCyclonePlaceListInjector) target9.generatedComponent()).appModule.preferencesRepositoryProvider.get();
				}
				break;
			}
			case 13: {
				final WatchFaceConfigActivity target10 = (WatchFaceConfigActivity) this.target;
				if (!target10.injected) {
					target10.injected = true;
					final AppModule appModule6 = ((AppComponent) (WatchFaceConfigInjector) target10.generatedComponent()).appModule;
					// The PreferencesRepository goes into the field named delegate and
					// RadarAnalytics into settingsRepository.
					target10.delegate = (PreferencesRepository) appModule6.preferencesRepositoryProvider.get();
					target10.settingsRepository = (RadarAnalytics) appModule6.radarAnalyticsProvider.get();
				}
				break;
			}
			case 14: {
				final ApplicationActivity target11 = (ApplicationActivity) this.target;
				if (!target11.injected) {
					target11.injected = true;
					final AppModule appModule7 = ((AppComponent) (ApplicationActivityInjector) target11.generatedComponent()).appModule;
					// Kind 14 fills three fields; kind 15 fills the first two the same way and has
					// no MapLayersState field to fill.
					target11.locationListener = (PreferencesRepository) appModule7.preferencesRepositoryProvider.get();
					target11.stateStore = (SubscriptionManager) appModule7.subscriptionManagerProvider.get();
					target11.forecastHolder = (MapLayersState) appModule7.mapLayersStateProvider.get();
				}
				break;
			}
			case 15: {
				final ForecastActivity target12 = (ForecastActivity) this.target;
				if (!target12.injected) {
					target12.injected = true;
					final AppModule appModule8 = ((AppComponent) (ForecastActivityInjector) target12.generatedComponent()).appModule;
					target12.locationListener = (PreferencesRepository) appModule8.preferencesRepositoryProvider.get();
					target12.stateStore = (SubscriptionManager) appModule8.subscriptionManagerProvider.get();
				}
				break;
			}
			default: {
				// The target is cast twice, to WeatherMapBaseActivity to test and set the flag and
				// then to WeatherMapActivity to fill the fields, so it must be a
				// WeatherMapActivity or the second cast throws.
				final WeatherMapBaseActivity target13 = (WeatherMapBaseActivity) this.target;
				if (!target13.injected) {
					target13.injected = true;
					// The component must be a WeatherMapActivityInjector as well as an
					// AppComponent, since the same object is cast to both.
					final WeatherMapActivityInjector injector = (WeatherMapActivityInjector) target13.generatedComponent();
					final WeatherMapActivity activity = (WeatherMapActivity) target13;
					final AppModule appModule9 = ((AppComponent) injector).appModule;
					activity.mapSettings = (PreferencesRepository) appModule9.preferencesRepositoryProvider.get();
					activity.mapPreferencesRepository = (MapSettingsRepository) appModule9.mapSettingsRepositoryProvider.get();
					// weatherSource() is called on the module directly rather than through a
					// provider get().
					activity.weatherSource = appModule9.weatherSource();
					// A new CityRepository is built on every injection around the CitiesDatabase
					// from its provider; only the database comes from the module.
					activity.mapRepository = new CityRepository((CitiesDatabase) appModule9.citiesDatabaseProvider.get());
					activity.zoomController = (VelroTroRepository) appModule9.velroTroRepositoryProvider.get();
					activity.locationRepository = (LocationProvider) appModule9.locationProviderProvider.get();
				}
				break;
			}
		}
	}
}
