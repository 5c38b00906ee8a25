/*
 * Receives foreground changes from ForegroundDetector for one AppCheckRegistrar and keeps that
 * registrar and its RefreshTrigger. The CompatUtils argument is accepted but not stored.
 */
package app.appcheck;

import app.compat.CompatUtils;
import lifecycle.ForegroundListener;
import perf.logging.RefreshTrigger;

public final class BackgroundStateListener implements ForegroundListener {
    public final RefreshTrigger tokenRefresher;

    public final AppCheckRegistrar registrar;

    public BackgroundStateListener(AppCheckRegistrar appCheckRegistrar,
                                   RefreshTrigger tokenRefresher,
                                   CompatUtils compatUtils) {
        // Both references are shared with the registrar that made this listener, so tokenRefresher
        // is the same object as registrar.refreshTrigger.
        this.registrar = appCheckRegistrar;
        this.tokenRefresher = tokenRefresher;
    }

    @Override
    public final void onForegroundChanged(boolean isForeground) {
    }
}
