/*
 * Process-wide logger that sends messages to Android Log under one fixed tag, but only while
 * enabled is set. The single instance is created lazily with double-checked locking, and its
 * constructor likewise lazily creates one LogWrapper and shares it.
 */
package perf.logging;

import android.util.Log;

import java.util.Locale;

public final class PerformanceLogger {
	/**
	 * Volatile so that the unlocked read in getInstance sees a fully constructed object.
	 */
	public static volatile PerformanceLogger instance;
	public final LogWrapper delegate;
	/**
	 * Starts false, so every logging method does nothing until a caller sets it.
	 */
	public boolean enabled = false;

	public PerformanceLogger() {
		LogWrapper wrapper;
		synchronized (LogWrapper.class) {
			if (LogWrapper.instance == null) {
				LogWrapper.instance = new LogWrapper(0);
			}
			wrapper = LogWrapper.instance;
		}
		this.delegate = wrapper;
	}

	public static PerformanceLogger getInstance() {
		if (instance == null) {
			synchronized (PerformanceLogger.class) {
				if (instance == null) {
					instance = new PerformanceLogger();
				}
			}
		}
		return instance;
	}

	public void debug(final String s) {
		if (this.enabled) {
			this.delegate.getClass();
			Log.d("FirebasePerformance", s);
		}
	}

	public void debug(final String s, final Object... array) {
		if (this.enabled) {
			// Formatting happens only when enabled, and uses Locale.ENGLISH so output does not
			// depend on the device locale; for example, %.2f of 1.5 gives 1.50.
			String message = String.format(Locale.ENGLISH, s, array);
			this.delegate.getClass();
			Log.d("FirebasePerformance", message);
		}
	}

	public void error(final String s, final Object... array) {
		if (this.enabled) {
			String message = String.format(Locale.ENGLISH, s, array);
			this.delegate.getClass();
			Log.e("FirebasePerformance", message);
		}
	}

	public void info(final String s, final Object... array) {
		if (this.enabled) {
			String message = String.format(Locale.ENGLISH, s, array);
			this.delegate.getClass();
			Log.i("FirebasePerformance", message);
		}
	}

	public void warn(final String s) {
		if (this.enabled) {
			this.delegate.getClass();
			Log.w("FirebasePerformance", s);
		}
	}

	public void warn(final String s, final Object... array) {
		if (this.enabled) {
			String message = String.format(Locale.ENGLISH, s, array);
			this.delegate.getClass();
			Log.w("FirebasePerformance", message);
		}
	}
}
