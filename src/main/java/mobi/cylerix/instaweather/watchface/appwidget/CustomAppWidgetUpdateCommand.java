/*
 * Runs one widget render. The constructor stores the size, id, name and cell counts, and execute
 * builds a CreateAppWidgetCommand from them and returns its bitmap. The error state and
 * coordinates that command produced are then read back through the getters, so execute has to run
 * first; before that the getters return the defaults.
 */
package mobi.cylerix.instaweather.watchface.appwidget;

import android.content.Context;
import android.graphics.Bitmap;

import java.lang.ref.WeakReference;

import mobi.cylerix.instaweather.watchface.common.settings.MobileSettings;

public class CustomAppWidgetUpdateCommand {
    private static final String TAG = "CustomAppWidgetUpdateCommand";
    /**
     * Reported when execute has not run, ran without a live context, or threw before copying the
     * result; in each of these cases isError stays false.
     */
    private String              mErrorCode = "ERROR_INTERNAL";
    /**
     * Weak, so the command does not keep the context alive; execute returns null if the context
     * was collected.
     */
    private WeakReference<Context> mContextWeakReference;
    private int                 mWidgetId;
    private int                 mWidth;
    private int                 mHeight;
    private String              mWidgetName;
    private int                 mWidthCells;
    private int                 mHeightCells;
    private int                 mMaxWidthCells;
    private int                 mMaxHeightCells;
    private boolean             mIsError = false;
    private double              mLatitude;
    private double              mLongitude;

    public
    CustomAppWidgetUpdateCommand(final Context context, final int width, final int height, final int widgetId, final String widgetName, final int widthCells, final int heightCells, final int maxWidthCells, final int maxHeightCells) {

        super();

        mContextWeakReference = new WeakReference<Context>(context);
        mWidth = width;
        mHeight = height;
        mWidgetId = widgetId;
        mWidgetName = widgetName;
        mWidthCells = widthCells;
        mHeightCells = heightCells;
        mMaxWidthCells = maxWidthCells;
        mMaxHeightCells = maxHeightCells;
    }

    public
    Bitmap execute() throws Exception {
        final Bitmap result;
        final Context context = getContext();
        if(context == null) {
            result = null;
        }
        else {
            // The single width and height are passed twice, once for each size pair the inner
            // command takes, and the phone language is read from settings at call time.
            final CreateAppWidgetCommand cmd = new CreateAppWidgetCommand(context, mWidth, mHeight, mWidth, mHeight, MobileSettings.getPhoneLanguage(), mWidgetName, false, mWidgetId, mWidthCells, mHeightCells, mMaxWidthCells, mMaxHeightCells);
            result = cmd.execute();
            // Results are copied only after execute returns; an exception propagates to the caller
            // and leaves the previous values in place.
            mErrorCode = cmd.getErrorCode();
            mIsError = cmd.isError();
            mLatitude = cmd.getLatitude();
            mLongitude = cmd.getLongitude();
        }
        return result;
    }

    private
    Context getContext(){
        return (mContextWeakReference != null) ? mContextWeakReference.get() : null;
    }

    public
    String getErrorCode() {
        return mErrorCode;
    }

    public
    boolean isError() {
        return mIsError;
    }

    public
    double getLatitude() {
        return mLatitude;
    }

    public
    double getLongitude() {
        return mLongitude;
    }
}
