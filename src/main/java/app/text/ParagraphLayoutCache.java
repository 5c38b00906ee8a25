/*
 * Produces layout constraints whose minimum height fits a requested number of text lines. On first
 * use, getLineOffset measures a one-line and a two-line sample with the stored measurer, style and
 * font resolver. It caches the first line's height and the extra height per line in two float
 * fields, and later calls reuse them. Width bounds and the maximum height are copied from the
 * incoming constraints.
 */
package app.text;

import fonts.FontResolver;
import handlers.HandlerProvider;
import stats.Statistics;
import ui.text.annotated.FontResolverHolder;
import o3.UiHelpers;
import units.PackedRangeHelper;
import units.TimeContext;
import units.TimeParams;

public final class ParagraphLayoutCache {
   public final FontResolverHolder fontFamily;
   public final FontResolver fontResolver;
   public final FontResolverHolder measurer;
   public final TimeParams textStyle;
   public final TimeContext density;
   /**
    * NaN until the first getLineOffset call measures it. If either cached field is NaN, both
    * values are measured again.
    */
   public float firstLineOffset;
   public float lineSpacing;
   public static ParagraphLayoutCache cached;

   public ParagraphLayoutCache(TimeContext density, FontResolverHolder fontFamily, TimeParams textStyle, FontResolver fontResolver) {
      this.fontFamily = fontFamily;
      this.fontResolver = fontResolver;

      this.density = density;
      this.textStyle = textStyle;
      // Derived once from fontFamily and density; every later measurement uses this value.
      this.measurer = UiHelpers.mergeTextStyle(fontFamily, density);
      this.lineSpacing = Float.NaN;
      this.firstLineOffset = Float.NaN;
   }

   public final long getLineOffset(int line, long constraints) {
      float firstLineOffset = this.firstLineOffset;
      float lineSpacing = this.lineSpacing;
      // measure one and two lines once to derive the first line height and the spacing between lines
      if (Float.isNaN(firstLineOffset) || Float.isNaN(lineSpacing)) {
         String sample = RepeatedCharStrings.tenChars;
         long measureConstraints = HandlerProvider.createDefault(0, 0, 15);
         FontResolver fontResolver = this.fontResolver;
         firstLineOffset = Statistics.measure(sample, this.measurer, measureConstraints, this.textStyle, fontResolver, 1).getHeight();
         sample = RepeatedCharStrings.twoLines;
         long twoLineConstraints = HandlerProvider.createDefault(0, 0, 15);
         fontResolver = this.fontResolver;
         // Spacing is the two-line height minus the one-line height, so heights of 38 and 20 give
         // 18 per extra line.
         lineSpacing = Statistics.measure(sample, this.measurer, twoLineConstraints, this.textStyle, fontResolver, 2).getHeight() - firstLineOffset;
         this.firstLineOffset = firstLineOffset;
         this.lineSpacing = lineSpacing;
      }

      int minHeight;
      if (line != 1) {
         int low = Math.round((float)(line - 1) * lineSpacing + firstLineOffset);
         int maxLowerBounded = 0;
         if (low >= 0) {
            maxLowerBounded = low;
         }
         int constraintsHeight = PackedRangeHelper.getMaxHeight(constraints);
         // The minimum is capped at the incoming maximum height, so 56 against a maximum of 50
         // yields 50 and the minimum never exceeds the maximum.
         minHeight = Math.min(maxLowerBounded, constraintsHeight);
      } else {
         // A single line keeps the incoming minimum height unchanged.
         minHeight = PackedRangeHelper.getMinHeight(constraints);
      }

      int height = PackedRangeHelper.getMaxHeight(constraints);

      return HandlerProvider.create(PackedRangeHelper.getMinWidth(constraints), PackedRangeHelper.getMaxWidth(constraints), minHeight, height);
   }
}
