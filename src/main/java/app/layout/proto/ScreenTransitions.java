/*
 * Holds two optional message fields, enterTransition_ and exitTransition_. Getters return the
 * field or, when it is null, that type's default instance, and the has methods report whether a
 * field was set; h answers the numbered requests and uses GenericBuilder as the builder.
 */
package app.layout.proto;

import androidx.wear.protolayout.protobuf.X_2;
import androidx.wear.protolayout.protobuf.b0_2;
import androidx.wear.protolayout.protobuf.v_2;
import androidx.wear.protolayout.protobuf.w_2;
import util.MessageDispatch;

public final class ScreenTransitions extends w_2 {
   public static final int ENTER_TRANSITION_FIELD_NUMBER = 1;
   public static final int EXIT_TRANSITION_FIELD_NUMBER = 2;
   /**
    * Both start null; field numbers 1 and 2 match their order in h's field list.
    */
   private EnterTransition enterTransition_;
   private ExitTransition exitTransition_;
   private static final ScreenTransitions DEFAULT_INSTANCE;
   private static volatile X_2 PARSER;

   public static ScreenTransitions getDefaultInstance() {return DEFAULT_INSTANCE;}

   public final EnterTransition getEnterTransition() {
      EnterTransition enterTransition = this.enterTransition_;
      // Falling back to EnterTransition.getDefaultInstance() means a caller cannot tell an unset
      // field from a default one without hasEnterTransition().
      return enterTransition == null?EnterTransition.getDefaultInstance():enterTransition;
   }

   public final boolean hasEnterTransition() {return this.enterTransition_ != null;}

   public final ExitTransition getExitTransition() {
      ExitTransition exitTransition = this.exitTransition_;
      return exitTransition == null?ExitTransition.getDefaultInstance():exitTransition;
   }

   public final boolean hasExitTransition() {return this.exitTransition_ != null;}

   @Override
   public final Object h(int method) {
      // Any ordinal outside 0 to 6 reaches default and throws UnsupportedOperationException.
      switch(MessageDispatch.ordinal(method)) {
         case 0:
            return Byte.valueOf((byte)1);
         case 1:
            return null;
         case 2:
            Object[] fields = new Object[]{"enterTransition_", "exitTransition_"};
            return new b0_2(DEFAULT_INSTANCE, "", fields);
         case 3:
            return new ScreenTransitions();
         case 4:
            return new GenericBuilder(DEFAULT_INSTANCE);
         case 5:
            return DEFAULT_INSTANCE;
         case 6:
            X_2 parser = PARSER;
            if(parser == null) {
               // Locking on the class object means every ScreenTransitions instance shares one
               // lock and one parser.
               synchronized(ScreenTransitions.class) {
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

   static {
      DEFAULT_INSTANCE = new ScreenTransitions();
      w_2.r(ScreenTransitions.class, DEFAULT_INSTANCE);
   }
}
