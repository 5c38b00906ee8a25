package app.velrotro

import android.content.Context

/** The routes repository the map's presenter is handed (its route-weather jobs are not in the build). */
class VelroTroRepository(val context: Context)
