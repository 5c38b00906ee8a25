/*
 * Room's generated database class for a single cities table at schema version 1. createOpenHelper
 * wires a RoomOpenHelper whose delegate creates, drops, opens and validates that table. The
 * invalidation tracker watches only cities, and one CitiesDao is built lazily on demand.
 * clearAllTables empties the table off the main thread, then checkpoints and vacuums the file.
 */
package mobi.cylerix.weather.map.room

import androidx.room.DatabaseConfiguration
import androidx.room.InvalidationTracker
import androidx.room.RoomOpenHelper
import androidx.room.migration.AutoMigrationSpec
import androidx.room.migration.Migration
import androidx.room.util.dropFtsSyncTriggers
import androidx.room.util.TableInfo
import androidx.sqlite.db.SupportSQLiteDatabase
import androidx.sqlite.db.SupportSQLiteOpenHelper
import app.cities.CitiesDao
import app.cities.CitiesDao_Impl
import kotlin.reflect.KClass

public class CitiesDatabase_Impl : CitiesDatabase() {
  /**
   * Created on the first citiesDao call and reused afterwards. Kotlin's default lazy is
   * synchronized, so concurrent callers get the same instance.
   */
  private val _cityDao: Lazy<CitiesDao> = lazy {
    CitiesDao_Impl(this)
  }

  protected override fun createOpenHelper(config: DatabaseConfiguration): SupportSQLiteOpenHelper {
    // The identity hash passed here must equal the one createAllTables writes into
    // room_master_table. On open, Room compares the stored hash with it and refuses a file built
    // from another schema.
    val _openCallback = RoomOpenHelper(config, object : RoomOpenHelper.Delegate(1) {
      override fun createAllTables(db: SupportSQLiteDatabase) {
        db.execSQL("CREATE TABLE IF NOT EXISTS `cities` (`CityId` INTEGER NOT NULL, `City` TEXT NOT NULL, `Latitude` REAL NOT NULL, `Longitude` REAL NOT NULL, `Population` INTEGER NOT NULL, `Timezone` TEXT NOT NULL, PRIMARY KEY(`CityId`))")
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
        // Id 42 is the fixed row that Room reads its identity hash from, and INSERT OR REPLACE
        // keeps that row single.
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '939f3f8617959cfb668a0c5bed86d476')")
      }

      override fun dropAllTables(db: SupportSQLiteDatabase) {
        db.execSQL("DROP TABLE IF EXISTS `cities`")
      }

      override fun onCreate(db: SupportSQLiteDatabase) {
      }

      override fun onOpen(db: SupportSQLiteDatabase) {
        // mDatabase and the tracker are set up before registered callbacks run, so those callbacks
        // already see an open, tracked database.
        mDatabase = db
        internalInitInvalidationTracker(db)
        mCallbacks?.forEach { it.onOpen(db) }
      }

      override fun onPreMigrate(db: SupportSQLiteDatabase) {
        dropFtsSyncTriggers(db)
      }

      override fun onPostMigrate(db: SupportSQLiteDatabase) {
      }

      override fun onValidateSchema(db: SupportSQLiteDatabase): RoomOpenHelper.ValidationResult {
        // Expected shape: CityId is primary key position 1 and the other five columns are 0, all
        // NOT NULL with no defaults. The two empty sets mean no foreign keys and no indices.
        val _columns = HashMap<String, TableInfo.Column>(6)
        _columns.put("CityId", TableInfo.Column("CityId", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columns.put("City", TableInfo.Column("City", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columns.put("Latitude", TableInfo.Column("Latitude", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columns.put("Longitude", TableInfo.Column("Longitude", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columns.put("Population", TableInfo.Column("Population", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columns.put("Timezone", TableInfo.Column("Timezone", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _info = TableInfo("cities", _columns, HashSet(0), HashSet(0))
        val _existing = TableInfo.read(db, "cities")
        // A mismatch returns an invalid result carrying both table descriptions, and Room stops
        // the open with that message.
        if (_info != _existing) {
          return RoomOpenHelper.ValidationResult(false, "cities(app.cities.CitiesEntity).\n Expected:\n$_info\n Found:\n$_existing")
        }
        return RoomOpenHelper.ValidationResult(true, null)
      }
    }, "939f3f8617959cfb668a0c5bed86d476", "7cc7ddd8e2ab57a589ee106785925c40")
    val _helperConfiguration = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(_openCallback).build()
    return config.sqliteOpenHelperFactory.create(_helperConfiguration)
  }

  protected override fun createInvalidationTracker(): InvalidationTracker {
    return InvalidationTracker(this, HashMap<String, String>(0), HashMap<String, Set<String>>(0), "cities")
  }

  protected override fun getRequiredTypeConverters(): Map<Class<*>, List<Class<*>>> {
    val _typeConvertersMap = HashMap<Class<*>, List<Class<*>>>()
    _typeConvertersMap.put(CitiesDao::class.java, emptyList())
    return _typeConvertersMap
  }

  public override fun getRequiredAutoMigrationSpecs(): Set<Class<out AutoMigrationSpec>> = HashSet()

  public override fun getAutoMigrations(autoMigrationSpecs: Map<Class<out AutoMigrationSpec>, AutoMigrationSpec>): List<Migration> = ArrayList()

  public override fun clearAllTables() {
    super.assertNotMainThread()
    val _db = super.openHelper.writableDatabase
    try {
      // The transaction is ended in finally, so a failed DELETE rolls back instead of leaving the
      // transaction open.
      super.beginTransaction()
      _db.execSQL("DELETE FROM `cities`")
      super.setTransactionSuccessful()
    } finally {
      super.endTransaction()
      _db.query("PRAGMA wal_checkpoint(FULL)").close()
      // VACUUM cannot run inside a transaction, so it is skipped while an outer transaction is
      // still open on this connection. The checkpoint just before it flushes the write-ahead log
      // into the main file.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM")
      }
    }
  }

  public override fun citiesDao(): CitiesDao = _cityDao.value
}
