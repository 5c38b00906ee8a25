/*
 * Generic command whose execute returns a typed result or throws any Exception, followed by
 * release.
 */
package mobi.cylerix.instaweather.watchface.common.interfaces;

public interface ICommand<Result> {
    Result execute() throws Exception;
    void release();
}
