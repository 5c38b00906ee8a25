/*
 * Holds a version string and a string-keyed map field, idToImage_. setVersion and
 * mutableIdToImageMap write into a given message from outside, while getVersion and
 * getIdToImageMap read it back, the map only as an unmodifiable view.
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

public final class ImageResources extends w_2 {
   public static final int ID_TO_IMAGE_FIELD_NUMBER = 2;
   public static final int VERSION_FIELD_NUMBER = 1;
   private N_2 idToImage_ = androidx.wear.protolayout.protobuf.N_2.B;
   private String version_ = "";
   private static final ImageResources DEFAULT_INSTANCE;
   private static volatile X_2 PARSER;

   public static void setVersion(ImageResources message, String version) {
      // getClass() is called only to throw NullPointerException on a null version, so version_ is
      // never set to null here.
      version.getClass();
      message.version_ = version;
   }

   // Replaces the shared map with a mutable copy before it is written to.
   public static N_2 mutableIdToImageMap(ImageResources message) {
      N_2 idToImage = message.idToImage_;
      // If A is false, c()'s result replaces the field before being returned, so callers write
      // into that object, not the N_2.B map every new message starts with.
      if(!idToImage.A) {
         message.idToImage_ = idToImage.c();
      }

      return message.idToImage_;
   }

   public static ImageResourcesBuilder newBuilder(){return (ImageResourcesBuilder) DEFAULT_INSTANCE.g();}

   @Override
   public final Object h(int method) {
      switch(MessageDispatch.ordinal(method)) {
         case 0:
            return Byte.valueOf((byte)1);
         case 1:
            return null;
         case 2:
            // version_ is field 1 and idToImage_ field 2; IdToImageEntry.defaultEntry follows the
            // map name as its entry value.
            Object[] fields = new Object[]{"version_", "idToImage_", IdToImageEntry.defaultEntry};
            return new b0_2(DEFAULT_INSTANCE, "", fields);
         case 3:
            return new ImageResources();
         case 4:
            return new ImageResourcesBuilder(DEFAULT_INSTANCE);
         case 5:
            return DEFAULT_INSTANCE;
         case 6:
            X_2 parser = PARSER;
            if(parser == null) {
               synchronized(ImageResources.class) {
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
    * Read-only view; it keeps wrapping the old map if mutableIdToImageMap later swaps idToImage_
    * for a copy.
    */
   public final Map getIdToImageMap() {return Collections.unmodifiableMap(this.idToImage_);}

   public final String getVersion() {return this.version_;}

   static {
      DEFAULT_INSTANCE = new ImageResources();
      w_2.r(ImageResources.class, DEFAULT_INSTANCE);
   }
}
