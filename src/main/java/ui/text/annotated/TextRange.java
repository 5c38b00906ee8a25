/*
 * Wraps a range packed into one long, with the start in the high 32 bits and the end in the low 32
 * bits. Equality and hashing use only the packed value.
 */
package ui.text.annotated;

import androidx.compose.ui.text.TextRangeKt;

public final class TextRange {
   public final long packedRange;

   public static final int start;

   public static final long zero;

   public static final int getMin(long value) {
      // Example: (7L << 32) | 3 unpacks to start 7 and end 3, and getMin returns 3, so a reversed
      // range is handled.
      int start = (int)(value >> 32);
      int end = (int)(value & (long)0xFFFFFFFFL);

      return start > end ? end : start;
   }

   public static String format(long value) {
      // Prints the raw start and end, so a reversed range shows as TextRange(7, 3).
      return new StringBuilder("TextRange(").append((int)(value >> 32)).append(", ")
            .append((int)(value & 0xFFFFFFFFL)).append(')').toString();
   }

   @Override
   public final String toString() {
      return TextRange.format(this.packedRange);
   }

   @Override
   public final boolean equals(Object other) {
      boolean result;
      if (other instanceof TextRange) {
         long otherValue = ((TextRange)other).packedRange;
         if (this.packedRange == otherValue) {
            return true;
         }

         result = false;
      } else {
         result = false;
      }

      return result;
   }

   @Override
   public final int hashCode() {
      return Long.hashCode(this.packedRange);
   }

   public TextRange(long packedRange) {
      this.packedRange = packedRange;
   }

   static {
      start = 0;
      // zero is the packed form of the empty range 0..0.
      zero = TextRangeKt.TextRange(0, 0);
   }
}
