/*
 * A Room database of two tables, METAR rows and notification rows, each reached through its own
 * DAO from the built database.
 */
package mobi.cylerix.instaweather.base.room;

import androidx.room.Database;
import androidx.room.RoomDatabase;
import app.weather.loader.MetarDao;
import app.weather.loader.MetarEntity;
import app.weather.loader.NotificationDao;
import app.weather.loader.NotificationEntity;

/** The watch's database: METAR observations and the ones already notified. Room generates its implementation. */
@Database(entities = {MetarEntity.class, NotificationEntity.class}, version = 1, exportSchema = false)
public abstract class AppDatabase extends RoomDatabase {
    public abstract MetarDao getMetarDao();

    public abstract NotificationDao getNotificationDao();
}
