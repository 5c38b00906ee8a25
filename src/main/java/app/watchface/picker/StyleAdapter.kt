package app.watchface.picker

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.imageview.ShapeableImageView

import app.databinding.CompicationPickerLayoutBinding
import app.util.DimensionUtils
import app.watchface.ui2.WatchFaceUi

import p2.w_2

import mobi.cylerix.instaweather.base.watchface.services.watchface.AnalogWeatherWatchFaceService
import mobi.cylerix.instaweather.base.watchface.services.watchface.BarChartForecastWatchFaceService
import mobi.cylerix.instaweather.base.watchface.services.watchface.ClassicWatchFaceService
import mobi.cylerix.instaweather.base.watchface.services.watchface.DigitalWatchFaceService
import mobi.cylerix.instaweather.base.watchface.services.watchface.HourlyForecastWatchFaceService
import mobi.cylerix.instaweather.base.watchface.services.watchface.LCDWeatherWatchFaceService
import mobi.cylerix.instaweather.base.watchface.services.watchface.MeteogramWatchFaceService
import mobi.cylerix.instaweather.base.watchface.services.watchface.WeatherForecastWatchFaceService
import mobi.cylerix.instaweather.base.watchface.services.watchface.WeatherMapWatchFaceService
import mobi.cylerix.instaweather.base.watchface.services.watchface.WeatherRadarWatchFaceService

// Renders a thumbnail preview image + label per style position for watch face
// services that define multiple visual styles.
class StyleAdapter(
    val serviceName: String,
    var selectedPosition: Int,
    val onSelected: ((position: Int) -> Unit)?,
) : w_2<StyleViewHolder>() {

    init {
        // Stable ids may only be switched on while no observers are registered
        if (a.a()) {
            throw IllegalStateException("Cannot change whether this adapter has stable IDs while the adapter has registered observers.")
        }
        b = true
    }

    /**
     * Each count must equal the size of the matching title list in c(), or an index past its end
     * throws. For example, analog has 24 entries: 1 label, 22 blanks, 1 label. An unknown service
     * reports 0, so nothing is bound for it.
     */
    override fun a(): Int {
        return when (serviceName) {
            AnalogWeatherWatchFaceService::class.java.name -> 24
            BarChartForecastWatchFaceService::class.java.name -> 5
            ClassicWatchFaceService::class.java.name -> 12
            DigitalWatchFaceService::class.java.name -> 11
            HourlyForecastWatchFaceService::class.java.name -> 23
            LCDWeatherWatchFaceService::class.java.name -> 5
            MeteogramWatchFaceService::class.java.name -> 23
            WeatherRadarWatchFaceService::class.java.name -> 5
            WeatherForecastWatchFaceService::class.java.name -> 17
            WeatherMapWatchFaceService::class.java.name -> 5
            else -> 0
        }
    }

    /**
     * Each id equals its position, so a style slot keeps the same id for the life of the list.
     */
    override fun b(position: Int): Long {
        return position.toLong()
    }

    override fun d(parent: ViewGroup): StyleViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val view = inflater.inflate(2131624067, parent, false)
        // This tracks which lookup is under way, so the exception names the view that was missing.
        var missingId = 2131427589
        val preview = qa.b_2.o(view, 2131427589) as ShapeableImageView?
        if (preview != null) {
            missingId = 2131427829
            val label = qa.b_2.o(view, 2131427829) as TextView?
            if (label != null) {
                val layout = view as LinearLayout
                return StyleViewHolder(CompicationPickerLayoutBinding(layout, preview, label, 5))
            }
        }
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
    }

    override fun c(holder: StyleViewHolder, position: Int) {
        // The holder's own adapter position is used; -1 while it has no owning RecyclerView
        val owner: RecyclerView? = holder.r
        val adapterPosition = if (owner == null) -1 else owner.F(holder)
        val title: String
        val thumbId: Int
        val context = holder.context
        if (serviceName == AnalogWeatherWatchFaceService::class.java.name) {
            // Drawable names are 1-based: position 0 loads "analog_weather_style_1". getIdentifier
            // returns 0 when no such drawable exists.
            thumbId = context.resources.getIdentifier(
                "analog_weather_style_" + (adapterPosition + 1), "drawable", context.packageName
            )
            // Labels only on the first and the last slot
            val slots = ArrayList<String>()
            slots.add(context.getString(2131952120))
            slots.add("")
            slots.add("")
            slots.add("")
            slots.add("")
            slots.add("")
            slots.add("")
            slots.add("")
            slots.add("")
            slots.add("")
            slots.add("")
            slots.add("")
            slots.add("")
            slots.add("")
            slots.add("")
            slots.add("")
            slots.add("")
            slots.add("")
            slots.add("")
            slots.add("")
            slots.add("")
            slots.add("")
            slots.add("")
            slots.add(context.getString(2131952020))
            // The title is picked by the same position, so this list must keep one entry per
            // style.
            title = wa.b_2.x(slots)[adapterPosition] as String
        } else if (serviceName == BarChartForecastWatchFaceService::class.java.name) {
            thumbId = context.resources.getIdentifier(
                "bar_chart_forecast_style_" + (adapterPosition + 1), "drawable", context.packageName
            )
            // Of the five bar chart styles, only the last one (index 4) is labelled.
            val list = ArrayList<String>(5)
            for (i in 0 until 5) list.add(if (i == 4) context.getString(2131952020) else "")
            title = wa.b_2.x(list)[adapterPosition] as String
        } else if (serviceName == ClassicWatchFaceService::class.java.name) {
            thumbId = context.resources.getIdentifier(
                "classic_style_" + (adapterPosition + 1), "drawable", context.packageName
            )
            // Every classic style title is blank.
            val emptyCount = 12
            val list = ArrayList<String>(emptyCount)
            for (i in 0 until emptyCount) list.add("")
            title = wa.b_2.x(list)[adapterPosition] as String
        } else if (serviceName == DigitalWatchFaceService::class.java.name) {
            thumbId = context.resources.getIdentifier(
                "digital_style_" + (adapterPosition + 1), "drawable", context.packageName
            )
            // Of the eleven digital styles, only the last one (index 10) is labelled.
            val list = ArrayList<String>(11)
            for (i in 0 until 11) list.add(if (i == 10) context.getString(2131952020) else "")
            title = wa.b_2.x(list)[adapterPosition] as String
        } else if (serviceName == HourlyForecastWatchFaceService::class.java.name) {
            thumbId = context.resources.getIdentifier(
                "hourly_forecast_style_" + (adapterPosition + 1), "drawable", context.packageName
            )
            // Labels only on slots 20 and 22
            val slots = ArrayList<String>(23)
            for (i in 0 until 23) {
                slots.add(
                    if (i == 20) context.getString(2131952120)
                    else if (i == 22) context.getString(2131952020)
                    else ""
                )
            }
            title = wa.b_2.x(slots)[adapterPosition] as String
        } else if (serviceName == LCDWeatherWatchFaceService::class.java.name) {
            thumbId = context.resources.getIdentifier(
                "lcd_weather_style_" + (adapterPosition + 1), "drawable", context.packageName
            )
            // Every LCD style title is blank.
            val emptyCount = 5
            val list = ArrayList<String>(emptyCount)
            for (i in 0 until emptyCount) list.add("")
            title = wa.b_2.x(list)[adapterPosition] as String
        } else if (serviceName == MeteogramWatchFaceService::class.java.name) {
            thumbId = context.resources.getIdentifier(
                "meteogram_style_" + (adapterPosition + 1), "drawable", context.packageName
            )
            // Same slots as the hourly forecast: labels only on slots 20 and 22
            val slots = ArrayList<String>(23)
            for (i in 0 until 23) {
                slots.add(
                    if (i == 20) context.getString(2131952120)
                    else if (i == 22) context.getString(2131952020)
                    else ""
                )
            }
            title = wa.b_2.x(slots)[adapterPosition] as String
        } else if (serviceName == WeatherRadarWatchFaceService::class.java.name) {
            thumbId = context.resources.getIdentifier(
                "weather_radar_style_" + (adapterPosition + 1), "drawable", context.packageName
            )
            // Every radar style title is blank.
            val emptyCount = 5
            val list = ArrayList<String>(emptyCount)
            for (i in 0 until emptyCount) list.add("")
            title = wa.b_2.x(list)[adapterPosition] as String
        } else if (serviceName == WeatherForecastWatchFaceService::class.java.name) {
            thumbId = context.resources.getIdentifier(
                "weather_forecast_style_" + (adapterPosition + 1), "drawable", context.packageName
            )
            // Labels only on slots 1 and 16
            val slots = ArrayList<String>()
            slots.add("")
            slots.add(context.getString(2131952120))
            slots.add("")
            slots.add("")
            slots.add("")
            slots.add("")
            slots.add("")
            slots.add("")
            slots.add("")
            slots.add("")
            slots.add("")
            slots.add("")
            slots.add("")
            slots.add("")
            slots.add("")
            slots.add("")
            slots.add(context.getString(2131952020))
            title = wa.b_2.x(slots)[adapterPosition] as String
        } else if (serviceName == WeatherMapWatchFaceService::class.java.name) {
            thumbId = context.resources.getIdentifier(
                "weather_map_style_" + (adapterPosition + 1), "drawable", context.packageName
            )
            // Map titles come from the shared label list, indexed by the same position as the
            // thumbnail.
            title = WatchFaceUi.getLabelList(context)[adapterPosition]
        } else {
            thumbId = 0
            // With no known service the list is empty, so indexing it throws; a() reports zero
            // items for this case.
            title = emptyList<String>()[adapterPosition]
        }
        (holder.binding.data as TextView).text = title
        val preview = holder.binding.insertionAdapter as ShapeableImageView
        // The image is replaced only when a drawable by that name was found.
        if (thumbId > 0) {
            preview.strokeWidth = DimensionUtils.a(1)
            preview.setImageResource(thumbId)
        }
        // The selected slot gets a 3-unit border and every other slot gets 1, so rebinding after a
        // click moves the highlight.
        if (adapterPosition == selectedPosition) {
            preview.strokeWidth = DimensionUtils.a(3)
        } else {
            preview.strokeWidth = DimensionUtils.a(1)
        }
        (holder.binding.database as LinearLayout).setOnClickListener(StyleClickListener(this, adapterPosition))
    }
}
