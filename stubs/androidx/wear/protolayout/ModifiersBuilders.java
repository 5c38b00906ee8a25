// Stand-in for ProtoLayout's ModifiersBuilders (not served): the click target of an element, as the
// served ModifiersProto messages.
package androidx.wear.protolayout;

import androidx.wear.protolayout.proto.ModifiersProto;

/**
 * Only the clickable modifier exists here, unlike ProtoLayout, whose Modifiers also set padding,
 * background, border and semantics.
 */
public final class ModifiersBuilders {
    private ModifiersBuilders() {}

    public static final class Clickable {
        private final ModifiersProto.Clickable proto;

        Clickable(ModifiersProto.Clickable proto) {
            this.proto = proto;
        }

        public String getId() {
            return proto.getId();
        }

        public static final class Builder {
            private final ModifiersProto.Clickable.Builder builder = ModifiersProto.Clickable.newBuilder();

            public Builder setId(String id) {
                builder.setId(id);
                return this;
            }

            public Builder setOnClick(ActionBuilders.Action onClick) {
                builder.setOnClick(onClick.toActionProto());
                return this;
            }

            public Clickable build() {
                return new Clickable(builder.build());
            }
        }
    }

    public static final class Modifiers {
        private final ModifiersProto.Modifiers proto;

        Modifiers(ModifiersProto.Modifiers proto) {
            this.proto = proto;
        }

        public ModifiersProto.Modifiers toProto() {
            return proto;
        }

        public static final class Builder {
            private final ModifiersProto.Modifiers.Builder builder = ModifiersProto.Modifiers.newBuilder();

            public Builder setClickable(Clickable clickable) {
                builder.setClickable(clickable.proto);
                return this;
            }

            public Modifiers build() {
                return new Modifiers(builder.build());
            }
        }
    }
}
