/*
 * Supplies composable content for several call sites through one Function3, where the case index
 * picks a body and the single captured object is cast to the type that body needs, so each index
 * must be paired with the matching captured type. Navigation destinations receive a back-stack
 * entry, list items a lazy item scope and cards a card scope, and every case also receives the
 * composer and the change flags. Click callbacks are stored in the composer's remembered slots and
 * rebuilt only when the captured instance changes. Two vector icons are assembled on first use and
 * kept in static fields for all later compositions.
 */
package app.watchface.ui

import android.content.Context
import android.content.res.Resources
import android.os.Build
import androidx.compose.runtime.Composer
import app.alerts.DeferredProvider
import app.billing.BillingViewModel
import app.compose.scope.NavBackStackEntry
import app.data.DataProvider
import app.data.DeviceInfo
import app.data.StringHolder
import app.fires.ComposeSupport
import app.forecast.ForecastState
import app.functions.ActionInvoker
import app.graphics.color.ColorConstants
import app.graphics.color.SolidColor
import app.graphics.vector.ImageVectorBuilder
import app.graphics.vector.VectorDefaults
import app.icons.LocationOffIcon
import app.lazy.LazyItemScope
import app.location.LocationPermissions
import app.preferences.sources.ListPreferenceData
import app.preferences.sources.PremiumListPreferenceData
import app.progress.AppText
import app.progress.IconPainters
import app.runtime.ComposeRuntime
import app.screens.DayScreens
import app.settings.BitmapCache
import app.ui.AppCardScope2
import app.ui.RadarUiUtils
import app.util2.ByteUtils
import app.util2.StringUtils
import app.watchface.ui2.WatchFaceUi
import app.weather.ui.NoopCoroutineQuebec
import mobi.cylerix.instaweather.base.watchface.activity.PreferencesActivity
import mobi.cylerix.instaweather.base.watchface.activity.RequestBackgroundLocationPermissionActivity
import mobi.cylerix.instaweather.watchface.common.weatherprovider.data.interfaces.ITropicalWeatherData

// Composable content for navigation destinations, list items and cards, selected by case index.
class ComposeItemLambda(val caseIndex: Int, val captured: Any?) : Function3<Any?, Any?, Any?, Unit> {
  /**
   * Casts p1 to p3 to the types the chosen body expects, and a mismatch throws ClassCastException.
   * Any index other than 0 through 10 falls through to invoke11.
   */
  override fun invoke(p1: Any?, p2: Any?, p3: Any?): Unit = when (caseIndex) {
    0 -> { invoke0(p1 as NavBackStackEntry, p2 as Composer, p3 as Int) }
    1 -> { invoke1(p1 as LazyItemScope, p2 as Composer, p3 as Int) }
    2 -> { invoke2(p1 as LazyItemScope, p2 as Composer, p3 as Int) }
    3 -> { invoke3(p1 as LazyItemScope, p2 as Composer, p3 as Int) }
    4 -> { invoke4(p1 as NavBackStackEntry, p2 as Composer, p3 as Int) }
    5 -> { invoke5(p1 as AppCardScope2, p2 as Composer, p3 as Int) }
    6 -> { invoke6(p1 as AppCardScope2, p2 as Composer, p3 as Int) }
    7 -> { invoke7(p1 as LazyItemScope, p2 as Composer, p3 as Int) }
    8 -> { invoke8(p1 as LazyItemScope, p2 as Composer, p3 as Int) }
    9 -> { invoke9(p1 as NavBackStackEntry, p2 as Composer, p3 as Int) }
    10 -> { invoke10(p1 as LazyItemScope, p2 as Composer, p3 as Int) }
    else -> { invoke11(p1 as LazyItemScope, p2 as Composer, p3 as Int) }
  }

  /**
   * Has no skip check, so it runs on every composition and reads the enabled state again each time
   * before passing it to the toggle.
   */
  private fun invoke0(entry: NavBackStackEntry, composer: Composer, changed: Int) {
    val activity = captured as PreferencesActivity
    val enabled = activity.state().isEnabled()
    composer.startReplaceGroup(-401168800)
    val activityChanged = composer.changedInstance(activity)
    var onClick = composer.rememberedValue()
    // Composer.Empty marks a slot that was never written. The callback is therefore built on the
    // first composition and again only when a different activity instance arrives. Otherwise the
    // stored instance is reused, so the toggle receives the same click parameter on each
    // recomposition.
    if (activityChanged || onClick === Composer.Empty) {
      onClick = ActivityActionLambda(activity, 14)
      composer.updateRememberedValue(onClick)
    }
    composer.endReplaceGroup()
    ComposeSupport.ToggleContent(enabled, onClick as () -> Unit, composer, 0)
  }

  private fun invoke1(scope: LazyItemScope, composer: Composer, changed: Int) {
    // Skips only when the incoming flags masked with 0x11 equal 16, which requires the low force
    // bit to be clear, and the composer allows skipping. For example, changed = 16 skips, while
    // changed = 17 or 0 recomposes.
    if ((changed and 0x11) == 16 && composer.skipping) {
      composer.skipToGroupEnd()
    } else {
      val title = RadarUiUtils.getStringResource(2131951666, composer)
      val subtitle = RadarUiUtils.getStringResource(2131951863, composer)
      // The icon is built once and cached for later compositions.
      var icon = LocationOffIcon.cached
      // Null only before the first build. The path commands below then run and write their result
      // back to the static field, so later compositions reuse the stored icon.
      if (icon == null) {
        // The path coordinates below all lie within the 0 to 24 range given by the four size
        // arguments here.
        val builder = ImageVectorBuilder("Filled.LocationOff", 24.0f, 24.0f, 24.0f, 24.0f, 0L, 0, false, 96)
        val fillType = VectorDefaults.fillType
        val color = ColorConstants.defaultColor
        val brush = SolidColor(color)
        val path = BitmapCache(18)
        // Relative commands offset from the current point. For example, after moveTo(12, 6.5) the
        // next curveToRelative ends at (14.5, 9.0). There are two closed subpaths, starting at
        // (12, 6.5) and (16.37, 16.1).
        path.moveTo(12.0f, 6.5f)
        path.curveToRelative(1.38f, 0.0f, 2.5f, 1.12f, 2.5f, 2.5f)
        path.curveToRelative(0.0f, 0.74f, -0.33f, 1.39f, -0.83f, 1.85f)
        path.lineToRelative(3.63f, 3.63f)
        path.curveToRelative(0.98f, -1.86f, 1.7f, -3.8f, 1.7f, -5.48f)
        path.curveToRelative(0.0f, -3.87f, -3.13f, -7.0f, -7.0f, -7.0f)
        path.curveToRelative(-1.98f, 0.0f, -3.76f, 0.83f, -5.04f, 2.15f)
        path.lineToRelative(3.19f, 3.19f)
        path.curveToRelative(0.46f, -0.52f, 1.11f, -0.84f, 1.85f, -0.84f)
        path.close()
        path.moveTo(16.37f, 16.1f)
        path.lineToRelative(-4.63f, -4.63f)
        path.lineToRelative(-0.11f, -0.11f)
        path.lineTo(3.27f, 3.0f)
        path.lineTo(2.0f, 4.27f)
        path.lineToRelative(3.18f, 3.18f)
        path.curveTo(5.07f, 7.95f, 5.0f, 8.47f, 5.0f, 9.0f)
        path.curveToRelative(0.0f, 5.25f, 7.0f, 13.0f, 7.0f, 13.0f)
        path.reflectiveCurveToRelative(1.67f, -1.85f, 3.38f, -4.35f)
        path.lineTo(18.73f, 21.0f)
        path.lineTo(20.0f, 19.73f)
        path.lineToRelative(-3.63f, -3.63f)
        path.close()
        // Adds all accumulated nodes filled with the solid default-color brush, and build() then
        // produces the icon that is stored.
        ImageVectorBuilder.addPath(builder, path.nodes as ArrayList<*>, 0, brush, 1.0f, 1.0f)
        icon = builder.build()
        LocationOffIcon.cached = icon
      }
      val colors = IconPainters.itemColors(0, composer)
      composer.startReplaceGroup(1021530725)
      val activity = captured as RequestBackgroundLocationPermissionActivity
      val activityChanged = composer.changedInstance(activity)
      var onClick = composer.rememberedValue()
      // Uses the same keyed-remember pattern as invoke0, keyed here on the permission activity
      // instance.
      if (activityChanged || onClick === Composer.Empty) {
        onClick = DeferredProvider(2, activity)
        composer.updateRememberedValue(onClick)
      }
      composer.endReplaceGroup()
      ComposeSupport.ActionButton(null, title, subtitle, false, icon, null, colors, onClick as () -> Unit, 0, false, 0.0f, composer, 0, 0, 1833)
    }
  }

  private fun invoke2(scope: LazyItemScope, composer: Composer, changed: Int) {
    if ((changed and 0x11) == 16 && composer.skipping) {
      composer.skipToGroupEnd()
    } else {
      // Renders the storm name of the captured tropical data as the item's only content.
      val stormName = (captured as ITropicalWeatherData).stormName
      ComposeSupport.TextBlock(stormName, composer, 0)
    }
  }

  private fun invoke3(scope: LazyItemScope, composer: Composer, changed: Int) {
    if ((changed and 0x11) == 16 && composer.skipping) {
      composer.skipToGroupEnd()
    } else {
      val colors = ComposeSupport.getToggleColors(composer)
      // The icon is built once and cached for later compositions.
      var icon = DayScreens.shoppingCartIcon
      // Built once, like the location icon, from four closed subpaths starting at (15.55, 13),
      // (6.16, 6), (7, 18) and (17, 18).
      if (icon == null) {
        val builder = ImageVectorBuilder("Outlined.ShoppingCart", 24.0f, 24.0f, 24.0f, 24.0f, 0L, 0, false, 96)
        val fillType = VectorDefaults.fillType
        val color = ColorConstants.defaultColor
        val brush = SolidColor(color)
        val path = BitmapCache(18)
        path.moveTo(15.55f, 13.0f)
        path.curveToRelative(0.75f, 0.0f, 1.41f, -0.41f, 1.75f, -1.03f)
        path.lineToRelative(3.58f, -6.49f)
        path.curveToRelative(0.37f, -0.66f, -0.11f, -1.48f, -0.87f, -1.48f)
        path.lineTo(5.21f, 4.0f)
        path.lineToRelative(-0.94f, -2.0f)
        path.lineTo(1.0f, 2.0f)
        path.verticalLineToRelative(2.0f)
        path.horizontalLineToRelative(2.0f)
        path.lineToRelative(3.6f, 7.59f)
        path.lineToRelative(-1.35f, 2.44f)
        path.curveTo(4.52f, 15.37f, 5.48f, 17.0f, 7.0f, 17.0f)
        path.horizontalLineToRelative(12.0f)
        path.verticalLineToRelative(-2.0f)
        path.lineTo(7.0f, 15.0f)
        path.lineToRelative(1.1f, -2.0f)
        path.horizontalLineToRelative(7.45f)
        path.close()
        path.moveTo(6.16f, 6.0f)
        path.horizontalLineToRelative(12.15f)
        path.lineToRelative(-2.76f, 5.0f)
        path.lineTo(8.53f, 11.0f)
        path.lineTo(6.16f, 6.0f)
        path.close()
        path.moveTo(7.0f, 18.0f)
        // From (7, 18) the four curve segments pass through (5.01, 20), (7, 22) and (9, 20) and
        // return to (7, 18). This traces a round shape about 2 units in radius centered at (7,
        // 20). The subpath at (17, 18) repeats this shape centered at (17, 20).
        path.curveToRelative(-1.1f, 0.0f, -1.99f, 0.9f, -1.99f, 2.0f)
        path.reflectiveCurveTo(5.9f, 22.0f, 7.0f, 22.0f)
        path.reflectiveCurveToRelative(2.0f, -0.9f, 2.0f, -2.0f)
        path.reflectiveCurveToRelative(-0.9f, -2.0f, -2.0f, -2.0f)
        path.close()
        path.moveTo(17.0f, 18.0f)
        path.curveToRelative(-1.1f, 0.0f, -1.99f, 0.9f, -1.99f, 2.0f)
        path.reflectiveCurveToRelative(0.89f, 2.0f, 1.99f, 2.0f)
        path.reflectiveCurveToRelative(2.0f, -0.9f, 2.0f, -2.0f)
        path.reflectiveCurveToRelative(-0.9f, -2.0f, -2.0f, -2.0f)
        path.close()
        ImageVectorBuilder.addPath(builder, path.nodes as ArrayList<*>, 0, brush, 1.0f, 1.0f)
        icon = builder.build()
        DayScreens.shoppingCartIcon = icon
      }
      composer.startReplaceGroup(-615977688)
      val viewModel = captured as BillingViewModel
      val viewModelChanged = composer.changedInstance(viewModel)
      var onClick = composer.rememberedValue()
      // Rebuilt only for a new view model instance, so the Restore button keeps one click callback
      // per view model.
      if (viewModelChanged || onClick === Composer.Empty) {
        onClick = DeferredProvider(18, viewModel)
        composer.updateRememberedValue(onClick)
      }
      composer.endReplaceGroup()
      ComposeSupport.ActionButton(null, "Restore", "Purchase", false, icon, null, colors, onClick as () -> Unit, 0, false, 0.0f, composer, 432, 0, 1833)
    }
  }

  private fun invoke4(entry: NavBackStackEntry, composer: Composer, changed: Int) {
    // The day route argument must be present and parse as a Long. A missing value throws from !!,
    // and a non-numeric one throws NumberFormatException. For example, "3" becomes 3L.
    val day: String? = entry.arguments?.getString("day")
    val dayNumber: Long = day!!.toLong()
    // Keyed on Unit, so the key stays the same across recompositions of this destination.
    ComposeRuntime.launchedEffect(composer, NoopCoroutineQuebec(2, null), Unit)
    // The captured object must be the forecast state handed to the grid screen along with the
    // parsed day.
    DayScreens.InstantGridScreen(dayNumber, captured as ForecastState, null, composer, 0)
  }

  private fun invoke5(scope: AppCardScope2, composer: Composer, changed: Int) {
    if ((changed and 0x11) == 16 && composer.skipping) {
      composer.skipToGroupEnd()
    } else {
      // The text is read from the captured holder on each composition that is not skipped.
      AppText.Text((captured as StringHolder).text(), null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 0, 0, 131070)
    }
  }

  private fun invoke6(scope: AppCardScope2, composer: Composer, changed: Int) {
    if ((changed and 0x11) == 16 && composer.skipping) {
      composer.skipToGroupEnd()
    } else {
      val info = captured as DeviceInfo
      // Produces six lines in this order: device, OS version, dp size, pixel size, extra info, and
      // the background-location flag after the "ACCESS_BACKGROUND_LOCATION " prefix.
      AppText.Text(
        "${info.device}\n${info.osVersion}\n${info.screenDp}\n${info.screenPx}\n${info.extraInfo}\nACCESS_BACKGROUND_LOCATION ${info.backgroundLocation}",
        null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 0, 0, 131070)
    }
  }

  private fun invoke7(scope: LazyItemScope, composer: Composer, changed: Int) {
    if ((changed and 0x11) == 16 && composer.skipping) {
      composer.skipToGroupEnd()
    } else {
      val provider = captured as DataProvider
      val context: Context = provider.context
      // The dp size comes from the application context's configuration, while the pixel size below
      // comes from the system resources' display metrics, so the two strings are measured through
      // different sources.
      val configuration = context.applicationContext.resources.configuration
      // The manufacturer and model are passed with a single space between them.
      val device = StringUtils.concat(Build.MANUFACTURER, " ", Build.MODEL)
      val osVersion = "Android: ${Build.VERSION.RELEASE} SDK: ${Build.VERSION.SDK_INT}"
      // For example, a 454 by 454 dp screen yields "454x454 dp".
      val screenDp = "${configuration.screenWidthDp}x${configuration.screenHeightDp} dp"
      val screenPx = "${Resources.getSystem().displayMetrics.widthPixels}x${Resources.getSystem().displayMetrics.heightPixels} px"
      val applicationContext = context.applicationContext
      // The permission check uses the application context, the same one the configuration was read
      // from.
      val granted = LocationPermissions.isGranted(applicationContext)
      // All values are gathered fresh on each non-skipped composition and handed on as one
      // DeviceInfo.
      ByteUtils.ContentScaffold(DeviceInfo(device, osVersion, screenDp, screenPx, granted), composer, 0)
    }
  }

  private fun invoke8(scope: LazyItemScope, composer: Composer, changed: Int) {
    if ((changed and 0x11) == 16 && composer.skipping) {
      composer.skipToGroupEnd()
    } else {
      composer.startReplaceGroup(478897111)
      val context = captured as Context
      val contextChanged = composer.changedInstance(context)
      var onClick = composer.rememberedValue()
      // Keyed on the captured context, so a new context instance gets a new ActionInvoker.
      if (contextChanged || onClick === Composer.Empty) {
        onClick = ActionInvoker(context, 9)
        composer.updateRememberedValue(onClick)
      }
      composer.endReplaceGroup()
      // The button has only a title, since the icon, subtitle and colors are passed as null.
      ComposeSupport.ActionButton(null, "Send to mobile", null, false, null, null, null, onClick as () -> Unit, 0, false, 0.0f, composer, 48, 0, 1917)
    }
  }

  /**
   * Has no skip check, like invoke0. The unlock screen receives a callback remembered per captured
   * cache instance.
   */
  private fun invoke9(entry: NavBackStackEntry, composer: Composer, changed: Int) {
    composer.startReplaceGroup(831412022)
    val cache = captured as BitmapCache
    val cacheChanged = composer.changedInstance(cache)
    var onClick = composer.rememberedValue()
    if (cacheChanged || onClick === Composer.Empty) {
      onClick = DeferredProvider(20, cache)
      composer.updateRememberedValue(onClick)
    }
    composer.endReplaceGroup()
    WatchFaceUi.UnlockScreen(onClick as () -> Unit, composer, 0)
  }

  private fun invoke10(scope: LazyItemScope, composer: Composer, changed: Int) {
    if ((changed and 0x11) == 16 && composer.skipping) {
      composer.skipToGroupEnd()
    } else {
      // Shows the label of the captured list preference. invoke11 differs only in the captured
      // type it expects.
      ComposeSupport.TextBlock((captured as ListPreferenceData).label, composer, 0)
    }
  }

  private fun invoke11(scope: LazyItemScope, composer: Composer, changed: Int) {
    if ((changed and 0x11) == 16 && composer.skipping) {
      composer.skipToGroupEnd()
    } else {
      ComposeSupport.TextBlock((captured as PremiumListPreferenceData).label, composer, 0)
    }
  }
}
