/*
 * Callbacks for one-shot and continuous heart-rate measurements, including live values and aborts.
 */
package mobi.cylerix.instaweather.watchface.interfaces;

public interface IHeartRateMonitor {

	public void onHeartRateMeasureAborted();
	public void onHeartRateChanged(int heartRateValue, int sensorStatus);
	public void onHeartRateMeasureCompleted();
	public void onHeartRateContinuousMeasureCompleted();
}
