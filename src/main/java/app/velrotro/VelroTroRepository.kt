package app.velrotro

import android.content.Context

/**
 * The map's road-weather (routes) repository: one per app, handed to the map presenter by the
 * map face and the map screen. Its route and disc-cache jobs come with their callers.
 */
class VelroTroRepository(val appContext: Context)
