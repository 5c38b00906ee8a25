package app.host;

import android.content.Context;

/**
 * The watch face view that holds a chart: it gives the chart its context and redraws the face when
 * the chart changes.
 */
public interface ChartHost {

    Context getContext();

    /** Asks for the face to be drawn again. */
    void requestInvalidate();
}
