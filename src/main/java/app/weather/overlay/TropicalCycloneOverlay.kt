/*
 * Draws one tropical cyclone onto a map tile canvas. It draws an optional translucent forecast
 * error cone, dashed forecast track segments coloured by storm category, small icons for forecast
 * points still ahead of the requested time, the storm's icon at a time-interpolated position, and
 * text label boxes. drawStormTrack runs these steps in that order, so each later layer paints over
 * the earlier ones. getStormIcon and getLabelLines supply its bitmaps and label text, and the
 * companion helpers sort points by hemisphere and map category codes to colours. The path, matrix
 * and paints come from BaseOverlayRenderer and are reset and recoloured inside each step, so one
 * instance should draw only one storm at a time.
 */
package app.weather.overlay

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import app.widget.assets.StormIconSet
import com.google.android.gms.maps.model.LatLng
import geo.projection.DateFormatter
import app.fonts.FontLoader
import mobi.cylerix.instaweather.watchface.common.weatherprovider.data.interfaces.ITropicalWeatherData
import mobi.cylerix.instaweather.watchface.common.weatherprovider.data.interfaces.ITropicalWeatherTrackData
import app.weather.prefs.WeatherMapPreferences
import java.util.Calendar
import java.util.Collections
import java.util.Date
import java.util.Locale
import mobi.cylerix.instaweather.watchface.R
import kotlin.math.roundToInt

/**
 * Every bitmap drawn comes from icons; the other constructor arguments are handed straight to
 * BaseOverlayRenderer along with the Roboto Condensed Bold typeface.
 */
class TropicalCycloneOverlay(
    context: Context,
    zoom: Int,
    val icons: StormIconSet
) : BaseOverlayRenderer(context, 10, FontLoader.createRobotoCondensedBold(), zoom, "smallest") {

    companion object {
        /**
         * Both bounds are inclusive, so -180.0 counts as west, and 0.0 counts as both west and
         * east; a point exactly on the prime meridian therefore lands in both hemisphere lists
         * built below.
         */
        fun isWestLongitude(latLng: LatLng): Boolean {
            val longitude = latLng.longitude
            return longitude <= 0.0 && longitude >= -180.0
        }

        /**
         * Inclusive range, so 180.0 is east; together with isWestLongitude every valid longitude
         * falls into at least one hemisphere.
         */
        fun isEastLongitude(latLng: LatLng): Boolean {
            val longitude = latLng.longitude
            return longitude in 0.0..180.0
        }

        /**
         * Matching is case-insensitive because the code is upper-cased with Locale.ROOT, so "h3"
         * gets the same colour as "H3"; any code not listed, including an empty string, falls back
         * to the default colour.
         */
        fun getStormColor(type: String): Int {
            return when (type.uppercase(Locale.ROOT)) {
                "TD" -> -1519360 // Tropical Depression
                "TS" -> -35072 // Tropical Storm
                "TY" -> -1057793 // Typhoon
                "STY" -> -330497 // Super Typhoon
                "H1" -> -847094 // Hurricane Category 1
                "H2" -> -2010699 // Hurricane Category 2
                "H3" -> -3582729 // Hurricane Category 3
                "H4" -> -3238913 // Hurricane Category 4
                "H5" -> -2049281 // Hurricane Category 5
                else -> -8075008 // default color
            }
        }
    }

    /**
     * Locale.ROOT keeps the upper-casing independent of the device locale's case rules; both
     * labels are fetched once per instance and reused in every label line.
     */
    val windLabel: String = context.getString(R.string.label_wind_speed).uppercase(Locale.ROOT)
    val movementLabel: String = context.getString(R.string.label_stormMovement).uppercase(Locale.ROOT)

    init {
        applyDarkTextShadow()
    }

    /**
     * Dimmed storms skip the error cone and all labels, and their icons get the dimmed colour
     * filter. The timestamp chooses the interpolated position, and selectedStormId decides whether
     * the storm's icons are highlighted.
     */
    fun drawStormTrack(
        canvas: Canvas,
        data: ITropicalWeatherData,
        tileLeft: Int,
        tileTop: Int,
        tileWidth: Int,
        tileHeight: Int,
        mapZoom: Int,
        tileScale: Float,
        isMainStorm: Boolean,
        preferences: WeatherMapPreferences,
        timestamp: Calendar?,
        selectedStormId: List<String>?,
        dimmed: Boolean
    ) {
        // True only for a three-element id whose first entry is "TropicalCyclone" and whose second
        // equals this storm's name; for example, ["TropicalCyclone", "IDA", "2"] highlights the
        // storm named "IDA" and no other.
        val highlightStorm = selectedStormId != null && selectedStormId.size == 3 &&
                selectedStormId[0] == "TropicalCyclone" && selectedStormId[1] == data.stormName

        if (selectedStormId != null && selectedStormId.size == 3 &&
            selectedStormId[0] == "TropicalCyclone") {
            selectedStormId[2].toInt()
        }

        val crossing180 = data.isForecastCrossingLongitude180

        // Only the fill colour differs between the main storm and the others; the cone is left out
        // entirely when dimmed or when the preference is off.
        if (preferences.isTropicalCycloneForecastConeEnabled && !dimmed) {
            val fillColor = if (isMainStorm) 0x40FFFFFF else 0x40F3130A
            backgroundPaint.color = fillColor
            // Without a 180° crossing, the cone points are joined in their stored order into a
            // single polygon, with the first point starting a fresh path.
            if (!crossing180) {
                val cone = data.errorConeAsLatLng
                cone?.forEachIndexed { index, latLng ->
                    val point = projectToPixel(latLng, tileLeft, tileTop, tileWidth, tileHeight, mapZoom, tileScale)
                    if (index == 0) {
                        path.reset()
                        path.moveTo(point.x, point.y)
                    } else {
                        path.lineTo(point.x, point.y)
                    }
                }
                canvas.drawPath(path, backgroundPaint)
            } else {
                // The cone crosses the 180° meridian, so each hemisphere is drawn as its own polygon
                val cone = data.errorConeAsLatLng
                // Filtering keeps the original point order inside each hemisphere, so each half
                // stays a polygon outline; a half with no points leaves the path empty and is not
                // drawn.
                val westCone = cone?.filter { isWestLongitude(it) }
                path.reset()
                westCone?.forEachIndexed { index, latLng ->
                    val point = projectToPixel(latLng, tileLeft, tileTop, tileWidth, tileHeight, mapZoom, tileScale)
                    if (index == 0) {
                        path.moveTo(point.x, point.y)
                    } else {
                        path.lineTo(point.x, point.y)
                    }
                }
                if (!path.isEmpty) {
                    path.close()
                    canvas.drawPath(path, backgroundPaint)
                }
                val eastCone = data.errorConeAsLatLng?.filter { isEastLongitude(it) }
                path.reset()
                eastCone?.forEachIndexed { index, latLng ->
                    val point = projectToPixel(latLng, tileLeft, tileTop, tileWidth, tileHeight, mapZoom, tileScale)
                    if (index == 0) {
                        path.moveTo(point.x, point.y)
                    } else {
                        path.lineTo(point.x, point.y)
                    }
                }
                if (!path.isEmpty) {
                    path.close()
                    canvas.drawPath(path, backgroundPaint)
                }
            }
        }

        // The first value of the pair is turned into an index into stormForecast, and the second
        // is the position where the storm icon is drawn.
        val interpolatedLocation = data.getInterpolatedLocationForTimestamp(timestamp)
        val hasForecast = data.hasStormForecast()
        val interpolatedIndex = interpolatedLocation.first.toInt()

        if (hasForecast) {
            if (data.hasStormForecast()) {
                // Forecast points are split by hemisphere, and segments are drawn only between
                // neighbours on the same side, so no line joins the last west point to the first
                // east point, which would otherwise stretch across the whole map.
                if (crossing180) {
                    val westForecast = data.stormForecast?.filter { isWestLongitude(it.location) }
                    val eastForecast = data.stormForecast?.filter { isEastLongitude(it.location) }
                    // The connector from the current position goes only to the first forecast
                    // point on the storm's own side; since 0.0 passes the west test first, a storm
                    // exactly on the prime meridian takes the west branch.
                    if (isWestLongitude(data.location) && !westForecast.isNullOrEmpty()) {
                        path.reset()
                        val start = projectToPixel(data.location, tileLeft, tileTop, tileWidth, tileHeight, mapZoom, tileScale)
                        path.moveTo(start.x, start.y)
                        val end = projectToPixel(westForecast.first().location, tileLeft, tileTop, tileWidth, tileHeight, mapZoom, tileScale)
                        path.lineTo(end.x, end.y)
                        // Each segment is stroked twice, first with the white dashed paint and
                        // then with blackStrokePaint recoloured to the category, so the second
                        // stroke lies on top.
                        canvas.drawPath(path, whiteDashedPaint)
                        blackStrokePaint.color = getStormColor(data.stormCategory)
                        canvas.drawPath(path, blackStrokePaint)
                    } else if (isEastLongitude(data.location) && !eastForecast.isNullOrEmpty()) {
                        path.reset()
                        val start = projectToPixel(data.location, tileLeft, tileTop, tileWidth, tileHeight, mapZoom, tileScale)
                        path.moveTo(start.x, start.y)
                        val end = projectToPixel(eastForecast.first().location, tileLeft, tileTop, tileWidth, tileHeight, mapZoom, tileScale)
                        path.lineTo(end.x, end.y)
                        canvas.drawPath(path, whiteDashedPaint)
                        blackStrokePaint.color = getStormColor(data.stormCategory)
                        canvas.drawPath(path, blackStrokePaint)
                    }
                    // Each index is paired with index + 1, and the last element has no successor,
                    // so a list of n points yields n - 1 segments; each segment takes its colour
                    // from the category at its starting point.
                    westForecast?.forEachIndexed { index, element ->
                        val current = westForecast.getOrNull(index)
                        val next = westForecast.getOrNull(index + 1)
                        if (current != null && next != null) {
                            val start = projectToPixel(current.location, tileLeft, tileTop, tileWidth, tileHeight, mapZoom, tileScale)
                            val end = projectToPixel(next.location, tileLeft, tileTop, tileWidth, tileHeight, mapZoom, tileScale)
                            path.reset()
                            path.moveTo(start.x, start.y)
                            path.lineTo(end.x, end.y)
                            canvas.drawPath(path, whiteDashedPaint)
                            blackStrokePaint.color = getStormColor(element.stormCategory)
                            canvas.drawPath(path, blackStrokePaint)
                        }
                    }
                    eastForecast?.forEachIndexed { index, element ->
                        val current = eastForecast.getOrNull(index)
                        val next = eastForecast.getOrNull(index + 1)
                        if (current != null && next != null) {
                            val start = projectToPixel(current.location, tileLeft, tileTop, tileWidth, tileHeight, mapZoom, tileScale)
                            val end = projectToPixel(next.location, tileLeft, tileTop, tileWidth, tileHeight, mapZoom, tileScale)
                            path.reset()
                            path.moveTo(start.x, start.y)
                            path.lineTo(end.x, end.y)
                            canvas.drawPath(path, whiteDashedPaint)
                            blackStrokePaint.color = getStormColor(element.stormCategory)
                            canvas.drawPath(path, blackStrokePaint)
                        }
                    }
                } else {
                    // Without a crossing, the connector runs from the current location to the
                    // first forecast point and takes the storm's own category colour; the
                    // following loop links every consecutive pair of forecast points.
                    val forecast = data.stormForecast
                    val start = projectToPixel(data.location, tileLeft, tileTop, tileWidth, tileHeight, mapZoom, tileScale)
                    path.reset()
                    path.moveTo(start.x, start.y)
                    val end = projectToPixel(forecast.first().location, tileLeft, tileTop, tileWidth, tileHeight, mapZoom, tileScale)
                    path.lineTo(end.x, end.y)
                    canvas.drawPath(path, whiteDashedPaint)
                    blackStrokePaint.color = getStormColor(data.stormCategory)
                    canvas.drawPath(path, blackStrokePaint)
                    forecast.forEachIndexed { index, element ->
                        val current = forecast.getOrNull(index)
                        val next = forecast.getOrNull(index + 1)
                        if (current != null && next != null) {
                            val pointA = projectToPixel(current.location, tileLeft, tileTop, tileWidth, tileHeight, mapZoom, tileScale)
                            val pointB = projectToPixel(next.location, tileLeft, tileTop, tileWidth, tileHeight, mapZoom, tileScale)
                            path.reset()
                            path.moveTo(pointA.x, pointA.y)
                            path.lineTo(pointB.x, pointB.y)
                            canvas.drawPath(path, whiteDashedPaint)
                            blackStrokePaint.color = getStormColor(element.stormCategory)
                            canvas.drawPath(path, blackStrokePaint)
                        }
                    }
                }
            }
            // Small icons are drawn only for entries after the interpolated index. For example,
            // with interpolatedIndex 1 and four entries, icons appear at indexes 2 and 3, and
            // points already passed at the timestamp get none.
            data.stormForecast.forEachIndexed { index, element ->
                if (index > interpolatedIndex) {
                    val icon = when (element.stormCategory.uppercase(Locale.ROOT)) {
                        "TD" -> icons.tropicalDepressionSmall
                        "TS" -> icons.tropicalStormSmall
                        "TY" -> icons.typhoonSmall
                        "STY" -> icons.superTyphoonSmall
                        "H1" -> icons.h1Small
                        "H2" -> icons.h2Small
                        "H3" -> icons.h3Small
                        "H4" -> icons.h4Small
                        "H5" -> icons.h5Small
                        else -> icons.unknownSmall
                    }
                    // Subtracting half the bitmap size centres the icon on the projected point
                    // instead of placing its top-left corner there.
                    val centerX = icon.width / 2.0f
                    val centerY = icon.height / 2.0f
                    val point = projectToPixel(element.location, tileLeft, tileTop, tileWidth, tileHeight, mapZoom, tileScale)
                    val x = point.x - centerX
                    val y = point.y - centerY
                    matrix.reset()
                    matrix.setTranslate(x, y)
                    bitmapPaint.colorFilter = getColorFilter(dimmed)
                    canvas.drawBitmap(icon, matrix, bitmapPaint)
                }
            }
        }

        val mainLatLng = interpolatedLocation.second
        // getOrNull returns null for an index outside the list, negative ones included, and the
        // storm's own category is then used; otherwise the icon reflects the category forecast for
        // the interpolated step.
        val forecastElement = data.stormForecast.getOrNull(interpolatedIndex)
        val stormIcon = getStormIcon(forecastElement?.stormCategory ?: data.stormCategory, isMainStorm, highlightStorm)
        val iconCenterX = stormIcon.width / 2.0f
        val iconCenterY = stormIcon.height / 2.0f
        val iconPoint = projectToPixel(mainLatLng, tileLeft, tileTop, tileWidth, tileHeight, mapZoom, tileScale)
        val iconX = iconPoint.x - iconCenterX
        val iconY = iconPoint.y - iconCenterY
        matrix.reset()
        matrix.setTranslate(iconX, iconY)
        bitmapPaint.colorFilter = getColorFilter(dimmed)
        canvas.drawBitmap(stormIcon, matrix, bitmapPaint)

        if (preferences.isTropicalCycloneLabelEnabled && !dimmed) {
            // A movement direction starting with "n" after lower-casing, such as "NNW" becoming
            // "nnw", sets northLabel. The current-position box gets this flag and every forecast
            // box gets its negation, so the two kinds of label are placed differently.
            val lowerDirection = data.stormMovementDirection.lowercase(Locale.ROOT)
            val northLabel = lowerDirection.startsWith("n")
            backgroundPaint.color = -2219520

            // The offset comes from the icon for data.stormCategory, not from the interpolated
            // category used for the drawn icon, so the two heights can differ when the forecast
            // changes category.
            var topOffset = getStormIcon(data.stormCategory, isMainStorm, highlightStorm).height
            val labelLines = mutableListOf<String>()
            // Lines are built as name, date and time, then movement, then wind, with the last two
            // only when the data has them, and the list is reversed before drawing. For example,
            // [NAME, DATE, MOVEMENT 12 km/h, WIND 90 km/h] becomes [WIND 90 km/h, MOVEMENT 12
            // km/h, DATE, NAME].
            val date = Date(data.timeInMillis)
            labelLines.add(data.stormName.uppercase(Locale.ROOT))
            val datePart = "${DateFormatter.formatDate(context, date).uppercase(Locale.ROOT)} ${DateFormatter.formatTime(preferences.isTimeFormat24h, date)}"
            labelLines.add(datePart)

            // The preferred wind unit is used both to ask the data for a converted value and as
            // the unit text printed after it.
            val speedLabel = preferences.windSpeedUnit
            if (data.hasStormMovementSpeed()) {
                // roundToInt rounds ties toward positive infinity, so 12.5 shows as 13, and it
                // throws IllegalArgumentException on NaN.
                val speed = data.getStormMovementSpeed(speedLabel).roundToInt()
                labelLines.add("$movementLabel $speed $speedLabel")
            }
            if (data.hasStormWindSpeed()) {
                val wind = data.getWindSpeed(speedLabel).roundToInt()
                labelLines.add("$windLabel $wind $speedLabel")
            }
            Collections.reverse(labelLines)
            drawLabelBox(this, canvas, backgroundPaint, data.location, topOffset, labelLines.toList(),
                northLabel, tileLeft, tileTop, tileWidth, tileHeight, mapZoom, tileScale)

            // Below zoom 7 only the final forecast point is labelled; at 7 and above every
            // forecast point gets a box. For example, zoom 6 draws one forecast label and zoom 7
            // draws all of them.
            if (mapZoom < 7) {
                val lastForecast = data.stormForecast?.lastOrNull()
                if (lastForecast != null) {
                    backgroundPaint.color = -2219520
                    val lines = getLabelLines(lastForecast, preferences)
                    val iconHeight = getStormIcon(lastForecast.stormCategory, isMainStorm, highlightStorm).height
                    drawLabelBox(this, canvas, backgroundPaint, lastForecast.location, iconHeight,
                        lines, !northLabel, tileLeft, tileTop, tileWidth, tileHeight, mapZoom, tileScale)
                }
            } else {
                data.stormForecast?.forEach { forecast ->
                    backgroundPaint.color = -2219520
                    val lines = getLabelLines(forecast, preferences)
                    val iconHeight = getStormIcon(forecast.stormCategory, isMainStorm, highlightStorm).height
                    drawLabelBox(this, canvas, backgroundPaint, forecast.location, iconHeight,
                        lines, !northLabel, tileLeft, tileTop, tileWidth, tileHeight, mapZoom, tileScale)
                }
            }
        }
    }

    /**
     * Builds the text for a forecast point's label box: the date and time, plus a wind line when
     * the track point has a wind speed. The list is reversed so the wind line comes first, for
     * example [WIND 70 km/h, DATE], matching the order drawStormTrack uses for the current
     * position. toList hands back a new list, separate from the mutable working list.
     */
    fun getLabelLines(stormTrack: ITropicalWeatherTrackData, prefs: WeatherMapPreferences): List<String> {
        val lines = mutableListOf<String>()
        val date = Date(stormTrack.timeInMillis)
        val speedLabel = prefs.windSpeedUnit

        val datePart = "${DateFormatter.formatDate(context, date).uppercase(Locale.ROOT)} ${DateFormatter.formatTime(prefs.isTimeFormat24h, date)}"
        lines.add(datePart)

        if (stormTrack.hasStormWindSpeed()) {
            val wind = stormTrack.getWindSpeed(speedLabel).roundToInt()
            lines.add("$windLabel $wind $speedLabel")
        }
        Collections.reverse(lines)
        return lines.toList()
    }

    /**
     * Returns the bitmap for a category code, ignoring case, and falls back to the unknown icon
     * for codes not listed. When selected is true, which drawStormTrack sets for the highlighted
     * storm, the Faded variant of each category is returned instead of the regular icon.
     */
    fun getStormIcon(type: String, isMainStorm: Boolean, selected: Boolean): Bitmap {
        return if (selected) {
            when (type.uppercase(Locale.ROOT)) {
                "TD" -> icons.tropicalDepressionFaded
                "TS" -> icons.tropicalStormFaded
                "TY" -> icons.typhoonFaded
                "STY" -> icons.superTyphoonFaded
                "H1" -> icons.h1Faded
                "H2" -> icons.h2Faded
                "H3" -> icons.h3Faded
                "H4" -> icons.h4Faded
                "H5" -> icons.h5Faded
                else -> icons.unknownFaded
            }
        } else {
            when (type.uppercase(Locale.ROOT)) {
                "TD" -> icons.tropicalDepression
                "TS" -> icons.tropicalStorm
                "TY" -> icons.typhoon
                "STY" -> icons.superTyphoon
                "H1" -> icons.h1
                "H2" -> icons.h2
                "H3" -> icons.h3
                "H4" -> icons.h4
                "H5" -> icons.h5
                else -> icons.unknown
            }
        }
    }
}
