/*
 * Starts a Firebase Remote Config fetch-and-activate and hands the outcome to a
 * RemoteConfigListener built with this launcher, giving the listener access to the preferences,
 * subscription and map-layer objects held here. syncSettings returns before the fetch completes.
 */
package app.alerts;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

public final class WeatherSyncLauncher {

    public final FirebaseRemoteConfig dataClient;

    public final PreferencesRepository settings;

    public final SubscriptionManager provider;

    public final MapLayersState sender;

    public WeatherSyncLauncher(FirebaseRemoteConfig dataClient, PreferencesRepository preferencesRepository, SubscriptionManager subscriptionManager, MapLayersState mapLayersState) {
        this.dataClient = dataClient;
        settings = preferencesRepository;
        provider = subscriptionManager;
        sender = mapLayersState;
    }

    public final void syncSettings() {
        dataClient.fetchAndActivate().addOnCompleteListener(new RemoteConfigListener(this));
    }
}
