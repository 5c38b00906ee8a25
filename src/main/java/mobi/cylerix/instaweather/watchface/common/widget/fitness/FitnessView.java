/*
 * Draws one fitness metric as a ring, a horizontal bar or a vertical bar, each with a faint
 * full-length track under a coloured progress stroke, plus an optional value and unit label.
 * setDataProvider turns a FitnessVO into the fill fraction mValue, the label strings and, when
 * segments are on, per-activity fractions and colours. It uses the SettingsVO to decide which
 * metric to show and in which units, and it reads mSettings without a null check, so settings must
 * be set before data. The fraction is either set at once or animated, and the animation also
 * counts the label up. draw only reads these cached fields and the paints that initialize builds,
 * so setters change a field or paint and then request a redraw.
 */
package mobi.cylerix.instaweather.watchface.common.widget.fitness;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.view.animation.AnticipateOvershootInterpolator;

import java.util.ArrayList;

import mobi.cylerix.instaweather.watchface.common.Constants;
import mobi.cylerix.instaweather.watchface.common.RobotoFontFamily;
import mobi.cylerix.instaweather.watchface.common.data.fitness.FitnessActivityVO;
import mobi.cylerix.instaweather.watchface.common.data.fitness.FitnessVO;
import mobi.cylerix.instaweather.watchface.common.settings.SettingsVO;
import mobi.cylerix.instaweather.watchface.common.view.CanvasView;

/**
 * Relies on CanvasView for toPxFromDp, PADDING_2_DP, mIsDestroyed and viewNeedToInvalidate. Most
 * setters return early when the value is unchanged and request a redraw otherwise. Some, such as
 * setHorizontalTextOffset, setGhostColor, setCanDrawBackground and the line-style methods, request
 * none, so their effect shows at the next redraw triggered elsewhere.
 */
public class FitnessView extends CanvasView {

    /**
     * Layouts that draw picks between with plain == comparisons; a value matching none of them
     * draws nothing beyond what CanvasView.draw paints.
     */
    public static int STYLE_ARC = 1;
    public static int STYLE_HORIZONTAL_LINE = 2;
    public static int STYLE_VERTICAL_LINE = 3;

    /**
     * In the ring layout RIGHT puts the label beside the ring and every other value centres it
     * inside; the horizontal bar honours LEFT and RIGHT, and the vertical bar ignores the setting.
     * CENTER and BOTTOM also serve as unit positions for the centred ring label.
     */
    public static int TEXT_POSITION_LEFT = 1;
    public static int TEXT_POSITION_RIGHT = 2;
    public static int TEXT_POSITION_CENTER = 3;
    public static int TEXT_POSITION_BOTTOM = 4;

    /**
     * Selects whether per-activity lists come from the today or the yesterday getters of
     * FitnessVO; totals, averages and label values are read the same way for both.
     */
    public static int DATA_PROVIDER_TYPE_TODAY = 1;
    public static int DATA_PROVIDER_TYPE_YESTERDAY = 2;

    /**
     * Degrees in the Canvas convention, where 0 is three o'clock and angles grow clockwise, so 270
     * starts the ring at twelve o'clock.
     */
    private static float START_ANGLE_TOP = 270;
    private static float START_ANGLE_RIGHT = 0;
    private static float START_ANGLE_BOTTOM = 90;
    private static float START_ANGLE_LEFT = 180;

    /**
     * Scratch rectangle for getTextBounds. After calculateTextWidthAndHeight it holds the last
     * label measured, which draw reads back for the right-hand ring label drawn without a unit.
     */
    private Rect mBounds;
    private Paint mTextValuePaint;
    private Paint mTextUnitPaint;
    /**
     * Track paint drawn under the progress stroke; it starts as white at alpha 40 and is
     * recoloured by the ambient and interactive mode methods.
     */
    private Paint mPaint;
    /**
     * Progress stroke paint; in segmented ring mode draw recolours it per segment and restores
     * mColor and mPaintAlpha afterwards.
     */
    private Paint mLinePaint;
    /**
     * Created lazily by setBackgroundColor; until then the ring background is skipped even when
     * mCanDrawBackground is set.
     */
    private Paint mBackgroundPaint;
    /**
     * Reused for every stroke in draw and reset before each one.
     */
    private Path mPath;

    /* animation */
    private ValueAnimator mValueAnimator;
    /* view data */
    private FitnessVO mFitnessModel;
    private SettingsVO mSettings;
    /* calculations when metrics changes */
    private float mHalfStrokeWidth;
    private int mGhostColor;
    /**
     * Cached pixel sizes of the value and unit labels from getTextBounds; draw uses the heights to
     * stack and space lines of text.
     */
    private int mTextValueWidth;
    private int mTextValueHeight;
    private int mTextUnitWidth;
    private int mTextUnitHeight;
    /**
     * Label text built by setDataProvider and rewritten by the animator while it runs. A null
     * mLabelUnit makes draw fall back to drawing the value alone.
     */
    private String mLabelValue;
    private String mLabelUnit;
    /**
     * Fill fraction in 0..1 that every layout scales by; it briefly goes below 0 or above 1 while
     * the overshooting interpolator runs.
     */
    private float mValue;
    /* metric data */
    private float mUnitSize;
    private float mTextSize;
    private float mStrokeWidth;
    private boolean mCanUseGhostEffect;
    private boolean mCanDrawLabel;
    private boolean mCanDrawUnit;
    private int mColor;
    private int mTextColor;
    private int mStyle;
    private int mTextPosition;
    private int mUnitPosition;
    /**
     * Set from the battery-saving setting in setSettings; when false, setDataProvider assigns
     * mValue directly without animating.
     */
    private boolean mCanAnimate;
    /**
     * Copy of the settings' distance-unit flag; setSettings compares against it to decide whether
     * labels must be rebuilt.
     */
    private boolean mIsDistanceUnitsMetric = true;
    private boolean mIsInAmbientMode = false;
    private Typeface mTypeface;
    private Typeface mUnitTypeface;
    private boolean mCanDrawBackground;
    private boolean mCanUseMultipleValues;
    /**
     * Per-segment fractions of a full turn and their colours, parallel arrays of the same length.
     * setDataProvider rebuilds them, and draw uses them in the ring layout when
     * mCanUseMultipleValues is on.
     */
    private float[] mMultipleValues;
    private int[] mActivityColors;
    /**
     * True when the chosen metric has a non-empty activity list, whether or not segments are
     * enabled; updateActivityColors checks it before recolouring.
     */
    private boolean mHasMultipleValues;
    private int mInteractiveModeBackgroundColor;
    private int mBackgroundColor;
    private int mHorizontalTextOffset;
    private int mDataProviderType;
    /**
     * -1 means no alpha override; any other value is forced onto both stroke paints after colour
     * changes.
     */
    private int mPaintAlpha;
    /**
     * Together these pick the palette: normal colours when the first is false, otherwise the
     * ambient colours, or the low-bit ambient colours when the second is also set.
     */
    private boolean mIsActiveModeInAmbientMode;
    private boolean mIsSetLowBitAmbient;

    /**
     * Sets every default before initialize(), which copies colour, stroke width, typeface, text
     * sizes and alpha into the paints it creates. Calling initialize() earlier would build the
     * paints from unset fields. Defaults are a 10 dp stroke, 20 and 16 px text, white, and a
     * horizontal bar with text on the left.
     */
    public FitnessView(Context context) {
        super(context);

        mValue = 0;
        mStrokeWidth = toPxFromDp(10);
        mTextSize = 20;
        mUnitSize = 16;
        mColor = Color.WHITE;
        mTextColor = Color.WHITE;
        mCanDrawLabel = true;
        mCanDrawUnit = true;
        mCanUseGhostEffect = false;
        mStyle = STYLE_HORIZONTAL_LINE;
        mTextPosition = TEXT_POSITION_LEFT;
        mUnitPosition = TEXT_POSITION_CENTER;
        mCanAnimate = false;
        mTypeface = RobotoFontFamily.createRobotoCondensed();
        mUnitTypeface = null;
        mCanDrawBackground = false;
        mCanUseMultipleValues = false;
        mMultipleValues = null;
        mActivityColors = null;
        mHasMultipleValues = false;
        mInteractiveModeBackgroundColor = Color.WHITE;
        mHorizontalTextOffset = 0;
        mDataProviderType = DATA_PROVIDER_TYPE_TODAY;
        mPaintAlpha = -1;
        mIsActiveModeInAmbientMode = false;
        mIsSetLowBitAmbient = false;

        initialize();
    }

    /**
     * Pixels added to the x of the right-hand ring label.
     */
    public void setHorizontalTextOffset(int value) {
        mHorizontalTextOffset = value;
    }

    /**
     * Rebuilding through setDataProvider is what creates or drops the segment arrays. With no
     * model yet the call receives null and changes nothing but mHasMultipleValues.
     */
    public void setCanUseMultipleValues(boolean value) {
        if (mCanUseMultipleValues != value) {
            mCanUseMultipleValues = value;
            setDataProvider(mFitnessModel);
        }
    }

    /**
     * Re-reads the activity lists for the other day through setDataProvider; like
     * setCanUseMultipleValues it has no visible effect before a model is set.
     */
    public void setDataProviderType(int type) {
        if (mDataProviderType != type) {
            mDataProviderType = type;
            setDataProvider(mFitnessModel);
        }
    }

    /**
     * Pixel width of the value label at its last measurement, refreshed by setDataProvider,
     * setTextSize and setUnitSize.
     */
    public int getTextWidth() {
        return mTextValueWidth;
    }

    /**
     * Applies one typeface to both the value and the unit label and redraws if either paint
     * changed. The cached label sizes are not re-measured here, so they refresh at the next data
     * or size update.
     */
    public void setTextTypeface(Typeface typeface) {
        boolean update = false;

        if (mTypeface != typeface) {
            mTypeface = typeface;
            if (mTextValuePaint != null) {
                mTextValuePaint.setTypeface(mTypeface);
                update = true;
            }
        }

        if (mUnitTypeface != typeface) {
            mUnitTypeface = typeface;
            if (mTextUnitPaint != null) {
                mTextUnitPaint.setTypeface(mUnitTypeface);
                update = true;
            }
        }

        if (update) {
            viewNeedToInvalidate();
        }
    }

    /**
     * Changes the unit label alone; the value label keeps its typeface.
     */
    public void setUnitTypeface(Typeface typeface) {
        if (mUnitTypeface != typeface) {
            mUnitTypeface = typeface;
            boolean update = false;

            if (mTextUnitPaint != null) {
                update = true;
                mTextUnitPaint.setTypeface(mUnitTypeface);
            }

            if (update) {
                viewNeedToInvalidate();
            }
        }
    }

    public void setTextPosition(int value) {
        if (mTextPosition != value) {
            mTextPosition = value;
            viewNeedToInvalidate();
        }
    }

    public void setUnitPosition(int value) {
        if (mUnitPosition != value) {
            mUnitPosition = value;
            viewNeedToInvalidate();
        }
    }

    public void setStyle(int value) {
        if (mStyle != value) {
            mStyle = value;
            viewNeedToInvalidate();
        }
    }

    public void setCanDrawLabel(boolean value) {
        if (mCanDrawLabel != value) {
            mCanDrawLabel = value;
            viewNeedToInvalidate();
        }
    }

    public void setCanDrawUnit(boolean value) {
        if (mCanDrawUnit != value) {
            mCanDrawUnit = value;
            viewNeedToInvalidate();
        }
    }

    public void setCanUseGhostEffect(boolean value) {
        if (mCanUseGhostEffect != value) {
            mCanUseGhostEffect = value;
            viewNeedToInvalidate();
        }
    }

    /**
     * The unit size follows the value size at four pixels less, e.g. 20 gives 16, once the unit
     * paint exists; a later setUnitSize can override it. Both labels are re-measured because draw
     * positions text by the cached heights.
     */
    public void setTextSize(float value) {
        if (mTextSize != value) {
            mTextSize = value;
            if (mTextValuePaint != null) {
                mTextValuePaint.setTextSize(mTextSize);
            }

            if (mTextUnitPaint != null) {
                mUnitSize = mTextSize - 4;
                mTextUnitPaint.setTextSize(mUnitSize);
            }

            calculateTextWidthAndHeight();
            viewNeedToInvalidate();
        }
    }

    /**
     * Re-measures so mTextUnitHeight, which spaces the unit from the value in draw, matches the
     * new size.
     */
    public void setUnitSize(float value) {
        if (mUnitSize != value) {
            mUnitSize = value;

            if (mTextUnitPaint != null) {
                mTextUnitPaint.setTextSize(mUnitSize);
            }

            calculateTextWidthAndHeight();
            viewNeedToInvalidate();
        }
    }

    /**
     * Converts with toPxFromDp before applying.
     */
    public void setStrokeWidthInDP(float valueInDP) {
        setStrokeWidth(toPxFromDp(valueInDP));
    }

    /**
     * Both stroke paints take the same width and the half-width inset is recomputed, so track and
     * progress stay aligned and inside the view; e.g. a width of 10 insets every stroke path by 5
     * px.
     */
    public void setStrokeWidth(int value) {
        if (mStrokeWidth != value) {
            mStrokeWidth = value;
            mHalfStrokeWidth = mStrokeWidth * 0.5f;

            if (mLinePaint != null) {
                mLinePaint.setStrokeWidth(mStrokeWidth);
            }

            if (mPaint != null) {
                mPaint.setStrokeWidth(mStrokeWidth);
            }

            viewNeedToInvalidate();
        }
    }

    public float getStrokeWidth() {
        return mStrokeWidth;
    }

    /**
     * Chooses one colour for both stroke and label from the first enabled type in the order
     * activity duration, calories, distance, steps, then picks the normal, ambient or low-bit
     * ambient variant from the two ambient flags. Calories use their own palette and the other
     * three use the walking colours. Without settings, or with none of these types enabled,
     * nothing changes.
     */
    public void setColorUsingActivity() {
        if (mSettings != null) {
            if (mSettings.hasFitDataType("activity_total_duration")) {
                if (!mIsActiveModeInAmbientMode) {
                    setColor(Constants.FIT_COLOR_ACTIVITY_WALKING);
                    setTextColor(Constants.FIT_COLOR_ACTIVITY_WALKING);
                } else {
                    if (mIsSetLowBitAmbient) {
                        setColor(Constants.FIT_LOW_BIT_AMBIENT_COLOR_ACTIVITY_WALKING);
                        setTextColor(Constants.FIT_LOW_BIT_AMBIENT_COLOR_ACTIVITY_WALKING);
                    } else {
                        setColor(Constants.FIT_AMBIENT_COLOR_ACTIVITY_WALKING);
                        setTextColor(Constants.FIT_AMBIENT_COLOR_ACTIVITY_WALKING);
                    }
                }
            } else if (mSettings.hasFitDataType("calories")) {
                if (!mIsActiveModeInAmbientMode) {
                    setColor(Constants.FIT_COLOR_CALORIES);
                    setTextColor(Constants.FIT_COLOR_CALORIES);
                } else {
                    if (mIsSetLowBitAmbient) {
                        setColor(Constants.FIT_LOW_BIT_AMBIENT_COLOR_CALORIES);
                        setTextColor(Constants.FIT_LOW_BIT_AMBIENT_COLOR_CALORIES);
                    } else {
                        setColor(Constants.FIT_AMBIENT_COLOR_CALORIES);
                        setTextColor(Constants.FIT_AMBIENT_COLOR_CALORIES);
                    }
                }
            } else if (mSettings.hasFitDataType("distance")) {
                if (!mIsActiveModeInAmbientMode) {
                    setColor(Constants.FIT_COLOR_ACTIVITY_WALKING);
                    setTextColor(Constants.FIT_COLOR_ACTIVITY_WALKING);
                } else {
                    if (mIsSetLowBitAmbient) {
                        setColor(Constants.FIT_LOW_BIT_AMBIENT_COLOR_ACTIVITY_WALKING);
                        setTextColor(Constants.FIT_LOW_BIT_AMBIENT_COLOR_ACTIVITY_WALKING);
                    } else {
                        setColor(Constants.FIT_AMBIENT_COLOR_ACTIVITY_WALKING);
                        setTextColor(Constants.FIT_AMBIENT_COLOR_ACTIVITY_WALKING);
                    }
                }
            } else if (mSettings.hasFitDataType("steps")) {
                if (!mIsActiveModeInAmbientMode) {
                    setColor(Constants.FIT_COLOR_ACTIVITY_WALKING);
                    setTextColor(Constants.FIT_COLOR_ACTIVITY_WALKING);
                } else {
                    if (mIsSetLowBitAmbient) {
                        setColor(Constants.FIT_LOW_BIT_AMBIENT_COLOR_ACTIVITY_WALKING);
                        setTextColor(Constants.FIT_LOW_BIT_AMBIENT_COLOR_ACTIVITY_WALKING);
                    } else {
                        setColor(Constants.FIT_AMBIENT_COLOR_ACTIVITY_WALKING);
                        setTextColor(Constants.FIT_AMBIENT_COLOR_ACTIVITY_WALKING);
                    }
                }
            }
        }
    }

    /**
     * Colour of the row of 8s drawn behind the value when the ghost effect is on.
     */
    public void setGhostColor(int value) {
        mGhostColor = value;
    }

    /**
     * Only the progress stroke changes; label colour is set separately with setTextColor.
     * Paint.setColor also replaces the paint's alpha with the colour's own, and this method does
     * not reapply mPaintAlpha.
     */
    public void setColor(int value) {
        if (mColor != value) {
            mColor = value;

            if (mLinePaint != null) {
                mLinePaint.setColor(mColor);
            }

            viewNeedToInvalidate();
        }
    }

    /**
     * Values outside 0..255 are ignored, so once set the override cannot be turned back to -1 from
     * here.
     */
    public void setPaintAlpha(int value) {
        if (mPaintAlpha != value) {
            if (value >= 0 && value <= 255) {
                mPaintAlpha = value;

                if (mLinePaint != null) {
                    mLinePaint.setAlpha(mPaintAlpha);
                }

                if (mPaint != null) {
                    mPaint.setAlpha(mPaintAlpha);
                }

                viewNeedToInvalidate();
            }
        }
    }

    /**
     * getColor includes alpha, so a paint carrying an alpha override usually differs from the
     * plain colour and is rewritten, with the override applied again.
     */
    public void setInteractiveModeBackgroundColor(int color) {
        mInteractiveModeBackgroundColor = color;

        if (mPaint != null) {
            if (mPaint.getColor() != color) {
                mPaint.setColor(color);

                if (mPaintAlpha != -1) {
                    mPaint.setAlpha(mPaintAlpha);
                }

                viewNeedToInvalidate();
            }
        }
    }

    /**
     * Color.WHITE is 0xFFFFFFFF, which is -1 as an int, so both the default and an explicit white
     * take the first branch and give a black track at alpha 25. Because getColor includes alpha,
     * that colour no longer equals opaque black, so a repeated call sets it again and requests
     * another redraw.
     */
    protected void setInteractiveMode() {
        if (mPaint != null) {
            if (mInteractiveModeBackgroundColor == -1) {
                if (mPaint.getColor() != Color.BLACK) {
                    mPaint.setColor(Color.BLACK);
                    mPaint.setAlpha(25);
                    viewNeedToInvalidate();
                }
            } else if (mPaint.getColor() != mInteractiveModeBackgroundColor) {
                mPaint.setColor(mInteractiveModeBackgroundColor);
                viewNeedToInvalidate();
            }
        }
    }

    /**
     * Switches the track to white at alpha 80. A fresh paint is white at alpha 40, which does not
     * equal opaque white, so a first call on it applies; the result also differs from opaque
     * white, so later calls rewrite it too.
     */
    protected void setAmbientMode() {
        if (mPaint != null) {
            if (mPaint.getColor() != Color.WHITE) {
                mPaint.setColor(Color.WHITE);
                mPaint.setAlpha(80);
                viewNeedToInvalidate();
            }
        }
    }

    /**
     * Colours both labels; the stroke is set separately with setColor.
     */
    public void setTextColor(int value) {
        if (mTextColor != value) {
            mTextColor = value;

            if (mTextValuePaint != null) {
                mTextValuePaint.setColor(mTextColor);
            }

            if (mTextUnitPaint != null) {
                mTextUnitPaint.setColor(mTextColor);
            }

            viewNeedToInvalidate();
        }
    }

    /**
     * Restores the solid stroke with rounded ends that initialize sets up.
     */
    public void setDefaultLineStyle() {
        if (mLinePaint != null) {
            mLinePaint.setStrokeCap(Paint.Cap.ROUND);
            mLinePaint.setStrokeJoin(Paint.Join.ROUND);
            mLinePaint.setPathEffect(null);
        }
    }

    /**
     * Dashes of size pixels with gaps twice as long, e.g. size 4 gives 4 on and 8 off. Square caps
     * extend each dash by half the stroke width at both ends, which narrows the visible gaps.
     */
    public void setDashedLineStyle(int size) {
        if (mLinePaint != null) {
            mLinePaint.setStrokeCap(Paint.Cap.SQUARE);
            mLinePaint.setStrokeJoin(Paint.Join.BEVEL);
            mLinePaint.setPathEffect(new DashPathEffect(new float[] { size, size * 2 }, 0));
        }
    }

    /**
     * Builds the paints from fields the constructor has already set. The unit paint starts with
     * mTypeface rather than mUnitTypeface, and both text paints start in mColor, so a separate
     * label colour needs setTextColor.
     */
    protected void initialize() {
        super.initialize();

        mBounds = new Rect();

        mLinePaint = new Paint();
        mLinePaint.setAntiAlias(true);
        mLinePaint.setStyle(Paint.Style.STROKE);
        mLinePaint.setColor(mColor);
        mLinePaint.setStrokeWidth(mStrokeWidth);
        mLinePaint.setStrokeCap(Paint.Cap.ROUND);
        mLinePaint.setStrokeJoin(Paint.Join.ROUND);

        if (mPaintAlpha != -1) {
            mLinePaint.setAlpha(mPaintAlpha);
        }

        mHalfStrokeWidth = mStrokeWidth * 0.5f;

        mTextValuePaint = new Paint();
        mTextValuePaint.setAntiAlias(true);
        mTextValuePaint.setColor(mColor);
        mTextValuePaint.setTextAlign(Paint.Align.CENTER);
        mTextValuePaint.setTypeface(mTypeface);
        mTextValuePaint.setTextSize(mTextSize);

        mTextUnitPaint = new Paint();
        mTextUnitPaint.setAntiAlias(true);
        mTextUnitPaint.setColor(mColor);
        mTextUnitPaint.setTextAlign(Paint.Align.CENTER);
        mTextUnitPaint.setTypeface(mTypeface);
        mTextUnitPaint.setTextSize(mUnitSize);

        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(mStrokeWidth);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setStrokeJoin(Paint.Join.ROUND);
        mPaint.setColor(Color.WHITE);
        // The track starts as faint white until a mode method recolours it.
        mPaint.setAlpha(40);

        mPath = new Path();
    }

    /**
     * Reads only cached fields and paints. The text paints are shared by all layouts, so each
     * branch sets the alignment it needs before drawing text.
     */
    public void draw(Canvas canvas) {
        super.draw(canvas);

        // Nothing is drawn until a model arrives, and after destroy the paints are null, so this
        // guard has to come before any paint is used.
        if (mIsDestroyed || mFitnessModel == null) {
            return;
        }

        int width = getWidth();
        int height = getHeight();
        int centerX = width >> 1;
        int centerY = height >> 1;

        // Inset rectangle for the stroke paths, e.g. width 100 and stroke 10 give left 5 and right
        // 95.
        float left = mHalfStrokeWidth;
        float top = mHalfStrokeWidth;
        float right = width - mHalfStrokeWidth;
        float bottom = height - mHalfStrokeWidth;

        // Segments need both the switch and the arrays; setDataProvider leaves the arrays null
        // when the switch is off or the metric has no activity list.
        boolean hasMultipleValues = mCanUseMultipleValues && mMultipleValues != null;

        if (mStyle == STYLE_ARC) {

            if (mCanDrawBackground && mBackgroundPaint != null) {
                // The ring uses centerX for the centre's x and y and for the radius, so its size
                // comes from the view width and it sits in the top square of the view.
                canvas.drawCircle(centerX, centerX, centerX, mBackgroundPaint);
            }

            if (!hasMultipleValues) {
                // Below a full turn the faint full-circle track is drawn first and the progress
                // arc over it, clockwise from twelve o'clock; e.g. mValue 0.25 sweeps 90 degrees
                // to three o'clock. At 1 or more, including overshoot while animating, one full
                // circle in the progress paint replaces both.
                if (mValue < 1.f) {
                    mPath.reset();
                    // The oval is the inset rectangle, so on a square view the arc radius equals
                    // the track circle's radius of centerX minus half the stroke.
                    mPath.arcTo(left, top, right, bottom, START_ANGLE_TOP, mValue * 360, true);
                    canvas.drawCircle(centerX, centerX, centerX - mHalfStrokeWidth, mPaint);
                    canvas.drawPath(mPath, mLinePaint);
                } else {
                    canvas.drawCircle(centerX, centerX, centerX - mHalfStrokeWidth, mLinePaint);
                }

            } else {
                // Segments are laid end to end from twelve o'clock over the full track, each
                // starting where the previous one ended.
                canvas.drawCircle(centerX, centerX, centerX - mHalfStrokeWidth, mPaint);

                float angle = START_ANGLE_TOP;
                float sweepAngle;
                int length = mMultipleValues.length;

                for (int i = 0; i < length; ++i) {
                    // Each fraction becomes degrees and is capped at a full turn; an exact full
                    // turn is trimmed by half a degree so arcTo receives a sweep below 360.
                    sweepAngle = mMultipleValues[i] * 360;

                    if (sweepAngle > 360) {
                        sweepAngle = 360;
                    }

                    if (sweepAngle == 360) {
                        sweepAngle -= 0.5f;
                    }

                    mPath.reset();
                    // The oval and start angle are rounded to whole pixels and degrees while the
                    // running angle keeps its fraction; e.g. fractions 0.25 and 0.5 give 90
                    // degrees from 270, then 180 degrees from 360, ending at nine o'clock.
                    mPath.arcTo(
                            Math.round(left),
                            Math.round(top),
                            Math.round(right),
                            Math.round(bottom),
                            Math.round(angle),
                            sweepAngle,
                            true
                    );
                    angle += sweepAngle;

                    // Paint.setColor resets alpha from the activity colour, so the alpha override
                    // is reapplied for every segment.
                    mLinePaint.setColor(mActivityColors[i]);

                    if (mPaintAlpha != -1) {
                        mLinePaint.setAlpha(mPaintAlpha);
                    }

                    canvas.drawPath(mPath, mLinePaint);
                }

                // Restores the single colour so the next frame and the other layouts start from
                // mColor.
                mLinePaint.setColor(mColor);

                if (mPaintAlpha != -1) {
                    mLinePaint.setAlpha(mPaintAlpha);
                }
            }

            // Text needs a value label; the unit also needs mCanDrawUnit and a non-null unit.
            if (mCanDrawLabel && mLabelValue != null) {
                // Left-aligned at x = width plus the offset, so the text starts at the ring's
                // right edge.
                if (mTextPosition == TEXT_POSITION_RIGHT) {
                    mTextValuePaint.setTextAlign(Paint.Align.LEFT);
                    mTextUnitPaint.setTextAlign(Paint.Align.LEFT);

                    if (mCanDrawUnit) {
                        if (mLabelUnit == null) {
                            // Without a unit the value is centred vertically on the ring: the
                            // baseline sits at centerX minus half of descent plus ascent, e.g.
                            // ascent -15 and descent 4 put it 5.5 px below the centre.
                            canvas.drawText(mLabelValue,
                                    mHorizontalTextOffset + (float) width,
                                    (float) centerX - ((mTextValuePaint.descent() + mTextValuePaint.ascent()) * 0.5f),
                                    mTextValuePaint
                            );

                        } else {
                            // With a unit, the value's baseline sits just above the centre and the
                            // unit's baseline its own height plus 2 px below it, so the pair
                            // straddles the centre line.
                            canvas.drawText(mLabelValue,
                                    mHorizontalTextOffset + (float) width,
                                    (float) centerX - 1,
                                    mTextValuePaint
                            );
                            canvas.drawText(mLabelUnit,
                                    mHorizontalTextOffset + (float) width,
                                    (float) centerX + 2 + mTextUnitHeight,
                                    mTextUnitPaint
                            );
                        }
                    } else {
                        // Reads mBounds, which holds whichever label calculateTextWidthAndHeight
                        // measured last: the unit when one exists, otherwise the value. Adding
                        // half its height and subtracting its bottom centres those bounds on
                        // height / 2.
                        float dy = getHeight() >> 1;
                        dy += (mBounds.height() / 2f) - mBounds.bottom;

                        canvas.drawText(mLabelValue,
                                mHorizontalTextOffset + (float) width,
                                dy,
                                mTextValuePaint
                        );
                    }

                } else {
                    // Every other text position centres the label inside the ring.
                    mTextValuePaint.setTextAlign(Paint.Align.CENTER);
                    mTextUnitPaint.setTextAlign(Paint.Align.CENTER);

                    if (mCanDrawUnit) {
                        if (mLabelUnit == null) {
                            canvas.drawText(mLabelValue,
                                    centerX,
                                    (float) centerX - ((mTextValuePaint.descent() + mTextValuePaint.ascent()) * 0.5f),
                                    mTextValuePaint
                            );

                        } else {
                            // CENTER splits value and unit around the centre line like the
                            // right-hand case; BOTTOM keeps the value centred and puts the unit
                            // beneath it. Any other unit position draws no text in this branch.
                            if (mUnitPosition == TEXT_POSITION_CENTER) {
                                canvas.drawText(mLabelValue,
                                        centerX,
                                        (float) centerX - 1,
                                        mTextValuePaint
                                );
                                canvas.drawText(mLabelUnit,
                                        centerX,
                                        (float) centerX + 2 + mTextUnitHeight,
                                        mTextUnitPaint
                                );

                            } else if (mUnitPosition == TEXT_POSITION_BOTTOM) {
                                // Half of descent plus ascent, negative for usual fonts, so
                                // subtracting it moves the baseline down and centres the value.
                                float dy = (mTextValuePaint.descent() + mTextValuePaint.ascent()) * 0.5f;

                                // The ghost is a row of 8s as long as the value, drawn in
                                // mGhostColor at the same spot before the real value; the text
                                // colour is restored so the value itself is not drawn in the ghost
                                // colour.
                                if (mCanUseGhostEffect) {
                                    mTextValuePaint.setColor(mGhostColor);
                                    canvas.drawText(getGhostString(mLabelValue), centerX, (float)centerX - dy, mTextValuePaint);
                                    mTextValuePaint.setColor(mTextColor);
                                }

                                canvas.drawText(mLabelValue, centerX, (float)centerX - dy, mTextValuePaint);
                                // Half the value height below the centre reaches the value's
                                // bottom; the unit height plus PADDING_2_DP then moves down one
                                // unit line with a small gap.
                                canvas.drawText(mLabelUnit, centerX, (float)centerX + (mTextValueHeight >> 1) + mTextUnitHeight + PADDING_2_DP, mTextUnitPaint);
                            }
                        }

                    } else {
                        canvas.drawText(mLabelValue,
                                centerX,
                                (float) centerX - ((mTextValuePaint.descent() + mTextValuePaint.ascent()) * 0.5f),
                                mTextValuePaint
                        );
                    }
                }
            }

        } else if (mStyle == STYLE_HORIZONTAL_LINE) {
            // LEFT anchors text at x 0 left-aligned and RIGHT at the full width right-aligned;
            // other positions keep x 0 and whatever alignment the paints last had.
            float textX = 0;

            if (mTextPosition == TEXT_POSITION_LEFT) {
                textX = 0;
                mTextValuePaint.setTextAlign(Paint.Align.LEFT);
                mTextUnitPaint.setTextAlign(Paint.Align.LEFT);

            } else if (mTextPosition == TEXT_POSITION_RIGHT) {
                textX = width;
                mTextValuePaint.setTextAlign(Paint.Align.RIGHT);
                mTextUnitPaint.setTextAlign(Paint.Align.RIGHT);
            }

            // The faint track runs along the top inset edge across the whole width.
            mPath.reset();
            mPath.moveTo(left, top);
            mPath.lineTo(right, top);
            canvas.drawPath(mPath, mPaint);

            mPath.reset();

            // Progress grows from the side the text sits on; e.g. width 100, stroke 10 and mValue
            // 0.5 draw from x 5 to 50 for LEFT, or from 95 to 50 for RIGHT. For other text
            // positions the path stays empty and no progress is drawn.
            if (mTextPosition == TEXT_POSITION_LEFT) {
                mPath.moveTo(left, top);
                mPath.lineTo(left + (mValue * (right - left)), top);

            } else if (mTextPosition == TEXT_POSITION_RIGHT) {
                mPath.moveTo(right, top);
                mPath.lineTo(right - (mValue * (right - left)), top);
            }

            canvas.drawPath(mPath, mLinePaint);

            if (mCanDrawLabel && mLabelValue != null) {
                if (mCanDrawUnit) {
                    if (mLabelUnit == null) {
                        // The baseline is top plus the stroke width plus the value height: half a
                        // stroke of gap below the bar, then one line of value text.
                        canvas.drawText(mLabelValue, textX, top + mStrokeWidth + mTextValueHeight, mTextValuePaint);

                    } else {
                        // The unit goes on a second line, its baseline a unit height plus
                        // PADDING_2_DP below the value's.
                        float dy = top + mStrokeWidth + mTextValueHeight;
                        canvas.drawText(mLabelValue, textX, dy, mTextValuePaint);
                        dy += mTextUnitHeight + PADDING_2_DP;
                        canvas.drawText(mLabelUnit, textX, dy, mTextUnitPaint);
                    }
                } else {
                    canvas.drawText(mLabelValue, textX, top + mStrokeWidth + mTextValueHeight, mTextValuePaint);
                }
            }

        } else if (mStyle == STYLE_VERTICAL_LINE) {
            // Text sits to the right of the bar, two stroke widths in from the inset edge.
            mTextValuePaint.setTextAlign(Paint.Align.LEFT);
            mTextUnitPaint.setTextAlign(Paint.Align.LEFT);

            mPath.reset();
            mPath.moveTo(left, top);
            mPath.lineTo(left, bottom);
            canvas.drawPath(mPath, mPaint);

            // Progress rises from the bottom to top plus (1 - mValue) of the inset height; e.g.
            // height 100, stroke 10 and mValue 0.25 end at 5 + 0.75 * 90 = 72.5.
            mPath.reset();
            mPath.moveTo(left, bottom);
            mPath.lineTo(left, top + ((1f - mValue) * (bottom - top)));
            canvas.drawPath(mPath, mLinePaint);

            if (mCanDrawLabel && mLabelValue != null) {
                if (mCanDrawUnit) {
                    if (mLabelUnit == null) {
                        // Without a unit the value's baseline sits one value height above the view
                        // bottom.
                        canvas.drawText(mLabelValue, left + mStrokeWidth + mStrokeWidth, height - mTextValueHeight, mTextValuePaint);

                    } else {
                        // With a unit, the unit's baseline is the view bottom and the value is
                        // stacked above it by a unit height plus PADDING_2_DP, so the label grows
                        // upward from the bottom edge.
                        float dy = height;
                        canvas.drawText(mLabelUnit, left + mStrokeWidth + mStrokeWidth, dy, mTextUnitPaint);
                        dy -= mTextUnitHeight + PADDING_2_DP;
                        canvas.drawText(mLabelValue, left + mStrokeWidth + mStrokeWidth, dy, mTextValuePaint);
                    }
                } else {
                    canvas.drawText(mLabelValue, left + mStrokeWidth + mStrokeWidth, height - mTextValueHeight, mTextValuePaint);
                }
            }
        }
    }

    /**
     * Returns one 8 per character of reference, e.g. "1234" gives "8888", so the ghost has as many
     * characters as the value.
     */
    private String getGhostString(String reference) {
        int length = reference.length();
        String value = "";

        for (int i = 0; i < length; ++i) {
            value += "8";
        }

        return value;
    }

    /**
     * Cancelling and removing listeners first keeps a pending frame from running the update
     * listener, which reads mSettings and mFitnessModel, after they are nulled below. Afterwards
     * draw returns early through mIsDestroyed, and setters that check paints for null skip their
     * paint updates.
     */
    public void destroy() {
        super.destroy();

        if (mValueAnimator != null) {
            mValueAnimator.cancel();
            mValueAnimator.removeAllUpdateListeners();
            mValueAnimator = null;
        }

        mSettings = null;
        mFitnessModel = null;
        mLinePaint = null;
        mTextValuePaint = null;
        mTextUnitPaint = null;
        mPaint = null;
        mPath = null;
        mMultipleValues = null;
        mActivityColors = null;
    }

    /**
     * Battery saving turns animation off. Only a change of distance units re-runs setDataProvider,
     * since the distance label and unit depend on it; other settings changes, including which
     * metric is enabled, apply at the next setDataProvider call.
     */
    public void setSettings(SettingsVO settings) {
        boolean update = false;

        mSettings = settings;

        if (mSettings != null) {

            if (mSettings.canSaveBatteryLife()) {
                mCanAnimate = false;
            } else {
                mCanAnimate = true;
            }
            boolean distanceMetrics = mSettings.isDistanceUnitsMetric();

            if (mIsDistanceUnitsMetric != distanceMetrics) {
                mIsDistanceUnitsMetric = distanceMetrics;
                update = true;
            }

            if (update) {
                setDataProvider(mFitnessModel);
                viewNeedToInvalidate();
            }
        }
    }

    /**
     * Rebuilds every cached value from the model. A null argument only clears mHasMultipleValues;
     * the previous model and labels stay. Otherwise labels and fraction are reset, the metric is
     * evaluated, the text is re-measured and mValue is set or animated. Since mValue is zeroed
     * first, any animation starts from an empty track.
     */
    public void setDataProvider(FitnessVO data) {
        mHasMultipleValues = false;

        if (data != null) {
            mFitnessModel = data;
            mMultipleValues = null;
            mActivityColors = null;
            mLabelValue = "0";
            mValue = 0;
            float valueForAnimation = 0;
            ArrayList<FitnessActivityVO> activities = null;
            int activityLength = 0;
            FitnessActivityVO activity;


            // A goal takes precedence: the fraction comes straight from getGoalProgress and the
            // label from the current goal value, with distance in km or miles per settings and
            // other goal types truncated to a whole number. A null goal unit becomes an empty
            // string, which still counts as a unit in draw.
            if (mFitnessModel.hasGoal()) {
                // animation value
                valueForAnimation = (float) mFitnessModel.getGoalProgress();

                if (mFitnessModel.isGoalDataType_Distance()) {
                    if (mSettings.isDistanceUnitsMetric()) {
                        mLabelValue = mFitnessModel.getFormatedValue(mFitnessModel.getCurrentGoalValueAsDistanceInKM());
                    } else {
                        mLabelValue = mFitnessModel.getFormatedValue(mFitnessModel.getCurrentGoalValueAsDistanceInMiles());
                    }
                } else if (mFitnessModel.isGoalDataType_Calories()) {
                    mLabelValue = String.valueOf((int) (mFitnessModel.getCurrentGoalValue()));
                } else {
                    mLabelValue = String.valueOf((int) (mFitnessModel.getCurrentGoalValue()));
                }

                String unit = mFitnessModel.getGoalUnit();
                if (unit != null) {
                    mLabelUnit = unit;
                } else {
                    mLabelUnit = "";
                }
            } else {
                // Without a goal each enabled metric block below runs in turn and overwrites
                // mLabelUnit and mLabelValue, so with several enabled the last of calories, steps,
                // activity duration and distance decides what is shown.
                if (mSettings.hasFitDataType("calories")) {
                    mLabelUnit = "kcal";

                    if (mFitnessModel.hasCalories()) {
                        // calories graph and label
                        if (mDataProviderType == DATA_PROVIDER_TYPE_TODAY) {
                            activities = mFitnessModel.getCaloriesByActivity();
                        } else if (mDataProviderType == DATA_PROVIDER_TYPE_YESTERDAY) {
                            activities = mFitnessModel.getCaloriesByActivityFromYesterday();
                        }

                        if (mFitnessModel.getCalories() == 0) {
                            activities = null;
                        }

                        if (activities != null) {
                            activityLength = activities.size();
                            // Set whenever the list has entries, even with segments off; the
                            // arrays themselves are allocated only when segments are on.
                            mHasMultipleValues = activityLength > 0;

                            if (mCanUseMultipleValues) {
                                if (mHasMultipleValues) {
                                    mMultipleValues = new float[activityLength];
                                    mActivityColors = new int[activityLength];

                                    for (int i = 0; i < activityLength; ++i) {
                                        activity = activities.get(i);

                                        // Each nested ternary picks the normal colour outside
                                        // ambient mode, otherwise the ambient colour, or the
                                        // low-bit ambient colour when low-bit is set. Activities
                                        // that are not walking, running or biking take the
                                        // calories colour here and the unknown-activity colour in
                                        // the other metrics.
                                        if (activity.isWalking()) {
                                            mActivityColors[i] = !mIsActiveModeInAmbientMode ? Constants.FIT_COLOR_ACTIVITY_WALKING : !mIsSetLowBitAmbient ? Constants.FIT_AMBIENT_COLOR_ACTIVITY_WALKING : Constants.FIT_LOW_BIT_AMBIENT_COLOR_ACTIVITY_WALKING;
                                        } else if (activity.isRunning()) {
                                            mActivityColors[i] = !mIsActiveModeInAmbientMode ? Constants.FIT_COLOR_ACTIVITY_RUNNING : !mIsSetLowBitAmbient ? Constants.FIT_AMBIENT_COLOR_ACTIVITY_RUNNING : Constants.FIT_LOW_BIT_AMBIENT_COLOR_ACTIVITY_RUNNING;
                                        } else if (activity.isBiking()) {
                                            mActivityColors[i] = !mIsActiveModeInAmbientMode ? Constants.FIT_COLOR_ACTIVITY_BIKING : !mIsSetLowBitAmbient ? Constants.FIT_AMBIENT_COLOR_ACTIVITY_BIKING : Constants.FIT_LOW_BIT_AMBIENT_COLOR_ACTIVITY_BIKING;
                                        } else {
                                            mActivityColors[i] = !mIsActiveModeInAmbientMode ? Constants.FIT_COLOR_CALORIES : !mIsSetLowBitAmbient ? Constants.FIT_AMBIENT_COLOR_CALORIES : Constants.FIT_LOW_BIT_AMBIENT_COLOR_CALORIES;
                                        }
                                    }
                                }
                            }
                        }

                        // animation value
                        if (mFitnessModel.hasAverageCalories()) {
                            // Beating the average fills the ring; otherwise the fill is total over
                            // average, e.g. 600 against an average of 800 gives 0.75. A 0 over 0
                            // division gives NaN, which becomes 0.
                            if (mFitnessModel.getCalories() > mFitnessModel.getAverageCalories()) {
                                valueForAnimation = 1.f;
                            } else {
                                valueForAnimation = (float) mFitnessModel.getCalories() / mFitnessModel.getAverageCalories();

                                if (Float.isNaN(valueForAnimation)) {
                                    valueForAnimation = 0.f;
                                }
                            }

                            // Segments divide by the larger of total and average, so when the
                            // activity values add up to the total they fill the same arc as the
                            // single-value ring; e.g. walking 300 and running 300 against an
                            // average of 800 give 0.375 each, 0.75 together.
                            if (mCanUseMultipleValues) {
                                if (mHasMultipleValues) {
                                    for (int i = 0; i < activityLength; ++i) {
                                        activity = activities.get(i);

                                        if (mFitnessModel.getCalories() > mFitnessModel.getAverageCalories()) {
                                            mMultipleValues[i] = activity.getValue() / mFitnessModel.getCalories();
                                        } else {
                                            mMultipleValues[i] = activity.getValue() / mFitnessModel.getAverageCalories();
                                        }
                                    }
                                }
                            }

                        } else {
                            // With no average to compare against, any calories fill the ring and
                            // the segments split it by each activity's share of the total.
                            valueForAnimation = 1.f;

                            if (mCanUseMultipleValues) {
                                if (mHasMultipleValues) {
                                    for (int i = 0; i < activityLength; ++i) {
                                        activity = activities.get(i);
                                        mMultipleValues[i] = activity.getValue() / mFitnessModel.getCalories();
                                    }
                                }
                            }
                        }

                        // A zero total overrides both branches above, including the full ring from
                        // the no-average case.
                        if (mFitnessModel.getCalories() == 0) {
                            valueForAnimation = 0.f;
                        }

                        mLabelValue = String.valueOf(mFitnessModel.getCalories());

                    } else {
                        // Without calorie data the label is zero and no segments remain.
                        mMultipleValues = null;
                        mActivityColors = null;
                        mLabelValue = "0";
                        activities = null;
                        valueForAnimation = 0;
                    }
                }

                // Same scheme as calories, applied to steps.
                if (mSettings.hasFitDataType("steps")) {
                    mLabelUnit = "steps";

                    if (mFitnessModel.hasSteps()) {
                        // activities graph and label
                        if (mDataProviderType == DATA_PROVIDER_TYPE_TODAY) {
                            activities = mFitnessModel.getStepsByActivity();
                        } else if (mDataProviderType == DATA_PROVIDER_TYPE_YESTERDAY) {
                            activities = mFitnessModel.getStepsByActivityFromYesterday();
                        }

                        if (mFitnessModel.getSteps() == 0) {
                            activities = null;
                        }

                        if (activities != null) {
                            activityLength = activities.size();
                            mHasMultipleValues = activityLength > 0;

                            if (mCanUseMultipleValues) {
                                if (mHasMultipleValues) {
                                    mMultipleValues = new float[activityLength];
                                    mActivityColors = new int[activityLength];

                                    for (int i = 0; i < activityLength; ++i) {
                                        activity = activities.get(i);

                                        if (activity.isWalking()) {
                                            mActivityColors[i] = !mIsActiveModeInAmbientMode ? Constants.FIT_COLOR_ACTIVITY_WALKING : !mIsSetLowBitAmbient ? Constants.FIT_AMBIENT_COLOR_ACTIVITY_WALKING : Constants.FIT_LOW_BIT_AMBIENT_COLOR_ACTIVITY_WALKING;
                                        } else if (activity.isRunning()) {
                                            mActivityColors[i] = !mIsActiveModeInAmbientMode ? Constants.FIT_COLOR_ACTIVITY_RUNNING : !mIsSetLowBitAmbient ? Constants.FIT_AMBIENT_COLOR_ACTIVITY_RUNNING : Constants.FIT_LOW_BIT_AMBIENT_COLOR_ACTIVITY_RUNNING;
                                        } else if (activity.isBiking()) {
                                            mActivityColors[i] = !mIsActiveModeInAmbientMode ? Constants.FIT_COLOR_ACTIVITY_BIKING : !mIsSetLowBitAmbient ? Constants.FIT_AMBIENT_COLOR_ACTIVITY_BIKING : Constants.FIT_LOW_BIT_AMBIENT_COLOR_ACTIVITY_BIKING;
                                        } else {
                                            mActivityColors[i] = !mIsActiveModeInAmbientMode ? Constants.FIT_COLOR_ACTIVITY_UNKNOWN : !mIsSetLowBitAmbient ? Constants.FIT_AMBIENT_COLOR_ACTIVITY_UNKNOWN : Constants.FIT_LOW_BIT_AMBIENT_COLOR_ACTIVITY_UNKNOWN;
                                        }
                                    }
                                }
                            }
                        } else {
                            // activityLength is shared by every block; clearing it here makes the
                            // loops below, which read activities, run zero times when the list was
                            // discarded.
                            activityLength = 0;
                        }

                        // animation value
                        if (mFitnessModel.hasAverageSteps()) {
                            // e.g. 5000 steps against an average of 8000 give a fill of 0.625.
                            if (mFitnessModel.getSteps() > mFitnessModel.getAverageSteps()) {
                                valueForAnimation = 1.f;
                            } else {
                                valueForAnimation = (float) mFitnessModel.getSteps() / mFitnessModel.getAverageSteps();

                                if (Float.isNaN(valueForAnimation)) {
                                    valueForAnimation = 0.f;
                                }
                            }

                            if (mCanUseMultipleValues) {
                                if (mHasMultipleValues) {
                                    for (int i = 0; i < activityLength; ++i) {
                                        activity = activities.get(i);

                                        if (mFitnessModel.getSteps() > mFitnessModel.getAverageSteps()) {
                                            mMultipleValues[i] = activity.getValue() / mFitnessModel.getSteps();
                                        } else {
                                            mMultipleValues[i] = activity.getValue() / mFitnessModel.getAverageSteps();
                                        }
                                    }
                                }
                            }

                        } else {
                            valueForAnimation = 1.f;

                            if (mCanUseMultipleValues) {
                                if (mHasMultipleValues) {
                                    for (int i = 0; i < activityLength; ++i) {
                                        activity = activities.get(i);
                                        mMultipleValues[i] = activity.getValue() / mFitnessModel.getSteps();
                                    }
                                }
                            }
                        }

                        if (mFitnessModel.getSteps() == 0) {
                            valueForAnimation = 0.f;
                        }

                        mLabelValue = String.valueOf(mFitnessModel.getSteps());

                    } else {
                        mMultipleValues = null;
                        mActivityColors = null;
                        mLabelValue = "0";
                    }
                }

                // Same scheme for active time; comparisons use milliseconds while the label shows
                // formatted minutes.
                if (mSettings.hasFitDataType("activity_total_duration")) {
                    mLabelUnit = "min";

                    if (mFitnessModel.hasActivityTotalDuration()) {
                        // activities graph and label
                        if (mDataProviderType == DATA_PROVIDER_TYPE_TODAY) {
                            activities = mFitnessModel.getDurationByActivity();
                        } else if (mDataProviderType == DATA_PROVIDER_TYPE_YESTERDAY) {
                            activities = mFitnessModel.getDurationByActivityFromYesterday();
                        }

                        if (mFitnessModel.getActivityTotalDurationInMs() == 0) {
                            activities = null;
                        }

                        if (activities != null) {
                            activityLength = activities.size();
                            mHasMultipleValues = activityLength > 0;

                            if (mCanUseMultipleValues) {
                                if (mHasMultipleValues) {
                                    mMultipleValues = new float[activityLength];
                                    mActivityColors = new int[activityLength];

                                    for (int i = 0; i < activityLength; ++i) {
                                        activity = activities.get(i);

                                        if (activity.isWalking()) {
                                            mActivityColors[i] = !mIsActiveModeInAmbientMode ? Constants.FIT_COLOR_ACTIVITY_WALKING : !mIsSetLowBitAmbient ? Constants.FIT_AMBIENT_COLOR_ACTIVITY_WALKING : Constants.FIT_LOW_BIT_AMBIENT_COLOR_ACTIVITY_WALKING;
                                        } else if (activity.isRunning()) {
                                            mActivityColors[i] = !mIsActiveModeInAmbientMode ? Constants.FIT_COLOR_ACTIVITY_RUNNING : !mIsSetLowBitAmbient ? Constants.FIT_AMBIENT_COLOR_ACTIVITY_RUNNING : Constants.FIT_LOW_BIT_AMBIENT_COLOR_ACTIVITY_RUNNING;
                                        } else if (activity.isBiking()) {
                                            mActivityColors[i] = !mIsActiveModeInAmbientMode ? Constants.FIT_COLOR_ACTIVITY_BIKING : !mIsSetLowBitAmbient ? Constants.FIT_AMBIENT_COLOR_ACTIVITY_BIKING : Constants.FIT_LOW_BIT_AMBIENT_COLOR_ACTIVITY_BIKING;
                                        } else {
                                            mActivityColors[i] = !mIsActiveModeInAmbientMode ? Constants.FIT_COLOR_ACTIVITY_UNKNOWN : !mIsSetLowBitAmbient ? Constants.FIT_AMBIENT_COLOR_ACTIVITY_UNKNOWN : Constants.FIT_LOW_BIT_AMBIENT_COLOR_ACTIVITY_UNKNOWN;
                                        }
                                    }
                                }
                            }
                        } else {
                            activityLength = 0;
                        }

                        // animation value
                        if (mFitnessModel.hasAverageActivityTotalDurationInMs()) {
                            if (mFitnessModel.getActivityTotalDurationInMs() > mFitnessModel.getAverageActivityTotalDurationInMs()) {
                                valueForAnimation = 1.f;
                            } else {
                                valueForAnimation = (float) mFitnessModel.getActivityTotalDurationInMs() / mFitnessModel.getAverageActivityTotalDurationInMs();

                                if (Float.isNaN(valueForAnimation)) {
                                    valueForAnimation = 0.f;
                                }
                            }

                            if (mCanUseMultipleValues) {
                                if (mHasMultipleValues) {
                                    for (int i = 0; i < activityLength; ++i) {
                                        activity = activities.get(i);

                                        if (mFitnessModel.getActivityTotalDurationInMs() > mFitnessModel.getAverageActivityTotalDurationInMs()) {
                                            mMultipleValues[i] = activity.getValue() / mFitnessModel.getActivityTotalDurationInMs();
                                        } else {
                                            mMultipleValues[i] = activity.getValue() / mFitnessModel.getAverageActivityTotalDurationInMs();
                                        }
                                    }
                                }
                            }

                        } else {
                            valueForAnimation = 1.f;

                            if (mCanUseMultipleValues) {
                                if (mHasMultipleValues) {
                                    for (int i = 0; i < activityLength; ++i) {
                                        activity = activities.get(i);
                                        mMultipleValues[i] = activity.getValue() / mFitnessModel.getActivityTotalDurationInMs();
                                    }
                                }
                            }
                        }

                        if (mFitnessModel.getActivityTotalDurationInMs() == 0) {
                            valueForAnimation = 0.f;
                        }

                        mLabelValue = mFitnessModel.getFormattedActivityTotalDurationInMin();

                    } else {
                        mMultipleValues = null;
                        mActivityColors = null;
                        mLabelValue = "0";
                    }
                }

                if (mSettings.hasFitDataType("distance")) {
                    if (mFitnessModel.hasDistance()) {
                        // The unit is cleared here and filled below with the formatted metric or
                        // imperial unit once the values are known.
                        mLabelUnit = null;

                        // activities graph and label
                        if (mDataProviderType == DATA_PROVIDER_TYPE_TODAY) {
                            activities = mFitnessModel.getDistanceByActivity();
                        } else if (mDataProviderType == DATA_PROVIDER_TYPE_YESTERDAY) {
                            activities = mFitnessModel.getDistanceByActivityFromYesterday();
                        }

                        if (mFitnessModel.getDistance() == 0.f) {
                            activities = null;
                        }

                        if (activities != null) {
                            activityLength = activities.size();
                            mHasMultipleValues = activityLength > 0;

                            if (mCanUseMultipleValues) {
                                if (mHasMultipleValues) {
                                    mMultipleValues = new float[activityLength];
                                    mActivityColors = new int[activityLength];

                                    for (int i = 0; i < activityLength; ++i) {
                                        activity = activities.get(i);

                                        if (activity.isWalking()) {
                                            mActivityColors[i] = !mIsActiveModeInAmbientMode ? Constants.FIT_COLOR_ACTIVITY_WALKING : !mIsSetLowBitAmbient ? Constants.FIT_AMBIENT_COLOR_ACTIVITY_WALKING : Constants.FIT_LOW_BIT_AMBIENT_COLOR_ACTIVITY_WALKING;
                                        } else if (activity.isRunning()) {
                                            mActivityColors[i] = !mIsActiveModeInAmbientMode ? Constants.FIT_COLOR_ACTIVITY_RUNNING : !mIsSetLowBitAmbient ? Constants.FIT_AMBIENT_COLOR_ACTIVITY_RUNNING : Constants.FIT_LOW_BIT_AMBIENT_COLOR_ACTIVITY_RUNNING;
                                        } else if (activity.isBiking()) {
                                            mActivityColors[i] = !mIsActiveModeInAmbientMode ? Constants.FIT_COLOR_ACTIVITY_BIKING : !mIsSetLowBitAmbient ? Constants.FIT_AMBIENT_COLOR_ACTIVITY_BIKING : Constants.FIT_LOW_BIT_AMBIENT_COLOR_ACTIVITY_BIKING;
                                        } else {
                                            mActivityColors[i] = !mIsActiveModeInAmbientMode ? Constants.FIT_COLOR_ACTIVITY_UNKNOWN : !mIsSetLowBitAmbient ? Constants.FIT_AMBIENT_COLOR_ACTIVITY_UNKNOWN : Constants.FIT_LOW_BIT_AMBIENT_COLOR_ACTIVITY_UNKNOWN;
                                        }
                                    }
                                }
                            }
                        } else {
                            activityLength = 0;
                        }

                        // animation value
                        if (mFitnessModel.hasAverageDistance()) {
                            if (mFitnessModel.getDistance() > mFitnessModel.getAverageDistance()) {
                                valueForAnimation = 1.f;
                            } else {
                                // e.g. a distance of 3 against an average of 4 gives 0.75; NaN
                                // from 0 over 0 becomes 0.
                                valueForAnimation = mFitnessModel.getDistance() / mFitnessModel.getAverageDistance();

                                if (Float.isNaN(valueForAnimation)) {
                                    valueForAnimation = 0.f;
                                }
                            }

                            if (mCanUseMultipleValues) {
                                if (mHasMultipleValues) {
                                    for (int i = 0; i < activityLength; ++i) {
                                        activity = activities.get(i);

                                        if (mFitnessModel.getDistance() > mFitnessModel.getAverageDistance()) {
                                            mMultipleValues[i] = activity.getValue() / mFitnessModel.getDistance();
                                        } else {
                                            mMultipleValues[i] = activity.getValue() / mFitnessModel.getAverageDistance();
                                        }
                                    }
                                }
                            }
                        } else {
                            valueForAnimation = 1.f;

                            if (mCanUseMultipleValues) {
                                if (mHasMultipleValues) {
                                    for (int i = 0; i < activityLength; ++i) {
                                        activity = activities.get(i);
                                        mMultipleValues[i] = activity.getValue() / mFitnessModel.getDistance();
                                    }
                                }
                            }
                        }

                        if (mFitnessModel.getDistance() == 0.f) {
                            valueForAnimation = 0.f;
                        }

                        // Label text and unit follow the current distance setting; setSettings
                        // re-runs this method when that setting changes.
                        if (mSettings.isDistanceUnitsMetric()) {
                            mLabelUnit = mFitnessModel.getFormatedDistanceUnitInMetric(getResources());
                            mLabelValue = mFitnessModel.getFormatedDistanceInMetric();
                        } else {
                            mLabelUnit = mFitnessModel.getFormatedDistanceUnitInMiles(getResources());
                            mLabelValue = String.valueOf(mFitnessModel.getFormatedDistanceInMiles());
                        }
                    } else {
                        // No distance data: zero in the unit matching the settings.
                        mMultipleValues = null;
                        mActivityColors = null;

                        if (mSettings.isDistanceUnitsMetric()) {
                            mLabelUnit = "km";
                            mLabelValue = "0";
                        } else {
                            mLabelUnit = "miles";
                            mLabelValue = "0";
                        }
                    }
                }
            }

            // Measured after the labels are final so getTextWidth and draw's layout match the new
            // text; label text rewritten during animation is not re-measured.
            calculateTextWidthAndHeight();

            // Stops a running animation so two animators never both write mValue and the label.
            if (mValueAnimator != null) {
                mValueAnimator.cancel();
            }

            if (mCanAnimate) {
                // mValue is 0 here, so this animates up from an empty track whenever the target
                // differs from 0.
                if (mValue != valueForAnimation) {
                    final float targetValue = valueForAnimation;
                    // Only metrics without a goal and other than distance count the label up; goal
                    // and distance labels keep the text built above.
                    final boolean countsUp = !mFitnessModel.hasGoal() && !mSettings.hasFitDataType("distance");
                    mValueAnimator = ValueAnimator.ofFloat(mValue, valueForAnimation);
                    // 500 ms with an interpolator that dips below the start and passes the end
                    // before settling, so mValue briefly leaves 0..1.
                    mValueAnimator.setDuration(500);
                    mValueAnimator.setInterpolator(new AnticipateOvershootInterpolator());
                    mValueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            mValue = (float) animation.getAnimatedValue();
                            // progress is the share of the way to the target, which is non-zero on
                            // this path; e.g. target 0.75 and animated 0.375 give 0.5, so 600
                            // calories show as 300. Counts are truncated and clamped at 0 during
                            // the dip, while the overshoot briefly shows counts above the total.
                            float progress = mValue / targetValue;

                            // Each enabled metric rewrites the label in the same order as
                            // setDataProvider, so the last enabled one wins here as well.
                            if (countsUp && mSettings.hasFitDataType("calories")) {
                                if (mFitnessModel.hasCalories()) {
                                    int calories = (int) (progress * mFitnessModel.getCalories());

                                    if (calories < 0) {
                                        calories = 0;
                                    }

                                    mLabelValue = String.valueOf(calories);
                                } else {
                                    mLabelValue = "0";
                                }
                            }

                            if (countsUp && mSettings.hasFitDataType("steps")) {
                                if (mFitnessModel.hasSteps()) {
                                    int steps = (int) (progress * mFitnessModel.getSteps());

                                    if (steps < 0) {
                                        steps = 0;
                                    }

                                    mLabelValue = String.valueOf(steps);
                                } else {
                                    mLabelValue = "0";
                                }
                            }

                            if (countsUp && mSettings.hasFitDataType("activity_total_duration")) {
                                if (mFitnessModel.hasActivityTotalDuration()) {
                                    int minutes = (int) (progress * mFitnessModel.getActivityTotalDurationInMin());

                                    if (minutes < 0) {
                                        minutes = 0;
                                    }

                                    mLabelValue = String.valueOf(minutes);
                                } else {
                                    mLabelValue = "0";
                                }
                            }

                            // Each frame redraws with the new fraction and label.
                            viewNeedToInvalidate();
                        }
                    });
                    mValueAnimator.start();

                } else {
                    // Reached when the target is also 0, so the track stays empty.
                    mValue = valueForAnimation;

                    if (Float.isNaN(mValue)) {
                        mValue = 0.f;
                    }

                    viewNeedToInvalidate();
                }
            } else {
                // Without animation the fraction is set at once; this NaN check also covers goal
                // progress, which is not screened above.
                mValue = valueForAnimation;

                if (Float.isNaN(mValue)) {
                    mValue = 0.f;
                }

                viewNeedToInvalidate();
            }
        }
    }

    /**
     * Measures tight glyph bounds for each non-null label; a null label keeps its previous sizes.
     * The unit is measured last, so mBounds ends holding the unit's bounds when one exists.
     */
    private void calculateTextWidthAndHeight() {
        if (mLabelValue != null) {
            mTextValuePaint.getTextBounds(mLabelValue, 0, mLabelValue.length(), mBounds);
            mTextValueWidth = mBounds.width();
            mTextValueHeight = mBounds.height();
        }

        if (mLabelUnit != null) {
            mTextUnitPaint.getTextBounds(mLabelUnit, 0, mLabelUnit.length(), mBounds);
            mTextUnitWidth = mBounds.width();
            mTextUnitHeight = mBounds.height();
        }
    }

    /* ambient mode section */

    public void onAmbientModeChanged(boolean inAmbientMode) {
        // Only the track paint changes here; progress and label colours come from setColor,
        // setTextColor or setColorUsingActivity.
        mIsInAmbientMode = inAmbientMode;

        if (mIsInAmbientMode) {
            setAmbientMode();

        } else {
            setInteractiveMode();
        }
    }
    
    /**
     * Applies in the ring layout only, at the next redraw.
     */
    public void setCanDrawBackground(boolean canDrawBackground) {
        mCanDrawBackground = canDrawBackground;
    }

    /**
     * Overrides View.setBackgroundColor without calling it, so the colour fills a circle behind
     * the ring rather than the view background. The first call creates the paint; since
     * mBackgroundColor starts at 0, a first call with 0, fully transparent, returns early and
     * creates none.
     */
    @Override
    public void setBackgroundColor(int backgroundColor) {
        if (mBackgroundColor != backgroundColor) {
            mBackgroundColor = backgroundColor;

            if (mBackgroundPaint == null) {
                mBackgroundPaint =  new Paint();
                mBackgroundPaint.setAntiAlias(true);
                mBackgroundPaint.setStyle(Paint.Style.FILL);
            }

            mBackgroundPaint.setColor(mBackgroundColor);
            viewNeedToInvalidate();
        }
    }


    /**
     * Recolours existing segments for the new palette without rebuilding them; single-colour
     * strokes and text need setColorUsingActivity or setColor.
     */
    public void setIsActiveModeInAmbientMode(boolean isActiveModeInAmbientMode) {
        boolean needUpdate = mIsActiveModeInAmbientMode != isActiveModeInAmbientMode;
        mIsActiveModeInAmbientMode = isActiveModeInAmbientMode;

        if (needUpdate) {
            updateActivityColors();
        }
    }

    /**
     * Same as above for the low-bit flag, which picks between the two ambient palettes.
     */
    public void setIsLowBitAmbientMode(boolean isLowBitAmbientMode) {
        boolean needUpdate = mIsSetLowBitAmbient != isLowBitAmbientMode;
        mIsSetLowBitAmbient = isLowBitAmbientMode;

        if (needUpdate) {
            updateActivityColors();
        }
    }

    /**
     * Refetches the activity list for the enabled metrics in the same order as setDataProvider, so
     * the last enabled metric with data supplies it, and returns unchanged if that metric's list
     * is missing or its total is zero. Unmatched activities take the calories colour for every
     * metric here.
     */
    private void updateActivityColors() {
        // mFitnessModel is not checked: this guard can pass only after setDataProvider stored a
        // model, and destroy nulls mActivityColors and mSettings, which closes it again.
        if (mCanUseMultipleValues && mHasMultipleValues && mActivityColors != null && mSettings != null) {
            ArrayList<FitnessActivityVO> activities = null;
            FitnessActivityVO activity;
            int length;

            if (mSettings.hasFitDataType("calories")) {
                if (mFitnessModel.hasCalories()) {
                    if (mDataProviderType == DATA_PROVIDER_TYPE_TODAY) {
                        activities = mFitnessModel.getCaloriesByActivity();
                    } else if (mDataProviderType == DATA_PROVIDER_TYPE_YESTERDAY) {
                        activities = mFitnessModel.getCaloriesByActivityFromYesterday();
                    }

                    if (mFitnessModel.getCalories() == 0) {
                        activities = null;
                    }

                    if (activities == null) {
                        return;
                    }
                }
            }

            if (mSettings.hasFitDataType("steps")) {
                if (mFitnessModel.hasSteps()) {
                    if (mDataProviderType == DATA_PROVIDER_TYPE_TODAY) {
                        activities = mFitnessModel.getStepsByActivity();
                    } else if (mDataProviderType == DATA_PROVIDER_TYPE_YESTERDAY) {
                        activities = mFitnessModel.getStepsByActivityFromYesterday();
                    }

                    if (mFitnessModel.getSteps() == 0) {
                        activities = null;
                    }

                    if (activities == null) {
                        return;
                    }
                }
            }

            if (mSettings.hasFitDataType("activity_total_duration")) {
                if (mFitnessModel.hasActivityTotalDuration()) {
                    if (mDataProviderType == DATA_PROVIDER_TYPE_TODAY) {
                        activities = mFitnessModel.getDurationByActivity();
                    } else if (mDataProviderType == DATA_PROVIDER_TYPE_YESTERDAY) {
                        activities = mFitnessModel.getDurationByActivityFromYesterday();
                    }

                    if (mFitnessModel.getActivityTotalDurationInMs() == 0) {
                        activities = null;
                    }

                    if (activities == null) {
                        return;
                    }
                }
            }

            if (mSettings.hasFitDataType("distance")) {
                if (mFitnessModel.hasDistance()) {
                    if (mDataProviderType == DATA_PROVIDER_TYPE_TODAY) {
                        activities = mFitnessModel.getDistanceByActivity();
                    } else if (mDataProviderType == DATA_PROVIDER_TYPE_YESTERDAY) {
                        activities = mFitnessModel.getDistanceByActivityFromYesterday();
                    }

                    if (mFitnessModel.getDistance() == 0.f) {
                        activities = null;
                    }

                    if (activities == null) {
                        return;
                    }
                }
            }

            if (activities != null) {
                // Only the first min(array length, list size) entries are touched, which keeps
                // indexes inside the existing array.
                length = Math.min(mActivityColors.length, activities.size());

                for (int i = 0; i < length; ++i) {
                    activity = activities.get(i);

                    // Null entries are skipped and keep their previous colour.
                    if (activity != null) {
                        if (activity.isWalking()) {
                            mActivityColors[i] = !mIsActiveModeInAmbientMode ? Constants.FIT_COLOR_ACTIVITY_WALKING : !mIsSetLowBitAmbient ? Constants.FIT_AMBIENT_COLOR_ACTIVITY_WALKING : Constants.FIT_LOW_BIT_AMBIENT_COLOR_ACTIVITY_WALKING;
                        } else if (activity.isRunning()) {
                            mActivityColors[i] = !mIsActiveModeInAmbientMode ? Constants.FIT_COLOR_ACTIVITY_RUNNING : !mIsSetLowBitAmbient ? Constants.FIT_AMBIENT_COLOR_ACTIVITY_RUNNING : Constants.FIT_LOW_BIT_AMBIENT_COLOR_ACTIVITY_RUNNING;
                        } else if (activity.isBiking()) {
                            mActivityColors[i] = !mIsActiveModeInAmbientMode ? Constants.FIT_COLOR_ACTIVITY_BIKING : !mIsSetLowBitAmbient ? Constants.FIT_AMBIENT_COLOR_ACTIVITY_BIKING : Constants.FIT_LOW_BIT_AMBIENT_COLOR_ACTIVITY_BIKING;
                        } else {
                            mActivityColors[i] = !mIsActiveModeInAmbientMode ? Constants.FIT_COLOR_CALORIES : !mIsSetLowBitAmbient ? Constants.FIT_AMBIENT_COLOR_CALORIES : Constants.FIT_LOW_BIT_AMBIENT_COLOR_CALORIES;
                        }
                    }
                }
            }
        }
    }

    /**
     * Turns anti-aliasing of both labels on or off without requesting a redraw.
     */
    public void isTextAntiAliased(boolean isAntiAliased) {
        if (mTextValuePaint != null) {
            mTextValuePaint.setAntiAlias(isAntiAliased);
        }

        if (mTextUnitPaint != null) {
            mTextUnitPaint.setAntiAlias(isAntiAliased);
        }
    }
}
