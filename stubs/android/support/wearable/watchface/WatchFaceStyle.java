/*
 * Stand-in for android.support.wearable.watchface.WatchFaceStyle of the Wearable Support Library, which no registry
 * serves: how the system should draw its own elements (cards, status bar, hotword indicator) over a watch face. The
 * stand-in host draws no system elements; an engine keeps the last style it was given.
 */
package android.support.wearable.watchface;

import android.app.Service;
import android.content.ComponentName;

/**
 * Immutable style built through its Builder, which starts from variable card peek, opaque peek,
 * visible ambient peek and interruptive background, then copies every field in one step. Unlike
 * the library class, this stub is not Parcelable and offers only three getters, so the other
 * settings can be read only through toString.
 */
public class WatchFaceStyle {
	public static final int PEEK_MODE_NONE = 0;
	public static final int PEEK_MODE_VARIABLE = 1;
	public static final int PEEK_MODE_SHORT = 2;
	public static final int PEEK_OPACITY_MODE_OPAQUE = 0;
	public static final int PEEK_OPACITY_MODE_TRANSLUCENT = 1;
	public static final int AMBIENT_PEEK_MODE_VISIBLE = 0;
	public static final int AMBIENT_PEEK_MODE_HIDDEN = 1;
	public static final int BACKGROUND_VISIBILITY_INTERRUPTIVE = 0;
	public static final int BACKGROUND_VISIBILITY_PERSISTENT = 1;
	public static final int PROTECT_STATUS_BAR = 1;
	public static final int PROTECT_HOTWORD_INDICATOR = 2;
	public static final int PROTECT_WHOLE_SCREEN = 4;

	private final ComponentName component;
	private final int cardPeekMode;
	private final int peekOpacityMode;
	private final int ambientPeekMode;
	private final int backgroundVisibility;
	private final int viewProtectionMode;
	private final int statusBarGravity;
	private final int hotwordIndicatorGravity;
	private final boolean showSystemUiTime;
	private final boolean acceptsTapEvents;

	private WatchFaceStyle(Builder builder) {
		component = builder.component;
		cardPeekMode = builder.cardPeekMode;
		peekOpacityMode = builder.peekOpacityMode;
		ambientPeekMode = builder.ambientPeekMode;
		backgroundVisibility = builder.backgroundVisibility;
		viewProtectionMode = builder.viewProtectionMode;
		statusBarGravity = builder.statusBarGravity;
		hotwordIndicatorGravity = builder.hotwordIndicatorGravity;
		showSystemUiTime = builder.showSystemUiTime;
		acceptsTapEvents = builder.acceptsTapEvents;
	}

	public ComponentName getComponent() {
		return component;
	}

	public int getPeekOpacityMode() {
		return peekOpacityMode;
	}

	public boolean getAcceptsTapEvents() {
		return acceptsTapEvents;
	}

	@Override
	public String toString() {
		return "watch face " + (component == null ? "?" : component.getShortClassName()) + " (peek " + cardPeekMode + "/" + peekOpacityMode
				+ "/" + ambientPeekMode + ", background " + backgroundVisibility + ", protect " + viewProtectionMode + ", status bar gravity "
				+ statusBarGravity + ", hotword gravity " + hotwordIndicatorGravity + ", system time " + showSystemUiTime + ", taps "
				+ acceptsTapEvents + ")";
	}

	public static class Builder {
		private final ComponentName component;
		private int cardPeekMode = PEEK_MODE_VARIABLE;
		private int peekOpacityMode = PEEK_OPACITY_MODE_OPAQUE;
		private int ambientPeekMode = AMBIENT_PEEK_MODE_VISIBLE;
		private int backgroundVisibility = BACKGROUND_VISIBILITY_INTERRUPTIVE;
		private int viewProtectionMode;
		private int statusBarGravity;
		private int hotwordIndicatorGravity;
		private boolean showSystemUiTime;
		private boolean acceptsTapEvents;

		public Builder(Service service) {
			component = new ComponentName(service, service.getClass());
		}

		public Builder setCardPeekMode(int mode) {
			cardPeekMode = mode;
			return this;
		}

		public Builder setPeekOpacityMode(int mode) {
			peekOpacityMode = mode;
			return this;
		}

		public Builder setAmbientPeekMode(int mode) {
			ambientPeekMode = mode;
			return this;
		}

		public Builder setBackgroundVisibility(int visibility) {
			backgroundVisibility = visibility;
			return this;
		}

		public Builder setViewProtectionMode(int mode) {
			viewProtectionMode = mode;
			return this;
		}

		public Builder setStatusBarGravity(int gravity) {
			statusBarGravity = gravity;
			return this;
		}

		public Builder setHotwordIndicatorGravity(int gravity) {
			hotwordIndicatorGravity = gravity;
			return this;
		}

		public Builder setShowSystemUiTime(boolean show) {
			showSystemUiTime = show;
			return this;
		}

		public Builder setAcceptsTapEvents(boolean accepts) {
			acceptsTapEvents = accepts;
			return this;
		}

		public WatchFaceStyle build() {
			return new WatchFaceStyle(this);
		}
	}
}
