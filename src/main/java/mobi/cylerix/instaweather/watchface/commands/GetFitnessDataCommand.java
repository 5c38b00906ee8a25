/*
 * Gathers Google Fit history for a watch face and packs it into a FitnessVO. execute checks the
 * fine-location permission, connects a Fit client with a blocking call, and then runs a series of
 * HistoryApi reads. Each read helper builds a time range and a DataReadRequest and runs it through
 * getBucketedFitData with retries. The resulting DataReadResult is handed to extractor methods
 * that walk buckets, data sets and data points to build totals, averages, per-activity lists or
 * seven-slot day arrays. The watch-face name given at construction decides whether a goal is
 * evaluated and which extra reads run, and a connection failure is kept in fields read through
 * isError and getErrorCode.
 */
package mobi.cylerix.instaweather.watchface.commands;

import android.Manifest;
import android.content.Context;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.fitness.Fitness;
import com.google.android.gms.fitness.FitnessActivities;
import com.google.android.gms.fitness.data.Bucket;
import com.google.android.gms.fitness.data.DataPoint;
import com.google.android.gms.fitness.data.DataSet;
import com.google.android.gms.fitness.data.DataSource;
import com.google.android.gms.fitness.data.DataType;
import com.google.android.gms.fitness.data.Field;
import com.google.android.gms.fitness.data.Goal;
import com.google.android.gms.fitness.data.Value;
import com.google.android.gms.fitness.request.DataReadRequest;
import com.google.android.gms.fitness.result.DailyTotalResult;
import com.google.android.gms.fitness.result.DataReadResult;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import mobi.cylerix.instaweather.watchface.client.FitnessGoogleApiClient;
import mobi.cylerix.instaweather.watchface.common.data.fitness.FitnessActivityVO;
import mobi.cylerix.instaweather.watchface.common.data.fitness.FitnessVO;
import mobi.cylerix.instaweather.watchface.common.interfaces.ICommand;
import mobi.cylerix.instaweather.watchface.common.settings.MobileSettings;
import mobi.cylerix.instaweather.watchface.common.utils.PermissionUtils;
import mobi.cylerix.instaweather.watchface.utils.GoalsUtils;

/**
 * One instance serves one run: construct it with a context and watch-face name, call execute, read
 * isError/getErrorCode if the result is null, then call release.
 */
public class GetFitnessDataCommand implements ICommand<FitnessVO> {
    private static String TAG = "GetFitnessDataCommand";

    /**
     * Activities whose buckets or data points are left out of the distance, calories and duration
     * figures, so that rest, sleep, driving and unclassified time do not count as exercise.
     */
    private static final ArrayList<String> EXCLUDED = new ArrayList<>();
    static {
        EXCLUDED.add(FitnessActivities.STILL);
        EXCLUDED.add(FitnessActivities.IN_VEHICLE);
        EXCLUDED.add(FitnessActivities.UNKNOWN);
        EXCLUDED.add(FitnessActivities.SLEEP);
        EXCLUDED.add(FitnessActivities.SLEEP_AWAKE);
        EXCLUDED.add(FitnessActivities.SLEEP_DEEP);
        EXCLUDED.add(FitnessActivities.SLEEP_LIGHT);
        EXCLUDED.add(FitnessActivities.SLEEP_REM);
    }
    /**
     * Narrower exclusion list for step counting: STILL and UNKNOWN are kept here so that steps
     * recorded in those states can be relabelled as walking in getStepCountByActivity.
     */
    private static final ArrayList<String> STEP_COUNT_EXCLUDED = new ArrayList<>();
    static {
        STEP_COUNT_EXCLUDED.add(FitnessActivities.IN_VEHICLE);
        STEP_COUNT_EXCLUDED.add(FitnessActivities.SLEEP);
        STEP_COUNT_EXCLUDED.add(FitnessActivities.SLEEP_AWAKE);
        STEP_COUNT_EXCLUDED.add(FitnessActivities.SLEEP_DEEP);
        STEP_COUNT_EXCLUDED.add(FitnessActivities.SLEEP_LIGHT);
        STEP_COUNT_EXCLUDED.add(FitnessActivities.SLEEP_REM);
    }

    private Context mContext;
    /**
     * Watch-face name matched by isDailyFitWatchFace and isFitGraphWatchFace; it selects which
     * optional reads execute performs.
     */
    private String mWatchFace;

    /**
     * Set only when the blocking connect fails; it stays false when execute returns null for lack
     * of permission.
     */
    private boolean mIsError = false;
    /**
     * Holds the ConnectionResult error code after a failed connect, otherwise -1.
     */
    private int mErrorCode = -1;
    private long mEndTime = -1;

    public GetFitnessDataCommand(Context context, String watchFace) {
        mContext = context;
        mWatchFace = watchFace;
    }

    /**
     * Returns null either when the permission is missing or when the connection fails; only the
     * second case sets the error fields. blockingConnect and the await calls block, so this must
     * not run on the main thread.
     */
    @Override
    public FitnessVO execute() throws Exception {
        FitnessVO fitnessVO = null;

        // hasPermissionFineLocation also returns false once release has cleared mContext, so
        // execute after release returns null.
        if(hasPermissionFineLocation(mContext)) {
            fitnessVO = new FitnessVO();

            // Waits up to one minute for the Fit client to connect before any read is attempted.
            GoogleApiClient fitnessGoogleApiClient = FitnessGoogleApiClient.createClient(mContext);
            ConnectionResult connectionResult =
                    fitnessGoogleApiClient.blockingConnect(1, TimeUnit.MINUTES);

            // A failed connect records the code and discards the VO created above, so callers get
            // null and must check isError to tell this apart from a missing permission.
            if(!connectionResult.isSuccess()) {
                mIsError = true;
                mErrorCode = connectionResult.getErrorCode();

                // For CANCELED or SIGN_IN_REQUIRED the Fit setting is switched off, so later runs
                // driven by that setting stop trying until it is turned on again.
                if(mErrorCode == ConnectionResult.CANCELED
                || mErrorCode == ConnectionResult.SIGN_IN_REQUIRED) {
                    MobileSettings.setFitEnabled(false);

                    if(mErrorCode == ConnectionResult.SIGN_IN_REQUIRED) {
                        // Only the sign-in case is reported over the "/google-fit-error" path,
                        // with the error code sent as its decimal digits; a send failure is
                        // printed and does not stop the method.
                        SendMessageCommand sendMessageCommand = new SendMessageCommand(mContext, "/google-fit-error");
                        sendMessageCommand.setBytes(String.valueOf(mErrorCode).getBytes());
                        try {
                            sendMessageCommand.execute();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        sendMessageCommand.release();
                    }
                }
                fitnessVO = null;
            } else {
                Goal goal = null;

                // A goal is evaluated only when one is stored and the watch face is neither
                // DailyFit nor FitGraph; in every other case goal stays null and the VO gets no
                // goal values.
                if(!MobileSettings.hasFitGoal() || isDailyFitWatchFace() || isFitGraphWatchFace()) {
                    // NOP
                } else {
                    int goalId = MobileSettings.getFitGoal();
                    goal = GoalsUtils.loadGoal(mContext, goalId);
                }
                // loadGoal may return null for an unknown id, which also skips the goal block.
                if(goal != null) {
                    double goalCurrentValue = getGoalCurrentValue(fitnessGoogleApiClient, goal);

                    fitnessVO.setGoal(goalCurrentValue,
                            GoalsUtils.getGoalValue(goal),
                            GoalsUtils.getGoalDisplayName(goal).toString(),
                            GoalsUtils.getGoalActivityName(goal),
                            GoalsUtils.getGoalDataTypeName(goal),
                            GoalsUtils.getGoalUnit(goal));
                }

                // This read is bucketed by time in one-day buckets from midnight to now, so
                // distance, calories and active duration below are today's totals across all
                // activities.
                DataReadResult allFitDataForToday = getAllFitDataForToday(fitnessGoogleApiClient);
                fitnessVO.setDistance(getDistance(allFitDataForToday));
                fitnessVO.setCalories(getCalories(allFitDataForToday));
                fitnessVO.setActivityTotalDuration(getActivityTotalDuration(allFitDataForToday));
                // Steps come from a separate daily-total read rather than from the bucketed
                // result; the value is -1 if that read fails or returns no data point.
                fitnessVO.setSteps(getDailyTotalSteps(fitnessGoogleApiClient));

                // Averages divide the one-week sum by the number of returned buckets (see
                // getDataSetsCount); each one is -1 when the read failed or returned nothing.
                DataReadResult allFitDataForThisWeek = getAllFitDataForThisWeek(fitnessGoogleApiClient);
                fitnessVO.setAverageDistance(mContext, getAverageAsFloat(allFitDataForThisWeek, Field.FIELD_DISTANCE));
                fitnessVO.setAverageSteps(mContext, getAverageAsInt(allFitDataForThisWeek, Field.FIELD_STEPS));
                // The float calorie average is truncated to an int here, e.g. 1843.7 becomes 1843.
                fitnessVO.setAverageCalories(mContext, (int)getAverageAsFloat(allFitDataForThisWeek, Field.FIELD_CALORIES));
                fitnessVO.setAverageActivityTotalDuration(mContext, getAverageActivityTotalDuration(allFitDataForThisWeek));

                // Bucketed by activity type, so each bucket below carries one activity name and
                // the four by-activity lists can attribute figures to activities.
                DataReadResult allFitDataForTodayByActivity = getAllFitDataForTodayByActivity(fitnessGoogleApiClient);
                fitnessVO.setDistanceByActivity(getDistanceByActivity(allFitDataForTodayByActivity));
                fitnessVO.setStepsByActivity(getStepCountByActivity(allFitDataForTodayByActivity));
                // The calorie total read back from the VO lets getCaloriesByActivity add an
                // UNKNOWN entry for calories not covered by non-excluded activities.
                fitnessVO.setCaloriesByActivity(getCaloriesByActivity(allFitDataForTodayByActivity, fitnessVO.getCalories()));
                fitnessVO.setDurationByActivity(getDurationByActivity(allFitDataForTodayByActivity));

                // Only the DailyFit face needs yesterday's per-activity breakdown, so this extra
                // read is skipped for others.
                if(isDailyFitWatchFace()) {
                    DataReadResult allFitDataForYesterdayByActivity = getAllFitDataForYesterdayByActivity(fitnessGoogleApiClient);
                    fitnessVO.setDistanceByActivityFromYesterday(getDistanceByActivity(allFitDataForYesterdayByActivity));
                    fitnessVO.setStepsByActivityFromYesterday(getStepCountByActivity(allFitDataForYesterdayByActivity));
                    // Yesterday's total comes from summing all buckets of the by-activity result,
                    // which includes buckets for excluded activities, so the UNKNOWN remainder
                    // covers those too.
                    fitnessVO.setCaloriesByActivityFromYesterday(getCaloriesByActivity(allFitDataForYesterdayByActivity, getCalories(allFitDataForYesterdayByActivity)));
                    fitnessVO.setDurationByActivityFromYesterday(getDurationByActivity(allFitDataForYesterdayByActivity));
                }

                // The FitGraph face needs a seven-day history: four day arrays from one read plus
                // one per-activity read for each of the last seven days.
                if(isFitGraphWatchFace()) {
                    DataReadResult allFitDataForLastWeek = getAllFitDataForLastWeek(fitnessGoogleApiClient);
                    fitnessVO.setDistanceInLastWeek(getDistanceInLastWeek(allFitDataForLastWeek));
                    fitnessVO.setStepsInLastWeek(getStepsInLastWeek(allFitDataForLastWeek));
                    fitnessVO.setCaloriesInLastWeek(getCaloriesInLastWeek(allFitDataForLastWeek));
                    fitnessVO.setDurationInLastWeek(getDurationInLastWeek(allFitDataForLastWeek));
                    ArrayList<ArrayList<FitnessActivityVO>> list1 = new ArrayList<>();
                    ArrayList<ArrayList<FitnessActivityVO>> list2 = new ArrayList<>();
                    ArrayList<ArrayList<FitnessActivityVO>> list3 = new ArrayList<>();
                    ArrayList<ArrayList<FitnessActivityVO>> list4 = new ArrayList<>();
                    // Counting down from 6 to 0 makes index 0 of each list the day six days ago
                    // and index 6 today, so the lists run oldest to newest.
                    for(int i=6; i>=0; i--) {
                        DataReadResult allFitDataForDay = getAllFitDataForDay(fitnessGoogleApiClient, i);
                        list1.add(getDistanceByActivity(allFitDataForDay));
                        list2.add(getStepCountByActivity(allFitDataForDay));
                        list3.add(getCaloriesByActivity(allFitDataForDay, getCalories(allFitDataForDay)));
                        list4.add(getDurationByActivity(allFitDataForDay));
                    }
                    fitnessVO.setDistanceByActivityFromWeek(list1);
                    fitnessVO.setStepsByActivityFromWeek(list2);
                    fitnessVO.setCaloriesByActivityFromWeek(list3);
                    fitnessVO.setDurationByActivityFromWeek(list4);

                    // The calorie array for the current week is read only when the stored Fit data
                    // type setting lacks "calories".
                    if (!MobileSettings.hasFitDataType("calories")){
                        fitnessVO.setCaloriesInThisWeek(getCaloriesInThisWeek(fitnessGoogleApiClient));
                    }
                }

                // Disconnect happens only on this success path, after all reads that use the
                // client.
                fitnessGoogleApiClient.disconnect();
                fitnessVO.setEndTime(mEndTime);
            }
        }
        return fitnessVO;
    }

    // Goal

    private double getGoalCurrentValue(GoogleApiClient googleApiClient, Goal goal) {

        // Reads the goal's progress within the goal's own start and end times. The objective type
        // picks the data type, field, bucketing and whether values are ints; the buckets are then
        // summed or counted by one of three calculators. Returns 0 for an unknown objective type
        // or metric data type, since no request is built then.
        double value = 0;

        Calendar calendar = Calendar.getInstance();
        DataType dataType = null;
        Field field = null;
        DataReadRequest dataReadRequest = null;
        // Only the step-count metric reads integer values; duration and the other metrics are read
        // as floats in calculateGoalTotalValue, while duration and frequency use their own
        // calculators.
        boolean isInt = true;

        int objectiveType = goal.getObjectiveType();
        String activityName = goal.getActivityName();

        // Duration goals bucket by activity type, so all segments of the same activity share a
        // bucket and their durations can be added.
        if(objectiveType == Goal.OBJECTIVE_TYPE_DURATION) {
            dataType = DataType.TYPE_ACTIVITY_SEGMENT;
            field = Field.FIELD_DURATION;
            isInt = false;
            dataReadRequest = new DataReadRequest.Builder()
                    .enableServerQueries()
                    .aggregate(dataType, DataType.AGGREGATE_ACTIVITY_SUMMARY)
                    .bucketByActivityType(1, TimeUnit.MINUTES)
                    .setTimeRange(goal.getStartTime(calendar, TimeUnit.NANOSECONDS),
                            goal.getEndTime(calendar, TimeUnit.NANOSECONDS),
                            TimeUnit.NANOSECONDS)
                    .build();
        } else if(objectiveType == Goal.OBJECTIVE_TYPE_FREQUENCY) {
            // Frequency goals bucket by activity segment instead, so each bucket is one session of
            // at least one minute and counting matching buckets gives the number of sessions.
            dataType = DataType.TYPE_ACTIVITY_SEGMENT;
            field = Field.FIELD_DURATION;
            isInt = false;
            dataReadRequest = new DataReadRequest.Builder()
                    .enableServerQueries()
                    .aggregate(dataType, DataType.AGGREGATE_ACTIVITY_SUMMARY)
                    .bucketByActivitySegment(1, TimeUnit.MINUTES)
                    .setTimeRange(goal.getStartTime(calendar, TimeUnit.NANOSECONDS),
                            goal.getEndTime(calendar, TimeUnit.NANOSECONDS),
                            TimeUnit.NANOSECONDS)
                    .build();
        } else if(objectiveType == Goal.OBJECTIVE_TYPE_METRIC) {
            // Metric goals are matched by data type name; only steps, distance and calories are
            // handled, and any other name leaves dataReadRequest null.
            Goal.MetricObjective metricObjective = goal.getMetricObjective();
            String dataTypeName = metricObjective.getDataTypeName();
            if (dataTypeName.equals(DataType.TYPE_STEP_COUNT_DELTA.getName())) {
                dataType = DataType.TYPE_STEP_COUNT_DELTA;
                field = Field.FIELD_STEPS;
                isInt = true;
                dataReadRequest = new DataReadRequest.Builder()
                        .enableServerQueries()
                        .aggregate(dataType, DataType.AGGREGATE_STEP_COUNT_DELTA)
                        .bucketByActivitySegment(1, TimeUnit.MINUTES)
                        .setTimeRange(goal.getStartTime(calendar, TimeUnit.NANOSECONDS),
                                goal.getEndTime(calendar, TimeUnit.NANOSECONDS),
                                TimeUnit.NANOSECONDS)
                        .build();
            } else if (dataTypeName.equals(DataType.TYPE_DISTANCE_DELTA.getName())) {
                dataType = DataType.TYPE_DISTANCE_DELTA;
                field = Field.FIELD_DISTANCE;
                isInt = false;
                dataReadRequest = new DataReadRequest.Builder()
                        .enableServerQueries()
                        .aggregate(dataType, DataType.AGGREGATE_DISTANCE_DELTA)
                        .bucketByActivitySegment(1, TimeUnit.MINUTES)
                        .setTimeRange(goal.getStartTime(calendar, TimeUnit.NANOSECONDS),
                                goal.getEndTime(calendar, TimeUnit.NANOSECONDS),
                                TimeUnit.NANOSECONDS)
                        .build();
            } else if (dataTypeName.equals(DataType.TYPE_CALORIES_EXPENDED.getName())) {
                dataType = DataType.TYPE_CALORIES_EXPENDED;
                field = Field.FIELD_CALORIES;
                isInt = false;
                dataReadRequest = new DataReadRequest.Builder()
                        .enableServerQueries()
                        .aggregate(dataType, DataType.AGGREGATE_CALORIES_EXPENDED)
                        .bucketByActivitySegment(1, TimeUnit.MINUTES)
                        .setTimeRange(goal.getStartTime(calendar, TimeUnit.NANOSECONDS),
                                goal.getEndTime(calendar, TimeUnit.NANOSECONDS),
                                TimeUnit.NANOSECONDS)
                        .build();
            }

        }
        // Without a request the goal value stays 0 and no read is made.
        if(dataReadRequest != null) {
            DataReadResult dataReadResult = Fitness.HistoryApi.readData(googleApiClient, dataReadRequest).await();
            List<Bucket> buckets = dataReadResult.getBuckets();

            // The branch order mirrors the request setup: frequency counts buckets, duration sums
            // milliseconds into minutes, and metrics sum the chosen field.
            if(objectiveType == Goal.OBJECTIVE_TYPE_FREQUENCY) {
                value = calculateGoalFrequencyTotalValue(buckets, activityName);
            } else if(objectiveType == Goal.OBJECTIVE_TYPE_DURATION) {
                value = (double)calculateGoalDurationTotalValue(buckets, activityName);
            } else {
                value = calculateGoalTotalValue(buckets, activityName, dataType, isInt, field);
            }
        }
        return value;
    }

    /**
     * Counts buckets whose activity equals the goal's activity; with the per-segment bucketing
     * used for frequency goals each match is one session. A null goal activity name counts
     * nothing.
     */
    private double calculateGoalFrequencyTotalValue(List<Bucket> buckets, String goalActivityName) {
        double goalFrequencyTotalValue = 0;

        Date date = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat();

        int bucketsSize = buckets.size();
        for (int i = 0; i < bucketsSize; i++) {
            Bucket bucket = buckets.get(i);
            // Activity
            String bucketActivityName = bucket.getActivity();
            // Both names must be present and equal; any bucket with a missing activity name is
            // skipped.
            if(goalActivityName == null || bucketActivityName == null || !goalActivityName.equals(bucketActivityName)) {
                continue;
            }
            goalFrequencyTotalValue++;
        }
        return goalFrequencyTotalValue;
    }

    /**
     * Sums the duration field of every data point in matching buckets and converts the total to
     * whole minutes.
     */
    private long calculateGoalDurationTotalValue(List<Bucket> buckets, String goalActivityName) {
        long goalDurationTotalValue = 0;

        int bucketsSize = buckets.size();
        for (int i = 0; i < bucketsSize; i++) {
            Bucket bucket = buckets.get(i);
            // Activity
            String bucketActivityName = bucket.getActivity();
            // Unlike the frequency count, a null goal or bucket activity name lets the bucket
            // through, so a goal without an activity sums all non-excluded activities.
            if (goalActivityName != null && bucketActivityName != null && !goalActivityName.equals(bucketActivityName)) {
                continue;
            }
            // Excluded activities never count towards a duration goal, even if the goal names one
            // of them.
            if (EXCLUDED.contains(bucketActivityName)) {
                continue;
            }
            // DataSets
            List<DataSet> dataSets = bucket.getDataSets();
            int dataSetsSize = dataSets.size();
            for (int j = 0; j < dataSetsSize; j++) {
                DataSet dataSet = dataSets.get(j);
                // DataPoints
                List<DataPoint> dataPoints = dataSet.getDataPoints();
                int dataPointsSize = dataPoints.size();
                for (int k = 0; k < dataPointsSize; k++) {
                    DataPoint dp = dataPoints.get(k);
                    Value duration = dp.getValue(Field.FIELD_DURATION); // In milliseconds!
                    int durationValue = duration.asInt();

                    // Each point's int duration is widened to long before adding, so the running
                    // total can exceed the int range.
                    goalDurationTotalValue += (long)durationValue;
                }
            }
        }

        // Convert milliseconds to minutes
        goalDurationTotalValue = TimeUnit.MILLISECONDS.toMinutes(goalDurationTotalValue);

        // toMinutes truncates, e.g. 5,400,000 ms gives 90 minutes and 119,999 ms gives 1 minute.
        return goalDurationTotalValue;
    }

    /**
     * Adds up one field over the goal's data type in every bucket whose activity matches, reading
     * ints or floats as isInt says. For example, step buckets holding 1200 and 800 for the goal's
     * activity give 2000.
     */
    private double calculateGoalTotalValue(List<Bucket> buckets, String goalActivityName, DataType dataType, boolean isInt, Field field) {
        double goalTimeValue = 0;

        int bucketsSize = buckets.size();
        for (int i = 0; i < bucketsSize; i++) {
            Bucket bucket = buckets.get(i);
            // Activity
            String bucketActivityName = bucket.getActivity();
            // Same filter as the duration calculator: a null name on either side lets the bucket
            // through.
            if (goalActivityName != null && bucketActivityName != null && !goalActivityName.equals(bucketActivityName)) {
                continue;
            }
            // DataSet
            DataSet dataSet = bucket.getDataSet(dataType);
            // DataPoints
            if (dataSet != null) {
                // Buckets that hold no data set of the requested type contribute nothing.
                List<DataPoint> dataPoints = dataSet.getDataPoints();
                int dataPointsSize = dataPoints.size();
                for (int j = 0; j < dataPointsSize; j++) {
                    DataPoint dp = dataPoints.get(j);
                    // asInt and asFloat must match the field's format, which is why isInt is set
                    // per data type in getGoalCurrentValue.
                    if (isInt) {
                        goalTimeValue += dp.getValue(field).asInt();
                    } else {
                        goalTimeValue += dp.getValue(field).asFloat();
                    }
                }
            }
        }
        return goalTimeValue;
    }

    // Daily steps

    private int getDailyTotalSteps(GoogleApiClient googleApiClient) {
        // Starts at -1 so callers can tell "no data" from zero steps.
        int totalSteps = -1;

        PendingResult<DailyTotalResult> dailyTotalResultPendingResult = Fitness.HistoryApi.readDailyTotal(googleApiClient, DataType.TYPE_STEP_COUNT_DELTA);
        // The daily total is awaited for at most one minute; on failure or timeout the status is
        // not a success and -1 is returned.
        DailyTotalResult dailyTotalResult = dailyTotalResultPendingResult.await(1, TimeUnit.MINUTES);
        if(dailyTotalResult.getStatus().isSuccess()) {
            DataSet totalSet = dailyTotalResult.getTotal();
            List<DataPoint> dataPoints = totalSet.getDataPoints();
            // An empty total set, for example when nothing has been recorded yet, also leaves the
            // result at -1.
            if(!dataPoints.isEmpty()) {
                totalSteps = dataPoints.get(0).getValue(Field.FIELD_STEPS).asInt();
            }
        }
        return totalSteps;
    }

    /**
     * Step aggregations use this derived "estimated_steps" stream from the Google Play services
     * package instead of the plain step data type.
     */
    private DataSource getStepCountDataSource() {
        DataSource dataSource = new DataSource.Builder()
                .setAppPackageName("com.google.android.gms")
                .setDataType(DataType.TYPE_STEP_COUNT_DELTA)
                .setType(DataSource.TYPE_DERIVED)
                .setStreamName("estimated_steps")
                .build();
        return dataSource;
    }

    // Distance

    private float getDistance(DataReadResult dataReadResult) {
        // Returns -1 when the read failed, and also when it succeeded but held no buckets or data
        // sets, since the field sum itself returns -1 then.
        float distance = -1;

        if(dataReadResult.getStatus().isSuccess()) {
            distance = calculateFieldSumAsFloat(dataReadResult, Field.FIELD_DISTANCE.getName());
        }
        return distance;
    }

    // Last week

    private DataReadResult getAllFitDataForLastWeek(GoogleApiClient googleApiClient) {

        // Range from 13 days ago (00:00:00) until 7 days ago (23:59:59)
        Calendar cal = Calendar.getInstance();
        // Seven whole days ending a week ago: for a run on the 20th, start is 00:00:00 on the 7th
        // and end is 23:59:59 on the 13th, so daily buckets put the 7th at index 0 and the 13th at
        // index 6.
        Date now = new Date();
        cal.setTime(now);

        // End time (23:59:59) minus 7 days
        cal.set(Calendar.HOUR_OF_DAY, 23);
        cal.set(Calendar.MINUTE, 59);
        cal.set(Calendar.SECOND, 59);

        // The hour, minute and second are fixed before stepping back, so the end lands at the last
        // second of the day seven days back.
        cal.add(Calendar.DATE, -7);
        long endTime = cal.getTimeInMillis();

        // Start time (00:00:00) minus 13 days
        cal.setTime(now);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.add(Calendar.DATE, -13);
        long startTime = cal.getTimeInMillis();

        // Only a calendar before the epoch gives a negative start; the range then begins at the
        // current time.
        if(startTime < 0) {
            // Fall back to the current time as start
            cal.setTime(now);
            startTime = cal.getTimeInMillis();
        }

        // Keeps end strictly after start so the request never gets an empty or reversed range.
        if(endTime <= startTime) {
            endTime = startTime + 1;
        }

        // Steps, distance, calories and activity summary are aggregated in one request so a single
        // read feeds all four day arrays.
        DataSource ESTIMATED_STEP_DELTAS_DATA_SOURCE = getStepCountDataSource();
        DataReadRequest dataReadRequest = new DataReadRequest.Builder()
                .aggregate(ESTIMATED_STEP_DELTAS_DATA_SOURCE, DataType.AGGREGATE_STEP_COUNT_DELTA)
                .aggregate(DataType.TYPE_DISTANCE_DELTA, DataType.AGGREGATE_DISTANCE_DELTA)
                .aggregate(DataType.TYPE_CALORIES_EXPENDED, DataType.AGGREGATE_CALORIES_EXPENDED)
                .aggregate(DataType.TYPE_ACTIVITY_SEGMENT, DataType.AGGREGATE_ACTIVITY_SUMMARY)
                .bucketByTime(1, TimeUnit.DAYS)
                .setTimeRange(startTime, endTime, TimeUnit.MILLISECONDS)
                .build();

        DataReadResult dataReadResult = null;
        // Up to three reads; the loop stops early only on a successful status whose code is not
        // 14, and otherwise returns the last result, which may still be a failure.
        for(int i=0; i<3; i++) {
            dataReadResult =
                    Fitness.HistoryApi.readData(googleApiClient, dataReadRequest).await(1, TimeUnit.MINUTES);
            if(dataReadResult.getStatus().getStatusCode() != 14
            && dataReadResult.getStatus().isSuccess()) {
                break;
            }
        }
        return dataReadResult;
    }

    /**
     * Fills one slot per daily bucket with its distance. Slots with no data, and all slots after a
     * failed read, stay 0. Within a bucket the slot takes the value of the last matching data
     * point.
     */
    private float[] getDistanceInLastWeek(DataReadResult dataReadResult) {
        float floatValues[] = new float[7];

        Field field = Field.FIELD_DISTANCE;
        String dataTypeName = DataType.AGGREGATE_DISTANCE_DELTA.getName();

        if(dataReadResult.getStatus().isSuccess()) {
            List<Bucket> bucketList = dataReadResult.getBuckets();
            // Caps at seven buckets so the index never runs past the array.
            int bucketsSize = Math.min(7, bucketList.size());
            for(int i=0; i<bucketsSize; i++) {
                Bucket bucket = bucketList.get(i);
                List<DataSet> dataSets = bucket.getDataSets();
                int dataSetsSize = dataSets.size();
                for (int j = 0; j < dataSetsSize; j++) {
                    DataSet dataSet = dataSets.get(j);
                    if (!dataSet.isEmpty() && dataSet.getDataType().getName().equals(dataTypeName)) {
                        List<DataPoint> dataPointList = dataSet.getDataPoints();
                        int dataPointsSize = dataPointList.size();
                        for (int k = 0; k < dataPointsSize; k++) {
                            DataPoint dp = dataPointList.get(k);
                            floatValues[i] = dp.getValue(field).asFloat();
                        }
                    }
                }
            }
        }
        return floatValues;
    }

    // Bucketing data from different activities

    private DataReadResult getAllFitDataForTodayByActivity(GoogleApiClient googleApiClient) {
        // Setting a start and end date using 00:00:00 a.m. to now

        Calendar cal = Calendar.getInstance();
        // Covers midnight today until now, bucketed by activity type rather than by day.
        Date now = new Date();
        cal.setTime(now);
        long endTime = cal.getTimeInMillis();
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        long startTime = cal.getTimeInMillis();

        if(startTime < 0) {
            cal.setTime(now);
            startTime = cal.getTimeInMillis();
        }

        // If now falls in the same second as midnight, start and end can coincide; end is then
        // moved one millisecond later.
        if(endTime <= startTime) {
            endTime = startTime + 1;
        }

        DataSource ESTIMATED_STEP_DELTAS_DATA_SOURCE = getStepCountDataSource();
        // bucketByActivityType with 60 seconds builds one bucket per activity type, leaving out
        // activities shorter than a minute.
        DataReadRequest readRequest = new DataReadRequest.Builder()
                .aggregate(ESTIMATED_STEP_DELTAS_DATA_SOURCE, DataType.AGGREGATE_STEP_COUNT_DELTA)
                .aggregate(DataType.TYPE_DISTANCE_DELTA, DataType.AGGREGATE_DISTANCE_DELTA)
                .aggregate(DataType.TYPE_CALORIES_EXPENDED, DataType.AGGREGATE_CALORIES_EXPENDED)
                .aggregate(DataType.TYPE_ACTIVITY_SEGMENT, DataType.AGGREGATE_ACTIVITY_SUMMARY)
                .bucketByActivityType(60, TimeUnit.SECONDS)
                .setTimeRange(startTime, endTime, TimeUnit.MILLISECONDS)
                .build();

        return getBucketedFitData(googleApiClient, readRequest);
    }

    /**
     * Builds one entry per distance data point in every non-excluded activity bucket, named after
     * the bucket's activity. Returns null when the read failed and an empty list when nothing
     * matched, so callers must handle both.
     */
    private ArrayList<FitnessActivityVO> getDistanceByActivity(DataReadResult dataReadResult) {
        ArrayList<FitnessActivityVO> fitnessActivityVOList = null;

        Field field = Field.FIELD_DISTANCE;
        String dataTypeName = DataType.AGGREGATE_DISTANCE_DELTA.getName();

        if(dataReadResult.getStatus().isSuccess()) {
            fitnessActivityVOList = new ArrayList<FitnessActivityVO>();

            List<Bucket> bucketList = dataReadResult.getBuckets();
            int bucketsSize = bucketList.size();
            for(int i=0; i<bucketsSize; i++) {
                Bucket bucket = bucketList.get(i);
                String activityName = bucket.getActivity();
                // A bucket with a null activity name is not in EXCLUDED and is kept.
                if (EXCLUDED.contains(activityName)) {
                    continue;
                }
                List<DataSet> dataSets = bucket.getDataSets();
                int dataSetsSize = dataSets.size();
                for (int j = 0; j < dataSetsSize; j++) {
                    DataSet dataSet = dataSets.get(j);
                    if (!dataSet.isEmpty() && dataSet.getDataType().getName().equals(dataTypeName)) {
                        List<DataPoint> dataPointList = dataSet.getDataPoints();
                        int dataPointsSize = dataPointList.size();
                        for (int k = 0; k < dataPointsSize; k++) {
                            DataPoint dp = dataPointList.get(k);
                            float value = dp.getValue(field).asFloat();
                            // The distance value is taken as a float; no unit conversion happens
                            // here.
                            FitnessActivityVO fitnessActivityVO = new FitnessActivityVO(activityName, value);
                            fitnessActivityVOList.add(fitnessActivityVO);
                        }
                    }
                }
            }
        }
        return fitnessActivityVOList;
    }

    // Bucketing data from different activities

    private DataReadResult getAllFitDataForYesterdayByActivity(GoogleApiClient googleApiClient) {
        // Range covering the whole of yesterday
        Calendar cal = Calendar.getInstance();
        // The whole of yesterday, midnight to 23:59:59, bucketed by activity type.
        Date now = new Date();
        cal.setTime(now);

        // End time (23:59:59) minus one day
        cal.set(Calendar.HOUR_OF_DAY, 23);
        cal.set(Calendar.MINUTE, 59);
        cal.set(Calendar.SECOND, 59);
        // The day is stepped back only after the time is fixed, so both ends fall on the same
        // calendar day.
        cal.add(Calendar.DATE, -1);
        long endTime = cal.getTimeInMillis();

        // Start time (00:00:00) minus one day
        cal.setTime(now);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.add(Calendar.DATE, -1);
        long startTime = cal.getTimeInMillis();

        if(startTime < 0) {
            // Fall back to the current time as start
            cal.setTime(now);
            startTime = cal.getTimeInMillis();
        }

        if(endTime <= startTime) {
            endTime = startTime + 1;
        }

        DataSource ESTIMATED_STEP_DELTAS_DATA_SOURCE = getStepCountDataSource();
        DataReadRequest readRequest = new DataReadRequest.Builder()
                .aggregate(ESTIMATED_STEP_DELTAS_DATA_SOURCE, DataType.AGGREGATE_STEP_COUNT_DELTA)
                .aggregate(DataType.TYPE_DISTANCE_DELTA, DataType.AGGREGATE_DISTANCE_DELTA)
                .aggregate(DataType.TYPE_CALORIES_EXPENDED, DataType.AGGREGATE_CALORIES_EXPENDED)
                .aggregate(DataType.TYPE_ACTIVITY_SEGMENT, DataType.AGGREGATE_ACTIVITY_SUMMARY)
                .bucketByActivityType(60, TimeUnit.SECONDS)
                .setTimeRange(startTime, endTime, TimeUnit.MILLISECONDS)
                .build();

        return getBucketedFitData(googleApiClient, readRequest);
    }

    /**
     * Reads the whole calendar day that lies dayOfWeek days back, bucketed by activity type; 0 is
     * today, whose end lies later today, and 6 is six days ago.
     */
    private DataReadResult getAllFitDataForDay(GoogleApiClient googleApiClient, int dayOfWeek) {
        // Range covering the whole day that lies dayOfWeek days back
        Calendar cal = Calendar.getInstance();
        Date now = new Date();
        cal.setTime(now);

        // End time (23:59:59) minus dayOfWeek days
        cal.set(Calendar.HOUR_OF_DAY, 23);
        cal.set(Calendar.MINUTE, 59);
        cal.set(Calendar.SECOND, 59);
        // Negating the offset steps back in time; a negative argument would move the range into
        // the future.
        cal.add(Calendar.DATE, dayOfWeek * -1);
        long endTime = cal.getTimeInMillis();

        // Start time (00:00:00) minus dayOfWeek days
        cal.setTime(now);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.add(Calendar.DATE, dayOfWeek * -1);
        long startTime = cal.getTimeInMillis();

        if(startTime < 0) {
            // Fall back to the current time as start
            cal.setTime(now);
            startTime = cal.getTimeInMillis();
        }

        // Same guard as the other range helpers: end must stay after start.
        if(endTime <= startTime) {
            endTime = startTime + 1;
        }

        DataSource ESTIMATED_STEP_DELTAS_DATA_SOURCE = getStepCountDataSource();
        DataReadRequest readRequest = new DataReadRequest.Builder()
                .aggregate(ESTIMATED_STEP_DELTAS_DATA_SOURCE, DataType.AGGREGATE_STEP_COUNT_DELTA)
                .aggregate(DataType.TYPE_DISTANCE_DELTA, DataType.AGGREGATE_DISTANCE_DELTA)
                .aggregate(DataType.TYPE_CALORIES_EXPENDED, DataType.AGGREGATE_CALORIES_EXPENDED)
                .aggregate(DataType.TYPE_ACTIVITY_SEGMENT, DataType.AGGREGATE_ACTIVITY_SUMMARY)
                .bucketByActivityType(60, TimeUnit.SECONDS)
                .setTimeRange(startTime, endTime, TimeUnit.MILLISECONDS)
                .build();

        return getBucketedFitData(googleApiClient, readRequest);
    }

    // Common

    private DataReadResult getAllFitDataForToday(GoogleApiClient googleApiClient) {
        // Setting a start and end date using 00:00:00 a.m. to now

        Calendar cal = Calendar.getInstance();
        // Midnight today until now, with one daily bucket, so every extractor sees a single bucket
        // holding the day's aggregates.
        Date now = new Date();
        cal.setTime(now);
        long endTime = cal.getTimeInMillis();
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        long startTime = cal.getTimeInMillis();

        if(startTime < 0) {
            // Fall back to the current time as start
            cal.setTime(now);
            startTime = cal.getTimeInMillis();
        }

        if(endTime <= startTime) {
            endTime = startTime + 1;
        }

        DataSource ESTIMATED_STEP_DELTAS_DATA_SOURCE = getStepCountDataSource();
        // Bucketing by one day over a range shorter than a day yields at most one bucket.
        DataReadRequest dataReadRequest = new DataReadRequest.Builder()
                .aggregate(ESTIMATED_STEP_DELTAS_DATA_SOURCE, DataType.AGGREGATE_STEP_COUNT_DELTA)
                .aggregate(DataType.TYPE_DISTANCE_DELTA, DataType.AGGREGATE_DISTANCE_DELTA)
                .aggregate(DataType.TYPE_CALORIES_EXPENDED, DataType.AGGREGATE_CALORIES_EXPENDED)
                .aggregate(DataType.TYPE_ACTIVITY_SEGMENT, DataType.AGGREGATE_ACTIVITY_SUMMARY)
                .bucketByTime(1, TimeUnit.DAYS)
                .setTimeRange(startTime, endTime, TimeUnit.MILLISECONDS)
                .build();

        return getBucketedFitData(googleApiClient, dataReadRequest);
    }

    private DataReadResult getAllFitDataForThisWeek(GoogleApiClient googleApiClient) {
        // Setting a start and end date using a range of 1 week before the current time (1 week ago until now)

        Calendar cal = Calendar.getInstance();
        // A rolling seven-day window ending now, not aligned to midnight; daily buckets are
        // counted from that start time.
        Date now = new Date();
        cal.setTime(now);
        long endTime = cal.getTimeInMillis();
        // WEEK_OF_YEAR -1 steps back seven calendar days, e.g. from 15:30 on the 20th to 15:30 on
        // the 13th.
        cal.add(Calendar.WEEK_OF_YEAR, -1);
        long startTime = cal.getTimeInMillis();

        if(startTime < 0) {
            // Fall back to the current time as start
            cal.setTime(now);
            startTime = cal.getTimeInMillis();
        }

        if(endTime <= startTime) {
            endTime = startTime + 1;
        }

        DataSource ESTIMATED_STEP_DELTAS_DATA_SOURCE = getStepCountDataSource();
        DataReadRequest dataReadRequest = new DataReadRequest.Builder()
                .aggregate(ESTIMATED_STEP_DELTAS_DATA_SOURCE, DataType.AGGREGATE_STEP_COUNT_DELTA)
                .aggregate(DataType.TYPE_DISTANCE_DELTA, DataType.AGGREGATE_DISTANCE_DELTA)
                .aggregate(DataType.TYPE_CALORIES_EXPENDED, DataType.AGGREGATE_CALORIES_EXPENDED)
                .aggregate(DataType.TYPE_ACTIVITY_SEGMENT, DataType.AGGREGATE_ACTIVITY_SUMMARY)
                .bucketByTime(1, TimeUnit.DAYS)
                .setTimeRange(startTime, endTime, TimeUnit.MILLISECONDS)
                .build();

        return getBucketedFitData(googleApiClient, dataReadRequest);
    }

    // Reads the data, retrying up to 3 times until the read succeeds
    private DataReadResult getBucketedFitData(GoogleApiClient googleApiClient, DataReadRequest dataReadRequest) {
        // Returns the last result even if all three attempts failed, so callers check getStatus
        // themselves before reading buckets.
        DataReadResult dataReadResult = null;
        for(int i=0; i<3; i++) {
            dataReadResult =
                    Fitness.HistoryApi.readData(googleApiClient, dataReadRequest).await(1, TimeUnit.MINUTES);
            // A status code of 14 is retried even though it is not a failure code in this check,
            // as are all unsuccessful statuses.
            if(dataReadResult.getStatus().getStatusCode() != 14
            && dataReadResult.getStatus().isSuccess()) {
                break;
            }
        }
        return dataReadResult;
    }

    // Steps

    private int getSteps(DataReadResult dataReadResult) {
        int steps = -1;

        if(dataReadResult.getStatus().isSuccess()) {
            steps = calculateFieldSumAsInt(dataReadResult, Field.FIELD_STEPS.getName());
        }
        return steps;
    }

    /**
     * Same walk as getDistanceInLastWeek, but for the step aggregate; steps are read as ints and
     * stored as floats in the seven-slot array.
     */
    private float[] getStepsInLastWeek(DataReadResult dataReadResult) {
        float floatValues[] = new float[7];

        Field field = Field.FIELD_STEPS;
        String dataTypeName = DataType.AGGREGATE_STEP_COUNT_DELTA.getName();

        if(dataReadResult.getStatus().isSuccess()) {
            List<Bucket> bucketList = dataReadResult.getBuckets();
            int bucketsSize = Math.min(7, bucketList.size());
            for (int i = 0; i < bucketsSize; i++) {
                Bucket bucket = bucketList.get(i);
                List<DataSet> dataSets = bucket.getDataSets();
                int dataSetsSize = dataSets.size();
                for (int j = 0; j < dataSetsSize; j++) {
                    DataSet dataSet = dataSets.get(j);
                    if (!dataSet.isEmpty() && dataSet.getDataType().getName().equals(dataTypeName)) {
                        List<DataPoint> dataPointList = dataSet.getDataPoints();
                        int dataPointsSize = dataPointList.size();
                        for (int k = 0; k < dataPointsSize; k++) {
                            DataPoint dp = dataPointList.get(k);
                            // A later matching point in the same bucket replaces the slot's value
                            // rather than adding to it.
                            floatValues[i] = dp.getValue(field).asInt();
                        }
                    }
                }
            }
        }
        return floatValues;
    }

    private int getTotalStepCountByActivity(DataReadResult dataReadResult) {
        int stepCount = 0;

        Field field = Field.FIELD_STEPS;
        String dataTypeName = DataType.AGGREGATE_STEP_COUNT_DELTA.getName();

        if(dataReadResult.getStatus().isSuccess()) {
            List<Bucket> bucketList = dataReadResult.getBuckets();
            int bucketsSize = bucketList.size();
            for(int i=0; i<bucketsSize; i++) {
                Bucket bucket = bucketList.get(i);
                String activityName = bucket.getActivity();
                if (STEP_COUNT_EXCLUDED.contains(activityName)) {
                    continue;
                }
                List<DataSet> dataSets = bucket.getDataSets();
                int dataSetsSize = dataSets.size();
                for (int j = 0; j < dataSetsSize; j++) {
                    DataSet dataSet = dataSets.get(j);
                    if (!dataSet.isEmpty() && dataSet.getDataType().getName().equals(dataTypeName)) {
                        List<DataPoint> dataPointList = dataSet.getDataPoints();
                        int dataPointsSize = dataPointList.size();
                        for (int k = 0; k < dataPointsSize; k++) {
                            DataPoint dp = dataPointList.get(k);
                            int value = dp.getValue(field).asInt();
                            stepCount += value;
                        }
                    }
                }
            }
        }
        return stepCount;
    }

    /**
     * Builds per-activity step entries in which STILL and UNKNOWN steps are folded into a single
     * walking entry. Example: buckets walking 3000, still 200, running 1500, unknown 100 give
     * walking 3300 and running 1500. Returns null when the read failed.
     */
    private ArrayList<FitnessActivityVO> getStepCountByActivity(DataReadResult dataReadResult) {
        ArrayList<FitnessActivityVO> fitnessActivityVOList = null;

        Field field = Field.FIELD_STEPS;
        String dataTypeName = DataType.AGGREGATE_STEP_COUNT_DELTA.getName();

        if(dataReadResult.getStatus().isSuccess()) {
            fitnessActivityVOList = new ArrayList<>();
            // Tracks whether a walking entry already exists, so later walking-labelled steps are
            // added to it instead of creating duplicates.
            boolean walkingAdded = false;

            List<Bucket> bucketList = dataReadResult.getBuckets();
            int bucketsSize = bucketList.size();
            for(int i=0; i<bucketsSize; i++) {
                Bucket bucket = bucketList.get(i);
                String activityName = bucket.getActivity();
                // Uses the step list, which still lets STILL and UNKNOWN buckets through for
                // relabelling.
                if(STEP_COUNT_EXCLUDED.contains(activityName)) {
                    continue;
                }
                List<DataSet> dataSets = bucket.getDataSets();
                int dataSetsSize = dataSets.size();
                for (int j = 0; j < dataSetsSize; j++) {
                    DataSet dataSet = dataSets.get(j);
                    if (!dataSet.isEmpty() && dataSet.getDataType().getName().equals(dataTypeName)) {
                        List<DataPoint> dataPointList = dataSet.getDataPoints();
                        int dataPointsSize = dataPointList.size();
                        for (int k = 0; k < dataPointsSize; k++) {
                            DataPoint dp = dataPointList.get(k);
                            int value = dp.getValue(field).asInt();

                            // Steps while still or unknown are counted as walking
                            if(activityName.equals(FitnessActivities.STILL) || activityName.equals(FitnessActivities.UNKNOWN)) {
                                activityName = FitnessActivities.WALKING;
                            }
                            // The first walking-labelled value, whether from WALKING, STILL or
                            // UNKNOWN, creates the entry; every other activity always gets its own
                            // entry.
                            if(!walkingAdded || !activityName.equals(FitnessActivities.WALKING)) {
                                FitnessActivityVO fitnessActivityVO = new FitnessActivityVO(activityName, value);
                                fitnessActivityVOList.add(fitnessActivityVO);
                            } else {
                                // Later walking values go to the first entry whose isWalking() is
                                // true; if none is found the value is dropped.
                                int activityListSize = fitnessActivityVOList.size();
                                for (int l = 0; l < activityListSize; l++) {
                                    FitnessActivityVO fitnessActivityVO = fitnessActivityVOList.get(l);
                                    if (fitnessActivityVO != null && fitnessActivityVO.isWalking()) {
                                        fitnessActivityVO.addToValue(value);
                                        break;
                                    }
                                }
                            }

                            // Set after the add or merge so the very first walking value is added
                            // rather than merged.
                            if(activityName.equals(FitnessActivities.WALKING)) {
                                walkingAdded = true;
                            }
                        }
                    }
                }
            }
        }
        return fitnessActivityVOList;
    }

    // Calories

    private int getCalories(DataReadResult dataReadResult) {
        // -1 signals a failed read or a result with no buckets and no data sets.
        int calories = -1;

        if(dataReadResult.getStatus().isSuccess()) {
            // The float sum is truncated, e.g. 1234.9 kcal becomes 1234.
            calories = (int)calculateFieldSumAsFloat(dataReadResult, Field.FIELD_CALORIES.getName());
        }
        return calories;
    }

    /**
     * Reads calories in daily buckets from midnight six days ago until now, so slot 0 is six days
     * ago and slot 6 is today so far. Makes a single read without retries; slots stay 0 on
     * failure.
     */
    private float[] getCaloriesInThisWeek(GoogleApiClient googleApiClient) {
        float[] floatValues = new float[7];

        Calendar cal = Calendar.getInstance();
        Date now = new Date();
        cal.setTime(now);
        long endTime = cal.getTimeInMillis();

        cal.setTime(now);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        // Minus six days plus today gives seven daily buckets for the seven slots.
        cal.add(Calendar.DATE, -6);
        long startTime = cal.getTimeInMillis();

        if(startTime < 0) {
            // Fall back to the current time as start
            cal.setTime(now);
            startTime = cal.getTimeInMillis();
        }

        if(endTime <= startTime) {
            endTime = startTime + 1;
        }

        Field field = Field.FIELD_CALORIES;

        // Only the calorie aggregate is requested, which is why data sets below are not filtered
        // by type.
        DataReadRequest request = new DataReadRequest.Builder()
                .aggregate(DataType.TYPE_CALORIES_EXPENDED, DataType.AGGREGATE_CALORIES_EXPENDED)
                .bucketByTime(1, TimeUnit.DAYS)
                .setTimeRange(startTime, endTime, TimeUnit.MILLISECONDS)
                .build();

        // Waits up to one minute for the read.
        DataReadResult dataReadResult =
                Fitness.HistoryApi.readData(googleApiClient, request).await(1, TimeUnit.MINUTES);

        if (dataReadResult.getStatus().isSuccess()) {

            List<Bucket> buckets = dataReadResult.getBuckets();
            // Capped at seven so a partial extra bucket cannot overflow the array.
            int bucketsSize = Math.min(7, buckets.size());
            for (int i = 0; i < bucketsSize; i++) {
                Bucket bucket = buckets.get(i);
                List<DataSet> dataSets = bucket.getDataSets();
                int dataSetsSize = dataSets.size();
                for (int j = 0; j < dataSetsSize; j++) {
                    DataSet dataSet = dataSets.get(j);

                    // Empty data sets are skipped so an empty day keeps its 0.
                    if(!dataSet.isEmpty()) {
                        List<DataPoint> dataPointList = dataSet.getDataPoints();
                        int dataPointsSize = dataPointList.size();
                        for (int k = 0; k < dataPointsSize; k++) {
                            DataPoint dp = dataPointList.get(k);
                            floatValues[i] = dp.getValue(field).asFloat();
                        }
                    }
                }
            }
        }

        return floatValues;
    }

    /**
     * Calorie version of the last-week day arrays: slot i holds the calories of the i-th daily
     * bucket from the 13-to-7-days-ago read, 0 where there is no data.
     */
    private float[] getCaloriesInLastWeek(DataReadResult dataReadResult) {
        float floatValues[] = new float[7];

        Field field = Field.FIELD_CALORIES;
        String dataTypeName = DataType.AGGREGATE_CALORIES_EXPENDED.getName();

        if(dataReadResult.getStatus().isSuccess()) {
            List<Bucket> bucketList = dataReadResult.getBuckets();
            int bucketsSize = Math.min(7, bucketList.size());
            for (int i = 0; i < bucketsSize; i++) {
                Bucket bucket = bucketList.get(i);
                List<DataSet> dataSets = bucket.getDataSets();
                int dataSetsSize = dataSets.size();
                for (int j = 0; j < dataSetsSize; j++) {
                    DataSet dataSet = dataSets.get(j);
                    if (!dataSet.isEmpty() && dataSet.getDataType().getName().equals(dataTypeName)) {
                        List<DataPoint> dataPointList = dataSet.getDataPoints();
                        int dataPointsSize = dataPointList.size();
                        for (int k = 0; k < dataPointsSize; k++) {
                            DataPoint dp = dataPointList.get(k);
                            floatValues[i] = dp.getValue(field).asFloat();
                        }
                    }
                }
            }
        }
        return floatValues;
    }

    /**
     * Lists calories per non-excluded activity bucket and, when the given total is larger than
     * their sum, adds an UNKNOWN entry for the difference. Returns null when the read failed.
     */
    private ArrayList<FitnessActivityVO> getCaloriesByActivity(DataReadResult dataReadResult, int totalCalories) {
        ArrayList<FitnessActivityVO> fitnessActivityVOList = null;

        Field field = Field.FIELD_CALORIES;
        String dataTypeName = DataType.AGGREGATE_CALORIES_EXPENDED.getName();

        if(dataReadResult.getStatus().isSuccess()) {
            fitnessActivityVOList = new ArrayList<FitnessActivityVO>();

            // Running sum of the calories listed so far, compared with totalCalories below.
            float calorieCount = 0;

            List<Bucket> bucketList = dataReadResult.getBuckets();
            int bucketsSize = bucketList.size();
            for(int i=0; i<bucketsSize; i++) {
                Bucket bucket = bucketList.get(i);
                String activityName = bucket.getActivity();
                // Excluded buckets add no entry and no count, so their calories end up in the
                // UNKNOWN remainder.
                if (EXCLUDED.contains(activityName)) {
                    continue;
                }
                List<DataSet> dataSets = bucket.getDataSets();
                int dataSetsSize = dataSets.size();
                for (int j = 0; j < dataSetsSize; j++) {
                    DataSet dataSet = dataSets.get(j);
                    if (!dataSet.isEmpty() && dataSet.getDataType().getName().equals(dataTypeName)) {
                        List<DataPoint> dataPointList = dataSet.getDataPoints();
                        int dataPointsSize = dataPointList.size();
                        for (int k = 0; k < dataPointsSize; k++) {
                            DataPoint dp = dataPointList.get(k);
                            float value = dp.getValue(field).asFloat();
                            FitnessActivityVO fitnessActivityVO = new FitnessActivityVO(activityName, value);
                            fitnessActivityVOList.add(fitnessActivityVO);
                            calorieCount += value;
                        }
                    }
                }
            }

            // Both must be positive, so a -1 total or an empty listing adds no remainder. Example:
            // total 2000 and listed 600 give an UNKNOWN entry of 1400.
            if(totalCalories > 0 && calorieCount > 0) {
                if(totalCalories > calorieCount) {
                    // The remaining calories are attributed to an unknown activity
                    fitnessActivityVOList.add(new FitnessActivityVO(FitnessActivities.UNKNOWN, totalCalories-calorieCount));
                }
            }
        }
        return fitnessActivityVOList;
    }

    // Activity Total Duration

    private int getActivityTotalDuration(DataReadResult dataReadResult) {
        // -1 on a failed read; otherwise the summed activity-summary durations, which
        // calculateActivityTotalDuration also sets to -1 for an empty result.
        int durationTotal = -1;

        if(dataReadResult.getStatus().isSuccess()) {
            durationTotal = calculateActivityTotalDuration(dataReadResult);
        }
        return durationTotal;
    }

    // Activity Duration

    private float[] getDurationInLastWeek(DataReadResult dataReadResult) {
        // Adds each day's activity durations into its slot, skipping excluded activities per data
        // point because time buckets do not carry an activity name. Units are those of the
        // duration field, in milliseconds as noted in the goal code.
        float floatValues[] = new float[7];

        Field field = Field.FIELD_DURATION;
        String dataTypeName = DataType.AGGREGATE_ACTIVITY_SUMMARY.getName();

        if (dataReadResult.getStatus().isSuccess()) {
            List<Bucket> buckets = dataReadResult.getBuckets();
            int bucketsSize = Math.min(7, buckets.size());
            for (int i = 0; i < bucketsSize; i++) {
                Bucket bucket = buckets.get(i);
                List<DataSet> dataSets = bucket.getDataSets();
                int dataSetsSize = dataSets.size();
                for (int j = 0; j < dataSetsSize; j++) {
                    DataSet dataSet = dataSets.get(j);
                    if (!dataSet.isEmpty() && dataSet.getDataType().getName().equals(dataTypeName)) {
                        List<DataPoint> dataPointList = dataSet.getDataPoints();
                        int dataPointsSize = dataPointList.size();
                        for (int k = 0; k < dataPointsSize; k++) {
                            DataPoint dp = dataPointList.get(k);
                            // The activity name comes from each summary point's activity field,
                            // not from the bucket.
                            String activityName = dp.getValue(Field.FIELD_ACTIVITY).asActivity();
                            if (EXCLUDED.contains(activityName)) {
                                continue;
                            }

                            // Unlike the other day arrays, durations accumulate, so two activities
                            // on one day, 20 and 30 minutes in milliseconds, add up in one slot.
                            floatValues[i] = floatValues[i] + dp.getValue(field).asInt();
                        }
                    }
                }
            }
        }
        return floatValues;
    }

    /**
     * One entry per activity-summary data point in each non-excluded activity bucket, with the int
     * duration as its value. Returns null when the read failed.
     */
    private ArrayList<FitnessActivityVO> getDurationByActivity(DataReadResult dataReadResult) {
        ArrayList<FitnessActivityVO> fitnessActivityVOList = null;

        Field field = Field.FIELD_DURATION;
        String dataTypeName = DataType.AGGREGATE_ACTIVITY_SUMMARY.getName();

        if (dataReadResult.getStatus().isSuccess()) {
            fitnessActivityVOList = new ArrayList<>();
            List<Bucket> buckets = dataReadResult.getBuckets();
            int bucketsSize = buckets.size();
            for (int i = 0; i < bucketsSize; i++) {
                Bucket bucket = buckets.get(i);
                // Here the activity comes from the bucket because this result is bucketed by
                // activity type.
                String activityName = bucket.getActivity();
                if (EXCLUDED.contains(activityName)) {
                    continue;
                }
                List<DataSet> dataSets = bucket.getDataSets();
                int dataSetsSize = dataSets.size();
                for (int j = 0; j < dataSetsSize; j++) {
                    DataSet dataSet = dataSets.get(j);
                    if (!dataSet.isEmpty() && dataSet.getDataType().getName().equals(dataTypeName)) {
                        List<DataPoint> dataPointList = dataSet.getDataPoints();
                        int dataPointsSize = dataPointList.size();
                        for (int k = 0; k < dataPointsSize; k++) {
                            DataPoint dp = dataPointList.get(k);
                            // Durations are kept as read; no unit conversion happens in this
                            // method.
                            int value = dp.getValue(field).asInt();
                            FitnessActivityVO fitnessActivityVO = new FitnessActivityVO(activityName, value);
                            fitnessActivityVOList.add(fitnessActivityVO);
                        }
                    }
                }
            }
        }
        return fitnessActivityVOList;
    }

    // Helpers

    private int calculateActivityDuration(DataSet dataSet) {
        // Sums the duration field over the points of one data set, skipping points whose activity
        // field names an excluded activity. Data sets whose type has no duration field, such as
        // steps or distance, add nothing.
        int duration = 0;

        List<DataPoint> dataPointList = dataSet.getDataPoints();

        for (DataPoint dp : dataPointList) {
            boolean shouldExclude = false;

            for (Field field : dp.getDataType().getFields()) {

                // The segment-count field is neither a filter nor a value, so it is passed over.
                if (field.getName().equals(Field.FIELD_NUM_SEGMENTS.getName())) {
                    continue;
                }

                // The exclusion flag is set when the activity field is seen and read when the
                // duration field follows, so this depends on the activity field coming before
                // duration in the type's field list.
                if (field.getName().equals(Field.FIELD_ACTIVITY.getName())) {
                    String activityName = dp.getValue(field).asActivity();
                    if (EXCLUDED.contains(activityName)) {
                        shouldExclude = true;
                        continue;
                    }
                }

                // The flag is cleared after each duration field so it never carries over to the
                // next point.
                if (field.getName().equals(Field.FIELD_DURATION.getName())) {
                    if (!shouldExclude) {
                        int diff = dp.getValue(field).asInt();
                        duration += diff;
                    }
                    shouldExclude = false;
                }
            }
        }
        return duration;
    }

    /**
     * Sums calculateActivityDuration over the data sets of every bucket, or over the result's
     * top-level data sets when there are no buckets. Returns -1 only when both are empty.
     */
    private int calculateActivityTotalDuration(DataReadResult dataReadResult) {
        int durationTotal = -1;
        // Buckets take precedence; top-level data sets are used only for results without buckets.
        if (dataReadResult.getBuckets().size() > 0) {
            durationTotal = 0;
            for (Bucket bucket : dataReadResult.getBuckets()) {
                List<DataSet> dataSets = bucket.getDataSets();
                for (DataSet dataSet : dataSets) {
                    int duration = calculateActivityDuration(dataSet);
                    durationTotal = durationTotal + (int)duration;
                }
            }
        } else if (dataReadResult.getDataSets().size() > 0) {
            // Starting at 0 here distinguishes "data present but zero" from the -1 "no data" case.
            durationTotal = 0;
            for (DataSet dataSet : dataReadResult.getDataSets()) {
                int duration = calculateActivityDuration(dataSet);
                durationTotal = durationTotal + (int)duration;
            }
        }
        return durationTotal;
    }

    /**
     * Divides the total active duration by the bucket count. Example: 2,100,000 ms over 7 buckets
     * gives 300,000.
     */
    private int getAverageActivityTotalDuration(DataReadResult dataReadResult) {
        int average = -1;

        if(dataReadResult.getStatus().isSuccess()) {
            int duration = calculateActivityTotalDuration(dataReadResult);
            int size = getDataSetsCount(dataReadResult);
            // Both -1 checks guard against dividing by the -1 "no data" count; the float division
            // is truncated back to int.
            if (duration != -1 && size != -1) {
                average = (int) ((float) duration / size);
            }
        }
        return average;
    }

    /**
     * Integer-field average per bucket, e.g. 35,000 steps over 7 daily buckets gives 5000; -1 when
     * the read failed or held nothing.
     */
    private int getAverageAsInt(DataReadResult dataReadResult, Field field) {
        int average = -1;

        if(dataReadResult.getStatus().isSuccess()) {
            int sum = calculateFieldSumAsInt(dataReadResult, field.getName());
            int size = getDataSetsCount(dataReadResult);
            if (sum != -1 && size != -1) {
                // Dividing as float and then casting truncates, so 35,003 over 7 still gives 5000.
                average = (int) ((float) sum / size);
            }
        }
        return average;
    }

    /**
     * Float version of the per-bucket average, used for distance and calories.
     */
    private float getAverageAsFloat(DataReadResult dataReadResult, Field field) {
        float average = -1;

        if(dataReadResult.getStatus().isSuccess()) {
            float sum = calculateFieldSumAsFloat(dataReadResult, field.getName());
            int size = getDataSetsCount(dataReadResult);
            if (sum != -1 && size != -1) {
                average = (float) ((float) sum / size);
            }
        }
        return average;
    }

    /**
     * Bucket count, or top-level data-set count for unbucketed results, or -1 when both are zero;
     * the averages divide by this value.
     */
    private int getDataSetsCount(DataReadResult dataReadResult) {
        int size = dataReadResult.getBuckets().size();
        if (size <= 0) {
            size = dataReadResult.getDataSets().size();
            if(size <= 0) {
                size = -1;
            }
        }
        return size;
    }

    /**
     * Sums an int field by name over every data set of every bucket, or of the top-level data sets
     * when there are no buckets. Returns -1 only when there is neither.
     */
    private int calculateFieldSumAsInt(DataReadResult dataReadResult, String fieldName) {
        int value = -1;
        if (dataReadResult.getBuckets().size() > 0) {
            value = 0;
            for (Bucket bucket : dataReadResult.getBuckets()) {
                List<DataSet> dataSets = bucket.getDataSets();
                for (DataSet dataSet : dataSets) {
                    value += calculateFieldSumAsInt(dataSet, fieldName);
                }
            }
        } else if (dataReadResult.getDataSets().size() > 0) {
            value = 0;
            for (DataSet dataSet : dataReadResult.getDataSets()) {
                value += calculateFieldSumAsInt(dataSet, fieldName);
            }
        }
        return value;
    }

    /**
     * Matches fields by name in each point's data type, so points of other types add 0 and the
     * same name can be summed across several data sets.
     */
    private int calculateFieldSumAsInt(DataSet dataSet, String fieldName) {
        int value = 0;
        List<DataPoint> dataPointList = dataSet.getDataPoints();
        for (DataPoint dp : dataPointList) {
            for (Field field : dp.getDataType().getFields()) {
                if (field.getName().equals(fieldName)) {
                    value += dp.getValue(field).asInt();
                }
            }
        }
        return value;
    }

    /**
     * Float counterpart of the int sum, with the same bucket-then-data-set order and the same -1
     * for an empty result.
     */
    private float calculateFieldSumAsFloat(DataReadResult dataReadResult, String fieldName) {
        float value = -1;
        if (dataReadResult.getBuckets().size() > 0) {
            value = 0;
            for (Bucket bucket : dataReadResult.getBuckets()) {
                List<DataSet> dataSets = bucket.getDataSets();
                for (DataSet dataSet : dataSets) {
                    value += calculateFieldSumAsFloat(dataSet, fieldName);
                }
            }
        } else if (dataReadResult.getDataSets().size() > 0) {
            value = 0;
            for (DataSet dataSet : dataReadResult.getDataSets()) {
                value += calculateFieldSumAsFloat(dataSet, fieldName);
            }
        }
        return value;
    }

    /**
     * Reads each matching field with asFloat, so it is only used with float-valued fields such as
     * distance and calories.
     */
    private float calculateFieldSumAsFloat(DataSet dataSet, String fieldName) {
        float value = 0;
        List<DataPoint> dataPointList = dataSet.getDataPoints();
        for (DataPoint dp : dataPointList) {
            for (Field field : dp.getDataType().getFields()) {
                if (field.getName().equals(fieldName)) {
                    value += dp.getValue(field).asFloat();
                }
            }
        }
        return value;
    }

    private void toString(DataSet dataSet) {
    }

    private void toString(DataReadResult dataReadResult) {
    }

    /**
     * Clears the context; any later execute call sees no permission and returns null without
     * connecting.
     */
    @Override
    public void release() {

        mContext = null;
    }

    // Getters: Custom

    public boolean isError() {
        // Meaningful only after execute; true means the Fit connection failed.
        return mIsError;
    }

    /**
     * The ConnectionResult code of the failed connect, or -1 if no connection error happened.
     */
    public int getErrorCode() {
        return mErrorCode;
    }

    /**
     * Exact, case-sensitive name match; a null watch-face name matches neither face.
     */
    private boolean isDailyFitWatchFace() {
        return mWatchFace != null && mWatchFace.equals("DailyFitWatchface");
    }

    private boolean isFitGraphWatchFace() {
        return mWatchFace != null && mWatchFace.equals("FitGraphWatchface");
    }

    /**
     * Returns false for a null context instead of calling into PermissionUtils.
     */
    private boolean hasPermissionFineLocation(Context context) {
        boolean hasPermission = false;
        if(context != null) {
            hasPermission = PermissionUtils.hasSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION);
        }
        return hasPermission;
    }
}
