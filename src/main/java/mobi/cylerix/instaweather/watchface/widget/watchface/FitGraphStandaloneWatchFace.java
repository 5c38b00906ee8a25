/*
 * Fitness graph face: only the factory hook differs from the base, building a
 * FitGraphWatchFaceCanvasView from the round flag and three colours. Before that view exists, the
 * base reports the name "FitGraphWatchface".
 */
package mobi.cylerix.instaweather.watchface.widget.watchface;

import android.content.Context;
import android.util.AttributeSet;

import mobi.cylerix.instaweather.watchface.view.FitGraphWatchFaceCanvasView;
import mobi.cylerix.instaweather.watchface.view.WatchFaceCanvasView;

public class FitGraphStandaloneWatchFace extends AbstractStandaloneWatchFace {

    public FitGraphStandaloneWatchFace(Context context) {
        super(context);
    }

    public FitGraphStandaloneWatchFace(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FitGraphStandaloneWatchFace(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * A fresh view on each call; fitness data only reaches it through later forwarded updates.
     */
    @Override
    protected WatchFaceCanvasView createWatchFaceCanvasView(Context context, boolean round, int primaryColor, int primaryDarkColor, int accentColor) {
        return new FitGraphWatchFaceCanvasView(context, round, primaryColor, primaryDarkColor, accentColor, true);
    }
}
