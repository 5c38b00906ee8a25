/*
 * Builds Wear OS complication data for subclasses that serve as complication data sources. The
 * companion's buildComplication turns one text, an icon and an optional tap action into the data
 * class for the requested ComplicationType, or into null for types it does not render.
 * createPlaceholder passes it the coordinates_example string. createConfigureComplication passes
 * it the unknown_location string, a location icon and a tap action that opens
 * RequestLocationPermissionActivity. A main-dispatcher coroutine scope lives as long as the
 * service and is cancelled in onDestroy.
 */
package app.complication

import android.app.PendingIntent
import android.content.ComponentName
import android.content.Intent
import android.content.res.Resources
import android.graphics.drawable.Icon
import android.os.Handler
import androidx.wear.watchface.complications.data.ComplicationData
import androidx.wear.watchface.complications.data.ComplicationType
import androidx.wear.watchface.complications.data.LongTextComplicationData
import androidx.wear.watchface.complications.data.MonochromaticImage
import androidx.wear.watchface.complications.data.MonochromaticImageComplicationData
import androidx.wear.watchface.complications.data.PlainComplicationText
import androidx.wear.watchface.complications.data.RangedValueComplicationData
import androidx.wear.watchface.complications.data.ShortTextComplicationData
import androidx.wear.watchface.complications.data.SmallImage
import androidx.wear.watchface.complications.data.SmallImageComplicationData
import androidx.wear.watchface.complications.data.SmallImageType
import androidx.wear.watchface.complications.datasource.SuspendingComplicationDataSourceService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import mobi.cylerix.instaweather.base.watchface.activity.RequestLocationPermissionActivity
import mobi.cylerix.instaweather.watchface.R

abstract class ComplicationProviderService : SuspendingComplicationDataSourceService() {

  companion object {
    const val NONE = 0

    /**
     * Text, icon and tap action are handled the same way for every supported type; only the data
     * class and the slot that holds the text change. For example, SHORT_TEXT uses main as its
     * text, while RANGED_VALUE puts it in the title.
     */
    private fun buildComplication(
      main: String,
      complicationType: ComplicationType,
      icon: Icon,
      tapAction: PendingIntent?
    ): ComplicationData? = when (complicationType) {
      // The builder produces nothing for these types, so callers get null and must handle it.
      ComplicationType.NO_DATA,
      ComplicationType.EMPTY,
      ComplicationType.NOT_CONFIGURED,
      ComplicationType.PHOTO_IMAGE,
      ComplicationType.NO_PERMISSION,
      ComplicationType.GOAL_PROGRESS,
      ComplicationType.WEIGHTED_ELEMENTS -> null

      ComplicationType.SHORT_TEXT -> ShortTextComplicationData.Builder(
        main.toPlainText(),
        "".toPlainText()
      ).apply {
        setMonochromaticImage(MonochromaticImage.Builder(icon).build())
        setTapAction(tapAction)
      }.build()

      ComplicationType.LONG_TEXT -> LongTextComplicationData.Builder(
        main.toPlainText(),
        "".toPlainText()
      ).apply {
        setMonochromaticImage(MonochromaticImage.Builder(icon).build())
        setTapAction(tapAction)
      }.build()

      // The value is fixed at 0 on a 0 to 100 scale, so only the title, icon and tap action carry
      // information.
      ComplicationType.RANGED_VALUE -> RangedValueComplicationData.Builder(
        0f,
        0f,
        100f,
        "".toPlainText()
      ).apply {
        setTitle(main.toPlainText())
        setMonochromaticImage(MonochromaticImage.Builder(icon).build())
        setTapAction(tapAction)
        setValueType(2)
      }.build()

      ComplicationType.MONOCHROMATIC_IMAGE -> MonochromaticImageComplicationData.Builder(
        MonochromaticImage.Builder(icon).build(),
        "".toPlainText()
      ).apply { setTapAction(tapAction) }.build()

      ComplicationType.SMALL_IMAGE -> SmallImageComplicationData.Builder(
        SmallImage.Builder(icon, SmallImageType.ICON).build(),
        "".toPlainText()
      ).apply { setTapAction(tapAction) }.build()
    }

    fun String.toPlainText(): PlainComplicationText = PlainComplicationText.Builder(this).build()
  }

  /**
   * SupervisorJob keeps one failed child coroutine from cancelling its siblings; the whole scope
   * ends in onDestroy.
   */
  private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)

  init {
    val widthPixels = Resources.getSystem().displayMetrics.widthPixels
    val heightPixels = Resources.getSystem().displayMetrics.heightPixels
  }

  /**
   * Lazy, so mainLooper is read only after the service has its base context attached, not during
   * construction.
   */
  protected val handler by lazy { Handler(mainLooper) }

  @Suppress("SameParameterValue")
  protected fun createIcon(res: Int): MonochromaticImage =
    MonochromaticImage.Builder(Icon.createWithResource(applicationContext, res)).build()

  protected fun createPlaceholder(complicationType: ComplicationType, icon: Icon, tapAction: PendingIntent?): ComplicationData? = buildComplication(
    getString(R.string.coordinates_example),
    complicationType,
    icon,
    tapAction
  )

  /**
   * complicationId doubles as the PendingIntent request code, so each complication gets its own
   * PendingIntent. Without it, one shared intent would carry a single id, and FLAG_UPDATE_CURRENT
   * would overwrite its extras.
   */
  protected fun createConfigureComplication(complicationId: Int, complicationType: ComplicationType): ComplicationData? = buildComplication(
    getString(R.string.unknown_location),
    complicationType,
    Icon.createWithResource(applicationContext, R.drawable.location),
    PendingIntent.getActivity(
      applicationContext,
      complicationId,
      Intent(applicationContext, RequestLocationPermissionActivity::class.java).apply {
        // Required because the activity is started from a service context, not from an activity.
        addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        // These extras tell the activity which complication id and which provider component the
        // request is for.
        putExtra("android.support.wearable.complications.EXTRA_CONFIG_COMPLICATION_ID", complicationId)
        putExtra(
          "android.support.wearable.complications.EXTRA_CONFIG_PROVIDER_COMPONENT",
          ComponentName(this@ComplicationProviderService, this@ComplicationProviderService.javaClass)
        )
      },
      PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
    )
  )

  override fun onDestroy() {
    super.onDestroy()
    // Runs after super.onDestroy and stops any coroutine still running in scope once the service
    // is gone.
    scope.cancel()
  }
}
