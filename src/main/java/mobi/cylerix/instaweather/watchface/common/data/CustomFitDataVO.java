/*
 * Holds the settings for one fitness data slot: either a numeric goal or a data-type string, plus
 * a slot index. The constructor you call decides which kind it is. The two flags record that
 * choice, so after construction exactly one of isFitDataType and isFitGoal is true. toString reads
 * the flag to decide which value to print.
 */
package mobi.cylerix.instaweather.watchface.common.data;

public final class CustomFitDataVO {

	private int mDataIndex;
	private int mFitGoal;
	private String mFitDataType;
	private boolean mIsFitDataType;
	private boolean mIsFitGoal;
	
	/**
	 * Goal form: the data type keeps its default text, but isFitDataType reports false.
	 */
	public CustomFitDataVO(int fitGoal) {
		mFitGoal = -1;
		mFitDataType = "activity_total_duration";
		mIsFitDataType = false;
		mIsFitGoal = false;
		// The setter runs after the defaults, so its flag values replace the false, false set just
		// above.
		setFitGoal(fitGoal);
	}
	
	/**
	 * Type form: the goal stays at -1 and isFitGoal reports false.
	 */
	public CustomFitDataVO(String fitDataType) {
		super();
		mFitGoal = -1;
		mFitDataType = "activity_total_duration";
		mIsFitDataType = false;
		mIsFitGoal = false;
		setFitDataType(fitDataType);
	}

	public int getDataIndex() {
		return mDataIndex;
	}

	/**
	 * The index is 0 until this is called; neither constructor sets it.
	 */
	public void setDataIndex(int dataIndex) {
		this.mDataIndex = dataIndex;
	}

	private void setFitDataType(String fitDataType) {
		this.mFitDataType = fitDataType;
		mIsFitDataType = true;
		mIsFitGoal = false;
	}

	private void setFitGoal(int distanceGoal) {
		this.mFitGoal = distanceGoal;
		mIsFitDataType = false;
		mIsFitGoal = true;
	}
	
	public boolean isFitDataType() {
		return mIsFitDataType;
	}
	
	public boolean isFitGoal() {
		return mIsFitGoal;
	}

	public int getFitGoal() {
		return mFitGoal;
	}

	public String getFitDataType() {
		return mFitDataType;
	}
	
	@Override
	public String toString() {
		// For example, new CustomFitDataVO(5000) prints "... index: 0 fitGoal: 5000" because
		// isFitDataType is false.
		return super.toString() + " index: " + mDataIndex + " " + (isFitDataType() ? "fitDataType: " + getFitDataType() : "fitGoal: " + getFitGoal());
	}
	
}
