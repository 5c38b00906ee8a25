/*
 * Builder type whose single constructor passes its message to the u_2 superclass.
 */
package app.layout.proto;

import androidx.wear.protolayout.protobuf.u_2;
import androidx.wear.protolayout.protobuf.w_2;

public final class ExcludeFontPaddingBuilder extends u_2 {
   public ExcludeFontPaddingBuilder(w_2 message) {super(message);}
}
