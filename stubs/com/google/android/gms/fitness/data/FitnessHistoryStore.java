// Part of the Google Fit stand-in (play-services-fitness, not served): the fitness history kept on the device.
// It holds the data sets that the app inserts and answers reads from them: sums of the delta types (steps,
// distance, calories) and activity summaries (time and number of segments per activity), in time buckets, per
// activity type or per activity segment. It holds no goals: Fit's goals are set in Fit's own app.
package com.google.android.gms.fitness.data;

import com.google.android.gms.fitness.FitnessActivities;
import com.google.android.gms.fitness.request.DataReadRequest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public final class FitnessHistoryStore {
    /** Activity names by their code in an activity segment's FIELD_ACTIVITY. */
    static final List<String> ACTIVITIES = Arrays.asList(FitnessActivities.IN_VEHICLE, "on_bicycle", "on_foot",
            FitnessActivities.STILL, FitnessActivities.UNKNOWN, "tilting", "", FitnessActivities.WALKING,
            FitnessActivities.RUNNING, FitnessActivities.SLEEP, FitnessActivities.SLEEP_LIGHT,
            FitnessActivities.SLEEP_DEEP, FitnessActivities.SLEEP_REM, FitnessActivities.SLEEP_AWAKE);

    private static final List<DataPoint> sPoints = new ArrayList<>();

    private FitnessHistoryStore() {
    }

    public static synchronized void insert(DataSet dataSet) {
        for (DataPoint point : dataSet.getDataPoints()) {
            if (point.getEndTime(TimeUnit.NANOSECONDS) < point.getStartTime(TimeUnit.NANOSECONDS)) {
                throw new IllegalArgumentException("Data point ends before it starts: " + point);
            }
        }
        sPoints.addAll(dataSet.getDataPoints());
    }

    public static synchronized List<DataPoint> points(DataType dataType) {
        List<DataPoint> result = new ArrayList<>();
        for (DataPoint point : sPoints) {
            if (point.getDataType() == dataType) {
                result.add(point);
            }
        }
        return result;
    }

    public static List<Goal> goals(List<DataType> dataTypes) {
        // The data types are ignored, so every read gets a new empty list. Fit returns the user's
        // current goals of those types.
        return new ArrayList<>();
    }

    /** The buckets of a bucketed read; an unbucketed read gives none. */
    public static List<Bucket> readBuckets(DataReadRequest request) {
        long start = request.getStartTime(TimeUnit.NANOSECONDS);
        long end = request.getEndTime(TimeUnit.NANOSECONDS);
        long length = request.getBucketDuration(TimeUnit.NANOSECONDS);
        List<Bucket> buckets = new ArrayList<>();
        if (request.getBucketType() == DataReadRequest.BUCKET_TIME) {
            for (long from = start; from < end; from += length) {
                long to = Math.min(from + length, end);
                buckets.add(new Bucket(from, to, null, Bucket.TYPE_TIME, aggregate(request, new long[][]{{from, to}})));
            }
        } else if (request.getBucketType() == DataReadRequest.BUCKET_ACTIVITY_SEGMENT) {
            for (long[] segment : segments(start, end)) {
                if (segment[1] - segment[0] >= length) {
                    buckets.add(new Bucket(segment[0], segment[1], activityName((int) segment[2]),
                            Bucket.TYPE_ACTIVITY_SEGMENT, aggregate(request, new long[][]{segment})));
                }
            }
        } else if (request.getBucketType() == DataReadRequest.BUCKET_ACTIVITY_TYPE) {
            Map<Integer, List<long[]>> byActivity = new LinkedHashMap<>();
            for (long[] segment : segments(start, end)) {
                List<long[]> list = byActivity.get((int) segment[2]);
                if (list == null) {
                    byActivity.put((int) segment[2], list = new ArrayList<>());
                }
                list.add(segment);
            }
            for (Map.Entry<Integer, List<long[]>> entry : byActivity.entrySet()) {
                long total = 0;
                long from = Long.MAX_VALUE;
                long to = Long.MIN_VALUE;
                for (long[] segment : entry.getValue()) {
                    total += segment[1] - segment[0];
                    from = Math.min(from, segment[0]);
                    to = Math.max(to, segment[1]);
                }
                if (total >= length) {
                    buckets.add(new Bucket(from, to, activityName(entry.getKey()), Bucket.TYPE_ACTIVITY_TYPE,
                            aggregate(request, entry.getValue().toArray(new long[0][]))));
                }
            }
        }
        return buckets;
    }

    /** The data sets of an unbucketed read: each aggregate over the whole range. */
    public static List<DataSet> readDataSets(DataReadRequest request) {
        if (request.getBucketType() != DataReadRequest.BUCKET_NONE) {
            return new ArrayList<>();
        }
        return aggregate(request, new long[][]{{request.getStartTime(TimeUnit.NANOSECONDS), request.getEndTime(TimeUnit.NANOSECONDS)}});
    }

    /** The total of a delta type from fromNanos to toNanos: one data point, or none when nothing was recorded. */
    public static DataSet total(DataType dataType, long fromNanos, long toNanos) {
        return aggregate(dataType, dataType, new long[][]{{fromNanos, toNanos}});
    }

    private static List<DataSet> aggregate(DataReadRequest request, long[][] intervals) {
        List<DataSet> dataSets = new ArrayList<>();
        for (int i = 0; i < request.getAggregatedDataTypes().size(); i++) {
            dataSets.add(aggregate(request.getAggregatedDataTypes().get(i), request.getAggregateOutputTypes().get(i), intervals));
        }
        return dataSets;
    }

    private static DataSet aggregate(DataType input, DataType output, long[][] intervals) {
        DataSet dataSet = DataSet.createAggregate(output);
        long from = Long.MAX_VALUE;
        long to = Long.MIN_VALUE;
        for (long[] interval : intervals) {
            from = Math.min(from, interval[0]);
            to = Math.max(to, interval[1]);
        }
        if (output == DataType.AGGREGATE_ACTIVITY_SUMMARY) {
            Map<Integer, long[]> summary = new LinkedHashMap<>();
            for (long[] interval : intervals) {
                for (long[] segment : segments(interval[0], interval[1])) {
                    long[] sums = summary.get((int) segment[2]);
                    if (sums == null) {
                        summary.put((int) segment[2], sums = new long[2]);
                    }
                    sums[0] += segment[1] - segment[0];
                    sums[1]++;
                }
            }
            for (Map.Entry<Integer, long[]> entry : summary.entrySet()) {
                DataPoint point = dataSet.createDataPoint().setTimeInterval(from, to, TimeUnit.NANOSECONDS);
                point.getValue(Field.FIELD_ACTIVITY).setInt(entry.getKey());
                point.getValue(Field.FIELD_DURATION).setInt((int) TimeUnit.NANOSECONDS.toMillis(entry.getValue()[0]));
                point.getValue(Field.FIELD_NUM_SEGMENTS).setInt((int) entry.getValue()[1]);
                dataSet.add(point);
            }
            return dataSet;
        }
        Field field = output.getFields().get(0);
        float sum = 0;
        boolean any = false;
        for (DataPoint point : points(input)) {
            long start = point.getStartTime(TimeUnit.NANOSECONDS);
            for (long[] interval : intervals) {
                if (start >= interval[0] && start < interval[1]) {
                    sum += point.getValue(field).raw();
                    any = true;
                    break;
                }
            }
        }
        if (any) {
            DataPoint point = dataSet.createDataPoint().setTimeInterval(from, to, TimeUnit.NANOSECONDS);
            if (field.getFormat() == Field.FORMAT_INT32) {
                point.getValue(field).setInt((int) sum);
            } else {
                point.getValue(field).setFloat(sum);
            }
            dataSet.add(point);
        }
        return dataSet;
    }

    /** The activity segments within [from, to), clipped to it: start, end and activity code. */
    private static List<long[]> segments(long from, long to) {
        List<long[]> segments = new ArrayList<>();
        for (DataPoint point : points(DataType.TYPE_ACTIVITY_SEGMENT)) {
            long start = Math.max(from, point.getStartTime(TimeUnit.NANOSECONDS));
            long end = Math.min(to, point.getEndTime(TimeUnit.NANOSECONDS));
            if (start < end) {
                segments.add(new long[]{start, end, point.getValue(Field.FIELD_ACTIVITY).asInt()});
            }
        }
        return segments;
    }

    private static String activityName(int code) {
        return code >= 0 && code < ACTIVITIES.size() ? ACTIVITIES.get(code) : FitnessActivities.UNKNOWN;
    }
}
