/*
 * Heart-rate summary of minimum, maximum and mean readings, a timestamp and per-zone values, all
 * set once in the constructor with no setters; getHeartRateZone returns the stored array itself,
 * so callers share it.
 */
package mobi.cylerix.instaweather.watchface.data;

public final class HeartRateItemData {

    private int minValue;
    private int maxValue;
    private int meanValue;
    private long timestamp;
    private float[] heartRateZone;

    public float[] getHeartRateZone() {
        return heartRateZone;
    }

    public int getMeanValue() {
        return meanValue;
    }

    public int getMinValue() {
        return minValue;
    }

    public int getMaxValue() {
        return maxValue;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public HeartRateItemData(final int minValue,
                             final int maxValue,
                             final int meanValue,
                             final long timestamp,
                             final float[] heartRateZone) {
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.meanValue = meanValue;
        this.timestamp = timestamp;
        this.heartRateZone = heartRateZone;
    }
}
