/*
 * Holds seven fields: a contents list and six message-typed fields for anchor angle, anchor type,
 * vertical alignment, modifiers, maximum angle and arc direction. Each message-typed field stays
 * null until set; its getter substitutes that type's default instance, and the matching has method
 * tells an unset field from one set to a default value. getContents returns the list field itself,
 * which starts as a0_2.D.
 */
package app.layout.proto;

import androidx.wear.protolayout.protobuf.X_2;
import androidx.wear.protolayout.protobuf.a0_2;
import androidx.wear.protolayout.protobuf.b0_2;
import androidx.wear.protolayout.protobuf.v_2;
import androidx.wear.protolayout.protobuf.w_2;
import androidx.wear.protolayout.protobuf.z_2;
import util.MessageDispatch;

public final class ArcContainer extends w_2 {
   /**
    * Field numbers run 1 to 7; the names in h's field list appear in this numeric order, not in
    * declaration order.
    */
   public static final int ANCHOR_ANGLE_FIELD_NUMBER = 2;
   public static final int ANCHOR_TYPE_FIELD_NUMBER = 3;
   public static final int ARC_DIRECTION_FIELD_NUMBER = 7;
   public static final int CONTENTS_FIELD_NUMBER = 1;
   public static final int MAX_ANGLE_FIELD_NUMBER = 6;
   public static final int MODIFIERS_FIELD_NUMBER = 5;
   public static final int VERTICAL_ALIGN_FIELD_NUMBER = 4;
   private Degrees anchorAngle_;
   private z_2 contents_ = a0_2.D;
   private ArcAnchorValue anchorType_;
   private VerticalAlignment verticalAlign_;
   private Modifiers modifiers_;
   private Degrees maxAngle_;
   private ArcDirection arcDirection_;
   private static final ArcContainer DEFAULT_INSTANCE;
   private static volatile X_2 PARSER;

   public static ArcContainer getDefaultInstance() {return DEFAULT_INSTANCE;}

   public final Degrees getAnchorAngle() {
      // Example: on a new ArcContainer anchorAngle_ is null, so this returns
      // Degrees.getDefaultInstance() while hasAnchorAngle() returns false.
      Degrees anchorAngle = this.anchorAngle_;
      return anchorAngle == null?Degrees.getDefaultInstance():anchorAngle;
   }

   public final boolean hasAnchorAngle() {return this.anchorAngle_ != null;}

   public final ArcAnchorValue getAnchorType() {
      ArcAnchorValue anchorType = this.anchorType_;
      return anchorType == null?ArcAnchorValue.getDefaultInstance():anchorType;
   }

   public final boolean hasAnchorType() {return this.anchorType_ != null;}

   public final boolean hasArcDirection() {return this.arcDirection_ != null;}

   public final VerticalAlignment getVerticalAlign() {
      VerticalAlignment verticalAlign = this.verticalAlign_;
      return verticalAlign == null?VerticalAlignment.getDefaultInstance():verticalAlign;
   }

   public final boolean hasVerticalAlign() {return this.verticalAlign_ != null;}

   public final Modifiers getModifiers() {
      Modifiers modifiers = this.modifiers_;
      return modifiers == null?Modifiers.getDefaultInstance():modifiers;
   }

   public final boolean hasModifiers() {return this.modifiers_ != null;}

   public final ArcDirection getArcDirection() {
      ArcDirection arcDirection = this.arcDirection_;
      return arcDirection == null?ArcDirection.getDefaultInstance():arcDirection;
   }

   @Override
   public final Object h(int method) {
      switch(MessageDispatch.ordinal(method)) {
         case 0:
            return Byte.valueOf((byte)1);
         case 1:
            return null;
         case 2:
            // ContentsType.class sits right after contents_, the only list field, and no other
            // name in the array is followed by a class.
            Object[] fields = new Object[]{"contents_", ContentsType.class, "anchorAngle_", "anchorType_", "verticalAlign_", "modifiers_", "maxAngle_", "arcDirection_"};
            return new b0_2(DEFAULT_INSTANCE, "", fields);
         case 3:
            return new ArcContainer();
         case 4:
            // The builder for this type is a GenericBuilder, the same class RotatedContainer and
            // ScreenTransitions use.
            return new GenericBuilder(DEFAULT_INSTANCE);
         case 5:
            return DEFAULT_INSTANCE;
         case 6:
            X_2 parser = PARSER;
            if(parser == null) {
               synchronized(ArcContainer.class) {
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
    * Returns the stored list object itself, not a copy or read-only view as the map getters
    * elsewhere do; a new message returns a0_2.D.
    */
   public final z_2 getContents() {return this.contents_;}

   static {
      // Runs once at class initialization, so getDefaultInstance and h never return a null
      // DEFAULT_INSTANCE afterwards.
      DEFAULT_INSTANCE = new ArcContainer();
      w_2.r(ArcContainer.class, DEFAULT_INSTANCE);
   }
}
