/*
 * Pulls the exception out of a Kotlin Result value when that value is a failure.
 */
package app.core.unit;

import java.io.Serializable;

public abstract class ResultKt2 implements Serializable {
    public static final Throwable exceptionOrNull(Object value) {
        // Any value that is not a Result.Failure, including a plain success value, gives null.
        return value instanceof kotlin.Result.Failure ? ((kotlin.Result.Failure) value).exception : null;
    }
}
