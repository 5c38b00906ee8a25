package mobi.cylerix.instaweather.watchface.common.interfaces;

/**
 * Lets a view ask its host for a redraw, a redraw with new data, or a new layout.
 */
public interface IViewNeedToInvalidate 
{
	void onViewNeedToInvalidate();
	void onViewNeedToInvalidateData();
	void onViewNeedToLayout();
}
