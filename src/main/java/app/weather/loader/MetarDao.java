/*
 * Room access to the metar table: inserts one observation and lists all rows by id.
 */
package app.weather.loader;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;
import java.util.List;

@Dao
public interface MetarDao {
    @Insert
    void insertMetar(MetarEntity metar);

    @Query("SELECT * FROM metar ORDER BY id")
    List<MetarEntity> getAll();
}
