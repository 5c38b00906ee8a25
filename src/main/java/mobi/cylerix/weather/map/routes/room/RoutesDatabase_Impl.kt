package mobi.cylerix.weather.map.routes.room

import U2.a_2
import delegates.Callback
import app.batch.r_2
import q2.h_2
import q2.n_2
import app.util2.ByteUtils
import app.util2.RoutesRepository
import u2.b_2

public class RoutesDatabase_Impl : RoutesDatabase() {
  /**
   * Built once on the first getRoutesDao call. The synchronized lazy gives every caller the same
   * instance.
   */
  private val _routesDao: Lazy<RoutesRepository> = lazy {
    RoutesRepository(this)
  }

  public override fun e(config: h_2): b_2 {
    val _openCallback: a_2 = a_2(config, Callback(this), "18e989d338841ee5ec4c374538714095", "a264e7e1798ca2ff98e5b77f200c65f3")
    val _helperConfiguration: r_2 = r_2(config.a, config.b, _openCallback, false, false)
    val _helper: b_2 = config.c.h(_helperConfiguration)
    return _helper
  }

  public override fun d(): n_2 {
    val _shadowTablesMap: MutableMap<String, String> = HashMap(0)
    val _viewTables: MutableMap<String, Set<String>> = HashMap(0)
    // Both "routes" and "severe_alerts" are listed, so this database covers two tables.
    return n_2(
      this,
      _shadowTablesMap,
      _viewTables,
      "routes",
      "severe_alerts"
    )
  }

  public override fun i(): Map<Class<*>, List<Class<*>>> {
    // Two classes are registered here, each with an empty list.
    val _typeConvertersMap: MutableMap<Class<*>, List<Class<*>>> = HashMap()
    _typeConvertersMap.put(RoutesRepository::class.java, emptyList())
    _typeConvertersMap.put(ByteUtils::class.java, emptyList())
    return _typeConvertersMap
  }

  /**
   * This database declares no auto-migration specs and no auto-migrations.
   */
  public override fun h(): Set<Class<*>> {
    val _autoMigrationSpecsSet: MutableSet<Class<*>> = HashSet()
    return _autoMigrationSpecsSet
  }

  public override fun f(autoMigrationSpecs: LinkedHashMap<*, *>): List<Any> {
    val _autoMigrations: MutableList<Any> = ArrayList()
    return _autoMigrations
  }

  public override fun getRoutesDao(): RoutesRepository = _routesDao.value
}
