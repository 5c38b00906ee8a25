/*
 * Wraps a layout's root content and a fingerprint in a protobuf message. setRoot and
 * setFingerprint write fields in place. getRoot falls back to LayoutContent's default instance
 * when the root is unset, and hasRoot tells the two cases apart. The static block registers the
 * shared default before use, and h answers the runtime with a lazily built parser.
 */
package app.layout.proto;

import androidx.wear.protolayout.protobuf.b0_2;
import androidx.wear.protolayout.protobuf.v_2;
import androidx.wear.protolayout.protobuf.w_2;
import java.util.Objects;

public final class LayoutRoot extends w_2 {
    private static final LayoutRoot DEFAULT_INSTANCE;
    /**
     * Field number 1000 sits far above ROOT_FIELD_NUMBER 1; case 2 of h still lists fingerprint_
     * after root_, in ascending number order.
     */
    public static final int FINGERPRINT_FIELD_NUMBER = 1000;
    private static volatile androidx.wear.protolayout.protobuf.X_2 PARSER = null;
    public static final int ROOT_FIELD_NUMBER = 1;
    private Fingerprint fingerprint_;
    private LayoutContent root_;

    static {
        LayoutRoot layoutRoot;
        layoutRoot = new LayoutRoot();
        DEFAULT_INSTANCE = layoutRoot;
        w_2.r(LayoutRoot.class, layoutRoot);
    }

    public static void setRoot(LayoutRoot layoutRoot, LayoutContent layoutContent) {
        Objects.requireNonNull(layoutRoot);
        // Null content is rejected, so root_ cannot be reset to absent through this setter.
        Objects.requireNonNull(layoutContent);
        layoutRoot.root_ = layoutContent;
    }

    /**
     * Unlike in setRoot, the fingerprint is not null-checked, so passing null clears it; only the
     * target message must be non-null.
     */
    public static void setFingerprint(LayoutRoot layoutRoot, Fingerprint fingerprint) {
        Objects.requireNonNull(layoutRoot);
        layoutRoot.fingerprint_ = fingerprint;
    }

    public static LayoutRoot getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    /**
     * On a fresh instance root_ is null, so this returns LayoutContent.getDefaultInstance() and
     * hasRoot returns false.
     */
    public LayoutContent getRoot() {
        LayoutContent layoutContent = this.root_;
        return layoutContent == null ? LayoutContent.getDefaultInstance() : layoutContent;
    }

    public boolean hasRoot() {
        return this.root_ != null;
    }

    public static LayoutRootBuilder newBuilder() {
        return (LayoutRootBuilder) DEFAULT_INSTANCE.g();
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
                return new b0_2(DEFAULT_INSTANCE, "", new Object[]{"root_", "fingerprint_"});
            case 3:
                return new LayoutRoot();
            case 4:
                return new LayoutRootBuilder(DEFAULT_INSTANCE);
            case 5:
                return DEFAULT_INSTANCE;
            case 6:
                // The null check is repeated under the class lock so that racing threads create a
                // single v_2, which all later callers share.
                androidx.wear.protolayout.protobuf.X_2 parser = PARSER;
                if (parser == null) {
                    synchronized (LayoutRoot.class) {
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
}
