package app.weather.util

import android.content.Context
import android.content.Intent
import android.location.Location
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.provider.Settings
import android.view.View
import android.view.ViewConfiguration
import java.io.Closeable
import java.util.regex.Pattern
import kotlin.coroutines.coroutineContext
import kotlin.coroutines.createCoroutine
import kotlin.coroutines.resume
import kotlin.jvm.internal.ClassBasedDeclarationContainer
import kotlin.reflect.KClass
import kotlinx.coroutines.suspendCancellableCoroutine
import mobi.cylerix.instaweather.base.watchface.activity.placelist.StormCellPlaceListActivity
import tiles.Tile
import tiles.TileOptions

object WeatherUtils {
  @JvmField
  var cachedInstance: n0.f_2? = null

  @JvmStatic
  fun coroutineStackFrame(e: Exception, frameName: String): StackTraceElement {
    // The top frame of e supplies the file and line. A synthetic "_COROUTINE." class with method
    // "_" marks the frame. An empty stack trace throws here.
    val st = e.stackTrace[0]
    return StackTraceElement("_COROUTINE.$frameName", "_", st.fileName, st.lineNumber)
  }
  
  /**
   * Returns as soon as no pointer of the current event is pressed, otherwise keeps awaiting
   * events in the final pass until every pointer has been released.
   */
  @JvmStatic
  suspend fun runUntilFinal(scope: t0.B_2) {
    // When no pointer is pressed, this returns without awaiting or consuming any event.
    if (!scope.E.S.a.any { (it as t0.q_2).d }) {
      return
    }
    // A do-while awaits at least one Final event once a press is seen and stops at the first event
    // in which no pointer is pressed.
    do {
      val event = scope.b(t0.i_2.Final)
    } while (event.a.any { (it as t0.q_2).d })
  }
  
  /**
   * Registers a new pointer event handler on [node] and runs [block] inside it until the
   * handler is cancelled.
   */
  @JvmStatic
  suspend fun awaitWithSubscriber(node: t0.D_2, block: O7.e_2) {
    val gestureBlock = y.O_2(coroutineContext, block, null)
    suspendCancellableCoroutine<Unit> { continuation ->
      val handler = t0.B_2(node, continuation)
      // The handler is added to node.T and its block is started under the same lock, so another
      // holder of that lock never sees the handler before its block has started.
      synchronized(node.T) {
        node.T.b(handler)
        @Suppress("UNCHECKED_CAST")
        (gestureBlock as suspend t0.B_2.() -> Unit).createCoroutine(handler, handler).resume(Unit)
      }
      continuation.invokeOnCancellation(app.compose.scope.J(8, handler))
    }
  }
  
  /**
   * Builds the rotary scroll behavior for [scrollableState], picking the haptic type that
   * matches the device. Groups and remembered slots are handled explicitly through [composer].
   */
  @JvmStatic
  fun rememberRotaryBehavior(scrollableState: y.l0_2, composer: O.r_2): K2.b_2 {
    composer.W(1776156332)
    val flingBehavior = a.a_2.k(composer)
    composer.W(-1913552806)
    val localContext = A0.l0_2.b
    val hasLowResRotary = (composer.l(localContext) as Context).packageManager
      .hasSystemFeature("android.hardware.rotaryencoder.lowres")
    composer.r(false)
    val configuration = ViewConfiguration.get(composer.l(localContext) as Context)
    composer.W(2088785009)
    val empty = O.n_2.a
    composer.W(-1540290577)
    composer.W(-1083730908)
    composer.W(454482187)
    val view = composer.l(A0.l0_2.f) as View
    composer.W(-836480825)
    var handlerValue = composer.K()
    if (handlerValue === empty) {
      // Branch order matters: a Samsung watch on SDK 34 or later takes this first branch, not the
      // Samsung one. The model pattern matches only names starting with "SM-R".
      val hapticType: K2.e_2 = if (view.context.packageManager.hasSystemFeature("android.hardware.type.watch")
        && Build.VERSION.SDK_INT >= 34) {
        K2.d_2.d
      } else if (Build.MANUFACTURER.equals("Samsung", ignoreCase = true)
        && Pattern.compile("^SM-R.*\$").matcher(Build.MODEL).matches()) {
        K2.c_2.e
      } else {
        val context = view.context
        val sdkInt = Build.VERSION.SDK_INT
        // Wear OS 3.5 reports its maintenance release number in the global settings.
        val isWearMr5 = sdkInt == 30 &&
          (Settings.Global.getString(context.contentResolver, "wear_platform_mr_number")?.toIntOrNull() ?: 0) >= 5
        // SDK 30 with a maintenance number of at least 5 is checked before SDK 33. A missing or
        // non-numeric setting counts as 0.
        if (isWearMr5) K2.c_2.f else if (sdkInt == 33) K2.c_2.g else K2.c_2.d
      }
      val created = K2.o_2(view, hapticType)
      composer.f0(created)
      handlerValue = created
    }
    val hapticHandler = handlerValue as K2.o_2
    composer.r(false)
    composer.r(false)
    composer.W(2031975940)
    composer.W(-1172947863)
    var channelValue = composer.K()
    if (channelValue === empty) {
      channelValue = r9.s_2.a(2, 4, a8.a_2.DROP_OLDEST)
      composer.f0(channelValue)
    }
    val channel = channelValue as a8.j_2
    composer.r(false)
    composer.r(false)
    val throttleMillis: Long = 30L
    composer.W(1884091834)
    // The effect is rebuilt when the channel or haptic handler changes, or when nothing is stored
    // yet. Otherwise the stored effect is reused.
    val effectChanged = composer.i(channel) or composer.i(hapticHandler)
    var effectValue = composer.K()
    if (effectChanged || effectValue === empty) {
      effectValue = K2.g_2(channel, hapticHandler, null)
      composer.f0(effectValue)
    }
    val effect = effectValue as O7.e_2
    composer.r(false)
    O.e_2.h(channel, throttleMillis, effect, composer)
    composer.W(1884115125)
    val stateChanged = composer.g(scrollableState) or composer.g(channel)
    // The adapter is rebuilt when the scrollable state, channel or haptic handler changes.
    val adapterChanged = composer.g(hapticHandler) or stateChanged
    var adapterValue = composer.K()
    if (adapterChanged || adapterValue === empty) {
      adapterValue = K2.a_2(scrollableState, channel)
      composer.f0(adapterValue)
    }
    val adapter = adapterValue as K2.a_2
    composer.r(false)
    composer.r(false)
    composer.r(false)
    composer.r(false)
    val behavior = K2.b_2(
      hasLowResRotary,
      adapter,
      K2.w_2(flingBehavior, scrollableState, configuration, hasLowResRotary),
      B7.n_2(9, scrollableState)
    )
    composer.r(false)
    return behavior
  }
  
  /**
   * Sums the distances between neighbouring nodes and returns `true` when the horizontal
   * total exceeds the vertical one. Lists with fewer than two nodes count as horizontal.
   */
  @JvmStatic
  fun isHorizontallyArranged(nodes: ArrayList<F0.n_2>): Boolean {
    // An empty or single-node list has no distances, so it is reported as horizontal.
    if (nodes.size < 2) {
      return true
    }
    val distances: List<g0.b_2> = if (nodes.size != 0 && nodes.size != 1) {
      val result = ArrayList<g0.b_2>()
      var previous = nodes[0]
      val lastIndex = nodes.lastIndex
      var index = 0
      // Index is incremented before use, so the pairs are (0,1), (1,2) and so on. Three nodes give
      // two distances.
      while (index < lastIndex) {
        index++
        val current = nodes[index]
        // Absolute differences are taken per axis, so steps in opposite directions add up instead
        // of cancelling.
        val distance = E5.b_2.f(
          Math.abs(g0.b_2.d(previous.e().a()) - g0.b_2.d(current.e().a())),
          Math.abs(g0.b_2.e(previous.e().a()) - g0.b_2.e(current.e().a()))
        )
        result.add(g0.b_2(distance))
        previous = current
      }
      result
    } else {
      emptyList()
    }
    val total: Long
    // The list is never empty here, because at least two nodes give at least one distance.
    if (distances.size == 1) {
      total = distances.first().a
    } else {
      if (distances.isEmpty()) {
        throw UnsupportedOperationException("Empty collection can't be reduced.")
      }
      var accumulator = distances.first()
      for (index in 1..distances.lastIndex) {
        accumulator = g0.b_2(g0.b_2.h(accumulator.a, distances[index].a))
      }
      total = accumulator.a
    }
    val horizontal = g0.b_2.d(total)
    // Ties count as not horizontal. For example, per-axis steps (10,2) and (6,3) total (16,5), so
    // the result is true.
    return g0.b_2.e(total) < horizontal
  }

  /**
   * Utility methods for string operations.
   */
  
  /**
   * Capitalizes the words in a string.
   *
   * @param str The input string.
   * @return The input string with words capitalized, or an empty string if the input is null or empty.
   */
  @JvmStatic
  fun capitalizeWords(str: String?): String {
    if (str == null || str.isEmpty()) return ""
  
    // Splitting on a single space keeps runs of spaces. "hELLO  wORLD" becomes "Hello  World".
    val words = str.split(" ").toMutableList()
    return words.mapIndexed { index, word ->
      word.lowercase().replaceFirstChar { it.uppercaseChar() }
    }.joinToString(" ")
  }

  @JvmStatic
  fun closeFinally(closeable: Closeable?, cause: Throwable?) {
    if (closeable != null) {
      // Without a pending cause, an exception from close() propagates.
      if (cause == null) {
        closeable.close()
      } else {
        try {
          closeable.close()
        } catch (closeException: Throwable) {
          // With a pending cause, a failure in close() is attached as suppressed so it does not
          // replace the original exception.
          cause.addSuppressed(closeException)
        }
      }
    }
  }

  /**
   * Builds the tile address for the given layer type, adding the offset or the dark variant
   * where the layer supports it.
   */
  @JvmStatic
  fun tileUrl(tile: Tile, layerType: String, options: TileOptions?, offsetString: String): String {
    // Null options mean an empty layer name, no timestamp, no offset and no dark variant.
    val layerName = if (options != null) options.layerName else ""
    val useOffset = options != null && options.useOffset
    val isDark = options != null && options.isDark
    val timestamp = if (options != null) options.timestamp else null
    if (layerType == "radar-overlay") {
      // Radar always passes the offset, whatever useOffset says.
      return tile.buildUrl(layerType, layerName, timestamp, offsetString)
    }
    if (layerType == "satellite-overlay") {
      return if (useOffset) tile.buildUrl(layerType, layerName, timestamp, offsetString)
      else tile.buildUrl(layerType, layerName, timestamp, null)
    }
    if (layerType == "vector-overlay") {
      // Vector tiles never carry a timestamp. The offset is added after "_" instead of being
      // passed to buildUrl.
      return if (useOffset) "${tile.buildUrl(layerType, layerName, null, null)}_$offsetString"
      else tile.buildUrl(layerType, layerName, null, null)
    }
    // The "_Dark" suffix applies only to "map" and "map-overlay" when isDark is set. Every other
    // layer gets the plain address.
    if (layerType != "map" && layerType != "map-overlay" || !isDark) {
      return tile.buildUrl(layerType, layerName, null, null)
    }
    return "${tile.buildUrl(layerType, layerName, null, null)}_Dark"
  }

  @JvmStatic
  fun joinToString(list: List<Any?>, separator: String = ", ", transform: ((Any?) -> CharSequence)? = null): String {
    val builder = StringBuilder()
    builder.append("")
    var count = 0
    for (index in 0 until list.size) {
      val element = list[index]
      // The separator goes before every element except the first, so one element gives no
      // separator.
      if (++count > 1) {
        builder.append(separator)
      }
      if (transform != null) {
        builder.append(transform(element))
        continue
      }
      // A null element is appended by StringBuilder as the text "null".
      if (element == null || element is CharSequence) {
        builder.append(element as CharSequence?)
      } else if (element is Char) {
        builder.append(element)
      } else {
        builder.append(element.toString())
      }
    }
    builder.append("")
    return builder.toString()
  }
  
  /**
   * Splits a string into separate words based on CamelCase convention.
   *
   * @param str The input string.
   * @return The input string with words split by spaces, or an empty string if the input is null or empty.
   */
  @JvmStatic
  fun splitCamelCase(str: String?): String {
    if (str == null || str.isEmpty()) return ""
  
    val words = mutableListOf<String>()
    str.forEachIndexed { index, char ->
      if (index > 0 && char.isUpperCase()) {
        words.add(" ")
      }
      words.add(char.toString())
    }
    return words.joinToString("")
  }

  
  /**
   *
   * @param context The application context.
   * @return The resource ID for the tropical icon.
   */
  @JvmStatic
  fun getTropicalIconId(context: Context, category: String, selectTheme: Boolean): Int {
    // Matching is case-insensitive. Unknown categories fall back to the low icon.
    val iconName = when (category.uppercase()) {
      "LO" -> if (!selectTheme) "tropical_icon_low" else "tropical_icon_low_marked"
      "TD" -> if (!selectTheme) "tropical_icon_depression" else "tropical_icon_depression_marked"
      "TS" -> if (!selectTheme) "tropical_icon_storm" else "tropical_icon_storm_marked"
      "TY" -> if (!selectTheme) "tropical_icon_typhoon" else "tropical_icon_typhoon_marked"
      "STY" -> if (!selectTheme) "tropical_icon_super_typhoon" else "tropical_icon_super_typhoon_marked"
      "H1" -> if (!selectTheme) "tropical_icon_cat_1" else "tropical_icon_cat_1_marked"
      "H2" -> if (!selectTheme) "tropical_icon_cat_2" else "tropical_icon_cat_2_marked"
      "H3" -> if (!selectTheme) "tropical_icon_cat_3" else "tropical_icon_cat_3_marked"
      "H4" -> if (!selectTheme) "tropical_icon_cat_4" else "tropical_icon_cat_4_marked"
      "H5" -> if (!selectTheme) "tropical_icon_cat_5" else "tropical_icon_cat_5_marked"
      else -> if (!selectTheme) "tropical_icon_low" else "tropical_icon_low_marked"
    }
    // getIdentifier returns 0 when no drawable has this name.
    return context.resources.getIdentifier(iconName, "drawable", context.packageName)
  }
  
  /**
   * Checks if any annotation of type [H0.k] attached to this text overlaps the whole text range.
   *
   * @return `true` if such an annotation is found, `false` otherwise.
   */
  @JvmStatic
  fun H0.e_2.containsLinkSpan(): Boolean {
    // Determine the range of the entire text.
    val start = 0
    val end = A.length
  
    // Annotations attached to the text; there may be none.
    val spans = D
    // Text without annotations has no link span.
    if (spans != null) {
      for (element in spans) {
        val range = element as H0.d_2
        // Check if the annotation is of the link type.
        if (range.a is H0.k) {
          // Check if the annotation's range overlaps the text's range.
          if (H0.f_2.c(start, end, range.b, range.c)) {
            return true
          }
        }
      }
    }
  
    return false
  }
  
  /**
   * Opens the storm cell place list for the given location and places.
   *
   * @param context The context used to start the activity.
   * @param myLocation The current location passed to the list.
   * @param list The places to show.
   */
  @JvmStatic
  fun openPlaceList(context: Context, myLocation: Location, list: ArrayList<out Parcelable>) {
    // FLAG_ACTIVITY_NEW_TASK lets this start from a context that is not an Activity.
    val intent = Intent(context, StormCellPlaceListActivity::class.java)
      .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
      .putExtra("myLocation", myLocation)
      .putParcelableArrayListExtra("list", list)
    context.startActivity(intent)
  }
  
  /**
   * Determines the TLS version based on the given string.
   *
   * This function maps a Java name of a TLS version to its corresponding version constant.
   *
   * @return The version constant corresponding to the input string.
   * @throws IllegalArgumentException if the input string does not match any known TLS version.
   */
  @JvmStatic
  fun String.parseTlsVersion(): va.G_2 {
    // Matching is exact and case-sensitive. "TLSv1" maps to TLS 1.0.
    return when (this) {
      "TLSv1.3" -> va.G_2.TLS_1_3
      "TLSv1.2" -> va.G_2.TLS_1_2
      "TLSv1.1" -> va.G_2.TLS_1_1
      "TLSv1" -> va.G_2.TLS_1_0
      "SSLv3" -> va.G_2.SSL_3_0
      else -> throw IllegalArgumentException("Unexpected TLS version: $this")
    }
  }
  
  /**
   * Returns the [Class] for this [KClass].
   *
   * This extension function converts a Kotlin class (represented by [KClass]) to a Java [Class].
   * It is useful when interacting with Java code that requires Java class references.
   *
   * @return The corresponding Java [Class] for this Kotlin [KClass].
   */
  @JvmStatic
  @Suppress("UNCHECKED_CAST")
  fun <T : Any> KClass<T>.getJavaClass(): Class<T> {
    return (this as ClassBasedDeclarationContainer).jClass as Class<T>
  }
  
  /**
   * Returns the boxed [Class] for this [KClass].
   *
   * This extension function converts a Kotlin class (represented by [KClass]) to its corresponding
   * Java class, ensuring that primitive types are boxed into their respective wrapper classes.
   *
   * @return The boxed Java [Class] for this Kotlin [KClass].
   */
  @JvmStatic
  @Suppress("UNCHECKED_CAST")
  fun <T : Any> KClass<T>.getBoxedJavaClass(): Class<T> {
    val jClass = (this as ClassBasedDeclarationContainer).jClass
    // Primitive classes such as int are swapped for their wrappers, and "void" for Void.
    // Non-primitive classes are returned unchanged.
    return if (!jClass.isPrimitive) jClass as Class<T> else when (jClass.name) {
      "boolean" -> Boolean::class.javaObjectType
      "byte" -> Byte::class.javaObjectType
      "char" -> Char::class.javaObjectType
      "short" -> Short::class.javaObjectType
      "int" -> Int::class.javaObjectType
      "float" -> Float::class.javaObjectType
      "long" -> Long::class.javaObjectType
      "double" -> Double::class.javaObjectType
      "void" -> Void::class.java
  
      else -> jClass
    } as Class<T>
  }
  
  @JvmStatic
  fun j8.a_2.nonNullable(): j8.a_2 {
    return if (!descriptor.g()) n8.O_2(this) else this
  }

  
  /**
   * Retrieves a [Parcelable] from a [Bundle] with compatibility support for different API levels.
   *
   * This function simplifies the process of getting a [Parcelable] from a [Bundle] by handling
   * differences in the API levels. For API level 34 and above, it uses a lookup with class
   * filtering. For lower API levels, it uses the deprecated `getParcelable()` method with
   * type checking.
   *
   * @param key The key of the [Parcelable] to retrieve.
   * @param clazz The [Class] of the [Parcelable] to retrieve. Used for class filtering on API 34+
   *   and type checking on lower API levels.
   * @return The [Parcelable] associated with the specified key, or `null` if the key is not found
   *   or if the value is not of the specified class.
   */
  @JvmStatic
  fun Bundle.getParcelableCompat(key: String, clazz: Class<*>): Any? {
    return if (Build.VERSION.SDK_INT >= 34) {
      p1.b_2.a(this, key, clazz)
    } else {
      @Suppress("Deprecation")
      val parcelable = getParcelable<Parcelable>(key)
      // Below API 34, a value of a different class yields null instead of a ClassCastException.
      if (clazz.isInstance(parcelable)) parcelable else null
    }
  }

  /** Decodes a ZigZag-encoded 32-bit value. */
  @JvmStatic
  fun decodeZigZag32(value: Int): Int {
    // ushr keeps the sign bit from spreading. -(value and 1) is either 0 or all ones. For example,
    // 0→0, 1→-1, 2→1 and 3→-2.
    return (value ushr 1) xor -(value and 1)
  }

  /** Decodes a ZigZag-encoded 64-bit value. */
  @JvmStatic
  fun decodeZigZag64(value: Long): Long {
    // This is the same mapping on 64 bits. For example, 4→2 and 5→-3.
    return (value ushr 1) xor -(1L and value)
  }

}
