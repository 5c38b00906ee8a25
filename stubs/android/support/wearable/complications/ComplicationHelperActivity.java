/*
 * Stand-in for android.support.wearable.complications.ComplicationHelperActivity of the Wearable Support Library,
 * which no registry serves. Started by a watch face with createProviderChooserHelperIntent or
 * createPermissionRequestHelperIntent, it first makes sure the face holds the permission to receive complication
 * data (asking the user for it). The chooser that follows is the system's screen, not rebuilt: here it is a plain
 * list of the providers that give one of the slot's types (this device's provider services, by their SUPPORTED_TYPES
 * meta-data, and the system providers) and "Empty". A pick is recorded for the slot (ComplicationBindings, which the
 * face's engine follows) and returned with EXTRA_PROVIDER_INFO, as the system's chooser does.
 * The face's app must declare <uses-permission android:name="com.google.android.wearable.permission
 * .RECEIVE_COMPLICATION_DATA"/>; under Robolectric the host grants it (shadowOf(application).grantPermissions) or
 * answers the request through onRequestPermissionsResult.
 */
package android.support.wearable.complications;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

public class ComplicationHelperActivity extends Activity {
	public static final String ACTION_START_PROVIDER_CHOOSER = "android.support.wearable.complications.ACTION_START_PROVIDER_CHOOSER";
	public static final String ACTION_PERMISSION_REQUEST_ONLY = "android.support.wearable.complications.ACTION_PERMISSION_REQUEST_ONLY";
	public static final String EXTRA_WATCH_FACE_COMPONENT_NAME = "android.support.wearable.complications.EXTRA_WATCH_FACE_COMPONENT_NAME";
	public static final String EXTRA_COMPLICATION_ID = "android.support.wearable.complications.EXTRA_COMPLICATION_ID";
	public static final String EXTRA_SUPPORTED_TYPES = "android.support.wearable.complications.EXTRA_SUPPORTED_TYPES";
	public static final String EXTRA_PROVIDER_INFO = "android.support.wearable.complications.EXTRA_PROVIDER_INFO";
	public static final String PERMISSION_RECEIVE_COMPLICATION_DATA = "com.google.android.wearable.permission.RECEIVE_COMPLICATION_DATA";

	private static final int PERMISSION_REQUEST_CODE = 1;

	public static Intent createProviderChooserHelperIntent(Context context, ComponentName watchFace, int watchFaceComplicationId,
			int... supportedTypes) {
		return new Intent(context, ComplicationHelperActivity.class)
				.setAction(ACTION_START_PROVIDER_CHOOSER)
				.putExtra(EXTRA_WATCH_FACE_COMPONENT_NAME, watchFace)
				.putExtra(EXTRA_COMPLICATION_ID, watchFaceComplicationId)
				.putExtra(EXTRA_SUPPORTED_TYPES, supportedTypes);
	}

	public static Intent createPermissionRequestHelperIntent(Context context, ComponentName watchFace) {
		return new Intent(context, ComplicationHelperActivity.class)
				.setAction(ACTION_PERMISSION_REQUEST_ONLY)
				.putExtra(EXTRA_WATCH_FACE_COMPONENT_NAME, watchFace);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (checkSelfPermission(PERMISSION_RECEIVE_COMPLICATION_DATA) == PackageManager.PERMISSION_GRANTED) {
			afterPermission();
		} else {
			requestPermissions(new String[]{PERMISSION_RECEIVE_COMPLICATION_DATA}, PERMISSION_REQUEST_CODE);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		if (requestCode != PERMISSION_REQUEST_CODE) {
			return;
		}
		if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			afterPermission();
		} else {
			setResult(RESULT_CANCELED);
			finish();
		}
	}

	private void afterPermission() {
		if (!ACTION_START_PROVIDER_CHOOSER.equals(getIntent().getAction())) {
			setResult(RESULT_OK);
			finish();
			return;
		}
		final ComponentName watchFace = getIntent().getParcelableExtra(EXTRA_WATCH_FACE_COMPONENT_NAME, ComponentName.class);
		final int complicationId = getIntent().getIntExtra(EXTRA_COMPLICATION_ID, -1);
		final int[] slotTypes = getIntent().getIntArrayExtra(EXTRA_SUPPORTED_TYPES) == null ? new int[0]
				: getIntent().getIntArrayExtra(EXTRA_SUPPORTED_TYPES);

		final List<ComponentName> providers = new ArrayList<>();
		List<String> names = new ArrayList<>();
		providers.add(null);
		names.add("Empty");
		PackageManager packageManager = getPackageManager();
		for (ResolveInfo resolve : packageManager.queryIntentServices(
				new Intent(ComplicationProviderService.ACTION_COMPLICATION_UPDATE_REQUEST), PackageManager.GET_META_DATA)) {
			ComponentName provider = new ComponentName(resolve.serviceInfo.packageName, resolve.serviceInfo.name);
			if (ComplicationBindings.firstSupportedType(this, provider, slotTypes) != -1) {
				providers.add(provider);
				names.add(resolve.serviceInfo.loadLabel(packageManager).toString());
			}
		}
		for (int systemProvider : ComplicationBindings.SYSTEM_PROVIDERS) {
			ComponentName provider = ComplicationBindings.systemProvider(systemProvider);
			if (ComplicationBindings.firstSupportedType(this, provider, slotTypes) != -1) {
				providers.add(provider);
				names.add(ComplicationBindings.systemProviderName(systemProvider));
			}
		}

		ListView list = new ListView(this);
		list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
		list.setOnItemClickListener((parent, view, position, id) -> {
			ComponentName provider = providers.get(position);
			Intent result = new Intent();
			if (provider == null) {
				ComplicationBindings.preferences(this).edit().remove(ComplicationBindings.key(watchFace, complicationId)).apply();
			} else {
				ComplicationBindings.bind(this, watchFace, complicationId, provider,
						ComplicationBindings.firstSupportedType(this, provider, slotTypes));
				result.putExtra(EXTRA_PROVIDER_INFO, ComplicationBindings.providerInfo(this, watchFace, complicationId));
			}
			setResult(RESULT_OK, result);
			finish();
		});
		setContentView(list);
	}
}
