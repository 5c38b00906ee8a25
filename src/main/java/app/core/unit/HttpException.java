/*
 * Unchecked exception for failed HTTP calls. Besides the usual message and cause forms, one
 * constructor builds its message from a response's raw status.
 */
package app.core.unit;

import retrofit.Response;

public class HttpException extends RuntimeException {
    public HttpException() {

    }

    public HttpException(int code) {

    }

    public HttpException(String message) {
        super(message);
    }

    public HttpException(String message, Throwable cause) {
        super(message, cause);
    }

    public HttpException(Throwable cause) {
        super(cause);
    }

    public HttpException(Response response) {
        // The message joins the raw status code and reason phrase, for example code 404 gives
        // "HTTP 404 Not Found".
        super("HTTP " + response.rawResponse.code + " " + response.rawResponse.message);
    }
}
