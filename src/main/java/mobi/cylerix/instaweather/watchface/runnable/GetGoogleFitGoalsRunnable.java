/*
 * Fetches the current Google Fit goals for steps, distance, calories and activity segments on the
 * calling thread and passes them to a listener. run connects a client built from the held context,
 * reads the goals, disconnects and reports. It then drops the listener and the context reference,
 * so a later run has no one to report to. The listener gets null if the context was collected or
 * the connection failed.
 */
package mobi.cylerix.instaweather.watchface.runnable;

import android.content.Context;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.fitness.Fitness;
import com.google.android.gms.fitness.data.DataType;
import com.google.android.gms.fitness.data.Goal;
import com.google.android.gms.fitness.request.GoalsReadRequest;
import com.google.android.gms.fitness.result.GoalsResult;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.TimeUnit;

import mobi.cylerix.instaweather.watchface.client.FitnessGoogleApiClient;

public class GetGoogleFitGoalsRunnable implements Runnable {

	/**
	 * Held weakly so a pending run does not keep the context alive; if the context has been
	 * collected, run skips the fetch.
	 */
	private WeakReference<Context> mContextWeakReference;
	private IListener mListener;

	public GetGoogleFitGoalsRunnable(Context context, IListener listener) {
		mContextWeakReference = new WeakReference<>(context);
		mListener = listener;
	}

	@Override
	public void run() {
		List<Goal> goals = null;
		Context context = getContext();
		if (context != null) {
			GoogleApiClient googleApiClient = FitnessGoogleApiClient.createClient(context);
			// Blocks for up to one minute, so run belongs on a background thread.
			ConnectionResult connectionResult = googleApiClient.blockingConnect(1, TimeUnit.MINUTES);
			if (connectionResult.isSuccess()) {
				goals = readAllCurrentGoals(googleApiClient);
			}
			googleApiClient.disconnect();
		}
		if (mListener != null) {
			mListener.onComplete(goals);
		}
		dispose();
	}

	private List<Goal> readAllCurrentGoals(GoogleApiClient googleApiClient) {
		PendingResult<GoalsResult> pendingResult = Fitness.GoalsApi.readCurrentGoals(googleApiClient,
				new GoalsReadRequest.Builder()
						.addDataType(DataType.TYPE_STEP_COUNT_DELTA)
						.addDataType(DataType.TYPE_DISTANCE_DELTA)
						.addDataType(DataType.TYPE_CALORIES_EXPENDED)
						.addDataType(DataType.TYPE_ACTIVITY_SEGMENT)
						.build());
		// await has no timeout and blocks until the goals read completes.
		return pendingResult.await().getGoals();
	}

	private Context getContext() {
		return mContextWeakReference != null ? mContextWeakReference.get() : null;
	}

	private void dispose() {
		mListener = null;
		mContextWeakReference.clear();
		mContextWeakReference = null;
	}

	public interface IListener {
		void onComplete(List<Goal> goals);
	}

}
