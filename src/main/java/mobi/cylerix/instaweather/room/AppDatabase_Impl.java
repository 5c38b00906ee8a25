package mobi.cylerix.instaweather.room;

import android.content.Context;

import b3.y;

import d2.c0_2;
import d2.f_2;
import d2.l_2;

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

/**
 * Builds the open helper for the five tables, checks their layout on open and hands out DAOs
 * created on first use.
 */
public final class AppDatabase_Impl extends AppDatabase {
  /**
   * The DAO fields are volatile so the unlocked first read in each getter sees a fully built
   * instance.
   */
  public volatile WeatherAlertsDaoImpl weatherAlertsDao;

  public volatile WeatherAlertsFetcherDaoImpl weatherAlertsFetcherDao;

  public volatile WeatherForecastsSentDaoImpl weatherForecastsSentDao;

  public volatile WeatherAlertsSentDaoImpl weatherAlertsSentDao;

  public volatile CustomLocationDaoImpl customLocationDao;

  @Override
  public final h2.c_2 e(f_2 config) {
    // The first string passed after the callback must equal the identity hash written into
    // room_master_table below.
    final c0_2 _openCallback = new c0_2(config, new c0_2.a_2(2) {
      // Creates all tables and stores the identity hash.
      @Override
      public final void a(i2.c_2 db) {
        // Column names, types, NOT NULL flags and keys here must match what g() expects, or
        // validation fails on open.
        db.S("CREATE TABLE IF NOT EXISTS `weather_alerts` (`id` TEXT NOT NULL, `beginInMillis` INTEGER NOT NULL, `expiresInMillis` INTEGER NOT NULL, `title` TEXT NOT NULL, `description` TEXT NOT NULL, `type` TEXT NOT NULL, `latitude` REAL NOT NULL, `longitude` REAL NOT NULL, `alertLatitude` REAL NOT NULL, `alertLongitude` REAL NOT NULL, `alertColor` INTEGER NOT NULL, `severity` TEXT NOT NULL, `category` TEXT, PRIMARY KEY(`id`))");
        db.S("CREATE TABLE IF NOT EXISTS `weather_alerts_fetcher` (`timestampInMillis` INTEGER NOT NULL, `latitude` REAL NOT NULL, `longitude` REAL NOT NULL, PRIMARY KEY(`timestampInMillis`, `latitude`, `longitude`))");
        db.S("CREATE TABLE IF NOT EXISTS `weather_alerts_notification_sent` (`alertId` TEXT NOT NULL, `timestampInMillis` INTEGER NOT NULL, PRIMARY KEY(`alertId`, `timestampInMillis`))");
        db.S("CREATE TABLE IF NOT EXISTS `weather_forecasts_notification_sent` (`locationId` TEXT NOT NULL, `notificationType` TEXT NOT NULL, `timestampInMillis` INTEGER NOT NULL, PRIMARY KEY(`locationId`, `notificationType`, `timestampInMillis`))");
        // The DEFAULT values here are repeated as strings in g(): 6 and 20 for the hour columns,
        // and 6 and 20 for the minute columns. Changing one side alone breaks validation.
        db.S("CREATE TABLE IF NOT EXISTS `custom_location` (`id` TEXT NOT NULL, `name` TEXT NOT NULL, `details` TEXT NOT NULL, `latitude` REAL NOT NULL, `longitude` REAL NOT NULL, `is_severe_notification_enabled` INTEGER NOT NULL DEFAULT 0, `is_weather_notification_today_forecast_enabled` INTEGER NOT NULL DEFAULT 0, `is_weather_notification_tomorrow_forecast_enabled` INTEGER NOT NULL DEFAULT 0, `today_forecast_notify_hour` INTEGER NOT NULL DEFAULT 6, `tomorrow_forecast_notify_hour` INTEGER NOT NULL DEFAULT 20, `today_forecast_notify_minute` INTEGER NOT NULL DEFAULT 6, `tomorrow_forecast_notify_minute` INTEGER NOT NULL DEFAULT 20, `can_weather_notification_today_forecast_use_fullscreen` INTEGER NOT NULL DEFAULT 0, PRIMARY KEY(`id`))");
        db.S("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // The fixed id 42 makes INSERT OR REPLACE keep a single row, so reopening overwrites the
        // hash instead of adding rows.
        db.S("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'f67c19c6eb74dae48dd78ca41bbb87d2')");
      }

      // Drops all tables.
      @Override
      public final void b(i2.c_2 db) {
        db.S("DROP TABLE IF EXISTS `weather_alerts`");
        db.S("DROP TABLE IF EXISTS `weather_alerts_fetcher`");
        db.S("DROP TABLE IF EXISTS `weather_alerts_notification_sent`");
        db.S("DROP TABLE IF EXISTS `weather_forecasts_notification_sent`");
        db.S("DROP TABLE IF EXISTS `custom_location`");
        // Each registered callback is only touched here; a null entry throws NullPointerException.
        if (AppDatabase_Impl.this.g != null) {
          for (int _i = 0, _size = AppDatabase_Impl.this.g.size(); _i < _size; _i++) {
            AppDatabase_Impl.this.g.get(_i).getClass();
          }
        }
      }

      @Override
      public final void c(i2.c_2 db) {
        if (AppDatabase_Impl.this.g != null) {
          for (int _i = 0, _size = AppDatabase_Impl.this.g.size(); _i < _size; _i++) {
            AppDatabase_Impl.this.g.get(_i).getClass();
          }
        }
      }

      // Keeps the opened database and notifies the registered callbacks.
      @Override
      public final void d(i2.c_2 db) {
        // The database is stored before l(db) and the callbacks run, so anything reading field a
        // during them gets this instance.
        AppDatabase_Impl.this.a = db;
        AppDatabase_Impl.this.l(db);
        if (AppDatabase_Impl.this.g != null) {
          for (int _i = 0, _size = AppDatabase_Impl.this.g.size(); _i < _size; _i++) {
            AppDatabase_Impl.this.g.get(_i).a(db);
          }
        }
      }

      @Override
      public final void e() {
      }

      @Override
      public final void f(i2.c_2 db) {
        y.g(db);
      }

      // Compares the expected table layouts with the ones found in the database.
      @Override
      public final c0_2.b_2 g(i2.c_2 db) {
        // In each entry the first number follows the column's place in PRIMARY KEY, with 0 meaning
        // outside it. The string after the type follows DEFAULT, and the boolean follows NOT NULL,
        // so category is the only nullable one.
        final HashMap<String, f2.a_2.a_3> _columnsWeatherAlerts = new HashMap<String, f2.a_2.a_3>(13);
        _columnsWeatherAlerts.put("id", new f2.a_2.a_3(1, 1, "id", "TEXT", null, true));
        _columnsWeatherAlerts.put("beginInMillis", new f2.a_2.a_3(0, 1, "beginInMillis", "INTEGER", null, true));
        _columnsWeatherAlerts.put("expiresInMillis", new f2.a_2.a_3(0, 1, "expiresInMillis", "INTEGER", null, true));
        _columnsWeatherAlerts.put("title", new f2.a_2.a_3(0, 1, "title", "TEXT", null, true));
        _columnsWeatherAlerts.put("description", new f2.a_2.a_3(0, 1, "description", "TEXT", null, true));
        _columnsWeatherAlerts.put("type", new f2.a_2.a_3(0, 1, "type", "TEXT", null, true));
        _columnsWeatherAlerts.put("latitude", new f2.a_2.a_3(0, 1, "latitude", "REAL", null, true));
        _columnsWeatherAlerts.put("longitude", new f2.a_2.a_3(0, 1, "longitude", "REAL", null, true));
        _columnsWeatherAlerts.put("alertLatitude", new f2.a_2.a_3(0, 1, "alertLatitude", "REAL", null, true));
        _columnsWeatherAlerts.put("alertLongitude", new f2.a_2.a_3(0, 1, "alertLongitude", "REAL", null, true));
        _columnsWeatherAlerts.put("alertColor", new f2.a_2.a_3(0, 1, "alertColor", "INTEGER", null, true));
        _columnsWeatherAlerts.put("severity", new f2.a_2.a_3(0, 1, "severity", "TEXT", null, true));
        _columnsWeatherAlerts.put("category", new f2.a_2.a_3(0, 1, "category", "TEXT", null, false));
        final HashSet _foreignKeysWeatherAlerts = new HashSet(0);
        final HashSet _indicesWeatherAlerts = new HashSet(0);
        final f2.a_2 _infoWeatherAlerts = new f2.a_2("weather_alerts", _columnsWeatherAlerts, _foreignKeysWeatherAlerts, _indicesWeatherAlerts);
        // Reads the layout actually present in the file. The first mismatching table returns a
        // failure carrying both layouts, and later tables are not checked.
        final f2.a_2 _existingWeatherAlerts = f2.a_2.a(db, "weather_alerts");
        if (! _infoWeatherAlerts.equals(_existingWeatherAlerts)) {
          return new c0_2.b_2("weather_alerts(mobi.cylerix.instaweather.feature.notification.alerts.room.WeatherAlertsEntity).\n"
                  + " Expected:\n" + _infoWeatherAlerts + "\n"
                  + " Found:\n" + _existingWeatherAlerts, false);
        }
        // Key positions 1, 2, 3 mirror PRIMARY KEY(timestampInMillis, latitude, longitude).
        // Reordering the key in the CREATE statement needs the same order here.
        final HashMap<String, f2.a_2.a_3> _columnsWeatherAlertsFetcher = new HashMap<String, f2.a_2.a_3>(3);
        _columnsWeatherAlertsFetcher.put("timestampInMillis", new f2.a_2.a_3(1, 1, "timestampInMillis", "INTEGER", null, true));
        _columnsWeatherAlertsFetcher.put("latitude", new f2.a_2.a_3(2, 1, "latitude", "REAL", null, true));
        _columnsWeatherAlertsFetcher.put("longitude", new f2.a_2.a_3(3, 1, "longitude", "REAL", null, true));
        final HashSet _foreignKeysWeatherAlertsFetcher = new HashSet(0);
        final HashSet _indicesWeatherAlertsFetcher = new HashSet(0);
        final f2.a_2 _infoWeatherAlertsFetcher = new f2.a_2("weather_alerts_fetcher", _columnsWeatherAlertsFetcher, _foreignKeysWeatherAlertsFetcher, _indicesWeatherAlertsFetcher);
        final f2.a_2 _existingWeatherAlertsFetcher = f2.a_2.a(db, "weather_alerts_fetcher");
        if (! _infoWeatherAlertsFetcher.equals(_existingWeatherAlertsFetcher)) {
          return new c0_2.b_2("weather_alerts_fetcher(mobi.cylerix.instaweather.feature.notification.alerts.room.WeatherAlertsFetcherEntity).\n"
                  + " Expected:\n" + _infoWeatherAlertsFetcher + "\n"
                  + " Found:\n" + _existingWeatherAlertsFetcher, false);
        }
        // alertId and timestampInMillis take positions 1 and 2, matching their order in the
        // composite key.
        final HashMap<String, f2.a_2.a_3> _columnsWeatherAlertsNotificationSent = new HashMap<String, f2.a_2.a_3>(2);
        _columnsWeatherAlertsNotificationSent.put("alertId", new f2.a_2.a_3(1, 1, "alertId", "TEXT", null, true));
        _columnsWeatherAlertsNotificationSent.put("timestampInMillis", new f2.a_2.a_3(2, 1, "timestampInMillis", "INTEGER", null, true));
        final HashSet _foreignKeysWeatherAlertsNotificationSent = new HashSet(0);
        final HashSet _indicesWeatherAlertsNotificationSent = new HashSet(0);
        final f2.a_2 _infoWeatherAlertsNotificationSent = new f2.a_2("weather_alerts_notification_sent", _columnsWeatherAlertsNotificationSent, _foreignKeysWeatherAlertsNotificationSent, _indicesWeatherAlertsNotificationSent);
        final f2.a_2 _existingWeatherAlertsNotificationSent = f2.a_2.a(db, "weather_alerts_notification_sent");
        if (! _infoWeatherAlertsNotificationSent.equals(_existingWeatherAlertsNotificationSent)) {
          return new c0_2.b_2("weather_alerts_notification_sent(mobi.cylerix.instaweather.feature.notification.alerts.room.WeatherAlertsNotificationSentEntity).\n"
                  + " Expected:\n" + _infoWeatherAlertsNotificationSent + "\n"
                  + " Found:\n" + _existingWeatherAlertsNotificationSent, false);
        }
        final HashMap<String, f2.a_2.a_3> _columnsWeatherForecastsNotificationSent = new HashMap<String, f2.a_2.a_3>(3);
        _columnsWeatherForecastsNotificationSent.put("locationId", new f2.a_2.a_3(1, 1, "locationId", "TEXT", null, true));
        _columnsWeatherForecastsNotificationSent.put("notificationType", new f2.a_2.a_3(2, 1, "notificationType", "TEXT", null, true));
        _columnsWeatherForecastsNotificationSent.put("timestampInMillis", new f2.a_2.a_3(3, 1, "timestampInMillis", "INTEGER", null, true));
        final HashSet _foreignKeysWeatherForecastsNotificationSent = new HashSet(0);
        final HashSet _indicesWeatherForecastsNotificationSent = new HashSet(0);
        final f2.a_2 _infoWeatherForecastsNotificationSent = new f2.a_2("weather_forecasts_notification_sent", _columnsWeatherForecastsNotificationSent, _foreignKeysWeatherForecastsNotificationSent, _indicesWeatherForecastsNotificationSent);
        final f2.a_2 _existingWeatherForecastsNotificationSent = f2.a_2.a(db, "weather_forecasts_notification_sent");
        if (! _infoWeatherForecastsNotificationSent.equals(_existingWeatherForecastsNotificationSent)) {
          return new c0_2.b_2("weather_forecasts_notification_sent(mobi.cylerix.instaweather.feature.notification.forecasts.room.WeatherForecastsNotificationSentEntity).\n"
                  + " Expected:\n" + _infoWeatherForecastsNotificationSent + "\n"
                  + " Found:\n" + _existingWeatherForecastsNotificationSent, false);
        }
        // Capacity 13 matches the 13 columns; the sizes here are hints only and do not limit
        // entries.
        final HashMap<String, f2.a_2.a_3> _columnsCustomLocation = new HashMap<String, f2.a_2.a_3>(13);
        _columnsCustomLocation.put("id", new f2.a_2.a_3(1, 1, "id", "TEXT", null, true));
        _columnsCustomLocation.put("name", new f2.a_2.a_3(0, 1, "name", "TEXT", null, true));
        _columnsCustomLocation.put("details", new f2.a_2.a_3(0, 1, "details", "TEXT", null, true));
        _columnsCustomLocation.put("latitude", new f2.a_2.a_3(0, 1, "latitude", "REAL", null, true));
        _columnsCustomLocation.put("longitude", new f2.a_2.a_3(0, 1, "longitude", "REAL", null, true));
        _columnsCustomLocation.put("is_severe_notification_enabled", new f2.a_2.a_3(0, 1, "is_severe_notification_enabled", "INTEGER", "0", true));
        _columnsCustomLocation.put("is_weather_notification_today_forecast_enabled", new f2.a_2.a_3(0, 1, "is_weather_notification_today_forecast_enabled", "INTEGER", "0", true));
        _columnsCustomLocation.put("is_weather_notification_tomorrow_forecast_enabled", new f2.a_2.a_3(0, 1, "is_weather_notification_tomorrow_forecast_enabled", "INTEGER", "0", true));
        _columnsCustomLocation.put("today_forecast_notify_hour", new f2.a_2.a_3(0, 1, "today_forecast_notify_hour", "INTEGER", "6", true));
        _columnsCustomLocation.put("tomorrow_forecast_notify_hour", new f2.a_2.a_3(0, 1, "tomorrow_forecast_notify_hour", "INTEGER", "20", true));
        _columnsCustomLocation.put("today_forecast_notify_minute", new f2.a_2.a_3(0, 1, "today_forecast_notify_minute", "INTEGER", "6", true));
        _columnsCustomLocation.put("tomorrow_forecast_notify_minute", new f2.a_2.a_3(0, 1, "tomorrow_forecast_notify_minute", "INTEGER", "20", true));
        _columnsCustomLocation.put("can_weather_notification_today_forecast_use_fullscreen", new f2.a_2.a_3(0, 1, "can_weather_notification_today_forecast_use_fullscreen", "INTEGER", "0", true));
        final HashSet _foreignKeysCustomLocation = new HashSet(0);
        final HashSet _indicesCustomLocation = new HashSet(0);
        final f2.a_2 _infoCustomLocation = new f2.a_2("custom_location", _columnsCustomLocation, _foreignKeysCustomLocation, _indicesCustomLocation);
        final f2.a_2 _existingCustomLocation = f2.a_2.a(db, "custom_location");
        if (! _infoCustomLocation.equals(_existingCustomLocation)) {
          return new c0_2.b_2("custom_location(mobi.cylerix.instaweather.feature.location.room.CustomLocationEntity).\n"
                  + " Expected:\n" + _infoCustomLocation + "\n"
                  + " Found:\n" + _existingCustomLocation, false);
        }
        // Reached only when all five tables match; the null message marks success.
        return new c0_2.b_2(null, true);
      }
    }, "f67c19c6eb74dae48dd78ca41bbb87d2", "60664866fc31b2ff53bb2ff8c199ea50");
    final Context context = config.a;
    final h2.c_2.b_2 _sqliteConfig = new h2.c_2.b_2(context, config.b, _openCallback, false, false);
    final h2.c_2 _helper = config.c.a(_sqliteConfig);
    return _helper;
  }

  @Override
  public final List f(
      LinkedHashMap migrationsByVersion) {
    // The migrations passed in are ignored; the result is always this one auto migration.
    return Arrays.asList(new e2.a_2[]{new mobi.cylerix.instaweather.room.AppDatabaseAutoMigration()});
  }

  @Override
  public final l_2 d() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Lists every table, with no shadow tables or views. A new table has to be added here as well
    // as in the create, drop and validate steps.
    return new l_2(this, _shadowTablesMap, _viewTables, "weather_alerts","weather_alerts_fetcher","weather_alerts_notification_sent","weather_forecasts_notification_sent","custom_location");
  }

  @Override
  public final Set<Class<Object>> h() {
    // Always empty.
    final HashSet<Class<Object>> _autoMigrationSpecs = new HashSet<Class<Object>>();
    return _autoMigrationSpecs;
  }

  @Override
  public final Map<Class<?>, List<Class<?>>> i() {
    // Each DAO type maps to an empty list.
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(WeatherAlertsDao.class, Collections.emptyList());
    _typeConvertersMap.put(SettingsDao.class, Collections.emptyList());
    _typeConvertersMap.put(AlertDao.class, Collections.emptyList());
    _typeConvertersMap.put(ForecastDao.class, Collections.emptyList());
    _typeConvertersMap.put(CustomLocationDao.class, Collections.emptyList());
    return _typeConvertersMap;
  }

  /**
   * Double-checked creation: the unlocked read serves the common case, and the second check inside
   * the lock keeps concurrent first calls from building two instances.
   */
  @Override
  public final CustomLocationDao customLocationDao() {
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

  @Override
  public final WeatherAlertsDao weatherAlertsDao() {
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
   * Backed by the weatherAlertsFetcherDao field, using the same lazy locked creation.
   */
  @Override
  public final SettingsDao settingsDao() {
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
   * Backed by the weatherForecastsSentDao field, using the same lazy locked creation.
   */
  @Override
  public final AlertDao alertDao() {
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
   * Backed by the weatherAlertsSentDao field, using the same lazy locked creation.
   */
  @Override
  public final ForecastDao forecastDao() {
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
