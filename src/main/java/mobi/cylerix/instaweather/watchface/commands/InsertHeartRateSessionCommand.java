/*
 * Writes a batch of heart-rate readings received from a watch into Google Fit history. execute
 * unpacks the bytes as a Parcel of fixed-size records and turns each one into a BPM data point in
 * a raw DataSet whose source names the watch. It then connects through
 * FitnessGoogleApiClient.createClient, inserts the set, and returns the Fit status code or the
 * connection error code. It blocks for up to a minute on the connection and again on the insert,
 * so it must run off the main thread. Each normal return after the input check clears the fields,
 * so an instance serves one run.
 */
package mobi.cylerix.instaweather.watchface.commands;

import android.content.Context;
import android.os.Build;
import android.os.Parcel;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.fitness.Fitness;
import com.google.android.gms.fitness.data.DataPoint;
import com.google.android.gms.fitness.data.DataSet;
import com.google.android.gms.fitness.data.DataSource;
import com.google.android.gms.fitness.data.DataType;
import com.google.android.gms.fitness.data.Device;
import com.google.android.gms.fitness.data.Field;

import java.text.SimpleDateFormat;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

import mobi.cylerix.instaweather.watchface.client.FitnessGoogleApiClient;
import mobi.cylerix.instaweather.watchface.common.interfaces.ICommand;

public class InsertHeartRateSessionCommand implements ICommand<Integer> {

	private static final String TAG = InsertHeartRateSessionCommand.class.getSimpleName();

	private Context mContext = null;
	private String mWatchManufacturer = null;
	private String mWatchModel = null;
	private byte[] mBytes = null;

	public InsertHeartRateSessionCommand(Context context, String watchManufacturer, String watchModel, byte[] bytes) {
		this.mContext = context;
		this.mWatchManufacturer = watchManufacturer;
		this.mWatchModel = watchModel;
		this.mBytes = bytes;
	}

	/**
	 * The Device holds the caller's maker and model plus the Android release of the device running
	 * this code, and is typed as a watch.
	 */
	private DataSource createDataSource(Context context, String watchManufacturer, String watchModel) {
		Device device = new Device(watchManufacturer, watchModel, Build.VERSION.RELEASE, Device.TYPE_WATCH);
		return new DataSource.Builder()
				.setAppPackageName(context)
				.setDevice(device)
				.setDataType(DataType.TYPE_HEART_RATE_BPM)
				.setType(DataSource.TYPE_RAW)
				.build();
	}

	private void addDataPoint(DataSet dataSet, long timestamp, float value, int sensorAccuracy) {
		final DataPoint dataPoint = dataSet.createDataPoint();
		// A heart-rate reading is an instant, so the interval starts and ends at the same
		// millisecond timestamp.
		dataPoint.setTimeInterval(timestamp, timestamp, TimeUnit.MILLISECONDS);
		dataPoint.getValue(Field.FIELD_BPM).setFloat(value);
		dataSet.add(dataPoint);
	}

	private int insertData(GoogleApiClient client, DataSet dataSet) {
		final PendingResult<Status> pendingResult = Fitness.HistoryApi.insertData(client, dataSet);
		// Waits at most one minute. The returned status code is what execute reports.
		final Status status = pendingResult.await(1, TimeUnit.MINUTES);
		return status.getStatusCode();
	}

	private void toString(DataSet dataSet) {

		SimpleDateFormat dateFormat = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss");

		Iterator<DataPoint> iterator = dataSet.getDataPoints().iterator();
		while (iterator.hasNext()) {
			DataPoint dataPoint = iterator.next();
			List<Field> fields = dataPoint.getDataType().getFields();
			for (Field field : fields) {
				if (field.getName().equals(Field.FIELD_ACTIVITY.getName())) {
				}
			}
		}
	}

	/**
	 * Gives the byte offset of a record index for 20-byte records: 4 (int) + 8 (long) + 4 (int) +
	 * 4 (int). For example, entry 3 starts at 60.
	 */
	private int getParcelDataPosition(int entries) {
		int value = 20;
		return entries * value;
	}

	@Override
	public Integer execute() throws Exception {

		// With nothing to insert it returns 0 without building a client.
		if ((this.mContext == null) || (this.mBytes == null) || this.mBytes.length == 0) {
			return 0;
		}

		int statusCode;

		DataSource dataSource = this.createDataSource(this.mContext, this.mWatchManufacturer, this.mWatchModel);
		DataSet dataSet = DataSet.create(dataSource);

		Parcel dataParcel = Parcel.obtain();
		dataParcel.unmarshall(this.mBytes, 0, this.mBytes.length);
		dataParcel.setDataPosition(0);

		int entries = 0;
		// Each record is an int that is skipped, a millisecond timestamp, the BPM value and an
		// accuracy int. Reading stops when no bytes remain, so 60 bytes give three points.
		while (dataParcel.dataAvail() > 0) {
			dataParcel.readInt();
			long timestamp = dataParcel.readLong();
			int value = dataParcel.readInt();
			int sensorAccuracy = dataParcel.readInt();

			this.addDataPoint(dataSet, timestamp, (float)value, sensorAccuracy);
			entries++;
		}

		if (entries == 0) {
			if (dataParcel != null) {
				dataParcel.recycle();
			}

			this.mContext = null;
			this.mWatchManufacturer = null;
			this.mWatchModel = null;
			this.mBytes = null;

			return 0;
		}

		GoogleApiClient client = FitnessGoogleApiClient.createClient(this.mContext);
		ConnectionResult connectionResult = client.blockingConnect(1, TimeUnit.MINUTES);
		// On failure the ConnectionResult error code is returned instead of a Fit status code.
		if (!connectionResult.isSuccess()) {

			if (dataParcel != null) {
				dataParcel.recycle();
			}

			this.mContext = null;
			this.mWatchManufacturer = null;
			this.mWatchModel = null;
			this.mBytes = null;

			return connectionResult.getErrorCode();
		}

		// The parcel is only needed for parsing, so it is recycled before the insert.
		if (dataParcel != null) {
			dataParcel.recycle();
		}

		statusCode = this.insertData(client, dataSet);

		if (client.isConnected()) {
			client.disconnect();
		}

		this.mContext = null;
		this.mWatchManufacturer = null;
		this.mWatchModel = null;
		this.mBytes = null;

		return statusCode;
	}

	@Override
	public void release() {
		this.mContext = null;
		this.mWatchManufacturer = null;
		this.mWatchModel = null;
		this.mBytes = null;
	}
}
