/*
 * Reads current fitness data for a watch face and pushes it to the connected wearable nodes as a
 * parcel-serialized message on the "/update/fitness/" path.
 */
package mobi.cylerix.instaweather.watchface.commands;

import android.content.Context;

import mobi.cylerix.instaweather.watchface.common.data.fitness.FitnessVO;
import mobi.cylerix.instaweather.watchface.common.interfaces.ICommand;
import mobi.cylerix.instaweather.watchface.common.settings.MobileSettings;
import mobi.cylerix.instaweather.watchface.common.utils.ParcelableUtils;
import mobi.cylerix.instaweather.watchface.common.utils.PermissionUtils;

public class UpdateFitnessDataCommand implements ICommand<Boolean> {

	private static final String TAG = UpdateFitnessDataCommand.class.getName();

	private Context mContext = null;
	private String mWatchFace = null;

	public UpdateFitnessDataCommand(Context context, String watchface) {
		this.mContext = context;
		this.mWatchFace = watchface;
	}

	@Override
	public Boolean execute() throws Exception {
		// Returns false without doing any work when location permission is missing, or when Fit is
		// not both enabled and connected.
		if (!PermissionUtils.hasPermissionLocation(this.mContext)) {
			return Boolean.FALSE;
		}

		if (!MobileSettings.isFitEnabled() || !MobileSettings.isFitConnected()) {
			return Boolean.FALSE;
		}

		// The fetch command is released right after use, and a null result stops the update.
		GetFitnessDataCommand getFitnessDataCommand = new GetFitnessDataCommand(this.mContext, this.mWatchFace);
		FitnessVO fitnessVO = getFitnessDataCommand.execute();
		getFitnessDataCommand.release();
		if (fitnessVO == null) {
			return Boolean.FALSE;
		}

		// No node is set, so the message goes to the nodes SendMessageCommand picks from the
		// connected ones. The return value is that send's success.
		SendMessageCommand sendMessageCommand = new SendMessageCommand(this.mContext, "/update/fitness/");

		byte[] bytes = ParcelableUtils.toByteArray(fitnessVO);
		sendMessageCommand.setBytes(bytes);

		Boolean flag = sendMessageCommand.execute();
		return flag;
	}

	@Override
	public void release() {
		this.mContext = null;
		this.mWatchFace = null;
	}
}
