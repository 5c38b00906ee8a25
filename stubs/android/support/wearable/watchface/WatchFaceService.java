/*
 * Stand-in for android.support.wearable.watchface.WatchFaceService of the Wearable Support Library, which no registry
 * serves. A WallpaperService whose Engine takes the watch's events, and which also plays the Wear OS system's part
 * for the face's complications (the system is not rebuilt; see ComplicationBindings).
 *
 * Hooks for the host (what the system would call), in order:
 *   engine = service.onCreateEngine(); engine.onCreate(holder);
 *   engine.onSurfaceChanged(holder, format, width, height) - the first one applies window insets
 *       (onApplyWindowInsets, round when the configuration's screen is round) unless the host applied its own;
 *   engine.onVisibilityChanged(bool), engine.onAmbientModeChanged(bool), engine.onInterruptionFilterChanged(int),
 *   engine.onPropertiesChanged(bundle), engine.onPeekCardPositionUpdate(rect);
 *   engine.onTimeTick() - also called on each Intent.ACTION_TIME_TICK broadcast while the engine lives;
 *   engine.onTapCommand(type, x, y, time) or engine.onTouchEvent(event) (down/up/cancel become taps when the style
 *       accepts them); engine.onDestroy().
 * Complications: setActiveComplications binds each active slot to its recorded provider (the face's default until
 * the user picks one): a system provider's data is made here; an app's provider service is bound with the intent
 * ComplicationProviderService.ACTION_COMPLICATION_UPDATE_REQUEST and asked for data through IComplicationProvider
 * (onComplicationActivated, then onUpdate, with the slot id as the complication id); what it gives the
 * ComplicationManager reaches onComplicationDataUpdate(id, data) on the main looper. The provider is asked again
 * after the UPDATE_PERIOD_SECONDS of its manifest entry, and when ProviderUpdateRequester broadcasts
 * ACTION_REQUEST_UPDATE(_ALL) for it; a slot that the user gives another provider (ComplicationHelperActivity) is
 * asked of the new one.
 * Under Robolectric, bindService connects only to a binder the host registered: shadowOf(application)
 * .setComponentNameAndServiceForBindService(providerComponent, providerService.onBind(intent)).
 */
package android.support.wearable.watchface;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.graphics.drawable.Icon;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.service.wallpaper.WallpaperService;
import android.support.wearable.complications.ComplicationBindings;
import android.support.wearable.complications.ComplicationData;
import android.support.wearable.complications.ComplicationProviderService;
import android.support.wearable.complications.ComplicationText;
import android.support.wearable.complications.IComplicationManager;
import android.support.wearable.complications.IComplicationProvider;
import android.support.wearable.complications.ProviderUpdateRequester;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.WindowInsets;

import java.util.HashMap;
import java.util.Map;

public abstract class WatchFaceService extends WallpaperService {
	public static final int INTERRUPTION_FILTER_ALL = 1;
	public static final int INTERRUPTION_FILTER_PRIORITY = 2;
	public static final int INTERRUPTION_FILTER_NONE = 3;
	public static final int INTERRUPTION_FILTER_ALARMS = 4;
	public static final int INTERRUPTION_FILTER_UNKNOWN = 0;
	public static final String PROPERTY_BURN_IN_PROTECTION = "burn_in_protection";
	public static final String PROPERTY_LOW_BIT_AMBIENT = "low_bit_ambient";
	public static final int TAP_TYPE_TOUCH = 0;
	public static final int TAP_TYPE_TOUCH_CANCEL = 1;
	public static final int TAP_TYPE_TAP = 2;

	private static final String TAG = "WatchFaceService";

	@Override
	public abstract Engine onCreateEngine();

	public class Engine extends WallpaperService.Engine {
		private final Handler mainHandler = new Handler(Looper.getMainLooper());
		private final Map<ComponentName, ProviderConnection> providers = new HashMap<>();
		private final Map<Integer, ComponentName> slotProviders = new HashMap<>();
		private final Map<Integer, Runnable> periodicUpdates = new HashMap<>();
		private SurfaceHolder surfaceHolder;
		private boolean insetsApplied;
		private boolean visible;
		private boolean ambient;
		private int interruptionFilter = INTERRUPTION_FILTER_ALL;
		private WatchFaceStyle watchFaceStyle;
		private int[] activeComplications = new int[0];
		private final Rect peekCardPosition = new Rect();

		private final IComplicationManager.Stub complicationManager = new IComplicationManager.Stub() {
			@Override
			public void updateComplicationData(int complicationId, ComplicationData data) {
				deliver(complicationId, data);
			}
		};

		private final BroadcastReceiver receiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				if (Intent.ACTION_TIME_TICK.equals(intent.getAction())) {
					// Every tick broadcast is passed on, ambient or not, where the library
					// documents onTimeTick as the periodic update of ambient mode.
					onTimeTick();
					return;
				}
				ComponentName provider = intent.getParcelableExtra(ProviderUpdateRequester.EXTRA_PROVIDER_COMPONENT, ComponentName.class);
				int[] ids = ProviderUpdateRequester.ACTION_REQUEST_UPDATE.equals(intent.getAction())
						? intent.getIntArrayExtra(ProviderUpdateRequester.EXTRA_COMPLICATION_IDS) : activeComplications;
				for (int id : ids == null ? new int[0] : ids) {
					if (isActive(id) && provider != null && provider.equals(ComplicationBindings.getProvider(context, watchFace(), id))) {
						requestData(id);
					}
				}
			}
		};

		private final SharedPreferences.OnSharedPreferenceChangeListener bindingListener = (preferences, key) -> {
			for (int id : activeComplications) {
				if (ComplicationBindings.key(watchFace(), id).equals(key)) {
					requestData(id);
				}
			}
		};

		@Override
		public void onCreate(SurfaceHolder holder) {
			super.onCreate(holder);
			surfaceHolder = holder;
			IntentFilter filter = new IntentFilter(Intent.ACTION_TIME_TICK);
			filter.addAction(ProviderUpdateRequester.ACTION_REQUEST_UPDATE);
			filter.addAction(ProviderUpdateRequester.ACTION_REQUEST_UPDATE_ALL);
			registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED);
			ComplicationBindings.preferences(WatchFaceService.this).registerOnSharedPreferenceChangeListener(bindingListener);
		}

		@Override
		public void onDestroy() {
			unregisterReceiver(receiver);
			ComplicationBindings.preferences(WatchFaceService.this).unregisterOnSharedPreferenceChangeListener(bindingListener);
			setActiveComplications();
			for (ProviderConnection connection : providers.values()) {
				unbindService(connection);
			}
			providers.clear();
			mainHandler.removeCallbacksAndMessages(null);
			super.onDestroy();
		}

		@Override
		public SurfaceHolder getSurfaceHolder() {
			return surfaceHolder;
		}

		@Override
		public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
			super.onSurfaceChanged(holder, format, width, height);
			surfaceHolder = holder;
			if (!insetsApplied) {
				boolean round = getResources().getConfiguration().isScreenRound();
				onApplyWindowInsets(new WindowInsets.Builder().setRound(round).build());
			}
		}

		@Override
		public void onApplyWindowInsets(WindowInsets insets) {
			super.onApplyWindowInsets(insets);
			insetsApplied = true;
		}

		@Override
		public void onVisibilityChanged(boolean visible) {
			super.onVisibilityChanged(visible);
			this.visible = visible;
		}

		@Override
		public boolean isVisible() {
			// This follows only what reaches this class's onVisibilityChanged, so it changes only
			// when an override calls super; WallpaperService's own isVisible is kept by the
			// framework.
			return visible;
		}

		public void onAmbientModeChanged(boolean inAmbientMode) {
			ambient = inAmbientMode;
		}

		@Override
		public boolean isInAmbientMode() {
			return ambient;
		}

		public void onInterruptionFilterChanged(int interruptionFilter) {
			this.interruptionFilter = interruptionFilter;
		}

		public int getInterruptionFilter() {
			return interruptionFilter;
		}

		public void onPeekCardPositionUpdate(Rect rect) {
			peekCardPosition.set(rect);
		}

		public Rect getPeekCardPosition() {
			return new Rect(peekCardPosition);
		}

		public void onPropertiesChanged(Bundle properties) {
		}

		public void onTimeTick() {
		}

		public void onTapCommand(int tapType, int x, int y, long eventTime) {
		}

		@Override
		public void onTouchEvent(MotionEvent event) {
			super.onTouchEvent(event);
			if (watchFaceStyle == null || !watchFaceStyle.getAcceptsTapEvents()) {
				return;
			}
			int action = event.getActionMasked();
			// A move never cancels a touch here, so an up after any drag still counts as a tap,
			// where the library sends TAP_TYPE_TOUCH_CANCEL once a touch turns into a move or a
			// long press.
			int tapType = action == MotionEvent.ACTION_DOWN ? TAP_TYPE_TOUCH
					: action == MotionEvent.ACTION_UP ? TAP_TYPE_TAP : action == MotionEvent.ACTION_CANCEL ? TAP_TYPE_TOUCH_CANCEL : -1;
			if (tapType != -1) {
				onTapCommand(tapType, (int) event.getX(), (int) event.getY(), event.getEventTime());
			}
		}

		public void setWatchFaceStyle(WatchFaceStyle watchFaceStyle) {
			// Only the style's tap setting is used here, for onTouchEvent, where the library hands
			// the whole style to the system, which places cards and indicators by it.
			this.watchFaceStyle = watchFaceStyle;
		}

		public void onComplicationDataUpdate(int complicationId, ComplicationData data) {
		}

		public void setDefaultComplicationProvider(int complicationId, ComponentName provider, int type) {
			ComplicationBindings.bindDefault(WatchFaceService.this, watchFace(), complicationId, provider, type);
		}

		public void setDefaultSystemComplicationProvider(int complicationId, int systemProvider, int type) {
			setDefaultComplicationProvider(complicationId, ComplicationBindings.systemProvider(systemProvider), type);
		}

		public void setActiveComplications(int... complicationIds) {
			int[] previous = activeComplications;
			activeComplications = complicationIds.clone();
			for (int id : previous) {
				if (!isActive(id)) {
					deactivate(slotProviders.remove(id), id);
				}
			}
			for (int id : activeComplications) {
				requestData(id);
			}
		}

		/** Tells the provider that last filled the slot that it no longer does. */
		private void deactivate(ComponentName provider, int complicationId) {
			cancelPeriodicUpdate(complicationId);
			ProviderConnection connection = provider == null ? null : providers.get(provider);
			if (connection != null) {
				connection.deactivate(complicationId);
			}
		}

		private ComponentName watchFace() {
			return new ComponentName(WatchFaceService.this, WatchFaceService.this.getClass());
		}

		private boolean isActive(int complicationId) {
			for (int id : activeComplications) {
				if (id == complicationId) {
					return true;
				}
			}
			return false;
		}

		private void deliver(final int complicationId, final ComplicationData data) {
			mainHandler.post(() -> {
				if (isActive(complicationId)) {
					onComplicationDataUpdate(complicationId, data);
				}
			});
		}

		/** What the system does for one slot: asks its provider for data of the slot's type. */
		private void requestData(int complicationId) {
			ComponentName provider = ComplicationBindings.getProvider(WatchFaceService.this, watchFace(), complicationId);
			int type = ComplicationBindings.getType(WatchFaceService.this, watchFace(), complicationId);
			ComponentName previous = provider == null ? slotProviders.remove(complicationId) : slotProviders.put(complicationId, provider);
			if (previous != null && !previous.equals(provider)) {
				deactivate(previous, complicationId);
			}
			if (provider == null) {
				deliver(complicationId, new ComplicationData.Builder(ComplicationData.TYPE_EMPTY).build());
			} else if (ComplicationBindings.systemProviderId(provider) != -1) {
				deliver(complicationId, systemProviderData(ComplicationBindings.systemProviderId(provider), type));
			} else {
				ProviderConnection connection = providers.get(provider);
				if (connection == null) {
					connection = new ProviderConnection();
					providers.put(provider, connection);
					bindService(new Intent(ComplicationProviderService.ACTION_COMPLICATION_UPDATE_REQUEST).setComponent(provider), connection,
							Context.BIND_AUTO_CREATE);
				}
				connection.request(complicationId, type);
				schedulePeriodicUpdate(complicationId, provider);
			}
		}

		/** The system asks a provider again after the update period its manifest entry declares (none if 0). */
		private void schedulePeriodicUpdate(final int complicationId, ComponentName provider) {
			cancelPeriodicUpdate(complicationId);
			int periodSeconds = 0;
			try {
				Bundle metaData = getPackageManager().getServiceInfo(provider, PackageManager.GET_META_DATA).metaData;
				periodSeconds = metaData == null ? 0 : metaData.getInt(ComplicationProviderService.METADATA_KEY_UPDATE_PERIOD_SECONDS);
			} catch (PackageManager.NameNotFoundException e) {
				Log.w(TAG, "no complication provider " + provider, e);
			}
			if (periodSeconds > 0) {
				Runnable update = () -> {
					periodicUpdates.remove(complicationId);
					if (isActive(complicationId)) {
						requestData(complicationId);
					}
				};
				periodicUpdates.put(complicationId, update);
				mainHandler.postDelayed(update, periodSeconds * 1000L);
			}
		}

		private void cancelPeriodicUpdate(int complicationId) {
			Runnable update = periodicUpdates.remove(complicationId);
			if (update != null) {
				mainHandler.removeCallbacks(update);
			}
		}

		/** The data of the system's own providers, made the way they make it. */
		private ComplicationData systemProviderData(int systemProvider, int type) {
			ComplicationData.Builder builder = new ComplicationData.Builder(type);
			switch (systemProvider) {
				case 1: {
					Intent battery = registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
					int scale = battery == null ? 0 : battery.getIntExtra(BatteryManager.EXTRA_SCALE, 0);
					if (scale <= 0 || (type != ComplicationData.TYPE_RANGED_VALUE && type != ComplicationData.TYPE_SHORT_TEXT)) {
						return new ComplicationData.Builder(ComplicationData.TYPE_NO_DATA).build();
					}
					int percent = battery.getIntExtra(BatteryManager.EXTRA_LEVEL, 0) * 100 / scale;
					builder.setShortText(ComplicationText.plainText(percent + "%"));
					if (type == ComplicationData.TYPE_RANGED_VALUE) {
						builder.setRangedValue((float) percent).setRangedMinValue(0f).setRangedMaxValue(100f);
					}
					return builder.build();
				}
				case 2:
				case 3:
				case 13:
				case 16: {
					String format = systemProvider == 2 ? "d MMM" : systemProvider == 3 ? "HH:mm" : systemProvider == 13 ? "EEE" : "EEE d";
					ComplicationText text = new ComplicationText.TimeFormatBuilder().setFormat(format).build();
					if (type == ComplicationData.TYPE_LONG_TEXT) {
						builder.setLongText(text);
					} else if (type == ComplicationData.TYPE_SHORT_TEXT) {
						builder.setShortText(text);
						if (systemProvider == 3) {
							builder.setShortTitle(new ComplicationText.TimeFormatBuilder().setFormat("d MMM").build());
						}
					} else {
						return new ComplicationData.Builder(ComplicationData.TYPE_NO_DATA).build();
					}
					return builder.build();
				}
				case 6: {
					Intent launch = getPackageManager().getLaunchIntentForPackage(getPackageName());
					int iconResource = getApplicationInfo().icon;
					if (launch == null || iconResource == 0 || (type != ComplicationData.TYPE_SMALL_IMAGE && type != ComplicationData.TYPE_ICON)) {
						return new ComplicationData.Builder(ComplicationData.TYPE_NO_DATA).build();
					}
					Icon icon = Icon.createWithResource(getPackageName(), iconResource);
					if (type == ComplicationData.TYPE_SMALL_IMAGE) {
						builder.setSmallImage(icon).setSmallImageStyle(ComplicationData.IMAGE_STYLE_ICON);
					} else {
						builder.setIcon(icon);
					}
					return builder.setTapAction(PendingIntent.getActivity(WatchFaceService.this, 0, launch, PendingIntent.FLAG_IMMUTABLE)).build();
				}
				default:
					return new ComplicationData.Builder(ComplicationData.TYPE_NO_DATA).build();
			}
		}

		/** The system's connection to one provider service, with the slots waiting for it. */
		private class ProviderConnection implements ServiceConnection {
			private IComplicationProvider provider;
			private final Map<Integer, Integer> waiting = new HashMap<>();
			private final Map<Integer, Integer> activated = new HashMap<>();

			void request(int complicationId, int type) {
				if (provider == null) {
					waiting.put(complicationId, type);
					return;
				}
				try {
					Integer activeType = activated.get(complicationId);
					if (activeType == null || activeType != type) {
						activated.put(complicationId, type);
						provider.onComplicationActivated(complicationId, type, complicationManager);
					}
					provider.onUpdate(complicationId, type, complicationManager);
				} catch (RemoteException e) {
					Log.w(TAG, "provider of complication " + complicationId + " is gone", e);
				}
			}

			void deactivate(int complicationId) {
				waiting.remove(complicationId);
				if (activated.remove(complicationId) != null && provider != null) {
					try {
						provider.onComplicationDeactivated(complicationId);
					} catch (RemoteException e) {
						Log.w(TAG, "provider of complication " + complicationId + " is gone", e);
					}
				}
			}

			@Override
			public void onServiceConnected(ComponentName name, IBinder service) {
				provider = IComplicationProvider.Stub.asInterface(service);
				if (provider == null) {
					Log.w(TAG, "no binder for complication provider " + name);
					return;
				}
				Map<Integer, Integer> requests = new HashMap<>(waiting);
				waiting.clear();
				for (Map.Entry<Integer, Integer> entry : requests.entrySet()) {
					request(entry.getKey(), entry.getValue());
				}
			}

			@Override
			public void onServiceDisconnected(ComponentName name) {
				provider = null;
				activated.clear();
			}
		}
	}
}
