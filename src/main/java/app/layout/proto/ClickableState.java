/*
 * Holds a string field, lastClickableId_, and a string-keyed map field, idToValue_.
 * getIdToValueMap hands out a read-only view of the map, and the h method's field list pairs
 * idToValue_ with the entry value defined in ImageMapEntries.
 */
package app.layout.proto;

import androidx.wear.protolayout.protobuf.N_2;
import androidx.wear.protolayout.protobuf.X_2;
import androidx.wear.protolayout.protobuf.b0_2;
import androidx.wear.protolayout.protobuf.v_2;
import androidx.wear.protolayout.protobuf.w_2;
import java.util.Collections;
import java.util.Map;
import util.MessageDispatch;

public final class ClickableState extends w_2 {
   public static final int ID_TO_VALUE_FIELD_NUMBER = 2;
   public static final int LAST_CLICKABLE_ID_FIELD_NUMBER = 1;
   /**
    * Both fields start non-null, the shared N_2.B map and an empty string, so the getters never
    * return null for a new message.
    */
   private N_2 idToValue_ = N_2.B;
   private String lastClickableId_ = "";
   private static final ClickableState DEFAULT_INSTANCE;
   private static volatile X_2 PARSER;

   public static ClickableState getDefaultInstance() {return DEFAULT_INSTANCE;}

   @Override
   public final Object h(int method) {
      switch(MessageDispatch.ordinal(method)) {
         case 0:
            return Byte.valueOf((byte)1);
         case 1:
            return null;
         case 2:
            // lastClickableId_ is field 1 and idToValue_ field 2, matching the order listed; the
            // entry value follows the map name.
            Object[] fields = new Object[]{"lastClickableId_", "idToValue_", ImageMapEntries.stringToMessageEntry};
            return new b0_2(DEFAULT_INSTANCE, "", fields);
         case 3:
            return new ClickableState();
         case 4:
            return new SharedBuilder(DEFAULT_INSTANCE);
         case 5:
            return DEFAULT_INSTANCE;
         case 6:
            X_2 parser = PARSER;
            if(parser == null) {
               synchronized(ClickableState.class) {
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
    * A view, not a copy: writes through it throw UnsupportedOperationException, and it wraps
    * whatever map idToValue_ held at call time.
    */
   public final Map getIdToValueMap() {return Collections.unmodifiableMap(this.idToValue_);}

   public final String getLastClickableId() {return this.lastClickableId_;}

   static {
      DEFAULT_INSTANCE = new ClickableState();
      w_2.r(ClickableState.class, DEFAULT_INSTANCE);
   }
}
