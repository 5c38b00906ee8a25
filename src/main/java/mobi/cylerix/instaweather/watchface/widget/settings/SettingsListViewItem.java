/*
 * A list row for a wearable settings list, which reacts to being at or away from the list centre
 * by recolouring and resizing its inflated circle image and label. The list calls onCenterPosition
 * and onNonCenterPosition. Each one picks colours, then passes a max or min radius to
 * setScalingAnimatorValue, which resizes the circle and, when enabled, the image. Colour changes
 * from setCircleColor only show on the next of these callbacks.
 */
package mobi.cylerix.instaweather.watchface.widget.settings;

import android.content.Context;
import android.graphics.Color;
import android.support.wearable.view.CircledImageView;
import android.support.wearable.view.WearableListView.OnCenterProximityListener;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import mobi.cylerix.instaweather.watchface.R;

public class SettingsListViewItem extends FrameLayout implements OnCenterProximityListener {

    private CircledImageView mImage;
    private TextView mText;

    private float mProximityMaxValue;
    private float mProximityMinValue;

    /**
     * When false, the image keeps its scale and only the circle radius follows proximity.
     */
    private boolean mCanScaleImage = false;
    private boolean mHasCircleColor = false;
    private int mCircleColor = Color.WHITE;

    private float mScale;

    public SettingsListViewItem(final Context context) {
	super(context);
	initialize(context);
    }

    public SettingsListViewItem(final Context context,
	    final AttributeSet attrs) {
	super(context, attrs);
	initialize(context);
    }

    public SettingsListViewItem(final Context context,
	    final AttributeSet attrs, final int defStyle) {
	super(context, attrs, defStyle);
	initialize(context);
    }

    public void setCanScaleImage(final boolean value) {
	this.mCanScaleImage = value;
	// Putting the scale back to 1 stops an image that was shrunk or grown earlier from staying
	// that way once scaling is switched off.
	if ((this.mImage != null) && (!this.mCanScaleImage)) {
	    this.mImage.setScaleX(1.0f);
	    this.mImage.setScaleY(1.0f);
	}
    }

    public CircledImageView getImage() {
	return this.mImage;
    }

    public TextView getText() {
	return this.mText;
    }

    private void initialize(final Context context) {
	inflate(context, R.layout.view_settings_list_item, this);
	this.mImage = (CircledImageView) this.findViewById(R.id.item_image);
	this.mText = (TextView) this.findViewById(R.id.item_text);

	// Both radii are pixel dimensions, used as the circle radius away from and at the centre.
	this.mProximityMinValue = this.getResources().getDimension(
		R.dimen.settings_list_image_min_circle_radius);
	this.mProximityMaxValue = this.getResources().getDimension(
		R.dimen.settings_list_image_max_circle_radius);
    }

    private void setScalingAnimatorValue(final float value) {
	this.mScale = value;

	// Scale the circle, which is the background.
	this.mImage.setCircleRadius(this.mScale);
	// The pressed radius gets the same value, so pressing the row does not change its circle size.
	this.mImage.setCircleRadiusPressed(this.mScale);

	if (this.mCanScaleImage) {

	    // Scale the image relative to half of the view height.
	    float progress = this.mScale / (this.getHeight() >> 1);
	    this.mImage.setScaleX(progress);
	    this.mImage.setScaleY(progress);
	}
    }

    @Override
    public void onCenterPosition(final boolean animate) {

	if (!this.mHasCircleColor) {
	    this.mImage.setCircleBorderColor(0xff33b5e5);
	    this.mImage.setCircleColor(0xff33b5e5);
	    this.mText.setTextColor(0xff33b5e5);
	} else {
	    this.mImage.setCircleBorderColor(this.mCircleColor);
	    this.mImage.setCircleColor(this.mCircleColor);
	    this.mText.setTextColor(this.mCircleColor);
	}
	this.setScalingAnimatorValue(this.mProximityMaxValue);
    }

    @Override
    public void onNonCenterPosition(final boolean animate) {

	if (!this.mHasCircleColor) {
	    this.mImage.setCircleBorderColor(Color.WHITE);
	    this.mImage.setCircleColor(0x00ffffff);
	} else {
	    this.mImage.setCircleBorderColor(this.mCircleColor);
	    this.mImage.setCircleColor(this.mCircleColor);
	}
	// The label is white away from the centre even when a custom circle colour is set.
	this.mText.setTextColor(Color.WHITE);
	this.setScalingAnimatorValue(this.mProximityMinValue);
    }

    public void setCircleColor(final int value) {
	// White is ignored and does not clear an earlier custom colour, so once a non-white colour is
	// set the row keeps it.
	if (value != Color.WHITE) {
	    this.mHasCircleColor = true;
	    this.mCircleColor = value;
	}
    }
}
