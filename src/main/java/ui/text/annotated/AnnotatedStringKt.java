/*
 * Selects the ranges of an annotated string that fall inside a slice and rebases them to start at
 * the slice. filterRangesTo and rangesIn both keep only the ranges that overlaps accepts and clip
 * each one to the slice bounds. overlaps decides whether two ranges share a position or one
 * contains the other.
 */
package ui.text.annotated;

import java.util.ArrayList;
import java.util.List;
import ranges.RangesKt;

public abstract class AnnotatedStringKt {
   public static final int unset;

   static {
      unset = 0;
      new AnnotatedString("", null, null, null);
   }

   public static final ArrayList filterRangesTo(List ranges, int start, int end) {
      // A reversed slice is rejected before any range is examined.
      if (start > end) {
         String message = "start (" + start + ") should be less than or equal to end (" + end + ")";
         throw new IllegalArgumentException(message.toString());
      }
      ArrayList result = null;
      if (ranges != null) {
         ArrayList overlapping = new ArrayList(ranges.size());
         int size = ranges.size();
         for (int i = 0; i < size; ++i) {
            Object item = ranges.get(i);
            AnnotationRange range = (AnnotationRange)item;
            if (overlaps(start, end, range.start, range.end)) {
               overlapping.add(item);
            }
         }

         ArrayList clipped = new ArrayList(overlapping.size());
         int overlappingSize = overlapping.size();
         for (int i = 0; i < overlappingSize; ++i) {
            AnnotationRange range = (AnnotationRange)overlapping.get(i);
            // Clips with max and min and then subtracts start, so range 2..8 in slice 5..10
            // becomes 0..3, and the tag is carried over.
            clipped.add(new AnnotationRange(range.item, Math.max(start, range.start) - start, Math.min(end, range.end) - start, range.tag));
         }

         // When nothing overlaps, as with a null input list, the result is null rather than an
         // empty list.
         if (!clipped.isEmpty()) {
            result = clipped;
         }
      }
      return result;
   }

   public static final List rangesIn(AnnotatedString annotatedString, int start, int end) {
      if (start == end) {
         return null;
      }
      List styles = annotatedString.styles;
      if (styles == null) {
         return null;
      }
      // When the slice spans the whole text, the original list is returned as it is, not a copy.
      if (start == 0 && end >= annotatedString.text.length()) {
         return styles;
      }

      int size = styles.size();
      ArrayList overlapping = new ArrayList(size);
      for (int i = 0; i < size; ++i) {
         Object item = styles.get(i);
         AnnotationRange range = (AnnotationRange)item;
         if (overlaps(start, end, range.start, range.end)) {
            overlapping.add(item);
         }
      }

      int overlappingSize = overlapping.size();
      ArrayList clipped = new ArrayList(overlappingSize);
      for (int i = 0; i < overlappingSize; ++i) {
         AnnotationRange range = (AnnotationRange)overlapping.get(i);
         Object rangeItem = range.item;
         int newStart = RangesKt.coerceIn(range.start, start, end) - start;
         int newEnd = RangesKt.coerceIn(range.end, start, end) - start;
         clipped.add(new AnnotationRange(newStart, newEnd, rangeItem));
      }

      // Unlike filterRangesTo, a slice that overlaps no style yields an empty list here, not null.
      return clipped;
   }

   // ranges overlap, or one contains the other (collapsed ranges only match at equal ends when both are collapsed or neither is)
   public static final boolean overlaps(int start, int end, int otherStart, int otherEnd) {
      // Examples: 2..5 and 4..8 overlap because max 4 < min 5, but 2..5 and 5..8 do not. 3..3
      // inside 0..5 passes the containment test. 5..5 against 0..5 fails because the ends are
      // equal and only one of the two ranges is collapsed.
      return Math.max(start, otherStart) < Math.min(end, otherEnd)
            || start <= otherStart && otherEnd <= end && (end != otherEnd || (otherStart == otherEnd) == (start == end))
            || otherStart <= start && end <= otherEnd && (otherEnd != end || (start == end) == (otherStart == otherEnd));
   }
}
