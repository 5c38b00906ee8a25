/*
 * Holds two long values, startMillis_ and endMillis_, each zero on a new message, with plain
 * getters and no setters in this class. h answers the numbered requests and builds a
 * SharedBuilder.
 */
package app.layout.proto;

import androidx.wear.protolayout.protobuf.X_2;
import androidx.wear.protolayout.protobuf.b0_2;
import androidx.wear.protolayout.protobuf.v_2;
import androidx.wear.protolayout.protobuf.w_2;
import util.MessageDispatch;

public final class TimeRange extends w_2 {
   public static final int END_MILLIS_FIELD_NUMBER = 2;
   /**
    * Declared before startMillis_, but h lists startMillis_ first, matching field numbers 1 and 2.
    */
   private long endMillis_;
   public static final int START_MILLIS_FIELD_NUMBER = 1;
   private long startMillis_;
   private static final TimeRange DEFAULT_INSTANCE;
   private static volatile X_2 PARSER;

   public static TimeRange getDefaultInstance() {return DEFAULT_INSTANCE;}

   @Override
   public final Object h(int method) {
      switch(MessageDispatch.ordinal(method)) {
         case 0:
            return Byte.valueOf((byte)1);
         case 1:
            return null;
         case 2:
            Object[] fields = new Object[]{"startMillis_", "endMillis_"};
            return new b0_2(DEFAULT_INSTANCE, "", fields);
         case 3:
            return new TimeRange();
         case 4:
            return new SharedBuilder(DEFAULT_INSTANCE);
         case 5:
            return DEFAULT_INSTANCE;
         case 6:
            X_2 parser = PARSER;
            if(parser == null) {
               synchronized(TimeRange.class) {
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

   /**
    * Returns the stored value directly; an unset field reads as 0, the same as a field set to 0,
    * since there is no has method.
    */
   public final long getEndMillis() {return this.endMillis_;}

   public final long getStartMillis() {return this.startMillis_;}

   static {
      // Created once at class load; getDefaultInstance and h ordinal 5 return this same object.
      DEFAULT_INSTANCE = new TimeRange();
      w_2.r(TimeRange.class, DEFAULT_INSTANCE);
   }
}
