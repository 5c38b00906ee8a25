/*
 * Holds two optional message fields, content_ and rotateContents_, each null until set. Each
 * getter substitutes its type's default instance for null, so the has methods are the only way
 * here to tell an unset field from a default one; h answers the usual numbered requests and builds
 * a GenericBuilder.
 */
package app.layout.proto;

import androidx.wear.protolayout.protobuf.X_2;
import androidx.wear.protolayout.protobuf.b0_2;
import androidx.wear.protolayout.protobuf.v_2;
import androidx.wear.protolayout.protobuf.w_2;
import util.MessageDispatch;

public final class RotatedContainer extends w_2 {
   public static final int CONTENT_FIELD_NUMBER = 1;
   public static final int ROTATE_CONTENTS_FIELD_NUMBER = 2;
   /**
    * Field 1 is content_ and field 2 rotateContents_, listed in that order in h.
    */
   private LayoutContent content_;
   private RotateContents rotateContents_;
   private static final RotatedContainer DEFAULT_INSTANCE;
   private static volatile X_2 PARSER;

   public static RotatedContainer getDefaultInstance() {return DEFAULT_INSTANCE;}

   public final LayoutContent getContent() {
      LayoutContent content = this.content_;
      // Example: a new RotatedContainer returns LayoutContent.getDefaultInstance() here, never
      // null, while hasContent() is false.
      return content == null?LayoutContent.getDefaultInstance():content;
   }

   public final boolean hasContent() {return this.content_ != null;}

   public final RotateContents getRotateContents() {
      RotateContents rotateContents = this.rotateContents_;
      return rotateContents == null?RotateContents.getDefaultInstance():rotateContents;
   }

   public final boolean hasRotateContents() {return this.rotateContents_ != null;}

   @Override
   public final Object h(int method) {
      switch(MessageDispatch.ordinal(method)) {
         case 0:
            return Byte.valueOf((byte)1);
         case 1:
            return null;
         case 2:
            Object[] fields = new Object[]{"content_", "rotateContents_"};
            return new b0_2(DEFAULT_INSTANCE, "", fields);
         case 3:
            return new RotatedContainer();
         case 4:
            return new GenericBuilder(DEFAULT_INSTANCE);
         case 5:
            return DEFAULT_INSTANCE;
         case 6:
            // Read once into a local so the common path after creation costs a single volatile
            // read and no lock.
            X_2 parser = PARSER;
            if(parser == null) {
               synchronized(RotatedContainer.class) {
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
      // Created once at class load so getDefaultInstance never returns null.
      DEFAULT_INSTANCE = new RotatedContainer();
      w_2.r(RotatedContainer.class, DEFAULT_INSTANCE);
   }
}
