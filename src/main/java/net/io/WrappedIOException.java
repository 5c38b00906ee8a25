/*
 * Carries an IOException through unchecked code; both fields start as the same exception, but only
 * error can be reassigned.
 */
package net.io;

import java.io.IOException;

public final class WrappedIOException extends RuntimeException {
	public final IOException cause;
	public IOException error;

	public WrappedIOException(IOException exception) {
		super(exception);
		cause = exception;
		error = exception;
	}
}
