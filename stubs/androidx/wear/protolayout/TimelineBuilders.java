// Stand-in for ProtoLayout's TimelineBuilders (not served): a timeline of one layout, as the served
// TimelineProto message.
package androidx.wear.protolayout;

import androidx.wear.protolayout.proto.LayoutElementProto;
import androidx.wear.protolayout.proto.TimelineProto;

/**
 * Lacks ProtoLayout's Timeline.Builder, so only fromLayoutElement's single untimed entry can be
 * made here.
 */
public final class TimelineBuilders {
    private TimelineBuilders() {}

    public static final class Timeline {
        private final TimelineProto.Timeline proto;

        Timeline(TimelineProto.Timeline proto) {
            this.proto = proto;
        }

        public static Timeline fromLayoutElement(LayoutElementBuilders.LayoutElement layoutElement) {
            return new Timeline(TimelineProto.Timeline.newBuilder()
                    .addTimelineEntries(TimelineProto.TimelineEntry.newBuilder()
                            .setLayout(LayoutElementProto.Layout.newBuilder().setRoot(layoutElement.toLayoutElementProto())))
                    .build());
        }

        public TimelineProto.Timeline toProto() {
            return proto;
        }
    }
}
