/*
 * Checks the fitness command against the Fit history. record() inserts one-minute step and
 * distance deltas, then the command runs on a worker thread through
 * InsertHeartRateSessionCommandTest.onWorkerThread, and its FitnessVO is compared with the sums. A
 * second test grants no permission and expects null.
 */
package mobi.cylerix.instaweather.watchface.commands;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;

import com.google.android.gms.fitness.Fitness;
import com.google.android.gms.fitness.data.DataPoint;
import com.google.android.gms.fitness.data.DataSet;
import com.google.android.gms.fitness.data.DataSource;
import com.google.android.gms.fitness.data.DataType;
import com.google.android.gms.fitness.data.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.TimeUnit;

import mobi.cylerix.instaweather.watchface.common.data.fitness.FitnessVO;

/**
 * Today's steps and distance for the watch face come from the Google Fit history, and nothing is
 * read without the location permission.
 */
@host.HostRunner.Phone
@RunWith(host.HostRunner.class)
public class GetFitnessDataCommandTest {

    /**
     * Builds a DataSet of one point for the given type, spanning one minute from time, and inserts
     * it with a null client.
     */
    private static void record(DataType type, Field field, float value, long time) {
        DataSet dataSet = DataSet.create(new DataSource.Builder().setAppPackageName("com.google.android.gms")
                .setDataType(type).setType(DataSource.TYPE_DERIVED).build());
        DataPoint point = dataSet.createDataPoint().setTimeInterval(time, time + 60_000, TimeUnit.MILLISECONDS);
        // Steps are an int field and distance a float field, so the value goes through the setter
        // that matches the field's format.
        if (field.getFormat() == Field.FORMAT_INT32) {
            point.getValue(field).setInt((int) value);
        } else {
            point.getValue(field).setFloat(value);
        }
        dataSet.add(point);
        Fitness.HistoryApi.insertData(null, dataSet);
    }

    @Test
    public void readsTodaysStepsAndDistance() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Only fine location is granted; the second test shows the command returns null when it is
        // missing.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        long now = System.currentTimeMillis();
        // Two step deltas, two minutes and one minute ago, add up to the 1200 + 300 = 1500 steps
        // expected below.
        record(DataType.TYPE_STEP_COUNT_DELTA, Field.FIELD_STEPS, 1200, now - 120_000);
        record(DataType.TYPE_STEP_COUNT_DELTA, Field.FIELD_STEPS, 300, now - 60_000);
        record(DataType.TYPE_DISTANCE_DELTA, Field.FIELD_DISTANCE, 850.5f, now - 120_000);

        // Run off the main thread, the way the command is used, while the main looper keeps
        // turning.
        FitnessVO fitness = InsertHeartRateSessionCommandTest.onWorkerThread(
                () -> new GetFitnessDataCommand(app, "InstaWeatherWatchface").execute());

        assertEquals(1500, fitness.getSteps());
        // A 0.01 tolerance allows for float rounding of the 850.5 m recorded.
        assertEquals(850.5f, fitness.getDistance(), 0.01f);
    }

    @Test
    public void withoutLocationPermissionNothingIsRead() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertNull(new GetFitnessDataCommand(app, "InstaWeatherWatchface").execute());
    }
}
