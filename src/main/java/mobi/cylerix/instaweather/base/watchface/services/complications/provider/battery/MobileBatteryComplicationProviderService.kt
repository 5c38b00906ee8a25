/*
 * Supplies a complication that shows the phone's battery level. Each request sends a message to
 * the phone from a background coroutine, then reads the stored level on the IO dispatcher. With no
 * level, it returns a placeholder whose tap opens a setup activity. Otherwise it turns the 0–1
 * fraction into a clamped percentage and builds short-text or ranged-value data, with a tap that
 * opens the app; any other type gets null. Previews skip the phone and show a fixed 100%.
 */
package mobi.cylerix.instaweather.base.watchface.services.complications.provider.battery

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.drawable.Icon
import android.util.Log
import androidx.wear.watchface.complications.data.ComplicationData
import androidx.wear.watchface.complications.data.ComplicationType
import androidx.wear.watchface.complications.data.MonochromaticImage
import androidx.wear.watchface.complications.data.RangedValueComplicationData
import androidx.wear.watchface.complications.data.ShortTextComplicationData
import androidx.wear.watchface.complications.datasource.ComplicationRequest
import app.battery.requestBatteryLevel
import app.complication.ComplicationProviderService
import app.geo.PhoneMessenger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import mobi.cylerix.instaweather.base.R
import kotlin.math.round

class MobileBatteryComplicationProviderService() : ComplicationProviderService() {


    override suspend fun onComplicationRequest(request: ComplicationRequest): ComplicationData? {
        Log.i(MobileBatteryComplicationProviderService::class.java.name, "onComplicationRequest $request")
        // Launched without being awaited, so the level read below does not wait for this message
        // to go out.
        GlobalScope.launch(Dispatchers.IO) {
            val requestBatteryTag = "/request-mobile-battery/"
            PhoneMessenger.sendMessage(
                applicationContext, requestBatteryTag, null, null
            )
        }

        val batteryLevel = withContext(Dispatchers.IO) {
            // A null level becomes -1, the marker checked next.
            requestBatteryLevel(this@MobileBatteryComplicationProviderService) ?: -1f
        }

        Log.i(MobileBatteryComplicationProviderService::class.java.name, "onComplicationRequest batteryLevel->$batteryLevel")

        // -1 means no level is known yet: offer the phone-side setup screen instead.
        if (batteryLevel == -1f) {
            val complicationType = request.complicationType
            val icon = Icon.createWithResource(applicationContext, R.drawable.battery_nodata)
            val intent = Intent().setClassName(applicationContext, "mobi.cylerix.instaweather.base.watchface.activity.MobileBatteryComplicationProviderConfigActivity").apply {
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            // The complication instance id is the request code, so each complication gets its own
            // PendingIntent, and FLAG_UPDATE_CURRENT refreshes that one's intent.
            val pendingIntent = PendingIntent.getActivity(
                applicationContext,
                request.complicationInstanceId,
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )
            // Built with the no-data icon and the setup tap action for the requested type.
            return createPlaceholder(complicationType, icon, pendingIntent)
        }

        val complicationType = request.complicationType
        val icon = getBatteryIcon(batteryLevel)
        val contentDescription = getString(R.string.complication_mobile_battery)
        // The fraction is scaled and rounded, then clamped: 0.456 gives 45.6, rounded to 46, shown
        // as "46.0%" because a Float prints its decimal; 1.2 gives 120, clamped to 100.
        var batteryLevelResult = round(batteryLevel * 100)
        if(batteryLevelResult >  100f) {
            batteryLevelResult = 100f
        } else if(batteryLevelResult < 0f) {
            batteryLevelResult = 0f
        }
        val text = "$batteryLevelResult%"
        // Only short text and ranged value are built; for every other type no data is returned.
        return when (complicationType.ordinal) {
            ComplicationType.SHORT_TEXT.ordinal -> {
                val pendingIntent = launchApp(applicationContext, request.complicationInstanceId)
                ShortTextComplicationData.Builder(text.toPlainText(), "".toPlainText())
                    .setTitle(contentDescription.toPlainText())
                    .setMonochromaticImage(MonochromaticImage.Builder(icon).build())
                    .setTapAction(pendingIntent)
                    .build()
            }
            ComplicationType.RANGED_VALUE.ordinal -> {
                val pendingIntent = launchApp(applicationContext, request.complicationInstanceId)
                // Range is fixed at 0 to 100 with a percentage value type, so the rounded, clamped
                // percent fits without scaling.
                RangedValueComplicationData.Builder(batteryLevelResult, 0f, 100f, "".toPlainText())
                    .setMonochromaticImage(MonochromaticImage.Builder(icon).build())
                    .setTitle(contentDescription.toPlainText())
                    .setTapAction(pendingIntent)
                    .setValueType(RangedValueComplicationData.TYPE_PERCENTAGE)
                    .build()
            }
            else ->  {
                null
            }
        }
    }

    /**
     * Short-text previews carry no title, while ranged-value previews do; both use the same icon
     * and the full level.
     */
    override fun getPreviewData(type: ComplicationType): ComplicationData? {
        Log.i(MobileBatteryComplicationProviderService::class.java.name, "getPreviewData $type")
        val batteryLevelResult = 100f
        val text = "100%"
        return when (type) {
            ComplicationType.SHORT_TEXT -> {
                val icon = Icon.createWithResource(applicationContext, R.drawable.battery_50)
                ShortTextComplicationData.Builder(text.toPlainText(), "".toPlainText())
                    .setMonochromaticImage(MonochromaticImage.Builder(icon).build())
                    .build()
            }
            ComplicationType.RANGED_VALUE -> {
                val contentDescription = getString(R.string.complication_mobile_battery)
                val icon = Icon.createWithResource(applicationContext, R.drawable.battery_50)
                RangedValueComplicationData.Builder(batteryLevelResult, 0f, 100f, "".toPlainText())
                    .setMonochromaticImage(MonochromaticImage.Builder(icon).build())
                    .setTitle(contentDescription.toPlainText())
                    .setValueType(RangedValueComplicationData.TYPE_PERCENTAGE)
                    .build()
            }
            else ->  {
                null
            }
        }
    }

    // Low levels (up to 10%) get their own icon; everything above shares one.
    private fun getBatteryIcon(batteryLevel: Float): Icon {
        return if (batteryLevel == -1f) {
            Icon.createWithResource(applicationContext, R.drawable.battery_nodata)
        } else if (batteryLevel in 0f..0.1f) {
            Icon.createWithResource(applicationContext, 2131232028)
        } else {
            Icon.createWithResource(applicationContext, R.drawable.battery_50)
        }
    }

    /**
     * Uses the same request-code scheme as the setup placeholder, giving one immutable
     * PendingIntent per complication instance that opens the activity named by this class string
     * in a new task.
     */
    private fun launchApp(context: Context, requestId: Int): PendingIntent {
        val intent = Intent()
            .setClassName(context, "mobi.cylerix.instaweather.watchface.activity.ApplicationActivity")
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        return PendingIntent.getActivity(
            context,
            requestId,
            intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
    }
}
