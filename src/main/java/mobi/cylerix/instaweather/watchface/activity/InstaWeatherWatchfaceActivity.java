/*
 * Gives StandaloneWatchFaceActivity the InstaWeather watchface layout for both screen shapes.
 * getRectLayout and getRoundLayout return one identical resource, so round and rectangular watches
 * get the same layout from this subclass.
 */
package mobi.cylerix.instaweather.watchface.activity;

import mobi.cylerix.instaweather.watchface.R;

public class InstaWeatherWatchfaceActivity extends StandaloneWatchFaceActivity {
//######################################################################################################################

//======================================================================================================================
// OVERRIDDEN METHODS
	//------------------------------------------------------------------------------------------------------------------
	// OVERRIDDEN [StandaloneWatchFaceActivity] METHODS
	//------------------------------------------------------------------------------------------------------------------
	@Override
	protected int getRectLayout() {
		return R.layout.instaweather_watchface;
	}

	@Override
	protected int getRoundLayout() {
		return R.layout.instaweather_watchface;
	}

//######################################################################################################################
}
