/*
 * Gets one device location through a GoogleApiClient built with the location API. Calls must go in
 * this order: construct, blockingConnect(), then getLastLocation() for the cached fix or
 * requestLocationUpdates() for a fresh one, and finally release(). requestLocationUpdates blocks
 * its thread on a looper. onLocationChanged runs on that same looper, stores the fix, sets
 * mHasLocation and quits the looper, which lets the waiting call return. Callers then read the
 * outcome through hasLocation(), getLocation() and isError().
 */
package mobi.cylerix.instaweather.watchface.manager;

import android.content.Context;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;

import java.util.concurrent.TimeUnit;

public class CustomLocationManager implements LocationListener {

    private boolean mHasLocation = false;
    private boolean mIsError = false;

    /**
     * Set once by release(); after that, isError() reports true and release() does nothing.
     */
    private boolean mIsReleased = false;

    private Location mLocation;

    private GoogleApiClient mGoogleApiClient;

    public CustomLocationManager(Context context) {

        mGoogleApiClient = new GoogleApiClient.Builder(context)
                .addApi(LocationServices.API)
                .build();
    }

    public Location getLocation() {
        return mLocation;
    }

    public boolean hasLocation() {
        return mHasLocation;
    }

    /**
     * Also true after release(), so a caller that polls treats a released manager as failed.
     */
    public boolean isError() {
        return mIsError || mIsReleased;
    }

    private LocationRequest getLocationRequest() {
        LocationRequest locationRequest = LocationRequest.create();
        locationRequest.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);
        // Asks for a fix every 1000 ms, but only the first one is used, because the first callback
        // quits the looper.
        locationRequest.setInterval(1000);
        locationRequest.setFastestInterval(1000);
        return locationRequest;
    }

    /**
     * Blocks the calling thread for up to one minute while connecting, so it must not run on the
     * main thread. It returns true at once when the client is already connected.
     */
    public boolean blockingConnect() {
        if (mGoogleApiClient.isConnected()) {
            return true;
        } else {
            ConnectionResult connectionResult = mGoogleApiClient.blockingConnect(1, TimeUnit.MINUTES);
            return connectionResult.isSuccess();
        }
    }

    /**
     * Returns null when the client is not connected; otherwise it returns the fused provider's
     * cached fix, which can itself be null.
     */
    public Location getLastLocation() {
        if (mGoogleApiClient == null || !mGoogleApiClient.isConnected()) return null;

        return LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
    }

    /**
     * Needs a connected client. Without one, it sets the error flag and returns false without
     * registering.
     */
    public boolean requestLocationUpdates() {

        if (mGoogleApiClient == null || !mGoogleApiClient.isConnected()) {
            mIsError = true;
            return false;
        }

        // Looper.prepare() throws if the thread already has a looper, hence the check. A thread
        // without one gets its own, so the listener can be called back on this thread.
        if (Looper.myLooper() == null) {
            Looper.prepare();
        }

        if (mGoogleApiClient.isConnected()) {
            PendingResult<Status> pendingResult = LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, getLocationRequest(), this, Looper.myLooper());
            // Waits up to one minute for the registration itself. If that fails or times out, no
            // loop runs and mHasLocation stays false.
            Status status = pendingResult.await(1, TimeUnit.MINUTES);

            // Block this thread until the first location arrives and quits the looper, or for
            // one minute at most when no fix comes
            if (status.isSuccess()) {
                new Handler(Looper.myLooper()).postDelayed(Looper.myLooper()::quitSafely, TimeUnit.MINUTES.toMillis(1));
                Looper.loop();
            }
        }

        // Returning true only means the client was connected. hasLocation() tells whether a fix
        // actually arrived; without one isError() is true, so the callers stop polling.
        mIsError = !mHasLocation;

        return true;
    }

    /**
     * Only the first call does anything; later calls return at once. Removing updates is wrapped
     * in try, so a failure there still lets the client disconnect.
     */
    public void release() {

        if (mIsReleased) return;

        mIsReleased = true;

        if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {

            try {
                LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);
            } catch (Exception exception) {
                exception.printStackTrace();
            }

            mGoogleApiClient.disconnect();
        }

        // Only the fix is cleared and mHasLocation keeps its value, so after release hasLocation()
        // can be true while getLocation() returns null.
        mLocation = null;
    }

    @Override
    public void onLocationChanged(Location location) {

        // A null location is ignored and leaves the looper running.
        if (location == null) return;

        mLocation = location;
        mHasLocation = true;

        try {
            // quitSafely runs the messages already due and then ends Looper.loop() in
            // requestLocationUpdates. The pending one-minute quit message is dropped.
            Looper.myLooper().quitSafely();
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }
}
