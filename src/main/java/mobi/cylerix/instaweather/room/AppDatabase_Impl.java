/*
 * Builds the SQLite layer behind AppDatabase: it creates, drops and validates five tables, points
 * the invalidation tracker at them and hands out one lazily created DAO per getter.
 * createOpenHelper gives RoomOpenHelper a version-2 delegate whose callbacks run when the file is
 * created, opened or migrated. onOpen keeps the live database in mDatabase and starts invalidation
 * tracking. Table names, column types, nullability, key order and defaults are spelled out in
 * createAllTables and again in onValidateSchema, and the names once more in the tracker and
 * clearAllTables. All copies must agree, or opening the database fails validation.
 */
package mobi.cylerix.instaweather.room;

import android.content.Context;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import location.CustomLocationDao;
import location.CustomLocationDaoImpl;

import notification.AlertDao;
import notification.SettingsDao;
import notification.WeatherAlertsDao;
import notification.WeatherAlertsDaoImpl;
import notification.WeatherAlertsFetcherDaoImpl;
import notification.WeatherForecastsSentDaoImpl;

import forecast.ForecastDao;
import forecast.WeatherAlertsSentDaoImpl;

public final class AppDatabase_Impl extends AppDatabase {
  /**
   * Each volatile DAO field starts null and is filled once by its getter. Because the fields are
   * volatile, a thread that sees a non-null value also sees a fully constructed object.
   */
  public volatile WeatherAlertsDaoImpl weatherAlertsDao;

  public volatile WeatherAlertsFetcherDaoImpl weatherAlertsFetcherDao;

  public volatile WeatherForecastsSentDaoImpl weatherForecastsSentDao;

  public volatile WeatherAlertsSentDaoImpl weatherAlertsSentDao;

  public volatile CustomLocationDaoImpl customLocationDao;

  /**
   * Only builds the helper; no database file is opened here. Room opens it later through the
   * returned helper, and only then do the delegate callbacks run.
   */
  @Override
  protected final SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
    // The 2 is the schema version; RoomOpenHelper compares it with the version stored in the file
    // to decide between create, migrate or plain open.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(2) {
      // Creates all tables and stores the identity hash.
      @Override
      public final void createAllTables(SupportSQLiteDatabase db) {
        // Each NOT NULL in these statements corresponds to notNull=true in onValidateSchema, and
        // the one nullable column, category, to false. Changing one side alone makes validation
        // report a mismatch.
        db.execSQL("CREATE TABLE IF NOT EXISTS `weather_alerts` (`id` TEXT NOT NULL, `beginInMillis` INTEGER NOT NULL, `expiresInMillis` INTEGER NOT NULL, `title` TEXT NOT NULL, `description` TEXT NOT NULL, `type` TEXT NOT NULL, `latitude` REAL NOT NULL, `longitude` REAL NOT NULL, `alertLatitude` REAL NOT NULL, `alertLongitude` REAL NOT NULL, `alertColor` INTEGER NOT NULL, `severity` TEXT NOT NULL, `category` TEXT, PRIMARY KEY(`id`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS `weather_alerts_fetcher` (`timestampInMillis` INTEGER NOT NULL, `latitude` REAL NOT NULL, `longitude` REAL NOT NULL, PRIMARY KEY(`timestampInMillis`, `latitude`, `longitude`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS `weather_alerts_notification_sent` (`alertId` TEXT NOT NULL, `timestampInMillis` INTEGER NOT NULL, PRIMARY KEY(`alertId`, `timestampInMillis`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS `weather_forecasts_notification_sent` (`locationId` TEXT NOT NULL, `notificationType` TEXT NOT NULL, `timestampInMillis` INTEGER NOT NULL, PRIMARY KEY(`locationId`, `notificationType`, `timestampInMillis`))");
        // Column defaults here must match the default strings given in onValidateSchema. For
        // example, DEFAULT 20 for tomorrow_forecast_notify_hour corresponds to "20" there.
        db.execSQL("CREATE TABLE IF NOT EXISTS `custom_location` (`id` TEXT NOT NULL, `name` TEXT NOT NULL, `details` TEXT NOT NULL, `latitude` REAL NOT NULL, `longitude` REAL NOT NULL, `is_severe_notification_enabled` INTEGER NOT NULL DEFAULT 0, `is_weather_notification_today_forecast_enabled` INTEGER NOT NULL DEFAULT 0, `is_weather_notification_tomorrow_forecast_enabled` INTEGER NOT NULL DEFAULT 0, `today_forecast_notify_hour` INTEGER NOT NULL DEFAULT 6, `tomorrow_forecast_notify_hour` INTEGER NOT NULL DEFAULT 20, `today_forecast_notify_minute` INTEGER NOT NULL DEFAULT 6, `tomorrow_forecast_notify_minute` INTEGER NOT NULL DEFAULT 20, `can_weather_notification_today_forecast_use_fullscreen` INTEGER NOT NULL DEFAULT 0, PRIMARY KEY(`id`))");
        // room_master_table holds a single row with id 42. INSERT OR REPLACE keeps it a single row
        // when creation runs again. Its hash must equal the first hash string passed to
        // RoomOpenHelper below, or the identity check on open fails.
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'f67c19c6eb74dae48dd78ca41bbb87d2')");
      }

      // Drops all tables.
      @Override
      public final void dropAllTables(SupportSQLiteDatabase db) {
        // Only the five app tables are dropped; room_master_table is left in place.
        db.execSQL("DROP TABLE IF EXISTS `weather_alerts`");
        db.execSQL("DROP TABLE IF EXISTS `weather_alerts_fetcher`");
        db.execSQL("DROP TABLE IF EXISTS `weather_alerts_notification_sent`");
        db.execSQL("DROP TABLE IF EXISTS `weather_forecasts_notification_sent`");
        db.execSQL("DROP TABLE IF EXISTS `custom_location`");
        if (AppDatabase_Impl.this.mCallbacks != null) {
          for (int _i = 0, _size = AppDatabase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
            AppDatabase_Impl.this.mCallbacks.get(_i).getClass();
          }
        }
      }

      @Override
      public final void onCreate(SupportSQLiteDatabase db) {
        if (AppDatabase_Impl.this.mCallbacks != null) {
          for (int _i = 0, _size = AppDatabase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
            AppDatabase_Impl.this.mCallbacks.get(_i).getClass();
          }
        }
      }

      // Keeps the opened database and notifies the registered callbacks.
      @Override
      public final void onOpen(SupportSQLiteDatabase db) {
        // mDatabase is assigned before the invalidation tracker is initialised and before the
        // callbacks run, so both already see the open database.
        AppDatabase_Impl.this.mDatabase = db;
        AppDatabase_Impl.this.internalInitInvalidationTracker(db);
        if (AppDatabase_Impl.this.mCallbacks != null) {
          for (int _i = 0, _size = AppDatabase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
            AppDatabase_Impl.this.mCallbacks.get(_i).onOpen(db);
          }
        }
      }

      @Override
      public final void onPostMigrate(SupportSQLiteDatabase db) {
      }

      @Override
      public final void onPreMigrate(SupportSQLiteDatabase db) {
        // Removes sync triggers for full-text-search tables before a migration alters the schema.
        // There are no shadow tables listed in createInvalidationTracker, so none are expected.
        DBUtil.dropFtsSyncTriggers(db);
      }

      // Compares the expected table layouts with the ones found in the database.
      @Override
      public final RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase db) {
        // The TableInfo.Column arguments are name, declared type, not-null flag, primary-key
        // position (0 means not part of the key), default value text and origin. For id, position
        // 1 marks it as the only key column.
        final HashMap<String, TableInfo.Column> _columnsWeatherAlerts = new HashMap<String, TableInfo.Column>(13);
        _columnsWeatherAlerts.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, 1));
        _columnsWeatherAlerts.put("beginInMillis", new TableInfo.Column("beginInMillis", "INTEGER", true, 0, null, 1));
        _columnsWeatherAlerts.put("expiresInMillis", new TableInfo.Column("expiresInMillis", "INTEGER", true, 0, null, 1));
        _columnsWeatherAlerts.put("title", new TableInfo.Column("title", "TEXT", true, 0, null, 1));
        _columnsWeatherAlerts.put("description", new TableInfo.Column("description", "TEXT", true, 0, null, 1));
        _columnsWeatherAlerts.put("type", new TableInfo.Column("type", "TEXT", true, 0, null, 1));
        _columnsWeatherAlerts.put("latitude", new TableInfo.Column("latitude", "REAL", true, 0, null, 1));
        _columnsWeatherAlerts.put("longitude", new TableInfo.Column("longitude", "REAL", true, 0, null, 1));
        _columnsWeatherAlerts.put("alertLatitude", new TableInfo.Column("alertLatitude", "REAL", true, 0, null, 1));
        _columnsWeatherAlerts.put("alertLongitude", new TableInfo.Column("alertLongitude", "REAL", true, 0, null, 1));
        _columnsWeatherAlerts.put("alertColor", new TableInfo.Column("alertColor", "INTEGER", true, 0, null, 1));
        _columnsWeatherAlerts.put("severity", new TableInfo.Column("severity", "TEXT", true, 0, null, 1));
        _columnsWeatherAlerts.put("category", new TableInfo.Column("category", "TEXT", false, 0, null, 1));
        final HashSet _foreignKeysWeatherAlerts = new HashSet(0);
        final HashSet _indicesWeatherAlerts = new HashSet(0);
        final TableInfo _infoWeatherAlerts = new TableInfo("weather_alerts", _columnsWeatherAlerts, _foreignKeysWeatherAlerts, _indicesWeatherAlerts);
        final TableInfo _existingWeatherAlerts = TableInfo.read(db, "weather_alerts");
        // Checks stop at the first mismatched table. The returned text shows the expected and
        // found layouts, and the tables after it are not inspected.
        if (! _infoWeatherAlerts.equals(_existingWeatherAlerts)) {
          return new RoomOpenHelper.ValidationResult(false, "weather_alerts(mobi.cylerix.instaweather.feature.notification.alerts.room.WeatherAlertsEntity).\n"
                  + " Expected:\n" + _infoWeatherAlerts + "\n"
                  + " Found:\n" + _existingWeatherAlerts);
        }
        final HashMap<String, TableInfo.Column> _columnsWeatherAlertsFetcher = new HashMap<String, TableInfo.Column>(3);
        _columnsWeatherAlertsFetcher.put("timestampInMillis", new TableInfo.Column("timestampInMillis", "INTEGER", true, 1, null, 1));
        // Key positions 1, 2, 3 follow PRIMARY KEY(`timestampInMillis`, `latitude`, `longitude`),
        // so reordering the key in the CREATE statement means renumbering these.
        _columnsWeatherAlertsFetcher.put("latitude", new TableInfo.Column("latitude", "REAL", true, 2, null, 1));
        _columnsWeatherAlertsFetcher.put("longitude", new TableInfo.Column("longitude", "REAL", true, 3, null, 1));
        final HashSet _foreignKeysWeatherAlertsFetcher = new HashSet(0);
        final HashSet _indicesWeatherAlertsFetcher = new HashSet(0);
        final TableInfo _infoWeatherAlertsFetcher = new TableInfo("weather_alerts_fetcher", _columnsWeatherAlertsFetcher, _foreignKeysWeatherAlertsFetcher, _indicesWeatherAlertsFetcher);
        final TableInfo _existingWeatherAlertsFetcher = TableInfo.read(db, "weather_alerts_fetcher");
        if (! _infoWeatherAlertsFetcher.equals(_existingWeatherAlertsFetcher)) {
          return new RoomOpenHelper.ValidationResult(false, "weather_alerts_fetcher(mobi.cylerix.instaweather.feature.notification.alerts.room.WeatherAlertsFetcherEntity).\n"
                  + " Expected:\n" + _infoWeatherAlertsFetcher + "\n"
                  + " Found:\n" + _existingWeatherAlertsFetcher);
        }
        final HashMap<String, TableInfo.Column> _columnsWeatherAlertsNotificationSent = new HashMap<String, TableInfo.Column>(2);
        _columnsWeatherAlertsNotificationSent.put("alertId", new TableInfo.Column("alertId", "TEXT", true, 1, null, 1));
        // The composite key alertId plus timestampInMillis lets the same alert id appear once per
        // timestamp, but not twice with the same timestamp.
        _columnsWeatherAlertsNotificationSent.put("timestampInMillis", new TableInfo.Column("timestampInMillis", "INTEGER", true, 2, null, 1));
        final HashSet _foreignKeysWeatherAlertsNotificationSent = new HashSet(0);
        final HashSet _indicesWeatherAlertsNotificationSent = new HashSet(0);
        final TableInfo _infoWeatherAlertsNotificationSent = new TableInfo("weather_alerts_notification_sent", _columnsWeatherAlertsNotificationSent, _foreignKeysWeatherAlertsNotificationSent, _indicesWeatherAlertsNotificationSent);
        final TableInfo _existingWeatherAlertsNotificationSent = TableInfo.read(db, "weather_alerts_notification_sent");
        if (! _infoWeatherAlertsNotificationSent.equals(_existingWeatherAlertsNotificationSent)) {
          return new RoomOpenHelper.ValidationResult(false, "weather_alerts_notification_sent(mobi.cylerix.instaweather.feature.notification.alerts.room.WeatherAlertsNotificationSentEntity).\n"
                  + " Expected:\n" + _infoWeatherAlertsNotificationSent + "\n"
                  + " Found:\n" + _existingWeatherAlertsNotificationSent);
        }
        final HashMap<String, TableInfo.Column> _columnsWeatherForecastsNotificationSent = new HashMap<String, TableInfo.Column>(3);
        _columnsWeatherForecastsNotificationSent.put("locationId", new TableInfo.Column("locationId", "TEXT", true, 1, null, 1));
        _columnsWeatherForecastsNotificationSent.put("notificationType", new TableInfo.Column("notificationType", "TEXT", true, 2, null, 1));
        // Here the key spans location, notification type and timestamp, so one row can exist per
        // location, type and time.
        _columnsWeatherForecastsNotificationSent.put("timestampInMillis", new TableInfo.Column("timestampInMillis", "INTEGER", true, 3, null, 1));
        final HashSet _foreignKeysWeatherForecastsNotificationSent = new HashSet(0);
        final HashSet _indicesWeatherForecastsNotificationSent = new HashSet(0);
        final TableInfo _infoWeatherForecastsNotificationSent = new TableInfo("weather_forecasts_notification_sent", _columnsWeatherForecastsNotificationSent, _foreignKeysWeatherForecastsNotificationSent, _indicesWeatherForecastsNotificationSent);
        final TableInfo _existingWeatherForecastsNotificationSent = TableInfo.read(db, "weather_forecasts_notification_sent");
        if (! _infoWeatherForecastsNotificationSent.equals(_existingWeatherForecastsNotificationSent)) {
          return new RoomOpenHelper.ValidationResult(false, "weather_forecasts_notification_sent(mobi.cylerix.instaweather.feature.notification.forecasts.room.WeatherForecastsNotificationSentEntity).\n"
                  + " Expected:\n" + _infoWeatherForecastsNotificationSent + "\n"
                  + " Found:\n" + _existingWeatherForecastsNotificationSent);
        }
        final HashMap<String, TableInfo.Column> _columnsCustomLocation = new HashMap<String, TableInfo.Column>(13);
        _columnsCustomLocation.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, 1));
        _columnsCustomLocation.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, 1));
        _columnsCustomLocation.put("details", new TableInfo.Column("details", "TEXT", true, 0, null, 1));
        _columnsCustomLocation.put("latitude", new TableInfo.Column("latitude", "REAL", true, 0, null, 1));
        _columnsCustomLocation.put("longitude", new TableInfo.Column("longitude", "REAL", true, 0, null, 1));
        // The default is compared as text, so "0" must match the literal written after DEFAULT in
        // the CREATE statement exactly.
        _columnsCustomLocation.put("is_severe_notification_enabled", new TableInfo.Column("is_severe_notification_enabled", "INTEGER", true, 0, "0", 1));
        _columnsCustomLocation.put("is_weather_notification_today_forecast_enabled", new TableInfo.Column("is_weather_notification_today_forecast_enabled", "INTEGER", true, 0, "0", 1));
        _columnsCustomLocation.put("is_weather_notification_tomorrow_forecast_enabled", new TableInfo.Column("is_weather_notification_tomorrow_forecast_enabled", "INTEGER", true, 0, "0", 1));
        _columnsCustomLocation.put("today_forecast_notify_hour", new TableInfo.Column("today_forecast_notify_hour", "INTEGER", true, 0, "6", 1));
        _columnsCustomLocation.put("tomorrow_forecast_notify_hour", new TableInfo.Column("tomorrow_forecast_notify_hour", "INTEGER", true, 0, "20", 1));
        _columnsCustomLocation.put("today_forecast_notify_minute", new TableInfo.Column("today_forecast_notify_minute", "INTEGER", true, 0, "6", 1));
        _columnsCustomLocation.put("tomorrow_forecast_notify_minute", new TableInfo.Column("tomorrow_forecast_notify_minute", "INTEGER", true, 0, "20", 1));
        _columnsCustomLocation.put("can_weather_notification_today_forecast_use_fullscreen", new TableInfo.Column("can_weather_notification_today_forecast_use_fullscreen", "INTEGER", true, 0, "0", 1));
        final HashSet _foreignKeysCustomLocation = new HashSet(0);
        final HashSet _indicesCustomLocation = new HashSet(0);
        final TableInfo _infoCustomLocation = new TableInfo("custom_location", _columnsCustomLocation, _foreignKeysCustomLocation, _indicesCustomLocation);
        final TableInfo _existingCustomLocation = TableInfo.read(db, "custom_location");
        if (! _infoCustomLocation.equals(_existingCustomLocation)) {
          return new RoomOpenHelper.ValidationResult(false, "custom_location(mobi.cylerix.instaweather.feature.location.room.CustomLocationEntity).\n"
                  + " Expected:\n" + _infoCustomLocation + "\n"
                  + " Found:\n" + _existingCustomLocation);
        }
        // A true result with no message lets RoomOpenHelper finish creating or migrating and go on
        // to open the database.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "f67c19c6eb74dae48dd78ca41bbb87d2", "60664866fc31b2ff53bb2ff8c199ea50");
    final Context context = config.context;
    // The name comes from the configuration, so the same class serves whichever file name the
    // builder chose. The two false flags are useNoBackupDirectory and allowDataLossOnRecovery.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = new SupportSQLiteOpenHelper.Configuration(context, config.name, _openCallback, false, false);
    final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  public final List<Migration> getAutoMigrations(
      Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> migrationsByVersion) {
    // Always returns the same single migration, ignoring the supplied spec map. This matches
    // getRequiredAutoMigrationSpecs, which asks for no specs.
    return Arrays.asList(new Migration[]{new mobi.cylerix.instaweather.room.AppDatabaseAutoMigration()});
  }

  @Override
  protected final InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Only writes to these five tables are reported to observers. Both the shadow-table map and
    // the view map are empty, so no FTS or view names are translated.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "weather_alerts","weather_alerts_fetcher","weather_alerts_notification_sent","weather_forecasts_notification_sent","custom_location");
  }

  @Override
  public final Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    // The set is empty, so the builder need not be given any AutoMigrationSpec instances.
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecs = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecs;
  }

  @Override
  protected final Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    // Every DAO interface maps to an empty list, telling Room that none of them needs a type
    // converter to be registered.
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(WeatherAlertsDao.class, Collections.emptyList());
    _typeConvertersMap.put(SettingsDao.class, Collections.emptyList());
    _typeConvertersMap.put(AlertDao.class, Collections.emptyList());
    _typeConvertersMap.put(ForecastDao.class, Collections.emptyList());
    _typeConvertersMap.put(CustomLocationDao.class, Collections.emptyList());
    return _typeConvertersMap;
  }

  /**
   * Deletes rows, not tables, so the schema and room_master_table stay intact.
   */
  @Override
  public final void clearAllTables() {
    final SupportSQLiteDatabase _db = getOpenHelper().getWritableDatabase();
    // All five deletes share one transaction. If any execSQL throws, setTransactionSuccessful is
    // skipped and endTransaction rolls every delete back.
    beginTransaction();
    try {
      for (String _table : new String[]{"weather_alerts", "weather_alerts_fetcher", "weather_alerts_notification_sent", "weather_forecasts_notification_sent", "custom_location"}) {
        _db.execSQL("DELETE FROM `" + _table + "`");
      }
      setTransactionSuccessful();
    } finally {
      endTransaction();
    }
  }

  /**
   * Double-checked locking: the unlocked read serves every call after the first. The second null
   * check inside synchronized(this) stops two racing threads from each building a
   * CustomLocationDaoImpl.
   */
  @Override
  public final CustomLocationDao getLocationDao() {
    if (customLocationDao != null) {
      return customLocationDao;
    } else {
      synchronized(this) {
        if(customLocationDao == null) {
          customLocationDao = new CustomLocationDaoImpl(this);
        }
        return customLocationDao;
      }
    }
  }

  /**
   * Same lazy pattern as getLocationDao, backed by the weatherAlertsDao field.
   */
  @Override
  public final WeatherAlertsDao getWeatherDao() {
    if (weatherAlertsDao != null) {
      return weatherAlertsDao;
    } else {
      synchronized(this) {
        if(weatherAlertsDao == null) {
          weatherAlertsDao = new WeatherAlertsDaoImpl(this);
        }
        return weatherAlertsDao;
      }
    }
  }

  /**
   * Same lazy pattern, but the field returned for SettingsDao is weatherAlertsFetcherDao, holding
   * a WeatherAlertsFetcherDaoImpl.
   */
  @Override
  public final SettingsDao getSettingsDao() {
    if (weatherAlertsFetcherDao != null) {
      return weatherAlertsFetcherDao;
    } else {
      synchronized(this) {
        if(weatherAlertsFetcherDao == null) {
          weatherAlertsFetcherDao = new WeatherAlertsFetcherDaoImpl(this);
        }
        return weatherAlertsFetcherDao;
      }
    }
  }

  /**
   * Same lazy pattern; AlertDao is served by the weatherForecastsSentDao field, holding a
   * WeatherForecastsSentDaoImpl.
   */
  @Override
  public final AlertDao getAlertDao() {
    if (weatherForecastsSentDao != null) {
      return weatherForecastsSentDao;
    } else {
      synchronized(this) {
        if(weatherForecastsSentDao == null) {
          weatherForecastsSentDao = new WeatherForecastsSentDaoImpl(this);
        }
        return weatherForecastsSentDao;
      }
    }
  }

  /**
   * Same lazy pattern; ForecastDao is served by the weatherAlertsSentDao field, holding a
   * WeatherAlertsSentDaoImpl. Every getter locks on this, so first calls to different getters
   * briefly wait on each other.
   */
  @Override
  public final ForecastDao getForecastDao() {
    if (weatherAlertsSentDao != null) {
      return weatherAlertsSentDao;
    } else {
      synchronized(this) {
        if(weatherAlertsSentDao == null) {
          weatherAlertsSentDao = new WeatherAlertsSentDaoImpl(this);
        }
        return weatherAlertsSentDao;
      }
    }
  }
}
