/*
 * Supplies weather values to watch face complications, and a sample for the complication picker.
 * Each system request goes through onComplicationRequest. Without location permission it returns a
 * configuration complication. Otherwise it loads preferences, resolves a location and fetches
 * weather data; when no data comes back it returns a tap-to-refresh placeholder, and otherwise it
 * reads the data type the user chose for this complication. That type string keys three parallel
 * lookups (icon, value text and condition title), which are packed into short or long text data
 * whose tap opens the configuration activity. The dependency component is created lazily and
 * supplies the preferences repository in onCreate.
 */
package mobi.cylerix.instaweather.base.watchface.services.complications.provider.weather

import android.app.PendingIntent
import android.content.ComponentName
import android.content.Intent
import android.graphics.drawable.Icon
import androidx.wear.watchface.complications.data.ComplicationData
import androidx.wear.watchface.complications.data.ComplicationType
import androidx.wear.watchface.complications.data.LongTextComplicationData
import androidx.wear.watchface.complications.data.MonochromaticImage
import androidx.wear.watchface.complications.data.ShortTextComplicationData
import androidx.wear.watchface.complications.datasource.ComplicationRequest
import app.complication.ComplicationProviderService
import app.preferences.sources.PreferenceDefaults
import dagger.hilt.android.internal.managers.ServiceComponentManager
import dagger.hilt.internal.GeneratedComponentManager
import app.alerts.PreferencesRepository
import app.di.AppComponent
import app.format.FormatUtils.formatFloatPrecise
import app.complication.weather.defaultTemperatureUpdate
import app.complication.weather.fetchWeatherData
import app.complication.weather.loadPreferencesFromRepositoryAsync
import app.complication.weather.loadWeatherComplication
import app.complication.weather.runPreferencesLoad
import kotlin.math.roundToInt
import kotlin.random.Random
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import app.weather.loader.WeatherHelper
import mobi.cylerix.instaweather.base.watchface.activity.WeatherComplicationProviderConfigActivity
import mobi.cylerix.instaweather.base.watchface.services.complications.provider.ComplicationOnTapUpdateBroadcastReceiver
import mobi.cylerix.instaweather.watchface.common.weatherprovider.helpers.WeatherUnits
import app.wear.complication.WearComposeUtils
import app.weather.model.CalendarUtil
import app.weather.model.WeatherData

/**
 * Class for Weather complication provider.
 */
class WeatherComplicationProviderService :
    ComplicationProviderService(),
    GeneratedComponentManager<Any> {

    /**
     * Dependency component manager, created on the first call to generatedComponent. It is
     * volatile so that the unlocked null check in that method sees a holder fully published by
     * another thread.
     */
    @Volatile
    @JvmField
    var componentHolder: ServiceComponentManager? = null
    /**
     * Preferences repository taken from the component in onCreate; as a lateinit property, reading
     * it before onCreate has run throws.
     */
    lateinit var repository: PreferencesRepository
    /**
     * Monitor for the double-checked creation of componentHolder.
     */
    @JvmField
    val lock = Any()
    /**
     * Makes onCreate fetch the repository only once, even if onCreate is entered again on the same
     * instance.
     */
    @JvmField
    var initialized = false

    /**
     * Returns the component, creating its manager on first use. The outer null check skips locking
     * once the manager exists. The inner check, inside the lock, stops two threads that both
     * passed the first check from building two managers.
     */
    override fun generatedComponent(): Any {
        if (componentHolder == null) {
            synchronized(lock) {
                if (componentHolder == null) {
                    componentHolder = ServiceComponentManager(this)
                }
            }
        }

        // componentHolder is non-null here, since only this method assigns it and it never sets it
        // back to null.
        return componentHolder!!.generatedComponent()
    }

    /**
     * + Preview shown on the system's complication selector screen,
     * + with a random sample temperature and weather icon.
     */
    override fun getPreviewData(type: ComplicationType): ComplicationData? {
        // runBlocking holds the calling thread until preferences are loaded, because this override
        // is not suspending; the result only decides Celsius versus Fahrenheit for the sample
        // value.
        val preferences =
            runBlocking {
                runPreferencesLoad()
            }

        // Only short and long text previews are offered; any other type gets null. Each call draws
        // a new random temperature and icon, so two previews can differ.
        return when (type) {
            ComplicationType.SHORT_TEXT -> {

                ShortTextComplicationData.Builder(
                    text = getTemperatureUnitLabel(preferences.isTemperatureUnitsMetric)
                        .toPlainText(),
                    contentDescription =
                        "".toPlainText()
                )
                    .setMonochromaticImage(createRandomIconData())
                    .build()
            }

            ComplicationType.LONG_TEXT -> {

                LongTextComplicationData.Builder(
                    text = getTemperatureUnitLabel(preferences.isTemperatureUnitsMetric)
                        .toPlainText(),
                    contentDescription =
                        "".toPlainText()
                )
                    .setMonochromaticImage(createRandomIconData())
                    .build()
            }

            else -> null
        }
    }

    /**
     * + Occurs when the system requests data from the current Complication.
     */
    override suspend fun onComplicationRequest(request: ComplicationRequest): ComplicationData? {
        val complicationType = request.complicationType
        val context = applicationContext

        // Permission is checked before any weather work, so no fetch happens without location
        // access; the configuration complication is keyed by the instance id so setup applies to
        // this slot.
        if (!WearComposeUtils.hasLocationPermission(context)) {

            /* + Permission Check.
             * + Without location permission, the configuration complication is shown. */
            return createConfigureComplication(request.complicationInstanceId, complicationType)

        } else {

            /* + Load preferences. */
            val preferences =
                withContext(Dispatchers.IO) {
                    // Preferences are loaded on the IO dispatcher; they set the units of every
                    // value below and decide whether defaultTemperatureUpdate runs.
                    loadPreferencesFromRepositoryAsync()
                }

            /* + Data Validation.
             * + Check whether weather data is available before displaying the complication. */
            val location = WeatherHelper.runInBackground(
                preferences,
                applicationContext
            )
            // The fetch runs on IO with the location resolved just above; a null result means
            // there is nothing to show and leads to the placeholder branch.
            val weatherData = withContext(Dispatchers.IO) {
                fetchWeatherData(location, preferences)
            }

            // Returning early here skips the subscription check and the complication settings
            // read, so a placeholder never carries a condition title or opens the configuration
            // activity.
            if (weatherData == null) {

                /* If data is not available, render a placeholder.
                 * Tapping it sends a broadcast that requests an update of this complication. */

                val icon = Icon.createWithResource(context, 2131232602)
                // The provider component and instance id travel as intent extras so the broadcast
                // receiver can name exactly which complication of which provider to refresh.
                val complicationDataSourceComponent = ComponentName(
                    this,
                    WeatherComplicationProviderService::class.java
                )

                val tapIntent = Intent(
                    context, ComplicationOnTapUpdateBroadcastReceiver::class.java
                ).apply {
                    putExtra(
                        "mobi.cylerix.base.watchface.services.complications.provider.action.DATA_SOURCE_COMPONENT",
                        complicationDataSourceComponent
                    )
                    putExtra(
                        "mobi.cylerix.base.watchface.services.complications.provider.action.COMPLICATION_ID",
                        request.complicationInstanceId
                    )
                }
                val complicationId = request.complicationInstanceId
                // Using the instance id as request code gives each complication its own
                // PendingIntent. With FLAG_UPDATE_CURRENT, a later placeholder for the same id
                // replaces the extras of the earlier one rather than adding a second entry.
                val tapAction = PendingIntent.getBroadcast(
                    context, complicationId, tapIntent,
                    PendingIntent.FLAG_IMMUTABLE or
                            PendingIntent.FLAG_UPDATE_CURRENT
                )

                return createPlaceholder(complicationType, icon, tapAction)
            }

            /* + Preferences Validation. */
            if (!preferences.hasSubscription) {
                // Runs only for users without a subscription, and always before
                // loadWeatherComplication reads this complication's settings in the same request.
                withContext(Dispatchers.IO) {
                    defaultTemperatureUpdate(request)
                }
            }

            /* + Complication Data Display.
             * + Display the data that has been configured for the complication by the user. */
            val complicationData = withContext(Dispatchers.IO) {
                // The returned settings carry the dataType string that drives every lookup below;
                // this read also runs on IO.
                loadWeatherComplication(request)
            }
            // The same type strings are matched in the icon, text and condition blocks below. A
            // new type needs a branch in each, or it shows no icon, empty text and the default
            // label from PreferenceDefaults. "mslp" has no icon branch, so pressure shows no
            // image.
            val type = complicationData.dataType
            val weatherProvider = weatherData.weatherProvider

            /* + Icon part. */
            val icon = when (type) {
                "sky" -> createIcon(2131231852)
                "feels_like", "temperature", "dew_point" -> this.weatherIcons(weatherData)
                "uvi" -> createIcon(2131232389)
                "humidity", "pop" -> createIcon(2131231854)
                "qpf" -> {
                    // The qpf icon's precipitation type comes from the current hour's entry when
                    // hourly data covers today, else from today's daily entry, else "-". The same
                    // hourly-then-daily fallback is used by sky, feels_like, pop, humidity and qpf
                    // below.
                    val precipitationType = if (weatherProvider != null) {
                        if (weatherProvider.hasHourly() && weatherProvider.hasHourlyForToday()) {
                            weatherProvider.hourly.getDataForHour(CalendarUtil.getCalendar())
                                .precipType
                        } else if (weatherProvider.hasDaily() && weatherProvider.hasDailyForToday()) {
                            weatherProvider.daily.getDataForDay(CalendarUtil.getCalendar())
                                .precipType
                        } else {
                            "-"
                        }
                    } else {
                        "-"
                    }
                    // "snow" and "sleet" get their own icons; any other value, including "-", uses
                    // the third resource.
                    createIcon(
                        when (precipitationType) {
                            "snow" -> 2131232404
                            "sleet" -> 2131232403
                            else -> 2131232402
                        }
                    )
                }
                "gust_speed", "wind_speed" -> this.windIcons(weatherData)
                else -> {
                    // Types without an icon branch get null, so the built complication has no
                    // image.
                    null
                }
            }

            /* + Text part.
             * + Format the measurement values for the user interface. */
            val text: String = when (type) {
                "sky" -> {
                    // cloudCover is scaled by 100 and truncated by toInt, so 0.426 shows "42%" and
                    // 0.999 shows "99%".
                    if (weatherProvider != null) {
                        if (weatherProvider.hasHourly() && weatherProvider.hasHourlyForToday()) {
                            "${(weatherProvider.hourly.getDataForHour(CalendarUtil.getCalendar()).cloudCover * 100f).toInt()}%"
                        } else if (weatherProvider.hasDaily() && weatherProvider.hasDailyForToday()) {
                            "${(weatherProvider.daily.getDataForDay(CalendarUtil.getCalendar()).cloudCover * 100f).toInt()}%"
                        } else {
                            "-"
                        }
                    } else {
                        "-"
                    }
                }
                "feels_like" -> {
                    val isMetric = preferences.isTemperatureUnitsMetric
                    val degree = if (isMetric) "°C" else "°F"
                    val weatherUnit = WeatherUnits.getTemperatureUnit(isMetric)
                    // Hourly data gives the current hour's feels-like value, but daily data gives
                    // only today's feels-like high. When neither covers today, Int.MAX_VALUE is
                    // used and handed to isMissingInt.
                    val feelsLike = if (weatherProvider != null) {
                        if (weatherProvider.hasHourly() && weatherProvider.hasHourlyForToday()) {
                            weatherProvider.hourly.getDataForHour(CalendarUtil.getCalendar())
                                .getFeelsLike(weatherUnit).toInt()
                        } else if (weatherProvider.hasDaily() && weatherProvider.hasDailyForToday()) {
                            weatherProvider.daily.getDataForDay(CalendarUtil.getCalendar())
                                .getFeelsLikeHigh(weatherUnit).toInt()
                        } else {
                            Int.MAX_VALUE
                        }
                    } else {
                        Int.MAX_VALUE
                    }
                    // A missing value keeps its unit, so a Celsius user sees "-°C".
                    if (WeatherData.isMissingInt(feelsLike)) {
                        "-$degree"
                    } else {
                        "$feelsLike$degree"
                    }
                }
                "temperature" -> {
                    val isMetric = preferences.isTemperatureUnitsMetric
                    val degree = if (isMetric) "°C" else "°F"
                    // roundToInt rounds ties upward, so 21.5 shows "22°C" and 21.4 shows "21°C".
                    val getWeatherTemperature =
                        weatherData.getTemperature2(isMetric)
                    if (WeatherData.isMissingDouble(getWeatherTemperature)) {
                        "-$degree"
                    } else {
                        "${getWeatherTemperature.roundToInt()}$degree"
                    }
                }
                "dew_point" -> {
                    val isMetric = preferences.isTemperatureUnitsMetric
                    val degree = if (isMetric) "°C" else "°F"
                    val getDewPoint = weatherData.getDewPoint2(isMetric)
                    if (WeatherData.isMissingDouble(getDewPoint)) {
                        "-$degree"
                    } else {
                        "${getDewPoint.roundToInt()}$degree"
                    }
                }
                "uvi" -> {
                    // The UV index is shown as a bare integer, with no unit and no missing-value
                    // check.
                    weatherData.uvIndex2.toString()
                }
                "mslp" -> {
                    // The same preference string selects the conversion in getPressure2 and is
                    // appended to the text after a space, even when the value is missing.
                    val pressureUnits = preferences.pressureUnit
                    val getWeatherPressure = weatherData.getPressure2(pressureUnits)
                    if (WeatherData.isMissingDouble(getWeatherPressure)) {
                        "- $pressureUnits"
                    } else {
                        "${formatFloatPrecise(getWeatherPressure.toFloat())} $pressureUnits"
                    }
                }
                "humidity" -> weatherData.relativeHumidity
                "pop" -> {
                    if (weatherProvider != null) {
                        if (weatherProvider.hasHourly() && weatherProvider.hasHourlyForToday()) {
                            "${(weatherProvider.hourly.getDataForHour(CalendarUtil.getCalendar()).precipProbability * 100f).toInt()}%"
                        } else if (weatherProvider.hasDaily() && weatherProvider.hasDailyForToday()) {
                            "${(weatherProvider.daily.getDataForDay(CalendarUtil.getCalendar()).precipProbability * 100f).toInt()}%"
                        } else {
                            "-"
                        }
                    } else {
                        "-"
                    }
                }
                "qpf" -> {
                    // Precipitation follows the distance setting, not the temperature one. The
                    // Double is printed as is, so 0.25 with metric units shows "0.25 mm".
                    val isMetric = preferences.isDistanceUnitsMetric
                    val getPrecipitation = weatherData.getPrecipIntensity2(isMetric)
                    val precipitationUnits = if (isMetric) "mm" else "inch"
                    if (WeatherData.isMissingDouble(getPrecipitation)) {
                        "-"
                    } else {
                        "$getPrecipitation $precipitationUnits"
                    }
                }
                "wind_speed" -> {
                    // Wind and gust speeds are Ints in the chosen unit; a missing value is shown
                    // as a dash followed by that unit.
                    val windSpeedUnit = preferences.windSpeedUnit
                    val windSpeed = weatherData.getWindSpeed2(windSpeedUnit)
                    if (WeatherData.isMissingInt(windSpeed)) {
                        "- $windSpeedUnit"
                    } else {
                        "$windSpeed $windSpeedUnit"
                    }
                }
                "gust_speed" -> {
                    val windSpeedUnit = preferences.windSpeedUnit
                    val windGust = weatherData.getWindGust2(windSpeedUnit)
                    if (WeatherData.isMissingInt(windGust)) {
                        "- $windSpeedUnit"
                    } else {
                        "$windGust $windSpeedUnit"
                    }
                }
                else -> {
                    ""
                }
            }

            /* + Condition part.
             * + Obtain labels and their corresponding conditions for this complication. */
            val condition = when (type) {
                "temperature" -> {
                    // Temperature bands are judged on the Celsius value, whatever the display
                    // unit. Ranges share end points and when takes the first match, so exactly 5.0
                    // gives "Cold" rather than "Cool", 20.0 gives "Lukewarm", and anything above
                    // 53.0 gives "Extreme heat".
                    val temperature = weatherData.getTemperature2(true)
                    when {
                        temperature >= -Double.MAX_VALUE && temperature <= -48.0 -> "Extreme cold"
                        temperature >= -48.0 && temperature <= -36.0 -> "Very strong cold"
                        temperature >= -36.0 && temperature <= -24.0 -> "Strong cold"
                        temperature >= -24.0 && temperature <= -12.0 -> "Cold stress"
                        temperature >= -12.0 && temperature <= 0.0 -> "Below freezing point"
                        temperature >= 0.0 && temperature <= 5.0 -> "Cold"
                        temperature >= 5.0 && temperature <= 15.0 -> "Cool"
                        temperature >= 15.0 && temperature <= 20.0 -> "Lukewarm"
                        temperature >= 20.0 && temperature <= 26.0 -> "Comfortable"
                        temperature >= 26.0 && temperature <= 32.0 -> "Moderate heat"
                        temperature >= 32.0 && temperature <= 40.0 -> "Strong heat"
                        temperature >= 40.0 && temperature <= 53.0 -> "Very strong heat"
                        else -> "Extreme heat"
                    }
                }
                "dew_point" -> {
                    // Dew point bands also use Celsius and give shared end points to the earlier
                    // branch: 18.0 gives "Comfortable", while 18.5 gives "Alright".
                    val dewPoint = weatherData.getDewPoint2(true)
                    when {
                        dewPoint >= -Double.MAX_VALUE && dewPoint <= 5.0 -> "Very Dry"
                        dewPoint >= 5.0 && dewPoint <= 10.0 -> "Dry"
                        dewPoint >= 10.0 && dewPoint <= 15.0 -> "Very comfortable"
                        dewPoint >= 15.0 && dewPoint <= 18.0 -> "Comfortable"
                        dewPoint >= 18.0 && dewPoint <= 20.0 -> "Alright"
                        dewPoint >= 20.0 && dewPoint <= 24.0 -> "Muggy, quite uncomfortable"
                        dewPoint >= 24.0 && dewPoint <= 26.0 -> "Oppressive, very uncomfortable"
                        else -> "Severely uncomfortable"
                    }
                }
                "uvi" -> {
                    // Integer bands: 0 to 2 is low, 3 to 5 moderate, 6 to 7 high and 8 to 10 very
                    // high; 11 and above land on "Extreme".
                    when (weatherData.uvIndex2) {
                        in 0 until 3 -> "Low. No protection required."
                        in 3 until 6 -> "Moderate. Protection required."
                        in 6 until 8 -> "High. Protection essential."
                        in 8 until 11 -> "Very high. Protection essential."
                        else -> "Extreme. Full protection essential."
                    }
                }
                "mslp" -> {
                    // The 29.6 and 30.4 thresholds are in the unit returned by
                    // getPressureUnit(false), so this label ignores the user's pressure unit.
                    // Exactly 29.6 reads as low, because the first range wins.
                    val pressureUnits = WeatherUnits.getPressureUnit(false)
                    val getPressure = weatherData.getPressure2(pressureUnits)
                    when {
                        getPressure >= 0.0 && getPressure <= 29.6 -> "Low air pressure"
                        getPressure >= 29.6 && getPressure <= 30.4 -> "Medium air pressure"
                        else -> "High air pressure"
                    }
                }
                "humidity" -> {
                    // The humidity label reads a fraction from the hourly or daily entry, not the
                    // relativeHumidity text shown as the value. Exactly 0.3 reads as low, and 0.45
                    // as medium.
                    val relativeHumidity = if (weatherProvider != null) {
                        if (weatherProvider.hasHourly() && weatherProvider.hasHourlyForToday()) {
                            weatherProvider.hourly.getDataForHour(CalendarUtil.getCalendar()).humidity
                        } else if (weatherProvider.hasDaily() && weatherProvider.hasDailyForToday()) {
                            weatherProvider.daily.getDataForDay(CalendarUtil.getCalendar()).humidity
                        } else {
                            Float.MAX_VALUE
                        }
                    } else {
                        Float.MAX_VALUE
                    }
                    when {
                        relativeHumidity >= 0.0 && relativeHumidity <= 0.3 -> "Low air humidity"
                        relativeHumidity >= 0.3 && relativeHumidity <= 0.6 -> "Medium air humidity"
                        else -> "High air humidity"
                    }
                }
                "pop" -> {
                    // Percentage buckets are 0–19, 20–39 and 40–79; 80 and above fall to "High
                    // risk of precipitation".
                    val precipProbability = weatherData.precipProbabilityPercent
                    when (precipProbability) {
                        in 0..19 -> "Precipitation is not expected"
                        in 20..39 -> "Slight chance of precipitation"
                        in 40..79 -> "Chance of precipitation"
                        else -> "High risk of precipitation"
                    }
                }
                "qpf" -> {
                    val qpf = if (weatherProvider != null) {
                        if (weatherProvider.hasHourly() && weatherProvider.hasHourlyForToday()) {
                            weatherProvider.hourly.getDataForHour(CalendarUtil.getCalendar()).precipIntensity.toDouble()
                        } else if (weatherProvider.hasDaily() && weatherProvider.hasDailyForToday()) {
                            weatherProvider.daily.getDataForDay(CalendarUtil.getCalendar()).precipIntensity.toDouble()
                        } else {
                            Double.MAX_VALUE
                        }
                    } else {
                        Double.MAX_VALUE
                    }
                    // Here intensity is read straight from the provider entry with no unit
                    // argument, unlike the text, which uses getPrecipIntensity2 with the distance
                    // setting. Ranges are tested in order, so 0.1 is "Light", 0.3 is "Moderate",
                    // and anything above 2.0 is "Violent".
                    when (qpf) {
                        in 0.0..0.1 -> "Light"
                        in 0.1..0.3 -> "Moderate"
                        in 0.3..2.0 -> "Heavy"
                        else -> "Violent"
                    }
                }
                "wind_speed" -> {
                    // Speed is always fetched in "mph" for these bands, whatever unit the text
                    // uses. For example, 10 falls in 8..12 and gives "Gentle Breeze", while 76 or
                    // more gives "Hurricane Force".
                    when (weatherData.getWindSpeed2("mph")) {
                        in 0..0 -> "Calm"
                        in 1..3 -> "Light Air"
                        in 4..7 -> "Light Breeze"
                        in 8..12 -> "Gentle Breeze"
                        in 13..18 -> "Moderate Breeze"
                        in 19..24 -> "Fresh Breeze"
                        in 25..31 -> "Strong Breeze"
                        in 32..38 -> "Near Gale"
                        in 39..46 -> "Gale"
                        in 47..54 -> "Strong Gale"
                        in 55..63 -> "Whole Gale"
                        in 64..75 -> "Storm Force"
                        else -> "Hurricane Force"
                    }
                }
                else -> {
                    // Types without a dedicated label, "sky" among them, take the label
                    // PreferenceDefaults gives for this type string.
                    PreferenceDefaults.conditionLabel(applicationContext, type)
                }
            }

            // The title carries the condition label and the text carries the formatted value;
            // complication types other than short and long text get null.
            return when (complicationType) {
                ComplicationType.SHORT_TEXT -> {
                    ShortTextComplicationData.Builder(
                        text.toPlainText(),
                        "".toPlainText()
                    )
                        .setTitle(condition.toPlainText())
                        .setMonochromaticImage(icon)
                        .setTapAction(
                            PendingIntent.getActivity(
                                applicationContext,
                                request.complicationInstanceId,
                                Intent(
                                    applicationContext,
                                    WeatherComplicationProviderConfigActivity::class.java
                                ).apply {
                                    // NEW_TASK is needed because the activity is started from a
                                    // service context rather than an activity. The extra tells the
                                    // configuration screen which complication instance to edit,
                                    // and the request code keeps one PendingIntent per instance.
                                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                    putExtra(
                                        "android.support.wearable.complications.EXTRA_CONFIG_COMPLICATION_ID",
                                        request.complicationInstanceId
                                    )
                                },
                                PendingIntent.FLAG_IMMUTABLE or
                                        PendingIntent.FLAG_UPDATE_CURRENT
                            )
                        )
                        .build()
                }
                ComplicationType.LONG_TEXT -> {
                    // Built the same way as the short text branch, with identical value, title,
                    // icon and tap action.
                    LongTextComplicationData.Builder(
                        text.toPlainText(),
                        "".toPlainText()
                    )
                        .setTitle(condition.toPlainText())
                        .setMonochromaticImage(icon)
                        .setTapAction(
                            PendingIntent.getActivity(
                                applicationContext,
                                request.complicationInstanceId,
                                Intent(
                                    applicationContext,
                                    WeatherComplicationProviderConfigActivity::class.java
                                ).apply {
                                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                    putExtra(
                                        "android.support.wearable.complications.EXTRA_CONFIG_COMPLICATION_ID",
                                        request.complicationInstanceId
                                    )
                                },
                                PendingIntent.FLAG_IMMUTABLE or
                                        PendingIntent.FLAG_UPDATE_CURRENT
                            )
                        )
                        .build()
                }
                else -> {
                    null
                }
            }
        }
    }

    /**
     * Builds the condition icon by drawable name lookup on weatherData.iconName, pairing a regular
     * image with a burn-in variant. When iconName is null, both images use one fixed resource.
     */
    private fun weatherIcons(weatherData: WeatherData): MonochromaticImage {
        val complicationMonochromaticIcon = Icon.createWithResource(
            applicationContext,
            if (weatherData.iconName != null) getIconResource(
                applicationContext,
                "svg_mini_weather_",
                weatherData.iconName!!
            ) else 2131232602
        )
        // Set as the ambient image, which the watch face shows in ambient mode in place of the
        // active one.
        val complicationHighlightableIcon = Icon.createWithResource(
            applicationContext,
            if (weatherData.iconName != null) getIconResource(
                applicationContext,
                "svg_mini_white_burn_in_weather_",
                weatherData.iconName!!
            ) else 2131232602
        )
        return MonochromaticImage.Builder(complicationMonochromaticIcon)
            .setAmbientImage(complicationHighlightableIcon)
            .build()
    }

    /**
     * Drawable names are the prefix followed by windDirection as given. Unlike weatherIcons, there
     * is no fallback resource here, and the ambient variant uses a different prefix family from
     * the active one.
     */
    private fun windIcons(weatherData: WeatherData): MonochromaticImage {
        val complicationMonochromaticIcon = Icon.createWithResource(
            applicationContext,
            getIconResource(applicationContext, "svg_mini_wind_", weatherData.windDirection)
        )
        val complicationHighlightableIcon = Icon.createWithResource(
            applicationContext,
            getIconResource(applicationContext, "svg_meteogram_burn_in_wind_", weatherData.windDirection),
        )
        return MonochromaticImage.Builder(complicationMonochromaticIcon)
            .setAmbientImage(complicationHighlightableIcon)
            .build()
    }

    /**
     * Weather icon picked at random from a few daytime icons.
     */
    fun createRandomIconData(): MonochromaticImage {
        // Picks one of three daytime icon names at random; only the active image is set, with no
        // ambient variant.
        val iconName = listOf(
            "icon_day_clear",
            "icon_day_mostly_sunny",
            "icon_day_partly_cloudy"
        ).random()
        val icon = Icon.createWithResource(
            applicationContext,
            getIconResource(applicationContext, "svg_mini_weather_", iconName)
        )
        return MonochromaticImage.Builder(icon).build()
    }

    /**
     * The repository is fetched before the base class's onCreate runs, so it is already assigned
     * when that runs.
     */
    override fun onCreate() {
        if (!initialized) {
            initialized = true
            // The component is cast to AppComponent to reach the repository provider; a component
            // of another type throws ClassCastException here.
            repository = (generatedComponent() as AppComponent)
                .singletonComponent.repositoryProvider.get() as PreferencesRepository
        }
        super.onCreate()
    }

    /** The drawable named prefix + name, or 0 when there is none. */
    private fun getIconResource(context: android.content.Context, prefix: String, name: String): Int =
        context.resources.getIdentifier(prefix + name, "drawable", context.packageName)

    companion object {

        /**
         * Random sample temperature with its unit, used for previews.
         */
        @JvmStatic
        fun getTemperatureUnitLabel(isMetric: Boolean): String {
            // nextInt's upper bound is exclusive, so Celsius samples run from 20 to 27 and
            // Fahrenheit from 68 to 81, giving text such as "24°C".
            val temperature = if (isMetric) Random.nextInt(20, 28) else Random.nextInt(68, 82)
            return "$temperature${if (isMetric) "°C" else "°F"}"
        }
    }
}
