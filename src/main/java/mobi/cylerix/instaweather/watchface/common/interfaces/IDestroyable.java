/*
 * Contract for objects that are torn down through a single destroy call.
 */
package mobi.cylerix.instaweather.watchface.common.interfaces;

public interface IDestroyable {
    void destroy();
}
