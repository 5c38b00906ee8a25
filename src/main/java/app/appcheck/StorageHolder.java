/*
 * Holds the app-check store provider, which AppCheckManager assigns after construction, and one
 * logger named after this class.
 */
package app.appcheck;

import components.DeferredProvider;

import app.progress.Logger;

public final class StorageHolder {
    public static final Logger LOGGER = new Logger(StorageHolder.class.getSimpleName());
    public DeferredProvider store;
}
