/*
 * Pairs an activity label with a float value that can be added to, and reports which of walking,
 * running or biking the label names. The same value is converted on request to minutes, kilometres
 * or miles, either truncated to an int or formatted to two decimals. Parcels start with a version
 * int, and the reader restores the fields only when that int equals VERSION.
 */
package mobi.cylerix.instaweather.watchface.common.data.fitness;

import android.os.Parcel;
import android.os.Parcelable;

import java.text.NumberFormat;

public class FitnessActivityVO implements Parcelable {

    /**
     * Shared by every instance and fixed at exactly two fraction digits in the default locale's
     * number style. For example, 1500 metres formats as "1.50" in English locales.
     */
    private static NumberFormat sNumberFormatter = NumberFormat.getNumberInstance();
    static {
        sNumberFormatter.setMinimumFractionDigits(2);
        sNumberFormatter.setMaximumFractionDigits(2);
    }

    private static final int VERSION = 1;

    private String activity = "";
    private float value = 0;
    /**
     * Stays -1 for objects built from a label and value. It holds the version read from the parcel
     * otherwise.
     */
    private int version = -1;

    /**
     * These label tests are case-sensitive substring matches. A label containing more than one
     * keyword answers true to each matching test.
     */
    public boolean isWalking(){
        return activity != null ? activity.contains("walking") : false;
    }

    public boolean isRunning(){
        return activity != null ? activity.contains("running") : false;
    }

    public boolean isBiking(){
        return activity != null ? activity.contains("biking") : false;
    }

    /**
     * True when no keyword matched, which includes a null activity.
     */
    public boolean isOther(){
        return !isWalking() && !isRunning() && !isBiking();
    }

    public String getActivity() {
        return activity;
    }

    public float getValue() {
        return value;
    }

    public void addToValue(float pValue) {
        value = value + pValue;
    }

    public int getVersion() {
        return version;
    }

    /**
     * 1.6666667E-5 is about 1/60000, so value is read as milliseconds. For example, 150000 becomes
     * 2.5, and the int cast truncates it to 2.
     */
    public int getValueAsDurationInMin(){
        return (int) (value *1.6666667E-5f);
    }

    /**
     * Reads value as metres. For example, 1500 gives "1.50".
     */
    public String getFormatedDistanceInMetric(){
        return sNumberFormatter.format(value / 1000.0f);
    }

    public String getFormatedDistanceInMiles(){
        return sNumberFormatter.format(value * 6.213712E-4f);
    }

    public int getValueAsDistanceInKM(){
        return (int) (value / 1000.0f);
    }

    /**
     * 6.213712E-4 is miles per metre, and the cast truncates. For example, 1609 metres gives
     * 0.9998, which becomes 0.
     */
    public int getValueAsDistanceInMiles(){
        return (int) (value * 6.213712E-4f);
    }

    public static final Creator<FitnessActivityVO> CREATOR = new Creator<FitnessActivityVO>() {
        @Override
        public FitnessActivityVO createFromParcel(Parcel in) {
            return new FitnessActivityVO(in);
        }

        @Override
        public FitnessActivityVO[] newArray(int size) {
            return new FitnessActivityVO[size];
        }
    };

    /**
     * The version is read first. A mismatch leaves activity at "" and value at 0, while still
     * recording the version that was read.
     */
    protected FitnessActivityVO(Parcel in) {
        version = in.readInt();

        if(version == VERSION) {
            activity = in.readString();
            value = in.readFloat();
        }
    }

    public FitnessActivityVO(String pActivity, float pValue) {
        activity = pActivity;
        value = pValue;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the constant VERSION, not the instance's version field.
        dest.writeInt(VERSION);
        dest.writeString(activity);
        dest.writeFloat(value);
    }
}
