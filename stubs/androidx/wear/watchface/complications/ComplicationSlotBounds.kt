// Stand-in for androidx.wear.watchface.complications.ComplicationSlotBounds,
// DefaultComplicationDataSourcePolicy and ComplicationDataSourceInfo (watchface-complications 1.2/1.3, not
// served; the served complications-data and -data-source do not hold them): where a complication slot
// sits, as fractions of the screen, which data source fills it by default, and a chosen data source.
package androidx.wear.watchface.complications

import android.content.ComponentName
import android.graphics.RectF
import androidx.wear.watchface.complications.data.ComplicationType

public class ComplicationSlotBounds(
    public val perComplicationTypeBounds: Map<ComplicationType, RectF>,
    public val perComplicationTypeMargins: Map<ComplicationType, RectF>,
) {
    /** The same bounds (fractions of the screen, 0..1) and margins for every complication type. */
    @JvmOverloads
    public constructor(bounds: RectF, margins: RectF = RectF()) : this(
        ComplicationType.values().associateWith { bounds },
        ComplicationType.values().associateWith { margins }
    )

    init {
        require(perComplicationTypeBounds.size == ComplicationType.values().size) {
            "perComplicationTypeBounds must contain entries for each ComplicationType"
        }
    }

    override fun equals(other: Any?): Boolean = other is ComplicationSlotBounds &&
        other.perComplicationTypeBounds == perComplicationTypeBounds &&
        other.perComplicationTypeMargins == perComplicationTypeMargins
    override fun hashCode(): Int = perComplicationTypeBounds.hashCode() * 31 + perComplicationTypeMargins.hashCode()
}

/** The data source a slot starts with: a system data source (-1 for none). */
public class DefaultComplicationDataSourcePolicy private constructor(
    public val primaryDataSource: ComponentName?,
    public val primaryDataSourceDefaultType: ComplicationType?,
    public val systemDataSourceFallback: Int,
    public val systemDataSourceFallbackDefaultType: ComplicationType,
) {
    /** No default data source. */
    public constructor() : this(null, null, NO_DATA_SOURCE, ComplicationType.NOT_CONFIGURED)

    public constructor(systemDataSource: Int, systemDataSourceDefaultType: ComplicationType) :
        this(null, null, systemDataSource, systemDataSourceDefaultType)

    public fun isEmpty(): Boolean = primaryDataSource == null && systemDataSourceFallback == NO_DATA_SOURCE

    override fun toString(): String =
        "DefaultComplicationDataSourcePolicy[$primaryDataSource, $primaryDataSourceDefaultType, " +
            "$systemDataSourceFallback, $systemDataSourceFallbackDefaultType]"

    private companion object {
        const val NO_DATA_SOURCE = -1
    }
}

/** A complication data source as the chooser returns it: its app, name, icon, type and component. */
public class ComplicationDataSourceInfo(
    public val appName: String,
    public val name: String,
    public val icon: android.graphics.drawable.Icon,
    public val type: ComplicationType,
    public val componentName: ComponentName?,
) {
    override fun toString(): String = "ComplicationDataSourceInfo(appName=$appName, name=$name, type=$type, componentName=$componentName)"
}
