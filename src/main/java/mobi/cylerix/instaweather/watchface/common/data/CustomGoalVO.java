/*
 * A named goal that can travel inside an Android Parcel. Its only state is the name string, which
 * writeToParcel and the Parcel constructor carry.
 */
package mobi.cylerix.instaweather.watchface.common.data;

import android.os.Parcel;
import android.os.Parcelable;

public class CustomGoalVO implements Parcelable {
	
	private String mName;
	
	public CustomGoalVO(String name) {
		mName = name;
	}
	
	/**
	 * Reads the one string that writeToParcel wrote.
	 */
	protected CustomGoalVO(Parcel in) {
		mName = in.readString();
	}
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(mName);
	}
	
	public static final Creator<CustomGoalVO> CREATOR = new Creator<CustomGoalVO>() {
		@Override
		public CustomGoalVO createFromParcel(Parcel in) {
			return new CustomGoalVO(in);
		}
		
		@Override
		public CustomGoalVO[] newArray(int size) {
			return new CustomGoalVO[size];
		}
	};
	
	public String getName() {
		return mName;
	}
}
