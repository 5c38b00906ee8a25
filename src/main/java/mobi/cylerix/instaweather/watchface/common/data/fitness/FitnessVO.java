/*
 * Holds one snapshot of fitness data: totals (distance in meters, steps, calories, activity
 * duration in milliseconds), averages, per-activity breakdowns for today, yesterday and each entry
 * of a week, per-week float series, and an optional goal. A value of -1 marks a missing number,
 * and null marks a missing list, array or goal string. The average setters that take a Context
 * persist positive averages to SharedPreferences and fall back to the stored value or a built-in
 * default otherwise. The object crosses process boundaries as a Parcelable: writeToParcel writes a
 * leading version int and the newest field layout, and the private Parcel constructor picks one
 * branch per known version to read fields back in the order they were written. The formatting
 * helpers share one static NumberFormat fixed at two fraction digits.
 */
package mobi.cylerix.instaweather.watchface.common.data.fitness;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.format.DateUtils;

import java.text.NumberFormat;
import java.util.ArrayList;

/**
 * Numeric fields start at the -1 sentinel, which every has* check reads as absent, so a real value
 * of exactly -1 passed to a setter also reads as absent.
 */
public class FitnessVO implements Parcelable {

    // VERSION DESCRIPTION
    //
    // 1 - fields: endTime, distance, steps, calories, activityTotalDuration
    // 2 - fields: + Activities
    // 3 - fields: + FromYesterday Activities
    // 4 - fields: + Fitness over last week
    // 5 - fields: + Activities over last week
    // 6 - fields: + CaloriesThisWeek
    // 7 - fields: + mCurrentGoalValue, mGoalValue, mGoalDescription, mGoalActivityName, mGoalDataTypeName, mGoalUnit
    private static final int VERSION = 7;

    /**
     * Fallback averages used by the average setters when a non-positive average arrives with a
     * Context and nothing has been stored yet under that key.
     */
    private static final int DEFAULT_AVERAGE_STEPS = 3000;
    private static final int DEFAULT_AVERAGE_CALORIES = 2000;
    /**
     * 48 minutes expressed in milliseconds: 48 * 60,000 = 2,880,000, matching the millisecond unit
     * of averageActivityTotalDuration.
     */
    private static final int DEFAULT_AVERAGE_ACTIVITY_TOTAL_DURATION = (int) (48 * DateUtils.MINUTE_IN_MILLIS);
    private static final float DEFAULT_AVERAGE_DISTANCE = 2400; //in meters

    /**
     * Stays -1 for objects built through the public constructor; for parceled objects it holds
     * whatever version int was read, even one that no reader branch matches.
     */
    private int version = -1;

    /**
     * Written right after the version and read first in every reader branch, so its position in
     * the stream must not move.
     */
    private long endTime = -1;
    /**
     * Treated as meters by the km and mile conversions below; -1 means no distance was set.
     */
    private float distance = -1;
    private int steps = -1;
    private int calories = -1;
    /**
     * Milliseconds, as the InMs getter and the minute conversion assume.
     */
    private int activityTotalDuration = -1;

    /**
     * Averages are filled only through the Context-taking setters or from a parcel, never derived
     * from the daily totals here.
     */
    private float averageDistance = -1;
    private int averageSteps = -1;
    private int averageCalories = -1;
    private int averageActivityTotalDuration = -1;

    //ACTIVITIES
    private ArrayList<FitnessActivityVO> distanceByActivity;
    /**
     * Per-activity breakdowns for the current period; any parcel of version 2 or later reads these
     * back as non-null lists, possibly empty, while version 1 leaves them null.
     */
    private ArrayList<FitnessActivityVO> stepsByActivity;
    private ArrayList<FitnessActivityVO> caloriesByActivity;
    private ArrayList<FitnessActivityVO> durationByActivity;

    //ACTIVITIES FROM YESTERDAY
    private ArrayList<FitnessActivityVO> distanceByActivityFromYesterday;
    /**
     * The yesterday breakdowns come back non-null from version 3 on; their has* helpers treat null
     * and empty alike.
     */
    private ArrayList<FitnessActivityVO> stepsByActivityFromYesterday;
    private ArrayList<FitnessActivityVO> caloriesByActivityFromYesterday;
    private ArrayList<FitnessActivityVO> durationByActivityFromYesterday;

    //FITNESS OVER LAST WEEK
    private float[] distanceInLastWeek;
    /**
     * A null or empty array is parceled as a zero count and read back as null, so readers must
     * check for null rather than for length zero.
     */
    private float[] stepsInLastWeek;
    private float[] caloriesInLastWeek;
    private float[] durationInLastWeek;

    //ACTIVITIES FROM WEEK
    private ArrayList<ArrayList<FitnessActivityVO>> distanceByActivityFromWeek;
    /**
     * Each inner list is one week entry; a null outer list is parceled as count 0 and read back as
     * an empty outer list from version 5 on.
     */
    private ArrayList<ArrayList<FitnessActivityVO>> stepsByActivityFromWeek;
    private ArrayList<ArrayList<FitnessActivityVO>> caloriesByActivityFromWeek;
    private ArrayList<ArrayList<FitnessActivityVO>> durationByActivityFromWeek;

    /**
     * Parceled only from version 6 on; same null-or-empty handling as the last-week arrays.
     */
    private float[] caloriesInThisWeek;

    //Goal
    private double mCurrentGoalValue = -1, mGoalValue = -1;

    /**
     * Goal strings are null whenever no goal is set or after clearGoal; any of them may also be
     * null inside a set goal.
     */
    private String mGoalDescription = null;
    private String mGoalActivityName = null;
    private String mGoalDataTypeName = null;
    private String mGoalUnit = null;

    public String getGoalActivityName() {
        return mGoalActivityName;
    }
    public String getGoalDataTypeName() {
        return mGoalDataTypeName;
    }

    public boolean isGoalDataType_Distance() {
        // Null-safe exact match against one fixed data type name; any other spelling or casing
        // yields false.
        return (mGoalDataTypeName == null) ? false : mGoalDataTypeName.equals("com.google.distance.delta");
    }

    public boolean isGoalDataType_Calories() {
        // Same null-safe exact match as the distance check, against a different fixed name.
        return (mGoalDataTypeName == null) ? false : mGoalDataTypeName.equals("com.google.calories.expended");
    }

    /**
     * For now this utility assumes that this is backed up by a meter DataType
     */
    public double getCurrentGoalValueAsDistanceInKM() {
        // Divides the stored current value by 1000, so 2500 becomes 2.5; the -1 sentinel becomes
        // -0.001, so check hasGoal first.
        return mCurrentGoalValue / 1000;
    }

    /** Approximate conversion of meters into miles */
    public double getCurrentGoalValueAsDistanceInMiles() {
            // Multiplies meters by about 1 / 1609.344, so 5000 becomes roughly 3.107.
            return mCurrentGoalValue * 0.000621371204033494;
    }

    public double getCurrentGoalValue() {
        return mCurrentGoalValue;
    }
    public double getGoalValue() {
        return mGoalValue;
    }

    public double getGoalProgress() {
        // Worked cases: current 7500 over goal 10000 gives 0.75; 12000 over 10000 gives 1.2,
        // clamped to 1; both at the -1 sentinel gives 1, so hasGoal must be checked first.
        double progress = mCurrentGoalValue / mGoalValue;

        // Clamps into 0..1 by two comparisons; a goal of 0 yields infinity (clamped to 1) or NaN
        // for 0/0, and NaN fails both comparisons and is returned unchanged.
        return (progress < 0 ? 0 : (progress > 1 ? 1 : progress));
    }

    public String getGoalDescription() {
        return mGoalDescription;
    }

    /**
     * One static formatter shared by every instance, created with the default locale at class
     * load, so grouping and decimal separators follow that locale.
     */
    private static NumberFormat sNumberFormatter = NumberFormat.getNumberInstance();


    static {
        // Min and max both 2 force exactly two decimals: 1.5 prints as "1.50" and 1234.5 as
        // "1,234.50" under an English locale.
        sNumberFormatter.setMinimumFractionDigits(2);
        sNumberFormatter.setMaximumFractionDigits(2);
    }
    /**
     * Leaves every field at its sentinel and version at -1; averages need the Context setters to
     * become present.
     */
    public FitnessVO() {
        super();
    }


    public float[] getCaloriesInThisWeek() {
        return caloriesInThisWeek;
    }

    /**
     * Stores the caller's array reference itself, so later changes to that array show through here
     * and in any later parcel; the other list and array setters below behave the same way.
     */
    public void setCaloriesInThisWeek(float[] caloriesInThisWeek) {
        this.caloriesInThisWeek = caloriesInThisWeek;
    }

    public ArrayList<ArrayList<FitnessActivityVO>> getStepsByActivityFromWeek() {
        return stepsByActivityFromWeek;
    }

    public void setStepsByActivityFromWeek(ArrayList<ArrayList<FitnessActivityVO>> stepsByActivityFromWeek) {
        this.stepsByActivityFromWeek = stepsByActivityFromWeek;
    }

    public ArrayList<ArrayList<FitnessActivityVO>> getCaloriesByActivityFromWeek() {
        return caloriesByActivityFromWeek;
    }

    public void setCaloriesByActivityFromWeek(ArrayList<ArrayList<FitnessActivityVO>> caloriesByActivityFromWeek) {
        this.caloriesByActivityFromWeek = caloriesByActivityFromWeek;
    }

    public ArrayList<ArrayList<FitnessActivityVO>> getDurationByActivityFromWeek() {
        return durationByActivityFromWeek;
    }

    public void setDurationByActivityFromWeek(ArrayList<ArrayList<FitnessActivityVO>> durationByActivityFromWeek) {
        this.durationByActivityFromWeek = durationByActivityFromWeek;
    }

    public ArrayList<ArrayList<FitnessActivityVO>> getDistanceByActivityFromWeek() {
        return distanceByActivityFromWeek;
    }

    public void setDistanceByActivityFromWeek(ArrayList<ArrayList<FitnessActivityVO>> distanceByActivityFromWeek) {
        this.distanceByActivityFromWeek = distanceByActivityFromWeek;
    }

    public float[] getDistanceInLastWeek() {
        return distanceInLastWeek;
    }

    public void setDistanceInLastWeek(float[] distanceInLastWeek) {
        this.distanceInLastWeek = distanceInLastWeek;
    }

    public float[] getStepsInLastWeek() {
        return stepsInLastWeek;
    }

    public void setStepsInLastWeek(float[] stepsInLastWeek) {
        this.stepsInLastWeek = stepsInLastWeek;
    }

    public float[] getCaloriesInLastWeek() {
        return caloriesInLastWeek;
    }

    public void setCaloriesInLastWeek(float[] caloriesInLastWeek) {
        this.caloriesInLastWeek = caloriesInLastWeek;
    }

    public float[] getDurationInLastWeek() {
        return durationInLastWeek;
    }

    public void setDurationInLastWeek(float[] durationInLastWeek) {
        this.durationInLastWeek = durationInLastWeek;
    }

    public ArrayList<FitnessActivityVO> getDistanceByActivity() {
        return distanceByActivity;
    }

    public void setDistanceByActivity(ArrayList<FitnessActivityVO> distanceByActivity) {
        this.distanceByActivity = distanceByActivity;
    }

    public ArrayList<FitnessActivityVO> getStepsByActivity() {
        return stepsByActivity;
    }

    public void setStepsByActivity(ArrayList<FitnessActivityVO> stepsByActivity) {
        this.stepsByActivity = stepsByActivity;
    }

    public ArrayList<FitnessActivityVO> getCaloriesByActivity() {
        return caloriesByActivity;
    }

    public void setCaloriesByActivity(ArrayList<FitnessActivityVO> caloriesByActivity) {
        this.caloriesByActivity = caloriesByActivity;
    }

    public ArrayList<FitnessActivityVO> getDurationByActivity() {
        return durationByActivity;
    }

    public void setDurationByActivity(ArrayList<FitnessActivityVO> durationByActivity) {
        this.durationByActivity = durationByActivity;
    }

    public boolean hasDistanceByActivityFromYesterday() {
        // True only for a non-null list with at least one entry; the three sibling helpers below
        // apply the same rule to their own lists.
        return distanceByActivityFromYesterday != null && distanceByActivityFromYesterday.size() != 0;
    }

    public ArrayList<FitnessActivityVO> getDistanceByActivityFromYesterday() {
        return distanceByActivityFromYesterday;
    }

    public void setDistanceByActivityFromYesterday(ArrayList<FitnessActivityVO> distanceByActivityFromYesterday) {
        this.distanceByActivityFromYesterday = distanceByActivityFromYesterday;
    }

    public boolean hasStepsByActivityFromYesterday() {
        return stepsByActivityFromYesterday != null && stepsByActivityFromYesterday.size() != 0;
    }

    public ArrayList<FitnessActivityVO> getStepsByActivityFromYesterday() {
        return stepsByActivityFromYesterday;
    }

    public void setStepsByActivityFromYesterday(ArrayList<FitnessActivityVO> stepsByActivityFromYesterday) {
        this.stepsByActivityFromYesterday = stepsByActivityFromYesterday;
    }

    public boolean hasCaloriesByActivityFromYesterday() {
        return caloriesByActivityFromYesterday != null && caloriesByActivityFromYesterday.size() != 0;
    }

    public ArrayList<FitnessActivityVO> getCaloriesByActivityFromYesterday() {
        return caloriesByActivityFromYesterday;
    }

    public void setCaloriesByActivityFromYesterday(ArrayList<FitnessActivityVO> caloriesByActivityFromYesterday) {
        this.caloriesByActivityFromYesterday = caloriesByActivityFromYesterday;
    }

    public boolean hasDurationByActivityFromYesterday() {
        return durationByActivityFromYesterday != null && durationByActivityFromYesterday.size() != 0;
    }

    public ArrayList<FitnessActivityVO> getDurationByActivityFromYesterday() {
        return durationByActivityFromYesterday;
    }

    public void setDurationByActivityFromYesterday(ArrayList<FitnessActivityVO> durationByActivityFromYesterday) {
        this.durationByActivityFromYesterday = durationByActivityFromYesterday;
    }

    public int getVersion() {
        return version;
    }

    public boolean hasAnyData() {
        // Only the four daily totals count; averages, breakdowns and the goal are ignored, so an
        // object holding only a goal reports no data.
        return hasCalories() || hasDistance() || hasSteps() || hasActivityTotalDuration();
    }

    public boolean hasDistance() {
        // Exact float comparison works because the sentinel is assigned as the literal -1, never
        // computed.
        return distance != -1;
    }

    public float getDistance() {
        return distance;
    }

    public float getDistanceInKM() {
        // Meters to kilometers: 1234.5 becomes 1.2345; an absent value becomes -0.001 here, so
        // callers check hasDistance first.
        return distance / 1000;
    }

    public float getDistanceInMiles() {
        // Meters to miles with about 1 / 1609.344: 1609.344 becomes roughly 1.0.
        return distance * 0.00062137119223733397f;
    }

    public String getFormatedValue(double value) {
        // Formats any double through the shared two-decimal formatter, for example 3.1 as "3.10".
        return sNumberFormatter.format(value);
    }

    public String getFormatedDistanceInMetric() {
        // Trace: 1234.5 m gives 1.2345 km, formatted to "1.23"; with no distance the result is the
        // bare string "0", without the two decimals used otherwise.
        return hasDistance() ? sNumberFormatter.format(getDistanceInKM()) : "0";
    }

    public String getFormatedDistanceUnitInMetric(Resources resources) {
        // Returns a fixed, untranslated unit, or null when distance is absent, so a "0" value
        // pairs with a null unit and callers must handle that.
        return hasDistance() ? "km" : null;
    }

    public String getFormatedDistanceInMiles() {
        // Same pattern as the metric version: 1609.344 m gives "1.00", absent gives "0".
        return hasDistance() ? sNumberFormatter.format(getDistanceInMiles()) : "0";
    }

    public String getFormatedDistanceUnitInMiles(Resources resources) {
        // Fixed unit text, or null when distance is absent.
        return hasDistance() ? "miles" : null;
    }

    public void setDistance(float distance) {
        this.distance = distance;
    }

    public boolean hasSteps() {
        return steps != -1;
    }

    public int getSteps() {
        return steps;
    }

    public void setSteps(int steps) {
        this.steps = steps;
    }

    public boolean hasActivityTotalDuration() {
        return activityTotalDuration != -1;
    }

    public int getActivityTotalDurationInMs() {
        return activityTotalDuration;
    }

    public int getActivityTotalDurationInMin() {
        // Multiplies milliseconds by 1/60,000 in float math and truncates: 5,400,000 ms gives 90,
        // 119,999 ms gives 1, and the -1 sentinel gives 0.
        return (int) (activityTotalDuration * 1.6666667e-05F);
    }

    public String getFormattedActivityTotalDurationInMin() {
        int activityTotalDurationInMin =  getActivityTotalDurationInMin();
        // Splits minutes into hours and zero-padded minutes: 90 gives "1:30", 5 gives "0:05", and
        // an absent duration gives "0:00".
        return String.format("%d:%02d", activityTotalDurationInMin / 60, activityTotalDurationInMin % 60);
    }

    public void setActivityTotalDuration(int activityTotalDuration) {
        this.activityTotalDuration = activityTotalDuration;
    }

    public boolean hasCalories() {
        return calories != -1;
    }

    public int getCalories() {
        return calories;
    }

    public void setCalories(int calories) {
        this.calories = calories;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public boolean hasAverageDistance() {
        // Exact comparison with the -1 sentinel, as for the other has* checks.
        return averageDistance != -1;
    }

    public float getAverageDistance() {
        return averageDistance;
    }

    public float getAverageDistanceInKM() {
        // Keeps the -1 sentinel instead of converting it, so an absent average stays -1 in
        // kilometers rather than -0.001.
        return averageDistance != -1 ? averageDistance / 1000 : -1;
    }

    public float getAverageDistanceInMiles() {
        // Same sentinel passthrough as the kilometer version; 2400 m gives about 1.49 miles.
        return averageDistance != -1 ? averageDistance * 0.00062137119223733397f : -1;
    }

    /**
     * With a Context, a positive value is saved under "averageDistance" and used; zero or negative
     * is replaced by the saved value or 2400 when none is saved. Without a Context the argument is
     * stored as given, even if negative.
     */
    public void setAverageDistance(Context context, float averageDistance) {
        if (context != null) {
            if (averageDistance > 0) {
                // apply() commits asynchronously, so the value is used in memory at once while the
                // write finishes in the background.
                getSharedPreferencesEditor(context).putFloat("averageDistance", averageDistance).apply();
            } else {
                // Example: setAverageDistance(context, 0) with nothing saved yields 2400, which
                // then makes hasAverageDistance true.
                averageDistance = getSharedPreferences(context).getFloat("averageDistance", DEFAULT_AVERAGE_DISTANCE);
            }
        }
        this.averageDistance = averageDistance;
    }

    public boolean hasAverageSteps() {
        return averageSteps != -1;
    }

    public int getAverageSteps() {
        return averageSteps;
    }

    /**
     * Same persist-or-restore rule as setAverageDistance, under the key "averageSteps"; a call
     * with 0 and nothing saved yields 3000.
     */
    public void setAverageSteps(Context context, int averageSteps) {
        if (context != null) {
            if (averageSteps > 0) {
                getSharedPreferencesEditor(context).putInt("averageSteps", averageSteps).apply();
            } else {
                averageSteps = getSharedPreferences(context).getInt("averageSteps", DEFAULT_AVERAGE_STEPS);
            }
        }
        this.averageSteps = averageSteps;
    }

    public int getAverageCalories() {
        return averageCalories;
    }

    public boolean hasAverageCalories() {
        return averageCalories != -1;
    }

    /**
     * Same persist-or-restore rule under "averageCalories"; a non-positive value with nothing
     * saved yields 2000.
     */
    public void setAverageCalories(Context context, int averageCalories) {
        if (context != null) {
            if (averageCalories > 0) {
                getSharedPreferencesEditor(context).putInt("averageCalories", averageCalories).apply();
            } else {
                averageCalories = getSharedPreferences(context).getInt("averageCalories", DEFAULT_AVERAGE_CALORIES);
            }
        }
        this.averageCalories = averageCalories;
    }

    public boolean hasAverageActivityTotalDurationInMs() {
        return averageActivityTotalDuration != -1;
    }

    public int getAverageActivityTotalDurationInMs() {
        return averageActivityTotalDuration;
    }

    /**
     * Same persist-or-restore rule under "averageActivityTotalDuration"; a non-positive value with
     * nothing saved yields 2,880,000 ms.
     */
    public void setAverageActivityTotalDuration(Context context, int averageActivityTotalDuration) {
        if (context != null) {
            if (averageActivityTotalDuration > 0) {
                getSharedPreferencesEditor(context).putInt("averageActivityTotalDuration", averageActivityTotalDuration).apply();
            } else {
                averageActivityTotalDuration = getSharedPreferences(context).getInt("averageActivityTotalDuration", DEFAULT_AVERAGE_ACTIVITY_TOTAL_DURATION);
            }
        }
        this.averageActivityTotalDuration = averageActivityTotalDuration;
    }

    public String getGoalUnit() {
        return mGoalUnit;
    }

    /**
     * Stores all six goal fields as given with no checks; hasGoal depends only on the two numeric
     * values, so null strings still count as a goal.
     */
    public void setGoal(double currentGoalValue, double goalValue, String goalDescription, String goalActivity,
                        String goalDataType, String goalUnit) {
        mCurrentGoalValue = currentGoalValue;
        mGoalValue = goalValue;
        mGoalDescription = goalDescription;
        mGoalActivityName = goalActivity;
        mGoalDataTypeName = goalDataType;
        mGoalUnit = goalUnit;
    }

    /**
     * Restores every goal field to its sentinel, which makes hasGoal and hasGoalActivity false.
     */
    public void clearGoal() {
        mCurrentGoalValue = -1;
        mGoalValue = -1;
        mGoalDescription = null;
        mGoalActivityName = null;
        mGoalDataTypeName = null;
        mGoalUnit = null;
    }

    public boolean isGoalActivityWalking() {
        // Case-sensitive substring match, so any activity name containing "walking" matches, not
        // only an exact name.
        return mGoalActivityName != null ? mGoalActivityName.contains("walking") : false;
    }

    public boolean isGoalActivityRunning() {
        // Same case-sensitive substring match for "running".
        return mGoalActivityName != null ? mGoalActivityName.contains("running") : false;
    }

    public boolean isGoalActivityBiking() {
        // Same case-sensitive substring match for "biking".
        return mGoalActivityName != null ? mGoalActivityName.contains("biking") : false;
    }

    public boolean hasGoalActivity() {
        return mGoalActivityName != null;
    }

    public boolean hasGoal() {
        // Both numeric values must differ from -1; the description and unit are not checked.
        return mCurrentGoalValue != -1 && mGoalValue != -1;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no special content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Always writes the newest layout; the order of every write below must match the version 7
        // reader branch field for field, or every later read shifts.
        dest.writeInt(VERSION);
        dest.writeLong(endTime);
        dest.writeFloat(distance);
        dest.writeInt(steps);
        dest.writeInt(calories);
        dest.writeInt(activityTotalDuration);

        dest.writeFloat(averageDistance);
        dest.writeInt(averageSteps);
        dest.writeInt(averageCalories);
        dest.writeInt(averageActivityTotalDuration);

        //ACTIVITIES
        dest.writeTypedList(distanceByActivity);
        // writeTypedList accepts the lists as they are; the reader always rebuilds them into new
        // non-null lists.
        dest.writeTypedList(stepsByActivity);
        dest.writeTypedList(caloriesByActivity);
        dest.writeTypedList(durationByActivity);

        //ACTIVITIES FROM YESTERDAY
        dest.writeTypedList(distanceByActivityFromYesterday);
        dest.writeTypedList(stepsByActivityFromYesterday);
        dest.writeTypedList(caloriesByActivityFromYesterday);
        dest.writeTypedList(durationByActivityFromYesterday);

        //FITNESS OVER LAST WEEK
        if (distanceInLastWeek == null || distanceInLastWeek.length == 0) {
            // A zero count with no array follows, so the reader skips the array and leaves the
            // field null.
            dest.writeInt(0);
        } else {
            // Writes the outer count, then writeFloatArray adds its own length and the values; the
            // reader sizes its array from the outer count before reading.
            dest.writeInt(distanceInLastWeek.length);
            dest.writeFloatArray(distanceInLastWeek);
        }
        if (stepsInLastWeek == null || stepsInLastWeek.length == 0) {
            dest.writeInt(0);
        } else {
            dest.writeInt(stepsInLastWeek.length);
            dest.writeFloatArray(stepsInLastWeek);
        }
        if (caloriesInLastWeek == null || caloriesInLastWeek.length == 0) {
            dest.writeInt(0);
        } else {
            dest.writeInt(caloriesInLastWeek.length);
            dest.writeFloatArray(caloriesInLastWeek);
        }
        if (durationInLastWeek == null || durationInLastWeek.length == 0) {
            dest.writeInt(0);
        } else {
            dest.writeInt(durationInLastWeek.length);
            dest.writeFloatArray(durationInLastWeek);
        }

        //ACTIVITIES FROM WEEK
        if (distanceByActivityFromWeek == null) {
            // A null outer list writes only a count of 0, so it comes back as an empty outer list
            // rather than null.
            dest.writeInt(0);
        } else {
            int length = distanceByActivityFromWeek.size();
            dest.writeInt(length);
            for (int i = 0; i < length; i++) {
                // Inner lists follow one after another with no separator; the reader recovers them
                // only by looping the written count.
                dest.writeTypedList(distanceByActivityFromWeek.get(i));
            }
        }

        if (stepsByActivityFromWeek == null) {
            dest.writeInt(0);
        } else {
            int length = stepsByActivityFromWeek.size();
            dest.writeInt(length);
            for (int i = 0; i < length; i++) {
                dest.writeTypedList(stepsByActivityFromWeek.get(i));
            }
        }

        if (caloriesByActivityFromWeek == null) {
            dest.writeInt(0);
        } else {
            int length = caloriesByActivityFromWeek.size();
            dest.writeInt(length);
            for (int i = 0; i < length; i++) {
                dest.writeTypedList(caloriesByActivityFromWeek.get(i));
            }
        }

        if (durationByActivityFromWeek == null) {
            dest.writeInt(0);
        } else {
            int length = durationByActivityFromWeek.size();
            dest.writeInt(length);
            for (int i = 0; i < length; i++) {
                dest.writeTypedList(durationByActivityFromWeek.get(i));
            }
        }

        // Same count-then-array encoding as the last-week arrays.
        if (caloriesInThisWeek == null || caloriesInThisWeek.length == 0) {
            dest.writeInt(0);
        } else {
            dest.writeInt(caloriesInThisWeek.length);
            dest.writeFloatArray(caloriesInThisWeek);
        }


        // Goal
        dest.writeDouble(mCurrentGoalValue);
        // Goal values come last, so only the version 7 branch reads them; strings may be null.
        dest.writeDouble(mGoalValue);
        dest.writeString(mGoalDescription);
        dest.writeString(mGoalActivityName);
        dest.writeString(mGoalDataTypeName);
        dest.writeString(mGoalUnit);
    }

    /**
     * Parcelable requires this static CREATOR so the platform can rebuild objects through the
     * private Parcel constructor.
     */
    public static final Parcelable.Creator<FitnessVO> CREATOR = new Parcelable.Creator<FitnessVO>() {
        @Override
        public FitnessVO createFromParcel(Parcel source) {
            return new FitnessVO(source);
        }

        @Override
        public FitnessVO[] newArray(int size) {
            // Returns an array of nulls sized as requested, as the platform expects.
            return new FitnessVO[size];
        }
    };

    /**
     * Reads the leading version int and follows exactly one branch that reads fields in the order
     * that version wrote them. A version outside 1..7 reads nothing more, leaving all fields at
     * their defaults with version set to the unknown value.
     */
    private FitnessVO(Parcel in) {
        super();

        version = in.readInt();
        // Version 1 held only the scalar totals and averages, so every list, array and goal field
        // stays null or at its sentinel.
        if (version == 1) {
            endTime = in.readLong();
            distance = in.readFloat();
            steps = in.readInt();
            calories = in.readInt();
            activityTotalDuration = in.readInt();

            averageDistance = in.readFloat();
            averageSteps = in.readInt();
            averageCalories = in.readInt();
            averageActivityTotalDuration = in.readInt();
        } else if (version == 2) {
            endTime = in.readLong();
            distance = in.readFloat();
            steps = in.readInt();
            calories = in.readInt();
            activityTotalDuration = in.readInt();

            averageDistance = in.readFloat();
            averageSteps = in.readInt();
            averageCalories = in.readInt();
            averageActivityTotalDuration = in.readInt();

            //ACTIVITIES
            distanceByActivity = new ArrayList<FitnessActivityVO>();
            // readTypedList fills the freshly created list, which is why each list is allocated
            // just before its read.
            in.readTypedList(distanceByActivity, FitnessActivityVO.CREATOR);
            stepsByActivity = new ArrayList<FitnessActivityVO>();
            in.readTypedList(stepsByActivity, FitnessActivityVO.CREATOR);
            caloriesByActivity = new ArrayList<FitnessActivityVO>();
            in.readTypedList(caloriesByActivity, FitnessActivityVO.CREATOR);
            durationByActivity = new ArrayList<FitnessActivityVO>();
            in.readTypedList(durationByActivity, FitnessActivityVO.CREATOR);
        } else if (version == 3) {
            endTime = in.readLong();
            distance = in.readFloat();
            steps = in.readInt();
            calories = in.readInt();
            activityTotalDuration = in.readInt();

            averageDistance = in.readFloat();
            averageSteps = in.readInt();
            averageCalories = in.readInt();
            averageActivityTotalDuration = in.readInt();

            //ACTIVITIES
            distanceByActivity = new ArrayList<FitnessActivityVO>();
            in.readTypedList(distanceByActivity, FitnessActivityVO.CREATOR);
            stepsByActivity = new ArrayList<FitnessActivityVO>();
            in.readTypedList(stepsByActivity, FitnessActivityVO.CREATOR);
            caloriesByActivity = new ArrayList<FitnessActivityVO>();
            in.readTypedList(caloriesByActivity, FitnessActivityVO.CREATOR);
            durationByActivity = new ArrayList<FitnessActivityVO>();
            in.readTypedList(durationByActivity, FitnessActivityVO.CREATOR);

            //ACTIVITIES FROM YESTERDAY
            distanceByActivityFromYesterday = new ArrayList<FitnessActivityVO>();
            in.readTypedList(distanceByActivityFromYesterday, FitnessActivityVO.CREATOR);
            stepsByActivityFromYesterday = new ArrayList<FitnessActivityVO>();
            in.readTypedList(stepsByActivityFromYesterday, FitnessActivityVO.CREATOR);
            caloriesByActivityFromYesterday = new ArrayList<FitnessActivityVO>();
            in.readTypedList(caloriesByActivityFromYesterday, FitnessActivityVO.CREATOR);
            durationByActivityFromYesterday = new ArrayList<FitnessActivityVO>();
            in.readTypedList(durationByActivityFromYesterday, FitnessActivityVO.CREATOR);
        } else if (version == 4) {
            endTime = in.readLong();
            distance = in.readFloat();
            steps = in.readInt();
            calories = in.readInt();
            activityTotalDuration = in.readInt();

            averageDistance = in.readFloat();
            averageSteps = in.readInt();
            averageCalories = in.readInt();
            averageActivityTotalDuration = in.readInt();

            //ACTIVITIES
            distanceByActivity = new ArrayList<FitnessActivityVO>();
            in.readTypedList(distanceByActivity, FitnessActivityVO.CREATOR);
            stepsByActivity = new ArrayList<FitnessActivityVO>();
            in.readTypedList(stepsByActivity, FitnessActivityVO.CREATOR);
            caloriesByActivity = new ArrayList<FitnessActivityVO>();
            in.readTypedList(caloriesByActivity, FitnessActivityVO.CREATOR);
            durationByActivity = new ArrayList<FitnessActivityVO>();
            in.readTypedList(durationByActivity, FitnessActivityVO.CREATOR);

            //ACTIVITIES FROM YESTERDAY
            distanceByActivityFromYesterday = new ArrayList<FitnessActivityVO>();
            in.readTypedList(distanceByActivityFromYesterday, FitnessActivityVO.CREATOR);
            stepsByActivityFromYesterday = new ArrayList<FitnessActivityVO>();
            in.readTypedList(stepsByActivityFromYesterday, FitnessActivityVO.CREATOR);
            caloriesByActivityFromYesterday = new ArrayList<FitnessActivityVO>();
            in.readTypedList(caloriesByActivityFromYesterday, FitnessActivityVO.CREATOR);
            durationByActivityFromYesterday = new ArrayList<FitnessActivityVO>();
            in.readTypedList(durationByActivityFromYesterday, FitnessActivityVO.CREATOR);

            //FITNESS OVER LAST WEEK
            int length = in.readInt();
            // A zero count means nothing follows, so the array stays null.
            if (length > 0) {
                distanceInLastWeek = new float[length];
                // Reads into the array sized by the outer count; the inner length written by
                // writeFloatArray must agree with that count.
                in.readFloatArray(distanceInLastWeek);
            }
            length = in.readInt();
            if (length > 0) {
                stepsInLastWeek = new float[length];
                in.readFloatArray(stepsInLastWeek);
            }
            length = in.readInt();
            if (length > 0) {
                caloriesInLastWeek = new float[length];
                in.readFloatArray(caloriesInLastWeek);
            }
            length = in.readInt();
            if (length > 0) {
                durationInLastWeek = new float[length];
                in.readFloatArray(durationInLastWeek);
            }

        } else if (version == 5) {
            endTime = in.readLong();
            distance = in.readFloat();
            steps = in.readInt();
            calories = in.readInt();
            activityTotalDuration = in.readInt();

            averageDistance = in.readFloat();
            averageSteps = in.readInt();
            averageCalories = in.readInt();
            averageActivityTotalDuration = in.readInt();

            //ACTIVITIES
            distanceByActivity = new ArrayList<FitnessActivityVO>();
            in.readTypedList(distanceByActivity, FitnessActivityVO.CREATOR);
            stepsByActivity = new ArrayList<FitnessActivityVO>();
            in.readTypedList(stepsByActivity, FitnessActivityVO.CREATOR);
            caloriesByActivity = new ArrayList<FitnessActivityVO>();
            in.readTypedList(caloriesByActivity, FitnessActivityVO.CREATOR);
            durationByActivity = new ArrayList<FitnessActivityVO>();
            in.readTypedList(durationByActivity, FitnessActivityVO.CREATOR);

            //ACTIVITIES FROM YESTERDAY
            distanceByActivityFromYesterday = new ArrayList<FitnessActivityVO>();
            in.readTypedList(distanceByActivityFromYesterday, FitnessActivityVO.CREATOR);
            stepsByActivityFromYesterday = new ArrayList<FitnessActivityVO>();
            in.readTypedList(stepsByActivityFromYesterday, FitnessActivityVO.CREATOR);
            caloriesByActivityFromYesterday = new ArrayList<FitnessActivityVO>();
            in.readTypedList(caloriesByActivityFromYesterday, FitnessActivityVO.CREATOR);
            durationByActivityFromYesterday = new ArrayList<FitnessActivityVO>();
            in.readTypedList(durationByActivityFromYesterday, FitnessActivityVO.CREATOR);

            //FITNESS OVER LAST WEEK
            int length = in.readInt();
            if (length > 0) {
                distanceInLastWeek = new float[length];
                in.readFloatArray(distanceInLastWeek);
            }
            length = in.readInt();
            if (length > 0) {
                stepsInLastWeek = new float[length];
                in.readFloatArray(stepsInLastWeek);
            }
            length = in.readInt();
            if (length > 0) {
                caloriesInLastWeek = new float[length];
                in.readFloatArray(caloriesInLastWeek);
            }
            length = in.readInt();
            if (length > 0) {
                durationInLastWeek = new float[length];
                in.readFloatArray(durationInLastWeek);
            }

            //ACTIVITIES FROM WEEK
            distanceByActivityFromWeek = new ArrayList<ArrayList<FitnessActivityVO>>();
            // The outer list is created before the count is read, so it is non-null and empty when
            // the count is 0.
            length = in.readInt();
            if (length > 0) {
                ArrayList<FitnessActivityVO> fitnessActivitiesVOs;
                // One typed list per week entry, read in the order the writer looped over them.
                for (int i = 0; i < length ; i++ ) {
                    fitnessActivitiesVOs = new ArrayList<FitnessActivityVO>();
                    in.readTypedList(fitnessActivitiesVOs, FitnessActivityVO.CREATOR);
                    distanceByActivityFromWeek.add(fitnessActivitiesVOs);
                }
            }

            stepsByActivityFromWeek = new ArrayList<ArrayList<FitnessActivityVO>>();
            length = in.readInt();
            if (length > 0) {
                ArrayList<FitnessActivityVO> fitnessActivitiesVOs;
                for (int i = 0; i < length ; i++ ) {
                    fitnessActivitiesVOs = new ArrayList<FitnessActivityVO>();
                    in.readTypedList(fitnessActivitiesVOs, FitnessActivityVO.CREATOR);
                    stepsByActivityFromWeek.add(fitnessActivitiesVOs);
                }
            }

            caloriesByActivityFromWeek = new ArrayList<ArrayList<FitnessActivityVO>>();
            length = in.readInt();
            if (length > 0) {
                ArrayList<FitnessActivityVO> fitnessActivitiesVOs;
                for (int i = 0; i < length ; i++ ) {
                    fitnessActivitiesVOs = new ArrayList<FitnessActivityVO>();
                    in.readTypedList(fitnessActivitiesVOs, FitnessActivityVO.CREATOR);
                    caloriesByActivityFromWeek.add(fitnessActivitiesVOs);
                }
            }

            durationByActivityFromWeek = new ArrayList<ArrayList<FitnessActivityVO>>();
            length = in.readInt();
            if (length > 0) {
                ArrayList<FitnessActivityVO> fitnessActivitiesVOs;
                for (int i = 0; i < length ; i++ ) {
                    fitnessActivitiesVOs = new ArrayList<FitnessActivityVO>();
                    in.readTypedList(fitnessActivitiesVOs, FitnessActivityVO.CREATOR);
                    durationByActivityFromWeek.add(fitnessActivitiesVOs);
                }
            }

        } else if (version == 6) {
            endTime = in.readLong();
            distance = in.readFloat();
            steps = in.readInt();
            calories = in.readInt();
            activityTotalDuration = in.readInt();

            averageDistance = in.readFloat();
            averageSteps = in.readInt();
            averageCalories = in.readInt();
            averageActivityTotalDuration = in.readInt();

            //ACTIVITIES
            distanceByActivity = new ArrayList<FitnessActivityVO>();
            in.readTypedList(distanceByActivity, FitnessActivityVO.CREATOR);
            stepsByActivity = new ArrayList<FitnessActivityVO>();
            in.readTypedList(stepsByActivity, FitnessActivityVO.CREATOR);
            caloriesByActivity = new ArrayList<FitnessActivityVO>();
            in.readTypedList(caloriesByActivity, FitnessActivityVO.CREATOR);
            durationByActivity = new ArrayList<FitnessActivityVO>();
            in.readTypedList(durationByActivity, FitnessActivityVO.CREATOR);

            //ACTIVITIES FROM YESTERDAY
            distanceByActivityFromYesterday = new ArrayList<FitnessActivityVO>();
            in.readTypedList(distanceByActivityFromYesterday, FitnessActivityVO.CREATOR);
            stepsByActivityFromYesterday = new ArrayList<FitnessActivityVO>();
            in.readTypedList(stepsByActivityFromYesterday, FitnessActivityVO.CREATOR);
            caloriesByActivityFromYesterday = new ArrayList<FitnessActivityVO>();
            in.readTypedList(caloriesByActivityFromYesterday, FitnessActivityVO.CREATOR);
            durationByActivityFromYesterday = new ArrayList<FitnessActivityVO>();
            in.readTypedList(durationByActivityFromYesterday, FitnessActivityVO.CREATOR);

            //FITNESS OVER LAST WEEK
            int length = in.readInt();
            if (length > 0) {
                distanceInLastWeek = new float[length];
                in.readFloatArray(distanceInLastWeek);
            }
            length = in.readInt();
            if (length > 0) {
                stepsInLastWeek = new float[length];
                in.readFloatArray(stepsInLastWeek);
            }
            length = in.readInt();
            if (length > 0) {
                caloriesInLastWeek = new float[length];
                in.readFloatArray(caloriesInLastWeek);
            }
            length = in.readInt();
            if (length > 0) {
                durationInLastWeek = new float[length];
                in.readFloatArray(durationInLastWeek);
            }

            //ACTIVITIES FROM WEEK
            distanceByActivityFromWeek = new ArrayList<ArrayList<FitnessActivityVO>>();
            length = in.readInt();
            if (length > 0) {
                ArrayList<FitnessActivityVO> fitnessActivitiesVOs;
                for (int i = 0; i < length ; i++ ) {
                    fitnessActivitiesVOs = new ArrayList<FitnessActivityVO>();
                    in.readTypedList(fitnessActivitiesVOs, FitnessActivityVO.CREATOR);
                    distanceByActivityFromWeek.add(fitnessActivitiesVOs);
                }
            }

            stepsByActivityFromWeek = new ArrayList<ArrayList<FitnessActivityVO>>();
            length = in.readInt();
            if (length > 0) {
                ArrayList<FitnessActivityVO> fitnessActivitiesVOs;
                for (int i = 0; i < length ; i++ ) {
                    fitnessActivitiesVOs = new ArrayList<FitnessActivityVO>();
                    in.readTypedList(fitnessActivitiesVOs, FitnessActivityVO.CREATOR);
                    stepsByActivityFromWeek.add(fitnessActivitiesVOs);
                }
            }

            caloriesByActivityFromWeek = new ArrayList<ArrayList<FitnessActivityVO>>();
            length = in.readInt();
            if (length > 0) {
                ArrayList<FitnessActivityVO> fitnessActivitiesVOs;
                for (int i = 0; i < length ; i++ ) {
                    fitnessActivitiesVOs = new ArrayList<FitnessActivityVO>();
                    in.readTypedList(fitnessActivitiesVOs, FitnessActivityVO.CREATOR);
                    caloriesByActivityFromWeek.add(fitnessActivitiesVOs);
                }
            }

            durationByActivityFromWeek = new ArrayList<ArrayList<FitnessActivityVO>>();
            length = in.readInt();
            if (length > 0) {
                ArrayList<FitnessActivityVO> fitnessActivitiesVOs;
                for (int i = 0; i < length ; i++ ) {
                    fitnessActivitiesVOs = new ArrayList<FitnessActivityVO>();
                    in.readTypedList(fitnessActivitiesVOs, FitnessActivityVO.CREATOR);
                    durationByActivityFromWeek.add(fitnessActivitiesVOs);
                }
            }
            // Same count-then-array decoding as the last-week arrays.
            length = in.readInt();
            if (length > 0) {
                caloriesInThisWeek = new float[length];
                in.readFloatArray(caloriesInThisWeek);
            }

        } else if (version == 7) {
            endTime = in.readLong();
            distance = in.readFloat();
            steps = in.readInt();
            calories = in.readInt();
            activityTotalDuration = in.readInt();

            averageDistance = in.readFloat();
            averageSteps = in.readInt();
            averageCalories = in.readInt();
            averageActivityTotalDuration = in.readInt();

            //ACTIVITIES
            distanceByActivity = new ArrayList<FitnessActivityVO>();
            in.readTypedList(distanceByActivity, FitnessActivityVO.CREATOR);
            stepsByActivity = new ArrayList<FitnessActivityVO>();
            in.readTypedList(stepsByActivity, FitnessActivityVO.CREATOR);
            caloriesByActivity = new ArrayList<FitnessActivityVO>();
            in.readTypedList(caloriesByActivity, FitnessActivityVO.CREATOR);
            durationByActivity = new ArrayList<FitnessActivityVO>();
            in.readTypedList(durationByActivity, FitnessActivityVO.CREATOR);

            //ACTIVITIES FROM YESTERDAY
            distanceByActivityFromYesterday = new ArrayList<FitnessActivityVO>();
            in.readTypedList(distanceByActivityFromYesterday, FitnessActivityVO.CREATOR);
            stepsByActivityFromYesterday = new ArrayList<FitnessActivityVO>();
            in.readTypedList(stepsByActivityFromYesterday, FitnessActivityVO.CREATOR);
            caloriesByActivityFromYesterday = new ArrayList<FitnessActivityVO>();
            in.readTypedList(caloriesByActivityFromYesterday, FitnessActivityVO.CREATOR);
            durationByActivityFromYesterday = new ArrayList<FitnessActivityVO>();
            in.readTypedList(durationByActivityFromYesterday, FitnessActivityVO.CREATOR);

            //FITNESS OVER LAST WEEK
            int length = in.readInt();
            if (length > 0) {
                distanceInLastWeek = new float[length];
                in.readFloatArray(distanceInLastWeek);
            }
            length = in.readInt();
            if (length > 0) {
                stepsInLastWeek = new float[length];
                in.readFloatArray(stepsInLastWeek);
            }
            length = in.readInt();
            if (length > 0) {
                caloriesInLastWeek = new float[length];
                in.readFloatArray(caloriesInLastWeek);
            }
            length = in.readInt();
            if (length > 0) {
                durationInLastWeek = new float[length];
                in.readFloatArray(durationInLastWeek);
            }

            //ACTIVITIES FROM WEEK
            distanceByActivityFromWeek = new ArrayList<ArrayList<FitnessActivityVO>>();
            length = in.readInt();
            if (length > 0) {
                ArrayList<FitnessActivityVO> fitnessActivitiesVOs;
                for (int i = 0; i < length ; i++ ) {
                    fitnessActivitiesVOs = new ArrayList<FitnessActivityVO>();
                    in.readTypedList(fitnessActivitiesVOs, FitnessActivityVO.CREATOR);
                    distanceByActivityFromWeek.add(fitnessActivitiesVOs);
                }
            }

            stepsByActivityFromWeek = new ArrayList<ArrayList<FitnessActivityVO>>();
            length = in.readInt();
            if (length > 0) {
                ArrayList<FitnessActivityVO> fitnessActivitiesVOs;
                for (int i = 0; i < length ; i++ ) {
                    fitnessActivitiesVOs = new ArrayList<FitnessActivityVO>();
                    in.readTypedList(fitnessActivitiesVOs, FitnessActivityVO.CREATOR);
                    stepsByActivityFromWeek.add(fitnessActivitiesVOs);
                }
            }

            caloriesByActivityFromWeek = new ArrayList<ArrayList<FitnessActivityVO>>();
            length = in.readInt();
            if (length > 0) {
                ArrayList<FitnessActivityVO> fitnessActivitiesVOs;
                for (int i = 0; i < length ; i++ ) {
                    fitnessActivitiesVOs = new ArrayList<FitnessActivityVO>();
                    in.readTypedList(fitnessActivitiesVOs, FitnessActivityVO.CREATOR);
                    caloriesByActivityFromWeek.add(fitnessActivitiesVOs);
                }
            }

            durationByActivityFromWeek = new ArrayList<ArrayList<FitnessActivityVO>>();
            length = in.readInt();
            if (length > 0) {
                ArrayList<FitnessActivityVO> fitnessActivitiesVOs;
                for (int i = 0; i < length ; i++ ) {
                    fitnessActivitiesVOs = new ArrayList<FitnessActivityVO>();
                    in.readTypedList(fitnessActivitiesVOs, FitnessActivityVO.CREATOR);
                    durationByActivityFromWeek.add(fitnessActivitiesVOs);
                }
            }
            length = in.readInt();
            if (length > 0) {
                caloriesInThisWeek = new float[length];
                in.readFloatArray(caloriesInThisWeek);
            }

            // Goal
            {
                // Goal fields are read in the same order writeToParcel writes them: two doubles,
                // then four strings.
                mCurrentGoalValue = in.readDouble();
                mGoalValue = in.readDouble();
                mGoalDescription = in.readString();
                mGoalActivityName = in.readString();
                mGoalDataTypeName = in.readString();
                mGoalUnit = in.readString();
            }
        }

    }

    private static SharedPreferences getSharedPreferences(Context context) {
        // A single private preferences file named after this class's fully qualified name is
        // shared by all instances, so the last positive average saved by any instance becomes the
        // fallback for every later call.
        return context.getSharedPreferences(FitnessVO.class.getName(), Context.MODE_PRIVATE);
    }

    private static SharedPreferences.Editor getSharedPreferencesEditor(Context context) {
        // Each call creates a new editor; every average setter puts one value and applies it
        // immediately.
        return getSharedPreferences(context).edit();
    }

}
