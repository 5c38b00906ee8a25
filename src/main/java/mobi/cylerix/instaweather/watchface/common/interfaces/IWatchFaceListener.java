/*
 * Callback that receives the current time as a Calendar whenever it changes.
 */
package mobi.cylerix.instaweather.watchface.common.interfaces;

import java.util.Calendar;

public interface IWatchFaceListener {
	void onTimeChanged(Calendar cal);
}
