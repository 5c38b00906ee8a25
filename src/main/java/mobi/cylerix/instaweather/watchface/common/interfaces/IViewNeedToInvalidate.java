package mobi.cylerix.instaweather.watchface.common.interfaces;

/**
 * Lets callers request a redraw of current and forecast content separately.
 */
public interface IViewNeedToInvalidate 
{
	void invalidateCurrent();
	void invalidateForecast();
}
