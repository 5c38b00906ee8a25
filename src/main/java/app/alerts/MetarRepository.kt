/*
 * Wraps the Room DAOs for stored METAR reports and for notifications already sent. A notification
 * is keyed by station id and observation time, so callers can check hasNotification before
 * saveNotification to avoid alerting twice on one report.
 */
package app.alerts

import app.weather.loader.MetarDao
import app.weather.loader.MetarEntity
import app.weather.loader.NotificationDao
import app.weather.loader.NotificationEntity
import mobi.cylerix.instaweather.base.room.AppDatabase

class MetarRepository(
  database: AppDatabase
) {
  val metarDao: MetarDao = database.getMetarDao()
  val notificationDao: NotificationDao = database.getNotificationDao()

  suspend fun insertMetar(stationId: String?, observationTime: String?, latitude: Double, longitude: Double, rawText: String?) {
    metarDao.insertMetar(MetarEntity(0, stationId, observationTime, latitude, longitude, rawText))
  }

  suspend fun saveNotification(notification: Metar) {
    notificationDao.saveNotification(NotificationEntity(
      notification.stationId,
      0,
      notification.observationTime
    ))
  }

  /**
   * True when the DAO returns any matching row; an empty result means the report was not yet
   * notified.
   */
  suspend fun hasNotification(notification: Metar): Boolean {
    return !notificationDao.hasNotification(
      notification.stationId,
      notification.observationTime
    ).isEmpty()
  }
}
