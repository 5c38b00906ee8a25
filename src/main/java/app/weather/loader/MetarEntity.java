/*
 * Room row of the metar table, one per stored observation; Room reads and writes its public fields
 * directly.
 */
package app.weather.loader;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/** A METAR observation kept by the watch: the station, its time and place, and the raw report. */
@Entity(tableName = "metar")
public class MetarEntity {
    /**
     * With autoGenerate, an id of 0 on insert lets Room assign the next id.
     */
    @PrimaryKey(autoGenerate = true)
    public int id;
    public String stationId;
    public String observationTime;
    public double latitude;
    public double longitude;
    public String rawText;

    public MetarEntity(int id, String stationId, String observationTime, double latitude, double longitude, String rawText) {
        this.id = id;
        this.stationId = stationId;
        this.observationTime = observationTime;
        this.latitude = latitude;
        this.longitude = longitude;
        this.rawText = rawText;
    }
}
