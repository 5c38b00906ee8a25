/*
 * Summarizes a radar scan around a point. It holds the distance in meters to the nearest rain,
 * mixed and frozen precipitation (-1 means none), pixel counts by type and by intensity, and the
 * time the object was created. The full constructor sets the distances and the per-type counts,
 * and the add*Details methods fill in the intensity counts later. The percent getters work out
 * shares on demand: each type as a share of data pixels, each intensity as a share of its type's
 * pixels. writeToParcel and the Parcel constructor must keep the same field order.
 */
package mobi.cylerix.instaweather.watchface.common.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

public class RadarDataVO implements Parcelable {

	public static final int TYPE_RAIN = 1;
	public static final int TYPE_MIXED = 2;
	public static final int TYPE_FROZEN = 3;

	/**
	 * True only when the full constructor sees data pixels and at least one distance other than
	 * -1.
	 */
	private boolean hasData = false;

	/**
	 * -1 means nothing of that kind was found.
	 */
	private float distanceToRainInM = -1;
	private float distanceToMixedInM = -1;
	private float distanceToFrozenInM = -1;
	private float dataPercent = 0;
	/**
	 * Creation time in epoch milliseconds; the getters report age relative to now, not this value.
	 */
	private long timestamp;

	private int totalPixels = 0;
	private int dataPixels = 0;
	private int rainPixels = 0;
	private int mixedPixels = 0;
	private int frozenPixels = 0;

	private int rainLightPixels = 0;
	private int rainMediumPixels = 0;
	private int rainHeavyPixels = 0;

	private int mixedLightPixels = 0;
	private int mixedMediumPixels = 0;
	private int mixedHeavyPixels = 0;

	private int frozenLightPixels = 0;
	private int frozenMediumPixels = 0;
	private int frozenHeavyPixels = 0;
	
	/**
	 * An empty result: no data, every distance -1, and every count 0, dated now.
	 */
	public RadarDataVO() {
		super();
		hasData = false;
		distanceToRainInM = -1;
		distanceToMixedInM = -1;
		distanceToFrozenInM = -1;
		dataPercent = 0;
		
		timestamp = new Date().getTime();
		
		totalPixels = 0;
		dataPixels = 0;
		rainPixels = 0;
		mixedPixels = 0;
		frozenPixels = 0;
		
		rainLightPixels = 0;
		rainMediumPixels = 0;
		rainHeavyPixels = 0;
				
		mixedLightPixels = 0;
		mixedMediumPixels = 0;
		mixedHeavyPixels = 0;
		
		frozenLightPixels = 0;
		frozenMediumPixels = 0;
		frozenHeavyPixels = 0;
	}
	
	public RadarDataVO(float distanceToRainInM, float distanceToMixedInM, float distanceToFrozenInM, long timestamp, 
			int totalPixels, int dataPixels, int rainPixels, int mixedPixels, int frozenPixels) {

		// For example, 10 data pixels with a rain distance of 1500 gives true; 0 data pixels gives
		// false whatever the distances.
		hasData = dataPixels > 0 && (distanceToRainInM != -1 || distanceToMixedInM != -1 || distanceToFrozenInM != -1);
		this.distanceToRainInM = distanceToRainInM;
		this.distanceToMixedInM = distanceToMixedInM;
		this.distanceToFrozenInM = distanceToFrozenInM;
		// The float cast avoids integer division, so 250 data pixels out of 1000 total gives 25.0.
		dataPercent = (float)dataPixels / totalPixels * 100.0f;
		this.timestamp = timestamp;

		this.dataPixels = dataPixels;
		this.rainPixels = rainPixels;
		this.mixedPixels = mixedPixels;
		this.frozenPixels = frozenPixels;
	}
	
	/**
	 * Reads in the exact order writeToParcel writes, including the mixed and frozen distances
	 * placed last.
	 */
	private RadarDataVO(Parcel in) {
		hasData = in.readByte() != 0x00;
		distanceToRainInM = in.readFloat();
		dataPercent = in.readFloat();
		timestamp = in.readLong();

		totalPixels = in.readInt();
		dataPixels = in.readInt();
		rainPixels = in.readInt();
		mixedPixels = in.readInt();
		frozenPixels = in.readInt();

		rainLightPixels = in.readInt();
		rainMediumPixels = in.readInt();
		rainHeavyPixels = in.readInt();

		mixedLightPixels = in.readInt();
		mixedMediumPixels = in.readInt();
		mixedHeavyPixels = in.readInt();

		frozenLightPixels = in.readInt();
		frozenMediumPixels = in.readInt();
		frozenHeavyPixels = in.readInt();
		distanceToMixedInM = in.readFloat();
		distanceToFrozenInM = in.readFloat();
	}

	/**
	 * Returns the age in minutes, rounded: 90 000 ms is 1.5 minutes, which becomes 2.
	 */
	public int getTimestamp() {
		long now = new Date().getTime();
		long result = now - timestamp;
		int minute = (60 * 1000);
		float minutes = (float)result / minute;
		int rounded = Math.round(minutes);
		return rounded;

	}
	
	/**
	 * Returns the age in milliseconds, not the stored epoch value.
	 */
	public long getTimestampInMilis() {
		long now = new Date().getTime();
		long result = now - timestamp;
		return result;
	}

	public float getDistanceToRainInM() {
		return distanceToRainInM;
	}

	public boolean isNearRainDistance() {
		// True when the distance rounds to 0 (under 0.5 m); the -1 "none" value rounds to -1, so
		// it is not near.
		boolean result = Math.round(distanceToRainInM) == 0;
		return result;
	}

	public int getDistanceToRainInKM() {
		// Float division, then rounding: 1500 m gives 1.5, which becomes 2 km; -1 gives -0.001,
		// which rounds to 0.
		int milesRound = Math.round(distanceToRainInM / 1000);
		return milesRound;
	}

	public int getDistanceToRainInMiles() {
		// Multiplies by miles per meter: 1609 m gives about 0.9998, which rounds to 1.
		double miles = distanceToRainInM * 0.000621371192;
		int milesRound = (int) Math.round(miles);
		return milesRound;
	}

	public float getDistanceToMixedInM() {
		return distanceToMixedInM;
	}

	public boolean isNearMixedDistance() {
		boolean result = Math.round(distanceToMixedInM) == 0;
		return result;
	}

	public int getDistanceToMixedInKM() {
		int milesRound = Math.round(distanceToMixedInM / 1000);
		return milesRound;
	}

	public int getDistanceToMixedInMiles() {
		double miles = distanceToMixedInM * 0.000621371192;
		int milesRound = (int) Math.round(miles);
		return milesRound;
	}

	public float getDistanceToFrozenInM() {
		return distanceToFrozenInM;
	}

	public boolean isNearFrozenDistance() {
		boolean result = Math.round(distanceToFrozenInM) == 0;
		return result;
	}

	public int getDistanceToFrozenInKM() {
		int milesRound = Math.round(distanceToFrozenInM / 1000);
		return milesRound;
	}

	public int getDistanceToFrozenInMiles() {
		double miles = distanceToFrozenInM * 0.000621371192;
		int milesRound = (int) Math.round(miles);
		return milesRound;
	}

	public float getDataPercent() {
		return dataPercent;
	}

	public float getRainPercent() {
		// Rain as a share of data pixels: 30 of 120 gives 25.0; 0 of 0 yields NaN, which is
		// returned as 0.
		float result = ((float) rainPixels / dataPixels) * 100.0f;
		return Float.isNaN(result) ? 0 : result;
	}

	public float getRainLightPercent() {
		// Intensity shares divide by the type's own pixel count, so 3 light out of 30 rain pixels
		// gives 10.0, whatever the data pixel count.
		float result = ((float) rainLightPixels / rainPixels) * 100.0f;
		return Float.isNaN(result) ? 0 : result;
	}

	public float getRainMediumPercent() {
		float result = ((float) rainMediumPixels / rainPixels) * 100.0f;
		return Float.isNaN(result) ? 0 : result;
	}

	public float getRainHeavyPercent() {
		float result = ((float) rainHeavyPixels / rainPixels) * 100.0f;
		return Float.isNaN(result) ? 0 : result;
	}

	/**
	 * Same scheme as rain, applied to the mixed counts.
	 */
	public float getMixedPercent() {
		float result = ((float) mixedPixels / dataPixels) * 100.0f;
		return Float.isNaN(result) ? 0 : result;
	}

	public float getMixedLightPercent() {
		float result = ((float) mixedLightPixels / mixedPixels) * 100.0f;
		return Float.isNaN(result) ? 0 : result;
	}

	public float getMixedMediumPercent() {
		float result = ((float) mixedMediumPixels / mixedPixels) * 100.0f;
		return Float.isNaN(result) ? 0 : result;
	}

	public float getMixedHeavyPercent() {
		float result = ((float) mixedHeavyPixels / mixedPixels) * 100.0f;
		return Float.isNaN(result) ? 0 : result;
	}

	/**
	 * Same scheme as rain, applied to the frozen counts.
	 */
	public float getFrozenPercent() {
		float result = ((float) frozenPixels / dataPixels) * 100.0f;
		return Float.isNaN(result) ? 0 : result;
	}

	public float getFrozenLightPercent() {
		float result = ((float) frozenLightPixels / frozenPixels) * 100.0f;
		return Float.isNaN(result) ? 0 : result;
	}

	public float getFrozenMediumPercent() {
		float result = ((float) frozenMediumPixels / frozenPixels) * 100.0f;
		return Float.isNaN(result) ? 0 : result;
	}

	public float getFrozenHeavyPercent() {
		float result = ((float) frozenHeavyPixels / frozenPixels) * 100.0f;
		return Float.isNaN(result) ? 0 : result;
	}

	public boolean hasData() {
		return hasData;
	}

	/**
	 * Depends only on the pixel count, not on hasData or the distance.
	 */
	public boolean hasRain() {
		return rainPixels > 0;
	}

	public boolean hasMixed() {
		return mixedPixels > 0;
	}

	public boolean hasFrozen() {
		return frozenPixels > 0;
	}

	/**
	 * Replaces the stored intensity counts rather than adding to them; the full constructor leaves
	 * them at 0 until this is called.
	 */
	public void addRainDetails(int lightPixels, int mediumPixels, int heavyPixels) {
		rainLightPixels = lightPixels;
		rainMediumPixels = mediumPixels;
		rainHeavyPixels = heavyPixels;
	}

	public void addMixedDetails(int lightPixels, int mediumPixels, int heavyPixels) {
		mixedLightPixels = lightPixels;
		mixedMediumPixels = mediumPixels;
		mixedHeavyPixels = heavyPixels;
	}

	public void addFrozenDetails(int lightPixels, int mediumPixels, int heavyPixels) {
		frozenLightPixels = lightPixels;
		frozenMediumPixels = mediumPixels;
		frozenHeavyPixels = heavyPixels;
	}

	@Override
	public String toString() {
		// Calls every percent getter, so the NaN-to-0 handling applies to the output too.
		return "RadarDataVO [ " + "hasData=" + hasData + " " + "distanceToRainInM=" + distanceToRainInM + " "
				+ "distanceToMixedInM=" + distanceToMixedInM + " " + "distanceToFrozenInM=" + distanceToFrozenInM + " "
				+ "dataPercent=" + dataPercent + " " + "timestamp=" + timestamp + " " + "rainPixels=" + rainPixels + " "
				+ "mixedPixels=" + mixedPixels + " " + "frozenPixels=" + frozenPixels + " " + "getRainPercent="
				+ getRainPercent() + " " + "getRainLightPercent=" + getRainLightPercent() + " "
				+ "getRainMediumPercent=" + getRainMediumPercent() + " " + "getRainHeavyPercent="
				+ getRainHeavyPercent() + " " + "getMixedPercent=" + getMixedPercent() + " "
				+ "getMixedLightPercent=" + getMixedLightPercent() + " " + "getMixedMediumPercent="
				+ getMixedMediumPercent() + " " + "getMixedHeavyPercent=" + getMixedHeavyPercent() + " "
				+ "getFrozenPercent=" + getFrozenPercent() + " " + "getFrozenLightPercent=" + getFrozenLightPercent()
				+ " " + "getFrozenMediumPercent=" + getFrozenMediumPercent() + " " + "getFrozenHeavyPercent="
				+ getFrozenHeavyPercent() + "  ]";
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The boolean travels as a single byte, 1 or 0; the reader treats any nonzero byte as
		// true.
		dest.writeByte((byte) (hasData ? 0x01 : 0x00));
		dest.writeFloat(distanceToRainInM);
		dest.writeFloat(dataPercent);
		dest.writeLong(timestamp);

		dest.writeInt(totalPixels);
		dest.writeInt(dataPixels);
		dest.writeInt(rainPixels);
		dest.writeInt(mixedPixels);
		dest.writeInt(frozenPixels);

		dest.writeInt(rainLightPixels);
		dest.writeInt(rainMediumPixels);
		dest.writeInt(rainHeavyPixels);

		dest.writeInt(mixedLightPixels);
		dest.writeInt(mixedMediumPixels);
		dest.writeInt(mixedHeavyPixels);

		dest.writeInt(frozenLightPixels);
		dest.writeInt(frozenMediumPixels);
		dest.writeInt(frozenHeavyPixels);
		// The mixed and frozen distances are appended after the intensity counts; the Parcel
		// constructor reads them at this same position.
		dest.writeFloat(distanceToMixedInM);
		dest.writeFloat(distanceToFrozenInM);
	}

	/**
	 * Android uses this to rebuild objects and arrays from a Parcel through the private
	 * constructor.
	 */
	public static final Parcelable.Creator<RadarDataVO> CREATOR = new Parcelable.Creator<RadarDataVO>() {
		@Override
		public RadarDataVO createFromParcel(Parcel in) {
			return new RadarDataVO(in);
		}

		@Override
		public RadarDataVO[] newArray(int size) {
			return new RadarDataVO[size];
		}
	};

}
