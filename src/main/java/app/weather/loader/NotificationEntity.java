/*
 * Room row of the metar_notification table; NotificationDao matches rows by stationId and
 * observationTime, not by id.
 */
package app.weather.loader;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/** A METAR observation that was already notified, by station and observation time. */
@Entity(tableName = "metar_notification")
public class NotificationEntity {
    public String stationId;
    /**
     * An id of 0 lets Room assign one on insert.
     */
    @PrimaryKey(autoGenerate = true)
    public int id;
    public String observationTime;

    public NotificationEntity(String stationId, int id, String observationTime) {
        this.stationId = stationId;
        this.id = id;
        this.observationTime = observationTime;
    }
}
