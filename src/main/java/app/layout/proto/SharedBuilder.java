/*
 * Builder type passing its message to u_2; ClickableState and TimeRange both construct it.
 */
package app.layout.proto;

import androidx.wear.protolayout.protobuf.u_2;
import androidx.wear.protolayout.protobuf.w_2;

public final class SharedBuilder extends u_2 {
   public SharedBuilder(w_2 message) {super(message);}
}
