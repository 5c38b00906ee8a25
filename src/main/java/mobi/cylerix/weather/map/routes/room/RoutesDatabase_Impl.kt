/*
 * Room's generated database class for one routes table at schema version 2, keyed by origin and
 * destination ids. The open helper's delegate creates, drops, opens and validates the table, and
 * the tracker follows routes only. A single RoutesDao is made on first use. clearAllTables deletes
 * every row in a transaction, then checkpoints and shrinks the file.
 */
package mobi.cylerix.weather.map.routes.room

import androidx.room.DatabaseConfiguration
import androidx.room.InvalidationTracker
import androidx.room.RoomOpenHelper
import androidx.room.migration.AutoMigrationSpec
import androidx.room.migration.Migration
import androidx.room.util.TableInfo
import androidx.room.util.dropFtsSyncTriggers
import androidx.sqlite.db.SupportSQLiteDatabase
import androidx.sqlite.db.SupportSQLiteOpenHelper
import app.util2.RoutesDao
import app.util2.RoutesDao_Impl

public class RoutesDatabase_Impl : RoutesDatabase() {
  /**
   * Built once on the first routesDao call. The synchronized lazy gives every caller the same
   * instance.
   */
  private val _routesDao: Lazy<RoutesDao> = lazy {
    RoutesDao_Impl(this)
  }

  protected override fun createOpenHelper(config: DatabaseConfiguration): SupportSQLiteOpenHelper {
    // On open, Room compares the hash stored in room_master_table with the identity hash passed
    // below. It compares the file's version with 2 to decide whether migrations must run.
    val _openCallback = RoomOpenHelper(config, object : RoomOpenHelper.Delegate(2) {
      override fun createAllTables(db: SupportSQLiteDatabase) {
        // The primary key spans both ids, so a route is unique per ordered origin and destination
        // pair. (A,B) and (B,A) are separate rows, and inserting the same pair twice conflicts.
        db.execSQL("CREATE TABLE IF NOT EXISTS `routes` (`originID` INTEGER NOT NULL, `destinationID` INTEGER NOT NULL, `distanceMeters` INTEGER NOT NULL, `duration` TEXT NOT NULL, `encodedPolyline` TEXT NOT NULL, PRIMARY KEY(`originID`, `destinationID`))")
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
        // Must match the identity hash given to RoomOpenHelper, or the open check rejects the
        // file.
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'f4ef7941686342169c504fcbf155b029')")
      }

      override fun dropAllTables(db: SupportSQLiteDatabase) {
        db.execSQL("DROP TABLE IF EXISTS `routes`")
      }

      override fun onCreate(db: SupportSQLiteDatabase) {
      }

      override fun onOpen(db: SupportSQLiteDatabase) {
        // The connection is stored and tracked before registered callbacks receive onOpen.
        mDatabase = db
        internalInitInvalidationTracker(db)
        mCallbacks?.forEach { it.onOpen(db) }
      }

      override fun onPreMigrate(db: SupportSQLiteDatabase) {
        // Runs before migrations and drops the sync triggers of any FTS tables, of which this
        // schema has none.
        dropFtsSyncTriggers(db)
      }

      override fun onPostMigrate(db: SupportSQLiteDatabase) {
      }

      override fun onValidateSchema(db: SupportSQLiteDatabase): RoomOpenHelper.ValidationResult {
        val _columns = HashMap<String, TableInfo.Column>(5)
        _columns.put("originID", TableInfo.Column("originID", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        // Primary key positions 1 and 2 record the key order, so a file keyed (destinationID,
        // originID) would fail validation.
        _columns.put("destinationID", TableInfo.Column("destinationID", "INTEGER", true, 2, null, TableInfo.CREATED_FROM_ENTITY))
        _columns.put("distanceMeters", TableInfo.Column("distanceMeters", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columns.put("duration", TableInfo.Column("duration", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columns.put("encodedPolyline", TableInfo.Column("encodedPolyline", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _info = TableInfo("routes", _columns, HashSet(0), HashSet(0))
        val _existing = TableInfo.read(db, "routes")
        // Comparing with the table read from disk catches a missing table or any change in column,
        // type, nullability or key. The result message shows both shapes.
        if (_info != _existing) {
          return RoomOpenHelper.ValidationResult(false, "routes(app.util2.RouteEntity).\n Expected:\n$_info\n Found:\n$_existing")
        }
        return RoomOpenHelper.ValidationResult(true, null)
      }
    }, "f4ef7941686342169c504fcbf155b029", "57eba44a94895124eac9795642afe174")
    val _helperConfiguration = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(_openCallback).build()
    return config.sqliteOpenHelperFactory.create(_helperConfiguration)
  }

  protected override fun createInvalidationTracker(): InvalidationTracker {
    // Only "routes" is listed, so this database covers one table.
    return InvalidationTracker(this, HashMap<String, String>(0), HashMap<String, Set<String>>(0), "routes")
  }

  protected override fun getRequiredTypeConverters(): Map<Class<*>, List<Class<*>>> {
    val _typeConvertersMap = HashMap<Class<*>, List<Class<*>>>()
    _typeConvertersMap.put(RoutesDao::class.java, emptyList())
    return _typeConvertersMap
  }

  public override fun getRequiredAutoMigrationSpecs(): Set<Class<out AutoMigrationSpec>> = HashSet()

  public override fun getAutoMigrations(autoMigrationSpecs: Map<Class<out AutoMigrationSpec>, AutoMigrationSpec>): List<Migration> = ArrayList()

  public override fun clearAllTables() {
    super.assertNotMainThread()
    val _db = super.openHelper.writableDatabase
    try {
      super.beginTransaction()
      // Runs inside Room's transaction. If it throws, endTransaction in finally rolls it back.
      _db.execSQL("DELETE FROM `routes`")
      super.setTransactionSuccessful()
    } finally {
      super.endTransaction()
      _db.query("PRAGMA wal_checkpoint(FULL)").close()
      // Skipped while an outer transaction remains open, since VACUUM cannot run inside one.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM")
      }
    }
  }

  public override fun routesDao(): RoutesDao = _routesDao.value
}
