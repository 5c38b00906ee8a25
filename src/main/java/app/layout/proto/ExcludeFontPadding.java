/*
 * Holds one boolean, excludeFontPadding_, which starts false. setExcludeFontPadding turns it on
 * for a given message and newBuilder obtains a FontPaddingBuilder from the default instance; h
 * answers the usual numbered requests.
 */
package app.layout.proto;

import androidx.wear.protolayout.protobuf.X_2;
import androidx.wear.protolayout.protobuf.b0_2;
import androidx.wear.protolayout.protobuf.v_2;
import androidx.wear.protolayout.protobuf.w_2;
import util.MessageDispatch;

public final class ExcludeFontPadding extends w_2 {
   public static final int EXCLUDE_FONT_PADDING_FIELD_NUMBER = 1;
   private boolean excludeFontPadding_;
   private static final ExcludeFontPadding DEFAULT_INSTANCE;
   private static volatile X_2 PARSER;
   /**
    * Takes no value: it can only set the flag to true, and calling it twice leaves it true.
    */
   public static void setExcludeFontPadding(ExcludeFontPadding message) {message.excludeFontPadding_ = true;}
   /**
    * The cast throws ClassCastException if g() on the default instance yields anything but a
    * FontPaddingBuilder.
    */
   public static FontPaddingBuilder newBuilder(){return (FontPaddingBuilder) DEFAULT_INSTANCE.g();}

   @Override
   public final Object h(int method) {
      switch(MessageDispatch.ordinal(method)) {
         case 0:
            return Byte.valueOf((byte)1);
         case 1:
            return null;
         case 2:
            Object[] fields = new Object[]{"excludeFontPadding_"};
            return new b0_2(DEFAULT_INSTANCE, "", fields);
         case 3:
            return new ExcludeFontPadding();
         case 4:
            return new FontPaddingBuilder(DEFAULT_INSTANCE);
         case 5:
            return DEFAULT_INSTANCE;
         case 6:
            X_2 parser = PARSER;
            if(parser == null) {
               synchronized(ExcludeFontPadding.class) {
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
      // Built once at class load; newBuilder and h ordinal 4 both start from this instance, so it
      // must exist before either runs.
      DEFAULT_INSTANCE = new ExcludeFontPadding();
      w_2.r(ExcludeFontPadding.class, DEFAULT_INSTANCE);
   }
}
