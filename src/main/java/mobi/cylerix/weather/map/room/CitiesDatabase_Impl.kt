package mobi.cylerix.weather.map.room

import U2.a_2
import app.cities.TaggedProtoValue
import delegates.Callback
import app.batch.r_2
import q2.h_2
import q2.n_2
import u2.b_2

public class CitiesDatabase_Impl : CitiesDatabase() {
  /**
   * Created on the first getCityDao call and reused afterwards. Kotlin's default lazy is
   * synchronized, so concurrent callers get the same instance.
   */
  private val _cityDao: Lazy<TaggedProtoValue> = lazy {
    TaggedProtoValue(0, this)
  }

  public override fun e(config: h_2): b_2 {
    val _openCallback: a_2 = a_2(config, Callback(this, 1), "939f3f8617959cfb668a0c5bed86d476", "7cc7ddd8e2ab57a589ee106785925c40")
    val _helperConfiguration: r_2 = r_2(config.a, config.b, _openCallback, false, false)
    val _helper: b_2 = config.c.h(_helperConfiguration)
    return _helper
  }

  public override fun d(): n_2 {
    val _shadowTablesMap: MutableMap<String, String> = HashMap(0)
    val _viewTables: MutableMap<String, Set<String>> = HashMap(0)
    // "cities" is the only table listed, and the shadow-table and view maps are empty.
    return n_2(
      this,
      _shadowTablesMap,
      _viewTables,
      "cities"
    )
  }

  public override fun i(): Map<Class<*>, List<Class<*>>> {
    val _typeConvertersMap: MutableMap<Class<*>, List<Class<*>>> = HashMap()
    // TaggedProtoValue is registered with an empty list.
    _typeConvertersMap.put(TaggedProtoValue::class.java, emptyList())
    return _typeConvertersMap
  }

  /**
   * No auto-migration specs and no auto-migrations are declared.
   */
  public override fun h(): Set<Class<*>> {
    val _autoMigrationSpecsSet: MutableSet<Class<*>> = HashSet()
    return _autoMigrationSpecsSet
  }

  public override fun f(autoMigrationSpecs: LinkedHashMap<*, *>): List<Any> {
    val _autoMigrations: MutableList<Any> = ArrayList()
    return _autoMigrations
  }

  public override fun getCityDao(): TaggedProtoValue = _cityDao.value
}
