/*
 * Fills a RecyclerView style picker for one watch face service: the service name fixed at
 * construction decides how many rows exist, which drawable name prefix each row's thumbnail uses
 * and which titles it shows. onCreateViewHolder inflates a row and wraps its preview and label in
 * a binding kept by StyleViewHolder; onBindViewHolder resolves the thumbnail by name, picks the
 * title from a per-service list and outlines the preview thicker when its position equals
 * selectedPosition. A tap runs StyleClickListener, which stores the position in selectedPosition,
 * calls onSelected if set and notifies a full data change so all rows rebind.
 */
package app.watchface.picker

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.imageview.ShapeableImageView

import app.databinding.CompicationPickerLayoutBinding
import androidx.viewbinding.ViewBindings
import app.dimension.DimensionUtils
import app.watchface.ui2.WatchFaceUi
import watchface.preview.WEATHER_MAP_WATCH_FACE_SERVICE
import watchface.preview.WEATHER_RADAR_WATCH_FACE_SERVICE

import mobi.cylerix.instaweather.base.watchface.services.watchface.AnalogWeatherWatchFaceService
import mobi.cylerix.instaweather.base.watchface.services.watchface.BarChartForecastWatchFaceService
import mobi.cylerix.instaweather.base.watchface.services.watchface.ClassicWatchFaceService
import mobi.cylerix.instaweather.base.watchface.services.watchface.DigitalWatchFaceService
import mobi.cylerix.instaweather.base.watchface.services.watchface.HourlyForecastWatchFaceService
import mobi.cylerix.instaweather.base.watchface.services.watchface.LCDWeatherWatchFaceService
import mobi.cylerix.instaweather.base.watchface.services.watchface.MeteogramWatchFaceService
import mobi.cylerix.instaweather.base.watchface.services.watchface.WeatherForecastWatchFaceService

// Renders a thumbnail preview image + label per style position for watch face
// services that define multiple visual styles.
class StyleAdapter(
    val serviceName: String,
    var selectedPosition: Int,
    val onSelected: ((position: Int) -> Unit)?,
) : RecyclerView.Adapter<StyleViewHolder>() {

    init {
        // Stable ids may only be switched on while no observers are registered
        setHasStableIds(true)
    }

    /**
     * Each count must equal the size of the matching title list in onBindViewHolder, or an index past its end
     * throws. For example, analog has 24 entries: 1 label, 22 blanks, 1 label. An unknown service
     * reports 0, so nothing is bound for it.
     */
    override fun getItemCount(): Int {
        // Services are matched by their fully qualified class name string, while the radar and map
        // entries compare against imported string constants instead of class references.
        return when (serviceName) {
            AnalogWeatherWatchFaceService::class.java.name -> 24
            BarChartForecastWatchFaceService::class.java.name -> 5
            ClassicWatchFaceService::class.java.name -> 12
            DigitalWatchFaceService::class.java.name -> 11
            HourlyForecastWatchFaceService::class.java.name -> 23
            LCDWeatherWatchFaceService::class.java.name -> 5
            MeteogramWatchFaceService::class.java.name -> 23
            WEATHER_RADAR_WATCH_FACE_SERVICE -> 5
            WeatherForecastWatchFaceService::class.java.name -> 17
            WEATHER_MAP_WATCH_FACE_SERVICE -> 5
            else -> 0
        }
    }

    /**
     * The id is the position itself, so row 3 gets id 3; positions are distinct within 0 until
     * getItemCount(), which meets the uniqueness that stable ids require.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StyleViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        // attachToRoot is false because RecyclerView attaches the row itself, but the parent is
        // still passed so the layout's params are resolved against it.
        val view = inflater.inflate(2131624067, parent, false)
        // missingId always holds the id of the lookup being attempted, so the exception below
        // names whichever child was absent first: the preview, or else the label.
        var missingId = 2131427589
        val preview = ViewBindings.findChildViewById<ShapeableImageView>(view, 2131427589)
        if (preview != null) {
            missingId = 2131427829
            val label = ViewBindings.findChildViewById<TextView>(view, 2131427829)
            if (label != null) {
                // The row's root is cast to LinearLayout, so a layout with a different root type
                // fails here with ClassCastException.
                val layout = view as LinearLayout
                return StyleViewHolder(CompicationPickerLayoutBinding(layout, preview, label, 5))
            }
        }
        // Reached only when one of the child lookups returned null; getResourceName turns
        // missingId into the resource's name for the message.
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
    }

    override fun onBindViewHolder(holder: StyleViewHolder, position: Int) {
        // The holder's own adapter position is used; -1 while it has no owning RecyclerView
        val adapterPosition = holder.absoluteAdapterPosition
        val title: String
        val thumbId: Int
        val context = holder.context
        if (serviceName == AnalogWeatherWatchFaceService::class.java.name) {
            // The drawable name uses the 1-based position, so row 0 looks up
            // analog_weather_style_1 and row 23 analog_weather_style_24; getIdentifier returns 0
            // when no drawable has that name.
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
            // Indexes 0 to 23 are valid here, so any position outside that range, including -1,
            // throws IndexOutOfBoundsException.
            title = slots[adapterPosition]
        } else if (serviceName == BarChartForecastWatchFaceService::class.java.name) {
            thumbId = context.resources.getIdentifier(
                "bar_chart_forecast_style_" + (adapterPosition + 1), "drawable", context.packageName
            )
            val list = ArrayList<String>(5)
            // Only index 4, the last of the five slots, gets the string resource; indexes 0 to 3
            // stay blank.
            for (i in 0 until 5) list.add(if (i == 4) context.getString(2131952020) else "")
            title = list[adapterPosition]
        } else if (serviceName == ClassicWatchFaceService::class.java.name) {
            thumbId = context.resources.getIdentifier(
                "classic_style_" + (adapterPosition + 1), "drawable", context.packageName
            )
            // All twelve classic titles are blank, so only the thumbnail tells the rows apart.
            val emptyCount = 12
            val list = ArrayList<String>(emptyCount)
            for (i in 0 until emptyCount) list.add("")
            title = list[adapterPosition]
        } else if (serviceName == DigitalWatchFaceService::class.java.name) {
            thumbId = context.resources.getIdentifier(
                "digital_style_" + (adapterPosition + 1), "drawable", context.packageName
            )
            val list = ArrayList<String>(11)
            // Index 10, the last of eleven slots, gets the label; any other position, for example
            // 7, binds an empty title.
            for (i in 0 until 11) list.add(if (i == 10) context.getString(2131952020) else "")
            title = list[adapterPosition]
        } else if (serviceName == HourlyForecastWatchFaceService::class.java.name) {
            // Rows map to hourly_forecast_style_1 through hourly_forecast_style_23, matching the
            // 23 title slots.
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
            title = slots[adapterPosition]
        } else if (serviceName == LCDWeatherWatchFaceService::class.java.name) {
            thumbId = context.resources.getIdentifier(
                "lcd_weather_style_" + (adapterPosition + 1), "drawable", context.packageName
            )
            // Every LCD title is blank, one per row for all five rows.
            val emptyCount = 5
            val list = ArrayList<String>(emptyCount)
            for (i in 0 until emptyCount) list.add("")
            title = list[adapterPosition]
        } else if (serviceName == MeteogramWatchFaceService::class.java.name) {
            // The meteogram reuses the hourly slot layout but looks up its own drawables,
            // meteogram_style_1 through meteogram_style_23.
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
            title = slots[adapterPosition]
        } else if (serviceName == WEATHER_RADAR_WATCH_FACE_SERVICE) {
            thumbId = context.resources.getIdentifier(
                "weather_radar_style_" + (adapterPosition + 1), "drawable", context.packageName
            )
            // All five radar titles are blank.
            val emptyCount = 5
            val list = ArrayList<String>(emptyCount)
            for (i in 0 until emptyCount) list.add("")
            title = list[adapterPosition]
        } else if (serviceName == WeatherForecastWatchFaceService::class.java.name) {
            thumbId = context.resources.getIdentifier(
                "weather_forecast_style_" + (adapterPosition + 1), "drawable", context.packageName
            )
            // Labels only on slots 1 and 16
            val slots = ArrayList<String>()
            slots.add("")
            // Unlike the analog list, the first label sits at index 1 and index 0 stays blank; the
            // list ends with 17 entries, the last one labelled.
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
            title = slots[adapterPosition]
        } else if (serviceName == WEATHER_MAP_WATCH_FACE_SERVICE) {
            thumbId = context.resources.getIdentifier(
                "weather_map_style_" + (adapterPosition + 1), "drawable", context.packageName
            )
            // Positions 0 to 4 index this list, so it must hold at least five entries or binding
            // throws.
            title = WatchFaceUi.getLabelList(context)[adapterPosition]
        } else {
            // Zero makes the thumbnail step below skip setting an image.
            thumbId = 0
            // With no known service the list is empty, so indexing it throws; getItemCount() reports zero
            // items for this case.
            title = emptyList<String>()[adapterPosition]
        }
        // The title is set even when blank, which replaces whatever text a recycled row showed
        // before.
        holder.binding.stylePickerLabel.text = title
        val preview = holder.binding.stylePickerPreview
        // getIdentifier returns 0 for a name with no drawable, so the image is replaced only when
        // the named drawable exists.
        if (thumbId > 0) {
            preview.strokeWidth = DimensionUtils.dpToPx(1).toFloat()
            preview.setImageResource(thumbId)
        }
        // The selected row gets a 3 dp stroke and every other row 1 dp; this runs after the
        // thumbnail step, so its width is the one that stays.
        if (adapterPosition == selectedPosition) {
            preview.strokeWidth = DimensionUtils.dpToPx(3).toFloat()
        } else {
            preview.strokeWidth = DimensionUtils.dpToPx(1).toFloat()
        }
        // The listener is replaced on every bind so a recycled row never reports the position of
        // the item it showed before.
        holder.binding.rootView.setOnClickListener(StyleClickListener(this, adapterPosition))
    }
}
