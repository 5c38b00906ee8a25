/*
 * Records notified observations and finds them again by station and time.
 */
package app.weather.loader;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;
import java.util.List;

@Dao
public interface NotificationDao {
    @Insert
    void saveNotification(NotificationEntity notification);

    /**
     * An empty list means that station and time were not yet notified.
     */
    @Query("SELECT * FROM metar_notification WHERE stationId = :stationId AND observationTime = :observationTime")
    List<NotificationEntity> hasNotification(String stationId, String observationTime);
}
