/*
 * Contract a chart uses to reach its host: a context for resources and a call to redraw after
 * changes.
 */
package app.host

import android.content.Context

/**
 * The watch face view that holds a chart: it gives the chart its context and redraws the face when
 * the chart changes.
 */
interface ChartHost {

    val context: Context

    /** Asks for the face to be drawn again. */
    fun requestInvalidate()
}
