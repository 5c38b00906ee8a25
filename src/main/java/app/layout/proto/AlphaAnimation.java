/*
 * Holds an animation message with a float target alpha and an optional AnimationSpec, built on the
 * protobuf-lite GeneratedMessageLite runtime. The static block registers one shared default
 * instance. h hands that instance back for the default-instance operation and also uses it for
 * builders and the message info. getAnimationSpec falls back to AnimationSpec's own default when
 * no spec is stored. The runtime reaches the private fields by the names listed in the message
 * info, so those names must match the declarations here.
 */
package app.layout.proto;

import androidx.wear.protolayout.protobuf.GeneratedMessageLite;
import androidx.wear.protolayout.protobuf.Parser;
import androidx.wear.protolayout.protobuf.RawMessageInfo;
import androidx.wear.protolayout.protobuf.v_2;
import app.expression.proto.AnimationSpec;
import app.util.MessageDispatch;

public final class AlphaAnimation extends GeneratedMessageLite {
    public static final int ANIMATION_SPEC_FIELD_NUMBER = 2;
    /**
     * Shared empty message returned by getDefaultInstance and used by h. Field initializers run
     * before the static block, so it already exists when it is registered.
     */
    private static final AlphaAnimation DEFAULT_INSTANCE = new AlphaAnimation();
    /**
     * Created on the first parser request. It is volatile so the double-checked locking in h
     * publishes a fully built parser to other threads.
     */
    private static volatile Parser PARSER = null;
    public static final int TARGET_ALPHA_FIELD_NUMBER = 1;
    private AnimationSpec animationSpec_;
    private float targetAlpha_;

    static {
        GeneratedMessageLite.registerDefaultInstance(AlphaAnimation.class, DEFAULT_INSTANCE);
    }

    public static AlphaAnimation getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    // Generated-message operations: init flag, message info, new instance, builder, default instance, parser.
    @Override
    public final Object h(int method) {
        // MessageDispatch.ordinal maps the runtime's operation code to the case numbers below; any
        // other result throws UnsupportedOperationException.
        switch (MessageDispatch.ordinal(method)) {
            case 0:
                // Returns 1 unconditionally, so every instance counts as initialized whichever
                // fields are set.
                return (byte) 1;
            case 1:
                return null;
            case 2:
                // Names the two backing fields in field-number order, target alpha at 1 and
                // animation spec at 2, so the runtime can read and write them by name.
                return new RawMessageInfo(DEFAULT_INSTANCE, "", new Object[]{"targetAlpha_", "animationSpec_"});
            case 3:
                return new AlphaAnimation();
            case 4:
                return new SharedBuilder(DEFAULT_INSTANCE);
            case 5:
                return DEFAULT_INSTANCE;
            case 6:
                // The unlocked read skips synchronization once PARSER exists. The second read
                // under the class lock stops two threads from each installing a parser.
                Parser parser = PARSER;
                if (parser == null) {
                    synchronized (AlphaAnimation.class) {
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

    public final AnimationSpec getAnimationSpec() {
        // An unset spec is null. Returning the default instance lets callers read it without a
        // null check, so hasAnimationSpec is the way to tell unset from default.
        AnimationSpec animationSpec = this.animationSpec_;
        return animationSpec == null ? AnimationSpec.getDefaultInstance() : animationSpec;
    }

    public final float getTargetAlpha() {
        return this.targetAlpha_;
    }

    public final boolean hasAnimationSpec() {
        return this.animationSpec_ != null;
    }
}
