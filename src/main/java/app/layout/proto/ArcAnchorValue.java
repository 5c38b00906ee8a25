/*
 * Holds one int, value_, whose number is read back as an ArcAnchor by getArcAnchor through an
 * explicit switch. The h method answers the same numbered requests as the other value classes
 * here, building its builder as an ArcAnchorBuilder over the default instance.
 */
package app.layout.proto;

import androidx.wear.protolayout.protobuf.X_2;
import androidx.wear.protolayout.protobuf.b0_2;
import androidx.wear.protolayout.protobuf.v_2;
import androidx.wear.protolayout.protobuf.w_2;
import common.ArcAnchorBuilder;
import util.MessageDispatch;

public final class ArcAnchorValue extends w_2 {
   public static final int VALUE_FIELD_NUMBER = 1;
   private int value_;
   private static final ArcAnchorValue DEFAULT_INSTANCE;
   private static volatile X_2 PARSER;

   /**
    * ArcContainer.getAnchorType returns this shared instance when its anchorType_ is unset.
    */
   public static ArcAnchorValue getDefaultInstance() {return DEFAULT_INSTANCE;}

   @Override
   public final Object h(int method) {
      switch(MessageDispatch.ordinal(method)) {
         case 0:
            return Byte.valueOf((byte)1);
         case 1:
            return null;
         case 2:
            Object[] fields = new Object[]{"value_"};
            return new b0_2(DEFAULT_INSTANCE, "", fields);
         case 3:
            return new ArcAnchorValue();
         case 4:
            return new ArcAnchorBuilder(DEFAULT_INSTANCE);
         case 5:
            return DEFAULT_INSTANCE;
         case 6:
            // Double-checked creation: the volatile field is read once, then re-read under the
            // class lock so two racing threads still store just one v_2; volatile makes the stored
            // parser visible to other threads.
            X_2 parser = PARSER;
            if(parser == null) {
               synchronized(ArcAnchorValue.class) {
                  parser = PARSER;
                  if(parser == null) {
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

   public final ArcAnchor getArcAnchor() {
      ArcAnchor anchor = null;
      // Only 0 to 3 are mapped; for example a value_ of 5 or -1 falls to default, leaves anchor
      // null and returns UNRECOGNIZED.
      switch(this.value_) {
         default:
            break;
         case 0:
            anchor = ArcAnchor.ARC_ANCHOR_UNDEFINED;
            break;
         case 1:
            anchor = ArcAnchor.ARC_ANCHOR_START;
            break;
         case 2:
            anchor = ArcAnchor.ARC_ANCHOR_CENTER;
            break;
         case 3:
            anchor = ArcAnchor.ARC_ANCHOR_END;
      }

      if(anchor == null) {
         anchor = ArcAnchor.UNRECOGNIZED;
      }
      return anchor;
   }

   static {
      DEFAULT_INSTANCE = new ArcAnchorValue();
      w_2.r(ArcAnchorValue.class, DEFAULT_INSTANCE);
   }
}
