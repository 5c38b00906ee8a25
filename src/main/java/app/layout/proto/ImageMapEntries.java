/*
 * Holds one shared static M, built from STRING and MESSAGE kinds and ImageDefaults' default
 * instance.
 */
package app.layout.proto;

import androidx.wear.protolayout.protobuf.B0;
import androidx.wear.protolayout.protobuf.M;
import common.ImageDefaults;

public abstract class ImageMapEntries {
   public static final M stringToMessageEntry = new M(B0.STRING, B0.MESSAGE, ImageDefaults.getDefaultInstance());
}
