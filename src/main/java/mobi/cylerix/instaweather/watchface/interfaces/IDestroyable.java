/*
 * Contract for objects that release their resources when destroy is called.
 */
package mobi.cylerix.instaweather.watchface.interfaces;

public interface IDestroyable {
    void destroy();
}
