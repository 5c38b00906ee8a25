/*
 * Adapts a cancel signal to a network request, so that triggering the signal cancels the wrapped
 * handle.
 */
package net.io;

import signal.CancelSignal;

public final class CancelListener extends CancelSignal {
	public final RequestHandle handle;
	public CancelListener(RequestHandle handle) {
		this.handle = handle;
	}

	@Override
	public final void trigger() {
		handle.cancel();
	}
}
