/*
 * Builder type; its only constructor hands the given message to u_2.
 */
package app.layout.proto;

import androidx.wear.protolayout.protobuf.u_2;
import androidx.wear.protolayout.protobuf.w_2;

public final class VerticalAlignValueBuilder extends u_2 {
   public VerticalAlignValueBuilder(w_2 message) {super(message);}
}
