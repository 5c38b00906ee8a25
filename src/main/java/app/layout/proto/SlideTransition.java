/*
 * Describes a slide transition as a protobuf message: a direction stored as an enum number, an
 * optional target slide bound and an optional animation spec. Getters turn the direction number
 * into a SlideDirection, falling back to UNRECOGNIZED, and return default instances for unset
 * sub-messages; the has methods report presence for those two. The static block registers the
 * default, and h serves the runtime with a CommonBuilder and a lazily created parser.
 */
package app.layout.proto;

import androidx.wear.protolayout.protobuf.b0_2;
import androidx.wear.protolayout.protobuf.v_2;
import androidx.wear.protolayout.protobuf.w_2;
import animation.AnimationSpec;

public final class SlideTransition extends w_2 {
    /**
     * Field numbers 1 to 3 follow the order direction_, targetSlideBound_, animationSpec_ used in
     * case 2 of h.
     */
    public static final int ANIMATION_SPEC_FIELD_NUMBER = 3;
    public static final int DIRECTION_FIELD_NUMBER = 1;
    private static final SlideTransition DEFAULT_INSTANCE;
    private static volatile androidx.wear.protolayout.protobuf.X_2 PARSER = null;
    public static final int TARGET_SLIDE_BOUND_FIELD_NUMBER = 2;
    private AnimationSpec animationSpec_;
    /**
     * Primitive int, so when unset it holds 0, which getDirection passes to
     * SlideDirection.forNumber.
     */
    private int direction_;
    private SlideBound targetSlideBound_;

    static {
        SlideTransition slideTransition;
        slideTransition = new SlideTransition();
        DEFAULT_INSTANCE = slideTransition;
        w_2.r(SlideTransition.class, slideTransition);
    }

    public static SlideTransition getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    // Answers the protobuf runtime's requests, selected by operation index.
    @Override // androidx.wear.protolayout.protobuf.w_2
    public final Object h(int i) {
        switch (util.MessageDispatch.ordinal(i)) {
            case 0:
                return (byte) 1;
            case 1:
                return null;
            case 2:
                return new b0_2(DEFAULT_INSTANCE, "", new Object[]{"direction_", "targetSlideBound_", "animationSpec_"});
            case 3:
                return new SlideTransition();
            case 4:
                return new CommonBuilder(DEFAULT_INSTANCE);
            case 5:
                return DEFAULT_INSTANCE;
            case 6:
                // One volatile read plus a recheck under the class lock, so concurrent first
                // requests share one v_2.
                androidx.wear.protolayout.protobuf.X_2 parser = PARSER;
                if (parser == null) {
                    synchronized (SlideTransition.class) {
                        parser = PARSER;
                        if (parser == null) {
                            parser = new v_2();
                            PARSER = parser;
                        }
                    }
                }
                return parser;
            default:
                throw new UnsupportedOperationException();
        }
    }

    /**
     * Returns AnimationSpec.getDefaultInstance() when no spec is set; use hasAnimationSpec to tell
     * that case from a real default.
     */
    public AnimationSpec getAnimationSpec() {
        AnimationSpec animationSpec = this.animationSpec_;
        return animationSpec == null ? AnimationSpec.getDefaultInstance() : animationSpec;
    }

    /**
     * Whatever forNumber returns for the stored number is passed through, and a null result
     * becomes UNRECOGNIZED, so callers always get a non-null value.
     */
    public SlideDirection getDirection() {
        SlideDirection slideDirection = SlideDirection.forNumber(this.direction_);
        return slideDirection == null ? SlideDirection.UNRECOGNIZED : slideDirection;
    }

    /**
     * When the bound is unset this returns SlideBound.getDefaultInstance() and hasTargetSlideBound
     * returns false.
     */
    public SlideBound getTargetSlideBound() {
        SlideBound slideBound = this.targetSlideBound_;
        return slideBound == null ? SlideBound.getDefaultInstance() : slideBound;
    }

    public boolean hasAnimationSpec() {
        return this.animationSpec_ != null;
    }

    public boolean hasTargetSlideBound() {
        return this.targetSlideBound_ != null;
    }
}
