/*
 * Feeds InsertHeartRateSessionCommand sample bytes packed by samples() into a Parcel, and counts
 * heart-rate points in FitnessHistoryStore before and after. Each test compares with the count it
 * read first, so points left by other tests don't matter. onWorkerThread is also used by the
 * fitness test: it runs a command off the main thread while the main looper keeps turning.
 */
package mobi.cylerix.instaweather.watchface.commands;

import static org.junit.Assert.assertEquals;

import android.os.Parcel;

import org.robolectric.RuntimeEnvironment;

import com.google.android.gms.fitness.data.DataPoint;
import com.google.android.gms.fitness.data.DataType;
import com.google.android.gms.fitness.data.Field;
import com.google.android.gms.fitness.data.FitnessHistoryStore;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The heart-rate samples that the watch sends are written to Google Fit's history, one data point
 * per sample at its own time.
 */
@host.HostRunner.Phone
@RunWith(host.HostRunner.class)
public class InsertHeartRateSessionCommandTest {

    /**
     * Each sample is written as an int index, a long time in milliseconds, an int bpm, then the
     * int 3. The command must read the same order and sizes.
     */
    private static byte[] samples(long[] times, int[] bpms) {
        Parcel parcel = Parcel.obtain();
        for (int i = 0; i < times.length; i++) {
            parcel.writeInt(i);
            parcel.writeLong(times[i]);
            parcel.writeInt(bpms[i]);
            parcel.writeInt(3);
        }
        // marshall gives the parcel's raw bytes; recycle returns the parcel to its pool, so it
        // must not be used after this.
        byte[] bytes = parcel.marshall();
        parcel.recycle();
        return bytes;
    }

    /** The data-layer listener runs the command on a worker thread; the main looper keeps running meanwhile. */
    static <T> T onWorkerThread(java.util.concurrent.Callable<T> work) throws Exception {
        // FutureTask keeps the result, or the thrown exception, for task.get() below.
        java.util.concurrent.FutureTask<T> task = new java.util.concurrent.FutureTask<>(work);
        Thread thread = new Thread(task);
        thread.start();
        // While the worker runs, the main looper is idled every 10 ms, so anything the command
        // waits for on the main thread can run. A plain join would block it.
        while (thread.isAlive()) {
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
            thread.join(10);
        }
        // Returns the result, or throws ExecutionException wrapping what the command threw.
        return task.get();
    }

    @Test
    public void insertsEachSampleIntoTheFitHistory() throws Exception {
        int before = FitnessHistoryStore.points(DataType.TYPE_HEART_RATE_BPM).size();
        // Two samples 60 000 ms apart, at 72 and 95 bpm.
        byte[] bytes = samples(new long[]{1_700_000_000_000L, 1_700_000_060_000L}, new int[]{72, 95});

        int status = onWorkerThread(() -> new InsertHeartRateSessionCommand(RuntimeEnvironment.getApplication(), "Maker", "Watch", bytes).execute());

        // A status of 0 is expected on success.
        assertEquals(0, status);
        List<DataPoint> points = FitnessHistoryStore.points(DataType.TYPE_HEART_RATE_BPM);
        assertEquals(before + 2, points.size());
        // The last stored point is the second sample, with its own value and start time.
        DataPoint last = points.get(points.size() - 1);
        assertEquals(95f, last.getValue(Field.FIELD_BPM).asFloat(), 0f);
        assertEquals(1_700_000_060_000L, last.getStartTime(TimeUnit.MILLISECONDS));
    }

    @Test
    public void noSamplesInsertNothing() throws Exception {
        int before = FitnessHistoryStore.points(DataType.TYPE_HEART_RATE_BPM).size();
        // An empty byte array still gives status 0 and adds no point.
        int status = new InsertHeartRateSessionCommand(RuntimeEnvironment.getApplication(), "Maker", "Watch", new byte[0]).execute();
        assertEquals(0, status);
        assertEquals(before, FitnessHistoryStore.points(DataType.TYPE_HEART_RATE_BPM).size());
    }
}
