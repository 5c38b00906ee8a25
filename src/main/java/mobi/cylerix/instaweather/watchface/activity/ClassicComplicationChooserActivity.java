/*
 * Lets the user pick a complication provider for each of the four slots of the classic watch face.
 * onCreate sizes and positions four circular views found by the names complication_0 to
 * complication_3. It wires each view's click to the platform provider chooser for that slot id,
 * with that slot's supported types. It then asks a ProviderInfoRetriever for the providers already
 * set, so each filled slot shows its provider's icon tinted black. A successful pick closes the
 * activity, and onDestroy shuts down the executor and releases the retriever. The margin helpers
 * convert dp to px and write the result into RelativeLayout params.
 */
package mobi.cylerix.instaweather.watchface.activity;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Icon;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.wearable.complications.ComplicationHelperActivity;
import android.support.wearable.complications.ComplicationProviderInfo;
import android.support.wearable.complications.ProviderInfoRetriever;
import android.support.wearable.view.CircledImageView;
import android.view.View;
import android.widget.RelativeLayout;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

import mobi.cylerix.instaweather.watchface.R;
import mobi.cylerix.instaweather.watchface.services.watchface.ClassicWatchFaceService;
import mobi.cylerix.instaweather.watchface.view.ClassicWatchFaceCanvasView;

public class ClassicComplicationChooserActivity extends Activity {

    /**
     * All four slots share this one request code, so onActivityResult cannot tell which slot was
     * chosen; it only closes the activity on success.
     */
    private static final int COMPLICATION_PROVIDER_CHOOSER_REQUEST_CODE = 0;

    private ProviderInfoRetriever mProviderInfoRetriever;
    private ScheduledExecutorService mExecutorService;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled chooser leaves the activity open so the user can still pick another slot.
        if (requestCode == COMPLICATION_PROVIDER_CHOOSER_REQUEST_CODE && resultCode == RESULT_OK) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_classic_complication_chooser);

        // Rows are indexed by slot id 0 to 3, and each click handler passes its own row as the
        // types the chooser may offer.
        final int[][] complicationSupportedTypes = ClassicWatchFaceCanvasView.getStaticComplicationSupportedTypes();
        int margin = getResources().getInteger(R.integer.iw_classic_complication_margin);
        // The size is cast to int before it is halved, so the radius is truncated twice; for
        // example 45.7 px becomes 45 and then 22.
        int radius = (int) ((int) getResources().getDimension(R.dimen.iw_classic_complication_size) * 0.5f);
        // Names the watch face service whose complications are being configured; both the chooser
        // intents and the provider lookup use it.
        final ComponentName componentName = new ComponentName(this.getApplicationContext(), ClassicWatchFaceService.class.getName());

        CircledImageView complication0 = getCircledImageViewById(0);
        complication0.setCircleRadius(radius);
        // Margins are given in dp and converted by the helpers. Slot 0 gets a left margin and slot
        // 1 a right margin, while slots 2 and 3 get twice that side margin plus a bottom margin.
        setMargin(complication0, margin, 0, 0, 0);
        complication0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivityForResult(
                        ComplicationHelperActivity.createProviderChooserHelperIntent(
                                getApplicationContext(),
                                componentName,
                                0,
                                complicationSupportedTypes[0]),
                        COMPLICATION_PROVIDER_CHOOSER_REQUEST_CODE);
            }
        });

        CircledImageView complication1 = getCircledImageViewById(1);
        complication1.setCircleRadius(radius);
        setMargin(complication1, 0, 0, margin, 0);
        complication1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivityForResult(
                        ComplicationHelperActivity.createProviderChooserHelperIntent(
                                getApplicationContext(),
                                componentName,
                                1,
                                complicationSupportedTypes[1]),
                        COMPLICATION_PROVIDER_CHOOSER_REQUEST_CODE);
            }
        });

        CircledImageView complication2 = getCircledImageViewById(2);
        complication2.setCircleRadius(radius);
        setMargin(complication2, margin * 2, 0, 0, margin);
        complication2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivityForResult(
                        ComplicationHelperActivity.createProviderChooserHelperIntent(
                                getApplicationContext(),
                                componentName,
                                2,
                                complicationSupportedTypes[2]),
                        COMPLICATION_PROVIDER_CHOOSER_REQUEST_CODE);
            }
        });

        CircledImageView complication3 = getCircledImageViewById(3);
        complication3.setCircleRadius(radius);
        setMargin(complication3, 0, 0, margin * 2, margin);
        complication3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivityForResult(
                        ComplicationHelperActivity.createProviderChooserHelperIntent(
                                getApplicationContext(),
                                componentName,
                                3,
                                complicationSupportedTypes[3]),
                        COMPLICATION_PROVIDER_CHOOSER_REQUEST_CODE);
            }
        });

        // This executor is handed to the retriever and is shut down in onDestroy.
        mExecutorService = Executors.newScheduledThreadPool(5);
        mProviderInfoRetriever = new ProviderInfoRetriever(getApplicationContext(), mExecutorService);
        // init is called before retrieveProviderInfo and is paired with release in onDestroy.
        mProviderInfoRetriever.init();
        mProviderInfoRetriever.retrieveProviderInfo(
                new ProviderInfoRetriever.OnProviderInfoReceivedCallback() {
                    @Override
                    public void onProviderInfoReceived(int complicationId, @Nullable ComplicationProviderInfo info) {
                        // no provider is set for this complication
                        if (info == null) {
                            return;
                        }
                        // The view is looked up by the received complication id, so a slot is only
                        // found when that id matches one of the complication_N view names.
                        CircledImageView complicationView = getCircledImageViewById(complicationId);
                        Icon icon = info.getProviderIcon();
                        // The icon is tinted before the drawable is loaded, so the drawable shown
                        // is black.
                        icon.setTint(Color.BLACK);
                        complicationView.setImageDrawable(icon.loadDrawable(getApplicationContext()));
                    }
                },
                componentName,
                ClassicWatchFaceCanvasView.getStaticComplicationsIds());
    }

    private CircledImageView getCircledImageViewById(int id) {
        // The view id is resolved by name at run time, so 2 maps to the id named complication_2.
        // getIdentifier returns 0 when no such id exists, and findViewById then returns null.
        return (CircledImageView) findViewById(getResources().getIdentifier("complication_" + id, "id", getPackageName()));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Both fields are set only in onCreate, so they are checked for null in case creation did
        // not get that far.
        if (mExecutorService != null) {
            mExecutorService.shutdown();
        }

        // Required to release retriever for active complication data on detach.
        if (mProviderInfoRetriever != null) {
            mProviderInfoRetriever.release();
        }
    }

    /**
     * Each side helper reads the current params, sets one margin and writes the params back, so
     * the four calls add up on the same params object.
     */
    protected void setMargin(View view, int left, int top, int right, int bottom) {
        setMarginLeft(view, left);
        setMarginRight(view, right);
        setMarginTop(view, top);
        setMarginBottom(view, bottom);
    }

    protected void setMarginTop(View view, int margin) {
        // The cast assumes the view sits in a RelativeLayout. A view with no params gets fresh
        // WRAP_CONTENT params.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
        if (layoutParams == null) {
            layoutParams = createDefaultLayoutParams();
        }
        // The dp value is converted to px here, so callers always pass dp.
        layoutParams.topMargin = toPxFromDp(margin);
        view.setLayoutParams(layoutParams);
    }

    protected void setMarginBottom(View view, int margin) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
        if (layoutParams == null) {
            layoutParams = createDefaultLayoutParams();
        }
        layoutParams.bottomMargin = toPxFromDp(margin);
        view.setLayoutParams(layoutParams);
    }

    protected void setMarginLeft(View view, int margin) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
        if (layoutParams == null) {
            layoutParams = createDefaultLayoutParams();
        }
        layoutParams.leftMargin = toPxFromDp(margin);
        view.setLayoutParams(layoutParams);
    }

    protected void setMarginRight(View view, int margin) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
        if (layoutParams == null) {
            layoutParams = createDefaultLayoutParams();
        }
        layoutParams.rightMargin = toPxFromDp(margin);
        view.setLayoutParams(layoutParams);
    }

    protected RelativeLayout.LayoutParams createDefaultLayoutParams() {
        return new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
    }

    protected static int toPxFromDp(int dp) {
        // The result uses the system display density and is truncated; for example 5 dp at density
        // 1.75 gives 8.75, which becomes 8 px.
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density);
    }

}
