/*
 * Keeps an SQLite index of downloaded widget files. Each row records which provider a file came
 * from (location, map, weather or radar), its coordinates, source URL and local path, the request
 * parameters and the time of insertion. open() opens the database on a background thread, and
 * onOpen compiles one reusable insert statement per row kind, so inserts work only after the
 * database has been opened. The select methods return AppWidgetCacheCursor rows newest first,
 * already moved to the first row. The unused-file methods find or delete rows older than a number
 * of days, and close() releases the connections and stops the thread.
 */
package mobi.cylerix.instaweather.watchface.appwidget.sql;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import android.os.Handler;
import android.os.HandlerThread;

public class AppWidgetStorageCacheSQLiteHelper extends SQLiteOpenHelper {

    private static final String TAG = AppWidgetStorageCacheSQLiteHelper.class.getSimpleName();

    public static final String GOOGLE_LOCATION_DATA_PROVIDER = "google_location";
    public static final String GOOGLE_MAPS_DATA_PROVIDER = "google_maps";
    public static final String WUNDERGROUND_WEATHER_DATA_PROVIDER = "wunderground_weather";
    public static final String WUNDERGROUND_RADAR_DATA_PROVIDER = "wunderground_radar";
    /**
     * Raising this value makes SQLiteOpenHelper call onUpgrade, which throws away every cached
     * row.
     */
    private static final int DATABASE_VERSION = 1;

    private static final String DATABASE_NAME = "AppWidgetStorageCache.db";
    private static final String TABLE_NAME = "table_files";
    private static final String INDEX_NAME = "index_files";

    public static final String COLUMN_NAME_ID = "id";
    public static final String COLUMN_NAME_PROVIDER = "provider";
    public static final String COLUMN_NAME_LATITUDE = "latitude";
    public static final String COLUMN_NAME_LONGITUDE = "longitude";
    public static final String COLUMN_NAME_URL = "url";
    public static final String COLUMN_NAME_PATH = "path";
    public static final String COLUMN_NAME_WEATHER_CONDITIONS = "weather_conditions";
    public static final String COLUMN_NAME_WEATHER_CAN_USE_PWS = "weather_can_use_pws";
    public static final String COLUMN_NAME_MAP_WIDTH = "map_width";
    public static final String COLUMN_NAME_MAP_HEIGHT = "map_height";
    public static final String COLUMN_NAME_MAP_ZOOM = "map_zoom";
    public static final String COLUMN_NAME_MAP_STYLE = "map_style";
    public static final String COLUMN_NAME_MAP_TYPE = "map_type";
    public static final String COLUMN_NAME_TIMESTAMP = "timestamp";
    public static final String COLUMN_NAME_RADAR_TYPE = "radar_type";
    public static final String COLUMN_NAME_RADAR_SMOOTH = "radar_smooth";

    /**
     * Only the shared file columns are NOT NULL, because each provider fills just its own
     * parameter columns. The timestamp is set only by its default, CURRENT_TIMESTAMP, which SQLite
     * writes as UTC 'YYYY-MM-DD HH:MM:SS' text. DATETIME(?, 'unixepoch') in the filters yields the
     * same form, so text comparison follows time order.
     */
    private static final String SQL_CREATE_TABLE = "CREATE TABLE IF NOT EXISTS "
            + TABLE_NAME + " ( "
            + COLUMN_NAME_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
            + COLUMN_NAME_PROVIDER + " TEXT NOT NULL, "
            + COLUMN_NAME_LATITUDE + " REAL NOT NULL, "
            + COLUMN_NAME_LONGITUDE + " REAL NOT NULL, "
            + COLUMN_NAME_URL + " TEXT NOT NULL, "
            + COLUMN_NAME_PATH + " TEXT NOT NULL, "
            + COLUMN_NAME_MAP_WIDTH + " INTEGER NULL, "
            + COLUMN_NAME_MAP_HEIGHT + " INTEGER NULL, "
            + COLUMN_NAME_MAP_ZOOM + " INTEGER NULL, "
            + COLUMN_NAME_MAP_STYLE + " TEXT NULL, "
            + COLUMN_NAME_MAP_TYPE + " TEXT NULL, "
            + COLUMN_NAME_RADAR_TYPE + " TEXT NULL, "
            + COLUMN_NAME_RADAR_SMOOTH + " INTEGER NULL, "
            + COLUMN_NAME_WEATHER_CONDITIONS + " TEXT NULL, "
            + COLUMN_NAME_WEATHER_CAN_USE_PWS + " INTEGER NULL, "
            + COLUMN_NAME_TIMESTAMP + " DATETIME DEFAULT CURRENT_TIMESTAMP )";
    /**
     * Covers the provider equality plus timestamp range and ordering that every select and the
     * delete use.
     */
    private static final String SQL_CREATE_INDEX = "CREATE INDEX IF NOT EXISTS "
            + INDEX_NAME + " ON "
            + TABLE_NAME + " ( "
            + COLUMN_NAME_PROVIDER + ", "
            + COLUMN_NAME_TIMESTAMP + " )";
    private static final String SQL_DROP_TABLE = "DROP TABLE IF EXISTS " + TABLE_NAME;

    /**
     * Unlike the per-kind inserts, the provider is a bound parameter here, so binding index 1 is
     * the provider and the coordinates start at index 2.
     */
    private static final String SQL_INSERT = "INSERT INTO "
            + TABLE_NAME + " ( "
            + COLUMN_NAME_PROVIDER + ", "
            + COLUMN_NAME_LATITUDE + ", "
            + COLUMN_NAME_LONGITUDE + ", "
            + COLUMN_NAME_URL + ", "
            + COLUMN_NAME_PATH + " ) VALUES (?, ?, ?, ?, ?)";

    /**
     * Matches on provider alone with no age limit, newest row first. It selects just the three
     * columns that the cursor getters read.
     */
    private static final String SQL_SELECT = "SELECT "
            + COLUMN_NAME_LATITUDE + ", "
            + COLUMN_NAME_LONGITUDE + ", "
            + COLUMN_NAME_PATH + " FROM "
            + TABLE_NAME + " WHERE "
            + COLUMN_NAME_PROVIDER + "=?"
            + " ORDER BY " + COLUMN_NAME_TIMESTAMP + " DESC";
    private static final String SQL_SELECT_WITH_CACHE_SESSION_TIME = "SELECT "
            + COLUMN_NAME_LATITUDE + ", "
            + COLUMN_NAME_LONGITUDE + ", "
            + COLUMN_NAME_PATH + " FROM "
            + TABLE_NAME + " WHERE "
            + COLUMN_NAME_PROVIDER + "=?"
            + " AND " + COLUMN_NAME_TIMESTAMP + " >=  DATETIME(?, 'unixepoch')"
            + " ORDER BY " + COLUMN_NAME_TIMESTAMP + " DESC";

    private static final String SQL_SELECT_LAST_ADD_ROW = "SELECT * FROM "
            + TABLE_NAME + " ORDER BY "
            + COLUMN_NAME_ID + " DESC LIMIT 1";

    /**
     * Uses the same condition that deleteUnusedFiles passes to delete, so for equal age, provider
     * and cutoff second it lists the paths of the rows that call removes.
     */
    private static final String SQL_SELECT_UNUSED_FILES = "SELECT "
            + COLUMN_NAME_PATH + " FROM "
            + TABLE_NAME + " WHERE "
            + COLUMN_NAME_TIMESTAMP + " <  DATETIME(?, 'unixepoch')"
            + " AND " + COLUMN_NAME_PROVIDER + "=?";

    /**
     * The provider is a literal, so placeholder 1 is latitude. The binding order zoom, style,
     * width, height, type differs from the column order in the table, and insertMap must follow
     * this list.
     */
    private static final String MAP_SQL_INSERT = "INSERT INTO "
            + TABLE_NAME + " ( "
            + COLUMN_NAME_PROVIDER + ", "
            + COLUMN_NAME_LATITUDE + ", "
            + COLUMN_NAME_LONGITUDE + ", "
            + COLUMN_NAME_URL + ", "
            + COLUMN_NAME_PATH + ", "
            + COLUMN_NAME_MAP_ZOOM + ", "
            + COLUMN_NAME_MAP_STYLE + ", "
            + COLUMN_NAME_MAP_WIDTH + ", "
            + COLUMN_NAME_MAP_HEIGHT + ", "
            + COLUMN_NAME_MAP_TYPE + " ) VALUES ('" + GOOGLE_MAPS_DATA_PROVIDER + "', ?, ?, ?, ?, ?, ?, ?, ?, ?)";

    /**
     * Has no age filter; a row matches only when all five map parameters are equal. rawQuery takes
     * only string arguments, and the INTEGER affinity of zoom, width and height makes SQLite
     * compare those strings as numbers.
     */
    private static final String MAP_SQL_SELECT = "SELECT "
            + COLUMN_NAME_LATITUDE + ", "
            + COLUMN_NAME_LONGITUDE + ", "
            + COLUMN_NAME_PATH + " FROM "
            + TABLE_NAME + " WHERE "
            + COLUMN_NAME_PROVIDER + "='" + GOOGLE_MAPS_DATA_PROVIDER + "'"
            + " AND " + COLUMN_NAME_MAP_ZOOM + "=?"
            + " AND " + COLUMN_NAME_MAP_STYLE + "=?"
            + " AND " + COLUMN_NAME_MAP_WIDTH + "=?"
            + " AND " + COLUMN_NAME_MAP_HEIGHT + "=?"
            + " AND " + COLUMN_NAME_MAP_TYPE + "=?"
            + " ORDER BY " + COLUMN_NAME_TIMESTAMP + " DESC";

    /**
     * Placeholders after the path are zoom, radar type, smooth flag, width, height, in that order.
     */
    private static final String RADAR_SQL_INSERT = "INSERT INTO "
            + TABLE_NAME + " ( "
            + COLUMN_NAME_PROVIDER + ", "
            + COLUMN_NAME_LATITUDE + ", "
            + COLUMN_NAME_LONGITUDE + ", "
            + COLUMN_NAME_URL + ", "
            + COLUMN_NAME_PATH + ", "
            + COLUMN_NAME_MAP_ZOOM + ", "
            + COLUMN_NAME_RADAR_TYPE + ", "
            + COLUMN_NAME_RADAR_SMOOTH + ", "
            + COLUMN_NAME_MAP_WIDTH + ", "
            + COLUMN_NAME_MAP_HEIGHT + " ) VALUES ('" + WUNDERGROUND_RADAR_DATA_PROVIDER + "', ?, ?, ?, ?, ?, ?, ?, ?, ?)";

    /**
     * The first argument is the cutoff in Unix seconds, and the later ones must follow the order
     * of the AND terms.
     */
    private static final String RADAR_SQL_SELECT = "SELECT "
            + COLUMN_NAME_LATITUDE + ", "
            + COLUMN_NAME_LONGITUDE + ", "
            + COLUMN_NAME_PATH + " FROM "
            + TABLE_NAME + " WHERE "
            + COLUMN_NAME_PROVIDER + "='" + WUNDERGROUND_RADAR_DATA_PROVIDER + "'"
            + " AND " + COLUMN_NAME_TIMESTAMP + " >=  DATETIME(?, 'unixepoch')"
            + " AND " + COLUMN_NAME_MAP_ZOOM + "=?"
            + " AND " + COLUMN_NAME_RADAR_TYPE + "=?"
            + " AND " + COLUMN_NAME_RADAR_SMOOTH + "=?"
            + " AND " + COLUMN_NAME_MAP_WIDTH + "=?"
            + " AND " + COLUMN_NAME_MAP_HEIGHT + "=?"
            + " ORDER BY " + COLUMN_NAME_TIMESTAMP + " DESC";

    /**
     * Placeholders after the path are the conditions text and the station flag, stored as 1 or 0.
     */
    private static final String WEATHER_SQL_INSERT = "INSERT INTO "
            + TABLE_NAME + " ( "
            + COLUMN_NAME_PROVIDER + ", "
            + COLUMN_NAME_LATITUDE + ", "
            + COLUMN_NAME_LONGITUDE + ", "
            + COLUMN_NAME_URL + ", "
            + COLUMN_NAME_PATH + ", "
            + COLUMN_NAME_WEATHER_CONDITIONS + ", "
            + COLUMN_NAME_WEATHER_CAN_USE_PWS + " ) VALUES ('" + WUNDERGROUND_WEATHER_DATA_PROVIDER + "', ?, ?, ?, ?, ?, ?)";

    private static final String WEATHER_SQL_SELECT = "SELECT "
            + COLUMN_NAME_LATITUDE + ", "
            + COLUMN_NAME_LONGITUDE + ", "
            + COLUMN_NAME_PATH + " FROM "
            + TABLE_NAME + " WHERE "
            + COLUMN_NAME_PROVIDER + "='" + WUNDERGROUND_WEATHER_DATA_PROVIDER + "'"
            + " AND " + COLUMN_NAME_TIMESTAMP + " >=  DATETIME(?, 'unixepoch')"
            + " AND " + COLUMN_NAME_WEATHER_CONDITIONS + "=?"
            + " AND " + COLUMN_NAME_WEATHER_CAN_USE_PWS + "=?"
            + " ORDER BY " + COLUMN_NAME_TIMESTAMP + " DESC";

    /**
     * 86,400,000 ms still fits in an int, but multiplying it by a day count does not: 30 days
     * gives 2,592,000,000. Callers therefore widen to long before multiplying.
     */
    private static final int DAY = 3600 * 1000 * 24;
    private static final int HOUR = 3600 * 1000;

    /**
     * Compiled in onOpen and null until the database has been opened. They are reused for every
     * insert, and each call rebinds every placeholder.
     */
    private SQLiteStatement mInsertStatement;
    private SQLiteStatement mMapInsertStatement;
    private SQLiteStatement mWeatherInsertStatement;
    private SQLiteStatement mRadarInsertStatement;
    /**
     * Connections are cached by getWritableDB and getReadableDB and closed in close().
     */
    private SQLiteDatabase mWritableDatabase;
    private SQLiteDatabase mReadableDatabase;

    /**
     * Thread and handler exist between open() and close() and run only the task that opens the
     * database.
     */
    private Handler mBackgroundHandler;
    private HandlerThread mBackgroundHandlerThread;

    public AppWidgetStorageCacheSQLiteHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    private void startBackgroundThread() {
        mBackgroundHandlerThread = new HandlerThread("BackgroundThread");
        mBackgroundHandlerThread.start();
        mBackgroundHandler = new Handler(mBackgroundHandlerThread.getLooper());
    }

    /**
     * quitSafely lets messages already queued, such as the opening task, run before the looper
     * stops. The fields are nulled so a later open() starts a new thread.
     */
    private void quitSafelyBackgroundThread() {
        if ( mBackgroundHandler != null ) {
            mBackgroundHandler.getLooper().quitSafely();
            mBackgroundHandler = null;
        }
        if ( mBackgroundHandlerThread != null ) {
            mBackgroundHandlerThread.quitSafely();
            mBackgroundHandlerThread = null;
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(SQL_CREATE_TABLE);
        db.execSQL(SQL_CREATE_INDEX);
    }

    /**
     * Drops the table and rebuilds the schema, so an upgrade discards all cached rows instead of
     * migrating them.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL(SQL_DROP_TABLE);
        onCreate(db);
    }

    /**
     * Runs every time a connection opens, after creation or upgrade. Compiling the statements here
     * is what makes the insert methods usable.
     */
    @Override
    public void onOpen(SQLiteDatabase db) {
        super.onOpen(db);
        mInsertStatement = db.compileStatement(SQL_INSERT);
        mWeatherInsertStatement = db.compileStatement(WEATHER_SQL_INSERT);
        mMapInsertStatement = db.compileStatement(MAP_SQL_INSERT);
        mRadarInsertStatement = db.compileStatement(RADAR_SQL_INSERT);
    }

    /**
     * Returns at once. Both connections are opened on the background thread, and until that task
     * has run the insert statements may still be null.
     */
    public void open() {
        startBackgroundThread();
        mBackgroundHandler.post(new Runnable() {

            @Override
            public void run() {
                getWritableDB();
                getReadableDB();
            }
        });
    }

    /**
     * Closes the connections before stopping the thread. The cached database fields are left set.
     */
    @Override
    public void close() {
        if (mReadableDatabase != null) {
            mReadableDatabase.close();
        }
        if (mWritableDatabase != null) {
            mWritableDatabase.close();
        }
        quitSafelyBackgroundThread();
    }

    /**
     * Returns the number of rows removed, or -1 when no writable connection can be opened. Files
     * on disk are not touched here.
     */
    public int deleteUnusedFiles(int ageInDays, String provider) {
        SQLiteDatabase db = getWritableDB();
        if ( db == null ) {
            return -1;
        }
        // Example: with 2 days, 2 × 86,400,000 = 172,800,000 ms is subtracted from now, and the
        // difference times 0.001, truncated, is a cutoff 172,800 seconds in the past.
        long time = (long) ((System.currentTimeMillis() - ageInDays * (long) DAY) * 0.001);
        return db.delete(
                TABLE_NAME,
                COLUMN_NAME_TIMESTAMP + " <  DATETIME(?, 'unixepoch')" + " AND " + COLUMN_NAME_PROVIDER + "=?",
                new String[] { String.valueOf(time), provider } );
    }

    /**
     * Returns null when the database cannot be opened; otherwise a cursor of the paths older than
     * the cutoff for that provider.
     */
    public AppWidgetCacheCursor selectUnusedFiles(int ageInDays, String provider) {
        AppWidgetCacheCursor list = null;
        SQLiteDatabase db = getReadableDB();
        if ( db == null ) {
            return null;
        }
        long time = (long) ((System.currentTimeMillis() - ageInDays * (long) DAY) * 0.001);
        list = (AppWidgetCacheCursor) db.rawQueryWithFactory(
                getCursorFactory(provider),
                SQL_SELECT_UNUSED_FILES,
                new String[] { String.valueOf(time), provider },
                null);
        // moveToFirst returns false on an empty result and leaves the cursor past the end, so
        // callers must check the row count before reading.
        list.moveToFirst();
        return list;
    }

    /**
     * Returns the new row id. The database must already be open, or the statement is null.
     * SQLiteStatement.bindString rejects null, so path, URL and conditions must be non-null.
     */
    public long insertWeather(
            String filePath,
            String fileURL,
            double latitude,
            double longitude,
            String conditions,
            boolean usePWS ) {
        mWeatherInsertStatement.bindDouble( 1, latitude );
        mWeatherInsertStatement.bindDouble( 2, longitude );
        mWeatherInsertStatement.bindString( 3, fileURL );
        mWeatherInsertStatement.bindString( 4, filePath );
        mWeatherInsertStatement.bindString( 5, conditions );
        mWeatherInsertStatement.bindLong( 6, usePWS ? 1 : 0 );
        return mWeatherInsertStatement.executeInsert();
    }

    public AppWidgetCacheCursor selectWeather(
            double latitude,
            double longitude,
            long cacheSessionTime,
            String conditions,
            boolean usePWS) {
        AppWidgetCacheCursor list = null;
        SQLiteDatabase db = getReadableDB();
        if ( db == null ) {
            return null;
        }
        // The cutoff comes from getTimeInSeconds, and the flag is passed as "1" or "0" to match
        // how insertWeather stores it.
        list = (AppWidgetCacheCursor) db.rawQueryWithFactory(
                getCursorFactory(WUNDERGROUND_WEATHER_DATA_PROVIDER),
                WEATHER_SQL_SELECT,
                new String[]{ String.valueOf(getTimeInSeconds(cacheSessionTime)), conditions, usePWS ? "1" : "0" },
                null );
        list.moveToFirst();
        return list;
    }

    /**
     * Binds in the order MAP_SQL_INSERT lists its columns, not the parameter order of this method.
     */
    public long insertMap(
            String filePath,
            String fileURL,
            double latitude,
            double longitude,
            int zoom,
            String style,
            int width,
            int height,
            String type ) {
        mMapInsertStatement.bindDouble( 1, latitude );
        mMapInsertStatement.bindDouble( 2, longitude );
        mMapInsertStatement.bindString( 3, fileURL );
        mMapInsertStatement.bindString( 4, filePath );
        mMapInsertStatement.bindLong( 5, zoom );
        mMapInsertStatement.bindString( 6, style );
        mMapInsertStatement.bindLong( 7, width );
        mMapInsertStatement.bindLong( 8, height );
        mMapInsertStatement.bindString( 9, type );
        return mMapInsertStatement.executeInsert();
    }

    /**
     * Coordinates do not appear in the query: rows match on zoom, style, width, height and type
     * only, newest first, with no age limit.
     */
    public AppWidgetCacheCursor selectMap(
            double latitude,
            double longitude,
            int zoom,
            String style,
            int width,
            int height,
            String type) {
        AppWidgetCacheCursor list = null;
        SQLiteDatabase db = getReadableDB();
        if ( db != null ) {
            list = (AppWidgetCacheCursor) db.rawQueryWithFactory(
                    getCursorFactory(GOOGLE_MAPS_DATA_PROVIDER),
                    MAP_SQL_SELECT,
                    new String[]{ String.valueOf(zoom), style, String.valueOf(width), String.valueOf(height), type },
                    null );
            list.moveToFirst();
        } else {
            return null;
        }
        return list;
    }

    /**
     * Stores the smooth flag as 1 or 0, which selectRadar matches with "1" or "0".
     */
    public long insertRadar(
            String filePath,
            String fileURL,
            double latitude,
            double longitude,
            int zoom,
            String type,
            boolean isSmooth,
            int width,
            int height) {
        mRadarInsertStatement.bindDouble( 1, latitude );
        mRadarInsertStatement.bindDouble( 2, longitude );
        mRadarInsertStatement.bindString( 3, fileURL );
        mRadarInsertStatement.bindString( 4, filePath );
        mRadarInsertStatement.bindLong( 5, zoom );
        mRadarInsertStatement.bindString( 6, type );
        mRadarInsertStatement.bindLong( 7, isSmooth ? 1 : 0 );
        mRadarInsertStatement.bindLong( 8, width );
        mRadarInsertStatement.bindLong( 9, height );
        return mRadarInsertStatement.executeInsert();
    }

    /**
     * Matches rows younger than cacheSessionTime milliseconds with the same zoom, type, smooth
     * flag and size, newest first.
     */
    public AppWidgetCacheCursor selectRadar(
            double latitude,
            double longitude,
            long cacheSessionTime,
            int zoom,
            String type,
            boolean isSmooth,
            int width,
            int height ) {
        AppWidgetCacheCursor list = null;
        SQLiteDatabase db = getReadableDB();
        if ( db == null ) {
            return null;
        }
        list = (AppWidgetCacheCursor) db.rawQueryWithFactory(
                getCursorFactory(WUNDERGROUND_RADAR_DATA_PROVIDER),
                RADAR_SQL_SELECT,
                new String[]{ String.valueOf(getTimeInSeconds(cacheSessionTime)), String.valueOf(zoom), type, isSmooth ? "1" : "0", String.valueOf(width), String.valueOf(height) },
                null );
        list.moveToFirst();
        return list;
    }

    /**
     * Uses the generic statement, binding the location provider name explicitly as parameter 1.
     */
    public long insertLocation(
            String filePath,
            String fileURL,
            double latitude,
            double longitude) {
        mInsertStatement.bindString( 1, GOOGLE_LOCATION_DATA_PROVIDER );
        mInsertStatement.bindDouble( 2, latitude );
        mInsertStatement.bindDouble( 3, longitude );
        mInsertStatement.bindString( 4, fileURL );
        mInsertStatement.bindString( 5, filePath );
        return mInsertStatement.executeInsert();
    }

    /**
     * Runs SQL_SELECT with only the location provider bound, so the cursor holds every location
     * row, newest first, with no age filter.
     */
    public AppWidgetCacheCursor selectLocation(
            double latitude,
            double longitude,
            long cacheSessionTime) {
        AppWidgetCacheCursor list = null;
        SQLiteDatabase db = getReadableDB();
        if ( db != null ) {
            list = (AppWidgetCacheCursor) db.rawQueryWithFactory(
                    getCursorFactory(GOOGLE_LOCATION_DATA_PROVIDER),
                    SQL_SELECT,
                    new String[]{ GOOGLE_LOCATION_DATA_PROVIDER },
                    null );
            list.moveToFirst();
        } else {
            return null;
        }
        return list;
    }

    /**
     * Each call builds a new factory. Passing it to rawQueryWithFactory is what makes the cast to
     * AppWidgetCacheCursor in the select methods valid.
     */
    private AppWidgetCacheCursor.Factory getCursorFactory(String provider) {
        return new AppWidgetCacheCursor.Factory();
    }

    /**
     * Opens lazily and caches the connection. On failure it prints the stack trace and returns
     * null, and because the field stays null the next call tries again. Callers treat null as
     * "database unavailable".
     */
    private SQLiteDatabase getWritableDB() {
        if ( mWritableDatabase == null ) {
            try {
                mWritableDatabase = getWritableDatabase();
            } catch ( Exception exception ) {
                exception.printStackTrace();
                mWritableDatabase = null;
            }
        }
        return mWritableDatabase;
    }

    /**
     * Same lazy, retrying pattern as getWritableDB, for the readable connection.
     */
    private SQLiteDatabase getReadableDB() {
        if ( mReadableDatabase == null ) {
            try {
                mReadableDatabase = getReadableDatabase();
            } catch ( Exception exception ) {
                exception.printStackTrace();
                mReadableDatabase = null;
            }
        }
        return mReadableDatabase;
    }

    /**
     * Converts an age in milliseconds into a cutoff in Unix seconds. Example: 1,800,000 ms gives a
     * cutoff 1,800 seconds before now, so only rows from the last 30 minutes match. The cast drops
     * the fractional second.
     */
    private long getTimeInSeconds(long cacheSessionTime) {
        return (long) ((System.currentTimeMillis() - cacheSessionTime) * 0.001);
    }
}
