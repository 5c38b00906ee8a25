/*
 * Assembles what this database hands out. e turns a configuration into a helper, and d gives n_2
 * search_destinations as its only table with empty shadow and view maps. i maps WatchFaceUi to an
 * empty list, and h and f each return a fresh empty collection.
 */
package mobi.cylerix.weather.map.search.room

import U2.a_2
import delegates.Callback
import app.batch.r_2
import q2.h_2
import q2.n_2
import app.watchface.ui2.WatchFaceUi
import u2.b_2

public class SearchDestinationsDatabase_Impl : SearchDestinationsDatabase() {
  public override fun e(config: h_2): b_2 {
    // The open callback combines config, Callback(this, 4) and two hash strings. The helper comes
    // from config.c.h, given config.a, config.b, that callback and two fixed false flags.
    val _openCallback: a_2 = a_2(config, Callback(this, 4), "527f37dd62acbcc6b20ebafa414d55f5", "da87731d054ec3907bb47b0fcfed962e")
    val _helperConfiguration: r_2 = r_2(config.a, config.b, _openCallback, false, false)
    val _helper: b_2 = config.c.h(_helperConfiguration)
    return _helper
  }

  public override fun d(): n_2 {
    val _shadowTablesMap: MutableMap<String, String> = HashMap(0)
    val _viewTables: MutableMap<String, Set<String>> = HashMap(0)
    return n_2(
      this,
      _shadowTablesMap,
      _viewTables,
      "search_destinations"
    )
  }

  public override fun i(): Map<Class<*>, List<Class<*>>> {
    val _typeConvertersMap: MutableMap<Class<*>, List<Class<*>>> = HashMap()
    _typeConvertersMap.put(WatchFaceUi::class.java, emptyList())
    return _typeConvertersMap
  }

  public override fun h(): Set<Class<*>> {
    val _autoMigrationSpecsSet: MutableSet<Class<*>> = HashSet()
    return _autoMigrationSpecsSet
  }

  public override fun f(autoMigrationSpecs: LinkedHashMap<*, *>): List<Any> {
    val _autoMigrations: MutableList<Any> = ArrayList()
    return _autoMigrations
  }
}
