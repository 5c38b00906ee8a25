/*
 * Manages a short-lived Google Fit connection for an Activity. Its only use here is to report that
 * a connection succeeded. createAndConnect builds a client that calls back into this object.
 * onConnected tells the listener, reports whether the Fit app is installed, then disconnects. A
 * failure opens the library's resolution screen or an error dialog, and mIsResolvingError keeps it
 * to one at a time. The host Activity must pass its saved Bundle to the constructor and forward
 * onActivityResult, onSaveInstanceState and onDestroy here.
 */
package mobi.cylerix.instaweather.watchface.client;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.fitness.Fitness;

public class FitnessGoogleApiClient implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

	/**
	 * The resolution activity and the error dialog both use this request code, and
	 * onActivityResult ignores every other code.
	 */
	public static final int REQUEST_CODE_GOOGLE_FIT_RESOLVE_ERROR = 1;

	private static final String TAG = FitnessGoogleApiClient.class.getSimpleName();

	private static final String STATE_RESOLVING_ERROR = "google_fit_state_resolving_error";

	private Activity mActivity = null;
	private GoogleApiClient mClient = null;

	/**
	 * True while a resolution activity or error dialog is open. It is saved in the instance state
	 * so a recreated Activity does not start a second one.
	 */
	private boolean mIsResolvingError = false;

	private FitnessListener mListener = null;

	public interface FitnessListener {
		void OnConnected();
		void OnConnectionFailed();
		void OnConnectionCancelled();
		void OnHasGoogleFitApp(boolean hasGoogleFitApp);
	}

	public FitnessGoogleApiClient(final Activity activity, final Bundle savedInstanceState) {
		this.mActivity = activity;
		if (savedInstanceState != null) {
			final boolean googleFitIsResolvingError = savedInstanceState.getBoolean(STATE_RESOLVING_ERROR, false);
			this.mIsResolvingError = googleFitIsResolvingError;
		}
	}

	public void setListener(FitnessListener listener) {
		this.mListener = listener;
	}

	public void createAndConnect() {
		if (this.mClient != null) {
			this.destroy();
		}
		this.create();
		this.connect();
	}

	public void disconnect() {
		this.destroy();
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == REQUEST_CODE_GOOGLE_FIT_RESOLVE_ERROR) {
			// Any result for this code ends the resolution, so a later failure may start a new
			// one.
			mIsResolvingError = false;
			boolean googleFitCancelError = (resultCode == Activity.RESULT_CANCELED);
			if (googleFitCancelError && (mListener != null)) {
				mListener.OnConnectionCancelled();
			}
			if (resultCode == Activity.RESULT_OK) {
				// RESULT_OK means the user resolved the problem. The existing client reconnects
				// unless it is already connecting or connected, or has been torn down.
				if (mClient != null && !mClient.isConnecting() && !mClient.isConnected()) {
					mClient.connect();
				}
			}
		}
	}

	public void onSaveInstanceState(Bundle outState) {
		outState.putBoolean(STATE_RESOLVING_ERROR, mIsResolvingError);
	}

	public void onDestroy() {
		this.destroy();
		this.mListener = null;
		this.mActivity = null;
	}

	/**
	 * Builds a client with the same APIs and scopes but no callbacks, for callers that connect it
	 * themselves, such as InsertHeartRateSessionCommand.
	 */
	public static GoogleApiClient createClient(Context context) {
		return new GoogleApiClient.Builder(context)
				.addApi(Fitness.HISTORY_API)
				.addApi(Fitness.CONFIG_API)
				.addApi(Fitness.GOALS_API)
				.addScope(new Scope("https://www.googleapis.com/auth/fitness.activity.read"))
				.addScope(new Scope("https://www.googleapis.com/auth/fitness.location.read"))
				.addScope(new Scope("https://www.googleapis.com/auth/fitness.body.write"))
				.useDefaultAccount()
				.build();
	}

	private void create() {
		this.mClient = new GoogleApiClient.Builder(this.mActivity)
				.addApi(Fitness.HISTORY_API)
				.addApi(Fitness.CONFIG_API)
				.addApi(Fitness.GOALS_API)
				.addScope(new Scope("https://www.googleapis.com/auth/fitness.activity.read"))
				.addScope(new Scope("https://www.googleapis.com/auth/fitness.location.read"))
				.addScope(new Scope("https://www.googleapis.com/auth/fitness.body.write"))
				.addConnectionCallbacks(this)
				.addOnConnectionFailedListener(this)
				.useDefaultAccount()
				.build();
	}

	private void connect() {
		if (this.mClient != null) {
			this.mClient.connect();
		}
	}
	private void destroy()
	{
		if (this.mClient != null) {
			// Callbacks are removed before disconnecting so that no late callback reaches this
			// object after teardown.
			this.mClient.unregisterConnectionCallbacks(this);
			this.mClient.unregisterConnectionFailedListener(this);
			if (this.mClient.isConnected() || this.mClient.isConnecting()) {
				try {
					this.mClient.disconnect();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			this.mClient = null;
		}
	}

	@SuppressWarnings("WeakerAccess")
	protected boolean hasGoogleFitApp() {
		PackageManager manager = this.mActivity.getPackageManager();
		boolean isInstalled;
		try {
			// A null launch intent, meaning the package is missing or has no launcher entry, is
			// turned into the exception so both cases end in the catch and give false.
			Intent intent = manager.getLaunchIntentForPackage("com.google.android.apps.fitness");
			if (intent == null) {
				throw new PackageManager.NameNotFoundException();
			}
			isInstalled = true;
		} catch (PackageManager.NameNotFoundException e) {
			isInstalled = false;
			e.printStackTrace();
		}
		return isInstalled;
	}


	@Override
	public void onConnected(Bundle bundle) {
		if (this.mListener != null) {
			this.mListener.OnConnected();
			this.mListener.OnHasGoogleFitApp(this.hasGoogleFitApp());
		}
        // The listener has now been told, so the client is released at once.
        this.disconnect();
	}

	@Override
	public void onConnectionSuspended(int i) {
	}

	@Override
	public void onConnectionFailed(ConnectionResult result) {
		// Only SIGN_IN_FAILED reaches the listener as a failure. The resolution steps below are
		// tried for any error code.
		if ((result.getErrorCode() == ConnectionResult.SIGN_IN_FAILED) && (this.mListener != null)) {
			this.mListener.OnConnectionFailed();
		}
		if (!mIsResolvingError) {
			if (result.hasResolution()) {
				try {
					mIsResolvingError = true;
					// The outcome of the resolution UI comes back through the Activity to
					// onActivityResult with this request code.
					result.startResolutionForResult(this.mActivity, REQUEST_CODE_GOOGLE_FIT_RESOLVE_ERROR);
				} catch (IntentSender.SendIntentException e) {
					e.printStackTrace();
					// If the resolution intent cannot be sent, the client is rebuilt and the
					// connection retried.
					this.createAndConnect();
				}
			} else {
				if (!result.hasResolution()) {
					Dialog dialog = GoogleApiAvailability.getInstance().getErrorDialog(this.mActivity, result.getErrorCode(), REQUEST_CODE_GOOGLE_FIT_RESOLVE_ERROR);
					if (dialog == null) {
						return;
					}
					mIsResolvingError = true;
					dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
						@Override
						public void onDismiss(DialogInterface dialog) {
							mIsResolvingError = false;
						}
					});
					dialog.show();
				}
			}
		}
	}
}
