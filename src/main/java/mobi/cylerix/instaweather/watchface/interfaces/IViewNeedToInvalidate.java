/*
 * Callbacks a view uses to ask its owner to redraw it.
 */
package mobi.cylerix.instaweather.watchface.interfaces;

public interface IViewNeedToInvalidate {
    void onViewNeedToInvalidate();
    void onViewNeedToInvalidateData();
}
